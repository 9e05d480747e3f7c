package com.brarerix.ifsa;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueFactory;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.bai.ServiceUsage;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import org.apache.log4j.Logger;

/**
 * Builds IFSA queue wrappers around WebSphere MQ queues. getObjectInstance itself always returns
 * null; queues come from the package-private methods below, each reading its configuration object
 * from obj and an IFSAContext from ctx.
 */
public class IFSAQueueFactory
	implements ObjectFactory
{

	private static final Logger LOG =
		Logger.getLogger(IFSAQueueFactory.class);

	private MQQueueFactory Sub;

	public Object getObjectInstance(
		Object obj, Name name, Context ctx, Hashtable env)
		throws Exception
	{

		// Always returns null; the queue objects are created by the
		// specific factory methods below.

		return null;

	}

	// ----------------------------------------------------------------------------------
	// Destination factories - to create JMS Queue objects with IFSA specific extras
	// ----------------------------------------------------------------------------------

	Object getRequestQueueObjectInstance(
		Object obj, Name name, Context ctx, Hashtable env)
		throws Exception
	{

		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">> getRequestQueueObjectInstance(): Object ")
					.append(obj)
					.append(" Name ")
					.append(name)
					.append(" Context ")
					.append(ctx)
					.append(" Hashtable ")
					.append(env)
					.toString());
		}

		IFSARequestQueue ifsarq;

		// obj must be a ServiceUsage and ctx an IFSAContext; other types fail with
		// ClassCastException.
		ServiceUsage serviceUsage = (ServiceUsage) obj;

		// The queue to use will be encoded in the address of the IFSA
		// Service Profile (URI: <gateway qm>/<queue>).
		// Analyze this address - resulting into the name of the queue
		// and the name of the queue manager.

		String destinationQueue = serviceUsage.getDestinationQname();
		String destinationQueueManager = serviceUsage.getDestinationQManagerName();

		// With the given queue - create an "internal" JMS queue object.
		MQQueue mqq = new MQQueue(
			(new StringBuffer())
				.append("queue://")
				.append(destinationQueueManager)
				.append("/")
				.append(destinationQueue)
				.toString());

		// Wrap the internal JMS queue (Websphere MQ object) in an IFSA
		// queue object.
		ifsarq = new IFSARequestQueue(mqq);

		// Asssign the service profile object to the IFSA queue object. From now
		// on within the IFSA code we can access the profile settings for this queue.

		ifsarq.setServiceProfile(serviceUsage);

		// Next the id of the owning application is assigned to the Q.

		IFSAContext ifsactx = (IFSAContext)ctx;
		// The owner id comes from the context's application field, while the expiry factor and
		// length limits below come from the application in the BAI configuration.
		ifsarq.setOwner(ifsactx.application.getId());

		// And finally the expiry factor and the maximum message length

		ifsarq.setBaicnfExpiryFactor(((IFSAContext)ctx).getBAIConfiguration().getApplication().getTimeoutToExpiryFactor());

		ifsarq.setBaicnfMaxRRLength(((IFSAContext)ctx).getBAIConfiguration().getApplication().getMaxRRMessageLength());
		ifsarq.setBaicnfMaxFFLength(((IFSAContext)ctx).getBAIConfiguration().getApplication().getMaxFFMessageLength());

		// No other processing is required at this time.

		// Function completed - return the IFSA queue object. From now on
		// this queue object can be handled as any JMS Queue object
		// except that extra IFSA functionality is added

		if (LOG.isInfoEnabled()) {
			LOG.info("<< getRequestQueueObjectInstance");
		}
		return ifsarq;

	}

	Object getReplyQueueObjectInstance(
		Object obj, Name name, Context ctx, Hashtable env)
		throws Exception
	{

		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">> getReplyQueueObjectInstance(): Object ")
					.append(obj)
					.append(" Name ")
					.append(name)
					.append(" Context ")
					.append(ctx)
					.append(" Hashtable ")
					.append(env)
					.toString());
		}

		IFSAStaticReplyQueue replyQueue;

		// obj must be an Application here.
		Application application = (Application) obj;

		// Next an internal Websphere MQ Queue from this is instantiated
		// Note that we don't have a manager - the application must be started
		// on the manager that the queue belongs.
		String replyQ = application.getReplyQname();
		MQQueue mqq = new MQQueue(
			(new StringBuffer())
			.append("queue:///")
			.append(replyQ)
			.toString());

		// Make an IFSAQueue out of the standard MQ queue. This IFSA queue will
		// be on the client side. It will be used as containing all attributes
		// which are typical for a IFSA reply queue

		replyQueue = new IFSAStaticReplyQueue(mqq);

		// Assign the ApplicationID of the owning application.

		replyQueue.setOwner(((IFSAContext)ctx).application.getId());

		// No other processing is required at this time for static reply queue

		if (LOG.isInfoEnabled()) {
			LOG.info("<< getReplyQueueObjectInstance");
		}
		return replyQueue;

	}

	Object getProviderQueueObjectInstance(
		Object obj, Name name, Context ctx, Hashtable env)
		throws Exception
	{

		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">> getProviderQueueObjectInstance(): Object ")
					.append(obj)
					.append(" Name ")
					.append(name)
					.append(" Context ")
					.append(ctx)
					.append(" Hashtable ")
					.append(env)
					.toString());
		}

		IFSAProviderQueue providerQueue;

		Application application = (Application) obj;

		// Next an internal Websphere MQ Queue from this is instantiated
		// Note that we don't have a manager - the application must be started
		// on the manager that the queue belongs.
		String inputQ = application.getInputQname();
		MQQueue mqq = new MQQueue(
			(new StringBuffer())
			.append("queue:///")
			.append(inputQ)
			.toString());

		// Make an IFSA subclass of the queue from a JMS queue

		providerQueue = new IFSAProviderQueue(mqq);

		// Assign the ApplicationID of the owning application.

		providerQueue.setOwner(((IFSAContext)ctx).application.getId());

		// Set the ApplicationProfile and the listener timeout
		providerQueue.setApplicationProfile(application);
		providerQueue.setExpiry(application.getListenerTimeout());

		// Each provided service goes into the map under its configured name. It also goes into the
		// services string in its v2.1 URI form, prefixed by "#" and tagged "(RR)" for type 1 or
		// "(FF)" for any other type. For example, A of type 1 and B of type 2 give
		// "#A'(RR)#B'(FF)", where A' and B' are the converted names. An empty list gives "" and
		// leaves the FF flag true.
		Set providedServicesList = application.getProvidedServicesList();
		String allServices = "";
		HashMap providedServicesMap = new HashMap();
		String serviceName;
		boolean allServicesFF = true;
		ServiceImplementation serviceImplementation;
		Iterator e = providedServicesList.iterator();
		while (e.hasNext()) {
			serviceName = (String) e.next();
			serviceImplementation = ((IFSAContext)ctx).getBAIConfiguration().getServiceImplementation(serviceName);
			providedServicesMap.put(serviceName, serviceImplementation);
			// The map entry is stored before this conversion, so map keys keep the configured form
			// and only the string uses the converted URI.
			serviceName = IFSAServiceName.changeURI(serviceName, IFSAConstants.URIVersions.URI_V21);
			if (serviceImplementation.getType() == BAIConstants.REQUEST_REPLY_SERVICE) {
				allServicesFF = false;
				serviceName = serviceName + "(RR)";
			}
			else
				serviceName = serviceName + "(FF)";
			allServices = allServices + "#" + serviceName;
		}
		providerQueue.setIfsaServicesProvided(providedServicesList);
		providerQueue.setAllServices(allServices);
		providerQueue.setServicesProvided(providedServicesMap);
		// True only when no provided service has type 1, which includes an empty service list.
		providerQueue.setFForRRQueue(allServicesFF);

		// No other processing for now.

		if (LOG.isInfoEnabled()) {
			LOG.info("<< getProviderQueueObjectInstance");
		}
		return providerQueue;

	}

}
