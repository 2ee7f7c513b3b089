package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartTypeFormat;
import com.klg.jclass.chart.JCPieChartFormat;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.List;
import java.util.Vector;

/** klg Chart Adapter for Pie chart.
 *
 */
public class JCPieChartAdapter extends JCChartAdapter  {

	private static final String IBMCopyright = "\n" +
    	"Licensed Materials - Property of Sample Vendor\n" +
        "5724-C04\n" +
        "Copyright Sample Vendor 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Sample Vendor.\n";

	static Unit unit = new Unit("JCPieChartAdapter", "candle.fw.pres.adapters", "1.7");


	//----- Public Constructor -----
	/**
	 * Constructor
	 *
	 */
	public JCPieChartAdapter() throws Exception{
		super();
		Function f = unit.entry(entryOf.Public,"JCPieChartAdapter()");

		// Chart type 3 matches the "-4201" default that registerAdapterType stores in state.
		setChartType(3);
		// 3D effect is off by default
		effect = false;
		// The counter is static, so it is shared by all instances.
		objCount++;
		
		f.exit();
	}
	

	/*is setup*/
	public void setUp(){
		Function f = unit.entry(entryOf.Public,"setUp()");
		
		// set title and legend from state
		PBased state = (PBased)getState();
		// create a new RequestHelper only if there is none yet		
		if (requestHelper==null){
			int historyDepth = ((Integer) state.getProperty("-3005", new Integer(-1))).intValue();			
			requestHelper = new RequestHelper(this, historyDepth);
		}
		requestHelper.setScrollPane(this.scrollPane);
		setUpView(0);
		setInfoFromState();
		setHeaderFromState();
		setFooterFromState();
		setLegendFromState();
		
		f.exit();
	}
	
	
	/*Sets the Information from State.
	*/
	public void setInfoFromState(){
		Function f = unit.entry(entryOf.Public,"setInfoFromState()");
		
		setChartTypeFromState();
		set3DEffectFromState (40,15,30);
		
		f.exit();	
	}
	
	
	/**
	 * Set the 3D Effect defined in state.
	 * Note: When changing Chart Types, this method should be called AFTER setting Chart Type.
	 */
	public void set3DEffectFromState () {
		Function f = unit.entry(entryOf.Public,"set3DEffectFromState()");
		
		set3DEffectFromState (40,15,30);
		
		f.exit();
	}
	
	
	/**
	 * Sets the value to use to make a decision about whether to put the series in the "Other" slice or not. 
	 *
	 * @param  threshold  Values less than this number will go into the "Other" slice
	 */
	public void setThresholdValue (double threshold) {
		Function f = unit.entry(entryOf.Public,"setThresholdValue()");
		
		// The threshold applies only when data view 0 has a pie format; for any other format the
		// call does nothing.
		JCChartTypeFormat form = chart.getDataView (0).getChartFormat(11);
		
		if (form instanceof JCPieChartFormat) {
			JCPieChartFormat pieForm = (JCPieChartFormat) form;
			// Threshold Value and Method MUST be set together
			pieForm.setThresholdValue (threshold);
			// The threshold method is always set together with the value, so a value is never left
			// paired with another method.
			pieForm.setThresholdMethod (1);
		}
		
		f.exit();
	}
	
	
	/**
	 * Suppresses the "Other" slice by setting the threshold value to 0.
	 *
	 */
	public void suppressOtherSlice () {
		Function f = unit.entry(entryOf.Public,"suppressOtherSlice()");
		
		JCChartTypeFormat form = chart.getDataView (0).getChartFormat(11);
		
		if (form instanceof JCPieChartFormat) {
			JCPieChartFormat pieForm = (JCPieChartFormat) form;
			// Threshold Value and Method MUST be set together
			pieForm.setThresholdValue (0.0);
			pieForm.setThresholdMethod (1);
		}
		
		f.exit();
	}
	

	/**
	 * Registers any listeners with the adapter specific components.
	 *
	 */
	public void registerComponentListeners () {
		Function f = unit.entry(entryOf.Public,"registerComponentListeners()");
		
		PBasedModel state = (PBasedModel) getState();
		if (state!=null) {
			// A fresh listener replaces the field each time this runs, and deregistration removes
			// only the latest one.
			listener = new PieChartPropertyListener ();
			state.addPBasedListener(listener);
		}
		
		super.registerComponentListeners ();
		
		f.exit();
	}
	
	
	/**
	 * De-registers any listeners with the adapter specific components.
	 *
	 */
	public void deregisterComponentListeners () {
		
		PBasedModel state = (PBasedModel) getState();
		// Deregistration is skipped when no state or listener exists, but super is always called.
		if ((state!=null) && (listener!=null)) {
			state.removePBasedListener(listener);
		}
		
		super.deregisterComponentListeners ();
	}
	
	
	/**
	 * This method should be overwritten for each adapter.
	 * From state the Component should be updated. E.g. set visible, enabled, title etc.
	*/
	public void updateComponentFromState(){
		Function f = unit.entry(entryOf.Public,"updateComponentFromState()");
		
		setUp();//Update Chart component with data of state
		
		f.exit();
	}


	/**
	* This method should be overwritten for each adapter.
	* From the model the Component should be updated. E.g set data.
	*/
	public void updateComponentFromModel(PBasedModel model){
		Function f = unit.entry(entryOf.Public,"updateComponentFromModel(PBasedModel)");
	
		int column;
			
		if ((model==null) && (requestHelper!=null)) {
			requestHelper.updateComponentFromModel(null);
		}
		
		JCChartLabelManager labelMgr = (JCChartLabelManager) chart.getChartLabelManager();
		// With no table model, the chart is given a one-cell placeholder table holding 100, so a
		// full single-slice pie is drawn. This happens only when the resource bundle is available.
		if ( (model==null) || 
			!(model instanceof PBasedTable) ) {
	
			PBasedModel newAttr = new PBasedModel();
			PBasedTable newTable = new PBasedTable();
			Bundle bundle = KfwBundle.getBundle();
			if (bundle != null) {
				newAttr.putProperty("-16005", new Long(2));
				newAttr.putProperty("-1022", bundle.getString("KFWz001"));
				newAttr.putProperty("-16009", bundle.getString("KFWz001"));
				newAttr.putProperty("-16002", "dummyTable");
				newAttr.putProperty("-16003", "dummyCol");
	
				Attribute att = null;
				column = -1;
				if (newAttr != null) {
					try {
						att = new Attribute(newAttr);
						newTable.addColumn(att);
						Sequence row1 = new Array();
						row1.add(hundredObj);
						newTable.addRow(row1);
					} catch (Exception ex) {
						if (f.isTracing(classOf.Error)) {
							f.print("EXCEPTION: Failed to create a new attribute; "+ex.toString());
						}
					}
				}
					
				unfilteredModel = newTable;
					
				isPreview = isPreview();
				JCLabelledChartModel newDataSource = 
					new JCLabelledChartModel(newTable, unfilteredModel, null, -1, -1, null, -1, -1, isPreview);
				chart.getDataView(0).setDataSource(newDataSource);
				setSeriesNames(newDataSource);
					
				// Getting the legend label from state
				if (((Vector) getState().getProperty("-4220"))==null) {
					createStateFromLegendLabel();
					setLegendLabelFromState();
				} else {
					// We check to see if the state has been changed by the Style Panel. If so, we'll have to update the state.
					if (isLegendLabelChanged(newTable)) {
						updateStateFromLegendLabel();
					} else {
						setLegendLabelFromState();
					}	
				}
				
				if ( (newTable.getRowCount() == 0) || (isPreview)  ) {
					if (labelMgr!=null) {
						labelMgr.removeAllChartLabels();
					}
					// If chart is in preview mode, remove Chart's Mouse Motion listener
					// as it's no longer needed (not interactive mode)					
					if (isPreview) {
						chart.removeMouseMotionListener(this);
					}
				} else {
					buildFlyOverText(newDataSource, chart.getDataView(0));
				}
			}
		} else {		
			filteredModel=(PBasedTable) updateComponentAndModel(model);
						
			if (((PBasedTable) model).getRowCount() > 0) {
				setXAxisTickFontFromState();
			} else {
				if (labelMgr!=null) {
					labelMgr.removeAllChartLabels();
				}
			}			
		}
		f.exit();
	}	
	
	
	/**
	* From the model the Component should be updated. E.g set data.
	* And from the Component maybe the Model needs to be updated.
	* Some components have an underlying model that is updated if the user changed something, 
	* e.g. TableModel
	*/
	public PBasedModel updateComponentAndModel(PBasedModel model) {
  
		Function f = unit.entry(entryOf.Public, "updateComponentAndModel");
 
		if (	(model!=null) && 
			(model instanceof PBasedTable) ) {
	
			if ((toolBar==null) && (requestHelper!=null)) {
				this.toolBar=requestHelper.buildToolBar();
			}
	
			PBasedTable filteredModel = (PBasedTable) model;
			PBasedTable unfilteredModel = (PBasedTable) this.getModel();
	
			try {
	
				PBasedModel state = (PBasedModel)getState();
				PropertySet catState = (PropertySet) state.getProperty("-4050");
				boolean noCatColumn = false;
	
	
				if (catState == null) {
					noCatColumn = true;
				} else {
					// A missing, empty or blank category list is normalised to a single empty
					// string, and the table is then cleared of all its rows and columns.
					String[] category = (String[]) catState.getProperty("-4057");
					if ( (category==null) || 
						(category.length==0) || 
						(category[0].trim().length()==0) ) {
						noCatColumn = true;
						catState.putProperty("-4057", new String[] { "" });
					}
				}
		
				if (noCatColumn) {
					
					// Delete rows from table
					filteredModel.clear();
					// Also, delete all columns from table
					filteredModel.getColumns().clear();
						
				}
	
	
				JCAxis axis0 = chart.getChartArea().getXAxis(0);
	
				categoryUnfilteredIndex = findCategoryColumnIndex (unfilteredModel);
				categoryFilteredIndex = findCategoryColumnIndex (filteredModel);
	
				if (f.isTracing(classOf.Detail)) {
					f.print("category index for unfiltered model: " + categoryUnfilteredIndex);
					f.print("category index for filtered model: " + categoryFilteredIndex);
				}
	
				//If there is no category column then set annotation method to index
				// else set annotation method to text. This is done as we will use
				// a user defined values for the category. If there is category, the
				// annotations are set to the text values in the column.  these values
				// are passed to the model constructor.
				if ( (categoryColumnId != null) && (categoryColumnId.length()!=0) ) {		
					axis0.setAnnotationMethod(3);
				} else {
					if (categoryColumnId != null) {
						// have to set this to null to avoid messing up yvalues
						// what happens now is that model will have values in category.
						categoryColumnId = null;
					}
					axis0.setAnnotationMethod(0);
				}
				
				// Clearing out JCChart2 datasource
				// This is done because if the table has been modified, we need to reconstruct
				// the table (if the overwriting legend labels option is used). Therefore, we
				// need to clear the old model to avoid a crash.
				ChartDataView curDataView = (ChartDataView) chart.getDataView(0);
				// The old data source is detached before the new one is built whenever the legend
				// labels were changed, as the comment above explains.
				if (isLegendLabelChanged(filteredModel)) {
					curDataView.setDataSource(null);
				}
		
				// Double.MAX_VALUE is used as the hole value, so real data values are not treated
				// as holes.
				curDataView.setHoleValue (Double.MAX_VALUE);
	
	
				// Now, see if this is a historical chart.
				// If it is, then we need to find the Time column.
				this.isHistorical = isHistorical();
				if (isHistorical) {
	
					this.historyUnfilteredIndex = findHistoryColumnIndex(unfilteredModel);
					this.historyFilteredIndex = findHistoryColumnIndex(filteredModel);
	
				}
	
				filteredModel = examineAndUpdateModel (filteredModel, categoryColumnId, categoryFilteredIndex, historyFilteredIndex);
	
	
				this.isPreview = isPreview();
	
				JCLabelledChartModel newDataSource =
					new JCLabelledChartModel(
	  				filteredModel, 
	  				unfilteredModel,
	        				categoryColumnId,
	        				categoryUnfilteredIndex,
	        				categoryFilteredIndex,
	        				historyColumnId,
						historyUnfilteredIndex,
						historyFilteredIndex,
	        				isPreview
					);
				
				chart.getDataView(0).setDataSource(newDataSource);
	
				setSeriesNames(newDataSource);
					
				// if there is no properties yet	
				// Getting the legend label from state
				if (((Vector) state.getProperty("-4220"))==null) {
					createStateFromLegendLabel();
					setLegendLabelFromState();
				} else {
					// Pie charts have only one legend.
					// We need to update the state if the legend label has been changed.
					if (isLegendLabelChanged(filteredModel)) {
						updateStateFromLegendLabel();	    			
					} else {
						setLegendLabelFromState();
					}

					
				}
	
				JCChartLabelManager labelMgr = (JCChartLabelManager) chart.getChartLabelManager();
				//In case of no data or is Preview mode: delete fly over text
				if ( (filteredModel.getRowCount()==0) || (isPreview) ) {
					if (labelMgr != null) {
						labelMgr.removeAllChartLabels();
					}
					if (isPreview) {
						chart.removeMouseMotionListener(this);
					}
				} else { // Build fly over text in case of enough data and no Preview mode
					if (isHistorical) {
						newDataSource.buildHistoricalTimeLabels(filteredModel, unfilteredModel,
							this.historyUnfilteredIndex);
	
					}
					buildFlyOverText(newDataSource, curDataView);
				}
		
				// Now chart has been modified, we need to update the State Panel
				if (requestHelper != null) {
					requestHelper.updateComponentFromModel(filteredModel);
				}
	
			} catch (Exception ex) {
	  
				if (f.isTracing(classOf.Error)) {
					f.print("EXCEPTION: Unable to update Chart from model: " + ex.toString());
					f.print("EXCEPTION: filteredModel: " + filteredModel.toString() );
				}
			}
	
			return (PBasedModel) f.exitFunction(filteredModel);
	  
		} else {
			return (PBasedModel) f.exitFunction(model);
		}
	}
  
	/**
	 * Returns the same table, possibly changed in place: when every row sums to zero, a dummy
	 * value column is added so the pie shows a single 100 slice instead of nothing. Returns null
	 * when the table is null.
	 */
	public PBasedTable examineAndUpdateModel (PBasedTable filteredModel, String categoryColumnId, int categoryIndexFiltered, int historyIndexFiltered) {

		Function f = unit.entry(entryOf.Public, "examineAndUpdateModel");

		if (filteredModel == null) {
			f.exit();
			return null;
		}
		int rows = filteredModel.getRowCount();
		int columnCount = filteredModel.getColumnCount();
		Vector emptyGraphColumns = null;
		int currentEmptyGraphColumns = 0;
		// realColumns counts the columns that carry values, leaving out the category and history
		// columns. When both indexes point to the same column, that column is subtracted only
		// once.
		int realColumns = columnCount;
		if (categoryIndexFiltered < 0) {
			realColumns = columnCount;
		} else {
			realColumns = columnCount -1;
		}
		if ((historyIndexFiltered >= 0) &&
			(historyIndexFiltered != categoryIndexFiltered)){

			realColumns--;
		}
		// Check if the table has no data
		// WARNING: If the RowCount is 0, then the table has no data 
		if (rows <= 0) {

			if (f.isTracing(classOf.Detail)) {
				f.print("WARNING: model's row Count is less than or equal to 0.");
			}
			if (emptyGraphColumns == null) {
				emptyGraphColumns = new Vector();
			}
			emptyGraphColumns.addElement (zeroObj); 
		} else { // There is data in the table..
			//  loop through the table records on the rows, capture where data is missing for a row
			for (int row = 0; row < rows; row++) {
				double rowSum = 0;
				for (int colCnt = 0; colCnt < columnCount; colCnt++) {

					// The category and history columns are skipped, so only value cells add to the
					// row sum. Cells that are not numbers count as 0, so a row made up only of
					// text sums to 0.0 and is treated as empty.
					if ((colCnt==categoryIndexFiltered) || (colCnt==historyIndexFiltered)) {
						continue ;
					}
					
					Object cellData = filteredModel.getCell(row, colCnt);
					if (cellData instanceof Number) {
						rowSum += ((Number) cellData).doubleValue();
					} else
					if (f.isTracing(classOf.Error)) {
						f.print("WARNING: Object is not a Number.");
					}
				} 
				// A row whose values add up to exactly 0.0 would draw no pie, so its index is kept
				// for the dummy-column step.
				if (rowSum == 0.0) {
					if (f.isTracing(classOf.Detail)) {
						f.print("WARNING: Sum of row "+row+" is 0.0");
					}
					if (emptyGraphColumns == null) {
						emptyGraphColumns = new Vector();
					}
					int value = row;
					emptyGraphColumns.addElement (new Integer(value)); 
				}
			}
		}
	
		int vectorSize = 0;
	
		if (emptyGraphColumns != null) {
			// Add dummy column
			// we need an index add a new column to the data table. The index is based on whether there is a category
			// column or not in the table. We need to make the indexes the proper values.
			int dummyIndex=0;
	    
			vectorSize = emptyGraphColumns.size();

			// The dummy column is added only when every row summed to zero (or the table had no
			// rows, which also leaves one entry); a partly empty table is drawn as is, without the
			// extra slice.
			if (	(vectorSize > 0) &&
				((rows <= 0) || (rows == emptyGraphColumns.size())) ) {

				// only add the dummyIndex column if we have a model.
				if (filteredModel instanceof PBasedTable) {

					// Add dummy column
					PBasedModel newAttr = new PBasedModel();
					Bundle bundle = KfwBundle.getBundle();
					if (bundle != null) {
	
						newAttr.putProperty("-16005", new Long(2));
						newAttr.putProperty("-1022", bundle.getString("KFWz001"));
						newAttr.putProperty("-16009", bundle.getString("KFWz001"));
						newAttr.putProperty("-16002", "dummyTable");
						newAttr.putProperty("-16003", "dummyCol");
							
						Attribute att = null;
						dummyIndex = -1;
	
						try {
							if (newAttr != null) {
								att = new Attribute(newAttr);
								// Without a category column the dummy column is appended at the
								// end; otherwise it is inserted at the category position, which
								// moves the category column one place to the right, so the local
								// category index is incremented to follow it.
								if (categoryIndexFiltered ==  -1) {
									filteredModel.addColumn(att);
									// The columnCount is 0 offset
									dummyIndex = filteredModel.getColumnCount() -1;
								} else {
									filteredModel.insertColumn(categoryIndexFiltered, att);
									// This reads the field categoryFilteredIndex, not the
									// parameter categoryIndexFiltered.
									dummyIndex = categoryFilteredIndex;
									categoryIndexFiltered++;
									categoryFilteredIndex = categoryIndexFiltered;
								}

								int defaultRowIndex = -1;
								int nextRowToPlace = -1;
								boolean removeSpike = true;
								// This branch only runs when the table had no rows; it appends a
								// single row of zeros whose dummy cell is 100, so the pie shows one
								// full slice.
								if (rows <= 0) {
									int totalCols = filteredModel.getColumnCount();
									Sequence row2 = new Array();
									for (int col = 0;col< totalCols; col++) {
    
										row2.add(col == dummyIndex ? hundredObj : zeroObj);
									}
									filteredModel.addRow(row2);
								} else {

									//  loop through the table rows
									for (int row = 0; row < rows; row++) {	
										if (removeSpike == true) {
											defaultRowIndex++;
											if (defaultRowIndex <  vectorSize) {
												Object graphRowToShow = emptyGraphColumns.elementAt(defaultRowIndex);
												if (graphRowToShow instanceof Number) {
													nextRowToPlace = ((Number) graphRowToShow).intValue();
												}
											}
										}

										if (nextRowToPlace == row) {
											filteredModel.setCell(row, dummyIndex, hundredObj);		
											removeSpike = true;
										} else {
											filteredModel.setCell(row, dummyIndex, zeroObj);
											removeSpike = false;
										}
									} 
								}
							}

						} catch (Exception ex) {
							if (f.isTracing(classOf.Error)) {
								f.print("EXCEPTION: Unable to create a dummy attribute: " + ex.toString());
							}
						}
					}
				}
			}
		}
		return (PBasedTable) f.exitFunction(filteredModel);
	}
	
	
	/* This method combines both font size (attribute) and font style. */
	public void setXAxisTickFontFromState () {
		Function f = unit.entry(entryOf.Public,"setXAxisTickFontFromState()");
		
		PBasedModel state = (PBasedModel) getState();		
		String valueName = (String) state.getProperty("-4229");
		int valueStyle = ((Integer) state.getProperty("-4231")).intValue();
		int valueSize = ((Integer) state.getProperty("-4230")).intValue();

		// valueStyle is used as an index before the range check below, so a negative style value
		// fails here rather than at the check.
		String style = fontStyleMap[valueStyle];

		ChartDataView curDataView = (ChartDataView) chart.getDataView(0);	
		 
		if ((valueName!=null) && (valueStyle >= 0) && (valueSize > 0)) {
	
			List labelVec = (List) curDataView.getPointLabels();
	
			if (labelVec!=null) {			

				int labelCount = curDataView.getNumPointLabels();
	        
				String htmlPrefix = "<html><p style=\"font-family:'";
				String htmlPostfix = "';font-size:";
				String htmlPostfix2 = "pt\">";
				String htmlSuffix =  "</style></html>";

				String start=new String();
				String end=new String();
				String start2=new String();
				String end2=new String();

				// Bold is detected from the first letter of the style name and italic from whether
				// the name contains the italic entry at index 2. For example, a style name holding
				// both gives <b><i>label</i></b>.
				String subStyle = style.substring(0,1);
				if ( (subStyle!=null) && (subStyle.length() >= 1) ) {
				
					if (subStyle.toLowerCase().charAt(0) == 'b') {
						start = new String ("<b>");
						end = new String ("</b>");
					}

					String italic = new String (fontStyleMap[2]);
					if (style.indexOf(italic) != -1) {
						start2 = new String ("<i>");
						end2 = new String ("</i>");
					}
				
				}

				String label = null;
				Object labelRaw = null;
				for (int labelIndex = 0; labelIndex < labelCount; labelIndex++) {
					// Existing HTML formatting is removed from the label before the new formatting is applied,
					// otherwise the new tags would be mixed into the old ones.
					label = removeHTMLTags ((String) labelVec.get(labelIndex));
					curDataView.setPointLabel (labelIndex, new String (
						htmlPrefix + valueName + htmlPostfix + valueSize + htmlPostfix2 + start + start2+ label + end2 + end + htmlSuffix));
					label = null;
					labelRaw = null;
				}	
				start=end=start2=end2=null;
			}
		}
	
		f.exit();
	}


	/** Finds and remove any type of HTML/XML tags from the given string.
	 * 
	 * @param original the original string that has the tags
	 * @return the string free of the tags.
	 */

	public String removeHTMLTags (String original) {

		Function function = unit.entry(entryOf.Public,"removeHTMLTags()");
		
		StringBuffer buffOfSorts = new StringBuffer(original);
		String string = null;
		int tagBeginIndex = -1;
		int tagEndIndex = -1;
		int prevTagEndIndex = -1;
		
		if (buffOfSorts != null){
			string = buffOfSorts.toString();

	    	if (function.isTracing(classOf.Detail)) {
	    		function.print("initial string: " + string);
	    	}
    
			tagBeginIndex = string.indexOf('<');
			while (tagBeginIndex >= 0) {

				tagEndIndex = string.indexOf('>', tagBeginIndex);
	    	
	    		if (function.isTracing(classOf.Detail)) {
	    			function.print("begin index: " + tagBeginIndex);
	    			function.print("end index: " + tagEndIndex);
	    		}
	    	
	    		if (tagEndIndex >= 0) {

					int strLen = string.length();
					
					if ( (tagBeginIndex < tagEndIndex) &&
							(tagEndIndex < strLen) ) {
	 
	    				if (function.isTracing(classOf.Detail)) {
	   						function.print("before deleting the tag: " + buffOfSorts);
	    				}
	    		
	    				buffOfSorts = buffOfSorts.delete (tagBeginIndex, (tagEndIndex+1));	    

	    				if (function.isTracing(classOf.Detail)) {
	   						function.print("after deleting the tag: " + buffOfSorts);
	   					}
		    		
	    				if (buffOfSorts != null){
	    					string = buffOfSorts.toString();
	    				}
	    			}
				} else {
					// unclosed tag: nothing more to remove
					break;
				}
				
				tagBeginIndex = string.indexOf('<');
			}

			if (buffOfSorts != null){
				string = buffOfSorts.toString();
			}    	
		}		
		return (String) function.exitFunction (string);
	}
	
	
	//---------------------------------------------------------------------------------------
	// INNER CLASS:
	//
	//   Class listens to any updates on the Pie Chart's state and updates component accordingly
	//---------------------------------------------------------------------------------------
	public class PieChartPropertyListener extends ChartPropertyListener {
      
    	//---------------------------------------------------------------------------------------
    	//
    	// Method either updates component or model depending on the property ID.
    	//
    	//---------------------------------------------------------------------------------------
    	public void propertyChanged(PBasedEvent pe) {
    	
    		String id=null;
    		
    		if (pe!=null) {
    		
    			// Only chart type and 3D changes are handled here; every other property id is
    			// passed to the parent listener. Additions and removals take the same path as
    			// changes.
    			id = (String) pe.getPropertyElement("-15030").getValue();
    			if (id.equals("-4201")) {
    				setChartTypeFromState();
    			} else if (id.equals("-4202")) {
    				set3DEffectFromState();
    			} else {
    				super.propertyChanged(pe);
    			}
    		}
    	}
    
    	public void propertyAdded(PBasedEvent pe) {
    		propertyChanged(pe);
    	}
    
    	public void propertyRemoved(PBasedEvent pe) {
    		propertyChanged(pe);
    	}
    
    }
    
	
	/*Cleanup class members of this adapter */
	public void cleanup(){
		Function f = unit.entry(entryOf.Public,"cleanup()");
		
    		super.cleanup();
    		listener=null;
    		fontStyleMap = null;
    		
    		f.exit();
	}

	
	/** This method registers the adapter type in AdapterTypeTable.
	* This should be called only once at the time of class load.
	* E.g. from a static initializer
	* 
	*/
	public static void registerAdapterType(){
		Function f = unit.entry(entryOf.Public,"registerAdapterType()");
		
		
		// -------------------------------------
		// construct default model of Adapter description
		// -------------------------------------
		PBasedModel model = new PBasedModel ("PIE", AdapterType.class.getName(), "PIE");
		model.putProperty("-4000", JCPieChartAdapter.class.getName());
		model.putProperty("-1021A", "kfw.JCPieChartAdapter");
		model.putProperty("-1010", "PBasedTable");
		model.putProperty("-4011", true);

		// Description and Help Topic
		PropertySet descProp = new PropertySet();
		descProp.putProperty("-1020", "PIE");
		descProp.putProperty("-1028", "FW");
		model.putProperty("-1031", descProp);

		// Available panels; the order IS important!
		model.putProperty("-4010", new String[] {
			"candle.fw.pres.dialogs.QueryPanel",
			"candle.fw.pres.dialogs.FilterPanel",
			"candle.fw.pres.dialogs.StylePanel"
 		});
	
		PropertySet panels = new PropertySet();
		panels.putProperty("Plot", "ChartInfoPanel");
		panels.putProperty("Header", "ChartTitlePanel");
		panels.putProperty("Footer", "ChartTitlePanel");
		panels.putProperty("Category", "ChartCategoryPanel");
		panels.putProperty("Legend", "ChartLegendPanel");
		model.putProperty("-4245", panels);
	
		model.putProperty("-4244", "PieChartImageMapPanel");
		model.putProperty("-4246", "Header");

		// -------------------------------------
		// construct state model
		// -------------------------------------
		PBasedModel stateModel = new PBasedModel(JCPieChartAdapter.class.getName());

		stateModel.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:PIE_TEXT"));
		stateModel.putProperty("-1021A", "kfw.JCPieChartAdapter");

		// -------------------------------------
		// construct default model of Adapter properties
		// -------------------------------------
		PBasedModel prop = new PBasedModel();
		prop.putProperty("-4201", 3);
		prop.putProperty("-4202", true);	
		prop.putProperty("-4203a", false);
		prop.putProperty("-4204", false);

		// Text formatting
		prop.putProperty("-4206", "Helvetica");
		prop.putProperty("-4208", 1);
		prop.putProperty("-4207", 16);
		prop.putProperty("-4209", false);
		prop.putProperty("-4211", "Helvetica");
		prop.putProperty("-4213", 1);
		prop.putProperty("-4212", 14);

		prop.putProperty("-4214", true);
		prop.putProperty("-4215", true);

		prop.putProperty("-4217", "Dialog");
		prop.putProperty("-4219", 0);
		prop.putProperty("-4218", 10);
		prop.putProperty("-4216", 0);

		// Tick mark font
		prop.putProperty("-4229", "Dialog");	
		prop.putProperty("-4230", 10);	
		prop.putProperty("-4231", 0);	
		prop.putProperty("-4232", 1);

		prop.putProperty ("-4063", true);

		// Category properties
		PropertySet categoryState = new PropertySet ();
		// The default category is a single empty string, which updateComponentAndModel treats as
		// having no category column.
		categoryState.putProperty("-4057", new String[] { "" });
		categoryState.putProperty("-17500", new String[] { "java.lang.Number" });
		prop.putProperty("-4050", categoryState);
	
		// set the properties
		stateModel.putProperty("-1029", prop);

		// save state model
		model.putProperty("-4060", stateModel);

		// -------------------------------------
		// add new type to the AdapterTypeTable
		// -------------------------------------
		try {
			AdapterTypeTable.addAdapterType ((AdapterType) ObjectFactory.make (model));
		} catch (Exception ex) {
			if (f.isTracing(classOf.Error)) {
				f.print("EXCEPTION: JCPieChartAdapter could not be registered");
				f.print(ex, false);      	
			}
		}	
    		
		f.exit();
	}
	
	// font style names, indexed by font style value
	private String[] fontStyleMap = FW_Utility.getFontStyleMap();
	private ChartPropertyListener listener;
	static int objCount=1;  // Static instance counter
	
	// constant cell values
	private static final Integer hundredObj = new Integer (100);
  	private static final Integer zeroObj = new Integer (0);



}
