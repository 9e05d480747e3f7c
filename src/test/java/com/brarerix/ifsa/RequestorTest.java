/*
 * Tests the requestor side through the fire-and-forget and request-reply access beans, together
 * with the event, log and reject PIs on the server. The example server is loaded once for the
 * class, and each test opens its own connection and closes it afterwards, after the event, log,
 * reject and reject-reason queues and the received list have been emptied. Tests that need to look
 * at or handle a request on its input queue detach the providers and reattach them in a finally
 * block. Matching of replies to requests is checked with an orphan reply: a request is sent on a
 * second connection that is closed once its reply is on the reply queue, and the framework then
 * rejects that reply with reason 13.
 */
package com.brarerix.ifsa;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;

import javax.jms.Message;
import javax.rmi.PortableRemoteObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brarerix.ifsa.api.Connection;
import com.brarerix.ifsa.api.ConnectionManager;
import com.brarerix.ifsa.api.FireForgetAccessBean;
import com.brarerix.ifsa.api.RequestReplyAccessBean;
import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.command.CommandExecutorLocal;
import com.brarerix.ifsa.command.ExecutorFactory;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.example.ExampleServer;
import com.brarerix.ifsa.exceptions.ConnectionException;
import com.brarerix.ifsa.exceptions.DeliveryFailureException;
import com.brarerix.ifsa.exceptions.TimeoutException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.SlotAllocatedLogEntry;
import com.brarerix.ifsa.reject.RejectPIFactory;
import com.brarerix.ifsa.requestor.RequestReply;
import com.brarerix.ifsa.requestor.RequestReplyHome;
import com.brarerix.ifsa.utils.NamingHelper;
import com.ibm.mq.MQQueueManager;

/**
 * The J2EE requestor jobs and the server-side PIs, run from the start.
 */
public class RequestorTest {
	/**
	 * "%1500s" pads "large" on the left to 1500 characters and the spaces become x, giving 1495
	 * x's followed by "large". The fire-and-forget test asserts that a request of this size
	 * carries ifsa_comp_algo "001", and both beans must hand it back unchanged.
	 */
	private static final String LARGE = String.format("%1500s", "large").replace(' ', 'x');

	private static ExampleServer server;
	/**
	 * Per test: opened in connect and closed in close.
	 */
	private Connection connection;

	@BeforeClass
	public static void start() throws Exception {
		server = new ExampleServer("example/ifsa_home");
		server.load();
	}

	@AfterClass
	public static void stop() {
		server.unload();
	}

	@After
	public void close() {
		connection.close();
	}

	@Before
	public void connect() throws Exception {
		// The connection is opened before the queues are cleared, so anything its opening put on
		// the event or log queue is gone before the test starts.
		connection = ConnectionManager.getConnection(server.getApplicationId());
		MQQueueManager.clear(null, Queues.EVENT);
		MQQueueManager.clear(null, Queues.LOG);
		MQQueueManager.clear(null, Queues.REJECT);
		MQQueueManager.clear(null, Queues.REJECT_REASON);
		ExampleServer.FF_RECEIVED.clear();
	}

	@Test
	public void onlyTheConfiguredApplicationConnects() throws Exception {
		try {
			// Any id other than the loaded server's application id must fail with
			// ConnectionException. The assertion requires event 503 to be the only event on the
			// cleared queue.
			ConnectionManager.getConnection("IFSA://OTHERAPP");
			fail("IFSA://OTHERAPP is not the configured application");
		} catch (ConnectionException e) {
			assertEquals(Arrays.asList("503"), Queues.eventCodes());
		}
	}

	@Test
	public void fireForgetRequestReachesItsQueueAndService() throws Exception {
		// With the providers detached the request stays on the queue and can be browsed; browse
		// does not remove it, so after reattaching the providers still consume it.
		server.detachProviders();
		try {
			FireForgetAccessBean.getInstance().send(connection, ExampleServer.request(ExampleServer.FF_SERVICE, LARGE));
			// get(0) takes the first message on the queue, so no older request may still be
			// waiting there.
			Message request = MQQueueManager.browse(null, "EXAMPLEAPP.FF.IN").get(0);
			assertEquals("IFSA://SERVICE/EXAMPLE/DEFAULT/ECHOFF:01", request.getStringProperty("ifsa_destination"));
			assertEquals("001", request.getStringProperty("ifsa_comp_algo"));
			assertEquals(3, request.getJMSPriority());
			// The send also wrote a log entry of kind FFT.
			assertTrue(Queues.logKinds().contains("FFT"));
		} finally {
			server.attachProviders();
		}
		// Waits up to 100 rounds of 50 ms for the reattached providers to deliver the request to
		// the service.
		for (int i = 0; i < 100 && ExampleServer.FF_RECEIVED.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(LARGE), ExampleServer.FF_RECEIVED);
	}

	@Test
	public void requestReplyMatchesRepliesToRequests() throws Exception {
		RequestReplyAccessBean rr = RequestReplyAccessBean.getInstance();
		assertEquals("echo: " + LARGE, rr.sendReceive(connection, ExampleServer.request(ExampleServer.RR_SERVICE, LARGE)).getBusinessMessage().getText());

		// The reply to a request of a connection that is closed since is awaited by nobody.
		Connection closed = ConnectionManager.getConnection(server.getApplicationId());
		// The orphan's reply is awaited until it is on the reply queue, and only then is its
		// connection closed, so the reply arrives for a connection nobody is waiting on.
		rr.send(closed, ExampleServer.request(ExampleServer.RR_SERVICE, "orphan"));
		Queues.await("EXAMPLEAPP.REPLY", 1);
		closed.close();

		ServiceRequest first = ExampleServer.request(ExampleServer.RR_SERVICE, "first");
		// Two requests are outstanding at once. The first is received by its request and the
		// second by receive without one, which takes whatever reply is left for the connection.
		rr.send(connection, first);
		rr.send(connection, ExampleServer.request(ExampleServer.RR_SERVICE, "second"));
		assertEquals("echo: first", rr.receive(connection, first).getBusinessMessage().getText());
		assertEquals("echo: second", rr.receive(connection).getBusinessMessage().getText());
		// The orphan reply met while receiving is rejected with reason 13, and it is the only
		// reject.
		assertEquals(Arrays.asList("13"), Queues.values(Queues.REJECT_REASON, "<reason>(\\d+)</reason>"));
	}

	@Test
	public void requestWithoutReplyTimesOut() throws Exception {
		RequestReplyAccessBean rr = RequestReplyAccessBean.getInstance();
		ServiceRequest answered = ExampleServer.request(ExampleServer.RR_SERVICE, "answered");
		// The answered request and the orphan must both be replied to, which the wait for a
		// reply-queue depth of 2 checks, before the providers are detached; only then is
		// unanswered guaranteed to get no reply.
		rr.send(connection, answered);
		Connection closed = ConnectionManager.getConnection(server.getApplicationId());
		rr.send(closed, ExampleServer.request(ExampleServer.RR_SERVICE, "orphan"));
		Queues.await("EXAMPLEAPP.REPLY", 2);
		closed.close();
		server.detachProviders();
		try {
			ServiceRequest unanswered = ExampleServer.request(ExampleServer.RR_SERVICE, "unanswered");
			unanswered.setTimeout(1000);
			rr.send(connection, unanswered);

			// All replies are collected; the one that timed out has none.
			RequestReply bean = ((RequestReplyHome) PortableRemoteObject.narrow(
					NamingHelper.getInstance().lookup("java:comp/env/ejb/IFSARequestReply"), RequestReplyHome.class)).create();
			// The bean's remote home is looked up in JNDI and narrowed as EJB requires. receiveAll
			// returns a map from each pending request's unique id to its reply, with null for a
			// request that timed out.
			HashMap replies = bean.receiveAll(connection.getId(), connection.getUserTimeout());
			assertEquals("echo: answered", ((ServiceReply) replies.get(answered.getUniqueId())).getBusinessMessage().getText());
			assertTrue(replies.containsKey(unanswered.getUniqueId()));
			assertNull(replies.get(unanswered.getUniqueId()));
			// The reply that no request awaits is rejected as in receive.
			assertEquals(Arrays.asList("13"), Queues.values(Queues.REJECT_REASON, "<reason>(\\d+)</reason>"));

			// Sent with the providers still detached, so the one-second timeout runs out and
			// receive throws TimeoutException.
			ServiceRequest late = ExampleServer.request(ExampleServer.RR_SERVICE, "late");
			late.setTimeout(1000);
			rr.send(connection, late);
			try {
				rr.receive(connection, late);
				fail("no provider answers");
			} catch (TimeoutException e) {
				// expected
			}
		} finally {
			// Removes the unanswered and late requests so the reattached providers do not answer
			// them into later tests.
			MQQueueManager.clear(null, "EXAMPLEAPP.RR.IN");
			server.attachProviders();
		}
	}

	@Test
	public void reportOfARejectedRequestIsADeliveryFailure() throws Exception {
		RequestReplyAccessBean rr = RequestReplyAccessBean.getInstance();
		ServiceRequest request = ExampleServer.request(ExampleServer.RR_SERVICE, "rejected");
		server.detachProviders();
		try {
			rr.send(connection, request);
			// Takes the request off its input queue and rejects it directly through the reject PI
			// with reason 15. rejectMessage returns true when the reject succeeds.
			Message sent = MQQueueManager.get(null, "EXAMPLEAPP.RR.IN");
			assertTrue(RejectPIFactory.getRejectPI().rejectMessage(sent, "15", "not provided"));
		} finally {
			server.attachProviders();
		}
		assertEquals(1, MQQueueManager.getDepth(null, Queues.REJECT));
		try {
			// The requestor receives the rejection of its request as a DeliveryFailureException.
			rr.receive(connection, request);
			fail("the request was rejected");
		} catch (DeliveryFailureException e) {
			// expected
		}
	}

	@Test
	public void eventsAndLogEntriesRunThroughTheCommandExecutor() throws Exception {
		// The assertions require events and log entries to go through the local command executor.
		assertTrue(ExecutorFactory.getExecutor() instanceof CommandExecutorLocal);
		EventPIFactory.getEventPI().sendExceptionEvent(599, "exception");
		EventPIFactory.getEventPI().sendLogEvent(598, "log");
		EventPIFactory.getEventPI().sendNotificationEvent(597, "notification");
		// The three events appear on the event queue in the order they were sent.
		assertEquals(Arrays.asList("599", "598", "597"), Queues.eventCodes());
		assertTrue(Queues.texts(Queues.EVENT).get(0).contains("exception"));

		LogPIFactory.getLogPI().logEntry(new SlotAllocatedLogEntry("IFSA://SERVICE/G/O/S/01"));
		// The log entry's service appears in its service element.
		assertEquals(Arrays.asList("IFSA://SERVICE/G/O/S/01"), Queues.values(Queues.LOG, "<service>(.*?)</service>"));
	}
}
