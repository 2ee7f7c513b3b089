package candle.kjr.panel;

/**
 * The class that a panel form names as its handler. The panel calls
 * beforePanelBuilt and afterPanelBuilt while it is built, and passes
 * setData, getData, afterDataLoaded and cleanup on to it.
 */
public interface CPanelHandler
{
   /**
    * Called before any component exists. Producers must be registered here.
    */
   public void beforePanelBuilt(CPanelDialog dialog);

   /**
    * Called once every component of the form exists.
    */
   public void afterPanelBuilt();

   public void setData(Object data);

   public void getData();

   public void afterDataLoaded();

   public void cleanup();
}
