package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.StateEventObserver;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.PushKeyedContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.DList;
import com.objectspace.jgl.Sequence;

import javax.swing.SwingUtilities;

/**
 * The situation event console: the open situation events that its PushKeyedContext keeps (with
 * their impacts), filtered and coloured by the view's filters and thresholds and limited to the
 * events of the navigator item dropped on it.
 * <p>
 * The context pushes the changed events; the console shows all open events of the context again.
 * While the console is paused, or while a bulk of events is pushed, it shows them only once it is
 * resumed or the bulk is over.
 */
public class EventConsoleAdapter extends PushKeyedTableAdapter implements PushedContextBulkHandler
{
    static Unit unit = null;
    static
    {
        unit = new Unit("EventConsoleAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /**
     * The number of events the console shows at most.
     */
    private static final int MAX_EVENTS = 100;

    /**
     * The navigator item whose events are shown: id ("-1020"), name and type; a null id is the
     * root of the navigator.
     */
    private String navFilterId = null;
    private String navFilterName = null;
    private String navFilterType = null;

    private boolean paused = false;
    private boolean pending = false;
    private boolean sizing = false;
    private int eventPushSize = 0;

    /**
     * Navigator items are dropped on the console as its state allows ("-1652", "-1653").
     */
    public Object initialize(MutablePBased definition) throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        super.initialize(definition);
        dndHelper = new EventConsoleAdapterDnDHelper(this);
        return f.exitFunction(this);
    }

    /**
     * Registers the situation event console, adapter type "EVENTCONSOLE", in the
     * AdapterTypeTable: its views show the situation events of a PushKeyedContext and take
     * filters, thresholds and a style in their properties; navigator items are dropped on them.
     */
    public static void registerAdapterType()
    {
        Function f = unit.entry(entryOf.Public, "registerAdapterType()");
        PBasedModel adapterType = new PBasedModel("EVENTCONSOLE", "candle.fw.pres.AdapterType", "EVENTCONSOLE");
        adapterType.putProperty("-4000", "candle.fw.pres.adapters.EventConsoleAdapter");
        adapterType.putProperty("-1021A", "kfw.EventConsoleAdapter");
        adapterType.putProperty("-1010", "PropertySet");
        PropertySet resources = new PropertySet();
        resources.putProperty("-1020", "EVENTCONSOLE");
        resources.putProperty("-1028", "FW");
        adapterType.putProperty("-1031", resources);
        adapterType.putProperty("-4010", new String[] { "candle.fw.pres.dialogs.FilterPanel",
            "candle.fw.pres.dialogs.ThresholdPanel", "candle.fw.pres.dialogs.StylePanel" });
        PropertySet headerFooter = new PropertySet();
        headerFooter.putProperty("Header", "ChartTitlePanel");
        headerFooter.putProperty("Footer", "ChartTitlePanel");
        adapterType.putProperty("-4245", headerFooter);
        adapterType.putProperty("-4244", "EventConsoleImageMapPanel");
        adapterType.putProperty("-4246", "Header");

        // the definition new consoles are made from
        PBasedModel definition = new PBasedModel("candle.fw.pres.adapters.EventConsoleAdapter");
        definition.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:EVENTCONSOLE_TEXT"));
        definition.putProperty("-1021A", "kfw.EventConsoleAdapter");
        definition.putProperty("-4067", "candle.fw.pres.PushKeyedContext");
        PBasedModel state = new PBasedModel();
        state.putProperty("-4201", 7);
        state.putProperty("-4203a", false);
        state.putProperty("-4209", false);
        // navigator items may be dropped on the console (DnDConstants.ACTION_COPY_OR_MOVE)
        state.putProperty("-1652", true);
        state.putProperty("-1653", 3);
        definition.putProperty("-1029", state);
        adapterType.putProperty("-4060", definition);
        try
        {
            AdapterTypeTable.addAdapterType((AdapterType) ObjectFactory.make(adapterType));
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: The event console view type is not registered: " + e);
        }
        f.exit();
    }

    /**
     * Shows the open events of the context: filtered by the view, the newest first, at most
     * MAX_EVENTS of them.
     */
    public void updateComponentFromModel(PBasedModel mdl)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        if (paused || eventPushSize > 0)
        {
            pending = true;
            f.exit();
            return;
        }
        pending = false;
        Context context = getContext();
        PBasedTable events = null;
        if (context != null)
        {
            synchronized (context.getContextLock())
            {
                PBasedModel all = context.getModel();
                if (all instanceof PBasedTable)
                    events = new PBasedTable(all.getProperty("-1020"), (String) all.getProperty("-1021"),
                                             ((PBasedTable) all).getColumns(), new DList());
                if (events != null)
                    events.copy((PBasedTable) all, false, true);
            }
        }
        else if (mdl instanceof PBasedTable)
            events = (PBasedTable) mdl;
        if (events == null)
        {
            if (f.isTracing(classOf.Detail))
                f.print("EventConsoleAdapter " + adapterID + " has no events to show");
            f.exit();
            return;
        }
        // only the events of the navigator item dropped on the console, also those that came after
        // the drop: the events that name the item among the objects of their event data
        for (int row = events.getRowCount() - 1; navFilterId != null && row >= 0; row--)
        {
            MappedEvent event = (MappedEvent) ((PBased) events.getRow(row)).getProperty("-1025");
            boolean named = false;
            for (int i = 0; event != null && event.data != null && i < event.data.size(); i++)
                named = named || navFilterId.equals(((Sequence) event.data.at(i)).at(StateEventObserver.StateEventMap.OBJECTID));
            if (!named)
                events.remove(row);
        }
        PBasedTable shown = events;
        try
        {
            shown = (PBasedTable) reorderModelColumns(filterModel(events));
        }
        catch (FailedOperationException e)
        {
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: Filtering the events failed: " + e);
        }
        while (shown.getRowCount() > MAX_EVENTS)
            shown.popBack();
        cacheModel = shown;
        super.updateComponentFromModel(shown);
        f.exit();
    }

    /**
     * Shows the events of the navigator item (dropped on the console): the context is given the
     * events the navigator holds for it again.
     */
    public void setNavFilter(String id, String name, String type)
    {
        Function f = unit.entry(entryOf.Public, "setNavFilter(String,String,String)");
        navFilterId = id;
        navFilterName = name;
        navFilterType = type;
        if (f.isTracing(classOf.Detail))
            f.print("EventConsoleAdapter " + adapterID + " shows the events of " + name + " (" + type + ")");
        final Context context = getContext();
        if (context instanceof PushKeyedContext)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    ((PushKeyedContext) context).processInitialEventState();
                }
            }).start();
        }
        f.exit();
    }

    /**
     * @return the id of the navigator item whose events are shown, or null for all
     */
    public String getNavFilterId()
    {
        return navFilterId;
    }

    public void consolePause()
    {
        paused = true;
    }

    /**
     * Shows the open events of the context again: those that came while the console was paused,
     * or none when the context was cleared for a navigator item without events.
     */
    public void consoleResume()
    {
        paused = false;
        refresh();
    }

    /**
     * The ages of the events changed: the console is painted again.
     */
    public void agingTimerFired()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                repaintTable();
            }
        });
    }

    /**
     * Set while the console itself resizes a column (to fit an impact list), as opposed to the
     * user.
     */
    public void setIsSizing(boolean sizing)
    {
        this.sizing = sizing;
    }

    public void setEventPushSize(int pushSize)
    {
        eventPushSize = pushSize;
        if (pushSize == 0 && pending)
            refresh();
    }

    public int getEventPushSize()
    {
        return eventPushSize;
    }

    private void refresh()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                updateComponentFromModel(null);
            }
        });
    }
}
