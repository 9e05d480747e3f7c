package com.brarerix.ifsa.utils.compression;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains an registry of Compressors.
 * 
 */
public class CompressionRegistry {

    private static CompressionRegistry instance = null;

    private static final String ZLIB_COMPRESSOR = "001";
    public static final String DEFAULT_COMPRESSION = "001";

    private Map compressors = new HashMap(1);

    /** Singleton */
    public static CompressionRegistry getInstance() {
        if (instance == null) instance = new CompressionRegistry();
        return instance;
    }

    /** singleton */
    private CompressionRegistry() {
        compressors.put(ZLIB_COMPRESSOR, new ZLibCompressor());
    }

    /**
     * @param algorithm: identifier for compression/decompression algoritm.
     * @return Compressor. 
     * @throws CompressionException: if no algorithm could be found. 
     */
    public Compressor getCompressor(String algorithm) throws CompressionException {
        Compressor compressor = (Compressor) compressors.get(algorithm);
        if (compressor == null) throw new CompressionException(new StringBuffer(
                "no compression algorithm registered for ").append(algorithm).toString());
        return compressor;
    }
}
