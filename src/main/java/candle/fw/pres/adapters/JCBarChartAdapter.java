/*
 * Configures a JClass chart as a bar chart and keeps it in step with its state model. The
 * constructor sets chart type 0 with 3D off, and setUp then either styles the grid lines or, for
 * chart type 2, builds the prior/current delta layout. registerComponentListeners attaches a
 * BarChartPropertyListener to the state; changes to property -4201 or -4202 re-read the chart type
 * or 3D effect from state, and other changes go to the parent listener.
 * deregisterComponentListeners detaches that listener and cleanup drops it. registerAdapterType
 * builds a nested property model describing the "BAR" adapter and adds it to AdapterTypeTable.
 */
package candle.fw.pres.adapters;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCChartStyle;

import java.awt.SystemColor;

public class JCBarChartAdapter extends JCChartAdapter {

    /**
     * Trace unit shared by all instances and created once in the static block; each traced method
     * opens a Function entry on it and closes it with exit().
     */
    static Unit unit = null;
    /**
     * Incremented only when setChartType and set3D both complete without an exception, since the
     * increment sits after them inside the try.
     */
    static int objCount = 1;

    /**
     * Set only by registerComponentListeners when a state exists, and read by
     * deregisterComponentListeners to detach it; it stays null otherwise.
     */
    private JCChartAdapter.ChartPropertyListener listener;

    private double min, max;

    static {
        unit = new Unit("JCBarChartAdapter", "candle.fw.pres.adapters", "1.4");
    }

    /**
     * Any exception from the chart setup calls is caught and only traced at Error level, so
     * construction still returns normally; in that case objCount, listener, min and max keep their
     * defaults.
     */
    public JCBarChartAdapter() throws Exception {
        super();
	Function function = null;
	function = unit.entry(entryOf.Public, "JCBarChartAdapter()");
      try
        {
            setChartType(0);
            set3D(false, 15, 10, 15);
            objCount += 1;
            this.listener = null;
            min = 0;
            max = Double.MAX_VALUE;
        }
      catch (Exception e)
        {
            if (function.isTracing(classOf.Error))
	    {
		function.print("EXCEPTION: can not create a bar chart");
	    }
        }
        // Placed after the try/catch so the trace entry is closed on both the normal and the
        // exception path.
        function.exit();
    }

    /**
     * Implement based on setUp method in parent class
     * 
     */
    public void setUp()
  {
    Function function = null;
    function = unit.entry(entryOf.Public, "setUp()");
    // The parent setUp runs first; the styling below then works on the chart's first data view.
    super.setUp();
      // chart type 2 is the delta bar chart
      if (chartType == 2)
        {
            setUpDeltaBar();
        }
      else
        {
            // For every chart type other than 2, both axes draw their grid lines in the system
            // control-shadow color.
            ChartDataView chartDataView = chart.getDataView(0);
            JCAxis xAxis = chartDataView.getXAxis();
            JCAxis yAxis = chartDataView.getYAxis();
            JCChartStyle gridStyle = xAxis.getGridStyle();
            JCChartStyle yGridStyle = yAxis.getGridStyle();
            gridStyle.setLineColor(SystemColor.controlShadow);
            yGridStyle.setLineColor(SystemColor.controlShadow);
        }
        function.exit();
    }

    public void setUpDeltaBar()
  {
	Function function = null;
	function = unit.entry(entryOf.Public, "setUpDeltaBar()");
      // Expects the first data view to hold at least two series, labelled below as prior (series
      // 0) and current (series 1).
      ChartDataView dataView = chart.getDataView(0);
      JCBarChartFormat bcf = (JCBarChartFormat) dataView.getChartFormat(9);
      // Cluster overlap is set only when the requested chart format is non-null; the series labels
      // and axes are configured either way.
      if (bcf != null)
		{
			bcf.setClusterOverlap(33);
			}
		dataView.getSeries(0).setLabel("Prior Value");
		dataView.getSeries(1).setLabel("Current Value");
		JCAxis xAxis = dataView.getXAxis();
		JCAxis yAxis = dataView.getYAxis();
        xAxis.setAnnotationMethod(3);
        xAxis.setPlacement(1);
		yAxis.getGridStyle().setLineColor(SystemColor.controlShadow);
        function.exit();
	}

    public void setInfoFromState()
  {
	Function function = null;
	function = unit.entry(entryOf.Public, "setInfoFromState()");
	// The chart type is read first and the 3D effect second, with the same arguments the
	// no-argument set3DEffectFromState() passes.
	setChartTypeFromState();
	set3DEffectFromState(15, 15, 10);
		function.exit();
	}

    public void set3DEffectFromState()
  {
	Function function = null;
	function = unit.entry(entryOf.Public, "set3DEffectFromState()");
	// No-argument overload, so the property listener can re-read the 3D effect from state without
	// knowing the values.
	set3DEffectFromState(15, 15, 10);
		function.exit();
	}

    public void registerComponentListeners()
  {
	// The parent's listeners are registered first; the bar listener is added only when getState()
	// returns a model.
	super.registerComponentListeners();
      PBasedModel state = (PBasedModel) getState();
      if (state != null)
        {
            this.listener = new BarChartPropertyListener();
            state.addPBasedListener(this.listener);
        }
	}

    public void deregisterComponentListeners()
  {
	PBasedModel state = (PBasedModel) getState();
      if ((state != null) && (this.listener != null))
        {
            // Removal runs in reverse order: the bar listener is removed before the parent's
            // listeners, and only if one was registered.
            state.removePBasedListener(this.listener);
        }
	super.deregisterComponentListeners();
	}

    /**
     * This method cleans up the object before it is freed.
     * 
     */
    public void cleanup()
  {
	Function function = null;
	function = unit.entry(entryOf.Public, "cleanup()");
	super.cleanup();
	// Only the reference is dropped here; removing the listener from the state is done by
	// deregisterComponentListeners.
	this.listener = null;
		function.exit();
	}

    /********************************************************************
     * Inner class: BarChartPropertyListener
     *******************************************************************/
	public class BarChartPropertyListener extends ChartPropertyListener {
		// constructor
      public BarChartPropertyListener()
		{
			super();
        }	// for changes in one or more properties

      /**
       * The id of the changed property is read from element "-15030" of the event. Id "-4201"
       * re-reads the chart type, "-4202" re-reads the 3D effect, and any other id goes to the
       * parent listener. A null event is ignored.
       */
      public void propertyChanged(PBasedEvent propertyEvent)
		{
			String id = null;
          if (propertyEvent != null)
			{
          	id = (String) propertyEvent.getPropertyElement("-15030").getValue();
              if (id.equals("-4201"))
				{
					JCBarChartAdapter.this.setChartTypeFromState();
					}
              else
                  if (id.equals("-4202"))
				{
					JCBarChartAdapter.this.set3DEffectFromState();
					}
                  else
					{
                      super.propertyChanged(propertyEvent);
					}
		}
		}

      public void propertyAdded(PBasedEvent propertyEvent)
		{
			// Additions and removals are routed through propertyChanged, so the same id dispatch
			// applies to them.
			propertyChanged(propertyEvent);
		}

      public void propertyRemoved(PBasedEvent propertyEvent)
		{
			propertyChanged(propertyEvent);
		}
	}

	/* *********************************************************
	   * Function: registerAdapterType
	   * Description: registers this adapter with the adapter type table
	*/
	public static void registerAdapterType()
	{

		// Builds a PBasedModel for adapter type "BAR" that names this class, its table data type,
		// its dialog panels, its summary option panels and a nested adapterInformation model
		// holding default data settings. ObjectFactory then turns it into an AdapterType, which is
		// added to AdapterTypeTable. A failure is traced with its exception and not rethrown.
		Function function = null;
	    function = unit.entry(entryOf.Public, "registerAdapterType()");

	    PBasedModel adapterType = new PBasedModel("BAR",
													"candle.fw.pres.AdapterType",
													"BAR");

		adapterType.putProperty("-4000", "candle.fw.pres.adapters.JCBarChartAdapter");
		adapterType.putProperty("-1021A", "kfw.JCBarChartAdapter");
		adapterType.putProperty("-1010", "PBasedTable");
		adapterType.putProperty("-4011", true);

		PropertySet dataTypeSet = new PropertySet();
		dataTypeSet.putProperty("-1020", "BAR");
		dataTypeSet.putProperty("-1028", "FW");
		adapterType.putProperty("-1031", dataTypeSet);
		// The three dialog panel classes offered for this adapter: query, filter and style.
		adapterType.putProperty("-4010", new String[]
																	{
																		"candle.fw.pres.dialogs.QueryPanel",
																		"candle.fw.pres.dialogs.FilterPanel",
																		"candle.fw.pres.dialogs.StylePanel"});
		PropertySet summaryOptionsSet = new PropertySet();
		// Maps each chart part to the name of the panel that edits it; Header and Footer share
		// ChartTitlePanel, and both axes share ChartAxisPanel.
		summaryOptionsSet.putProperty("Plot", "ChartInfoPanel");
		summaryOptionsSet.putProperty("Header", "ChartTitlePanel");
		summaryOptionsSet.putProperty("Footer", "ChartTitlePanel");
		summaryOptionsSet.putProperty("Legend", "ChartLegendPanel");
		summaryOptionsSet.putProperty("CategoryAxis", "ChartAxisPanel");
		summaryOptionsSet.putProperty("ValueAxis", "ChartAxisPanel");

		adapterType.putProperty("-4245", summaryOptionsSet);
		adapterType.putProperty("-4244", "BarChartImageMapPanel");
		adapterType.putProperty("-4246", "Header");


		PBasedModel adapterInformation = new PBasedModel(
										"candle.fw.pres.adapters.JCBarChartAdapter");

		// The display text is resolved from the "kfw:BAR_TEXT" key once, when the adapter type is
		// registered.
		adapterInformation.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:BAR_TEXT"));
		adapterInformation.putProperty("-1021A", "kfw.JCBarChartAdapter");
		adapterInformation.putProperty("-4003", 0);

		PBasedModel dataInformation = new PBasedModel();
		// Default data settings for a bar view; -4201 and -4202 are the same two ids the property
		// listener reacts to.
		dataInformation.putProperty("-4201", 0);
		dataInformation.putProperty("-4202", true);
		dataInformation.putProperty("-2503", true);
		dataInformation.putProperty("-3005", -1);
		dataInformation.putProperty("-4203a", false);
		dataInformation.putProperty("-4204", false);
		dataInformation.putProperty("-4206", "Helvetica");
		dataInformation.putProperty("-4208", 1);
		dataInformation.putProperty("-4207", 16);
		dataInformation.putProperty("-4209", false);
		dataInformation.putProperty("-4211", "Helvetica");
		dataInformation.putProperty("-4213", 1);
		dataInformation.putProperty("-4212", 14);
		dataInformation.putProperty("-4214", true);
		dataInformation.putProperty("-4215", true);

		dataInformation.putProperty("-4217", "Dialog");
		dataInformation.putProperty("-4219", 0);
		dataInformation.putProperty("-4218", 10);
		dataInformation.putProperty("-4216", 0);

		dataInformation.putProperty("-4221", true);
		dataInformation.putProperty("-4223", false);
		dataInformation.putProperty("-4225", "Dialog");
		dataInformation.putProperty("-4227", 0);
		dataInformation.putProperty("-4226", 10);
		dataInformation.putProperty("-4228", 1);

		dataInformation.putProperty("-4222", true);
		dataInformation.putProperty("-4233", false);
		dataInformation.putProperty("-4235", "Dialog");
		dataInformation.putProperty("-4237", 0);
		dataInformation.putProperty("-4236", 10);
		dataInformation.putProperty("-4238", 2);

		dataInformation.putProperty("-4229", "Dialog");
		dataInformation.putProperty("-4231", 0);
		dataInformation.putProperty("-4230", 10);
		dataInformation.putProperty("-4232", 2);

		dataInformation.putProperty("-4239", "Dialog");
		dataInformation.putProperty("-4241", 0);
		dataInformation.putProperty("-4240", 10);
		dataInformation.putProperty("-4242", 1);

		dataInformation.putProperty("-4243", false);
		dataInformation.putProperty("-4063", true);
		PropertySet supportedListeners = new PropertySet();
		// Listener set: id "-4057" holds a single empty string, and id "-17500" is limited to
		// java.lang.Number.
		supportedListeners.putProperty("-4057", new String[]	{ "" } );
		supportedListeners.putProperty("-17500",
																new String[] { "java.lang.Number" } );
		dataInformation.putProperty("-4050", supportedListeners);

		// Nesting: dataInformation sits under -1029 of adapterInformation, which sits under -4060
		// of the adapter type model.
		adapterInformation.putProperty("-1029", dataInformation);
		adapterType.putProperty("-4060", adapterInformation);

		try
			{
			// ObjectFactory builds the object described by the model, and the result is cast to
			// AdapterType before it is added to the table.
			AdapterType adaptertype = (AdapterType) ObjectFactory.make(adapterType);
			AdapterTypeTable.addAdapterType(adaptertype);
			}
		catch (Exception e)
			{
			if (function.isTracing(classOf.Error))
				{
				function.print("EXCEPTION: JCBarChartAdapter could not be registered");
				function.print (e,false);
				}
	    	}

	    function.exit();
	}
}
