package com.brarerix.ifsa.utils.compression;

/**
 * This class represents the output of a compression.
 * 
 */
public class CompressedOutput extends CompressorOutput {
    /**
     * Constructor.
     * 
     * @param data
     *            contains the compressed data.
     * @param inputSize
     *            is the size of the uncompressed input.
     * @param time
     *            is the time the compression took.
     */
    public CompressedOutput(byte[] data, long inputSize, long time) {
        super(data, inputSize, time);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brarerix.ifsa.utils.compression.CompressorOutput#calculateRatio()
     */
    protected int calculateRatio(long inputSize, long resultSize) {
        return 100 - Math.round((float) resultSize / (float) inputSize * 100f);
    }
}
