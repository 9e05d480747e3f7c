package com.brarerix.ifsa.utils.compression;

/**
 * Raised when data cannot be compressed or decompressed.
 */
public class CompressionException extends Exception {

	public CompressionException(final String msg) {
		super(msg);
	}

	public CompressionException(final Throwable e) {
		super(e);
	}
}
