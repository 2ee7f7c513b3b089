package candle.fw.pres;

import candle.fw.pres.adapters.PredicateCellRenderer;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.Serializable;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This is a superclass that allows specific applications to render themselves in a JTable cell.
 * <p> Applications can take three routes to customize their appearance:
 * <ol><li>Call the default constructor, and programmatically set the cell attributes (e.g., setCellFont...etc.)
 *     <li>Call the two-arg constructor, which takes the text and resource id String
 *     <li>Extend this superclass, load its data upon construction, and override <code>renderCellComponent()</code>
 * </ol>
 * Users can choose whether a 'count' should be displayed if multiple cells have the same key.
 * This count is appended to the cell text.
 *   
 */
public class LinearCell implements Serializable {


	// AutoTrace parms
	static Unit unit = null;
	static {
		// Trace unit shared by all LinearCell instances; it is created when the class loads.
		unit = new Unit("LinearCell", "candle.fw.pres","1.3");

	}


	// Statics
	
	static private int cellIDCounter = 0;
	
	/** The default Font that is used for LinearCell instances */
	public static Font cellDefaultFont = PredicateCellRenderer.textFont;
	/** The default bold Font that is used for LinearCell instances */
	public static Font cellDefaultBoldFont = PredicateCellRenderer.textFontBold;
	/** The default Font that is used for appropriate LinearCell instances */
	public static Font cellDefaultOperatorFont = PredicateCellRenderer.operatorFont;
	/** The default Color that is the background color for LinearCell instances */
	public static Color cellDefaultBackground = Color.white;
	/** The default Color that is the foreground color for LinearCell instances */
	public static Color cellDefaultForeground = Color.black;

	// ========================================================================
	//  P U B L I C        F I E L D S
	// ========================================================================

	/** Each LinearCell instance is assigned a unique id. This id is primarily used
	 * for diagnostic purposes
	 */
	public int cellID;

	// ========================================================================
	//  P R I V A T E        F I E L D S
	// ========================================================================

	private static final long serialVersionUID = 0X40000L;

	/**
	 * Key into the shared icon cache; null means the cell has no base icon.
	 */
	private String cellResId = null;
	private String cellText = null;
	/**
	 * Single-letter code that, when set, replaces the base icon with a status icon.
	 */
	private String cellIconAugmenter = null;

	/**
	 * Starts at 1, so the count suffix appears only after the count has been raised above one.
	 */
	private int cellCount = 1;
	private boolean cellCountEnabled = true;
	private Color cellBackground = Colors.tableBackground();
	private Color cellForeground = Colors.tableText();
	/**
	 * Stays 0 until renderCellComponent has run at least once.
	 */
	private int cellPrefWidth = 0;
	/**
	 * Instances share the default Font object rather than holding copies of it.
	 */
	private Font cellFont = cellDefaultFont;


	//  use a hash map to contain a collection of icons,
	//  shared by all cell instances that use the same icon

	private static HashMap imageIcons = new HashMap();

	// ========================================================================
	//  C O N S T R U C T O R
	// ========================================================================

	/**
	 * Constructs a LinearCell with no data.  It is expected that a subclass will override
	 * {@link #renderCellComponent(JLabel) renderCellComponent},
	 * to construct the appearance that is appropriate for the application.
	 */
	public LinearCell () {
		Function af = unit.entry(entryOf.Public, "LinearCell()");

		// The id is pre-incremented, so the first cell gets 1. The counter is static and never
		// reset, so ids keep rising across all cells.
		cellID = ++cellIDCounter;

		if (af.isTracing(classOf.Detail))
			af.print("Constructing LinearCell " + cellID);

		af.exit();
	}
	/**
	 * This easy-to-use constructor allows the application to create a LinearCell quickly
	 * when a simple cell rendering (text only) is all that is needed.  It is expected 
	 * that the application will call the inherited setter methods (e.g., setCellFont(),
	 * setCellBackground()) to change the default appearance of the cell.
	 * @param text the cell text
	 * 
	 */
	public LinearCell (String text) {
		// Text-only cell; it has no resource id, so getCellIcon looks up a null key.
		Function af = unit.entry(entryOf.Public, "LinearCell(Object)");

		cellID = ++cellIDCounter;


		if (af.isTracing(classOf.Detail)) {
			if (text == null) {
				af.print("Constructing LinearCell " + cellID + " with null input object");
			}
			else {
				af.print("Constructing LinearCell " + cellID + " with input object: " + text.toString());
			}
		}
		// A null text is accepted here; toString then returns an empty string.
		cellText = text;
		af.exit();
	}
	/**
	 * This easy-to-use constructor allows the application to create a LinearCell quickly
	 * when a simple cell rendering is all that is needed.  It is expected that the application
	 * will call the inherited setter methods (e.g., setCellFont(), setCellBackground())
	 * to change the default appearance of the cell.
	 * @param text the cell text
	 * @param resId the icon resource id
	 * 
	 */
	public LinearCell (String text, String resId) {
		Function af = unit.entry(entryOf.Public, "LinearCell(Object,String)");

		cellID = ++cellIDCounter;

		if (af.isTracing(classOf.Detail)) {
			if (text == null) {
				af.print("Constructing LinearCell " + cellID + " with null input object");
			}
			else {
				af.print("Constructing LinearCell " + cellID + " with input object: " + text.toString());
			}

			if (resId == null) {
				af.print("Constructing LinearCell " + cellID + " with null input icon resource ID");
			}
			else {
				af.print("Constructing LinearCell " + cellID + " with icon resource ID: " + resId);
			}		
		}
		cellText = text;
		cellResId = resId;
		// The image is loaded only for the first cell that uses a given resource id. Later cells
		// with the same id reuse the cached ImageIcon.
		if ( (resId != null) && ((ImageIcon) imageIcons.get(resId) == null) ) {
			ImageIcon ii = new ImageIcon (
					KfwImageBundle.getBundle().getImage(resId));
			imageIcons.put (resId, ii);
		}

		af.exit();

	}

	// ========================================================================
	//  P U B L I C    M E T H O D S
	// ========================================================================

	public boolean isCellCountEnabled() {
		Function af = unit.entry(entryOf.Public, "isCellCountEnabled()");
		if (af.isTracing(classOf.Detail)) {
			if (cellCountEnabled) {
				af.print("Cell count will be displayed");
			}
			else {
				af.print("Cell count will not be displayed");
			}
		}
		return (boolean) af.exitFunction( (boolean) cellCountEnabled);    
	}
	/**
	 * Enables or disables the display of a cell count that is appended to the cell text
	 * @param enable - boolean to enable/disable the feature
	 */
	public void setCellCountEnabled(boolean enable) {
		Function af = unit.entry(entryOf.Public, "setCellCountEnabled()");
		if (af.isTracing(classOf.Detail)) {
			if (enable) {
				af.print("Cell count display will be enabled");
			}
			else {
				af.print("Cell count display will not be enabled");
			}
		}
		cellCountEnabled = enable;
		af.exit();
	}
	/**
	 * Returns the value that is set for the cell count.  This method is useful if the application
	 * programmatically changes and retrieves the value of the cell count.
	 */
	public int getCellCount() {
		Function af = unit.entry(entryOf.Public, "getCellCount()");
		if (af.isTracing(classOf.Detail)) {
			af.print("Current cell  count: " + cellCount);
		}
		return (int) af.exitFunction( (int) cellCount);      
	}
	/**
	 * Sets the cell count.  This method should only be needed when the application
	 * wishes to override the behavior of the default {@link #incrementCellCount incrementCellCount} method
	 * 
	 * @param count The new cell count value
	 */
	public void setCellCount(int count) {
		// Traced under the getter's name, so trace output for this setter reads as getCellCount().
		Function af = unit.entry(entryOf.Public, "getCellCount()");
		if (af.isTracing(classOf.Detail)) {
			af.print("New cell count: " + count);
		}
		cellCount = count;
		af.exit();
	}
	/**
	 * This method increments the current value of the cell count, and then returns the incremented value.
	 * 
	 */
	public int incrementCellCount(int increment) {
		Function af = unit.entry(entryOf.Public, "incrementCellCount()");

		// No bounds check is made here: a negative increment lowers the count, and a large one can
		// overflow int.
		cellCount += increment;

		if (af.isTracing(classOf.Detail)) {
			af.print("Increment: " + increment + "  New cell count: " + cellCount);
		}
		return (int) af.exitFunction( (int) cellCount);      
	}
	/**
	 * This method decrements the current value of the cell count, and then returns the decremented value.
	 * The count never drops below zero.
	 * 
	 */
	public int decrementCellCount(int decrement) {
		Function af = unit.entry(entryOf.Public, "decrementCellCount()");
		// Clamped after subtracting. For example, a count of 2 with a decrement of 5 gives -3,
		// which is reset to 0.
		cellCount -= decrement;

		if (cellCount < 0) {
			if (af.isTracing(classOf.Detail)) 
				af.print("LinearCell " + cellID + " Warning: Cannot decrement cell count below zero" );
			cellCount = 0;
		}

		if (af.isTracing(classOf.Detail)) {
			af.print("Decrement: " + decrement + "  New cell count: " + cellCount );
		}
		return (int) af.exitFunction( (int) cellCount);      
	}
	/**
	 * Returns the Color that is used when rendering the background of the cell
	 * 
	 */
	public Color  getCellBackground() {
		Function af = unit.entry(entryOf.Public, "getCellBackground()");
		if (af.isTracing(classOf.Detail)) {
			af.print("Current cell background color: " + 
					cellBackground.getRed() + "," +
					cellBackground.getGreen() + "," +
					cellBackground.getBlue());
		}
		return (Color) af.exitFunction( (Color) cellBackground);    

	}
	/**
	 * Sets the Color that will be used when rendering the background of the cell. 
	 * </p>
	 * The super class is initialized with the default table row background color;
	 * however, the application may change it either in the constructor, or dynamically
	 * at runtime if a custom color is needed for a selected row.
	 *   
	 * @param color the Color to use for the cell rendering
	 */
	public void setCellBackground( Color color) {
		Function af = unit.entry(entryOf.Public, "setCellBackground()");
		// A null color is ignored, and the previous background stays in effect.
		if (color == null) {
			if (af.isTracing(classOf.Detail))
				af.print("Error: Input cell background color is null");
		}
		else {
			if (af.isTracing(classOf.Detail)) {
				af.print("New cell background color: " + 
						color.getRed() + "," +
						color.getGreen() + "," +
						color.getBlue());
			}
			cellBackground = color;
		}
		af.exit();
	}
	/**
	 * Returns the Color that is used when rendering the foreground of the cell
	 * 
	 */
	public Color  getCellForeground() {
		Function af = unit.entry(entryOf.Public, "getCellForeground()");
		if (af.isTracing(classOf.Detail)) {
			af.print("Current cell foreground color: " + 
					cellForeground.getRed() + "," +
					cellForeground.getGreen() + "," +
					cellForeground.getBlue());
		}
		return (Color) af.exitFunction( (Color) cellForeground);    

	}
	/**
	 * Sets the Color that will be used when rendering the foreground of the cell. 
	 * </p>
	 * The super class is initialized with the default table row foreground color;
	 * however, the application may change it either in the constructor, or dynamically
	 * at runtime if a custom color is needed for a selected row.
	 *   
	 * @param color the Color to use for the cell rendering
	 */
	public void setCellForeground( Color color) {
		Function af = unit.entry(entryOf.Public, "setCellForeground()");
		// A null color is ignored, and the previous foreground stays in effect.
		if (color == null) {
			if (af.isTracing(classOf.Detail))
				af.print("Error: Input cell foreground color is null");
		}
		else {
			if (af.isTracing(classOf.Detail)) {
				af.print("New cell foreground color: " + 
						color.getRed() + "," +
						color.getGreen() + "," +
						color.getBlue());
			}
			cellForeground = color;
		}
		af.exit();
	}
	/**
	 * Returns the Font that is used when rendering the text of the cell
	 * 
	 */
	public Font  getCellFont() {
		Function af = unit.entry(entryOf.Public, "getCellFont()");
		if (af.isTracing(classOf.Detail)) {
			af.print("Current cell font: " + cellFont.toString() );
		}
		return (Font) af.exitFunction( (Font) cellFont);    
	}
	/**
	 * Sets the Font that will be used when rendering the text of the cell
	 * </p>
	 *   
	 * @param font the Font to use for the cell rendering
	 */
	public void setCellFont( Font font) {
		Function af = unit.entry(entryOf.Public, "setCellFont()");
		// A null font is ignored, and the previous font stays in effect.
		if (font == null) {
			if (af.isTracing(classOf.Detail))
				af.print("Error: Input cell font is null");
		}
		else {
			if (af.isTracing(classOf.Detail)) {
				af.print("New cell font: " + font.toString());
			}
			cellFont = font;
		}
		af.exit();
	}
	/**
	 * This method returns the ImageIcon that should be associated with  
	 * this LinearCell.  The default behavior is to return the icon associated
	 * with the cellResId - this icon is retrieved from the internal cache.
	 * However, if the cellIconAugmenter is defined, a different icon is returned
	 * instead.
	 */
	public ImageIcon getCellIcon() {
		Function af = unit.entry(entryOf.Public, "getCellIcon()");
		// The base icon is fetched first and is overwritten whenever an augmenter is set.
		ImageIcon rc = (ImageIcon) imageIcons.get(cellResId);

		if (cellIconAugmenter != null) {
			// Augmenter icons are cached under the letter itself, in the same map as the resource
			// ids.
			rc = (ImageIcon) imageIcons.get(cellIconAugmenter);

			if (rc == null) {

				KfwImageBundle.getBundle();

				// "A", "F" and "E" map to the acknowledged, expired and resurfaced event images.
				if (cellIconAugmenter.equals("A")) {
					rc = new ImageIcon(KfwImageBundle.getBundle().getImage("Acknowledged_Event")); 
				}
				else if (cellIconAugmenter.equals("F")) {
					rc = new ImageIcon(KfwImageBundle.getBundle().getImage("Expired_Event"));
				}
				else if (cellIconAugmenter.equals("E")) {
					rc = new ImageIcon(KfwImageBundle.getBundle().getImage("Resurfaced_Event"));
				}
				else {
					// An unrecognized letter returns null instead of the base icon, and nothing is
					// cached for it.
					return (ImageIcon) af.exitFunction( (ImageIcon) rc);
				}

				// Cached so that later cells with the same letter skip loading the image.
				imageIcons.put(cellIconAugmenter, rc);
			}
		}

		return (ImageIcon) af.exitFunction( (ImageIcon) rc);
	}	
	/**
	 * This method returns the preferred width computed during the last rendering of the cell
	 */
	public int getPreferredWidth() {
		Function af = unit.entry(entryOf.Public, "getPreferredWidth()");
		if (af.isTracing(classOf.Detail))
			af.print("Retrieving preferred width: " + cellPrefWidth);

		return (int) af.exitFunction( (int) cellPrefWidth);    
	}
	/**
	 * This method writes all the fields of this class to a trace buffer
	 */
	public void dumpCell () {
		Function af = unit.entry(entryOf.Public, "dumpCell()");

		if (af.isTracing(classOf.Detail)) {

			af.print("CellID ................... " + cellID);
			af.print("CellPreferredWidth ....... " + cellPrefWidth);
			if (cellResId == null) {
				af.print("CellResId ................ null");
			}
			else {
				af.print("CellResId ................ " + cellResId);
			}	
			if (cellText == null) {
				af.print("cellText ............... null");
			}
			else {
				af.print("cellText ............... " + cellText.toString());
			}	
			if (cellCountEnabled) {
				af.print("CellCount ................ " + cellCount);
			}
			else {
				af.print("CellCount ................ Disabled");
			}
			af.print("CellBackground ........... " + cellBackground.getRed() + ","
					+ cellBackground.getGreen() + ","
					+ cellBackground.getBlue() );
			af.print("CellForeground ........... " + cellForeground.getRed() + ","
					+ cellForeground.getGreen() + ","
					+ cellForeground.getBlue() );
		}
		af.exit();
	}

	/**
	 * This method renders the text and icon. It also determines the preferred width.
	 * Subclasses may override this method to customize the cell rendering.
	 * @param c is the JLabel that will actually get rendered into the cell.
	 */
	public Component renderCellComponent( JLabel c) {
		Function af = unit.entry(entryOf.Public, "renderCellComponent(JLabel)");

		// Six pixels of padding on the left and right, none on the top or bottom.
		c.setBorder( BorderFactory.createEmptyBorder( 0, 6, 0, 6));
		// Called on every render, so a change to the augmenter shows up on the next paint.
		c.setIcon( getCellIcon() );
		c.setHorizontalAlignment(JLabel.LEFT);

		// Apply background and foreground colors
		c.setBackground(cellBackground);
		// The colors are set as given. Whether the background actually shows depends on the
		// label's opacity, which is not set here.
		c.setForeground(cellForeground);

		// Apply Font 
		c.setFont(cellFont);
		

		// Adjust the cell size to fit the text.
		cellPrefWidth = c.getPreferredSize().width + 5;
		// Records the width for getPreferredWidth. For example, a label preferred width of 120 is
		// stored as 125.
		return (Component) af.exitFunction( (Component) c);    
	}

	/**
	 * This method can be overridden by subclasses to change the text of the cell.  
	 * The default behavior is to either display the raw text, or append the cell count
	 * when the cell count is enabled and greater than one.
	 *  @param sourceText - the raw cell text
	 */	
	public String decorateCellValue(String sourceText) {  
		Function af = unit.entry(entryOf.Public, "decorateCellValue(String)");
		String cellCountText = null;

		// The count is appended only when counting is enabled and the count is at least 2. For
		// example, "Disk" with a count of 3 becomes "Disk  (3)".
		if ((cellCountEnabled) && (cellCount > 1)) {
			if (af.isTracing(classOf.Detail))
				af.print("LinearCell " + cellID + " Cell count enabled: " + cellCount );

			cellCountText = "(" + cellCount + ")";
			// A null sourceText becomes the literal "null" followed by the suffix, because Java
			// concatenation turns null into "null".
			sourceText = sourceText + "  " + cellCountText;
		}
		else {
			if (af.isTracing(classOf.Detail))
				af.print("LinearCell " + cellID + " Cell count disabled" );
		}

		return (String) af.exitFunction( sourceText);
	}
	/**
	 * Retrieves the Component that gets displayed.  This is merely a convenience
	 * method that delegates to <code>renderCellComponent()</code>.
	 * @param c is the Component that <code>renderCellComponent()</code> may use to render the component.
	 */
	public Component getCellComponent( JLabel c) {
		Function af = unit.entry(entryOf.Public, "getCellComponent( JLabel )");

		// The same label is returned, so callers must apply any overrides before the table paints
		// it.
		return (Component) af.exitFunction( (Component) renderCellComponent( c));    
	}
	/**
	 * This method returns a String representation of the cell text.
	 * It is an implementation of the Object.toString() method.
	 * @return a String object representing this
	 */
	public String toString() {
		// Returns an empty string for cells constructed without text.
		return (cellText == null) ? "" : cellText;
	}
	/**
	 * Sets the icon "augmenter" that should be used for this cell.
	 * Recognized values are "A" (acknowledged), "F" (expired) and "E" (resurfaced)
	 */
	public void setCellIconAugmenter ( String augmenter) {
		Function af = unit.entry(entryOf.Public, "setCellIconAugmenter()");
		// Takes effect on the next getCellIcon call. Passing null restores the base icon.
		cellIconAugmenter = augmenter;
		af.exit();
	}

}
