package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataSupport;

import java.util.Vector;

/**
 * A data model for JClass charts.
 *
 * In real-time mode the model keeps a sliding window of duration / refreshRate data points.
 * New observations are placed in the next free column of the data table; once the table is
 * full all data is shifted back one point to make room for the new data, and the chart is
 * notified of the change.
 *
 * In historical mode every row of the filtered model is one x value.
 *
 * The columns of the filtered model, except the history and category columns, are the
 * rows of the yData table.
 */
public class JCUpdatableChartModel extends JCLabelledChartModel implements ChartConstants {

    // tracing
    static Unit unit = null;

    private int refreshRate;
    private int duration;
    private int firstDataPoint;
    private int lastDataPoint;
    private boolean isRealTime;

    static
    {
        unit = new Unit("JCUpdatableChartModel", "candle.fw.pres", "1.1");
    }

    /**
     * Constructor for a real-time model holding duration / refreshRate data points.
     * @param filteredModel
     * @param refreshRate
     * @param duration
     */
    public JCUpdatableChartModel(PBasedTable filteredModel,
                                 double prevStartTime,
                                 double prevEndTime,
                                 int refreshRate, 
                                 int duration,
                                 String categoryColumnName,
                                 int categoryUnfilteredIndex,
                                 int categoryFilteredIndex)
            throws NullPointerException
        {

        Function function = null;

        function = unit.entry(entryOf.Public,
            "JCUpdatableChartModel(PBasedTable,double,double,int,int,String,int,int)");
        
        // if the filteredModel is null, nullify this model.
        if (filteredModel == null)
        {
            this.filteredModel = null;
            // set real time as this model is intended for real time data
            this.isRealTime = true;
            this.isPreview = false;
        }
        else
        {
            // set the filtered model
            this.filteredModel = filteredModel;

            // set the unfiltered model to null as it is not required.
            this.unfilteredModel = null;

            this.categoryColumnName = categoryColumnName;
            this.categoryUnfilteredIndex = categoryUnfilteredIndex;
            this.categoryFilteredIndex = categoryFilteredIndex;

            // set real time as this model is intended for real time data
            this.isRealTime = true;
            this.isPreview = false;

            this.refreshRate = refreshRate;
            this.duration = duration;

            // set non-historical fields to null as they are unused: histVector, historyColumnName
            // historyFilteredIndex, historyUnfilteredIndex
            this.histVector = null;
            this.historyColumnName = null;
            this.historyFilteredIndex = -1;
            this.historyUnfilteredIndex = -1;

            // the length of the xData array is simply the number of data points required
            // divided by the resolution. If the suggested refresh rate is 10 and the
            // duration is 120 then there will be 12 data points
            xDataNum = this.duration / this.refreshRate;

            // set model row count and column count
            modelRowNum = this.filteredModel.getRowCount();
            modelColNum = this.filteredModel.getColumnCount();

            // initialise all the arrays
            initXData(xDataNum);

            // build the attribute list
            buildAttributeList();
            int dataCol = modelColNum;

            // decrement by the number of extra dummy columns
            if (this.categoryFilteredIndex >= 0)
            {
                dataCol--;
            }
            
            initDataTable(dataCol, xDataNum);
            int newDataIndex = 0;

            // Only slot 0 gets an x value. The other slots keep the empty value from initXData
            // until points are appended.
            xData[0] = 0;

            // loop through columns, adding them as new rows of this model
            Attribute attribute = null;
            int columnIndex = -1;
            int rowIndex = -1;

            for (columnIndex = 0; columnIndex < modelColNum; columnIndex++)
            {
                // if this column is not the category column, append it to the chart
                if ((categoryFilteredIndex < 0) || 
                    (columnIndex != categoryFilteredIndex))
                {
                    // get the column index
                    attribute = (Attribute) this.filteredModel.getColumn(columnIndex);

                    for (rowIndex = 0; rowIndex < modelRowNum; rowIndex++)
                    {
                        // newDataIndex advances once per column, so each column of the initial
                        // table gets its own yData row index.
                        formatAndSetRowData(attribute, rowIndex, columnIndex,
                                            newDataIndex, rowIndex);
                    }
                    newDataIndex++;
                }
            }
            
            // set the first and last data points
            this.firstDataPoint = 0;
            this.lastDataPoint = 0;
        } // end else

        function.exit();
        
    } // end constructor

    /**
     * Constructor for JCUpdatableChartModel.
     * This constructor does not take a refresh rate or a min and max x value. The x values
     * are the row indices of the filtered model; the historical column identified by the
     * historyFilteredIndex and historyUnfilteredIndex parameters supplies the time labels.
     *
     * NOTE: refresh rate is left at 0
     * @param filteredModel PBasedTable
     * @param unfilteredModel PBasedTable
     * @param categoryColumnName String
     * @param categoryUnfilteredIndex int
     * @param categoryFilteredIndex int
     * @param historyColumnName String
     * @param historyFilteredIndex int
     * @param historyUnfilteredIndex int
     * @param isPreview boolean
     */
    public JCUpdatableChartModel(PBasedTable filteredModel,
            PBasedTable unfilteredModel,
            String categoryColumnName, 
            int categoryUnfilteredIndex,
            int categoryFilteredIndex,
            String historyColumnName,
            int historyFilteredIndex,
            int historyUnfilteredIndex,            
            boolean isPreview)
        throws NullPointerException
    {
        Function function = null;

        function = unit.entry(entryOf.Public,
            "JCUpdatableChartModel(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean)");

        // if the filteredModel is null, nullify this model.
        if (filteredModel == null)
        {
            this.filteredModel = null;
        }
        else
        {
            // set the filtered model
            this.filteredModel = filteredModel;
            this.unfilteredModel = unfilteredModel;
            this.categoryColumnName = categoryColumnName;
            this.categoryUnfilteredIndex = categoryUnfilteredIndex;
            this.categoryFilteredIndex = categoryFilteredIndex;

            this.historyColumnName = historyColumnName;
            this.historyFilteredIndex = historyFilteredIndex;
            this.historyUnfilteredIndex = historyUnfilteredIndex;

            this.isRealTime = false;

            this.isPreview = isPreview;
            
            // get the row count and column count
            modelRowNum = this.filteredModel.getRowCount();
            modelColNum = this.filteredModel.getColumnCount();
            this.unfilteredModel.getRowCount();
            int unfilteredColNum = this.unfilteredModel.getColumnCount();

            // check for the time column
            if ((this.historyUnfilteredIndex >= unfilteredColNum) ||
                    (this.historyUnfilteredIndex < 0) ||
                    (this.historyFilteredIndex >= modelColNum) ||
                    (historyColumnName == null))
            {
                if (function.isTracing(classOf.Error) == true)
                {
                    function.print("ERROR: fail to create model due to wrong time column name or index.");
                    function.print("history column name: " + historyColumnName);
                    function.print("index in filtered model: " + this.historyFilteredIndex);
                    function.print("index in unfiltered model: " + this.historyUnfilteredIndex);
                    function.print("history column name: " + historyColumnName);
                }

                function.exit();
            }
            
            // if the time column has the expected attribute type, use the row indices as x data
            Attribute timeAttribute = 
                    (Attribute) this.unfilteredModel.getColumn(this.historyUnfilteredIndex);
            long timeAttributeType = ((Number) timeAttribute.getProperty("-16005")).longValue();
            // Needs a non-null historyColumnName. A null name also fails the check above.
            if ((timeAttributeType == 8L) && (historyColumnName.length() > 0))
            {
                // one x value per row of the filtered model
                if (xData != null)
                {
                    xData = null;
                }
                
                xDataNum = modelRowNum;
                xData = new double[xDataNum];
                int index; 
                for (index = 0; index < xDataNum; index++)
                {
                    xData[index] = index;
                }
            }
            else
            {
                if (function.isTracing(classOf.Error) == true)
                {
                    function.print(
                        "ERROR: failed to create model due to wrong time column index in unfiltered model: " 
                        + this.historyUnfilteredIndex);
                }

                function.exit();
            }

            // initialise all the arrays
            clearDataTable();

            // set the appropriate value for yDataRowNum based on whether or not the history
            // column exists
            if ((historyColumnName.length() > 0) && (this.historyFilteredIndex >= 0))
            {
                // subtract two because the chart data does not contain the category (name) column or the
                // time column
                if ((this.categoryFilteredIndex >= 0) && 
                        (this.categoryFilteredIndex != this.historyFilteredIndex))
                {
                    yDataRowNum = modelColNum-2;
                }
                else
                {
                    yDataRowNum = modelColNum-1;
                }
            }
            else
            {
                yDataRowNum = modelColNum;
            }
            // Historical mode has one y value per row of the filtered model, matching the xData
            // built above.
            yDataColNum = modelRowNum;

            // create the data table
            createDataTable(yDataRowNum, yDataColNum);

            // the columns of filteredModel are rows in yData
            // loop through the columns of the model, adding them as new rows of this model,
            // skipping the history and category columns
            Attribute attribute = null;
            int columnIndex = -1;
            int rowIndex = -1;
            int modelDataIndex = -1;
            for (columnIndex = 0; columnIndex < modelColNum; columnIndex++)
            {
                // This skip rule must match the one in buildAttributeList and getNumSeries, or
                // series rows and attribute names drift apart.
                if ((columnIndex != this.historyFilteredIndex) &&
                        (columnIndex != this.categoryFilteredIndex))
                {
                    // get the column index
                    modelDataIndex++;
                    attribute = (Attribute) this.filteredModel.getColumn(columnIndex);

                    for (rowIndex = 0; rowIndex < modelRowNum; rowIndex++)
                    {
                        formatAndSetRowData(attribute, rowIndex, columnIndex,
                                            modelDataIndex, rowIndex);
                    }
                }
            }
            
            if ((historyColumnName != null) && (historyColumnName.length() > 0) &&
                        (this.historyUnfilteredIndex >= 0))
            {
                // Time labels come from the history column of the unfiltered model, not from
                // xData.
                this.buildHistoricalTimeLabels(filteredModel, unfilteredModel, historyUnfilteredIndex);
            }

            buildAttributeList();

            // set the first and last data points
            this.firstDataPoint = 0;
            // Historical data fills every column, so the last data point is the final column.
            this.lastDataPoint = yDataColNum - 1;
        }

        function.exit();
    } // end constructor
    
    /**
     * Returns a deep copy of this model.
     */
    public JCUpdatableChartModel cloneDeep(boolean isPreview)
    {
        Function function = null;

        function = unit.entry(entryOf.Public, "cloneDeep()");

        double prevStartTime = getStartTime();
        double prevEndTime = getEndTime();
        
        JCUpdatableChartModel cloneModel =
            new JCUpdatableChartModel(this.filteredModel, prevStartTime, prevEndTime, 
            this.refreshRate, this.duration, this.categoryColumnName, 
            this.categoryUnfilteredIndex, this.categoryFilteredIndex);

        cloneModel.setIsPreview(isPreview);
        
        // Replaces the x array sized by the constructor, so the copy keeps this model's length
        // even if duration or refreshRate would give another.
        cloneModel.xDataNum = this.xDataNum;
        //clone xData
        cloneModel.xData = new double[xDataNum];
        
        for (int index = 0; index < xDataNum; index++)
        {
            cloneModel.xData[index] = this.xData[index];
        }

        //clone yData
        for (int index = 0; index < yDataRowNum; index ++)
        {
            cloneModel.yData[index] = new double[yDataColNum];
            for (int itemIndex = 0; itemIndex < yDataColNum; itemIndex++)
            {
                cloneModel.yData[index][itemIndex] = yData[index][itemIndex];
            }
        }

        // clone attribute list
        if (attributeList != null)
        {
            try
            {
                // Vector.clone copies the list but not the elements, so the copy shares the
                // Attribute objects with this model.
                cloneModel.attributeList = (Vector)this.attributeList.clone();
            }
            catch (Exception e)
            {
                if (function.isTracing(classOf.Error) == true)
                {
                    function.print("EXCEPTION: " + e.toString());
                }
            }
        }

        // clone histVector
        if (this.histVector != null)
        {
            try
            {
                cloneModel.histVector = (Vector)this.histVector.clone();
            }
            catch (Exception e)
            {
                if (function.isTracing(classOf.Error) == true)
                {
                    function.print("EXCEPTION: " + e.toString());
                }
            }
        }

        if (this.unfilteredModel != null)
        {
            try
            {
                cloneModel.unfilteredModel = (PBasedTable) this.unfilteredModel.cloneDeep();
            }
            catch (Exception e)
            {
                if (function.isTracing(classOf.Error) == true)
                {
                    function.print("EXCEPTION: " + e.toString());
                }
            }
        }
        
        // clone the model parameters
        cloneModel.modelRowNum = this.modelRowNum;
        cloneModel.modelColNum = this.modelColNum;
        cloneModel.yDataRowNum = this.yDataRowNum;
        cloneModel.yDataColNum = this.yDataColNum;

        //clone the fields unique to this sub class
        cloneModel.firstDataPoint = this.firstDataPoint;
        cloneModel.lastDataPoint = this.lastDataPoint;

        cloneModel.refreshRate = this.refreshRate;
        cloneModel.duration = this.duration;
        cloneModel.isRealTime = this.isRealTime;
        cloneModel.historyFilteredIndex = this.historyFilteredIndex;
        cloneModel.historyUnfilteredIndex = this.historyUnfilteredIndex;

       // clone the category model fields
        cloneModel.categoryColumnName = this.categoryColumnName;
        cloneModel.categoryUnfilteredIndex = this.categoryUnfilteredIndex;
        cloneModel.categoryFilteredIndex = this.categoryFilteredIndex;

        cloneModel.max = this.max;
        cloneModel.min = this.min;
        return (JCUpdatableChartModel) function.exitFunction(cloneModel);
    }

    /**
     * Sets up empty xData and yData arrays of the given size.
     * @param rowNum int
     * @param colNum int
     */
    public void initData(
            int rowNum,
            int colNum)
    {
        initXData(colNum);
        initDataTable(rowNum, colNum);
    }

    
    
    /**
     * Create the x data array with every value set to the empty value.
     * @param colNum int
     */
    private void initXData(int colNum)
    {

        Function function = null;

        function = unit.entry(entryOf.Private, "initXData()");

        int index = 0;
        xDataNum = colNum;

        if (xData != null)
        {
            xData = null;
        }

        xData = new double[xDataNum];

        for (index = 0; index < xDataNum; index++)
        {
            // Double.MAX_VALUE marks an empty slot throughout this class. getXData and the time
            // getters also return it when there is no data.
            xData[index] = Double.MAX_VALUE;
        }

        function.exit();
    }

    /**
     * Create an array of attributes for the chart column item names
     */
    private void buildAttributeList()
    {
        Function function = null;

        function = unit.entry(entryOf.Private, "buildAttributeList()");

        Attribute attribute = null;

        if (filteredModel != null)
        {
            // Recounts the columns from the current filtered model, so modelColNum follows the
            // table even when set elsewhere.
            modelColNum = filteredModel.getColumnCount();
            // create the attributeList array but ensure that it is cleared out to
            // avoid attribute duplication
            if (this.attributeList != null)
            {
                this.attributeList.removeAllElements();
            }
            else
            {
                this.attributeList = new Vector();
            }

            for (int columnIndex = 0; columnIndex < modelColNum; columnIndex++)
            {
                // exclude the history and category columns.
                if ((columnIndex != historyFilteredIndex) &&
                        (columnIndex != categoryFilteredIndex))
                {  // get the column index
                    attribute = (Attribute) filteredModel.getColumn(columnIndex);

                    // store the attribute in the attributeList array
                    attributeList.addElement(attribute);
                }
            }

        }

        function.exit();
    }
    
    /**
     * "reset" y data table
     */
    private void clearDataTable()
    {
        Function function = null;
        function = unit.entry(entryOf.Private, "clearDataTable()");
        int index;
        // set all the elements of yData to NULL value
        if (yData != null)
        {
            // Rows are released using yDataRowNum, so it must still describe the old table when
            // this runs.
            for (index = 0; index < yDataRowNum; index++)
            {
                yData[index] = null;
            }

            yData = null;
        }

        function.exit();
    }
    
    /**
     * Create a new data table to plot specified number of axises
     * @param rowNum number of rows of yData, based on how many attributes
     * in filteredModel that should be graphed
     * @param columnNum int
     */
    private void createDataTable(int rowNum, int columnNum)
    {
        Function function = null;

        function = unit.entry(entryOf.Private, "createDataTable(int,int)");

        yDataRowNum = rowNum;
        yDataColNum = columnNum;

        yData = new double[yDataRowNum][yDataColNum];

        // reset all values to the empty value
        for (int rowIndex = 0; rowIndex < yDataRowNum; rowIndex++)
        {
            for (int columnIndex = 0; columnIndex < yDataColNum; columnIndex++)
            {
                yData[rowIndex][columnIndex] = Double.MAX_VALUE;
            }
        }

        // reset to last data point
        this.lastDataPoint = -1;
        function.exit();
    }

    /**
     * Set up a data table
     * @param rowNum int
     * @param columnNum int
     */
    private void initDataTable(int rowNum, int columnNum)
    {
        Function function = null;

        function = unit.entry(entryOf.Private, "initDataTable(int,int)");

        //reset the old data table
        clearDataTable();

        //set up a new data table
        createDataTable(rowNum, columnNum);

        function.exit();
    }

    /**
     * @return int number of dataset items
     */
    public int getNumSeries()
    {
        Function function = null;
        int returnNum = 0;

        function = unit.entry(entryOf.Public, "getNumSeries()");

        if (this.filteredModel != null)
        {
            // if there is historical data in the model the chart should not include it
            // and as such modelColNum - 1
            if (this.historyFilteredIndex >= 0)
            {
                returnNum = filteredModel.getColumnCount();
                // remove the series for the time column from the chart.
                returnNum--;
                
                // remove the series for the category column from the chart
                if ((this.categoryFilteredIndex >= 0) &&
                        (this.categoryFilteredIndex != this.historyFilteredIndex))
                {
                    returnNum--;
                }
            }
            // there is no historical column so the number is just the number of columns in the
            // model less any category column
            else
            {
                returnNum = filteredModel.getColumnCount();
                // remove the series for the category column from the chart
                if (this.categoryFilteredIndex >= 0)
                {
                    returnNum--;
                }
            }
        }
        return function.exitFunction(returnNum);
    }

    /**
     * Get the number of rows of y data.
     * @return int returnNum
     */
    public int getNumRows()
    {
        Function function = null;
        int returnNum = 0;

        function = unit.entry(entryOf.Public, "getNumRows()");

        if (yData != null)
        {
            returnNum = yDataRowNum;
        }
        return function.exitFunction(returnNum);
    }

    /**
     * Get the number of data points in each column.
     * @return int returnNum
     */
    public int getNumColumns()
    {
        Function function = null;
        int returnNum = 0;

        function = unit.entry(entryOf.Public, "getNumColumns()");

        if (yData != null)
        {
            returnNum = yDataColNum;
        }

        return function.exitFunction(returnNum);
    }

    /**
     * Get data by the xth column index
     * @param index int
     * @return double
     */
    public double getXData(int index)
    {
        Function function = null;
        double data = Double.MAX_VALUE;

        function = unit.entry(entryOf.Public, "getXData()");

        // Only null and empty arrays are guarded. An index outside 0..xDataNum-1 still throws.
        if ((xData != null) &&
            (xDataNum > 0))
        {
            data = xData[index];
        }

        return function.exitFunction(data);
    }

    /**
     * Append dataItems to xData(category x axis e.g. time) and yData(attributes)
     * @param filteredModel PBasedTable
     * @param newXValue double
     * @param forceShift boolean
     * @return boolean true if the data points were shifted
     */
    public boolean appendDataItems(PBasedTable filteredModel,
                                   double newXValue,
                                   boolean forceShift)
    {
        Function function = null;
        boolean shiftedDataPoints = false;

        
        // initialize model data
        this.filteredModel = filteredModel;
        // This initial value is only kept when no shift happens.
        int maxDataPoint = modelRowNum;
        
        // trace activation
        function = unit.entry(entryOf.Public, "appendDataItems(PBasedTable,double,boolean)");
        
        // nothing is appended if the filteredModel is null
        if (this.filteredModel != null)
        {
            //check whether lastDataPoint +1 == max data points
            // if yes, then toss out the first data point and shift datapoins to left
            if (forceShift ||
                (lastDataPoint + 1 >= xDataNum))
            {
                shiftedDataPoints = true;

                // shift xData
                int xDataIndx = 0;

                // Only slots up to lastDataPoint are moved. Slots past it already hold the empty
                // value and need no shift.
                for (xDataIndx = 0; xDataIndx < this.lastDataPoint; xDataIndx++)
                {
                    xData[xDataIndx] = xData[xDataIndx + 1];
                }

                xData[lastDataPoint] = Double.MAX_VALUE;

                // shift yData series point
                int mRowDataIndx = 0;
                int mColDataIndx = 0;

                // number of attributes in model
                maxDataPoint = yDataRowNum;

                // shift data points
                for (mColDataIndx = 0; mColDataIndx < maxDataPoint; mColDataIndx++)
                {
                    for (mRowDataIndx = 0; mRowDataIndx < lastDataPoint; mRowDataIndx++)
                    {
                        yData[mColDataIndx][mRowDataIndx] = yData[mColDataIndx][mRowDataIndx + 1];
                    }

                    yData[mColDataIndx][lastDataPoint] = Double.MAX_VALUE;
                }

                this.lastDataPoint = this.lastDataPoint - 1; // new last data point
            }
            
            // starting index to put in xData and yData
            int startXIndx = 0;

            // lastDataPoint is at least -1 here, so the new point goes into the slot just after
            // the current last one. After a shift on a full 12-slot table it is 10, so the new
            // point lands in slot 11.
            if (lastDataPoint >= -1)
            {
                startXIndx = lastDataPoint + 1;
            }
            
            // preparing for the update of the graph
            xData[startXIndx] = newXValue;
            int dataColumn = 0;

            Attribute attribute = null;

            // Reads row 0 of the new filtered model only. Each data column other than history and
            // category becomes one series value at startXIndx, in the same order as the series
            // rows built by the constructors.
            for (int colIndex = 0; colIndex < modelColNum; colIndex++)
            {
                if ((colIndex != this.historyFilteredIndex) &&
                    (colIndex != this.categoryFilteredIndex))
                {
                    // get the column index
                    attribute = (Attribute) this.filteredModel.getColumn(colIndex);

                    // append the data values
                    formatAndSetRowData(attribute, 0, colIndex, dataColumn++, startXIndx);
                }
            }
            
            this.lastDataPoint = startXIndx;
            
            // Refresh the chart's graph
            // Notify the chart that either a new point has been added,
            // or the data has been shifted.
            if (shiftedDataPoints)
            {
                try
                {
                    ChartDataSupport chartDataSupport = null;

                    chartDataSupport = new ChartDataSupport(this);
                    chartDataSupport.fireChartDataEvent(12, 0, this.lastDataPoint);
                }
                catch (Exception e)
                {
                    if (function.isTracing(classOf.Error) == true)
                    {
                        function.print("Exception: Failed to reset chart: " + e.toString());
                    }
                }
    
            }
            else
            {
                try
                {
                    ChartDataSupport chartDataSupport = null;

                    chartDataSupport = new ChartDataSupport(this);
                    chartDataSupport.fireChartDataEvent(11, 0, this.lastDataPoint);
                }
                catch (Exception e)
                {
                    if (function.isTracing(classOf.Error) == true)
                    {
                        function.print("Exception: Failed to add a column to the chart: " + e.toString());
                    }
                }
            }
        }

        return function.exitFunction(shiftedDataPoints);
    }
    
    /**
     * Set the chart data at given row and column index
     * @param attribute Attribute
     * @param rowIndex int
     * @param columnIndex int
     * @param dataRow int
     * @param dataColumn int
     */
    public void formatAndSetRowData(Attribute attribute,
                                    int rowIndex,
                                    int columnIndex,
                                    int dataRow,
                                    int dataColumn)
    {
        // Stores the formatted values to be used to draw the chart
        String strFormatted = null;
        Function function = null;

        function = unit.entry(entryOf.Public, "formatAndSetRowData");
        Double dataPoint = null;
        // The cell is converted by formatting it as a string and then parsing that string, so the
        // chart plots what the attribute's formatting produces.
        Object cellObject = this.filteredModel.getCell(rowIndex, columnIndex);

        try
        {
            strFormatted = attribute.formatNumber(cellObject,false,false,false);
        }
        catch (Exception e)
        {
            if (function.isTracing(classOf.Error) == true)
            {
                function.print("EXCEPTION: Failed to format number: " + e.toString());
            }
        }

        // If formatting failed or gave null, the target cell keeps its previous value.
        if (strFormatted != null)
        {
            try
            {
                dataPoint = Double.valueOf(strFormatted);
            }
            catch (Exception e)
            {
                if (function.isTracing(classOf.Error) == true)
                {
                    function.print("EXCEPTION: " + e.toString());
                }

                // Text that does not parse as a double stores the empty value instead of keeping
                // the old point.
                yData[dataRow][dataColumn] = Double.MAX_VALUE;
            }
            
        }
        else
        {
            if (function.isTracing(classOf.Detail) == true)
            {
                function.print("WARNING: Number is a null string. [value: " + 
                        cellObject + "]");
            }
        }

        // add the data to the yData array
        if (dataPoint != null)
        {
            if (function.isTracing(classOf.Detail) == true)
            {
                function.print("Setting yData[" + dataRow + "][" + dataColumn + "]=" +
                               dataPoint.toString());
            }

            yData[dataRow][dataColumn] = dataPoint.doubleValue();
        }

        function.exit();
    }

    /**
     * Clear all plotting data
     */
    public void reset()
    {
        Function function = null;

        function = unit.entry(entryOf.Public, "reset");

        try
        {
            // remove all of the series from the chart
            ChartDataSupport chartDataSupport = null;

            chartDataSupport = new ChartDataSupport(this);
            // The chart is notified over the whole old range before the arrays are dropped. After
            // this, xData and yData are null and getXData returns the empty value.
            chartDataSupport.fireChartDataEvent(12, 0, xDataNum);

            // -1 means that no point is held.
            lastDataPoint = -1;

            // set all the elements of xData and yData to NULL value
            xData = null;
            clearDataTable();
        }
        catch (Exception e)
        {
            if (function.isTracing(classOf.Error) == true)
            {
                function.print("EXCEPTION: Failed to reset the chart: " + e.toString());
            }
        }

        function.exit();
    }

    /**
     * Returns a text listing of the attributes and data held by the model.
     * @return String
     */
    public String toString()
    {
        Function function = null;

        function = unit.entry(entryOf.Public, "toString()");

        StringBuffer strBuffer = new StringBuffer();
        // attributeList must already be built, otherwise this throws.
        int attrNum = attributeList.size();

        String attrName = null;

        // add the attribute list
        for (int attrIndex = 0; attrIndex < attrNum; attrIndex++)
        {
            attrName = (String) ((Attribute) attributeList.elementAt(attrIndex))
                               .getProperty("-1022");

            strBuffer.append("attributeList" + "[" + attrIndex + "]" + " = "
                    + attrName + "\n");
        }
        
        int dataIndx = 0;

        // first add the xData
        if (xData != null)
        {
            // Only x values from firstDataPoint to lastDataPoint are listed, but every yData cell
            // is listed, including empty ones.
            for (dataIndx = firstDataPoint; dataIndx <= lastDataPoint; dataIndx++)
            {
                strBuffer.append(
                        "xData: " + xData[dataIndx] + "\n");
            }
        }

        // then add the yData
        if (yData != null)
        {
            for (int mRowIndx = 0; mRowIndx < yDataRowNum; mRowIndx++)
            {
                for (int mColIndx = 0; mColIndx < yDataColNum; mColIndx++)
                {
                    strBuffer.append(
                            "yData" + "[" + mRowIndx + "]" + "[" + mColIndx + "]" +
                            "=" + yData[mRowIndx][mColIndx] + "\n");
                }
            }
        }
        
        if (this.histVector != null)
        {
            strBuffer.append("histVector: " + histVector.toString() + " ");
        }

        return (String) function.exitFunction(strBuffer.toString());
    }

    /**
     * Set the refreshRate property.
     * @param refreshRate The refreshRate to set
     */
    public void setRefreshRate(int refreshRate)
    {
        this.refreshRate = refreshRate;
    }

    /**
     * Get the refreshRate property.
     * @return Returns the refreshRate.
     */
    public int getRefreshRate()
    {
        return refreshRate;
    }

    /**
     * Set the duration property.
     * @param duration The duration to set
     */
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * Get the duration property.
     * @return Returns the duration.
     */
    public int getDuration()
    {
        return duration;
    }

    /**
     * Get the maxDataPoints property.
     * @return Returns the maxDataPoints.
     */
    public int getMaxDataPoints()
    {
        // The window size in slots, which is duration / refreshRate in real-time mode and the row
        // count in historical mode.
        return this.xDataNum;
    }

    /**
     * Get the firstDataPoint property.
     * @return Returns the firstDataPoint.
     */
    public int getFirstDataPoint()
    {
        Function function = null;

        function = unit.entry(entryOf.Public, "getFirstDataPoint");

        return function.exitFunction(firstDataPoint);
    }

    /**
     * Get the lastDataPoint property.
     * @return Returns the lastDataPoint.
     */
    public int getLastDataPoint()
    {
        Function function = null;

        function = unit.entry(entryOf.Public, "getLastDataPoint");

        return function.exitFunction(lastDataPoint);
    }

    /**
     * Returns the time (x value) that graphing starts
     * @return double
     */
    public double getStartTime()
    {
        double startTime = Double.MAX_VALUE;

        if ((xData != null) &
            (xDataNum > 0))
        {
            startTime = xData[0];
        }

        return (double) startTime;
    }

    /**
     * Returns the time (x value) that graphing ends
     * @return double
     */
    public double getEndTime()
    {
        double endTime = Double.MAX_VALUE;

        if ((xData != null) &&
            (xDataNum > 0))
        {
            // Returns the last slot, which holds the empty value until the window is full in
            // real-time mode.
            endTime = xData[xDataNum - 1];
        }

        return (double) endTime;
    }

    /**
     * Returns the time (x value) from the last data point which is the same
     * as the last data point in xData array, i.e. xData[lastDataPoint]
     * @return double
     */
    public double getCurrentTime()
    {
        double currentTime = Double.MAX_VALUE;

        if ((xData != null) &&
            (xDataNum > 0))
        {
            // Needs lastDataPoint within 0..xDataNum-1. After reset it is -1 and this throws.
            currentTime = xData[lastDataPoint];
        }

        return (double) currentTime;
    }

    public boolean getIsPreview()
    {
        return this.isPreview;
    }

    public void setIsPreview(boolean isPreview)
    {
        this.isPreview = isPreview;
    }
    
    /**
     * Release the data held by this model.
     */
    public void cleanup()
    {
        Function function = null;

        function = unit.entry(entryOf.Public, "cleanup()");

        // Local arrays are released before super.cleanup, so the base class runs last.
        clearDataTable();
        xData = null;
        histVector = null;
        // real-time models have no unfiltered model
        if (unfilteredModel != null)
        {
            unfilteredModel.clear();
        }

        super.cleanup();

        function.exit();
    }
}
