package candle.fw.pres.adapters;

import candle.fw.model.PBasedTable;

/**
 * The table model of a filter table: the columns of the filtered table, the visibility row and
 * the rows of predicates.
 */
public class FilterTableModel extends PBasedTable
{
}
