package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.dialogs.RangesRecordHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.swing.gauge.JCAbstractRange;
import com.klg.jclass.swing.gauge.JCCircularTick;
import com.klg.jclass.swing.gauge.JCGauge;
import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCLinearTick;
import com.klg.jclass.swing.gauge.JCTick;
import com.klg.jclass.swing.gauge.JCTickStyle;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base presentation adapter of the gauge chart.
 * The gauge chart displays information from a table with one row and 1 to N columns;
 * one gauge is shown for each column. Subclasses create the concrete gauge components.
 */

public abstract class GaugeAdapter extends PresentationAdapter
	implements ChartConstants

{	//begin class GaugeAdapter


	static Unit unit;
	static 
	{
		unit = new Unit("GaugeAdapter","candle.fw.pres.adapters","1.5");
	}

	private static final String IBMCopyright =
	"\nLicensed Materials - Property of Example Corp.\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";


	// Set when no value tags are defined; no gauges are created from the model then.
	protected boolean invalid;

	// basePane: the main surface of the gauge adapter, holding the header pane
	// and the gauge pane.
	protected JPanel basePane; 

	// the pane contained in the basePane where the gauges will be drawn
	protected JPanel gaugePane;

	// the pane contained in the basePane where the header label is drawn
	protected JPanel headerPane;

	// gauges: a vector of the gauge components, one per column of the model.
	protected Vector gauges;

	protected JLabel lblHeader;

	// listens for property changed events from the state attribute object.
	protected GaugePropertyListener listener;

	// listens for property changed events from the 'this' object.
	protected GaugePropertyListener gaugePropListener;

	// chartType attribute holds the gauge chart type read from state.
	protected int chartType;

	// The state attribute stores the state object last read by the header visible/border methods.
	protected MutablePBased state;

	// The filteredMdl attribute stores the current filtered model.
	protected PBasedModel filteredMdl;

	// Used for accessing any String resources in the resource bundle
	protected static Bundle bundle;

	static 
	{ 
		bundle = KfwBundle.getBundle(); 
	}


	//==================================================================================
	/**
	 * Initialize a new GaugeAdapter object.
	 * <P><STRONG><EM>GaugeAdapter</EM></STRONG><BR>
	 *   <CODE>public GaugeAdapter()</CODE>
	 */
	public GaugeAdapter ()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "GaugeAdapter()");
		// Set default values.
		listener = null;
		gaugePropListener = null;
		filteredMdl = null;
		gauges = new Vector();
		basePane = new JPanel( new BorderLayout() );
		gaugePane = new JPanel();
		headerPane= new JPanel();
		lblHeader = new JLabel(new String(""), JLabel.CENTER);
		lblHeader.setName("GaugeAdapter.lblHeader"); 
	    headerPane.add(lblHeader, BorderLayout.CENTER);
		basePane.add(headerPane, BorderLayout.NORTH);
		basePane.add(gaugePane, BorderLayout.CENTER);
		f.exit();
	}	
	//-- end GaugeAdapter ---------------------------------------------------------------

	/**
	* Returns this adapter component.
	* @return this adapter component.
	*/
	public Object getComponent()
	{
		return basePane;
	}

	//==================================================================================
	/**
	 * Register all relevant listeners with model/controllers. 
	 * <P><STRONG><EM>registerComponentListeners</EM></STRONG><BR>
	 *   <CODE>public void registerComponentListeners()</CODE>
	 */
	public void registerComponentListeners()
	{	//begin method registerComponentListeners

		// Register state property listener.
		PBasedModel state = (PBasedModel) getState();
		if (state != null) 
		{
			// Both listeners are registered only when a state exists; deregistration checks each
			// one for null on that basis.
			state.addPBasedListener(listener = new GaugePropertyListener());
			// Register 'this' listener.
			addPBasedListener(gaugePropListener = new GaugePropertyListener());
		}
		super.registerComponentListeners();
	}	//-- end registerComponentListeners

	//==================================================================================
	/**
	 * De-register all listeners with model/controllers. 
	 * <P><STRONG><EM>deregisterComponentListeners</EM></STRONG><BR>
	 *   <CODE>public void deregisterComponentListeners()</CODE>
	 */
	public void deregisterComponentListeners()
	{	//begin method deregisterComponentListeners
		// Deregister state property listener.
		PBasedModel state = (PBasedModel) getState();
		if (state != null && listener != null) 
		{
			state.removePBasedListener(listener);
		}
		// Deregister 'this' listener.
		if (gaugePropListener != null) 
		{
			removePBasedListener(gaugePropListener);
		}
		// Deregistering also disposes the gauges, so they are rebuilt on the next update.
		removeGaugesFromPanel();
		super.deregisterComponentListeners();
	}	//-- end deregisterComponentListeners -----------------------------------------------

	//==================================================================================
	/**
	 * Set attributes from state when added to component. 
	 * <P><STRONG><EM>setInfoFromState</EM></STRONG><BR>
	 *   <CODE>public void setInfoFromState()</CODE>
	 * <P>Set attributes from state when added to component.<BR>
	 */
	public void setInfoFromState()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "setInfoFromState");	
		// Throws if the state or the chart type property is missing, because the value is unboxed
		// without a check.
		chartType = ((Integer) ((PBasedModel) getState()).
			getProperty( "-4201", true )).intValue();
		f.exit();
	}	//-- end setInfoFromState ---------------------------------------------------------

	//==================================================================================
	/**
	 * Sets the header label information.
	 *  @param curText is the expression of the header text.
	 * <P><STRONG><EM>setHeader</EM></STRONG><BR>
	 *   <CODE>public void setHeader(String curText, String fontName, int fontStyle, int fontSize)</CODE>
	 * <P>Resolves the header text and sets it on the header label, together with the font.<BR>
	 */
	public void setHeader(String curText, String fontName, int fontStyle, int fontSize)
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "setHeader(String,String,int,int)");
		if (curText != null) 
		{
            String val = resolveExpression(curText);
            if (val == null) { val = new String(""); }
			lblHeader.setText(val);
		}
		else
			lblHeader.setText("");
		basePane.getWidth();
		lblHeader.setHorizontalTextPosition(JLabel.CENTER);
		Font header = null;
		// fontSize is checked twice, so a size of 0 still builds a font.
		if ((fontName != null) && (fontSize >= 0) && (fontSize >= 0)) 
		{
			header = new Font(fontName, fontStyle, fontSize);
			lblHeader.setFont(header);
		}
		f.exit();
	}	//-- end setHeader ------------------------------------------------------------------

	//==================================================================================
	/**
	 * Sets the gauge chart header from the state.
	 * <P><STRONG><EM>setGaugeHeaderFromState</EM></STRONG><BR>
	 *   <CODE>public void setGaugeHeaderFromState()</CODE>
	 * <P>Reads the header text and font from the state and applies them.<BR>
	 */
	public void setGaugeHeaderFromState()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "setGaugeHeaderFromState()");
		if (gauges != null) 
		{ 
			String header = null;
			String fontName = null;
			Integer fontStyleObj = null;
			Integer fontSizeObj = null;
	        PBasedModel state = (PBasedModel) getState();
			header = (String) getProperty("-1022", true);
			if (header == null) { header = new String(""); }
			String val = NamedAttributeHelper.resolveText(header);
			fontName = (String) state.getProperty("-4206", true);
			if (fontName == null) { fontName = new String("Dialog"); }
			fontStyleObj = (Integer)state.getProperty("-4208", true);
			if (fontStyleObj == null) { fontStyleObj = new Integer(1); } 
			fontSizeObj = (Integer) state.getProperty("-4207", true);
			if (fontSizeObj == null) { fontSizeObj = new Integer(14); }
			setHeader(val, fontName, fontStyleObj.intValue(), fontSizeObj.intValue());
		}
		f.exit();
	}	//-- end setGaugeHeaderFromState ----------------------------------------------------

	//==================================================================================
	/**
	 * Refresh the gauge header label from state's Visible property.
	 * <P><STRONG><EM>setGaugeHeaderVisibleFromState</EM></STRONG><BR>
	 *   <CODE>public boolean setGaugeHeaderVisibleFromState ()</CODE>
	 * <P>Refresh the gauge header label from state's Visible property.<BR>
	 * @return always true.
	 */
	public boolean setGaugeHeaderVisibleFromState ()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "setGaugeHeaderVisibleFromState(JCCircularGauge)");
		boolean result = true;
	    state = (PBasedModel) getState();
		if (state != null) 
		{ 
			// Set header label's visible.
			Boolean visibleObj = (Boolean)state.getProperty("-4203a");
			boolean visible = true;
			if (visibleObj != null) { visible = visibleObj.booleanValue(); }
			lblHeader.setVisible(visible);
		}
		return f.exitFunction(result);
	}	//-- end setGaugeHeaderVisibleFromState -------------------------------------------------

	//==================================================================================
	/**
	 * Refresh the gauge header label border from state's Border property.
	 * <P><STRONG><EM>setGaugeHeaderBorderFromState</EM></STRONG><BR>
	 *   <CODE>public boolean setGaugeHeaderBorderFromState ()</CODE>
	 * <P>Refresh the gauge header label border from state's Border property.<BR>
	 * @return always true.
	 */
	public boolean setGaugeHeaderBorderFromState ()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "setGaugeHeaderBorderFromState(JCCircularGauge)");
		boolean result = true;
	    state = (PBasedModel) getState();
		if (state != null) 
		{ 
			// Set header label's border.
			Boolean borderObj = (Boolean)state.getProperty("-4204");
			boolean border = false;
			if (borderObj != null) { border = borderObj.booleanValue(); }
			if (lblHeader != null)
			{
				if (border)
					lblHeader.setBorder(HEADER_BORDER_TYPE);
				else 
					lblHeader.setBorder(null);
			}
		}
		return f.exitFunction(result);
	}	//-- end setGaugeHeaderBorderFromState ----------------------------------------------------

	//==================================================================================
	/**
	 * Sets gauge legend label.
	 * <P><STRONG><EM>setGaugeLegendLabelFromState</EM></STRONG><BR>
	 *   <CODE>public void setGaugeLegendLabelFromState()</CODE>
	 * <P>Sets the header of each gauge from the legend labels of the state.<BR>
	 */
	public void setGaugeLegendLabelFromState()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "setGaugeLegendLabelFromState()");
		if (gauges != null) 
		{
		    int lowGaugeLabels = 0;
		    int numGaugeLabels = gauges.size();
			Vector legendLabels = (Vector) ((PBasedModel) getState()).getProperty(
				"-4220", true);
			if (legendLabels != null)
			{
			    int labelCnt = legendLabels.size();
			    // A label count that differs from the gauge count leaves the headers alone and
			    // skips the repaint; the next model update rebuilds them.
			    if (labelCnt != numGaugeLabels) { f.exit(); return; }
				String label = null;
				String name = null;
				ChartSeries info = null;
			    for (int lblLoopCnt = lowGaugeLabels; lblLoopCnt < labelCnt; lblLoopCnt++) 
		   	    {
			        info = null;
				    label = null;
					name = null;
			        info = (ChartSeries)legendLabels.elementAt(lblLoopCnt);
					label = info.getLabel();
					label = ChartUtility.removeControlCharacters(label, true);
				    GaugeComponent gauge = (GaugeComponent)gauges.elementAt(lblLoopCnt);
				    gauge.setInvalidGaugeBackground(false);
                    gauge.setHeader(new JLabel(label));
	            }
			}	           
			repaintComponent();
		}
	    f.exit();
	}	//-- end setGaugeLegendLabelFromState -------------------------------------------------

	//==================================================================================
	/**
	 * Requests the attributes on the first drop.
	 * <P><STRONG><EM>getAttributesOnFirstDrop</EM></STRONG><BR>
	 *   <CODE>public boolean getAttributesOnFirstDrop()</CODE>
	 */
	public boolean getAttributesOnFirstDrop()
	{	
		return true;
	}	//-- end getAttributesOnFirstDrop ---------------------------------------------------

	//==================================================================================
	/**
	 * Updates the gauge chart from the state.
	 * <P><STRONG><EM>updateComponentFromState</EM></STRONG><BR>
	 *   <CODE>public void updateComponentFromState()</CODE>
	 * <P>Creates the gauges if needed and refreshes header, header border,
	 * header visibility and legend labels.<BR>
	 */
	public void updateComponentFromState()
	{	//begin updateComponentFromState
		Object o = null;
		Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
		if ((gauges == null) || (gauges.size() == 0))
			createGaugePanel();
		setGaugeHeaderFromState();
		setGaugeHeaderBorderFromState();
		setGaugeHeaderVisibleFromState();
		setGaugeLegendLabelFromState();
		f.exit();
	}	//-- end updateComponentFromState ---------------------------------------------------

   	public void updateComponentFromModel( PBasedModel filteredMdl )
	{	//begin updateComponentFromModel
		Object o = null;
   		Function f = unit.entry( entryOf.Public, "updateComponentFromModel(PBasedModel)" );
		// Save current filtered model.
		this.filteredMdl = filteredMdl;

		if (( filteredMdl != null) && (filteredMdl instanceof PBasedTable) )
		{	//begin most common case; the filteredMdl is a table
			boolean gaugePanelChanged = false;
		    // The panel is rebuilt when it is empty, when the stored labels no longer match the
		    // columns, or when the column count changed; otherwise gauges are reused and only
		    // values refresh.
		    if ((gauges == null) || (gauges.size() == 0))
			    gaugePanelChanged = true;
		    else if (isLegendLabelChanged(filteredMdl)) 
			    gaugePanelChanged = true;
		   else if ( ( (PBasedTable) filteredMdl ).getColumnCount() != gauges.size())
			      gaugePanelChanged = true;
		   if (gaugePanelChanged)
		   {	// Remove and recreate the gauges of the panel once it's determined it is needed.
				removeGaugesFromPanel();
				// Zero gauges with the adapter still valid means creation failed; when invalid,
				// zero is expected and updateGauges rebuilds a placeholder.
				if ((createGaugePanel() == 0) && (!invalid))
				{
					if (f.isTracing(classOf.Error)) { f.print("Error: Unable to create gauge components"); }
					f.exit();
					return;
				}
			}
			// Update gauge component's data values.
			updateGauges(filteredMdl, gaugePanelChanged);
			repaintComponent();
		}	//-- end most common case; the filteredMdl is a table
		else if (gauges != null) 
		{	//begin no table model; set the gauges to zero
	        // Without a table model the existing gauges are kept but show 0 with a 0.0 footer.
	        int cnt = gauges.size();
            for (int gaugeLoopCnt = 0; gaugeLoopCnt < cnt; gaugeLoopCnt++)
            {
	            GaugeComponent gauge = (GaugeComponent)gauges.elementAt(gaugeLoopCnt);
		    	gauge.setValue((double)0.0);
                JLabel footer = (JLabel)gauge.getFooter();
                if (footer == null) { footer = new JLabel(Double.toString((double)0.0)); }
                else
                    footer.setText(Double.toString((double)0.0));
                footer.setVisible(true);
                gauge.setFooter(footer);
                gauge.setInvalidGaugeBackground(false);
            }
            repaintComponent();
		}	//-- end no table model; set the gauges to zero
	    f.exit();
	}	//-- end updateComponentFromModel ---------------------------------------------------

	//==================================================================================
	/**
	 * Updates the gauges from the filtered model.
	 *  @param filteredMdl is the current filtered model to be displayed.
	 *  @param changed is true when the gauge panel has been recreated.
	 * <P><STRONG><EM>updateGauges</EM></STRONG><BR>
	 *   <CODE>protected void updateGauges(PBasedModel filteredMdl, boolean changed)</CODE>
	 * <P>Sets minimum, maximum, sub-ranges, ticks, value, footer and header of
	 * each gauge. The minimum and maximum come from the ranges of the state, from the
	 * user's range record or from the attribute, in this order.<BR>
	 */
	protected void updateGauges(PBasedModel filteredMdl, boolean changed)
	{	//begin updateGauges
		Object o = null;
		Function f = unit.entry(entryOf.Public, "updateGauges(PBasedModel)");
		// A null model or an invalid adapter only rebuilds the panel, which leaves the one-cell
		// placeholder layout.
		if ((filteredMdl == null ) || ( invalid ) )
		{
			createGaugePanel();
			f.exit();
			return;
		}
		if (filteredMdl instanceof PBasedTable)
		{	//begin most common case; the filteredMdl is a table 
			MutablePBased state = getState();
			PBasedTable tbl = (PBasedTable) filteredMdl;
			Sequence cols = tbl.getColumns();
			int colCount = tbl.getColumnCount();
			Vector legendLabels = null;
			legendLabels = (Vector) state.getProperty("-4220", true);
			// Labels are rebuilt after a panel rebuild or when none are stored, and the result is
			// written back to the state.
			if ((legendLabels == null) || (legendLabels.size() == 0) || (changed))
				legendLabels = buildLegendLabels(state, cols);
			int gaugeLoopCnt = 0;
			if ((cols != null) && (colCount > 0)) 
			{       
				Enumeration colEnum = cols.elements();
				while (colEnum.hasMoreElements()) 
				{
				    // Assumes gauges holds at least as many entries as there are columns; the
				    // caller rebuilds the panel when the counts differ.
				    GaugeComponent gauge = (GaugeComponent)gauges.elementAt(gaugeLoopCnt);
				    PBased attr = (PBased) colEnum.nextElement();
				    // Get the minimum and maximum values from the table attributes.
				    Double min = null;
				    Double max = null;
					Sequence rangeCol = null;
				    // search for a range attribute
					if ( state.containsProperty( "-4430" ) )
					{	// begin ranges
						rangeCol = ( Sequence ) state.getProperty( "-4430" );
						Enumeration rangeLoop = rangeCol.elements();
						if ( rangeLoop != null )
						{
							MutablePBased range;
							while ( rangeLoop.hasMoreElements() )
							{	//begin search for correct attr
								range = ( MutablePBased ) rangeLoop.nextElement();
								String rangeName = ( String ) range.getProperty( "-4431" );
								String attrName = ( String )
									( attr.getProperty( "-1022" ) );
								// rangeName is dereferenced, so every range entry must carry the
								// name property; a range matched by name wins over the user's
								// record and the attribute.
								if ( rangeName.equals( attrName ) )	// pick up min/max from here
								{
									String minStr;
									minStr = ( String ) range.getProperty( "-4432" );
									if ( minStr != null ) { min = new Double( minStr ); }
									else { min = ( Double ) attr.getProperty( "-16013" ); }
									String maxStr;
									maxStr = ( String ) range.getProperty( "-4433" );
									if ( maxStr != null ) { max = new Double( maxStr ); }
									else { max = ( Double ) attr.getProperty( "-16014" ); }
									break;
								}
							}	//end search for correct attr
						}
					}	// end ranges

				    // otherwise get the min/max from the user's range record
					if ( ( min == null ) && ( max == null ) )
					{	// begin get min/max from local record
						PropertySet ps = null;
						String TableName = ( String ) ( attr.getProperty( "-1020" ) );
						String userID = UserManager.getCurrentUser().getUserId();
						if ( ( TableName == null ) || ( userID == null ) ) { ps = null; }
						else
						{
							ps = RangesRecordHelper.getRangeRecord( TableName, userID );
						}
						
						if ( ps != null )
						{
							String minStr;
							minStr = ( String ) ps.getProperty( "-4432" );
							
							if ( minStr != null ) { min = new Double( minStr ); }

							String maxStr;
							maxStr = ( String ) ps.getProperty( "-4433" );
							
							if ( maxStr != null ) { max = new Double( maxStr ); }
						}
					}	// end get min/max from local record
					
				    // Any bound still unset comes from the attribute; if the attribute lacks it
				    // too, min or max stays null and the doubleValue call below throws.
				    if (min == null) { min = (Double)attr.getProperty("-16013"); }
				    if (max == null) { max = (Double)attr.getProperty("-16014"); }
			        Number precision = (Number)attr.getProperty("-16016");
				    int precisionInt = 0;
				    // An empty table drops every gauge and nulls the vector; the next model update
				    // sees no gauges and rebuilds the panel.
				    if (tbl.getRowCount() <= 0) 
				    {
				    	removeGaugesFromPanel(); 
				    	gauges = null;
				    	f.exit();
				    	return;
				    }
				    // Only row 0 is shown; the column index advances here and nowhere else, so a
				    // non-number cell still moves on to the next gauge.
				    Object value = tbl.getCell(0, gaugeLoopCnt++);
				    if (value instanceof Number) 
				    {
					    gauge.setInvalidGaugeBackground(false); 
	                    double numValue = calcValue((Attribute)attr, (Number)value);

	                    double gaugeMin = min.doubleValue();
        		        double gaugeMax = max.doubleValue();
	                    double gaugeIncrement = (double)10;
	                    
        				if (f.isTracing(classOf.Detail)) 
        				{
        					f.print("value: "+numValue+", min: "+gaugeMin+", max: "+gaugeMax);
                        }
                        // The scale is widened to include the value, so the needle never points
                        // outside it. Example: value 120 with max 100 gives max 120.
                        if (numValue > gaugeMax) 
		    		    {
		        			if (f.isTracing(classOf.Detail)) 
		        			{
		        				f.print( "Value ("+numValue+") is greater than max ("+
		        				 	gaugeMax+") and max will be set to value."); 
		        			}
		        			gaugeMax = numValue;
                        }
                        if (numValue < gaugeMin) 
		        		{
		        			if (f.isTracing(classOf.Detail)) 
		        			{
		        				f.print("Value ("+numValue+") is smaller than min ("+gaugeMin+
		        					") and min will be set to value.");
		        			}
		        			gaugeMin = numValue;
                        }
        		        // Equal bounds, such as a constant value with min = max = value, would
        		        // give an increment of 0, so the range and ticks are left unchanged.
        		        if (gaugeMax > gaugeMin) 
        		        {
		                    // set the range, sub-ranges, increment and ticks
		                    try 
		                    {
		                        gauge.setMinimum(gaugeMin);
		                        gauge.setMaximum(gaugeMax);

		        			    // Old sub-ranges are removed before the configured ones are added,
		        			    // so repeated updates do not stack duplicates.
		        			    Vector subRngs = gauge.getSubRanges();
		        			    if (subRngs != null) 
		        			    {
		    				 	    Enumeration removeRngEnum = subRngs.elements();
		    				 	    if (removeRngEnum != null) 
		    				 	    {
		    				 		    while(removeRngEnum.hasMoreElements())
		    				 	        {
		        				        	JCAbstractRange removeRange =
		        				        		(JCAbstractRange)removeRngEnum.nextElement();
			        				        gauge.removeSubRange(removeRange);
		    				 	        }
                                }
                            }

		    				if ( state.containsProperty( "-4450" ) )
		    				{
		                        Sequence subRangesSeq = ( Sequence )state.getProperty(
		                        	"-4450" );
			        			MutablePBased subRange;
			        			Enumeration subRngEnum = subRangesSeq.elements();
			        			int drawnSubRanges = 0;
								if ( subRngEnum != null )
								{
			        				while ( subRngEnum.hasMoreElements() )
									{	//begin all subranges
										subRange = ( MutablePBased ) subRngEnum.nextElement();
										String subRangeAttrName;
										subRangeAttrName = ( String )
										subRange.getProperty( "-4451" );
										
										String attrName = ( String )
											( attr.getProperty( "-1022" ) );
										
										// Only sub-ranges for this attribute whose flag is set are
										// added, indexed in the order they are drawn; a missing
										// flag unboxes null and throws.
										if ( ( subRangeAttrName.equals( attrName ) ) &&
											( ( Boolean ) subRange.getProperty( "-4454" ) ) )	// pick up attributes
										{
											gauge.addSubRange (createSubRange( subRange , gauge) , drawnSubRanges++ );
										}
									}	//end all subranges
                        		}
                                
                            }
		                    // Ten steps across the scale, e.g. min 0 and max 200 give an increment
		                    // of 20.
		                    gaugeIncrement = calcIncrement (gaugeMin, gaugeMax);
		                    ((JCGaugeComponent)gauge).setIncrement (gaugeIncrement);
							    if (precision != null) { precisionInt = precision.intValue(); }

                                // Every tick is reset to the new range, because changing min/max
                                // on the gauge alone does not move existing tick labels.
                                Vector ticks = ((JCGauge)gauge.getComponent()).getTicks();
                                if (ticks != null) 
                                {
                                    int ticksCnt = ticks.size();
                                    for (int i = 0; i < ticksCnt; i++) 
                                    {
				        				if (f.isTracing(classOf.Detail)) 
				        				{
											f.print("====== Tick Mark "+i+"======");
											f.print("setting min to: "+gaugeMin);
											f.print("setting max to: "+gaugeMax);
											f.print("setting inc to: "+gaugeIncrement);
											f.print("setting prec to: "+precisionInt);
				        				}
                                        JCTick gaugeTick = (JCTick)ticks.elementAt(i);
										gaugeTick.setStartValue((double)gaugeMin);
										gaugeTick.setStopValue((double)gaugeMax);
										gaugeTick.setIncrementValue(gaugeIncrement);
										gaugeTick.setPrecision(precisionInt);
										// reapply the label settings and the precision on the tick labels
										JCGaugeLabelGenerator gaugeTickLabel =
										(JCGaugeLabelGenerator)gaugeTick.getLabelGenerator();
										gaugeTickLabel.setLabelColor (DEF_GAUGE_TICK_LABEL_COLOR);
										gaugeTickLabel.setLabelFont (DEF_GAUGE_TICK_LABEL_FONT);
										gaugeTickLabel.setPrecision(precisionInt);
										gaugeTick.setLabelGenerator(gaugeTickLabel);
										// redraw the tick with the new range
										if ( gaugeTick instanceof JCCircularTick )
										{
										    ((JCCircularTick)gaugeTick).redraw ();
										}
										else if ( gaugeTick instanceof JCLinearTick )
										{
										    ((JCLinearTick)gaugeTick).redraw ();
										}
                                    }
                                }
                            }
		                    catch (Exception e) 
		                    {
			        			if (f.isTracing(classOf.Detail)) { f.print("Exception: " + e.toString()); }
		                    }

		                    try 
		                    {
								gauge.setValue(numValue);
							    JLabel footer = (JLabel)gauge.getFooter();
								// The footer uses the attribute precision without grouping or
								// exponent, e.g. 1234567.891 with precision 2 gives "1234567.89".
								String gaugeNonScientificNumberStr =
									numberToNonScientificNotationString(numValue, precisionInt);
                                if (footer == null) 
                                { 
                                	footer = new JLabel(gaugeNonScientificNumberStr); 
                                }
                                else
                                  footer.setText(gaugeNonScientificNumberStr);
                                footer.setVisible(true);
                                gauge.setFooter(footer);
		        				if (f.isTracing(classOf.Detail)) 
		        				{
									f.print("setting gauge value to: "+gauge.getValue());
		        				}
		                    }
		                    catch (Exception e) 
		                    {
			        			if (f.isTracing(classOf.Detail)) 
			        				f.print("Exception: " + e.toString()); 
		                    }
                        }
		                else if (f.isTracing(classOf.Detail)) 
		        		{
		        			f.print("WARNING: Max ("+gaugeMax+") is not greater than min ("+
		        				gaugeMin+").");
		                }

        			    // gaugeLoopCnt was already advanced when the cell was read, so minus one
        			    // gives the current column; labels and gauges share the column order.
        			    ChartSeries curSeries = (ChartSeries)legendLabels.elementAt(gaugeLoopCnt - 1);
                        if (curSeries != null) 
                        {
        			    	gauge.setInvalidGaugeBackground(false);
        			        String gaugeAttrID = curSeries.getName();
        			        String label = curSeries.getLabel();
        					if (gaugeAttrID != null)
        					{	// begin resolve attrName
								gaugeAttrID = NamedAttributeHelper.resolveText( gaugeAttrID );
        					}	// end resolve attrName
        					if (label != null) 
        					{	// begin resolve label
        						label = NamedAttributeHelper.resolveText( label );
        					}	// end resolve label
        					// label is dereferenced here even when it was null above, so a series
        					// without a label throws.
        					if (!label.equals(gaugeAttrID))
        					{
        						label = ChartUtility.removeControlCharacters( label , true );
        						gauge.setHeader(new JLabel(label));
        					}
        					else
        					{
        						gaugeAttrID = ChartUtility.removeControlCharacters( gaugeAttrID , true );
        						gauge.setHeader(new JLabel(gaugeAttrID));
							}
                        }
					}
					else if (f.isTracing(classOf.Error)) { f.print("Error: the value is not a number; it is: " + value.toString()); }
				}	
	        }
	    }	//-- end most common case; the filteredMdl is a table
	   		
	    f.exit();
	}	//-- end updateGauges ---------------------------------------------------------------
	
	//==================================================================================
	/**
	 * Formats the value with the attribute's number format and parses it back,
	 * so only the attribute's valid precision digits remain.
	 *  @param source is the attribute of the value.
     *  @param preciseVal is the value to be formatted.
	 * <P><STRONG><EM>calcValue</EM></STRONG><BR>
	 *   <CODE>public static double calcValue(Attribute source, Number preciseVal)</CODE>
	 * <P>Returns 0 when the value can not be formatted.<BR>
	 */
	public static double calcValue(Attribute source, Number preciseVal) 
	{	//begin calcValue
		Object o = null;
		Function f = unit.entry(entryOf.Public, "calcValue");
		double returnVal = 0;
		String curStr = null;
		try 
		{
			// Formatting and parsing back trims the value to the attribute's displayed precision;
			// any failure, including an unparseable string, returns 0.
			curStr = source.formatNumber(preciseVal, false, false, false);
			Double tmpDouble = Double.valueOf(curStr);
			returnVal = tmpDouble.doubleValue();                             
			if (f.isTracing(classOf.Detail)) 
			{
				f.print("value before being formatted: "+preciseVal.toString());
				f.print("formatted number string: "+curStr);
				f.print("value after being formatted: "+returnVal);
			}
		}
		catch (Exception ex) 
		{
			if (f.isTracing(classOf.Error)) 
			{
				f.print("Exception: failure in formating the number: " + preciseVal.toString());
				f.print("Exception: " + ex.toString());
		    }
		}
		return f.exitFunction(returnVal);
	}	//-- end calcValue ------------------------------------------------------------------


	//==================================================================================
	/**
	 * Checks if the gauges or the legend labels no longer match the filtered model.
	 * <P><STRONG><EM>isLegendLabelChanged</EM></STRONG><BR>
	 *   <CODE>protected boolean isLegendLabelChanged(PBasedModel filteredMdl)</CODE>
	 * <P>isLegendLabelChanged : check if gauges/ legend labels changed.<BR>
	 */
	protected boolean isLegendLabelChanged(PBasedModel filteredMdl)
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "isLegendLabelChanged(PBasedModel)");
		Vector legendLabels = (Vector) getState().getProperty("-4220", true); 
	    // No stored labels counts as unchanged, so the column-count check in the caller still
	    // decides.
	    if ( (legendLabels == null) || (legendLabels.size() == 0)) { return f.exitFunction(false); }
		else if (filteredMdl instanceof PBasedTable) 
		{
		    PBasedTable table = (PBasedTable) filteredMdl;		
		    Sequence attrs = table.getColumns();
		    int attrCnt = table.getColumnCount();
		    int curFilteredSize = legendLabels.size();
			int gaugeCnt = 0;
		    if (gauges != null) { gaugeCnt = gauges.size(); }
		    if (attrCnt != curFilteredSize) { return f.exitFunction(true); }
		    else if (gaugeCnt != attrCnt) { return f.exitFunction(true); }
		    else if (attrs != null) 
		    {
			    int iLv = 0;
				Enumeration attrEnum = attrs.elements();
			    ChartSeries curLLInfo = null;
				while (attrEnum.hasMoreElements()) 
				{
					PBased curAttr = (PBased) attrEnum.nextElement();
					String gaugeAttrID = 
						(String) curAttr.getProperty("-1022");
					if ((gaugeAttrID == null) || (gaugeAttrID.length() == 0))
						gaugeAttrID = (String) curAttr.getProperty("-16009");
		            curLLInfo = (ChartSeries) legendLabels.elementAt(iLv++);
			        // Labels must follow the column order; the first name that differs by position
			        // reports a change.
			        if ((gaugeAttrID == null) || !gaugeAttrID.equals((String) curLLInfo.getName()))
		    	    	return f.exitFunction(true);
				}
		    }
		}
		return f.exitFunction(false);
	}	//-- end isLegendLabelChanged -------------------------------------------------------

   	
	//==================================================================================
	/**
	 * Creates a sub-range of a gauge; subclasses override this.
	 * <P><STRONG><EM>createSubRange</EM></STRONG><BR>
	 *   <CODE>public JCAbstractRange createSubRange(MutablePBased subRange, GaugeComponent gauge)</CODE>
	 * <P>Returns null in this class.<BR>
	 */
	public JCAbstractRange createSubRange(MutablePBased subRange , GaugeComponent gauge)
	{	//begin createSubRange
		Object o = null;
		Function f = unit.entry(entryOf.Public, "createSubRange (MutablePBased, GaugeComponent) ");
		return (JCAbstractRange) f.exitFunction(null);
	}	//-- end createSubRange -------------------------------------------------------------

	/****************************************************************************
	 * Method : numberToNonScientificNotationString
	 * 
	 * Description :
     * Will return the double number as String in non-scientific notation,
     * with exactly the requested number of fraction digits and
     * without grouping.
     *
     * @param curDbl is the passed double value.
     * @param precRequired is the number of fraction digits.
	 */
	public String numberToNonScientificNotationString(double curDbl, int precRequired)
	{	//begin numberToNonScientificNotationString
		Object o = null;
		Function f = unit.entry(entryOf.Public, "numberToNonScientificNotationString");
		DecimalFormat f1 = new DecimalFormat();
		f1.setMaximumFractionDigits(precRequired);
		f1.setMinimumFractionDigits(precRequired);
		f1.setGroupingUsed(false);
		String formatted = f1.format(curDbl);
		if (f.isTracing(classOf.Detail)) 
		{
			f.print("input double number: " + curDbl);
			f.print("formatted text: " + formatted);
		}
		return (String) f.exitFunction(formatted);
	}	//-- end numberToNonScientificNotationString ----------------------------------------------------

	/****************************************************************************
	 * Method : numberToNonScientificNotationNumber
	 * 
	 * Description :
     * Formats the double number in non-scientific notation with exactly
     * the requested number of fraction digits and parses it back.
     *
     * @param curDbl is the passed double value.
     * @param precRequired is the number of fraction digits.
	 */
	public Number numberToNonScientificNotationNumber(double curDbl, int precRequired)
	{	//begin numberToNonScientificNotationNumber
		Object o = null;
		Function f = unit.entry(entryOf.Public, "numberToNonScientificNotationNumber");
		DecimalFormat f1 = new DecimalFormat();
		f1.setMaximumFractionDigits(precRequired);
		f1.setMinimumFractionDigits(precRequired);
		f1.setGroupingUsed(false);
		String formatted = f1.format(curDbl);
		Number finalNum = f1.parse(formatted, new ParsePosition(0));
		if (f.isTracing(classOf.Detail)) 
		{
			f.print("input double number: " + curDbl);
			f.print("formatted text: " + formatted);
			f.print("final double value: " + finalNum.toString());
		}
		return (Number) f.exitFunction(finalNum);
	}	//-- end numberToNonScientificNotationNumber ----------------------------------------------------

	//==================================================================================
	/**
	 * Releases the panes, gauges and listeners of this adapter.
	 * <P><STRONG><EM>cleanup</EM></STRONG><BR>
	 *   <CODE>public void cleanup()</CODE>
	 */
	public void cleanup()
	{	//begin cleanup
		Object o = null;
		Function f = unit.entry(entryOf.Public, "cleanup()");
		basePane = null;
		gaugePane = null;
		gauges = null;
		lblHeader = null;
		listener = null;
		gaugePropListener = null;
		super.cleanup();
		f.exit();
	}	//-- end cleanup --------------------------------------------------------------------


	// Returns the grid for the given number of gauges and panel size:
	// width holds the grid rows, height the grid columns.
	protected Dimension calculateRows(int size, Dimension pSize) 
	{	//begin calculateRows
		Dimension gridSize;
		// For a wide pane the returned width grows with the count, e.g. 10 gauges give (3,10);
		// GridLayout then uses the 3 rows and derives the columns.
		if (pSize.width >= (pSize.height * 1.5)){
			switch(size){
			case 1 : case 2 : case 3 :
				gridSize = new Dimension(1,size); break;
			case 4 : case 5 : case 6 : case 7 : case 8 :
				gridSize = new Dimension(2,size); break;
			case 9 : case 10 : case 11 : case 12 : case 13 : case 14 : case 15 :
				gridSize = new Dimension(3,size); break;
			case 16 : case 17 : case 18 : case 19 : case 20 : case 21 : case 22 : case 23 : case 24 :
				gridSize = new Dimension(4,size); break;
			default : gridSize = new Dimension(5,size);
			}
		}
		else 
		{
			// For a tall pane the dimensions are swapped, e.g. 10 gauges give (10,3).
			if (pSize.height >= pSize.width * 1.5) 
			{
				switch(size)
				{
				case 1 : case 2 : case 3 :
					gridSize = new Dimension(size,1); break;
				case 4 : case 5 : case 6 : case 7 : case 8 :
					gridSize = new Dimension(size,2); break;
				case 9 : case 10 : case 11 : case 12 : case 13 : case 14 : case 15 :
					gridSize = new Dimension(size,3); break;
				case 16 : case 17 : case 18 : case 19 : case 20 : case 21 : case 22 : case 23 : case 24 :
					gridSize = new Dimension(size,4); break;
				default : gridSize = new Dimension(size,5);
				}
			}
			else 
			{
				switch(size){
				case 1 : case 2 : case 3 :
					gridSize = new Dimension(1,size); break;
				case 4 : case 5 : case 6 : case 7 : case 8 :
					gridSize = new Dimension(2,size); break;
				case 9 : case 10 : case 11 : case 12 : case 13 : case 14 : case 15 :
					gridSize = new Dimension(3,size); break;
				case 16 : case 17 : case 18 : case 19 : case 20 : case 21 : case 22 : case 23 : case 24 :
					gridSize = new Dimension(4,size); break;
				default : gridSize = new Dimension(5,size);
				}
			}
		}
		return gridSize;
	}	//-- end calculateRows --------------------------------------------------------------
	
	//==================================================================================
	/**
	 * Builds the legend labels for the columns and stores them in the state.
	 *  @param curState is the state the legend labels are read from and stored to.
	 *  @param cols are the columns of the filtered model.
	 * <P><STRONG><EM>buildLegendLabels</EM></STRONG><BR>
	 *   <CODE>private Vector buildLegendLabels(MutablePBased curState, Sequence cols)</CODE>
	 * <P>Build the legend labels.<BR>
	 */
	private Vector buildLegendLabels(MutablePBased curState, Sequence cols)
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "buildLegendLabels(MutablePBased,Sequence)");
		Vector gaugeLegendLabels =  (Vector) curState.getProperty("-4220", true);
	    String gaugeAttrName;
		String gaugeAttrID;
		String label;
		ChartSeries newGaugeLabelInfo;
		Vector retVector = new Vector();
		int colLoopCnt = 0;
		Enumeration en = cols.elements();
		while ( en.hasMoreElements() ) 
		{	//begin handle each column of input
			PBased curAttr = (PBased) en.nextElement();
			gaugeAttrID = null;
			if ( curAttr != null )
	        {
	            gaugeAttrID = (String) curAttr.getProperty("-1022");
	        }
			// curAttr is dereferenced here even though it was checked for null just above.
			label = (String)curAttr.getProperty("-16009");
	    	// An attribute without a name falls back to its label, so stored labels are matched by
	    	// whichever of the two was used.
	    	if ((gaugeAttrID == null) || (gaugeAttrID.length() == 0)) { gaugeAttrID = label; }
		    if (gaugeLegendLabels != null)
	        {
	            int numGaugeLabels = gaugeLegendLabels.size();
		        for (int lblLoopCnt = 0 ; lblLoopCnt < numGaugeLabels; lblLoopCnt++) 
		        {
				    ChartSeries curGaugeLabelInfo =
	                    (ChartSeries) gaugeLegendLabels.elementAt(lblLoopCnt);
					gaugeAttrName = curGaugeLabelInfo.getName();
	            	if (gaugeAttrID.equals(gaugeAttrName))
					{	// begin retrieve gaugeLabel
	            		label = curGaugeLabelInfo.getLabel();
	            		if (label != null)
	            		{	// begin resolve label
	            			label = NamedAttributeHelper.resolveText( label );
	            		}	// end resolve label
	            		break;
					}	// end retrieve gaugeLabel
	            }
	        }
			label = ChartUtility.removeControlCharacters( label , true );
	        newGaugeLabelInfo = new ChartSeries(gaugeAttrID, label, null);
	        retVector.addElement(newGaugeLabelInfo);
		}	//-- end handle each column of input
       	// The old vector is emptied before the new one is stored; callers that still hold it see
       	// an empty list.
       	if (gaugeLegendLabels != null)
	    { 
			gaugeLegendLabels.removeAllElements();
			gaugeLegendLabels = null;
		}
        curState.putProperty("-4220", retVector);
        return (Vector) f.exitFunction(retVector);
	}	//-- end buildLegendLabels -------------------------------------------------------------

	
	//==================================================================================
	/**
	 * Removes the gauges from the gauge pane and disposes them.
	 * <P><STRONG><EM>removeGaugesFromPanel</EM></STRONG><BR>
	 *   <CODE>protected void removeGaugesFromPanel()</CODE>
	 * <P>removeGaugesFromPanel : remove the gauges from the designated panel.<BR>
	 */
	protected void removeGaugesFromPanel()
	{	//begin removeGaugesFromPanel
		Object o = null;
		Function f = unit.entry(entryOf.Private, "removeGaugesFromPanel()");
		if (gaugePane != null) { gaugePane.removeAll(); }
		if (gauges != null) 
		{
			// Each gauge loses the adapter's listeners before dispose, so a disposed component
			// holds no reference back to the adapter.
			while (!gauges.isEmpty()) 
			{
		    	GaugeComponent gauge = (GaugeComponent)gauges.firstElement();
		    	Component tmpComp = gauge.getComponent();
		    	if (tmpComp != null) 
		    	{
		    		tmpComp.removeKeyListener(keyListener);
			    	tmpComp.removeMouseListener(mouseListener);
		    	}
		    	gauge.dispose();
		    	gauges.removeElementAt(0);
		    }
		}
		f.exit();
	}	//-- end removeGaugesFromPanel -------------------------------------------------------------

	
	//==================================================================================
	/**
	 * Creates one gauge for each column of the filtered model.
	 * <P><STRONG><EM>createGaugePanel</EM></STRONG><BR>
	 *   <CODE>protected int createGaugePanel()</CODE>
	 * <P>createGaugePanel : does the creating of one or more gauges inside the panel.
	 * When no value tags are defined the adapter is marked invalid and no gauges
	 * are created.<BR>
	 * @return the number of gauges created.
	 */
	protected int createGaugePanel()
	{	//begin createGaugePanel
		Object o = null;
		Function f = unit.entry(entryOf.Public, "createGaugePanel()");
		int cnt = 0;
		int returnCnt = 0;
		Dimension optimalRC;
		invalid = false;
		PBasedModel curState = (PBasedModel) getState();
		if (curState != null) {
	        PropertySet source = (PropertySet) curState.getProperty("-4050", true);
	        if (source != null) 
	        {
		        String[] valueTagsList = (String[])source.getProperty("-4057"); 
		    	if (valueTagsList != null) 
		    	{ cnt = valueTagsList.length; }
	    		// No value tags, or one empty tag, marks the adapter invalid and stores a single
	    		// empty tag so later reads find a consistent list.
	    		if ((cnt <= 0)
		    		|| ((cnt == 1) && (((valueTagsList[0] == null) || (valueTagsList[0].length() == 0)))))
			    {
			    	valueTagsList = new String[] {""};
			    	source.putProperty("-4057", valueTagsList);
				    invalid = true;
			    }
			}
		}
		if (invalid)
		{
			optimalRC = new Dimension(1,1);
		}
		else { optimalRC = calculateRows(cnt, gaugePane.getSize()); }
		if (gaugePane != null) 
			gaugePane.setLayout(
            new GridLayout(optimalRC.width, optimalRC.height, 10, 10) );
		if (gauges == null) 
		{ 
			gauges = new Vector();
		}
		else { removeGaugesFromPanel(); }

		if (mouseListener == null) 
		{ mouseListener = new AdapterMouseListener(); }
		if (keyListener == null) 
		{ keyListener = new AdapterKeyListener(); }
		// This reads the filtered model field that updateComponentFromModel stored before calling
		// here.
		filteredMdl = getFilteredModel();
		if (invalid) { filteredMdl = null; }
	   	if ((filteredMdl != null ) && (filteredMdl instanceof PBasedTable) && (!invalid) )
		{	
			PBasedTable table = (PBasedTable) filteredMdl;
			Sequence cols = null;
	        cols = table.getColumns();
			int colCount = table.getColumnCount();
			if ((cols != null) && (colCount > 0))
			{
	            Enumeration colEnum = cols.elements();
	            while ( colEnum.hasMoreElements() ) 
	            {	
	                Attribute curAttr = (Attribute) colEnum.nextElement();
	            	String gaugeAttrID = 
	                    (String) curAttr.getProperty( "-1022" );
					// A column whose gauge cannot be built is skipped and not counted, so the
					// return value can be lower than the column count.
					try
					{
	             	    GaugeComponent tmpComp = createGaugeComponent(curAttr);
                        tmpComp.setInvalidGaugeBackground(invalid);
                        Component gaugeComp = tmpComp.getComponent();
	              	    gaugeComp.addKeyListener(keyListener);
				    	gaugeComp.addMouseListener(mouseListener);
	              	    gauges.addElement(tmpComp);
                        gaugePane.add(gaugeComp);	              		

		 	    		String fontName = null; 
		     			Integer fontStyleObj = null;
		    			Integer fontSizeObj = null;
		    			fontName = new String("Dialog");
		    			fontStyleObj = new Integer(1);
		    			fontSizeObj = new Integer(14);
		    			// This sets the adapter's shared header label, not the gauge, so the last
		    			// column's name remains until the header is refreshed from state.
		    			setHeader(gaugeAttrID, fontName, fontStyleObj.intValue(), fontSizeObj.intValue());
						
					    JLabel footer = (JLabel)tmpComp.getFooter();
                        if (footer == null) { footer = new JLabel(Double.toString((double)0.0)); }
                        else
    	                    footer.setText(Double.toString((double)0.0));
                        footer.setVisible(true);
                        tmpComp.setFooter(footer);
					    returnCnt++;
					}
	                catch (Exception e) 
			    	{
				    	if (f.isTracing(classOf.Detail)) { f.print("Exception: "+ e.toString()); }
				    }
				}	//-- end handle each column of input
			}
		}
		return f.exitFunction(returnCnt);
	}	//-- end createGaugePanel --------------------------------------------------------------
	
	//==================================================================================
	/**
	 * Method 		: removeControlCharacters
	 * Description  : pass through to FW_Utility.removeControlCharacters, optionally
	 *                replacing underscores with blanks.
	 * Assumptions	: The string passed is not null
	 * @param string    The string to be converted.
	 * @param replaceUnderscores true to replace underscores with blanks.
	 */
	public static String removeControlCharacters( String string, boolean replaceUnderscores )
	{
		String outString;
		outString = FW_Utility.removeControlCharacters( string );
		if ( replaceUnderscores )
		{	//begin replace underscores
			// The result depends on FW_Utility returning a non-null string; underscores then
			// become blanks.
			outString = outString.replace('_',' ');
		}	//-- end replace underscores
		return outString;
	}	//-- end removeControlCharacters -----------------------------------------------------

	public double getMinFromState()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "getMinFromState");
		double tmpMin = 0;	// default case
		
	    // state is only assigned by the header visible/border methods, so calling this before
	    // either of them has run dereferences a null field.
	    Double curVal = (Double) state.getProperty("-16013");
		if (curVal != null) { tmpMin = curVal.doubleValue(); }
		if (f.isTracing(classOf.Detail)) { f.print("min: " + tmpMin); }
		return f.exitFunction(tmpMin);
    }

	public double getMaxFromState()
	{
		Object o = null;
		Function f = unit.entry(entryOf.Public, "getMaxFromState");
		double tmpMax = 32767;	// default case
		
	    // state is only assigned by the header visible/border methods; before either runs this
	    // dereferences a null field.
	    Double curVal = (Double) state.getProperty("-16014");
		if (curVal != null) { tmpMax = curVal.doubleValue(); }
		if (f.isTracing(classOf.Detail)) { f.print("max: " + tmpMax); }
		return f.exitFunction(tmpMax);
    }

	/**
	 * Always ten label steps; equal bounds return 0.
	 */
	public static double calcIncrement(double curMin, double curMax)
	{
	    double maxDisplayLabels = (double)10;
	    return((curMax - curMin)/maxDisplayLabels);
    }
	
	public Color getComplimentaryColor(Color curColor)
	{
        int red = curColor.getRed();
	    int green = curColor.getGreen();
		int blue = curColor.getBlue();
    
		// Inverts each channel, e.g. (255,0,100) gives (0,255,155).
		return new Color(255 - red, 255 - green, 255 - blue);
	}
	
	public static JCTickStyle mapStringToTickType( String tickType )
	{	//begin mapStringToTickType
	    JCTickStyle retTickType = DEF_GAUGE_TICK_TYPE;
	    // Unknown strings keep the default style; a null string throws.
	    if (tickType.equals("KFWz001400"))
		{
	    	retTickType = JCTickStyle.CIRCLE;
		}
		else if ( tickType.equals("KFWz001401") )
        {
        	retTickType = JCTickStyle.DIAMOND;
	    }
		else if (tickType.equals("KFWz001402"))
	    {
	       	retTickType = JCTickStyle.LINE;
	    }
		else if (tickType.equals("KFWz001403"))
	    {
	       	retTickType = JCTickStyle.RECTANGLE;
	    }
        else if (tickType.equals("KFWz001404"))
	    {
	       	retTickType = JCTickStyle.REVERSE_TRIANGLE;
	    }
        else if (tickType.equals("KFWz001405"))
	    {
	       	retTickType = JCTickStyle.TRIANGLE;
	    }
	    return retTickType;
	}	//-- end mapStringToTickType ----------------------------------------------------------

	public static String mapTickTypeToString( JCTickStyle curTickType )
	{	//begin mapTickTypeToString
	    // LINE is also the fallback for styles that are not listed.
	    String retString = "KFWz001402";
	    if (curTickType.equals(JCTickStyle.CIRCLE))
		{
	    	retString = "KFWz001400";
		}
		else if ( curTickType.equals(JCTickStyle.DIAMOND) )
        {
        	retString = "KFWz001401";
	    }
		else if (curTickType.equals(JCTickStyle.LINE))
	    {
	       	retString = "KFWz001402";
	    }
		else if (curTickType.equals(JCTickStyle.RECTANGLE))
	    {
	       	retString = "KFWz001403";
	    }
        else if (curTickType.equals(JCTickStyle.REVERSE_TRIANGLE))
	    {
	       	retString = "KFWz001404";
	    }
        else if (curTickType.equals(JCTickStyle.TRIANGLE))
	    {
	       	retString = "KFWz001405";
	    }
	    return retString;
	}	//-- end mapTickTypeToString ----------------------------------------------------------

	public static JCIndicatorStyle mapStringToNeedleStyle( String gaugeNeedleStyle )
	{	//begin mapStringToNeedleStyle
	    JCIndicatorStyle retNeedleStyle = DEF_GAUGE_NEEDLE_STYLE;
	    if (gaugeNeedleStyle.equals("KFWz001200"))
		{
	    	retNeedleStyle = JCIndicatorStyle.ARROW;
		}
		else if ( gaugeNeedleStyle.equals("KFWz001201") )
        {
        	retNeedleStyle = JCIndicatorStyle.CIRCLE;
	    }
		else if (gaugeNeedleStyle.equals("KFWz001202"))
	    {
	       	retNeedleStyle = JCIndicatorStyle.POINTER;
	    }
		else if (gaugeNeedleStyle.equals("KFWz001203"))
	    {
	       	retNeedleStyle = JCIndicatorStyle.RECTANGLE;
	    }
        else if (gaugeNeedleStyle.equals("KFWz001204"))
	    {
	       	retNeedleStyle = JCIndicatorStyle.TAILED_ARROW;
	    }
        else if (gaugeNeedleStyle.equals("KFWz001205"))
	    {
	       	retNeedleStyle = JCIndicatorStyle.TAILED_POINTER;
	    }
        else if (gaugeNeedleStyle.equals("KFWz001206"))
	    {
	       	retNeedleStyle = JCIndicatorStyle.TRIANGLE;
	    }
	    return retNeedleStyle;
	}	//-- end mapStringToNeedleStyle ----------------------------------------------------------

	public static String mapNeedleStyleToString( JCIndicatorStyle curNeedleStyle )
	{	//begin mapNeedleStyleToString
	    // ARROW is also the fallback for styles that are not listed.
	    String retString = "KFWz001200";
	    if (curNeedleStyle.equals(JCIndicatorStyle.ARROW))
		{
	    	retString = "KFWz001200";
		}
		else if ( curNeedleStyle.equals(JCIndicatorStyle.CIRCLE) )
        {
        	retString = "KFWz001201";
	    }
		else if (curNeedleStyle.equals(JCIndicatorStyle.POINTER))
	    {
	       	retString = "KFWz001202";
	    }
		else if (curNeedleStyle.equals(JCIndicatorStyle.RECTANGLE))
	    {
	       	retString = "KFWz001203";
	    }
        else if (curNeedleStyle.equals(JCIndicatorStyle.TAILED_ARROW))
	    {
	       	retString = "KFWz001204";
	    }
        else if (curNeedleStyle.equals(JCIndicatorStyle.TAILED_POINTER))
	    {
	       	retString = "KFWz001205";
	    }
        else if (curNeedleStyle.equals(JCIndicatorStyle.TRIANGLE))
	    {
	       	retString = "KFWz001206";
	    }
	    return retString;
	}	//-- end mapNeedleStyleToString ----------------------------------------------------------
	
   	/**
	 * Will return the current filtered model or null if no filtered model.
	 * <P><STRONG><EM>getFilteredModel</EM></STRONG><BR>
	 *   <CODE>public PBasedModel getFilteredModel()</CODE>
	 */
	public PBasedModel getFilteredModel()
	{
		return filteredMdl;
	}	//-- end getFilteredModel ------------------------------------------------------------

	public void printSitrakaTickMarkInfo( JCGauge gauge )
	{	//begin printSitrakaTickMarkInfo
		Object o = null;
		Function f = unit.entry(entryOf.Public, "printSitrakaTickMarkInfo");
        if ((f.isTracing(classOf.Detail)) && (gauge != null)) 
	    {	// begin gauge is not null
			Vector ticks = gauge.getScale().getTicks();
	    	if (ticks != null) 
	    	{	// begin ticks is not null
	    		int numTicks = ticks.size();
	    		f.print("number of ticks: "+ numTicks);
	    		for (int i = 0; i < numTicks; i++) 
	    		{
	            	JCTick tick = (JCTick) ticks.elementAt(i);
	            	f.print("-------------- Sitraka Tick Mark "+i+" ----------------");
					if ( tick instanceof JCCircularTick )
					{
	            		f.print("tick type: " + ((JCCircularTick)tick).getTickStyle());
	            		f.print("tick color: " + ((JCCircularTick)tick).getTickColor());
	            		f.print("tick label font: " + ((JCCircularTick)tick).getFont());
	            		f.print("tick label color: " + ((JCCircularTick)tick).getFontColor());
					}
					else if ( tick instanceof JCLinearTick )
					{
	            		f.print("tick type: " + ((JCLinearTick)tick).getTickStyle());
	            		f.print("tick color: " + ((JCLinearTick)tick).getTickColor());
	            		f.print("tick label font: " + ((JCLinearTick)tick).getFont());
	            		f.print("tick label color: " + ((JCLinearTick)tick).getFontColor());
					}
				}
			}	// end ticks is not null
		}	// end gauge is not null
		f.exit();
	}	//-- end printSitrakaTickMarkInfo ---------------------------------------------------------

   	/**
	 * createTickMarkValuesFromModel will create GaugeTickMarkValues values
	 * based on the filtered data model and the ranges of the state.
	 * <P><STRONG><EM>createTickMarkValuesFromModel</EM></STRONG><BR>
	 *   <CODE>public Vector createTickMarkValuesFromModel(PBasedModel filteredMdl)</CODE>
	 */
	public Vector createTickMarkValuesFromModel(PBasedModel filteredMdl)
	{	//begin createTickMarkValuesFromModel
		Object o = null;
		Function f = unit.entry(entryOf.Public, "createTickMarkValuesFromModel");
		Vector gaugeTickMarkInfoVec = new Vector();
		this.filteredMdl = filteredMdl;
		PBasedTable table = (PBasedTable) this.filteredMdl;
		if ( table != null )	
		{	//begin most common case; the filteredMdl is a table 
			Sequence attrs = table.getColumns();
			int attrCnt = table.getColumnCount();
			int iLv = 0;
			if ((attrs != null) && (attrCnt > 0)) 
			{       
				Enumeration attrEnum = attrs.elements();
				Double min = null;
				Double max = null;
				Sequence rangeCol = null;
			    Object value = null;
				double maxTmp = 0;
				double minTmp = 0;
			    int precisionInt = 0;
				double gaugeIncrement = (double)0;
				String gaugeAttrID = null;
				GaugeTickMarkValues gaugeTickMarkInfo = null;
				while (attrEnum.hasMoreElements()) 
				{
				    // reset the per-attribute values
				    min = null;
				    max = null;
				    maxTmp = 0;
				    minTmp = 0;
				    gaugeIncrement = (double)0;
					rangeCol = null;
				    
				    boolean status = true;
				    PBased attr = (PBased) attrEnum.nextElement();
					gaugeAttrID = 
	                    (String) attr.getProperty( "-1022" );
				    // With no rows value stays null, or holds the previous column's cell, and that
				    // column is skipped.
				    if (table.getRowCount() > 0) 
				    {
				    	value = table.getCell(0, iLv++);
				    }
				    if (value instanceof Number) 
				    {
						// This reads the state field, which is set only by the header
						// visible/border methods.
						if ( state.containsProperty( "-4430" ) )
						{	// begin ranges
							rangeCol = ( Sequence ) state.getProperty( "-4430" );
							Enumeration rangeLoop = rangeCol.elements();
							if ( rangeLoop != null )
							{
								MutablePBased range;
								while ( rangeLoop.hasMoreElements() )
								{	//begin search for correct rangeAttrName
									range = ( MutablePBased ) rangeLoop.nextElement();
									String rangeAttrName = ( String )
										range.getProperty( "-4431" );
									if ( rangeAttrName.equals( gaugeAttrID ) )
									{
										String minStr;
										minStr = ( String ) range.getProperty( "-4432" );
										if ( minStr != null ) { min = new Double( minStr ); }
										String maxStr;
										maxStr = ( String ) range.getProperty( "-4433" );
										if ( maxStr != null ) { max = new Double( maxStr ); }
										break;
									}
								}	//end search for correct rangeAttrName
							}
						}	// end ranges
					    if ((min == null) && (max == null) )
					    {
							String TableName = ( String )
								( attr.getProperty( "-1020" ) );
							PropertySet ps = null;
							String userID = UserManager.getCurrentUser().getUserId();
							if ( ( TableName == null ) || ( userID == null ) )
							{ ps = null; }
							else
							{ ps =
								RangesRecordHelper.getRangeRecord( TableName, userID ); }
							if ( ps != null )
							{
								String minStr;
								minStr = ( String ) ps.getProperty( "-4432" );
								if ( minStr != null ) { min = new Double( minStr ); }
								String maxStr;
								maxStr = ( String ) ps.getProperty( "-4433" );
								if ( maxStr != null ) { max = new Double( maxStr ); }
							}
						}
				        if (min == null) { min = (Double)attr.getProperty("-16013"); }
				        if (max == null) { max = (Double)attr.getProperty("-16014"); }

					    maxTmp = max.doubleValue();
					    minTmp = min.doubleValue();
					    min = null; // unset
					    max = null; // unset
	                    double numValue = calcValue((Attribute)attr, (Number)value);
				        Number precision = (Number)attr.getProperty("-16016");
					    if (precision != null) { precisionInt = precision.intValue(); }
					    if (f.isTracing(classOf.Detail)) 
					    {
							
							f.print("min: "+minTmp+", max: "+maxTmp+", value: "+numValue+
				        		", precision: " + precisionInt);
					    }
	                    if (numValue > maxTmp) 
		                {	//begin value being compared was greater than the max
		        		    if (f.isTracing(classOf.Detail)) 
		        		    {
		        			    f.print("Value ("+numValue+") is greater than max ("+maxTmp+
		        				    ") and value will be set to max.");
		        		    }
		        		    maxTmp = numValue;
	        	        }	//-- end value being compared was greater than the max

                        if (numValue < minTmp) 
                        {	//begin value being compared was smaller than the min
		        		    if (f.isTracing(classOf.Detail)) 
		        		    {
		        			    f.print("Value ("+numValue+") is smaller than min ("+minTmp+
		        				    ") and value will be set to min.");
		        		    }
		        		    minTmp = numValue;
	    	            }	//-- end value being compared was smaller than the min

			            // Attributes whose widened range is empty are left out, so the result can
			            // be shorter than the column count.
			            if (maxTmp > minTmp) 
					    {	// begin max is greater than min
		                    gaugeIncrement = calcIncrement (minTmp, maxTmp);
						    gaugeTickMarkInfo =
							    new GaugeTickMarkValues
							    (gaugeAttrID, status, minTmp, maxTmp,
							     gaugeIncrement, precisionInt);
						    gaugeTickMarkInfoVec.addElement(gaugeTickMarkInfo);
						}	// end max is greater than min
                        else if (f.isTracing(classOf.Detail)) 
                        {
        		    	    f.print("WARNING: Max ("+maxTmp+") is not greater than min ("+minTmp+").");
                        }
				    }
				}
	    	}
		}	//-- end most common case; the filteredMdl is a table 
		return (Vector) f.exitFunction(gaugeTickMarkInfoVec);
   	}	//-- createTickMarkValuesFromModel -------------------------------------------------

	/****************************************************************************
	 * createGaugeComponent  
	 * 
	 * Description :
     * Create a Gauge Component, the true type is different 
     * based on the inheriting class.
	 */

	abstract protected GaugeComponent createGaugeComponent(Attribute gaugeAttr);

	//==================================================================================
	/**
	 * Listens for property changes and refreshes the matching parts of the gauge chart.
	 */
	public class GaugePropertyListener implements PBasedModel.Listener
	{	//begin class GaugePropertyListener

		public void propertyChanged(PBasedEvent event)
		{
			Object o = null;
			Function f = GaugeAdapter.unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");
			if (event != null)
			{
				// Every event must carry the property-name element; a missing one throws.
				String propertyName = (String) event.getPropertyElement("-15030").getValue();
				if (f.isTracing(classOf.Detail)) { f.print("propertyName: " + propertyName); }
				if (propertyName.equals("-1022") || propertyName.equals("-4206")
					|| propertyName.equals("-4207") || propertyName.equals("-4208"))
				{	// header text or font changed
					GaugeAdapter.this.setGaugeHeaderFromState();
				}
				else if (propertyName.equals("-4203a"))
				{
					GaugeAdapter.this.setGaugeHeaderVisibleFromState();
				}
				else if (propertyName.equals("-4204"))
				{
					GaugeAdapter.this.setGaugeHeaderBorderFromState();
				}
				else if (propertyName.equals("-4220"))
				{
					GaugeAdapter.this.setGaugeLegendLabelFromState();
				}
			}
			f.exit();
		}

		/**
		 * Added and removed properties refresh the same way as changed ones.
		 */
		public void propertyAdded(PBasedEvent event)
		{
			propertyChanged(event);
		}

		public void propertyRemoved(PBasedEvent event)
		{
			propertyChanged(event);
		}
	}	//-- end class GaugePropertyListener

}	//-- end class GaugeAdapter =========================================================
