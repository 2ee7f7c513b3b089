/*
 * Builds the category-axis settings tab of a chart properties dialog and keeps a shared state
 * model in step with it. init reads the state model and chart type from the edit definition, then
 * builds the tick-label font controls, an orientation pane unless chartType is 3, and a
 * category-column chooser for the X-axis or category title. updateComponentFromState copies the
 * stored values into the controls. Each control's listener writes the user's choice back into the
 * state at once, under keys picked by the title. updateStateFromComponent therefore has nothing to
 * do, and init must run before any other method because it creates every control and sets state,
 * title and chartType.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.ChartUtility;
import candle.fw.pres.adapters.JCChartAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.OrderedMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/*******************************************************************************
 *******************************************************************************
 *
 * Class ChartCategoryPanel
 * Summary
 * Utility for setting the parameters associated with the chart category
 * axis label and tick labels.
 *
 *******************************************************************************
 ******************************************************************************/
public class ChartCategoryPanel extends TabbedSettingsPanel implements ActionListener, ItemListener, ChartConstants
{
  /**
   * Trace unit shared by all instances; each public method opens a Function from it and exits it
   * on return.
   */
  static Unit unit = new Unit ("ChartCategoryPanel", "candle.fw.pres.dialogs", "1.4");
  
/*******************************************************************************
 * Default constructor
 ******************************************************************************/
  public ChartCategoryPanel ()
  {
    // Only records a trace entry; no field is set until init runs.
    unit.entry (entryOf.Public, "ChartCategoryPanel()").exit ();
  }
/*******************************************************************************
 * Concrete implementation for TabbedSettingsPanel.init
 * Sets up tick label tab
 * @param ed State objects for storing (sub)state
 * @param title Selects the axis whose labels are edited
 * @param model Property model for access to additional data, such as column information
 ******************************************************************************/
  public void init (MutablePBased ed, String title, PBasedModel model)
  {
    // The trace handle is needed both for the error print in the null check and for the exit at
    // the end.
    Function function = unit.entry (entryOf.Public, "init(MutablePBased,String,PBasedModel)");
    JPanel panel;
    String selectStr = null;
    
    // A null model is still accepted here; it only makes the category column scan below fail into
    // its catch block.
    if (ed == null || title == null) {
      if (function.isTracing (classOf.Error))
        function.print ("Exception: adapter or title text is null.");
      throw new NullPointerException();
    }
    
    editDef = ed;
    // All later reads and writes go to this nested state model, not to ed itself, so each do*
    // handler edits the same object.
    state = (PBasedModel)editDef.getProperty ("-1029");
    this.title = title;
    this.model = model;
    // chartType decides which panes exist: 3 skips the orientation radio buttons and 4 may hide
    // the category chooser. updateComponentFromState repeats the same tests so it never touches a
    // control that was not built.
    chartType = ((Integer)state.getProperty ("-4201")).intValue();
    
    setTabPlacement (JTabbedPane.BOTTOM);
    
    // create layout panes
    outerPane = new JPanel (new BorderLayout());
    categoryPane = new JPanel();
    categoryPane.setBorder (new EmptyBorder(4, 4, 4, 4));
    categoryPane.setLayout(new BoxLayout (categoryPane, BoxLayout.Y_AXIS));
    outerPane.add (categoryPane, BorderLayout.NORTH);
    
    // create text (tick) pane
    textPaneTick = new JPanel (new GridBagLayout ());    
    
    // constraints for tick label panel
    GridBagConstraints gbc = new GridBagConstraints();
    
    textPaneTick.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),
                                                              bundle.getString ("KFWcp0103"),
                                                              TitledBorder.LEFT,
                                                              TitledBorder.DEFAULT_POSITION, borderTitleFont,
                                                              Colors.borderTextForeground ()));
    panel = new JPanel(new BorderLayout());
    panel.add(textPaneTick, BorderLayout.NORTH);
    
    // create the font label and component
    lblFontTick = new JLabel (bundle.getString ("KFWcp0104"));
    lblFontTick.setName ("ChartCategoryPanel.lblFontTick");
    cboxFontTick = new JComboBox();
    cboxFontTick.setName ("ChartCategoryPanel.cboxFontTick");
    cboxFontTick.setEditable (false);
    cboxFontTick.setToolTipText (bundle.getString ("KFWcp0140"));
    
    // The combo's items are the font names themselves, so doTickLabelFont can store the selected
    // item directly.
    for (int i=0; i<fontNameList.length; i++)
      cboxFontTick.addItem (fontNameList[i]);
    
    cboxFontTick.addItemListener (this);
    
    // create the font size label and component
    lblFontSizeTick = new JLabel (bundle.getString ("KFWcp0105"));
    lblFontSizeTick.setName ("ChartCategoryPanel.lblFontSizeTick");
    cboxFontSizeTick = new JComboBox();
    cboxFontSizeTick.setName ("ChartCategoryPanel.cboxFontSizeTick");
    cboxFontSizeTick.setEditable (false);
    cboxFontSizeTick.setToolTipText (bundle.getString ("KFWcp0141"));
    
    // The combo offers sizes 8 to 24, 17 entries, which covers the default size 9 used by
    // updateComponentFromState.
    for (int i=8; i<=24; i++)
      cboxFontSizeTick.addItem (new Integer (i));
    
    cboxFontSizeTick.addItemListener (this);
    
    // create the font style label and component
    lblFontStyleTick = new JLabel (bundle.getString ("KFWcp0106"));
    lblFontStyleTick.setName ("ChartCategoryPanel.lblFontStyleTick");
    cboxFontStyleTick = new JComboBox();
    cboxFontStyleTick.setName ("ChartCategoryPanel.cboxFontStyleTick");
    cboxFontStyleTick.setEditable (false);
    cboxFontStyleTick.setToolTipText (bundle.getString ("KFWcp0142"));
    
    // Only the display names go into the combo; a style's position in fontStyleList is what gets
    // stored, so the list order is the mapping between names and stored values.
    for (int i=0; i<fontStyleList.length; i++)
      cboxFontStyleTick.addItem (fontStyleList[i].first);
    
    cboxFontStyleTick.addItemListener (this);
    
    // and position the components within the layout pane
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets (0, 4, 4, 4);
    // This second assignment is the one in effect for every component added below.
    gbc.insets = new Insets (0, 4, 2, 4);
    
    textPaneTick.add (lblFontTick, gbc);
    gbc.gridx++;
    textPaneTick.add (lblFontSizeTick, gbc);
    gbc.gridx++;
    textPaneTick.add (lblFontStyleTick, gbc);
    gbc.gridy++;
    gbc.gridx = 0;
    textPaneTick.add (cboxFontTick, gbc);
    gbc.gridx++;
    // The extra 25 pixels of horizontal padding apply to the size combo only; the old value is
    // restored before the style combo is added.
    int ipadx = gbc.ipadx;
    gbc.ipadx = ipadx + 25;
    textPaneTick.add (cboxFontSizeTick, gbc);
    gbc.ipadx = ipadx;
    gbc.gridx++;
    textPaneTick.add (cboxFontStyleTick, gbc);
    
    categoryPane.add (panel);
    
    // create orientation pane
    
    if (chartType != 3) {
      orientPaneTick = new JPanel();
      orientPaneTick.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),
                                                                  bundle.getString ("KFWcp0107"),
                                                                  TitledBorder.LEFT,
                                                                  TitledBorder.DEFAULT_POSITION, borderTitleFont,
                                                                  Colors.borderTextForeground ()));
      orientPaneTick.setLayout (new BoxLayout (orientPaneTick, BoxLayout.X_AXIS));
      
      // radio buttons
      rbtnHorizontalTick = new JRadioButton (bundle.getString ("KFWcp0109"));
      rbtnHorizontalTick.setName ("ChartCategoryPanel.rbtnHorizontalTick");
      rbtnHorizontalTick.setToolTipText (bundle.getString ("KFWcp0217"));
      rbtnHorizontalTick.addActionListener (this);
      
      rbtnVerticalTick = new JRadioButton (bundle.getString ("KFWcp0108"));
      rbtnVerticalTick.setName ("ChartCategoryPanel.rbtnVerticalTick");
      rbtnVerticalTick.setToolTipText (bundle.getString ("KFWcp0216"));
      rbtnVerticalTick.addActionListener (this);
      
      // The group keeps at most one orientation selected, so doTickLabelOrientation can treat
      // "horizontal not selected" as vertical.
      ButtonGroup radioButtonGroup = new ButtonGroup();
      
      radioButtonGroup.add (rbtnHorizontalTick);
      radioButtonGroup.add (rbtnVerticalTick);
      orientPaneTick.add (rbtnHorizontalTick);
      orientPaneTick.add (Box.createVerticalStrut (6));
      orientPaneTick.add (rbtnVerticalTick);
      orientPaneTick.add (Box.createHorizontalGlue());
      categoryPane.add (Box.createHorizontalStrut (4));
      categoryPane.add (orientPaneTick);
    }
    
    // create category pane
    if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR)) {
      boolean showCategories = true;
      
      // For chartType 4 the chooser is built only when there is no chart adapter or the adapter
      // reports itself historical. updateComponentFromState never selects a category for type 4,
      // so the chooser being missing causes no problem there.
      if (chartType == 4) {
	clientAdapter = (JCChartAdapter)editDef.getProperty ("-4066");
	
	if (clientAdapter == null || clientAdapter.isHistorical ())
	  showCategories = true;
	else
	  showCategories = false;
      }
      
      // The tab is labelled with the category label constant for X-axis and category titles; any
      // other title uses a bundle string.
      selectStr = new String (CATEGORY_LABEL_STR);
      
      if (showCategories) {
	categoryData = new Vector();
	
	attribPane = new JPanel (new BorderLayout ());
	attribPane.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (),
								bundle.getString ("KFWcp0110"),
								TitledBorder.LEFT,
								TitledBorder.DEFAULT_POSITION, borderTitleFont,
								Colors.borderTextForeground ()));
	String value = null;
	String id = null;
	String cleaned = null;
	Enumeration attrEnum;
	
	// Maps each cleaned column display name to its column id, so doCategory can turn a chosen name
	// into an id and updateComponentFromState can turn a stored id back into a name.
	categoryMap = new OrderedMap();
	
        try {
          // If model is not a PBasedTable or is null, the cast or the call throws. The catch then
          // leaves the combo with only the default entry added next, or with nothing if the throw
          // happens first.
          attrEnum = ((PBasedTable)model).getColumns ().elements ();
	  // The default label is always the first item, so the user can go back to "no specific
	  // column".
	  categoryData.addElement (DEFAULT_CATEGORY_LABEL);
	  
	  while (attrEnum.hasMoreElements()) {
	    Attribute attr = (Attribute)attrEnum.nextElement();
	    // Prefers the value under "-16009" and falls back to "-1022" when it is absent; the text
	    // is then resolved and cleaned before it is used as both a map key and a combo item.
	    value = (String)attr.getProperty ("-16009");
	    
	    if (value == null)
	      value = (String)attr.getProperty ("-1022");
	    
	    value = NamedAttributeHelper.resolveText (value);
	    id = (String)attr.getProperty ("-1020");
	    // The cleaned text, not the raw value, is what the user sees and what doCategory looks up,
	    // so the map key and the combo item always match.
	    cleaned = ChartUtility.removeControlCharacters (value, true);
	    categoryMap.put (cleaned, id);
	    
	    // Hidden columns are still put in categoryMap, so a stored id of a hidden column still
	    // maps to a name. That name is not a combo item, however.
	    if (attr.isVisible())
	      categoryData.addElement (cleaned);
	  }
        } catch (Exception caught) {
	  // A failure is only traced; the combo is still built from whatever labels were collected
	  // before the error.
	  if (function.isTracing (classOf.Error))
	    function.print (new StringBuffer ("Exception: Could not add category labels to the vector; ")
                                               .append (caught.toString()).toString());
	}
	
	// The combo shares the categoryData vector as its model data; cleanup later clears that
	// vector.
	cboxCategory = new JComboBox (categoryData);
	cboxCategory.setName ("ChartCategoryPanel.cboxCategory");
	cboxCategory.setEditable (false);
	cboxCategory.setToolTipText (bundle.getString ("KFWcp0114"));
	cboxCategory.addItemListener (this);
	attribPane.add (cboxCategory, BorderLayout.NORTH);
	categoryPane.add (Box.createHorizontalStrut (4));
	categoryPane.add (attribPane);
      }
    }
    else
      selectStr = new String (bundle.getString ("KFWcp0129"));
    
    categoryPane.add (Box.createVerticalGlue());
    // request to add the pane
    outerPane.add (categoryPane, BorderLayout.NORTH);
    // Adds the one tab; its title comes from selectStr, which was set above.
    addTab (selectStr, outerPane);    
    
    function.exit ();
  }
  
/*******************************************************************************
 * Concrete implementation for TabbedSettingsPanel.getComponent
 ******************************************************************************/
  public JPanel getComponent ()
  {
    // Returns null once cleanup has run.
    return outerPane;
  }

/*******************************************************************************
 * Concrete implementation for TabbedSettingsPanel.updateStateFromComponent
 ******************************************************************************/
  public void updateStateFromComponent ()
  {
  }

/*******************************************************************************
 * Concrete implementation for TabbedSettingsPanel.updateComponentFromState
 ******************************************************************************/
  public void updateComponentFromState ()
  {
    // setSelectedItem calls below fire item events when the selection changes. The do* handlers
    // then write the shown values back into state, including defaults for keys that were missing.
    Function function = unit.entry (entryOf.Public, "updateComponentFromState()");
    PropertySet props;
    Integer font = null;
    Integer fontStyle = null;
    Integer orientation = null;
    
    // With no state, every value below falls back to its default.
    if (state != null) {
      if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR)) {
	fontNameTick = (String)state.getProperty ("-4229");
	font = (Integer)state.getProperty ("-4230");
	fontStyle = (Integer)state.getProperty ("-4231");
	
	// Orientation is read only when the radio buttons exist, that is when chartType is not 3.
	if (chartType != 3)
	  orientation = (Integer)state.getProperty ("-4232");
	
	// The saved category lives in a nested PropertySet; for chartType 4 it is not read, which
	// matches the chooser possibly not being built.
	if (chartType != 4) {
	  props = (PropertySet)state.getProperty ("-4050");
	  
	  if (props != null)
	    category = (String)props.getProperty ("-4052");
	}
      }
      else if (title.equals (YAXIS_STR)) {
	fontNameTick = (String)state.getProperty ("-4239");
	font = (Integer)state.getProperty ("-4240");
	fontStyle = (Integer)state.getProperty ("-4241");
	
	if (chartType != 3)
	  orientation = (Integer)state.getProperty ("-4242");
      }
    }
    
    // set everything to at least default values    
    if (fontNameTick == null)
      fontNameTick = new String ("TimesRoman");
    
    // Example: a missing size key gives 9 and a missing style key gives Font.PLAIN. Font.PLAIN is
    // 0, so the first fontStyleList name is selected.
    fontSizeTick = font == null ? 9 : font.intValue();
    fontStyleTick = fontStyle == null ? Font.PLAIN : fontStyle.intValue();
    
    // Orientation 1 is horizontal and 2 is vertical; a missing value means horizontal.
    if (chartType != 3)
      orientationTick = (orientation == null) ? 1 : orientation.intValue();
    
    cboxFontTick.setSelectedItem (fontNameTick);
    cboxFontSizeTick.setSelectedItem (new Integer (fontSizeTick));
    // The stored style is used as an index into fontStyleList, the same position
    // doTickLabelFontStyle saves.
    cboxFontStyleTick.setSelectedItem (fontStyleList[fontStyleTick].first);
    
    if (chartType != 3) {
      // setSelected on a radio button fires no ActionEvent, so restoring orientation does not
      // write back to state.
      rbtnHorizontalTick.setSelected (orientationTick == 1);
      rbtnVerticalTick.setSelected (orientationTick == 2);
    }
    
    if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR)) {
      if (chartType != 4) {
	// An empty, missing or default category selects the default entry, which is always the combo's
	// first item.
	if (category == null || category.length() == 0 || category.equals (DEFAULT_CATEGORY_LABEL)) {
	  cboxCategory.setSelectedItem (DEFAULT_CATEGORY_LABEL);
	}
	else {
	  // Reverse lookup: enumerates the names whose mapped id equals the stored id. The first match
	  // is selected, and if there is none the combo keeps its current choice.
	  Enumeration keys = categoryMap.keys (category);
	  
	  if (keys.hasMoreElements()) {
	    String name = (String)keys.nextElement();
	    cboxCategory.setSelectedItem (name);
	  }
	}
      }
    }
    
    function.exit ();
  }
/*******************************************************************************
 * Concrete implementation for implemented interface.
 * Handles action events (check boxes and radio buttons).
 * @param event Details the event that occurred.
 ******************************************************************************/
  public void actionPerformed (ActionEvent event)
  {
    // Both radio buttons go to the same handler, which reads the group's state instead of the
    // event source.
    String name = ((Component)event.getSource()).getName();
    
    if (name.equals ("ChartCategoryPanel.rbtnHorizontalTick"))
      doTickLabelOrientation (event);
    else if (name.equals ("ChartCategoryPanel.rbtnVerticalTick"))
      doTickLabelOrientation (event);
  }
/*******************************************************************************
 * Concrete implementation for implemented interface.
 * Handles item state events (drop down lists).
 * @param event Details the item event that occurred.
 ******************************************************************************/
  public void itemStateChanged (ItemEvent event)
  {
    // Sources are told apart by the component names set in init, so a renamed component would stop
    // updating state.
    String name = ((Component)event.getSource()).getName();
    int state = event.getStateChange ();
    
    // Only SELECTED events are handled; the DESELECTED event for the old item would otherwise
    // trigger a second write.
    if (name.equals ("ChartCategoryPanel.cboxCategory") && state == ItemEvent.SELECTED)
      doCategory (event);
    else if (name.equals ("ChartCategoryPanel.cboxFontTick") && state == ItemEvent.SELECTED)
      doTickLabelFont (event);
    else if (name.equals ("ChartCategoryPanel.cboxFontSizeTick") && state == ItemEvent.SELECTED)
      doTickLabelFontSize (event);
    else if (name.equals ("ChartCategoryPanel.cboxFontStyleTick") && state == ItemEvent.SELECTED)
      doTickLabelFontStyle (event);
  }
/*******************************************************************************
 * Collects the tick orientation value from the selected radio buttons
 * and stores it in the state object..
 * @param event Details the event that occurred.
 ******************************************************************************/
  public void doTickLabelOrientation (ActionEvent event)
  {
    // Any title other than the X-axis, category or Y-axis title computes a value but stores
    // nothing.
    int orientation = 0;
    
    // 1 = horizontal, 2 = vertical
    if (rbtnHorizontalTick.isSelected())
      orientation = 1;
    else
      orientation = 2;
    
    // X-axis and category titles share one set of keys; the Y-axis title uses a separate set, the
    // same pairs that updateComponentFromState reads.
    if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR))
      state.putProperty ("-4232", orientation);
    else if (title.equals (YAXIS_STR))
      state.putProperty ("-4242", orientation);
  }
/*******************************************************************************
 * Collects the category value from the selected combo box event
 * and stores the value of the item stored.
 * @param event Details the item event that occurred.
 ******************************************************************************/
  public void doCategory (ItemEvent event)
  {
    Function function = unit.entry (entryOf.Public, "doCategory(ItemEvent)");
    // The combo is not editable, so the selection is always one of the labels built in init.
    String category = (String)cboxCategory.getSelectedItem();
    String id = null;
    
    // The default label is stored as its own id. updateComponentFromState recognises it by the
    // same constant and reselects the first entry.
    if (category.equals (DEFAULT_CATEGORY_LABEL))
      id = category;
    else
      id = (String)categoryMap.get (category);
   
    if (function.isTracing (classOf.Detail))
      function.print (new StringBuffer ("id: ").append (id).toString());
    
    // Reuses the existing nested set so other properties in it are kept; a new set is created only
    // when none exists.
    PropertySet props = (PropertySet)state.getProperty ("-4050");
    
    if (props == null)
      props = new PropertySet ();
    
    props.putProperty ("-4052", id);
    // The set is put back even when it was reused, so state also holds it when it was newly
    // created.
    state.putProperty ("-4050", props);
    
    function.exit ();
  }
/*******************************************************************************
 * Collects the tick label font name from the selected combo box event
 * and stores the value of the item stored.
 * @param event Details the event that occurred.
 ******************************************************************************/
  public void doTickLabelFont (ItemEvent event)
  {
    // The selected item is the font name itself, so it is stored unchanged.
    String font = (String)cboxFontTick.getSelectedItem();
    
    if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR))
      state.putProperty ("-4229", font);
    else if (title.equals (YAXIS_STR))
      state.putProperty ("-4239", font);
  }
/*******************************************************************************
 * Collects the tick label font size from the selected combo box event
 * and stores the value of the item stored.
 * @param event Details the event that occurred.
 ******************************************************************************/
  public void doTickLabelFontSize (ItemEvent event)
  {
    // Items were added as Integer objects in init, so the cast always succeeds for a selection
    // from this combo.
    int size = ((Integer)cboxFontSizeTick.getSelectedItem()).intValue();
    
    if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR))
      state.putProperty ("-4230", size);
    else if (title.equals (YAXIS_STR))
      state.putProperty ("-4240", size);
  }
/*******************************************************************************
 * Collects the tick label font style from the selected combo box event
 * and stores the value of the item stored.
 * @param event Details the event that occurred.
 ******************************************************************************/
  public void doTickLabelFontStyle (ItemEvent event)
  {
    // The combo holds only names, so the stored value is recovered as the name's position in
    // fontStyleList.
    String style = (String)cboxFontStyleTick.getSelectedItem();
    int fontStyle = 0;
    
    // need to search for index
    for (int i=0; i<fontStyleList.length; i++)
      if (style.equals (fontStyleList[i].first)) {
	// Stops at the first match; if no name matches, fontStyle stays 0, the same as Font.PLAIN.
	fontStyle = i;
	break;
      }
    
    if (title.equals (XAXIS_STR) || title.equals (CATEGORY_LABEL_STR))
      state.putProperty ("-4231", (fontStyle));
    else if (title.equals (YAXIS_STR))
      state.putProperty ("-4241", (fontStyle));
  }
/*******************************************************************************
 * Concrete implementation for implemented interface.
 * Cleans up all the memory used to create and store pertinent information
 * to this panel.
 ******************************************************************************/
  public void cleanup ()
  {
    // Drops references to every control, the maps and the bundle, then lets the superclass release
    // its own resources.
    Function function = unit.entry (entryOf.Public, "cleanup");
    
    tabPane = null;
    categoryPane = null;
    textPaneTick = null;
    orientPaneTick = null;
    fontPaneTick = null;
    sizePaneTick = null;
    stylePaneTick = null;
    attribPane = null;
    outerPane = null;
    cboxCategory = null;
    lblFontTick = null;
    lblFontSizeTick = null;
    lblFontStyleTick = null;
    cboxFontTick = null;
    cboxFontSizeTick = null;
    cboxFontStyleTick = null;
    rbtnHorizontalTick = null;
    rbtnVerticalTick = null;
    category = null;
    fontNameTick = null;
    clientAdapter = null;
    model = null;
    
    // The map and vector are cleared before being dropped; the vector is also the category combo's
    // item data.
    if (categoryMap != null) {
      categoryMap.clear();
      categoryMap = null;
    }
    
    if (categoryData != null) {
      categoryData.clear();
      categoryData = null;
    }
    
    bundle = null;
    // The superclass cleanup runs after this class's fields are released.
    super.cleanup();
    function.exit ();
  }
  
  /**
   * 1 means horizontal and 2 vertical; it is set by updateComponentFromState only when chartType
   * is not 3.
   */
  private int orientationTick = 1;
  private JTabbedPane tabPane;
  private JPanel categoryPane;
  private JPanel textPaneTick;
  private JPanel orientPaneTick;
  private JPanel fontPaneTick;
  private JPanel sizePaneTick;
  private JPanel stylePaneTick;
  private JPanel attribPane;
  private JPanel outerPane;
  private JComboBox cboxCategory;
  private JLabel lblFontTick;
  private JLabel lblFontSizeTick;
  private JLabel lblFontStyleTick;
  private JComboBox cboxFontTick;
  private JComboBox cboxFontSizeTick;
  private JComboBox cboxFontStyleTick;
  private JRadioButton rbtnHorizontalTick;
  private JRadioButton rbtnVerticalTick;
  private String category;
  private String fontNameTick;
  private int fontSizeTick;
  private int fontStyleTick;
  /**
   * The value read in init from the state key "-4201"; it decides which panes are built and which
   * state keys are touched.
   */
  private int chartType;
  /**
   * Set only for chartType 4 and X-axis or category titles; it is used just to decide whether the
   * category chooser is shown.
   */
  private JCChartAdapter clientAdapter = null;
  private PBasedModel model;
  /**
   * Ordered map from cleaned column name to column id, holding hidden columns as well as visible
   * ones.
   */
  private OrderedMap categoryMap;
  /**
   * Items of the category combo: the default label first, then visible columns in model order.
   */
  private Vector categoryData;
  private Bundle bundle = KfwBundle.getBundle();
  /**
   * Font for all titled borders built in init.
   */
  private Font borderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
}
