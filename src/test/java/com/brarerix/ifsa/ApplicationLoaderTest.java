package com.brarerix.ifsa;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import com.brarerix.ifsa.application.ApplicationLoader;
import com.brarerix.ifsa.example.ExampleServer;
import com.ibm.mq.MQQueueManager;

/**
 * J4 and J5: the server starts and stops the application through the listener and the loader.
 */
public class ApplicationLoaderTest {

	@Test
	public void loadAndUnloadSendTheirEventsAndLogEntries() throws Exception {
		ExampleServer server = new ExampleServer("example/ifsa_home");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			server.load();
			assertTrue(Queues.eventCodes().containsAll(Arrays.asList("1", "700", "701")));
			assertTrue(Queues.logKinds().containsAll(Arrays.asList("SR", "SSA")));
			MQQueueManager.clear(null, Queues.EVENT);
			MQQueueManager.clear(null, Queues.LOG);

			server.unload();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("contextInitialized"));
		assertTrue(printed.toString().contains("contextDestroyed"));
		assertEquals(Arrays.asList("2", "2"), Queues.eventCodes());
		assertTrue(Queues.logKinds().containsAll(Arrays.asList("SU", "SSR")));
	}

	@Test
	public void failedLoadSendsItsCauseAndFailureEvents() throws Exception {
		new ExampleServer("example/ifsa_home");
		MQQueueManager.clear(null, Queues.EVENT);
		new ApplicationLoader().loadRequestor("IFSA://NOSUCHAPP", ExampleServer.API_VERSION);
		assertEquals(Arrays.asList("503", "701"), Queues.eventCodes());
	}
}
