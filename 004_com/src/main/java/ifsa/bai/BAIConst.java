package ifsa.bai;

/**
 * Constants to be used with the interface and behaviour of application
 * using a BAI connection
 *
*/
public class BAIConst {
  
  // Application functionality
  public static final int REQUESTOR = 1;
  public static final int PROVIDER = 2;
  public static final int REQUESTOR_PROVIDER = 3;
  public static final int BULK_HANDLER = 4;
  
  public static final int BRIDGE_BESPOKE = 5;
  
  // Application reply queue type
  public static final int REPLY_DYNAMIC = 1;
  /**
   * Compared with getReplyQueueType(), which is -1 when unset and so matches neither.
   */
  public static final int REPLY_STATIC = 2;
  
  // Service type
  public static final int REQUEST_REPLY_SERVICE = 1;
  /**
   * Matched against each service's Type value. Payload formats are matched against Format.
   */
  public static final int FIRE_FORGET_SERVICE = 2;
  
  // Payload format
  public static final int PAYLOAD_TEXT = 1;
  public static final int PAYLOAD_BINARY = 2;
  
  // Private constructor to prevent instantation
  private BAIConst() {}
}
