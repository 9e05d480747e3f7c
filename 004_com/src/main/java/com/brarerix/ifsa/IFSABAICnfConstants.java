/*
 * Holds the string keys used to name configuration settings, grouped into nested classes for
 * shared, application-level and service-level settings. The fields are package-private
 * compile-time constants, so only code in this package can read them, and that code embeds the
 * values when it is compiled; changing a value means recompiling those callers.
 */
package com.brarerix.ifsa;

public class IFSABAICnfConstants
{

    /**
     * Shared keys; unlike the other groups, each value here equals its constant's name and carries
     * no prefix.
     */
    class common
    {
      static final String NoUDZ                   = "NoUDZ";
      static final String MaxUDZLength            = "MaxUDZLength";
      static final String ExpiryFactor            = "ExpiryFactor";
    }
    
    /**
     * Application-level keys, each value prefixed with ifsa_.
     */
    class Application
    {
      static final String Type                    = "ifsa_application_type";
      static final String BackoutThreshold        = "ifsa_backout_threshold";
      static final String InputQueueName          = "ifsa_input_qname";
      static final String ListenerTimeOut         = "ifsa_listener";
      static final String ReplyQueueType          = "ifsa_reply_queue";
      static final String ReplyQueueName          = "ifsa_reply_type";
    
    }
    
    /**
     * Service-level keys, also prefixed with ifsa_.
     */
    class Service
    {
       static final String Protocol               = "ifsa_protocol";
       static final String Authorisation          = "ifsa_authorisation";
       static final String BulkEnabled            = "ifsa_bulkenabled";
       static final String Format                 = "ifsa_format";
       static final String MaxWaitTime            = "ifsa_format";
       static final String MinWaitTime            = "ifsa_format";
       static final String MessagePriority        = "ifsa_format";
       static final String MessageType            = "ifsa_format";
       static final String DestinationQueue       = "ifsa_format";
       static final String DestinationQueueManager= "ifsa_format";
    }
}
