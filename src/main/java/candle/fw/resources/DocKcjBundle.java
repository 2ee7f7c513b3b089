/*
 * Supplies a list resource bundle of display strings for table columns and event fields. Most keys
 * map to identical text, and a few table-header keys map to readable labels. getBundle lazily
 * builds one shared Bundle wrapper and registers it with the bundle manager and the singleton
 * manager. The Versioned methods delegate to a fixed integer version.
 */
package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;

public class DocKcjBundle extends ListResourceBundle implements Versioned
{

  /**
   * Identifier handed to the Bundle wrapper together with the class name below when getBundle
   * first builds it.
   */
  private static final String BUNDLE_ID = "dockcj";
  private static final String BUNDLE_NAME = "candle.fw.resources.DocKcjBundle";
  private static final IntegerVersion version = new IntegerVersion(100);

  /**
   * Each row is a key/value pair that ListResourceBundle looks up by its first element; for
   * example, "UNIVERSALMESSAGEEVENT.ORIGINNODE" resolves to "Origin Node".
   */
  private static final Object[][] contents =
    {
      {"State Name", "State Name"},
      {"Severity", "Severity"},
      {"Object Id", "Object Id"},
      {"Object Type", "Object Type"},
      {"Object Name", "Object Name"},
      {"Action", "Action"},
      {"Nop", "Nop"},
      {"Add", "Add"},
      {"Remove", "Remove"},
      {"Acknowledged", "Acknowledged"},
      {"False", "False"},
      {"True", "True"},
      {"State Acknowledged", "State Acknowledged"},
      {"State Severity", "State Severity"},
      {"Context Id", "Context Id"},
      {"Unavailable", "Unavailable"},
      {"Avialable", "Avialable"},
      {"Name", "Name"},
      {"User", "User"},
      {"Signal", "Signal"},
      {"Entity Id", "Entity Id"},
      {"Entity Type", "Entity Type"},
      {"Node Id", "Node Id"},      
      {"Node Type", "Node Type"},
      {"Parent Id", "Parent Id"},
      {"Parent Type", "Parent Type"},
      {"Remove_Topology", "Remove_Topology"},
      {"Update_Node", "Update_Node"},
      {"Update_Branch", "Update_Branch"},
      {"Update_Topology", "Update_Topology"},

      {"TABLENAME", "TABLENAME"},
      {"PARMA", "PARMA"},
      {"PERMISSION", "PERMISSION"},
      {"AFFECTSPERMISSION", "AFFECTSPERMISSION"},
      {"SITNAME", "SITNAME"},
      {"AFFINITIES", "AFFINITIES"},
      {"STATE", "STATE"},
      {"ENABLED", "ENABLED"},
      {"EXCLUDED", "EXCLUDED"},
      {"SOUNDFILE", "SOUNDFILE"},
      {"FILENAME", "FILENAME"},
      {"FILEAPPL", "FILEAPPL"},
      {"PROJ", "PROJ"},
      {"APPL", "APPL"},
      {"TIMEON", "TIMEON"},
      {"USERID", "USERID"},
      {"IPADDR", "IPADDR"},
      {"IOR", "IOR"},
      {"TIMEOFF", "TIMEOFF"},
      {"REASON", "REASON"},
      {"Target Command Node", "Target Command Node"},
      {"Command Result Code", "Command Result Code"},
      {"Command Result Message", "Command Result Message"},
      
      {"Age", "Age"},
      {"Impact", "Impact"},
      {"Status", "Status"},
      {"Source", "Source"},
      {"Opened", "Opened"},
      {"Type", "Type"}, 
      
      // Universal Message Event Table column headers
      {"UNIVERSALMESSAGEEVENT.SEVERITY", "Severity"},
      {"UNIVERSALMESSAGEEVENT.CATEGORY", "Category"},
      {"UNIVERSALMESSAGEEVENT.MESSAGE", "Message"},
      {"UNIVERSALMESSAGEEVENT.ORIGINNODE", "Origin Node"},
      {"UNIVERSALMESSAGEEVENT.TIMESTAMP", "Time Stamp"},
      
    };

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Stays null until the first getBundle call and is then reused by every later call.
   */
  private static Bundle bundle = null;

  public static final Bundle getBundle()
  {
    // Because of this check, construction and registration with both managers happen only once.
    // The locale captured on that first call stays with the cached wrapper afterwards.
    if (bundle == null)
    {
      bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, BundleManager.getCurrentLocale());
      BundleManager.addBundle(bundle);
      SingletonManager.add(bundle);
    }
    return bundle;
  }

  /**
  * Implementation of Versioned interface.
  */
  public Object getVersion()
  {
    // Delegates to the fixed version constant, so every instance reports the same value.
    return version.getVersion();
  }

  /**
   * Implementation of Versioned interface.
   */
  public int compareVersion(Object cv)
  {
    // Comparison is done entirely by the version constant.
    return version.compareVersion(cv);
  }

}
