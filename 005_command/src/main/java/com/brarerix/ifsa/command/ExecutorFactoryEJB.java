package com.brarerix.ifsa.command;

import com.brarerix.ifsa.utils.NamingHelper;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Factory which returns an Executor by creating a local 
 * SessionBean.
**/
public class ExecutorFactoryEJB extends ExecutorFactory
{
   /** holds a reference to the <code>Logger</code> */
   private final static Logger LOG = Logger.getLogger(ExecutorFactoryEJB.class);

   /** holds the name of the Executor SessionBean */
   private static String EXECUTOR_NAME = "java:comp/env/ejb/Executor";

   /**
    * Default constructor.
   **/
   public ExecutorFactoryEJB() 
   {
      super();
      if (LOG.isInfoEnabled()) { LOG.info(">>> ExecutorFactoryEJB()");}
   }

   /**
    * Looks up the local home of the Executor SessionBean and
    * creates a new instance from it.
    * @return Executor
    */
   protected Executor getExecutorInstance() 
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> getExecutorInstance()");}

      Executor executor = null;

      // Get a local home via a lookup on the configured bean name
      Object found = null;
      try
      {
         // The name resolves in the calling component's java:comp/env, so that component must
         // declare an ejb/Executor reference.
         found = NamingHelper.getInstance().lookup(EXECUTOR_NAME);
      }
      catch (NamingException ex)
      {
         String errorMsg = new StringBuffer( "Lookup of ").append( EXECUTOR_NAME).
                           append( " failed").toString();
         LOG.fatal( errorMsg, ex);
         // Only the message is passed on; the NamingException is logged at fatal level but not
         // chained as the cause.
         throw new RuntimeException( errorMsg);
      }        
       
      // A plain cast is enough for a local home. Any other object bound under this name throws
      // ClassCastException.
      CommandExecutorLocalHome home = (CommandExecutorLocalHome)found;
      
      // Use the home to create the local reference
      try {
         // A new local reference is created on every call, and nothing is cached here.
         executor = home.create();
      }
      catch (CreateException ex) {
         String errorMsg = new StringBuffer( "Creating CommandExecutorBean instance from + ").
                           append( home). append( " failed").toString();
         LOG.fatal( errorMsg, ex);
         throw new RuntimeException( errorMsg);
      }

      if (LOG.isInfoEnabled()) { LOG.info( "<<< getExecutorInstance"); }

      return executor;
   }
}
