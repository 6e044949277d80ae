/*
 * Wraps a JMS queue for asynchronous receiving. init looks up the connection factory and queue
 * through JNDIFinder, opens a connection and a non-transacted auto-acknowledging session, and
 * starts the connection. receive then attaches a listener, and close releases everything. init
 * must run before receive or close.
 */
package wfc.service.util.jms;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.NamingException;

import wfc.service.config.ConfigValue;
import wfc.service.util.JNDIFinder;

public class JMSQueueReceiver {
    protected QueueConnection connection;
    protected QueueSession session;
    protected Queue queue;

    public void init(String jmsJndi) throws JMSException, NamingException {
        init(null, null, null, jmsJndi);
    }

    public void init(String initialContextFactoryClassName, String providerURL, String factoryJndi, String jmsQueueJndi) throws JMSException,
            NamingException {
        // A null factory name falls back to the configured server factory.
        if (factoryJndi == null) {
            factoryJndi = ConfigValue.getServerJmsFactoryJndi();
        }
        QueueConnectionFactory queueFactory = (QueueConnectionFactory) JNDIFinder.lookup(initialContextFactoryClassName,
                providerURL, factoryJndi);

        connection = queueFactory.createQueueConnection();
        queue = (Queue) JNDIFinder.lookup(initialContextFactoryClassName, providerURL, jmsQueueJndi);

        session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

        // Without start, listeners attached later would receive nothing.
        connection.start();
    }

    /**
     * Each call creates another receiver on the same queue; the listener is then called
     * asynchronously as messages arrive.
     */
    public void receive(MessageListener messageListener) throws JMSException {
        QueueReceiver queueReceiver = session.createReceiver(queue);
        queueReceiver.setMessageListener(messageListener);
    }

    /**
     * Stopping first halts delivery to listeners before the session and connection are closed.
     */
    public void close() throws JMSException {
        connection.stop();
        session.close();
        connection.close();
    }
}
