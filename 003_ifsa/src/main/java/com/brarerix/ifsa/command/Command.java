/*
 * Single-method unit of work that executors receive; execute() returns a boolean.
 */
package com.brarerix.ifsa.command;

public interface Command {

    public abstract boolean execute();

}
