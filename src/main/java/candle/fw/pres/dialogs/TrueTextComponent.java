package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A constrained text field whose text always starts with *TRUE.
 */
public class TrueTextComponent extends FunctorTextComponent implements
		FocusListener, CaretListener, KeyListener
{

	static Unit unit = null;

	static
	{
		unit = new Unit("TrueTextComponent", "candle.fw.pres.dialogs", "1.1");
	}

	/** Initialize constrained text field as *TRUE.*/
	public TrueTextComponent()
	{
		Function func = unit.entry(entryOf.Public, "TrueTextComponent()");
		setText(TRUE_VALUE);
		addCaretListener(this);
		addKeyListener(this);
		addFocusListener(this);
		func.exit();
	}

	public void caretUpdate(CaretEvent ce) {
		// When the caret moves into the "*TRUE" prefix, it is pushed back to just after it.
		// Skipped while the text is shorter than the prefix.
		if ( ce.getDot() < MIN_LENGTH && getText().length() >= MIN_LENGTH)
			setCaretPosition(TRUE_VALUE.length());
	}

	public void keyTyped(KeyEvent ke) {
	}

	/** 
	 * Ensures that any attempted delete will leave at least "*TRUE".
	 * (Truthfully, there's a variety of typing actions "activity" that will
	 * silently remove "*TRUE", but I'm not sure how to address them.)
	 */
	public void keyPressed(KeyEvent ke) {
		// Consumes every key pressed with the caret at or before position 5, including typing
		// right after the prefix. Pastes and other non-key edits are not blocked.
		if ( getCaretPosition() <= MIN_LENGTH )
			ke.consume();
	}

	public void keyReleased(KeyEvent ke) {
	}

	/** Select the non-text. */
	public void focusGained(FocusEvent e) {
		// Only the selection start is moved, so any text after the prefix can be replaced at once.
		setSelectionStart(MIN_LENGTH);
	}

	public void focusLost(FocusEvent e) {
	}

	/** 
	 * Apparently I can't over-ride getText() to do this job explicitly.
	 * so the repaired field value is addressed at the time we pop the dialog.
	 *
	 * By the way, the only reason anything is done here is because the 
	 * same filter mechanism processes all constrained text fields.
	 */
	public void popDialog()
	{
		Function func = unit.entry(entryOf.Public, "popDialog");
		// Restores the prefix only when the field is completely empty. Partially damaged text is
		// left as it is.
		if (getText().length() == 0) {
			setText(TRUE_VALUE);
		}
		setSelectionStart(MIN_LENGTH);
		func.exit();
	}

	private static final String TRUE_VALUE = "*TRUE";
	private static final int MIN_LENGTH = TRUE_VALUE.length();
}
