/*
 * Tests the IFSA JMS API the way a stand-alone client uses it, against queue manager QM1 and the
 * example's BAI configuration, without loading the example server, so requests stay on their
 * queues and the test acts as the provider itself. A static block sets the trace system properties
 * before the class first uses IFSA, setup looks up the bus connection factory once, and each test
 * empties the seven queues it watches. Every connection opened through connect or plainMQ is
 * recorded and closed after the test. When a request has to reach the provider input, forward
 * moves it from the request-reply service's queue to the application's input queue with a plain MQ
 * session, optionally changing one property. The tests then read it with IFSA receivers, inspect
 * reject, report, event and log messages, or read BAI profiles put in property format.
 */
package com.brarerix.ifsa.jms;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brarerix.ifsa.IFSA;
import com.brarerix.ifsa.IFSAConstants;
import com.brarerix.ifsa.IFSAContext;
import com.brarerix.ifsa.IFSAMessage;
import com.brarerix.ifsa.IFSAModeQueueSession;
import com.brarerix.ifsa.IFSAProviderQueue;
import com.brarerix.ifsa.IFSAQueueConnection;
import com.brarerix.ifsa.IFSAQueueConnectionFactory;
import com.brarerix.ifsa.IFSAQueueSession;
import com.brarerix.ifsa.IFSARequestQueue;
import com.brarerix.ifsa.IFSARequestorFFQueueSender;
import com.brarerix.ifsa.IFSARequestorRRQueueSender;
import com.brarerix.ifsa.IFSAReportMessage;
import com.brarerix.ifsa.IFSAServerQueueSender;
import com.brarerix.ifsa.IFSAServicesProvided;
import com.brarerix.ifsa.IFSATimeOutMessage;
import com.brarerix.ifsa.IFSAUDZ;
import com.brarerix.ifsa.getIFSAJMSVersion;
import com.brarerix.ifsa.Console;
import com.brarerix.ifsa.example.ExampleServer;
import com.brarerix.ifsa.util.IfsaContextHelper;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import ifsa.bai.ApplicationProfile;
import ifsa.bai.BAICnf;
import ifsa.bai.ServiceProfile;

/**
 * The IFSA JMS API (004) as a stand-alone application uses it, on the example's queue manager and
 * BAI configuration, without the J2EE start: the example's requests stay on their queues for
 * 004's own provider. Also the version banner and the trace settings.
 */
public class IfsaJmsApiTest {
	private static final String QM = "QM1";
	/**
	 * FF_IN is also the application's provider input, which is where forward routes request-reply
	 * requests.
	 */
	private static final String FF_IN = "EXAMPLEAPP.FF.IN", RR_IN = "EXAMPLEAPP.RR.IN", REPLY = "EXAMPLEAPP.REPLY";
	private static final String EVENT = "ALIASQ.IFSA.EVENT_MSG", LOG = "ALIASQ.IFSA.LOG_STORE";
	private static final String REJECT = "ALIASQ.IFSA.REJECT_MSG", REJECT_REASON = "ALIASQ.IFSA.REJECT_REASON";
	/**
	 * Adds the IFSA mode constant to AUTO_ACKNOWLEDGE, so passing this single int as the
	 * acknowledge mode creates an IFSA-mode session.
	 */
	private static final int IFSA_MODE = IFSAConstants.QueueSession.IFSA_MODE + Session.AUTO_ACKNOWLEDGE;
	private static final File TRACE = new File("target/ifsa-jms-trace");

	/**
	 * Shared by every test and set once in connectToTheBus. The connection list is per instance,
	 * and JUnit creates a new instance for each test.
	 */
	private static IFSAContext ctx;
	private static QueueConnectionFactory qcf;
	private final List<QueueConnection> connections = new ArrayList<QueueConnection>();

	static {
		// The trace settings a user passes as system properties, read when IFSA starts.
		for (File old : TRACE.listFiles() == null ? new File[0] : TRACE.listFiles()) {
			// Deletes the trace files of earlier runs so the trace assertions read only this run's
			// output; listFiles returns null when the directory does not exist yet. A static
			// initializer runs before the BeforeClass method, so these properties are in place
			// before the context is obtained.
			old.delete();
		}
		System.setProperty("IFSA_TRACE", "INFO");
		System.setProperty("IFSA_TRACE_FILE", TRACE.getPath() + File.separator);
	}

	@BeforeClass
	public static void connectToTheBus() throws Exception {
		// The example server is constructed only for its application id and is never loaded.
		ExampleServer server = new ExampleServer("example/ifsa_home");
		ctx = IfsaContextHelper.getIfsaContext();
		qcf = (QueueConnectionFactory) ctx.lookupBusConnection(server.getApplicationId());
	}

	@Before
	public void emptyQueues() {
		for (String queue : new String[] { FF_IN, RR_IN, REPLY, EVENT, LOG, REJECT, REJECT_REASON }) {
			// Uses the queue manager name QM explicitly, where the shared Queues helpers pass
			// null.
			MQQueueManager.clear(QM, queue);
		}
	}

	@After
	public void close() throws JMSException {
		// Also closes connections opened by plainMQ. The list is not emptied, because every test
		// gets a fresh instance.
		for (QueueConnection connection : connections) {
			connection.close();
		}
	}

	@Test
	public void printsTheBanner() throws Exception {
		// Console.printed returns what the lambda printed; the banner must name both the JMS API
		// and JCIL versions.
		String printed = Console.printed(() -> getIFSAJMSVersion.main(new String[0]));
		assertTrue(printed, printed.contains("IFSA JMS API : 22.00.001"));
		assertTrue(printed, printed.contains("IFSA JCIL : 22.00.001"));
	}

	@Test
	public void traceToRollingFilesAndEnvironmentTrace() throws Exception {
		connect();
		// The factory lookup in connectToTheBus must already be in the main trace file.
		assertTrue(read(new File(TRACE, "ifsa.log")).contains("lookupBusConnection"));

		File file = new File(TRACE, "environment.log");
		Properties log4j = new Properties();
		log4j.setProperty("log4j.logger.com.brarerix.ifsa.test", "INFO, ENV");
		log4j.setProperty("log4j.appender.ENV", "com.brarerix.ifsa.trace.TraceRollingFileAppender");
		log4j.setProperty("log4j.appender.ENV.File", file.getPath());
		// At 1KB, forty lines of about 60 characters each are enough to force at least one
		// rollover. The assertions require the current file to contain the environment header,
		// os.name included, after that rollover.
		log4j.setProperty("log4j.appender.ENV.MaxFileSize", "1KB");
		log4j.setProperty("log4j.appender.ENV.layout", "org.apache.log4j.PatternLayout");
		PropertyConfigurator.configure(log4j);
		for (int i = 0; i < 40; i++) {
			Logger.getLogger("com.brarerix.ifsa.test").info("a line to fill the trace file up to its rollover " + i);
		}
		assertTrue(read(file).contains("IFSA SYSTEM ENVIRONMENT"));
		assertTrue(read(file).contains("os.name"));
	}

	@Test
	public void contextBusConnectionAndSessionsInBothModes() throws Exception {
		assertTrue(qcf instanceof IFSAQueueConnectionFactory);
		QueueConnection connection = connect();
		assertTrue(connection instanceof IFSAQueueConnection);
		// The first event after connecting must be the Connect message.
		assertTrue(texts(EVENT).toString(), texts(EVENT).get(0).contains("<msg>Connect</msg>"));
		QueueSession plain = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		// A session created with a standard acknowledge mode is an IFSA session but not an
		// IFSA-mode session; only IFSA_MODE gives the mode session.
		assertTrue(plain instanceof IFSAQueueSession && !(plain instanceof IFSAModeQueueSession));
		assertTrue(connection.createQueueSession(false, IFSA_MODE) instanceof IFSAModeQueueSession);
		// The configuration used here has no dynamic reply queue.
		assertFalse(ctx.hasDynamicReplyQueue());
	}

	@Test
	public void bytesWrittenThenResetCanBeReadBack() throws Exception {
		BytesMessage request = connect().createQueueSession(true, Session.AUTO_ACKNOWLEDGE).createBytesMessage();
		request.writeBytes("hello".getBytes());
		// reset switches the message from writing to reading; readBytes then returns the 5 bytes
		// written, even though the buffer holds 10.
		request.reset();
		byte[] read = new byte[10];
		assertEquals(5, request.readBytes(read));
		assertEquals("hello", new String(read, 0, 5));
	}

	@Test
	public void aZoneThatCannotBeStoredIsRefused() throws Exception {
		IFSAUDZ zones = ((IFSAMessage) connect().createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createTextMessage()).getOutgoingUDZObject();
		try {
			// A value that is not ASCII must raise IllegalArgumentException with a UDZObject-002
			// message rather than being dropped.
			zones.put("CITY", "Z\u00fcrich");
			fail("a non-ASCII value was dropped without a word");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("UDZObject-002"));
		}
		try {
			zones.putAll(Collections.singletonMap("CITY", "Z\u00fcrich"));
			fail("a non-ASCII value was dropped without a word");
		} catch (IllegalArgumentException e) {
			// putAll fails the same way and must not leave the key stored.
			assertFalse(zones.containsKey("CITY"));
		}
	}

	@Test
	public void ifsaModeTimeOutAndReportCarryTheRequestReference() throws Exception {
		QueueSession session = connect().createQueueSession(false, IFSA_MODE);
		// The temporary queue is the reply queue for both requests. No provider reads the
		// service's queue, so only IFSA itself answers.
		Queue dynamic = session.createTemporaryQueue();
		QueueReceiver replies = session.createReceiver(dynamic);
		QueueSender sender = session.createSender((Queue) ctx.lookupService(ExampleServer.RR_SERVICE));
		((IFSARequestQueue) sender.getQueue()).setExpiry(1000);

		TextMessage unanswered = session.createTextMessage("nobody answers");
		unanswered.setJMSReplyTo(dynamic);
		sender.send(unanswered);
		Message timeOut = replies.receive(5000);
		assertTrue(String.valueOf(timeOut), timeOut instanceof IFSATimeOutMessage);
		// The timeout message carries the reference built by reference: the node prefix, the
		// request's unique id and its message id without "ID:".
		assertEquals(reference(unanswered), ((IFSATimeOutMessage) timeOut).getMessageReference());
		// A request is reported as timed out only once.
		assertNull(replies.receive(800));

		// An MQ report for a pending request, as a provider's reject sends it (feedback 15: not provided).
		TextMessage refused = session.createTextMessage("refused");
		// A plain MQ session sends the report with message type 4, the MQ report type, and
		// feedback 15, correlated by the refused request's message id; the IFSA receiver must turn
		// it into an IFSAReportMessage carrying the same reference.
		refused.setJMSReplyTo(dynamic);
		sender.send(refused);
		QueueSession mq = plainMQ();
		Message report = mq.createTextMessage();
		report.setIntProperty("JMS_IBM_MsgType", 4);
		report.setIntProperty("JMS_IBM_Feedback", 15);
		report.setJMSCorrelationID(refused.getJMSMessageID());
		mq.createSender(mq.createQueue(dynamic.getQueueName())).send(report);
		Message received = replies.receive(5000);
		assertTrue(String.valueOf(received), received instanceof IFSAReportMessage);
		assertEquals(15, ((IFSAReportMessage) received).getNoReplyReason());
		assertEquals(reference(refused), ((IFSAReportMessage) received).getMessageReference());
	}

	@Test
	public void providerReceivesBySelectorsAndListenerAndReplies() throws Exception {
		QueueConnection connection = connect();
		QueueSession requestor = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		// Both request-reply requests are forwarded to the provider input before the
		// fire-and-forget request is sent, so the queue holds all three when the provider starts
		// reading.
		sendRR(requestor, "answer by copyIFSAHeader");
		sendRR(requestor, "answer by sendReply");
		forward(null, null);
		forward(null, null);
		sendFF(connection, "heard by a listener");

		IFSAProviderQueue input = (IFSAProviderQueue) ctx.lookupProviderInput();
		assertTrue(input.IsRequestQueue());
		assertFalse(input.IsFireForgetQueue());
		IFSAServicesProvided provided = input.getIFSAServicesProvided();
		// Every service the input queue lists must be one of the two example services.
		for (int i = 0; i < provided.getNumberOfServices(); i++) {
			String name = provided.getService(i).getFullServiceName();
			assertTrue(name, name.equals(ExampleServer.FF_SERVICE) || name.equals(ExampleServer.RR_SERVICE));
		}
		QueueSession provider = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		// The receiver with selector "RR" must get the two request-reply requests in order, and
		// the one with "FF" further down must get the fire-and-forget request.
		QueueReceiver requests = provider.createReceiver(input, "RR");
		TextMessage first = (TextMessage) requests.receive(5000);
		// The reply goes to the request's reply-to queue, and copyIFSAHeader copies the request's
		// IFSA header onto the answer so the requestor can match it.
		QueueSender sender = provider.createSender((Queue) first.getJMSReplyTo());
		TextMessage answer = provider.createTextMessage("echo: " + first.getText());
		new IFSA().copyIFSAHeader(first, answer);
		sender.send(answer);
		TextMessage second = (TextMessage) requests.receive(5000);
		((IFSAServerQueueSender) sender).sendReply(second, provider.createTextMessage("echo: " + second.getText()));

		// The requestor's IFSA receiver accepts both replies.
		Queue reply = (Queue) ctx.lookupReply();
		// Each reply is selected by the message id of the request as the provider received it,
		// which is the id of the forwarded copy.
		TextMessage copied = (TextMessage) requestor.createReceiver(reply, "JMSCorrelationID='" + first.getJMSMessageID() + "'").receive(5000);
		assertEquals("echo: answer by copyIFSAHeader", copied.getText());
		TextMessage replied = (TextMessage) requestor.createReceiver(reply, "JMSCorrelationID='" + second.getJMSMessageID() + "'").receive(5000);
		assertEquals("echo: answer by sendReply", replied.getText());

		BlockingQueue<Message> heard = new LinkedBlockingQueue<Message>();
		// The listener adds each delivered message to the queue, and the test waits up to 5
		// seconds for it.
		connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createReceiver(input, "FF").setMessageListener(heard::add);
		TextMessage ff = (TextMessage) heard.poll(5, TimeUnit.SECONDS);
		assertEquals("heard by a listener", ff.getText());
	}

	@Test
	public void requestsSentOnForAnIncomingRequestKeepItsBif() throws Exception {
		QueueConnection connection = connect();
		sendRR(connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE), "incoming");
		forward(null, null);
		QueueSession provider = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		Message incoming = provider.createReceiver((Queue) ctx.lookupProviderInput(), "RR").receive(5000);
		// The provider takes the incoming request and both requests sent on for it must carry its
		// bif as ifsa_bif_id.
		String bif = ((IFSAMessage) incoming).getBifName();
		assertNotNull(bif);

		TextMessage rr = provider.createTextMessage("on to RR");
		rr.setJMSReplyTo((Queue) ctx.lookupReply());
		((IFSARequestorRRQueueSender) provider.createSender((Queue) ctx.lookupService(ExampleServer.RR_SERVICE))).send(rr, incoming);
		// The fire-and-forget session is transacted, so its send becomes visible only after
		// commit; the request-reply send goes out on a non-transacted session.
		QueueSession ff = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		((IFSARequestorFFQueueSender) ff.createSender((Queue) ctx.lookupService(ExampleServer.FF_SERVICE))).send(ff.createTextMessage("on to FF"), incoming);
		ff.commit();
		assertEquals(bif, MQQueueManager.get(QM, RR_IN).getStringProperty("ifsa_bif_id"));
		assertEquals(bif, MQQueueManager.get(QM, FF_IN).getStringProperty("ifsa_bif_id"));
	}

	@Test
	public void nonCompliantRequestRejectedWithReasonReportAndEvents() throws Exception {
		QueueConnection connection = connect();
		AtomicReference<JMSException> heard = new AtomicReference<JMSException>();
		connection.setExceptionListener(heard::set);
		sendRR(connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE), "for a service nobody provides");
		// The forwarded copy names a destination nobody provides, so the provider rejects it
		// instead of delivering it, and the 500 ms receive returns null.
		forward("ifsa_destination", "IFSA://SERVICE/EXAMPLE/DEFAULT/NOTPROVIDED:01");

		QueueSession provider = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		assertNull(provider.createReceiver((Queue) ctx.lookupProviderInput(), "RR").receive(500));
		assertEquals("for a service nobody provides", texts(REJECT).get(0));
		String reason = texts(REJECT_REASON).get(0);
		assertTrue(reason, reason.contains("<reason>15</reason>"));
		// A report with message type 4 and feedback 15 goes to the reply queue, correlated by the
		// rejected copy's message id; ori_msgid holds that id without its "ID:" prefix.
		Message report = MQQueueManager.get(QM, REPLY);
		assertEquals(4, report.getIntProperty("JMS_IBM_MsgType"));
		assertEquals(15, report.getIntProperty("JMS_IBM_Feedback"));
		assertTrue(reason, reason.contains("<ori_msgid>" + report.getJMSCorrelationID().substring(3) + "</ori_msgid>"));
		assertTrue(texts(EVENT).toString(), texts(EVENT).stream().anyMatch(e -> e.contains("NOTPROVIDED/01 not provided")));

		// The MQ client calls the listener it was given when the connection breaks (the stand-in never does).
		Field mq = IFSAQueueConnection.class.getDeclaredField("qConnection");
		mq.setAccessible(true);
		((QueueConnection) mq.get(connection)).getExceptionListener().onException(new JMSException("connection broken"));
		assertEquals("connection broken", heard.get().getMessage());
		assertTrue(texts(EVENT).toString(), texts(EVENT).stream().anyMatch(e -> e.contains("Exception in QueueConnection level")));
	}

	@Test
	public void legacyReaderReadsPropertyFormatProfiles() throws Exception {
		String app = "IFSA://EXAMPLEAPP", service = ExampleServer.FF_SERVICE, activation = "2024/01/01 00:00:00";
		String reject = "IFSA://SERVICE/EXAMPLE/DEFAULT/REJECTFF/01";
		QueueSession mq = plainMQ();
		// The profile activated at 12:15 wins over the one activated at 09:00 the same day.
		put(mq, "BAI_CNF_PROFILE", "ifsa_application", app, "ifsa_activation", "2024/01/01 09:00:00", "ifsa_functionality", "1");
		// Both profiles are for the same application; the functionality of 3 asserted below comes
		// from the later activation.
		put(mq, "BAI_CNF_PROFILE", "ifsa_application", app, "ifsa_activation", "2024/01/01 12:15:00", "ifsa_app_type", "3",
				"ifsa_functionality", "3", "ifsa_provided_services", service, "ifsa_accessed_services", service,
				"ifsa_input_qname", FF_IN, "ifsa_rply_qtype", "2", "ifsa_rply_qname", REPLY);
		// The common parameters are put as a PARAM entry of ifsa_common.
		put(mq, "BAI_CNF_PROFILE", "ifsa_common", "PARAM", "ifsa_udz_maxnumber", "20", "ifsa_udz_maxlgt", "4096",
				"ifsa_expto_factor", "2", "ifsa_max_RR_length", "1000", "ifsa_max_FF_length", "1000");
		// The service profile gives the destination queue, minimum timeout and reject service that
		// the assertions read back.
		put(mq, "BAI_CNF_PROFILE", "ifsa_service", service, "ifsa_activation", activation, "ifsa_srv_type", "2",
				"ifsa_dst_qname", FF_IN, "ifsa_min_timeout", "1000", "ifsa_reject_service", reject);
		put(mq, "BAI_CNF_SECURITY", "ifsa_application", app, "ifsa_activation", activation, "ifsa_authorised_services", service);
		// The service-level security entry with ifsa_authorisation 1 is what needsAuthorisation
		// reports.
		put(mq, "BAI_CNF_SECURITY", "ifsa_service", service, "ifsa_activation", activation, "ifsa_authorisation", "1");

		BAICnf cnf = new BAICnf();
		// Initialized with the name of the queue-backed BAI connector class and the application
		// whose profile it reads.
		cnf.init("ifsa.bai.PersistentQueueBAIConnector", app);
		ApplicationProfile profile = cnf.getApplicationProfile();
		assertEquals(3, profile.getFunctionality());
		assertTrue(profile.isServiceProvided(service));
		assertTrue(profile.isServiceAuthorised(service));
		assertEquals(FF_IN, profile.getInputQueueName());
		ServiceProfile serviceProfile = cnf.getServiceProfile(service);
		assertEquals(FF_IN, serviceProfile.getDestQueue());
		assertEquals(1000, serviceProfile.getMinWaitTime());
		assertEquals(reject, serviceProfile.getBusinessRejectService());
		assertTrue(serviceProfile.needsAuthorisation());

		// A provider-only application has no accessed services.
		String provider = "IFSA://EXAMPLEPROVIDER";
		// A provider-only profile without ifsa_accessed_services must still load and list its
		// provided service.
		put(mq, "BAI_CNF_PROFILE", "ifsa_application", provider, "ifsa_activation", activation, "ifsa_app_type", "2",
				"ifsa_functionality", "2", "ifsa_provided_services", service, "ifsa_input_qname", FF_IN);
		put(mq, "BAI_CNF_SECURITY", "ifsa_application", provider, "ifsa_activation", activation, "ifsa_authorised_services", service);
		cnf = new BAICnf();
		cnf.init("ifsa.bai.PersistentQueueBAIConnector", provider);
		assertTrue(cnf.getApplicationProfile().isServiceProvided(service));
	}

	@Test
	public void ifsaModeProviderReceiveWaitsForTheNextRequest() throws Exception {
		QueueConnection connection = connect();
		QueueReceiver requests = connection.createQueueSession(false, IFSA_MODE).createReceiver((Queue) ctx.lookupProviderInput(), "FF");
		ExecutorService receiver = Executors.newSingleThreadExecutor();
		try {
			// receive without a timeout blocks on the executor thread. The 300 ms sleep makes sure
			// it is already waiting when the request is sent, and shutdownNow interrupts it if the
			// request never comes.
			Future<Message> next = receiver.submit(() -> requests.receive());
			Thread.sleep(300);
			sendFF(connection, "late request");
			assertEquals("late request", ((TextMessage) next.get(5, TimeUnit.SECONDS)).getText());
		} finally {
			receiver.shutdownNow();
		}
	}

	@Test
	public void aClosedSessionIsNotClosedAgainWithItsConnection() throws Exception {
		QueueConnection connection = connect();
		QueueSession session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		session.createSender((Queue) ctx.lookupService(ExampleServer.FF_SERVICE));
		session.close();
		// Taken off the list so the After method does not close it a second time.
		connections.remove(connection);
		connection.close();
		// The requestor's slot is released once (SSR), not a second time by the connection's close.
		assertEquals(texts(LOG).toString(), 1, texts(LOG).stream().filter(e -> e.contains("kind=\"SSR\"")).count());
	}

	// ------------------------------------------------------------------------------------ helpers

	private QueueConnection connect() throws JMSException {
		// start is needed before the connection's receivers, or a listener set on them, get any
		// messages.
		QueueConnection connection = qcf.createQueueConnection();
		connections.add(connection);
		connection.start();
		return connection;
	}

	/** A session of a plain MQ client on the node's queue manager, closed after the test. */
	private QueueSession plainMQ() throws JMSException {
		// A plain MQ connection, recorded so the After method closes it.
		QueueConnection connection = new MQQueueConnectionFactory().createQueueConnection();
		connections.add(connection);
		return connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	/**
	 * The reply-to is the configured reply queue, so replies come back where the requestor's IFSA
	 * receiver reads.
	 */
	private static TextMessage sendRR(QueueSession session, String text) throws Exception {
		TextMessage request = session.createTextMessage(text);
		request.setJMSReplyTo((Queue) ctx.lookupReply());
		session.createSender((Queue) ctx.lookupService(ExampleServer.RR_SERVICE)).send(request);
		return request;
	}

	/**
	 * A transacted session of its own, committed and closed, so the request is on the queue when
	 * the method returns.
	 */
	private static void sendFF(QueueConnection connection, String text) throws Exception {
		QueueSession session = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		session.createSender((Queue) ctx.lookupService(ExampleServer.FF_SERVICE)).send(session.createTextMessage(text));
		session.commit();
		session.close();
	}

	/**
	 * Routes the next request from the RR service's queue to the application's provider input, as
	 * an MQ queue definition would (a new message id), optionally with one property changed.
	 */
	private void forward(String property, String value) throws Exception {
		// get takes the request off the service's queue, so only the copy remains to be read; the
		// copy gets a new message id.
		TextMessage in = (TextMessage) MQQueueManager.get(QM, RR_IN);
		QueueSession mq = plainMQ();
		TextMessage out = mq.createTextMessage(in.getText());
		for (Enumeration<?> names = in.getPropertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// Copies every property, putting value in place of the one named property; when
			// property is null, nothing is changed.
			out.setObjectProperty(name, name.equals(property) ? value : in.getObjectProperty(name));
		}
		out.setJMSReplyTo(in.getJMSReplyTo());
		mq.createSender(mq.createQueue(FF_IN)).send(out);
	}

	/** Puts a property-format BAI message, as the configuration tool would. */
	private static void put(QueueSession mq, String queue, String... properties) throws JMSException {
		Message message = mq.createTextMessage();
		for (int i = 0; i < properties.length; i += 2) {
			message.setStringProperty(properties[i], properties[i + 1]);
		}
		mq.createSender(mq.createQueue("queue:///ALIASQ.IFSA." + queue)).send(message);
	}

	/** The reference of a sent request: node id, source, unique id and message id without "ID:". */
	private static String reference(Message request) throws JMSException {
		// The node prefix and source are fixed to the example application, and substring(3) drops
		// the "ID:" prefix.
		return "N1IFSA://EXAMPLEAPP" + request.getObjectProperty("ifsa_unique_id") + request.getJMSMessageID().substring(3);
	}

	private static List<String> texts(String queue) throws JMSException {
		List<String> texts = new ArrayList<String>();
		for (Message message : MQQueueManager.browse(QM, queue)) {
			// Casts every message, so a message on the queue that is not a TextMessage fails with
			// ClassCastException.
			texts.add(((TextMessage) message).getText());
		}
		return texts;
	}

	private static String read(File file) throws Exception {
		// ISO-8859-1 maps every byte to one character, so any trace bytes decode without error.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}
}
