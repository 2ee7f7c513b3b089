package candle.fw.pres;

/**
 * Shows the progress of a long operation (logon, loading the workplace) to the user.
 */
public interface StatusReporter
{
   public void reportStatus(ResID id);

   public void reportStatus(String statusText);

   /**
    * Progress as a percentage of the whole operation.
    */
   public void reportStatus(int percentComplete);
}
