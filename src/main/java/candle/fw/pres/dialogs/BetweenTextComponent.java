package candle.fw.pres.dialogs;

import candle.fw.pres.ResString;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Subclass of FunctorTextComponent. The arguments of the BETWEEN function
 * after the value tested: "start,end,exclusive" (e.g. "10,20,false"), edited in
 * a small Range Parameters dialog.
 */
public class BetweenTextComponent
  extends FunctorTextComponent
{
  static Unit unit = null;

  static
  {
    unit = new Unit("BetweenTextComponent", "candle.fw.pres.dialogs", "1.1");
  }

  /**
   * Implementation of the abstract method. Shows the start and end of the range
   * and whether they are excluded; on OK the text is set from them.
   */
  public void popDialog()
  {
    Function Tracer = unit.entry(entryOf.Public, "popDialog");

    // These are the defaults when the text has fewer than three parts: empty start and end, not
    // exclusive. Parts after the third are ignored.
    String[] values = {"", "", "false"};
    // StringTokenizer skips empty tokens, so ",20,true" gives start "20", end "true" and exclusive
    // false.
    StringTokenizer tokens = new StringTokenizer(getText(), ",");
    for (int i = 0; i < values.length && tokens.hasMoreTokens(); i++)
      values[i] = tokens.nextToken().trim();

    JTextField start = new JTextField(values[0], 12);
    JTextField end = new JTextField(values[1], 12);
    // Only "true", in any case, checks the box; any other third part leaves it unchecked.
    JCheckBox exclude = new JCheckBox(ResString.getString("BETWEEN_DLG_EXCL"),
                                      Boolean.valueOf(values[2]).booleanValue());

    JPanel pane = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 2, 2, 6);
    pane.add(new JLabel(ResString.getString("BETWEEN_DLG_START")), c);
    pane.add(start, c);
    c.gridy = 1;
    pane.add(new JLabel(ResString.getString("BETWEEN_DLG_END")), c);
    pane.add(end, c);
    c.gridy = 2;
    c.gridwidth = 2;
    pane.add(exclude, c);

    int answer = JOptionPane.showConfirmDialog(this, pane,
                                               ResString.getString("BETWEEN_DLG_TITLE"),
                                               JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE);
    // Cancel or closing the dialog leaves the text unchanged.
    if (answer == JOptionPane.OK_OPTION)
      setText(start.getText().trim() + "," + end.getText().trim() + "," + exclude.isSelected());
    Tracer.exit();
  }
}
