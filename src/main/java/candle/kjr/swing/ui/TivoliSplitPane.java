package candle.kjr.swing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane whose one-touch buttons also tell the one-touch action
 * listeners: "oneTouchMin" when the left (top) side is collapsed,
 * "oneTouchMax" when it is brought back. The one-touch direction "left" or
 * "right" shows only the button that moves the divider that way.
 */
public class TivoliSplitPane extends JSplitPane
{
   private Vector oneTouchListeners;
   private String oneTouchDirection;
   private JButton leftButton;
   private JButton rightButton;
   /**
    * The divider location expandOneTouchPane restores; -1 until a collapse finds a location above
    * 0.
    */
   private int expandedLocation = -1;

   public TivoliSplitPane()
   {
      super();
   }

   public TivoliSplitPane(int orientation, boolean continuousLayout)
   {
      super(orientation, continuousLayout);
   }

   public void updateUI()
   {
      // Always a basic UI, whatever the look and feel, so the divider is this class's Divider with
      // its listening buttons.
      setUI(new BasicSplitPaneUI()
      {
         public BasicSplitPaneDivider createDefaultDivider()
         {
            return new Divider(this);
         }
      });
      // Lays the pane out again for the new UI and divider.
      revalidate();
   }

   public void addOneTouchActionListener(ActionListener l)
   {
      if (oneTouchListeners == null)
         oneTouchListeners = new Vector();
      oneTouchListeners.addElement(l);
   }

   public void setOneTouchDirection(String direction)
   {
      oneTouchDirection = direction;
      // Applies at once to buttons already made; buttons made later apply it as they are created.
      showButtons();
   }

   /**
    * Collapses the left (top) side, as its one-touch button does, but
    * without telling the one-touch action listeners.
    */
   public void collapseOneTouchPane()
   {
      // When already collapsed at 0, falls back to the last location, so a second collapse still
      // keeps the open place.
      int location = getDividerLocation() > 0 ? getDividerLocation() : getLastDividerLocation();
      if (location > 0)
         expandedLocation = location;
      setDividerLocation(0);
   }

   /**
    * Puts the divider back where it was before collapseOneTouchPane.
    */
   public void expandOneTouchPane()
   {
      // With no saved location, the divider goes where the children's preferred sizes put it.
      if (expandedLocation > 0)
         setDividerLocation(expandedLocation);
      else
         resetToPreferredSizes();
   }

   private void showButtons()
   {
      if (leftButton != null)
         leftButton.setVisible(!"right".equals(oneTouchDirection));
      if (rightButton != null)
         rightButton.setVisible(!"left".equals(oneTouchDirection));
   }

   private void fire(String command)
   {
      if (oneTouchListeners == null)
         return;
      ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
      for (int i = 0; i < oneTouchListeners.size(); i++)
         ((ActionListener) oneTouchListeners.elementAt(i)).actionPerformed(e);
   }

   private class Divider extends BasicSplitPaneDivider
   {
      Divider(BasicSplitPaneUI ui)
      {
         super(ui);
      }

      protected JButton createLeftOneTouchButton()
      {
         // The listener is added beside the divider's own action; the event tells only which
         // button was pressed.
         leftButton = super.createLeftOneTouchButton();
         leftButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // The left (top) button collapses that side.
               fire("oneTouchMin");
            }
         });
         showButtons();
         return leftButton;
      }

      protected JButton createRightOneTouchButton()
      {
         // The right (bottom) button brings the left (top) side back.
         rightButton = super.createRightOneTouchButton();
         rightButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               fire("oneTouchMax");
            }
         });
         showButtons();
         return rightButton;
      }
   }
}
