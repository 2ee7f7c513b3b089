package candle.kjr.swing.wizard;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One page of a wizard. The wizard calls enter() when it shows the slide and
 * leave() when it moves on, and lets the user go on only while the slide is
 * complete; a slide asks the wizard to look again with requestSync().
 */
public class Slide extends JPanel
{
   private String title;
   private Vector listeners = new Vector();

   public Slide(String title)
   {
      this.title = title;
   }

   public String getTitle()
   {
      return title;
   }

   /**
    * True when the slide holds what the wizard needs to go on.
    */
   public boolean isComplete()
   {
      // Always true here; a slide that needs input overrides this and calls requestSync when the
      // answer may change.
      return true;
   }

   /**
    * Empty by default; override as needed.
    */
   public void enter()
   {
   }

   public void leave()
   {
   }

   /**
    * Tells the wizard that the slide changed, so that it updates its buttons.
    */
   public void requestSync()
   {
      // One event, with this slide as its source, goes to every listener.
      ChangeEvent e = new ChangeEvent(this);
      for (int i = 0; i < listeners.size(); i++)
         ((ChangeListener) listeners.elementAt(i)).stateChanged(e);
   }

   public void addChangeListener(ChangeListener l)
   {
      listeners.addElement(l);
   }
}
