/*
 * Drives the relative-time panel. After the panel is built, it looks up the sign, increment, unit
 * and comparand controls by name and fills the two fixed lists. setData copies a data pool's
 * initial values into the controls, and getData writes the user's choices back as current values.
 * Sign and unit are exchanged as one-character codes held by TimeUnitItem, and the comparand
 * travels in a #'category.name' form that setData strips and getData rebuilds. setData must run
 * before getData, since it stores the pool that getData writes into.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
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

import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class represents the MKTimePanelHandler object.
 */

public class MKTimePanelHandler extends CPanelBaseHandler implements KfwIds {

  ///////////////////////////////
  // Create a Unit for tracing //
  ///////////////////////////////
	static private Unit unit = null;
	static {
      unit = new Unit("MKTimePanelHandler", "candle.fw.pres.dialogs", "1.2");
	}

  /**
   * Pairs a one-character code with display text; the combo boxes show the text and the pool
   * stores the code.
   */
  class TimeUnitItem {

    TimeUnitItem(char type, String text)
    {
      unitType = type;
      unitText = new String(text);
    }

    /**
     * Turns the code into a one-character String, e.g. 'H' gives "H".
     */
    public String typeStr()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(unitType);
      return sb.toString();
    }

    public String toString()
    {
      return unitText;
    }

    /**
     * Equals another item with the same code, or a String whose first character is that code, so
     * "H" matches the 'H' entry whatever its display text; setData relies on this to search the
     * unit list with the raw pool value.
     */
    public boolean equals(Object obj)
    {
      boolean result = false;
      if (obj == this)
        return true;
      else if (obj instanceof TimeUnitItem)
        result = unitType == ((TimeUnitItem)obj).unitType;
      else if (obj instanceof String)
        result = unitType == ((String)obj).charAt(0);

      return result;
    }

    private char unitType;
    private String unitText;
  }

  public void afterPanelBuilt() {
    super.afterPanelBuilt();
    cPanel = tPanel();
    mkTimeBasePane = (JPanel)cPanel.getComponent("MKTIME_BASE_PANE");
    plusOrMinus = (JComboBox)cPanel.getComponent("MKTIME_PLUS_OR_MINUS");
    unitIncrement = (JTextField)cPanel.getComponent("MKTIME_UNIT_INCREMENT");
    unitType = (JComboBox)cPanel.getComponent("MKTIME_UNIT_TYPE");
    comparand = (JComboBox)cPanel.getComponent("MKTIME_COMPARAND");

    // The increment field is sized to fit the text "9999" plus 5 px, and its minimum, preferred
    // and maximum sizes are all set to that size so the layout cannot stretch or shrink it.
    Dimension measureLabel = new JLabel("9999").getPreferredSize();
    Dimension theDimension = unitIncrement.getPreferredSize();
    Dimension adjustedDimension = new Dimension( measureLabel.width + 5,
                                                 theDimension.height);
    unitIncrement.setPreferredSize(adjustedDimension);
    unitIncrement.setMinimumSize(adjustedDimension);
    unitIncrement.setMaximumSize(adjustedDimension);

    // Item order matters, because setData selects by index: '+' is at 0 and '-' at 1.
    plusOrMinus.addItem(new TimeUnitItem('+', " + "));
    plusOrMinus.addItem(new TimeUnitItem('-', " - "));

    // Unit codes D, H, M and S sit at indices 0 to 3; setData starts from index 1, 'H'.
    unitType.addItem(new TimeUnitItem('D', bundle.getString("KFWj133")));
    unitType.addItem(new TimeUnitItem('H', bundle.getString("KFWj135")));
    unitType.addItem(new TimeUnitItem('M', bundle.getString("KFWj137")));
    unitType.addItem(new TimeUnitItem('S', bundle.getString("KFWj139")));
  }

  public void setData(Object obj) {

    // Any object other than a PBasedPanelDataPool is ignored, and the superclass is not called for
    // it.
    if (obj instanceof PBasedPanelDataPool) {
      thePool = (PBasedPanelDataPool)obj;
      super.setData(obj);		// Should do all of the initial data transfers, where possible.

      // Do local transfers
      String initVal = (String)thePool.getInitialValue("MKTIME_PLUS_OR_MINUS");
      if (initVal.equals("-")) {
        plusOrMinus.setSelectedIndex(1);
      }
      else {
        plusOrMinus.setSelectedIndex(0);
      }

      initVal = (String)thePool.getInitialValue("MKTIME_UNIT_TYPE");
      // The unit defaults to index 1 ('H'); a pool value is matched by its first character through
      // TimeUnitItem.equals, and an unknown code keeps the default.
      unitType.setSelectedIndex(1);
      if (initVal != null) {
        int n = unitType.getItemCount();
        for (int i=0; i < n; i++) {
           if (unitType.getItemAt(i).equals(initVal)) {
             unitType.setSelectedIndex(i);
             break;
           }
        }
      }

      Array currAttrList = (Array)thePool.getInitialValue("MKTIME_ATTRIBUTE_LIST");
      String currComparand = (String)thePool.getInitialValue("MKTIME_COMPARAND");
      // A missing or empty comparand becomes a single space, so charAt(0) below is safe and no
      // category.name entry can match it.
      if (currComparand == null || currComparand.length() == 0) {
        currComparand = " ";
      }

      // Strips the stored form: "#'Cat.Attr'" loses the '#', then the leading and trailing quotes,
      // leaving "Cat.Attr" to compare with the list entries.
      if (currComparand.charAt(0) == '#') {
         currComparand = currComparand.substring(1);
      }

      if (currComparand.startsWith("'")) {
        currComparand = currComparand.substring(1);
      }

      if (currComparand.endsWith("'")) {
        currComparand = currComparand.substring(0, currComparand.length() - 1);
      }

      // Each attribute shows as category.name. The last entry equal to the comparand is selected,
      // or the first if none matches, and the match is tested before control characters are
      // removed from the shown text.
      if (currAttrList != null) {
        Enumeration anEnum = currAttrList.elements();
        StringBuffer displayText = new StringBuffer();
        int currCount = 0;
        int selectedIndex = 0;
        while (anEnum.hasMoreElements()) {
          Attribute a = (Attribute)anEnum.nextElement();
          String category = (String)a.getProperty("-16000");
          String name = (String)a.getProperty("-1022");
          displayText.append(category);
          displayText.append(".");
          displayText.append(name);
          if (currComparand.equals(displayText.toString())) {
            selectedIndex = currCount;
          }
          comparand.addItem(FW_Utility.removeControlCharacters(displayText.toString()));
          // The buffer is reused, so it is emptied after each entry.
          displayText.setLength(0);
          currCount++;
        }
        comparand.setSelectedIndex(selectedIndex);
      }
      else {
        // With no attribute list the comparand cannot be chosen, and getData skips the comparand
        // while the list holds no items.
        comparand.setEnabled(false);
      }
    }
  }

  public void getData() {
    super.getData();
    // The sign code is stored before the increment is checked, so a rejected increment still
    // leaves the new sign in the pool.
    TimeUnitItem tui = (TimeUnitItem)plusOrMinus.getSelectedItem();
    thePool.setCurrentValue("MKTIME_PLUS_OR_MINUS", new String(tui.typeStr()));

    // Make the user put in an integer value for the unit increment.
    try {
      // The parsed value is discarded; only whether the text is a valid int matters. Text such as
      // "", "1.5" or "10m" fails and becomes an IllegalStateException, which stops getData before
      // the unit and comparand are written.
      Integer.valueOf(unitIncrement.getText());
    }
    catch(NumberFormatException nfe) {
       throw new java.lang.IllegalStateException();
    }
    tui = (TimeUnitItem)unitType.getSelectedItem();
    thePool.setCurrentValue("MKTIME_UNIT_TYPE", new String(tui.typeStr()));

    // The comparand is wrapped again as #'...' so setData can strip it later, e.g. "Cat.Attr"
    // becomes "#'Cat.Attr'".
    if (comparand.getItemCount() > 0) {
      String selectedComparand = (String)comparand.getSelectedItem();
      if (selectedComparand != null) {
        StringBuffer displayText = new StringBuffer("#'");
        displayText.append(selectedComparand); displayText.append("'");
        thePool.setCurrentValue("MKTIME_COMPARAND", displayText.toString());
      }
    }
  }

  //////////////////////////////////////////
  // Release the references held by this  //
  // handler.                             //
  //////////////////////////////////////////
  public void cleanup()
   {
      Function f = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$
      // Releases the panel and drops the control and pool references, so the handler cannot be
      // used afterwards.
      super.cleanup();
      if (cPanel != null) {
         cPanel.cleanup();
         cPanel = null;
      }

      bundle = null;
      plusOrMinus = null;
      unitIncrement = null;
      unitType = null;
      comparand = null;
      thePool = null;

      f.exit();
   }

   /**
    * Created with the handler, so the unit labels are available when afterPanelBuilt runs.
    */
   private Bundle bundle = KfwBundle.getBundle();

   private CPanel cPanel = null;

   private JPanel mkTimeBasePane = null;
   private JComboBox plusOrMinus = null;
   private JTextField   unitIncrement = null;
   private JComboBox unitType = null;
   private JComboBox comparand = null;

   private String dfltCaption;
   /**
    * Set by setData and written by getData.
    */
   private PBasedPanelDataPool thePool = null;
}
