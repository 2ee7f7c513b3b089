/*
 * Shows model data as linear gauges and keeps them in step with a property state model that holds
 * display settings. ThermometerAdapter builds JCLinearGaugeComponent objects from attributes. It
 * derives tick ranges from the filtered model into a tick-mark info list kept in the state. It
 * then applies scale, needle, tick, label and footer settings read from the state to each gauge.
 * Each setting has a per-gauge method that reads state and changes one JCLinearGauge, plus a
 * no-argument method that runs it over every component in gauges. LinearGaugePropertyListener,
 * registered on the state, calls the matching no-argument method when one property changes, and
 * registerAdapterType publishes the adapter type with default values for those same properties.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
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
import candle.kjr.util.Colors;

import com.klg.jclass.swing.gauge.JCAbstractNeedle;
import com.klg.jclass.swing.gauge.JCAbstractRange;
import com.klg.jclass.swing.gauge.JCAbstractScale;
import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCLinearGauge;
import com.klg.jclass.swing.gauge.JCLinearNeedle;
import com.klg.jclass.swing.gauge.JCLinearRange;
import com.klg.jclass.swing.gauge.JCLinearScale;
import com.klg.jclass.swing.gauge.JCLinearTick;
import com.klg.jclass.swing.gauge.JCScale;
import com.klg.jclass.swing.gauge.JCTick;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * 
 * Adapter for thermometer widget view.
 *
 */
public class ThermometerAdapter extends GaugeAdapter 
{
//------------------------------------------
// FIELDS
//------------------------------------------
	static Unit unit = null;
	/**
	 * The trace unit is created once, when the class loads. Every traced method here, including
	 * those of the inner classes, opens its Function through it, so it must exist before any
	 * instance or listener is used.
	 */
	static
	{
		unit = new Unit("ThermometerAdapter",
						"candle.fw.pres.adapters",
						"1.5");
	}

	private static final String IBMCopyright =
		"\nLicensed Materials - Property of Acme Systems\n"
		+"5724-C04\n"
		+"Copyright Acme Systems 2005 All Rights Reserved\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with\n"
		+"Acme Systems.\n";
	
	/**
	 * Holds the listener that registerComponentListeners adds to the state, so
	 * deregisterComponentListeners can remove that same object. It stays null until a registration
	 * happens with a non-null state.
	 */
	private LinearGaugePropertyListener linearGaugeListener;

 
//------------------------------------------
// CONSTRUCTORS
//------------------------------------------
	/**
	 * Constructor for this class.
	 */
	public ThermometerAdapter() 
	{
		// Each traced method pairs unit.entry with f.exit or f.exitFunction on every return path,
		// early returns included. exitFunction hands its argument back, which is why the boolean
		// and range results are returned through it.
		Function f = unit.entry(entryOf.Public, "ThermometerAdapter()");
		// registerAdapterType stores the same value, 8, under -4201 in the default image
		// properties.
		chartType = 8;
		f.exit(); 
	}
	
//------------------------------------------
// CLASS SPECIFIC METHODS
//------------------------------------------
	/**
	 * Creates a GaugeComponent using the supplied Attribute.
	 *
	 * @param attribute an Attribute
	 * @return a GaugeComponent
	 * @see GaugeComponent
	 */
	protected GaugeComponent createGaugeComponent(Attribute attribute)
	{
  		// Every loop over gauges in this class casts its entries to JCLinearGaugeComponent and
  		// reads baseGauge as a JCLinearGauge, so the components made here must stay of this type.
  		return new JCLinearGaugeComponent(attribute);
	}

	/**
	 * This method is called to update the TickMarkInfo in the state based on
	 * the decision on what attributes should be used to generate tick mark values.
	 * The TickMarkInfo format in the state is as follows:
	 *     0. Tick mark * 0..size
	 *     1. Name
	 *     2. Type
	 *     3. Color
	 *     4. ShowLabel
	 *     5. LabelColor
	 *     6. LabelFont
	 *     7. TickMarkValues
	 *     8. SelectedAttribute (attribute that is used to generate values)	
	 */
	public void updateTickMarkInfoFromModel()
	{
		// Handles two cases. If no list is stored under -4411 yet, one default major tick mark is
		// built and stored. Otherwise the stored marks get fresh values from the model, and every
		// gauge scale has its tick at the matching position rebuilt from them.
		Function f = unit.entry(entryOf.Public, "updateTickMarkInfoFromModel");

		// Get model and state
		filteredMdl = getFilteredModel();
	    // Both inherited fields are refreshed before use. When either one is null, the method does
	    // nothing except open and close its trace entry.
	    state       = (PBasedModel) getState();

	    if ((state != null) && (filteredMdl != null))
	    {
	        // Get list of tickMarkInfo
		    Vector tickMarkInfoList = (Vector) state.getProperty("-4411");
		    
		    // Should tickMarkInfo be created ?
		    if (tickMarkInfoList == null)
		    {
		    	// createTickMarkValuesFromModel yields a Vector of GaugeTickMarkValues. Each entry
		    	// carries a name plus the start, stop, increment and precision values that the
		    	// code below uses to build ticks.
		    	Vector tickValuesList = null;

		    	// Get tick values based on model and metric
			    tickValuesList = createTickMarkValuesFromModel(filteredMdl);

			    // Get name attribute from first entry in tick values list
			    String selectedAttribute = null;
			    
				// The selected attribute is the name of the first values entry. An empty or null
				// list leaves it null, and the mark is still created with that null name.
				if ((tickValuesList != null) &&
					(tickValuesList.size() > 0) &&
					(tickValuesList.elementAt(0) != null))
				{
					selectedAttribute =
		        		((GaugeTickMarkValues) tickValuesList.elementAt(0)).getName();					
				}

				// Create a GaugeTickMark info object with default values 
				GaugeTickMark gtm =
					new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
							          "KFWz001402",
				                      ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
				                      true,
				                      ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
				                      ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
				                      tickValuesList,
				                      selectedAttribute,
				                      false);
		    	
				// Add the tick info to the tick info list	
				tickMarkInfoList = new Vector();
				// On the first build the list holds exactly one mark. This matches the single tick
				// that a new JCLinearGaugeComponent adds when its gauge has none. That matters
				// because the tick color, label orientation, label color, label font and label
				// visibility setters act only when the list size equals the scale's tick count.
				tickMarkInfoList.addElement(gtm);				

				// Update the state
				state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);				
				// The same Vector object is stored under -4411 and under -4413. Until the later
				// branch replaces -4413 with its own list, changes made through one key are
				// visible through the other.
				state.putProperty("-4411", tickMarkInfoList);
				state.putProperty("-4413", tickMarkInfoList);
			}
			else
			{
				if (tickMarkInfoList != null)
				{
					// Get some helper info 
			    	int numTickMarks          = tickMarkInfoList.size();				
					GaugeTickMark tickMarkInfo 		= null;	   
					Vector        tmValuesList      = null;
					String       selectedAttribute = null;
					
					// Get tick values based on model and metric
					Vector tickValuesList = createTickMarkValuesFromModel(filteredMdl);

					// Get name attribute from first entry in tick values list
			    	String tickMarkName = null;
					    
					// tickMarkName comes from the first values entry, as in the first-build
					// branch. It is used for the published hint and for marks that held no values.
					if (tickValuesList.size() > 0)
					{
						if (tickValuesList.elementAt(0) != null)
						{
							tickMarkName = ((GaugeTickMarkValues) tickValuesList.elementAt(0)).getName();
						}
					}

					// Publish a default tick mark list as UI hint
					GaugeTickMark topGtm =
					new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
									  "KFWz001402",
				                      ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
				                      true,
				                      ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
				                      ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
				                      tickValuesList,
				                      tickMarkName,
				                      false);
					// -4413 gets a new one-entry list on every update. That list is built with
					// default settings and the current values, and it does not depend on the marks
					// stored under -4411.
					Vector topLevelTickMarkInfoList = new Vector();
					topLevelTickMarkInfoList.addElement(topGtm);
					state.putProperty("-4413", topLevelTickMarkInfoList);
					// If the tick marks have been added
					if (tickMarkInfoList != null)
					{
						// Iterate through tick marks
						for (int i = 0; i < numTickMarks; i++)
						{
							// Get tick mark info to be updated
							tickMarkInfo = (GaugeTickMark) tickMarkInfoList.elementAt(i);   
							if (tickMarkInfo != null)
							{							
								// A mark that already owns a non-empty values list keeps that same
								// Vector, and only its contents are replaced, so anything else
								// holding the list sees the new values. A mark with a null or
								// empty list gets a copy instead.
								tmValuesList = tickMarkInfo.getTickMarkValues();
										  	
								// Has tick mark values
								if ((tmValuesList != null) && (tmValuesList.size() != 0))
								{
									selectedAttribute = null;
							
									// Reset tick mark values
									tmValuesList.removeAllElements();
									tmValuesList.addAll(tickValuesList);
									
									// Insure selected attribute is not null
									if (selectedAttribute == null)
									{
								        // Get name attribute from first entry in tick values list
								       	if (tickValuesList.size() > 0)
										{
											GaugeTickMarkValues firstValues =
												(GaugeTickMarkValues) tickValuesList.elementAt(0);
											if (firstValues != null)
											{
												selectedAttribute = firstValues.getName();
											}
								       	}
									}
							
									// The selected attribute becomes the name of the first new
									// values entry. It is null when the model produced no values
									// or the first entry is null.
									tickMarkInfo.setSelectedAttribute(selectedAttribute);
								}
								else
								{
									// Set tick values based on model and metric
									tickMarkInfo.setTickMarkValues((Vector) tickValuesList.clone());
									// The clone gives this mark its own Vector. Later in-place
									// resets of the mark's values then cannot clear
									// tickValuesList, which the -4413 hint built above also holds.
									tickMarkInfo.setSelectedAttribute(tickMarkName);										
								}
							}
							
							tickMarkInfoList.setElementAt(tickMarkInfo, i);    										
							// Tick position i on every gauge scale is tied to mark i, so the inner
							// loop rebuilds the i-th tick of each gauge component in gauges.
							int numberOfScales = 0;
							if (gauges != null)
							{
								numberOfScales = gauges.size();
							}

							for (int index = 0; index < numberOfScales; index++)
							{
								JCLinearGaugeComponent gaugeComp =
									(JCLinearGaugeComponent) gauges.elementAt(index);
								
								if (gaugeComp != null)
								{
									JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
									JCLinearScale scale = (JCLinearScale) gauge.getScale();
									// Requires the scale to already hold a tick at position i, or
									// elementAt throws. The old tick supplies the color, style,
									// font and font color for its replacement.
									JCLinearTick  tick  = (JCLinearTick) scale.getTicks().elementAt(i);
									
									GaugeTickMarkValues tmValues = null;
									JCLinearTick newTick         = null;
									
									// The values entry is picked by the gauge's position in
									// gauges, not by the mark's position. For example, with two
									// gauges and two values entries, gauge 0 takes entry 0 and
									// gauge 1 takes entry 1 when rebuilding tick i.
									if (tickValuesList.size() > 0){
										tmValues = (GaugeTickMarkValues) tickValuesList.elementAt(index);
									}
									
                                    // When the model gave no values, tmValues stays null and that
                                    // gauge keeps its old tick unchanged.
                                    if (tmValues != null) {
                                        newTick = new JCLinearTick(scale, false, tmValues.getStartValue(), tmValues.getStopValue(),
                                                                   tmValues.getIncrementValue(),
                                                                   false,
                                                                   tmValues.getPrecisionValue(),
                                                                   5, true,
                                                                   true, 0.75,
                                                                   0.85, 1.00,
                                                                   tick.getTickColor(),
                                                                   tick.getTickStyle(),
                                                                   tick.getFont(),
                                                                   tick.getFontColor());	
									
                                        // The font copied from the old tick is overridden with the
                                        // default label font. The label generator then carries the
                                        // stored mark's label color and label font and the values
                                        // entry's precision.
                                        newTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
									JCGaugeLabelGenerator labelGen = new JCGaugeLabelGenerator();
									labelGen.setLabelColor(Colors.parseColor(tickMarkInfo.getLabelColor()));
									labelGen.setLabelFont(tickMarkInfo.getLabelFont());
									labelGen.setPrecision(tmValues.getPrecisionValue());
									newTick.setLabelGenerator(labelGen);
									
									// The old tick is removed and the new one is inserted at the
									// same position i, so tick order keeps matching the order of
									// marks in the list. setScale then hands the changed scale
									// back to the gauge.
									scale.removeTick(tick);
									scale.addTick(newTick, i);
									gauge.setScale(scale);
									printSitrakaTickMarkInfo(gauge);
									}									
								}														
							}						
						}
						// -4410 and -4411 are written again after the loop. The list is the same
						// object as before, but it now holds the updated marks.
						state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
						state.putProperty("-4411", tickMarkInfoList);										
					}				
				}
			}			
		}

		f.exit();

		return;	
	}

	/**
	 * Updates the widget from the filtered model, then refreshes the
	 * tick mark info and the state-driven gauge properties.
	 */
	public void updateComponentFromModel(PBasedModel filteredMdl)
	{
		// Order matters here. The superclass update runs first, then tick marks are derived from
		// the model, and updateComponentFromState runs last. That way the tick, label and footer
		// settings held in state are applied on top of the ticks just rebuilt with copied or
		// default values.
		Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
		this.filteredMdl = filteredMdl;
		super.updateComponentFromModel(filteredMdl);
		
		updateTickMarkInfoFromModel();

		updateComponentFromState();
		
		f.exit();
		return;	
	}
 
 	/**
 	 * Applies every state-driven linear gauge setting to each non-null component in gauges, after
 	 * the superclass has applied its own settings. The boolean result of each setter is ignored
 	 * here.
 	 */
 	public void updateComponentFromState()
	{
		Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
		super.updateComponentFromState();

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					
					// Update linear gauge specific properties
					setGaugeScaleOrientationFromState(gauge);
					setGaugeScaleColorFromState(gauge);
					setGaugeNeedleStyleFromState(gauge);
					setGaugeNeedleColorFromState(gauge);
					setGaugeNeedleLengthFromState(gauge);
					setGaugeNeedleWidthFromState(gauge);
					setGaugeTickTypeFromState(gauge);
					setGaugeTickColorFromState(gauge);
					setGaugeTickVisibleFromState(gauge);
					setGaugeTickLabelOrientationFromState(gauge);
					setGaugeTickLabelColorFromState(gauge);
					setGaugeTickLabelFontFromState(gauge);
					setGaugeFooterFontFromState(gauge);
					setGaugeFooterVisibleFromState(gauge);
				}
			}
		}

		f.exit();
		return;		  				
	}

	/**
	 * Adds a new LinearGaugePropertyListener to the state before the superclass registers its own
	 * listeners. With no state, nothing is added and the field keeps its previous value.
	 */
	public void registerComponentListeners()
	{
		Function f = unit.entry(entryOf.Public, "registerComponentListeners()");

		state = (PBasedModel) getState();

		if (state != null)
		{
			// Register model listener with state
			((PBasedModel) state).addPBasedListener(
				linearGaugeListener = new LinearGaugePropertyListener());
		}

		super.registerComponentListeners();

		f.exit();

		return;
	}

	/**
	 * Removes only the listener held in linearGaugeListener, then lets the superclass remove its
	 * own listeners. The field itself keeps its reference afterwards.
	 */
	public void deregisterComponentListeners()
	{
		Function f = unit.entry(entryOf.Public, "deregisterComponentListeners()");

		state = (PBasedModel) getState();

		if ((state != null) && (linearGaugeListener != null))
		{
			// Remove model listener from state
			((PBasedModel) state).removePBasedListener(
				linearGaugeListener);
		}

		super.deregisterComponentListeners();

		f.exit();

		return;
	}

	/**
	 * Runs the per-gauge method on every non-null component. The result only tells whether at
	 * least one component was found, not whether any per-gauge call succeeded. Each no-argument
	 * setter below follows this same pattern.
	 */
	public boolean setGaugeNeedleStyleFromState()
	{
		boolean success = false;

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeNeedleStyleFromState(gauge);
					success = true;
				}
			}
		}

		return success;
	}

    /**
	 * Sets gauge needle style from the model.
     *
     * @param gauge a JCLinearGauge
	 */
	public boolean setGaugeNeedleStyleFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeNeedleStyleFromState(JCLinearGauge)");

		// Per-gauge setters return false for a null gauge, a null state or a missing value. A
		// value that maps to nothing usable leaves the gauge unchanged, and success stays true.
		boolean success = true;
		
		state = (PBasedModel) getState();
    	
    	if (gauge == null)
    	{
    		return f.exitFunction(false);
    	}

		if (state != null)
		{
			// A missing -4406 falls back to the key KFWz001200, the same default that
			// registerAdapterType stores for new views. The key is also looked up in bundle only
			// for the detail trace.
			String needleStyleKey =
				(String) state.getProperty("-4406", "KFWz001200");
			
			if (f.isTracing(classOf.Detail))
			{
				f.print("needle style: " + needleStyleKey);
		        
		        if ((bundle != null) && (needleStyleKey != null))
		        {
		        	f.print("needle style string: " + bundle.getString(needleStyleKey));
		        }				
			}
			
			JCIndicatorStyle needleStyle = null;

			if (needleStyleKey!= null)
			{
				// Translate the style key to JCIndicatorStyle
				needleStyle = mapStringToNeedleStyle(needleStyleKey);
				// When mapStringToNeedleStyle yields null, the needles keep their current style
				// and the method still reports true.
				if (needleStyle != null)
				{
					Vector needles = gauge.getNeedles();
					if (needles != null)
					{
						int numNeedles = needles.size();
						for (int index = 0; index < numNeedles; index++)
						{
							Object obj = needles.elementAt(index);
							// Only entries that are JCLinearNeedle instances are restyled; any
							// other object in the needle list is skipped.
							if (obj instanceof JCLinearNeedle)
							{
								((JCLinearNeedle) obj).setNeedleStyle(needleStyle);
							}
						}
					} 
				}
			}
			else
			{
				success = false;
			}
		}
		else
		{
			success = false;
		}

		return f.exitFunction(success);
	}
	
	public boolean setGaugeNeedleColorFromState()
	{
		boolean success = false;

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeNeedleColorFromState(gauge);
					success = true;
				}
			}
		}

		return success;
	}

	public boolean setGaugeNeedleColorFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeNeedleColorFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
    	
    	if (gauge == null)
    	{
    		return f.exitFunction(false);
    	}

		if (state != null)
		{
			// Defaults to the ChartConstants needle color string, the same default that
			// registerAdapterType stores under -4409.
			String needleColor =
				(String) state.getProperty("-4409",
					ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR);
			
			if (f.isTracing(classOf.Detail))
			{
				f.print("needle color: " + needleColor);
			}
			
			if(needleColor != null)
			{
				Vector needles = gauge.getNeedles();
				if (needles != null)
				{
					int numNeedles = needles.size();
					// The color is parsed once and shared by all needles. Unlike the style setter,
					// every entry in the needle list is treated as a JCLinearNeedle.
					Color color = Colors.parseColor(needleColor);
					for (int index = 0; index < numNeedles; index++)
					{
						((JCLinearNeedle) needles.elementAt(index)).setForeground(color);
					}
				}
			}
			else
			{
				success = false;
			}
		}
		else
		{
			success = false;
		}

		return f.exitFunction(success);
	}
	
	public boolean setGaugeNeedleLengthFromState()
	{
		boolean success = false;

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeNeedleLengthFromState(gauge);
					success = true;
				}
			}
		}

		return success;
	}

    /**
	 * Sets gauge needle length from the model.
     *
     * @param gauge a JCLinearGauge
	 */
	public boolean setGaugeNeedleLengthFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeNeedleLengthFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
    	
    	if (gauge == null)
    	{
    		return f.exitFunction(false);
    	}

		if (state != null)
		{
			double length;
			
			// A missing -4407 still sets every needle, to 0.65, which matches the
			// registerAdapterType default, but the method then reports false. For example, a
			// stored 0.8 sets all needles to 0.8 and returns true; no value sets 0.65 and returns
			// false.
			Double needleLength =
				(Double) state.getProperty("-4407");
			if (needleLength != null)
			{
				length = needleLength.doubleValue();
				
				if (f.isTracing(classOf.Detail))
				{
					f.print("needle length: " + length);
				}
			}
			else
			{
				length = 0.65;
				
				if (f.isTracing(classOf.Detail))
				{
					f.print("use default needle length: " + length);
				}
				
				success = false;
			}			

			// A gauge whose needle list is null also returns false. An empty list changes nothing
			// and keeps the result decided above.
			Vector needles = gauge.getNeedles();
			if (needles != null)
			{
				int numNeedles = needles.size();
				for (int index = 0; index < numNeedles; index++)
				{
					((JCLinearNeedle) needles.elementAt(index)).setLength(length);
				}
			}
			else
			{
		    		if (f.isTracing(classOf.Detail))
		    		{
		    			f.print("No needle in the gauge.");
		    		}

		    		success = false;
			}
		}
		else
		{
			success = false;
		}

		return f.exitFunction(success);
	}
	
	public boolean setGaugeNeedleWidthFromState()
	{
		boolean success = false;

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeNeedleWidthFromState(gauge);
					success = true;
				}
			}
		}

		return success;
	}

    /**
	 * Sets gauge needle width from the model.
     *
     * @param gauge a JCLinearGauge
	 */
	public boolean setGaugeNeedleWidthFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeNeedleWidthFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
    	
    	if (gauge == null)
    	{
    		return f.exitFunction(false);
    	}

		if (state != null)
		{
			int width;
			
			// Width follows the same rule as length. A missing -4408 applies 12 to every needle
			// and returns false, while a stored 20 sets width 20 and returns true.
			Integer needleWidth =
				(Integer) state.getProperty("-4408");
			if (needleWidth != null)
			{
				width = needleWidth.intValue();
				
				if (f.isTracing(classOf.Detail))
				{
					f.print("needle width: " + width);
				}
			}
			else
			{
				width = 12;
				if (f.isTracing(classOf.Detail))
				{
					f.print("use default needle width: " + width);
				}
				
				success = false;
			}
	    		

			Vector needles = gauge.getNeedles();
			if (needles != null)
			{
				int numNeedles = needles.size();
				for (int index = 0; index < numNeedles; index++)
				{
					((JCLinearNeedle) needles.elementAt(index)).setNeedleWidth(width);
				}
			}
	    		else
	    		{
	    			if (f.isTracing(classOf.Detail))
	    			{
	    				f.print("No needle in the gauge.");
	    			}
	    			
	    			success = false;
	    		}
		}
		else
		{
			success = false;
		}

		return f.exitFunction(success);
	}
	
	public boolean setGaugeScaleOrientationFromState()
	{
		boolean success = false;

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeScaleOrientationFromState(gauge);
					success = true;
				}
			}
		}

		return success;
	}

    /**
	 * Sets gauge scale orientation from the model.
     *
     * @param gauge a JCLinearGauge
	 */
	public boolean setGaugeScaleOrientationFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeScaleOrientationFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
    	
    	if (gauge == null)
    	{
    		return f.exitFunction(false);
    	}

		if (state != null)
		{
	    		// Only two keys are understood: KFWz001309 selects HORIZONTAL and KFWz001310
	    		// selects VERTICAL. A missing -4402 defaults to the horizontal key. Any other
	    		// string leaves the scale as it is, and success stays true.
	    		String orientationKey =
	    			(String) state.getProperty("-4402",
	    									   "KFWz001309");
	    		
				if (f.isTracing(classOf.Detail))
				{
					f.print("scale orientation: " + orientationKey);
			        
			        if ((bundle != null) && (orientationKey != null))
			        {
			        	f.print("scale orientation string: " + bundle.getString(orientationKey));
			        }				
				}
		    		
	    		JCLinearScale.Orientation newOrientation = null;

			// Translate the orientation string to JC enum.
	    		if (orientationKey!= null)
	    		{
	    			if (orientationKey.equals("KFWz001309"))
	    			{
	    				newOrientation = JCLinearScale.Orientation.HORIZONTAL;
	    			}
	    			else if (orientationKey.equals("KFWz001310"))
	    			{
					newOrientation = JCLinearScale.Orientation.VERTICAL;
				}
	    			
	    			if (newOrientation != null)
				{
	    				// After the orientation changes, each tick's own label generator is set
	    				// again and the tick is redrawn. The cast requires every tick's generator
	    				// to be a JCGaugeLabelGenerator or null.
	    				JCLinearScale scale = (JCLinearScale) gauge.getScale();
	    				scale.setOrientation(newOrientation);
	    		   		Vector ticks = scale.getTicks();
	    		   		if (ticks !=null)
	    		   		{
		    		   		for (int i=0; i<ticks.size(); i++)
		    		   		{
		    		   			JCLinearTick curTick = (JCLinearTick) ticks.elementAt(i);
		    		   			// Re-apply the label generator and redraw the tick
		    		   			curTick.setLabelGenerator((JCGaugeLabelGenerator) curTick.getLabelGenerator());
		    		   			curTick.redraw();
		    		   		}
	    		   		}
				}
	    		}
	    		else
	    		{
	    			success = false;
	    		}   
		}
		else
		{
			success = false;
		}

		return f.exitFunction(success);
	}
	
	public boolean setGaugeScaleColorFromState()
	{
		boolean success = false;

		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeScaleColorFromState(gauge);
					
					success = true;
				}
			}
		}

		return success;
	}

	/**
	 * Builds a colored sub-range on the component's linear scale from a range property set. -4453
	 * gives the color string, -4457 and -4458 give relative start and end as whole percentages,
	 * and -4455 and -4456 give the absolute bounds as numeric strings.
	 */
	public JCAbstractRange createSubRange(MutablePBased tps, GaugeComponent gaugeComp)
	{
		Function f = unit.entry(entryOf.Public, "createSubRange (MutablePBased, GaugeComponent) ");
		
		JCLinearRange returnRange = null;
		try {
            String rangeStyleColor = (String)tps.getProperty("-4453");
            Integer rangeRelStart = (Integer)tps.getProperty("-4457");
            Integer rangeRelEnd = (Integer)tps.getProperty("-4458");
            String rangeAbsStartStr = (String)tps.getProperty("-4455");
            String rangeAbsEndStr = (String)tps.getProperty("-4456");
            Double rangeAbsStart = new Double(rangeAbsStartStr);
            Double rangeAbsEnd = new Double(rangeAbsEndStr);

            // Relative bounds are divided by 100, so a stored 25 and 75 become 0.25 and 0.75.
            // Absolute strings such as 10 and 90.5 become the Double values 10.0 and 90.5.
            returnRange = new JCLinearRange(
                    Colors.parseColor(rangeStyleColor),
                    gaugeComp.getLinearScale(),
                    rangeRelStart.doubleValue()/100.0d,
                    rangeRelEnd.doubleValue()/100.0d,
                    rangeAbsStart,
                    rangeAbsEnd);
        } catch (Exception e){
            // A missing property, a wrong type or an unparsable string throws inside the try:
            // unboxing null, a failed cast, or a NumberFormatException from the Double
            // constructor. The catch traces the component, and the method returns null.
            f.print("Could not create sub range for gauge component "+gaugeComp);
        }
            
        return (JCAbstractRange)f.exitFunction(returnRange);
	}
	
	/**
	 * Sets gauge scale color from the model.
	 *
	 * @param gauge a JCLinearGauge
	 */
	public boolean setGaugeScaleColorFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeScaleColorFromState(JCLinearGauge)");
		boolean success = true;
		
		state = (PBasedModel) getState();
    	
    	if (gauge == null)
    	{
    			return f.exitFunction(false);
        }

		if (state != null)
		{
	    		// Defaults to the ChartConstants scale color string, which matches the -4401
	    		// default set by registerAdapterType.
	    		String scaleColor =
	    			(String)state.getProperty("-4401",
	    									  ChartConstants.DEF_GAUGE_SCALE_COLOR_STR);
	    		
				if (f.isTracing(classOf.Detail))
				{
					f.print("scale color: " + scaleColor);
				}
				
				if (scaleColor != null)
				{
					JCScale scale = gauge.getScale();

					
					// Only a JCLinearScale is recolored and passed back through setScale. Any
					// other scale type leaves the gauge untouched, and success stays true.
					if (scale instanceof JCLinearScale)
					{
						Color color = Colors.parseColor(scaleColor);
						((JCLinearScale) scale).setForeground(color);
						// need to re-set scale
						gauge.setScale((JCLinearScale) scale);
					}
					}
				else
				{
					success = false;
				}   
		}
		else
		{
			success = false;
		}

		return f.exitFunction(success);
	}

	/**
	 * updateComponentFromState and the listener below do not call this pair. When called, it
	 * rebuilds the scale ticks entirely from the tick-mark info stored under -4411.
	 */
	public boolean setGaugeTickMarksFromState() 
	{
    	boolean success = false;
	    	
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickMarksFromState(gauge);
					success = true;
				}
			}
		}

		return success;
	}
		        
	public boolean setGaugeTickMarksFromState(JCLinearGauge gauge)
	{	
		Function f = unit.entry(entryOf.Public, "setGaugeTickMarksFromState(JCLinearGauge)");
		
		boolean success = true;
		
        state = (PBasedModel) getState();
        if(gauge == null)
        {
            return f.exitFunction(false);
        }
		
        if (state != null)
        {
        	// Get the tick mark info list
        	Vector tickMarkInfo = (Vector)
            	state.getProperty("-4411");
        	
        	// With a list present, all existing ticks are removed before any are added. A gauge
        	// whose header or values match nothing therefore ends up with no ticks at all.
        	if (tickMarkInfo != null)
        	{
        		// clear all ticks from the scale
        		JCLinearScale scale = ((JCLinearScale)gauge.getScale());
        		Vector ticks = scale.getTicks();
        		int numTicks = ticks.size();
        		// Walks backwards, so that if getTicks returns the live list, each removal leaves
        		// the indices still to be visited unchanged.
        		for (int i=numTicks-1; i>=0;  i--)
        		{
        			scale.removeTick((JCTick) ticks.elementAt(i));   						        				
        		}
        		
        		int numTickMarks = tickMarkInfo.size();
        		// interate through tick marks
        		GaugeTickMark tickMark = null;
        		Vector tickMarkValues  = null;
        		for (int i = 0; i < numTickMarks; i++)
        		{
        			// Get the tick mark info indexed by i
        			tickMark = (GaugeTickMark) tickMarkInfo.elementAt(i);
        			
        			// Get the tick mark values tickValues
        			tickMarkValues = tickMark.getTickMarkValues();
        			
        			// The header label's text decides which values entries apply, and a null
        			// header skips the mark. For example, with header text X and entries named X
        			// and Y, each mark adds one tick, built from entry X.
        			JLabel gaugeHeader = (JLabel) gauge.getHeader();
        			
				if ((tickMarkValues != null) && (gaugeHeader != null))
				{
					int numberOfTickValues = tickMarkValues.size();
					GaugeTickMarkValues values = null;
					
					// Header text names the attribute shown by the gauge
					String attrName = gaugeHeader.getText();
					
					// Iterate tick values
					for (int ii = 0; ii < numberOfTickValues; ii ++)
					{
						// Get the info for the tick values for the current gauge component
						values = (GaugeTickMarkValues)
										tickMarkValues.elementAt(ii);
						
						if (attrName.equals(values.getName()))
						{
                                                        // Ticks built here take their color, type and label
                                                        // visibility from the mark and their label color
                                                        // from the mark's label color, but always use the
                                                        // default label font.
                                                        scale.addTick(new JCLinearTick(scale, false, 
                                                                values.getStartValue(), values.getStopValue(), values.getIncrementValue(), true,
                                                                values.getPrecisionValue(), 14,
                                                                tickMark.getShowLabel(), true, 0.75, 0.85, 1.0,
                                                                Colors.parseColor(tickMark.getColor()),
							        		GaugeAdapter.mapStringToTickType(tickMark.getType()),
                                                                ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                                                                Colors.parseColor(tickMark.getLabelColor())));
						}
        		    							    				
					}    			    				
				} 
        		
        		}
        		// setScale is called even when no tick was added, which leaves an empty scale on
        		// the gauge.
        		gauge.setScale(scale);
        		
        	}
        	
        }
        else
        {
        	success=false;
        }
		    
		return f.exitFunction(success);		
		
	}
	
	
	
    /**
     * Sets gauge tick type from the model.
     * 
     * @param gauge a JCLinearGauge
     */
    public boolean setGaugeTickTypeFromState(JCLinearGauge gauge)
    {
        Function f = unit.entry(entryOf.Public, "setGaugeTickTypeFromState(JCLinearGauge)");

		boolean success = true;
		
        state = (PBasedModel) getState();
        if(gauge == null)
        {
            return f.exitFunction(false);
        }

        if (state != null)
		{
            // One tick style from -4414, defaulting to KFWz001402, is applied to the whole gauge.
            // That is the same key passed to every new GaugeTickMark in
            // updateTickMarkInfoFromModel. Ticks are read from the gauge here, not from the scale.
            String tickLabelType =
                (String) state.getProperty("-4414",
                        "KFWz001402");
            
            if (f.isTracing(classOf.Detail))
            {
            	f.print("tick type: " + tickLabelType);
            }
            
            if(tickLabelType != null)
            {
            	JCLinearScale scale = (JCLinearScale)gauge.getScale();
            	Vector ticks = gauge.getTicks();
            	int  numTicks = ticks.size();
            	for (int i=0; i<numTicks; i++)
                {
            		JCLinearTick nextTick = (JCLinearTick) ticks.elementAt(i);
            		// Every tick gets the same mapped style, whatever type each mark stored under
            		// -4411 holds.
            		nextTick.setTickStyle(GaugeAdapter.mapStringToTickType(tickLabelType));   							
                }
            }
            else
            {
            	success = false;
			}
		}
		else
		{
			success = false;
		}
		
    	return f.exitFunction(success);
    }
    
    
    public boolean setGaugeTickTypeFromState()
    {
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickTypeFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
    }
    
	public boolean setGaugeTickColorFromState()
	{
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickColorFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
	
    /**
     * Sets gauge tick color from the model.
     * 
     * @param gauge a JCLinearGauge
     */
	public boolean setGaugeTickColorFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeTickColorFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
		if(gauge == null)
		{
			return f.exitFunction(false);
		}
		if (state != null)
		{
            // Colors come from each stored mark under -4411, not from the -4415 value: tick i
            // takes the color of mark i. The listener still calls this method when -4415 changes.
            Vector tickMarks = (Vector) state.getProperty("-4411");
            if(tickMarks != null)
            {
            		//get scale
            		Vector ticks = ((JCLinearScale)gauge.getScale()).getTicks();
            		if(ticks != null)
				{
					int numberOfTicks = ticks.size();
					// Nothing happens unless the scale holds exactly as many ticks as there are
					// marks. A missing list, a null tick list or a count mismatch leaves the ticks
					// unchanged and still returns true.
					if (numberOfTicks == tickMarks.size())
					{
                    		for (int index = 0; index < numberOfTicks; index ++)
                        {
                    			JCLinearTick nextTick = (JCLinearTick) ticks.elementAt(index);
                    			GaugeTickMark gaugeTickMark = (GaugeTickMark) tickMarks.elementAt(index);								
						String tickColor = gaugeTickMark.getColor();
								
						if (f.isTracing(classOf.Detail))
						{
							f.print("tick color[" + index + "]: " + tickColor);
						}
								
							nextTick.setTickColor(Colors.parseColor(tickColor));   
                        }
                    }
                }
            }
		}
		else
		{
			success = false;
		}
		
		return f.exitFunction(success);
	}
	
	public boolean setGaugeTickLabelOrientationFromState()
	{
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickLabelOrientationFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
	
    /**
     * Sets gauge tick label orientation from the model.
     * 
     * @param gauge a JCLinearGauge
     */
	public boolean setGaugeTickLabelOrientationFromState(JCLinearGauge gauge) 
	{
		Function f = unit.entry(entryOf.Public, "setGaugeTickLabelOrientationFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
		if(gauge == null)
        {
            return f.exitFunction(false);
        }
        if (state != null) {
            Vector tickMarks =
                (Vector) state.getProperty("-4411");
            String tickMarkType =
                (String) state.getProperty("-4410");
            // Each tick's label generator receives the bundle text for the -4417 key, not the key
            // itself. The key defaults to KFWz001414, the value registerAdapterType stores.
            String tickLabelOrientation =
                (String) state.getProperty("-4417", "KFWz001414");
            
            if (f.isTracing(classOf.Detail))
            {
            	f.print("tick label orientation: " + tickLabelOrientation);
            }
            
			if (tickLabelOrientation != null)
			{            
            		JCLinearScale scale = (JCLinearScale)gauge.getScale();
            		Vector ticks = scale.getTicks();
				int numberOfTicks = 0;
				int numberOfTickMarks = 0;
  				if (tickMarks != null)
  				{
  					numberOfTickMarks = tickMarks.size();
  				}
				if (ticks != null)
				{
					numberOfTicks = ticks.size();
				}
				
				// The counts of marks and ticks must match, with a missing list counting as zero.
				// With no marks and no ticks, the loop does nothing and success stays true.
				if (numberOfTickMarks == numberOfTicks)
				{
					for (int index = 0; index < numberOfTicks; index ++)
					{
						JCLinearTick nextTick = (JCLinearTick) ticks.elementAt(index);
						if (nextTick != null)
						{
							JCGaugeLabelGenerator labelGenerator = (JCGaugeLabelGenerator) nextTick.getLabelGenerator();
						
							if (labelGenerator != null)
							{
								// The generator is changed in place, set on the tick again and
								// then redrawn, so the tick shows the new orientation.
								labelGenerator.setLabelOrientation(bundle.getString(tickLabelOrientation));
								nextTick.setLabelGenerator(labelGenerator);
	                    		nextTick.redraw();
							}
                    		
                    		}
                    }
				}
  			}
			else
			{
  				success = false;
			}   
		}
		else
		{
			success = false;
		}
	
		return f.exitFunction(success);
	}
	
	public boolean setGaugeTickLabelColorFromState()
	{
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickLabelColorFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
	
    /**
     * Sets gauge tick label color from the model.
     * 
     * @param gauge a JCLinearGauge
     */
	public boolean setGaugeTickLabelColorFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeTickLabelColorFromState(JCLinearGauge)");

		boolean success = true;
		
			
		state = (PBasedModel) getState();
		if(gauge == null)
		{
			return f.exitFunction(false);
        }
		if (state != null)
		{
            // Get label color

            Vector tickMarks =
                (Vector) state.getProperty("-4411");
            String tickMarkType =
                (String) state.getProperty("-4410");
            // -4418, defaulting to the ChartConstants label color, is only the fallback for marks
            // that carry no label color of their own.
            String labelColor =
                (String) state.getProperty("-4418", ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);

                if (labelColor != null)
                {
            		//get scale
                    JCLinearScale scale = (JCLinearScale)gauge.getScale();
                    Vector ticks = scale.getTicks();
					
					int numberOfTicks = 0;
					int numberOfTickMarks = 0;
					if (tickMarks != null)
					{
						numberOfTickMarks = tickMarks.size();
					}
					if (ticks != null)
					{
						numberOfTicks = ticks.size();
					}
                    
					if (numberOfTickMarks == numberOfTicks)
                    {
						for (int index = 0; index < numberOfTickMarks; index++)
                        {
                            GaugeTickMark gtm = (GaugeTickMark) tickMarks.elementAt(index);                    				
		
							if(gtm != null)
                    			{
                    				// Each mark's own label color takes priority. For example, if
                    				// mark 0 holds a color string and mark 1 holds null, tick 0
                    				// gets that string and tick 1 gets the -4418 value.
                    				String curLabelColor = gtm.getLabelColor();
                    				if (curLabelColor == null)
                    				{
                    					curLabelColor = labelColor;	
                    					if (f.isTracing(classOf.Detail))
                    					{
                    						f.print("Tick mark does not have label color info; use state tick label color: " + labelColor);
                    					}
                    				}
                    				else
                    				{
                    					if (f.isTracing(classOf.Detail))
                    					{
                    						f.print("tick label color: " + curLabelColor);
                    					}
                    				}

						JCLinearTick nextTick = (JCLinearTick) ticks.elementAt(index);
						if (nextTick != null)
						{
							JCGaugeLabelGenerator labelGenerator =
                         			   (JCGaugeLabelGenerator) nextTick.getLabelGenerator();

							if (labelGenerator != null)
							{
								labelGenerator.setLabelColor(Colors.parseColor(curLabelColor));
	                   				nextTick.setLabelGenerator(labelGenerator);
                        			nextTick.redraw();
                        		}

                        	}
                        }
                   }
			}
			}
			else
			{
				success = false;
			}
		}
		else
		{
			success = false;
		}
	
		return f.exitFunction(success);
    }

	public boolean setGaugeTickLabelFontFromState()
	{
		boolean success = false;
		if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickLabelFontFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
	
	/**
	 * Fonts come from each stored mark's label font and are set directly on tick i. Unlike the
	 * color and orientation setters, a count mismatch or a missing list makes this method return
	 * false.
	 */
	public boolean setGaugeTickLabelFontFromState(JCLinearGauge gauge) 
	{
		Function f = unit.entry(entryOf.Public, "setGaugeTickLabelFontFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
		if(gauge == null)
		{
			return f.exitFunction(false);
        }
		if (state != null)
		{
            // Get label font

            Vector tickMarksInfo =
                (Vector) state.getProperty("-4411");
            Vector tickMarks = ((JCLinearScale)gauge.getScale()).getTicks();
 
            if((tickMarksInfo != null) && (tickMarks != null))
                {
            	int numberOfTickMarksInfo = tickMarksInfo.size();
            	int numberOfTicks = tickMarks.size();
    
            	if (f.isTracing(classOf.Detail))
            	{
            		f.print("number of ticks in gauge: " + numberOfTicks);
            		f.print("number of ticks in state: " + numberOfTickMarksInfo);
            	}
            	
            	if(numberOfTickMarksInfo == numberOfTicks)
            	{
                        for (int i = 0; i < numberOfTickMarksInfo; i++)
                        {
				GaugeTickMark gtm = (GaugeTickMark) tickMarksInfo.elementAt(i);
				if (gtm != null)                    			
                            {
					Font tickLabelFont = gtm.getLabelFont();
					
					JCLinearTick tick = (JCLinearTick) tickMarks.elementAt(i);
					if (tick != null)
					{
						tick.setFont(tickLabelFont);
					}
					
					if (f.isTracing(classOf.Detail))
					{
						f.print("tick label font: " + tickLabelFont);
					}
				}					
                        }
                    }
            	else
            	{
            		success = false;
                }
            }
            else
            {
            	success = false;
				}   
		}
		else
		{
			success = false;
		}
	
		return f.exitFunction(success);
	}
	
   /**
     * Sets gauge tick label visiblity from the model.
     */
	public boolean setGaugeTickVisibleFromState()
	{
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeTickVisibleFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
    
    /**
     * Visibility is applied to one mark only. The first mark whose name equals the -4410 value
     * gets showLabel set, the tick at the same index gets drawLabels set, and the search stops.
     */
    public boolean setGaugeTickVisibleFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeTickVisibleFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
    	if(gauge == null)
	{
		return f.exitFunction(false);
        }
		if (state != null)
		{
		Vector tickMarks =
			(Vector) state.getProperty("-4411");
		String tickMarkType =
			(String) state.getProperty("-4410");

		// Without -4416 nothing changes; visible stays true and only appears in the detail trace.
		Boolean tickLabelVisible = (Boolean)state.getProperty("-4416");
        
		boolean visible = true;
		if(tickLabelVisible != null)
			{      
              visible = tickLabelVisible.booleanValue();
              JCLinearScale scale = (JCLinearScale)gauge.getScale();
              Vector ticks = scale.getTicks();
        	
			int numberOfTicks = 0;
			int numberOfTickMarks = 0;
				if (tickMarks != null)
				{
      					numberOfTickMarks = tickMarks.size();
      				}
				if (ticks != null)
				{
					numberOfTicks = ticks.size();
				}
				
				if (numberOfTickMarks == numberOfTicks)
	                {        
					int index = 0;

					while (index < numberOfTickMarks) {
						GaugeTickMark gtm =
							(GaugeTickMark) tickMarks.elementAt(index);

						// The marks built by updateTickMarkInfoFromModel pass, as their first
						// constructor argument, the same constant that method stores under -4410.
						if (tickMarkType.equals(gtm.getName())) {
							gtm.setShowLabel(visible);
							JCLinearTick nextTick =
								(JCLinearTick) ticks.elementAt(index);
							if (nextTick != null) {
								nextTick.setDrawLabels(visible);
							}
							break;
						}
						index++;
					}
				}
        }
        
			if (f.isTracing(classOf.Detail)) 
			{
			f.print("show label: " + visible);
		}
	}
	else
	{
		success = false;
	}

	return f.exitFunction(success);
	}
	
	public boolean setGaugeFooterVisibleFromState()
	{
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeFooterVisibleFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
    
   /**
     * Sets gauge footer visible state from the model.
     * 
     * @param gauge a JCLinearGauge
     */
    public boolean setGaugeFooterVisibleFromState(JCLinearGauge gauge) {
        Function f = unit.entry(entryOf.Public, "setGaugeFooterVisibleFromState(JCLinearGauge)");

		boolean success = true;
		
        state = (PBasedModel) getState();
        if(gauge == null)
        {
            return f.exitFunction(false);
        }

		if (state != null) {
			// A missing -4209 counts as visible, so the footer is shown unless the state holds
			// false.
			Boolean footerVisible = (Boolean) state.getProperty("-4209");
			boolean visible       = true;

			if (footerVisible != null) {
				visible = footerVisible.booleanValue();
			}

			if (f.isTracing(classOf.Detail)) {
				f.print("show footer: " + visible);
			}

            JLabel gaugeFooter = (JLabel) gauge.getFooter();
            if(gaugeFooter != null)
                gaugeFooter.setVisible(visible);
        }
        else
        {
            success = false;
        }
		
        return f.exitFunction(success);
    }
  
  /**
     * Sets gauge footer font from the model.
     */
	public boolean setGaugeFooterFontFromState()
	{
    	boolean success = false;
    	if (gauges != null)
		{
			int numScales = gauges.size();
			for (int index = 0; index < numScales; index++)
			{
				JCLinearGaugeComponent gaugeComp =
					(JCLinearGaugeComponent) gauges.elementAt(index);
				if (gaugeComp != null)
				{
					JCLinearGauge gauge = (JCLinearGauge) gaugeComp.baseGauge;
					setGaugeFooterFontFromState(gauge);
					success = true;
				}
			}
		}
    	return success;
	}
	
	/**
	 * Each missing part of the footer font falls back on its own: name Dialog, style Font.BOLD,
	 * size 12. For example, if only -4212 is set, to 14, the result is a bold 14-point Dialog
	 * font. registerAdapterType stores Helvetica, bold, 12 as the defaults.
	 */
	public boolean setGaugeFooterFontFromState(JCLinearGauge gauge)
	{
		Function f = unit.entry(entryOf.Public, "setGaugeFooterFontFromState(JCLinearGauge)");

		boolean success = true;
		
		state = (PBasedModel) getState();
    	if(gauge == null)
		{
			return f.exitFunction(false);
        }

		if (state != null)
		{
			// Retrieve font info from the state
			JLabel gaugeFooter = (JLabel) gauge.getFooter();

			// With no footer label, the method changes nothing and still returns true; only a null
			// state returns false.
			if (gaugeFooter != null)
			{
			String fontName =
                (String)state.getProperty("-4211");
			Integer fontStyleObj  = (Integer) state.getProperty("-4213");
			Integer fontSizeObj =
				(Integer) state.getProperty("-4212");

			if (f.isTracing(classOf.Detail))
			{
					f.print("Footer font info from state -- fontName: " + fontName + ", style: " + fontStyleObj + ", size: " + fontSizeObj);
			}
			
            		// Set defaults if any value is not defined
				if (fontName == null)
				{
					fontName = "Dialog";
				}
			
				int fontStyle = Font.BOLD;
            		if(fontStyleObj != null){
                		fontStyle = fontStyleObj.intValue();
            		}

				int fontSize = 12;
				if (fontSizeObj != null)
				{
					fontSize = fontSizeObj.intValue();
				}

				if (f.isTracing(classOf.Detail))
				{
					f.print("Final footer font info -- fontName: " + fontName + ", fontStyle: " + fontStyle + ", fontSize: " + fontSize);
				}

    	        	// A negative style or size leaves the footer font unchanged, while a size of
    	        	// zero passes the check.
    	        	if ((fontName != null) && (fontStyle >= 0) && (fontSize >= 0))
    	        	{
    	        		gaugeFooter.setFont(new Font(fontName, fontStyle, fontSize));
            		}
        		}
			}
			else
			{
			success = false;
		}
	
		return f.exitFunction(success);
    }

        
    /**
     * Deregisters property listeners and cleans up.
     */
	public void cleanup()
	{
    // Listeners are removed before the superclass cleanup, so property changes in the state no
    // longer reach this adapter's gauges during teardown.
    this.deregisterComponentListeners();
    super.cleanup();
	}

	/**
	 * Registers the thermometer adapter type.
	 */
	public static void registerAdapterType()
	{
		// Builds the adapter type as a PBasedModel and attaches an image attribute model whose
		// property set holds default display values. It then turns the model into an AdapterType
		// through ObjectFactory and adds it to AdapterTypeTable.
		Function f = unit.entry(entryOf.Public, "registerAdapterType()");
		// Create adapter type
		PBasedModel at = new PBasedModel(
		                         "THERMOMETER",
			                     "candle.fw.pres.AdapterType",
			                     "THERMOMETER");
		// -4000 names this class by its fully qualified name as a string, so moving or renaming
		// the class requires changing this value too.
		at.putProperty("-4000",
			               "candle.fw.pres.adapters.ThermometerAdapter");
		at.putProperty("-1021A", "kfw.ThermometerAdapter");
		at.putProperty("-1010",
		                "PBasedTable");
		at.putProperty("-4011", true);
		PropertySet ats1 = new PropertySet();
		ats1.putProperty("-1020",
                    	 "THERMOMETER");
		ats1.putProperty("-1028",
			              "FW");
		at.putProperty("-1031", ats1);
		// -4010 lists three dialog panel class names. The -4245 set below maps the section names
		// Header, Legend, Plot and Value to panel names, and Header and Value share one panel.
		at.putProperty("-4010",
			              new String[]
							 {"candle.fw.pres.dialogs.QueryPanel",
							  "candle.fw.pres.dialogs.FilterPanel",
							  "candle.fw.pres.dialogs.StylePanel"});

		PropertySet enableDisatbleProperty = new PropertySet();
		enableDisatbleProperty.putProperty("Header",
			"ChartTitlePanel");
		enableDisatbleProperty.putProperty("Legend",
			"ChartLegendLabelPanel");
		enableDisatbleProperty.putProperty("Plot",
			"LinearGaugeScalePanel");
		enableDisatbleProperty.putProperty("Value",
			"ChartTitlePanel");		
		at.putProperty("-4245",
			enableDisatbleProperty);	
		at.putProperty("-4244", "ThermometerImageMapPanel");
        at.putProperty("-4246", "Header");

		// Create image att					
		PBasedModel ia = new PBasedModel(
  			          "candle.fw.pres.adapters.ThermometerAdapter");

		// -1022 holds display text resolved once, while -1021A repeats the identifier also given
		// to the adapter type.
		ia.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:THERMOMETER_TEXT"));
		ia.putProperty("-1021A", "kfw.ThermometerAdapter");
		String entityMap = new String("");

		//Create property set for image attributes
		PBasedModel ips = new PBasedModel();  

		// The defaults in ips use the keys that the per-gauge setters read. Needle length 0.65 and
		// width 12 match those setters' fallbacks, while the footer font here is Helvetica where
		// the footer font setter falls back to Dialog.
		ips.putProperty("-4201", 8);
        ips.putProperty("-4203a", false);
        
		// Header
		ips.putProperty("-4204",
			            false);
		ips.putProperty("-4206",
			"Helvetica");
		ips.putProperty("-4208",
			Font.BOLD);
		ips.putProperty("-4207",
			16);

		// Footer
		ips.putProperty("-4209",
				true);

		ips.putProperty("-4210", entityMap);
		ips.putProperty("-4211",
			"Helvetica");
		ips.putProperty("-4213",
			Font.BOLD);
		ips.putProperty("-4212",
			12);

		// Scale
		ips.putProperty("-4402",
			            "KFWz001309");  
		ips.putProperty("-4401",
			            ChartConstants.DEF_GAUGE_SCALE_COLOR_STR);

		// Needle
		ips.putProperty("-4406",
			            "KFWz001200"); 
		ips.putProperty("-4407",
			            0.65);
		ips.putProperty("-4408",
			            12);
		ips.putProperty("-4409",
			            ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR);

		// Tick type
		ips.putProperty("-4414",
			            "KFWz001402");
		ips.putProperty("-4415",
			            ChartConstants.DEF_GAUGE_TICK_COLOR_STR);
		ips.putProperty("-4416",
			            true);

		// Tick Label
		ips.putProperty("-4417",
			            "KFWz001414");
		ips.putProperty("-4418",
			            ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);
		ips.putProperty("-4419",
			            ChartConstants.DEF_GAUGE_TICK_LABEL_FONT); 
    
		//Create attributes sheet for image attributes
		PropertySet ixatts = new PropertySet();    
	
    //add the attributes sheet to the inlined image attributes
		ips.putProperty("-4050", ixatts);
    ixatts.putProperty("-4057", new String[]{""});
    ixatts.putProperty("-17500", new String[]{"java.lang.Number"});  
    ips.putProperty("-4063", true);
    
		//Add the ips to the image attribute
		ia.putProperty("-1029", ips);
												   
		//Add the ia to the at
		at.putProperty("-4060", ia);
																	
		// A failure while making or adding the type is only traced at error level and is not
		// rethrown, so callers get no sign that registration failed.
		try
		{
			AdapterTypeTable.addAdapterType(
				(AdapterType) ObjectFactory.make(at));
		}
		catch (Exception e)
		{
			if (f.isTracing(classOf.Error)) 
			{
				f.print("EXCEPTION: ThermometerAdapter could not be registered");
				f.print(e, false);
			}  
		}

		f.exit();
	}

//------------------------------------------
// Inner classes
//------------------------------------------
	/**
	 * Class that represents a JClass Linear gauge chart.
	 *
	 */
public class JCLinearGaugeComponent extends JCGaugeComponent
{
	/**
	 * Builds a linear gauge for one attribute. The range and precision come from the attribute's
	 * -16013, -16014 and -16016 properties, or from the state when the attribute is null. The
	 * defaults are 0 to 32767 with precision 0.
	 */
	public JCLinearGaugeComponent(Attribute atti)
	{
		Function f = unit.entry(entryOf.Public, "JCLinearGaugeComponent(Attribute)");

    	this.baseGauge = new JCLinearGauge (true);

    	state = (PBasedModel) getState();
    	
    	Double minVal  = null;
    	Double maxVal  = null;
    	Number prec    = null;
    	int precValue  = 0;

	  	
		if (atti != null)
		{
	    	minVal = (Double) atti.getProperty("-16013");
	    	maxVal = (Double) atti.getProperty("-16014");
	    	prec   = (Number) atti.getProperty("-16016");
		}
		else
		{
	    	minVal = (Double) state.getProperty("-16013");
	    	maxVal = (Double) state.getProperty("-16014");
	    	prec   = (Number) state.getProperty("-16016");
		}
	  	
	  	double minimum   = 0.0;
	  	double maximum   = 32767.0;	
	  	double increment = 10.0;	

	  	if ( minVal != null )
	  	{
	  		minimum = minVal.doubleValue();	  		
	  	}

	  	if ( maxVal != null )
	  	{
	  		maximum = maxVal.doubleValue();
	  	}
	  	
	  	if ( prec != null )
	  	{
	  		precValue = prec.intValue();
	  	}
	  	
		if (f.isTracing(classOf.Detail))
		{
			f.print("min: " + minimum);
			f.print("max: " + maximum);
			f.print("prec: " + precValue);
		}	  	

	  	// The tick increment comes from calcIncrement only when maximum exceeds minimum. Otherwise
	  	// it stays at 10 and a warning is traced; for example, min 50 and max 50 keep increment 10
	  	// over a zero-width range.
	  	if (maximum > minimum)
	  	{
	  		increment = GaugeAdapter.calcIncrement(minimum, maximum);
	  	}
	  	else
		{
	  		if (f.isTracing(classOf.Detail))
				{
				f.print("WARNING: Max (" + maximum + ") is not greater than min (" + minimum + ").");
		    }
			}
	  	
		if (f.isTracing(classOf.Detail)) 
			{
			f.print("min: " + minimum + ", max: " + maximum);
    }

        // The gray 15-pixel line border is applied to whichever scale is used, before that scale
        // is set on the gauge.
        Border scaleBorder = BorderFactory.createLineBorder(Color.gray, 15);
		JCScale scale      = ((JCLinearGauge)baseGauge).getScale();

	  	// A newly made gauge may already have a scale; in that case only its color is reset and
	  	// its existing range is kept. Otherwise a FORWARD horizontal scale from minimum to maximum
	  	// is created.
	  	if (scale == null)
	  	{
	  		scale = new JCLinearScale((JCLinearGauge)baseGauge,
										  JCAbstractScale.Direction.FORWARD,
										  minimum,
										  maximum,
										  JCLinearScale.Orientation.HORIZONTAL,
										  ChartConstants.DEF_GAUGE_SCALE_COLOR);
        	((JCLinearScale)scale).setOrientation(JCLinearScale.Orientation.HORIZONTAL);
	  	}
	  	else
	  	{
	  		((JCLinearScale)scale).setForeground(ChartConstants.DEF_GAUGE_SCALE_COLOR);
	  	}
			
		((JCLinearScale)scale).setBorder(scaleBorder);
        ((JCLinearGauge)baseGauge).setScale((JCLinearScale)scale);
		    	        	
		Vector needles = ((JCLinearGauge)baseGauge).getNeedles();
		// When the gauge has no needle, one default needle is added at position 0 on the scale;
		// existing needles are only recolored.
		if ((needles == null) || (needles.size() == 0))
		{        		
	  	 JCLinearNeedle needle =
	  	 	new JCLinearNeedle(ChartConstants.DEF_GAUGE_NEEDLE_COLOR,
	  			   10.0,
				   (JCLinearScale)scale,
				   JCAbstractNeedle.InteractionType.NONE,
				   true,
				   0.0,
				   1.0,
				   ChartConstants.DEF_GAUGE_NEEDLE_STYLE,
				   10);
	  	  
	  	 ((JCLinearGauge)baseGauge).addNeedle(needle, 0);
		}
		else
		{
			int numberOfNeedles = needles.size();
			
			for(int index = 0; index < numberOfNeedles; index++)
				{
				((JCLinearNeedle) needles.elementAt(index)).setForeground(ChartConstants.DEF_GAUGE_NEEDLE_COLOR);
			}	    		
		}
		
		Vector ticks = ((JCLinearGauge)baseGauge).getTicks();
		// Existing ticks keep their range but each gets a fresh label generator with default color
		// and font and the attribute's precision. With no ticks, a single tick from minimum to
		// maximum at the computed increment is added.
		if((ticks != null) && (ticks.size() > 0))
		{
			for (int i=0; i<ticks.size(); i++)
			{
				JCLinearTick nextTick = (JCLinearTick) ticks.elementAt(i);
				JCGaugeLabelGenerator labelGenerator = new JCGaugeLabelGenerator();
				labelGenerator.setLabelColor(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
				labelGenerator.setLabelFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
				labelGenerator.setPrecision(precValue);
				nextTick.setLabelGenerator(labelGenerator);
				nextTick.setTickStyle(ChartConstants.DEF_GAUGE_TICK_TYPE);
				nextTick.setDrawLabels(true);
				nextTick.setTickColor(ChartConstants.DEF_GAUGE_TICK_COLOR);
			}
				}
	            else
		{
			JCLinearTick jct = new JCLinearTick ((JCLinearScale)scale,
										 false,
										 minimum,
										 maximum, 
										 increment, 
										 false,                                               
										 precValue,                                               
										 14,                                               
										 true, 
										 true, 
										 0.75, 
										 0.85,
										 1.00,
										 ChartConstants.DEF_GAUGE_TICK_COLOR,
										 ChartConstants.DEF_GAUGE_TICK_TYPE,
										 ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
										 ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);	
			JCGaugeLabelGenerator labelGenerator = new JCGaugeLabelGenerator();
			labelGenerator.setLabelColor(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
			labelGenerator.setLabelFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
			labelGenerator.setPrecision(precValue);
			jct.setLabelGenerator(labelGenerator);
			((JCLinearGauge)baseGauge).addTick(jct);
		}

	  	f.exit();
	}
	
	/**
	 * Sets the scale background to the normal scale color if the gauge is
	 * valid, otherwise to the bad status color.
	 */
	public void setInvalidGaugeBackground(boolean validgauge)
	{	
		// Only a non-null scale together with a true flag gets the normal scale color. A false
		// flag applies the bad status color.
		JCScale scale = baseGauge.getScale();
		if ((scale != null) && validgauge)
			{
			((JComponent)scale).setBackground(ChartConstants.DEF_GAUGE_SCALE_COLOR);
         	}
		else
			{
			((JComponent)scale).setBackground(ChartConstants.DEF_GAUGE_BAD_STATUS_COLOR);
			}
		}
		
	}

/**
 * As an inner class, each listener calls the no-argument setters of the adapter that created it,
 * so a change reaches every gauge component of that adapter.
 */
public class LinearGaugePropertyListener extends GaugeAdapter.GaugePropertyListener
{
	public LinearGaugePropertyListener()
	{
		super();
	}

	public void propertyChanged(PBasedEvent event)
	{
		Function f = ThermometerAdapter.unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");

		if (event != null)
		{
		    // The name of the changed property is read from the event's -15030 element. A null
		    // name ends handling without calling the superclass.
		    String propName = (String) event.getPropertyElement("-15030").getValue();

			if (f.isTracing(classOf.Detail))
			{
				f.print("property name: " + propName);
			}
	    	            
            if (propName == null)
            {
	    	    f.exit();
	    	    return;
            }
	    	
	    	// Each recognized key calls the matching no-argument setter. -4415 and -4419 call
	    	// setters that take colors and fonts from the tick-mark list, and the three footer
	    	// font keys share one setter.
	    	if (propName.equals("-4402"))
	    	{
	            setGaugeScaleOrientationFromState();
	    	}
	    
	    	else if (propName.equals("-4401"))
	    	{
	            setGaugeScaleColorFromState();
	    	}	    
	    	else if (propName.equals("-4406"))
	    	{
	            setGaugeNeedleStyleFromState();
	    	}
	    
	    	else if (propName.equals("-4409"))
	    	{
	            setGaugeNeedleColorFromState();
	    	}
	    
	    	else if (propName.equals("-4407"))
	    	{
	            setGaugeNeedleLengthFromState();
	    	}
	    
	    	else if (propName.equals("-4408"))
	    	{
	            setGaugeNeedleWidthFromState();
	    	}	    	

	    	else if (propName.equals("-4414"))
	    	{
                setGaugeTickTypeFromState();
	    	}	    	    	

	    	else if (propName.equals("-4415"))
	    	{
			setGaugeTickColorFromState();
	    	}

	    	else if (propName.equals("-4416"))
	    	{
                setGaugeTickVisibleFromState();
	    	}

	    	else if (propName.equals("-4417"))
	    	{
	            setGaugeTickLabelOrientationFromState();
	    	}

	    	else if (propName.equals("-4418"))
	    	{
			setGaugeTickLabelColorFromState();
	    	}

	    	else if (propName.equals("-4419"))
	    	{
	            setGaugeTickLabelFontFromState();
	    	}	    	

	    	else if (propName.equals("-4209"))
	    	{
                setGaugeFooterVisibleFromState();
	    	}

			else if (
				(propName.equals("-4211")) ||
				(propName.equals("-4213")) ||
				(propName.equals("-4212"))
			)
			{
				setGaugeFooterFontFromState();
			}
	    	
	    	else
	    	{
	    			// Only names not matched above, such as -4410 and -4411, reach the
	    			// GaugePropertyListener handler, so a key handled here is not also passed to
	    			// the superclass.
	    			super.propertyChanged(event);		
	    		}

		}
		
		f.exit();

		return;		
	}
}

}
