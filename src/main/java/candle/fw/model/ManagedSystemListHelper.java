/*
 * Fetches managed system lists through MANAGEDSYSTEMS requests built by RequestFactory, and saves,
 * restores or removes a single list by name. GetManagedSystemLists runs the request, then passes
 * the returned "NODELIST" and "-1043" arrays through filterList, which keeps nodes that match the
 * caller's affinity. As it works, filterList records each parsed node affinity in the static
 * msTOaff map. NodeAffinity reads that map, and if it is still empty it first fills it with a full
 * "-16600" fetch under the global affinity. The request methods catch and trace their exceptions
 * rather than throwing them; only the type check throws.
 */
package candle.fw.model;

import candle.fw.util.AffinityHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Helper providing various services related to ManagedSystem Lists.
 **/
public class ManagedSystemListHelper {
private static final String IBMCopyright =
"\n" +
"Licensed Materials - Property of Example Vendor\n" +
"5724-C04\n" +
"Copyright Example Vendor 2005 All Rights Reserved\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor.\n";

/**
 * Maps a list name to its parsed Affinity. It is created lazily by addToCache and filled only from
 * filterList, so unfiltered fetches never add to it.
 */
static private HashMap msTOaff = null;

static private Unit unit = new Unit("ManagedSystemListHelper",
"candle.fw.model", "1.14.1.1");



// get the MS lists with filtering
static public PBased GetManagedSystemLists(String type, String affinity) {
  // This overload always asks for filtering.
  Function f = unit.entry(entryOf.Public, "GetManagedSystemLists(String,String)");
  // default the request to do the filtering
  return (PBased) f.exitFunction(GetManagedSystemLists(type, affinity, true));
}

// get the MS lists with affinity filtering and whether to filter
static public PBased GetManagedSystemLists(String type,
                         String affinity, boolean doFilter) {
  Function f = unit.entry(entryOf.Public, "GetManagedSystemLists(String,String,boolean)");
  PBased response = null;
  // Only the three type strings below are accepted. The check sits outside the try, so a null,
  // empty or other type reaches the caller as IllegalArgumentException before any request is made.
  if (type == null || type.length() == 0)
    throw new IllegalArgumentException("type argument invalid");
  if (!type.equals("-16601") && !type.equals("-16602") &&
      !type.equals("-16600"))
    throw new IllegalArgumentException("type argument invalid");
  // construct the request
  boolean filterNodes = (type.equals("-16602") || type.equals("-16600"));
  // "-16600" sets both flags, so both the node array and the system array get filtered.
  boolean filterSystemNodes = (type.equals("-16601") || type.equals("-16600"));
  try {
    PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0,
                                         type, "");
    // A constraint is sent only for a non-empty affinity, and it carries just the systems part of
    // that affinity as "-1032".
    if (affinity != null && affinity.length() > 0) {
      Affinity a = new Affinity(affinity);
      request.putConstraint("-1032", a.systems().toString());
    }
    request.execute();
    response = (PBased)request.getResult();
    // An empty affinity string still reaches this filtering step. If it fails to parse, myAffinity
    // stays null and filterList throws NullPointerException. That exception is caught below, and
    // the response is returned as it stood at that point.
    if (response != null && doFilter && affinity != null) {
      Array nodeList = (Array)response.getProperty("NODELIST");
      Array systemsList = (Array)response.getProperty("-1043");
      // perform any affinity filtering if necessary
      Affinity myAffinity = null;
      try {
        myAffinity = new Affinity(affinity);
      } catch (Exception e) {}
      // do we need to filter the normal nodes?
      if (filterNodes) {
        // A missing array is replaced by an empty one, so after filtering the property is always
        // present. The cast assumes the result is a MutablePBased.
        if (nodeList == null) {
          Array emptyList = new Array();
          ((MutablePBased)response).putProperty("NODELIST",emptyList);
        } else {
          Array result = new Array();
          // The node array is filtered as "-16602" and the system array as "-16601". Neither value
          // is "-16604", so the edition check in filterList never skips a node on this path.
          filterList(myAffinity, nodeList.elements(), result, "-16602");
          ((MutablePBased)response).putProperty("NODELIST", result);
        }
      }
      // do we need to filter the system nodes
      if (filterSystemNodes) {
        if (systemsList == null) {
          Array emptyList = new Array();
          ((MutablePBased)response).putProperty("-1043",emptyList);
        } else {
          Array result = new Array();
          filterList(myAffinity, systemsList.elements(),
                                result, "-16601");
          ((MutablePBased)response).putProperty("-1043", result);
        }
      }
    }
  }
  catch (Exception e) {
    // could not retrieve the Managed System Lists
    if (f.isTracing(classOf.Error)) {
      f.print(
        "EXCEPTION: Retrieving Managed System Lists: type<" +
        type + ">, affinity<" + affinity + ">");
      f.print("EXCEPTION: " + e.toString());
    }
  }
  return (PBased)f.exitFunction(response);
}


// is this a system MSL name
static final public boolean IsSystemMSL(String name) {
  // A leading '*' marks a system list. An empty name throws StringIndexOutOfBoundsException and a
  // null name throws NullPointerException.
  return (name.charAt(0) == '*');
}



// private core logic of filtering
private static void filterList(Affinity affinity, Enumeration filterElements,
                      Array results, String type) {
  // Builds results from the elements that pass three nested tests, in order: systems, features
  // (index 2), then versions (index 1). It changes the affinity passed in: versions are set to all
  // when index 1 is clear, and the reflex mask is OR-ed in for the CMS systems mask. The caller
  // reuses one Affinity for both arrays, so the second call sees these changes.
  Function f = unit.entry(entryOf.Public, "_runNodes(Affinity,Enumeration,Array,String");
  if (affinity == null)
    throw new NullPointerException("MSL Affinity must be provided.");
  if (affinity.allClear(1))
    affinity.setAllVersions();
  final Affinity v1Mask = AffinityHelper.getAffinityMask("AFF_V1");
  if (affinity.systems().equals(CMS_AFFINITY_MASK))
    affinity.or(AFF_REFLEX_MASK);
  if (f.isTracing(classOf.Detail))
    f.print("Filter affinities based on current mask: " + affinity);
  while (filterElements != null && filterElements.hasMoreElements()) {
    PropertySet node = (PropertySet)filterElements.nextElement();
    String name = (String)node.getProperty("-1020");
    String affinityStr = (String)node.getProperty("-1032");
    // A node with no "-16605" defaults to -1, so it is excluded only when the type is "-16604".
    int hubTNedition = ((Integer)node.getProperty("-16605",
                                              new Integer(-1))).intValue();
    // for the -16604 type only nodes of edition 3 are considered
    if (type.equals("-16604") && (hubTNedition != 3))
      continue;
    Affinity nodeAff = null;
    try {
      nodeAff = new Affinity(affinityStr);
    } catch (Exception e) {}
    boolean isSystemMSL = IsSystemMSL(name);
    // A node whose affinity string fails to parse keeps nodeAff null and is skipped entirely,
    // including the cache. A non-system node with no version bits is given the V1 mask. A system
    // list gets all versions and features, and it also bypasses the feature and version tests
    // below.
    if (nodeAff != null && nodeAff.allClear(1) && !isSystemMSL)
      // no affinity value - assume V1 code
      nodeAff.or(v1Mask);
    else if (nodeAff != null && isSystemMSL) {
      // assume a Systems MSL is all features and versions
      nodeAff.setAllVersions();
      nodeAff.setAllFeatures();
    }
    // check if system array is unconstrained
    final boolean unconstSystems = affinity.allSet(0);
    // Both flags depend only on the request affinity. When all of index 0 is set, every node with
    // a parsable affinity passes all three tests.
    final boolean unconstReflex  = affinity.allSet(2);
    if (nodeAff != null) {
      Affinity systemAffinity = nodeAff.systems();
      // CMS system nodes also get the reflex feature
      if (systemAffinity.equals(CMS_AFFINITY_MASK))
        nodeAff.or(AFF_REFLEX_MASK);
      // The node is cached before the tests run, so nodes that are then rejected still have their
      // affinity recorded.
      addToCache(name, nodeAff);
      if (f.isTracing(classOf.Detail)) {
        f.print("Node: " + name + ", is " + (isSystemMSL ? "a" : "not a") + " System MSL, affinity: " + nodeAff);
      }
      // check for system array match
      if (unconstSystems || systemAffinity.properSetOf(affinity.systems())) {
        if (f.isTracing(classOf.Detail)) {
          f.print("...passes system test, checking Features.");
        }
        // check for feature array match
        if (isSystemMSL || unconstSystems || unconstReflex ||
                           affinity.properSetOf(nodeAff, 2)) {
          if (f.isTracing(classOf.Detail)) {
            f.print("...passes Features test, checking Versions.");
          }
          // check for version array match
          if (isSystemMSL || unconstSystems ||
              affinity.allSet(1) ||
              nodeAff.properSetOf(affinity, 1)) {
            if (f.isTracing(classOf.Detail)) {
              f.print("...passes Versions test, added to result set.");
            }
            // passes all tests
            results.pushBack(node);
          }
        }
      }
    }
  }
  f.exit();
}



static private void addToCache(String msl, Affinity aff) {
  // The map is created on the first insert.
  if (msTOaff == null)
    msTOaff = new HashMap();
  msTOaff.put(msl, aff);
}

/**
 * If the cache is empty, a full fetch fills it as a side effect. When that fetch adds nothing, the
 * map stays null and this returns null. Unknown names also return null.
 */
static public Affinity NodeAffinity(String msl) {
  if (msTOaff == null)
    createInitialCache();
  return msTOaff == null ? null : (Affinity)msTOaff.get(msl);
}

// create the initial cache of MSL to affinity
static private void createInitialCache() {
  // Type "-16600" makes filterList run over both arrays, so both node and system entries get
  // cached.
  GetManagedSystemLists("-16600", Affinity.globalAffinity().toString());
}

// get the thru node for a specific managed system
static public String getThruNode(String ms) {
  // Sends the single name, wrapped in an Array, as constraint "-17005". It then scans "-1043" for
  // the first entry whose "-1020" equals ms and returns that entry's THRUNODE. It returns "" when
  // nothing matches or when any step throws, such as a null result or array.
  Function f = unit.entry(entryOf.Public, "GetThruNode(String)");
  String thruNode = "";
  try {
    Array arr = new Array();
    arr.add(ms);
    // construct the request
    PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0,
                                         "-16601", "");
    request.putConstraint("-17005", arr);
    request.execute();
    PBased pb = (PBased)request.getResult();
    Array props = (Array)pb.getProperty("-1043");
    Enumeration ienum = props.elements();
    while (ienum.hasMoreElements()) {
      PropertySet list = (PropertySet)ienum.nextElement();
      if (((String)list.getProperty("-1020")).equals(ms)) {
        thruNode = (String)list.getProperty("THRUNODE");
        break;
      }
    }
  }
  catch (Exception e) {
    // could not acquire the thru node
    if (f.isTracing(classOf.Error)) {
      f.print("EXCEPTION: Acquiring THRUNODE for ManagedSystem<"
              + ms + ">");
      f.print("EXCEPTION: " + e.toString());
    }
  }
  return (String)f.exitFunction(thruNode);
}


// Restore the property for a single MSL
static public PBased GetManagedSystemList(String name) {
  Function f = unit.entry(entryOf.Public, "GetManagedSystemList(String)");
  if (f.isTracing(classOf.Detail)) {
    f.print("Request ManagedSystemList for MSL: " + name);
  }
  PBased msl = null;
  try {
    // Action 0 with type "-16604" reads one list by name. The put uses action 1 and the remove
    // uses action 2 with the same type.
    PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 0,
                                         "-16604", name);
    request.execute();
    msl = (PBased)request.getResult();
    if (f.isTracing(classOf.Detail)) {
      // This line runs only when tracing. If msl is null it throws NullPointerException, which is
      // caught below, and null is still returned.
      Array nodeSet = (Array)msl.getProperty("-1043");
      f.print("...NodeSet: " + nodeSet);
    }
  }
  catch (Exception e) {
    // could not retrieve MSLs
    if (f.isTracing(classOf.Error)) {
      f.print("EXCEPTION: Restoring Managed System List: name<"
              + name + ">");
      f.print("EXCEPTION: " + e.toString());
    }
  }
  return (PBased)f.exitFunction(msl);
}



// add an MSL
static public boolean PutManagedSystemList(String name, PBased msl) {
  Function f = unit.entry(entryOf.Public, "PutManagedSystemList(String,PropertySet)");
  boolean isGood = true;
  try {
    PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 1,
                                         "-16604", name);
    // The PBased is attached as the request object, so execute sends its contents under the given
    // name.
    request.setObject(msl);
    request.execute();
  }
  catch (Exception e) {
    // could not save the Managed System List
    isGood = false;
    if (f.isTracing(classOf.Error)) {
      f.print("EXCEPTION: Saving Managed System List: name<"
              + name + ">");
      f.print("EXCEPTION: " + e.toString());
    }
  }
  // Returns false only if building or executing the request threw.
  return f.exitFunction(isGood);
}


static public boolean RemoveManagedSystemList(String name) {
  Function f = unit.entry(entryOf.Public, "RemoveManagedSystemList(String)");
  boolean isGood = true;
  try {
    // Success means only that execute did not throw, whether or not a list with that name existed.
    PBasedRequest request = RequestFactory.makeRequest("MANAGEDSYSTEMS", 2,
                                         "-16604", name);
    request.execute();
  }
  catch (Exception e) {
    // could not Remove the Managed System List
    isGood = false;
    if (f.isTracing(classOf.Error)) {
      f.print("EXCEPTION: Removing Managed System List: name<" + name + ">");
      f.print("EXCEPTION: " + e.toString());
    }
  }
  return f.exitFunction(isGood);
}


// CMS system affinity mask
private final static Affinity CMS_AFFINITY_MASK =
  AffinityHelper.getAffinityMask("AFF_CMS");
// Reflex flag set
private final static Affinity AFF_REFLEX_MASK =
  AffinityHelper.getAffinityMask("AFF_FEAT_REFLEX");

} // end class ManagedSystemListHelper
