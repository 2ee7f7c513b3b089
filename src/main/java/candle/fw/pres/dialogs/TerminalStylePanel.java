/*
 * Tabbed settings page for a terminal's text font, colours and three display options: keypad,
 * block cursor and ruler. init must run first. It takes the PBasedModel stored under "-1029" in
 * the edit definition, or a new one, and builds the font list and every widget.
 * updateComponentFromState then copies values from state into the widgets, using defaults for
 * missing keys. fontChanged and actionPerformed write user changes straight back into state under
 * the same keys.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.TerminalEmulatorAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.TextStyleChangeEvent;
import candle.kjr.swing.TextStyleChangeListener;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 *  Panel for choosing terminal font and display option settings
 * 
 */
public class TerminalStylePanel extends TabbedSettingsPanel implements ChartConstants, TextStyleChangeListener, ActionListener
{
	static Unit unit = null; static {
		unit = new Unit("TerminalStylePanel","candle.fw.pres.dialogs", "1.4");
	}

	static final Bundle bundle = KfwBundle.getBundle();
	/**
	 * Defaults used when state lacks the font keys: plain Monospaced at size 12.
	 */
	static final String DEFAULT_FONT = "Monospaced";
    static final Font BorderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
	static final int DEFAULT_FONT_SIZE = 12;

	private JPanel		basePane;
	private TextStylePane   textStylePane;

   	private JCheckBox cbKeyPad;
    private JCheckBox cbBlockCursor;
    private JCheckBox cbRuler;
 	/**
 	 * Font last built from state and handed to the style pane.
 	 */
 	private Font         theFont;

	/**Constructor for panel
	 */
	public TerminalStylePanel()
	{
		final Function function = unit.entry(entryOf.Public,"TerminalStylePanel");
		function.exit();
	}

	public void init(MutablePBased editDef, Adapter adapter)
	{
		final Function function = unit.entry(entryOf.Public,"init");

		if (editDef != null){
			if(function.isTracing(classOf.Detail)) function.print("def is not null");
			this.editDef = editDef;
			// retrieve state (aka PBasedModel parms)
			state = (PBasedModel)this.editDef.getProperty("-1029");
			// A missing settings model is replaced by an empty one, so later reads fall back to
			// their defaults.
			if (state == null) {
				if(function.isTracing(classOf.Detail)) function.print("state is null");
				state = new PBasedModel();
			}
		}

		// font list from the terminal emulator adapter
		String[] fontArray = null;
		// The cast needs a TerminalEmulatorAdapter or null; any other Adapter type throws
		// ClassCastException.
		this.adapter = (TerminalEmulatorAdapter)adapter;
		if (this.adapter != null) {
			if(function.isTracing(classOf.Detail)) function.print("adapter is not null");
			fontArray = this.adapter.getFontList();
		}
		// With no adapter, or when it returns no list, the choice list holds a single entry: the
		// font name already stored in state, which may be null.
		if (fontArray == null) {
			if(function.isTracing(classOf.Detail)) function.print("fontList is null");
			fontArray = new String[1];
			fontArray[0] = (String)state.getProperty("-5400");
		}

        setTabPlacement(SwingConstants.BOTTOM);

		basePane = new JPanel();
        basePane.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		basePane.setLayout(new BorderLayout());

		// add a new tab to the tabbed pane of editor panes
		addTab(ResString.getString("TEXT_AREA_TAB"), basePane);

		JPanel textPane = new JPanel(new BorderLayout());
		basePane.add(textPane, BorderLayout.NORTH);

		// create and register listener
		textStylePane = new TextStylePane(false, true, false);
		textStylePane.setFontNameList(fontArray);
		// Registering here makes fontChanged write each font pick into state.
		textStylePane.addTextStyleChangeListener(this);
		textPane.add(textStylePane,BorderLayout.WEST);

        // OTHER OPTIONS
		JPanel textOptionsPanel = new JPanel(new BorderLayout());
		basePane.add(textOptionsPanel, BorderLayout.SOUTH);
        textOptionsPanel.setBorder( BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            bundle.getString("TRM016"),
            TitledBorder.LEFT,
            TitledBorder.DEFAULT_POSITION,
            BorderTitleFont,
            Colors.borderTextForeground()
        ));

        // keypad visible
		cbKeyPad = new JCheckBox(bundle.getString("TRM010"));
        // The checkboxes start cleared; updateComponentFromState later sets their real values.
        cbKeyPad.setSelected(false);
        cbKeyPad.addActionListener(this);
        textOptionsPanel.add(cbKeyPad, BorderLayout.NORTH);

        // block cursor

        cbBlockCursor  = new JCheckBox(bundle.getString("TRM014"));
		cbBlockCursor.setSelected(false);
		cbBlockCursor.addActionListener(this);
		textOptionsPanel.add(cbBlockCursor, BorderLayout.CENTER);

        // ruler
		cbRuler  = new JCheckBox(bundle.getString("TRM015"));
		cbRuler.setSelected(false);
		cbRuler.addActionListener(this);
		textOptionsPanel.add(cbRuler, BorderLayout.SOUTH);

		this.setPreferredSize(new Dimension(340, 265));
		function.exit();
	}

	public void updateComponentFromState()
	{
		final Function function = unit.entry(entryOf.Public,"updateComponentFromState");

		// Each read supplies a default, so an empty state yields plain Monospaced 12, style 0
		// being Font.PLAIN.
		fontName = (String)state.getProperty("-5400", new String(DEFAULT_FONT));
		fontSize = ((Integer)state.getProperty("-5401", new Integer(DEFAULT_FONT_SIZE))).intValue();
		fontStyle = ((Integer)state.getProperty("-5402", new Integer(0))).intValue();
		theFont = new Font(fontName,fontStyle,fontSize);

		textStylePane.setFont(theFont);

		// Colours are kept as packed RGB integers; new Color(int) uses only the low 24 bits, so
		// the result is opaque. Missing keys give blue text on the table background colour.
		int fgColorRgb = ((Integer)state.getProperty("-3003", new Integer(Color.blue.getRGB()))).intValue();
		int bgColorRgb = ((Integer)state.getProperty("-3002", new Integer(Colors.tableBackground().getRGB()))).intValue();
		Color fgColor = new Color(fgColorRgb);
		Color bgColor = new Color(bgColorRgb);
		textStylePane.setFGColor(fgColor);
		textStylePane.setBGColor(bgColor);

        // KeyPad Styles

        keyPadVisible = ((Boolean)state.getProperty("-5207", new Boolean(false))).booleanValue();
        // Each Boolean field copies its value from state and the checkbox is set from it; a
        // missing key shows as unchecked.
        cbKeyPad.setSelected( this.keyPadVisible );

        blockCursor = ((Boolean)state.getProperty("-5208", new Boolean(false))).booleanValue();
        cbBlockCursor.setSelected( this.blockCursor );

        ruler = ((Boolean)state.getProperty("-5209", new Boolean(false))).booleanValue();
        cbRuler.setSelected( this.ruler );

		function.exit();
	}

	public void updateStateFromComponent()
	{
		final Function function = unit.entry(entryOf.Public,"updateStateFromComponent");
		function.exit();
	}

// ================
// TextStyleChangeListener Implementation methods
// ================
	public void fontChanged(TextStyleChangeEvent e)
	{
		final Function function = unit.entry(entryOf.Public,"fontChanged");

		Font font = e.font();
		fontName = font.getName();
		fontSize = font.getSize();
		// Only name and size are stored; the int size is boxed to Integer, which matches the cast
		// in updateComponentFromState.
		state.putProperty("-5400",fontName);
		state.putProperty("-5401",fontSize);

		if(function.isTracing(classOf.Detail)) function.print("(fontName:"+fontName+")"+"(fontSize:"+fontSize+")");
		function.exit();
	}

	public void fgColorChanged(TextStyleChangeEvent e)
	{
		final Function function = unit.entry(entryOf.Public,"fgColorChanged");
		function.exit();
	}

	public void bgColorChanged(TextStyleChangeEvent e)
	{
		final Function function = unit.entry(entryOf.Public,"bgColorChanged");
		function.exit();
		return;
	}

	// ================
	// ActionListener Implementation method
	// ================
	//

	/**
	* Fired when a check button is clicked. Updates the state
	* @param e The event
	*/
	public void actionPerformed(ActionEvent e) {
		final Function function = unit.entry(entryOf.Public, "actionPerformed");
		Object source = e.getSource();
		// Each checkbox writes its new selection as a Boolean under the same key
		// updateComponentFromState reads for it, so a later call shows the same ticks.
		if (source == this.cbKeyPad) {
		    Boolean selected = new Boolean(this.cbKeyPad.isSelected());
		    this.state.putProperty("-5207", selected);
		    if(function.isTracing(classOf.Detail)) function.print("(cbKeyPad:"+selected+")");
		} else if (source == this.cbBlockCursor) {
			Boolean selected = new Boolean(this.cbBlockCursor.isSelected());
			this.state.putProperty("-5208", selected);
			if(function.isTracing(classOf.Detail)) function.print("(cbBlockCursor:"+selected+")");
		} else if (source == this.cbRuler) {
			Boolean selected = new Boolean(this.cbRuler.isSelected());
			this.state.putProperty("-5209", selected);
			if(function.isTracing(classOf.Detail)) function.print("cbRuler:"+selected+")");
		}
		function.exit();
	}

	// ================
	// Instance Variables
	// ================
	private String[] fontList = null;
	private TerminalEmulatorAdapter adapter;
	/**
	 * Font values as last read from state or received from the style pane.
	 */
	private String fontName;
	private int fontStyle;
	private int fontSize;
        /**
         * Copies of the three display options as last read from state; clicks update state but not
         * these fields.
         */
        private boolean keyPadVisible;
   private boolean blockCursor;
   private boolean ruler;
}
