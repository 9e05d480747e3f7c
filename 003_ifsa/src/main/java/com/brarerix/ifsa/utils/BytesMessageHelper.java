package com.brarerix.ifsa.utils;

import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * Description: <p>Generic utilities for JMS BytesMessage.</p>
 */
public class BytesMessageHelper {
    private final static Logger LOG = Logger.getLogger(BytesMessageHelper.class);

    /**
     * Transfer the payload of the given <tt>BytesMessage</tt> to a binary byte[] buffer.
     */
    public static byte[] getBinaryPayload( BytesMessage msg ) throws JMSException {
        if ( LOG.isInfoEnabled() ) {
            LOG.info( ">>> getBinaryPayload(...)" );
        }
        byte[]                  buffer;
        byte[]                  result;

        List        parts = new ArrayList();
        int         bytesRead, payloadlength=0;

        // read payload in chunks of 1K
        do {
            buffer = new byte[BINARY_PAYLOAD_BUFLEN];
            try {
                bytesRead = msg.readBytes( buffer );
            } catch ( NullPointerException e ) {
                // A NullPointerException from the provider is treated as end of payload.
                bytesRead = -1;
            }

            parts.add( buffer );
            if ( bytesRead != -1 )
                payloadlength += bytesRead;
        } while ( bytesRead == BINARY_PAYLOAD_BUFLEN );

        // copy chunks into single buffer
        result = new byte[payloadlength];

        int     itr;
        for ( itr=0; itr<parts.size(  )-1; itr++ ) {
            buffer = (byte[]) parts.get( itr );
            System.arraycopy( buffer, 0, result, itr*BINARY_PAYLOAD_BUFLEN, BINARY_PAYLOAD_BUFLEN );
        }
        // copy last part of payload
        buffer = (byte[]) parts.get( itr );
        // Copies the remainder. For 2500 bytes, parts holds three buffers: two full copies fill
        // 0–2047 and this copies 452 bytes at offset 2048. For exactly 2048 bytes the third buffer
        // came from a -1 read, and this copies 0 bytes.
        System.arraycopy( buffer, 0,
                result, itr*BINARY_PAYLOAD_BUFLEN, payloadlength-(itr*BINARY_PAYLOAD_BUFLEN) );

        if ( LOG.isInfoEnabled() ) {
            LOG.info( new StringBuffer(  "<<< getBinaryPayload: returns " ).append( result ).toString() );
        }

        return result;
    }
    /**The buffer length is 1024*/
    public final static int       BINARY_PAYLOAD_BUFLEN = 1024;

}
