/*
 * Holds one selectable item as three strings: object, name and caption. The caption falls back to
 * the name when it is null or empty. toString returns the caption, so a JList holding these items
 * shows captions.
 */
package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

public class LaunchApplicationSubstitutableItem
{
  private static Unit unit = null;
  static
  {
    unit = new Unit( "LaunchApplicationSubstitutableItem",
        "candle.fw.pres.dialogs", "1.1" );
  }
  private String     attObject   = "";
  private String     attName     = "";
  private String     attCaption  = "";

  // constructor

  public LaunchApplicationSubstitutableItem(
      String ao,
      String an,
      String ac)
  {
    Function func = null;
    func = unit.entry( entryOf.Public,
        "LaunchApplicationSubstitutableItem(String,String,String)" );

    attObject = ao;
    attName = an;
    // For example, ("x", "Host", "") gives the caption "Host", and a null caption behaves the
    // same.
    if( ac != null && ac.length() > 0 )
    {
      attCaption = ac;
    }
    else
    {
      attCaption = attName;
    }

    func.exit();
  }

  // methods

  public String getAttObject()
  {
    return attObject;
  }

  public String getAttName()
  {
    return attName;
  }

  public String getAttCaption()
  {
    return attCaption;
  }

  public String toString()
  {
    return attCaption;
  }

}
