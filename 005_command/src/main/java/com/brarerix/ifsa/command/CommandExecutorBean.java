/*
 * Runs a Command and returns its boolean result. The six executeTx entry points differ only in the
 * log line they write, and each delegates to the private execute method, which calls
 * command.execute(). The container passes in a SessionContext through setSessionContext, which
 * stores it and returns it from getSessionContext. The lifecycle callbacks only log at info level
 * or do nothing.
 */
package com.brarerix.ifsa.command;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class CommandExecutorBean implements SessionBean, Executor
{
   /** holds a reference to the <code>Logger</code> */
   private final static Logger LOG = Logger.getLogger(CommandExecutorBean.class);

   /** holds a reference to the <code>SessionContext</code> */
   private SessionContext mySessionCtx;

   public CommandExecutorBean()
   {
      super();
   }

   /**
    * Returns the <code>SessionContext</code> associated with this instance.
    *
    * @return the <code>SessionContext</code> of this bean
    */
   public javax.ejb.SessionContext getSessionContext() { return mySessionCtx; }
   public void setSessionContext(SessionContext sc) { this.mySessionCtx = sc; }
   public void ejbCreate() throws CreateException
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> ejbCreate()"); }
   }
   public void ejbActivate() { }
   public void ejbPassivate() { }
   public void ejbRemove() 
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> ejbRemove()"); }
   }

   /**
    * The six executeTx methods have identical bodies apart from the log text, so nothing in this
    * class depends on which one the caller picks.
    */
   public boolean executeTxNotSupported(Command command)
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> executeTxNotSupported()"); }
      return execute( command);
   }
   public boolean executeTxNever(Command command)
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> executeTxNever()"); }
      return execute( command);
   }
   public boolean executeTxMandatory(Command command)
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> executeTxMandatory()"); }
      return execute( command);
   }
   public boolean executeTxRequired(Command command)
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> executeTxRequired()"); }
      return execute( command);
   }
   public boolean executeTxRequiresNew(Command command)
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> executeTxRequiresNew()"); }
      return execute( command);
   }
   public boolean executeTxSupports(Command command)
   {
      if (LOG.isInfoEnabled()) { LOG.info(">>> executeTxSupports()"); }
      return execute( command);
   }
   /**
    * Returns command.execute() unchanged, and any exception it throws goes straight to the caller.
    * A null command fails with NullPointerException at the execute call; the log line alone would
    * print "null".
    */
   private boolean execute(Command command)
   {
      // The guard avoids building the StringBuffer and logging the bean instance when info logging
      // is off.
      if (LOG.isInfoEnabled())
      {
         LOG.info(new StringBuffer( ">>> execute(").append( command).append( ")").toString());
         LOG.info( this);
      }
      return command.execute();
   }
}
