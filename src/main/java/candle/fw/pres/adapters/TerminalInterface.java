package candle.fw.pres.adapters;

/**
 * The terminal operations a terminal script calls. TerminalScriptYaccClass hands the script's
 * arguments on as they are; positions are 1-based and rows and columns start at 1.
 */
public interface TerminalInterface
{
  public int getScreenRows();

  public int getScreenCols();

  /**
   * Methods taking Object[] get the script's arguments unconverted, so implementations must handle
   * their count and types.
   */
  public int sendString(Object[] args);

  public int sendKey(Object[] args);

  public int sendBuffer(Object[] args);

  public int getCursor();

  public int getCursorCol();

  public int getCursorRow();

  public int setCursor(Object[] args);

  public String getString(Object[] args);

  public int setString(Object[] args);

  public String getField(Object[] args);

  public int setField(Object[] args);

  public int findString(Object[] args);

  public int WaitForScreen(Object[] args);

  public int WaitForString(Object[] args);

  public int Disconnect();

  public int Connect(Object[] args);

  /**
   * Unlike the other getters, this one takes script arguments too.
   */
  public int getDefaultTimeout(Object[] args);

  public int setDefaultTimeout(Object[] args);

  public int getFontSize();

  public int setFontSize(Object[] args);
}
