package com.brarerix.ifsa.api;

import com.brarerix.ifsa.utils.Converter;

/**
 * Represents a business message. A business message contains the information to
 * be transported over the IFSA bus. It may contain text or binary data.
 *
 * The class provides some insight in the business message size and user access.
 */
public class BusinessMessage implements java.io.Serializable {

    private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(BusinessMessage.class);

    /**
     * Set only by the constructors and never changed, so exactly one of text or bytes is used for
     * the whole life of the message.
     */
    private boolean binary = false; // true - contents is binary

    private String text; // text contents

    private byte[] bytes; // binary contents

    /**
     * Create a business message with a string message contents.
     *
     * @param    messageString
     *            business message content.
     */
    public BusinessMessage(String messageString) {
        text = messageString;
        binary = false;
        // The field is assigned before this check, but the throw means the half-built object never
        // reaches a caller.
        if (messageString == null) {
            NullPointerException e = new NullPointerException(
                "Creating BusinessMessage with content null"
            );
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        // Rendering the whole payload as hex is costly, so it is built only when debug logging is
        // on.
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuffer().append("BusinessMessage: ").append(toHex()).toString());
        }
    } // BusinessMessage

    /**
     * Create a business message with a byte array message contents.
     *
     * @param    messageBytes
     *            business message content.
     */
    public BusinessMessage(byte messageBytes[]) {
        bytes = messageBytes;
        binary = true;
        if (messageBytes == null) {
            NullPointerException e = new NullPointerException(
                "Creating BusinessMessage with content null"
            );
            LOG.warn(e.getMessage(), e);
            throw e;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuffer().append("BusinessMessage: ").append(toHex()).toString());
        }
    } // BusinessMessage

    // *********************************************************************************************
    // public methods
    // *********************************************************************************************

    /**
     * Get the size of the business message contents.
     *
     * @return    the number of bytes for binary contents, the number of
     *            characters for text contents.
     */
    public long getLength() {
        // For text this counts UTF-16 characters, not encoded bytes. Under a UTF-8 default charset
        // "é" gives length 1, but getBytes() returns 2 bytes.
        if (binary) {
            return bytes.length;
        } else {
            return text.length();
        }
    } // getLength

    /**
     * Get the business message contents.
     *
     * @return    the business message contents, contents is either a String message or
     *            a byte[] message.
     */
    public Object getContent() {
        if (binary) {
            return bytes;
        } else {
            return text;
        }
    } // getContent

    /**
     * Get a hexadecimal presentation of the business message contents.
     *
     * @return    the contents of the business message as hexadecimal String.
     */
    private String toHex() {
        if (binary) {
            return Converter.byteToHex(bytes);
        } else {
            // Text is encoded with the platform default charset before conversion, so the hex
            // depends on that charset.
            return Converter.byteToHex(text.getBytes());
        }
    } // toHex

    /**
     * Get the business message contents in a bytearray.
     * <br/>Even if the payload was entered as String the contents will be returned
     * as bytearray.
     *
     * @return    the business message contents in a bytearray.
     */
    public byte[] getBytes() {
        if (binary) {
            // The stored array itself is returned, so changes made by the caller alter this
            // message.
            return bytes;
        } else {
            // A new array is encoded on each call, using the platform default charset.
            return text.getBytes();
        }
    } // getBytes

    /**
     * Get the business message contents as a String.
     * <br/>If the payload is a bytearray the contents will be returned tranlated
     * to a String.
     *
     * @return    the business message contents in a String.
     */
    public String getText() {
        if (binary) {
            // Bytes are decoded with the platform default charset, so a payload in another
            // encoding comes back garbled.
            return new String(bytes);
        } else {
            return text;
        }
    } // getText

    /**
     * Contents of other type than a String is considdered to be a binary type.
     * Cheking this attribute is the same as checking the type of the contents.
     *
     * @return    true - binary.
     */
    public boolean isBinary() {
        return binary;
    } // isBinary

    /**
     * Get a String presentation of the business message.
     *
     * @return the value of the business message.
     */
    public String toString() {
        return new StringBuffer().append("BusinessMessage: binary: ")
                .append(binary)
                .append(" length: ")
                .append(getLength())
                .toString();
    } // toString

} // BusinessMessage
