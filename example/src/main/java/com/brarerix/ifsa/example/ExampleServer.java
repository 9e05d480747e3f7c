package com.brarerix.ifsa.example;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import com.brarerix.ifsa.IFSAContext;
import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.api.Connection;
import com.brarerix.ifsa.api.ConnectionManager;
import com.brarerix.ifsa.api.FireForgetAccessBean;
import com.brarerix.ifsa.api.FireForgetService;
import com.brarerix.ifsa.api.RejectFireForgetService;
import com.brarerix.ifsa.api.RejectedServiceRequest;
import com.brarerix.ifsa.api.RequestReplyAccessBean;
import com.brarerix.ifsa.api.RequestReplyService;
import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.application.ApplicationListener;
import com.brarerix.ifsa.application.ApplicationLoader;
import com.brarerix.ifsa.command.CommandExecutorBean;
import com.brarerix.ifsa.exceptions.ServiceException;
import com.brarerix.ifsa.command.EJSLocalStatelessCommandExecutorHome_5c249b96;
import com.brarerix.ifsa.command.EJSLocalStatelessCommandExecutor_5c249b96;
import com.brarerix.ifsa.command.EJSStatelessCommandExecutorHomeBean_5c249b96;
import com.brarerix.ifsa.node.NodeCfgXmlFile;
import com.brarerix.ifsa.provider.FFReceiverMDB;
import com.brarerix.ifsa.provider.RRReceiverMDB;
import com.brarerix.ifsa.requestor.EJSRemoteStatelessFireForgetHome_365ad663;
import com.brarerix.ifsa.requestor.EJSRemoteStatelessFireForget_365ad663;
import com.brarerix.ifsa.requestor.EJSRemoteStatelessRequestReplyHome_54a1f2e4;
import com.brarerix.ifsa.requestor.EJSRemoteStatelessRequestReply_54a1f2e4;
import com.brarerix.ifsa.requestor.EJSStatelessFireForgetHomeBean_365ad663;
import com.brarerix.ifsa.requestor.EJSStatelessRequestReplyHomeBean_54a1f2e4;
import com.brarerix.ifsa.requestor.FireForgetBean;
import com.brarerix.ifsa.requestor.RequestReplyBean;
import com.brarerix.ifsa.trace.Log4JConfigurator;
import com.brarerix.ifsa.util.IfsaContextHelper;
import com.ibm.ejs.container.EJSContainer;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQQueueConnectionFactory;

/**
 * The example start: does the application server's part with the stand-ins (IBM MQ queue manager,
 * JNDI, EJB container), loads the example application from an IFSA_HOME folder
 * (cfg/ifsanode.cfg and bai/application.xml, common.xml, security.xml), and then, as the
 * application, sends one fire-and-forget and one request-reply request to its own services.
 *
 * Usage: ExampleServer [IFSA_HOME], default example/ifsa_home.
 */
public class ExampleServer {
	public static final String API_VERSION = "22.00.001";
	public static final String FF_SERVICE = "IFSA://SERVICE/EXAMPLE/DEFAULT/ECHOFF/01";
	public static final String RR_SERVICE = "IFSA://SERVICE/EXAMPLE/DEFAULT/ECHORR/01";

	/** The requests that reached the example FF service, and the rejected ones handed to it. */
	public static final List<String> FF_RECEIVED = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> FF_REJECTED = Collections.synchronizedList(new ArrayList<String>());

	private static EJSContainer container;
	private static QueueConnectionFactory qcf;

	private final String ifsaHome;
	private final String appId;
	private final ApplicationLoader loader = new ApplicationLoader();
	private final ApplicationListener listener = new ApplicationListener();
	private final ServletContextEvent contextEvent;
	private final List<EJSContainer.MDBEndpoint> endpoints = new ArrayList<>();

	/**
	 * Sets up the server for an IFSA_HOME: the queue manager of its node, the BAI configuration
	 * on the BAI queues (as the configuration tool would), JNDI and the deployed beans.
	 */
	public ExampleServer(String ifsaHome) throws Exception {
		Log4JConfigurator.configure();
		this.ifsaHome = new File(ifsaHome).getAbsolutePath();
		System.setProperty("IFSA_HOME", this.ifsaHome);
		String application = read("bai/application.xml");
		appId = element(application, "application");

		NodeCfgXmlFile node = new NodeCfgXmlFile(this.ifsaHome);
		String qmgr = node.getQueueManagerName();
		MQQueueManager.setDefaultQueueManagerName(qmgr);
		// Replies are addressed to the node's queue manager under the IFSA suffix.
		MQQueueManager.defineAlias(qmgr + ".IFSA", qmgr);

		if (container == null) {
			// One container a JVM: the applications cache the EJB homes they look up.
			container = new EJSContainer();
			MQQueueConnectionFactory mqcf = new MQQueueConnectionFactory();
			mqcf.setQueueManager(qmgr);
			qcf = container.managedQueueConnectionFactory(mqcf);
			container.bind("jms/IFSA_" + node.getNodeName() + "_QCF", qcf);
			container.bind("java:comp/env/ejb/IFSAFireForget", container.deployStateless(FireForgetBean.class,
					EJSRemoteStatelessFireForgetHome_365ad663.class, EJSStatelessFireForgetHomeBean_365ad663.class,
					EJSRemoteStatelessFireForget_365ad663.class));
			container.bind("java:comp/env/ejb/IFSARequestReply", container.deployStateless(RequestReplyBean.class,
					EJSRemoteStatelessRequestReplyHome_54a1f2e4.class, EJSStatelessRequestReplyHomeBean_54a1f2e4.class,
					EJSRemoteStatelessRequestReply_54a1f2e4.class));
			container.bind("java:comp/env/ejb/Executor", container.deployStateless(CommandExecutorBean.class,
					EJSLocalStatelessCommandExecutorHome_5c249b96.class, EJSStatelessCommandExecutorHomeBean_5c249b96.class,
					EJSLocalStatelessCommandExecutor_5c249b96.class));
			container.bind("ejb/ExampleFFService", container.deployPlainStateless(FFServiceHome.class, FFServiceBean.class));
			container.bind("ejb/ExampleRRService", container.deployPlainStateless(RRServiceHome.class, RRServiceBean.class));
		}

		String activation = element(application, "activation");
		put("queue.profile", read("bai/application.xml"), "application", appId, activation);
		put("queue.profile", read("bai/common.xml"), "common", "PARAM", null);
		put("queue.security", read("bai/security.xml"), "application", appId, activation);

		ServletContext servletContext = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> null);
		contextEvent = new ServletContextEvent(servletContext);
	}

	public String getApplicationId() {
		return appId;
	}

	/** Starts the application as the server does: the listener, the loader, then the MDBs on its input queues. */
	public void load() throws Exception {
		listener.contextInitialized(contextEvent);
		loader.loadBoth(appId, API_VERSION);
		attachProviders();
	}

	/** Attaches the provider MDBs to the application's FF and RR input queues. */
	public void attachProviders() throws Exception {
		String application = read("bai/application.xml");
		endpoints.add(container.attachMDB(qcf, element(application, "input_qffname"), new FFReceiverMDB()));
		endpoints.add(container.attachMDB(qcf, element(application, "input_qrrname"), new RRReceiverMDB()));
	}

	/** Detaches the provider MDBs: requests then stay on the input queues. */
	public void detachProviders() {
		for (EJSContainer.MDBEndpoint endpoint : endpoints) {
			endpoint.stop();
		}
		endpoints.clear();
	}

	/** Stops the application: the MDBs, the loader, then the listener. */
	public void unload() {
		detachProviders();
		loader.unLoad();
		listener.contextDestroyed(contextEvent);
	}

	public static void main(String[] args) throws Exception {
		ExampleServer server = new ExampleServer(args.length > 0 ? args[0] : "example/ifsa_home");
		server.load();
		try {
			Connection connection = ConnectionManager.getConnection(server.getApplicationId());

			FireForgetAccessBean.getInstance().send(connection, request(FF_SERVICE, "hello fire-and-forget"));
			for (int i = 0; i < 50 && FF_RECEIVED.isEmpty(); i++) {
				Thread.sleep(100);
			}
			System.out.println("FF service received: " + FF_RECEIVED);

			ServiceReply reply = RequestReplyAccessBean.getInstance().sendReceive(connection, request(RR_SERVICE, "hello request-reply"));
			System.out.println("RR reply: " + reply.getBusinessMessage().getText());
			connection.close();

			// The same RR service, called by a stand-alone application through the IFSA JMS API (004).
			IFSAContext ifsa = IfsaContextHelper.getIfsaContext();
			QueueConnection jms = ((QueueConnectionFactory) ifsa.lookupBusConnection(server.getApplicationId())).createQueueConnection();
			jms.start();
			QueueSession session = jms.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage jmsRequest = session.createTextMessage("hello IFSA JMS API");
			jmsRequest.setJMSReplyTo(session.createTemporaryQueue());
			session.createSender((Queue) ifsa.lookupService(RR_SERVICE)).send(jmsRequest);
			TextMessage jmsReply = (TextMessage) session.createReceiver((Queue) jmsRequest.getJMSReplyTo()).receive(5000);
			System.out.println("IFSA JMS API reply: " + (jmsReply == null ? "none within 5 seconds (timeout)" : jmsReply.getText()));
			jms.close();
		} finally {
			server.unload();
			container.stop();
		}
	}

	/** A request with a text payload for a service. */
	public static ServiceRequest request(String service, String text) {
		ServiceRequest request = new ServiceRequest(new BusinessMessage(text));
		request.setServiceURI(new ServiceURI(service));
		return request;
	}

	public String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(ifsaHome, name).toPath()), StandardCharsets.UTF_8);
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">\\s*(.*?)\\s*</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** Puts a BAI configuration message on the queue that jcil.properties names for key. */
	public static void put(String key, String text, String selectorProperty, String value, String activation) throws Exception {
		QueueConnection connection = qcf.createQueueConnection();
		try {
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = session.createQueue(com.brarerix.ifsa.utils.ConfigurationProperties.getInstance().getProperty(key));
			TextMessage message = session.createTextMessage(text);
			message.setStringProperty(selectorProperty, value);
			if (activation != null) {
				message.setStringProperty("activation", activation);
			}
			session.createSender(queue).send(message);
		} finally {
			connection.close();
		}
	}

	/** The remote view of the example fire-and-forget service, which also takes the rejected requests. */
	public interface FFService extends EJBObject, FireForgetService, RejectFireForgetService {
	}

	public interface FFServiceHome extends EJBHome {
		FFService create() throws CreateException, RemoteException;
	}

	/** The example fire-and-forget service: it refuses a request whose text starts with FAIL. */
	public static class FFServiceBean extends ServiceBean {
		public void onServiceRequest(ServiceRequest request) throws ServiceException {
			System.out.println("Example FF service: " + request.getBusinessMessage().getText());
			if (request.getBusinessMessage().getText().startsWith("FAIL")) {
				throw new ServiceException("refused: " + request.getBusinessMessage().getText());
			}
			FF_RECEIVED.add(request.getBusinessMessage().getText());
		}

		public void onRejectedServiceRequest(RejectedServiceRequest request) {
			FF_REJECTED.add(String.valueOf(request));
		}
	}

	/** The example request-reply service: replies with the request's text. */
	public interface RRService extends EJBObject, RequestReplyService {
	}

	public interface RRServiceHome extends EJBHome {
		RRService create() throws CreateException, RemoteException;
	}

	public static class RRServiceBean extends ServiceBean {
		public ServiceReply onServiceRequest(ServiceRequest request) {
			return new ServiceReply(request, new BusinessMessage("echo: " + request.getBusinessMessage().getText()));
		}
	}

	/** The session bean life cycle the container calls. */
	public abstract static class ServiceBean implements SessionBean {
		public void ejbCreate() {
		}

		public void setSessionContext(SessionContext context) {
		}

		public void ejbActivate() {
		}

		public void ejbPassivate() {
		}

		public void ejbRemove() {
		}
	}
}
