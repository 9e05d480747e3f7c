package com.brarerix.ifsa;

import com.brarerix.ifsa.utils.BytesMessageHelper;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * It extends the IFSATextMessage, but the payload is inflated.
 * 
 * @see com.brarerix.ifsa.IFSATextMessage
 */

public class IFSADecompressedTextMessage extends IFSATextMessage {

  /** Logger for this class. */ 
  private static final Logger LOG = Logger.getLogger(IFSADecompressedTextMessage.class);

  private String msgText="";

  /**
   * Decompresses the payload.
   * 
   * @param input Message that contains the data to inflate.
   */
  IFSADecompressedTextMessage(BytesMessage input) throws JMSException {
    super(input);
    // Runs after super(input) has stored the message, so msg is available here; the field
    // initialiser has already set msgText to "" by this point.
    decompressData();
  };

  /**
   * Gets the expanded payload.
   * 
   * @return the expanded payload.
   * @exception javax.jms.JMSException if a JMS error occurs.
   
   */
  public String getText() throws JMSException {
    return msgText;
  };

  /**
   * Decompressor.
   */
  void decompressData() throws JMSException {
   if (LOG.isInfoEnabled())
     LOG.info(">>> decompressData()");
    Compressor cmp=null;
    CompressorOutput out=null;
    
    // A failed compressor lookup is rethrown as a JMSException with the cause linked, so callers
    // only deal with JMS errors.
    try {
      // The compressor id is hardcoded to "001"
      cmp=CompressionRegistry.getInstance().getCompressor("001");
    } catch (CompressionException cmpE) {
      JMSException jmsE=new JMSException("Error when calling compressor instance");
      jmsE.setLinkedException(cmpE);
      LOG.fatal(">>><<< decompressData() Exception",jmsE);
      throw jmsE;
    }

    //get the compressed data
    byte[] data=BytesMessageHelper.getBinaryPayload((BytesMessage)msg);

    //decompress it (if needed)
    if (data.length > 0) {
      try {
        out=cmp.deCompress(data);
        compressionRatio=out.getRatio();
        compressionTime=out.getTime();
      } catch (CompressionException cmpE) {
        JMSException jmsE=new JMSException("Error when decompressing text message data");
        jmsE.setLinkedException(cmpE);
        LOG.fatal(">>><<< decompressData() Exception",jmsE);
        throw jmsE;
      }
    }
    if (out!=null)
      msgText=new String(out.getData());
    else
      msgText="";
    // This counts characters of the text decoded with the platform default charset, not the
    // inflated byte count.
    payloadSize=msgText.length();
     
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("<< decompressData() inflated to ").append(payloadSize).append(" from ").append(data.length).toString());
      LOG.info("<<< decompressData");
    }
  } 

};
