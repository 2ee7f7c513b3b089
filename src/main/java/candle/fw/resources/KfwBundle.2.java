package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.PanelLoader;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

public class KfwBundle
extends ResourceBundle
implements KfwIds, Versioned
{
  /**
   * Printed to the trace on the first getBundle call.
   */
  public static String revisionNumber="1.151.3.1";

/**
 * getVersion and compareVersion both delegate to this value, which is fixed at 100.
 */
private static final IntegerVersion version=new IntegerVersion(100);

    private static boolean versionNumberDumped=false;
    static Unit unit;

  private static Bundle bundle;
  private static HashMap map;

  public Object[][] _fwM2()
  {
  // Each row is {key, text}. Keys must be unique across every _fwM method, because on a duplicate
  // the later row silently replaces the earlier one. Negative numeric keys label fixed attributes.
  return new Object[][]
  {
 {"KFW_6357_1_1000",
"EIB Change Log"},
 {"KFW_6357_1_1001",
"EIB Change Log"},
 {"KFW_6357_1_1002",
"EIB Change Log"},
 {"KFW_6357_1_1003",
"Change log of Tivoli Enterprise Management Server database"},
 {"KFW_6357_1_1004",
"Agent Operations Log"},
 {"KFW_6357_1_1005",
"Agent Operations Log"},
 {"KFW_6357_1_1006",
"Agent Operations Log"},
 {"KFW_6357_1_1007",
"Operations Log for Tivoli Enterprise Management Agent"},
 {"KFW_6357_1_1008",
"Situation Event Console"},
 {"KFW_6357_1_1009",
"Situation Event Console"},
 {"KFW_6357_1_1010",
"Count"},
 {"KFW_6357_1_1011",
"Open Situation Counts - Last 24 Hours"},
 {"KFW_6357_1_1012",
"Open Situation Counts - Last 24 Hours"},
 {"KFW_6357_1_1013",
"Message Log"},
 {"KFW_6357_1_1014",
"Enterprise Status"},
 {"KFW_6357_1_1015",
"Enterprise Situation Status Workspace"},
 {"KFW_6357_1_1016",
"Agent Operations Log"},
 {"KFW_6357_1_1017",
"Link to Agent's Operation Log"},
 {"KFW_6357_1_1018",
"Managed System Status"},
 {"KFW_6357_1_1019",
"Managed System Status"},
 {"KFW_6357_1_1020",
"Managed System Status"},
 {"KFW_6357_1_1021",
"Online / Offline status of Tivoli Enterprise Management Agents"},
 {"LAUNCH_CANNOT_RESOLVE_TEXT",
"<Cannot resolve>"},
 {"LAUNCH_NO_DEFAULT_TEXT",
"<Default value not specified>"},
 {"LAUNCH_PASSWORD_TEXT",
"<PASSWORD>"},
 { "WORKFLOW_CONDITIONAL_CHOICE",
"Choice"},
 { "WORKFLOW_CONDITIONAL_TIMEOUT",
"Timeout"},
 { "WORKFLOW_CONDITIONAL_ERROR",
"Error"},
 { "WORKFLOW_CONDITIONAL_DATA_EMITTED",
"Data emitted"},
 { "WORKFLOW_CONDITIONAL_RESUME",
"Resume"},
 { "WORKFLOW_OPT_START_POLICY",
"Start policy "},
 { "WORKFLOW_OPT_STOP_POLICY",
"Stop policy "},
 { "WORKFLOW_COND_POLICY_STARTED",
"Policy started"},
 { "WORKFLOW_COND_POLICY_STOPPED",
"Policy stopped"},
 { "WORKFLOW_OPT_START_SITUATION",
"Start situation "},
 { "WORKFLOW_OPT_STOP_SITUATION",
"Stop situation "},
 { "WORKFLOW_COND_SITUATION_STARTED",
"Situation started"},
 { "WORKFLOW_COND_SITUATION_STOPPED",
"Situation stopped"},
 { "WORKFLOW_COND_ACTION_SUCCEEDED",
"Action succeeded"},
 { "WORKFLOW_COND_SUCCESS",
"Success"},
 { "WORKFLOW_DESC_UNAVAILABLE",
"Unavailable"},
 { "WORKFLOW_ACTIVITY_DEF_ERROR",
"Activity Definition Error"},
 { "WORKFLOW_INCOMPLETE_EMITTER_DEF",
"Incomplete Emitter Definition"},
 { "WORKFLOW_NO_ATTRS_SPECIFIED",
"No attributes specified"},
 { "WORKFLOW_ACTIVITY_NAME_MISSING",
"Iteration activity name is missing"},
 { "WORKFLOW_INCOMPLETE_DEF",
"Incomplete Definition"},
 { "WORKFLOW_INVALID_ACTIVITY_NAME",
"Invalid activity name"},
 { "WORKFLOW_INVALID_TAG",
"Invalid tag"},
 { "WORKFLOW_INIT_FAILURE",
"Initialization failure"},
 { "WORKFLOW_USER_CHOICE",
"What is the message, work group and escalation group of this User Choice?"},
 { "WORKFLOW_INCOMPLETE_DIALOUGE",
"Incomplete dialogue"},
 { "WORKFLOW_PRODUCT_NOT_INSTALLED",
"Product Not Installed"},
 {"KFW_WS_CONVERT_7000",
"Footer"},
 {"KFW_WS_CONVERT_7001",
"Report"},
 {"KFW_WS_CONVERT_7002",
"Footer"},
 {"KFW_WS_CONVERT_7003",
"Report"},
 {"KFW_WS_CONVERT_7004",
"Browser"},
 {"KFW_WS_CONVERT_7005",
"Notepad"},
 {"KFW_WS_CONVERT_7006",
"Expert Advice"},
 {"KFW_WS_CONVERT_7007",
"Command View"},
 {"KFW_WS_CONVERT_7008",
"Footer"},
 {"KFW_WS_CONVERT_7009",
"Initial Situation Values"},
 {"KFW_WS_CONVERT_7010",
"Footer"},
 {"KFW_WS_CONVERT_7011",
"Current Situation Values"},
 {"KFW_WS_CONVERT_7012",
"EIB Change Log"},
 {"KFW_WS_CONVERT_7013",
"Change log of Tivoli Availability Management Server database"},
 {"KFW_WS_CONVERT_7014",
"Agent Operations Log"},
 {"KFW_WS_CONVERT_7015",
"Enterprise Status"},
 {"KFW_WS_CONVERT_7016",
"EIB Change Log"},
 {"KFW_WS_CONVERT_7017",
"Managed System Status"},
 {"KFW_WS_CONVERT_7018",
"Create Launch Definition"},
 {"KFW_WS_CONVERT_7019",
"Create Launch Definition"},
 {"KFW_WS_CONVERT_7020",
"Delete Launch Definition"},
 {"KFW_WS_CONVERT_7021",
"Delete Launch Definition"},
 {"KFW_WS_CONVERT_7022",
"Launch Definition Names"},
 {"KFW_WS_CONVERT_7023",
"Launch Definition Names"},
 {"KFW_WS_CONVERT_7024",
"Single Launch Definition"},
 {"KFW_WS_CONVERT_7025",
"Single Launch Definition"},
 {"KFW_WS_CONVERT_7026",
"Update Launch Definition"},
 {"KFW_WS_CONVERT_7027",
"Update Launch Definition"},
 {"KFW_WS_CONVERT_7028",
"Active Situation Status Query returning zero rows"},
 {"KFW_WS_CONVERT_7029",
"Agent Operations Log"},
 {"KFW_WS_CONVERT_7030",
"Agent Operations Log"},
 {"KFW_WS_CONVERT_7031",
"Current Active Situation Status"},
 {"KFW_WS_CONVERT_7032",
"Default Query for Current Active Situation Status"},
 {"KFW_WS_CONVERT_7033",
"EIB Change Log"},
 {"KFW_WS_CONVERT_7034",
"EIB Change Log"},
 {"KFW_WS_CONVERT_7035",
"Open Events Count - Enterprise"},
 {"KFW_WS_CONVERT_7036",
"Open Events Count - Enterprise"},
 {"KFW_WS_CONVERT_7037",
"Open Events Count - Managed System"},
 {"KFW_WS_CONVERT_7038",
"Open Events Count - Managed System"},
 {"KFW_WS_CONVERT_7039",
"Pure Event Occurrences by Situation"},
 {"KFW_WS_CONVERT_7040",
"Default Query for Pure Event Occurrences by Situation"},
 {"KFW_WS_CONVERT_7041",
"Situation Status Log"},
 {"KFW_WS_CONVERT_7042",
"Default Query for Situation Status Log"},
 {"KFW_WS_CONVERT_7043",
"Candle Command Table"},
 {"KFW_WS_CONVERT_7044",
"Default Query for Candle Command Table"},
 {"KFW_WS_CONVERT_7045",
"Command Lcl"},
 {"KFW_WS_CONVERT_7046",
"Command Lcl Query"},
 {"KFW_WS_CONVERT_7047",
"Command List"},
 {"KFW_WS_CONVERT_7048",
"Command List Query"},
 {"KFW_WS_CONVERT_7049",
"Command Rmt"},
 {"KFW_WS_CONVERT_7050",
"Command Rmt Query"},
 {"KFW_WS_CONVERT_7051",
"Current Logins"},
 {"KFW_WS_CONVERT_7052",
"Current Logins Query"},
 {"KFW_WS_CONVERT_7053",
"Found ODI Files"},
 {"KFW_WS_CONVERT_7054",
"Found ODI Files Query"},
 {"KFW_WS_CONVERT_7055",
"Login Journal"},
 {"KFW_WS_CONVERT_7056",
"Login Journal Query"},
 {"KFW_WS_CONVERT_7057",
"PARMA_DEFAULT_QUERY"},
 {"KFW_WS_CONVERT_7058",
"Query to get default PARMA"},
 {"KFW_WS_CONVERT_7059",
"User Administration Cross Reference"},
 {"KFW_WS_CONVERT_7060",
"Query to get default User Administration Cross Reference table"},
 {"KFW_WS_CONVERT_7061",
"Candle Heartbeat query"},
 {"KFW_WS_CONVERT_7062",
"Candle Heartbeat query"},
 {"KFW_WS_CONVERT_7063",
"RANGES_DEF_DELETE"},
 {"KFW_WS_CONVERT_7064",
"Delete Attribute Range Definition"},
 {"KFW_WS_CONVERT_7065",
"RANGES_DEF_INSERT"},
 {"KFW_WS_CONVERT_7066",
"Insert Attribute Range Definition"},
 {"KFW_WS_CONVERT_7067",
"RANGES_DEF_SELECT"},
 {"KFW_WS_CONVERT_7068",
"Select Attribute Range Definition"},
 {"KFW_WS_CONVERT_7069",
"Current Managed Systems Status"},
 {"KFW_WS_CONVERT_7070",
"Default Query for Current Managed Systems Status"},
 {"KFW_WS_CONVERT_7071",
"FindThruNode"},
 {"KFW_WS_CONVERT_7072",
"Find the thrunode for a node"},
 {"KFW_WS_CONVERT_7073",
"DeleteManagedSystem"},
 {"KFW_WS_CONVERT_7074",
"Delete a managed system"},
 {"KFW_WS_CONVERT_7075",
"GetSitStatusAtNode"},
 {"KFW_WS_CONVERT_7076",
"Get Situation Status at a specific Managed System"},
 {"KFW_WS_CONVERT_7077",
"Situation Definition"},
 {"KFW_WS_CONVERT_7078",
"Situation Definition"},
 {"KFW_WS_CONVERT_7079",
"AgentDeployCommandQuery"},
 {"KFW_WS_CONVERT_7080",
"Used to issue agent deployment commands"},
 {"KFW_WS_CONVERT_7081",
"AgentDeployCommandQuery"},
 {"KFW_WS_CONVERT_7082",
"Used to issue agent inventory requests"},
 {"KFW_WS_CONVERT_7083",
"AgentDeployDepotQuery"},
 {"KFW_WS_CONVERT_7084",
"Query the agent deployment depot"},
 {"KFW_WS_CONVERT_7085",
"AgentDeployGetConfigCommandQuery"},
 {"KFW_WS_CONVERT_7086",
"Used to issue agent deployment GETCONFIG commands"},
 {"KFW_WS_CONVERT_7087",
"Enterprise Aggregation"},
// Take action feedback lines; the placeholders are filled with the returned data.
 {"TAKE_ACTION_MSG_DESTINATION",
"Destination: {0} \n"},
 {"TAKE_ACTION_MSG_RETURN_CODE",
"Return Code: {0} \n"},
 {"TAKE_ACTION_MSG_AGT_MESSAGE",
"Message:     {0} \n"},
 {"EVERY_GROUP",
"Every group"},
 {"NO_GROUPS",
"No groups"},
 {"ALLUSERS",
"*ALLUSERS"},
 {"NOUSERS",
"*NONE"},
 {"Enterprise",
"Enterprise"},
 {"Windows Systems",
"Windows Systems"},
 {"UNIX Systems",
"UNIX Systems"},
 {"Linux Systems",
"Linux Systems"},
 {"OS/2 Systems",
"OS/2 Systems"},
 {"OS/400 Systems",
"OS/400 Systems"},
 {"OS/390 Systems",
"OS/390 Systems"},
 {"Tandem Systems",
"Tandem Systems"},
 {"Netware Systems",
"Netware Systems"},
 {"KFW_NO_DEF_6000",
"Browser"},
 {"KFW_NO_DEF_6001",
"Notepad"},
 {"CUSTOM_COLOR_FOR_NEEDLE",
"Custom Color for Needle Foreground"},
 {"KFWab0001",
"(min.)"},
 {"KFWab0002",
"(max.)"},
 {"KFWab0003",
"(avg.)"},
 {"KFWab0004",
"(sum)"},
 {"KFWab0005",
"(total)"},
 {"KFWab0006",
"(latest)"},
 {"KFWab0007",
"(high)"},
 {"KFWab0008",
"(low)"},
 {"KFWab0009",
"(earliest)"},
 {"KFWab0001li",
"Purchase License"},
 {"KFWab0002li",
"Continue Evaluation"},
 {"KFWab0003li",
"Exit"},
 {"-1032", "Affinity"},        // fixed attributes
 {"-1037", "Monitorable"},
 {"-1038", "Network Address"},
 {"-4275", "Severity"},
 {"-16506", "Status"},
 {"-1600", "Sort Name"},
 {"-1042", "Augmentation"},
 {"-1601", "Sort Field"},
 {"-1602", "Sort Internal"},
 {"-1045", "Grouping Properties"},
 {"-1048", "Child Count"},
  };
  }

public static final Bundle getBundle()
{
    // The trace entry is closed by exitFunction below; every path through this method reaches that
    // call.
    Function function=unit.entry(entryOf.Public,"getBundle()");
    // The revision is printed only the first time through, on the first call in the process.
    if(versionNumberDumped==false)
    {
        versionNumberDumped=true;
        function.print("Version:  "+revisionNumber);
    }
    // The Bundle is built once and the same instance is returned from then on. The check and
    // assignment are not synchronized, so two threads calling this for the first time can each
    // build and register their own Bundle.
    if(bundle==null)
    {
        // The class name passed here names this class, so lookups through the Bundle end up at the
        // _fwM tables below. The locale is read only when the Bundle is built, and is not
        // refreshed when the current locale changes.
        bundle=new Bundle("kfw","candle.fw.resources.KfwBundle"
                         ,BundleManager.getCurrentLocale());
        bundle.addResourceLoader(new PanelLoader());
         // It is registered with both managers before it is first returned, so the first caller
         // already gets the registered instance.
         BundleManager.addBundle(bundle);
        SingletonManager.add(bundle);
    }
    function.exitFunction(bundle);
    return bundle;
}

  public Object getVersion()
  { return version.getVersion();
  }

  public int compareVersion(Object thatVersion)
  { return version.compareVersion(thatVersion);
  }

    public Enumeration getKeys()
    {
        // The map is filled lazily on first use, and emptiness is the only sign that it has not
        // been loaded. It is shared by every instance, and nothing here assigns it, so it must be
        // created before either lookup runs.
        if(map.isEmpty())
        {
            loadMap();
        }
        return new Enumeration()
        {
            // This iterator reads the shared map directly, so a load that adds entries while an
            // enumeration is in use can make the iterator fail.
            private Iterator mi=map.keySet().iterator();

            public boolean hasMoreElements()
            {
                return mi.hasNext();
            }

            public Object nextElement()
            {
                return mi.next();
            }
        };
    }

  public Object handleGetObject(String key)
  {
    // ResourceBundle requires a null key to throw NullPointerException rather than return null.
    if(key==null) throw new NullPointerException();
    // When the key is missing this returns null, which ResourceBundle takes as "not here" and
    // passes on to the parent bundle.
    if(map.isEmpty()) loadMap();
    return map.get(key);
  }

  // Fills the map with the key/value pairs returned by every _fwM* method.
  private void loadMap()
  {
    // loadMap is private but traced as Public, matching how the public methods here are traced.
    Function function=unit.entry(entryOf.Public,"loadMap()");
    java.lang.reflect.Method[] methods=getClass().getDeclaredMethods();
    // One exception aborts the remaining methods and rows, but the pairs already added stay in the
    // map; the map is then non-empty, so getKeys and handleGetObject do not call loadMap again and
    // serve that partial set.
    try
    {
      for(int i=0;i<methods.length;i++)
      {
        Method method=methods[i];
        // Only methods whose name starts with "_fwM" are read, so another table is added by
        // declaring a further _fwM method; any other method of this class is ignored here.
        if(method.getName().startsWith("_fwM"))
        {
          // Each matching method is called with no arguments and must return rows of {String key,
          // value}; a row with a non-String key, or fewer than two elements, throws, and the catch
          // below ends the whole load.
          Object[][] contents=(Object[][])method.invoke(this,null);
          for(int j=0;j<contents.length;j++)
          {
            // A key that appears twice keeps the value from the last row read, and methods are
            // visited in whatever order getDeclaredMethods returns. Duplicates are only reported
            // under Detail tracing, so a collision never fails the load.
            if(map.put((String)contents[j][0],contents[j][1])!=null)
              if(function.isTracing(classOf.Detail))
              function.print("WARNING:KfwBundle contains duplicate key:"
                +contents[j][0]);
          }
        }
      }
    }
    catch(Exception exception)
    {
      if(function.isTracing(classOf.Error))
      {
        function.print("EXCEPTION: Failed to successfully load map: "
          +exception.toString());
        function.print(exception,true);
      }
    }
    function.exitFunction(null);
  }
}
