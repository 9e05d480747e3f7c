package com.brarerix.ifsa.utils.compression;

/**
 * Compression functionality
 * 
 */
public interface Compressor {
    /**
     * Method to compress the specified data. ATTENTION: the output can be larger
     * than the input! This method should be used only on relative large input.
     * 
     * @param data
     *            is the byte array which contains the decompressed data.
     * @return Compressed data
     * @exception CompressionException
     */
    public CompressorOutput compress(byte[] data) throws CompressionException;

    /**
     * Method to decompress the specified data.
     * 
     * @param data
     *            is the byte array which contains the compressed data.
     * @return Decompressed data
     * @exception CompressionException
     */
    public CompressorOutput deCompress(byte[] data) throws CompressionException;
}
