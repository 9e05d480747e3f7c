package com.brarerix.ifsa.utils.compression;

import org.apache.log4j.Logger;

/**
 * This class represents the output of a compression or decompression.
 * 
 */
public abstract class CompressorOutput {
    private static final Logger LOG = Logger.getLogger(CompressorOutput.class);

    private byte[] data;
    private long inputSize;
    private int ratio;
    private long time;

    public CompressorOutput(byte[] data, long inputSize, long time) {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> CompressorOutput(").append(data).append(", ")
                    .append(inputSize).append(", ").append(time).append(")").toString());
        this.data = data;
        this.inputSize = inputSize;
        this.time = time;
        ratio = calculateRatio(inputSize, data.length);
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer("ratio = ").append(ratio).toString());
        if (LOG.isInfoEnabled()) LOG.info("<<< CompressorOutput");
    }

    /**
     * Calculates the ratio between inputSize and resultSize.
     * @return ratio
     */
    protected abstract int calculateRatio(long inputSize, long resultSize);

    /** @return the data */
    public byte[] getData() {
        return data;
    }

    /**
     * @return Returns the inputSize.
     */
    public long getInputSize() {
        return inputSize;
    }

    /**
     * @return Returns the ratio.
     */
    public int getRatio() {
        return ratio;
    }

    /**
     * @return Returns the time.
     */
    public long getTime() {
        return time;
    }
}
