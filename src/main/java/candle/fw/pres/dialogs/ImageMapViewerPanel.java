package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Shows the image map of the Style tab (StylePanel) and passes the clicks on its
 * regions on to its listeners: the event's source is the map, its command the
 * name of the region clicked.
 */
public class ImageMapViewerPanel extends JPanel implements ActionListener
{
   static Unit unit = null;
   static {
      unit = new Unit("ImageMapViewerPanel", "candle.fw.pres.dialogs", "1.1");
   }

   private static final long serialVersionUID = 262144L;

   private ImageMapPanel imageMap = null;

   public ImageMapViewerPanel()
   {
      super(new FlowLayout(FlowLayout.CENTER, 4, 4));
      setBorder(BorderFactory.createEtchedBorder());
   }

   /**
    * Shows the map in place of the one shown before; null shows none.
    */
   public void setImageMap(ImageMapPanel map)
   {
      Function function = unit.entry(entryOf.Public, "setImageMap(ImageMapPanel)");
      // The old map stops reporting to this panel before it is removed, so its clicks no longer
      // reach this panel's listeners.
      if (imageMap != null)
      {
         imageMap.removeActionListener(this);
         remove(imageMap);
      }
      imageMap = map;
      if (map != null)
      {
         map.addActionListener(this);
         add(map);
      }
      // Adding or removing a child does not lay the panel out again, so the new map is only placed
      // and drawn after these two calls.
      revalidate();
      repaint();
      function.exit();
   }

   public void addActionListener(ActionListener l)
   {
      // The listeners are kept in JComponent's listenerList under ActionListener.class.
      listenerList.add(ActionListener.class, l);
   }

   public void removeActionListener(ActionListener l)
   {
      listenerList.remove(ActionListener.class, l);
   }

   /**
    * A region of the map was clicked.
    */
   public void actionPerformed(ActionEvent e)
   {
      // The list holds pairs of class and listener; walking it from the end tells the listener
      // added last first.
      Object[] listeners = listenerList.getListenerList();
      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         // The map's own event is passed on unchanged, so its source stays the map and its command
         // the region's name.
         if (listeners[i] == ActionListener.class)
            ((ActionListener) listeners[i + 1]).actionPerformed(e);
      }
   }
}
