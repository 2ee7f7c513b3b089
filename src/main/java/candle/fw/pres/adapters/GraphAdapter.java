/*
 * Shows a node graph from a PBasedGraph model in an ilog.views grapher, laid out by one of nine
 * graph layouts or left where its nodes were placed, and optionally drawn over a map that is
 * reprojected to a projection the user picks. updateComponentFromState reads display flags, the
 * image name and the layout type from the adapter state. Loading an image leads to showProjection,
 * which reprojects vector shapes at once or starts an asynchronous image filter whose completion
 * arrives in imageUpdate. Either path ends in announceLoadComplete, which hands a one-shot
 * MapLoaderEvent to the registered observers, this adapter included, and mapLoadComplete then
 * rebuilds the nodes so geographic ones sit on the newly projected map. A StateListener turns
 * later state changes into reloads, toolbar rebuilds, grid toggles and projection switches.
 */
package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ImageLoader;
import candle.kjr.util.PropertiesLoader;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.awt.IlvManagerViewControlBar;
import ilog.views.awt.IlvScrollManagerView;
import ilog.views.graphic.IlvFilledLabel;
import ilog.views.graphic.IlvGraphicPath;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvLine;
import ilog.views.graphic.IlvOutlinePolygon;
import ilog.views.graphic.IlvPointArray;
import ilog.views.graphic.IlvPolygon;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphic.IlvReliefLabel;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.graphlayout.IlvGraphLayoutReport;
import ilog.views.graphlayout.bus.IlvBusLayout;
import ilog.views.graphlayout.circular.IlvCircularLayout;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.graphlayout.link.IlvLinkLayout;
import ilog.views.graphlayout.random.IlvRandomLayout;
import ilog.views.graphlayout.springembedder.IlvSpringEmbedderLayout;
import ilog.views.graphlayout.topologicalmesh.IlvTopologicalMeshLayout;
import ilog.views.graphlayout.tree.IlvTreeLayout;
import ilog.views.graphlayout.uniformlengthedges.IlvUniformLengthEdgesLayout;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.maps.IlvCoordinate;
import ilog.views.maps.IlvProjectionProperty;
import ilog.views.maps.IlvUnitConverter;
import ilog.views.maps.projection.IlvEllipsoid;
import ilog.views.maps.projection.IlvEquidistantCylindricalProjection;
import ilog.views.maps.projection.IlvProjection;
import ilog.views.maps.projection.IlvProjectionDictionary;
import ilog.views.maps.projection.IlvProjectionException;
import ilog.views.maps.projection.IlvProjectionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
	Adapter for images and graphs.
*/
public class GraphAdapter
	extends PresentationAdapter
	implements ImageObserver, ActionAdapterListener, MapLoaderObserver
{
	/** Layers of the grapher. */
	protected static final int IMAGE_LAYER = 0;
	/**
	 * Layer 1 holds the latitude and longitude grid; LineManager writes to layer 1 directly, and
	 * showLines toggles this layer's visibility.
	 */
	protected static final int LINE_LAYER = 1;
	/**
	 * Nodes and the links made by convertGraphToNodes go on layer 2, so that method can clear just
	 * this layer and keep the map and grid when an image is loaded.
	 */
	protected static final int NODE_LAYER = 2;
	/**
	 * Layer count handed to the IlvGrapher constructor; it must stay one above the highest layer
	 * index in use.
	 */
	protected static final int GRAPH_LAYERS = 3;
	
	private static final Font popupFont = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Alignment values passed along with the grid check box when it is added to the toolbar.
	 */
	static final Float ALIGNX = new Float(0.f);
	static final Float ALIGNY = new Float(0.5f);
	/**
	 * Resource path and file name from which MapExtentProperties loads the per-map bounds entries.
	 */
	static final String BOUNDS_PATH = "candle/fw/properties";
	static final String BOUNDS_FILE = "maps.properties";
	/**
	 * Folder under which map images and vector files are looked up; it also prefixes the resource
	 * path read for the checksum.
	 */
	static final String MAPS_PATH = "candle/fw/resources/maps";
	
	private AdapterExtender basePane;
	/**
	 * Observers to be told about the next load result; fireMapLoaderObservers empties it after
	 * each delivery.
	 */
	private Vector mapLoaderObservers;
	private JPanel graphPanel;
	private JTextField field;
	/**
	 * Holds the vector map as read from file, left unprojected so each projection change can map
	 * it again from the source coordinates.
	 */
	private IlvManager sourceManager;
	/**
	 * Projection the vector source is stored in, taken from the file's projection property or else
	 * defaultProjection.
	 */
	private IlvProjection sourceProjection;
	private IlvProjection defaultProjection;
	private IlvGrapher grapher;
	private IlvManagerView view;
	private IlvScrollManagerView scrollManView;
	private IlvGraphLayout graphLayout;
	private IlvGraphLayoutReport layoutReport;
	private StateListener stateListener;
	private ImageLoader imageLoader;
	/**
	 * True only after the last loadImage succeeded; decides whether a node rebuild keeps the image
	 * and grid layers.
	 */
	private boolean hasImage;
	/**
	 * Set from state; when true, nodes with longitude and latitude are placed by projection, and
	 * the status panel, grid and projection controls apply.
	 */
	private boolean geoImage;
	private boolean layoutDone;
	private boolean showGrids;
	private boolean showProjection;
	private boolean showButtons;
	private boolean showStatus;
	/**
	 * Marks that the next successful load completion should refit the view; mapLoadComplete clears
	 * it.
	 */
	private boolean projectionChanged;
	/**
	 * While true, getValidExtents verifies the image checksum before trusting the bounds already
	 * in the state.
	 */
	private boolean mapChanged;
	/**
	 * Chooses between the vector path (sourceManager reprojected into the grapher) and the raster
	 * path (a filtered image shown as an icon).
	 */
	private boolean isVectorImage;
	
	private Random randu;
	/**
	 * Current target projection, fetched from the dictionary by showProjection and used by
	 * createNode to place geographic nodes.
	 */
	private IlvProjection projection;
	private JTextField mapName;
	private Image image;
	private IlvProjectionDictionary dictionary;
	private Toolkit toolkit;
	/**
	 * Image filter for the raster path; null while a vector map is shown.
	 */
	private ProjectionFilter filter;
	private Image projectedImage;
	private IlvIcon icon;
	private String imageName;
	private CoordinateTracker coordinateTracker;
	private LineManager lineManager;
	/**
	 * One ProjectionMenuItem for each dictionary projection, in dictionary order, so each item's
	 * projIndex equals its position here.
	 */
	private Vector projectionList;
	private int projectionIndex;
	private JCheckBox showLines;
	private JComboBox theProjection;
	private ItemListener projectionListener;
	private ItemListener itemListener;
	private ToolBarAdapter tbA;
	private JPanel projectionPanel;
	private JPanel statusPanel;
	/**
	 * While set during a raster load, updateComponentFromModel skips its rebuild on the first two
	 * of every three calls; bypassCount counts those calls.
	 */
	private boolean bypassComponentUpdate;
	private int bypassCount;
	

	/**
	 * Trace unit through which each traced method reports its entry and exit.
	 */
	static Unit unit = null;
	static {
		unit = new Unit("GraphAdapter",
				"candle.fw.pres.adapters",
				"1.2");
	}
	/**
	* Method used to determine which vector image files work with this class.
	* Currently only *.ivl files are supported.
	*/
	public static boolean isILOGVectorImageFile(String filename)
	{
		// The extension is taken from the first dot, so "world.ivl" matches while "world.v2.ivl"
		// gives ".v2.ivl" and does not; a name with no dot makes substring throw.
		return (filename.substring(filename.indexOf('.')).toLowerCase().equals(".ivl"));
	}
	/**
	* Method used to determine which raster image files work with this class.
	* Currently only *.gif and *.jpg files are supported.
	*/
	public static boolean isRasterImageFile(String filename)
	{
		// Same first-dot rule as the vector check; the comparison ignores case, so "MAP.GIF"
		// matches.
		int i = filename.indexOf('.');
		return (filename.substring(i).toLowerCase().equals(".gif") ||
				filename.substring(i).toLowerCase().equals(".jpg"));
	}

	/**
	 * Combo box entry pairing a dictionary projection name with its projection and its position in
	 * projectionList; toString supplies the text shown.
	 */
	private static class ProjectionMenuItem
		extends JTextField
	{
		String projName;
		IlvProjection projection;
		int projIndex;
		private final GraphAdapter owner;

		ProjectionMenuItem(GraphAdapter owner, String projName, IlvProjection proj, int projIndex)
		{
			super(projName);
			this.owner = owner;
			this.projName = projName;
			this.projection = proj;
			this.projIndex = projIndex;
		}

		public String toString()
		{
			return projName;
		}

		/**
		 * Equality looks only at the projection's class, so indexOf with a throwaway item named ""
		 * finds the list entry of the same projection type, as the constructor and loadIvlFile do.
		 */
		public boolean equals(Object o)
		{
			return (o instanceof ProjectionMenuItem) &&
				(((ProjectionMenuItem)o).projection.getClass() == projection.getClass());
		}
	}


	/**
	 * Builds the projection list, picks the default projection's entry and creates the three-layer
	 * grapher and its view; nothing is shown until updateComponentFromState puts the view into
	 * graphPanel.
	 */
	public GraphAdapter() 
	{
		Function fx = unit.entry(entryOf.Public, "GraphAdapter()");
		basePane = new AdapterExtender(this); 
		// Graph objects are only added to the graph panel
		graphPanel = new JPanel(new BorderLayout());
		basePane.add(graphPanel);
		hasImage = false;
		geoImage = false;
		layoutDone = false;
		// Starts true so the first bounds lookup verifies the image checksum.
		mapChanged = true;
		isVectorImage = false;
		mapLoaderObservers = new Vector();
		bypassComponentUpdate = false;
		bypassCount = 0;
		randu = new Random();
		imageLoader = new ImageLoader();
		projectionListener = null;
		itemListener = null;
		showLines = null;
		theProjection = null;
		projection = null;
		tbA = null;
		sourceManager = null;
		sourceProjection = null;
		projectionList = new Vector();
		dictionary = new IlvProjectionDictionary();
		Enumeration e = dictionary.getProjectionNames();
		int iMax = 0;
		int projIndex = 0;
		int i = 0;
		// Each dictionary name yields one menu item numbered in enumeration order, keeping
		// projIndex equal to the item's list position.
		while (e.hasMoreElements())
		{
			String projName = (String) e.nextElement();
			IlvProjection proj = dictionary.getProjection(projName);
			i = projName.length();
			ProjectionMenuItem item = new ProjectionMenuItem(this,
					projName, proj, projIndex++);
			projectionList.addElement(item);
		}
		defaultProjection = new IlvEquidistantCylindricalProjection();
		// Finds the equidistant cylindrical entry by projection class; if the dictionary has none,
		// entry 0 is used.
		projectionIndex = projectionList.indexOf(new ProjectionMenuItem(
			this, "", defaultProjection, 0));
		if (projectionIndex < 0) projectionIndex = 0;
		toolkit =  Toolkit.getDefaultToolkit();
		grapher = new IlvGrapher(GRAPH_LAYERS);
		view = new IlvManagerView(grapher, new IlvTransformer());
		// Fitting and zooming then scale x and y alike, so the map is not stretched.
		view.setKeepingAspectRatio(true);

		fx.exit();
	}


	public Object initialize(MutablePBased mp)
		throws InvalidObjException
	{
			
		Function fx = unit.entry(entryOf.Public,
				"initialize(MutablePBased)");
		// A null argument skips the superclass initialization and only returns this adapter.
		if (mp != null)
			super.initialize(mp);
			
		return fx.exitFunction(this);
	}

	public Object getComponent()
	{
			
		Function fx = unit.entry(entryOf.Public, "getComponent()");
		// Returns the bare manager view even when a scroll view wraps it; the busy indicator is
		// set on this component.
		return fx.exitFunction((Object)view);
	}

	/** May be overridden to return an encapsulating layout component. */
	public Object getLayoutComponent()
	{
		return basePane;
	}

	public void registerComponentListeners()
	{
				
		Function fx = unit.entry(entryOf.Public,
				"registerComponentListeners");
		// Superclass listeners first, then the layout wrapper's, then a StateListener on the state
		// model; deregisterComponentListeners removes them in reverse order.
		super.registerComponentListeners();
		if (basePane != null) basePane.registerComponentListeners();
		MutablePBased uState = getState();
		// The state is cast to PBasedModel, so it must be one for the listener to attach.
		if (uState != null)
			addPropertyListener((PBasedModel)uState);
				
		fx.exit();
	}

	public void deregisterComponentListeners()
	{
				
		Function fx = unit.entry(entryOf.Public,
				"deregisterComponentListeners");
		MutablePBased uState = getState();
		if (uState != null)
			removePropertyListener((PBasedModel)uState);
		if (basePane != null) basePane.deregisterComponentListeners();
		super.deregisterComponentListeners();
				
		fx.exit();
	}

	public void updateComponentFromState()
	{
			
		Function fx = unit.entry(entryOf.Public,
				"updateComponentFromState()");
		// Rebuilds the panel from state in this order: header and footer, a scrolled or plain
		// view, the display flags, the map image, the status panel, the selected projection and
		// the layout algorithm.
		super.updateComponentFromState();
		MutablePBased uState = getState();
		// The panel is emptied first because each call adds the view, and possibly the status
		// panel, again.
		graphPanel.removeAll();
		Boolean flag = (Boolean)uState.getProperty("-4203a");
		if ((flag != null) && flag.booleanValue())
			basePane.setHeaderFromState();
		flag = (Boolean)uState.getProperty("-4209");
		if ((flag != null) && flag.booleanValue())
			basePane.setFooterFromState();
		flag = (Boolean)uState.getProperty("-4252");
		if ((flag != null) && flag.booleanValue())
		{
			// A new scroll view is made on each call while the flag is set; otherwise the view
			// goes into the panel unwrapped.
			scrollManView = new IlvScrollManagerView(view);
			scrollManView.setDoubleBuffering(true);
			graphPanel.add(scrollManView, "Center");
		}
		else
		{
			scrollManView = null;
			graphPanel.add(view, "Center");
		}
		flag = (Boolean)uState.getProperty("-4263");
		if (flag != null)
			geoImage = flag.booleanValue();
		else
			geoImage = false;
		flag = (Boolean)uState.getProperty("-4264");
		if (flag != null)
			showProjection = flag.booleanValue();
		else
			showProjection = false;
		flag = (Boolean)uState.getProperty("-4265");
		if (flag != null)
			showGrids = flag.booleanValue();
		else
			showGrids = false;
		if (showLines != null)
			showLines.setSelected(showGrids);
		flag = (Boolean)uState.getProperty("-4253");
		if (flag != null)
			showButtons = flag.booleanValue();
		else
			showButtons = false;
		imageName = (String)uState.getProperty("-3000");
		// Loading with fitView false leaves the projection to be applied further down, after the
		// stored projection name has been read.
		if (imageName != null)
			loadImage(imageName, false);
		if (geoImage)
		{
			// The status panel exists only after a geographic image loaded, because loadImage
			// creates it only then; a missing flag is stored in the state as false.
			flag = (Boolean)uState.getProperty("-4267");
			if (flag != null)
				showStatus = flag.booleanValue();
			else
			{
				uState.putProperty("-4267", false);
				showStatus = false;
			}
			if (showStatus && (statusPanel != null))
				graphPanel.add(statusPanel, BorderLayout.SOUTH);
		}
			
		// A stored name selects the list entry; without one, the current entry's name is written
		// to the state and the projection is marked as changed so the next load completion refits
		// the view.
		String sProjName = (String)uState.getProperty("-4266");
		if (sProjName != null)
			setProjectionName(sProjName);
		else
		{
			ProjectionMenuItem item = (ProjectionMenuItem)projectionList.elementAt(projectionIndex);
			uState.putProperty("-4266", item.projName);
			projectionChanged = true;
		}
		// Applied only for a loaded geographic image; this starts the reprojection that ends in
		// mapLoadComplete.
		if (hasImage && geoImage)
		{
			showProjection((ProjectionMenuItem)projectionList.elementAt(projectionIndex));
			view.fitTransformerToContent();
		}
			
		// Type 0, a missing value or any value above 9 leaves graphLayout null, and nodes then
		// stay where createNode placed them.
		int type = ((Integer)uState.getProperty("-4251",
				new Integer(0))).intValue();
		switch (type)
		{
			case 1:
				graphLayout = new IlvTreeLayout();
				break;
			case 2:
				graphLayout = new IlvTopologicalMeshLayout();
				break;
			case 3:
				graphLayout = new IlvSpringEmbedderLayout();
				break;
			case 4:
				graphLayout = new IlvUniformLengthEdgesLayout();
				break;
			case 5:
				graphLayout = new IlvBusLayout();
				break;
			case 6:
				graphLayout = new IlvRandomLayout();
				break;
			case 7:
				graphLayout = new IlvCircularLayout();
				break;
			case 8:
				graphLayout = new IlvHierarchicalLayout();
				break;
			case 9:
				graphLayout = new IlvLinkLayout();
				break;
			default:
				graphLayout = null;
				break;
		}
		fx.exit();
	}

	public void layout(boolean scaledImage)
	{
		// Fits the view once, on the first call after an image is present; later calls do nothing
		// because layoutDone is never reset.
		if ((!layoutDone) && hasImage)
		{
			view.fitTransformerToContent();
			view.repaint();
			layoutDone = true;
		}
	}

	public void addMapLoaderObserver(MapLoaderObserver observer)
	{
		// Null observers are ignored; duplicates are kept and each copy is called.
		if (observer != null)
			mapLoaderObservers.addElement(observer);
	}

	private void announceLoadComplete(String mapname, boolean success)
	{
		Function fx = unit.entry(entryOf.Private,
				"announceLoadComplete(String,boolean)");
		// Records the map name and delivers the result on the Swing event thread: posted with
		// invokeLater from other threads, or fired directly when already on it.
		if (mapname != null)
		{
			imageName = new String(mapname);
			if (!SwingUtilities.isEventDispatchThread())
			{
				Runnable showLoadResults = new MyRunnable(this, success, imageName);
				try
				{
					SwingUtilities.invokeLater(showLoadResults);
				}
				catch (Exception e)
				{
					if (fx.isTracing(classOf.Error))
						fx.print("EXCEPTION: Unable to route image load completion event to observers" +
								e.toString());
					// If posting fails, observers are called on the current thread instead, so the
					// load result still reaches them.
					showLoadResults = null;
					fireMapLoaderObservers(imageName, success);
				}
			}
			else
			{
				fireMapLoaderObservers(mapname, success);
			}
		}
		fx.exit();
	}

	/**
	 * Carries one load result to the event thread; any exception from the observers is swallowed
	 * there.
	 */
	private class MyRunnable
		implements Runnable
	{
		private boolean isLoaded;
		private GraphAdapter ga;
		private String mapName;

		public MyRunnable(GraphAdapter ga, boolean isLoaded, String mapName)
		{
			this.isLoaded = isLoaded;
			this.mapName = mapName;
			this.ga = ga;
		}

		public void run()
		{
			try
			{
				ga.fireMapLoaderObservers(mapName, isLoaded);
			}
			catch (Exception mx)
			{
				// ignore
			}
		}
	}

	private void fireMapLoaderObservers(String mapname, boolean success)
	{
		// Calls each registered observer with one shared event, then clears the list, so each
		// registration is used for at most one delivery. The size is read before the loop, so an
		// observer added during delivery lies past that count and is removed without being called.
		synchronized (mapLoaderObservers)
		{
			if (!mapLoaderObservers.isEmpty())
			{
				int iSize = mapLoaderObservers.size();
				String mapCopy = new String(mapname);
				MapLoaderEvent event = new MapLoaderEvent(mapCopy, success);
				for (int i = 0; i < iSize; i++)
				{
					// One failing observer does not stop delivery to the rest.
					try
					{
						((MapLoaderObserver)mapLoaderObservers.elementAt(i)).mapLoadComplete(event);
					}
					catch (Exception e)
					{
						// ignore and go to the next step
					}
				}
				mapLoaderObservers.removeAllElements();
				mapCopy = null;
				event = null;
			}
		}
	}

	public void mapLoadComplete(MapLoaderEvent loadEvent)
	{
		// Runs as this adapter's own observer after each reprojection. A successful load rebuilds
		// nodes from the filtered model so geographic nodes follow the new projection; a failed
		// one clears hasImage. In both cases the busy indicator set by setLLCenter is cleared and
		// the view hidden by showProjection is shown again.
		if (loadEvent.isLoaded())
		{
			updateComponentFromModel(filterModel(getModel()));
			if (projectionChanged)
			{
				view.fitTransformerToContent();
			}
			setActiveMapName((String)loadEvent.getSource());
		}
		else
			hasImage = false;
		projectionChanged = false;
		UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, true, false);
		view.setVisible(true);
	}

	private boolean loadImage(String imageURL, boolean fitView)
	{
		Function fx = unit.entry(entryOf.Public,
				"loadImage(String,boolean)");
		// Dispatches on file extension; a name matching neither the vector nor the raster check
		// leaves hasImage false. The old status panel and its coordinate tracker are dropped
		// first, and a new panel is built only for a loaded geographic image.
		hasImage = false;
		cleanupStatusPanel();
		// Any load counts as a projection change so its completion refits the view.
		projectionChanged = true;
		if (isILOGVectorImageFile(imageURL))
			hasImage = loadIvlFile(imageURL, fitView);
		else if (isRasterImageFile(imageURL))
			hasImage = loadRasterFile(imageURL, fitView);
		if (hasImage && geoImage)
			createStatusPanel();
		return fx.exitFunction(hasImage);
	}

	private boolean loadRasterFile(String imageURL, boolean fitView)
	{
		Function fx = unit.entry(entryOf.Public,
				"loadRasterFile(String,boolean)");
		// Switches to the raster path: clears any vector source, makes a plain coordinate tracker
		// and fetches the image. With fitView set the projection is applied right away; otherwise
		// updateComponentFromState applies it. Grid lines are prepared only for geographic images.
		if (sourceManager != null)
		{
			sourceManager.deleteAll(false);
			sourceManager = null;
		}
		sourceProjection = null;
		isVectorImage = false;
		// Local result, which loadImage stores in the field of the same name.
		boolean hasImage = true;
		coordinateTracker = new CoordinateTracker(this);
		// Model updates are throttled from here until imageUpdate sees the projected image
		// complete.
		bypassComponentUpdate = true;
		image = imageLoader.getImage(MAPS_PATH, imageURL);
		if (image != null)
		{
			if (fitView)
			{
				view.fitTransformerToContent();
				showProjection((ProjectionMenuItem)projectionList.elementAt(projectionIndex));
				setActiveMapName(imageURL);
			}
			if (geoImage)
			{
				lineManager = new LineManager(grapher);
				showLines(showGrids);
			}
		}
		else
		{
			hasImage = false;
			if (fx.isTracing(classOf.Error))
				fx.print("ImageLoad failed for = " + imageURL);
		}

		return fx.exitFunction(hasImage);
	}

	public boolean loadIvlFile(String ivlfile, boolean isGeo)
	{
		Function fx = unit.entry(entryOf.Public,
				"loadIvlFile(String,boolean)");
		// Grid lines belong to the raster path, so the vector path removes them and their manager.
		lineManager = null;
		grapher.deleteAll(LINE_LAYER, false);
		boolean hasImage = true;
		if (sourceManager == null)
		{
			sourceManager = new IlvManager();
		}
		try
		{
			sourceManager.deleteAll(false);
			sourceManager.read(MAPS_PATH + "/" + ivlfile);
			isVectorImage = true;
			setActiveMapName(ivlfile);
			// The file's projection property is used when present; otherwise defaultProjection is
			// assumed and stored on the source manager. Errors while reading or projecting are
			// reported to observers as a failed load and return false.
			IlvProjectionProperty prop =
				(IlvProjectionProperty)sourceManager.getNamedProperty(
					"__IlvProjectionProperty");
			if (prop == null)
			{
				sourceProjection = defaultProjection;
				prop = new IlvProjectionProperty(sourceProjection);
				sourceManager.setNamedProperty(prop);
			}
			else
				sourceProjection = prop.getProjection();
				
			coordinateTracker = new VectorCoordinateTracker(this);
			// The list entry is matched by projection class; an unknown class falls back to entry
			// 0, whose name the combo box then shows.
			projectionIndex = projectionList.indexOf(new ProjectionMenuItem(
				this, "", sourceProjection, 0));
			if (projectionIndex < 0) projectionIndex = 0;
			ProjectionMenuItem item = (ProjectionMenuItem)projectionList.elementAt(projectionIndex);
			setProjectionName(item.projName);
			showProjection(item);
		}
		catch (Exception e)
		{
			announceLoadComplete(ivlfile, false);
			hasImage = false;
			if (fx.isTracing(classOf.Error))
			{
				fx.print("Exception loading ilv file: " + e);
				fx.print("IvlImage Load failed for = " + ivlfile);
			}
		}
		return fx.exitFunction(hasImage);
	}

	public void setProjectionName(String name)
	{
		// Linear search by exact name; an unknown name leaves projectionIndex unchanged but still
		// marks the projection as changed. Only the index changes here; showProjection must be
		// called to apply it.
		projectionChanged = true;
		Enumeration e = projectionList.elements();
		int i = 0;
		while (e.hasMoreElements())
		{
			ProjectionMenuItem item = (ProjectionMenuItem)e.nextElement();
			if (item.projName.equals(name))
			{
				projectionIndex = i;
				break;
			}
			i++;
		}
	}

	public void updateComponentFromModel(PBasedModel model)
	{
			
		Function fx = unit.entry(entryOf.Public,
				"updateComponentFromModel(PBasedModel)");
		// Rebuilds nodes and links from a PBasedGraph model and runs the chosen layout over them.
		// The superclass is updated first, even on calls the bypass counter then skips.
		super.updateComponentFromModel(model);
		if (bypassComponentUpdate)
		{
			if (++bypassCount < 3) return;
		}
		bypassCount = 0;
		MutablePBased uState = getState();
		// Try to get the model explicitly if the model is null but
		// state property PBasedModel exists.
		if (model == null)
		{
			model = (PBasedModel)uState.getProperty("PBasedGraph");
			setModel(model);
		}
		if ((model != null) && (model instanceof PBasedGraph))
		{
			// The layout is attached before nodes are added so convertGraphToNodes can mark fixed
			// nodes and the root on it, and it is detached after the redraw.
			if ((graphLayout != null) && (grapher != null))
				graphLayout.attach(grapher);
			convertGraphToNodes((PBasedGraph)model, uState);
			if (graphLayout != null)
			{
				prepLayout(uState);
				try
				{
					layoutReport = graphLayout.performLayout(true, true);
					// A report code other than 5 is only traced; the graph is still redrawn.
					if (layoutReport.getCode() != 5)
					{
						if (fx.isTracing(classOf.Error))
							fx.print("Layout not done, code = " + layoutReport.getCode());
					}
				}
				catch (IlvGraphLayoutException lx)
				{
					if (fx.isTracing(classOf.Error))
					{
						fx.print("EXCEPTION: Laying out graphic window");
						fx.print("EXCEPTION: " + lx.toString());
					}
				}
			} 
			grapher.reDraw();
			if (graphLayout != null)
				graphLayout.detach();
		}
			
		fx.exit();
	}

	public ToolBarAdapter buildToolBar()
	{
			
		Function fx = unit.entry(entryOf.Public,
				"buildToolBar()");
		// Creates the toolbar adapter once and afterwards empties and refills it, so it can be
		// rebuilt when the button or projection flags change. The button flag adds the zoom
		// control bar, with the identity button only for non-geographic images; geographic images
		// with the projection flag add the grid check box and a projection combo box.
		if (tbA == null)
			tbA = new ToolBarAdapter(getAppContext());
		else
		{
			((JComponent)(tbA.getComponent())).removeAll();
			((JComponent)(tbA.getComponent())).invalidate();
			((JComponent)(tbA.getComponent())).validate();
			((JComponent)(tbA.getComponent())).repaint();
		}
		if (showButtons)
		{
			if (!geoImage)
			{
				ActionAdapter action = new ActionAdapter(this,
					Action.GRAPH_IDENTITY,
					ResString.getString("GRAPH_IDENTITY"),
					new ImageIcon(ResImage.getImage("GRAPH_IDENTITY")));
				action.setObject(new IdentityAction(view));
				tbA.addAction(action);
			}
			IlvManagerViewControlBar manBar = new IlvManagerViewControlBar();
			manBar.setView(view);
			IlvSelectInteractor selectInt = (IlvSelectInteractor)manBar.getSelectInteractor();
			selectInt.setShowingMovingObject(true);
			selectInt.setOpaqueMove(true);
			tbA.addComponent(manBar);
		}
		if (geoImage && showProjection)
		{
			tbA.addSeparator();
			if (showLines == null)
			{
				showLines = new JCheckBox(ResString.getString("GRAPH_SHOWGRID"),
						showGrids);
				showLines.setToolTipText(ResString.getString("GRAPH_SHOWGRID_L"));
			}
			tbA.addComponent(showLines, ALIGNX, ALIGNY);
			if (isVectorImage)
			{
				// The grid check box stays visible but is disabled for vector maps, since
				// LineManager draws grids only over raster images.
				showLines.setEnabled(false);
				if (itemListener != null)
				{
					showLines.removeItemListener(itemListener);
					itemListener = null;
				}
			}
			else
			{
				if (itemListener == null)
				{
					itemListener = new ItemListener()
					{
						public void itemStateChanged(ItemEvent e)
						{
							showLines(e.getStateChange() == ItemEvent.SELECTED);
						}
					};
				}
				showLines.addItemListener(itemListener);
			}
			tbA.addSeparator();
			// A new combo box is built on each rebuild, filled with every projection entry and set
			// to the current index before the listener is added, so that initial selection does
			// not start a reprojection.
			theProjection = new JComboBox();
			theProjection.setLightWeightPopupEnabled(false);
			theProjection.setToolTipText(ResString.getString("GRAPH_PROJECTION_L"));
			theProjection.setEditable(false);
			Enumeration e = projectionList.elements();
			while (e.hasMoreElements())
			{
				ProjectionMenuItem pMenuItem = (ProjectionMenuItem)e.nextElement();
				theProjection.addItem(pMenuItem);
			}

			ProjectionMenuItem item = (ProjectionMenuItem)projectionList.elementAt(projectionIndex);
			theProjection.setSelectedItem(item);
			if (projectionListener == null)
			{
				projectionListener = new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						// Only SELECTED events act, so the matching DESELECTED event is ignored; a
						// choice updates projectionIndex from the item's projIndex and reprojects
						// at once.
						if (e.getStateChange() == ItemEvent.SELECTED)
						{
							ProjectionMenuItem item = (ProjectionMenuItem)e.getItem();
							projectionIndex = item.projIndex;
							projectionChanged = true;
							showProjection(item);
						}
					}
				};
			}
			theProjection.addItemListener(projectionListener);
			// No fill, a west anchor and a west-side border panel keep the combo box at its
			// preferred width instead of stretching across the toolbar.
			JPanel pnl = new JPanel(new GridBagLayout());
			JPanel glb = new JPanel(new BorderLayout());
			glb.add(pnl, BorderLayout.WEST);
			GridBagConstraints gb = new GridBagConstraints();
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gb.fill = GridBagConstraints.NONE;
			gb.anchor = GridBagConstraints.WEST;
			pnl.add(theProjection, gb);
			tbA.addComponent(glb);
		}
		return (ToolBarAdapter)fx.exitFunction(tbA);
	}

	public void actionPerformed(ActionAdapterEvent x)
	{			
		Function fx = unit.entry(entryOf.Public,
				"actionPerformed(ActionAdapterEvent)");
			
		ActionAdapter y = null;
		// The three graph action ids forward the event to the ActionListener stored on the firing
		// ActionAdapter, such as IdentityAction; each other id goes to the superclass.
		switch (x.getAction())
		{
			case Action.GRAPH_IDENTITY:
			case Action.GRAPH_PROJECTION:
			case Action.GRAPH_LINES:
				y = (ActionAdapter)x.getSource();
				((ActionListener) y.getObject()).actionPerformed
					(x.getActionEvent());
				break;
			default:
				super.actionPerformed(x);
				break;
		}
		
		fx.exit();
	}

	// Internal methods
	private void convertGraphToNodes(PBasedGraph bg, MutablePBased uState)
	{
		Function fx = unit.entry(entryOf.Public,
				"updateComponentFromModel(PBasedModel)");
		IlvGraphic node = null;
		// With a map loaded only the node layer is cleared, keeping the image and grid; otherwise
		// every layer is cleared.
		if (hasImage)
			grapher.deleteAll(NODE_LAYER, true);
		else
			grapher.deleteAll(true);
		boolean rootSet = false;
		if (bg.size() > 0)
		{
			PBased pb = null;
			PBased pbr = null;
			Boolean lFlag = (Boolean)uState.getProperty("-4255");
			// The orientation flag from state applies to every link made here.
			boolean isOriented = ((lFlag == null) ? false : lFlag.booleanValue());
			pb = null;
			PBasedGraph.Iterator iter = new PBasedGraph.Iterator(bg);
			while (iter.hasMoreElements())
			{
				pb = (PBased)iter.get();
				lFlag = (Boolean)pb.getProperty("-4254");
				boolean fixed = ((lFlag == null) ? false : lFlag.booleanValue());
				lFlag = (Boolean)pb.getProperty("ROOT");
				boolean root = ((lFlag == null) ? false : lFlag.booleanValue());
			
				// Nodes are matched by name: createNode runs even for a node already present, and
				// its new graphic is discarded in favour of the one found in the grapher.
				node = createNode(pb);	
				if (grapher.getObject(node.getName()) == null)
				{
					grapher.addNode(node, NODE_LAYER, true);
					if (graphLayout != null)
					{
						if (graphLayout.supportsPreserveFixedNodes())
							graphLayout.setFixed(node, fixed);
						// Only the first node flagged ROOT is used, and only the tree and
						// topological mesh layouts take it.
						if ((root) && (!rootSet))
						{
							rootSet = true;
							if (graphLayout instanceof IlvTreeLayout)
								((IlvTreeLayout)graphLayout).setRoot(node);
							else if (graphLayout instanceof IlvTopologicalMeshLayout)
								((IlvTopologicalMeshLayout)graphLayout).setStartingNode(node);
						}
					}
				}
				else
					node = grapher.getObject(node.getName());
				// For each parent a node is added if it is missing, and links then run from that
				// parent to this node.
				Enumeration en = bg.parentNodes(pb);
				if (en != null)
				{
					pbr = null;
					IlvGraphic parent = null;
					while (en.hasMoreElements())
					{
						pbr = (PBased)en.nextElement();
						if (pbr != null)
						{
							parent = createNode(pbr);
							IlvGraphic select = grapher.getObject(parent.getName());
							if (select == null)
							{
								grapher.addNode(parent, NODE_LAYER, true);
								select = parent;
							}
							else
							{
								parent = null;
							}
							// With an edge list, each edge of type Link gets its
							// own polyline link; otherwise a plain link is added.
							Enumeration ene = bg.getEdges(pbr, pb);
							if (ene != null)
							{
								Object o = null;
								MutablePBased mpb = null;
								String linkType = null;
								while (ene.hasMoreElements())
								{
									o = ene.nextElement();
									if ((o != null) &&
											(o instanceof MutablePBased))
									{
										mpb = (MutablePBased)o;
										linkType = (String)mpb.getProperty(
											"-1021");
										if (linkType != null)
										{
											if (linkType.equals(
													"Link"))
											{
												IlvLinkImage link = null;
												link = new IlvPolylineLinkImage(select, node,
													true, null);
												// Edge colour comes from the edge's "-3003" integer
												// read as packed RGB.
												Integer col = (Integer)(mpb.getProperty(
													"-3003"));
												if (col != null)
												{
													link.setForeground(
														new Color(col.intValue()));
												}
												link.setOriented(isOriented);
												grapher.addLink(link,
													NODE_LAYER, true);
											}
										}
									}
								}
								// A non-null edge enumeration always skips the plain link below,
								// even when it yields no "Link" edge, and the pair then stays
								// unconnected.
								continue;
							}
							
							IlvLinkImage link = null;
							link = new IlvLinkImage(select, node,
								true);
							link.setOriented(isOriented);
							grapher.addLink(link, NODE_LAYER,
								true);
						}
					}
				}
				iter.advance();
			}
		}

		fx.exit();
	}

	/**
	 * Builds one label graphic for a graph element, named by its "-1020" value. Placement uses the
	 * stored "-3004" point, or for geographic images the projected longitude and latitude; a
	 * "-3005" size turns it into a sized relief label at the stored point.
	 */
	private IlvGraphic createNode(PBased uState)
	{
			
		Function fx = unit.entry(entryOf.Public,
				"createNode");
		IlvGraphic label = null;
		IlvPoint ptNode = null;
		IlvRect rect = null;
		Color c = null;
		Color background = null;
		String string = (String)uState.getProperty("-1020"); 
		if (string == null)
		{
			// A missing name gets a random integer string written back into the element, so later
			// calls for the same element find the same grapher node; this cast needs the element
			// to be a PropertySet.
			string = new String(String.valueOf(randu.nextInt()));
			((PropertySet)uState).putProperty("-1020", string);
		}		
		Point pt = (Point)uState.getProperty("-3004",
			new Point(0,0));
		ptNode = new IlvPoint(pt.x, pt.y);
		Object objX = uState.getProperty("longitude");
		Object objY = uState.getProperty("latitude");
		if (geoImage && (objX != null) && (objY != null))
		{
			Double dX = null;
			Double dY = null;
			float dblX = 0f;
			float dblY = 0f;
			// Strings containing a dot are read as decimal degrees, so "12.5" becomes about 0.218
			// radians; strings without a dot go to DMSToRadian. Any parse failure leaves the
			// coordinate at 0.
			if (objX instanceof String)
			{
				String lon = (String)uState.getProperty("longitude");
				try
				{
					if (lon.indexOf('.') >= 0)
					{
						try
						{
							dX = new Double(lon);
						}
						catch (NumberFormatException nfx)
						{
						}
						if (dX != null)
							dblX = (float)IlvProjectionUtil.DegreeToRadian(dX);
					}
					else
						dblX = (float)IlvProjectionUtil.DMSToRadian(lon);
				}
				catch (Exception e)
				{
				}
			}
			else if (objX instanceof Number)
				dblX = (float)IlvProjectionUtil.DegreeToRadian(((Number)objX).doubleValue());
			if (objY instanceof String)
			{
				String lat = (String)uState.getProperty("latitude");
				try
				{
					if (lat.indexOf('.') >= 0)
					{
						try
						{
							dY = new Double(lat);
						}
						catch (NumberFormatException nfx)
						{
						}
						if (dY != null)
							dblY = (float)IlvProjectionUtil.DegreeToRadian(dY);
					}
					else
						dblY = (float)IlvProjectionUtil.DMSToRadian(lat);
				}
				catch (Exception e)
				{
				}
			}
			else if (objY instanceof Number)
				dblY = (float)IlvProjectionUtil.DegreeToRadian(((Number)objY).doubleValue());
			IlvCoordinate icoor = new IlvCoordinate(dblX, dblY);
				try
				{
					// Forward projection turns the radian pair into projected units in place; a
					// failure is ignored and placement goes on with whatever icoor then holds.
					projection.forward(icoor);
				}
				catch (Exception e)
				{
				}
			if (isVectorImage)
			{
				// Vector maps use projected units directly, with Y negated for the grapher.
				ptNode = new IlvPoint((float)icoor.x, (float) icoor.y);
				IlvProjectionUtil.invertY(ptNode);
			}
			else
			{
				// Raster maps convert projected units to icon pixels with the same transform the
				// grid lines use, so nodes line up with the grid; this needs icon, filter and
				// lineManager from a completed raster load.
				IlvRect bboxSrc = icon.boundingBox(null);
				double uPP = filter.getUnitsPerPixel();
				IlvCoordinate dim = filter.getXYCenter();
				if (dim != null)
					lineManager.applyTransform(icoor, dim, uPP, bboxSrc);
				ptNode = new IlvPoint((float)icoor.x, (float) icoor.y);
			}
		}
		Dimension dim = (Dimension)uState.getProperty("-3005");
		if (dim != null)
		{
			// The rectangle uses the stored point, not the projected one.
			rect = new IlvRect(pt.x, pt.y, dim.width, dim.height);
		}
		String text = (String)uState.getProperty("-1022",
			new String(""));
		Integer tColor = (Integer)uState.getProperty("-3003");
		if (tColor != null)
		{
			c = new Color(tColor.intValue());
		}
		Integer rgb = (Integer)uState.getProperty("-3002");
		if (rgb != null)
		{
			background = new Color(rgb.intValue());
		}
		// Relief labels for sized or non-geographic nodes, filled labels for geographic ones.
		if (rect != null)
			label = new IlvReliefLabel(rect, text,
				3);
		else
			if (geoImage)
				label = new IlvFilledLabel(ptNode, text);
			else
				label = new IlvReliefLabel(ptNode, text,
					3);
		if (c != null)
			((IlvGraphic)label).setForeground(c);
		if (background != null)
			((IlvGraphic)label).setBackground(background);
		((IlvGraphic)label).setName(string);
			
		return (IlvGraphic)fx.exitFunction(label);
	}

	private void prepLayout(MutablePBased uState)
	{
		Function fx = unit.entry(entryOf.Public,
				"prepLayout");
		// Applies the shared fixed-node and animation flags where the layout supports them, then
		// the settings for the specific layout class.
		Boolean fixed = (Boolean)uState.getProperty("-4254");
		if ((fixed != null) && graphLayout.supportsPreserveFixedNodes())
			graphLayout.setPreserveFixedNodes(fixed.booleanValue());
		fixed = (Boolean)uState.getProperty("-4257");
		if ((fixed != null) && graphLayout.supportsAnimation())
			graphLayout.setAnimate(fixed.booleanValue());
			
		if (graphLayout instanceof IlvTreeLayout)
			prepTreeLayout(uState);
		else if (graphLayout instanceof IlvTopologicalMeshLayout)
			prepTopologicalMeshMLayout(uState);
		else if (graphLayout instanceof IlvUniformLengthEdgesLayout)
			prepUniformLengthEdgeslayout(uState);
		else if (graphLayout instanceof IlvSpringEmbedderLayout)
			prepSpringEmbedderLayout(uState);
		else if (graphLayout instanceof IlvBusLayout)
			prepBusLayout(uState);
		else if (graphLayout instanceof IlvCircularLayout)
			prepCircularLayout(uState);
		else if (graphLayout instanceof IlvRandomLayout)
			prepRandomlayout(uState);
		else if (graphLayout instanceof IlvHierarchicalLayout)
			prepHierarchicalLayout(uState);
		else if (graphLayout instanceof IlvLinkLayout)
			prepOrthogonalLinkLayout(uState);
		fx.exit();
	}

	private void prepTreeLayout(MutablePBased uState)
	{
		Function fx = unit.entry(entryOf.Public,
				"prepTreeLayout");
		// Alignment codes 0, 1 and 2 pass 2, 3 and 0 to setAlignment, and orientation 1 and 0 pass
		// 0 and 3 to setOrientation; other or missing values keep the layout's own setting. Both
		// node offsets are set to 20.
		IlvTreeLayout layout = (IlvTreeLayout)graphLayout;
		Integer alignment = (Integer)uState.getProperty("-4256");
		if (alignment != null)
		{
			int al = alignment.intValue();
			switch (al)
			{
				case 0:
					layout.setAlignment(2);
					break;
				case 1:
					layout.setAlignment(3);
					break;
				case 2:
					layout.setAlignment(0);
					break;
				default:
					break;
			}
		}
		Integer orientation = (Integer)uState.getProperty("-4002");
		if (orientation != null)
		{
			int ori = orientation.intValue();
			if (ori == 1)
				layout.setOrientation(0);
			else if (ori == 0)
				layout.setOrientation(3);
		}
		layout.setVerticalOffset(20.f);
		layout.setHorizontalOffset(20.f);
		fx.exit();
	}
	
	private void prepHierarchicalLayout(MutablePBased uState)
	{
		Function fx = unit.entry(entryOf.Public,
				"prepTreeLayout");
		// Alignment codes 0, 1 and 2 give level justification 4, 8 and 16; orientation 1 gives
		// flow direction 2 and orientation 0 gives 1.
		IlvHierarchicalLayout layout = (IlvHierarchicalLayout)graphLayout;
		Integer alignment = (Integer)uState.getProperty("-4256");
		if (alignment != null)
		{
			int al = alignment.intValue();
			switch (al)
			{
				case 0:
					layout.setLevelJustification(
						4);
					break;
				case 1:
					layout.setLevelJustification(
						8);
					break;
				case 2:
					layout.setLevelJustification(
						16);
					break;
				default:
					break;
			}
		}
		Integer orientation = (Integer)uState.getProperty("-4002");
		if (orientation != null)
		{
			int ori = orientation.intValue();
			if (ori == 1)
				layout.setFlowDirection(
					2);
			else if (ori == 0)
				layout.setFlowDirection(
					1);
			else if (ori == 1)
				layout.setFlowDirection(
					8);
			else if (ori == 0)
				layout.setFlowDirection(
					4);
		}
		// Link style codes 0 to 3 pass through unchanged and 4 becomes 99; other values leave the
		// style alone. The connector style is reset to 0 on every call.
		Integer global = (Integer)uState.getProperty("-4262");
		if (global != null)
		{
			int g = global.intValue();
				switch (g)
				{
					case 0:
						layout.setGlobalLinkStyle(
							0);
						break;
					case 1:
						layout.setGlobalLinkStyle(
							1);
						break;
					case 2:
						layout.setGlobalLinkStyle(
							2);
						break;
					case 3:
						layout.setGlobalLinkStyle(
							3);
						break;
					case 4:
						layout.setGlobalLinkStyle(
							99);
						break;
				}
		}
		layout.setConnectorStyle(
			0);
		fx.exit();
	}
	
	private void prepTopologicalMeshMLayout(MutablePBased uState)
	{
	}
	
	private void prepOrthogonalLinkLayout(MutablePBased uState)
	{
	}
	
	private void prepUniformLengthEdgeslayout(MutablePBased uState)
	{
		Function fx = unit.entry(entryOf.Public,
				"prepUniformLengthEdgesLayout");
		IlvUniformLengthEdgesLayout layout =
			(IlvUniformLengthEdgesLayout)graphLayout;
		// Copies the "-4258" flag into force-fit-to-layout-region when the flag is present.
		Boolean hFit = (Boolean)uState.getProperty("-4258");
		if (hFit != null)
			layout.setForceFitToLayoutRegion(hFit.booleanValue());
		fx.exit();
	}
	
	private void prepSpringEmbedderLayout(MutablePBased uState)
	{
	}
	
	private void prepBusLayout(MutablePBased uState)
	{
	}
	
	private void prepCircularLayout(MutablePBased uState)
	{
	}
	
	private void prepRandomlayout(MutablePBased uState)
	{
	}

	public void cleanup()
	{
			
		Function fx = unit.entry(entryOf.Public,
				"cleanup()");
		// Detaches listeners from the toolbar controls and the view, clears the grapher and panels
		// and drops references; later calls meet null fields such as grapher and graphPanel, so
		// the adapter cannot be used again.
		mapLoaderObservers.removeAllElements();
		mapLoaderObservers = null;
		if (showLines != null)
		{
			if (itemListener != null)
			{
				showLines.removeItemListener(itemListener);
				itemListener = null;
			}
			showLines = null;
		}
		if (theProjection != null)
		{
			theProjection.removeItemListener(projectionListener);
			theProjection.removeAll();
			theProjection = null;
		}
		if (projectionList != null)
		{
			projectionList.removeAllElements();
			projectionList = null;
		}
		if (view != null)
		{
			try
			{
				view.removeMouseListener(coordinateTracker);
				view.removeMouseMotionListener(coordinateTracker);
			}
			catch (Exception e) {}
			view = null;
		}
		grapher.deleteAll(false);
		scrollManView = null;
		view = null;
		grapher = null;
		graphLayout = null;
		graphPanel.removeAll();
		graphPanel = null;
		basePane.removeAll();
		basePane = null;
			
		imageLoader = null;
		coordinateTracker = null;
		filter = null;
		if (tbA != null)
		{
			tbA.cleanup();
		}
		super.cleanup();
		fx.exit();
	}

	private void showLines(boolean show)
	{
		// Toggles the grid layer for raster maps only; for vector maps the layer is left as it is.
		if (!isVectorImage)
			grapher.setVisible(LINE_LAYER, show, true);
	}

	private void showProjection(ProjectionMenuItem pItem)
	{
		// Fetches the named projection from the dictionary, sets it to a sphere in kilometres and
		// picks the latitude and longitude centre before setLLCenter starts reprojection. Vector
		// maps centre at (0,0); raster maps centre on the middle of their bounds when valid bounds
		// are found, otherwise at (0,0). An unknown name returns without change.
		String projName = pItem.projName;
		
		projection = dictionary.getProjection(projName);
		if (projection == null) return;
		projection.setEllipsoid(IlvEllipsoid.SPHERE);
		projection.setUnitConverter(IlvUnitConverter.KILOMETERS);
	
		if (isVectorImage)
		{
			VectorCoordinateTracker ctVector = (VectorCoordinateTracker)coordinateTracker;
			ctVector.setProjection(projection);
			ctVector.setIcon(null);
			setLLCenter(new IlvPoint(0f, 0f));
		}
		else
		{
			if (getValidExtents(imageName))
			{
				MutablePBased uState = getState();
				double valueNorth;
				double valueSouth;
				double valueWest;
				double valueEast;
				try
				{
					// A stored value of another type makes the cast fail, and all four bounds then
					// fall back to the whole globe.
					valueNorth = ((Double)uState.getProperty("-4268",
						new Double(90.0))).doubleValue();
				
					valueSouth = ((Double)uState.getProperty("-4269",
						new Double(-90.0))).doubleValue();
			
					valueWest = ((Double)uState.getProperty("-4270",
						new Double(-180.0))).doubleValue();
				
					valueEast = ((Double)uState.getProperty("-4271",
						new Double(180.0))).doubleValue();
				}
				catch (Exception e)
				{
						// set to defaults
					valueNorth = 90.0;
					valueSouth = -90.0;
					valueWest = -180.0;
					valueEast = 180.0;
				}
				valueSouth = IlvProjectionUtil.DegreeToRadian(valueSouth);
				valueNorth = IlvProjectionUtil.DegreeToRadian(valueNorth);
				valueEast = IlvProjectionUtil.DegreeToRadian(valueEast);
				valueWest = IlvProjectionUtil.DegreeToRadian(valueWest);
				// xDist is half the latitude span and yDist the longitude midpoint: north 60,
				// south 20, west -10, east 30 give longitude 10° and latitude 40°, in radians. The
				// default bounds give (0, 0).
				double xDist = (valueNorth - valueSouth) / 2.0;
				double yDist = valueEast + (valueWest - valueEast) / 2.0;
		
				try
				{
					// Longitude goes in as x and latitude as y.
					setLLCenter(new IlvPoint((float)yDist, (float)(valueSouth + xDist)));
				}
				catch (Exception e)
				{
				}
			}
			else
				setLLCenter(new IlvPoint(0f, 0f));
		}
	}

	public void setLLCenter(final IlvPoint coord)
	{
		// Sets the projection centre, shows the busy indicator and runs the reprojection: posted
		// to a later event when called on the Swing event thread, run directly otherwise, with
		// exceptions in the posted run swallowed. mapLoadComplete clears the busy state;
		// projection must already be set.
		projection.setLLCenter(coord.x, coord.y);
		UIFeedbackMgr.setForegroundBusy((Component)getComponent(),
			true, true, false);
		if (SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						showProjection();
					}
					catch (Exception e)
					{
						// ignore for now
					}
				}
			});
		}
		else
			showProjection();
	}

	private void showProjection()
	{

		// Hides the view, clears the image layer and registers this adapter for the next load
		// result before reprojecting. Vector maps are reprojected at once and announced here;
		// raster maps start an image filter, and the announcement comes from imageUpdate when the
		// projected image finishes.
		view.setVisible(false);
		grapher.deleteAll(IMAGE_LAYER, false);
		addMapLoaderObserver(this);
		if (isVectorImage)
		{	
			filter = null;
			grapher.setContentsAdjusting(true);
			// Each source shape is projected from sourceProjection to projection and added to the
			// grapher by PolylineProjector, with the additions batched between the two adjusting
			// calls.
			sourceManager.map(
				new PolylineProjector(grapher, sourceProjection, projection), null);
			grapher.setContentsAdjusting(false);
			// A copy of the target projection is stored on the grapher as its projection property.
			grapher.setNamedProperty(
				new IlvProjectionProperty(projection.copy()));
			updateComponentFromModel(filterModel(getModel()));
			view.fitTransformerToContent();
			grapher.reDraw();
			UIFeedbackMgr.setForegroundBusy((Component)getComponent(),
				false, true, false);
			view.setVisible(true);
			announceLoadComplete(imageName, true);
		}
		else
		{
			// A new filter is made for each reprojection, bound to the current projection.
			filter = new ProjectionFilter(projection);
			filter.setImageDimension(300, 300);
			filter.setMaxScale(4.0);
			if (getValidExtents(imageName))
			{
				MutablePBased uState = getState();
				double valueNorth;
				double valueSouth;
				double valueWest;
				double valueEast;
				try
				{
					valueNorth = ((Double)uState.getProperty("-4268",
						new Double(90.0))).doubleValue();
				
					valueSouth = ((Double)uState.getProperty("-4269",
						new Double(-90.0))).doubleValue();
			
					valueWest = ((Double)uState.getProperty("-4270",
						new Double(-180.0))).doubleValue();
				
					valueEast = ((Double)uState.getProperty("-4271",
						new Double(180.0))).doubleValue();
				}
				catch (Exception e)
				{
						// set to defaults
					valueNorth = 90.0;
					valueSouth = -90.0;
					valueWest = -180.0;
					valueEast = 180.0;
				}
				valueSouth = IlvProjectionUtil.DegreeToRadian(valueSouth);
				valueNorth = IlvProjectionUtil.DegreeToRadian(valueNorth);
				valueEast = IlvProjectionUtil.DegreeToRadian(valueEast);
				valueWest = IlvProjectionUtil.DegreeToRadian(valueWest);
				// Bounds go to the filter in south, north, east, west order, in radians.
				filter.setSourceRange(valueSouth, valueNorth, valueEast, valueWest);
			}

			if (image != null)
			{
				FilteredImageSource fis = new FilteredImageSource(image.getSource(), filter);
				projectedImage =  toolkit.createImage(fis);
				// Asking for the width with this adapter as observer starts image production;
				// progress and completion are reported through imageUpdate.
				projectedImage.getWidth(this);
			}
		}
	}

	public boolean imageUpdate(Image img, int imageFlags, int x, int y,
								int width, int height)
	{
		// Returns true, asking for more updates, for any other image and until the projected image
		// reports ALLBITS. At that point it ends the raster throttling, adds the projected icon
		// and grid, announces the load and returns false to stop further updates.
		boolean done = (img != projectedImage) ||
						((imageFlags & ImageObserver.ALLBITS) == 0);
		if (!done)
		{
			bypassComponentUpdate = false;
			createProjectedIcon(width, height);
			announceLoadComplete(imageName, true);
		}
		return done;
	}

	private void createProjectedIcon(int width, int height)
	{
		Function fx = unit.entry(entryOf.Public,
				"createProjectedIcon()");
		// Wraps the finished image in an icon sized to the reported width and height, puts it on
		// the image layer and gives the filter and icon to the coordinate tracker before drawing
		// the grid over it. Any failure is only traced, and steps already done, such as adding the
		// icon, remain.
		try
		{
			icon = new IlvIcon(projectedImage, new IlvRect(0,0,width,height));
			grapher.addObject((IlvGraphic)icon, IMAGE_LAYER, true);
			coordinateTracker.setFilter(filter);
			coordinateTracker.setIcon(icon);
			lineManager.drawLines(icon, filter);
		}
		catch (Exception e)
		{
			if (fx.isTracing(classOf.Error))
				fx.print("Exception caught loading projected image: " + imageName);
		}
		fx.exit();
	}

	private void createStatusPanel()
	{
		// Builds a row with the coordinate read-out on the left and the map name on the right,
		// both read-only and matching the pane background, and hooks the coordinate tracker to the
		// view's mouse events. loadImage calls it only after a successful geographic load, once
		// loadRasterFile or loadIvlFile has made a new tracker.
		statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		field = new JTextField();
		mapName = new JTextField(imageName);
		Dimension dimension = mapName.getPreferredSize();
		dimension.width = dimension.width + 20;
		mapName.setPreferredSize(dimension);
		setActiveMapName(imageName);
		statusPanel.add(field);
		statusPanel.add(Box.createHorizontalGlue());
		statusPanel.add(mapName);
		field.setBackground(basePane.getBackground());
		field.setEditable(false);
		mapName.setBackground(basePane.getBackground());
		mapName.setEditable(false);
		view.addMouseMotionListener(coordinateTracker);
		view.addMouseListener(coordinateTracker);
		if (coordinateTracker != null)
			coordinateTracker.setTextField(field);
		dimension = null;
	}

	private void cleanupStatusPanel()
	{
		// Unhooks and drops the coordinate tracker and empties the panel; the panel object itself
		// is kept.
		if (coordinateTracker != null)
		{
			try
			{
				view.removeMouseMotionListener(coordinateTracker);
				view.removeMouseListener(coordinateTracker);
			}
			catch (Exception e) {}
			coordinateTracker.setTextField(null);
			coordinateTracker = null;
		}
		if (statusPanel != null)
			statusPanel.removeAll();
	}

	/** Makes sure the map bounds are in the state, loading them from the
		bounds properties file when they are missing or the image checksum
		does not match. */
	private boolean getValidExtents(String imgURL)
	{
		// The checksum is verified only while mapChanged is set, and a match clears it; once it is
		// cleared, stored bounds with a non-null checksum are accepted without reading the image.
		// The result is false only when bounds had to be reloaded and MapExtentProperties found no
		// usable entry.
		MutablePBased uState = getState();
		boolean isValid = false;
		Long l = (Long)uState.getProperty("-4272");
		isValid = true;
		if (mapChanged)
		{
			isValid = imageChecksumOK(l, imgURL);
			mapChanged = !isValid;
		}
		if ((l == null) ||
			!isValid ||
			(uState.getProperty("-4268") == null) ||
			(uState.getProperty("-4269") == null) ||
			(uState.getProperty("-4270") == null) ||
			(uState.getProperty("-4271") == null))
		{	
			MapExtentProperties mep = new MapExtentProperties();
			isValid = mep.getExtents(uState, imgURL);
		}
		else
			isValid = true;
		return isValid;
	}

	/** Get a checksum on the image and compare to the expected value.
		If the image is the same as expected, then return true. */
	private boolean imageChecksumOK(Long expected, String image)
	{
		Function fx = unit.entry(entryOf.Public,
				"imageChecksumOK(Long, String)");
		// The path is made absolute so getResourceAsStream resolves it from the class path root,
		// and it is tried as given, then in lower case, then in upper case. The whole stream is
		// read byte by byte to feed the CRC32. If no variant is found the read fails and the
		// result is false, as for any read error.
		if (expected == null) return false;
		CRC32 crc = new CRC32();
		InputStream is = null;
		CheckedInputStream cis = null;
		boolean isValid = false;
		String imgURL = new String(MAPS_PATH + "/" + image);
		if (imgURL != null)
		{
			if (!imgURL.startsWith("/"))
					imgURL = "/" + imgURL;
		}
		try
		{
			is = getClass().getResourceAsStream(imgURL);
			if (is == null)
			{
				String x = imgURL.toLowerCase();
				is = getClass().getResourceAsStream(x);
				if (is == null)
				{
					x = imgURL.toUpperCase();
					is = getClass().getResourceAsStream(x);
				}
			}
			cis = new CheckedInputStream(is, crc);
			int i = 0;
			while ((i = cis.read()) >= 0);
			cis.close();
			isValid = (expected.longValue() == crc.getValue());
			if (!isValid && fx.isTracing(classOf.Error))
			{
				fx.print("Image: " + image +
					", expected crc: " + expected.longValue() +
					", calculated CRC: " + crc.getValue());
			}
		}
		catch (Exception e)
		{
			if (fx.isTracing(classOf.Error))
			{
				fx.print("Could not read image to calculate checksum" + e);
			}
		}
		return fx.exitFunction(isValid);
	}

	private void setActiveMapName(String name)
	{
		// Does nothing until createStatusPanel has made the name field; the text is indented by
		// two spaces.
		if (mapName != null)
			mapName.setText("  " + name);
	}
	
	private void addPropertyListener(PBasedModel model)
	{
			
		Function fx = unit.entry(entryOf.Public,
				"addPropertyListener");
		// A new listener replaces the field on each call, and removePropertyListener removes
		// whichever was added last.
		stateListener = new StateListener();
		model.addPBasedListener(stateListener);
			
		fx.exit();
	}

	private void removePropertyListener(PBasedModel model)
	{
			
		Function fx = unit.entry(entryOf.Public,
				"removePropertyListener");
		model.removePBasedListener(stateListener);
			
		fx.exit();
	}

	/**
	 * Every add, remove or change notification goes through update, which acts on the key that
	 * changed.
	 */
	private class StateListener
		implements PBasedModel.Listener
	{
		public void propertyAdded(PBasedEvent e)
		{	
			Function fx = unit.entry(entryOf.Public,
					"StateListener.propertyAdded");
			update(e);
			fx.exit();
		}

		public void propertyRemoved(PBasedEvent e)
		{	
			Function fx = unit.entry(entryOf.Public,
					"StateListener.propertyRemoved");
			update(e);
			fx.exit();
		}

		public void propertyChanged(PBasedEvent e)
		{	
			Function fx = unit.entry(entryOf.Public,
					"StateListener.propertyChanged");
			update(e);
			fx.exit();
		}

		private void update(PBasedEvent e)
		{
			Function fx = unit.entry(entryOf.Public,
					"StateListener.update");
			if (e != null)
			{
				String sKey = null;
				// The changed key comes from the event, while the new value is read from the
				// current state.
				sKey = (String)e.getProperty("-15030");
				e.getProperty("-15040");
				Object newValue = getState().getProperty(sKey);
				if (sKey.equals("-4265"))
				{
					// Grid flag: updates the field, the check box and the layer visibility
					// together.
					boolean show = ((Boolean)newValue).booleanValue();
					showGrids = show;
					if (showLines != null)
						showLines.setSelected(show);
					showLines(showGrids);
				}
				else if (sKey.equals("-4264"))
				{
					// The projection and button flags rebuild the toolbar in place.
					showProjection = ((Boolean)newValue).booleanValue();
					buildToolBar();
				}
				else if (sKey.equals("-4253"))
				{
					showButtons = ((Boolean)newValue).booleanValue();
					buildToolBar();
				}
				else if (sKey.equals("-4266"))
				{
					// A new projection name is looked up and applied at once.
					setProjectionName((String)newValue);
					showProjection((ProjectionMenuItem)projectionList.elementAt(projectionIndex));
					projectionChanged = true;
				}
				else if (sKey.equals("-4267"))
				{
					// The status flag adds or removes the existing status panel; it has no effect
					// before a geographic load has created one.
					showStatus = ((Boolean)newValue).booleanValue();
					if (showStatus && (statusPanel != null))
						graphPanel.add(statusPanel, BorderLayout.SOUTH);
					else if (statusPanel != null)
						graphPanel.remove(statusPanel);
				}
				else if (sKey.equals("-3000"))
				{
					imageName = (String)(newValue);
					// A new image name reloads with fitView equal to geoImage, and mapChanged
					// takes the load result, so the checksum is checked only after a successful
					// load.
					mapChanged = loadImage(imageName, geoImage);
				}
				else if (sKey.equals("-4273"))
				{
					// A MapLoaderObserver passed through the state is registered for the next load
					// result, and the property is then removed, making the state a one-time
					// hand-off.
					MapLoaderObserver mlo = (MapLoaderObserver)newValue;
					addMapLoaderObserver(mlo);
					MutablePBased uState = getState();
					uState.getPropertyElement("-4273").setAttribute(4);
					uState.removeProperty("-4273");
					mlo = null;
				}
			}
			fx.exit();
		}
	}

	private class MapExtentProperties
	{
		private PropertiesLoader propertyLoader;
		private Properties mapExtentSet;

		public MapExtentProperties()
		{
			// Loads the bounds properties file on construction; getExtents looks up one map's
			// entry and copies it into the state.
			propertyLoader = new PropertiesLoader();
			mapExtentSet = propertyLoader.getProperties(BOUNDS_PATH,
					BOUNDS_FILE);
		}

		boolean getExtents(MutablePBased uState, String url)
		{
			// Looks up the map name in lower case; the value is read as
			// "checksum;north;south;east;west", e.g. "123;60;20;30;-10", and is stored only when
			// north exceeds south and east exceeds west. Missing entries, non-numeric fields and
			// inverted bounds return false and leave the state unchanged.
			boolean isValid = false;
			String defaultBounds = null;
			if (uState != null)
			{
				String mapName = new String(url);
				String boundsSet = mapExtentSet.getProperty(
					mapName.toLowerCase(), defaultBounds);
				if (boundsSet != null)
				{
					try
					{
						StringTokenizer st =
							new StringTokenizer(boundsSet, ";");
						Long hash = new Long(st.nextToken());
						Double north = new Double(st.nextToken());
						Double south = new Double(st.nextToken());
						Double east = new Double(st.nextToken());
						Double west = new Double(st.nextToken());
						if (((north.doubleValue() - south.doubleValue()) > 0) &&
							((east.doubleValue() - west.doubleValue()) > 0))
						{
							uState.putProperty("-4268",
								north.doubleValue());
							uState.putProperty("-4269",
								south.doubleValue());
							uState.putProperty("-4270",
								west.doubleValue());
							uState.putProperty("-4271",
								east.doubleValue());
							uState.putProperty("-4272",
								hash.longValue());
							isValid = true;
						}
					}
					catch (NumberFormatException nfe)
					{
							isValid = false;
						// this is not a key value pair
					}
				}
			}
			return isValid;
		}
	}
	
	/**
	 * Resets the view to an identity transformer, undoing any zoom or scroll, and repaints.
	 */
	class IdentityAction
		implements ActionListener
	{
		private IlvManagerView mgrview;

		IdentityAction(IlvManagerView view)
		{
			Function fx = unit.entry(entryOf.Public,
					"IdentityAction");
			mgrview = view;
			fx.exit();
		}

		public void actionPerformed(ActionEvent e)
		{
			Function fx = unit.entry(entryOf.Public,
					"IdentityAction.actionPerformed");
			IlvTransformer transfo = new IlvTransformer();
			mgrview.setTransformer(transfo);
			mgrview.repaint();
			fx.exit();
		}
	}

	/**
	 * Draws a latitude and longitude grid over the projected raster icon in layer 1, and supplies
	 * the projected-to-pixel transform that createNode also uses.
	 */
	private class LineManager
	{
		private ProjectionFilter filter;
		private IlvIcon icon;
		private IlvManager manager;

		public LineManager(IlvManager manager)
		{
			this.manager = manager;
		}
		public void drawLines(IlvIcon icon, ProjectionFilter filter)
		{
			this.filter = filter;
			this.icon = icon;
			drawLines();
		}

		private void drawLines()
		{
			// Clears layer 1, then samples 19 meridians every 20° from -180 to 180 at 5° steps of
			// latitude (37 points each), and 19 parallels every 10° at 5° steps of longitude (73
			// points each). prevPtInRange is reset for each line, so the first point of a line
			// never joins the last point of the line before.
			double uPP = filter.getUnitsPerPixel();
			IlvCoordinate dim = filter.getXYCenter();
			manager.setContentsAdjusting(true);
			manager.deleteAll(1, false);
			IlvCoordinate center = new IlvCoordinate();
			IlvCoordinate prevCenter = new IlvCoordinate();
			
			IlvProjection projection = filter.getProjection();
			boolean prevPtInRange;
			
			IlvRect bboxSrc = icon.boundingBox(null);
		
			 // Meridians
			for (int i = -180; i <= 180; i += 20)
			{
				prevPtInRange = false;
				for (int j = -90; j <= 90; j += 5)
				{
					center.x = IlvProjectionUtil.DegreeToRadian(i);
					center.y = IlvProjectionUtil.DegreeToRadian(j);
					prevPtInRange = drawLine(projection, center, 
						prevCenter, uPP, dim, bboxSrc, prevPtInRange);
					prevCenter.x = center.x;
					prevCenter.y = center.y;
				}
			}

			// Parallels
			for (int i = -90; i <= 90; i += 10)
			{
				prevPtInRange = false;
				for (int j = -180; j <= 180; j += 5)
				{
					center.x = IlvProjectionUtil.DegreeToRadian(j);
					center.y = IlvProjectionUtil.DegreeToRadian(i);
					prevPtInRange = drawLine(projection, center, 
						prevCenter, uPP, dim, bboxSrc, prevPtInRange);
					prevCenter.x = center.x;
					prevCenter.y = center.y;
				}
			}
			manager.setContentsAdjusting(false);
			manager.reDraw();
		}

		private boolean drawLine(IlvProjection projection, IlvCoordinate center,
					IlvCoordinate prevCenter, double uPP, IlvCoordinate dim, IlvRect bboxSrc,
					boolean prevPtInRange)
		{
			// Projects and transforms center in place and returns whether it lands on the icon. A
			// segment is added only when both points are on the icon and closer than three
			// ellipsoid semi-major axes in the projection's units, divided by units per pixel.
			// Because center is changed in place, the caller's prevCenter holds pixel coordinates
			// for the next comparison.
			final double precision = 1;
			boolean ptInRange;
			try
			{
				projection.forward(center);
				applyTransform(center, dim, uPP, bboxSrc);
				ptInRange = isInRange(center, bboxSrc);
			}
			catch (IlvProjectionException pe)
			{
				ptInRange = false;
			}
			if (prevPtInRange && ptInRange)
			{
				IlvUnitConverter converter =
					projection.getUnitConverter();
				double threshold =
					converter.fromMeters(projection.getEllipsoid().getA() * precision * 3.0);
				threshold = threshold / uPP;
				double distance = distance(prevCenter, center);
				if (distance < threshold)
				{
					IlvLine segment = new IlvLine((float)prevCenter.x, 
						(float)prevCenter.y, (float)center.x,
						(float)center.y);
					manager.addObject(segment, 1, false);
				}
			}
			return ptInRange;
		}

		public void applyTransform(IlvCoordinate center,
			IlvCoordinate dim, double uPP, IlvRect bboxSrc)
		{
			// Converts projected units to icon pixels: divide by units per pixel, negate y, then
			// offset by the icon origin plus the filter's centre. For example, x 1000 and y 500
			// with 10 units per pixel, the icon at (0,0) and centre (150,150) give (250, 100).
			center.x = center.x / uPP;
			center.y = center.y / uPP;
			center.y = -center.y;
			center.x += bboxSrc.x + dim.x;
			center.y += bboxSrc.y + dim.y;
		}

		private boolean isInRange(IlvCoordinate center, IlvRect bboxSrc)
		{
			// Points on the icon's edges count as inside.
			return ((center.x >= bboxSrc.x) &&
				(center.y >= bboxSrc.y) &&
				(center.x <= bboxSrc.x + bboxSrc.width) &&
				(center.y <= bboxSrc.y + bboxSrc.height));
		}

		private double distance(IlvCoordinate point1, IlvCoordinate point2)
		{
			return Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) +
				(point1.y - point2.y) * (point1.y - point2.y));
        }
	}

	/**
	 * Action ids that actionPerformed routes to the listener attached to their ActionAdapter.
	 */
	public interface Action
	{	int	GRAPH_IDENTITY = 6000;
		int	GRAPH_PROJECTION = 6005;
		int GRAPH_LINES = 6010;
	}

	/**
	 * Applied to each object of the vector source; it builds reprojected copies in the target
	 * manager and leaves the source shapes as they were.
	 */
	class PolylineProjector
		implements IlvApplyObject
	{
		IlvProjection source, target;
		IlvManager manager;
		double max;

		PolylineProjector(IlvManager manager, IlvProjection source, 
			IlvProjection target)
		{
			this.manager = manager;
			this.source = source;
			this.target = target;
			// max is the target ellipsoid's semi-major axis in the target's units, and it sets the
			// out-of-bounds limits used in applyPolyPoints.
			max = target.getEllipsoid().getA();
			// convert in new units
			max = target.getUnitConverter().fromMeters(max);
		}

		public void apply(IlvGraphic obj, Object arg)
		{
			// Point shapes are copied and projected. Graphic paths become one polygon per
			// sub-path: filled polygons coloured with the path's background for draw rules 0 and
			// 1, outline polygons for rule 2. Any other rule drops the whole path, and other
			// graphic types are skipped.
			if (obj instanceof IlvPolyPointsInterface) 
				applyPolyPoints((IlvPolyPointsInterface)obj.copy());
			else if (obj instanceof IlvGraphicPath)
			{
				IlvGraphicPath g = (IlvGraphicPath)obj;
				// copy attributes
				int rule = g.getDrawRule();
				int paths = g.getNumPaths();
				IlvPointArray[] points = g.getPaths();
				Color bg = g.getBackground(), fg = g.getForeground();
				IlvGraphic member = null;
				for (int k=0; k<paths; k++)
				{
					// make a polygon or a polyline
					IlvPoint[] p = points[k].getPoints();
					switch (rule)
					{
						case 0:
							member = new IlvPolygon(p);
							((IlvPolygon)member).setForeground(bg);
							break;
						case 1:
							member = new IlvPolygon(p);
							((IlvPolygon)member).setForeground(bg);
							break;
						case 2:
							member = new IlvOutlinePolygon(p);
							((IlvOutlinePolygon)member).setForeground(fg);
							((IlvOutlinePolygon)member).setBackground(bg);
							break;
						default:
							return;
					}
					applyPolyPoints((IlvPolyPointsInterface)member);
				}
			}
		}

		private void applyPolyPoints(IlvPolyPointsInterface poly)
		{
			IlvPoint previous = null, current;
			// For each point, Y is negated, the point is unprojected from the source and projected
			// to the target, and Y is negated back. A point beyond four times max on either axis,
			// a jump of over twice max from the previous point, or a projection error drops the
			// whole shape; otherwise the moved shape is added to the manager.
			int i,l = poly.getPointsCardinal();

			try
			{
				for (i=0; i<l; i++)
				{
					current = poly.getPointAt(i, null);
					IlvProjectionUtil.invertY(current);
					source.inverse(current);
					target.forward(current);
					IlvProjectionUtil.invertY(current);
					if (Math.abs(current.x) > 4*max || Math.abs(current.y) > 4*max)
						// out of bounds, don't draw
						return;
					if (previous != null)	// check consecutive point
					{
						if (Math.abs(current.x-previous.x) > 2*max || Math.abs(current.y-previous.y) > 2*max)
							// out of bounds, don't draw
							return;
					}
					poly.movePoint(i, current.x, current.y, null);
					previous = current;
				}
				
				manager.addObject((IlvGraphic)poly, true);
			}
			catch (IlvProjectionException e) {}
		}
	}
}
