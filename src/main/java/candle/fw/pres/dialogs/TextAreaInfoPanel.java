package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.TextAreaAdapter;
import candle.kjr.swing.TextStyleChangeEvent;
import candle.kjr.swing.TextStyleChangeListener;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class controls configuration of the text style console properties.
 *
 */
//  src/candle/fw/pres/dialogs/TextAreaInfoPanel.java
public class TextAreaInfoPanel extends TabbedSettingsPanel 
	implements ChartConstants, TextStyleChangeListener {
	/**
	 * Constructor for TextAreaInfoPanel objects.
	 */
	public TextAreaInfoPanel() {
		Function f = unit.entry( entryOf.Public, "TextAreaInfoPanel()" );
		// Exit the trace
		f.exit();
	}

	/**
	 * Initialize the panel, using the specified workspace.
	 * <br><i><b>init(MutablePBased)</b></i><p>
	 * Method to initialize new workspace text area configuration panel using
	 * the given pbased.
	 *
	 * @param ws	workspace object to initialize panel
 	 */
	public void init(MutablePBased ws) {
		Function f = unit.entry(entryOf.Public, "init(MutablePBased,String,boolean)" );
		// Set our state from the text area configuration property
		if ( ws != null ) {
			// If ws is null, editDef and state keep their earlier values, and
			// updateComponentFromState() needs state to be non-null.
			editDef = ws;
			// Property "-1029" holds the text area settings. If it is missing, a new empty model
			// is used, and this method does not store that model back into ws.
			state = (PBasedModel)editDef.getProperty( "-1029" );
			if ( state == null ) {
				state = new PBasedModel();
			}
		}
		// Place the tabs at the bottom
		setTabPlacement( SwingConstants.BOTTOM );
		// Create the base panel
		basePane = new JPanel();
		basePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        basePane.setLayout(new BorderLayout());
		JPanel northPane = new JPanel(new BorderLayout());
		basePane.add(northPane, BorderLayout.NORTH);
		// Text style pane
		textStylePane = new TextStylePane(true, true);
		textStylePane.addTextStyleChangeListener(this);
		northPane.add(textStylePane, BorderLayout.CENTER);
		// Add the text area tab
		addTab(ResString.getString("TEXT_AREA_TAB"), basePane);
		// Set size of dialog
		setPreferredSize(new Dimension(380, 265));

		// Exit the trace
		f.exit();
	}

	/**
	 * Service method to update the components from the state model.
	 *
	 */
	public void updateComponentFromState() {
		Function f = unit.entry(entryOf.Public, "updateComponentFromState()" );
		// Get font name, size and style from state
		String fontName = (String) state.getProperty("-5400", new String("SansSerif"));
		Integer fontSize = (Integer) state.getProperty("-5401", new Integer(12));
		Integer fontStyle = (Integer) state.getProperty("-5402", new Integer(Font.PLAIN));
		theFont = new Font(fontName, fontStyle.intValue(), fontSize.intValue());
		// Set text area foreground and background colors
		Color fColor = TextAreaAdapter.defaultFColor;
		Color bColor = TextAreaAdapter.defaultBColor;
		// Colors are stored as packed RGB ints. new Color(int) ignores the alpha byte, so
		// 0xFF336699 becomes the opaque color red 0x33, green 0x66, blue 0x99.
		Integer fColorInt = (Integer) state.getProperty("-3003");
		if ( fColorInt != null ) {
			fColor = new Color(fColorInt.intValue());
		}
		Integer bColorInt = (Integer) state.getProperty("-3002");
		if (bColorInt != null) {
			bColor = new Color(bColorInt.intValue());
		}
		// set components to reflect state
		textStylePane.setFont(theFont);
		textStylePane.setFGColor(fColor);
		textStylePane.setBGColor(bColor);
		// Exit the trace
		f.exit();
	}
	
	/**
	 * Service method to update the state model from the components.
	 *
	 */
	public void updateStateFromComponent() {
		// Nothing to do here...state is always in sync
	}

    /**
     * Event handler to notify of font change
     * @param fce The font change notification. <code>null</code> is not ignored.
     */
    public void fontChanged(TextStyleChangeEvent fce) {
    	// Get font info from change event
    	Font f = fce.font();
    	// Style changes are written straight into state, which is why updateStateFromComponent()
    	// has nothing to do.
    	String fName	= f.getName();
    	Integer fSize	= new Integer(f.getSize());
    	Integer fStyle	= new Integer(f.getStyle());
		state.putProperty("-5400", fName);
		state.putProperty("-5401", fSize);
		state.putProperty("-5402", fStyle);
    }

    /**
     * Event handler to notify of foreground color change
     * @param fce The foreground color change notification. <code>null</code> is not ignored.
     */
    public void fgColorChanged(TextStyleChangeEvent fce) {
    	// Get the foreground color from change event
    	Color fColor = fce.fgColor();
		// getRGB() packs alpha, red, green and blue into one int. This is the form
		// updateComponentFromState() reads back.
		state.putProperty("-3003", new Integer(fColor.getRGB()));
    }

    /**
     * Event handler to notify of background color change
     * @param fce The background color change notification. <code>null</code> is not ignored.
     */
    public void bgColorChanged(TextStyleChangeEvent fce) {
    	// Get the background color from change event
    	Color bColor = fce.bgColor();
		state.putProperty("-3002", new Integer(bColor.getRGB()));
    }

	// private fields
	static Unit unit = null;				// trace unit
	private JPanel          basePane;
	private TextStylePane	textStylePane;	// text style pane
	private Font 			theFont;		// Font object
	
	// Create our unit
	static {
		String VersionString = "1.2";
		unit = new Unit( "TextAreaInfoPanel", "candle.fw.pres.dialogs", VersionString );
	}
}
