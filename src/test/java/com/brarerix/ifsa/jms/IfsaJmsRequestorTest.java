/*
 * Tests a stand-alone JMS requestor against the example server. Class setup loads the server and
 * opens one started queue connection, which both tests share and teardown closes before unloading
 * the server. One test sends a fire-and-forget message on a transacted session and polls the
 * server's received collection. The other sends requests with static, temporary and IFSA-mode
 * dynamic reply queues, and through QueueRequestor, and checks each echoed reply. The helpers send
 * requests, build correlation selectors and read reply text.
 */
package com.brarerix.ifsa.jms;

import static org.junit.Assert.*;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brarerix.ifsa.IFSAConstants;
import com.brarerix.ifsa.IFSAContext;
import com.brarerix.ifsa.QueueRequestor;
import com.brarerix.ifsa.example.ExampleServer;
import com.brarerix.ifsa.util.IfsaContextHelper;

/**
 * A stand-alone requestor on the IFSA JMS API (004) talking to the example's services, which the
 * J2EE framework of the start (003 providers) serves.
 */
public class IfsaJmsRequestorTest {
	private static ExampleServer server;
	private static IFSAContext ctx;
	private static QueueConnection connection;

	@BeforeClass
	public static void startTheExampleAndConnect() throws Exception {
		server = new ExampleServer("example/ifsa_home");
		server.load();
		ctx = IfsaContextHelper.getIfsaContext();
		connection = ((QueueConnectionFactory) ctx.lookupBusConnection(server.getApplicationId())).createQueueConnection();
		// Receivers get no messages until the connection is started, so without this every receive
		// below would time out.
		connection.start();
	}

	@AfterClass
	public static void stop() throws JMSException {
		connection.close();
		server.unload();
	}

	@Test
	public void fireForgetRequestReachesTheServiceOnCommit() throws Exception {
		QueueSession session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		session.createSender((Queue) ctx.lookupService(ExampleServer.FF_SERVICE)).send(session.createTextMessage("JMS API fire-and-forget"));
		// On a transacted session the send is only released to the queue by this commit.
		session.commit();
		// The service receives on its own thread, so this polls up to 50 times at 100 ms, about 5
		// seconds, before asserting.
		for (int i = 0; i < 50 && !ExampleServer.FF_RECEIVED.contains("JMS API fire-and-forget"); i++) {
			Thread.sleep(100);
		}
		assertTrue(ExampleServer.FF_RECEIVED.toString(), ExampleServer.FF_RECEIVED.contains("JMS API fire-and-forget"));
	}

	@Test
	public void repliesOnStaticTemporaryAndDynamicQueuesAndByQueueRequestor() throws Exception {
		QueueSession plain = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		TextMessage request = send(plain, "static", (Queue) ctx.lookupReply());
		// The static reply queue can hold other replies, so the selector takes only the reply
		// whose correlation ID equals this request's message ID, which send assigned.
		assertEquals("echo: static", text(plain.createReceiver((Queue) request.getJMSReplyTo(), correlation(request)).receive(5000)));

		request = send(plain, "temporary", plain.createTemporaryQueue());
		assertEquals("echo: temporary", text(plain.createReceiver((Queue) request.getJMSReplyTo()).receive(5000)));

		// The session mode is the IFSA_MODE constant added to AUTO_ACKNOWLEDGE.
		QueueSession ifsaMode = connection.createQueueSession(false, IFSAConstants.QueueSession.IFSA_MODE + Session.AUTO_ACKNOWLEDGE);
		Queue dynamic = ifsaMode.createTemporaryQueue();
		send(ifsaMode, "dynamic", dynamic);
		assertEquals("echo: dynamic", text(ifsaMode.createReceiver(dynamic).receive(5000)));

		QueueRequestor requestor = new QueueRequestor(plain, (Queue) ctx.lookupService(ExampleServer.RR_SERVICE));
		ExecutorService waiter = Executors.newSingleThreadExecutor();
		try {
			// The request blocks, so it runs on another thread and get bounds the wait to 10
			// seconds.
			Future<Message> answer = waiter.submit(() -> requestor.request(plain.createTextMessage("requestor")));
			assertEquals("echo: requestor", text(answer.get(10, TimeUnit.SECONDS)));
		} finally {
			// shutdownNow interrupts a request still waiting after a timeout or failure.
			waiter.shutdownNow();
		}
	}

	private static TextMessage send(QueueSession session, String text, Queue replyTo) throws Exception {
		TextMessage request = session.createTextMessage(text);
		request.setJMSReplyTo(replyTo);
		session.createSender((Queue) ctx.lookupService(ExampleServer.RR_SERVICE)).send(request);
		return request;
	}

	private static String correlation(Message request) throws JMSException {
		return "JMSCorrelationID='" + request.getJMSMessageID() + "'";
	}

	private static String text(Message reply) throws JMSException {
		// A timed-out receive gives null, which fails here with the message "null".
		assertTrue(String.valueOf(reply), reply instanceof TextMessage);
		return ((TextMessage) reply).getText();
	}
}
