package com.brarerix.ifsa.utils.compression;

import com.brarerix.ifsa.utils.Timer;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.log4j.Logger;

/**
 * This class contains the ZLib implementation of the Compressor, based on
 * java.util.zip.
 * 
 */
public class ZLibCompressor implements Compressor {
    private static final Logger LOG = Logger.getLogger(ZLibCompressor.class);

    private static int BUFFER_SIZE = 2025;

    private Timer timer;

    /**
     * Constructor.
     */
    public ZLibCompressor() {
        timer = new Timer();
    }

    /**
     * Method to compress the specified data. ATTENTION: the output can be larger
     * than the input! This method should be used only on relative large input.
     * 
     * @return Compressed data
     * @param data
     *            is the byte array which contains the decompressed data.
     * @exception CompressionException
     */
    public CompressorOutput compress(byte[] data) throws CompressionException {
        if (LOG.isInfoEnabled()) LOG.info(">>> compress()");
        timer.start();

        CompressedOutput output = null;
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);
        compressor.setInput(data);
        compressor.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            while (!compressor.finished()) {
                int count = compressor.deflate(buf);
                bos.write(buf, 0, count);
            }
            bos.close();
        } catch (java.io.IOException e) {
            throw new CompressionException(e);
        } finally {
            compressor.end();
        }
        timer.stop();
        output = new CompressedOutput(bos.toByteArray(), data.length, timer.getTime());
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer("<<< compress returning ")
                .append(output).toString());
        return output;
    }

    /**
     * Method to decompress the specified data.
     * 
     * @param data
     *            is the byte array which contains the compressed data.
     * @return Decompressed data
     * @exception CompressionException
     */
    public CompressorOutput deCompress(byte[] data) throws CompressionException {
        if (LOG.isInfoEnabled()) LOG.info(">>> deCompress()");
        timer.start();
        DecompressedOutput output = null;

        // Decompress the bytes
        Inflater decompressor = new Inflater();
        decompressor.setInput(data);

        // Create an expandable byte array to hold the decompressed data
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

        // Decompress the data
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            while (!decompressor.finished()) {
                int count = decompressor.inflate(buf);
                if (count == 0 && decompressor.needsInput()) {
                    throw new CompressionException(
                            "Compressed data input is not complete");
                }
                bos.write(buf, 0, count);
            }
            bos.close();
        } catch (java.io.IOException e) {
            throw new CompressionException(e);
        } catch (DataFormatException e) {
            throw new CompressionException(e);
        } finally {
            decompressor.end();
        }
        timer.stop();
        output = new DecompressedOutput(bos.toByteArray(), data.length, timer.getTime());

        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer("<<< deCompress returning ")
                .append(output).toString());
        return output;
    }
}
