/*
 * Builds a Swing filter editor that pairs an operator combo box with a value editor for one
 * Attribute. The editor is a plain JTextField when the attribute has no choice property. Otherwise
 * it is an editable JComboBox filled from that property's values. init runs once from the
 * constructor, creates both children, lays them out and bolds their fonts; every later method
 * delegates to op1 or ctrl, often checking which kind ctrl is. getText and setText join and split
 * an "operator value" string, and the inner EntryAssistHandler supplies dotted attribute names to
 * the assisted text field.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ResString;
import candle.kjr.swing.AssistedTextComponent;
import candle.kjr.swing.EntryAssistDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * op1 and ctrl are assigned only in init, called from the constructor, so every delegating method
 * below can rely on both being set once construction finishes.
 */
public class CTTextComposite extends JComponent
//============================================
{
  /**
   * One trace unit is shared by all instances; each traced method opens an entry with unit.entry
   * and must close it with exit or exitFunction on every return path.
   */
  static Unit unit = null;
  static {
    unit = new Unit("CTTextComposite", "candle.fw.pres.adapters",
        "1.1");
  }

  /**
   * Holds the operator strings; isValidOp, getText and fixOpSize read its items, and
   * setOperatorChoices can replace them.
   */
  private JComboBox op1;
  /**
   * Either a JTextField or an editable JComboBox, decided once in init; methods pick behaviour
   * with instanceof tests on this field.
   */
  private JComponent ctrl;
  private Attribute _attr;
  /**
   * Set only in the text-field case and only when BasicEditTableAdapter has a valid-attributes
   * table; otherwise it stays null.
   */
  private AssistedTextComponent assistedText;
  private EntryAssistHandler assistHandler;
  private DocumentListener docListener;
  //--------------------------------------------------------------------------
  protected void finalize() throws Throwable
  //----------------------------------------
  {
    _attr = null;
    ctrl = null;
    op1 = null;
    assistedText = null;
    assistHandler = null;
    docListener = null;
    super.finalize();
  }

  //--------------------------------------------------------------------------
  public CTTextComposite(Attribute attr)
  //------------------------------------
  {
    CTTextComposite ctTextComponent = null;
    // The trace entry opened here stays open while init runs, and is closed at the end of the
    // constructor.
    final Function function = unit.entry(entryOf.Public,
        "CTTextComposite(Attribute)");

    // Must be assigned before init, because init reads the attribute's properties to choose the
    // value control.
    _attr = attr;
    assistedText = null;
    assistHandler = null;
    init();

    function.exit();
  }

  //==========================================================================
  public Attribute getAttribute() { return _attr; }

  //==========================================================================
  protected void init()
  //-------------------
  {
    PropertySet pset = null;
    String svalue = null;
    Vector opChoices = null;
    Vector valueChoices = null;
    Enumeration enumerator = null;
    GridBagLayout gridbag = null;
    GridBagConstraints c = null;
    final Function function = unit.entry(entryOf.Public, "init()");

    // The six operators are kept in this fixed order; setCombos copies selections between
    // instances by index, so both instances need the same item order.
    opChoices = new Vector(7,3);
    opChoices.addElement(new String("=="));
    opChoices.addElement(new String("!="));
    opChoices.addElement(new String(">"));
    opChoices.addElement(new String(">="));
    opChoices.addElement(new String("<"));
    opChoices.addElement(new String("<="));
    // A non-null value here is cast to PropertySet, and each property value becomes one value
    // choice.
    Object prop = _attr.getProperty("-16015");
    if (prop != null) {
      valueChoices = new Vector();
      pset = (PropertySet)prop;
      enumerator = pset.propertyNames();
      String curElem;
      while (enumerator.hasMoreElements()) {
        curElem = (String)enumerator.nextElement();
        Object value = pset.getProperty(curElem);
        // An EnumPair contributes its translated text; any other value contributes its toString
        // form.
        if (value instanceof Attribute.EnumPair)
          svalue = ((Attribute.EnumPair)value).getTranslated();
        else
          svalue = value.toString();
        // Entries whose text is null are left out, so the combo can have fewer items than the
        // property set.
        if (svalue != null)
          valueChoices.addElement(svalue);
      }
    }

    gridbag = new GridBagLayout();
    c = new GridBagConstraints();

    // The operator sits in grid column 1 at its natural size with zero weight, while the value
    // control spans columns 2 to 3 with weightx 1.0 and horizontal fill, so all extra width goes
    // to the value.
    setLayout(gridbag);
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.weighty = 0.0;
    op1 = new JComboBox(opChoices);
    // These starting bounds only apply until the layout runs; fixOpSize later sets a size derived
    // from the item widths.
    Rectangle r = new Rectangle(0, 0, 34, 16);
    op1.setBounds(r);
    gridbag.setConstraints(op1, c);
    add(op1);
    op1.getUI().setPopupVisible(op1, false);

    c.gridx = 2;
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    if (prop == null) {
      ctrl = new JTextField();
      // Assisted entry is attached only when the adapter's valid-attributes table exists, because
      // EntryAssistHandler.getChoices reads that table.
      if (BasicEditTableAdapter.getValidAttributes() != null)
      {
        String assistedEntryMessage = ResString.getString("ATTRSELECT");
        EntryAssistHandler handler = new EntryAssistHandler(_attr);
        assistedText = new AssistedTextComponent(assistedEntryMessage,(JTextField)ctrl,handler);
        assistedText.clearAllTips();
      }
    }
    else {
      // The value combo is made editable, so the user can type text that is not in the list; this
      // is why getValueText reads the editor and not the selected item.
      ctrl = new JComboBox(valueChoices);
      ((JComboBox)ctrl).setEditable(true);
      ((JComboBox)ctrl).getUI().setPopupVisible((JComboBox)ctrl,false);
    }
    gridbag.setConstraints(ctrl, c);
    add(ctrl);

    // Must come after both children exist, since it changes the font of op1 and of ctrl.
    setControlAttributes();

    svalue = null;
    opChoices = null;
    valueChoices = null;
    enumerator = null;
    gridbag = null;
    c = null;
    pset = null;

    function.exit();
  }

  //=======================================================================
  public void addDocumentListener(DocumentListener l)
  //---------------------------------------------------
  {
    // Document listeners attach only in text-field mode; in combo mode the call does nothing.
    if (ctrl instanceof JTextField)
      ((JTextField)ctrl).getDocument().addDocumentListener(l);
  }

  //=======================================================================
  public void removeDocumentListener(DocumentListener l)
  //------------------------------------------------------
  {
    if (ctrl instanceof JTextField)
      ((JTextField)ctrl).getDocument().removeDocumentListener(l);
  }

  //=======================================================================
  public void addKeyListener(KeyListener l)
  //-----------------------------------------
  {
    // This override routes key listeners to the text field rather than to the composite, and
    // ignores them in combo mode.
    if (ctrl instanceof JTextField)
      ctrl.addKeyListener(l);
  }

  //=======================================================================
  public void removeKeyListener(KeyListener l)
  //--------------------------------------------
  {
    if (ctrl instanceof JTextField)
      ctrl.removeKeyListener(l);
  }

  //=======================================================================
  public void addItemListener(ItemListener l)
  //-------------------------------------------
  {
    // op1 always gets the listener; the value control gets it only when it is a combo, since a
    // JTextField has no item events.
    op1.addItemListener(l);
    if (ctrl instanceof JComboBox)
      ((JComboBox)ctrl).addItemListener(l);
  }

  //=======================================================================
  public void removeItemListener(ItemListener l)
  //----------------------------------------------
  {
    op1.removeItemListener(l);
    if (ctrl instanceof JComboBox)
      ((JComboBox)ctrl).removeItemListener(l);
  }

  //=======================================================================
  public void addFocusListener(FocusListener l)
  //---------------------------------------------
  {
    // Focus listeners go to both children, so a listener hears focus changes on either part.
    op1.addFocusListener(l);
    ctrl.addFocusListener(l);
  }

  //=======================================================================
  public void removeFocusListener(FocusListener l)
  //------------------------------------------------
  {
    op1.removeFocusListener(l);
    ctrl.removeFocusListener(l);
  }

  //=======================================================================
  public void requestFocus()
  //-------------------------
  {
    // Focus always goes to the value control, never to the operator combo.
    ctrl.requestFocus();
  }

  //=======================================================================
  public void setCombos(CTTextComposite theOldOne)
  //------------------------------------------------
  {
    // A selected index of -1 on the old operator combo leaves this one unchanged, but the value
    // index is copied as-is, so -1 clears this value combo's selection.
    int ind = theOldOne.op1.getSelectedIndex();
    if (ind >= 0) {
      op1.setSelectedIndex(ind);
    }

    if (ctrl instanceof JComboBox) {
      ind = ((JComboBox)theOldOne.ctrl).getSelectedIndex();
      ((JComboBox)ctrl).setSelectedIndex(ind);
    }
  }

  //----------------------------------------------------------------------
  public void setName(String s)
  //----------------------
  {
    // The name is set on both children, but getName reads it back only from ctrl.
    ctrl.setName(s);
    op1.setName(s);
  }

  //----------------------------------------------------------------------
  public String getName()
  //----------------------
  {
    return ctrl.getName();
  }
  //----------------------------------------------------------------------
  public void setCaretPosition(int position)
  //----------------------
  {
    if(ctrl instanceof JTextField)
    {((JTextField)ctrl).setCaretPosition(position);}
  }
  //----------------------------------------------------------------------
  public int getCaretPosition()
  //----------------------
  {
    // In combo mode there is no caret to report, so 0 is returned.
    if(ctrl instanceof JTextField)
    {return(((JTextField)ctrl).getCaretPosition());}
    else
    {return(0);}
  }

  //======================================================================
  void setControlAttributes()
  //---------------------------
  {
    final Function function = unit.entry(entryOf.Public,
        "setControlAttributes()");
    Font font1 = null;
    Font font2 = null;
    try {
      Font f = op1.getFont();
      // Each child's font keeps its name and size, with BOLD added to its style; for example, a
      // plain 12-point font becomes bold 12-point, and an italic one becomes bold italic.
      font1 = new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize());
      op1.setFont(font1);
      f = ctrl.getFont();
      font2 = new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize());
      ctrl.setFont(font2);
      // The editable combo's editor component gets the bold font explicitly, so typed text shows
      // in bold too.
      if (ctrl instanceof JComboBox)
      {
        ((JComboBox)ctrl).getEditor().getEditorComponent().setFont(font2);
      }
    }
    catch(Exception ex) {
      // Any failure while setting fonts is logged only when error tracing is enabled; the steps
      // already done stay in effect and the rest are skipped.
      if (function.isTracing(classOf.Error))
        function.print("Error: Failed to set Bold Font on CTTextComponent ...");
    }

    font1 = null;
    font2 = null;

    function.exit();
  }

  //*************************************************************************
  public boolean isValidOp(String opext)
  //------------------------------------------
  {
    int k,n;
    boolean valid = true;

    // An empty operator counts as valid; any other operator must exactly match one of op1's items,
    // so ">=" passes and "=" does not with the default list.
    if (opext.length() > 0)
    {
      valid = false;
      k = op1.getItemCount();
      for (n=0; n<k; n++)
        {
        if (((String)op1.getItemAt(n)).equals(opext))
         {
          valid = true;
          break;
         }
        }
     }
    return(valid);
  }

  //***************************************************************************
  void fixOpSize(Rectangle newBounds)
  //***************************************************************************
  {
    final Function function = unit.entry(entryOf.Public, "fixOpSize(Rectangle)");
    FontMetrics fm = op1.getFontMetrics(op1.getFont());
    int cnt = op1.getItemCount();
    int sz = 0;
    int maxWidth = 0;

    for (int n=0; n<cnt; n++)
    {
      // Finds the widest operator string in pixels using op1's current font.
      sz = fm.stringWidth((String)op1.getItemAt(n));
      if (sz > maxWidth)
        maxWidth = sz;
    }
    // The width is the widest item plus 20 pixels and the height comes from newBounds; for
    // example, a widest item of 14 pixels gives 34 by newBounds.height.
    Dimension d = new Dimension(maxWidth+20, newBounds.height);
    // Minimum, maximum and preferred sizes are all set to this size, so GridBagLayout keeps the
    // operator combo at exactly this size.
    op1.setMinimumSize(d);
    op1.setMaximumSize(d);
    op1.setPreferredSize(d);
    Rectangle rect = new Rectangle(d);
    op1.setBounds(rect);

    // The layout is redone and the composite repainted so the new operator size takes effect at
    // once.
    invalidate();
    validate();
    repaint();
    function.exit();
  }


  //***************************************************************************
  public boolean isValidValue(String value)
  //***************************************************************************
  {
    Attribute.Entry entry = null;
    final Function function = unit.entry(entryOf.Public,
        "isValidValue(String)");

    // No check is made on the value; true is passed to exitFunction and its result is returned.
    return(function.exitFunction(true));

  }

  //***************************************************************************
  public boolean validateEntry()
  //***************************************************************************
  {
    boolean valid = true;
    String tmp = null;
    int i = 1;

    // The operator is checked first; the value is checked only when the operator is valid and the
    // value text is non-empty, so an empty value with a valid operator passes.
    valid = isValidOp((String)op1.getSelectedItem());

    if (valid) {
        tmp = getValueText();
        if(tmp.length() > 0)
        {
          valid = isValidValue(tmp);
        }
    }
    return valid;
  }

  //***************************************************************************
  public void setOperatorChoices(Vector theOps)
  //***************************************************************************
  {
    try
    {
      // The old operator items are removed before the new ones are added; each element of theOps
      // is cast to String.
      op1.removeAllItems();
      Enumeration enumOps = theOps.elements();
      while(enumOps.hasMoreElements())
      {
        op1.addItem((String) enumOps.nextElement());
      }
    }
    catch(Throwable ex) { throw ex; }
  }

  //***************************************************************************
  public void setValueChoices(Vector theChoices)
  //***************************************************************************
  {
    // In text-field mode this call does nothing, because there is no list to fill.
    if(ctrl instanceof JComboBox)
    {
      JComboBox theCtrl = (JComboBox)ctrl;
      try
      {
        theCtrl.removeAllItems();
        Enumeration enumValues = theChoices.elements();
        while(enumValues.hasMoreElements())
        {
          theCtrl.addItem((String) enumValues.nextElement());
        }
      }
      catch(Throwable ex) { throw ex; }
    }

  }

  //***************************************************************************
  public String getText()
  //***************************************************************************
  {
    String tmp = "";
    final Function function = unit.entry(entryOf.Public, "getText()");
    int listSize = getComponentCount();

    // When the value text is empty, the result is "" whatever operator is selected.
    tmp = getValueText();
    if (tmp.length() > 0)
    {
      tmp = (String)op1.getSelectedItem();
      // Joins the selected operator and the value with one space; for example, ">=" and "10" give
      // ">= 10", the form setText splits again.
      StringBuffer sval = new StringBuffer(tmp);
      sval.append(" ");
      sval.append(getValueText());
      tmp = sval.toString();
      sval = null;
    }
    else
      tmp  = "";
    return((String)function.exitFunction(tmp));
  }

  //*************************************************************************
  public void setText(String entry)
  //--------------------------
  {
    // We are assuming that the entry begins with the op1. It is not
    // possible to tell where the op1 ends and the value begins for
    // in the case of a null entered as an op1.
    // The value however  is another story. It may be null. In which
    // case we want to leave the ctrl empty.
    int index=0;
    final Function function = unit.entry(entryOf.Public, "setText(String)");
    // The entry is trimmed, then split at its first space: " > 5 " becomes "> 5", the space is at
    // index 1, op is ">" and vl is "5".
    entry=entry.trim();
    index = entry.indexOf(' ',0);
    String op;String vl;
    if(index > 0)
    {
       op=entry.substring(0,index);
       vl=entry.substring(index+1);
     }

    else
    {
       // With no space after trimming, for example "abc", the operator falls back to "=" and the
       // value becomes empty, so the input text is not kept.
       op=new String("=");
       vl=new String("");
    }
    if(op.equals("")) op="=";
    // op1 is not editable, so setSelectedItem changes the selection only when op equals one of its
    // items.
    op1.setSelectedItem(op);
    setValueText(vl);

    function.exit();

  }

  //***********************************************************************
  public String getValueText()
  //---------------------------
  {
    String itemText = "";
    // In combo mode the editor's current item is read, so typed text counts even when it matches
    // no list entry.
    if (ctrl instanceof JTextField)
      itemText = ((JTextField)ctrl).getText();
    else
      itemText = (String) ((JComboBox)ctrl).getEditor().getItem();
    return itemText;
  }

  // ************************************************************
  public void setValueText(String text)
  //-------------------------------------------------
  {
    // Mirrors getValueText: text goes into the text field, or into the combo's editor.
    if (ctrl instanceof JTextField)
      ((JTextField)ctrl).setText(text);
    else
      ((JComboBox)ctrl).getEditor().setItem(text);
  }
  public void setHorizontalAlignment(int align)
  //-------------------------------------------------
  {
    // Alignment applies only to the text field; a combo value control ignores it.
    if (ctrl instanceof JTextField)
      ((JTextField)ctrl).setHorizontalAlignment(align);
   }

  /**
   * Supplies the dialog's choice list and the final text for a chosen entry; it filters by its own
   * attr but compares datatypes with the enclosing instance's _attr.
   */
  class EntryAssistHandler implements EntryAssistDialog.DataHandler
  {
    private Attribute attr;

    public EntryAssistHandler(Attribute attr)
    {
      this.attr = attr;
    }

    public Vector getChoices(JTextComponent target)
    {
      String fullUAName = new String();
      Attribute prevAttr = null;
      // Candidates come from the adapter's valid-attributes table, visited in its column order.
      PBasedTable vct = (PBasedTable)BasicEditTableAdapter.getValidAttributes();

      Vector vAttr = new Vector();
      Enumeration enum1 = vct.columnElements();

      Attribute a = null;
      String group = new String("");
      String gr = null;
      Vector vGroups = new Vector();
      boolean cont = false;
      String currentGroup = null;
      Collator c = Collator.getInstance();
      c.setStrength(Collator.PRIMARY); // ignore case when comparing

      Long type = (Long)attr.getProperty("-16005");

      Long ALL = new Long(4294967295L);
      Long SO = new Long(2L);
      Attribute current = null;
      while (enum1.hasMoreElements())
      {
        current = (Attribute)enum1.nextElement();

        Long currentType = (Long)current.getProperty("-16005");
        // A candidate is kept when attr's type equals the ALL constant or equals the candidate's
        // own type.
        if(type.equals(ALL) || type.equals(currentType))
        {
          if(type.equals(SO))
          {
            // When the type equals SO, a candidate must also have both bound properties equal to
            // attr's; a missing bound on either side takes the MIN_VALUE or MAX_VALUE default.
            Double cval = (Double)attr.getProperty("-16013", new Double(Double.MIN_VALUE));
            Double cvax = (Double)attr.getProperty("-16014", new Double(Double.MAX_VALUE));
            Double cval1 = (Double)current.getProperty("-16013", new Double(Double.MIN_VALUE));
            Double cvax1 = (Double)current.getProperty("-16014", new Double(Double.MAX_VALUE));

            if(cval1.doubleValue() != cval.doubleValue() || cvax1.doubleValue() != cvax.doubleValue())
              continue;
          }
          vAttr.addElement(current);
        }
      }

      Vector fullName = new Vector();
      enum1 = vAttr.elements();
      String nextGroup = null;
      boolean diffGroup = false;
      Attribute nextAttr = null;
      Attribute curAttr = null;
      String fullUA = "";

      String prevData = new String("");
      String currUAGroup = (String)_attr.getProperty("-16000");

      c = Collator.getInstance();
      c.setStrength(Collator.PRIMARY);
      boolean diffGrouping = false;

      // Starts a one-item lookahead: each kept attribute is labelled by its group name, and the
      // next attribute's group decides whether a ".datatype" suffix is needed.
      if(enum1.hasMoreElements())
      {
        curAttr= (Attribute)enum1.nextElement();
        currentGroup = ((String)curAttr.getProperty("-16009"));
        diffGrouping = false;
      }
      while (enum1.hasMoreElements())
       {
        nextAttr = (Attribute)enum1.nextElement();
        nextGroup = (String)nextAttr.getProperty("-16009");

        String datatype = (String)curAttr.getProperty("-16000");
        fullUA = prevData + currentGroup;
        // When the datatype differs from the enclosing attribute's, the suffix is always added,
        // and the flag records whether the next group matches so the next entry also gets a
        // suffix.
        if(!datatype.equals(currUAGroup))
         {
          fullUA += "." + datatype;
          diffGrouping = (c.compare(currentGroup,nextGroup) == 0);
         }
        else  // datatype equals current group
        {
          // Group names are compared with the PRIMARY collator, so case does not matter; with
          // groups "Disk", "disk", "Net" and matching datatypes, this gives "Disk.X", then
          // "disk.X" through the flag, then "Net".
          if(c.compare(currentGroup,nextGroup) == 0)
          {
           fullUA += "." + datatype;
           diffGrouping = true;
          }
          else if(diffGrouping)
           {
             fullUA += "." + datatype;
             diffGrouping = false;
           }
        }
        // One name is added per attribute, in filtered order, except the last, which is handled
        // after the loop.
        fullName.addElement(fullUA);
        prevData = new String("");
        curAttr = nextAttr;
        currentGroup = nextGroup;
      }

      // The last element has no successor to compare with, so it gets the suffix only when it
      // closed a run of equal groups or its datatype differs. With an empty filtered list this still adds one entry built
      // from a null group.
      fullUA = prevData + currentGroup;
      if(diffGrouping || (curAttr != null && !((String)curAttr.getProperty("-16000")).equals(currUAGroup)))
      {
        fullUA += "." + (String)curAttr.getProperty("-16000");
      }
      fullName.addElement(fullUA);

      a = null;
      group = null;
      gr = null;
      vGroups = null;
      cont = false;
      currentGroup = null;
      c = null;

      enum1 = null;
      prevAttr = null;
      nextAttr = null;
      curAttr = null;
      fullUA = null;
      prevData = null;
      currUAGroup = null;

      // Only the returned names are needed now, so the filtered list is emptied.
      vAttr.removeAllElements();
      vAttr = null;

      return fullName;
    }

    /**
     * Swaps the text around the first dot, so "Disk.X" becomes "X.Disk" and "a.b.c" becomes
     * "b.c.a"; text with no dot is returned unchanged.
     */
    public String formatValue(Object value)
    {
      String tvalue = (String) value;
      String prop = null;
      String group = null;
      int start_index = tvalue.indexOf('.');

      if(start_index >= 0) // swap the parts around the first dot
      {
        group = new String(tvalue.substring(start_index+1));
        prop = group.concat(".").concat(tvalue.substring(0,start_index));
      }
      else
       prop = new String(tvalue);
      return prop;
    }
  }
}
