package com.brarerix.ifsa.logpi;

/**
 * save returns whether the data was stored. Implementations may report a failed open through
 * isOpen instead of throwing.
 */
public interface LogStore {

	/* saves log data to the LogStore */
	boolean save (String data) throws LogPIException;
	
	void open() throws LogPIException;
	void close() throws LogPIException;
	
	boolean isOpen();
}
