/*
 * Fallback Executor that ExecutorFactory.getExecutor() hands out when no factory is registered or
 * when the registered factory throws. Each of the six transaction-mode methods only writes the
 * command to the debug log, using its toString(), and returns true. None of them calls
 * command.execute(), so work submitted here never runs even though callers see success.
 */
package com.brarerix.ifsa.command;

import org.apache.log4j.Logger;

class DoNothingExecutor implements Executor {

    /**
     * Logging is at debug level only, so with debug off every call here is silent.
     */
    private static final Logger LOG = Logger.getLogger(DoNothingExecutor.class);
            
    /* (non-Javadoc)
     * @see com.brarerix.ifsa.command.Executor#executeTxNotSupported(com.brarerix.ifsa.command.Command)
     */
    public boolean executeTxNotSupported(Command command) {
         LOG.debug(command);
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.brarerix.ifsa.command.Executor#executeTxNever(com.brarerix.ifsa.command.Command)
     */
    public boolean executeTxNever(Command command) {
         LOG.debug(command);
         return true;
    }

    /* (non-Javadoc)
     * @see com.brarerix.ifsa.command.Executor#executeTxMandatory(com.brarerix.ifsa.command.Command)
     */
    public boolean executeTxMandatory(Command command) {
         LOG.debug(command);
         return true;
    }

    /**
     * @see com.brarerix.ifsa.command.Executor#executeTxRequired(com.brarerix.ifsa.command.Command)
     */
    public boolean executeTxRequired(Command command) {
         LOG.debug(command);
         return true;
    }

    /**
     * @see com.brarerix.ifsa.command.Executor#executeTxRequiresNew(com.brarerix.ifsa.command.Command)
     */
    public boolean executeTxRequiresNew(Command command) {
         LOG.debug(command);
         return true;
    }

    /* (non-Javadoc)
     * @see com.brarerix.ifsa.command.Executor#executeTxSupports(com.brarerix.ifsa.command.Command)
     */
    public boolean executeTxSupports(Command command) {
         LOG.debug(command);
         return true;
    }

}
