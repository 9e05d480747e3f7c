/*
 * Checks that the core's classes read an application's configuration back from the BAI queues.
 * Each test first puts messages with ExampleServer.put and then reads them through AppCfg.init.
 * setUp builds one ExampleServer, which prepares the queue manager and the example configuration,
 * and then initialises Node from the same home. The tests cover which of several activations is
 * chosen, how reordered elements are read, the cause carried by a missing or malformed
 * configuration, and the trimming of node values.
 */
package com.brarerix.ifsa;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.bai.BAIDataFormatException;
import com.brarerix.ifsa.bai.BAIMissingDataException;
import com.brarerix.ifsa.example.ExampleServer;
import com.brarerix.ifsa.internal.exceptions.ConfigurationException;
import com.brarerix.ifsa.node.Node;
import com.brarerix.ifsa.node.NodeCfgXmlFile;
import com.brarerix.ifsa.node.NodeConnectionMQ;
import com.brarerix.ifsa.version.Version;

/**
 * Reading an application's BAI configuration from the BAI queues through the core's own classes,
 * joined as ApplicationLoader joins them.
 */
public class BAIConfigurationTest {
	private static final String HOME = "example/ifsa_home";
	private static ExampleServer server;

	@BeforeClass
	public static void setUp() throws Exception {
		server = new ExampleServer(HOME);
		// Node.init must run before any test, because init reads the connection from
		// Node.getInstance().
		Node.init(new NodeConnectionMQ(new NodeCfgXmlFile(new File(HOME).getAbsolutePath())));
	}

	private static AppCfg init(String appId) throws ConfigurationException {
		return AppCfg.init(appId, Node.getInstance().getConnection(), "instance", new Version(ExampleServer.API_VERSION));
	}

	@Test
	public void latestActiveConfigurationWins() throws Exception {
		String app = server.read("bai/application.xml");
		String appId = server.getApplicationId();
		// Three profiles for the same application, differing only in backout_threshold and
		// activation; the third activation lies in the future.
		ExampleServer.put("queue.profile", app.replace("<backout_threshold>3<", "<backout_threshold>5<"), "application", appId, "2025/06/01 00:30:00");
		ExampleServer.put("queue.profile", app.replace("<backout_threshold>3<", "<backout_threshold>7<"), "application", appId, "2025/06/01 12:30:00");
		ExampleServer.put("queue.profile", app.replace("<backout_threshold>3<", "<backout_threshold>9<"), "application", appId, "2999/01/01 00:00:00");

		AppCfg cfg = init(appId);
		assertEquals(appId, cfg.getApplicationProfile().getId());
		// The result is 7, from the second put: the latest activation already reached wins. The 9
		// is not active yet, and the 5 is superseded.
		assertEquals(7, cfg.getApplicationProfile().getBackoutThreshold());
		assertNotNull(cfg.getServiceUsage(ExampleServer.RR_SERVICE));
		assertNotNull(cfg.getServiceImplementation(ExampleServer.FF_SERVICE));
	}

	@Test
	public void applicationValuesAfterTheBlocksStayWithTheApplication() throws Exception {
		String appId = "IFSA://REORDERED";
		// The default_values block is moved before backout_threshold, so the application's
		// threshold now follows a block and must still be read as the application's value, 4.
		String app = server.read("bai/application.xml").replace(server.getApplicationId(), appId)
				.replace("<default_values/>", "")
				.replace("<backout_threshold>3<", "<default_values><default_value><group>EXAMPLE</group></default_value></default_values><backout_threshold>4<");
		// The security element is moved to the end of security_data, behind the block data, in the
		// same way.
		String security = server.read("bai/security.xml").replace(server.getApplicationId(), appId)
				.replace("<security>1</security>", "").replace("</security_data>", "<security>1</security></security_data>");
		ExampleServer.put("queue.profile", app, "application", appId, "2024/01/01 00:00:00");
		ExampleServer.put("queue.security", security, "application", appId, "2024/01/01 00:00:00");

		assertEquals(4, init(appId).getApplicationProfile().getBackoutThreshold());
	}

	@Test
	public void missingOrWrongConfigurationNamesItsCause() throws Exception {
		try {
			// Nothing was put for this id, so the ConfigurationException must carry a
			// BAIMissingDataException as its cause.
			init("IFSA://NOSUCHAPP");
			fail("no configuration for IFSA://NOSUCHAPP");
		} catch (ConfigurationException e) {
			assertTrue(e.getCause() instanceof BAIMissingDataException);
		}

		String broken = "IFSA://BROKEN";
		// The profile text breaks off inside an element, while the security data is complete, so
		// the failure can only come from parsing the profile.
		ExampleServer.put("queue.profile", "<application_data><application>", "application", broken, "2024/01/01 00:00:00");
		ExampleServer.put("queue.security", server.read("bai/security.xml").replace(server.getApplicationId(), broken), "application", broken, "2024/01/01 00:00:00");
		try {
			init(broken);
			fail("the configuration of " + broken + " is not well-formed");
		} catch (ConfigurationException e) {
			assertTrue(e.getCause() instanceof BAIDataFormatException);
		}
	}

	@Test
	public void nodeConfigurationValuesAreTrimmed() throws Exception {
		File home = Files.createTempDirectory("ifsahome").toFile();
		new File(home, "cfg").mkdir();
		// The node id is wrapped in newlines and the queue manager name in spaces; both must come
		// back without them.
		Files.write(new File(home, "cfg/ifsanode.cfg").toPath(),
				"<ifsanode>\n  <node_id>\n    N2\n  </node_id>\n  <node_qmgr> QM2 </node_qmgr>\n</ifsanode>\n".getBytes());
		NodeCfgXmlFile cfg = new NodeCfgXmlFile(home.getPath());
		assertEquals("N2", cfg.getNodeName());
		assertEquals("QM2", cfg.getQueueManagerName());
	}
}
