/*
 * A text field whose value is edited through MKTimeDialog. popDialog parses the current text into
 * comparand, sign, increment and unit, then seeds a data pool with them and with the attributes
 * allowed as comparands. It shows the modal dialog and, on OK, writes the pool's current values
 * back as text.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Container;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class MKTimeTextComponent extends FunctorTextComponent {

	static Unit unit = null;

	static {
     unit = new Unit("MKTimeTextComponent", "candle.fw.pres.dialogs", "1.1");
  }

	/**
	 * The sequence supplies the comparand candidates; null leaves the dialog with no attribute
	 * list.
	 */
	public MKTimeTextComponent(Sequence list) {
		validList = list;
	}

	public void popDialog() {
        Function f = unit.entry(entryOf.Public, "popDialog");

  	    PBasedPanelDataPool pdp = new PBasedPanelDataPool();
  	    // text has the form comparand,'+','1H'
  	    String t = this.getText();
  	    String pom = "+";
  	    String comp = "";
  	    String unit = "1H";
  	    // Only text that splits into exactly three comma-separated tokens is parsed; otherwise
  	    // "+", an empty comparand and "1H" are used. For "#'A.B','-','15M'" the sign is the
  	    // character after the quote, "-", and the unit loses its quotes, giving "15M".
  	    if (t != null && !t.equals("")) {
  	       StringTokenizer toks = new StringTokenizer(t, ",");
  	       if (toks.countTokens() == 3) {
  	         comp = toks.nextToken();
  	         pom = toks.nextToken().substring(1,2);
  	         unit = toks.nextToken();
  	         unit = unit.substring(1, unit.length()-1);
  	       }
  	    }
  	    pdp.setInitialValue("MKTIME_PLUS_OR_MINUS", pom);
  	    int i = unit.length();
  	    // The unit is split so its last character is the type and the rest is the increment: "15M"
  	    // gives "15" and "M". A unit shorter than two characters falls back to "1H".
  	    if (i < 2) { unit = "1H"; i = unit.length(); }
  	    pdp.setInitialValue("MKTIME_UNIT_INCREMENT", unit.substring(0, i-1));
  	    pdp.setInitialValue("MKTIME_UNIT_TYPE", unit.substring(i-1));
  	    pdp.setInitialValue("MKTIME_COMPARAND", comp);
  	    Array currList = null;
        if (validList != null) {
          currList = new Array();
  	      Enumeration en = validList.elements();
  	      // Only attributes whose "-16005" property is 8 are offered, and the list is passed only
  	      // if at least one matches.
  	      long dataType = 8L;
  	      while (en.hasMoreElements()) {
  	    	 Object o = en.nextElement();
  	    	 if (o instanceof Attribute) {
  	    		 // keep only the attributes of the matching data type
  	    		Attribute nxtVdb = (Attribute)o;
  	    	    long currType = ((Number)nxtVdb.getProperty("-16005")).longValue();
                if (currType == dataType) {
                  currList.add(nxtVdb);
                }
  	    	 }
  	      }
  	      if (currList.size() > 0) {
  	        pdp.setInitialValue("MKTIME_ATTRIBUTE_LIST", currList);
  	      }
  	    }
        MKTimeDialog pd = new MKTimeDialog((Container) SwingUtilities.getRoot(this), this, pdp);
        if (pd != null) {
          pd.setVisible(true);
          // On OK the text is rebuilt as comparand,'sign','increment type', e.g. #'A.B','-','15M';
          // otherwise the text is left unchanged.
          if (pd.okPressed()) { // then set the result into syntax
            StringBuffer sb = new StringBuffer();
            sb.append((String)pdp.getCurrentValue("MKTIME_COMPARAND"));
            sb.append(",'"); sb.append((String)pdp.getCurrentValue("MKTIME_PLUS_OR_MINUS"));
            sb.append("','"); sb.append((String)pdp.getCurrentValue("MKTIME_UNIT_INCREMENT"));
            sb.append((String)pdp.getCurrentValue("MKTIME_UNIT_TYPE"));
            sb.append("'");
            this.setText(sb.toString());
          }
        }
        if (currList != null) {
          currList.clear();
          currList = null;
        }
        pd = null;
        pdp = null;

        f.exit();
	}

	private Sequence validList = null;
}
