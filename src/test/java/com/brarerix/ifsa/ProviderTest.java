/*
 * Drives the provider side end to end: each test puts a fire-and-forget request on the
 * application's input queue, either through the access bean or as a plain JMS message, then polls
 * the event, reject, reject-reason and dead-letter queues and the list of texts the example
 * service received, and asserts on where everything ended up. The example server is loaded once
 * for the class and shares one connection, and System.out is teed into a buffer so that service
 * calls can be counted from their printed lines. Before each test the four observed queues and the
 * received list are emptied, so every assertion sees only the current test's traffic.
 */
package com.brarerix.ifsa;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brarerix.ifsa.api.Connection;
import com.brarerix.ifsa.api.ConnectionManager;
import com.brarerix.ifsa.api.FireForgetAccessBean;
import com.brarerix.ifsa.example.ExampleServer;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQQueueConnectionFactory;

/**
 * The provider side of fire-and-forget and the reject PI, run from the start: requests
 * go through the application's input queue to FFReceiverMDB and the example FF service bean.
 */
public class ProviderTest {
	/**
	 * The provider input queue; tests take requests off it, put hand-built messages on it and
	 * require it to be empty once a request has been handled.
	 */
	private static final String FF_IN = "EXAMPLEAPP.FF.IN";
	/**
	 * Where a reject ends up when it cannot be put on the reject queue.
	 */
	private static final String DLQ = "SYSTEM.DEAD.LETTER.QUEUE";
	private static final String NOT_PROVIDED = "IFSA://SERVICE/EXAMPLE/DEFAULT/NOTPROVIDED/01";
	/**
	 * The poison test requires the service to have printed its line exactly this many times before
	 * the request is rejected.
	 */
	private static final int BACKOUT_THRESHOLD = 3;

	/** What the example service bean prints, each time it is called. */
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	/**
	 * Loaded once in start and unloaded in stop; the connection is opened from its application id
	 * and is closed before the server is unloaded.
	 */
	private static ExampleServer server;
	private static Connection connection;

	/**
	 * The server must be loaded before the connection, because getConnection needs the application
	 * id of the loaded server. The tee is installed after both, so anything printed while loading
	 * goes only to the console and not into OUT.
	 */
	@BeforeClass
	public static void start() throws Exception {
		server = new ExampleServer("example/ifsa_home");
		server.load();
		connection = ConnectionManager.getConnection(server.getApplicationId());
		final PrintStream console = System.out;
		// The stream is created with autoflush on, and write(int) sends every byte to the real
		// console first and then to OUT.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				// Service threads print while the test thread reads OUT in count, so both sides
				// lock OUT and count gets a consistent snapshot.
				synchronized (OUT) {
					OUT.write(b);
				}
			}
		}, true));
	}

	/**
	 * Closes the connection before unloading the server, the reverse of start. System.out stays
	 * teed for the rest of the run.
	 */
	@AfterClass
	public static void stop() {
		connection.close();
		server.unload();
	}

	/**
	 * The null queue manager name addresses the default queue manager. The input queue is not
	 * cleared here; the tests themselves require it to be empty when they end.
	 */
	@Before
	public void clearQueues() {
		for (String queue : new String[] { Queues.EVENT, Queues.REJECT, Queues.REJECT_REASON, DLQ }) {
			MQQueueManager.clear(null, queue);
		}
		ExampleServer.FF_RECEIVED.clear();
	}

	@Test
	public void everyAtomOfABulkRequestReachesTheService() throws Exception {
		// A normal request as the requestor sends it, turned into a bulk of three atoms.
		server.detachProviders();
		// Providers are detached so the single request stays on the input queue and can be rebuilt
		// as a bulk. The finally block reattaches them even when an assertion fails, so later
		// tests still have providers.
		try {
			FireForgetAccessBean.getInstance().send(connection, ExampleServer.request(ExampleServer.FF_SERVICE, "single"));
			// get removes the original request, so only the bulk built below reaches the
			// providers.
			Message request = MQQueueManager.get(null, FF_IN);
			assertNotNull("the requestor put the request on " + FF_IN, request);
			List<String> atoms = Arrays.asList("atom-1", "atom-two", "atom-3");
			StringBuilder payload = new StringBuilder();
			for (int i = 0; i < atoms.size(); i++) {
				String atom = atoms.get(i);
				// One header per atom: the payload size is the atom's length, the message id is
				// the index zero-padded to 48 digits (atom 1 gives 47 zeros followed by 1), and
				// the instance id is the plain index.
				String header = "<usr><atom_version>01.00.000</atom_version><atom_payload_size>" + atom.length()
						+ "</atom_payload_size><atom_msgid>" + String.format("%048d", i) + "</atom_msgid><atom_instid>"
						+ i + "</atom_instid><atom_source>" + server.getApplicationId()
						+ "</atom_source><atom_auth_flag>1</atom_auth_flag></usr>";
				// Each atom is framed as an 8-digit length that counts itself and the header but
				// not the atom, followed by the header and then the atom. A 200-character header
				// gives "00000208"; the header's payload size marks where the atom ends.
				payload.append(String.format("%08d", header.length() + 8)).append(header).append(atom);
			}
			QueueConnection qc = new MQQueueConnectionFactory().createQueueConnection();
			try {
				QueueSession session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				TextMessage bulk = session.createTextMessage(payload.toString());
				// Copies the request's properties onto the bulk so it looks like the requestor
				// sent it. Names starting with JMSX are reserved by JMS and are left to the
				// provider.
				for (Enumeration<?> e = request.getPropertyNames(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					if (!name.startsWith("JMSX")) {
						bulk.setObjectProperty(name, request.getObjectProperty(name));
					}
				}
				bulk.setStringProperty("ifsa_bulk", String.valueOf(atoms.size()));
				bulk.setStringProperty("ifsa_bulk_auth_flag", "1");
				// The bulk keeps the request's priority, and a time-to-live of 0 means it never
				// expires.
				session.createSender(session.createQueue(FF_IN)).send(bulk, bulk.getJMSDeliveryMode(), request.getJMSPriority(), 0);
			} finally {
				qc.close();
			}
		} finally {
			server.attachProviders();
		}
		// Until the atoms are in and the receipt of the bulk is committed.
		for (int i = 0; i < 100 && (ExampleServer.FF_RECEIVED.size() < 3 || MQQueueManager.getDepth(null, FF_IN) > 0); i++) {
			// At most 100 rounds of 50 ms. Waiting for the input queue to drain as well as for
			// three atoms makes sure the bulk's receipt is committed before the depth is asserted.
			Thread.sleep(50);
		}
		// The comparison is against the list itself, so the atoms must arrive in the order they
		// were packed.
		assertEquals(Arrays.asList("atom-1", "atom-two", "atom-3"), ExampleServer.FF_RECEIVED);
		assertEquals("the bulk is consumed", 0, MQQueueManager.getDepth(null, FF_IN));
		assertTrue("no reject", Queues.texts(Queues.REJECT).isEmpty());
	}

	@Test
	public void aRequestTheServiceKeepsRefusingIsRejectedAsPoison() throws Exception {
		String text = "FAIL-poison";
		FireForgetAccessBean.getInstance().send(connection, ExampleServer.request(ExampleServer.FF_SERVICE, text));
		// Waits for the reject reason to be committed before counting. count matches the text
		// literally against everything printed since the class started, so it relies on no other
		// test printing this text.
		awaitVisible(Queues.REJECT_REASON, 1);

		// Delivery counts 1..threshold reach the service and roll back; the next one is poison (reason 03).
		assertEquals(BACKOUT_THRESHOLD, count(Pattern.quote("Example FF service: " + text)));
		// Nothing was recorded as received, because every call that reached the service failed.
		assertTrue(ExampleServer.FF_RECEIVED.isEmpty());
		assertEquals(Arrays.asList(text), Queues.texts(Queues.REJECT));
		assertEquals(Arrays.asList("03"), Queues.values(Queues.REJECT_REASON, "<reason>(\\d+)</reason>"));
		// containsAll ignores the order of the events and any other codes on the queue.
		assertTrue(Queues.eventCodes().containsAll(Arrays.asList("509", "508")));
		assertEquals("the poison message is taken off the input queue", 0, MQQueueManager.getDepth(null, FF_IN));
	}

	@Test
	public void aRequestForAServiceNotProvidedIsRejected() throws Exception {
		FireForgetAccessBean.getInstance().send(connection, ExampleServer.request(NOT_PROVIDED, "not provided"));
		awaitVisible(Queues.REJECT_REASON, 1);
		// Waits for the event on its own, because the event can become visible after the reject
		// reason.
		awaitEvent("508");

		List<Message> rejects = MQQueueManager.browse(null, Queues.REJECT);
		assertEquals(1, rejects.size());
		TextMessage copy = (TextMessage) rejects.get(0);
		assertEquals("not provided", copy.getText());
		// The reject copy keeps the request's destination property in its colon form.
		assertEquals("IFSA://SERVICE/EXAMPLE/DEFAULT/NOTPROVIDED:01", copy.getStringProperty("ifsa_destination"));
		String reason = Queues.texts(Queues.REJECT_REASON).get(0);
		assertEquals("15", element(reason, "reason"));
		assertEquals(FF_IN, element(reason, "dst_queue"));
		// rej_msgid holds the reject copy's message id without the "ID:" prefix that JMS adds.
		assertEquals(copy.getJMSMessageID(), "ID:" + element(reason, "rej_msgid"));
		assertTrue(ExampleServer.FF_RECEIVED.isEmpty());
	}

	@Test
	public void aMessageWithoutABodyIsRejected() throws Exception {
		// A plain JMS message with no body, sent by a plain MQ client so that no access bean is
		// involved.
		QueueConnection qc = new MQQueueConnectionFactory().createQueueConnection();
		try {
			QueueSession session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createSender(session.createQueue(FF_IN)).send(session.createMessage());
		} finally {
			qc.close();
		}
		awaitVisible(Queues.REJECT_REASON, 1);
		assertEquals(1, MQQueueManager.browse(null, Queues.REJECT).size());
		assertEquals(0, MQQueueManager.getDepth(null, FF_IN));
	}

	@Test
	public void aRejectThatCannotBePutGoesToTheDeadLetterQueue() throws Exception {
		// With a maximum depth of 0 every put on the reject queue fails. The finally block
		// restores an effectively unlimited depth so later tests can reject again.
		MQQueueManager.setMaxDepth(null, Queues.REJECT, 0);
		try {
			FireForgetAccessBean.getInstance().send(connection, ExampleServer.request(NOT_PROVIDED, "dead letter"));
			awaitVisible(DLQ, 1);
			// After the dead letter appears, the extra 300 ms gives a late reject, reason or event
			// time to show up before their absence is asserted.
			Thread.sleep(300);
		} finally {
			MQQueueManager.setMaxDepth(null, Queues.REJECT, Integer.MAX_VALUE);
		}
		assertEquals(1, MQQueueManager.browse(null, DLQ).size());
		assertEquals(0, MQQueueManager.getDepth(null, FF_IN));
		TextMessage dead = (TextMessage) MQQueueManager.browse(null, DLQ).get(0);
		assertEquals("dead letter", dead.getText());
		assertEquals("IFSA://SERVICE/EXAMPLE/DEFAULT/NOTPROVIDED:01", dead.getStringProperty("ifsa_destination"));
		assertEquals(0, MQQueueManager.browse(null, Queues.REJECT).size());
		assertEquals(0, MQQueueManager.browse(null, Queues.REJECT_REASON).size());
		assertFalse("no 508 for a failed reject", Queues.eventCodes().contains("508"));
	}

	/** Waits up to five seconds for a queue to show at least count committed messages. */
	private static void awaitVisible(String queue, int count) throws InterruptedException {
		// At most 250 rounds of 20 ms. browse shows only committed messages, and the final assert
		// names the queue and the count when the wait runs out.
		for (int i = 0; i < 250 && MQQueueManager.browse(null, queue).size() < count; i++) {
			Thread.sleep(20);
		}
		assertTrue(queue + " holds " + count, MQQueueManager.browse(null, queue).size() >= count);
	}

	/**
	 * Reads the event queue again on each of up to 100 rounds of 50 ms, then asserts that the code
	 * arrived.
	 */
	private static void awaitEvent(String code) throws Exception {
		for (int i = 0; i < 100 && !Queues.eventCodes().contains(code); i++) {
			Thread.sleep(50);
		}
		assertTrue("event " + code, Queues.eventCodes().contains(code));
	}

	/**
	 * Counts non-overlapping matches in a snapshot of all console output captured since the class
	 * started, not just the current test's output.
	 */
	private static int count(String regex) {
		String out;
		synchronized (OUT) {
			out = OUT.toString();
		}
		int n = 0;
		for (Matcher m = Pattern.compile(regex).matcher(out); m.find();) {
			n++;
		}
		return n;
	}

	/**
	 * The reluctant group stops at the first closing tag, so "<a>1</a><a>2</a>" gives "1". The
	 * result is null when the element is missing. The name goes into the regex unescaped.
	 */
	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
