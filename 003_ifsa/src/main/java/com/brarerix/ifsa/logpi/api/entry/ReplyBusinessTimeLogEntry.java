/*
 * SLM entry of kind RBT describing one request-reply exchange. It holds the service, priority,
 * elapsed time, request and reply sizes, and separate compression details for each direction.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class ReplyBusinessTimeLogEntry extends LogEntryBase implements SLMLogEntry
{

    private static final String KIND = "RBT";
    private String serviceName;
    private int priority;
    private long elapsedTime;
    private long requestSize;
    private long replySize;
    private boolean requestCompressed;
    private boolean replyCompressed;
    private int requestCompressedRatio;
    private int replyCompressedRatio;
    private long requestCompressTime;
    private long replyCompressTime;

    /**
     * The eleven parameters follow the field order. Values of the same type sit next to each other
     * (two booleans, then two ratios, then two times), so the compiler cannot catch swapped
     * arguments.
     */
    public ReplyBusinessTimeLogEntry(
        String serviceName,
        int priority,
        long elapsedTime,
        long requestSize,
        long replySize,
        boolean requestCompressed,
        boolean replyCompressed,
        int requestCompressedRatio,
        int replyCompressedRatio,
        long requestCompressTime,
        long replyCompressTime)
    {
        super();
        this.serviceName = serviceName;
        this.priority = priority;
        this.elapsedTime = elapsedTime;
        this.requestSize = requestSize;
        this.replySize = replySize;
        this.requestCompressed = requestCompressed;
        this.replyCompressed = replyCompressed;
        this.requestCompressedRatio = requestCompressedRatio;
        this.replyCompressedRatio = replyCompressedRatio;
        this.requestCompressTime = requestCompressTime;
        this.replyCompressTime = replyCompressTime;
    }

    protected String getKind()
    {
        return KIND;
    }

    protected String attributesToXML()
    {
        StringBuilder attributes = new StringBuilder();

        // Elements present in every output come first: service, class, elapsed, sizerequest,
        // sizereply.
        attributes.append(createXMLElement(TagNames.SERVICE, serviceName));
        attributes.append(createXMLElement(TagNames.CLASS, priority));
        attributes.append(createXMLElement(TagNames.ELAPSED, elapsedTime));
        attributes.append(createXMLElement(TagNames.SIZEREQUEST, requestSize));
        attributes.append(createXMLElement(TagNames.SIZEREPLY, replySize));
        attributes.append(createXMLElement(TagNames.REQCOMPR, requestCompressed));
        // Request compression time and ratio are written only for a compressed request, directly
        // after reqcompr.
        if (requestCompressed)
        {
            attributes.append(createXMLElement(TagNames.REQCOMPTIME, requestCompressTime));
            attributes.append(createXMLElement(TagNames.REQRATIO, requestCompressedRatio));
        }
        attributes.append(createXMLElement(TagNames.REPCOMPR, replyCompressed));
        // The same rule applies to the reply. With requestCompressed true and replyCompressed
        // false, the output reads reqcompr Y, reqcomptime, reqratio, then repcompr N with nothing
        // after it.
        if (replyCompressed)
        {
            attributes.append(createXMLElement(TagNames.REPCOMPTIME, replyCompressTime));
            attributes.append(createXMLElement(TagNames.REPRATIO, replyCompressedRatio));
        }

        return attributes.toString();
    }
}
