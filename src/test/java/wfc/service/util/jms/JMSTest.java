/*
 * Sends and receives object messages through the JMS queue and topic helpers on an embedded,
 * non-persistent ActiveMQ broker reached through the vm URL. Setup puts the ActiveMQ JNDI factory
 * and URL into system properties, so helpers initialised with only a destination name use the
 * default InitialContext. The dynamicQueues and dynamicTopics prefixes let ActiveMQ's JNDI create
 * destinations on demand. Each test starts its listener before sending, and a latch of two waits
 * for both messages.
 */
package wfc.service.util.jms;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.naming.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JMSTest {
    static final String FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
    static final String URL = "vm://wfc?broker.persistent=false&broker.useJmx=false";

    /**
     * A copy-on-write list is used because onMessage runs on a JMS delivery thread while the test
     * thread reads the list.
     */
    final List<Object> got = new CopyOnWriteArrayList<Object>();
    CountDownLatch latch;

    MessageListener listener() {
        return new MessageListener() {
            public void onMessage(Message m) {
                // Records the payload and the delivery mode, or the exception. The latch is
                // counted down either way, so a bad message cannot stall the wait.
                try { got.add(((ObjectMessage) m).getObject() + "/" + m.getJMSDeliveryMode()); } catch (Exception e) { got.add(e); }
                latch.countDown();
            }
        };
    }

    @Before
    public void defaultContext() {
        // init(jndi)用默认InitialContext；工厂名为null时取设置中的连接工厂名
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
        System.setProperty(Context.PROVIDER_URL, URL);
    }

    @After
    public void clear() {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        System.clearProperty(Context.PROVIDER_URL);
    }

    @Test
    public void queue() throws Exception {
        latch = new CountDownLatch(2);
        JMSQueueReceiver receiver = new JMSQueueReceiver();
        receiver.init(FACTORY, URL, "ConnectionFactory", "dynamicQueues/wfc.q");
        receiver.receive(listener());
        JMSQueueSender sender = new JMSQueueSender();
        sender.init("dynamicQueues/wfc.q");
        sender.send("持久", true);
        sender.send(Integer.valueOf(2), false);
        // Waits at most ten seconds; if fewer than two messages arrive, the assertion on got fails
        // instead of hanging.
        latch.await(10, TimeUnit.SECONDS);
        sender.close();
        receiver.close();
        assertEquals("[持久/2, 2/1]", got.toString()); // 2 PERSISTENT, 1 NON_PERSISTENT
    }

    @Test
    public void topic() throws Exception {
        latch = new CountDownLatch(2);
        JMSTopicSubscriber subscriber = new JMSTopicSubscriber();
        subscriber.init("dynamicTopics/wfc.t");
        // The subscriber is registered before publishing, because a non-durable topic delivers
        // only to subscribers already present.
        subscriber.subscribe(listener());
        JMSTopicPublisher publisher = new JMSTopicPublisher();
        publisher.init(FACTORY, URL, null, "dynamicTopics/wfc.t");
        publisher.publish("主题", false);
        publisher.publish(Long.valueOf(3), true);
        latch.await(10, TimeUnit.SECONDS);
        publisher.close();
        subscriber.close();
        // As with the queue, false arrives as mode 1 and true as mode 2, in publish order.
        assertEquals("[主题/1, 3/2]", got.toString());
    }
}
