package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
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

import com.klg.jclass.swing.gauge.JCAbstractRange;
import com.klg.jclass.swing.gauge.JCAbstractScale;
import com.klg.jclass.swing.gauge.JCCenter;
import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCCircularNeedle;
import com.klg.jclass.swing.gauge.JCCircularRange;
import com.klg.jclass.swing.gauge.JCCircularScale;
import com.klg.jclass.swing.gauge.JCCircularTick;
import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCScale;
import com.klg.jclass.swing.gauge.JCTick;
import com.klg.jclass.swing.gauge.JCTickStyle;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * This class is the Adapter that controls the needle (speedometer) VE chart.
 */
public class SpeedometerAdapter extends GaugeAdapter {

  // Trace stuff
  static Unit unit = null;

  private static final String IBMCopyright =
    "\nLicensed Materials - Property of Example Corp.\n" +
    "5724-C04\n" +
    "Copyright Example Corp. 2005 All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "Example Corp.\n";

  static {
    unit = new Unit("SpeedometerAdapter", "candle.fw.pres.adapters", "1.5");
  }

  private CircularGaugePropertyListener circularGaugeListener = null;

  /**
   * Constructor
   */
  public SpeedometerAdapter()
  {
    Function fn = null;

    final String method = "SpeedometerAdapter()";
    fn = unit.entry(entryOf.Public, method);

    // needle gauge chart type
    super.chartType = 6;
    fn.exit();

  } // SpeedometerAdapter()


  /**
   * Factory method for Gauge
   * @param a    The Attribute to be displayed.
   * @return     The newly created JCGauge component.
   */
  protected GaugeComponent createGaugeComponent(Attribute a)
  {
    return new JCCircularGaugeComponent(a);

  } // createGaugeComponent(Attribute)


  /**
   * Updates the information for the tick marks in the state based on the
   * information in the filtered model.
   */

  public void updateTickMarkInfoFromModel()
  {
    Vector ticks = null;
    Vector tickValues = null;
    GaugeTickMark aTick;
    Function fn = null;

    final String method = "updateTickMarkInfoFromModel";
    fn = unit.entry(entryOf.Public, method);

    filteredMdl = getFilteredModel();
    state = (PBasedModel) getState();

    if (state != null && filteredMdl != null)
    {
      // We need to check if there are already tick marks in the state. If not,
      // we create tick mark info from the model and put it in the state so that
      // the information will persist when Graph is saved. If there are tick marks
      // in the state, we update the info based on the model.

      ticks = (Vector) state.getProperty("-4411");
      if (ticks == null ) {    // no tick marks in state yet.
        tickValues = createTickMarkValuesFromModel(filteredMdl);
        String selectedAtrName = null;
        if (tickValues != null && tickValues.size() > 0 && tickValues.elementAt(0) != null) {
          selectedAtrName = ((GaugeTickMarkValues)tickValues.elementAt(0)).getName();
        }

        // Create a component for the first major tick mark
        aTick = new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
                                 "KFWz001402",
                                 ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
                                 true,     // Show label
                                 ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
                                 ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                                 tickValues,
                                 selectedAtrName,
                                 false);
        ticks = new Vector();
        ticks.addElement(aTick);

        // Save the info in the state
        state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
        state.putProperty("-4411", ticks);
        // The same Vector object is stored under both keys, so a change made through one key shows
        // under the other until one of them is replaced.
        state.putProperty("-4413", ticks); // save a copy of old tick mark values
      }
      else if (ticks != null) {  // There are tick marks in the state. Update them now.
        int tickSize = ticks.size();
        String selectedAtrName = null;

        tickValues = createTickMarkValuesFromModel(filteredMdl);

        // Create the major tick mark
        if (tickValues.size() > 0 && tickValues.elementAt(0) != null) {
          selectedAtrName = ((GaugeTickMarkValues)tickValues.elementAt(0)).getName();
        }
        Vector newtickMarks = new Vector();
        newtickMarks.addElement( new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
                                                  "KFWz001402",
                                                  ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
                                                  true,     // Show label
                                                  ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
                                                  ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                                                  tickValues,
                                                  selectedAtrName,
                                                  false ));
        // "-4413" now gets a freshly built list, while "-4411" keeps the existing tick mark
        // objects, which are updated in place below.
        state.putProperty("-4413", newtickMarks); // save a copy of old tick mark values

        // Update tick marks in the state and the ticks of the gauges
        for (int j = 0; j < tickSize; j++)
        {
          aTick = (GaugeTickMark)ticks.elementAt(j);
          if ( aTick != null )
          {
            Vector oldTickValues = aTick.getTickMarkValues();

            if ( oldTickValues != null && oldTickValues.size() != 0)
            {
              String aName = null;

              // replace all the info in the old tick values with the values from the model
              oldTickValues.removeAllElements();
              oldTickValues.addAll(tickValues);

              // Use the name of the first tick mark value from the model.
              if ( aName == null && tickValues.size() > 0)
              {
                GaugeTickMarkValues aMajorTickMarkValue = (GaugeTickMarkValues)tickValues.elementAt(0);

                if ( aMajorTickMarkValue != null )
                {
                  aName = aMajorTickMarkValue.getName();
                }
              }

              aTick.setSelectedAttribute( aName );
            }
            else
            {
              // A tick mark with no stored values gets its own copy of the model values, so
              // clearing one tick mark's values later does not empty the vector held by another.
              aTick.setTickMarkValues((Vector)tickValues.clone());
              aTick.setSelectedAttribute(selectedAtrName);
            }
          }
          ticks.setElementAt(aTick, j);

          int gaugeSize = 0;
          if (gauges != null)
          {
            gaugeSize = gauges.size();
          }
          for (int k = 0; k < gaugeSize; k++)
          {
            JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(k);
            if (gaugeComponent != null)
            {
              JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;
              JCCircularScale scale = (JCCircularScale)circularGauge.getScale();
              // The j-th tick on each scale is taken to correspond to the j-th tick mark in the
              // state, so both lists must stay in the same order.
              JCCircularTick oldTick = (JCCircularTick)scale.getTicks().elementAt(j);
              GaugeTickMarkValues tickMarkInfoPerGauge = null;
              if (tickValues.size() > 0)
              {
                try
                {
                  // Tick mark values are indexed by gauge position: value k belongs to gauge k. If
                  // the model supplies fewer values than there are gauges, elementAt throws, the
                  // exception is swallowed, and that gauge keeps its current tick.
                  tickMarkInfoPerGauge = (GaugeTickMarkValues)tickValues.elementAt(k);
                }
                catch (Exception e)
                {
                  // no tick mark values for this gauge
                }
              }
              if (tickMarkInfoPerGauge != null)
              {
                // Replace the tick with one using the values from the model.
                JCCircularTick newTick = new JCCircularTick(scale,
                                   false,     // drawArc
                                   tickMarkInfoPerGauge.getStartValue(),
                                   tickMarkInfoPerGauge.getStopValue(),
                                   tickMarkInfoPerGauge.getIncrementValue(),
                                   false,     // incrementGiven
                                   tickMarkInfoPerGauge.getPrecisionValue(),
                                   5,         // length of ticks
                                   true,      // draw labels
                                   true,      // draw ticks
                                   0.75,      // Inner extent of ticks
                                   0.85,      // Outer extent of ticks
                                   1.0,       // Label offset
                                   oldTick.getTickColor(),
                                   oldTick.getTickStyle(),
                                   oldTick.getFont(),
                                   oldTick.getFontColor());
                newTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);

                JCGaugeLabelGenerator labelGenerator = new JCGaugeLabelGenerator();
                labelGenerator.setLabelColor(Colors.parseColor(aTick.getLabelColor()));
                labelGenerator.setLabelFont(aTick.getLabelFont());
                labelGenerator.setPrecision(tickMarkInfoPerGauge.getPrecisionValue());
                newTick.setLabelGenerator(labelGenerator);

                // The tick is removed and then inserted at index j, so the tick order still
                // matches the order of the tick marks in the state.
                scale.removeTick(oldTick);
                scale.addTick(newTick, j);
                // The scale is set again so the gauge picks up the replaced tick.
                circularGauge.setScale(scale);
                printSitrakaTickMarkInfo(circularGauge);
              }
            }
          }
        }

        // Save the tick marks in the state
        state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
        state.putProperty("-4411", ticks);
      }
    }

    fn.exit();

  } // updateTickMarkInfoFromModel()

  /**
   * Creates the information for the tick marks based on the
   * information in the filtered model.
   */
  public void createTickMarkInfoFromModel(PBasedModel filteredModel)
  {
    Vector tickValues = null;
    GaugeTickMark aTick = null;
    Function fn = null;

    final String method = "createTickMarkInfoFromModel";
    fn = unit.entry(entryOf.Public, method);

    state = (PBasedModel) getState();

    if (state != null)
    {
       tickValues = createTickMarkValuesFromModel(filteredModel);

       String selectedAtrName = null;
       if (tickValues != null && tickValues.size() > 0 && tickValues.elementAt(0) != null)
       {
         selectedAtrName = ((GaugeTickMarkValues)tickValues.elementAt(0)).getName();
       }

       // Create a component for the first major tick mark
       aTick = new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
                              "KFWz001402",
                              ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
                              true,     // Show label.
                              ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
                              ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                              tickValues,
                              selectedAtrName,
                              false);

       Vector ticks = new Vector();
       ticks.addElement(aTick);

       // Save the info in the state
       state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
       state.putProperty("-4411", ticks);
       state.putProperty("-4413", ticks); // save a copy of old tick mark values
    }

    fn.exit();

  } // createTickMarkInfoFromModel()


  /**
   * Updates a gauge from the graph model.
   * @param model    The reference model for this VE.
   * This method updates the gauge from model. It updates tick marks from the model and
   * call updateComponentFromState.
   */
  public void updateComponentFromModel(PBasedModel model)
  {
    Function fn = null;

    final String method = "updateComponentFromModel()";
    fn = unit.entry(entryOf.Public, method);

    // The filtered model is stored before the parent update and the tick rebuild, because
    // updateTickMarkInfoFromModel reads it.
    this.filteredMdl = model;

    super.updateComponentFromModel(model);

    updateTickMarkInfoFromModel();

    // State properties are applied last, so the styles stored in the state override the defaults
    // on the rebuilt ticks.
    updateComponentFromState();

    fn.exit();

  } // updateComponentFromModel(PBasedModel)


  /**
   * Updates the gauge components from the graph state.
   *
   * This method updates: scale type and color, needle style, color, length
   * and width, tick type, color, label color, label font and visibility,
   * center color and visibility, footer font and visibility.
   */
  public void updateComponentFromState()
  {

    Function fn = null;

    final String method = "updateComponentFromState()";
    fn = unit.entry(entryOf.Public, method);

    super.updateComponentFromState();

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeScaleTypeFromState(circularGauge);
          this.setGaugeScaleColorFromState(circularGauge);

          this.setGaugeNeedleStyleFromState(circularGauge);
          this.setGaugeNeedleColorFromState(circularGauge);
          this.setGaugeNeedleLengthFromState(circularGauge);
          this.setGaugeNeedleWidthFromState(circularGauge);

          this.setGaugeTickTypeFromState(circularGauge);
          this.setGaugeTickColorFromState(circularGauge);
          this.setGaugeTickLabelColorFromState(circularGauge);
          this.setGaugeTickLabelFontFromState(circularGauge);
          this.setGaugeTickVisibleFromState(circularGauge);

          this.setGaugeCenterColorFromState(circularGauge);
          this.setGaugeCenterVisibleFromState(circularGauge);

          this.setGaugeFooterFontFromState(circularGauge);
          this.setGaugeFooterVisibleFromState(circularGauge);
        }
      }
    }

    fn.exit();

  } // updateComponentFromState()


  /**
   * Registers the listener for property changes in the state.
   */

  public void registerComponentListeners()
  {
    Function fn = null;

    final String method = "registerComponentListeners()";
    fn = unit.entry(entryOf.Public, method);

    state = (PBasedModel)this.getState();

    if (state != null)
    {
      // This listener is added before the parent's listeners; deregisterComponentListeners removes
      // them in the same order.
      circularGaugeListener = new CircularGaugePropertyListener();
      ((PBasedModel)state).addPBasedListener(circularGaugeListener);
    }

    super.registerComponentListeners();

    fn.exit();

  } // registerComponentListeners()


  /**
   * Removes the listener for property changes in the state.
   */
  public void deregisterComponentListeners()
  {
    Function fn = null;

    final String method = "deregisterComponentListeners()";
    fn = unit.entry(entryOf.Public, method);

    state = (PBasedModel)this.getState();

    if (state != null && circularGaugeListener != null)
    {
      ((PBasedModel)state).removePBasedListener(circularGaugeListener);
    }

    super.deregisterComponentListeners();

    fn.exit();

  } // deregisterComponentListeners()


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting color based
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeScaleColorFromState()
  {
    // The result is true as soon as one non-null gauge is visited, whatever the per-gauge call
    // returned. The other looping setters follow the same rule.
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeScaleColorFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeScaleColorFromState()


  /**
   * Sets the color of the scale from the state.
   *
   * @param gauge   The gauge to set scale color
   * @return        Whether able to set color
   */
  public boolean setGaugeScaleColorFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    String scaleColor = null;

    Color color = null;

    final String method = "setGaugeScaleColorFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge scale color from state
      scaleColor = (String)state.getProperty("-4401", ChartConstants.DEF_GAUGE_SCALE_COLOR_STR);
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("scale color: " + scaleColor);
      }
      color = null;
      if (scaleColor != null)
      {
        JCScale jcs = gauge.getScale();
        if (jcs != null && jcs instanceof JCCircularScale)
        {
          color = Colors.parseColor(scaleColor);

          ((JCCircularScale)jcs).setForeground(color);
          gauge.setScale((JCCircularScale)jcs);
        }
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeScaleColorFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting scale type based
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeScaleTypeFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeScaleTypeFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeScaleTypeFromState()


  /**
   * Sets the scale type from the state.
   *
   * @param gauge  The gauge to set scale type
   * @return       Whether scale able to set scale type
   */
  public boolean setGaugeScaleTypeFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    String value = null;

    JCCircularGauge.GaugeType  gaugeType = null;

    final String method = "setGaugeScaleTypeFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge scale type from state
      value = (String)state.getProperty("-4400", "KFWz001301");
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("scale type: " + value);
        if (bundle != null && value != null)
        {
          fn.print("scale type string: " + bundle.getString(value));
        }
      }
      gaugeType = null;
      if (value != null)
      {
        // An unrecognized value leaves the gauge type unchanged, and the method still returns
        // true.
        if (value.equals("KFWz001300"))
        {
          gaugeType = JCCircularGauge.GaugeType.FULL_CIRCLE;
        }
        else if (value.equals("KFWz001301"))
        {

          gaugeType = JCCircularGauge.GaugeType.TOP_HALF_CIRCLE;
        }
        else if (value.equals("KFWz001302"))
        {
          gaugeType = JCCircularGauge.GaugeType.BOTTOM_HALF_CIRCLE;
        }
        else if (value.equals("KFWz001303"))
        {
          gaugeType = JCCircularGauge.GaugeType.LEFT_HALF_CIRCLE;
        }
        else if (value.equals("KFWz001304"))
        {
          gaugeType = JCCircularGauge.GaugeType.RIGHT_HALF_CIRCLE;
        }
        else if (value.equals("KFWz001305"))
        {
          gaugeType = JCCircularGauge.GaugeType.UPPER_RIGHT_QUARTER_CIRCLE;
        }
        else if (value.equals("KFWz001306"))
        {
          gaugeType = JCCircularGauge.GaugeType.LOWER_RIGHT_QUARTER_CIRCLE;
        }
        else if (value.equals("KFWz001307"))
        {
          gaugeType = JCCircularGauge.GaugeType.UPPER_LEFT_QUARTER_CIRCLE;
        }
        else if (value.equals("KFWz001308"))
        {
          gaugeType = JCCircularGauge.GaugeType.LOWER_LEFT_QUARTER_CIRCLE;
        }

        if (gaugeType != null)
        {
          gauge.setGaugeType(gaugeType);
        }
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeScaleTypeFromState(JCCircularGauge)




  /**
   * Loops through the JCCircularGaugeBase in gauges, setting max and min based
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeScaleMinMaxFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeScaleMinMaxFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeScaleMinMaxFromState()

  /**
   * Sets the min and max of the scale from the state.
   *
   * @param gauge   The gauge to set scale min/max
   * @return        Whether able to set min and max
   */
  public boolean setGaugeScaleMinMaxFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = false;

    double min = 0;
    double max = 0;

    final String method = "setGaugeScaleMinMaxFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(result);
    }

    if (state != null)
    {
      // Retrieve gauge max and min from state
      min = getMinFromState();
      max = getMaxFromState();

      JCScale jcs = gauge.getScale();
      if (jcs != null && jcs instanceof JCCircularScale)
      {
        ((JCCircularScale)jcs).setMin(min);
        ((JCCircularScale)jcs).setMax(max);
        gauge.setScale((JCCircularScale)jcs);
        result = true;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeScaleMinMaxFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting needle style
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeNeedleStyleFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeNeedleStyleFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeNeedleStyleFromState()

  /**
   * Sets the style of the needles from the state.
   *
   * @param gauge  The gauge to set needle style
   * @return       Whether able to set needle style
   */
  public boolean setGaugeNeedleStyleFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    String tickType = null;

    JCIndicatorStyle gaugeStyle = null;

    final String method = "setGaugeNeedleStyleFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge needle style from state
      tickType = (String)state.getProperty("-4406", "KFWz001200");
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("needle style: " + tickType);

        if (bundle != null && tickType != null)
        {
          fn.print("needle style string: " + bundle.getString(tickType));
        }
      }
      gaugeStyle = null;
      if (tickType != null)
      {
        // An unmapped style string leaves the needles unchanged, and the method still returns
        // true.
        gaugeStyle = mapStringToNeedleStyle(tickType);

        if (gaugeStyle != null)
        {
          Vector needles = gauge.getNeedles();

          if ( needles != null )
          {
            int tkSize = needles.size();
            for (int i=0; i<tkSize; i++)
            {
              Object needle = needles.elementAt(i);
              if (needle instanceof JCCircularNeedle)
              {
                ((JCCircularNeedle)needle).setNeedleStyle(gaugeStyle);
              }
            }
          }
        }
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeNeedleStyleFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting needle color
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeNeedleColorFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeNeedleColorFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeNeedleColorFromState()

  /**
   * Sets the color of the needle from the state.
   *
   * @param gauge   The gauge to set needle color
   * @return        Whether able to set color
   */
  public boolean setGaugeNeedleColorFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    String needleColor = null;

    Color color = null;
    Vector needles = null;
    int needleSize = 0;
    JCCircularNeedle needle = null;

    final String method = "setGaugeNeedleColorFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge needle color from state
      needleColor = (String)state.getProperty("-4409", ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR);
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("needle color: " + needleColor);
      }
      color = null;
      if (needleColor != null)
      {
        needles = (Vector) gauge.getNeedles();
        if (needles != null)
        {
          needleSize = needles.size();
          color = Colors.parseColor(needleColor);
          for (int i=0; i<needleSize; i++ )
          {
            needle = (JCCircularNeedle) needles.elementAt(i);
            needle.setForeground(color);
          }
        }
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeNeedleColorFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting needle length
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeNeedleLengthFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeNeedleLengthFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeNeedleLengthFromState()


  /**
   * Sets the length of the needle from the state.
   *
   * @param gauge   The gauge to set needle length
   * @return        Whether able to set length
   */
  public boolean setGaugeNeedleLengthFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    double length = 0;
    Double len = null;

    Vector needles = null;

    final String method = "setGaugeNeedleLengthFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge length from state
      len = (Double)state.getProperty("-4407");
      if (len != null)
      {
        length = len.doubleValue();
        if (fn.isTracing(classOf.Detail))
        {
          fn.print("needle length: " + length);
        }
      }
      else     // use default value
      {
        // 0.65 is the same default as "-4407" in registerAdapterType and the length set in the
        // JCCircularGaugeComponent constructor.
        length = 0.65d;
        if (fn.isTracing(classOf.Detail))
        {
          fn.print("use default needle length: " + length);
        }
      }

      needles = (Vector) gauge.getNeedles();
      if (needles != null)
      {
        int needleSize = needles.size();
        JCCircularNeedle needle = null;
        for (int i = 0; i<needleSize; i++)
        {
          needle = (JCCircularNeedle) needles.elementAt(i);
          needle.setLength(length);
        }
      }
      else
      {
        if (fn.isTracing(classOf.Detail))
        {
          fn.print("No needle in the gauge.");
        }
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeNeedleLengthFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting needle width
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeNeedleWidthFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeNeedleWidthFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeNeedleWidthFromState()


  /**
   * Sets the width of the needle from the state.
   *
   * @param gauge    The gauge component for which needle width will be set.
   * @return         Whether able to set the needle width
   */
  public boolean setGaugeNeedleWidthFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    int width = 0;
    Integer w = null;

    Vector needles = null;

    final String method = "setGaugeNeedleWidthFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel) getState();

    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge width from state
      w = (Integer)state.getProperty("-4408");
      if (w != null)
      {
        width = w.intValue();
        if (fn.isTracing(classOf.Detail))
        {
          fn.print("needle width: " + width);
        }
      }
      else     // use default value
      {
        // 12 is the same default as "-4408" in registerAdapterType.
        width = 12;
        if (fn.isTracing(classOf.Detail))
        {
          fn.print("use default needle width: " + width);
        }
      }

      needles = (Vector) gauge.getNeedles();
      if (needles != null)
      {
        int needleSize = needles.size();
        JCCircularNeedle needle = null;
        for (int i = 0; i < needleSize; i++)
        {
          needle = (JCCircularNeedle) needles.elementAt(i);
          needle.setNeedleWidth(width);
        }
      }
      else
      {
        if (fn.isTracing(classOf.Detail))
        {
          fn.print("No needle in the gauge.");
        }
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeNeedleWidthFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting center
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeCenterVisibleFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeCenterVisibleFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeCenterVisibleFromState()


  /**
   * Sets the center of the gauge from the state.
   *
   * This method does NOT actually change the visibility of the center.  The
   * only way to set the center visibility is through JCCenter.setRadius().
   * Therefore, a small number is set for the radius of the center when the visible
   * is true, and 0 is set when the visible is false.
   *
   * @param gauge    The gauge component for which center visibility will be set.
   * @return         Whether able to set the center visibility
   */
  public boolean setGaugeCenterVisibleFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    boolean visible = false;
    Boolean v = null;

    JCCenter center = null;

    final String method = "setGaugeCenterVisibleFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    // Retrieve gauge visibility of scale center from state
    v = (Boolean)state.getProperty("-4403");
    if (v != null)
    {
      visible = v.booleanValue();
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("center visible: " + visible);
      }
    }
    else     // use default value
    {
      visible = true;
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("use default center visibility value: " + visible);
      }
    }

    center = gauge.getCenter();

    if (center != null)
    {
      if (visible)
      {
        center.setRadius(0.05);
      }
      else
      {
        center.setRadius(0);
      }

      gauge.setCenter(center);
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeCenterVisibleFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting center color
   * in the state.
   * @return        Whether successful in updating state
   */
  public boolean setGaugeCenterColorFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeCenterColorFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeCenterColorFromState()


  /**
   * Sets the color of the center from the state.
   *
   * @param gauge    The gauge component for which center color will be set.
   * @return         Whether able to set the state
   */
  public boolean setGaugeCenterColorFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    String color = null;

    JCCenter center = null;

    final String method = "setGaugeCenterColorFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge color of scale center from state
      color = (String)state.getProperty("-4405", ChartConstants.DEF_GAUGE_CENTER_COLOR_STR);
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("center color: " + color);
      }
      center = null;
      if (color != null)
      {
        center = gauge.getCenter();

        if (center != null && center instanceof JCCenter)
        {
          center.setForeground(Colors.parseColor(color));
          gauge.setCenter(center);
        }
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeCenterColorFromState(JCCircularGauge)


  /**
   * Loops through the gauge components, rebuilding their tick marks from
   * the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeTickMarksFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          this.setGaugeTickMarksFromState(gaugeComponent);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickMarksFromState()


  /**
   * Replaces the tick marks of a gauge component with tick marks built from
   * the tick mark information in the state.
   *
   * @param gauge   The gauge component whose tick marks are rebuilt
   * @return        Whether able to set the tick marks
   */
  public boolean setGaugeTickMarksFromState(JCCircularGaugeComponent gauge)
  {
    Function fn = null;
    boolean result = true;

    double start = 0;
    double stop = 0;
    double increment = 0;
    int precision = 0;

    JCCircularTick tick = null;

    final String method = "setGaugeTickMarksFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve tick marks from state
      Vector tickInfo = (Vector)state.getProperty("-4411");
      if ( tickInfo != null )
      {
        JCCircularGauge circularGauge = (JCCircularGauge)gauge.baseGauge;

        JCCircularScale scale = (JCCircularScale)circularGauge.getScale();
        String selectedGrpName = null;

        // Remove all existing tick marks.
        Vector ticks = scale.getTicks();
        JLabel header = (JLabel)gauge.getHeader();

        int tSize = ticks.size();

        if ( header != null )
        {
          selectedGrpName = header.getText();
        }

        for (int k=tSize-1; k>=0; k--) {
          scale.removeTick((JCTick) ticks.elementAt(k));
        }

        int numTicks = tickInfo.size();
        GaugeTickMark tickProperty = null;
        Vector tickProps = null;
        int numValues = 0;

        // One JCCircularTick is built per state tick mark, in list order. When no value matches
        // the header text, start, stop, increment and precision carry over from the previous tick
        // mark, or stay 0 for the first one.
        for (int i=0; i<numTicks; i++) {
          tickProps = null;
          tickProperty = (GaugeTickMark)tickInfo.elementAt(i);
          tickProps = tickProperty.getTickMarkValues();
          // Locate the name that matches the name of the Attribute.
          // If a match is found, use the values; otherwise, keep the previous values.
          if (tickProps != null && tickProps.size()>0) {
            numValues = tickProps.size();
            for (int j=0; j<numValues; j++) {
              GaugeTickMarkValues tickVal = (GaugeTickMarkValues) tickProps.elementAt(j);
              if (tickVal != null && selectedGrpName != null && selectedGrpName.equals(tickVal.getName())) {
                start = tickVal.getStartValue();
                stop = tickVal.getStopValue();
                increment = tickVal.getIncrementValue();
                precision = tickVal.getPrecisionValue();

                // Use the values for the first matched attribute.
                break;
              }
            }
          }

          // New tick mark.
          tick = new JCCircularTick(scale,
                             false,     // drawArc
                             start,     // startValue
                             stop,      // endValue
                             increment, // increment
                             true,      // incrementGiven
                             precision, // precision
                             5,         // length of ticks
                             tickProperty.getShowLabel(),     // draw labels
                             true,      // draw ticks
                             0.75,      // Inner extent of ticks
                             0.85,      // Outer extent of ticks
                             1.0,        // Label offset
                             Colors.parseColor(tickProperty.getColor()),
                             mapStringToTickType(tickProperty.getType()),
                             ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                             Colors.parseColor(tickProperty.getLabelColor()));

          if ( fn.isTracing(classOf.Detail) )
          {
            fn.print("tick type: " + tickProperty.getType() );
            fn.print("tick color: " + tickProperty.getColor() );
            fn.print("tick label color: " + tickProperty.getLabelColor() );
            fn.print("start value: " + start );
            fn.print("stop value: " + stop );
            fn.print("increment value: " + increment );
            fn.print("precision value: " + precision );
          }

          tick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);

          // Set up label generator.
          JCGaugeLabelGenerator labelGenerator = new JCGaugeLabelGenerator();
          labelGenerator.setLabelColor(Colors.parseColor(tickProperty.getLabelColor()));
          labelGenerator.setLabelFont(tickProperty.getLabelFont());
          labelGenerator.setPrecision(precision);
          tick.setLabelGenerator(labelGenerator);

          scale.addTick(tick);
        }   // for i<numTicks

        // Refresh view
        circularGauge.setScale(scale);
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeTickMarksFromState(JCCircularGauge)


  /**
   * Loops through the JCCircularGaugeBase in gauges, setting tick type based
   * in the state.
   *
   * @return        Whether successful in updating state
   */
  public boolean setGaugeTickTypeFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickTypeFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickTypeFromState()


  /**
   * Sets the tick type (circle, +, etc) from the state.
   *
   * @param gauge  The gauge to set tick type
   * @return       Whether scale able to set tick type
   */
  public boolean setGaugeTickTypeFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    String tickType = null;

    Vector ticks = null;
    JCCircularTick aTick = null;
    JCTickStyle gaugeTickStyle = null;

    final String method = "setGaugeTickTypeFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      // Retrieve gauge tick type from state
      tickType = (String)state.getProperty("-4414", "KFWz001402");

      if (tickType != null)
      {
        JCCircularScale jcScale1 = (JCCircularScale) gauge.getScale();
        ticks = gauge.getTicks();
        int tSize = ticks.size();
        for (int i=0; i<tSize; i++)
        {
          aTick = (JCCircularTick)ticks.elementAt(i);

          // Every tick on the gauge gets the same style from "-4414".
          gaugeTickStyle = mapStringToTickType(tickType);
          aTick.setTickStyle(gaugeTickStyle);
          if (fn.isTracing(classOf.Detail))
          {
            fn.print("tick type: " + tickType);
          }
        }
      }
      else
      {
        result = false;
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeTickTypeFromState(JCCircularGauge)




/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick color based
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickColorFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickColorFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickColorFromState()


/**
 * Sets the color of the tick marks from the state.
 *
 * @param gauge   The gauge to set tick color
 * @return        Whether able to set color
 */
  public boolean setGaugeTickColorFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;
    int i = 0;

    String tickColor = null;

    Color c = null;
    Vector ticks = null;
    JCCircularTick tick = null;
    JCScale jcScale = null;

    Vector tickInfo = null;

    final String method = "setGaugeTickColorFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if ( gauge == null )
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      tickInfo = (Vector)state.getProperty("-4411");
      jcScale = gauge.getScale();
      ticks = ((JCCircularScale)jcScale).getTicks();

      if ( ticks != null )
      {
        int tSize = ticks.size();
        if ( tickInfo != null )
        {
          int tickInfoSize = tickInfo.size();
          if ( fn.isTracing(classOf.Detail) )
          {
            fn.print("number of ticks in gauge: " + tSize);
            fn.print("number of ticks in state: " + tickInfoSize);
          }

          // The tick information in the state must contain the same number
          // of ticks as the gauge; otherwise the colors are not applied.
          if ( tSize == tickInfoSize )
          {
            for (i=0; i<tSize; i++)
            {
              GaugeTickMark aTickInfo = (GaugeTickMark)tickInfo.elementAt(i);
              String tckColor = aTickInfo.getColor();
              c = Colors.parseColor(tckColor);
              tick = (JCCircularTick)ticks.elementAt(i);


              tick.setTickColor(c);

              if ( fn.isTracing(classOf.Detail) )
              {
                fn.print("tick color: " + tckColor);
              }
            }
          }
          else {
            result = false;
          }

        }
        else { // Case where tickInfo was empty
          // With no tick info in the state, the single color from "-4415" is applied to every
          // tick.
          tickColor = (String)state.getProperty("-4415", ChartConstants.DEF_GAUGE_TICK_COLOR_STR);
          c = Colors.parseColor(tickColor);

          if (fn.isTracing(classOf.Detail))
          {
            fn.print("the tick color is: " +  tickColor);
          }

          for (i=0; i<tSize; i++)
          {
            tick = (JCCircularTick)ticks.elementAt(i);

            tick.setTickColor(c);
          }
        }
      }
      else
      {
        result = false;
      }  // if !null ticks
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeTickColorFromState(JCCircularGauge)



/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick label color
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickLabelColorFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickLabelColorFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickLabelColorFromState()

/**
 * Sets the color of the tick label marks from the state.
 *
 * @param gauge   The gauge to set tick label color
 * @return        Whether able to set color
 */
  public boolean setGaugeTickLabelColorFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;
    int i = 0;

    String tickLabelColor = null;

    Color c = null;
    Vector ticks = null;
    JCCircularTick tick = null;
    JCScale jcScale = null;

    Vector tickInfo = null;
    GaugeTickMark aTickInfo = null;

    JCGaugeLabelGenerator labelGenerator = null;

    final String method = "setGaugeTickLabelColorFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if ( gauge == null )
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      tickInfo = (Vector)state.getProperty("-4411");
      jcScale = gauge.getScale();
      ticks = ((JCCircularScale)jcScale).getTicks();

      if ( tickInfo != null && ticks != null)
      {
        int tInfoSize = tickInfo.size();
        int  tSize = ticks.size();

        if ( fn.isTracing(classOf.Detail) )
        {
          fn.print("number of ticks in gauge: " + tSize);
          fn.print("number of ticks in state: " + tInfoSize);
        }

        // The tick information in the state must contain the same number
        // of ticks as the gauge; otherwise the label colors are not applied.
        if ( tInfoSize == tSize ) {
          for (i=0; i<tInfoSize; i++) {
            aTickInfo = (GaugeTickMark)tickInfo.elementAt(i);

            if ( aTickInfo != null ) {
              tickLabelColor = aTickInfo.getLabelColor();

              tick = (JCCircularTick)ticks.elementAt(i);

              if ( tick != null ) {
                labelGenerator = (JCGaugeLabelGenerator)(tick.getLabelGenerator());
                if ( labelGenerator != null ) {
                 labelGenerator.setLabelColor(Colors.parseColor(tickLabelColor));
                 tick.setLabelGenerator(labelGenerator);
                 tick.redraw();
                }
              }
              if ( fn.isTracing(classOf.Detail) )
              {
                fn.print("tick label color: " + tickLabelColor);
              }
            }
          }
        }
      }
      else { // Case where tickInfo and/or ticks are empty
        // The default-color path runs when either list is missing, and it reads ticks.size().
        tickLabelColor = (String)state.getProperty("-4418", ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);
        c = Colors.parseColor(tickLabelColor);

        int tSize = ticks.size();

        if (fn.isTracing(classOf.Detail))
        {
          fn.print("the tick label color is: " +  tickLabelColor);
        }

        for (i=0; i<tSize; i++)
        {
          tick = (JCCircularTick)ticks.elementAt(i);

          if ( tick != null ) {
            labelGenerator = (JCGaugeLabelGenerator)(tick.getLabelGenerator());
            if ( labelGenerator != null ) {
             labelGenerator.setLabelColor(c);
             tick.setLabelGenerator(labelGenerator);
             tick.redraw();
            }
          }
        }
      }
    } // if state not null
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeTickLabelColorFromState(JCCircularGauge)



/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick label font
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickLabelFontFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickLabelFontFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickLabelFontFromState()

/**
 * Sets the font of the tick mark label  from the state.
 *
 * @param gauge   The gauge to set tick label font
 * @return        Whether able to set font
 */
  public boolean setGaugeTickLabelFontFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;
    int i = 0;

    Vector ticks = null;
    JCCircularTick tick = null;
    JCScale jcScale = null;

    Vector tickInfo = null;
    GaugeTickMark aTickInfo = null;

    JCGaugeLabelGenerator labelGenerator = null;

    Font tickLabelFont = null;

    final String method = "setGaugeTickLabelFontFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if ( gauge == null )
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      tickInfo = (Vector)state.getProperty("-4411");
      jcScale = gauge.getScale();
      ticks = ((JCCircularScale)jcScale).getTicks();

      if ( tickInfo != null && ticks != null)
      {
        int tInfoSize = tickInfo.size();
        int  tSize = ticks.size();

        if ( fn.isTracing(classOf.Detail) )
        {
          fn.print("number of ticks in gauge: " + tSize);
          fn.print("number of ticks in state: " + tInfoSize);
        }

        // The tick information in the state must contain the same number
        // of ticks as the gauge; otherwise the fonts are not applied.
        if ( tInfoSize == tSize ) {
          for (i=0; i<tInfoSize; i++) {
            aTickInfo = (GaugeTickMark)tickInfo.elementAt(i);

            if ( aTickInfo != null ) {
              tickLabelFont = aTickInfo.getLabelFont();

              tick = (JCCircularTick)ticks.elementAt(i);

              if ( tick != null ) {
                labelGenerator = (JCGaugeLabelGenerator)(tick.getLabelGenerator());
                if ( labelGenerator != null ) {
                 labelGenerator.setLabelFont(tickLabelFont);
                 tick.setLabelGenerator(labelGenerator);
                }
              }
              if ( fn.isTracing(classOf.Detail) )
              {
                fn.print("tick label font: " + tickLabelFont);
              }
            }
          }
        }
        else {
          result = false;
        }
      }
      else { // Case where tickInfo and/or ticks are empty
        // The default-font path runs when either list is missing, and it reads ticks.size().
        tickLabelFont = (Font)state.getProperty("-4419", ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);

        int tSize = ticks.size();

        if (fn.isTracing(classOf.Detail))
        {
          fn.print("the tick label font is: " +  tickLabelFont);
        }

        for (i=0; i<tSize; i++)
        {
          tick = (JCCircularTick)ticks.elementAt(i);

          if ( tick != null ) {
            labelGenerator = (JCGaugeLabelGenerator)(tick.getLabelGenerator());
            if ( labelGenerator != null ) {
             labelGenerator.setLabelFont(tickLabelFont);
             tick.setLabelGenerator(labelGenerator);
            }
          }
        }
      }
    } // if state not null
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeTickLabelFontFromState(JCCircularGauge)



/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick visibility
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickVisibleFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickVisibleFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickVisibleFromState()


/**
 * Sets the visibility of the tick mark labels from the state.
 *
 * @param gauge   The gauge to set tick visibility
 * @return        Whether able to set visibility
 */
  public boolean setGaugeTickVisibleFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;
    int i = 0;

    boolean visible = false;

    Vector ticks = null;
    JCCircularTick tick = null;
    JCScale jcScale = null;

    Vector tickInfo = null;

    int tickInfoSize = 0;
    int tSize = 0;

    final String method = "setGaugeTickVisibleFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      tickInfo = (Vector)state.getProperty("-4411");
      jcScale = gauge.getScale();
      ticks = ((JCCircularScale)jcScale).getTicks();

      if ( tickInfo != null )
        tickInfoSize = tickInfo.size();
      if ( ticks != null )
        tSize = ticks.size();

      // When both lists are absent, both sizes stay 0 and nothing changes. Mismatched counts also
      // leave the labels untouched, and the result stays true.
      if ( tickInfoSize == tSize ) {
        for (i=0; i<tickInfoSize; i++) {
          visible = (((GaugeTickMark)tickInfo.elementAt(i)).getShowLabel());
          tick = (JCCircularTick)ticks.elementAt(i);

          // setDrawLabels(boolean draw) actually controls the label visibility.
          // Note, setTickStyle(JCTickStyle style) only control if the tick mark is visible.
          if ( tick != null )
          {
            tick.setDrawLabels(visible);
          }

          if (fn.isTracing(classOf.Detail))
          {
            fn.print("show tick label: " + visible);
          }
        }
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeTickVisibleFromState(JCCircularGauge)


/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick start value
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickStartValueFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickStartValueFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickStartValueFromState()


/**
 * The tick start value is not applied to the gauge separately.
 *
 * @param gauge   The gauge to set tick start value.
 * @return        Always false
 */
  public boolean setGaugeTickStartValueFromState(JCCircularGauge gauge)
  {
    Function fn = null;

    final String method = "setGaugeTickStartValueFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);

    // The start value is applied only when tick marks are rebuilt, so this call always reports
    // false.
    return fn.exitFunction(false);

  } // setGaugeTickStartValueFromState(JCCircularGauge)


/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick stop value
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickStopValueFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickStopValueFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickStopValueFromState()


/**
 * The tick stop value is not applied to the gauge separately.
 *
 * @param gauge   The gauge to set tick stop value.
 * @return        Always false
 */
  public boolean setGaugeTickStopValueFromState(JCCircularGauge gauge)
  {
    Function fn = null;

    final String method = "setGaugeTickStopValueFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);

    return fn.exitFunction(false);

  } // setGaugeTickStopValueFromState(JCCircularGauge)




/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick increment value
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickIncrementValueFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickIncrementValueFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickIncrementValueFromState()


/**
 * The tick increment value is not applied to the gauge separately.
 *
 * @param gauge   The gauge to set tick increment value.
 * @return        Always false
 */
  public boolean setGaugeTickIncrementValueFromState(JCCircularGauge gauge)
  {
    Function fn = null;

    final String method = "setGaugeTickIncrementValueFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);

    return fn.exitFunction(false);

  } // setGaugeTickIncrementValueFromState(JCCircularGauge)



/**
 * Loops through the JCCircularGaugeBase in gauges, setting tick precision value
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeTickPrecisionValueFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeTickPrecisionValueFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeTickPrecisionValueFromState()


/**
 * The tick precision value is not applied to the gauge separately.
 *
 * @param gauge   The gauge to set tick precision value.
 * @return        Always false
 */
  public boolean setGaugeTickPrecisionValueFromState(JCCircularGauge gauge)
  {
    Function fn = null;

    final String method = "setGaugeTickPrecisionValueFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);

    return fn.exitFunction(false);

  } // setGaugeTickPrecisionValueFromState(JCCircularGauge)


/**
 * Adds minor tick marks into all circular gauges if needed.
 *
 * @return  Whether minor tick marks were added
 **/
  public boolean addGaugeMinorTickMarkIfNeeded()
  {
    boolean result = true;
    int i = 0;

    Function fn = null;

    final String method = "addGaugeMinorTickMarkIfNeeded";
    fn = unit.entry(entryOf.Public, method);

    if (gauges != null)   // Circular Gauge
    {
      int gaugeSize = gauges.size();

      JCCircularGaugeComponent gaugeComponent = null;
      JCCircularGauge circularGauge = null;

      for (i = 0; i < gaugeSize; i++)
      {
        gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          // Only the result for the last gauge visited is returned.
          result = addGaugeMinorTickMarkIfNeeded(circularGauge);
        }
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // addGaugeMinorTickMarkIfNeeded()


/**
 * Adds a minor tick mark into the circular gauge when the gauge has only
 * one tick mark, and records the tick mark information in the state.
 *
 * Assumptions:
 * - Only one tick mark exists in the gauge at the time this method is called.
 *
 * @param gauge  The gauge into which minor tick marks are added
 * @return  Whether minor tick marks were added
 **/
  public boolean addGaugeMinorTickMarkIfNeeded(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;
    int i = 0;

    double min = 0.0D;
    double max = 0.0D;
    double interval = 0.0D;

    GaugeTickMarkValues minorTickMarkInfo = null;

    int precision = 0;
    double innerExtent = 0.0D;

    int tickSize = 0;

    Vector tickInfo = null;     // Tick information in state
    Vector ticks = null;        // Tick marks from the scale
    JCCircularTick tick = null;
    JCCircularTick minorTick = null;
    JCCircularScale scale = null;

    boolean minorTickMarkExist = false;

    String selectedTickMark = null;

    final String method = "addGaugeMinorTickMarkIfNeeded(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();

    if (gauge == null || state == null)
    {
      return fn.exitFunction(false);
    }

    minorTickMarkExist = ((Boolean)state.getProperty("-4425")).booleanValue();

    tickInfo = (Vector)state.getProperty("-4411");

    String[] elements = { ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, ChartConstants.GAUGE_MINOR_TICK_MARK_STR };

    scale = (JCCircularScale)gauge.getScale();

    if ( scale != null )
    {
      ticks = scale.getTicks();
      if ( ticks != null )
      {
        tickSize = ticks.size();
      }
    }

    // The method returns false with or without tracing; exitFunction is reached only when tracing
    // is on.
    if (tickSize == 0) {
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("WARNING: There is no tick mark in the gauge.  New tick marks are not created.");
        return fn.exitFunction(false);
      }
      return false;
    }
    if (tickSize >= 2) {
      if (fn.isTracing(classOf.Detail)) {
        fn.print("number of tick marks: " + tickSize);
        fn.print("WARNING: There is already two or more than two tick marks in the gauge.  No tick marks will be created.");
        return fn.exitFunction(false);
      }
      return false;
    }

    // Create the minor tick mark from the values of the single tick mark on the scale.
    if ( tickSize == 1 )
    {
      // The minor tick spans the scale range at half the major increment, for example a major
      // increment of 10 gives a minor tick every 5. Its outer extent is 1.2 times the major inner
      // extent, so 0.75 gives 0.9.
      tick = (JCCircularTick)ticks.elementAt(0);
      min = scale.getMin();
      max = scale.getMax();
      interval = tick.getIncrementValue();
      precision = tick.getPrecision();
      innerExtent = tick.getInnerExtent();

      // Create the minor tick mark.
     minorTick = new JCCircularTick(scale,
                         false,   // drawArc
                         min,     // startValue
                         max,     // endValue
                         interval / 2, // increment
                         false,    // incrementGiven
                         precision, // precision
                         5,         // length of ticks
                         false,     // draw labels
                         true,      // draw ticks
                         0.75,      // Inner extent of ticks
                         (innerExtent * 1.2),  // Outer extent of ticks
                         1.0,       // Label offset
                         ChartConstants.DEF_GAUGE_TICK_COLOR,
                         ChartConstants.DEF_GAUGE_TICK_TYPE,
                         ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                         ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR );
     minorTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);

     // Set up label generator.
     JCGaugeLabelGenerator labelGenerator = new JCGaugeLabelGenerator();
     labelGenerator.setLabelColor(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
     labelGenerator.setLabelFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
     labelGenerator.setPrecision(precision);
     minorTick.setLabelGenerator(labelGenerator);

     // Add the minor tick mark to the gauge
     gauge.addTick(minorTick);
    }

    Vector tickMarkValuesVector = new Vector();

    // The count is read again after adding the minor tick, and the method continues only if the
    // scale now holds exactly two ticks.
    tickSize = ticks.size();
    String selectedGrpName = null;
    double increment = 0.0d;

    if ( tickSize != 2 )
    {
      if (fn.isTracing(classOf.Detail))
      {
        fn.print("WARNING: Number of tick mark in the gauge is wrong: " + tickSize);
        return fn.exitFunction(false);
      }
      return false;
    }

    if ( tickSize == 2 )     // Major and Minor tick marks exist.
    {
      int tickInfoSize = 0;
      if ( tickInfo == null )
      {
        tickInfo = new Vector();      // no tick information in state yet
      }
      else
      {
        tickInfoSize = tickInfo.size();
      }

      tick = null;
      JLabel header = null;
      int numGauges = gauges.size();
      for ( i = 0; i < tickSize; i++)
      {
        // With no stored info, entries are built for both scale ticks. With exactly one stored
        // entry, only the minor tick mark entry is added; with two or more, no entry is added.
        if ( tickInfoSize == 0 )  // Use both tick marks from the scale.
        {
          tick = (JCCircularTick)ticks.elementAt(i);
        }
        else if ( tickInfoSize == 1 )
        {
          if ( i == 0 )
          {
            continue;
          }
          else
          {
            tick = (JCCircularTick)ticks.elementAt(i);
          }
        }
        else
        {
          break;
        }

        // Every entry built in this loop shares tickMarkValuesVector, and values are appended on
        // each pass. With two gauges, the second entry therefore sees four values.
        for (int j=0; j<numGauges; j++)
        {
          JCCircularGaugeComponent jcGauge = (JCCircularGaugeComponent)gauges.elementAt(j);
          if ( jcGauge != null )
          {
            // Get the name of the gauge from the header
            header = (JLabel)((JCCircularGauge)jcGauge.baseGauge).getHeader();
            if ( header != null )
            {
              selectedGrpName = header.getText();
            }

            // Default selection: the first gauge
            if ( j == 0 ) {
              selectedTickMark = selectedGrpName;
            }

            min = jcGauge.getMinimum();
            max = jcGauge.getMaximum();
            increment = calcIncrement(min, max);
            minorTickMarkInfo = new GaugeTickMarkValues(selectedGrpName,        // Name
                                                   true, // if selected
                                                   min,             // min
                                                   max,             // max
                                                   increment,             // increment
                                                   0  // precision
                                                   );

            tickMarkValuesVector.addElement(minorTickMarkInfo);
          }
        }
        JCTickStyle tickStyle = tick.getTickStyle();
        boolean drawTicks = tick.getDrawTicks();

        // Create default tick mark info for new tick, using the tick style of the scale.
        GaugeTickMark tickInfoElem = new GaugeTickMark(elements[i],
                         mapTickTypeToString(tickStyle),     // tick type
                         ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
                         drawTicks,
                         ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
                         ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                         tickMarkValuesVector,
                         selectedTickMark,
                         false);
        tickInfo.addElement(tickInfoElem);
      } // for each tick mark

      // The selected tick mark key now names the minor tick mark.
      state.putProperty("-4410", ChartConstants.GAUGE_MINOR_TICK_MARK_STR);
      state.putProperty("-4411", tickInfo);
    }

    return fn.exitFunction(result);

  } // addGaugeMinorTickMarkIfNeeded(JCCircularGauge)


/**
 * Loops through the JCCircularGaugeBase in gauges, setting footer
 * in the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeFooterVisibleFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeFooterVisibleFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeFooterVisibleFromState()


/**
 * Sets the footer of the gauge from the state.
 *
 * @param gauge    The gauge component for which footer visibility will be set.
 * @return         Whether able to set the footer visibility
 */
  public boolean setGaugeFooterVisibleFromState(JCCircularGauge gauge)
  {
    Function fn = null;
    boolean result = true;

    Boolean b = null;
    boolean visible = true;   // Default value

    final String method = "setGaugeFooterVisibleFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      b = (Boolean)state.getProperty("-4209");
      if ( b != null )
      {
        visible = b.booleanValue();
      }
      JLabel footer = (JLabel)gauge.getFooter();
      if (footer != null)
      {
        footer.setVisible(visible);
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeFooterVisibleFromState(JCCircularGauge)



/**
 * Loops through the JCCircularGaugeBase in gauges, setting footer font in
 * the state.
 *
 * @return        Whether successful in updating state
 */
  public boolean setGaugeFooterFontFromState()
  {
    boolean result = false;

    int gaugeSize = 0;
    // update all components
    if (gauges != null )
    {
      gaugeSize = gauges.size();
      for (int i = 0; i < gaugeSize; i++)
      {
        JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent) gauges.elementAt(i);
        if (gaugeComponent != null)
        {
          JCCircularGauge circularGauge = (JCCircularGauge)gaugeComponent.baseGauge;

          this.setGaugeFooterFontFromState(circularGauge);
          result = true;
        }
      }
    }
    return result;


  } // setGaugeFooterFontFromState()

/**
 * Sets the font of the gauge footer from the state.
 *
 * @param gauge    The gauge component for which footer font will be set.
 * @return         Whether able to set the gauge footer font
 */
  public boolean setGaugeFooterFontFromState(JCCircularGauge gauge)
  {
    Function fn = null;

    JLabel footer = null;
    boolean result = true;

    String fontFamily = null;
    Integer fontStyle = null;
    Integer fontSize = null;

    final String method = "setGaugeFooterFontFromState(JCCircularGauge)";
    fn = unit.entry(entryOf.Public, method);
    state = (PBasedModel)this.getState();
    if (gauge == null)
    {
      return fn.exitFunction(false);
    }

    if (state != null)
    {
      footer = (JLabel)gauge.getFooter();

      if (footer != null)
      {
        fontFamily = (String)state.getProperty("-4211");
        fontStyle = (Integer)state.getProperty("-4213");
        fontSize = (Integer)state.getProperty("-4212");

        if (fn.isTracing(classOf.Detail))
        {
          fn.print("Footer font info from state -- fontName: " + fontFamily + ", style: " + fontStyle +
                   ", size: " + fontSize);
        }

        if (fontFamily == null )
        {
          // When the state holds no footer font values, the defaults are Dialog, bold, size 12.
          fontFamily = "Dialog";      // Property for font Name is not yet set.
        }
        int style = Font.BOLD;
        if (fontStyle != null )
        {
          style = fontStyle.intValue();
        }

        int size = 12;
        if ( fontSize != null )
        {
          size = fontSize.intValue();
        }

        if (fn.isTracing(classOf.Detail))
        {
          fn.print("Final footer font info -- fontName: " + fontFamily + ", fontStyle: " +
                   style + ", fontSize: " + size);
        }
        // A negative style or size leaves the footer font unchanged.
        if ( fontFamily != null && style >= 0 && size >= 0 )
        {
          footer.setFont(new Font(fontFamily, style, size));
        }
      }
    }
    else
    {
      result = false;
    }

    return fn.exitFunction(result);

  } // setGaugeFooterFontFromState(JCCircularGauge)


/**
 * Removes the listeners and releases the property listener.
 */
  public void cleanup()
  {
    deregisterComponentListeners();

    // The listener was already removed by deregisterComponentListeners; this only drops the
    // reference.
    if (circularGaugeListener != null)
    {
      circularGaugeListener = null;
    }

    super.cleanup();

  } // cleanup()


/**
 * Registers the needle gauge adapter type with its default properties.
 */
  public static void registerAdapterType()
  {
    Function fn = null;

    final String method = "registerAdapterType()";
    fn = unit.entry(entryOf.Public, method);

    PBasedModel adapterTypeModel = new PBasedModel("NEEDLE_GAUGE", "candle.fw.pres.AdapterType", "NEEDLE_GAUGE");
    adapterTypeModel.putProperty("-4000", "candle.fw.pres.adapters.SpeedometerAdapter");
    adapterTypeModel.putProperty("-1021A", "kfw.SpeedometerAdapter");
    adapterTypeModel.putProperty("-1010", "PBasedTable");
    adapterTypeModel.putProperty("-4011", true);

    PropertySet idSet = new PropertySet();
    idSet.putProperty("-1020", "NEEDLE_GAUGE");
    idSet.putProperty("-1028", "FW");
    adapterTypeModel.putProperty("-1031", idSet);

    adapterTypeModel.putProperty("-4010",
        new String[]{"candle.fw.pres.dialogs.QueryPanel", "candle.fw.pres.dialogs.FilterPanel",
                     "candle.fw.pres.dialogs.StylePanel"});

    PropertySet panelSet = new PropertySet();
    panelSet.putProperty("Header", "ChartTitlePanel");
    panelSet.putProperty("Legend", "ChartLegendLabelPanel");
    panelSet.putProperty("Plot", "CircularGaugeScalePanel");
    panelSet.putProperty("Value", "ChartTitlePanel");
    adapterTypeModel.putProperty("-4245", panelSet);
    adapterTypeModel.putProperty("-4244", "GaugeChartImageMapPanel");
    adapterTypeModel.putProperty("-4246", "Header");

    PBasedModel adapterModel = new PBasedModel("candle.fw.pres.adapters.SpeedometerAdapter");
    adapterModel.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:NEEDLE_GAUGE_TEXT"));
    adapterModel.putProperty("-1021A", "kfw.SpeedometerAdapter");

    String emptyString = new String("");

    // Default state of the gauge
    PBasedModel defaultState = new PBasedModel();
    // 6 matches the chartType set in the constructor.
    defaultState.putProperty("-4201", 6);
    defaultState.putProperty("-4203a", false);
    defaultState.putProperty("-4204", false);
    defaultState.putProperty("-4205", emptyString);
    defaultState.putProperty("-4206", "Helvetica");
    defaultState.putProperty("-4208", 1);
    defaultState.putProperty("-4207", 16);
    defaultState.putProperty("-4209", true);
    defaultState.putProperty("-4210", emptyString);
    defaultState.putProperty("-4211", "Helvetica");
    defaultState.putProperty("-4213", 1);
    defaultState.putProperty("-4212", 12);
    // These defaults match the fallback values passed to getProperty in the individual setters.
    defaultState.putProperty("-4400", "KFWz001301");
    defaultState.putProperty("-4401", ChartConstants.DEF_GAUGE_SCALE_COLOR_STR);
    defaultState.putProperty("-4403", true);
    defaultState.putProperty("-4405", ChartConstants.DEF_GAUGE_CENTER_COLOR_STR);
    defaultState.putProperty("-4406", "KFWz001200");
    defaultState.putProperty("-4407", 0.65);
    defaultState.putProperty("-4408", 12);
    defaultState.putProperty("-4409", ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR);
    defaultState.putProperty("-4410", ChartConstants.DEF_GAUGE_SELECTED_TICK_MARK);
    defaultState.putProperty("-4414", "KFWz001402");
    defaultState.putProperty("-4415", ChartConstants.DEF_GAUGE_TICK_COLOR_STR);
    defaultState.putProperty("-4416", true);
    defaultState.putProperty("-4418", ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);
    defaultState.putProperty("-4419", ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
    defaultState.putProperty("-4420", true);
    defaultState.putProperty("-4421", 0.0);
    defaultState.putProperty("-4422", 100.0);
    defaultState.putProperty("-4423", 10.0);
    defaultState.putProperty("-4424", 0);

    PropertySet querySet = new PropertySet();
    querySet.putProperty("-4057", new String[]{""});
    querySet.putProperty("-17500", new String[]{"java.lang.Number"});
    defaultState.putProperty("-4050", querySet);
    defaultState.putProperty("-4063", true);

    adapterModel.putProperty("-1029", defaultState);
    adapterTypeModel.putProperty("-4060", adapterModel);

    try
    {
      // A registration failure is only traced, and the adapter type is then absent from
      // AdapterTypeTable.
      AdapterTypeTable.addAdapterType((AdapterType)ObjectFactory.make(adapterTypeModel));
    }
    catch (Exception e)
    {
      if (fn.isTracing(classOf.Error))
      {
        fn.print("EXCEPTION: SpeedometerAdapter could not be registered");
        fn.print(e, false);
      }
    }

    fn.exit();

  } // registerAdapterType()

/**
 * Specialized gauge component for circular gauges
 */
  public class JCCircularGaugeComponent extends JCGaugeComponent
  {
    public JCCircularGaugeComponent(Attribute a)
    {
      final String method = "JCCircularGaugeComponent(Attribute)";
      Function fn = unit.entry(entryOf.Public, method);

      JCScale scale = null;

      baseGauge = new JCCircularGauge();

      int top = 8;
      int bottom = 8;
      int left = 8;
      int right = 8;

      // Border for the scale
      Insets ins = new Insets(top, left, bottom, right);
      EmptyBorder eb = new EmptyBorder(ins);

      SpeedometerAdapter.this.state = (PBasedModel)SpeedometerAdapter.this.getState();

      if( SpeedometerAdapter.this.state == null)
      {
        fn.exit();
      }

      // Configure scale
      scale = (JCScale) ((JCCircularGauge)baseGauge).getScale();

      if ( scale == null )
      {
        // A new scale covers values 0 to Short.MAX_VALUE (32767).
        scale = new JCCircularScale((JCCircularGauge)baseGauge, JCAbstractScale.Direction.CLOCKWISE,
                               0.0,    // startValue
                               Short.MAX_VALUE,    // endValue
                               0.0,        // scaleMin
                               90.0,       // scaleMax
                               ChartConstants.DEF_GAUGE_SCALE_COLOR);
      }
      else     // Set gauge scale color
      {
        ((JCCircularScale)scale).setForeground(ChartConstants.DEF_GAUGE_SCALE_COLOR);
      }

      // Set up the border for the scale.
      ((JCCircularScale)scale).setBorder(eb);

      // Always set the direction to be clock wise
      ((JCCircularScale)scale).setDirection(JCAbstractScale.Direction.CLOCKWISE);
      ((JCCircularScale)scale).setPaintCompleteBackground(true);

      ((JCCircularGauge)baseGauge).setScale((JCCircularScale)scale);

      // Create needle as well.
      JCCircularNeedle needle = null;
      Vector needles = ((JCCircularGauge)baseGauge).getNeedles();

      if ( needles == null )
      {
        // The needle width 12.0 matches the default used by setGaugeNeedleWidthFromState.
        needle = new JCCircularNeedle(ChartConstants.DEF_GAUGE_NEEDLE_COLOR,
                                      12.0d,
                                      (JCCircularScale)scale,
                                      true,
                                      0.0d,
                                      1.2d,
                                      ChartConstants.DEF_GAUGE_NEEDLE_STYLE,
                                      0.0d);
        ((JCCircularGauge)baseGauge).addNeedle(needle);


      }
      else    // Reset length and color initially
      {
        int needleSize = needles.size();

        for (int i=0; i < needleSize; i++)
        {
          needle = (JCCircularNeedle)needles.elementAt(i);

          // Existing needles are reset to the default length of 0.65 and the default color, so the
          // state setters start from known values.
          needle.setLength(0.65d);
          needle.setForeground(ChartConstants.DEF_GAUGE_NEEDLE_COLOR);
        }
      }


      // Set up the tick marks of the gauge and their information in the state
      Vector oldTickMarks = ((JCCircularGauge)baseGauge).getTicks();

      if (oldTickMarks != null && oldTickMarks.size() != 0)
      {
        Vector tickMarks = (Vector)SpeedometerAdapter.this.state.getProperty("-4411");

        int tickSize = oldTickMarks.size();

        // Returning here skips the center and footer setup further down.
        if (tickSize >= 2)
        {
          if (fn.isTracing(classOf.Detail))
          {
            fn.print("number of tick marks: " + tickSize);
            fn.print("WARNING: There are already two or more than two tick marks in the gauge.  No tick marks will be created.");
            fn.exit();
          }

          return;
        }

        if (tickSize == 1)
        {
          JCGaugeLabelGenerator labelGenerator = null;

          JCCircularTick aTick = null;
          Vector tickMarkValuesVector = null;
          GaugeTickMarkValues tickMarkInfoPerGauge = null;
          String newTickName = null;
          int precision = 0;

          aTick = (JCCircularTick)oldTickMarks.elementAt(0);

          // Look for the column whose name matches the header of this gauge
          SpeedometerAdapter.this.filteredMdl = SpeedometerAdapter.this.getFilteredModel();
          // Column names are compared with the header text only when the filtered model is a
          // PBasedTable, and the first matching column wins.
          if (SpeedometerAdapter.this.filteredMdl != null && SpeedometerAdapter.this.filteredMdl instanceof PBasedTable)
          {
            PBasedTable tbl = (PBasedTable)SpeedometerAdapter.this.filteredMdl;
            Sequence cols = tbl.getColumns();
            int colSize = tbl.getColumnCount();
            if ( cols != null && colSize > 0)
            {
              Enumeration colEnum = cols.elements();

              String selectedGrpName = null;
              JLabel header = (JLabel)getHeader();
              if ( header != null )
              {
                selectedGrpName = header.getText();
              }

              while (colEnum.hasMoreElements())
              {
                String aName = (String)((PBased)colEnum.nextElement()).getProperty("-1022");

                if (aName.equals(selectedGrpName))
                {
                  tickMarkInfoPerGauge = new GaugeTickMarkValues(aName,        // Name
                                                       true, // if selected
                                                       scale.getMin(),     // min
                                                       scale.getMax(),     // max
                                                       aTick.getIncrementValue(),
                                                       aTick.getPrecision());
                  // Store these for use below
                  precision = aTick.getPrecision();
                  newTickName = aName;
                  break;
                }
              }
            }
          }

          // set up the label generator values
          labelGenerator = new JCGaugeLabelGenerator();
          labelGenerator.setLabelColor(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
          labelGenerator.setLabelFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
          labelGenerator.setPrecision(precision);

          aTick.setLabelGenerator(labelGenerator);

          // set the style using our preferred method
          aTick.setTickStyle(ChartConstants.DEF_GAUGE_TICK_TYPE);
          aTick.setDrawLabels(true);
          aTick.setTickColor(ChartConstants.DEF_GAUGE_TICK_COLOR);

          // With no tick list in the state, one major entry is created. Its only value stays null
          // when no column matched the header.
          if (tickMarks == null)
          {
            tickMarks = new Vector();
            tickMarkValuesVector = new Vector();
            tickMarkValuesVector.addElement(tickMarkInfoPerGauge);

            tickMarks.addElement( new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, // name
                                         "KFWz001402",    // type
                                         ChartConstants.DEF_GAUGE_TICK_COLOR_STR,   // color
                                         true,          // Show label.
                                         ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,    // label color
                                         ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,    // label font
                                         tickMarkValuesVector,
                                         newTickName,
                                         false));
          }
          else if (newTickName != null)   // Add the values to the major tick mark in the state.
          {
            GaugeTickMark tInfo = null;
            int tickMarkSize = tickMarks.size();

            for (int i=0; i<tickMarkSize; i++)
            {
              tInfo = (GaugeTickMark)tickMarks.elementAt(i);

              if ( tInfo != null )
              {
                tickMarkValuesVector = tInfo.getTickMarkValues();
              }

              if (tInfo.getName().equals(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR))
              {
                tickMarkValuesVector.addElement(tickMarkInfoPerGauge);
                tInfo.setTickMarkValues(tickMarkValuesVector);
                tickMarks.setElementAt(tInfo, i);
                break;
              }
            }   // for
          }

          SpeedometerAdapter.this.state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
          SpeedometerAdapter.this.state.putProperty("-4411", tickMarks);
        }   // if tickSize == 1
      }
      else   // no tick marks in the gauge yet
      {
        int gaugeSz = (SpeedometerAdapter.this.gauges == null) ? 0 : SpeedometerAdapter.this.gauges.size();
        Vector tickMarkValuesVector = new Vector();
        String tickMarkName = null;

        if (fn.isTracing(classOf.Detail))
        {
          fn.print("number of gauges: " + gaugeSz);
        }

        for (int gaugeInd = 0; gaugeInd < gaugeSz; gaugeInd++)
        {
          JCCircularGaugeComponent jcgc = (JCCircularGaugeComponent)SpeedometerAdapter.this.gauges.elementAt(gaugeInd);
          if ( jcgc != null )
          {
            String selectedGrpName = null;
            JLabel header = (JLabel)jcgc.getHeader();
            if ( header != null )
            {
              selectedGrpName = header.getText();
            }

            if ( gaugeInd == 0 )
            {
              tickMarkName = selectedGrpName;
            }

            double min = jcgc.getMinimum();
            double max = jcgc.getMaximum();
            double increment = calcIncrement(min, max);
            tickMarkValuesVector.addElement(new GaugeTickMarkValues(selectedGrpName, true, min, max, increment, 0));
          }
        }

        // The tick mark uses the range of the first gauge.
        JCCircularGaugeComponent firstGauge = (gaugeSz > 0) ? (JCCircularGaugeComponent)SpeedometerAdapter.this.gauges.elementAt(0) : this;
        double min = firstGauge.getMinimum();
        double max = firstGauge.getMaximum();
        double increment = calcIncrement(min, max);

        JCCircularTick tick = new JCCircularTick((JCCircularScale)scale,
                                 false,     // drawArc
                                 min,       // startValue
                                 max,       // endValue
                                 increment, // increment
                                 false,     // incrementGiven
                                 0,         // precision
                                 5,         // length of ticks
                                 true,      // draw labels
                                 true,      // draw ticks
                                 0.75,      // Inner extent of ticks
                                 0.85,      // Outer extent of ticks
                                 1.0,        // Label offset
                                 ChartConstants.DEF_GAUGE_TICK_COLOR,
                                 ChartConstants.DEF_GAUGE_TICK_TYPE,
                                 ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                                 ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);

        tick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
        tick.setLabelGenerator(new JCGaugeLabelGenerator());

        baseGauge.addTick(tick);
        printSitrakaTickMarkInfo((JCCircularGauge)baseGauge);

        GaugeTickMark tInfo = new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
                                     "KFWz001402",
                                     ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
                                     true,          // Show label.
                                     ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
                                     ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
                                     tickMarkValuesVector,
                                     tickMarkName,
                                     false);
        Vector tickMarks = new Vector();
        tickMarks.addElement(tInfo);

        // The selected tick mark key is set to the name of the new major tick mark.
        SpeedometerAdapter.this.state.putProperty("-4410", tInfo.getName());
        SpeedometerAdapter.this.state.putProperty("-4411", tickMarks);
      }

      // Create center for gauges
      JCCenter center = new JCCenter((JCCircularScale)scale,
                                     ChartConstants.DEF_GAUGE_CENTER_COLOR,
                                     0.05);     // radius

      ((JCCircularGauge)baseGauge).setCenter(center);

      // Create footer
      JLabel footer = (JLabel)((JCCircularGauge)baseGauge).getFooter();

      if (footer != null )
      {
         // The footer starts by showing 0 with 0 decimals until a value arrives.
         footer.setText(numberToNonScientificNotationString(0.0d, 0));
         footer.setVisible(true);
      }
      ((JCCircularGauge)baseGauge).setFooter(footer);

      fn.exit();

    } // JCCircularGaugeComponent(Attribute)

    public void setInvalidGaugeBackground(boolean invalid)
    {
      final String method = "setInvalidGaugeBackground";
      Function fn = unit.entry(entryOf.Public, method);

      JCScale jcs = baseGauge.getScale();

      if ( jcs != null )
      {
        if (invalid == true)
        {
          ((JComponent)jcs).setBackground(ChartConstants.DEF_GAUGE_BAD_STATUS_COLOR);
        }
        else
        {
          ((JComponent)jcs).setBackground(ChartConstants.DEF_GAUGE_SCALE_COLOR);
        }
      }
      fn.exit();
    }

  } // JCCircularGaugeComponent



/**
 * Creates a circular range for one control (sub-range).
 *
 * @param newColorRangeDefinition    The subrange specifications.
 * @param gc                         The gauge component to which this subrange controller belongs.
 * @return                           The new range, or null if it could not be created.
 */

  public JCAbstractRange createSubRange(MutablePBased newColorRangeDefinition, GaugeComponent gc)
  {
    Function fn = null;

    JCCircularRange jcAbstractRange = null;

    final String method = "createSubRange (MutablePBased, GaugeComponent) ";
    fn = unit.entry(entryOf.Public, method);

    try
    {
      String rangeColor = (String)newColorRangeDefinition.getProperty("-4453");
      Integer rangeFromPercent = (Integer)newColorRangeDefinition.getProperty("-4457");
      Integer rangeToPercent = (Integer)newColorRangeDefinition.getProperty("-4458");
      String minStr = (String)newColorRangeDefinition.getProperty("-4455");
      String maxStr = (String)newColorRangeDefinition.getProperty("-4456");

      // Strings that are not numbers throw, the exception is caught below, and the method returns
      // null.
      Double min = new Double(minStr);
      Double max = new Double(maxStr);

      // Percent integers are scaled to fractions, so 25 becomes 0.25.
      jcAbstractRange = new JCCircularRange(Colors.parseColor(rangeColor),
                              gc.getCircularScale(),
                          rangeFromPercent.doubleValue()/100,
                          rangeToPercent.doubleValue()/100,
                          min,
                          max);
    }
    catch(Exception e)
    {
      fn.print("Could not create sub range for gauge component " + gc);
    }
    return (JCAbstractRange)fn.exitFunction(jcAbstractRange);

  } // createSubRange

  public class CircularGaugePropertyListener extends GaugeAdapter.GaugePropertyListener
  {
    public CircularGaugePropertyListener()
    {
      super();
    }

    /**
     * Applies changed gauge properties of the state to the gauges.
     * Properties not handled here are passed to the parent listener.
     *
     * @param evt    The change event.
     */
    public void propertyChanged(PBasedEvent evt)
    {
      final String method = "propertyChanged(PBasedEvent)";
      Function fn = SpeedometerAdapter.unit.entry(entryOf.Public, method);

      String propName = null;

      if ( evt != null )
      {
        propName = (String)evt.getPropertyElement("-15030").getValue();

        if (fn.isTracing(classOf.Detail))
        {
          fn.print("property name: " + propName);
        }

        if ( propName == null )
        {
          fn.exit();
        }

        // Each handled key re-applies only its own property to every gauge; the first matching key
        // wins.
        if ( propName.equals("-4400") )
        {
          setGaugeScaleTypeFromState();
        }
        else if ( propName.equals("-4401") )
        {
          setGaugeScaleColorFromState();
        }
        else if ( propName.equals("-4405") )
        {
          setGaugeCenterColorFromState();
        }
        else if ( propName.equals("-4403") )
        {
          setGaugeCenterVisibleFromState();
        }
        else if ( propName.equals("-4406") )
        {
          setGaugeNeedleStyleFromState();
        }
        else if ( propName.equals("-4409") )
        {
          setGaugeNeedleColorFromState();
        }
        else if ( propName.equals("-4407") )
        {
          setGaugeNeedleLengthFromState();
        }
        else if ( propName.equals("-4408") )
        {
          setGaugeNeedleWidthFromState();
        }
        else if ( propName.equals("-4412") )
        {
          // A change to "-4412" rebuilds the tick info from the filtered model rather than from
          // the state.
          updateTickMarkInfoFromModel();
        }
        else if ( propName.equals("-4414") )
        {
          setGaugeTickTypeFromState();
        }
        else if ( propName.equals("-4415") )
        {
          setGaugeTickColorFromState();
        }
        else if ( propName.equals("-4418") )
        {
          setGaugeTickLabelColorFromState();
        }
        else if ( propName.equals("-4419") )
        {
          setGaugeTickLabelFontFromState();
        }
        else if ( propName.equals("-4416") )
        {
          setGaugeTickVisibleFromState();
        }
        else if ( propName.equals("-4421") )
        {
          setGaugeTickStartValueFromState();
        }
        else if ( propName.equals("-4422") )
        {
          setGaugeTickStopValueFromState();
        }
        else if ( propName.equals("-4423") )
        {
          setGaugeTickIncrementValueFromState();
        }
        else if ( propName.equals("-4424") )
        {
          setGaugeTickPrecisionValueFromState();
        }
        else if ( propName.equals("-4425") )
        {
          addGaugeMinorTickMarkIfNeeded();
        }
        else if ( propName.equals("-4209") )
        {
          setGaugeFooterVisibleFromState();
        }
        else if ( propName.equals("-4211") ||
                  propName.equals("-4213") ||
                  propName.equals("-4212") )
        {
          setGaugeFooterFontFromState();
        }
        else     // do other gauge properties
        {
          // Keys not listed here go to the parent gauge listener.
          super.propertyChanged(evt);
        }
      }
      fn.exit();
    }

  }


}
