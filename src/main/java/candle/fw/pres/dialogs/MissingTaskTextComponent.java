package candle.fw.pres.dialogs;

import candle.fw.pres.WindowAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * <p>Subclass of FunctorTextComponent. The argument of the MISSING function: a
 * comma separated list of quoted items, edited in a MissingTaskListDialog.
 */
public class MissingTaskTextComponent
  extends FunctorTextComponent
{
  static Unit unit = null;

  static
  {
    unit = new Unit("MissingTaskTextComponent", "candle.fw.pres.dialogs", "1.1");
  }

  /**
   * Implementation of the abstract method. Shows the items of the text in a
   * MissingTaskListDialog below this field and takes the list back on OK.
   */
  public void popDialog()
  {
    Function Tracer = unit.entry(entryOf.Public, "popDialog");

    // The dialog starts from the field's current text and is placed by this field.
    MissingTaskListDialog dialog =
      new MissingTaskListDialog(WindowAdapter.getFrame(this), getText(), this);
    // We're modal: the list is ready when setVisible returns.
    dialog.setVisible(true);
    // Canceling leaves the field's text as it was.
    if (dialog.okPressed())
      setText(dialog.getText());
    dialog = null;
    Tracer.exit();
  }
}
