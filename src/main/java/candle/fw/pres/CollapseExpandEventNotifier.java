package candle.fw.pres;

import java.awt.Component;

/**
 * The source of CollapseExpandEvents: a tree whose folders expand and collapse.
 */
public interface CollapseExpandEventNotifier
{
   /**
    * Registers a listener that is told when a folder of the component expands or collapses.
    */
   public void addCollapseExpandEventListener(CollapseExpandEventListener listener);

   public void removeCollapseExpandEventListener(CollapseExpandEventListener listener);

   /**
    * @return the component whose folders expand and collapse
    */
   public Component getCollapseExpandComponent();
}
