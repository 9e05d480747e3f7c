package com.brarerix.ifsa.reject;

import com.brarerix.ifsa.command.ExecutorFactory;

import javax.jms.Message;

/**
 * Specialization of RejectPIFactory to use a CommandExecutorFactory.<p>
 * 
 * If the reject command does not succeed, the message will be redirected to the DLQ.
 */
public class CommandExecutorRejectPIFactory extends RejectPIFactory
{
    private RejectPI rejectPI;
        
    /**
     * Created on first call and then reused for every later call on this factory instance.
     */
    protected RejectPI getRejectPIInstance()
    {
        if( rejectPI == null )
        {
            rejectPI = new RejectPICommandExecutor();
        }
        return rejectPI;
    }
    
    private class RejectPICommandExecutor implements RejectPI
    {
        public boolean rejectMessage(Message msg, 
                                     String reason,
                                     String comment,
                                     String inputQueue)
        {
            RejectMessageCommand command = new RejectMessageCommand(msg, reason, comment, inputQueue);
            // The reject runs under a required transaction. Only when it reports failure is the
            // message sent to the dead letter queue.
            boolean success = ExecutorFactory.getExecutor().executeTxRequired(command);

            if(!success)
            {
                // Since the command did not succeed, put the message on the DLQ.
                RejectToDLQCommand DLQCommand = new RejectToDLQCommand(msg, reason, comment);
                success = ExecutorFactory.getExecutor().executeTxSupports(DLQCommand);
            }
            
            // After the dead letter fallback its result is returned, so the caller does not put
            // the message back on its queue once it is on the dead letter queue.
            return success;
        }

        public boolean rejectMessage(Message msg, String reason, String comment)
        {
            // Without an input queue, the empty string is passed on.
            return rejectMessage(msg, reason, comment, "");
        }
    }
}
