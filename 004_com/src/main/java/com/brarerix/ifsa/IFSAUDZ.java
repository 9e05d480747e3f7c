package com.brarerix.ifsa;

import com.brarerix.ifsa.exceptions.InvalidMessageAttributesException;
import com.brarerix.ifsa.utils.collection.CaseInsensitiveMap;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Case-insensitive map of UDZ name to value. Limits: number of fields, and total length counted as
 * the sum of name and value lengths. Both limits come from IFSACommonConfig at construction.
 */
public class IFSAUDZ extends CaseInsensitiveMap {

    private static final Logger LOG = Logger.getLogger(IFSAUDZ.class);


    private long maxUDZLength;
    private int maxUDZFields;
    private int currentUDZLength;
    

    IFSAUDZ(){
        if (LOG.isInfoEnabled()){
            LOG.info(">>> IFSAUDZ()");
        }
        currentUDZLength = 0;
        maxUDZFields = IFSACommonConfig.MaxUdz;
        maxUDZLength = IFSACommonConfig.MaxUDZLength;
        if (LOG.isInfoEnabled()){
            LOG.info("<<< IFSAUDZ");
        }
    }

    
    /**
     *    
     * @param udzName String
     * @param udzValue String
     * @return Object
     *
     * @throws InvalidMessageAttributesException
     */
    public Object setUDZ(String udzName, String udzValue) throws
        InvalidMessageAttributesException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> setUDZ(" + udzName + ", " + udzValue + ")");
        }
        int lengthOfNewField = 0;
        int willBeReplacedData = 0;

        try {
            // Round trip through bytes decoded as US-ASCII. With an ASCII-compatible default
            // charset, any non-ASCII character comes back different, so equals fails. A null name
            // or value throws NullPointerException.
            boolean ok = udzName.equals(new String(udzName.getBytes(),
                "US-ASCII"));
            if (!ok) {
                String errorMsg = "UDZObject-001 User Defined Zone " + udzName +
                    " contains non-US ascii string.";
                throw new
                    InvalidMessageAttributesException(errorMsg);
            }
            ok = udzValue.equals(new String(udzValue.getBytes(),
                "US-ASCII"));
            if (!ok) {
                String errorMsg = "UDZObject-002 User Defined zone " + udzName +
                    " contains a value with non-US ascii string: " + udzValue;
                throw new
                    InvalidMessageAttributesException(errorMsg);
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new InvalidMessageAttributesException("Conversion error " +
                e.getMessage());
        }
        // On replacement only the old value length is subtracted, because the name was already
        // counted. Example: "abc"="12345" counts 8. Setting "abc"="1" gives 1+3-5 = -1, so the
        // total becomes 4.
        if (this.containsKey(udzName)) {
            willBeReplacedData = ((String) get(udzName)).length();
        }

        lengthOfNewField = udzValue.length() + udzName.length() -
            willBeReplacedData;
        // Uses > so the total may reach maxUDZLength exactly. Current 90 plus 10 with max 100 is
        // accepted.
        if ( (currentUDZLength + lengthOfNewField) > maxUDZLength) {
            String errorMsg =
                "UDZObject-002 Reached maximum length of UDZ zones. Current:"
                + (currentUDZLength + lengthOfNewField) + " Max: " +
                maxUDZLength;
            throw new
                InvalidMessageAttributesException(errorMsg);
        }

        // Only a new name adds a field, so replacing an existing name is allowed at the limit.
        if (!this.containsKey(udzName) && this.size() >= maxUDZFields) {
            String errorMsg =
"Reached maximum number of UDZ zones. Max: " + maxUDZFields ;
            throw new
InvalidMessageAttributesException(errorMsg);
        }

        // Updated only after both checks pass, so a rejected call leaves the counter unchanged.
        currentUDZLength += lengthOfNewField;
        if (LOG.isInfoEnabled()){
            LOG.info("<<< setUDZ");;
        }
        return super.put(udzName, udzValue);
    }

    /**
     * Setting a udz value
     * 
     * @param udzName String
     * @param udzValue String
     * @return Object
     * @throws IllegalArgumentException when setUDZ refuses the zone
     */
    public Object put(Object udzName, Object udzValue) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> put(" + udzName + ", " + udzValue + ")");
        }
        Object o;
        try {
            o = setUDZ( (String) udzName, (String) udzValue);
        }
        catch (InvalidMessageAttributesException ex) {
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
        finally {
            if (LOG.isInfoEnabled()){
                LOG.info("<<< put");
            }  
        }
        return o;
    }

    public Object remove(Object obj){
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> remove(" + obj  + ")");
        }
        if (this.containsKey(obj)) {
            String value = (String)get((String) obj);
            // Mirrors setUDZ by subtracting both the name and value lengths.
            currentUDZLength = currentUDZLength - value.length() - ((String)obj).length();
            return super.remove(obj);
        }
        else
            if (LOG.isInfoEnabled()){
                LOG.info("<<< remove");
            }    
        return null;
    }


    /**
     * Capable to read out entire map and set all udz's
     * Any failure (exception) within this method stops it and is thrown as an
     * IllegalArgumentException; the zones set before it stay.
     * @param allUDZMap Map
     */
    public void putAll(Map allUDZMap) {
        if (LOG.isInfoEnabled()){
            LOG.info(">> putAll(" + allUDZMap + ")");
        }
        Set inputNames = allUDZMap.keySet();
        Iterator iter = inputNames.iterator();
        while (iter.hasNext()) {
            String udzName = (String) iter.next();
            try {
                setUDZ(udzName, (String) allUDZMap.get(udzName));
            }
            catch (Exception ex) {
                throw new IllegalArgumentException(ex.getMessage(), ex);
            }
        }
        if (LOG.isInfoEnabled()){
            LOG.info("<< putAll");
        }    
    }

    /**
     * Retrieving a udz value. Name is a string: case insensitive
     * Null is return, in case the udz does not exist.
     * @param udzName String
     * @return String
     */
    public String getUDZ(String udzName) {
        if (LOG.isInfoEnabled()){
            LOG.info(">> getUDZ(" + udzName + ")");
        }    
        String udz = (String)super.get(udzName);
        if (LOG.isInfoEnabled()){
        LOG.info("<<< getUDZ");
        }
        return udz;
    }


    /**
     * clearing all udz fields.
     * all udz fields are removed from the map
     */
    public void clearAllUDZFields() {
        if (LOG.isInfoEnabled()){
            LOG.info(">> clearAllUDZFields()");
        }
        super.clear();
        // super.clear bypasses remove, so the counter must be reset here.
        currentUDZLength=0;
        if (LOG.isInfoEnabled()){
            LOG.info("<< clearAllUDZFields");;
        }

    }

    /**
     * @return long - Max length of total udz population.
     */
    public long getMaxUDZLength() {
        if (LOG.isInfoEnabled()){
            LOG.info(">><< getMaxUDZLength()");
        }    

        return maxUDZLength;
    }

    /**
     * Sets the max length of total udz population.
     * @param maxUDZLength long
     */
    void setMaxUDZLength(long maxUDZLength) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">> setMaxUDZLength(" + maxUDZLength + ")");
        }

        // Existing content is not rechecked. A lower limit only blocks further growth.
        this.maxUDZLength = maxUDZLength;

        if (LOG.isInfoEnabled()) {
            LOG.info("<< setMaxUDZLength");;
        }

    }

    /**
     * @return int - max number of udz fields in header
     */
    public int getMaxUDZFields() {
        if (LOG.isInfoEnabled()){
            LOG.info(">><< getMaxUDZFields()");
        }
        return maxUDZFields;
    }

    /**
     * Sets the max number of udz fields.
     * @param maxUDZFields int
     */
    void setMaxUDZFields(int maxUDZFields) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">> setMaxUDZFields(" + maxUDZFields + ")");
        }

        // Existing fields are kept even if above the new limit. Further setUDZ calls are then
        // refused.
        this.maxUDZFields = maxUDZFields;

        if (LOG.isInfoEnabled()) {
            LOG.info("<< setMaxUDZFields");;
        }

    }

    /**
     * Returns the current length of the UDZ zone.
     * @return int
     */
    public int getCurrentlength() {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>><<< getCurrentlength()");
        }
        return currentUDZLength;
    }


}
