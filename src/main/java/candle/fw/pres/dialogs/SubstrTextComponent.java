package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Subclass of FunctorTextComponent. The argument of the SUBSTR function:
 * "start,string" (e.g. "3,abc"), the starting position and the string to find,
 * edited in a small SubString Comparison dialog.
 */
public class SubstrTextComponent
  extends FunctorTextComponent
{
  static Unit unit = null;

  static
  {
    unit = new Unit("SubstrTextComponent", "candle.fw.pres.dialogs", "1.1");
  }

  /**
   * Implementation of the abstract method. Shows the starting position and the
   * string of the text; on OK the text is set from them.
   */
  public void popDialog()
  {
    Function Tracer = unit.entry(entryOf.Public, "popDialog");

    // Text without a comma is only the string; the start then defaults to 1.
    String text = getText();
    int comma = text.indexOf(',');
    // Text before the first comma is the start, trimmed. For "3,abc" the fields get "3" and "abc".
    JTextField start = new JTextField(comma >= 0 ? text.substring(0, comma).trim() : "1", 6);
    // Only the first comma splits, and the string is not trimmed, so "3, a,b" gives the string "
    // a,b".
    JTextField id = new JTextField(comma >= 0 ? text.substring(comma + 1) : text, 20);

    JPanel pane = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 2, 2, 6);
    pane.add(new JLabel(ResString.getString("SUBSTR_DLG_START")), c);
    pane.add(start, c);
    // The second row. Each add without a gridx goes right of the one before.
    c.gridy = 1;
    pane.add(new JLabel(ResString.getString("SUBSTR_DLG_STRING")), c);
    pane.add(id, c);

    int answer = JOptionPane.showConfirmDialog(this, pane,
                                               ResString.getString("SUBSTR_DLG_TITLE"),
                                               JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE);
    // Cancel or closing the dialog leaves the text unchanged.
    if (answer == JOptionPane.OK_OPTION)
      setText(start.getText().trim() + "," + id.getText());
    Tracer.exit();
  }
}
