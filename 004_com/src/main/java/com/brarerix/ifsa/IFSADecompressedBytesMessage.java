/*
 * Wraps a compressed JMS BytesMessage and exposes its inflated contents through the standard typed
 * read methods. The constructor hands the message to the superclass and then runs decompressData.
 * That method fetches compressor "001" from the registry, pulls the whole binary payload of
 * super.msg, inflates it, and records the ratio, time and inflated size in inherited fields. Every
 * read method then consumes from one shared DataInputStream over the inflated bytes, so reads
 * advance a single cursor in call order. reset rewinds both this stream and the underlying
 * message.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.utils.BytesMessageHelper;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

public class IFSADecompressedBytesMessage extends IFSABytesMessage {
	private static final Logger LOG = Logger.getLogger(IFSADecompressedBytesMessage.class);
	/**
	 * The single sequential cursor over the inflated bytes that every read method shares; it is
	 * set only by decompressData.
	 */
	private DataInputStream decompressedData;

	private BytesMessage originalMessage;

	/**
	 * decompressData reads the payload through super.msg, so it must run after the superclass
	 * constructor has completed.
	 */
	IFSADecompressedBytesMessage(BytesMessage bytesMessage) throws JMSException {
		super(bytesMessage);
		originalMessage = bytesMessage;

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> IFSADecompressedBytesMessage()" + Formatter.render(bytesMessage));
		}
		
		decompressData();
		
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< IFSADecompressedBytesMessage");
		}
	}

	/**
	 * Failures from either the registry lookup or the inflation step are wrapped in a JMSException
	 * with the CompressionException linked, logged as fatal and rethrown, so construction fails
	 * and no stream is created.
	 */
	void decompressData() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> decompressData()");
		}

		Compressor compressor = null;

		try {
			compressor =
				CompressionRegistry.getInstance().getCompressor("001");
		} catch (CompressionException cmpE) {
			JMSException jmsE = new JMSException("Error when calling compressor instance");
			jmsE.setLinkedException(cmpE);
			LOG.fatal(">>><<< decompressData() Exception", jmsE);

			throw jmsE;
		}

		byte[] originalData = BytesMessageHelper.getBinaryPayload(super.msg);

		CompressorOutput deCompressedData = null;

		// An empty payload is never passed to the compressor. deCompressedData stays null,
		// finalData stays empty, payloadSize becomes 0, and the first typed read hits end of
		// stream.
		if (originalData.length > 0) {
			try {
				deCompressedData = compressor.deCompress(originalData);
				compressionRatio = deCompressedData.getRatio();
				compressionTime = deCompressedData.getTime();
			} catch (CompressionException cmpE) {
				JMSException jmsE = new JMSException("Error when decompressing bytes message data");
				jmsE.setLinkedException(cmpE);
				LOG.fatal(">>><<< decompressData() Exception", jmsE);

				throw jmsE;
			}
		}

		ByteArrayInputStream inputByteStream = null;
		byte[] finalData = new byte[] {};

		if (deCompressedData != null) {
			finalData = deCompressedData.getData();
		}

		// payloadSize is the inflated length. For example, 300 compressed bytes that inflate to
		// 1024 are logged as "inflated to 1024 from 300".
		payloadSize = finalData.length;
		inputByteStream = new ByteArrayInputStream(finalData);
		decompressedData = new DataInputStream(inputByteStream);

		if (LOG.isInfoEnabled()) {
			LOG.info(
				new StringBuffer("<< decompressData() inflated to ").append(payloadSize).append(
					" from ").append(
					originalData.length).toString());
			LOG.info("<<< decompressData");
		}
	}

	/**
	 * Like every typed read below, this takes its bytes in DataInputStream big-endian order.
	 * Reading past the end raises EOFException, which is turned into a plain JMSException carrying
	 * the exception text.
	 */
	public int readUnsignedShort() throws JMSException {

		try {
			return decompressedData.readUnsignedShort();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}
	}
	public long readLong() throws JMSException {

		try {
			return decompressedData.readLong();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}
	}
	public short readShort() throws JMSException {

		try {
			return decompressedData.readShort();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}
	}
	/**
	 * Expects a two-byte length followed by modified UTF-8 bytes, the layout that
	 * DataOutputStream.writeUTF writes.
	 */
	public String readUTF() throws JMSException {

		try {
			return decompressedData.readUTF();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public char readChar() throws JMSException {

		try {
			return decompressedData.readChar();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public boolean readBoolean() throws JMSException {

		try {
			return decompressedData.readBoolean();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public int readInt() throws JMSException {

		try {
			return decompressedData.readInt();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public int readUnsignedByte() throws JMSException {

		try {
			return decompressedData.readUnsignedByte();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	/**
	 * Returns the number of bytes copied, which can be fewer than value.length, or -1 once the
	 * stream is exhausted.
	 */
	public int readBytes(byte[] value) throws JMSException {

		try {
			if (LOG.isInfoEnabled()) {
				LOG.info(
					new StringBuffer(">> readBytes Buffer Size is ").append(value.length).toString());
			}

			return decompressedData.read(value, 0, value.length);
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public byte readByte() throws JMSException {

		try {
			return decompressedData.readByte();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	/**
	 * length must not be greater than value.length; otherwise read throws
	 * IndexOutOfBoundsException, which this catch does not wrap.
	 */
	public int readBytes(byte[] value, int length) throws JMSException {

		try {
			return decompressedData.read(value, 0, length);
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public float readFloat() throws JMSException {

		try {
			return decompressedData.readFloat();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	public double readDouble() throws JMSException {

		try {
			return decompressedData.readDouble();
		} catch (IOException textE) {
			throw new JMSException(
				new StringBuffer("Internal IFSA exception. Error reading decompressed data. ").append(
					textE).toString());
		}

	}
	/**
	 * The underlying message is reset first. The inflated stream then returns to its start,
	 * because a ByteArrayInputStream that was never marked resets to position 0.
	 */
	public void reset() throws JMSException {
		super.msg.reset();

		if (decompressedData != null) {
			try {
				decompressedData.reset();
			} catch (Exception e) {
				throw new JMSException(
					new StringBuffer("Internal IFSA exception clearing data: ").append(e).toString());
			}
		}
	}
}
