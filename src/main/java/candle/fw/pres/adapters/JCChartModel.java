/*
 * Exposes a PBasedTable to a JClass chart as an editable chart data model. Each table row becomes
 * one x point numbered from 1, and each column other than the category and history columns becomes
 * one y series. Each y value is a Number cell that is formatted by its column's Attribute and then
 * parsed back into a double. Every series shares a single x array, getNumSeries counts the
 * collected attributes, and cleanup clears both tables and drops the arrays.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.EditableChartDataModel;

import java.util.Vector;

public class JCChartModel implements EditableChartDataModel {

    /*
     * ***************************************************************************** Data Members:
     ******************************************************************************/

    static Unit unit = null;

    /**
     * Holds 1..xDataNum; getXSeries returns this same array for every series.
     */
    protected double[] xData;
    /**
     * Indexed [series][table row]; series are the kept columns in table order, and each series has
     * yDataColNum entries, one per table row.
     */
    protected double[][] yData;
    /**
     * modelRowNum and modelColNum are the filtered table's size at construction; xDataNum and
     * yDataColNum are set to the same value.
     */
    protected int modelRowNum, modelColNum, xDataNum, yDataRowNum, yDataColNum;

    /**
     * Values come from the filtered table; the unfiltered table is only stored here and cleared in
     * cleanup.
     */
    protected PBasedTable filteredModel, unfilteredModel;
    protected boolean isPreview;

    protected String categoryColumnName;

    /**
     * The filtered indices decide which columns are skipped; the unfiltered indices are only
     * stored.
     */
    protected int categoryUnfilteredIndex, categoryFilteredIndex;

    protected String historyColumnName;
    protected int historyUnfilteredIndex, historyFilteredIndex;

    /**
     * One Attribute per y series, in the same order as the rows of yData, so getNumSeries matches
     * the number of series filled.
     */
    protected Vector attributeList;

    /**
     * Both constructors set these to 0 and Double.MAX_VALUE; getMin and getMax return them.
     */
    protected double min, max;

    static {
        unit = new Unit("JCChartModel", "candle.fw.pres.adapters", "1.2");
    }

    public JCChartModel() {
    }

    /**
     * Records only the table size, the category column and the min/max defaults; xData, yData and
     * attributeList stay null, so getNumSeries returns 0.
     */
    protected JCChartModel(PBasedTable model,
                           double min,
                           double max,
                           int valueColNum,
                           int hasMoreValue,
                           String categoryName,
                           int categoryUnfilteredColNum,
                           int categoryFilteredColNum)
        throws NullPointerException
  {
	Function f = null;
	f = unit.entry(entryOf.Public, "JCChartModel(PBasedTable,double,double,int,int,String,int,int)");
		if (model == null)
			{
				this.filteredModel = null;
				}
		else
			{
				this.filteredModel = model;
				this.modelRowNum = this.filteredModel.getRowCount();
				this.modelColNum = this.filteredModel.getColumnCount();

				this.yDataRowNum = -1;
				this.yDataColNum = -1;

                this.categoryColumnName = categoryName;
                this.categoryUnfilteredIndex = categoryUnfilteredColNum;
                this.categoryFilteredIndex = categoryFilteredColNum;

                this.min = 0;
                this.max = Double.MAX_VALUE;

        }
		f.exit();
  }

  /* *********************************************************
   * Description: creates a chart model from the filtered and unfiltered tables;
   * every column except the category and history columns becomes a y series.
   */

    public JCChartModel(PBasedTable filteredModel,
                        PBasedTable unfilteredModel,
                        String categoryName,
                        int categoryUnfilteredColNum,
                        int categoryFilteredColNum,
                        String historyName,
                        int historyUnfilteredColNum,
                        int historyFilteredColNum,
                        boolean isPreview) throws NullPointerException {
        Function f = null;
        f = unit
                .entry(
                    entryOf.Public,
                    "JCChartModel(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean)");

        // Example: 5 rows and 4 columns, with the category at filtered index 0 and the history at
        // index 3. This gives xData {1,2,3,4,5} and yDataRowNum 4-1-1=2, and columns 1 and 2
        // become series 0 and 1 in a 2x5 yData.
        if (filteredModel == null) {
            this.filteredModel = null;
        }
        else {
            this.filteredModel = filteredModel;
            this.unfilteredModel = unfilteredModel;

            this.categoryColumnName = categoryName;
            this.categoryUnfilteredIndex = categoryUnfilteredColNum;
            this.categoryFilteredIndex = categoryFilteredColNum;

            this.historyColumnName = historyName;
            this.historyUnfilteredIndex = historyUnfilteredColNum;
            this.historyFilteredIndex = historyFilteredColNum;

            this.isPreview = isPreview;

            this.modelRowNum = this.filteredModel.getRowCount();
            this.modelColNum = this.filteredModel.getColumnCount();

            this.xDataNum = -1;
            this.yDataRowNum = -1;
            this.yDataColNum = -1;

            this.min = 0;
            this.max = Double.MAX_VALUE;

            // create the xData series array
            Attribute axisAttribute = null;
            String text = null;

            // An empty table still gets one x point, so each series has a single entry, filled
            // with Double.MAX_VALUE further down.
            if (this.modelRowNum == 0) {
                this.xDataNum = this.yDataColNum = 1; // one column
            }
            else {
                this.xDataNum = this.yDataColNum = this.modelRowNum;
            }

            this.xData = new double[this.xDataNum];

            for (int i = 0; i < this.xDataNum; i++) {
                this.xData[i] = i + 1; // this.xData starts from "1"
            }

            // The category column is discounted only when its name is non-empty and its filtered
            // index is non-negative.
            if ((this.categoryColumnName != null) && (this.categoryColumnName.length() > 0)
                    && (this.categoryFilteredIndex >= 0)) {
                this.yDataRowNum = this.modelColNum - 1;
            }
            else {
                this.yDataRowNum = this.modelColNum;
            }

            // The history column is discounted only when it is named, differs from the category
            // name and has a non-negative index, so a shared column is not subtracted twice.
            if ((this.historyColumnName != null) && (this.historyColumnName.length() > 0)
                    && !this.historyColumnName.equals(this.categoryColumnName)
                    && (this.historyFilteredIndex >= 0)) {
                this.yDataRowNum -= 1;
            }

            if (this.xDataNum >= 0) {
                this.attributeList = new Vector(this.xDataNum);
            }

            // When no value column remains, yData stays null.
            if (this.yDataRowNum > 0) {
                this.yData = new double[this.yDataRowNum][this.yDataColNum];
            }

            int row = -1;
            Object item = null;

            for (int colI = 0; colI < this.modelColNum; colI++) {
                if ((colI != this.categoryFilteredIndex) && (colI != this.historyFilteredIndex)) {
                    axisAttribute = (Attribute) this.filteredModel.getColumn(colI);
                    this.attributeList.addElement(axisAttribute);
                    // row advances once per kept column, so series i is the i-th column that is
                    // neither the category nor the history column.
                    row++;
                    for (int j = 0; j < this.yDataColNum; j++) { // for xData series
                        if (this.modelRowNum == 0) {
                            this.yData[row][j] = Double.MAX_VALUE;
                        }
                        else {
                            // getCell takes the row first and the column second: j is the table
                            // row and colI the column.
                            item = this.filteredModel.getCell(j, colI);

                            // Cells that are not Numbers keep the array default of 0.0.
                            if (item instanceof Number) {
                                text = axisAttribute.formatNumber(item, false, false, false);

                                try {
                                    // If the formatted text is not a valid double, Long.decode is
                                    // tried next; it also accepts a sign and 0x, 0X or # hex
                                    // prefixes. A NumberFormatException from it propagates out of
                                    // the constructor.
                                    this.yData[row][j] = Double.parseDouble(text);
                                }
                                catch (NumberFormatException nfe) {
                                    this.yData[row][j] = (Long.decode(text)).doubleValue();
                                }
                            }
                        }
                    }

                }
            }
        }

        f.exit();
    }

    /* **********************************************************************
       * Function: public boolean setDataItem(int series, int index, double value)
       * Description: sets a single value of one of the yData series.
       * Returns false if the series or the index is negative.
       */
    public boolean setDataItem(int series, int index, double value) { // we do accept a 0
                                                                      // series/index here
        if ((series >= 0) && (index >= 0)) {
            this.yData[series][index] = value;
            return true; // OK it was a valid index
        }
        return false; // sorry, invalid index (probably)
    }

    /***************************************************************************
     * Function: public double[] getXSeries(int series)
     * Description: returns the x values, which are the same for every series.
     **************************************************************************/
    public double[] getXSeries(int series) {
        // The series argument is ignored, and the live array is returned, so any change to it
        // shows in every series.
        return this.xData;
    }

    /*
     * ********************************************************* Function: public double[]
     * getYSeries(int series)
     * Description: returns the y values of the given series.
     */
    public double[] getYSeries(int series) {
        // Returns the live row of yData, so setDataItem changes are visible through the array
        // returned here.
        return this.yData[series];
    }

    /*
     * **********************************************************************
       * Function: public int getNumSeries()
       * Description: returns the number of yData series, one per value attribute.
     */
    public int getNumSeries() {

        // Returns 0 before attributes are collected and after cleanup.
        return (this.attributeList == null) ? 0 : this.attributeList.size();
    }

    public Vector getAttributeList() {
        return this.attributeList;
    }

    /*
     * ********************************************************* Function: public String toString()
     * Description: This method returns a string that describes the chart model
     */
    public String toString() {
        Function f = null;
        f = unit.entry(entryOf.Public, "toString()");
        StringBuffer sb = new StringBuffer();

        if (this.xData != null) {
            for (int i = 0; i < this.xDataNum; i++) {
                sb.append("xData[" + i + "]=" + this.xData[i] + "\n");
            }
        }

        if (this.yData != null) {
            // Bounded by the stored counts rather than the array lengths.
            for (int i = 0; i < this.yDataRowNum; i++) {
                for (int j = 0; j < this.yDataColNum; j++) {
                    sb.append("yData[" + i + "][" + j + "]=" + this.yData[i][j] + "\n");
                }
            }
        }

        return (String) f.exitFunction(sb.toString());
    }

    // support methods
    public double getMin() {
        return this.min;
    }

    public double getMax() {
        return this.max;
    }

    protected PBasedTable getModel() {
        return this.filteredModel;
    }

    public void cleanup() {
	Function f = null;
	f = unit.entry(entryOf.Public, "cleanup()");
	// clear() is called on each table before the references held here are dropped.
	if (this.filteredModel != null)
		{
		this.filteredModel.clear();
		}
	if (this.unfilteredModel != null)
		{
		this.unfilteredModel.clear();
		}
		this.categoryColumnName = null;
		this.historyColumnName = null;
		this.xData = null;

		if (this.yData != null)
			{
				// Each series row is dropped before yData itself; afterwards getXSeries returns
				// null and getNumSeries returns 0.
				for (int i = 0; i < this.yDataRowNum; i++)
					{
						this.yData[i] = null;
						}
                }
            this.yData = null;

        if (this.attributeList != null) {
            this.attributeList.removeAllElements();
            this.attributeList = null;
        }

        f.exit();
    }

}
