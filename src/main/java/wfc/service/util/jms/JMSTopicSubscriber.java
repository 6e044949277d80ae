/*
 * Wraps a JMS topic for asynchronous subscribing, the same way the queue receiver wraps a queue.
 * init resolves the factory and topic through JNDIFinder, opens a non-transacted
 * auto-acknowledging session and starts the connection. subscribe attaches listeners, and close
 * releases everything. init must run first.
 */
package wfc.service.util.jms;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.NamingException;

import wfc.service.config.ConfigValue;
import wfc.service.util.JNDIFinder;

public class JMSTopicSubscriber {
    protected TopicConnection connection;

    protected TopicSession session;
    protected Topic topic;

    public void init(String jmsJndi) throws JMSException, NamingException {
        init(null, null, null, jmsJndi);
    }

    public void init(String initialContextFactoryClassName, String providerURL, String factoryJndi, String jmsTopicJndi) throws JMSException,
            NamingException {
        // Null means the configured server factory is used.
        if (factoryJndi == null) {
            factoryJndi = ConfigValue.getServerJmsFactoryJndi();
        }
        TopicConnectionFactory topicFactory = (TopicConnectionFactory) JNDIFinder.lookup(initialContextFactoryClassName,
                providerURL, factoryJndi);

        connection = topicFactory.createTopicConnection();
        topic = (Topic) JNDIFinder.lookup(initialContextFactoryClassName, providerURL, jmsTopicJndi);
        session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

        connection.start();
    }

    /**
     * createSubscriber makes a non-durable subscriber, so only messages published while it exists
     * are delivered. Each call adds another subscriber, and each subscriber gets its own copy of
     * every message.
     */
    public void subscribe(MessageListener messageListener) throws JMSException {
        TopicSubscriber subscriber = session.createSubscriber(topic);
        subscriber.setMessageListener(messageListener);
    }

    /**
     * Delivery is stopped before the session and connection close.
     */
    public void close() throws JMSException {
        connection.stop();
        session.close();
        connection.close();
    }
}
