package candle.fw.pres;

/**
 * Tells WorkspaceLayoutListeners when its layout has been rendered.
 */
public interface WorkspaceLayoutNotifier
{
   public void addWorkspaceLayoutListener(WorkspaceLayoutListener l);

   public void removeWorkspaceLayoutListener(WorkspaceLayoutListener l);

   public void suspendListenerNotification();

   public void resumeListenerNotification();
}
