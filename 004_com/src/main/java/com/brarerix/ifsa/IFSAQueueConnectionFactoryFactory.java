/*
 * Acts as a JNDI object factory that returns an IFSAQueueConnectionFactory wrapping the queue
 * connection factory held by the IFSAGate singleton. The naming context passed in must be an
 * IFSAContext, whose BAI configuration supplies the application settings. For dynamic reply
 * queues, the reply model queue is registered with the gate before the factory is built. For
 * applications that provide services, the factory is made transacted if any provided service is
 * fire-and-forget.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConfiguration;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceImplementation;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import org.apache.log4j.Logger;

public class IFSAQueueConnectionFactoryFactory
	implements ObjectFactory {

	private static final Logger LOG =
		Logger.getLogger(IFSAQueueConnectionFactoryFactory.class);

	private boolean transactionMandatory = false;

	// constructor

	IFSAQueueConnectionFactoryFactory() {
	}

	// other methods

	public Object getObjectInstance(
		Object obj, Name name, Context ctx, Hashtable env)
		throws Exception {


		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">> getObjectInstance; Object ")
					.append(obj)
					.append(" Name ")
					.append(name)
					.append(" Context ")
					.append(ctx)
					.toString());
		}

		// The JMS factories must be mq based,
		// but first this object associates a temp queue if required
		IFSAContext ifsactx = (IFSAContext)ctx;
		// The cast just above throws ClassCastException if the lookup comes through any other
		// Context type.
		BAIConfiguration cnf = ifsactx.getBAIConfiguration();
		if (cnf.getApplication().getReplyQtype() == Application.ReplyType.REPLY_TYPE_DYNAMIC) {
			IFSAGate.getInstance().setTemporaryQueue(cnf.getApplication().getReplyModelQ());
		}

		IFSAQueueConnectionFactory qcf =
						new IFSAQueueConnectionFactory(
							IFSAGate.getInstance().getQcf());

		// add the required info on the application to the factory

		Application application = cnf.getApplication();
		qcf.setApplication(application);

		// set the transaction parameters if the factory is for providers

		if (application.getFunctionality() == Application.FUNCTIONALITY_PROVIDER
			|| application.getFunctionality() == Application.FUNCTIONALITY_BOTH) {

			// The cast requires the configuration to return a HashSet; any other Set
			// implementation fails here with ClassCastException.
			HashSet ProvidedServicesSet = (HashSet) application.getProvidedServicesList();
			Iterator e = ProvidedServicesSet.iterator();
			ServiceImplementation serviceImplementation;
			while (e.hasNext()) {
				String serviceName = (String) e.next();
				serviceImplementation = ((IFSAContext)ctx).getBAIConfiguration().getServiceImplementation(serviceName);
				if (serviceImplementation.getType() == BAIConstants.FIRE_FORGET_SERVICE) {
					// One fire-and-forget service is enough to make the whole factory transacted,
					// so the loop stops at the first one found; nothing here ever sets the mode
					// back to false.
					qcf.MustBeTransactedMode(true);
					break;
				}
			}
		}

		// return the created object

		if (LOG.isInfoEnabled()) {
			LOG.info("<< getObjectInstance");
		}
		return qcf;
	}
}
