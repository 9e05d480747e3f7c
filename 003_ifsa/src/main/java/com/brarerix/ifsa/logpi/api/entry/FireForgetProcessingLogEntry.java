/*
 * SLM entry of kind FFP carrying three numbers: elapsed time without commit, commit time and the
 * fire-and-forget quantity.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class FireForgetProcessingLogEntry extends LogEntryBase implements SLMLogEntry
{

    private static final String KIND = "FFP";
    private long elapsedTimeWithoutCommit;
    private long commitTimeTaken;
    private long qtyFireForget;

    public FireForgetProcessingLogEntry(
        long elapsedTimeWithoutCommit,
        long commitTimeTaken,
        long qtyFireForget)
    {
        super();
        this.elapsedTimeWithoutCommit = elapsedTimeWithoutCommit;
        this.commitTimeTaken = commitTimeTaken;
        this.qtyFireForget = qtyFireForget;
    }

    protected String getKind()
    {
        return KIND;
    }

    protected String attributesToXML()
    {
        StringBuilder attributes = new StringBuilder();

        // The order is elapsed, commit, qtyff. For example, 120, 15 and 4 give
        // <elapsed>120</elapsed><commit>15</commit><qtyff>4</qtyff>.
        attributes.append(createXMLElement(TagNames.ELAPSED, elapsedTimeWithoutCommit));
        attributes.append(createXMLElement(TagNames.COMMIT, commitTimeTaken));
        attributes.append(createXMLElement(TagNames.QTYFF, qtyFireForget));

        return attributes.toString();
    }

}
