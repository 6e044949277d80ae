/*
 * Extends the queue receiver with a sender on the same session and queue, which sends Serializable
 * objects as ObjectMessages.
 */
package wfc.service.util.jms;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.QueueSender;
import javax.naming.NamingException;

public class JMSQueueSender extends JMSQueueReceiver {
    protected QueueSender sender;

    @Override
    public void init(String initialContextFactoryClassName, String providerURL, String factoryJndi, String jmsQueueJndi) throws JMSException,
            NamingException {
        // The parent's one-argument init calls this override, so the sender exists whichever init
        // is used.
        super.init(initialContextFactoryClassName, providerURL, factoryJndi, jmsQueueJndi);
        sender = session.createSender(queue);
    }

    public void send(Serializable obj, boolean needPersistent) throws JMSException {
        ObjectMessage message = session.createObjectMessage();
        message.setObject(obj);
        // The mode is set on the shared sender before every send, so each call chooses its own
        // persistence.
        sender.setDeliveryMode(needPersistent ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);

        sender.send(message);
    }

    @Override
    public void close() throws JMSException {
        // Closed before the parent closes its session.
        sender.close();
        super.close();
    }
}
