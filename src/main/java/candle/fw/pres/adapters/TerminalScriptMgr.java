package candle.fw.pres.adapters;

import java.util.Enumeration;

/**
 * The script management of a terminal view: the stored scripts, the startup script, and the
 * player and recorder, as the script dialogs use them.
 */
public interface TerminalScriptMgr
{
  /**
   * Returns the script of that name, or null.
   */
  public TerminalScript getScript(String name);

  /**
   * Stores the script under its name.
   */
  public boolean putScript(TerminalScript script);

  public boolean removeScript(String name);

  /**
   * Returns the names of the stored scripts.
   */
  public Enumeration scripts();

  /**
   * Returns a script name, not the script; look the script up with getScript.
   */
  public String getStartupScript();

  public boolean setStartupScript(String name);

  public String getActiveTerminalType();

  /**
   * Plays a script by its stored name; stopPlayer and isPlayerActive act on the script being
   * played.
   */
  public boolean startPlayer(String name);

  public boolean stopPlayer();

  public boolean isPlayerActive();

  /**
   * Starts recording a script of that name; the timeout is in milliseconds.
   */
  public boolean startRecorder(String name, int timeout);

  public boolean stopRecorder();

  public boolean isRecorderActive();

  public void addScriptListener(TerminalScript.RuntimeListener listener);

  public void removeScriptListener(TerminalScript.RuntimeListener listener);
}
