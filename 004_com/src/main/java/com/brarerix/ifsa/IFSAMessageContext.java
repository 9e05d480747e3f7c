/*
 * Holds the per-message state kept beside the payload. This covers an application context byte
 * buffer capped at IFSAConstants.MaxContextSize, the IFSA header, the message ID, and separate
 * request and reply UDZ field sets. It also keeps the timing, size and compression figures used
 * for logging. Indexed access to the context buffer is checked against both the cap and the
 * buffer's current length.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.exceptions.InvalidMessageAttributesException;

import org.apache.log4j.Logger;

class IFSAMessageContext
{
   private static final Logger LOG = Logger.getLogger(IFSAMessageContext.class);
   /**
    * Starts as a buffer of MaxContextSize bytes, but setContext(byte[]) may replace it with a
    * shorter array.
    */
   protected byte[] appContext;
   protected IFSAHeader ifsaMsgHdr;
   protected String msgId;
   private IFSAUDZ replyUDZfields;
   private IFSAUDZ requestUDZfields;

   // Following are used for Logging purpose and should not exposed
   // outside this package.
   protected int compressionRatio;
   protected long compressionTime;
   protected long businessProcessingStartTime;
   protected long businessProcessingFinishTime;
   protected long payloadSize;
   
   IFSAMessageContext()
   {
      LOG.info(">> IFSAMessageContext()");
      // Each new context begins with a full-size zeroed buffer, so indexes up to MaxContextSize -
      // 1 work before any setContext(byte[]) call.
      appContext = new byte[IFSAConstants.MaxContextSize];
      requestUDZfields = new IFSAUDZ();
      replyUDZfields = new IFSAUDZ();
      LOG.info("<< IFSAMessageContext");
   }

   /**
    * Returns the request UDZ set; the reply set is reachable only through getReplyUDZFields.
    */
   IFSAUDZ getAllUDZfields()
   {
      LOG.info(">><< getAllUDZFields()");
      return requestUDZfields;
   }
   
   /**
    * Returns the buffer itself, so writes to the returned array change this context.
    */
   byte[] getContext()
   {
      LOG.info(">><< getContext()");
      return appContext;
   }
   
   /**
    * After a 10-byte array is stored through setContext(byte[]), index 10 fails here even though
    * it is below the cap.
    */
   byte getContext(int index) throws InvalidMessageAttributesException
   {
      LOG.info(">> getContext(" + index + ")");
      // Indexes up to MaxContextSize - 1 that also lie within the current buffer pass this check.
      if (index > IFSAConstants.MaxContextSize - 1 || index >= appContext.length)
      {
         throw new InvalidMessageAttributesException("MessageContext-001. Index too large. Greater than " + IFSAConstants.MaxContextSize);
      }
      LOG.info("<< getContext");
      return appContext[index];
   }
   
   void setContext(int index, byte context) throws InvalidMessageAttributesException
   {
      LOG.info(">> setContext(" + index + ", " + context + ")");
      if (index > IFSAConstants.MaxContextSize - 1 || index >= appContext.length)
      {
         throw new InvalidMessageAttributesException("MessageContext-001. Index too large. Greater than " + IFSAConstants.MaxContextSize);
      }
      appContext[index] = context;
      LOG.info("<< setContext");
   }
   
   /**
    * Accepts any array no longer than the cap and keeps the reference. Later changes to the
    * caller's array show through, and indexed access is limited to that array's length.
    */
   void setContext(byte[] context) throws InvalidMessageAttributesException
   {
      LOG.info(">> setContext(" + context + ")");
      if (context.length > IFSAConstants.MaxContextSize)
      {
         throw new InvalidMessageAttributesException("MessageContext-002 Context too large. Greater than " + IFSAConstants.MaxContextSize);
      }
      appContext = context;
      LOG.info("<< setContext");
   }

   IFSAHeader getIFSAHeader()
   {
      LOG.info(">><< getIFSAHeader()");
      return ifsaMsgHdr;
   }
   
   void setIFSAHeader(IFSAHeader ifsaMsgHdr)
   {
      LOG.info(">> setIFSAHeader(" + ifsaMsgHdr + ")");
      this.ifsaMsgHdr = ifsaMsgHdr;
      LOG.info("<< setIFSAHeader");
   }
   
   String getMessageID()
   {
      LOG.info(">><< getMessageID()");
      return msgId;
   }
   
   void setMessageId(String msgId)
   {
      LOG.info(">> setMessageID(" + msgId + ")");
      this.msgId = msgId;
      LOG.info("<< setMessageID");
   }

   /**
    * This class has no setter for the reply set, so callers fill in the object returned here.
    */
   IFSAUDZ getReplyUDZFields()
   {
      LOG.info(">><< getReplyUDZFields()");
      return replyUDZfields;
   }
   
   IFSAUDZ getRequestUDZFields()
   {
      LOG.info(">><< getRequestUDZFields()");
      return requestUDZfields;
   }
   
   void setRequestUDZFields(IFSAUDZ udzFields)
   {
      LOG.info(">> setRequestUDZFields(" + udzFields + ")");
      requestUDZfields = udzFields;
      LOG.info("<< setRequestUDZFields");
   }

   /**
    * @return the businessProcessingFinishTime
    */
   public long getBusinessProcessingFinishTime() {
      return businessProcessingFinishTime;
   }

   /**
    * @return the businessProcessingStartTime
    */
   public long getBusinessProcessingStartTime() {
      return businessProcessingStartTime;
   }

   /**
    * @return the compressionRatio
    */
   public int getCompressionRatio() {
      return compressionRatio;
   }

   /**
    * @return the compressionTime
    */
   public long getCompressionTime() {
      return compressionTime;
   }

   /**
    * @param businessProcessingFinishTime
    *            the businessProcessingFinishTime to set
    */
   public void setBusinessProcessingFinishTime(long businessProcessingFinishTime) {
      this.businessProcessingFinishTime = businessProcessingFinishTime;
   }

   /**
    * @param businessProcessingStartTime
    *            the businessProcessingStartTime to set
    */
   public void setBusinessProcessingStartTime(long businessProcessingStartTime) {
      this.businessProcessingStartTime = businessProcessingStartTime;
   }

   /**
    * @param compressionRatio
    *            the compressionRatio to set
    */
   public void setCompressionRatio(int compressionRatio) {
      this.compressionRatio = compressionRatio;
   }

   /**
    * @param compressionTime
    *            the compressionTime to set
    */
   public void setCompressionTime(long compressionTime) {
      this.compressionTime = compressionTime;
   }
   
   /**
    * @return the payloadSize
    */
   public long getPayloadSize() {
      return payloadSize;
   }

   /**
    * @param payloadSize
    *            the payloadSize to set
    */
   public void setPayloadSize(long payloadSize) {
      this.payloadSize = payloadSize;
   }

}
