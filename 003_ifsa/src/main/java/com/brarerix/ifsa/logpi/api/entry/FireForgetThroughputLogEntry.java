/*
 * SLM entry of kind FFT recording a one-way request's service, priority, size and optional
 * compression details.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class FireForgetThroughputLogEntry extends LogEntryBase implements SLMLogEntry
{
    private static final String KIND = "FFT";
    private String serviceName;
    private int priority;
    private boolean compressed;
    private int requestCompressedRatio;
    private long requestSize;
    private long requestCompressTime;

    /**
     * The parameter order puts requestSize before compressed, unlike the field order.
     */
    public FireForgetThroughputLogEntry(
        String serviceName,
        int priority,
        long requestSize,
        boolean compressed,
        int requestCompressedRatio,
        long requestCompressTime)
    {
        super();
        this.serviceName = serviceName;
        this.priority = priority;
        this.requestSize = requestSize;
        this.compressed = compressed;
        this.requestCompressedRatio = requestCompressedRatio;
        this.requestCompressTime = requestCompressTime;
    }

    protected String getKind()
    {
        return KIND;
    }

    protected String attributesToXML()
    {
        StringBuilder attributes = new StringBuilder();

        attributes.append(createXMLElement(TagNames.SERVICE, serviceName));
        attributes.append(createXMLElement(TagNames.CLASS, priority));
        attributes.append(createXMLElement(TagNames.SIZEREQUEST, requestSize));
        // The flag is written as Y or N by LogEntryBase.
        attributes.append(createXMLElement(TagNames.REQCOMPR, compressed));
        // Compression time and ratio appear only when compressed is true. With compressed false
        // and ratio 50, the output ends at <reqcompr>N</reqcompr> and the ratio is not written.
        if (compressed)
        {
            attributes.append(createXMLElement(TagNames.REQCOMPTIME, requestCompressTime));
            attributes.append(createXMLElement(TagNames.REQRATIO, requestCompressedRatio));

        }

        return attributes.toString();
    }
}
