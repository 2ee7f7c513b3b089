/*
 * Fills three group-by combo boxes with the attributes of the current product and instance, and
 * maps a shown attribute name back to its column. afterPanelBuilt looks up the combo boxes and
 * adds the NONE entry. setData then fills them from the data pool, preselects the saved attribute
 * in the first box only, and leaves the second and third boxes disabled. The attribute list is
 * kept in a static field, so getGroupingColumn reads whatever the latest setData loaded, and
 * returns an empty string after cleanup.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 *  Handler for the group-by panel.
 */
public class GroupByPanelHandler extends CPanelBaseHandler implements KfwIds
{

  // *****************************************************************
  //  Non-Static Properties
  // *****************************************************************
  private CPanel                   cPanel = null;
  private Bundle                   bundle = KfwBundle.getBundle();
  private JPanel                   rootPanel;
  private PBasedPanelDataPool      thePool;
  /**
   * Static, so every handler instance shares the list that the last setData call loaded.
   */
  private static Array             attrib;
  private JComboBox                firstGroup = null,
                                   secondGroup = null,
                                   thirdGroup = null;
  /**
   * Initialized after bundle because fields initialize in declaration order; declared above
   * bundle, bundle would still be null here.
   */
  private final String             NONE = bundle.getString("NONE_W");

  // *****************************************************************
  //  Class Properties (Literal and non-Literal)
  // *****************************************************************
  private static Unit              unit = null;

  static
  {
    unit = new Unit(
      "GroupByPanelHandler", "candle.fw.pres.dialogs", "1.1");
  }

  // *****************************************************************
  //  Constructor
  // *****************************************************************
  public GroupByPanelHandler()
  {
  }

  // *****************************************************************
  //  Instance Methods
  // *****************************************************************

  /**
   *  The panel is about to be built
   *
   *  @param  theDialog  CPanelDialog
   */
  public void beforePanelBuilt( CPanelDialog theDialog )
  {
    super.beforePanelBuilt(theDialog);
  }

  /**
   *  The panel has been built
   */
  public void afterPanelBuilt()
  {
    Object x = null;

    // Every entry taken here is closed with function.exit() at the end of the method.
    Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");

    super.afterPanelBuilt();

    cPanel = tPanel();
    rootPanel = (JPanel)cPanel.getComponent("Root");
    firstGroup = (JComboBox)cPanel.getComponent("Group_By_Attribute");
    secondGroup = (JComboBox)cPanel.getComponent("Group_By_Attribute2");
    thirdGroup = (JComboBox)cPanel.getComponent("Group_By_Attribute3");
    firstGroup.addItem(NONE);
    // At most three rows show in the popup before it scrolls.
    firstGroup.setMaximumRowCount(3);
    secondGroup.addItem(NONE);
    secondGroup.setMaximumRowCount(3);
    thirdGroup.addItem(NONE);
    thirdGroup.setMaximumRowCount(3);

    // Invalidated and validated again so the layout takes in the items added above.
    cPanel.invalidate();
    cPanel.validate();
    cPanel.repaint();
    
    function.exit();
  }

  /**
   *  Sets the data with which the panel needs to be populated.
   *
   *  @param  theData   the data object
   */
  public void setData(Object theData)
  {
    Object x = null;

    Function function = unit.entry(entryOf.Public, "setData(Object)");

    // If the data is not a pool, thePool keeps its earlier value, and the reads below use that.
    if (theData instanceof PBasedPanelDataPool)
    {
      thePool = (PBasedPanelDataPool)theData;
      super.setData(theData);
    }

    // Only the last element of the preference list is kept, because each pass of the loop
    // overwrites the previous one.
    Array usersPrefs = 
        (Array) thePool.getCurrentValue("-2552");
    String GRP_BY_ATTRIBUTE = null;
    if (usersPrefs != null) {
        Enumeration i = usersPrefs.elements();
        if (i != null) {
            while (i.hasMoreElements()) {
                GRP_BY_ATTRIBUTE = (String) i.nextElement();
            }
        }
    }  
     
    String instanceId = (String)thePool.getCurrentValue("-16002"); 
    // Keeps the text after the first dot: "a.b.c" becomes "b.c". With no dot, indexOf gives -1, so
    // substring(0) keeps the whole string.
    instanceId = instanceId.substring(instanceId.indexOf(".") + 1);
    String productCode = (String)thePool.getCurrentValue("-1028"); 
    attrib = Attribute.getAttributesInGroup(productCode, instanceId, true);    
    if (attrib != null) {
        Enumeration i = attrib.elements();
        if (i != null) {
            while (i.hasMoreElements()) {
                Attribute att = (Attribute)i.nextElement();  
                // Attributes whose shown name starts with "*" are left out of all three boxes.
                if (att != null && !(((String)att.getProperty("-1022")).startsWith("*"))) {
                    // Adds to the combo boxes that afterPanelBuilt looked up, so that method has
                    // to run before this one.
                    firstGroup.addItem((String)att.getProperty("-1022"));
                    secondGroup.addItem((String)att.getProperty("-1022"));
                    thirdGroup.addItem((String)att.getProperty("-1022"));
                    // The attribute whose "-1020" value equals the saved preference is
                    // preselected, by its shown name, in the first box only.
                    if (att.getProperty("-1020").equals(GRP_BY_ATTRIBUTE))
                        firstGroup.setSelectedItem(att.getProperty("-1022"));
                }
            }
        }
    }

    secondGroup.setEnabled(false);
    thirdGroup.setEnabled(false);
    
    function.exit();
  }
 
  /**
   *  Returns the "group.key" column of the attribute with the given
   *  displayed name, or an empty string if none matches.
   */
  public static String getGroupingColumn (String displayedName) 
  {
      Object x = null;
      Function function = unit.entry(entryOf.Public, "getGroupingColumn (String)");
      StringBuffer aValue = new StringBuffer();
      
      // If setData has not run yet, or cleanup has run, attrib is null and the result is "".
      if (attrib != null) {
          Enumeration i = attrib.elements();
          if (i != null) {
              while (i.hasMoreElements()) {
                  Attribute pd = (Attribute) i.nextElement();
                  if (pd != null) {
                      // Each match appends "-16002" + "." + "-16003". If one attribute has "T" and
                      // "C", the result is "T.C". A second attribute with the same shown name
                      // would add its own pair to the end.
                      if (((String) pd.getProperty("-1022")).equals(displayedName)) {
                          aValue.append((String)pd.getProperty("-16002")).append(".").
                          append((String)pd.getProperty("-16003"));
                      }
                  }
              }
          }
      }
      
      return (String) function.exitFunction(aValue.toString());      
  }

  /**
   *  Retrieves the panel data.
   */
  public void getData()
  {
    Object x = null;

    Function function = unit.entry(entryOf.Public, "getData()");
    
    super.getData();

    function.exit();
  }

  /**
   *  Cleanup any data created by this handler.
   */
  public void cleanup()
  {
    Object x = null;

    Function function = unit.entry(entryOf.Public, "cleanup()");

    // The panel is cleaned up before the field is set to null, since the call goes through it.
    cPanel.cleanup();
    cPanel       = null;
    thePool = null;
    firstGroup   = null;
    secondGroup = null;
    thirdGroup = null;
    bundle       = null;
    // Clearing the static list also affects getGroupingColumn for any other instance.
    attrib = null;
    
    super.cleanup();

    function.exit();
  }

 
}
