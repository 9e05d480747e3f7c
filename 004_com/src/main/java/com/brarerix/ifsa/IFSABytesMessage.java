package com.brarerix.ifsa;

import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

/**
 * The IFSABytesMessage is the IFSA implementation of BytesMessage.
 * <p>
 * Data written by the application is collected in an internal buffer. It is written into the
 * wrapped message either as-is by getObjectToBeSend() or compressed by compressData().
 * <p>
 * When the data is compressed the following header fields are set:
 *  <ul>
 *   <li><b>IFSA_Original_Format</b> constant= 'B'</li>
 *   <li><b>IFSA_Compression_Algorithm</b> constant= '001'</li>
 *   <li><b>IFSA_Original_Length</b> the original uncompressed length.</li>
 *  </ul> 
 * <p>
 * Life Cycle:
 * <ul>
 *  <li>getObjectToBeSend()  ->  returns the wrapped message</li>
 *  <li>compressData()       ->  compresses data </li>
 * </ul>
 * Once the buffered data has been written to the wrapped message, the message is locked until
 * its body is cleared.
 */

public class IFSABytesMessage extends IFSAMessage implements BytesMessage { 

	/**
	 * The class keeps two separate streams. Reads go to the wrapped message. Writes go to
	 * dataBuffer until getObjectToBeSend or compressData copies the buffer into the wrapped
	 * message.
	 */
	private static final Logger LOG = Logger.getLogger(IFSABytesMessage.class);

	/** Length of data after compression. */
	private long compressedSize = 0;
	/** Flag to signal if the buffered data has already been written to the message.
	 */	
	private boolean locked = false;

	/** The wrapped JMS bytes message. */
	BytesMessage msg;

	/** The stream the application data is written to.
	 */
	private DataOutputStream tmpOutputData;	
	/** The buffer that collects all output written through tmpOutputData.
	 */
	private ByteArrayOutputStream dataBuffer;    

	/**
	 * IFSABytesMessage Constructor.
	 * Creates an IFSABytesMessage without an output buffer.
	 * Used by the IFSA framework only.
	 *
	 * @param  msg an entire IFSA compliant bytes message.
	 */    
	IFSABytesMessage(BytesMessage msg) {  
		// Passes false, so dataBuffer and tmpOutputData stay null for a message built this way.
		this(msg, false);
		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< IFSABytesMessage()" + Formatter.render(msg)) ;
		}
	}

	/**
	 * IFSABytesMessage Constructor.
	 * Creates an IFSABytesMessage.
	 * Used by the IFSA framework only.
	 *
	 * @param  originalBytesMsg an entire IFSA compliant bytes message.
	 * @param  useOutputBuffer whether an output buffer for writing is created.
	 */
	IFSABytesMessage(BytesMessage originalBytesMsg, boolean useOutputBuffer) {
		super(originalBytesMsg);
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> IFSABytesMessage()");
			LOG.info(">>><<< originalBytesMsg: " + Formatter.render(originalBytesMsg));
			LOG.info(">>><<< useOutputBuffer: " + useOutputBuffer);
		}
	
		// A payload size of 0 means the size is not yet known, so the whole body is read once to
		// count its bytes.
		this.msg = originalBytesMsg;

        //if the payload size is unknown then determine it by playing through the payload
		if (super.payloadSize == 0) {
	  
		  	//read in chunks of up to 100000 bytes until no bytes are left
		  	byte[] msgBytes = new byte[100000];
		    // For example, a 250000 byte body is read as 100000, 100000 and 50000 bytes. The next
		    // readBytes returns -1 at the end of the body, which stops the loop with a total of
		    // 250000.
		    int bytesRead   = 0;
		    int bytesReadTotal = 0;
		    
		    try {
		    	while ( (bytesRead = msg.readBytes(msgBytes)) > 0) bytesReadTotal += bytesRead;	    	        
		    	// This rewinds the body after the counting pass, so the application's first read
		    	// starts at byte 0 again. If a JMSException occurs, it is only logged and
		    	// payloadSize stays 0.
		    	msg.reset();
		    	super.payloadSize=bytesReadTotal;
		    }catch (JMSException MQe) {            
		        LOG.warn(">>><<< IFSABytesMessage()",MQe) ;
		    } 
   		}	

		// clearBody resets the new buffer and unlocks the message. It also clears the wrapped body
		// and sets payloadSize back to 0, which discards any size counted above. Any exception
		// here is only logged.
		if (useOutputBuffer) {
      			this.dataBuffer = new ByteArrayOutputStream();
      			try {
        			tmpOutputData = new DataOutputStream(this.dataBuffer);
        			clearBody();
      			} catch (Exception Exc) {
          			LOG.warn(">>><<< IFSABytesMessage() Exception",Exc) ;
      			}        
		}  

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< IFSABytesMessage") ;
		}
	}

	/** IFSABytesMessage Constructor.
	 * Creates an IFSABytesMessage for a new message.
	 * Used by the IFSA framework only.
	 *
	 * @param newBytesMsg the bytes message to wrap.
	 * @param useOutputBuffer whether an output buffer for writing is created.
	 * @param newMsg marks the message as new.
	 */
	IFSABytesMessage (BytesMessage newBytesMsg,
			  boolean useOutputBuffer,
			  boolean newMsg) {
		// Unlike the two-argument form, this constructor never counts the payload from the body.
		// newMsg is only logged.
		super(newBytesMsg);
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> IFSABytesMessage()");
			LOG.info(">>><<< newBytesMsg: " + Formatter.render(newBytesMsg));
			LOG.info(">>><<< useOutputBuffer: " + useOutputBuffer);
			LOG.info(">>><<< newMsg: " + newMsg);
		}
		
		this.msg = newBytesMsg;

		if (useOutputBuffer) {
      			this.dataBuffer = new ByteArrayOutputStream();
      			try {
        			tmpOutputData = new DataOutputStream(this.dataBuffer);
        			clearBody();
      			} catch (Exception Exc) {
          			LOG.warn(">>><<< IFSABytesMessage() Exception",Exc) ;
      			}        
		}  

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< IFSABytesMessage") ;
		}
	}

	/** Writes a byte array to the stream.
	 * @param values the byte array to be written
	 */
	public void writeBytes(byte[] values) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> writeBytes() Length: " + values.length);
		}
		try {
		    tmpOutputData.write(values);
		    // Only the two writeBytes methods add to payloadSize; the typed writes do not.
		    // getObjectToBeSend later replaces this running total with the real buffer length.
		    super.payloadSize = super.payloadSize + values.length;
		    if (LOG.isInfoEnabled()) {
		    	LOG.info(">> writeBytes() Total Length: " + super.payloadSize);
		    }
		}catch (IOException ioE){
            throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
	    }	
		if (LOG.isInfoEnabled()) {
			LOG.info("<< writeBytes");
		}
	}


	/** Writes  a float to the stream.
	 * @param value the value to be written
	 */
	public void writeFloat(float value) throws JMSException {
    		try {    		    
			tmpOutputData.writeFloat(value); 
    		}catch (IOException ioE){
        		throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    		}		  
	}
	

	/** Writes  an integer to the stream.
	 * @param value the value to be written
	 */
	public void writeInt(int value) throws JMSException {
    		try {    		    
			tmpOutputData.writeInt(value); 
    		}catch (IOException ioE){
        		throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    		}	
	}

	
	/** Reads an unsigned 16 bit number from the binary stream.
	 * @return the value read
	 */
	public int readUnsignedShort() throws JMSException {
	    return msg.readUnsignedShort();
	}

	/** Writes  a long to the stream.
	 * @param value the value to be written
	 */
    	public void writeLong(long value) throws JMSException {  
            try {    		
		  	tmpOutputData.writeLong(value);
    		}catch (IOException ioE){
        		throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE); 
    		}	
	}

	/** Writes a boolean value to the stream.
	 * @param value the value to be written
	 */
	public void writeBoolean(boolean value) throws JMSException {  
    		try {
    		  tmpOutputData.writeBoolean(value); 
    		}catch (IOException ioE){
			throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE); 
    		}
	}

	/** Reads a long from the byte stream.
	 * @return the value read
	 */
    	public long readLong() throws JMSException {
	    return msg.readLong();
	} 

	/** Reads a short from the byte stream.
	 * @return the value read
	 */
    	public short readShort() throws JMSException {
	    return msg.readShort();
	} 

	/** Reads a string from the byte stream.
	 * @return the value read
	 */
	public String readUTF() throws JMSException {
	    return msg.readUTF();
	}

	/** Reads a character from the byte stream.
	 * @return the value read
	 */
	public char readChar() throws JMSException {
	    return msg.readChar();
	}

	/** Writes short to the stream.
	 * @param value the value to be written
	 */
	public void writeShort(short value) throws JMSException {
    		try {
    		  tmpOutputData.writeShort(value);
    		}catch (IOException ioE){
	        	throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    		}		
	}

	/** Writing objects is not allowed by IFSA.
	 * @param value the value to be written
	 * @throws JMSException always
	 */
	public void writeObject(Object value) throws JMSException {
          // Objects can never be written; every call fails.
          JMSException jmsE = new JMSException("IFSA usage error MessageObject-001. IFSA does not allow Application to use this function");
          throw jmsE;
	}

	/** Writes  a double to the stream.
	 * @param value the value to be written
	 */
	public void writeDouble(double value) throws JMSException {
           try {
		        tmpOutputData.writeDouble(value);
    	   }catch (IOException ioE){
        	    throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    	   }		
	}  

	/** Reads a boolean from the byte stream.
	 * @return the value read
	 */
	public boolean readBoolean() throws JMSException {
	    return msg.readBoolean();
	}

	/** Reads an integer number from the binary stream.
	 * @return the value read
	 */
    	public int readInt() throws JMSException {
	    return msg.readInt();
	} 
  

	/** Writes a portion of a byte array to the stream.
	 * @param values the byte array to be written
	 * @param offset offset of the first byte to write
	 * @param length number of bytes to write
	 */
  	public void writeBytes(byte[] values, int offset, int length) throws JMSException {
        if (LOG.isInfoEnabled()) {
			LOG.info(">>> writeBytes( length: "+values.length+", " + offset + ", " + length +")"); 
        }     
    	 try {
             tmpOutputData.write(values, offset, length);
	     // The running total grows by length, not by values.length. For example, writing 10 bytes
	     // from offset 5 of a 100 byte array adds 10.
	     super.payloadSize = super.payloadSize + length;
       	}catch (IOException ioE){
	    	throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    	 }
	  if (LOG.isInfoEnabled()) {
		LOG.info("<<< writeBytes");
	  }      
	}

	/** Writes a string encoded in a modified UTF-8 format to the stream.
	 * @param value the value to be written
	 */
	public void writeUTF(String value) throws JMSException {
	
     	    try {        	
        	    tmpOutputData.writeUTF(value);
    	    }catch (IOException ioE){
        	    throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    	    }

	}  

	/** Writes a byte to the stream.
	 * @param value the value to be written
	 */ 
	public void writeByte(byte value) throws JMSException {       
	    	try {
			tmpOutputData.writeByte(value); 
	    	}catch (IOException ioE){
            	    throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);            
	    	}	
	}

	/** Reads an unsigned 8 bit value from the byte stream.
	 * @return the value read
	 */
    	public int readUnsignedByte() throws JMSException {
	    return msg.readUnsignedByte();
	} 

    	/** Reads a byte array from the byte stream.
	 * @param values the byte array to be read
	 * @return the number of bytes read
	 */
	public int readBytes (byte[] values) throws JMSException {
            return msg.readBytes(values);
	}
 

	/** Writes a character to the stream.
	 * @param value the value to be written
	 */
    	public void writeChar(char value) throws JMSException {
	    try {
	   	  tmpOutputData.writeChar(value); 
    	    }catch (IOException ioE){
          	  throw new JMSException("Internal IFSA exception. Error reading decompressed data. " + ioE);
    	    }		
	}

	/** Writes the output buffer, if there is one, into the wrapped message and resets it.
	 */
	public void reset() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> reset()") ; 
		}
	    	// When an output buffer exists, the buffered data is written into the wrapped message
	    	// first, so it can be read back and is sent. The wrapped message is rewound afterwards.
	    	if(dataBuffer != null){
				try{
				    // getObjectToBeSend writes the buffer only once and locks the message.
				    getObjectToBeSend();
				} catch(Exception e){
		        	throw new JMSException("Internal IFSA exception clearing data: " + e);
				}
	    	}
	    	msg.reset();
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< reset") ; 
		}
	}

	
	public byte readByte() throws JMSException {
		return msg.readByte();
	}
    
    	/** Reads a portion of the bytes message data into the buffer.
	 * @param values the buffer into which the data is read
	 * @param length length
	 */ 
	public int readBytes(byte[] values, int length) throws JMSException {
		return msg.readBytes(values, length);
	}

	public float readFloat() throws JMSException {
		return msg.readFloat();
	} 
 
	/** Reads  a double from the byte stream.
	 * @return the value read
	 */    
	public double readDouble() throws JMSException {
    		return msg.readDouble();
	} 

    	/** Clears the message body of this IFSA message. 
	 * This removes the data from the output buffer and the wrapped message
	 * and sets the payload size to 0.
	 */
	public void clearBody() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> clearBody()");
		}

		try{
	    		// dataBuffer is null for a message built without an output buffer. The resulting
	    		// exception is rethrown as a JMSException before super.clearBody runs.
	    		this.dataBuffer.reset();
	    		this.locked = false;
		} catch(Exception e){
	    		throw new JMSException("Internal IFSA exception clearing data: " + e);
		}

		// The buffer is cleared and unlocked before the wrapped body is cleared, and payloadSize
		// is zeroed last.
		super.clearBody();
		super.payloadSize=0;

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< clearBody");
		}
	}

	/** Meant to clear the uncompressed data; currently does nothing.
	 */	
	void resetUncompressedData() throws JMSException {
	}
	
	/** Returns the length of compressed data.
	 * @return the compressed stream size in bytes.
	 */
	long getCompressedPayloadSize() {
		return compressedSize;
	}

	/** Meant to decompress the data; currently does nothing.
	 */	
    	void decompressData() throws JMSException {
   	}

	/**
 	 * Writes the buffered data into the wrapped message, once, and returns it.
 	 * @return The wrapped message, to be sent
 	 */
	Message getObjectToBeSend() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> getObjectToBeSend()") ;
		}

		// The lock makes sure the buffer is written into the wrapped message only once. Later
		// calls return the same message without adding the data again.
		if (!this.locked) {
        		try{
		    			// Closing the DataOutputStream flushes any pending bytes into dataBuffer
		    			// before it is read below.
		    			this.tmpOutputData.close();
		    			this.dataBuffer.close();
		    			// The lock is set before writeBytes runs. If the write below fails, a
		    			// later call does not attempt it again.
		    			locked = true;
			}catch (Exception e) {
		    			LOG.fatal(">>><<< getObjectToBeSend() Exception",e);
		    			throw new JMSException("Error flushing data " + e);
			}
        		// This replaces the running total with the true buffer length, so bytes from the
        		// typed writes are counted too.
        		super.payloadSize=this.dataBuffer.toByteArray().length;
			msg.writeBytes(this.dataBuffer.toByteArray());

		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< getObjectToBeSend") ;
		}

		return msg;
	}
  
  	Message getMsg() {
    		// returns the wrapped message
    		return msg;
  	}

  	/**
  	 * Before sending, this is the running total. After getObjectToBeSend or compressData, it is
  	 * the number of bytes written into the wrapped message.
  	 */
  	public long getPayloadSize() throws JMSException {
      	if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< getPayloadSize() " + locked);
      	}    
 		return super.payloadSize;
  	}

	/**
	 * Compresses the buffered data and writes it to the wrapped message.
	 * The IFSA header is updated with the original length, the original format
	 * and the compression algorithm.
	 * @throws JMSException if the data cannot be flushed, buffered or compressed
	 */    	
	void compressData() throws JMSException { 
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> compressData()");
		}


		int originalLength    = 0;
	
		try {	
		  	  // The close flushes the DataOutputStream so that size() below covers every written
		  	  // byte.
		  	  this.tmpOutputData.close();
		  	  this.dataBuffer.close();
		} catch (Exception e){
			LOG.fatal(">>><<< compressData() Exception",e);
			throw new JMSException("Error flushing data " + e);
		}
	
	    // The uncompressed length is captured here, before payloadSize is reset, and is stored in
	    // the header later.
	    originalLength = this.dataBuffer.size();
	    byte[] compressedData = new byte[originalLength];
        super.payloadSize=0;
		
		ByteArrayOutputStream msgOutput = new ByteArrayOutputStream(originalLength);
		try {
          	msgOutput.write(this.dataBuffer.toByteArray());
        }catch(IOException ioE){
          JMSException jmsE = new JMSException("Error when writing message data to temporary buffer");
          jmsE.setLinkedException(ioE);
          LOG.error(">>><<< compressData() Exception",jmsE) ;
          throw jmsE;   		  
        }		      

   		try{	
			// The algorithm id "001" must match the value written to IFSA_Compression_Algorithm
			// below. The compression ratio and time are copied from the compressor result.
			Compressor compressor   = CompressionRegistry.getInstance().getCompressor("001");
			CompressorOutput compressorOutput = compressor.compress(msgOutput.toByteArray());
			compressedData                    = compressorOutput.getData();
			super.compressionRatio        = compressorOutput.getRatio();
			super.compressionTime         = compressorOutput.getTime();
		
   		} catch (CompressionException cmpE) {
            JMSException jmsE = new JMSException("Error when compressing message data.");
            jmsE.setLinkedException(cmpE);
          	LOG.fatal(">>><<< compressData() Exception",jmsE) ;
		  	throw jmsE; 
		}

		// The compressed bytes go straight into the message, bypassing the data buffer
		super.payloadSize=compressedData.length;
         
     	msg.writeBytes(compressedData, 0, compressedData.length);

	    // These header values describe the compressed body: the original length, format "B" for
	    // bytes, and algorithm "001".
	    this.getIFSAHeader().setIFSA_Original_length(originalLength);
		this.getIFSAHeader().setIFSA_Original_Format("B");
		this.getIFSAHeader().setIFSA_Compression_Algorithm("001");
	    
		// Locking here stops getObjectToBeSend from also appending the uncompressed buffer after
		// the compressed bytes. For that reason, compressData must run before getObjectToBeSend.
		this.locked = true;

		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< compressData() Reduced to "+ super.payloadSize + " from " + originalLength);
			LOG.info("<<< compressData");
		}

	} 

  	public long getBodyLength() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< getBodyLength()");
		}
         
		// Body length is never reported; every call fails.
		JMSException jmsE = new JMSException("IFSA usage error MessageObject-002. IFSA only supports JMS v1.0 methods");
		throw jmsE;
	}
}
