package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.api.PriorityClass;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * IFSA Priority Validation.
 */
public class PriorityValidator {
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(
            PriorityValidator.class);

    /**
     * The two types of requests (used in the translation from
     * priority class to integer).
     */
    private static final int RR = 1;
    /**
     * RR and FF are the only service types handled. Any other value makes getPriorityValue return
     * 0.
     */
    private static final int FF = 2;

    /**
     * The configured Priority configurations:
     *  keys: service, values: PriorityConfig
     */
    private Map priorityConfigs;

    /**
     * The mappings from IFSA priority classes to MQ smart gates
     * priorities:
     *  keys: Integer, values: Integer.
     */
    private Map gateMapping;

    public PriorityValidator() {
        priorityConfigs = new HashMap();
        gateMapping = new HashMap();
    }

    /**
     * Validates a Request-Reply priority class.
     *
     * @param service the service
     * @param pr the PriorityClass to be validated
     *
     * @throws InvalidPriorityException when the priority is
     *      not valid
     * @return the actual priority to be used; the configured default
     *      value of the service when pr is null or default, otherwise
     *      the Request-Reply value of the priority class; zero when
     *      the service has no configuration
     */
    public int validateRequestReply(String service, PriorityClass pr)
            throws InvalidPriorityException {
        return validate(service, RR, pr);
    }

    /**
     * Validates a Fire-Forget priority class.
     *
     * @param service the service
     * @param pr the PriorityClass to be validated
     *
     * @throws InvalidPriorityException when the priority is
     *      not valid
     * @return the actual priority to be used; the configured default
     *      value of the service when pr is null or default, otherwise
     *      the Fire-Forget value of the priority class; zero when
     *      the service has no configuration
     */
    public int validateFireForget(String service, PriorityClass pr)
            throws InvalidPriorityException {
        return validate(service, FF, pr);
    }

    /**
     * Validates a service type, versus a priority.
     *
     * @param service the service
     * @param serviceType the type of service (RR or FF)
     * @param pr the PriorityClass to be validated
     *
     * @throws InvalidPriorityException when the priority is
     *      not valid
     * @return the actual priority to be used; the configured default
     *      value of the service when pr is null or default, otherwise
     *      the value of the priority class for the service type; zero
     *      when the service has no configuration
     */
    public int validate(String service, int serviceType, PriorityClass pr)
        throws InvalidPriorityException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> validate(" + service + "," + serviceType + ","
                    + pr + ")");
        }
        // A service without a configuration skips all checks and returns 0.
        PriorityConfig priorityCfg = (PriorityConfig)priorityConfigs.get(service);
        int priorityValue = 0;
        if (priorityCfg != null) {
            // With a null class, RR and FF both use the configured default. Any other serviceType
            // keeps 0, which is then checked against the accepted values.
            if (pr == null) {
                if (RR == serviceType) {
                    priorityValue = priorityCfg.getDefaultValue().intValue();
                }
                else if (FF == serviceType) {
                    priorityValue = priorityCfg.getDefaultValue().intValue();
                }
            }
            else {
                if (pr.isDefault()) {
                    // The default is unboxed here, so a config built with a null default throws
                    // NullPointerException.
                    priorityValue = priorityCfg.getDefaultValue().intValue();
                }
                else {
                    // An unknown class or service type yields 0, which fails the acceptance check
                    // below unless 0 is configured as accepted.
                    priorityValue = getPriorityValue(pr, serviceType);
                }
            }
            // The default value is checked as well. A default missing from the accepted list makes
            // every default request throw.
            if (! priorityCfg.isAccepted(priorityValue)) {
                throw new InvalidPriorityException(priorityCfg.getAcceptedValues(),
                        priorityValue);
            }

        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< validate returning " + priorityValue);
        }
        return priorityValue;
    }

    /**
     * Gets the correspondent MQ gate priority for a priority value.
     *
     * @param priorityValue the priority value to translate
     * @return the MQ gate priority, or zero if no mapping exists
     */
    public int getGatePriority(int priorityValue) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getGatePriority(" + priorityValue + ")");
        }
        Integer value = new Integer(priorityValue);
        // Values without a mapping give gate priority 0.
        Integer gatePriority = (Integer)gateMapping.get(value);
        int result = 0;
        if (gatePriority != null) {
            result = gatePriority.intValue();
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< getGatePriority returning " + result);
        }
        return result;
    }

    /**
     * Adds a PriorityConfig to the PriorityValidator. Overwrites
     * any existing PriorityConfig for this service.
     *
     * @param config The PriorityConfig to be added.
     */
    public void addConfig(PriorityConfig config) {
        priorityConfigs.put(config.getService(), config);
    }

    /**
     * Adds a gate mapping to the PriorityValidator. Overwrites
     * any existing gate priority mapping for this IFSA priority
     * class.
     *
     * @param priorityValue The IFSA priority value
     * @param mqPriority The MQ gate priority value for this
     *      IFSA priority class
     */
    public void addMapping(int priorityValue, int mqPriority) {
        gateMapping.put(new Integer(priorityValue), new Integer(mqPriority));
    }

    /**
     * Convert priority class to integer.
     *
     * @param priorityClass the priority class to be converted
     * @param serviceType the type of service: RR or FF
     *
     * @return the resulting priority value, or zero if unknown
     */
    public int getPriorityValue(PriorityClass priorityClass, int serviceType) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getPriorityValue(" + priorityClass + ","
                    + serviceType + ")");
        }
        int result = 0;

        // A null or unrecognised class matches no branch and gives 0.
        if (PriorityClass.URGENT.equals(priorityClass)) {
            result = PriorityValue.URGENT;
        }
        else if (PriorityClass.SYSTEM.equals(priorityClass)) {
            result = PriorityValue.SYSTEM;
        }
        else if (PriorityClass.HIGH.equals(priorityClass)) {
            if (RR == serviceType) {
                result = PriorityValue.HIGHRR;
            }
            else if (FF == serviceType) {
                result = PriorityValue.HIGHFF;
            }
        }
        else if (PriorityClass.NORMAL.equals(priorityClass)) {
            if (RR == serviceType) {
                result = PriorityValue.NORMALRR;
            }
            else if (FF == serviceType) {
                result = PriorityValue.NORMALFF;
            }
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< getPriorityValue returning " + result);
        }
        return result;
    }

    /**
     * Convert priority class to integer.
     *
     * @param priorityClass the priority class to be converted
     *
     * @return the resulting priority value, for a RR service
     */
    public int getPriorityValueRequestReply(PriorityClass priorityClass) {
        return getPriorityValue(priorityClass, RR);
    }

    /**
     * Convert priority class to integer.
     *
     * @param priorityClass the priority class to be converted
     *
     * @return the resulting priority value, for a FF service
     */
    public int getPriorityValueFireForget(PriorityClass priorityClass) {
        return getPriorityValue(priorityClass, FF);
    }

    /**
     * @param priorityValue  The PriorityValue to be converted.
     * @return the PriorityClass that corresponds to the priorityValue.
     */
    public PriorityClass getPriorityClass(int priorityValue) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getPriorityClass(" + priorityValue + ")");
        }
        PriorityClass
        result = null;
        // This is not an exact inverse of getPriorityValue. HIGHRR and HIGHFF both map to HIGH,
        // and NORMALRR and NORMALFF both map to NORMAL, so the service type is lost. Unknown
        // values return null.
        switch(priorityValue){
        case PriorityValue.SYSTEM:
            result = PriorityClass.SYSTEM;
            break;
        case PriorityValue.HIGHFF:
            result = PriorityClass.HIGH;
            break;
        case PriorityValue.HIGHRR:
            result = PriorityClass.HIGH;
            break;
        case PriorityValue.URGENT:
            result = PriorityClass.URGENT;
            break;
        case PriorityValue.NORMALFF:
            result = PriorityClass.NORMAL;
            break;
        case PriorityValue.NORMALRR:
            result = PriorityClass.NORMAL;
            break;
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< getPriorityClass returning " + result);
        }
        return result;
    }
}
