package candle.fw.pres.dialogs;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Abstract base class for text fields that can display a user dialog to input a
 * functor. User dialogs are displayed when the user double clicks on the
 * component or when the component first receives focus and its contents are
 * empty.
 */
public abstract class FunctorTextComponent extends JTextField implements FactoryBased {

   /**
    * Both adapters hold a back reference to this component so they can call popDialog on it.
    */
   private myMouseAdapter mouseListener;
   private myFocusAdapter focusListener;

   // ===========================================================
   // = METHODS
   // ===========================================================

   /**
    * Constructor.
    */
   public FunctorTextComponent() {
      Function f = unit.entry(entryOf.Public, "FunctorTextComponent");
      mouseListener = new myMouseAdapter(this);
      focusListener = new myFocusAdapter(this);
      this.addMouseListener(mouseListener);
      this.addFocusListener(focusListener);
      f.exit();
   }
   
   /**
    * Template method for initialization; returns this component unchanged.
    * 
    * @param state
    *           The state object; not used here.
    */
   public Object initialize(MutablePBased state) throws InvalidObjException {
      // Subclasses may override to configure themselves from the state; this version never throws.
      return this;
   }

   /**
    * Finalizer - removes the mouse listener and drops the listener references.
    */
   public void finalize() throws java.lang.Throwable {
      Function f = unit.entry(entryOf.Private, "finalize");
      // Only the mouse listener is detached here; the focus listener has normally already removed
      // itself on first focus.
      removeMouseListener(mouseListener);
      mouseListener = null;
      focusListener = null;
      super.finalize();
      f.exit();
   } // finalize

   /**
    * Method to display the contents of the dialog when the component gains
    * focus or double clicked.
    */
   public abstract void popDialog();

   // ==========================================================
   // = INNER CLASSES.
   // ==========================================================

   static class myMouseAdapter extends MouseAdapter {

      private final FunctorTextComponent m_caller;

      myMouseAdapter(FunctorTextComponent fc) {
         m_caller = fc;
      }

      public void mouseReleased(MouseEvent e) {
         if (SwingUtilities.isLeftMouseButton(e)) {
            // Only an exact click count of two opens the dialog, so single clicks and triple
            // clicks do nothing here.
            if (e.getClickCount() == 2) {
               m_caller.popDialog();
            }
         }
      } // mouseReleased
   }

   /**
    * Static nested adapters reach the component only through the reference passed to their
    * constructors.
    */
   static class myFocusAdapter extends FocusAdapter {

      private final FunctorTextComponent m_caller;

      myFocusAdapter(FunctorTextComponent fc) {
         m_caller = fc;
      }

      public void focusGained(FocusEvent e) {
         // Removing the listener first makes the empty-text popup a one-time event; later focus
         // gains never open the dialog, even if the text is cleared again.
         m_caller.removeFocusListener(m_caller.focusListener);
         if (m_caller.getText().length() == 0) {
            m_caller.popDialog();
         }
      } // focusGained
   }

   static Unit unit = null;
   static {
      unit = new Unit("FunctorTextComponent", "candle.fw.pres.dialogs", "1.1");
   }
}
