/*
 * Accepts a Command through one of six methods, one per transaction mode name, each returning a
 * boolean. DoNothingExecutor implements all six by logging only.
 */
package com.brarerix.ifsa.command;

public interface Executor  {

    public abstract boolean executeTxNotSupported(Command command);

    public abstract boolean executeTxNever(Command command);
    public abstract boolean executeTxMandatory(Command command);
    public abstract boolean executeTxRequired(Command command);
    public abstract boolean executeTxRequiresNew(Command command);
    public abstract boolean executeTxSupports(Command command);

}
