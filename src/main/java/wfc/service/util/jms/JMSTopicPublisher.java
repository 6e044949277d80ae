/*
 * Extends the topic subscriber with a publisher on the same session and topic, which publishes
 * Serializable objects as ObjectMessages.
 */
package wfc.service.util.jms;

import java.io.Serializable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.naming.NamingException;

public class JMSTopicPublisher extends JMSTopicSubscriber {
    protected TopicPublisher publisher;

    @Override
    public void init(String initialContextFactoryClassName, String providerURL, String factoryJndi, String jmsTopicJndi) throws JMSException,
            NamingException {
        // The parent's one-argument init calls this override, so the publisher exists whichever
        // init is used.
        super.init(initialContextFactoryClassName, providerURL, factoryJndi, jmsTopicJndi);
        publisher = session.createPublisher(topic);
    }

    public void publish(Serializable obj, boolean needPersistent) throws JMSException {
        ObjectMessage message = session.createObjectMessage();
        message.setObject(obj);
        // The mode is set on the shared publisher before every publish, so each call chooses its
        // own persistence.
        publisher.setDeliveryMode(needPersistent ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);

        publisher.publish(message);
    }

    @Override
    public void close() throws JMSException {
        // Closed before the parent closes its session.
        publisher.close();
        super.close();
    }
}
