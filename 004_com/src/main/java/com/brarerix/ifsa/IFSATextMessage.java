/*
 * Wraps a JMS text message and can replace what is sent with a compressed bytes message.
 * compressData compresses the text with the compressor registered under "001", writes it into the
 * supplied BytesMessage, and copies the properties, correlation ID and reply destination across.
 * It then points msg at that bytes message and builds a fresh IFSA header for it. setText and
 * resetUncompressedData switch msg back to the original text message. getText returns readable
 * text in both states, and payloadSize follows whichever form msg holds.
 */
package com.brarerix.ifsa;

import com.ibm.jms.JMSMessage;
import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class IFSATextMessage extends IFSAMessage
    implements javax.jms.TextMessage {

    private static final Logger LOG = Logger.getLogger(IFSATextMessage.class);
      
    private boolean compressed = false;
    private int compressedSize = 0;
    private String msgData = "";
    private String originalText = "";
    private BytesMessage compressedMsg;
    private TextMessage originalMsg;
    
    IFSATextMessage(TextMessage input,
                    BytesMessage compressedMessage) throws JMSException {
    	super(input);
        if (LOG.isInfoEnabled()){
            LOG.info(">>> IFSATextMessage()");
            LOG.info(">>><<< input: " + Formatter.render(input));
            LOG.info(">>><<< compressedMessage: " + Formatter.render(compressedMessage));
        }
        originalMsg = (TextMessage) input;
        compressedMsg = compressedMessage;

	    // compressed is still false here, so getText reads the original text; a null body gives a
	    // payload size of zero.
	    String payload = this.getText();
            if (payload != null) {
            	payloadSize = (long) payload.length();
            }
        else {
            payloadSize = 0L;
        }
        if (LOG.isInfoEnabled()){
            LOG.info("<<< IFSATextMessage");
        }
    }
    
    IFSATextMessage(Message msg) {
    	super(msg);
        if (LOG.isInfoEnabled()) {
            LOG.info(">>><<< IFSATextMessage(Message)" + Formatter.render(msg));;
            }
    }
    
    IFSATextMessage(TextMessage msg) {
    	super((Message) msg);
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> IFSATextMessage(TextMessage)" +
                      Formatter.render(msg));;
        }
        originalMsg = msg;
        // The size is only computed when the superclass left it at zero; a failure to read the
        // text is logged and the size stays zero.
        if (payloadSize==0L){
        	try{
        		String payload = this.getText();
        		if (payload != null) {
        			payloadSize = (long) payload.length();
        		}
        	}catch(JMSException e){
        		LOG.warn(">>><<< IFSATextMessage()",e);
        	}
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< IFSATextMessage");
        }
    }
    
    /**
     * Sets the string containing this message's data.
     * 
     * @param string
     * the data to set
     */
    public void setText(String string) throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> setText(" + string + ")");
        }

        originalMsg.setText(string);
        // Setting text always makes the plain text message the one to send, which discards any
        // compressed form.
        msg = (JMSMessage) originalMsg;
        if (this.compressed) {
            // The header is rebuilt only when msg was switched away from the bytes message,
            // because the existing header belongs to that bytes message.
            setIFSAHeader(new IFSAHeader(this.msg));
        }
        this.compressed = false;
        this.msgData = "";
        if (string == null) {
            payloadSize = 0L;
        }
        else {
            payloadSize = (long) string.length();
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< setText");
        }
    }

    /**
     * @see javax.jms.TextMessage#getText()
     */
    public String getText() throws JMSException {
    	if(!compressed){
    		return originalMsg.getText();
    	}
        // While compressed, this returns the text captured by compressData, so callers still get
        // readable text.
        return msgData;
    }

    void compressData() throws JMSException {
        if (LOG.isInfoEnabled()){
            LOG.info(">>> compressData()");
        }
        // The body is cleared so that the bytes written below replace any earlier body instead of
        // following it.
        compressedMsg.clearBody();
        int originalLength = 0;
        byte[] compressedData = null;
        originalLength = originalMsg.getText().length();
        // msg must still hold a TextMessage here, so compressData expects the uncompressed state.
        msgData = ((TextMessage)msg).getText();
        
        try {
            Compressor compressor = CompressionRegistry.getInstance()
                .getCompressor("001");
            CompressorOutput compressorOutput =
                compressor.compress(msgData.getBytes());
            compressedData = compressorOutput.getData();
            compressionRatio = compressorOutput.getRatio();
            compressionTime = compressorOutput.getTime();
            compressed = true;

        }
        catch (CompressionException cmpE) {
            JMSException jmsE = new JMSException("Error when compressing text message data");
            jmsE.setLinkedException(cmpE);
            LOG.fatal(">>><<< compressData() Exception", jmsE);
            throw jmsE;
        }
        compressedMsg.writeBytes(compressedData);
        // The payload size becomes the compressed byte count. For example, 1000 characters
        // compressed to 300 bytes gives 300, while originalLength stays 1000.
        payloadSize = (long) compressedData.length;
        IFSA ifsaUtilities = new IFSA();
        ifsaUtilities.CopyAllProperties(msg, (JMSMessage) compressedMsg);
        // The reply destination and correlation ID are read from the text message before msg is
        // replaced.
        Destination replyDestinationQ = msg.getJMSReplyTo();
        compressedMsg.setJMSCorrelationID(msg.
            getJMSCorrelationID());
        msg = (JMSMessage) compressedMsg;
        setIFSAHeader(new IFSAHeader(this.msg));
        if (replyDestinationQ != null) {
            msg.setJMSReplyTo(replyDestinationQ);
            // Report settings are applied only when there is a reply destination.
            getIFSAHeader().setReportSettings();
        }
        // The new header records the original length, format and algorithm key.
        getIFSAHeader().setIFSA_Original_length(originalLength);
        getIFSAHeader().setIFSA_Original_Format("T");
        getIFSAHeader().setIFSA_Compression_Algorithm("001");
        if (LOG.isInfoEnabled()){
            LOG.info("<< compressData() Reduced to " + payloadSize + " from " +
                     originalLength);
        	LOG.info("<<< compressData");
        }
    }

    
     void decompressData() throws JMSException {
    	 
     }
    
    /**
     * Undoes compressData by restoring the text message, its size and a matching header; nothing
     * happens when the message is not compressed.
     */
    void resetUncompressedData() throws JMSException {
        if (LOG.isInfoEnabled()){
            LOG.info(">>> resetUncompressedData()");;
        }
        if (compressed) {
            msg = (JMSMessage)originalMsg;
            this.payloadSize = (long) originalMsg.getText().
                length();
            compressedMsg.clearBody();
            setIFSAHeader(new IFSAHeader(this.msg));
            compressed = false;
        }
        if (LOG.isInfoEnabled()){
            LOG.info("<<< resetUncompressedData");
        }        
    }

    /**
     * After compressData this is the bytes message, otherwise the text message.
     */
    Message getObjectToBeSend() throws JMSException{
    	return msg;
    }

    public long getPayloadSize() throws JMSException {
        return payloadSize;
    }
}
