/*
 * SLM entry of kind RRR for a request-reply round trip. It uses the same size and compression
 * layout as the business-time entry, adding a reply type and a trailing flow element.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class RequestReplyRoundtripLogEntry extends LogEntryBase implements SLMLogEntry 
{
	private static final String FLOW_RR = "R"; 
	private String serviceName;
	private int priority;
	private long elapsedTime;
	/**
	 * Held as a long and written as its decimal value in the replytype element.
	 */
	private long typeOfReply;
	private long requestSize;
	private long replySize;
	private boolean requestCompressed;
	private boolean replyCompressed;	
	/**
	 * Always R, and written as the last element, after all compression elements.
	 */
	private String kindFlow = "R"; // Flow attribute (R for request-reply)
	private static final String KIND="RRR";
	private int requestCompressedRatio;
	private int replyCompressedRatio;
	private long requestCompressTime;
	private long replyCompressTime;
	
	public RequestReplyRoundtripLogEntry(String serviceName, int priority, long elapsedTime, long typeOfReply, 
			long requestSize, long replySize, 
			boolean requestCompressed, boolean replyCompressed, 
			int requestCompressedRatio, int replyCompressedRatio,
			long requestCompressTime, long replyCompressTime) 
	{
		super();
		this.serviceName = serviceName;
		this.priority = priority;
		this.elapsedTime = elapsedTime;
		this.typeOfReply = typeOfReply;
		this.requestSize = requestSize;
		this.replySize = replySize;		
		this.requestCompressed = requestCompressed;
		this.replyCompressed = replyCompressed;
		this.requestCompressedRatio = requestCompressedRatio;
		this.replyCompressedRatio = replyCompressedRatio;
		this.requestCompressTime = requestCompressTime;
		this.replyCompressTime = replyCompressTime;
	}

	/**
	 * Declared public, widening the protected method from LogEntryBase. The order is service,
	 * class, elapsed, replytype, sizerequest, sizereply, then the request and reply compression
	 * groups, then flow.
	 */
	public String attributesToXML() 
	{
		StringBuilder attributes = new StringBuilder();

		attributes.append(createXMLElement(TagNames.SERVICE,serviceName));
		attributes.append(createXMLElement(TagNames.CLASS,priority));
		attributes.append(createXMLElement(TagNames.ELAPSED,elapsedTime));
		attributes.append(createXMLElement(TagNames.REPLYTYPE,typeOfReply));
		attributes.append(createXMLElement(TagNames.SIZEREQUEST,requestSize));
		attributes.append(createXMLElement(TagNames.SIZEREPLY,replySize));
		attributes.append(createXMLElement(TagNames.REQCOMPR,requestCompressed));
		// Time and ratio follow each flag only when that side was compressed. With both flags
		// false, the output goes from <reqcompr>N</reqcompr><repcompr>N</repcompr> straight to
		// <flow>R</flow>.
		if (requestCompressed)
		{
			attributes.append(createXMLElement(TagNames.REQCOMPTIME, requestCompressTime));
			attributes.append(createXMLElement(TagNames.REQRATIO, requestCompressedRatio));
		}
		attributes.append(createXMLElement(TagNames.REPCOMPR, replyCompressed));
		if (replyCompressed)
		{
			attributes.append(createXMLElement(TagNames.REPCOMPTIME, replyCompressTime));
			attributes.append(createXMLElement(TagNames.REPRATIO, replyCompressedRatio));
		}
		
		attributes.append(createXMLElement(TagNames.FLOW, kindFlow));	


		return attributes.toString();	}
	


	protected String getKind() 
	{
		return KIND;
	}


}
