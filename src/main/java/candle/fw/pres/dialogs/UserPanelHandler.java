package candle.fw.pres.dialogs;

/**
 * Implemented by the pages of the user administration dialog (the authorities
 * page, the allowed applications and the Navigator views panel handlers): the
 * dialog tells a page when its tab is shown or left.
 */
public interface UserPanelHandler
{
   /**
    * The page's tab was selected.
    */
   public void panelActivated();

   /**
    * The page's tab was left.
    */
   public void panelDeactivated();
}
