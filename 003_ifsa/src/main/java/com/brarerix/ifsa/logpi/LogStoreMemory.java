/*
 * Keeps every saved string in an in-memory list and echoes each call to standard output, printing
 * the whole list when closed.
 */
package com.brarerix.ifsa.logpi;

import java.util.ArrayList;
import java.util.List;

public class LogStoreMemory implements LogStore {

	private boolean open = false;
	private List logs = new ArrayList();

	public LogStoreMemory() {
	}

	/**
	 * Always succeeds, even before open() or after close().
	 */
	public boolean save (String data) {
		logs.add(data);
		System.out.println("LogStore.save("+data+")");
		return true;
	}
	
	public void open() {
		open = true;
		System.out.println("LogStore.open()");
	}
	
	/**
	 * The list is not cleared, so a reopened store keeps earlier entries.
	 */
	public void close() {
		open = false;
		System.out.println("LogStore.close()");
		
		// dump logstore data.
		System.out.println("saved data: ");
		for (int i=0; i<logs.size(); i++) {
			System.out.println(logs.get(i));
		}
	}
	
	public boolean isOpen() {
		return open;
	}
}
