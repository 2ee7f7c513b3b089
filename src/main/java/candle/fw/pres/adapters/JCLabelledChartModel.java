/*
 * Supplies the label data that a JClass labelled chart asks for, on top of the table data held by
 * JCChartModel. Point labels come from a category column, and series labels and names come from
 * properties of the attributes in the inherited attributeList. Each filtered row carries a "-1020"
 * property that encodes its position in the unfiltered table, counted back from Integer.MAX_VALUE
 * for the last row. getPointLabels and buildHistoricalTimeLabels both decode it that way.
 * buildHistoricalTimeLabels fills histVector, getHistoricalTimeLabels hands it out, and cleanup
 * empties and drops it.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.LabelledChartDataModel;
import com.objectspace.jgl.Sequence;

import java.util.Vector;

public class JCLabelledChartModel extends JCChartModel
  implements LabelledChartDataModel
{
  /**
   * Trace unit used to open and close a Function in the traced public methods.
   */
  static Unit unit = new Unit("JCLabelledChartModel", "candle.fw.pres.adapters", "1.9");
  /**************************************************************************/
  public JCLabelledChartModel()
  {
  }

  /**************************************************************************/

  protected JCLabelledChartModel(PBasedTable table, double maximum, double minimum, int histIndex, int histStart, String labelPropertyName, int categoryBoundsIndex, int categoryUnfilteredBoundsIndex)
    throws NullPointerException
  {
    // Passes every argument straight to the matching JCChartModel constructor.
    super(table, maximum, minimum, histIndex, histStart, labelPropertyName, categoryBoundsIndex, categoryUnfilteredBoundsIndex);
  }

  /**************************************************************************/

  public JCLabelledChartModel(PBasedTable filteredTable, PBasedTable unfilteredTable, String histPropertyName, int histIndex, int histStart, String labelPropertyName, int categoryBoundsIndex, int categoryUnfilteredBoundsIndex, boolean generateEmptyRows)
    throws NullPointerException
  {
    // Passes every argument straight to the matching JCChartModel constructor.
    super(filteredTable, unfilteredTable, histPropertyName, histIndex, histStart, labelPropertyName, categoryBoundsIndex, categoryUnfilteredBoundsIndex, generateEmptyRows);
  }

  /**************************************************************************/

  public String getDataSourceName()
  {
    // Always returns null, passed through exitFunction like the other traced methods.
    Function fn = unit.entry(entryOf.Public, "getDataSourceName");
    String s = null;
    return (String) fn.exitFunction(s);
  }

  /**************************************************************************/

    public String[] getPointLabels()
    {
      Function fn = unit.entry(entryOf.Public, "getPointLabels()");
      String result[] = null;
      try
      {
        if (filteredModel != null && filteredModel.getRowCount() > 0)
        {
          int numSeries = attributeList.size();
          // Labels are only built when there is at least one series as well as at least one
          // filtered row.
          if (attributeList != null && numSeries > 0)
          {

            Attribute category = null;
            int categoryIndex = -1;
            PBasedTable table = null;
            // The filtered category column is preferred and the unfiltered one is the fallback.
            // With neither index set, the method returns null.
            if (this.categoryFilteredIndex >= 0)
            {
              category = (Attribute) filteredModel.getColumn(categoryFilteredIndex);
              table = filteredModel;
              categoryIndex = categoryFilteredIndex;
            }
            else if (this.categoryUnfilteredIndex >= 0)
            {
              category = (Attribute) unfilteredModel.getColumn(categoryUnfilteredIndex);
              table = unfilteredModel;
              categoryIndex = categoryUnfilteredIndex;
            }
            else
            {
              if (fn.isTracing(classOf.Detail))
              {
                fn.print("result: " + result);
                return (String[]) fn.exitFunction(result);
              }
              return result;
            }

            if (table != null)
            {
              PBasedModel context = null;
              // The "-1655" property of the chosen table, if present, is copied into a fresh
              // PBasedModel that serves as the format context. Otherwise the context stays null.
              String ctx = (String) table.getProperty("-1655");
              if (ctx != null)
              {
                context = new PBasedModel();
                context.putProperty("-1655", ctx);
              }
               
              int numRows = table.getRowCount();
              // The array is allocated only when the chosen table has rows, and it is sized by
              // that table's row count.
              if (numRows > 0)
                result = new String [numRows];
              for (int i = 0; i < numRows; i++)
              {
                int rowIndex = i;
                try
                {
                  // map the filtered row back to its row in the unfiltered model
                  rowIndex = ((Integer)((PBasedArray)filteredModel.getRow(i)).getProperty("-1020")).intValue() - Integer.MAX_VALUE + (unfilteredModel.getRowCount()-1);
                  // Worked decode: with 10 unfiltered rows and a "-1020" value of
                  // Integer.MAX_VALUE - 3, rowIndex is -3 + 9 = 6. A value of exactly
                  // Integer.MAX_VALUE maps to the last row, 9.
                  Object value = unfilteredModel.getCell(rowIndex, categoryUnfilteredIndex);
                  result[i] = category.format(value, false, context, true, false);
                  if (fn.isTracing(classOf.Detail))
                  {
                    fn.print("category label before being formatted: "+ value.toString());
                    fn.print("category label after being formatted: "+ result[i]);
                  }
                }
                catch(Exception e)
                {
                  // A row that fails keeps a null entry in the result, and it is only logged when
                  // its index decoded to a non-negative number.
                  if (rowIndex >= 0)
                  {
                    if (fn.isTracing(classOf.Error))
                    {
                      fn.print("EXCEPTION: Cound not find rowIndex "+ rowIndex +" in filtered model");
                      fn.print("EXCEPTION: " + e.toString());
                    }
                  }
                }
              }
            }
          }
        }
      }
      catch(Exception e)
      {
        if (fn.isTracing(classOf.Error))
          fn.print("EXCEPTION: " + e.toString());
      }
      // The result is null when the filtered model is empty, there are no series, no category
      // column is set, or an exception occurs before allocation.
      return (String[]) fn.exitFunction(result);
    }
  /**************************************************************************/

  public String[] getSeriesLabels()
  {
    // Returns one entry per attribute, in attributeList order, taken from its "-16009" property
    // with control characters removed. The result is null when attributeList is null and an empty
    // array when it holds no attributes.
    String result[] = null;
    if (attributeList != null)
    {
      int seriesCount = attributeList.size();
      result = new String[seriesCount];

      Object value = null;
      Attribute attribute = null;
      for (int i = 0; i < seriesCount; i++)
      {
        attribute = (Attribute) attributeList.elementAt(i);
        value = attribute.getProperty("-16009");
        result[i] = ChartUtility.removeControlCharacters((String)value, true);
      }
    }
    return result;
  }

  /**************************************************************************/

  public String getSeriesLabel(int index)
  {
    // Returns the cleaned "-16009" label of the attribute at index, or null when the list or that
    // entry is null.
    String result = null;
    String value = null;
    Attribute attribute = null;
    if (attributeList != null)
    {
      int seriesCount = attributeList.size();
      attribute = (Attribute) attributeList.elementAt(index);
      if (attribute != null)
      {
        value = (String) attribute.getProperty("-16009");
        result = ChartUtility.removeControlCharacters(value, true);
      }
    }
    return result;
  }
  /**************************************************************************/

  public String[] getSeriesNames()
  {
    // Returns the raw "-1022" property of each attribute, without the control-character removal
    // applied to the labels.
    String result[] = null;
    if (attributeList != null)
    {
      int seriesCount = attributeList.size();
      result = new String[seriesCount];

      Object value = null;
      Attribute attribute = null;
      for (int i = 0; i < seriesCount; i++)
      {
        attribute = (Attribute) attributeList.elementAt(i);
        value = (String) attribute.getProperty("-1022");
        result[i] = (String) value;
      }
    }
    return result;
  }
  /**************************************************************************/

  public String getSeriesName(int index)
  {
    // Returns the raw "-1022" property of the attribute at index, or null when the list or that
    // entry is null.
    String result = null;
    Object value = null;

    if (attributeList != null)
    {
      int seriesCount = attributeList.size();
      Attribute attribute = null;
      attribute = (Attribute) attributeList.elementAt(index);
      if (attribute != null)
      {
        value = (String) attribute.getProperty("-1022");
        result = (String) value;
      }
    }
    return result;
  }
  /**************************************************************************/

  public String toString()
  {
    Function fn = unit.entry(entryOf.Public, "toString()");
    StringBuffer buffer = new StringBuffer();
    // The loop bounds come from the filtered row count and the attribute count, so both models
    // must be set. A section is left out when its label array is null.
    int pointCount = filteredModel.getRowCount();
    String[] pointLabels = getPointLabels();
    if (pointLabels != null)
    {
      buffer.append("Point Labels:\n");
      for (int i = 0; i < pointCount; i++)
        buffer.append("pointLabels[" + i + "]=" + pointLabels[i] + "\n");
    }
    int seriesCount = attributeList.size();
    String[] seriesLabels = getSeriesLabels();
    if (seriesLabels != null)
    {
      buffer.append("Series Labels:\n");
      for (int i = 0; i < seriesCount; i++)
        buffer.append("seriesLabels[" + i + "]=" + seriesLabels[i] + "\n");
    }
    return (String) fn.exitFunction(buffer.toString());
  }

  /**************************************************************************/
  // Historical time labels collected by buildHistoricalTimeLabels()
    public Vector getHistoricalTimeLabels()
    {
        // Returns the field itself, so callers see later rebuilds. It is null before the first
        // build and after cleanup.
        return this.histVector;
    }
    
    public void buildHistoricalTimeLabels(PBasedTable refreshModel, PBasedTable unfModel, int histColNum)
    {
      Function fn = unit.entry(entryOf.Public, "buildHistoricalTimeLabels");
        
      // If either table is null, the vector is left exactly as it was.
      if (refreshModel != null && unfModel != null)
        {
            int rowCount = refreshModel.getRowCount();
            int tableLength = unfModel.getRowCount();
            
            // An existing vector is cleared and reused rather than replaced, so references
            // obtained earlier see the new contents.
            if (histVector != null)
                histVector.removeAllElements();
            else
                histVector = new Vector();
                      
            for(int i=0; i < rowCount; i++)
            {
                Sequence row = refreshModel.getRow(i);
                // Rows that are not PBased, or that lack a numeric "-1020" property, are skipped.
                // The vector can therefore be shorter than rowCount, and its positions need not
                // match row numbers.
                if (row instanceof PBased)
                {
                    Object constraint = ((PBased) row).getProperty("-1020");
                    if(constraint != null && constraint instanceof Number)
                    {
                        Object dataPoint = null;
                        // Same decode as in getPointLabels: with tableLength 10 and a constraint
                        // of Integer.MAX_VALUE - 3, realRowNum is 10 - 1 - 3 = 6.
                        int realRowNum = tableLength -1 - (Integer.MAX_VALUE - ((Number)constraint).intValue());
                        // A negative row or column leaves dataPoint null, so nothing is added and
                        // a warning is printed instead.
                        if (realRowNum >= 0 && histColNum >= 0 )
                            dataPoint = unfModel.getCell(realRowNum, histColNum); 
                        if (histVector != null && dataPoint != null)
                            histVector.addElement(dataPoint);
                        else
                        {
                            if (fn.isTracing(classOf.Error))
                            {
                                    fn.print("WARNING: histVector: " + histVector);
                                    fn.print("WARNING: object to be added to histVector["+i+"]: " + dataPoint);
                                }
                        }
                    }
                }
            }
        }
      fn.exit();
    }

    public void cleanup()
    {
        // releases the historical data labels collected in buildHistoricalTimeLabels()
        Function fn = unit.entry(entryOf.Public, "cleanup()");
        // Drops the collected labels before the superclass cleanup; getHistoricalTimeLabels then
        // returns null until the next build.
        if (histVector != null)
        {
            histVector.removeAllElements();
            histVector = null;
        }
        super.cleanup();
        fn.exit();  
    }
  
    /**
     * Holds one cell per decoded row from the historical column, in the order of the refresh
     * model's rows.
     */
    protected Vector histVector = null;
    
}
