/*
 * Manages a panel holding two text fields, name and value, each capped at 32 characters, with a
 * Latin-1 document filter on the name field only. The fields are looked up in afterPanelBuilt, so
 * setFocus only moves focus once that has run. setData only accepts a PBasedPanelDataPool and
 * ignores any other object, and cleanup drops every reference the handler holds.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class QueryConstraintsPanelHandler
    extends CPanelBaseHandler
    implements KfwIds
{
  private static final String IBMCopyright =
      "\n" + "Licensed Materials - Property of Acme Ltd\n" + "5724-C04\n" +
      "Copyright Acme Ltd 2005 All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Ltd\n";
  private static Unit unit = null;

  static
  {
    unit = new Unit("QueryConstraintsPanelHandler", "candle.fw.pres.dialogs", "1.3");
  }

  /* STATIC MEMBERS */
  public static final int NAME_FIELD = 0;
  public static final int VALUE_FIELD = 1;
  //end STATIC MEMBERS


  private CPanel cPanel = null;
  private Bundle bundle;

  private JPanel basePane;
  private FixedLengthTextField name;
  private FixedLengthTextField value;

  private PBasedPanelDataPool thePool;

  public QueryConstraintsPanelHandler()
  {
    Function f = unit.entry(entryOf.Public, "QueryConstraintsPanelHandler");
    bundle = KfwBundle.getBundle();
    f.exit();
  }

  public void afterPanelBuilt()
  {
    Function f = unit.entry(entryOf.Public, "afterPanelBuilt");
    super.afterPanelBuilt();
    // tPanel() supplies the built panel, and the text fields are then looked up by their component
    // names "Name" and "Value".
    cPanel = tPanel();

    //get the handles to the TextField
    name = (FixedLengthTextField)cPanel.getComponent("Name");
    name.setMaxLength(32);
    // The filter is installed on the field's document, which is cast to AbstractDocument, so this
    // line relies on the field using that document type.
    Document doc = name.getDocument();
    ( (AbstractDocument) doc).setDocumentFilter(new Latin1DocumentFilter());
    value = (FixedLengthTextField)cPanel.getComponent("Value");
    value.setMaxLength(32);

    f.exit();
  }

  public void setData(Object data)
  {
    Function f = unit.entry(entryOf.Public, "setData(Object)");
    // Other data, including null, is ignored, and the base class is then not told about it either.
    if (data instanceof PBasedPanelDataPool)
    {
      thePool = (PBasedPanelDataPool) data;
      //do what is done in the base class
      super.setData(data);
    }
    f.exit();
  }

  public void setFocus(int field)
  {
    JComponent comp = null;
    // Codes other than NAME_FIELD and VALUE_FIELD leave comp null, and so does calling this before
    // afterPanelBuilt, so then nothing takes focus.
    switch (field)
    {
      case NAME_FIELD:
        comp = name;
        break;
      case VALUE_FIELD:
        comp = value;
        break;
    }
    if (comp != null)
    {
      comp.requestFocus();
    }
  }

  public void getData()
  {
    Function f = unit.entry(entryOf.Public, "getData");
    super.getData();
    f.exit();
  }

  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    super.cleanup();

    if (basePane != null)
    {
      basePane.removeAll();
      basePane = null;
    }
    if (cPanel != null)
    {
      cPanel.cleanup();
      cPanel = null;
    }
    // After cleanup the handler holds no panel, pool or fields, so setFocus does nothing.
    bundle = null;
    thePool = null;

    name = null;
    value = null;

    f.exit();
  }
}
