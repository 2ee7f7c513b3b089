package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.SGraphContext;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.OrderedMapIterator;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The EventFlyoverRenderer is responsible for generating the <code>JToolTip</code>
 * used to present event information to the user when the cursor is positioned on a
 * tree node.
 *
 */
public class EventFlyoverRenderer extends JLabel
{

private static final String copyrightNotice =
"\n"+
"Licensed Materials - Property of Example Vendor\n"+
"5724-C04\n"+
"Copyright Example Vendor 2005 All Rights Reserved\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Vendor.\n";

static Unit renderUnit = null;		// kjr unit describing the package
static Unit toolTipUnit = null;
static Unit mouseListenerUnit = null;
static Unit cellRendererUnit = null;

static
{
	renderUnit = new Unit("EventFlyoverRenderer","candle.fw.pres.adapters","1.4");
	toolTipUnit = new Unit("EventFlyoverRenderer.EventFlyoverToolTip","candle.fw.pres.adapters","1.4");
	mouseListenerUnit = new Unit("EventFlyoverRenderer.ToolTipMouseListner", "candle.fw.pres.adapters", "1.4");
	cellRendererUnit = new Unit("EventFlyoverRenderer.ToolTipCellRenderer", "candle.fw.pres.adapters", "1.4");
}

private static final Bundle bundle = KfwBundle.getBundle();
private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
private static final Bundle imageBundle = KfwImageBundle.getBundle();
private static final Bundle timeBundle = KfwTimeFormatsBundle.getBundle();
private static final SimpleDateFormat dFormatShort = new SimpleDateFormat (timeBundle.getString("KFW0092"));

static int [] maxFieldSizes = null;

final static int VISIBLE_FIELD_COUNT = 4;
final static int TOTAL_FIELD_COUNT = 10;

final static int TOOLTIP_BORDER_WIDTH = 10;

final static boolean JAVA1_4_1 = false;

final static int EVENT_ID = 0;
final static int EVENT_SOURCE = 1;
final static int EVENT_TIME = 2;
final static int EVENT_TYPE = 3;
final static int EVENT_GBLSTMP = 4;
final static int EVENT_LCLSTMP = 5;
final static int EVENT_ORIGIN = 6;
final static int EVENT_NODE = 7;
final static int EVENT_NODEID = 8;
final static int EVENT_TEXT = 9;
final static boolean [] FIELD_IS_VISIBLE = new boolean [] {true, true, true, false, false, false, false, false, false, true};

final static int TOP_BORDER = TOOLTIP_BORDER_WIDTH;
final static int BOTTOM_BORDER = TOOLTIP_BORDER_WIDTH;
final static int LEFT_BORDER = TOOLTIP_BORDER_WIDTH;
final static int RIGHT_BORDER = TOOLTIP_BORDER_WIDTH;

// Delimiters for event information
final static char MARKER_EVENT_DETAIL = 1;
final static char MARKER_EVENT_NONSELECT = 2;
final static char MARKER_EVENT_USERINFO = 3;
final static char MARKER_EVENT_SEVERITY = 4;
final static String MARKER_EVENT_CTTIME = "\u0005";
final static String MARKER_EOL = "\n";
final static String MARKER_EOF = "\t";

final static String EMPTY_TOKEN = "<*|*>";
/**
* Maximum number of rows to display in the list.  Add to visible count
* if one row is a node.
*/
private static final int MAX_LIST_ROWS = 20;

private static EventFlyoverToolTip toolTip = null;

private static Object currentObject = null;

private static Navigator navigator = null;
private static Adapter navigatorAdapter = null;
private static Component baseComponent = null;
private static Manager eventFlyoverManager = null;
private static ActionDispatcher actionDispatcher=null;

private static Object [] nodePathArray = null;

//---------------------------------------------------------------------------
/**
* Default no-arg constructor
*/
//---------------------------------------------------------------------------
public EventFlyoverRenderer()
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "EventFlyoverRenderer()");
	function.exit ();
}

public EventFlyoverRenderer(Navigator nav)
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "EventFlyoverRenderer(Navigator)");
	setNavigator (nav);
	function.exit ();
}

//---------------------------------------------------------------------------
/**
* Sets the navigator on the renderer
* @param nav the navigator responsible for the active tree view.
*/
//---------------------------------------------------------------------------
public void setNavigator (Navigator nav)
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "setNavigator()");
	navigator = nav;
	navigatorAdapter = navigator.getCurrentContext ().getAdapter (0);
	function.exit ();
}

//---------------------------------------------------------------------------
/**
* Sets the base component on which the tooltip is triggered.
* @param comp the active component for the tree node on which the tooltip
* will be triggered.
*/
//---------------------------------------------------------------------------
public void setComponent (Component comp)
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "setComponent(Component))");
	baseComponent = comp;
	function.exit ();
}

//---------------------------------------------------------------------------
/**
* Sets the eventFlyoverManager for the renderer
* @param eventFlyoverManager the object implementing the event flyover manger.
*/
//---------------------------------------------------------------------------
public void setEventFlyoverManager (Manager eventFlyoverManager)
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "setEventFlyoverManager()");
	EventFlyoverRenderer.eventFlyoverManager = eventFlyoverManager;
	function.exit ();
}

//---------------------------------------------------------------------------
/**
* This method returns the tooltip to the tree view
*
* @return tip as a <code>JToolTip</code>
*/
//---------------------------------------------------------------------------
public JToolTip makeToolTip ()
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "makeTooltip()");

	if (toolTip == null)
	{
		toolTip = new EventFlyoverToolTip ();
		SingletonManager.add(toolTip);
	}
	toolTip.initialize (this);

	return (JToolTip) function.exitFunction (toolTip);
}

//---------------------------------------------------------------------------
/**
* This method returns the currently active tooltip text or creates it
* from the set of events for the node which has the mouse cursor over it.
*
* @param object	current tree node
*
* @return tip as a <code>String</code>, or null if the node has no events
*/
//---------------------------------------------------------------------------
public String getToolTipText (Object object)
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "getToolTipText(Object)");

	String currentTipText = getToolTipText();
	if (toolTip != null  &&  EventFlyoverToolTip.isMouseTracking())
	{
		if (object != null  &&  object.equals (currentObject)  &&  currentTipText != null)
		{
			setToolTipText (currentTipText);
			return currentTipText;
		}
		else
		{
			toolTip.setMouseTracking (false);
		}
	}
	String newText = null;
	if (object instanceof PBased)
	{
		Object obj =  ((PBased)object).getProperty ("-1029");
		if (obj != null  &&  obj instanceof	OrderedMap  &&  (((OrderedMap) obj).size() > 0))
		{
			StringBuffer toolTipBuffer = new StringBuffer (createToolTipText((OrderedMap) obj));
			// Pick up tree node path of current tool tip
			nodePathArray = ((PBasedTree) ((SGraphContext) navigator.getCurrentContext ()).getModel ()).getPathForNode (object);
			StringBuffer nodeBuffer = new StringBuffer();
			for (int i = 0; i < nodePathArray.length; i++)
			{
				PBased node = (nodePathArray[i] instanceof PBased) ? (PBased) nodePathArray[i] : null;

				// Get node text for path components
				if (node != null)
					nodeBuffer.append ((String) node.getProperty ("-1020"));
				else
					nodeBuffer.append ("");

				nodeBuffer.append ('~');  // Separate path components
			}
			nodeBuffer.setCharAt (nodeBuffer.length() - 1, MARKER_EOL.charAt (0));
			toolTipBuffer.insert (0, (Object) nodeBuffer); // Node path prepended to front of tooltip text
			newText = toolTipBuffer.toString();
		}
	}
	setToolTipText (newText);

	return (String) function.exitFunction (newText);
}

//---------------------------------------------------------------------------
/**
* Event selection method called when an event is selected in the tooltip.
* Finds the node on which the flyover occurred and resets the navigator
* view preserving the link context.
*/
//---------------------------------------------------------------------------
void eventSelected (String nodePathText, String eventDetailText)
{
	// kjr entry/exit
	Function function = renderUnit.entry (entryOf.Public, "eventSelected(String,String)");
	if (function.isTracing (classOf.Input) == true)
	{
		function.print ("Event selected for node path: "+nodePathText);
		function.print ("Selected event detail: "+eventDetailText);
	}

	// Map node path from String to Vector representation
	PBasedArray nodePath = new PBasedArray();
	StringTokenizer nodePathTokens = new StringTokenizer (nodePathText, "~");
	while (nodePathTokens.hasMoreTokens())
	{
		PropertySet node = new PropertySet(1);
		node.putProperty("-1020", nodePathTokens.nextToken());
		nodePath.add (node);
	}

	// Locate node associated with selected event
	PBased eventNode = null;
	Object [] eventnodes = ((PBasedTree) ((SGraphContext) navigator.getCurrentContext ()).getModel ()).getPathForPropertyPath (nodePath);
	if (eventnodes.length >0)
	{
		eventNode = (PBased) eventnodes[eventnodes.length-1];
		if (function.isTracing (classOf.Detail) == true)
			function.print ("Node associated with selected event: "+ eventNode.toString ());
	}
	else
	{
		//Add error trace
		if (function.isTracing (classOf.Error) == true)
		{
			function.print ("Error: Unable to locate tree node associated with selected event");
			function.print ("Error: Input arguments --> nodePath: "+nodePathText);
			function.print ("                       --> event:    "+eventDetailText);
		}
	}

	// Parse event information and navigate to the Node List view
	if (eventNode != null)
	{
		PropertySet configuredContextProperties = new PropertySet();

		// Set severity value
		int index = eventDetailText.indexOf (MARKER_EVENT_SEVERITY);
		String severityString = eventDetailText.substring (index+1);
		StringTokenizer st = new StringTokenizer (severityString, MARKER_EVENT_CTTIME);
		configuredContextProperties.putProperty ("-16505", st.nextToken());

		//Set time value
		index = eventDetailText.indexOf (MARKER_EVENT_CTTIME);
		String detailString = eventDetailText.substring (index+1);
		StringTokenizer details = new StringTokenizer (detailString, MARKER_EOF);

		// Create a vector containing the event detail fields, starting with the CT time stamp
		Vector eventProperties = new Vector();
		while (details.hasMoreTokens())
		{
			eventProperties.addElement (details.nextToken());
		}

		for (int i=0; i<eventProperties.size(); i++)
		{
			switch (i)
			{
				case 0:
					configuredContextProperties.putProperty ("-16500", eventProperties.elementAt (i));
					break;
				case 1:
					configuredContextProperties.putProperty ("-1020", eventProperties.elementAt (i));
					break;
				case 2:
					configuredContextProperties.putProperty ("-16502", eventProperties.elementAt (i));
					break;
				case 4:
					configuredContextProperties.putProperty ("ISITSTSH.TYPE", eventProperties.elementAt (i));
					break;
				case 5:
					configuredContextProperties.putProperty ("ISITSTSH.GBLTMSTMP", eventProperties.elementAt (i));
					break;
				case 6:
					configuredContextProperties.putProperty ("ISITSTSH.LCLTMSTMP", eventProperties.elementAt (i));
					break;
				case 7:
					configuredContextProperties.putProperty ("ISITSTSH.ORIGINNODE", eventProperties.elementAt (i));
					break;
				case 8:
					configuredContextProperties.putProperty ("ISITSTSH.NODE", eventProperties.elementAt (i));
					break;
				default:
					break;
			} // switch
		} // for

		toolTip.setMouseTracking (false);
		toolTip.currentTrackedCell = -1;
		toolTip.msgLabel.setText (toolTip.noeventMsg);

		navigator.setPreserveLinkContext (true);
		navigatorAdapter.eventSelected (eventNode, configuredContextProperties);
	}
	function.exit ();
}

//---------------------------------------------------------------------------
/**
* Method to create tooltip text from event information.
* @param eventMap object containing information about situation events
* @return a String containing information about situation events
*/
//---------------------------------------------------------------------------
private String createToolTipText (OrderedMap eventMap)
{
 	// kjr entry/exit
 	Function function = renderUnit.entry (entryOf.Public, "createToolTipText(OrderedMap)");

	String sourceText;
	String typeText;
	String gblstmp;
	String lclstmp;
	String nodeidText;
	String originText = null;
	String idText = null;
	String dataText = null;
	String cmntimeText = null;
	Pair [] pairArray = new Pair[4];

	StringBuffer toolTipBuffer = new StringBuffer ("");
	// Reset maximum field sizes
	maxFieldSizes = new int [TOTAL_FIELD_COUNT];

	OrderedMapIterator i = (OrderedMapIterator) eventMap.elements();
	if (i != null)
	{
		while (i.hasMoreElements ())
		{
			Pair pair = (Pair) i.value ();
			boolean multiple = !i.atBegin ();
			if (multiple == true) toolTipBuffer.append (" "+MARKER_EOL); // Separator for multiple states
			toolTipBuffer.append (((String) pair.first).trim ()).append (MARKER_EOL.charAt (0));

			// Get reference to list of events for a state
			Container eventContainer = (Container) pair.second;

			// Create tooltip lines from the situation event data
			Enumeration e = eventContainer.elements();
			while (e.hasMoreElements ())
			{
				//Extract event data
				MappedEvent mappedEvent = (MappedEvent) e.nextElement();
				idText = mappedEvent.id.trim ();
				sourceText = mappedEvent.sourceId.trim ();
				if (sourceText.trim ().length () == 0) sourceText = EMPTY_TOKEN;
				PBasedTable table;

				// Map attributes
				table = mappedEvent.mapDataToTable ();
				dataText = "";
				if (table != null  &&  table.getRowCount () > 0)
					dataText = (String) table.getCell (0,2);
				if (dataText.trim ().length () == 0) dataText = EMPTY_TOKEN;

				// Event class specific Hub Time Stamp
				gblstmp = "0000000000000000";
				lclstmp = "0000000000000000";
				nodeidText = EMPTY_TOKEN;

				// Map extra attributes
				typeText = "0";
				originText = EMPTY_TOKEN;

				table = mappedEvent.mapExtraToTable ();

				if (table != null)
				{
					pairArray [0] = table.locateColumn ("ISITSTSH.TYPE");
					if (pairArray[0] != null)
						typeText = ((Number) table.getCell (0, ((Number) (((Pair) pairArray[0]).second)).intValue ())).toString ();

					pairArray [0] = table.locateColumn ("ISITSTSH.GBLTMSTMP");
					if (pairArray[0] != null)
						gblstmp = (String) table.getCell (0,((Number) (((Pair) pairArray[0]).second)).intValue ());

					pairArray [0] = table.locateColumn ("ISITSTSH.LCLTMSTMP");
					if (pairArray[0] != null)
						lclstmp = (String) table.getCell (0,((Number) (((Pair) pairArray[0]).second)).intValue ());

					pairArray [0] = table.locateColumn ("ISITSTSH.ORIGINNODE");
					if (pairArray[0] != null)
						originText = (String) table.getCell (0,((Number) (((Pair) pairArray[0]).second)).intValue ());
					if (originText.trim ().length () == 0) originText = EMPTY_TOKEN;

					pairArray [0] = table.locateColumn ("ISITSTSH.NODE");
					if (pairArray[0] != null)
						nodeidText = (String) table.getCell (0,((Number) (((Pair) pairArray[0]).second)).intValue ());
					if (nodeidText.trim ().length () == 0) nodeidText = EMPTY_TOKEN;
				}

				// Format event time stamp
				try
				{
					cmntimeText = dFormatShort.format (mappedEvent.timeStamp);
				}
				catch (Exception exc)
				{
					cmntimeText = mappedEvent.CTtimeStamp.trim ();
				}

				String attrFilterText = mappedEvent.text.trim ();
				if (attrFilterText.trim ().length () == 0) attrFilterText = EMPTY_TOKEN;


				// Save information about maximum sizes of fields
				if (idText.length () > maxFieldSizes[EVENT_ID])
					maxFieldSizes[EVENT_ID] = idText.length ();
				if (sourceText.length () > maxFieldSizes[EVENT_SOURCE])
					maxFieldSizes[EVENT_SOURCE] = sourceText.length ();
				if (cmntimeText.length () > maxFieldSizes[EVENT_TIME])
					maxFieldSizes[EVENT_TIME] = cmntimeText.length ();
				if (attrFilterText.length () > maxFieldSizes[EVENT_TEXT])
					maxFieldSizes[EVENT_TEXT] = attrFilterText.length ();

				// Handle data from extra attributes
				if (typeText.length () > maxFieldSizes[EVENT_TYPE])
					{maxFieldSizes[EVENT_TYPE] = typeText.length ();}
				if (gblstmp.length () > maxFieldSizes[EVENT_GBLSTMP])
					{maxFieldSizes[EVENT_GBLSTMP] = gblstmp.length ();}
				if (lclstmp.length () > maxFieldSizes[EVENT_LCLSTMP])
					{maxFieldSizes[EVENT_LCLSTMP] = lclstmp.length ();}
				if (originText.length () > maxFieldSizes[EVENT_ORIGIN])
					{maxFieldSizes[EVENT_ORIGIN] = originText.length ();}
				if (dataText.length () > maxFieldSizes[EVENT_NODEID])
					{maxFieldSizes[EVENT_NODEID] = originText.length ();}
				if (nodeidText.length () > maxFieldSizes[EVENT_NODE])
					{maxFieldSizes[EVENT_NODE] = originText.length ();}

				// Add event detail marker for identification in user controls
				toolTipBuffer.append (MARKER_EVENT_DETAIL);
				if (mappedEvent.extraMap == null  ||  mappedEvent.extraMap.size() == 0) toolTipBuffer.append (MARKER_EVENT_NONSELECT);
				if (mappedEvent.userArea != null)  toolTipBuffer.append (MARKER_EVENT_USERINFO).append (mappedEvent.userArea.toString ());

				// Add severity value
				toolTipBuffer.append (MARKER_EVENT_SEVERITY).append (new Integer (mappedEvent.severity).toString());

				// Add CT time stamp
				toolTipBuffer.append (MARKER_EVENT_CTTIME).append (mappedEvent.CTtimeStamp.trim ());

				// Append event information
				toolTipBuffer.append (MARKER_EOF).append (idText).append (MARKER_EOF).append (sourceText).append (MARKER_EOF).append (cmntimeText)
					.append (MARKER_EOF).append (typeText).append (MARKER_EOF).append (gblstmp).append (MARKER_EOF).append (lclstmp)
					.append (MARKER_EOF).append (originText).append (MARKER_EOF).append (nodeidText)
					.append (MARKER_EOF).append (dataText)
					.append (MARKER_EOF).append (attrFilterText).append (MARKER_EOF);

				// Append marker for end of line
				toolTipBuffer.append (MARKER_EOL);
			} // Loop through events for a  view

			// Advance iterator to next item
			i.advance ();

		} // Loop through multiple views

		toolTipBuffer.append (" ").append (MARKER_EOL) ;
	}

	return (String) function.exitFunction (toolTipBuffer.toString ());
}

//---------------------------------------------------------------------------
/**
* The <code>EventFlyoverToolTip</code> class provides for selection
*  of the displayed events.
*/
//---------------------------------------------------------------------------
final static class EventFlyoverToolTip extends JToolTip
{
	static Unit toolTipUnit = null;

	static
	{
		toolTipUnit = new Unit ("EventFlyoverRenderer.EventFlyoverToolTip", "candle.fw.pres.adapters", "1.4");
	}

	private EventFlyoverRenderer eventFlyoverRenderer;
	private String nodePath;

	 /* Vector of rendered strings for all elements of the list.  Indexes for the elements of the
	 *  vector are the same as those for the ListModel.
	 */
	private Vector elementList = new Vector();

	private JList tipComponent;
	private DefaultListModel listModel;
	private ToolTipMouseListener mouseListener;

	/*Tool tip drawing area.  Includes the JList tipComponent for rendering event data.  Also
	 * includes the JScrollPane jsPane, which embeds the tipComponent and provides scrolling and
	 * a JPanel msgPanel for displaying the constant message text.
	 */
	private JPanel tipPanel;
	private JScrollPane jsPane;
	private JPanel msgPanel;
	private JLabel msgLabel;
	private String eventMsg;
	private String noeventMsg;
	private boolean bypassMsgSet=false;

	/* Property to indicate whether the mouse is positioned on the tool tip or state/event instance
	 * data.  Initially false, it is set to true when the mouse enters the tool tip.
	 * It is set false by another mouse event when the tool tip is exited.
	 */
	private static boolean mouseIsTracking = false;

	// Font and color properties for the tooltip JLabel attributes
	static private Font tipTextStateFont;
	static private Font tipTextEventFont;
	static private Color tipTextBackground;

	static private String EVENT_INDENT_PADDING;
	static private int eventIndentPadWidth;
	static
	{
		tipTextStateFont = new Font ("Courier", Font.PLAIN, 14);
		tipTextEventFont = new Font ("Courier", Font.PLAIN, 14);
		tipTextBackground = new Color (255,255,255);

		EVENT_INDENT_PADDING = new String (" ");
		eventIndentPadWidth = -1; // Init to sentinel value
	}

	/* Property to indicate whether the mouse is currently tracking an event cell.  If tracking a cell,
	 * display a box around the cell to indicate the eligibility of the cell for selection
	 */
	private int currentTrackedCell = -1;
	private Rectangle currentTrackedCellBox;

	private ToolTipCellRenderer toolTipCellRenderer = null;

	/**
	 * Default constructor.
	 */
	private EventFlyoverToolTip ()
	{
	}

	/* This method initializes class fields and sets componet contents.
	 *
	 * @param erenderer	The EventFlyoverRenderer for this tool tip
	 */
	void initialize (EventFlyoverRenderer erenderer)
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "initialize(EventFlyoverRenderer)");

		// Set the back pointer to this tool tip's renderer.
		eventFlyoverRenderer = erenderer;

		if (tipComponent == null)
		{
			// Create the tip component and set properties
			listModel = new DefaultListModel ();
			tipComponent = new JList (listModel);
			tipComponent.setBackground (tipTextBackground);
			tipComponent.setForeground (Color.black);
			tipComponent.setSelectionForeground (Color.blue);
			tipComponent.setSelectionBackground (tipTextBackground);

			// Get the default font and set the cell height according to the font
			FontMetrics fm = getFontMetrics (tipTextStateFont);
			tipComponent.setFixedCellHeight (fm.getHeight());

			// Set tipComponent's cell renderer
			toolTipCellRenderer = new ToolTipCellRenderer (this);
			tipComponent.setCellRenderer (toolTipCellRenderer);

			// Set selection mode for tip component and give it a border
			tipComponent.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Border top = BorderFactory.createLineBorder (Color.lightGray, TOOLTIP_BORDER_WIDTH);
			Border bottom = BorderFactory.createEmptyBorder (TOP_BORDER, RIGHT_BORDER, BOTTOM_BORDER, LEFT_BORDER);
			tipComponent.setBorder (BorderFactory.createCompoundBorder(top, bottom));

			// Create and set the tip panel
			tipPanel = new JPanel (new BorderLayout());
			tipPanel.setBorder (BorderFactory.createLineBorder(Color.black, 1));
			tipPanel.setBackground (Color.lightGray);

			// Create and set tip's scroll pane
			jsPane = new JScrollPane (tipComponent);
			jsPane.setBackground (Color.white);

			// Create and set tip's message panel
			msgPanel = new JPanel ();
			Border toprim = BorderFactory.createLineBorder (Color.black, 1);
			Border bottomrim = BorderFactory.createEmptyBorder (4, 12, 4, 12);
			msgPanel.setBorder (BorderFactory.createCompoundBorder (toprim, bottomrim));
			msgPanel.setBackground (new Color (254,254,230));
			msgPanel.setLayout (new java.awt.BorderLayout ());

			// Get message texts for the message panel
			noeventMsg = msgBundle.getString ("MSG_FLYOVER_NOEVENT_MESSAGE");
			eventMsg = msgBundle.getString ("MSG_FLYOVER_EVENT_MESSAGE");

			// Add message label to panel
			msgLabel = new JLabel (noeventMsg);
			msgPanel.add (msgLabel, BorderLayout.WEST);

			// Add scroll pane and message panel to tip panels
			tipPanel.add (jsPane, BorderLayout.CENTER);
			tipPanel.add (msgPanel, BorderLayout.SOUTH);

			// Set tool tip layout manager and add the tip panel to the tool tip
			setLayout (new BorderLayout (TOOLTIP_BORDER_WIDTH, TOOLTIP_BORDER_WIDTH));
			add (tipPanel, BorderLayout.CENTER);
		}
		removeMouseListeners ();

		function.exit();
	}

	//---------------------------------------------------------------------------
	/**
	 * This method populates the tooltip with the string passed in nodeText.
	 * The string is parsed as a series of tokens separated by newlines
	 * which are added to the listModel.
	 * @param nodeText	The parsed text for all events on the selected node.
	 */
	//---------------------------------------------------------------------------
	public void setTipText (String nodeText)
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "setTipText(String)");

		listModel.removeAllElements ();
		elementList.removeAllElements ();

		if (nodeText != null  &&   nodeText.length () > 0)
		{
			String listText = null;
			String standardText = null;
			String renderedText = null;
			int listSize = -1;

			StringTokenizer tokens = new StringTokenizer (nodeText, MARKER_EOL);

			//First token is the node path
			nodePath = tokens.nextToken();

			// Handle subsequent tokens as tooltip elements
			while (tokens.hasMoreTokens ())
			{
				// Add the event text to the vector of rendered text
				standardText = tokens.nextToken ();
				elementList.addElement (standardText);

				// For event text, insert padding characters at the beginning of the String
				// to create a visible indent
				if ((int) standardText.charAt (0) == MARKER_EVENT_DETAIL) // Display full text for events
				{
					StringBuffer buffer = new StringBuffer (EVENT_INDENT_PADDING);
					StringTokenizer eventTokens = new StringTokenizer (standardText.substring (1), MARKER_EOF);
					int j;

					// Toss the leading token
					eventTokens.nextToken();

					for (j=0; eventTokens.hasMoreTokens ();j++)
					{
						String token = eventTokens.nextToken ();

						// Display only the fields marked visible
						if (FIELD_IS_VISIBLE[j] == true)
						{
							// Display single spaces for empty data
							if (token.equals (EMPTY_TOKEN))
								{token = " ";}

							// Append the token to the formatted output string
							buffer.append (token);

							// If formatted field size is less than the maximum field size, pad
							// field with spaces
							if (token.length() < maxFieldSizes [j])
							{
								char [] pad = new char [maxFieldSizes [j]-token.length()];
								for (int k=0; k<pad.length;k++) pad[k] = ' ';
								buffer.append (pad);
							}
						}
						buffer.append ("  "); // Pad between fields to improve readability
					}
					renderedText = buffer.toString();
				}
				else
				{
					// Insert state information
					renderedText = standardText;
				}

				// Add the rendered text to the list model
				listModel.addElement (renderedText);

				// Get the length for the longest String in the list
				if (listText != null)
				{
					if (renderedText.length() > listText.length())
					{
						listText =  renderedText;
					}
					else
					{
						// Nothing to do, we captured the length already
					}
				}
				else
				{
					listText =  renderedText;
				}
			}

			// Set the cell width based on the longest String in the list
			FontMetrics fm = getFontMetrics (tipTextEventFont);
			tipComponent.setFixedCellWidth (fm.stringWidth (new StringBuffer (String.valueOf (listText)).append (1000000).toString()));

			// Calculate width of indent padding once to avoid repeated computation
			if (eventIndentPadWidth == -1)
			{
				eventIndentPadWidth = fm.stringWidth (EVENT_INDENT_PADDING);
			}

			listSize = listModel.size();
			jsPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			jsPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tipComponent.setVisibleRowCount ((listSize <= (MAX_LIST_ROWS+1)) ? listSize : MAX_LIST_ROWS);
		}

		// kjr exit function
		function.exit();
	}

	//---------------------------------------------------------------------------
	/**
	 * This method selects the event indicated by the index argument
	 * @param id		index of event to be selected
	 *
	 * @return void
	 */
	//---------------------------------------------------------------------------
	public void selectEvent (int id)
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "selectEvent(int)");

		if (id >= 0)
		{
			//Get model element for the selected index and extract rendered text
			String renderedString = (String) (((JList) tipComponent).getModel()).getElementAt (id);
			if (renderedString != null  &&  renderedString.startsWith (" "))
			{
				// Get the corresponding state/event string
				String standardName = (String) elementList.elementAt (id);

				// Only handle events that are selectable
				if (standardName.indexOf (MARKER_EVENT_NONSELECT) == -1)
				{
					if (eventFlyoverManager != null)
					{
						eventFlyoverManager.setEventFlyoverEnabled (false);
					}
					else
					{
						if (function.isTracing (classOf.Error) == true) function.print ("Error: eventFlyoverManager not defined");
					}

					if (function.isTracing (classOf.Detail) == true) function.print ("Event item selected: "+renderedString.trim());

					UIFeedbackMgr.setForegroundBusyCursor (null);

					if (eventFlyoverRenderer != null)
					{
						// Instruct the current renderer to take the necessary actions based on event selection
						eventFlyoverRenderer.eventSelected (nodePath, standardName);
					}

					// Re-enable the eventFlyoverManager
					if (eventFlyoverManager != null)
					{
						eventFlyoverManager.setEventFlyoverEnabled (true);
					}
					else
					{
						if (function.isTracing (classOf.Error) == true) function.print ("Error: eventFlyoverManager not defined");
					}
				}
			}
		}
		function.exit();
	}

	//---------------------------------------------------------------------------
	/**
	 * This method paints the contents of the tooltip.
	 * @param g	The Graphics design for painting the tooltip.
	 *
	 * @return void
	 */
	//---------------------------------------------------------------------------
	public void paint (Graphics g)
	{
		if (mouseListener == null)
		{
			addMouseListeners ();
		}

		tipPanel.paint (g);

		if (currentTrackedCell != -1)
		{
			Graphics g1 = tipComponent.getGraphics ();
			g1.setColor (Colors.treeInactiveText());
			g1.setPaintMode();
			g1.drawRect (currentTrackedCellBox.x,
						 currentTrackedCellBox.y,
						 currentTrackedCellBox.width,
						 currentTrackedCellBox.height);

			g1.dispose();
		}
	}

	//---------------------------------------------------------------------------
	/**
	 * This method returns the preferred size of the tooltip.
	 * @return the preferred size of the ToolTip
	 *
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	//---------------------------------------------------------------------------
	public Dimension getPreferredSize()
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "getPreferredSize()");

		tipPanel.doLayout();

		Dimension d = tipPanel.getPreferredSize();

		// account for the space taken up by scroll bars
		Dimension VsP = null;
		Dimension HsP = null;
		JScrollBar VsB = jsPane.getVerticalScrollBar ();
		JScrollBar HsB = jsPane.getHorizontalScrollBar ();
		if (VsB != null) VsP = VsB.getPreferredSize ();
		if (HsB != null) HsP = HsB.getPreferredSize ();
		if (VsP != null) d.width  += VsP.width;
		if (HsP != null) d.height += HsP.height;

		// limit the maximum size of the tool tip to the visible area
		WorkspaceFrame workframe = WorkspaceFrame.getFirstWorkspaceFrame ();
		if (workframe != null)
		{
			JPanel containerPanel = (JPanel) workframe.getContainerComponent ();

			// get the size of the visible panel
			int         extra	= 5; // unknown absorbing fudge factor
			Dimension	dim		= containerPanel.getSize ();
				dim.width  -= extra;
				d.height -= extra;

			// if the tool tips preferred size is greater than available, constrain it
			if (d.width  > dim.width)  d.width  = dim.width;
			if (d.height > dim.height) d.height = dim.height;
		}

		return (Dimension) function.exitFunction (d);
	}

	//---------------------------------------------------------------------------
	/** This method returns whether the mouse is tracking the tool tip.
	 * @return true or false
	 */
	//---------------------------------------------------------------------------
	public static boolean isMouseTracking ()
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "isMouseTracking()");
		return (boolean) function.exitFunction (mouseIsTracking);
	}

	//---------------------------------------------------------------------------
	/** This method sets mouse tracking.
	 * @param sense	tracking on or off.
	 */
	//---------------------------------------------------------------------------
	public void setMouseTracking (boolean sense)
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "setMouseTracking(boolean)");

		if (sense == mouseIsTracking)
		{
			return;
		}
		mouseIsTracking = sense;

		// Turning off mouse tracking ?
		if (!mouseIsTracking  &&  eventFlyoverRenderer != null)
		{
			removeMouseListeners ();
			// remove the tooltip from the tree
			eventFlyoverRenderer.setToolTipText (null);
		}
		function.exit ();
	}

	//---------------------------------------------------------------------------
	/**
	 * Method to add the mouse listener to the tip component, both for mouse clicks
	 * and for motion.
	 */
	//---------------------------------------------------------------------------
	private void addMouseListeners ()
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "addMouseListeners()");

		mouseListener = new ToolTipMouseListener (this, this);
		tipComponent.addMouseListener (mouseListener);
		tipComponent.addMouseMotionListener (mouseListener);
		function.exit();
	}

	//---------------------------------------------------------------------------
	/**
	 * Method to remove the mouse listeners from the tip component.
	 */
	//---------------------------------------------------------------------------
	private void removeMouseListeners ()
	{
		// kjr entry/exit
		Function function = toolTipUnit.entry (entryOf.Public, "removeMouseListeners()");
		if (mouseListener != null)
		{
			tipComponent.removeMouseListener (mouseListener);
			tipComponent.removeMouseMotionListener (mouseListener);
			mouseListener = null;
		}
		function.exit();
	}
	//---------------------------------------------------------------------------
	/**
	* This mouse adapter class is used for tracking user interactions with the tip component.
	*
	*/
	static class ToolTipMouseListener extends MouseAdapter implements MouseMotionListener, ActionAdapterListener
	{
		Point lastEnter, lastExit;
		Point lastMove;
		private EventFlyoverToolTip toolTip;
		JPopupMenu popupMenu;
		private ActionDispatcher popupDispatcher;
		private Hashtable actionContext;
		EventFlyoverRow [] targets;
		private final EventFlyoverToolTip owner;

		/*
		 * Constructor for class takes the owning tool tip and the tool tip to track.
		 * @param obj		Owning tool tip
		 * @param toolTip	Tool tip to which this listener applies
		 */
		public ToolTipMouseListener (EventFlyoverToolTip obj, EventFlyoverToolTip toolTip)
		{
			owner = obj;
			lastEnter = new Point (-1, -1);
			lastExit  = new Point (-1, -1);
			lastMove  = new Point (-1, -1);
			popupMenu = null;
			popupDispatcher = null;
			actionContext = null;
			targets = null;
			this.toolTip = toolTip;
		}

		//---------------------------------------------------------------------------
		/*
		 * When the mouse cursor is positioned on an active field of the tip
		 * (for example.  an event cell), a box is drawn around the area.
		 * @param e	Mouse motion event.
		 */
		//---------------------------------------------------------------------------
		public void mouseMoved (MouseEvent e)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "mouseMoved(MouseEvent)");
			Object source = e.getSource ();
			JList list = null;
			if (source instanceof JList)
			{
				list = (JList) source;

				// Find cell for cursor position
				int lastIndex = list.locationToIndex (e.getPoint());
				if (lastIndex > -1  &&  lastIndex != owner.currentTrackedCell)
				{
					// Is mouse on some cell ?
					Graphics g = list.getGraphics();
					if (g != null)
					{
						// Yes, erase old box of last tracked cell
						if (owner.currentTrackedCell != -1)
						{
							g.setPaintMode ();
							g.setColor (list.getBackground());
							g.drawRect (owner.currentTrackedCellBox.x, owner.currentTrackedCellBox.y,
										owner.currentTrackedCellBox.width, owner.currentTrackedCellBox.height);
						}
						// Get string representation of current cell
						String element = (String) list.getModel ().getElementAt (lastIndex);
						String trimmedElement = element.trim ();

						// Is it an event ?
						if (element.startsWith (" ") && trimmedElement.length () > 0)
						{
							// Check to see if this a state or event
							String rawElement = (String) owner.elementList.elementAt (lastIndex);
							boolean nonSelectionCell=(rawElement.indexOf (MARKER_EVENT_NONSELECT) != -1);

							// Is it trackable ?
							if (!nonSelectionCell)
							{
								// Yes
								owner.currentTrackedCell = lastIndex;

								// Get string bounding rectangle
								FontMetrics fm = list.getFontMetrics (tipTextEventFont);
								int strWidth = fm.stringWidth (trimmedElement);

								// Add box around cell to indicate selection
								owner.currentTrackedCellBox = list.getCellBounds (owner.currentTrackedCell, owner.currentTrackedCell);
								owner.currentTrackedCellBox.x += eventIndentPadWidth+TOOLTIP_BORDER_WIDTH+1;
								owner.currentTrackedCellBox.y -= 1;
								owner.currentTrackedCellBox.width = strWidth + 50;
								owner.currentTrackedCellBox.height += 0;

								// Draw box
								g.setPaintMode();
								g.setColor (Colors.treeInactiveText());
								g.drawRect (owner.currentTrackedCellBox.x, owner.currentTrackedCellBox.y,
											owner.currentTrackedCellBox.width, owner.currentTrackedCellBox.height);

								// Truncate value, show only value within the length
								String currentTrackedCellValue = ((String) (((JList) list).getModel()).getElementAt (owner.currentTrackedCell)).substring(EVENT_INDENT_PADDING.length(), maxFieldSizes [0]+1);

								String [] codeArray= new String[1];
								codeArray[0] = currentTrackedCellValue;

								if (!owner.bypassMsgSet) // Only set the message if there wasn't an action
									owner.msgLabel.setText (FixMessageFormat.format (owner.eventMsg, codeArray));
								else // Reset the bypassMsgSet
									owner.bypassMsgSet = false;

							}
							else
							{
								owner.currentTrackedCell = -1;

								// Display message there's nothing to do for a no-cue cell
								if (!owner.bypassMsgSet) // Only set the message if there wasn't an action
									owner.msgLabel.setText (owner.noeventMsg);
								else  // Reset the bypassMsgSet
									owner.bypassMsgSet = false;
							}
						} // Is it an event ?
						else
						{
							owner.currentTrackedCell = -1;

							// Display message there's nothing to do for anything that's not a cell containing an event
							if (!owner.bypassMsgSet) // Only set the message if there wasn't an action
								owner.msgLabel.setText (owner.noeventMsg);
							else // Reset the bypassMsgSet
								owner.bypassMsgSet = false;
						}
						g.dispose(); // clean up graphics
					} // Is mouse on some cell ?
				}
			}
			function.exit();
		}

		//---------------------------------------------------------------------------
		/*
		 * Method called when the mouse cursor moves onto the tip or back onto the base
		 * component.  On the tip, mouse tracking is turned on and this listener is added
		 * to the base component.  If the mouse re-enters the base component, tracking is
		 * turned off and the eventFlyoverManager is reset.
		 * @param e	Mouse entry event.
		 */
		//---------------------------------------------------------------------------
		public void mouseEntered (MouseEvent e)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "MouseEvent");

			Object source = e.getSource ();

			if (e.getComponent() == baseComponent)
			{
				// Mouse hovering on basic tip component
				baseComponent.removeMouseListener (this);
				toolTip.setMouseTracking (false);
				if (eventFlyoverManager != null)
				{
					// Disable and then enable the eventFlyoverManager
					eventFlyoverManager.setEventFlyoverEnabled (false);
					eventFlyoverManager.setEventFlyoverEnabled (true);
				}
			}
			else
			{
				// Mouse hovering on active state tip component
				toolTip.setMouseTracking (true);
				baseComponent.addMouseListener (this);
				if (source instanceof JList)
				{
					UIFeedbackMgr.setForegroundBusyCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
					Component component = e.getComponent ();
					UIFeedbackMgr.setForegroundBusy (component, true, false, false);
				}
			}
			function.exit();
		}

		//---------------------------------------------------------------------------
		/*
		 * This method clears the box around a tracked event and checks to see if the user
		 * has exited the tool tip area.  If so, the basic flyover case is reset.
		 *
		 * @param e	Mouse exit event for the tip or tracked cell.
		 */
		//---------------------------------------------------------------------------
		public void mouseExited (MouseEvent e)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "mouseExited(MouseEvent)");

			Object source = e.getSource();

			if (popupMenu != null) return;

			Component component = e.getComponent ();
			UIFeedbackMgr.setForegroundBusy (component, false, false, false);
			UIFeedbackMgr.setForegroundBusyCursor (null);

			if (source != null  &&  source instanceof JList  &&  owner.currentTrackedCell != -1)
			{
				owner.currentTrackedCell = -1;
				JList list = (JList) source;
				Graphics g = list.getGraphics();
				g.setColor (list.getBackground());
				g.setPaintMode();

				// Clear the box around the selected object
				g.drawRect (owner.currentTrackedCellBox.x, owner.currentTrackedCellBox.y,
							owner.currentTrackedCellBox.width, owner.currentTrackedCellBox.height);

				g.dispose (); // clean up graphics
			}

			// Get the rectangle for the full tool tip, move its bounds in by its internal margin.
			Rectangle toolTipRectangle = owner.getVisibleRect();
			toolTipRectangle.x += TOOLTIP_BORDER_WIDTH;
			toolTipRectangle.width -= TOOLTIP_BORDER_WIDTH;
			toolTipRectangle.y += TOOLTIP_BORDER_WIDTH;
			toolTipRectangle.height -= TOOLTIP_BORDER_WIDTH;

			owner.jsPane.getVerticalScrollBar ();

			// Get the last mouse exit point and determine if it is inside the reduced tool
			// tip rectangle.
			Point ptExit = e.getPoint();
			Point scrollBarViewportPos = owner.jsPane.getViewport().getViewPosition();

			if (ptExit.y > scrollBarViewportPos.y)
				ptExit.y -= scrollBarViewportPos.y; // Adjust for scroll bar view
			if (ptExit.x < toolTipRectangle.x  ||  ptExit.x > toolTipRectangle.width  ||
				ptExit.y < toolTipRectangle.y  ||  ptExit.y > toolTipRectangle.height)
			{
				Component eventSource = e.getComponent();

				// Mouse exit occurred due to event position in tip
				eventSource.removeMouseListener (this);  // Remove this listener
				toolTip.setMouseTracking (false);
				if (eventFlyoverManager != null)
				{														  // Disable and then enable the eventFlyoverManager
					eventFlyoverManager.setEventFlyoverEnabled (false);
					eventFlyoverManager.setEventFlyoverEnabled (true);
				}

				// Kill popup menu if it's not still visible
				if (popupMenu != null)
				{
					popupMenu.setVisible (false);
					popupDispatcher.removeListener ();
					if (actionContext != null)
					{
						actionContext.clear ();
						actionContext = null;
					}
					popupDispatcher = null;
					popupMenu = null;
				}
			}
			function.exit();
		}

		//---------------------------------------------------------------------------
		/*
		 * This method is added to provide a concrete implementation of the abstract
		 * method in MouseMotionListener.
		 * @param e	Mouse motion event for the tip.
		 * @return void
		 */
		//---------------------------------------------------------------------------
		public void mouseDragged (MouseEvent e)
		{
		}


		public void mousePressed (MouseEvent e)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "mouseReleased(MouseEvent)");

			if (e.isPopupTrigger()) showContextMenu (e);

			function.exit();
		}

		//---------------------------------------------------------------------------
		/*
		 * This method handles a mouse release on the tool tip.  A popup trigger shows
		 * the context menu; a click within the icon box of an event row selects that event.
		 * @param e	Click event for the tip or tracked cell.
		 */
		//---------------------------------------------------------------------------
		public void mouseReleased (MouseEvent e)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "mouseReleased(MouseEvent)");

			// Get the mouse click location
			Point pointClick = e.getPoint ();

			// Get source and test for tip box
			Object source = e.getSource ();
			if (source instanceof JList)
			{
				// Get selected index, return if invalid
				JList list = (JList) source;
				int selectedIndex = list.locationToIndex (pointClick);
				if (selectedIndex < 0)
				{
					return;
				}

				// Extract text and ignore content of ""
				String text=((String) (list.getModel()).getElementAt (selectedIndex));

				if (text.equals (" ")  ||  text.charAt (0) != ' ')
				{
					// Text equals "" or pad character
					return;
				}

				if (e.isPopupTrigger())
				{
					showContextMenu (e);
				}
				else
				{
					// Ignore ctrl/click
					if (!e.isControlDown())
					{
						// Test for within icon box and that there's an event
						Rectangle iconRectangle = owner.toolTipCellRenderer.getIconBoxRectangle();
						double iconBoxStartX = iconRectangle.x+TOOLTIP_BORDER_WIDTH+TOOLTIP_BORDER_WIDTH;
						double iconBoxEndX = iconBoxStartX+iconRectangle.width;

						double currentX = pointClick.getX();
						if ((currentX >= iconBoxStartX  &&  currentX <= iconBoxEndX)  &&  (selectedIndex >= 0))
						{
							owner.selectEvent (selectedIndex);
						}
					}
				}
			}
			function.exit();
		}

		private void showContextMenu (MouseEvent e)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Public, "showContextMenu(MouseEvent)");

			// This method displays the popup context menu for the event flyover
			// Get source and test for tip box
			Object source = e.getSource ();
			if (source == null  ||  !(source instanceof JList))
			{
				function.exit();
				return;
			}

			//Acquire the selected row JList if menu appears over a non-row, then remove the data
			JList list = (JList) source;
			int selectedIndex = list.locationToIndex (e.getPoint ());

			// Check to see if the index belongs to the selection
			int [] selectedIndices = list.getSelectedIndices ();
			boolean inSelection = false;
			int selectedIndicesLength = selectedIndices.length;
			for (int l = 0; l < selectedIndicesLength; l++)
			{
				if (selectedIndex == selectedIndices[l])
				{
					inSelection = true;
					break;
				}
			}

			if (!inSelection)
			{
				selectedIndicesLength=0;
			}

			// If no selection, then figure out if the mouse is over a row
			if (selectedIndicesLength==0  &&  selectedIndex >= 0)
			{
				selectedIndices = new int [1];
				selectedIndicesLength = 1;
				selectedIndices [0] = selectedIndex;
			}

			Array flyoverRows = new Array();

			// Add each selected EventFlyoverRow to the vector
			for (int l=0;l<selectedIndicesLength;l++)
			{
				selectedIndex = selectedIndices [l];
				// Test for event, not group name
				String text = ((String) (list.getModel()).getElementAt (selectedIndex)).trim ();

				if (text.length () == 0)
				{
					selectedIndex = list.locationToIndex (e.getPoint ());
					text = ((String) (list.getModel ()).getElementAt (selectedIndex)).trim ();
				}

				//  Ignore indexes outside the element list
				if (selectedIndex < 0  ||  selectedIndex >= owner.elementList.size())
				{
					continue;
				}

				String element = (String) owner.elementList.elementAt (selectedIndex);

				// Add a check for valid event when creating row
				if (element.charAt (0) == MARKER_EVENT_DETAIL)
					flyoverRows.add (createFlyoverRow (element));
			}

			int size = flyoverRows.size();
			if (size > 0)
			{
				targets = new EventFlyoverRow [size];
				for (int l = 0; l < size; l++)
				{
					targets [l] = (EventFlyoverRow) flyoverRows.at (l);
				}
				popupDispatcher = new ActionDispatcher ();
				popupDispatcher.addListener (this);
				MenuDefinition menuDefinition = new MenuDefinition();
				Hashtable context = getActionContext ();
				ObjectTypeMgr.addObjectActions (context, menuDefinition, popupDispatcher, targets, false);
				int defSize = menuDefinition.size();
				if (defSize > 0)
				{
					popupMenu = makePopupMenu (menuDefinition);
					MenuBarAdapter.updateSubMenu (popupMenu, menuDefinition, popupDispatcher);

					// Assign the invoker and set the proper pop-up location in the tool tip
					// space taking into account the scroll bar value.

					//Assign the invoker
					popupMenu.setInvoker (toolTip);
					Point loc = toolTip.getLocation();
					SwingUtilities.convertPointToScreen (loc, toolTip);
					Point viewPort = ((JScrollPane) owner.jsPane).getViewport().getViewPosition();

					int popupLocationY = e.getY();
					popupLocationY -= viewPort.y;

					// Consider scroll position and add mouse event coordinates to the computed popup location
					popupMenu.setLocation (loc.x+e.getX(), loc.y+popupLocationY);

					//  Use popup menus that are heavyweight so that they will appear outside a tool tip
					popupMenu.setLightWeightPopupEnabled (false);

					// Pop-up the menu
					popupMenu.setVisible (true);
				}
			}
			else
			{
				targets = null;
			}

			//  Release the Array
			flyoverRows.clear();
			flyoverRows = null;
			function.exit();
		}

		//---------------------------------------------------------------------------
		/*
		 * This method creates an EventFlyoverRow using the String text passed in.
		 * @param text String containing the attribute values as indicated by the
		 * separator character
		 */
		//---------------------------------------------------------------------------
		private EventFlyoverRow createFlyoverRow (String text)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "createFlyoverRow(String)");

			EventFlyoverRow flyover = new EventFlyoverRow ();

			int index = text.indexOf (MARKER_EVENT_CTTIME);
			String detailString = text.substring(index+1);
			StringTokenizer details = new StringTokenizer (detailString, MARKER_EOF);
			Vector detailVector = new Vector();
			while (details.hasMoreTokens())
			{
				detailVector.addElement (details.nextToken());
			}

			// Unpack the fields, which start with the CT time stamp
			String ctTime =     (String) detailVector.elementAt (0);
			String id =         (String) detailVector.elementAt (1);
			String source =     (String) detailVector.elementAt (2);
			String time =       (String) detailVector.elementAt (3);
			Integer eventType = new Integer ((String)detailVector.elementAt (4));
			String gblstmp =    (String) detailVector.elementAt (5);
			String lclstmp =    (String) detailVector.elementAt (6);
			String origin =     (String) detailVector.elementAt (7);
			String attrfilter = (String) detailVector.elementAt (9);
			String node =       (String) detailVector.elementAt (8);
			String atomName = "";

			if (detailVector.size() >= 11)
				atomName = (String) detailVector.elementAt (10);

			if (atomName.equals (EMPTY_TOKEN))
				atomName = "";

			if (origin.equals (EMPTY_TOKEN))
				origin = "";

			if (attrfilter.equals (EMPTY_TOKEN))
				attrfilter = "";

			// Create and build the label text
			StringBuffer labelText = new StringBuffer (id);
			labelText.append ('@').append (origin).append ('@').append (attrfilter);
			if (atomName != null  &&  atomName.length () > 0)
				labelText.append ('@').append (atomName);

			// Create a model node for the flyover row
			PBasedModel flyModel = new PBasedModel (labelText.toString(), "SITUATION", id);

			flyModel.putProperty ("-1036", true);
			flyModel.putProperty ("NAV_CTX_UNKNOWN", true);

			PBasedModel eventEntity = null;
			if (nodePathArray != null)
			{
				// Get path node
				PBasedModel entity = (PBasedModel) nodePathArray [nodePathArray.length-1];

				// Use the parent node if the path ends in an event node
				if (entity.getProperty ("-1021").equals ("EVENT"))
				{
					eventEntity = entity;
					entity = (PBasedModel) nodePathArray [nodePathArray.length-2];
				}
				flyModel.putProperty ("-5007", (String) entity.getProperty ("-1020"));
				flyModel.putProperty ("-1046", (String) entity.getProperty ("-1022"));
				flyModel.putProperty ("NAV_CTX_UNKNOWN", true);

				String displayName = (String) entity.getProperty ("-1032");
				if (displayName != null)
					flyModel.putProperty ("-1032", displayName);
			}

			flyover.putProperty ("-1020", id);
			flyover.putProperty ("-16502", source);
			flyover.putProperty ("-16503", atomName);
			flyover.putProperty ("-16500", time);
			flyover.putProperty ("ISITSTSH.TYPE", eventType);
			flyover.putProperty ("ISITSTSH.GBLTMSTMP", gblstmp);
			flyover.putProperty ("ISITSTSH.LCLTMSTMP", lclstmp);
			flyover.putProperty ("ISITSTSH.NODE", node);
			flyover.putProperty ("ISITSTSH.ORIGINNODE", origin);
			if (eventEntity != null)
				flyover.putProperty ("NODE", eventEntity);

			String marker = "";
			index = text.indexOf (MARKER_EVENT_USERINFO);
			if (index != -1)
			{
				// Extract the user area marker
				marker = text.substring (index+1, index+2);
			}
			flyover.putProperty ("-16506", marker);

			// Add other flyover attributes
			flyover.putProperty ("-13029", flyModel);
			flyover.putProperty ("NAV_CTX_UNKNOWN", true);

			return (EventFlyoverRow) function.exitFunction (flyover);
		}

		//---------------------------------------------------------------------------
		/**
		 * Create the popup menu.
		 *
		 * @return a new popup menu
		 */
		//---------------------------------------------------------------------------
		private JPopupMenu makePopupMenu (MenuDefinition menuDefinition)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "makePopupMenu()");

			JPopupMenu menu = new JPopupMenu();
			menu.addPopupMenuListener (new EventFlyoverRendererClosure (this, menu, menuDefinition));
			return (JPopupMenu) function.exitFunction (menu);
		}

		//---------------------------------------------------------------------------
		/**
		 * Return the context for a current action.
		 *
		 * @return the action context
		 */
		//---------------------------------------------------------------------------
		public Hashtable getActionContext ()
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Public, "getActionContext()");

			actionContext = new Hashtable ();
			Workspace workspace = navigatorAdapter.getWorkspace ();
			actionContext.put ("WORKSPACE", workspace);
			actionContext.put ("-3009", toolTip);
			actionContext.put ("USER", UserManager.getCurrentUser());

			// Find parent frame, add it to the context
			Component c = SwingUtilities.getRoot (toolTip);
			if (c != null)
				actionContext.put ("-18007", c);

			return (Hashtable) function.exitFunction (actionContext);
		}

		//---------------------------------------------------------------------------
		/**
		 * Sent when an event occurs.
		 *
		 * @param ev the event
		 */
		//---------------------------------------------------------------------------
		public void actionPerformed (ActionAdapterEvent ev)
		{
			// kjr entry/exit
			Function function = mouseListenerUnit.entry (entryOf.Private, "actionPerformed(ActionAdapterEvent)");

			Object objSource = ev.getObjSource ();
			if (objSource instanceof Pair)
			{
				Pair pairObject = (Pair) objSource;
				PropertySet instruction = (PropertySet) pairObject.first;

				// Set the UI busy indicator (wait cursor)
				UIFeedbackMgr.setForegroundBusy (owner.tipComponent, true, false, false);

				// Execute the action
				ObjectTypeMgr.executeAction (getActionContext (), instruction, targets);

				UIFeedbackMgr.setForegroundBusy (owner.tipComponent, false, false, false);

				// Get the status message
				//
				String msg = null;
				if (actionContext != null) msg = (String) actionContext.get ("-2102");

				// If action returned a status message, use it
				// instead of the standard message and set bypassMsgSet to true
				if (msg != null  &&  msg.trim().length() > 0)
				{
					toolTip.msgLabel.setText (msg);
					toolTip.bypassMsgSet = true;
					actionContext.put ("-2102", "");
				}

			}
			function.exit();
		}
	}

	//---------------------------------------------------------------------------
	/**
	* This custom cell renderer allows for rendering multiple columns and custom controls in the tool
	* tip's JList component.
	*
	*/
	static private class ToolTipCellRenderer extends JPanel implements ListCellRenderer
	{
		private JLabel labelPart;
		private ImageIcon buttonIcon;
		private JButton buttonPart;
		private JPanel buttonPanel;

		private final EventFlyoverToolTip owner;

		//---------------------------------------------------------------------------
		/**
		* Create the renderer.
		*/
		//---------------------------------------------------------------------------
		public ToolTipCellRenderer (EventFlyoverToolTip obj)
		{
			owner = obj;
			// kjr entry/exit
			Function function = cellRendererUnit.entry (entryOf.Private, "ToolTipCellRenderer()");

			// Create the button icon for associated with the first button
			buttonIcon = new ImageIcon (ResImage.getImage ("KFWd042"));

			// Create the label for remaining events
			labelPart = new JLabel();

			// Create the button with the icon
			buttonPart = new JButton (buttonIcon);

			// Create the container for the button
			buttonPanel = new JPanel();

			// Set the button margins
			buttonPart.setMargin (new Insets (2, 2, 0, 0));

			// Set the layout
			buttonPanel.setLayout (new java.awt.BorderLayout ());

			// Set and add the border to the buttonPanel
			Border buttonPartBorder = BorderFactory.createEmptyBorder (0, 20, 0, 0);

			// Add the button to the button panel, add border to button panel
			buttonPanel.setBorder (buttonPartBorder);
			buttonPanel.add (buttonPart, BorderLayout.WEST);

			// Set the layout of this panel (the renderer panel) and
			// Add the renderer's panel and the label, center justify the label
			setLayout (new BorderLayout ());
			add (buttonPanel, BorderLayout.WEST);
			add (labelPart, BorderLayout.CENTER);

			function.exit();
		}


		public Rectangle getIconBoxRectangle()
		{
			return buttonPart.getBounds(null);
		}

		//---------------------------------------------------------------------------
		/**
		* Return a component that has been configured to display the specified
		* value.
		*
		* @param list the list with the rendered value
		* @param value the value to render
		* @param index the value's location in the list
		* @param selected true if the value is rendered as selected
		* @param focus true if the value has focus
		* @return the component that has been configured to display the value
		*/
		//---------------------------------------------------------------------------
		public Component getListCellRendererComponent (JList list, Object value, int index, boolean selected, boolean focus)
		{
			// kjr entry/exit
			Function function = cellRendererUnit.entry (entryOf.Private, "getListCellRendererComponent");

			// Reset the labelPart
			remove (labelPart);
			labelPart = new JLabel();
			add (labelPart, BorderLayout.CENTER);

			// Highlight event rows while in selection mode
			String text = value.toString();
			boolean bEvent = (!text.equals (" ") && (text.charAt (0) == ' ') ? true : false);
			if (bEvent  &&  selected)
			{
				setForeground (Colors.tableSelectedText());
				setBackground (Colors.tableSelectedBackground());
			}
			else
			{
				setForeground (list.getForeground());
				setBackground (list.getBackground());
			}

			labelPart.setIcon (null);
			buttonPanel.setVisible (false);

			// Configure the panel display
			buttonPanel.setBackground (list.getBackground());
			// Set font for model
			if (text.startsWith (" "))
			{
				labelPart.setFont (tipTextEventFont);

				if (text.startsWith (EVENT_INDENT_PADDING))
				{
					labelPart.setHorizontalTextPosition (JLabel.LEFT);
					String marker = null;
					String element = (String) owner.elementList.elementAt (index);
					int i = element.indexOf (MARKER_EVENT_USERINFO);
					if (i != -1)
					{
						// Extract the user area marker
						marker = element.substring (i+1, i+2);
					}
					if (marker != null)
					{
						//Get the cue resource
						String cue =  ResString.getString (marker);
						if (cue != null  &&  cue.length() > 0)
						{
							//Set the cue image
							labelPart.setIcon (new ImageIcon (imageBundle.getImage (marker)));
							labelPart.setName (marker);
						}
						else
						{
							labelPart.setName (null);
						}
					}

					if (selected  &&  element.indexOf(MARKER_EVENT_NONSELECT) == -1)
					{
						// Change selected color to lighter version of the tooltip background color
						labelPart.setForeground (owner.tipComponent.getBackground().brighter());
					}

					if (text.trim().length() > 0)
					{
						buttonPanel.setVisible (true);
						if (element.indexOf(MARKER_EVENT_NONSELECT) == -1)
							buttonPart.setEnabled (true);
						else
							buttonPart.setEnabled (false);
					}
				}
			}
			else
			{
				labelPart.setFont (tipTextStateFont);
				Threshold threshold = ThresholdMap.getThreshold (text);
				if (threshold != null)
				{
					labelPart.setForeground (Colors.tableText () );
					labelPart.setIcon (new ImageIcon(threshold.image()));
					labelPart.setVerticalAlignment (JLabel.BOTTOM);
					labelPart.setHorizontalTextPosition (JLabel.RIGHT);
					text = text.toUpperCase();
				}
				else
				{
					// Set UserDefined threshold icon for nonstandard state image in the flyover window
					ImageIcon imageIcon =new ImageIcon (ResImage.getImage ("UserDefined"));
					labelPart.setIcon (imageIcon);
					labelPart.setVerticalAlignment (JLabel.BOTTOM);
					labelPart.setHorizontalTextPosition (JLabel.RIGHT);

				}
			}

			// Set rendered text
			labelPart.setText (text);

			return (Component) function.exitFunction (this);
		}
	}
}

public static interface Manager
{
	void setEventFlyoverEnabled (boolean mode);
}

}
