package com.brarerix.ifsa.utils.compression;

/**
 * This class represents the output of a decompression.
 * 
 */
public class DecompressedOutput extends CompressorOutput {
    /**
     * Constructor.
     * 
     * @param data
     *            contains the decompressed data.
     * @param inputSize
     *            is the size of the compressed input.
     * @param time
     *            is the time the decompression took.
     */
    public DecompressedOutput(byte[] data, long inputSize, long time) {
        super(data, inputSize, time);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brarerix.ifsa.utils.compression.CompressorOutput#calculateRatio()
     */
    protected int calculateRatio(long inputSize, long resultSize) {
        return 100 - Math.round((float) inputSize / (float) resultSize * 100f);
    }
}
