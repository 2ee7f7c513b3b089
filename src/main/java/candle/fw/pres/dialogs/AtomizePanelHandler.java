/*
 * Shows a group name from pool key "-17028" and a combo box of the literals in "PBasedList",
 * headed by a "not applicable" entry, then writes the chosen literal back to "-17027".
 * afterPanelBuilt finds the label and combo box by name and must run before setData, which in turn
 * must precede getData because it supplies the pool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Shows a group name and lets the user pick one item from a list,
 * with a "not applicable" entry at the top.
 */

public class AtomizePanelHandler
  extends CPanelBaseHandler
  implements KfwIds
{

  // -----------------------------------------------------------------------
  // Class static section.
  // -----------------------------------------------------------------------

  private static Unit unit = null;

  private static final Bundle bundle;

  static {
    unit = new Unit("AtomizePanelHandler","candle.fw.pres.dialogs","1.1");
    bundle = KfwBundle.getBundle();
  }

  /**
   * Declared after the static block, so bundle is already assigned when this initializer reads it.
   */
  private static final String NA = bundle.getString("KFWj149");

  // -----------------------------------------------------------------------
  // Instance section.
  // -----------------------------------------------------------------------

  private CPanel cPanel = null;
  private JLabel groupLabel;
  private JComboBox itemList;
  private PBasedPanelDataPool thePool;

  //-----------------------------------------------------------------------
  //Class implementation
  //-----------------------------------------------------------------------

  public AtomizePanelHandler()
  {
    final String MT =  "AtomizePanelHandler";
    Function m = unit.entry(entryOf.Public,MT);
    m.exit();
  }

  public void afterPanelBuilt()
  {
    final String MT = "afterPanelBuilt";
    Function m = unit.entry(entryOf.Public,MT);
    super.afterPanelBuilt();

    cPanel = tPanel();

    groupLabel = (JLabel)cPanel.getComponent("GROUP_NAME");
    itemList = (JComboBox)cPanel.getComponent("ITEM_LIST");
    m.exit();
  }

  public void setData(Object data)
  {
    final String MT = "setData(Object)";
    Function m = unit.entry(entryOf.Public,MT);
    if (data instanceof PBasedPanelDataPool)
    {
      thePool = (PBasedPanelDataPool)data;
      super.setData(data);
      
      String gText = (String)thePool.getInitialValue("-17028");
      groupLabel.setText(gText);
      // The previous choice comes from "-17027"; without one, the "not applicable" entry is what
      // gets matched.
      String oldItem = (String)thePool.getInitialValue("-17027");
      if (oldItem == null) oldItem = NA;
      // Added before any literal, so the "not applicable" entry sits at index 0.
      itemList.addItem(NA);
      Array literalList = (Array)thePool.getInitialValue("PBasedList");
      String selected = null;
      if (literalList != null) 
      {
        for (Enumeration list = literalList.elements(); list.hasMoreElements();)    
        {
          
          String literal = (String)list.nextElement();
          // A literal equal to the previous choice is remembered for preselection; if none
          // matches, index 0, the "not applicable" entry, is selected. With no "PBasedList" only
          // that entry is added, and an empty combo box selects the first item it receives.
          if (literal.equals(oldItem)) 
            selected = literal;
          itemList.addItem(literal);  
        }
        
        if (selected != null)
          itemList.setSelectedItem(selected);
        else
          itemList.setSelectedIndex(0);
      }            
    }
    m.exit();
  }

  public void getData()
  {
    final String MT = "getData";
    Function m = unit.entry(entryOf.Public,MT);
    super.getData();

    String selection = (String)itemList.getSelectedItem();
    // Choosing "not applicable" is stored as an empty string, so picking index 0 writes "" to
    // "-17027".
    if (selection.equals(NA)) selection = ""; 
    
    thePool.setCurrentValue("-17027",selection);

    m.exit();
  }

  public void cleanup()
  {
    final String MT = "cleanup()";
    Function m = unit.entry(entryOf.Public,MT);

    super.cleanup();

    // The panel is cleaned up and dropped along with the pool and both components, so the
    // handler's own fields hold no references afterward.
    if(cPanel != null)
    {
      cPanel.cleanup();
      cPanel= null;
    }
    thePool = null;
    itemList = null;
    groupLabel = null;
    thePool = null;
    
    m.exit();
  }

}
