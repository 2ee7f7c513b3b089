/*
 * Displays the rows of a PBasedTable as a JClass chart and keeps the chart, the display properties
 * held in getState() and the user's picks in step. setUp and the many single-property setters copy
 * saved display settings onto the chart. updateComponentFromModel wraps the filtered and
 * unfiltered tables in a JCLabelledChartModel, reconciles the legend entries stored under -4220
 * with the chart's series, and builds one dwell label per data point. mouseMoved then shows one of
 * those labels at a time, tracked through displayedLabel and displayedLabelIndex, while picks go
 * through setPickObject and captureCurrentContext publishes them into the workspace model context.
 * ChartPropertyListener routes each changed state property to the matching setter, and cleanup
 * detaches everything and leaves chart null.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.Context;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.LaunchApplicationSubstitutableItem;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Typed;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCPickEvent;
import com.klg.jclass.chart.JCPickListener;
import com.klg.jclass.util.legend.JCLegend;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 * The JCChartAdapter displays a JClass Chart from a PBasedTable model.
 *
 * The chart type, 3D effect, header, footer, legend and axes are set up from the
 * properties held in the component state.
 */
public class JCChartAdapter extends PresentationAdapter implements ChartConstants, MouseMotionListener {
	/**
	 * Trace unit shared by every instance; most methods open a Function from it with entry and
	 * close it with exit or exitFunction, and classOf checks guard the diagnostic prints.
	 */
	static Unit unit = new Unit("JCChartAdapter", "candle.fw.pres.adapters", "1.11");
	private static final String IBMCopyright = "\nLicensed Materials - Property of Example Vendor\n"
			+ "Copyright Example Vendor. All Rights Reserved\n";

	/**
	 * Set by registerComponentListeners; deregisterComponentListeners and cleanup remove the pick
	 * listener and trigger slots 2 and 3 only when this is non-null, so it also marks that those
	 * were installed.
	 */
	protected transient JCPickListener chartPickListener;

	/**
	 * Result of the last pick: the table row from getPickedObject, or null after a pick that
	 * missed every point; captureCurrentContext publishes it as the current object.
	 */
	protected transient Object pickedObject;
	/**
	 * PropertySet of type kfw.ChartPoint built by setPickObject from the picked series and value;
	 * added as the root context entry when the picked object is PBased.
	 */
	protected transient Object pickedPoint;

	/**
	 * Table last handed to updateComponentFromModel; its columns become the series and its row
	 * indexes are the chart's point indexes, which getTableRow maps back to rows of getModel().
	 */
	protected transient PBasedTable filteredModel;
	/**
	 * Taken from getModel() on each table update; passed with the filtered table to
	 * JCLabelledChartModel and searched separately for the category and history columns.
	 */
	protected transient PBasedTable unfilteredModel;

	/**
	 * Cached results of isPreview and isHistorical; both are reread in setUpView and
	 * updateComponentFromModel, so the values set in the constructor hold only until then.
	 */
	protected transient boolean isPreview = false;
	protected transient boolean isHistorical = false;
	/**
	 * Set only by getCategoryId: true when a non-empty category column name was resolved. It picks
	 * the x-axis label generator, adds category text to fly-over labels and lowers the series
	 * count in isLegendLabelChanged.
	 */
	protected transient boolean hasCategoryLabel = false;

	/**
	 * Category column name as returned by ChartUtility.getColumnName, or null when there is none;
	 * updateComponentFromModel turns an empty string into null.
	 */
	protected String categoryColumnId = null;
	/**
	 * Positions of the category column in the unfiltered and filtered tables, -1 when absent;
	 * refreshed by findCategoryColumnIndex on every table update.
	 */
	protected int categoryUnfilteredIndex = -1;
	protected int categoryFilteredIndex = -1;

	/**
	 * Attribute of the history column: isHistorical and requestHistoryColumnId set it from the
	 * model request, findHistoryColumnIndex swaps in the matching table column, and
	 * buildFlyOverText formats time labels with it.
	 */
	protected Attribute historyAttr = null;
	protected String historyColumnId = null;
	/**
	 * History column positions in both tables, -1 when absent; recomputed only when the chart is
	 * historical, otherwise they keep their earlier values.
	 */
	protected int historyUnfilteredIndex = -1;
	protected int historyFilteredIndex = -1;

	/**
	 * The one fly-over label mouseMoved has switched from dwell to fixed display, with its index
	 * in the chart label manager; null and -1 mean none. Every rebuild or removal of labels resets
	 * both so a stale index is never written back.
	 */
	protected transient JCChartLabel displayedLabel = null;
	protected transient int displayedLabelIndex = -1;

	/**
	 * Created in the constructor and set to null by cleanup; every method here works on data view
	 * 0 only.
	 */
	protected JCChart chart;
	/**
	 * Adapter chart type 0 to 5 as mapped in setChartType; when it is 4, series colors go to the
	 * line color, otherwise to the fill color.
	 */
	protected int chartType;
	/**
	 * Last 3D flag passed to set3D, returned by getChartEffect.
	 */
	protected boolean effect;

	/**
	 * requestHelper is created once in setUp; toolBar is built from it lazily in
	 * updateComponentFromModel or on demand in buildToolBar.
	 */
	protected ToolBarAdapter toolBar = null;
	protected RequestHelper requestHelper = null;

	/**
	 * Wraps the chart; handed to requestHelper on each setUp.
	 */
	protected JScrollPane scrollPane = null;

	/**
	 * Panel holding the scroll pane in its centre; getLayoutComponent returns it while it exists.
	 */
	protected JPanel basePane = null;

	/**
	 * Kept so deregisterComponentListeners and cleanup remove the same instance that was added to
	 * the state.
	 */
	protected ChartPropertyListener chartPropListener;

	/**
	 * Static, so one generator of each kind is shared by every adapter. labelGenerator formats y
	 * values, fly-over values and category or historical x labels; defLabelGenerator serves the x
	 * axis when there is no category.
	 */
	protected static final JCChartLabelGenerator labelGenerator = new JCChartLabelGenerator();
	protected static final JCChartLabelGenerator defLabelGenerator = new JCChartLabelGenerator();

	/**
	 * Constructor
	 */
	public JCChartAdapter() throws InstantiationException {
		// Builds the chart and its containers eagerly; listeners are attached later by
		// registerComponentListeners and data by updateComponentFromModel.
		Function tr = unit.entry(entryOf.Public, "JCChartAdapter()");

		try {
			chart = new JCChart();
			isPreview = isPreview();
			isHistorical = isHistorical();

			// Set the JClass chart triggers
			chart.setTrigger(0, new EventTrigger(8, 0));
			// Trigger slots 0 and 1 are set here, slots 2 and 3 in registerComponentListeners and
			// slot 4 in leftMouseDoubleClick, so each slot number is set in one place only.
			chart.setTrigger(1, new EventTrigger(1, 5));

			// Prevent the user from changing the chart view
			chart.setAllowUserChanges(false);

			// The chart is shown through this scroll pane, which setUp also passes to
			// requestHelper.
			scrollPane = new JScrollPane(chart);

			// Set accessibility text for the scroll bars -- both horizontal and vertical.
			KfwBundle.getBundle();

			// Each accessible text is looked up in KfwMessageBundle; a missing bundle or key
			// throws, and the catch below turns that into InstantiationException.
			scrollPane.getHorizontalScrollBar().getAccessibleContext()
					.setAccessibleName(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_HORIZONTAL_SCROLLBAR"));
			scrollPane.getHorizontalScrollBar().getAccessibleContext()
					.setAccessibleDescription(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_USE_ARROW_KEYS"));
			scrollPane.getVerticalScrollBar().getAccessibleContext()
					.setAccessibleName(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_VERTICAL_SCROLLBAR"));
			scrollPane.getVerticalScrollBar().getAccessibleContext()
					.setAccessibleDescription(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_USE_ARROW_KEYS"));

			// basePane is what getLayoutComponent hands to the layout, so the scroll pane and
			// chart appear through it.
			basePane = new JPanel(new BorderLayout());
			basePane.add(scrollPane, BorderLayout.CENTER);
		}
		catch (Exception x) {
			if (tr.isTracing(classOf.Error))
				tr.print("EXCEPTION: JCChart object construction failed: " + x.toString());
			// Any failure during construction is only traced, then reported as a bare
			// InstantiationException without the original cause.
			throw new InstantiationException();
		}
		tr.exit();
	}

	/**
	 * Set up the given data view: buffering, label generators and grid colors.
	 */
	public void setUpView(int view) {
		// Called by setUp for view 0. The category choice is refreshed before the generators are
		// chosen, because the x-axis generator depends on hasCategoryLabel and on whether the
		// chart is historical.
		Function tr = unit.entry(entryOf.Public, "setUpView(int)");

		ChartDataView dataView = chart.getDataView(view);
		dataView.setBufferPlotData(true);
		dataView.setFastUpdate(true);
		dataView.setAutoLabel(true);
		dataView.setName(new String(""));

		JCAxis xAxis = dataView.getXAxis();
		JCAxis yAxis = dataView.getYAxis();

		// Set the categories
		getState();
		// Forces getCategoryId to reread the category from the state and the history column from
		// the model request, which sets hasCategoryLabel for the choice below.
		getCategoryId(true);
		// The assignment refreshes the cached field and tests it in one step: historical charts
		// always label x with labelGenerator, other charts only when a category column exists,
		// otherwise with defLabelGenerator.
		if (isHistorical = isHistorical()) {
			xAxis.setLabelGenerator(labelGenerator);
		}
		else {
			if (!hasCategoryLabel) {
				xAxis.setLabelGenerator(defLabelGenerator); // default
			}
			else {
				xAxis.setLabelGenerator(labelGenerator);
			}
		}
		yAxis.setLabelGenerator(labelGenerator);

		// Grid color is applied whether or not the grid is shown; setAxis applies it again when
		// the grid is made visible.
		xAxis.getGridStyle().setLineColor(Colors.chartGrid());
		yAxis.getGridStyle().setLineColor(Colors.chartGrid());

		tr.exit();
	}

	/**
	 * Set up the chart from the state
	 */
	public void setUp() {
		// Applies the whole saved presentation to the chart; updateComponentFromState calls it
		// again on every refresh, so each step must tolerate being repeated.
		Function tr = unit.entry(entryOf.Public, "setUp()");

		MutablePBased pset = getState();
		// The helper is built once; later calls keep the first value read from -3005, with -1
		// passed as the fallback argument, even if the state changes.
		if (requestHelper == null) {
			int qos = ((Integer) pset.getProperty("-3005", new Integer(-1))).intValue();

			requestHelper = new RequestHelper(this, qos);
		}
		requestHelper.setScrollPane(scrollPane);

		// Order matters: view and generators first, then chart type, the preview 3D copy, header,
		// footer, legend, and axes last because setAxesFromState inverts the view before placing
		// axis titles.
		setUpView(0);

		// setInfoFromState sets the chart type; its 3D step only traces, so during setUp the 3D
		// view changes only through the preview copy below.
		setInfoFromState();

		// In preview, when -4202 is true, depth, rotation and elevation are copied from the
		// adapter stored under -4066; copy3DEffect skips a null adapter.
		if (isPreview()) {
			if (((Boolean) pset.getProperty("-4202", true)).booleanValue()) {
				JCChartAdapter adapterRefComp = (JCChartAdapter) pset.getProperty("-4066", true);
				copy3DEffect(adapterRefComp);
			}
		}

		setHeaderFromState();
		setFooterFromState();
		setLegendFromState();

		setAxesFromState();

		tr.exit();
	}

	/**
	 * Returns the component for this adapter.
	 * @return Component
	 */
	public Object getComponent() {
		// The bare chart, not basePane; copy3DEffect relies on this when it casts another
		// adapter's component to JCChart.
		return chart;
	}

	/**
	 * return the component to be added to the layout
	 */
	public Object getLayoutComponent() {
		// After cleanup basePane is null but chart is null too, so this then returns null.
		if (basePane != null)
			return basePane;
		else
			return chart;
	}

	/**
	 * Method to indicate whether a visual component can be exported
	 * @return true if visual component can be exported, false otherwise
	 */
	public boolean isExportable() {
		return true;
	}

	/**
	 * Update the component from the state
	 */
	public void updateComponentFromState() {
		Function tr = unit.entry(entryOf.Public, "updateComponentFromState()");

		setUp();

		tr.exit();
	}

	/**
	 * Should the attributes be set to the project model on the initial drop?
	 * @return true
	 */
	public boolean getAttributesOnFirstDrop() {
		return true;
	}

	/**
	 * copy rotation, elevation and depth from the adapter that is passed in
	 */
	public void copy3DEffect(JCChartAdapter adapterRefComp) {
		// Copies the three JCChartArea 3D settings one for one; nothing happens when either
		// adapter has no chart or chart area, and the effect flag is left as it is.
		Function tr = unit.entry(entryOf.Public, "copy3DEffect()");

		if (adapterRefComp != null && chart != null) {
			// Batching applies the three changes as one update; the matching setBatched(false)
			// below sits inside the same block so batching is always switched off again.
			chart.setBatched(true);

			JCChart refChart = (JCChart) adapterRefComp.getComponent();

			JCChartArea refChartArea = refChart.getChartArea();
			JCChartArea myChartArea = chart.getChartArea();

			if (refChartArea != null && myChartArea != null) {
				int depth = -999;
				int rotation = -999;
				int elevation = -999;

				depth = refChartArea.getDepth();
				myChartArea.setDepth(depth);
				rotation = refChartArea.getRotation();
				myChartArea.setRotation(rotation);
				elevation = refChartArea.getElevation();
				myChartArea.setElevation(elevation);

				if (tr.isTracing(classOf.Detail)) {
					tr.print("depth: " + depth);
					tr.print("rotation: " + rotation);
					tr.print("elevation: " + elevation);
				}
			}
			chart.setBatched(false);
		}
		tr.exit();
	}

	/**
	 * Update the state from the component.
	 * Update the rotation, elevation and depth that are currently set in the ChartArea.
	 */
	public void updateStateFromComponent() {
		// Saves the chart area's current rotation, elevation and depth; does nothing without a
		// state or a chart.
		Function tr = unit.entry(entryOf.Public, "updateStateFromComponent()");

		MutablePBased pset = getState();

		if (pset != null && chart != null) {
			JCChartArea chartArea = chart.getChartArea();
			if (chartArea != null) {
				// These keys are the ones set3DEffectFromState(int,int,int) reads back: rotation
				// -4248, elevation -4249, depth -4250, so saved values return on the next 3D
				// rebuild while -4202 is true.
				pset.putProperty("-4248", new Integer(chartArea.getRotation()));
				pset.putProperty("-4249", new Integer(chartArea.getElevation()));
				pset.putProperty("-4250", new Integer(chartArea.getDepth()));
			}
		}
		tr.exit();
	}

	/**
	 * Decides whether the legend entries stored under -4220, the chart's series and the columns of
	 * filteredModel disagree. updateComponentFromModel calls it twice: first against the series of
	 * the old data source, to drop it, then after the new source is attached, to choose between
	 * rebuilding and reapplying the stored list.
	 */
	public boolean isLegendLabelChanged(PBasedTable filteredModel) {
		Function tr = unit.entry(entryOf.Public, "isLegendLabelChanged(PBasedTable)");
		boolean isLabelChanged = false;

		Vector series = (Vector) ((PBasedModel) getState()).getProperty("-4220", true); // returns null if not found

		JCLegend legend = chart.getLegend();
		ChartDataView dataView = chart.getDataView(0);
		// Series of whatever data source is attached at call time, not of the filteredModel
		// argument.
		int numDataSeries = dataView.getNumSeries();

		int numModelSeries = 0;
		Sequence columns = null;

		if (filteredModel != null) {
			columns = filteredModel.getColumns();
			if (columns != null) {
				// Columns that are not series are subtracted. Example: four columns with
				// hasCategoryLabel set, the history column found at index 0 and a different
				// category column found elsewhere leave 4 - 1 - 1 = 2 series. Without a category
				// label nothing is subtracted.
				numModelSeries = columns.size();
				if (hasCategoryLabel) {
					// The history column and a category column other than history are not series
					if (historyFilteredIndex >= 0) {
						numModelSeries--;
					}

					if (categoryColumnId != null) {
						if (categoryColumnId.length() > 0) {
							if (!categoryColumnId.equals(historyColumnId)) {
								if (categoryFilteredIndex >= 0) {
									numModelSeries--;
								}
							}
						}
					}

				}
			}
			if (tr.isTracing(classOf.Detail)) {
				tr.print("model has " + numModelSeries + " columns");
			}
		}

		// No stored list: changed when the chart has series but there is no model, when the model
		// has at least one series, or when the model has none but the chart still has some;
		// unchanged only when both are empty.
		if (series == null) {
			if (filteredModel == null) {
				if (numDataSeries > 0)
					isLabelChanged = true;
				// else, both are 0 -> do nothing (not changed)
			}
			else { // Model != null
				if (numModelSeries >= 1)
					isLabelChanged = true;
				else {
					if (numModelSeries == 0) {
						if (numDataSeries > 0) {
							isLabelChanged = true;
						}
						// else, both are 0 -> do nothing (not changed)
					}
				}
			}
		}
		else { // series != null
			// A stored list with no model, or with an empty chart, always counts as changed.
			if (filteredModel == null) {
				isLabelChanged = true;
			}
			else { // Model != null

				if (numDataSeries == 0)
					isLabelChanged = true;
				else { // numDataSeries > 0

					Vector seriesNames = new Vector();

					// Series names are the -1022 values of the first numModelSeries columns, in
					// column order.
					for (int i = 0; i < numModelSeries; i++) {
						seriesNames.addElement(((Attribute) columns.at(i)).getProperty("-1022"));
					}

					if (tr.isTracing(classOf.Detail)) {
						for (int i = 0; i < numModelSeries; i++) {
							tr.print("seriesNames[" + i + "]=" + seriesNames.elementAt(i));
						}
					}

					int modelSeriesSize = seriesNames.size();
					int stateSeriesSize = series.size();

					// All three sizes must agree before names are compared; for example 3 model
					// series, 3 stored and 2 in the chart count as changed.
					if ((modelSeriesSize == stateSeriesSize) && (modelSeriesSize == numDataSeries)) {
						String stateSeriesName = null;
						String stateSeriesLabel = null;
						String modelSeriesName = null;
						String dataSeriesName = null;
						String dataSeriesLabel = null;
						ChartSeries cs = null;
						ChartDataViewSeries dvs = null;

						for (int i = 0; i < modelSeriesSize; i++) {

							cs = (ChartSeries) series.elementAt(i);
							// A null entry in the stored list counts as a change.
							if (cs == null) {
								isLabelChanged = true;
								break;
							}

							stateSeriesName = cs.getName();
							// The stored label is resolved and stripped of control characters the
							// same way setLegendLabelFromState writes it, so an unchanged label
							// compares equal to the chart's label.
							stateSeriesLabel = ChartUtility.removeControlCharacters(NamedAttributeHelper.resolveText(cs.getLabel()), true);

							modelSeriesName = (String) seriesNames.elementAt(i);
							dvs = dataView.getSeries(i);
							dataSeriesName = dvs.getName();
							dataSeriesLabel = dvs.getLabel();

							if (tr.isTracing(classOf.Detail)) {

								tr.print("series[" + i + "] name in state: " + stateSeriesName);
								tr.print("series[" + i + "] label in state: " + stateSeriesLabel);
								tr.print("series[" + i + "] name in model: " + modelSeriesName);
								tr.print("series[" + i + "] name in chart: " + dataSeriesName);
								tr.print("series[" + i + "] label in chart: " + dataSeriesLabel);
							}

							// check if the name or label was changed
							if (!modelSeriesName.equals(stateSeriesName) || !modelSeriesName.equals(dataSeriesName) || !stateSeriesLabel.equals(dataSeriesLabel)) {
								// The model name must match both the stored name and the chart
								// series name, and the cleaned stored label must match the chart
								// label; the first mismatch ends the scan.
								isLabelChanged = true;
								break;
							}
						}
					}
					else {
						isLabelChanged = true;
						if (tr.isTracing(classOf.Detail)) {
							tr.print("model: " + modelSeriesSize + " chart: " + numDataSeries + " state: " + stateSeriesSize);
						}
					}
				}
			}
		}

		return tr.exitFunction(isLabelChanged);
	}

	/**
	 * Update the chart series (name, label and color) from the current JCChart, and store them into the state
	 */
	public void updateStateFromLegendLabel() {

		// Rebuilds the stored series list from the chart's current series. Label and color come
		// from the stored entry with the same name when there is one, otherwise the label comes
		// from the chart and a color is chosen in the second pass; the chart receives the same
		// labels and colors.
		Function tr = unit.entry(entryOf.Public, "updateStateFromLegendLabel()");

		ChartDataView dataView = chart.getDataView(0);

		int numOfSeries = dataView.getNumSeries();

		PBasedModel state = (PBasedModel) getState();
		// With no chart series the stored list is removed entirely.
		if (numOfSeries > 0) {

			Vector series = (Vector) state.getProperty("-4220", true); // returns null if not found

			String stateLabel = null;
			String stateColor = null;
			ChartSeries cs = null;

			ChartDataViewSeries dvs = null;
			String dataViewSeriesName = null;

			// set when at least one series has no color in the state
			boolean deriveColorFromChart = false;

			Vector newSeriesOptions = new Vector(); // hold the new series
			// Colors taken from stored entries; ChartSeries.getAvailableColors uses them to
			// produce the list new colors are drawn from.
			Array colorsUsed = new Array();

			for (int i = 0; i < numOfSeries; i++) {

				dvs = dataView.getSeries(i);

				dataViewSeriesName = dvs.getName();
				stateLabel = dvs.getLabel();
				stateColor = null;

				// Take the label and color from the state when it has the series
				if (series != null) {
					// Lookup is by name and the first match wins; stored entries whose names are
					// no longer in the chart are not carried into the new list.
					int stSz = series.size();

					for (int j = 0; j < stSz; j++) {

						cs = (ChartSeries) series.elementAt(j);

						if (cs.getName().equals(dataViewSeriesName)) {
							stateLabel = cs.getLabel();
							stateColor = cs.getColor();
							break;
						}
					}
				}

				// The label, stored or taken from the chart, is resolved and cleaned before it
				// goes to the chart and into the new list, so the saved label is the cleaned one.
				if (stateLabel != null) {
					stateLabel = ChartUtility.removeControlCharacters(NamedAttributeHelper.resolveText(stateLabel), true);
					dvs.setLabel(stateLabel); // adjust the label set in the chart.
				}

				if (stateColor != null) {
					JCChartStyle cst = dvs.getStyle();
					if (cst != null) {
						Color toUse = Colors.parseColor(stateColor);
						colorsUsed.add(toUse);
						// Chart type 4 takes the stored color as line color; every other type as
						// fill color.
						if (chartType == 4) {
							cst.setLineColor(toUse);
						}
						else {
							cst.setFillColor(toUse);
						}
					}
				}
				else {
					deriveColorFromChart = true;
				}

				// add the series to the vector
				newSeriesOptions.addElement(new ChartSeries(dataViewSeriesName, stateLabel, stateColor));

			}

			// Second pass only for entries still without a color. A series named by the KFWz001
			// bundle text gets the chart area background; others take availColors in order and
			// switch to ChartSeries.SeriesColors from index 0 once the index reaches its end.
			// Example: two available colors and three uncolored series give availColors[0],
			// availColors[1], then SeriesColors[0].
			if (deriveColorFromChart) {
				Array availColors = ChartSeries.getAvailableColors(colorsUsed);

				Color usedColor = null;
				int numAvail = 0;

				ChartSeries tempSeries = null;
				String tempSeriesName = null;

				int nvSize = newSeriesOptions.size();
				for (int k = 0; k < nvSize; k++) {
					tempSeries = (ChartSeries) newSeriesOptions.elementAt(k);
					tempSeriesName = tempSeries.getName();

					// Not overwriting the color if already set
					if (tempSeries.getColor() == null) {
						if (tempSeriesName.equals(KfwBundle.getBundle().getString("KFWz001"))) {
							usedColor = chart.getChartArea().getBackground();
						}
						else {
							if (numAvail >= availColors.size()) {
								availColors = ChartSeries.SeriesColors;
								numAvail = 0;
							}
							usedColor = (Color) availColors.at(numAvail);
						}
						tempSeries.setColor(Colors.buildColorString(usedColor));
						JCChartStyle style1 = dataView.getSeries(k).getStyle();
						if (style1 != null) {
							if (chartType == 4) {
								style1.setLineColor(usedColor);
							}
							else {
								style1.setFillColor(usedColor);
							}
						}
						// The index also advances for the background-colored series, and restarts
						// on SeriesColors once it reaches DefaultColors.length.
						numAvail++;
						if (numAvail >= ChartSeries.DefaultColors.length) {
							availColors = ChartSeries.SeriesColors;
							numAvail = 0;
						}
					}
				}
			}

			// The whole vector replaces the stored list.
			state.putProperty("-4220", newSeriesOptions);

		}
		else {
			// No data view series: remove the series options from the state
			state.removeProperty("-4220");
		}

		tr.exit();
	}

	/**
	 * Build the new/updated chart using the given table.
	 * @param model model for the chart
	 */
	public void updateComponentFromModel(PBasedModel model) {
		// Main data path: wraps a new table in a JCLabelledChartModel, reconciles legend entries,
		// rebuilds fly-over labels and passes the table to requestHelper. A null or non-table
		// model gets an empty JCChartModel instead.
		Function tr = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");

		if (model == null && requestHelper != null) {
			// A null model is passed to the helper first; the final else branch then attaches an
			// empty chart model.
			requestHelper.updateComponentFromModel(null);
		}
		//Build toolBar if not already built
		if (toolBar == null && requestHelper != null) {
			// Built once, on the first update that finds a helper.
			toolBar = requestHelper.buildToolBar();
		}

		if (model != null && model instanceof PBasedTable) {
			try {
				// Both tables are kept: the filtered one is charted, the unfiltered one supplies
				// category and history positions and the rows picks map back to.
				filteredModel = (PBasedTable) model;
				unfilteredModel = (PBasedTable) getModel();

				PBasedModel pset = (PBasedModel) getState();
				// The -4050 query information decides whether the data is kept; a missing query or
				// table list empties the table.
				PropertySet qi = (PropertySet) pset.getProperty("-4050", true);
				boolean clearAll = false;

				isPreview = isPreview();
				isHistorical = isHistorical();

				// Without a query or a table, throw away the data
				if (qi == null) {
					clearAll = true;
				}
				else {
					String[] tables = (String[]) qi.getProperty("-4057");

					// A null table list, an empty one, or a blank first entry all clear the data;
					// the entry is then written back as a one-element array with an empty entry.
					if (tables == null || tables.length == 0 || (tables[0]).trim().length() == 0) {
						clearAll = true;
						qi.putProperty("-4057", new String[] { "" });
					}
				}
				if (clearAll) {
					// Rows and columns are cleared on the table object itself, so anything else
					// holding the same table sees it empty.
					filteredModel.clear();
					filteredModel.getColumns().clear();
				}

				JCAxis xAxis = chart.getChartArea().getXAxis(0);

				// findCategoryColumnIndex calls getCategoryId(true), so the category is reread
				// from the state before each index is found.
				categoryFilteredIndex = findCategoryColumnIndex(filteredModel);
				categoryUnfilteredIndex = findCategoryColumnIndex(unfilteredModel);

				// An empty id is normalized to null and shown with the default generator; a real
				// category uses labelGenerator with annotation method 3.
				if (categoryColumnId != null) {
					if (categoryColumnId.length() == 0) {
						categoryColumnId = null;
						xAxis.setLabelGenerator(defLabelGenerator);
					}
					else {
						xAxis.setLabelGenerator(labelGenerator);
						xAxis.setAnnotationMethod(3);
					}
				}
				else {
					xAxis.setLabelGenerator(defLabelGenerator);
				}

				ChartDataView dataView = chart.getDataView(0);

				// Checked against the old data source: on a mismatch it is detached so the chart's
				// series are rebuilt from the new model rather than kept.
				if (isLegendLabelChanged(filteredModel)) {
					// remove the data from the data view
					dataView.setDataSource(null);
				}

				// History positions are recomputed before the chart model is built because the
				// model takes them as constructor arguments.
				if (isHistorical) {
					historyFilteredIndex = findHistoryColumnIndex(filteredModel);
					historyUnfilteredIndex = findHistoryColumnIndex(unfilteredModel);
				}

				JCLabelledChartModel chartModel = new JCLabelledChartModel(filteredModel, unfilteredModel, categoryColumnId, categoryUnfilteredIndex, categoryFilteredIndex, historyColumnId, historyUnfilteredIndex,
						historyFilteredIndex, isPreview);

				// A failure while attaching the source or naming series is only traced; the update
				// goes on with the legend reconciliation below.
				try {
					chart.getDataView(0).setDataSource(chartModel);
					// Set the series names
					setSeriesNames(chartModel);
				}
				catch (Exception x) {
					if (tr.isTracing(classOf.Error))
						tr.print("EXCEPTION: " + x.toString());
				}

				// Read after setSeriesNames. Without a stored list one is created from the chart
				// and applied; otherwise the second isLegendLabelChanged, now against the new
				// series, chooses between rebuilding the list from the chart and applying the
				// stored labels and colors.
				Vector series = (Vector) pset.getProperty("-4220", true);
				if (series == null) {
					// no series in the state: create it from the chart
					createStateFromLegendLabel();
					setLegendLabelFromState();
				}
				else {
					if (isLegendLabelChanged(filteredModel)) {
						updateStateFromLegendLabel();
					}
					else {
						setLegendLabelFromState();
					}
				}

				// The assignment also refreshes isPreview. Fly-over labels are built only for a
				// table with rows outside preview, and historical time labels come first because
				// buildFlyOverText reads them.
				if (filteredModel.getRowCount() != 0 && !(isPreview = isPreview())) {

					if (isHistorical) {
						chartModel.buildHistoricalTimeLabels(filteredModel, unfilteredModel, historyUnfilteredIndex);
					}
					buildFlyOverText(chartModel, dataView);
				}
				else {
					// remove the labels from chart label manager
					JCChartLabelManager chartLabelManager = chart.getChartLabelManager();
					if (chartLabelManager != null) {
						chartLabelManager.removeAllChartLabels();
						displayedLabelIndex = -1;
						displayedLabel = null;
					}
					if (isPreview)
						chart.removeMouseMotionListener(this);
				}

				if (requestHelper != null) {
					// The helper gets the filtered table last, after the chart shows it.
					requestHelper.updateComponentFromModel(filteredModel);
				}

			}
			catch (Exception x) {
				// Any other failure is traced and the chart keeps whatever it already shows.
				if (tr.isTracing(classOf.Error)) {
					tr.print("EXCEPTION: Unable to update Chart from model: " + x.toString());
					tr.print("EXCEPTION: filteredModel: " + filteredModel.toString());
				}
			}
		}
		else {
			// no table model; show an empty chart
			chart.getDataView(0).setDataSource(new JCChartModel());
		}

		tr.exit();
	}

	/**
	 * Build the fly-over text; the time column index is ignored.
	 * @param chartModel chart model
	 * @param dataView chart data view
	 * @param timeColIndex the index of the time column (ignored)
	 * @return true
	 */
	public boolean buildFlyOverText(JCLabelledChartModel chartModel, ChartDataView dataView, int timeColIndex) {
		// Ignores timeColIndex and returns true whatever the two-argument version returned.
		Function tr = unit.entry(entryOf.Public, "buildFlyOverText(with index)");

		buildFlyOverText(chartModel, dataView);
		if (tr.isTracing(classOf.Detail)) {
			tr.print("WARNING: time column index is ignored.");
		}
		return tr.exitFunction(true);
	}

	/**
	 * Set the fly over text for each data point as dwell chart labels.
	 * @return true if the fly over text was built, otherwise false
	 */
	public boolean buildFlyOverText(JCLabelledChartModel chartModel, ChartDataView dataView) {

		// Builds one dwell label per data point, series by series and point by point, so a label's
		// position in the chart label manager follows from its series and point; mouseMoved
		// computes indexes from that order.
		Function tr = unit.entry(entryOf.Public, "buildFlyOverText");

		// Existing labels are always removed first, even when no new ones are built, and the
		// displayed-label tracking is reset to match.
		JCChartLabelManager chartLabelManager = chart.getChartLabelManager();
		if (chartLabelManager != null) {
			chartLabelManager.removeAllChartLabels();
			displayedLabelIndex = -1;
			displayedLabel = null;
		}

		// Null arguments leave the chart without labels and return false.
		if (chartModel != null && dataView != null) {
			Vector attrList = chartModel.getAttributeList();
			JCAxis yAxis = chart.getChartArea().getYAxis(0);
			int numOfSeries = dataView.getNumSeries();

			Object obj = null;
			Attribute attr = null;
			boolean attrIsEnum = true;
			String enumStr = null;
			String labelString = null;
			ChartDataViewSeries chartSeries = null;
			int firstPoint = -1;
			int lastPoint = -1;
			boolean ret = true;

			String deviceName = null;
			PBasedModel filterProps = null;
			Double d = null;

			// Labels need one attribute per series; when the counts differ none are built and
			// false is returned.
			if (attrList.size() != numOfSeries) {
				if (tr.isTracing(classOf.Error)) {
					tr.print("WARNING: Number of attribute is: " + attrList.size() + " but number of chart series is: " + numOfSeries);
					tr.print("WARNING: Can not display fly-over text");
				}
				ret = false;
			}
			else {
				chart.setBatched(true);
				// Both arrays are indexed by the point number a.
				String[] catLabels = chartModel.getPointLabels();
				Vector histLabels = chartModel.getHistoricalTimeLabels();
				for (int s = 0; s < numOfSeries; s++) {

					chartSeries = dataView.getSeries(s);
					firstPoint = chartSeries.getFirstPoint();
					lastPoint = chartSeries.getLastPoint();
					// Entries that are not an Attribute get no labels.
					obj = attrList.elementAt(s);

					if (obj instanceof Attribute) {
						attr = (Attribute) obj;
						attrIsEnum = attr.isEnumerated();

						deviceName = null;
						filterProps = null;

						// A device name in the chart model's -1655 property is passed to mapEnum
						// as a filter; without one the filter is null.
						deviceName = (String) chartModel.getModel().getProperty("-1655");
						if (deviceName != null) {
							filterProps = new PBasedModel();
							filterProps.putProperty("-1655", deviceName);
						}
						for (int a = firstPoint; a <= lastPoint; a++) {
							labelString = null;
							enumStr = null;
							d = null;

							// Fly-over text: <value> (<category>)(<historical time>)
							double value = chartSeries.getY(a);
							d = new Double(value);
							// Enumerated attributes map the value, truncated by intValue, to text;
							// when there is no mapping or the attribute is not enumerated,
							// labelGenerator formats the value with the attribute's scale.
							if (attrIsEnum) {
								enumStr = attr.mapEnum(new Integer(d.intValue()), true, filterProps);
							}
							if (enumStr != null) {
								labelString = enumStr;
							}
							if ((!attrIsEnum) || (enumStr == null)) {
								labelString = (String) labelGenerator.makeLabel(value, attr.getScale());
							}

							if (tr.isTracing(classOf.Detail)) {
								tr.print("value from chart: " + value);
								tr.print("enumerated: " + attrIsEnum);
								tr.print("enumerated string: " + enumStr);
								tr.print("label text: " + labelString);
							}

							// Text grows as value, then " (category)", then "(time)"; for example
							// if makeLabel gives 42, the category is cpu1 and the time label is
							// 10:00, the label reads "42 (cpu1)(10:00)".
							if (hasCategoryLabel && catLabels != null) {
								String catLabel = catLabels[a];
								if (tr.isTracing(classOf.Detail)) {
									tr.print("category label: " + catLabel);
								}
								if (catLabel != null) {
									labelString += " (" + catLabel + ")";
								}
							}

							// A time label needs history labels, a non-null value at this point
							// and historyAttr to format it.
							if ((histLabels != null) && (histLabels.size() > 0)) {
								Object timeval = histLabels.elementAt(a);
								String timeLabelString = null;
								if (timeval != null) {
									if (historyAttr != null && historyAttr instanceof Attribute) {
										timeLabelString = historyAttr.format(timeval, false);
										if (tr.isTracing(classOf.Detail)) {
											tr.print("historical time: " + timeval.toString() + ", time label: " + timeLabelString);
										}
									}
								}

								// Append the time label only when it differs from the category label
								String catLabel = null;
								if (hasCategoryLabel && catLabels != null) {
									catLabel = catLabels[a];
								}

								// The time label is added only when a category label exists and
								// differs from it, so a chart whose category is the history column
								// does not show the time twice.
								if (timeLabelString != null && timeLabelString.length() > 0) {
									if (catLabel != null && !catLabel.equals(timeLabelString)) {
										labelString += "(" + timeLabelString + ")";
									}
								}
							}

							// Each label is tied to its point through a JCDataIndex, attached with
							// method 3 and marked dwell so it appears only on hover; the raised
							// bevel and brightened series fill color match what mouseMoved sets.
							JCChartLabel chartLabel = new JCChartLabel(labelString);

							JLabel label = (JLabel) chartLabel.getComponent();

							chartLabel.setDataView(dataView);

							//Setting index and series to the dataPoint
							chartLabel.setDataIndex(new JCDataIndex(a, chartSeries));
							chartLabel.setAttachMethod(3);
							chartLabel.setDwellLabel(true);

							label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
							label.setOpaque(true);
							label.setBackground(chartSeries.getStyle().getFillColor().brighter());

							chartLabel.setComponent(label);

							chartLabelManager.addChartLabel(chartLabel);

						}
					}
				}
				chart.setBatched(false);
			}
			return tr.exitFunction(ret);
		}
		else {
			return tr.exitFunction(false);
		}
	}

	/**
	 * Show and hide the fly-over label of the point under the mouse.
	 * @param e mouse event
	 */
	public void mouseMoved(MouseEvent e) {

		// Shows at most one fly-over label as a fixed label near the pointer. The event goes to
		// the chart first so its own motion handling still runs.
		chart.mouseMoved(e);

		Point where = e.getPoint();

		// If the mouse is not on a data point, the distance is non-zero
		JCDataIndex di = chart.pick(where, chart.getDataView(0));

		// A null pick result changes nothing.
		if (di != null) {

			int distance = di.getDistance();

			JCChartLabelManager chartLabelManager = chart.getChartLabelManager();
			// A distance above zero means the pointer is off every point: the shown label becomes
			// a dwell label again and is written back at its index.
			if (distance != 0) {
				//Pointer not on the data point.
				//Has a label being displayed?
				if (displayedLabelIndex != -1 && displayedLabel != null) {
					//Hide label
					displayedLabel.setDwellLabel(true);
					chartLabelManager.setChartLabels(displayedLabelIndex, displayedLabel);
					displayedLabel = null;
					displayedLabelIndex = -1;
				}
			}
			else {
				chart.setBatched(true);
				// Pointer is on the data point.
				// Get series and series index
				ChartDataViewSeries series = di.getSeries();
				int s = di.getSeriesIndex();
				// Get index to the data point
				int i = di.getPoint();

				// Labels are laid out series by series, so the index is series index times points
				// per series plus the point. Example: first point 0 and last point 9 give 10
				// points, and point 3 of series 2 is label 23.
				int numPoints = series.getLastPoint() - series.getFirstPoint() + 1;

				if (chartLabelManager.getNumChartLabels() > 0) {
					JCChartLabel lbl = null;

					int labelIndex = -1;

					// Labels are stored series by series
					labelIndex = (s) * numPoints + i;
					lbl = chartLabelManager.getChartLabels(labelIndex);

					//Has this label already been displayed?
					if (labelIndex != displayedLabelIndex) {

						// The label normally sits at offset (-5, 5) with anchor 8; if its left
						// edge would fall left of the chart, that is x minus width below 0, it
						// switches to anchor 1 with (5, -5).
						Point offset = new Point(-5, 5);
						Point alternateOffset = new Point(5, -5);

						if (displayedLabelIndex != -1 && displayedLabel != null) {
							//Hide the displayed label
							displayedLabel.setDwellLabel(true);
							chartLabelManager.setChartLabels(displayedLabelIndex, displayedLabel);
							displayedLabel = null;
							displayedLabelIndex = -1;

						}

						if (labelIndex != -1) {
							JComponent chartLabel = (JComponent) lbl.getComponent();
							chartLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
							chartLabel.setOpaque(true);
							chartLabel.setBackground(series.getStyle().getFillColor().brighter());
							lbl.setComponent(chartLabel);
							lbl.setDataView(chart.getDataView(0));
							lbl.setDwellLabel(false);
							lbl.setAttachMethod(1);
							// Attached at the pointer coordinate with method 1, not to the data
							// point as when it was built.
							lbl.setCoord(where);
							lbl.setAnchor(8);
							lbl.setOffset(offset);

							// Ensure label visible in component rectangle
							Point coord = lbl.getCoord();
							int labelWidth = chartLabel.getWidth();

							// Is the left border of the label visible?
							if (coord.x - labelWidth < 0) {
								// Example: coord.x 30 and a label 80 wide give 30 - 80 = -50, so
								// the alternate anchor and offset are used.
								lbl.setAnchor(1);
								lbl.setOffset(alternateOffset);
							}

							// Written back to the manager and remembered, so moving off this point
							// or onto another can restore it.
							chartLabelManager.setChartLabels(labelIndex, lbl);
							// Store this label for later removal.
							displayedLabel = lbl;
							displayedLabelIndex = labelIndex;
						}
					}
				}
				chart.setBatched(false);
			}
		}
	}

	public void mouseDragged(MouseEvent me) {
		chart.mouseDragged(me);
	}

	/**
	 * Method to obtain a toolbar adapter for the adapter
	 */
	public ToolBarAdapter buildToolBar() {
		// Rebuilds the toolbar from the helper on every call; without a helper it returns the
		// toolbar already held, which may be null.
		Function tr = unit.entry(entryOf.Public, "buildToolBar()");

		if (requestHelper != null) {
			toolBar = requestHelper.buildToolBar();
		}
		return (ToolBarAdapter) tr.exitFunction(toolBar);
	}

	/**
	 * Register listeners on the component
	 */
	public void registerComponentListeners() {
		// super runs first here and last in deregisterComponentListeners, so this adapter's
		// listeners are added after and removed before the base class's.
		super.registerComponentListeners();

		// Add listener to the state
		this.addPBasedListener(chartPropListener = new ChartPropertyListener());

		if (chart != null) {
			// Trigger slots 2 and 3 belong with the pick listener and are removed together with
			// it.
			chart.setTrigger(2, new EventTrigger(0, 4));
			chart.setTrigger(3, new EventTrigger(4, 4));

			// Associate a pick listener with the JCChart to capture the selection
			chart.addPickListener(chartPickListener = new ChartPickListener());
			// The adapter itself is the mouse motion listener that drives fly-over labels;
			// updateComponentFromModel removes it in preview.
			chart.addMouseMotionListener(this);
		}
	}

	/**
	 * De-register listeners on the component.
	 */
	public void deregisterComponentListeners() {
		// Remove listeners to the state
		if (chartPropListener != null) {
			this.removePBasedListener(chartPropListener);
		}
		// The triggers are removed only when the pick listener was installed.
		if (chartPickListener != null) {
			chart.removeTrigger(2);
			chart.removeTrigger(3);
			chart.removePickListener(chartPickListener);
		}
		if (chart != null) {
			chart.removeMouseMotionListener(this);
		}

		super.deregisterComponentListeners();
	}

	/**
	 * Capture context for the component.
	 * @param e The MouseEvent that initiated the call to this method.
	 */
	public void captureCurrentContext(MouseEvent e) {
		// Publishes the point under the mouse into the workspace model context; returns early
		// without a workspace or when getting the model context throws.
		Function tr = unit.entry(entryOf.Public, "captureCurrentContext(MouseEvent)");

		PropertyContextPool modelContext = null;
		Workspace workspace = getWorkspace();
		if (workspace == null) {
			if (tr.isTracing(classOf.Error)) {
				tr.print("Error: associated workspace is null");
			}
			tr.exit();
			return;
		}

		try {
			modelContext = workspace.getModelContext();
		}
		catch (Exception x) {
			if (tr.isTracing(classOf.Error)) {
				tr.print("EXCEPTION: ModelContext not available: " + x);
			}
			tr.exit();
			return;
		}
		// Called only after both lookups succeeded and before any entry is added.
		pushCurrentContext();

		if (modelContext != null) {
			JCDataIndex jCDataIndex = chart.pick(e.getPoint(), chart.getDataView(0));
			// A null pick skips setPickObject, so pickedObject and pickedPoint keep what the last
			// pick or pick event set.
			if (jCDataIndex != null) {
				setPickObject(jCDataIndex);
			}

			// Only a PBased object is published: the point description becomes the root entry and
			// the row the kfw.CurrentObject entry.
			if (pickedObject instanceof PBased) {
				// Add the point as the root level object in the context
				modelContext.addChildContext("", (PBased) pickedPoint);
				// Add the picked object as a first level child of the ""
				modelContext.addChildContext("kfw.CurrentObject", (PBased) pickedObject);
			}
		}

		// The cursored object is set even when it is null.
		setCursoredObject(pickedObject);
		tr.exit();
	}

	/**
	 * On the desktop client, Alt + double click allows user changes to the chart view.
	 * @param e adapter input event
	 */
	protected void leftMouseDoubleClick(AdapterInputEvent e) {
		// On the desktop client an Alt double click unlocks user changes and installs trigger slot
		// 4; the base handler always runs afterwards. Only the constructor turns user changes off.
		Function tr = unit.entry(entryOf.Public, "leftMouseDoubleClick(AdapterInputEvent)");

		InputEvent ievent = e.getEvent();

		if (CNPGlobalAppContext.isDesktopClient() && ievent.isAltDown()) {
			if (chart != null) {
				chart.setAllowUserChanges(true);
				chart.setTrigger(4, new EventTrigger(4, 6));
			}
		}
		super.leftMouseDoubleClick(e);
		tr.exit();
	}

	/**
	 * Set the object that was picked.  The object set from this method is used by captureCurrentContext()
	 * Each data point is treated as a pick object in context.
	 * @param jCDataIndex The pick result
	 */
	public void setPickObject(JCDataIndex jCDataIndex) {
		// Shared by ChartPickListener and captureCurrentContext; both results are cleared first,
		// so a pick off every point leaves them null.
		Function tr = unit.entry(entryOf.Public, "setPickObject(JCDataIndex)");
		pickedObject = null;
		pickedPoint = null;

		if (jCDataIndex != null) {
			Object obj = jCDataIndex.getObject();

			ChartDataView dv = (ChartDataView) jCDataIndex.getDataView();
			ChartDataViewSeries series = (ChartDataViewSeries) jCDataIndex.getSeries();
			int s = jCDataIndex.getSeriesIndex();
			int p = jCDataIndex.getPoint();
			int d = jCDataIndex.getDistance();

			//Proceed only if the distance from the point is 0,i.e on the point, else doing nothing
			if (dv != null && s >= 0 && (obj instanceof JCChartArea) && d == 0) {
				// Only an exact hit in the chart area with a real series counts; the point index
				// is taken as the row of filteredModel.
				int row = p; // row = point
				pickedObject = getPickedObject(row);
				// Point description: type kfw.ChartPoint, series label under -1022, series name
				// under -1020 and the Y value under -15040.
				PropertySet point = new PropertySet();
				point.putProperty("-1021A", "kfw.ChartPoint");
				point.putProperty("-1022", series.getLabel());
				point.putProperty("-1020", series.getName());
				point.putProperty("-15040", series.getY(p));
				pickedPoint = point;

				if (tr.isTracing(classOf.Detail)) {
					tr.print("pick object: " + pickedObject);
					tr.print("pick point name: " + point.getProperty("-1022", "<undefined>"));
					tr.print("pick point id  : " + point.getProperty("-1020", "<undefined>"));
					tr.print("pick point value: " + point.getProperty("-15040", "<undefined>"));
				}
			}
		}
		tr.exit();
	}

	/**
	 * Clean up the adapter
	 */
	public void cleanup() {
		// Releases helpers, listeners and Swing children, then nulls the fields; afterwards chart
		// is null, so the adapter cannot be set up or updated again.
		Function tr = unit.entry(entryOf.Public, "cleanup()");

		super.cleanup();
		if (toolBar != null) {
			toolBar.cleanup();
		}
		if (requestHelper != null) {
			requestHelper.cleanup();
		}
		// The pick listener and its trigger slots are removed only if they were installed.
		if (chartPickListener != null) {
			chart.removePickListener(chartPickListener);
			chart.removeTrigger(2);
			chart.removeTrigger(3);
		}
		if (scrollPane != null) {
			scrollPane.removeAll();
			scrollPane.setUI(null);
		}

		if (basePane != null) {
			basePane.removeAll();
		}

		if (chartPropListener != null) {
			this.removePBasedListener(chartPropListener);
		}
		if (toolBar != null) {
			toolBar.cleanup();
		}
		if (scrollPane != null) {
			scrollPane.removeAll();
		}

		if (basePane != null) {
			basePane.removeAll();
		}
		if (requestHelper != null) {
			requestHelper.cleanup();
		}
		if (chart != null) {
			// The data view is removed and the motion listener detached before the chart reference
			// is dropped.
			chart.removeDataView(0);
			chart.setDataView(null);
			chart.removeMouseMotionListener(this);
			chart.removeAll();
		}

		categoryColumnId = null;
		historyColumnId = null;
		displayedLabel = null;
		historyAttr = null;
		pickedObject = null;
		pickedPoint = null;

		toolBar = null;
		requestHelper = null;
		scrollPane = null;
		basePane = null;
		chartPropListener = null;
		chartPickListener = null;
		toolBar = null;
		scrollPane = null;
		basePane = null;
		requestHelper = null;
		chart = null;
		tr.exit();
	}

	/**
	 * Set the new chart type to chartType.
	 * @return false if the chart type is unknown; the old type is kept then
	 */
	public boolean setChartType(int newchartType) {
		// Maps the adapter type to a JClass data view type: 0 and 2 both to 9, 1 to 10, 3 to 11, 4
		// to 0, 5 to 8. Example: 7 falls to the default, chartType returns to its previous value,
		// the view is untouched and false is returned.
		Function tr = unit.entry(entryOf.Public, "setChartType(int)");

		int oldChartType = chartType;
		boolean ret = true;

		chartType = newchartType;

		ChartDataView dataView = chart.getDataView(0);

		switch (chartType) {
			case 0: {
				dataView.setChartType(9);
				break;
			}
			case 1: {
				dataView.setChartType(10);
				break;
			}
			case 2: {
				dataView.setChartType(9);
				break;
			}
			case 3: {
				dataView.setChartType(11);
				break;
			}
			case 4: {
				dataView.setChartType(0);
				break;
			}
			case 5: {
				dataView.setChartType(8);
				break;
			}
			default: {
				//if chartType was wrong, go back to the old one
				chartType = oldChartType;
				ret = false;
			}
		}
		return tr.exitFunction(ret);
	}

	/**
	 * Set the chart type and the 3D effect from the state
	 */
	public void setInfoFromState() {
		// Chart type comes from -4201; the no-argument set3DEffectFromState only traces.
		Function tr = unit.entry(entryOf.Public, "setInfoFromState()");

		setChartTypeFromState();
		set3DEffectFromState();

		tr.exit();
	}

	/**
	 * Set the header text, font, visibility and border.
	 */
	public void setHeader(boolean headerVisible, boolean headerBorderVisible, String headerText, String headerFont, int headerFontStyle, int headerFontSize) {
		// Only a JLabel header is changed; any other header component is just set back as it is.
		Function tr = unit.entry(entryOf.Public, "setHeader(boolean,boolean,String,String,int,int)");

		JComponent header = chart.getHeader();
		if (header instanceof JLabel && header != null) {
			if (headerText != null) {
				// A failure of resolveExpression is ignored and the unresolved text kept; a null
				// result is shown as empty text.
				try {
					// resolve string if attribute
					headerText = resolveExpression(headerText);
				}
				catch (Exception e) {
				}

				if (headerText == null) {
					headerText = "";
				}
				((JLabel) header).setText(headerText);

				// The font changes only for a name, a style of 0 or more and a size of 0 or more;
				// footer, legend and axes demand a size above 0.
				if (headerFont != null && headerFontStyle >= 0 && headerFontSize >= 0) {
					Font f = new Font(headerFont, headerFontStyle, headerFontSize);
					((JLabel) header).setFont(f);
				}
			}
			else {
				((JLabel) header).setText(new String(" "));
			}

			((JLabel) header).setVisible(headerVisible);
			// The border is touched only while the header is shown.
			if (headerVisible) {
				if (headerBorderVisible)
					((JLabel) header).setBorder(HEADER_BORDER_TYPE);
				else
					((JLabel) header).setBorder(null);
			}
		}
		chart.setHeader(header);

		tr.exit();
	}

	/**
	 * Set the header from the state
	 */
	public void setHeaderFromState() {
		Function tr = unit.entry(entryOf.Public, "setHeaderFromState()");

		// Defaults for missing properties: hidden header, no border, empty text, TimesRoman, style
		// 1, size 16. The text comes from NamedAttributeHelper for this adapter, not from a state
		// key.
		PBasedModel pset = (PBasedModel) getState();

		Boolean sheader = (Boolean) pset.getProperty("-4203a", true);
		if (sheader == null) {
			sheader = new Boolean(false);
		}

		Boolean sborder = (Boolean) pset.getProperty("-4204", true);
		if (sborder == null) {
			sborder = new Boolean(false);
		}

		String headerText = NamedAttributeHelper.getNAMEorOverride(this);
		if (headerText == null) {
			headerText = new String("");
		}

		String headerFont = (String) pset.getProperty("-4206", true);
		if (headerFont == null) {
			headerFont = new String("TimesRoman");
		}

		Integer tempHeaderStyle = (Integer) pset.getProperty("-4208", true);
		if (tempHeaderStyle == null) {
			tempHeaderStyle = new Integer(1);
		}

		Integer tempHeaderSize = (Integer) pset.getProperty("-4207", true);
		if (tempHeaderSize == null) {
			tempHeaderSize = new Integer(16);
		}

		setHeader(sheader.booleanValue(), sborder.booleanValue(), headerText, headerFont, tempHeaderStyle.intValue(), tempHeaderSize.intValue());
		tr.exit();
	}

	/**
	 * Set the footer text, font and visibility.
	 */
	public void setFooter(boolean footerVisible, String footerText, String footerFont, int footerFontStyle, int footerFontSize) {

		// Unlike setHeader, resolveExpression is not guarded here, so its exceptions reach the
		// caller; visibility is set whatever the footer's type.
		Function tr = unit.entry(entryOf.Public, "setFooter(boolean,String,String,int,int)");

		JComponent footer = chart.getFooter();
		if (footer instanceof JLabel && footer != null) {

			if (footerText != null) {

				footerText = resolveExpression(footerText);

				if (footerText == null) {
					footerText = "";
				}

				((JLabel) footer).setText(footerText);

				if (footerFont != null && footerFontStyle >= 0 && footerFontSize > 0) {
					Font f = new Font(footerFont, footerFontStyle, footerFontSize);
					((JLabel) footer).setFont(f);
				}
			}
			else {
				((JLabel) footer).setText(new String(" "));
			}
		}
		footer.setVisible(footerVisible);

		chart.setFooter(footer);
		tr.exit();
	}

	/**
	 * Set the footer from the state
	 */
	public void setFooterFromState() {
		// The initial local values are overwritten by the state, so -4209, -4212 and -4213 must be
		// present; unboxing a missing value throws.
		Function tr = unit.entry(entryOf.Public, "setFooterFromState()");

		Boolean footerVisible = new Boolean(false);
		String footerText = new String("");
		String footerFont = new String("TimesRoman");
		int footerFontStyle = 1;
		int footerFontSize = 16;

		PBasedModel pset = (PBasedModel) getState();

		Object temp = pset.getProperty("-4209", true);
		footerVisible = (Boolean) temp;

		temp = NamedAttributeHelper.getFOOTER_TEXTorOverride(pset);
		footerText = (String) temp;

		temp = pset.getProperty("-4211", true);
		footerFont = (String) temp;

		temp = pset.getProperty("-4213", true);
		footerFontStyle = ((Integer) temp).intValue();

		temp = pset.getProperty("-4212", true);
		footerFontSize = ((Integer) temp).intValue();

		setFooter(footerVisible.booleanValue(), footerText, footerFont, footerFontStyle, footerFontSize);
		tr.exit();
	}

	/**
	 * Sets the names of the series in the data view to the names in the model
	 * @param chartModel new model for the chart
	 */
	public void setSeriesNames(JCLabelledChartModel chartModel) {
		// Names each series by position from the chart model; called right after the data source
		// is attached so the count matches the new model.
		ChartDataView dataView = chart.getDataView(0);
		int numSeries = dataView.getNumSeries();
		String name = null;
		ChartDataViewSeries series;

		for (int s = 0; s < numSeries; s++) {
			series = dataView.getSeries(s);
			if (series != null) {
				name = chartModel.getSeriesName(s);
				series.setName(name);
			}
		}
	}

	/**
	 * Set the chart's legend
	 * @param legendVisible flag to control visibility
	 * @param legendVisibleBorder flag to control the border
	 * @param legendPos position of the legend
	 * @param legendFont font name
	 * @param legendFontStyle style of the font
	 * @param legendFontSize font size
	 */
	public void setLegend(boolean legendVisible, boolean legendVisibleBorder, int legendPos, String legendFont, int legendFontStyle, int legendFontSize) {
		// Maps positions 0 to 7 to anchors 1, 17, 16, 18, 2, 34, 32 and 33; any other position
		// keeps anchor 1. setLegendPositionFromState uses the same table.
		Function tr = unit.entry(entryOf.Public, "setLegend(boolean,boolean,int,String,int,int)");

		JCLegend legend = chart.getLegend();
		int anchor = 1;

		if (legendPos == 2) {
			anchor = 16;
		}
		else if (legendPos == 1) {
			anchor = 17;
		}
		else if (legendPos == 0) {
			anchor = 1;
		}
		else if (legendPos == 7) {
			anchor = 33;
		}
		else if (legendPos == 6) {
			anchor = 32;
		}
		else if (legendPos == 5) {
			anchor = 34;
		}
		else if (legendPos == 4) {
			anchor = 2;
		}
		else if (legendPos == 3) {
			anchor = 18;
		}

		if (legend != null) {
			legend.setAnchor(anchor);

			legend.setVisible(legendVisible);
			// The border is changed only while the legend is shown.
			if (legendVisible) {
				if (legendVisibleBorder)
					legend.setBorder(ChartConstants.LEGEND_BORDER_TYPE);
				else
					legend.setBorder(null);
			}

			// A negative style or a size of 0 or less skips the font, which setLegendLabel uses to
			// hide the legend without changing its font.
			if (legendFont != null && legendFontStyle >= 0 && legendFontSize > 0) {
				Font font = new Font(legendFont, legendFontStyle, legendFontSize);

				legend.setFont(font);
			}
		}
		chart.setLegend(legend);

		tr.exit();
	}

	/**
	 * Set the chart's legend from the state
	 */
	public void setLegendFromState() {
		// All six legend properties must be present; missing Boolean or Integer values throw on
		// unboxing.
		Function tr = unit.entry(entryOf.Public, "setLegendFromState()");

		Boolean legendVisible = new Boolean(false);
		Boolean legendVisibleBorder = new Boolean(false);
		int legendPos = 0;
		String legendFont = new String("TimesRoman");
		int legendFontStyle = 0;
		int legendFontSize = 10;

		PBasedModel pset = (PBasedModel) getState();

		Object temp = pset.getProperty("-4214", true);
		legendVisible = (Boolean) temp;
		temp = pset.getProperty("-4215", true);
		legendVisibleBorder = (Boolean) temp;

		temp = pset.getProperty("-4216", true);
		legendPos = ((Integer) temp).intValue();

		temp = pset.getProperty("-4217", true);
		legendFont = (String) temp;

		temp = pset.getProperty("-4219", true);
		legendFontStyle = ((Integer) temp).intValue();

		temp = pset.getProperty("-4218", true);
		legendFontSize = ((Integer) temp).intValue();

		setLegend(legendVisible.booleanValue(), legendVisibleBorder.booleanValue(), legendPos, legendFont, legendFontStyle, legendFontSize);

		tr.exit();
	}

	/**
	 * Set the legend label and color for the corresponding ChartDataViewSeries.
	 * @param name series name
	 * @param label series label
	 * @param seriesColor series color
	 */
	public void setLegendLabel(String name, String label, String seriesColor) {
		// Needs a name plus a label or a color; otherwise nothing changes.
		Function tr = unit.entry(entryOf.Public, "setLegendLabel(String,String,String)");

		if (name != null && (label != null || seriesColor != null)) {
			ChartDataView dataView = chart.getDataView(0);
			Color usedColor = null;

			if (tr.isTracing(classOf.Detail)) {
				tr.print("name: " + name + ", label: " + label + ", color: " + seriesColor);
			}

			if (dataView != null) {
				// With no series the legend is hidden instead; the -1 style and size leave its
				// font alone.
				if (dataView.getNumSeries() == 0) {
					setLegend(false, false, 0, null, -1, -1);
				}
				else {
					// Series are found by name, so the names set by setSeriesNames must match the
					// stored names.
					int index = dataView.getSeriesIndex(name);
					ChartDataViewSeries jcSeries = dataView.getSeries(index);

					if (tr.isTracing(classOf.Detail)) {
						tr.print("series index: " + index + ", found series: " + (jcSeries != null));
					}

					if (jcSeries != null) {
						if (label != null)
							jcSeries.setLabel(label);

						if (seriesColor != null) {
							usedColor = Colors.parseColor(seriesColor);
							JCChartStyle seriesStyle = jcSeries.getStyle();
							// Type 4 colors the line and a brighter symbol; other types color the
							// fill style.
							if (chartType == 4) {
								seriesStyle.setLineColor(usedColor);
								seriesStyle.setSymbolColor(seriesStyle.getLineColor().brighter());
							}
							else
								seriesStyle.getFillStyle().setColor(usedColor);
						}
					}
				}
			}
		}
		tr.exit();
	}

	/**
	 * Set legend labels for all of the series
	 */
	public void setLegendLabelFromState() {
		Function tr = unit.entry(entryOf.Public, "setLegendLabelFromState()");

		// Applies every stored entry to the chart; the name is only stripped of control characters
		// while the label is resolved first, matching how isLegendLabelChanged cleans labels.
		PBasedModel pset = (PBasedModel) getState();
		Vector series = (Vector) pset.getProperty("-4220", true); // returns null if not found

		if (series != null) {
			int sz = series.size();
			ChartSeries cs = null;
			String name = null;
			String label = null;
			String color = null;

			for (int i = 0; i < sz; i++) {
				cs = (ChartSeries) series.elementAt(i);

				if (tr.isTracing(classOf.Detail)) {
					tr.print(cs.getName() + " / " + cs.getLabel());
				}

				name = cs.getName();
				name = ChartUtility.removeControlCharacters(name, false);
				label = cs.getLabel();
				label = ChartUtility.removeControlCharacters(NamedAttributeHelper.resolveText(label), true);
				color = cs.getColor();

				setLegendLabel(name, label, color);
			}
		}
		tr.exit();
	}

	/**
	 * Create the series options in the state with the information from the JCChart
	 */
	public void createStateFromLegendLabel() {
		// Creates the stored list from the chart when none exists, giving each series a default
		// color by position; nothing is written for an empty chart.
		Function tr = unit.entry(entryOf.Public, "createStateFromLegendLabel()");

		ChartDataView dataView = chart.getDataView(0);
		if (dataView != null) {
			int numOfSeries = dataView.getNumSeries();
			ChartDataViewSeries dvs = null;

			if (numOfSeries > 0) {

				Vector newSeriesOptions = new Vector();

				String tempLabel = null;
				String tempSeriesName = null;
				Color jcChartColor = null;
				// position in the series color array
				int jcChartColorCounter = 0;
				Bundle bundle = KfwBundle.getBundle();
				for (int i = 0; i < numOfSeries; i++) {
					dvs = dataView.getSeries(i);
					tempSeriesName = dvs.getName();
					tempLabel = dvs.getLabel();

					// The series named by the KFWz001 bundle text takes the chart area background.
					if (tempSeriesName != null && tempSeriesName.equals(bundle.getString("KFWz001"))) {
						jcChartColor = chart.getChartArea().getBackground();
						newSeriesOptions.addElement(new ChartSeries(tempSeriesName, tempLabel, Colors.buildColorString(jcChartColor)));
					}
					else if (tempSeriesName == null && tempLabel != null || tempSeriesName != null && tempLabel == null || tempSeriesName != null && tempLabel != null) {
						// At least one of name and label is set here; the missing one is stored as
						// the text null, and a series with neither gets no entry.
						if (tempSeriesName == null)
							tempSeriesName = new String("null");
						if (tempLabel == null)
							tempLabel = new String("null");
						jcChartColor = (Color) ChartSeries.SeriesColors.at(jcChartColorCounter);
						newSeriesOptions.addElement(new ChartSeries(tempSeriesName, tempLabel, Colors.buildColorString(jcChartColor)));
					}

					// The counter advances for every series, skipped ones included, and wraps at
					// DefaultColors.length, so series i takes SeriesColors at i modulo that
					// length. Example: a length of 3 gives series 0 to 4 the colors 0, 1, 2, 0, 1.
					jcChartColorCounter++;
					if (jcChartColorCounter >= ChartSeries.DefaultColors.length)
						jcChartColorCounter = 0;
				}
				getState().putProperty("-4220", newSeriesOptions);

			}
		}
		tr.exit();
	}

	/**
	 * Set grid, title and tick settings of a chart axis
	 */
	public JCAxis setAxis(JCAxis writeToThisAxis, boolean gridVisible, boolean titleVisible, String titleText, String titleFont, int titleFontStyle, int titleFontSize, int titleOrient,
			String tickFont, int tickFontStyle, int tickFontSize, int tickOrient) {
		// Applies grid, title and tick settings to the given axis and returns that same axis.
		Function tr = unit.entry(entryOf.Public, "setAxis(JCAxis,boolean,boolean,String,...)");

		JCChartStyle gridStyle = writeToThisAxis.getGridStyle();

		JCChartArea chartArea = chart.getChartArea();
		JCAxisTitle title = writeToThisAxis.getTitle();

		// Grid width 1 and grid color are set only when the grid is shown; hiding leaves them as
		// they are.
		if (gridVisible) {
			gridStyle.setLineWidth(1);
			gridStyle.setLineColor(Colors.chartGrid());
		}
		writeToThisAxis.setGridVisible(gridVisible);

		// A null title becomes a single space.
		if (titleText != null) {
			title.setText(titleText);
		}
		else {
			title.setText(new String(" "));
		}

		if (titleFont != null && titleFontStyle >= 0 && titleFontSize > 0) {
			Font f = new Font(titleFont, titleFontStyle, titleFontSize);
			title.setFont(f);
		}

		title.setVisible(titleVisible);

		// Orientation 1 sets rotation 0 and 2 sets rotation 1; other values leave the rotation.
		// Tick orientation below follows the same rule.
		if (titleOrient == 1) {
			title.setRotation(0);
		}
		else if (titleOrient == 2) {
			title.setRotation(1);
		}

		writeToThisAxis.setTitle(title);

		if (tickFont != null && tickFontStyle >= 0 && tickFontSize > 0) {
			Font f = new Font(tickFont, tickFontStyle, tickFontSize);
			writeToThisAxis.setFont(f);
		}

		if (tickOrient == 1) {
			writeToThisAxis.setAnnotationRotation(0);
		}
		else if (tickOrient == 2) {
			writeToThisAxis.setAnnotationRotation(1);
		}

		return (JCAxis) tr.exitFunction(writeToThisAxis);
	}

	/**
	 * Called by setAxesFromState()
	 */
	public void setXAxisFromState() {
		Function tr = unit.entry(entryOf.Public, "setXAxisFromState()");

		Boolean tempShowXAxisGrid;
		Boolean tempShowXAxisTitle;
		String tempXAxisTitleText;
		String tempXAxisTitleFont;
		int tempXAxisTitleFontStyle;
		int tempXAxisTitleFontSize;
		int tempXAxisTitleOrientation;
		String tempXAxisTickFont;
		int tempXAxisTickFontStyle;
		int tempXAxisTickFontSize;
		int tempXAxisTickOrientation;

		Object temp;
		PBasedModel pset = (PBasedModel) getState();

		// Ten settings come from state keys and the title text from NamedAttributeHelper; the
		// Boolean and Integer ones must be present because they are unboxed.
		temp = pset.getProperty("-4221", true);
		tempShowXAxisGrid = (Boolean) temp;

		temp = pset.getProperty("-4223", true);
		tempShowXAxisTitle = (Boolean) temp;

		temp = NamedAttributeHelper.getXAXIS_TITLE_TEXTorOverride(pset);
		tempXAxisTitleText = (String) temp;

		temp = pset.getProperty("-4225", true);
		tempXAxisTitleFont = (String) temp;

		temp = pset.getProperty("-4227", true);
		tempXAxisTitleFontStyle = ((Integer) temp).intValue();

		temp = pset.getProperty("-4226", true);
		tempXAxisTitleFontSize = ((Integer) temp).intValue();

		temp = pset.getProperty("-4228", true);
		tempXAxisTitleOrientation = ((Integer) temp).intValue();

		temp = pset.getProperty("-4229", true);
		tempXAxisTickFont = (String) temp;

		temp = pset.getProperty("-4231", true);
		tempXAxisTickFontStyle = ((Integer) temp).intValue();

		temp = pset.getProperty("-4230", true);
		tempXAxisTickFontSize = ((Integer) temp).intValue();

		temp = pset.getProperty("-4232", true);
		tempXAxisTickOrientation = ((Integer) temp).intValue();

		int tempOrientation = tempXAxisTitleOrientation;

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();

		JCAxis axis = setAxis(xAxis, tempShowXAxisGrid.booleanValue(), tempShowXAxisTitle.booleanValue(), tempXAxisTitleText, tempXAxisTitleFont, tempXAxisTitleFontStyle,
				tempXAxisTitleFontSize, tempOrientation, tempXAxisTickFont, tempXAxisTickFontStyle, tempXAxisTickFontSize, tempXAxisTickOrientation);

		// Set the axis title placement for the inverted X-Y axis case
		JCAxisTitle axisTitle = axis.getTitle();
		// Inverted view: orientation 1 places the title with 18 and 2 with 2; a non-inverted view
		// always uses 32. setYAxisFromState mirrors this, so isInverted must already reflect the
		// state.
		if (dataView.isInverted()) {
			if (tempOrientation == 1) {
				axisTitle.setPlacement(18);
			}
			else if (tempOrientation == 2) {
				axisTitle.setPlacement(2);
			}
		}
		else {
			axisTitle.setPlacement(32);
		}

		dataView.setXAxis(xAxis);
		tr.exit();
	}

	/**
	 * Called by setAxesFromState()
	 */
	public void setYAxisFromState() {
		Function tr = unit.entry(entryOf.Public, "setYAxisFromState()");

		Boolean tempShowYAxisGrid;
		Boolean tempShowYAxisTitle;
		String tempYAxisTitleText;
		String tempYAxisTitleFont;
		int tempYAxisTitleFontStyle;
		int tempYAxisTitleFontSize;
		int tempYAxisTitleOrientation;
		String tempYAxisTickFont;
		int tempYAxisTickFontStyle;
		int tempYAxisTickFontSize;
		int tempYAxisTickOrientation;
		Object temp;

		PBasedModel pset = (PBasedModel) getState();

		temp = pset.getProperty("-4222", true);
		tempShowYAxisGrid = (Boolean) temp;

		temp = pset.getProperty("-4233", true);
		tempShowYAxisTitle = (Boolean) temp;

		temp = NamedAttributeHelper.getYAXIS_TITLE_TEXTorOverride(pset);
		tempYAxisTitleText = (String) temp;

		temp = pset.getProperty("-4235", true);
		tempYAxisTitleFont = (String) temp;

		temp = pset.getProperty("-4237", true);
		tempYAxisTitleFontStyle = ((Integer) temp).intValue();

		temp = pset.getProperty("-4236", true);
		tempYAxisTitleFontSize = ((Integer) temp).intValue();

		temp = pset.getProperty("-4238", true);
		tempYAxisTitleOrientation = ((Integer) temp).intValue();

		temp = pset.getProperty("-4239", true);
		tempYAxisTickFont = (String) temp;

		temp = pset.getProperty("-4241", true);
		tempYAxisTickFontStyle = ((Integer) temp).intValue();

		temp = pset.getProperty("-4240", true);
		tempYAxisTickFontSize = ((Integer) temp).intValue();

		temp = pset.getProperty("-4242", true);
		tempYAxisTickOrientation = ((Integer) temp).intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();

		int tempOrientation = tempYAxisTitleOrientation;

		JCAxis axis = setAxis(yAxis, tempShowYAxisGrid.booleanValue(), tempShowYAxisTitle.booleanValue(), tempYAxisTitleText, tempYAxisTitleFont, tempYAxisTitleFontStyle,
				tempYAxisTitleFontSize, tempOrientation, tempYAxisTickFont, tempYAxisTickFontStyle, tempYAxisTickFontSize, tempYAxisTickOrientation);

		// Set the axis title placement for the inverted X-Y axis case
		JCAxisTitle axisTitle = axis.getTitle();
		// Mirror of the x axis: 32 when inverted, otherwise 18 or 2 by orientation.
		if (dataView.isInverted()) {
			axisTitle.setPlacement(32);
		}
		else {
			if (tempOrientation == 1) {
				axisTitle.setPlacement(18);
			}
			else if (tempOrientation == 2) {
				axisTitle.setPlacement(2);
			}
		}

		dataView.setYAxis(yAxis);
		tr.exit();
	}

	public void setAxesFromState() {
		Function tr = unit.entry(entryOf.Public, "setAxesFromState()");

		// Inversion is set first because both axis setters choose title placement from isInverted.
		setInvertXYAxisFromState();
		setXAxisFromState();
		setYAxisFromState();
		tr.exit();
	}

	public int getChartType() {
		return chartType;
	}

	public boolean getChartEffect() {
		return effect;
	}

	public void setChartTypeFromState() {
		Function tr = unit.entry(entryOf.Public, "setChartTypeFromState()");

		PBasedModel pset = (PBasedModel) getState();

		// Reads -4201 and applies it through setChartType.
		chartType = ((Integer) pset.getProperty("-4201", true)).intValue();
		setChartType(chartType);
		tr.exit();
	}

	/**
	 * Set the 3D effect according to the parameter values while the chart is batched.
	 * A value of -999 leaves the corresponding setting unchanged.
	 *
	 * @param effect 3D effect flag
	 * @param depth int: depth
	 * @param rotation int: rotational view
	 * @param elevation int: vertical view
	 */
	public void set3D(boolean effect, int depth, int rotation, int elevation) {
		// -999 leaves that setting unchanged; for example set3D(true, 10, -999, -999) changes only
		// the depth. The flag is only stored, not applied to the chart area.
		Function tr = unit.entry(entryOf.Public, "set3D(boolean, int, int, int)");

		chart.setBatched(true);
		this.effect = effect;
		JCChartArea myChartArea = chart.getChartArea();
		if (depth != -999)
			myChartArea.setDepth(depth);
		if (rotation != -999)
			myChartArea.setRotation(rotation);
		if (elevation != -999)
			myChartArea.setElevation(elevation);

		if (tr.isTracing(classOf.Detail)) {
			tr.print("effect: " + this.effect);
			tr.print("depth: " + depth);
			tr.print("rotation: " + rotation);
			tr.print("elevation: " + elevation);
		}
		chart.setBatched(false);
		tr.exit();
	}

	/**
	 * Does nothing here but tracing.
	 */
	protected void set3DEffectFromState() {

		// A -4202 change routed here by ChartPropertyListener leaves the chart as it is.
		Function tr = unit.entry(entryOf.Public, "set3DEffectFromState()");

		tr.exit();
	}

	/**
	 * This Method sets the 3D effect according to the corresponding properties;
	 * the given values are used when the state has none.
	 */
	public void set3DEffectFromState(int dfepth, int drot, int delev) {

		// Rebuilds the 3D view from the state, falling back to the given defaults, and hands the
		// result to set3D.
		Function tr = unit.entry(entryOf.Public, "set3DEffectFromState()");

		int dx = -999;
		int dy = -999;
		int dz = -999;

		Integer depth;
		Integer rotation;
		Integer elevation;

		// A missing -4202 counts as off.
		Boolean chartEffect = new Boolean(false);

		Object temp;
		PBasedModel pset = (PBasedModel) getState();
		temp = pset.getProperty("-4202", true);
		if (temp != null) {
			chartEffect = (Boolean) temp;
		}

		boolean effect = chartEffect.booleanValue();

		if (tr.isTracing(classOf.Detail)) {
			tr.print("3D effect: " + effect);
		}
		// Off: depth, rotation and elevation all become 0.
		if (!effect) {
			dx = 0;
			dy = 0;
			dz = 0;
		}
		else {
			// On: depth from -4250, rotation from -4248, elevation from -4249; a missing key keeps
			// -999, which set3D skips.
			temp = pset.getProperty("-4250", true);
			if (temp != null) {
				depth = (Integer) temp;
				dx = depth.intValue();
			}

			temp = pset.getProperty("-4248", true);
			if (temp != null) {
				rotation = (Integer) temp;
				dy = rotation.intValue();
			}

			temp = pset.getProperty("-4249", true);
			if (temp != null) {
				elevation = (Integer) temp;
				dz = elevation.intValue();
			}

			//if effect is on and all the values are zero or -999 then set to default
			if ((dx == 0 && dy == 0 && dz == 0) || (dx == -999 && dy == -999 && dz == -999)) {
				// All zero or all missing falls back to the arguments: stored 0, 0, 0 with
				// defaults 10, 20, 30 gives 10, 20, 30, while a stored depth 15 alone gives 15,
				// -999, -999 and only the depth changes.
				dx = dfepth;
				dy = drot;
				dz = delev;
				if (tr.isTracing(classOf.Detail)) {
					tr.print("Warning: 2D effect or invalid settings; use default 3D settings.");
				}
			}

		}

		if (tr.isTracing(classOf.Detail)) {
			tr.print("effect: " + effect);
			tr.print("depth: " + dx);
			tr.print("rotation: " + dy);
			tr.print("elevation: " + dz);
		}

		set3D(effect, dx, dy, dz);

		tr.exit();
	}

	public void setShowHeaderFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowHeaderFromState()");

		PBasedModel pset = (PBasedModel) getState();
		// -4203a must be present; the header's text and border are not touched.
		boolean showHeaderButton = ((Boolean) pset.getProperty("-4203a", true)).booleanValue();

		JComponent header = chart.getHeader();
		if (header != null)
			header.setVisible(showHeaderButton);

		chart.setHeader(header);
		tr.exit();
	}

	/**
	 * Set the ShowHeaderBorder from the State
	 */
	public void setShowHeaderBorderFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowHeaderBorderFromState()");

		PBasedModel pset = (PBasedModel) getState();
		// Both properties are required; the border is set only for a non-null header.
		boolean showHeaderBorder = ((Boolean) pset.getProperty("-4204", true)).booleanValue();
		boolean showHeaderButton = ((Boolean) pset.getProperty("-4203a", true)).booleanValue();

		JComponent header = chart.getHeader();
		if (header != null) {
			if (showHeaderBorder) {
				header.setBorder(HEADER_BORDER_TYPE);
			}
			else {
				header.setBorder(null);
			}
		}
		header.setVisible(showHeaderButton);

		chart.setHeader(header);
		tr.exit();
	}

	/**
	 * Set the Header text from the State
	 */
	public void setHeaderTextFromState() {

		Function tr = unit.entry(entryOf.Public, "setHeaderTextFromState()");
		String headerText = NamedAttributeHelper.getNAMEorOverride(this);
		JComponent header = chart.getHeader();

		if (header instanceof JLabel && header != null) {
			// The resolved text goes to setText as it is, without the null-to-empty step of
			// setHeader.
			String res = resolveExpression(headerText);
			((JLabel) header).setText(res);
		}
		else {
			((JLabel) header).setText(new String(" "));
		}

		chart.setHeader(header);
		tr.exit();
	}

	/**
	 * Set header Font from the State
	 */
	public void setHeaderFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setHeaderFontFromState()");

		PBasedModel pset = (PBasedModel) getState();
		String headerFontName = (String) pset.getProperty("-4206", true);
		int headerFontSytle = ((Integer) pset.getProperty("-4208", true)).intValue();
		int headerFontSize = ((Integer) pset.getProperty("-4207", true)).intValue();

		JComponent header = chart.getHeader();

		// The font changes only for a JLabel header with a name and a style and size of 0 or more.
		if (header instanceof JLabel && header != null && headerFontName != null && headerFontSytle >= 0 && headerFontSize >= 0) {
			Font defaultFont = new Font(headerFontName, headerFontSytle, headerFontSize);
			header.setFont(defaultFont);
			chart.setHeader(header);
		}
		tr.exit();
	}

	public void setShowFooterFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowFooterFromState()");
		PBasedModel pset = (PBasedModel) getState();
		// Visibility is applied only to a JLabel footer.
		boolean showFooterButton = ((Boolean) pset.getProperty("-4209", true)).booleanValue();
		JComponent footer = chart.getFooter();

		if (footer instanceof javax.swing.JLabel && footer != null) {
			footer.setVisible(showFooterButton);
			chart.setFooter(footer);
		}
		tr.exit();
	}

	/**
	 * Set the Footer text from the State
	 */
	public void setFooterTextFromState() {

		Function tr = unit.entry(entryOf.Public, "setFooterTextFromState()");
		PBasedModel pset = (PBasedModel) getState();
		// The footer text is set without resolveExpression, unlike setFooter; null becomes a
		// single space.
		String footerText = NamedAttributeHelper.getFOOTER_TEXTorOverride(pset);
		JComponent footer = chart.getFooter();

		if (footer instanceof javax.swing.JLabel && footer != null) {
			if (footerText != null) {
				((JLabel) footer).setText(footerText);
			}
			else {
				((JLabel) footer).setText(new String(" "));
			}
			chart.setFooter(footer);
		}
		tr.exit();
	}

	/**
	 * Set footer Font from the State
	 */
	public void setFooterFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setFooterFontFromState()");

		PBasedModel pset = (PBasedModel) getState();
		String footerFontName = (String) pset.getProperty("-4211", true);
		int footerFontSytle = ((Integer) pset.getProperty("-4213", true)).intValue();
		int footerFontSize = ((Integer) pset.getProperty("-4212", true)).intValue();

		JComponent footer = chart.getFooter();

		// The font changes only for a name, a style of 0 or more and a size above 0.
		if (footer != null && footerFontName != null && footerFontSytle >= 0 && footerFontSize > 0) {
			Font defaultFont = new Font(footerFontName, footerFontSytle, footerFontSize);
			footer.setFont(defaultFont);
		}
		chart.setFooter(footer);
		tr.exit();
	}

	/**
	 * Set LegendShow from the State
	 */
	public void setShowLegendFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowLegendFromState()");
		PBasedModel pset = (PBasedModel) getState();

		// -4214 must be present; only visibility changes, not border or font.
		boolean showLegendButton = ((Boolean) pset.getProperty("-4214", true)).booleanValue();

		JCLegend legend = chart.getLegend();
		legend.setVisible(showLegendButton);
		chart.setLegend(legend);
		tr.exit();
	}

	/**
	 * Set the ShowLegendBorder from the State
	 */
	public void setShowLegendBorderFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowLegendBorderFromState()");
		PBasedModel pset = (PBasedModel) getState();

		// -4215 must be present; unlike setLegend, the border is set even while the legend is
		// hidden.
		boolean showLegendBorderButton = ((Boolean) pset.getProperty("-4215", true)).booleanValue();

		JCLegend legend = chart.getLegend();
		if (showLegendBorderButton) {
			legend.setBorder(LEGEND_BORDER_TYPE);
		}
		else {
			legend.setBorder(null);
		}

		chart.setLegend(legend);
		tr.exit();
	}

	/**
	 * Set Legend Font from the State
	 */
	public void setLegendFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setLegendFontFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String legendFontName = (String) pset.getProperty("-4217", true);
		int legendFontStyle = ((Integer) pset.getProperty("-4219", true)).intValue();
		int legendFontSize = ((Integer) pset.getProperty("-4218", true)).intValue();

		JCLegend legend = chart.getLegend();
		if (legendFontName != null && legendFontStyle >= 0 && legendFontSize > 0) {
			Font jcLegFont = new Font(legendFontName, legendFontStyle, legendFontSize);
			legend.setFont(jcLegFont);
		}

		chart.setLegend(legend);
		tr.exit();
	}

	/**
	 * Set Legend Position from the State
	 */
	public void setLegendPositionFromState() {

		Function tr = unit.entry(entryOf.Public, "setLegendPositionFromState()");
		PBasedModel pset = (PBasedModel) getState();

		// Same position-to-anchor table as setLegend; unknown positions give anchor 1.
		int legendPos = ((Integer) pset.getProperty("-4216", true)).intValue();

		int anchor = 1;

		if (legendPos == 2) {
			anchor = 16;
		}
		else if (legendPos == 1) {
			anchor = 17;
		}
		else if (legendPos == 0) {
			anchor = 1;
		}
		else if (legendPos == 7) {
			anchor = 33;
		}
		else if (legendPos == 6) {
			anchor = 32;
		}
		else if (legendPos == 5) {
			anchor = 34;
		}
		else if (legendPos == 4) {
			anchor = 2;
		}
		else if (legendPos == 3) {
			anchor = 18;
		}

		JCLegend legend = chart.getLegend();
		legend.setAnchor(anchor);
		chart.setLegend(legend);

		tr.exit();
	}

	/* Set the X axis title orientation from the state */
	public void setXAxisTitleOrientFromState() {

		Function tr = unit.entry(entryOf.Public, "setXAxisTitleOrientFromState()");
		PBasedModel pset = (PBasedModel) getState();
		int axisTitleOrientation = 1;

		// A missing -4228 counts as 1; placement follows the inverted rules of setXAxisFromState
		// and rotation 0 or 1 follows orientation 1 or 2.
		Integer temp = (Integer) pset.getProperty("-4228", true);
		if (temp != null)
			axisTitleOrientation = temp.intValue();
		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();
		JCAxisTitle axisTitle = xAxis.getTitle();

		if (dataView.isInverted()) {
			if (axisTitleOrientation == 1) {
				axisTitle.setPlacement(18);
			}
			else if (axisTitleOrientation == 2) {
				axisTitle.setPlacement(2);
			}
		}
		else {
			axisTitle.setPlacement(32);
		}

		if (axisTitleOrientation == 1) {
			axisTitle.setRotation(0);
		}
		else if (axisTitleOrientation == 2) {
			axisTitle.setRotation(1);
		}
		xAxis.setTitle(axisTitle);
		dataView.setXAxis(xAxis);

		tr.exit();
	}

	/* Set the X axis tick orientation from the state */
	public void setXAxisTickOrientFromState() {
		Function tr = unit.entry(entryOf.Public, "setXAxisTickOrientFromState()");
		PBasedModel pset = (PBasedModel) getState();
		int axisTickOrientation = 1;

		// A missing -4232 counts as 1.
		Integer temp = (Integer) pset.getProperty("-4232", true);
		if (temp != null)
			axisTickOrientation = temp.intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();

		if (axisTickOrientation == 1) {
			xAxis.setAnnotationRotation(0);
		}
		else if (axisTickOrientation == 2) {
			xAxis.setAnnotationRotation(1);
		}
		dataView.setXAxis(xAxis);

		tr.exit();
	}

	/**
	 * ShowXAxisGrid From the State
	 */
	public void setShowXAxisGridFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowXAxisGridFromState()");
		PBasedModel pset = (PBasedModel) getState();

		// -4221 must be present; grid width and color are not reapplied here, unlike setAxis.
		boolean showXAxisGridButton = ((Boolean) pset.getProperty("-4221", true)).booleanValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();

		xAxis.setGridVisible(showXAxisGridButton);
		// The modified xAxis is set back to the dataView
		dataView.setXAxis(xAxis);

		tr.exit();
	}

	/**
	 * ShowXAxisTitle From the State
	 */
	public void setShowXAxisTitleFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowXAxisTitleFromState()");
		PBasedModel pset = (PBasedModel) getState();

		boolean showXAxisTitleButton = ((Boolean) pset.getProperty("-4223", true)).booleanValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();

		JCAxisTitle axisTitle = xAxis.getTitle();
		axisTitle.setVisible(showXAxisTitleButton);
		xAxis.setTitle(axisTitle);
		// The modified xAxis is set back to the dataView
		dataView.setXAxis(xAxis);
		tr.exit();
	}

	/**
	 * XAxisTitleText From the State
	 */
	public void setXAxisTitleTextFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowXAxisTitleFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String xAxisTitleText = NamedAttributeHelper.getXAXIS_TITLE_TEXTorOverride(pset);

		// Title visibility is reapplied together with the text, so a text change keeps the -4223
		// setting.
		boolean showXAxisTitleButton = ((Boolean) pset.getProperty("-4223", true)).booleanValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();
		JCAxisTitle axisTitle = xAxis.getTitle();
		if (xAxisTitleText != null) {
			axisTitle.setText(xAxisTitleText);
		}
		else {
			axisTitle.setText(new String(" "));
		}

		axisTitle.setVisible(showXAxisTitleButton);
		xAxis.setTitle(axisTitle);
		// The modified xAxis is set back to the dataView
		dataView.setXAxis(xAxis);
		tr.exit();
	}

	/**
	 * XAxisTitleFont From the State
	 */
	public void setXAxisTitleFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setXAxisTitleFontFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String xAxisTitleFont = (String) pset.getProperty("-4225", true);
		int xAxisTitleFontStyle = ((Integer) pset.getProperty("-4227", true)).intValue();
		int xAxisTitleFontSize = ((Integer) pset.getProperty("-4226", true)).intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();

		JCAxisTitle axisTitle = xAxis.getTitle();
		if (xAxisTitleFont != null && xAxisTitleFontStyle >= 0 && xAxisTitleFontSize > 0) {
			Font xaxisTitleFont = new Font(xAxisTitleFont, xAxisTitleFontStyle, xAxisTitleFontSize);
			axisTitle.setFont(xaxisTitleFont);
		}
		xAxis.setTitle(axisTitle);
		// The modified xAxis is set back to the dataView
		dataView.setXAxis(xAxis);
		tr.exit();
	}

	/**
	 * XAxisTickFont From the State
	 */
	public void setXAxisTickFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setXAxisTickFontFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String xAxisTickFont = (String) pset.getProperty("-4229", true);
		int xAxisTickFontStyle = ((Integer) pset.getProperty("-4231", true)).intValue();
		int xAxisTickFontSize = ((Integer) pset.getProperty("-4230", true)).intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis xAxis = dataView.getXAxis();

		if (xAxisTickFont != null && xAxisTickFontStyle >= 0 && xAxisTickFontSize > 0) {
			Font xaxisTickFont = new Font(xAxisTickFont, xAxisTickFontStyle, xAxisTickFontSize);
			xAxis.setFont(xaxisTickFont);
		}
		// The modified xAxis is set back to the dataView
		dataView.setXAxis(xAxis);
		tr.exit();
	}

	public void setInvertXYAxisFromState() {

		Function tr = unit.entry(entryOf.Public, "setInvertXYAxisFromState()");
		PBasedModel pset = (PBasedModel) getState();

		// Only flips the view; titles are not re-placed here, so their placement follows the
		// inversion once an orientation setter or setAxesFromState runs.
		boolean invertXYAxis = ((Boolean) pset.getProperty("-4243", true)).booleanValue();

		ChartDataView dataView = chart.getDataView(0);
		dataView.setInverted(invertXYAxis);

		tr.exit();
	}

	/* Set the Y axis title orientation from the state */
	public void setYAxisTitleOrientFromState() {

		Function tr = unit.entry(entryOf.Public, "setYAxisLabelOrientFromState()");
		PBasedModel pset = (PBasedModel) getState();
		int axisTitleOrientation = 2;

		// The y title defaults to orientation 2 when -4238 is missing, unlike the x title, which
		// defaults to 1.
		Integer temp = (Integer) pset.getProperty("-4238", true);
		if (temp != null)
			axisTitleOrientation = temp.intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();
		JCAxisTitle axisTitle = yAxis.getTitle();

		// Set the axis title placement for the inverted X-Y axis case
		if (dataView.isInverted()) {
			axisTitle.setPlacement(32);
		}
		else {
			if (axisTitleOrientation == 1) {
				axisTitle.setPlacement(18);
			}
			else if (axisTitleOrientation == 2) {
				axisTitle.setPlacement(2);
			}
		}

		if (axisTitleOrientation == 1) {
			axisTitle.setRotation(0);
		}
		else if (axisTitleOrientation == 2) {
			axisTitle.setRotation(1);
		}
		yAxis.setTitle(axisTitle);
		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/* Set the Y axis tick orientation from the state */
	public void setYAxisTickOrientFromState() {
		Function tr = unit.entry(entryOf.Public, "setYAxisTickOrientFromState()");
		PBasedModel pset = (PBasedModel) getState();
		int axisTickOrientation = 2;

		// A missing -4242 counts as 2.
		Integer temp = (Integer) pset.getProperty("-4242", true);
		if (temp != null)
			axisTickOrientation = temp.intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();

		if (axisTickOrientation == 1) {
			yAxis.setAnnotationRotation(0);
		}
		else if (axisTickOrientation == 2) {
			yAxis.setAnnotationRotation(1);
		}
		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/**
	 * ShowYAxisGrid From the State
	 */
	public void setShowYAxisGridFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowYAxisGridFromState()");
		PBasedModel pset = (PBasedModel) getState();

		boolean showYAxisGridButton = ((Boolean) pset.getProperty("-4222", true)).booleanValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();
		yAxis.setGridVisible(showYAxisGridButton);
		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/**
	 * ShowYAxisTitle From the State
	 */
	public void setShowYAxisTitleFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowYAxisTitleFromState()");
		PBasedModel pset = (PBasedModel) getState();

		boolean showYAxisTitleButton = ((Boolean) pset.getProperty("-4233", true)).booleanValue();

		int axisTitleOrientation = 2;

		// Showing or hiding the y title also reapplies its placement and rotation from -4238.
		Integer temp = (Integer) pset.getProperty("-4238", true);
		if (temp != null)
			axisTitleOrientation = temp.intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();

		JCAxisTitle axisTitle = yAxis.getTitle();

		// Set the axis title placement for the inverted X-Y axis case
		if (dataView.isInverted()) {
			axisTitle.setPlacement(32);
		}
		else {
			if (axisTitleOrientation == 1) {
				axisTitle.setPlacement(18);
			}
			else if (axisTitleOrientation == 2) {
				axisTitle.setPlacement(2);
			}
		}

		if (axisTitleOrientation == 1) {
			axisTitle.setRotation(0);
		}
		else if (axisTitleOrientation == 2) {
			axisTitle.setRotation(1);
		}
		axisTitle.setVisible(showYAxisTitleButton);
		yAxis.setTitle(axisTitle);

		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/**
	 * YAxisTitleText From the State
	 */
	public void setYAxisTitleTextFromState() {

		Function tr = unit.entry(entryOf.Public, "setShowYAxisTitleFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String yAxisTitleText = NamedAttributeHelper.getYAXIS_TITLE_TEXTorOverride(pset);

		// Title visibility is reapplied together with the text, so a text change keeps the -4233
		// setting.
		boolean showYAxisTitleButton = ((Boolean) pset.getProperty("-4233", true)).booleanValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();

		JCAxisTitle axisTitle = yAxis.getTitle();
		if (yAxisTitleText != null) {
			axisTitle.setText(yAxisTitleText);
		}
		else {
			axisTitle.setText(new String(" "));
		}

		axisTitle.setVisible(showYAxisTitleButton);
		yAxis.setTitle(axisTitle);

		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/**
	 * YAxisTitleFont From the State
	 */
	public void setYAxisTitleFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setYAxisTitleFontFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String yAxisTitleFont = (String) pset.getProperty("-4235", true);
		int yAxisTitleFontStyle = ((Integer) pset.getProperty("-4237", true)).intValue();
		int yAxisTitleFontSize = ((Integer) pset.getProperty("-4236", true)).intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();

		JCAxisTitle axisTitle = yAxis.getTitle();
		if (yAxisTitleFont != null && yAxisTitleFontStyle >= 0 && yAxisTitleFontSize > 0) {
			Font yaxisTitleFont = new Font(yAxisTitleFont, yAxisTitleFontStyle, yAxisTitleFontSize);
			axisTitle.setFont(yaxisTitleFont);
		}
		yAxis.setTitle(axisTitle);
		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/**
	 * YAxisTickFont From the State
	 */
	public void setYAxisTickFontFromState() {

		Function tr = unit.entry(entryOf.Public, "setYAxisTickFontFromState()");
		PBasedModel pset = (PBasedModel) getState();

		String yAxisTickFont = (String) pset.getProperty("-4239", true);
		int yAxisTickFontStyle = ((Integer) pset.getProperty("-4241", true)).intValue();
		int yAxisTickFontSize = ((Integer) pset.getProperty("-4240", true)).intValue();

		ChartDataView dataView = chart.getDataView(0);
		JCAxis yAxis = dataView.getYAxis();

		if (yAxisTickFont != null && yAxisTickFontStyle >= 0 && yAxisTickFontSize > 0) {
			Font yaxisTickFont = new Font(yAxisTickFont, yAxisTickFontStyle, yAxisTickFontSize);

			yAxis.setFont(yaxisTickFont);
		}
		dataView.setYAxis(yAxis);
		tr.exit();
	}

	/**
	 * Return a valid id for the default column item.
	 * @return The default column item
	 */
	public String getDefaultColumnId() {
		Function tr = unit.entry(entryOf.Public, "getDefaultColumnId");

		// Used as the category or history column when the chart is historical but no history
		// column id is known.
		String defaultColumnId = RequestHelper.getDefaultColumnItem();
		if (tr.isTracing(classOf.Detail)) {
			tr.print("default column id: " + defaultColumnId);
		}
		return (String) tr.exitFunction(defaultColumnId);
	}

	/**
	 * Returns the ID of the column to be used as the category axis labels on the chart.  When "default" is selected,
	 * the history column is used if the chart is historical, otherwise there is no category.
	 *
	 * @return The ID of the column to be used for the category axis labels.
	 */
	public String getCategoryId(boolean getNewCategory) {
		Function tr = unit.entry(entryOf.Public, "getCategoryId");

		// The cached id is reused unless none is cached or a refresh is forced; a forced call also
		// reruns requestHistoryColumnId, which updates historyAttr and historyColumnId.
		if (categoryColumnId == null || getNewCategory) {
			// The -4050 PropertySet must exist in the state; its -4052 entry names the category.
			String toGet = (String) ((PropertySet) getState().getProperty("-4050", true)).getProperty("-4052");

			isHistorical = requestHistoryColumnId();
			if (tr.isTracing(classOf.Detail)) {
				tr.print("categoryId: " + toGet + ", isHistorical: " + isHistorical);
			}

			// Empty category: historical charts use the history column, or the default column item
			// when none is known; other charts have no category.
			if (toGet == null || toGet.length() == 0) {
				// no category specified
				if (isHistorical) {
					// historyColumn
					if (historyColumnId != null) {
						categoryColumnId = historyColumnId;
					}
					else {
						categoryColumnId = getDefaultColumnId();
					}
				}
				else {
					// no category
					categoryColumnId = null;
				}
			}

			else {
				categoryColumnId = toGet;

				// The DEFAULT_CATEGORY_LABEL value is handled like an empty category; any other
				// value is used as given.
				if (toGet.equals(ChartConstants.DEFAULT_CATEGORY_LABEL)) {
					// "default" - historyColumn
					if (isHistorical) {
						if (historyColumnId != null) {
							categoryColumnId = historyColumnId;
						}
						else {
							categoryColumnId = getDefaultColumnId();
						}
					}
					else {
						categoryColumnId = null;
					}
				}
			}
			if (tr.isTracing(classOf.Detail)) {
				tr.print("category table.colume id: " + categoryColumnId);
			}
			// The id is reduced to a column name so it compares with the names
			// findCategoryColumnIndex derives from each column's -1020.
			categoryColumnId = ChartUtility.getColumnName(categoryColumnId); // now get the column name from the table.column id
			if (tr.isTracing(classOf.Detail)) {
				tr.print("category colume id: " + categoryColumnId);
			}
			// hasCategoryLabel follows the final name: true only when it is non-null and
			// non-empty.
			if (categoryColumnId != null && categoryColumnId.length() > 0) {
				hasCategoryLabel = true;
			}
			else {
				hasCategoryLabel = false;
			}
		}
		return (String) tr.exitFunction(categoryColumnId);
	}

	/**
	 * Find the index of the category column
	 * @param model PBasedTable to search through
	 * @return index of the category column
	 */
	public int findCategoryColumnIndex(PBasedTable model) {
		Function tr = unit.entry(entryOf.Public, "findCategoryColumnIndex");

		int index = -1;

		if (model != null) {
			Sequence columns = model.getColumns();
			if (columns != null) {
				int count = columns.size();
				// Refreshes categoryColumnId from the state before matching.
				getCategoryId(true); // Refresh it by passing true flag

				if ((categoryColumnId != null && categoryColumnId.length() > 0)) {
					// Scans from the last column back, so when several columns share the name the
					// last one wins; -1 when none matches or there is no category.
					for (int i = count - 1; i >= 0; i--) {

						String modCat = ((String) ((Attribute) columns.at(i)).getProperty("-1020"));
						modCat = ChartUtility.getColumnName(modCat);
						if (tr.isTracing(classOf.Detail)) {
							tr.print("model column id: " + modCat + ", categoryColumnId: " + categoryColumnId);
						}
						if (modCat.equals(categoryColumnId)) {
							index = i;
							break;
						}

					}
				}

			}
		}

		return (int) tr.exitFunction(index);
	}

	/**
	 * Find the index of the history column
	 * @param model PBasedTable to search through
	 * @return index of the history column
	 */
	public int findHistoryColumnIndex(PBasedTable model) {
		Function tr = unit.entry(entryOf.Public, "findHistoryColumnIndex");

		int index = -1;
		Attribute attr = null;

		// make sure there is a history column before trying to use one
		if (historyAttr != null) {
			// historyAttr must already be set, for example by isHistorical; its -16003 value names
			// the history column, with the default column name mapped to the default column item
			// as in requestHistoryColumnId.
			String modHist = (String) historyAttr.getProperty("-16003");
			if (modHist.equals(RequestHelper.getDefaultColumnName())) {
				historyColumnId = RequestHelper.getDefaultColumnItem();
			}
			else {
				historyColumnId = modHist;
			}
			Sequence columns = model.getColumns();
			int count = columns.size();
			for (int i = 0; i < count; i++) {
				attr = (Attribute) columns.at(i);
				String modCol = (String) attr.getProperty("-1020");
				modCol = ChartUtility.getColumnName(modCol);
				if (tr.isTracing(classOf.Detail)) {
					tr.print("model column id: " + modCol + ", historyColumnId: " + historyColumnId);
				}
				// The first match wins, unlike the backward category scan, and the matching
				// column's attribute replaces historyAttr.
				if (modCol.equals(historyColumnId)) {
					index = i;
					historyAttr = attr;
					break;
				}
			}
		}
		return (int) tr.exitFunction(index);
	}

	/**
	 * Get the column id that is the history column
	 * @return history column id
	 */
	public String getHistoryColumnId() {
		Function tr = unit.entry(entryOf.Public, "getHistoryColumnId");
		return (String) tr.exitFunction(historyColumnId);
	}

	/**
	 * Finds the ID of the column to be used for history.
	 * @return True if a history column was found, else False
	 */
	public boolean requestHistoryColumnId() {
		Function tr = unit.entry(entryOf.Public, "requestHistoryColumnId");

		boolean ret = false;

		Context context = getContext();
		if (context != null) {
			PBasedRequest modelRequest = context.getModelRequest();
			if (modelRequest != null) {
				// Same lookup as isHistorical, but it also derives historyColumnId from the
				// attribute's -1020 value and maps the default column name to the default column
				// item.
				Attribute attr = RequestHelper.getAttributeForHistoryQuery(modelRequest, filteredModel);
				if (attr != null) {
					historyAttr = attr;
					historyColumnId = (String) historyAttr.getProperty("-1020");
					historyColumnId = ChartUtility.getColumnName(historyColumnId);
					if (historyColumnId.equals(RequestHelper.getDefaultColumnName())) {
						historyColumnId = RequestHelper.getDefaultColumnItem();
					}
					if (tr.isTracing(classOf.Detail)) {
						tr.print("history table.column Id: " + (historyAttr.getProperty("-1020")) + ", column id: " + historyColumnId);
					}

					ret = true;
				}
			}
		}
		return (boolean) tr.exitFunction(ret);
	}

	/**
	 * Checks whether the component's attributes are historical in nature
	 * @return True if attributes are historical, else False
	 */
	public boolean isHistorical() {
		Function tr = unit.entry(entryOf.Public, "isHistorical");
		boolean isHist = false;

		Context context = getContext();
		if (context != null) {
			PBasedRequest modelRequest = context.getModelRequest();
			if (modelRequest != null) {
				Attribute attr = RequestHelper.getAttributeForHistoryQuery(modelRequest, filteredModel);
				if (attr != null) {
					// Only historyAttr is set here; historyColumnId is left to
					// requestHistoryColumnId.
					historyAttr = attr;
					isHist = true;
				}
			}
		}
		return (boolean) tr.exitFunction(isHist);
	}

	/**
	 * Determines whether the chart is in preview mode.
	 * @return True if the component is in preview mode, else False
	 */
	public boolean isPreview() {
		Function tr = unit.entry(entryOf.Public, "isPreview");

		boolean isPrev = false;

		// Reads -4064 from the adapter's own properties; missing or false means not preview.
		Boolean temp = (Boolean) getProperty("-4064");
		if (temp != null && temp.booleanValue())
			isPrev = true;

		return (boolean) tr.exitFunction(isPrev);
	}

	/**
	 * Traces the contents of a PBasedTable.
	 * @param model Table to print out
	 * @param title Title of the table to use when printing out
	 */
	public void dumpModel(PBasedModel model, String title) {
		Function tr = unit.entry(entryOf.Public, "dumpModel");

		// Only a PBasedTable is dumped; each column's -1022 name is followed by its cells, printed
		// only under Detail tracing.
		if (model instanceof PBasedTable) {
			PBasedTable pbt = (PBasedTable) model;
			int colCount = pbt.getColumnCount();
			int rowCount = pbt.getRowCount();
			Attribute attr = null;
			if (tr.isTracing(classOf.Detail)) {
				tr.print("*************** " + title + " ***************");
			}
			for (int x = 0; x < colCount; x++) {
				attr = (Attribute) pbt.getColumn(x);
				if (attr != null) {
					if (tr.isTracing(classOf.Detail)) {
						tr.print("*** Attr Name: " + attr.getProperty("-1022"));
					}
					for (int y = 0; y < rowCount; y++) {
						if (tr.isTracing(classOf.Detail)) {
							tr.print("value[" + y + "][" + x + "] = " + pbt.getCell(y, x));
						}
					}
				}
			}
			if (tr.isTracing(classOf.Detail)) {
				tr.print("************ End - " + title + " ************");
			}
		}
		else {
			if (tr.isTracing(classOf.Detail)) {
				tr.print("Warning: The model is not a PBasedTable; no data was dumped.");
			}
		}
		tr.exit();
	}

	/**
	 * This listener updates the chart when a state property changes.
	 */
	protected class ChartPropertyListener implements PBasedModel.Listener {

		/**
		 * Additions and removals are handled as changes of the same property.
		 */
		public void propertyAdded(PBasedEvent e) {
			propertyChanged(e);
		}

		public void propertyRemoved(PBasedEvent e) {
			propertyChanged(e);
		}

		public void propertyChanged(PBasedEvent e) {
			Function tr = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");

			String propertyName = null;

			if (e != null) {
				// The changed key comes from the event's -15030 element. Most keys must match
				// exactly, but any key containing -4052 or -4050 triggers refreshFromModel. The
				// -4202 branch calls the no-argument set3DEffectFromState, which only traces.
				propertyName = (String) e.getPropertyElement("-15030").getValue();

				if (tr.isTracing(classOf.Detail)) {
					tr.print("propertyName: " + propertyName);
				}

				if (propertyName.equals("-4201")) {
					setChartTypeFromState();
				}
				else if (propertyName.equals("-4202")) {
					set3DEffectFromState();
				}
				else if (propertyName.equals("-4203a")) {
					setShowHeaderFromState();
				}
				else if (propertyName.equals("-4204")) {
					setShowHeaderBorderFromState();
				}
				else if (propertyName.equals("-1022")) {
					setHeaderTextFromState();
				}
				else if (propertyName.equals("-4206") || propertyName.equals("-4207") || propertyName.equals("-4208")) {
					setHeaderFontFromState();
				}
				else if (propertyName.equals("-4209")) {
					setShowFooterFromState();
				}
				else if (propertyName.equals("-4210")) {
					setFooterTextFromState();
				}
				else if (propertyName.equals("-4211") || propertyName.equals("-4212") || propertyName.equals("-4213")) {
					setFooterFontFromState();
				}
				else if (propertyName.equals("-4214")) {
					setShowLegendFromState();
				}
				else if (propertyName.equals("-4215")) {
					setShowLegendBorderFromState();
				}
				else if (propertyName.equals("-4217") || propertyName.equals("-4218") || propertyName.equals("-4219")) {
					setLegendFontFromState();
				}
				else if (propertyName.equals("-4216")) {
					setLegendPositionFromState();
				}
				else if (propertyName.equals("-4220")) {
					setLegendLabelFromState();
				}
				else if (propertyName.equals("-4221")) {
					setShowXAxisGridFromState();
				}
				else if (propertyName.equals("-4223")) {
					setShowXAxisTitleFromState();
				}
				else if (propertyName.equals("-4224")) {
					setXAxisTitleTextFromState();
				}
				else if (propertyName.equals("-4225") || propertyName.equals("-4226") || propertyName.equals("-4227")) {
					setXAxisTitleFontFromState();
				}

				else if (propertyName.equals("-4229") || propertyName.equals("-4230") || propertyName.equals("-4231")) {
					setXAxisTickFontFromState();
				}
				else if (propertyName.equals("-4228")) {
					setXAxisTitleOrientFromState();
				}
				else if (propertyName.equals("-4232")) {
					setXAxisTickOrientFromState();
				}

				else if (propertyName.indexOf("-4052") != -1) {
					// if the category column id is changed, just call refreshFromModel() to update the chart.
					refreshFromModel();
				}
				else if (propertyName.indexOf("-4050") != -1) {
					// if the query is changed, just call refreshFromModel() to update the chart.
					refreshFromModel();
				}

				else if (propertyName.equals("-4243")) {
					setInvertXYAxisFromState();
				}
				else if (propertyName.equals("-4222")) {
					setShowYAxisGridFromState();
				}
				else if (propertyName.equals("-4233")) {
					setShowYAxisTitleFromState();
				}
				else if (propertyName.equals("-4234")) {
					setYAxisTitleTextFromState();
				}
				else if (propertyName.equals("-4235") || propertyName.equals("-4236") || propertyName.equals("-4237")) {
					setYAxisTitleFontFromState();
				}
				else if (propertyName.equals("-4239") || propertyName.equals("-4240") || propertyName.equals("-4241")) {
					setYAxisTickFontFromState();
				}
				else if (propertyName.equals("-4238")) {
					setYAxisTitleOrientFromState();
				}
				else if (propertyName.equals("-4242")) {
					setYAxisTickOrientFromState();
				}

			}

			// The chart is revalidated and repainted after every event, including a null event or
			// a key no branch handles.
			chart.invalidate();
			chart.validate();
			chart.repaint();

			tr.exit();
		}
	}

	/**
	 * Forwards each JClass pick result to setPickObject; captureCurrentContext reads what it
	 * stores.
	 */
	protected class ChartPickListener implements JCPickListener {
		public void pick(JCPickEvent e) {
			Function tr = unit.entry(entryOf.Public, "pick(JCPickEvent)");

			JCDataIndex jCDataIndex = e.getPickResult();
			setPickObject(jCDataIndex);
			tr.exit();
		}
	}

	/**
	 * Returns the table row for the selected point
	 * @param row The row of the selected point
	 * @return Object The table row, or this adapter when row is -1
	 */
	protected Object getPickedObject(int row) {
		Function tr = unit.entry(entryOf.Public, "getPickedObject(int)");
		Object retObj = null;

		// Check that we have a picked point
		if (row != -1) {
			// -1 returns this adapter instead of a row; any other value is mapped through
			// getTableRow.
			retObj = getTableRow(row);
		}
		else {
			retObj = this;
		}
		return (Object) tr.exitFunction(retObj);
	}

	/**
	 * Returns a Table Row of the unfiltered model for the specified row of the filtered model
	 * @param row row to return
	 * @return The table row at the specified row
	 */
	protected PBasedTable.Row getTableRow(int row) {
		Function tr = unit.entry(entryOf.Public, "getTableRow(int)");
		PBasedTable.Row theRow = null;

		int ordinal = -1;
		if (filteredModel != null) {
			// Maps a row of filteredModel to the matching row of getModel().
			Sequence currRow = filteredModel.getRow(row);
			int size = ((PBasedTable) getModel()).getRowCount();
			if (currRow instanceof PBased) {
				Object prop = ((PBased) currRow).getProperty("-1020");
				if (prop != null && prop instanceof Number) {
					// The row's -1020 number becomes a position counted from the end of the
					// unfiltered table: size - 1 - (Integer.MAX_VALUE - id). Example: 5 rows and
					// id Integer.MAX_VALUE - 1 give 5 - 1 - 1 = 3, id Integer.MAX_VALUE gives 4,
					// and a result below 0 becomes -1.
					ordinal = size - 1 - (Integer.MAX_VALUE - ((Number) prop).intValue());
					if (ordinal < 0) {
						ordinal = -1;
					}
				}
			}
		}
		// Get the row that was selected from the unfiltered version of the model
		if (ordinal == -1) {
			if (tr.isTracing(classOf.Detail)) {
				tr.print("WARNING: Selected table row original ordinal unknown, using filteredModel index");
			}
			// Without a usable ordinal the filtered index is used as it is.
			ordinal = row;
		}
		PBasedTable unfiltered = (PBasedTable) getModel();
		if (unfiltered != null) {
			// The row is wrapped as a PBasedTable.Row of the unfiltered table.
			Object currRow = unfiltered.at(ordinal);
			theRow = new PBasedTable.Row(unfiltered, currRow);
		}
		return (PBasedTable.Row) tr.exitFunction(theRow);
	}

	/**
	 * Obtain a vector of items that the panel would like to have substituted with launch application parameters.
	 * @see candle.fw.pres.PresentationAdapter#getSubstitutableItems()
	 * @return A Vector of substitutable items
	 */
	public Vector getSubstitutableItems() {
		Function tr = unit.entry(entryOf.Public, "getSubstitutableItems()");
		Vector paramList = null;

		PBasedTable mdl = (PBasedTable) getModel();
		// Returns null when the table has no columns; otherwise one item per column from its
		// -16000, -1022 and -16009 values.
		int colCount = mdl.getColumnCount();
		if (colCount > 0) {
			paramList = new Vector();

			for (int i = 0; i < colCount; i++) {
				Attribute attr = (Attribute) mdl.getColumn(i);
				String tableName = (String) attr.getProperty("-16000");
				String attrName = (String) attr.getProperty("-1022");
				String attrType = (String) attr.getProperty("-16009");
				LaunchApplicationSubstitutableItem obj = new LaunchApplicationSubstitutableItem(tableName, attrName, attrType);
				// Duplicates are dropped through Vector.contains, which compares with equals.
				if (!paramList.contains(obj))
					paramList.addElement(obj);
			}
		}

		return (Vector) tr.exitFunction(paramList);
	}

	public int getRowIndexById(PBasedTable mdl, Object id) {
		Function tr = unit.entry(entryOf.Public, "getRowIndexById(pbasedtable,int)");

		int indexOfRow = -1;
		String uniqueId = null;
		PBased currRow = null;
		// Ids are compared as strings: an Integer such as 7 becomes "7" and is matched against
		// String.valueOf of each row's unique-id property; other non-String ids are not converted
		// and never match. The first match wins, -1 when none.
		if (id instanceof Integer) {
			id = String.valueOf(id);
		}
		for (int i = 0; i < mdl.getRowCount(); i++) {
			currRow = (PBased) mdl.getRow(i);

			uniqueId = String.valueOf(currRow.getProperty(getUniqueIdProperty()));
			if (uniqueId.equals(id)) {
				indexOfRow = i;
				break;
			}
		}
		return (int) tr.exitFunction(indexOfRow);
	}

	/**
	 * Get the substituted value for the requested table.column and row id.
	 * @param columnName The column to be substituted.
	 * @param rowId The row Id from which to substitute the column.
	 * @return The value for the specified column and row
	 */
	public Object getSubstitutableValue(String columnName, Object rowId) {
		Function tr = unit.entry(entryOf.Public, "getSubstitutableValue(String,Object)");

		PBasedTable mdl = (PBasedTable) getModel();

		Object retObj = null;

		int rowIndex = getRowIndexById(mdl, rowId);

		int colIndex = -1;
		// locateColumn gives a Pair whose second element is the column index; both indexes must be
		// found, otherwise null is returned.
		Pair p = mdl.locateColumn(columnName);
		if (p != null) {
			colIndex = ((Integer) p.second).intValue();
		}

		if (rowIndex != -1 && colIndex != -1) {
			retObj = mdl.getCell(rowIndex, colIndex);
		}

		return (Object) tr.exitFunction(retObj);
	}

	/**
	 * ChartRow wraps a table row
	 */
	public static class ChartRow extends PropertySet implements Typed, ObjectWrapper {

		/**
		 * The wrapped row, returned unchanged by getObject.
		 */
		Object row;

		public ChartRow(Object row) {
			this.row = row;
			// For a Typed row its -1020 and -1022 values are copied through ObjectTypeMgr, so the
			// wrapper carries the same id and name properties.
			if (row instanceof Typed) {
				putProperty("-1020", ObjectTypeMgr.getProperty((Typed) row, "-1020"));
				putProperty("-1022", ObjectTypeMgr.getProperty((Typed) row, "-1022"));
			}
		}

		/**
		 * Always reports kfw.ChartRow as its type.
		 */
		public String getType() {
			Function tr = unit.entry(entryOf.Public, "getType()");
			return (String) tr.exitFunction("kfw.ChartRow");
		}

		public Object getObject() {
			Function tr = unit.entry(entryOf.Public, "getObject()");
			return (Object) tr.exitFunction(row);
		}

	}

}
