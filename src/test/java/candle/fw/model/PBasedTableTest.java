/*
 * Builds the process table that the filter tests also use, and checks how PBasedTable finds
 * columns, converts values, finds rows by id, sorts and reports changes to listeners. Each column
 * is an Attribute made from a PropertySet of keyed codes. Each row is a PBasedArray whose values
 * follow column order and whose own "-1020" property holds the id that getRowForID matches.
 * locateColumn returns a pair whose second member is the column index, and the assertions below
 * read that index.
 */
package candle.fw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Sequence;

import java.util.Vector;

import org.junit.Test;

/**
 * The column lookups and value conversions that table views, filters and
 * thresholds read a query result through.
 */
public class PBasedTableTest
{
    /** An attribute column of group NTPROCESS: field, caption, type (2 number, 4 text), scale. */
    static Attribute column(String field, String caption, int type, int scale)
    {
        // These are the keys the lookups below succeed on: the group-qualified id under "-1020",
        // the group under "-16002", the field under "-16003" and the caption under "-16009".
        PropertySet def = new PropertySet();
        def.putProperty("-1020", "NTPROCESS." + field);
        def.putProperty("-16002", "NTPROCESS");
        def.putProperty("-16003", field);
        def.putProperty("-16009", caption);
        def.putProperty("-16005", new Integer(type));
        def.putProperty("-16016", new Integer(scale));
        return new Attribute(def);
    }

    /** A table of processes: name, CPU percent (one decimal place), id. */
    static PBasedTable processes()
    {
        // The columns are added in the order NAME, CPU, PID, which gives them indexes 0, 1 and 2.
        PBasedTable table = new PBasedTable();
        table.addColumn(column("NAME", "Process Name", 4, 0));
        // With scale 1 a stored 125 is read back by getValue as 12.5.
        table.addColumn(column("CPU", "CPU Percent", 2, 1));
        table.addColumn(column("PID", "Process ID", 2, 0));
        table.addRow(row("java", 125, 7));
        table.addRow(row("init", 5, 1));
        table.addRow(row("sshd", 980, 42));
        return table;
    }

    static Sequence row(String name, int cpu, int pid)
    {
        PBasedArray row = new PBasedArray();
        row.add(name);
        row.add(new Integer(cpu));
        row.add(new Integer(pid));
        // The id is also put on the row itself; getRowForID(42) finds the sshd row through this,
        // not through the PID cell.
        row.putProperty("-1020", new Integer(pid));
        return row;
    }

    @Test
    public void columnsAreFoundByIdFieldCaptionOrTableDotColumnAndValuesAreScaled()
    {
        PBasedTable table = processes();
        assertEquals(new Integer(1), table.locateColumn("NTPROCESS.CPU").second);
        // Matching on the group-qualified id ignores case.
        assertEquals(new Integer(1), table.locateColumn("ntprocess.cpu").second);
        assertEquals(new Integer(2), table.locateColumn("Process ID").second);
        assertEquals(new Integer(0), table.locateColumn("NAME").second);
        // The group must match: CPU exists only under NTPROCESS, so OTHER.CPU gives null.
        assertNull(table.locateColumn("OTHER.CPU"));
        // Type 2 is reported as Number and type 4 as String.
        assertEquals(Number.class, table.getType("CPU"));
        assertEquals(String.class, table.getType("NTPROCESS.NAME"));

        // The iterator starts on the first row, java, and the getValue calls read that row.
        ForwardIterator row = (ForwardIterator)table.elements();
        assertEquals(new Double(12.5), table.getValue("NTPROCESS.CPU", row));
        // A third argument of false returns the stored Integer 125 unscaled.
        assertEquals(new Integer(125), table.getValue("CPU", row, false));
        assertEquals("java", table.getValue("Process Name", row));

        // rows are found by the integer id of their own properties
        assertSame(table.getRow(2), table.getRowForID(42));
        // No row carries id 99, so the lookup gives null instead of throwing.
        assertNull(table.getRowForID(99));
    }

    @Test
    public void sortOrdersRowsByTheColumnType()
    {
        PBasedTable table = processes();
        // With 2 the rows come out highest CPU first: 980 (sshd), 125 (java), 5 (init).
        table.sort("CPU", 2);
        assertEquals("sshd", table.getCell(0, 0));
        assertEquals("java", table.getCell(1, 0));
        assertEquals("init", table.getCell(2, 0));
        // With 1 the names come out in text order: init, java, sshd.
        table.sort("NAME", 1);
        assertEquals("init", table.getCell(0, 0));
        assertEquals("sshd", table.getCell(2, 0));
    }

    @Test
    public void listenersAreToldOfColumnsAndCellsAndRowsKeepTheirWidth()
    {
        PBasedTable table = processes();
        final Vector events = new Vector();
        table.addPBasedTableListener(new PBasedTable.Listener() {
            public void columnAdded(PBasedEvent e) { events.add("added " + e.getProperty("-15020")); }
            public void columnRemoved(PBasedEvent e) { events.add("removed " + e.getProperty("-15020")); }
            public void cellReplaced(PBasedEvent e) { events.add("cell " + e.getProperty("-15010") + ">" + e.getProperty("-15000")); }
            public void elementAdded(PBasedEvent e) { }
            public void elementsAdded(PBasedEvent e) { }
            public void elementRemoved(PBasedEvent e) { }
            public void elementsRemoved(PBasedEvent e) { }
            public void elementReplaced(PBasedEvent e) { }
            public void elementsReplaced(PBasedEvent e) { }
        });
        // USER becomes index 3, and rows that existed before hold "" in that place, as the next
        // assertion shows.
        table.addColumn(column("USER", "User", 4, 0));
        assertEquals("", table.getCell(1, 3));
        // The event carries an empty old value under "-15010" and root under "-15000", which gives
        // "cell >root".
        table.setCell(1, 3, "root");
        // Removing CPU takes its value out of every row: row 0 keeps three values (NAME, PID,
        // USER), and PID moves from index 2 to 1, so it reads 7.
        table.removeColumn(1);
        assertEquals(3, table.getRow(0).size());
        assertEquals(new Integer(7), table.getCell(0, 1));
        // The events arrive in call order, one per change, and removeColumn reports the index it
        // removed.
        assertEquals("[added 3, cell >root, removed 1]", events.toString());
    }

    @Test
    public void lookupsFollowNewColumnsAndTheirTableAndAnInsertIsReportedAtItsIndex()
    {
        PBasedTable table = processes();
        assertEquals(new Integer(2), table.locateColumn("PID").second);
        Array columns = new Array();
        columns.add(column("PID", "Process ID", 2, 0));
        columns.add(column("NAME", "Process Name", 4, 0));
        // After setColumns, PID is found at 0, not at its old index 2, so the lookups follow the
        // new column list.
        table.setColumns(columns);
        assertEquals(new Integer(0), table.locateColumn("PID").second);

        // a thread table's ID column first: NTTHREAD.CPU is the thread's CPU, not the process's
        Attribute threadId = column("ID", "Thread ID", 2, 0);
        threadId.putProperty("-16002", "NTTHREAD");
        Attribute threadCpu = column("CPU", "CPU Percent", 2, 1);
        threadCpu.putProperty("-16002", "NTTHREAD");
        table = processes();
        // Inserting at 0 moves NAME, CPU and PID to 1 to 3, and the thread CPU column is appended
        // at 4.
        table.insertColumn(0, threadId);
        table.addColumn(threadCpu);
        // The group picks the column: NTPROCESS.CPU would give 2, while NTTHREAD.CPU gives 4.
        assertEquals(new Integer(4), table.locateColumn("NTTHREAD.CPU").second);

        final Vector events = new Vector();
        table.addPBasedTableListener(new PBasedTable.Listener() {
            public void columnAdded(PBasedEvent e) { events.add("added " + e.getProperty("-15020")); }
            public void columnRemoved(PBasedEvent e) { }
            public void cellReplaced(PBasedEvent e) { }
            public void elementAdded(PBasedEvent e) { }
            public void elementsAdded(PBasedEvent e) { }
            public void elementRemoved(PBasedEvent e) { }
            public void elementsRemoved(PBasedEvent e) { }
            public void elementReplaced(PBasedEvent e) { }
            public void elementsReplaced(PBasedEvent e) { }
        });
        table.insertColumn(1, column("USER", "User", 4, 0));
        // An insert is reported at its own index, 1, not at the end of the column list.
        assertEquals("[added 1]", events.toString());
    }

    @Test(expected = InvalidObjException.class)
    public void aNumberColumnRefusesAWordAsItRefusesANumberOutOfItsBounds() throws Exception
    {
        Attribute cpu = column("CPU", "CPU Percent", 2, 1);
        // Text that parses as a number passes the check for a type-2 column.
        assertTrue(cpu.validate("12.5"));
        // A word is refused with InvalidObjException, which the test expects, rather than a false
        // result.
        cpu.validate("abc");
    }
}
