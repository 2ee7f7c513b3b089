/*
 * Turns a table model into a time-based line chart in one of three modes, chosen on each update
 * from isPreview and isHistorical. In live mode, updateComponentFromModel reduces the table to one
 * row and appends it to a JCUpdatableChartModel whose X window spans the plot duration from the
 * moment the source was built. It also moves a vertical marker axis to the current time. In
 * preview mode, the data source and axis range are taken from another JCLineChartAdapter stored
 * under property "-4066". In historical mode, the source is built from the filtered and unfiltered
 * tables together. The fields refresh, duration, dataPoints and the historical flags are shared by
 * these paths: disconnectDataSourceIfNeeded compares them to drop the source, so that the next
 * live update rebuilds it through prepareAndSetDataSource.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The chart area's Y axis slot 1 holds a second vertical axis, and slot 2 holds not a value axis
 * but a vertical marker placed at an X position, which updates move along the time window.
 */
public class JCLineChartAdapter extends JCChartAdapter
{

//==========================================================
// Statics
//==========================================================

static Unit unit = null;
/**
 * Created once when the class loads; every method opens a trace Function from it and closes it on
 * exit.
 */
static
{
	unit = new Unit ( "JCLineChartAdapter", "candle.fw.pres.adapters", "1.8" );
}

//==========================================================
// Private constants
//==========================================================

private static final String IBMCopyright =
"\n" +
"Licensed Materials - Property of Acme\n" +
"5724-C04\n" +
"Copyright Acme Corp. 2005 All Rights Reserved\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Acme Corp.\n";

//==========================================================
// Transient Instance Fields
//==========================================================

private transient int refresh;
/**
 * Plot duration in seconds: the live window ends duration * 1000 ms after its start, so the
 * default 300 gives a five-minute window.
 */
private transient int duration;
/**
 * Cached duration / refresh, kept so that isDataPointChanged can report when the number of points
 * in the window changes; the defaults give 300 / 30 = 10.
 */
private transient int dataPoints;
/**
 * The axis currently in chart area slot 2; setUp and setMarkerPosition always create a new one
 * rather than reusing it.
 */
private transient JCAxis marker;
/**
 * Start of the live window, set by init and by prepareAndSetDataSource.
 */
private transient Date currentTime;
/**
 * Value of hasHistoricalData before the last refresh of that flag; setUp and
 * updateComponentFromModel both shift it here before calling isHistorical again, so a switch
 * between live and historical mode can be detected.
 */
private transient boolean hadHistoricalData;
private transient boolean hasHistoricalData;
/**
 * The data source installed in data view 0 by the most recent build; prepareAndSetDataSource,
 * populatePreviewData and populateHistoricalData each replace it.
 */
private transient JCUpdatableChartModel modelAdapter;
/**
 * Kept so that deregisterComponentListeners removes the same instance that
 * registerComponentListeners added.
 */
private transient ChartPropertyListener listener;

//==========================================================
// Inner class
//==========================================================

/**
 * Reloads the plot duration when it changes in the state; other
 * property changes are handled by the chart property listener.
 */
public class LineChartPropertyListener extends ChartPropertyListener
{
    public LineChartPropertyListener ()
    {
        super ();
    }

    /**
     * Additions and removals are routed through propertyChanged, so the same key test decides what
     * happens for all three kinds of event.
     */
    public void propertyAdded ( PBasedEvent event )
    {
        propertyChanged ( event );
    }

    public void propertyChanged ( PBasedEvent event )
    {
        if ( event == null )
            return;

        // Element "-15030" names the property that changed; "-4247" is the plot duration key also
        // read by setPlotDurationFromState and written by registerAdapterType. The new duration is
        // stored at once, so the next update's disconnectDataSourceIfNeeded sees no duration
        // change and relies on isDataPointChanged instead: for example, going from 300 to 600 at
        // refresh 30 moves dataPoints from 10 to 20.
        String guid = ( String ) event.getPropertyElement ( "-15030" ).getValue ();
        if ( guid.equals ( "-4247" ) )
            setPlotDurationFromState ();
        else
            super.propertyChanged ( event );
    }

    public void propertyRemoved ( PBasedEvent event )
    {
        propertyChanged ( event );
    }
}

//==========================================================
//Public constructor
//==========================================================

public JCLineChartAdapter () throws Exception
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "JCLineChartAdapter()" );

	// The same number is stored under "-4201" among the default chart attributes in
	// registerAdapterType.
	setChartType ( 4 );
	effect = false;
	// -30 marks a refresh rate that has not been read from the workspace yet
	refresh = -30;
	duration = 300;
	// Computed with 30, the default rate, not with the -30 marker, giving 300 / 30 = 10.
	dataPoints = duration / 30;
	marker = null;
	currentTime = null;
	modelAdapter = null;
	listener = null;

	function.exit ();
}
  /**
   * Sets the current time and the refresh rate.
   *
   * @param timeStamp the current time
   * @param refresh the refresh rate
   */
  public void init ( java.util.Date timeStamp, int refresh )
  {
    Function function = null;
    function = unit.entry ( entryOf.Public, "init(Date,int)" );

    this.currentTime = timeStamp;
    // Set without consulting the workspace; a later setRefreshRateFromWorkspace replaces it
    // whenever the workspace holds a different rate.
    this.refresh = refresh;

    function.exit ();
  }

public void setUp ()
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setUp()" );

	// The base set-up runs first, and only then are the axes of data view 0 and the chart area
	// read.
	super.setUp ();
	ChartDataView dataView = chart.getDataView(0);
	JCAxis xAxis = dataView.getXAxis ();

	JCChartArea area = chart.getChartArea ();
	// The number of Y axes read here decides below whether slots 1 and 2 already hold axes to
	// detach.
	java.util.List yAxes = area.getYAxes ();

	JCAxis yAxis = dataView.getYAxis ();
    yAxis.setPlacement ( 1 );

	JCChartStyle gridStyle = xAxis.getGridStyle ();
	JCChartStyle yGridStyle = yAxis.getGridStyle ();
    // Y values equal to Double.MAX_VALUE are treated by the chart as holes rather than plotted;
    // prepareAndSetDataSource, populatePreviewData and populateHistoricalData set the same hole
    // value again on their new sources.
    dataView.setHoleValue ( Double.MAX_VALUE );

	// Shifts the old flag before re-reading it, so the pair shows whether this set-up crosses a
	// live/historical boundary.
	hadHistoricalData = hasHistoricalData;
	hasHistoricalData = isHistorical ();
	isPreview = isPreview ();

    // Only a live chart reads its rate and duration here: a preview copies them from the previewed
    // chart, and a historical chart takes its X range from the data.
    if ( !isPreview && !hasHistoricalData )
    {
	    setRefreshRateFromWorkspace ();
	    setPlotDurationFromState ();
    }

    //### set the grid color ###//
    yGridStyle.setLineColor ( Colors.chartGrid () );

    //### set up the second Y axis ###//
    JCAxis yAxis2 = null;
	// An existing second axis is detached from slot 1 and then set back after it is configured;
	// otherwise a new axis is made, so slot 1 is filled either way.
	if ( yAxes.size () >= 2 )
	{
	    yAxis2 = area.getYAxis ( 1 );
	    area.setYAxis ( 1, null );
	}
	else
	   yAxis2 = new JCAxis ();

	yAxis2.setVertical ( true );
	yAxis2.setPlacement ( 2 );
	yAxis2.setTickSpacing ( 0.0 );
    area.setYAxis ( 1, yAxis2 );
	gridStyle.setLineColor ( Colors.chartGrid () );

	//### set the marker ###//
	if ( yAxes.size () >= 3 )
	{
        // Any marker already in slot 2 is detached, and a new axis is made in both branches. The
        // new marker is put into slot 2 only in the live branch below, so preview and historical
        // set-ups leave the marker to setMarkerPosition.
        marker = area.getYAxis ( 2 );
		if ( marker != null )
		{
		    marker = null;
		    area.setYAxis ( 2, null );
		}
		 marker = new JCAxis ();
	}
	else
	    marker = new JCAxis ();

	// for a live chart (neither preview nor historical) the X axis starts at the current time
	if ( !isPreview && !hasHistoricalData)
	{
    	xAxis.setAnnotationMethod ( 2 );
		// The window runs from now to now plus duration seconds; with duration 300, end is 300000
		// ms after start.
		long millis = System.currentTimeMillis ();
	    Date start = new Date ( millis );
        Date end = new Date ( millis + duration * 1000 );
	    xAxis.setOrigin ( 0.0 );
	    // When the time base moves, which happens whenever the previous base was a different
	    // instant, any updatable source is dropped. This lets the next updateComponentFromModel
	    // see a null source and build a fresh one through prepareAndSetDataSource.
	    if ( !xAxis.getTimeBase ().equals ( start ) )
	    {
	        ChartDataModel model = dataView.getDataSource ();
	        if ( model != null && model instanceof JCUpdatableChartModel )
	        {
	            JCUpdatableChartModel chartModel = ( JCUpdatableChartModel ) model;
	            model = null;
	            dataView.setDataSource ( null );
	        }
	    }
	    xAxis.setTimeBase ( start );
	    // Both values are taken after setTimeBase, so they are relative to the new start.
	    double x1 = xAxis.dateToValue ( start );
	    double x2 = xAxis.dateToValue ( end );
	    xAxis.setMin ( x1 );
	 	// If end does not map past start, for example with a duration of 0, the axis keeps the
	 	// chart's default maximum instead of an empty range.
	 	if ( x2 <= x1 )
	 	    xAxis.setMaxIsDefault ( true );
	 	else
            xAxis.setMax ( x2 );
		marker.setForeground ( Colors.chartMarker () );
		marker.setVertical ( true );
		marker.setTickSpacing ( 0.0 );
		// The marker starts at X value -1.0, the same location that prepareAndSetDataSource passes
		// to setTimeLabel; live updates later move it to the current time.
		marker.setPlacement ( xAxis, -1.0 );
		area.setYAxis ( 2, marker );
	}
	function.exit ();
}
/**
 * Reads the refresh rate from the workspace.
 * @return true if the refresh rate has changed
 */
public boolean setRefreshRateFromWorkspace ()
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setRefreshRateFromWorkspace" );

	boolean change = false;
	// -30 means "no rate read"; only a value found in the workspace can change it, so a stored
	// rate of exactly -30 is handled as if it were missing.
	int x = -30;

    // The workspace field is tested after this call, which is made for its effect, not for its
    // return value.
    getWorkspace();
    if ( workspace != null )
	{
		// get the new refresh rate
		Number newRate = ( Number ) workspace.getProperty ( "-2021" );
		if ( newRate != null )
		{
    		x = newRate.intValue ();
		}
		else
		{
		    if ( function.isTracing ( classOf.Detail ) )
		        function.print ( "WARNING: no refresh rate info from the workspace." );
		}
	}
	// Worked cases with refresh 30: a stored 60 sets refresh to 60 and returns true. A stored 0
	// puts 30 in both the field and the workspace and still returns true. A stored 30 returns
	// false.
	if ( x != -30 ) // a rate was read from the workspace
	{
	    if ( x != refresh ) // the new rate is not the current rate
	    {
		    change = true;
		    if ( x == 0 )
		    {
		        refresh = 30;
		        // workspace is not null here, because x only leaves -30 inside the workspace
		        // branch above.
		        workspace.putProperty ( "-2021", refresh );
		        if ( function.isTracing ( classOf.Detail ) )
			        function.print ( "WARNING: refresh rate from the workspace is 0.  Default refresh rate is used: 30" );
		    }
		    else
		        refresh = x;
		}
    }
	else if ( refresh < 0 )
	{
	    if ( function.isTracing ( classOf.Detail ) )
	        function.print ( "WARNING: new refresh rate was " + x + ".  Use default refresh rate: " + 30 );
		refresh = 30;
	}
	else
	{
	    if ( function.isTracing ( classOf.Detail ) )
	        function.print ( "WARNING: new refresh rate was " + x + ".  Use existing refresh rate " + refresh );
    }
	return function.exitFunction ( change );
}
/**
 * Reads the plot duration from the state.
 * @return true if the plot duration has changed
 */
public boolean setPlotDurationFromState ()
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setPlotDurationFromState" );

	boolean change = false;
	// Overwritten in every path that reaches the comparison; a missing property becomes the
	// default 300, matching the constructor and registerAdapterType.
	int x = -1;

	PBasedModel state = ( PBasedModel ) getState ();
    try
    {
        // A null state or a value that is not an Integer throws here; the catch below logs it,
        // leaves duration as it was and returns false.
        Integer plotDur = ( Integer ) state.getProperty ( "-4247" );
        if ( plotDur != null )
            x = plotDur.intValue ();
        else
        {
            x = 300;
    		if ( function.isTracing ( classOf.Detail ) )
    		    function.print ( "WARNING: No PLOT_DURATION information in state; use default plot duration: " + x );
        }

        // Example: a duration of 300 and a stored 600 set duration to 600 and return true; a
        // stored 300 returns false.
        if ( x != duration )
        {
            duration = x;
            change = true;
        }
    }
    catch ( Exception e )
    {
        if ( function.isTracing ( classOf.Error ) )
            function.print ( "EXCEPTION: " + e.toString () );
    }
	return function.exitFunction (change);
}
/**
 * Recomputes the number of data points from the duration and refresh rate.
 * @return true if the number of data points has changed
 */
public boolean isDataPointChanged ()
{
    Function function = null;
    function = unit.entry ( entryOf.Public, "isDataPointChanged" );

	boolean code = false;
    // Integer division: 300 / 30 = 10 and 300 / 60 = 5, while 310 / 30 also gives 10, so durations
    // that differ by less than one refresh interval can leave the count unchanged.
    int n = duration / refresh;
	if ( dataPoints != n )
	{
	    dataPoints = n;
	    code = true;
	}
	return function.exitFunction ( code );
}
/**
 * Sets the time range of the X axis and moves the marker.
 */
private void setTimeLabel ( Date startTime, Date endTime, double markerLocation )
{
    Function function = null;
    function = unit.entry ( entryOf.Public, "setTimeLabel(Date,Date,double)" );

	JCAxis xAxis = chart.getDataView(0).getXAxis ();
	JCChartArea area = chart.getChartArea ();
	java.util.List yAxes = area.getYAxes ();

	// With the time unit of 1000 ms set below, axis values count seconds from the time base, so
	// labels fall every refresh seconds and the window spans duration values.
	xAxis.setNumSpacing ( refresh );
	xAxis.setPlacement ( 5 );
	xAxis.setOrigin ( 0.0 );
	// The time base is set before any dateToValue call, so startTime maps to the origin-relative
	// start of the axis and the min and max agree with it.
	xAxis.setTimeBase ( startTime );
	xAxis.setTimeUnit ( 1000L );
	xAxis.setMin ( xAxis.dateToValue ( startTime ) );
	// An end time not after the start leaves the maximum to the chart default, as in setUp.
	if ( xAxis.dateToValue ( endTime ) <= xAxis.dateToValue ( startTime ) )
	    xAxis.setMaxIsDefault ( true );
	else
	    xAxis.setMax ( xAxis.dateToValue ( endTime ) );

	if ( yAxes.size () >= 3 )
	{
		// The marker is read back from slot 2 rather than from the field, so it moves whatever
		// axis setUp or setMarkerPosition last put there.
		marker = area.getYAxis ( 2 );
		marker.setPlacementLocation ( markerLocation );
	}
	else
	{
	    if ( function.isTracing ( classOf.Detail ) )
	        function.print ( "WARNING: No marker was created yet." );
    }
	function.exit ();
}

public void updateComponentFromModel ( PBasedModel m )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "updateComponentFromModel(PBasedModel)" );

    // A null model is passed to the request helper but not returned from here, so the else branch
    // below also runs and clears the chart.
    if ( m == null )
    {
        if (requestHelper != null)
            requestHelper.updateComponentFromModel(null);
    }

	if ( m != null && m instanceof PBasedTable )
	{
	    // filteredModel refers to the passed table itself, so the clearing below empties the
	    // caller's table too.
	    filteredModel = ( PBasedTable ) m;
        PBasedTable oneRowTable = null;
        PBasedModel unfilteredModel = getModel ();

	    ChartDataView view = chart.getDataView ( 0 );
	    JCChartArea area = chart.getChartArea ();
		PBasedModel state = ( PBasedModel ) getState ();
	    JCAxis xAxis = view.getXAxis ();
	    java.util.List yAxes =  area.getYAxes ();
	    // Without a Y axis the method returns before the request helper is told about the new
	    // table.
	    if ( yAxes.size () < 1 )
	    {
    	    if ( function.isTracing ( classOf.Detail ) )
    	    {
    	        function.print ( "WARNING: There is no Y axis in the chart view." );
    		    function.exit ();
    	    }
    		return;
        }

		JCAxis yAxis = ( JCAxis ) yAxes.get ( 0 );

	    // The toolbar is built once, on the first table update that has a request helper.
	    if ( toolBar == null && requestHelper != null)
	      toolBar = requestHelper.buildToolBar ();

		// Same shift as in setUp; the pair later decides whether setUp must run again before a new
		// live source is built.
		hadHistoricalData = hasHistoricalData;
		hasHistoricalData = isHistorical ();
		isPreview = isPreview ();

		//### filter the input model by the category filters and legend labels ###//
		try
		{
		    // The filter set under "-4050" holds labels under "-4057". A missing set, an empty
		    // array or a blank first label all count as no filter: the label array is reset to a
		    // single blank entry, and the table and its column list are emptied, so nothing is
		    // plotted.
		    PropertySet filters = ( PropertySet ) state.getProperty ( "-4050" );
            boolean isNull = false;
            if ( filters == null )
            {
                isNull = true;
            }
            else
            {
                String [] filter = ( String [] ) filters.getProperty ( "-4057" );
                if ( filter == null || filter.length == 0 || filter[0].trim ().length () == 0 )
                {
                    isNull = true;
                    filters.putProperty ( "-4057", new String [] { "" } );
                }
            }
            if ( isNull )
            {
                filteredModel.clear ();
                Sequence cols = filteredModel.getColumns ();
                cols.clear ();
            }
            if ( filteredModel != null )
            {
                int nRows = filteredModel.getRowCount ();
                int nColumns = filteredModel.getColumnCount ();
        		// A live chart plots one row per update: a table of 0 or 1 rows is used as is. A
        		// larger one is reduced to row 0, so a 3-row, 4-column table becomes a 1 x 4 table
        		// with the first row's values.
        		if ( ( nRows == 0 || nRows == 1 ) && !hasHistoricalData )
                {
                    oneRowTable = filteredModel;
                }
                else if ( !hasHistoricalData && nRows > 1 )
                {
                    Sequence cols = filteredModel.getColumns ();
                    Sequence names = new Array ( nColumns );
                    for ( int ii = 0; ii < nColumns; ii++ )
                        names.put ( ii, cols.at ( ii ) );
                    oneRowTable = new PBasedTable ( 1, names );
                    for ( int ii = 0; ii < nColumns; ii++ )
                    {
                        Object value = null;
						if ( nRows == 0 )
                            value = new Integer ( 0 );
                        else
                            value = filteredModel.getCell ( 0, ii );
                        oneRowTable.setCell ( 0, ii, value );
                    }
                }
                else if ( hasHistoricalData )
                {
                    // legendIdx1 is the history column in the unfiltered table and legendIdx2 the
                    // one in the filtered table. populateHistoricalData takes the filtered index
                    // first, so the two are passed in reverse order.
                    int legendIdx1 = -1;
                    int legendIdx2 = -1;
                    String unpredicted = null;
                    if ( unfilteredModel instanceof PBasedTable )
                        legendIdx1 = findHistoryColumnIndex ( ( PBasedTable ) unfilteredModel );
                    if ( filteredModel instanceof PBasedTable )
                        legendIdx2 = findHistoryColumnIndex ( filteredModel );
                    // If the unfiltered table has no history column, no historical source is
                    // built. Control then falls to the end, because the preview and live branches
                    // below both require non-historical data.
                    if ( legendIdx1 >= 0 )
                    {
                        unpredicted = getHistoryColumnId ();
                        populateHistoricalData ( filteredModel, ( PBasedTable ) unfilteredModel, unpredicted, legendIdx2, legendIdx1, isPreview );
                        if ( requestHelper != null )
                            requestHelper.updateComponentFromModel ( filteredModel );
                        function.exit ();
                    }
                }
            }
        }
        catch ( Exception e )
        {
            // A failure while filtering is only traced; the code below still runs with whatever
            // oneRowTable holds.
            if ( function.isTracing ( classOf.Error ) )
            {
	            function.print ( "EXCEPTION: error filtering model: " + e );
                function.print ( "EXCEPTION: model: " + model.toString () );
            }
        }

        // Preview without history copies from the previewed chart; the live branch below is
        // skipped because it requires !isPreview.
        if ( isPreview && !hasHistoricalData )
        {
            if ( filteredModel instanceof PBasedTable )
                populatePreviewData ( oneRowTable );
            function.exit ();
        }

        if ( !isPreview && !hasHistoricalData )
        {
            try
            {
                // Any change in rate, duration, point count, legend labels or mode detaches the
                // source here, so the null test below rebuilds it instead of appending to a source
                // sized for old settings.
                disconnectDataSourceIfNeeded ( view, oneRowTable );
                JCUpdatableChartModel source = ( JCUpdatableChartModel ) view.getDataSource ();
                if ( source == null )
                {
                    // On a live/historical switch, the axes and marker are set up again before the
                    // new source is made.
                    if ( hadHistoricalData != hasHistoricalData )
                        setUp ();
                    prepareAndSetDataSource ( oneRowTable );
                }
                else
                {
                    // Batching groups the axis, data and marker changes below into one update of
                    // the chart.
                    chart.setBatched ( true );

                    // The source's rate is brought into line with a rate just read from the
                    // workspace.
                    int r = modelAdapter.getRefreshRate ();
                    if ( refresh != r )
                        modelAdapter.setRefreshRate ( refresh );

                    long millis = System.currentTimeMillis ();
            	    // dx is now as an X value; once the clock has passed the axis maximum, the
            	    // source is asked to rescale.
            	    double dx = xAxis.dateToValue ( new Date ( millis ) );
                    boolean needsRescale = false;
                    modelAdapter.getDuration ();
                    modelAdapter.getRefreshRate ();
                    double x = xAxis.getMax ();
                    if ( x < dx )
                        needsRescale = true;
            	    // A true result means the window moved: the axis is reset from the source's
            	    // start value to start plus duration seconds, for example from x1 to the value
            	    // of x1's date plus 300000 ms, and the marker goes to the source's current
            	    // time.
            	    if ( modelAdapter.appendDataItems ( oneRowTable, dx, needsRescale ) )
            	    {
            	        double x1 = modelAdapter.getStartTime ();
            	        Date date = xAxis.valueToDate ( x1 );
            	        double x2 = xAxis.dateToValue ( new Date ( date.getTime () + duration * 1000 ) );
            	        xAxis.setMin ( x1 );
            	        if ( x2 <= x1 )
            	            xAxis.setMaxIsDefault ( true );
            	        else
                            xAxis.setMax ( x2 );

                        double markerPos = modelAdapter.getCurrentTime ();
            		    if ( yAxes.size () >= 3 )
            		    {
            			    marker = area.getYAxis ( 2 );
            			    marker.setPlacementLocation ( markerPos );
            		    }
            		    else
            		    {
            		        if ( function.isTracing ( classOf.Detail ) )
            		            function.print ( "WARNING: There is no marker in the chart view." );
                        }
                    }
            	    else
            	    {
               		    // The window did not move, so only the marker advances to now.
               		    if ( yAxes.size () >= 3 )
            		    {
            			    marker = area.getYAxis ( 2 );
            			    marker.setPlacementLocation ( dx );
            		    }
            		    else
            		    {
            		        if ( function.isTracing ( classOf.Detail ) )
            		            function.print ( "WARNING: There is no marker in the chart view." );
                        }
           	        }
            	    chart.setBatched ( false );
                }

    	        // handle the legend labels
    	        handleLegendLabels ( oneRowTable );
   	        	// set the line style
   	    	    setLineStyleForSeries ( view );
                // add data labels
                if ( modelAdapter.getNumRows () == 0 )
                {
                    JCChartLabelManager labelManager = chart.getChartLabelManager ();
                    if ( labelManager != null )
                        labelManager.removeAllChartLabels ();
                }
                else
                    buildFlyOverText ( modelAdapter, view, null );
            }
            catch ( Exception e )
            {
        		if ( function.isTracing ( classOf.Error ) )
        		    function.print ( "EXCEPTION: Unable to update Chart from model: " + e.toString () );
            }

        	// The request helper receives the filtered table even when the live update above
        	// failed.
        	if (requestHelper != null)
        	  requestHelper.updateComponentFromModel ( filteredModel );
	    }
	}
	else
	{
	    // Input that is not a table, including null, clears the chart by dropping its data source,
	    // so the next table builds a live source as in a new view.
	    ChartDataView view = chart.getDataView ( 0 );
	    view.setDataSource ( null );
    }
	function.exit ();
}
//### label on each single data point ###//
public boolean buildFlyOverText ( JCUpdatableChartModel model, ChartDataView view, Attribute ta )
{
    Function function = null;
    function = unit.entry ( entryOf.Public, "buildFlyOverText(with index)" );

	// Labels are removed first, so even a call with a null model or view leaves the chart without
	// data labels.
	JCChartLabelManager labelManager = chart.getChartLabelManager ();
	if ( labelManager != null )
		labelManager.removeAllChartLabels ();
	if ( model == null || view == null )
	    return function.exitFunction ( false );

    java.util.Vector origAttrs = model.getAttributeList ();
    chart.getChartArea ();
	JCAxis xAxis = view.getXAxis ();
    view.getYAxis ();
    // Series i takes its formatting from attribute i of the source's attribute list; entries that
    // are not Attribute objects give no labels for that series.
    int nSeries = view.getNumSeries ();
    origAttrs.size ();

    boolean rc = true;
    chart.setBatched ( true );

    String [] categories = null;
    java.util.Vector timestamps = null;
    if ( hasHistoricalData )
        timestamps = model.getHistoricalTimeLabels ();
    if ( hasCategoryLabel )
        categories = model.getPointLabels ();

	if ( function.isTracing ( classOf.Detail ) )
	    function.print ( "Number of chart series: " + nSeries );
    for ( int i = 0; i < nSeries; i++ )
    {
        ChartDataViewSeries series = view.getSeries ( i );
   	    // Every series is labelled over the same point range, from the source's first to its last
   	    // data point.
   	    int index1 = model.getFirstDataPoint ();
        int index2 = model.getLastDataPoint ();

        if ( function.isTracing ( classOf.Detail ) )
            function.print ( "First data point: " + index1 + ", last data point: " + index2 );

        Object oattr = origAttrs.elementAt ( i );
        if ( !( oattr instanceof Attribute ) )
            continue;

        Attribute attr = ( Attribute ) oattr;
        boolean enumeration = attr.isEnumerated ();

	    for ( int x = index1; x <= index2; x++ )
	    {
            double yval = series.getY ( x );
            double xval = series.getX ( x );
            String valueLabel = null;

            Double yvalObj = new Double ( yval );
            if ( enumeration )
            {
                // For enumerated attributes, the Y value is scaled back to a Long and formatted as
                // that attribute's value text; other values go through the label generator with
                // the attribute's scale.
                Long nObj = ( Long ) attr.applyScale ( yvalObj, true );
                valueLabel = attr.format ( nObj, false, null, true );
                if ( function.isTracing ( classOf.Detail ) )
                    function.print ( "enumerated value: " + nObj + ", after being formatted: " + valueLabel );
            }
            else
            {
                valueLabel = ( String ) labelGenerator.makeLabel ( yval, attr.getScale () );
                if ( function.isTracing ( classOf.Detail ) )
                    function.print ( "value: " + yval + ", after being formatted: " + valueLabel );
            }
            if ( hasCategoryLabel && categories != null )
            {
                String category = categories[x];
                if ( category != null )
                    valueLabel += " (" + category + ")";
            }

            // Historical charts take the time from the source's timestamp list, formatted with the
            // time attribute ta. Without ta the label gets no time and the method returns false.
            String timeLabel = null;
            if ( hasHistoricalData )
            {
       	        if ( timestamps != null )
       	        {
       	            Object obj = timestamps.elementAt ( x );
       	            if ( ta != null && ta instanceof Attribute )
       	            {
           	            Attribute timeAttr = ( Attribute ) ta;
           	            timeLabel = timeAttr.format ( obj, false );
           	            if ( function.isTracing ( classOf.Detail ) )
               	            function.print ( "historical time: " + obj.toString () + ", time label: " + timeLabel );
                    }
       	            else
       	            {
       	                rc = false;
       	    	        if ( function.isTracing ( classOf.Error ) )
       	    	            function.print ( "WARNING: Historical timestamp attribute is not available." );
                    }
       	        }
            }
            else
            {
                Date date = null;
                if ( xAxis != null )
                {
           	        // Live charts turn the point's X value back into a date and format it with the
           	        // axis time format, or with HH:mm:ss when the axis has none.
           	        date = xAxis.valueToDate ( xval );
           	        String format = xAxis.getTimeFormat ();
                        // provide a default format if the axis has none
                        if ( format == null || format != null && format.length () == 0 )
                             format = "HH:mm:ss";
           	        SimpleDateFormat sdf = new SimpleDateFormat ( format );
           	        timeLabel = sdf.format ( date );
      	            if ( function.isTracing ( classOf.Detail ) )
   	                {
                        function.print ( "xAxis time value before formatting: " + date + "; format: " + format );
       	                function.print ( "xAxis time label after formatting:  " + timeLabel );
       	            }
                }
                else
                {
                    rc = false;
       	    	    if ( function.isTracing ( classOf.Error ) )
       	    	        function.print ( "WARNING: There is no X-Axis." );
                }
            }

            String categoryLabel = null;
            if ( hasCategoryLabel && categories != null )
                categoryLabel = categories[x];

            // The time is appended unless it equals the category label, which avoids showing the
            // same text twice.
            if ( timeLabel != null && timeLabel.length () > 0
                && ( categoryLabel == null || !categoryLabel.equals ( timeLabel ) ) )
                valueLabel += "(" + timeLabel + ")";

    		// Each label is a dwell label attached to point x of its series, shown with an offset
    		// of -15, -15 on a bevelled, opaque background a shade brighter than the series line.
    		JCChartLabel chartLabel = new JCChartLabel ( valueLabel );
	   	    JLabel label = ( JLabel ) chartLabel.getComponent ();

		    chartLabel.setDataView ( view );
    		chartLabel.setDataIndex ( new JCDataIndex ( x, series ) );
	    	chartLabel.setAttachMethod( 3 );
		    chartLabel.setDwellLabel ( true );
			chartLabel.setOffset ( new Point (-15, -15) );
		    label.setBorder ( BorderFactory.createBevelBorder ( 0 ) );
            label.setOpaque ( true );
	    	label.setBackground ( series.getStyle ().getLineColor ().brighter () );
    		chartLabel.setComponent ( label );
	    	if ( labelManager != null )
	    	    labelManager.addChartLabel ( chartLabel );
	    }
    }

    // rc is false only when some point could not get a time label.
    chart.setBatched ( false );
    return function.exitFunction ( rc );
}
/**
 * Creates a new live data source starting at the current time.
 */
private void prepareAndSetDataSource ( PBasedTable model )
{
    Function function = null;
    function = unit.entry ( entryOf.Public, "prepareAndSetDataSource" );

	ChartDataView view = chart.getDataView ( 0 );
	JCAxis xAxis = view.getXAxis ();

    chart.setBatched ( true );
	if ( modelAdapter != null )
	    modelAdapter = null;

	// The window runs from now to now plus duration seconds, with the marker at -1 as in setUp.
	long millis = System.currentTimeMillis ();
	currentTime = new Date ( millis );
    Date endTime = new Date ( millis + duration * 1000 );
    // setTimeLabel moves the time base to currentTime, so the dateToValue calls below give values
    // relative to the new start.
    setTimeLabel ( currentTime, endTime, -1 );

	unfilteredModel = ( PBasedTable ) getModel ();

    // Category column indexes are looked up in both the filtered and the unfiltered table and
    // handed to the new source with the category column id.
    categoryFilteredIndex = findCategoryColumnIndex ( model );
    categoryUnfilteredIndex = findCategoryColumnIndex ( unfilteredModel );

	modelAdapter = new JCUpdatableChartModel ( model, xAxis.dateToValue ( currentTime ),
    	xAxis.dateToValue ( endTime ), refresh, duration,
    	categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex );

	// Only after the source is installed can series names and line styles be applied to its
	// series.
	view.setDataSource ( modelAdapter );
	setSeriesNames ( modelAdapter );
	view.setHoleValue ( Double.MAX_VALUE );

	chart.setBatched ( false );
    function.exit ();
}

private void disconnectDataSource ( ChartDataView dataView )
{
    Function function = null;
    function = unit.entry ( entryOf.Public, "disconnectDataSource" );

    JCUpdatableChartModel source = null;
    try
    {
        // A source of another type fails the cast; the exception is printed even when tracing is
        // off, and the source is left attached.
        source = ( JCUpdatableChartModel ) dataView.getDataSource ();
    }
    catch ( Exception e )
    {
        function.print ("EXCEPTION: " + e.toString () );
    }
    if ( source != null )
    {
        dataView.setDataSource ( null );
   	    source = null;
    }

    function.exit ();
}
/**
 * Disconnects the data source if the refresh rate, plot duration, number of
 * data points, legend labels or historical mode have changed.
 * @return true if the data source was disconnected
 */
private boolean disconnectDataSourceIfNeeded ( ChartDataView dataView, PBasedTable filteredModel )
{
    // Both read methods are always called first, because they also store the new rate and
    // duration. Each later test runs only when all earlier ones reported no change, and the first
    // change found detaches the source.
    boolean code = false;
    boolean refChange = setRefreshRateFromWorkspace ();
	boolean durationChange = setPlotDurationFromState ();

	if ( refChange )
	{
	    disconnectDataSource ( dataView );
	    code = true;
	}
	else if ( durationChange )
	{
	    disconnectDataSource ( dataView );
	    code = true;
	}
	else if ( isDataPointChanged () )
	{
	    disconnectDataSource ( dataView );
	    code = true;
	}
	else if ( isLegendLabelChanged ( filteredModel ) )
	{
	    disconnectDataSource ( dataView );
	    code = true;
	}
	else if ( hadHistoricalData != hasHistoricalData )
	{
	    disconnectDataSource ( dataView );
	    code = true;
	}
	return code;
}

public int getRefreshRate ()
{
    return refresh;
}

public int getDuration ()
{
    return duration;
}

public void setRefreshRate ( int r )
{
    refresh = r;
}

public void setDuration ( int d )
{
    duration = d;
}

/**
 * A null view gives Double.MAX_VALUE; populatePreviewData calls this and getMax on the previewed
 * adapter to copy its X range.
 */
public double getMin ( ChartDataView view )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "getMin" );

	double result = Double.MAX_VALUE;
	if ( view != null )
	{
    	JCAxis xAxis = view.getXAxis ();
    	result = xAxis.getMin ();
	}
	return function.exitFunction ( result );
}

public double getMax ( ChartDataView view )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "getMax" );

	double result = Double.MAX_VALUE;
	if ( view != null )
	{
    	JCAxis xAxis = view.getXAxis ();
    	result = xAxis.getMax ();
	}
	return function.exitFunction ( result );
}

public void setMin ( ChartDataView view, double value )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setMin" );

	if ( view != null )
    {
    	JCAxis xAxis = view.getXAxis ();
	    xAxis.setMin ( value );
    }
	function.exit ();
}

public void setMax ( ChartDataView view, double value )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setMax" );

	if ( view != null )
    {
    	JCAxis xAxis = view.getXAxis ();
	    xAxis.setMax ( value );
    }
	function.exit ();
}

/**
 * Applied after each new source is installed, since series and their styles come from the source:
 * lines two pixels wide, size 5 symbols, symbols a shade brighter than the line.
 */
public void setLineStyleForSeries ( ChartDataView view )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setLineStyleForSeries(ChartDataView view)" );

	int nSeries = view.getNumSeries ();
    ChartDataViewSeries series = null;
    JCChartStyle style = null;
	for ( int si = 0; si < nSeries; si++ )
	{
        series = view.getSeries( si );
        style = series.getStyle ();
        style.setLineWidth ( 2 );
        style.setSymbolShape ( 1 );
        style.setSymbolColor ( style.getLineColor ().brighter () );
        style.setSymbolSize ( 5 );
	}
    function.exit ();
}

/**
 * Chooses where legend labels come from: missing state labels are created from the table and then
 * applied; changed column labels update the state; otherwise the state's labels are applied as
 * they are.
 */
public void handleLegendLabels ( PBasedTable model )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "handleLegendLabels" );

	PBasedModel state = ( PBasedModel ) getState ();
	java.util.Vector currentLabels = ( java.util.Vector ) state.getProperty ( "-4220" );
	if ( currentLabels == null ) // state does not have legend label info
	{
		createStateFromLegendLabel ();
		setLegendLabelFromState ();
    }
    else if ( isLegendLabelChanged ( model ) ) // labels in the column names have changed
    {
        updateStateFromLegendLabel ();
    }
    else
    {
        // use the labels kept in the state, which may be user-defined
        setLegendLabelFromState ();
    }

    function.exit ();
}

public void populatePreviewData ( PBasedTable filteredModel )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "populatePreviewData()" );

	ChartDataView view = chart.getDataView ( 0 );
	ChartDataModel source = null;
	// The source is read before disconnectDataSourceIfNeeded, so the test below uses the source as
	// it was before any detach.
	source = view.getDataSource ();
    boolean needsReset = disconnectDataSourceIfNeeded ( view, filteredModel );

    chart.removeMouseMotionListener ( this );
	chart.getDataView ( 0 ).setAutoLabel ( false );

	// With no previous source, or with no change found, the chart is filled from the previewed
	// adapter under "-4066". When nothing is stored there, the chart is left untouched. After a
	// change, a live source is built from the table instead.
	if ( source == null || !needsReset )
	{
        Object oplot = getProperty ( "-4066" );
        if ( oplot != null && oplot instanceof JCLineChartAdapter )
        {
            //### set the properties from the chart which is being previewed ###//
        	JCLineChartAdapter previewAdapter = ( JCLineChartAdapter ) oplot;
        	ChartDataView sourceView = previewAdapter.chart.getDataView ( 0 );
        	if ( sourceView != null )
        	{
            	ChartDataModel obj = sourceView.getDataSource ();
            	if ( obj != null && obj instanceof JCUpdatableChartModel )
            	{
                	JCUpdatableChartModel previewModel = ( JCUpdatableChartModel ) obj;

                    chart.setBatched ( true );
                	if ( modelAdapter != null )
                	    modelAdapter = null;

                	modelAdapter = previewModel.cloneDeep ( true );
                	disconnectDataSource ( view );

                	//### set the preview model to the current chart ###//
                	view.setDataSource ( modelAdapter );
                	setSeriesNames ( modelAdapter );

                	//### clone properties from the previewed chart ###//
                	refresh = previewAdapter.getRefreshRate ();
                	duration = previewAdapter.getDuration ();
                	dataPoints = duration / refresh;
                	double min = previewAdapter.getMin ( sourceView );
                	double max = previewAdapter.getMax ( sourceView );
                	JCAxis xAxis = view.getXAxis ();
                	xAxis.setMin ( min );
                 	if ( max <= min )
                 	    xAxis.setMaxIsDefault ( true );
                 	else
	        			xAxis.setMax ( max );
					// X values are relative to the time base, so copying min and max without the
					// previewed chart's base would make them stand for other times.
					Date timeBase = sourceView.getXAxis ().getTimeBase ();
		        	view.getXAxis ().setTimeBase ( timeBase );

		        	view.setHoleValue ( Double.MAX_VALUE );

		        	// The annotation method follows the mode, matching populateHistoricalData and
		        	// setUp.
		        	if ( hasHistoricalData )
		        	    xAxis.setAnnotationMethod ( 3 );
		        	else
		        	     xAxis.setAnnotationMethod ( 2 );

					handleLegendLabels ( filteredModel );
			    	setLineStyleForSeries ( view );
					setMarkerPosition ( modelAdapter );

                    JCChartLabelManager labelManager = chart.getChartLabelManager ();
                    if ( labelManager != null )
	    				labelManager.removeAllChartLabels ();

                    chart.setBatched ( false );
                }
            }
        }
    }
    else
    {
        prepareAndSetDataSource ( filteredModel );
        handleLegendLabels ( filteredModel );
        setLineStyleForSeries ( view );
        JCChartLabelManager labelManager = chart.getChartLabelManager ();
        if ( labelManager != null )
            labelManager.removeAllChartLabels ();
    }
    function.exit ();
}
/**
 * Shows the historical data of the given tables in the chart.
 * @param filteredModel the filtered table
 * @param unfilteredTable the unfiltered table
 * @param unpredicted the history column id
 * @param legendIdx1 the history column index in the filtered table
 * @param legendIdx2 the history column index in the unfiltered table
 * @param isPreview whether the chart is a preview
 */
public void populateHistoricalData ( PBasedTable filteredModel, PBasedTable unfilteredTable,
    String unpredicted, int legendIdx1, int legendIdx2, boolean isPreview )
{

	Function function = null;
	function = unit.entry ( entryOf.Public, "populateHistoricalData()" );

    // The given tables become the adapter's current tables before the source is built from them.
    this.filteredModel = filteredModel;
    this.unfilteredModel = unfilteredTable;
    ChartDataView view = chart.getDataView ( 0 );

    chart.setBatched ( true );
	// The old source is detached inside the batch, so the chart is not redrawn between removing it
	// and installing the new one.
	disconnectDataSource ( view );

	//### set the previous history data source to null so that it will be garbage collected ###//
	if ( modelAdapter != null )
	    modelAdapter = null;

	// Category indexes are found in both tables, as prepareAndSetDataSource does for live data.
	categoryUnfilteredIndex = findCategoryColumnIndex ( unfilteredModel );
	categoryFilteredIndex = findCategoryColumnIndex ( filteredModel);

	modelAdapter = new JCUpdatableChartModel ( filteredModel, unfilteredModel,
		 categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex,
		 unpredicted, legendIdx1, legendIdx2, false );
	view.setDataSource ( modelAdapter );
	setSeriesNames ( modelAdapter );

	//### set plot properties ###//
	JCAxis xAxis = view.getXAxis ();
	xAxis.setAnnotationMethod ( 3 );
	xAxis.setPlacement ( 5 );
	xAxis.setOrigin ( 0.0 );
	// The historical X axis starts at 0 and ends at the X value of the last row. With 0 or 1 rows,
	// the chart chooses the maximum.
	xAxis.setMin ( 0.0 );
	int nRows = modelAdapter.getMaxDataPoints ();
	if ( nRows <= 1 )
	    xAxis.setMaxIsDefault ( true );
	else
	    xAxis.setMax ( modelAdapter.getXData ( nRows-1 ) );
	view.setHoleValue ( Double.MAX_VALUE );

	handleLegendLabels ( filteredModel );
	setLineStyleForSeries ( view );
	// The marker is moved to the last data point after legends and styles are applied.
	setMarkerPosition ( modelAdapter );

	JCChartLabelManager labelManager = chart.getChartLabelManager ();
	// A preview shows no data labels and does not follow the mouse; an empty source clears old
	// labels. Otherwise labels are built with the unfiltered table's history column as the time
	// attribute.
	if ( isPreview )
	{
	    if ( labelManager != null )
			labelManager.removeAllChartLabels ();
		chart.removeMouseMotionListener ( this );
		chart.getDataView ( 0 ).setAutoLabel ( false );
	}
    else if ( modelAdapter.getNumRows () == 0 )
    {
        if ( labelManager != null )
			labelManager.removeAllChartLabels ();
	}
	else
	{
    	// If that column is not an Attribute, no labels are rebuilt here.
    	Object obj = unfilteredModel.getColumn ( legendIdx2 );
    	if ( obj instanceof Attribute )
	       buildFlyOverText ( modelAdapter, view, ( Attribute ) obj );
    }
    chart.setBatched ( false );
	function.exit ();
}
/**
 * Replaces the marker axis and places it at the last data point.
 */
public void setMarkerPosition ( JCUpdatableChartModel modelAdapter )
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "setMarkerPosition" );

	JCChartArea area = chart.getChartArea ();
	java.util.List yAxes = area.getYAxes ();
	JCAxis xAxis = chart.getDataView ( 0 ).getXAxis ();
	// Any axis in slot 2 is detached, and a new marker is always made, as in setUp.
	if ( yAxes.size () >= 3 )
	{
	    marker = area.getYAxis ( 2 );
	    if ( marker != null )
	    {
	        marker = null;
	        area.setYAxis ( 2, null );
	    }
	    marker = new JCAxis ();
	}
	else
	    marker = new JCAxis ();
	// The marker sits at the X value of the source's last data point; with points 0 to 9, that is
	// getXData(9).
	double x = modelAdapter.getXData ( modelAdapter.getLastDataPoint () );
	marker.setPlacement ( xAxis, x );
	marker.setForeground ( Colors.chartMarker () );
	marker.setVertical ( true );
	marker.setTickSpacing ( 0.0 );
	area.setYAxis ( 2, marker );
	function.exit ();
}

public void registerComponentListeners ()
{
	Function function = unit.entry ( entryOf.Public, "registerComponentListeners()" );

	PBasedModel state = ( PBasedModel ) getState ();
	if ( state != null )
	{
	    // The line-chart listener watches the state so that plot duration changes are stored as
	    // they happen.
	    listener = new LineChartPropertyListener ();
	    ( ( PBasedModel ) state ).addPBasedListener ( listener );
    }
	super.registerComponentListeners ();
	// Removed after the base registration, so the chart's mouse motion events do not reach this
	// adapter.
	chart.removeMouseMotionListener ( this );
	function.exit ();
}

public void deregisterComponentListeners ()
{
	PBasedModel state = ( PBasedModel ) getState ();
	// Nothing is removed when registration found no state and no listener was made.
	if ( state != null && listener != null )
		state.removePBasedListener ( listener );
	super.deregisterComponentListeners ();
}

public void cleanup ()
{
	Function function = unit.entry ( entryOf.Public, "cleanup()" );
	// The base cleanup runs first; then this adapter's own references are dropped.
	super.cleanup ();
	listener = null;
	marker = null;
	currentTime = null;
	modelAdapter = null;
	function.exit ();
}
/**
 * Registers the line chart adapter type with its default attributes.
 */
public static void registerAdapterType ()
{
	Function function = null;
	function = unit.entry ( entryOf.Public, "registerAdapterType()" );

	// Describes the adapter type as a model with its class, supported input type, menus, dialog
	// panels and default instance attributes; ObjectFactory turns it into an AdapterType below.
	PBasedModel adapterType = new PBasedModel ( "PLOT", "candle.fw.pres.AdapterType", "PLOT" );
	adapterType.putProperty ( "-4000", "candle.fw.pres.adapters.JCLineChartAdapter" );
	adapterType.putProperty ( "-1021A", "kfw.JCLineChartAdapter" );
	adapterType.putProperty ( "-1010", "PBasedTable" );
	adapterType.putProperty ( "-4011", Boolean.valueOf ( true ) );
	PropertySet menus = new PropertySet ();
	menus.putProperty ( "-1020", "PLOT" );
	menus.putProperty ( "-1028", "FW" );
	adapterType.putProperty ( "-1031", menus );
	String [] panels =
	{
		"candle.fw.pres.dialogs.QueryPanel",
		"candle.fw.pres.dialogs.FilterPanel",
		"candle.fw.pres.dialogs.StylePanel"
	};
	adapterType.putProperty ( "-4010", panels );
	PropertySet panelNames = new PropertySet ();
	panelNames.putProperty ( "Plot", "ChartInfoPanel" );
	panelNames.putProperty ( "Header", "ChartTitlePanel" );
	panelNames.putProperty ( "Footer", "ChartTitlePanel" );
	panelNames.putProperty ( "Legend", "ChartLegendPanel" );
	panelNames.putProperty ( "CategoryAxis", "ChartAxisPanel" );
	panelNames.putProperty ( "ValueAxis", "ChartAxisPanel" );
	adapterType.putProperty ( "-4245", panelNames );
	adapterType.putProperty ( "-4244", "LineChartImageMapPanel" ) ;
	adapterType.putProperty ( "-4246", "Header" ) ;
	PBasedModel iAdapter = new PBasedModel ( "candle.fw.pres.adapters.JCLineChartAdapter" );
	iAdapter.putProperty ( "-1022", NamedAttributeHelper.resolveText ( "kfw:PLOT_TEXT" ) );
	iAdapter.putProperty ( "-1021A", "kfw.JCLineChartAdapter" );

	// ### Initialize charting attributes ###//
    PBasedModel chartAttributes = new PBasedModel ();
	chartAttributes.putProperty ( "-4201", 4 );
	chartAttributes.putProperty ( "-4202", Boolean.valueOf ( false ) );
	chartAttributes.putProperty ( "-4203a", Boolean.valueOf ( false ) );
	chartAttributes.putProperty ( "-4204", Boolean.valueOf ( false ) );
	chartAttributes.putProperty ( "-4206", "Helvetica" );
	chartAttributes.putProperty ( "-4208", 1 );
	chartAttributes.putProperty ( "-4207", 16 );
	chartAttributes.putProperty ( "-4209", Boolean.valueOf ( false ) );
	chartAttributes.putProperty ( "-4211", "Helvetica" );
	chartAttributes.putProperty ( "-4213", 1 );
	chartAttributes.putProperty ( "-4212", 14 );
	chartAttributes.putProperty ( "-4214", Boolean.valueOf ( true ) );
	chartAttributes.putProperty ( "-4215", Boolean.valueOf ( true ) );
	chartAttributes.putProperty ( "-4217", "Dialog" );
	chartAttributes.putProperty ( "-4219", 0 );
	chartAttributes.putProperty ( "-4218", 10 );
	chartAttributes.putProperty ( "-4216", 0 );
	chartAttributes.putProperty ( "-4221", Boolean.valueOf ( true ) );
	chartAttributes.putProperty ( "-4223", Boolean.valueOf ( false ) );
	chartAttributes.putProperty ( "-4225", "Dialog" );
	chartAttributes.putProperty ( "-4227", 0 );
	chartAttributes.putProperty ( "-4226", 10 );
	chartAttributes.putProperty ( "-4228", 1 );
	chartAttributes.putProperty ( "-4222", Boolean.valueOf ( true ) );
	chartAttributes.putProperty ( "-4233", Boolean.valueOf ( false ) );
	chartAttributes.putProperty ( "-4235", "Dialog" );
	chartAttributes.putProperty ( "-4237", 0 );
	chartAttributes.putProperty ( "-4236", 10 );
	chartAttributes.putProperty ( "-4238", 2 );
	chartAttributes.putProperty ( "-4229", "Dialog" );
	chartAttributes.putProperty ( "-4231", 0 );
	chartAttributes.putProperty ( "-4230", 9 );
	chartAttributes.putProperty ( "-4232", 2 );
	chartAttributes.putProperty ( "-4239", "Dialog" );
	chartAttributes.putProperty ( "-4241", 0 );
	chartAttributes.putProperty ( "-4240", 10 );
	chartAttributes.putProperty ( "-4242", 1 );
	chartAttributes.putProperty ( "-4243", Boolean.valueOf ( false ) );
	// add property for plot duration
	chartAttributes.putProperty ( "-4247", 300 );
    chartAttributes.putProperty ( "-4063", Boolean.valueOf ( true ) );
	// create the filters
    PropertySet colorList = new PropertySet ();
    // A single blank label is what updateComponentFromModel treats as no filter, so a new chart
    // starts empty until a filter label is set.
    String [] labels = { "" };
    colorList.putProperty ( "-4057", labels );
	String [] classes =
	{
		"java.lang.Number"
	};
    colorList.putProperty ( "-17500", classes );
	chartAttributes.putProperty ( "-4050", colorList );
	// add chart attributes to instance attributes
	iAdapter.putProperty ( "-1029", chartAttributes );
	// add instance attributes to the adapter type
	adapterType.putProperty ( "-4060", iAdapter );

	try
	{
		// A failure to make or add the type is only traced, so the type is then missing from
		// AdapterTypeTable without any error reaching the caller.
		AdapterType table = ( AdapterType ) ObjectFactory.make (adapterType);
		AdapterTypeTable.addAdapterType ( table );
	}
	catch (Exception e)
	{
		if ( function.isTracing ( classOf.Error ) )
		{
		    function.print ("EXCEPTION: JCLineChartAdapter could not be registered");
		    function.print (e,false);
        }
	}
	function.exit ();
}

}
