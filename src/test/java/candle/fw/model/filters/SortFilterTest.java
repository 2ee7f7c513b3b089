/*
 * Runs SortFilter over a three-row situation table, a list of PropertySets and a plain container,
 * each time into a separate output. The sort is set either by a definition under -4058 handed to
 * initialize, or by constructor arguments: a column id with an order number, or a property name
 * with a jgl predicate.
 */
package candle.fw.model.filters;

import static org.junit.Assert.assertEquals;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.predicates.LessString;

import org.junit.Test;

/**
 * The sort step of a view: a table sorted by a column, enumerated columns by
 * their display text, and lists of objects by a property with a predicate.
 */
public class SortFilterTest
{
    /**
     * Rows pair a name with a status code; the status column's -16015 maps each code to its
     * display text, which the enumerated-column test sorts by.
     */
    static PBasedTable situations()
    {
        PropertySet name = column("SITNAME");
        PropertySet status = column("DELTASTAT");
        PropertySet texts = new PropertySet();
        texts.putProperty("Y", "Raised");
        texts.putProperty("N", "Closed");
        texts.putProperty("A", "Acknowledged");
        status.putProperty("-16015", texts);

        PBasedTable table = new PBasedTable();
        table.addColumn(new Attribute(name));
        table.addColumn(new Attribute(status));
        table.addRow(row("Disk_Full", "Y"));
        table.addRow(row("CPU_High", "N"));
        table.addRow(row("Mem_Low", "A"));
        return table;
    }

    static PropertySet column(String field)
    {
        PropertySet ps = new PropertySet();
        // ISITSTSH.<field> is the id the sorts name a column by.
        ps.putProperty("-1020", "ISITSTSH." + field);
        ps.putProperty("-16002", "ISITSTSH");
        ps.putProperty("-16003", field);
        ps.putProperty("-16005", new Integer(4));
        return ps;
    }

    static Array row(String name, String status)
    {
        Array row = new Array();
        row.add(name);
        row.add(status);
        return row;
    }

    /**
     * A sort entry as initialize reads it from -4058: column id, an empty second slot, then the
     * order number.
     */
    static Array sortDefinition(Object id, int sequence)
    {
        Array sort = new Array();
        sort.add(id);
        sort.add(null);
        sort.add(new Integer(sequence));
        return sort;
    }

    @Test
    public void aDefinedSortOrdersTheCopyAndLeavesTheInput() throws Exception
    {
        PBasedTable in = situations();
        PropertySet def = new PropertySet();
        def.putProperty("-4058", sortDefinition("ISITSTSH.SITNAME", 2));
        SortFilter filter = (SortFilter)new SortFilter().initialize(def);

        // The output starts empty on the input's columns and execute fills it.
        PBasedTable out = new PBasedTable(in.getColumns());
        filter.execute(in, out);
        // With order 2 the names come out descending: Mem_Low, Disk_Full, CPU_High.
        assertEquals("Mem_Low", out.getCell(0, 0));
        assertEquals("Disk_Full", out.getCell(1, 0));
        assertEquals("CPU_High", out.getCell(2, 0));
        // Input row 0 is still Disk_Full, so only the copy was reordered.
        assertEquals("Disk_Full", in.getCell(0, 0));
    }

    @Test
    public void anEnumeratedColumnSortsByItsDisplayText() throws Exception
    {
        PBasedTable in = situations();
        PBasedTable out = new PBasedTable(in.getColumns());
        // Order 1 sorts ascending by the text -16015 gives each code: A is Mem_Low, N is CPU_High,
        // Y is Disk_Full.
        new SortFilter("ISITSTSH.DELTASTAT", 1).execute(in, out);
        // Acknowledged, Closed, Raised
        assertEquals("Mem_Low", out.getCell(0, 0));
        assertEquals("CPU_High", out.getCell(1, 0));
        assertEquals("Disk_Full", out.getCell(2, 0));
    }

    @Test
    public void aListSortsItsObjectsByAPropertyWithThePredicate() throws Exception
    {
        PBasedList in = new PBasedList();
        String[] names = { "Windows", "AIX", "Linux" };
        for (int i = 0; i < names.length; i++) {
            PropertySet ps = new PropertySet();
            ps.putProperty("-1022", names[i]);
            in.add(ps);
        }
        PBasedList out = new PBasedList();
        // LessString compares the -1022 strings, giving AIX, Linux, Windows.
        new SortFilter("-1022", new LessString()).execute(in, out);
        assertEquals("AIX", ((PropertySet)out.at(0)).getProperty("-1022"));
        assertEquals("Linux", ((PropertySet)out.at(1)).getProperty("-1022"));
        assertEquals("Windows", ((PropertySet)out.at(2)).getProperty("-1022"));
    }

    @Test
    public void aContainerThatCannotBeSortedPassesThroughInItsOrder() throws Exception
    {
        PBasedContainer in = new PBasedContainer();
        in.add("Windows");
        in.add("AIX");
        PBasedContainer out = new PBasedContainer();
        // The container holds plain strings with no -1022 to sort by; execute still copies both
        // elements, in their input order.
        new SortFilter("-1022", new LessString()).execute(in, out);
        assertEquals(2, out.size());
        assertEquals("Windows", out.start().get());
    }
}
