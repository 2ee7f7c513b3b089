package candle.kjr.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Gives a text component entry assistance: Ctrl+Space or the item of its
 * popup menu (labelled with the tip) lists the values of the DataHandler,
 * and the one chosen is inserted at the caret.
 */
public class AssistedTextComponent
{
   private JTextComponent text;

   public AssistedTextComponent(String tip, JTextComponent text, EntryAssistDialog.DataHandler handler)
   {
      this(tip, text, handler, text);
   }

   /**
    * parent only places the dialog; with null the text component places it.
    */
   public AssistedTextComponent(final String tip, final JTextComponent text,
                                final EntryAssistDialog.DataHandler handler, final Component parent)
   {
      this.text = text;
      Action assist = new AbstractAction(tip)
      {
         public void actionPerformed(ActionEvent e)
         {
            // The choices are asked for anew on each use, so they follow the current state of the
            // text.
            Object value = new EntryAssistDialog(parent != null ? parent : text, tip,
                                                 handler.getChoices(text)).showDialog();
            // Cancel gives null and leaves the text as it was; a value replaces the selection, or
            // goes in at the caret when nothing is selected.
            if (value != null)
               text.replaceSelection(handler.formatValue(value));
            // Focus goes back to the text after the modal dialog, whether or not a value was
            // chosen.
            text.requestFocus();
         }
      };
      // The key and the menu item share one Action, so both open the same dialog.
      text.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "entryAssist");
      text.getActionMap().put("entryAssist", assist);
      final JPopupMenu menu = new JPopupMenu();
      menu.add(assist);
      text.addMouseListener(new MouseAdapter()
      {
         // Platforms signal the popup trigger on press or on release, so both are checked.
         public void mousePressed(MouseEvent e)
         {
            popup(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            popup(e);
         }

         private void popup(MouseEvent e)
         {
            // No menu on a read-only or disabled component.
            if (e.isPopupTrigger() && text.isEditable() && text.isEnabled())
               menu.show(text, e.getX(), e.getY());
         }
      });
      text.setToolTipText(tip);
   }

   /**
    * Takes the tip off the text component; the assistance stays.
    */
   public void clearAllTips()
   {
      text.setToolTipText(null);
   }
}
