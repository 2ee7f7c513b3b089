package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.Workspace;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphlayout.bus.IlvBusLayout;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.renderer.IlvSDMRenderer;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
	The graphic view of navigator items. Items dropped on it from the
	navigator become nodes, drawn over the background image or map of the
	view, linked where the navigator links them and coloured by their state.
	The items are kept in the state ("PBasedGraph"), so they stay with the
	workspace. An item dropped at a point stays there (its "-3004" point);
	the others are placed by the layout.
*/
public class NavigatorGraphAdapter
	extends PresentationAdapter
{
	static final String IMAGE_PATH = "candle/fw/resources/backgrounds";
	static final String MAPS_PATH = "candle/fw/resources/maps";

	private AdapterExtender basePane;
	private JPanel graphPanel;
	private IlvGrapher grapher;
	private IlvManagerView view;
	private IlvSDMEngine engine;

	static Unit unit = null;
	static {
		unit = new Unit("NavigatorGraphAdapter",
				"candle.fw.pres.adapters",
				"1.0");
	}

	public NavigatorGraphAdapter()
	{
		Function fx = unit.entry(entryOf.Public, "NavigatorGraphAdapter()");
		basePane = new AdapterExtender(this);
		graphPanel = new JPanel(new BorderLayout());
		basePane.add(graphPanel);
		// Layer 0 holds the background; the engine puts links and nodes above it.
		grapher = new IlvGrapher(3);
		view = new IlvManagerView(grapher, new IlvTransformer());
		view.setKeepingAspectRatio(true);
		view.setInteractor(new IlvSelectInteractor());
		graphPanel.add(view, BorderLayout.CENTER);
		engine = new IlvSDMEngine(grapher);
		engine.setReferenceView(view);
		fx.exit();
	}

	public Object initialize(MutablePBased mp)
		throws InvalidObjException
	{
		Function fx = unit.entry(entryOf.Public, "initialize(MutablePBased)");
		if (mp != null)
			super.initialize(mp);
		// Drops are taken as the state allows ("-1652", "-1653").
		dndHelper = new NavigatorGraphAdapterDnDHelper(this);
		return fx.exitFunction(this);
	}

	public Object getComponent()
	{
		return view;
	}

	public Object getLayoutComponent()
	{
		return basePane;
	}

	public boolean isModelRequestSupported()
	{
		return false;
	}

	public void registerComponentListeners()
	{
		Function fx = unit.entry(entryOf.Public, "registerComponentListeners()");
		super.registerComponentListeners();
		basePane.registerComponentListeners();
		fx.exit();
	}

	public void deregisterComponentListeners()
	{
		Function fx = unit.entry(entryOf.Public, "deregisterComponentListeners()");
		basePane.deregisterComponentListeners();
		super.deregisterComponentListeners();
		fx.exit();
	}

	/**
		Builds the renderers from the state: the layout for the items
		without a point, the background ("-3000": "-3000:name" an image,
		"-5115:name" a map) and the fit of the view to the content ("-4258").
	*/
	public void updateComponentFromState()
	{
		Function fx = unit.entry(entryOf.Public, "updateComponentFromState()");
		super.updateComponentFromState();
		MutablePBased uState = getState();
		Boolean flag = (Boolean)uState.getProperty("-4203a");
		if ((flag != null) && flag.booleanValue())
			basePane.setHeaderFromState();
		flag = (Boolean)uState.getProperty("-4209");
		if ((flag != null) && flag.booleanValue())
			basePane.setFooterFromState();

		IlvSDMRenderer renderer = null;
		URL background = getBackgroundURL((String)uState.getProperty("-3000"));
		if (background != null)
		{
			GraphBackgroundRenderer bgRenderer = new GraphBackgroundRenderer();
			bgRenderer.setParameter(background.toString());
			renderer = bgRenderer;
		}
		flag = (Boolean)uState.getProperty("-4258");
		if ((flag != null) && flag.booleanValue())
		{
			// Fitting comes after the background has reset the view.
			FitToViewRenderer fitRenderer = new FitToViewRenderer();
			fitRenderer.setFilteredRenderer(renderer);
			renderer = fitRenderer;
		}
		GraphLayoutRenderer layoutRenderer = new GraphLayoutRenderer(renderer);
		layoutRenderer.setGraphLayout(new IlvBusLayout());
		engine.setRenderer(layoutRenderer);
		updateComponentFromInternalModel(getModel());
		fx.exit();
	}

	/** The URL of the background named "kind:name" in the state, or null. */
	private URL getBackgroundURL(String background)
	{
		Function fx = unit.entry(entryOf.Private, "getBackgroundURL(String)");
		URL url = null;
		int colon = (background == null) ? -1 : background.indexOf(':');
		if (colon > 0)
		{
			String path = background.substring(0, colon).equals("-5115") ? MAPS_PATH : IMAGE_PATH;
			url = JR_Utility.getResource(path + "/" + background.substring(colon + 1));
			if ((url == null) && fx.isTracing(classOf.Error))
				fx.print("No background " + background);
		}
		return (URL)fx.exitFunction(url);
	}

	public void updateComponentFromModel(PBasedModel model)
	{
		Function fx = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
		super.updateComponentFromModel(model);
		updateComponentFromInternalModel(model);
		fx.exit();
	}

	/**
		Draws the items again. Their state and links come from model when it
		is a graph holding them, else from the navigator tree.
	*/
	public void updateComponentFromInternalModel(PBasedModel model)
	{
		Function fx = unit.entry(entryOf.Public, "updateComponentFromInternalModel(PBasedModel)");
		PBasedGraph source = (model instanceof PBasedGraph) ? (PBasedGraph)model : getNavigatorGraph();
		engine.setModel(new ItemModel(getItems(), source));
		fx.exit();
	}

	/** The items of the view, kept in the state. */
	private PBasedGraph getItems()
	{
		MutablePBased uState = getState();
		PBasedGraph items = (PBasedGraph)uState.getProperty("PBasedGraph");
		if (items == null)
		{
			items = new PBasedGraph();
			uState.putProperty("PBasedGraph", items);
		}
		return items;
	}

	/** The tree of the navigator of the workspace, or null. */
	private PBasedGraph getNavigatorGraph()
	{
		Workspace ws = getWorkspace();
		Navigator nav = (ws == null) ? null : ws.getNavigator();
		Context ctx = (nav == null) ? null : nav.getCurrentContext();
		PBasedModel tree = (ctx == null) ? null : ctx.getModel();
		return (tree instanceof PBasedGraph) ? (PBasedGraph)tree : null;
	}

	/**
		Adds the navigator item to the view, or moves it when it is there
		already. A point (of the view) keeps the item at that place; without
		one the layout places it.
	*/
	public void createNode(PBased item, Point pt)
	{
		Function fx = unit.entry(entryOf.Public, "createNode(PBased,Point)");
		PBasedGraph items = getItems();
		PBasedModel node = new PBasedModel(item.getProperty("-1020"),
			(String)item.getProperty("-1021"), (String)item.getProperty("-1022"));
		PBasedModel placed = (PBasedModel)items.addNode(node);
		if (pt != null)
		{
			IlvPoint p = new IlvPoint(pt.x, pt.y);
			view.getTransformer().inverse(p);
			placed.putProperty("-3004", new Point(Math.round(p.x), Math.round(p.y)));
		}
		updateComponentFromInternalModel(getModel());
		fx.exit();
	}

	/** Keeps the places of the items as they are shown now. */
	public void updateStateFromComponent()
	{
		Function fx = unit.entry(entryOf.Public, "updateStateFromComponent()");
		PBasedGraph.Iterator iter = new PBasedGraph.Iterator(getItems());
		while (iter.hasMoreElements())
		{
			PBasedModel item = (PBasedModel)iter.get();
			IlvGraphic g = engine.getGraphic(item);
			if (g != null)
			{
				IlvRect r = g.boundingBox(null);
				item.putProperty("-3004", new Point((int)Math.round(r.getCenterX()),
					(int)Math.round(r.getCenterY())));
			}
			iter.advance();
		}
		fx.exit();
	}

	/** The item of the first selected node, or null. */
	public Object getSelectedObject()
	{
		for (Enumeration e = grapher.getSelectedObjects(); e.hasMoreElements(); )
		{
			Object item = engine.getObject((IlvGraphic)e.nextElement());
			if (item instanceof PBasedModel)
				return item;
		}
		return null;
	}

	/** The item of the node at the point of the view, or null. */
	public Object getObjectUnderMouse(int x, int y)
	{
		Object item = engine.getObject(grapher.getObject(new IlvPoint(x, y), view));
		return (item instanceof PBasedModel) ? item : null;
	}

	/** A node under the mouse shows the actions of its item. */
	protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent e)
	{
		Object item = null;
		if (e.getEvent() instanceof MouseEvent)
		{
			MouseEvent me = (MouseEvent)e.getEvent();
			item = getObjectUnderMouse(me.getX(), me.getY());
		}
		if (item == null)
			super.buildPopup(menu, dispatcher, e);
		else
			ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, (PBasedModel)item, false);
	}

	public void cleanup()
	{
		Function fx = unit.entry(entryOf.Public, "cleanup()");
		grapher.deleteAll(false);
		graphPanel.removeAll();
		basePane.removeAll();
		super.cleanup();
		fx.exit();
	}

	/** Registers the graphic view adapter type. */
	public static void registerAdapterType()
	{
		Function fx = unit.entry(entryOf.Public, "registerAdapterType()");
		PBasedModel adapter = new PBasedModel("GRAPH",
				"candle.fw.pres.AdapterType", "GRAPH");
		adapter.putProperty("-4000",
				"candle.fw.pres.adapters.NavigatorGraphAdapter");
		adapter.putProperty("-1021A", "kfw.NavigatorGraphAdapter");
		adapter.putProperty("-1010", "PropertySet");
		PropertySet desc = new PropertySet();
		desc.putProperty("-1020", "GRAPH");
		desc.putProperty("-1028", "FW");
		adapter.putProperty("-1031", desc);
		adapter.putProperty("-4010",
				new String[] { "candle.fw.pres.dialogs.StylePanel" });
		PropertySet panelmap = new PropertySet();
		panelmap.putProperty("Plot", "GraphInfoPanel");
		panelmap.putProperty("Header", "ChartTitlePanel");
		adapter.putProperty("-4245", panelmap);
		adapter.putProperty("-4244", "GraphImageMapPanel");
		adapter.putProperty("-4246", "Plot");

		PBasedModel cf = new PBasedModel(
				"candle.fw.pres.adapters.NavigatorGraphAdapter");
		cf.putProperty("-1022", NamedAttributeHelper
				.resolveText("kfw:GRAPH_TEXT"));
		cf.putProperty("-1021A", "kfw.NavigatorGraphAdapter");
		PBasedModel cfhint = new PBasedModel();
		// the view type the Header page reads; 7 as the other views that are not charts
		cfhint.putProperty("-4201", 7);
		cfhint.putProperty("-4203a", false);
		cfhint.putProperty("-4209", false);
		cfhint.putProperty("-4258", false);
		// navigator items may be dropped on the view
		cfhint.putProperty("-1652", true);
		cfhint.putProperty("-1653", DnDConstants.ACTION_COPY_OR_MOVE);
		cf.putProperty("-1029", cfhint);
		adapter.putProperty("-4060", cf);

		try
		{
			AdapterTypeTable.addAdapterType((AdapterType)ObjectFactory.make(adapter));
		}
		catch (Exception exception)
		{
			if (fx.isTracing(classOf.Error))
			{
				fx.print("EXCEPTION: NavigatorGraphAdapter could not be registered");
				fx.print(exception, false);
			}
		}
		fx.exit();
	}

	/** A link between two items of the view. */
	private static class ItemLink
	{
		final Object from;
		final Object to;

		ItemLink(Object from, Object to)
		{
			this.from = from;
			this.to = to;
		}
	}

	/**
		The items seen by the rendering engine: label, place, "LayoutFixed"
		when the item has a point, and the colours of the threshold of the
		state ("-4275") of its node in the source graph.
	*/
	private static class ItemModel
		implements IlvSDMModel
	{
		private final Vector objects = new Vector();
		private final PBasedGraph source;

		ItemModel(PBasedGraph items, PBasedGraph source)
		{
			this.source = source;
			PBasedGraph.Iterator iter = new PBasedGraph.Iterator(items);
			while (iter.hasMoreElements())
			{
				objects.addElement(iter.get());
				iter.advance();
			}
			int nodes = objects.size();
			for (int i = 0; i < nodes; i++)
			{
				Object item = objects.elementAt(i);
				addLinks(item, items.childNodes(item));
				if (source != null)
					addLinks(item, source.childNodes(item));
			}
		}

		private void addLinks(Object item, Enumeration children)
		{
			while ((children != null) && children.hasMoreElements())
			{
				Object child = children.nextElement();
				int k = objects.indexOf(child);
				if ((k >= 0) && !(objects.elementAt(k) instanceof ItemLink) &&
					!hasLink(item, objects.elementAt(k)))
					objects.addElement(new ItemLink(item, objects.elementAt(k)));
			}
		}

		private boolean hasLink(Object from, Object to)
		{
			for (int i = 0; i < objects.size(); i++)
			{
				Object o = objects.elementAt(i);
				if ((o instanceof ItemLink) && (((ItemLink)o).from == from) && (((ItemLink)o).to == to))
					return true;
			}
			return false;
		}

		public Enumeration getObjects()
		{
			return objects.elements();
		}

		public boolean isLink(Object obj)
		{
			return obj instanceof ItemLink;
		}

		public Object getFrom(Object link)
		{
			return ((ItemLink)link).from;
		}

		public Object getTo(Object link)
		{
			return ((ItemLink)link).to;
		}

		public Object getObjectProperty(Object obj, String property)
		{
			if (obj instanceof ItemLink)
				return property.equals("oriented") ? Boolean.TRUE : null;
			PBased item = (PBased)obj;
			Point pt = (Point)item.getProperty("-3004");
			if (property.equals("label"))
				return item.getProperty("-1022");
			if (property.equals("x"))
				return (pt == null) ? null : new Integer(pt.x);
			if (property.equals("y"))
				return (pt == null) ? null : new Integer(pt.y);
			if (property.equals("LayoutFixed"))
				return Boolean.valueOf(pt != null);
			if (property.equals("background") || property.equals("foreground"))
			{
				PBased node = (source == null) ? null : (PBased)source.getNode(item);
				Object severity = (node == null) ? null : node.getProperty("-4275");
				Threshold t = (severity instanceof Integer) ? ThresholdMap.getThreshold((Integer)severity) : null;
				if (t != null)
					return property.equals("background") ? t.backgroundColor() : t.foregroundColor();
			}
			return null;
		}
	}
}
