package com.brarerix.ifsa;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What the commands and the listener print, as a user reads it on the console.
 */
public class Console {
	public interface Code {
		void run() throws Exception;
	}

	/** Runs code and gives what it printed on System.out. */
	public static String printed(Code code) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			code.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
