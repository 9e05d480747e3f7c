/*
 * Checks how ExampleServer starts and stops the example application through the listener and the
 * loader. It checks what they print, the event codes and log kinds they leave on the queues, the
 * version command, the codes a failed load puts, and that a changed configuration makes replies
 * arrive on a temporary queue. Every test runs against the one container and queue manager that
 * the first ExampleServer of the JVM sets up, so queue contents carry over from test to test
 * unless a test clears them.
 */
package com.brarerix.ifsa;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.jms.TemporaryQueue;

import org.junit.Test;

import com.brarerix.ifsa.api.Connection;
import com.brarerix.ifsa.api.ConnectionManager;
import com.brarerix.ifsa.api.RequestReplyAccessBean;
import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.application.ApplicationLoader;
import com.brarerix.ifsa.example.ExampleServer;
import com.brarerix.ifsa.internal.ServerConnectionManager;
import com.ibm.mq.MQQueueManager;

/**
 * The server starts and stops the application through the listener and the loader.
 */
public class ApplicationLoaderTest {

	@Test
	public void loadAndUnloadSendTheirEventsAndLogEntries() throws Exception {
		ExampleServer server = new ExampleServer("example/ifsa_home");
		// Console.printed captures System.out around both load and unload, so the output holds the
		// listener's prints from both calls.
		String printed = Console.printed(() -> {
			server.load();
			assertTrue(Queues.eventCodes().containsAll(Arrays.asList("1", "700", "701")));
			assertTrue(Queues.logKinds().containsAll(Arrays.asList("SR", "SSA")));
			// Emptying the event and log queues after the load checks leaves only what unload
			// puts, so the expected list below must match exactly rather than merely be contained.
			MQQueueManager.clear(null, Queues.EVENT);
			MQQueueManager.clear(null, Queues.LOG);

			server.unload();
		});
		assertTrue(printed.contains("contextInitialized"));
		assertTrue(printed.contains("contextDestroyed"));
		assertEquals(Arrays.asList("2", "2"), Queues.eventCodes());
		assertTrue(Queues.logKinds().containsAll(Arrays.asList("SU", "SSR")));
	}

	@Test
	public void commandPrintsTheJ2eeVersion() throws Exception {
		// ApplicationLoader.main with no arguments prints a single line, and trim drops its line
		// end.
		assertEquals("J2EE Version: 22.00.001", Console.printed(() -> ApplicationLoader.main(new String[0])).trim());
	}

	@Test
	public void failedLoadSendsItsCauseAndFailureEvents() throws Exception {
		// The server is built only for its side effects: it sets IFSA_HOME and the queue manager
		// and puts the example configuration. After that, loadRequestor is called directly on a
		// fresh loader.
		ExampleServer server = new ExampleServer("example/ifsa_home");
		MQQueueManager.clear(null, Queues.EVENT);
		// No configuration was ever put for this id, so the load fails and leaves these two codes,
		// in this order, on the cleared event queue.
		new ApplicationLoader().loadRequestor("IFSA://NOSUCHAPP", ExampleServer.API_VERSION);
		assertEquals(Arrays.asList("503", "701"), Queues.eventCodes());

		// An application whose data lacks an integer element fails as one with a wrong value.
		MQQueueManager.clear(null, Queues.EVENT);
		// The application is renamed and its timeout element is removed. Its security data is put
		// under the new id as well, so the missing integer is the only reason the load fails, and
		// it must give the same codes as the unknown application.
		String noTimeout = server.read("bai/application.xml").replace("IFSA://EXAMPLEAPP", "IFSA://NOTIMEOUT").replaceAll("<timeout>.*</timeout>", "");
		ExampleServer.put("queue.profile", noTimeout, "application", "IFSA://NOTIMEOUT", "2024/01/01 00:00:00");
		ExampleServer.put("queue.security", server.read("bai/security.xml").replace("IFSA://EXAMPLEAPP", "IFSA://NOTIMEOUT"),
				"application", "IFSA://NOTIMEOUT", "2024/01/01 00:00:00");
		new ApplicationLoader().loadRequestor("IFSA://NOTIMEOUT", ExampleServer.API_VERSION);
		assertEquals(Arrays.asList("503", "701"), Queues.eventCodes());
	}

	@Test
	public void aChangedConfigurationRepliesOnATemporaryQueue() throws Exception {
		// A private copy of the example home: rply_qtype becomes 1, and every activation moves a
		// year later so this configuration outranks the ones other tests put for the same
		// application.
		File home = Files.createTempDirectory("ifsahome").toFile();
		for (String name : new String[] { "cfg/ifsanode.cfg", "bai/common.xml", "bai/security.xml", "bai/application.xml" }) {
			File file = new File(home, name);
			file.getParentFile().mkdirs();
			String text = new String(Files.readAllBytes(new File("example/ifsa_home", name).toPath()), "UTF-8");
			Files.write(file.toPath(), text.replace("<rply_qtype>2<", "<rply_qtype>1<").replace("2024/01/01", "2025/01/01").getBytes("UTF-8"));
		}
		ExampleServer server = new ExampleServer(home.getPath());
		server.load();
		try {
			Connection connection = ConnectionManager.getConnection(server.getApplicationId());
			// With rply_qtype 1, the server connection behind the API connection must reply on a
			// TemporaryQueue.
			assertTrue(ServerConnectionManager.getInstance().getServerConnection(connection.getId()).getReplyQueue() instanceof TemporaryQueue);
			ServiceReply reply = RequestReplyAccessBean.getInstance().sendReceive(connection, ExampleServer.request(ExampleServer.RR_SERVICE, "dynamic"));
			assertEquals("echo: dynamic", reply.getBusinessMessage().getText());
			connection.close();
		} finally {
			// Unloading in finally detaches the MDBs even when an assertion fails; the shared
			// container is left running for the other tests.
			server.unload();
		}
	}
}
