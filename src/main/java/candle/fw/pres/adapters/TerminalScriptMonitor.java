package candle.fw.pres.adapters;

import java.awt.Container;

/**
 * What a running terminal script asks of the view that plays it: whether to stop, the terminal
 * to work on, context symbols, and the window that owns its prompts.
 */
public interface TerminalScriptMonitor
{
  /**
   * Returns true once the script is to stop.
   */
  public boolean checkAbort();

  /**
   * Returns the terminal the script works on.
   */
  public TerminalInterface getTerminalAdapter();

  /**
   * Returns the value of a context symbol, or null.
   */
  public Object getSymbolValue(String name);

  /**
   * Returns the owner of the script's prompt and message dialogs; may be null.
   */
  public Container contentPane();

  public void hide();

  public void show();
}
