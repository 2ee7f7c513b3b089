package candle.fw.model;

/**
 * Names of request groups; a request made without a group name belongs to
 * the default group.
 */
public final class RequestGroup
{
   public static final String DefaultRequestGroup = "DEFAULT";

   /**
    * Only constants: the private constructor prevents instances.
    */
   private RequestGroup()
   {
   }
}
