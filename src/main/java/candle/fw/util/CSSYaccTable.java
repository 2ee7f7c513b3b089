/*
 * Builds a parser table from a little-endian byte image: a header of five ints, then productions
 * read from prodOffset and rows read from rowOffset. make caches the first table it builds, and
 * later calls return it whatever data they pass. The lookup methods index the arrays directly by
 * state, production or subtable number.
 */
package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.sandstone.vparse.SSLexSubtable;
import com.sandstone.vparse.SSYaccTable;
import com.sandstone.vparse.SSYaccTableHeader;
import com.sandstone.vparse.SSYaccTableProd;
import com.sandstone.vparse.SSYaccTableRow;

public class CSSYaccTable extends SSYaccTable
{

    /**
     * Byte sizes: a header of five 4-byte ints is 20, an entry of two ints is 8, and a row's fixed
     * part of three ints is 12.
     */
    public  int SSYaccTableHeaderSize   = 20;
    public  int SSYaccTableEntrySize    = 8;
    public  int SSYaccTableRowSize      = 12;

  // Inherits from SSYaccTable -- above

    static Unit unit = null;
    static
    {
        unit = new Unit("CSSYaccTable", "candle.fw.util", "1.2");
    }

    public SSYaccTableRow  m_rows[];
    public SSYaccTableProd m_prods[];
    public SSLexSubtable   m_lexSubtables[];

    private static CSSYaccTable singleton;

    /**
     * The data argument is ignored once a table exists.
     */
    public static CSSYaccTable make( byte data[] )
    {
        if ( singleton == null )
			singleton = new CSSYaccTable( data );

        return singleton;
    }


    /**
     * Reads bytes offset to offset+3, so data needs at least offset+4 bytes; for example, bytes
     * 0x01, 0x02, 0x00, 0x00 give 0x0201, which is 513.
     */
    public int convertInt( byte data[], int offset )
    {
        // little-endian; the masks drop the sign extension of
        //  negative bytes (high order bit = 1)
        return ( (data[offset+3] << 24) & 0xFF000000
              | (data[offset+2] << 16) & 0x00FF0000
              | (data[offset+1] << 8)  & 0x0000FF00
              | (data[offset+0] << 0)  & 0x000000FF
              );
    }

    public SSYaccTableRow lookupRow( int state )
    {
        // There is no range check; a state outside 0..numRows-1 throws
        // ArrayIndexOutOfBoundsException.
        return m_rows[state];
    }

    public SSYaccTableProd lookupProd( int index )
    {
        return m_prods[index];
    }

    public SSLexSubtable larTable( int index )
    {
        return m_lexSubtables[index];
    }


    private CSSYaccTable()
    {
        // Use factory method
    }

    private CSSYaccTable( byte data[] )
    {
		Function f = null;
		f = unit.entry(entryOf.Private, "CSSYacctable(byte[])");

        int offset = 0;


        SSYaccTableHeader header = new SSYaccTableHeader();

        // The header fields are read in this fixed order, 4 bytes each, ending at offset 20.
        header.type        = convertInt( data, offset );  offset += 4;
        header.prodOrLar   = convertInt( data, offset );  offset += 4;
        header.numRows     = convertInt( data, offset );  offset += 4;
        header.rowOffset   = convertInt( data, offset );  offset += 4;
        header.prodOffset  = convertInt( data, offset );  offset += 4;


        int i;

        // ------------------------------ build array of prods
        int numProds = header.numProds();
        m_prods = new SSYaccTableProd[numProds];

        // The production section is placed by an absolute offset from the header, not by following
        // on from it.
        offset = header.prodOffset;  // special for production section

        for ( i = 0; i < numProds; i++)
        {
            // Each production is two ints, 8 bytes.
            int item1 = convertInt( data, offset );  offset += 4;
            int item2 = convertInt( data, offset );  offset += 4;
            m_prods[i] = new SSYaccTableProd( item1, item2 );
        }

        // ------------------------------ build array of rows
        // reset offset for entry counting
        m_rows = new SSYaccTableRow[header.numRows];

        offset = header.rowOffset;  // special for row section

        for ( i = 0; i < header.numRows; i++)
        {
            int yaccFlags      = convertInt( data, offset );  offset += 4;
            int matchingEntry  = convertInt( data, offset );  offset += 4;
            int noMatchState   = convertInt( data, offset );  offset += 4;

            // The row gets the whole image and an offset just past its 12-byte fixed part, where
            // its own entries start.
            m_rows[i] = new SSYaccTableRow( yaccFlags, matchingEntry, noMatchState,
                                           data, offset );

            // s is the row's total byte size, 12 plus 8 per entry; a row with 3 entries takes 36
            // bytes.
            int s = SSYaccTableRowSize + SSYaccTableEntrySize
                                        * m_rows[i].numEntries();

            // offset already sits 12 bytes past the row start, so subtracting 12 returns to the
            // start and adding s reaches the next row; a row at 100 with 3 entries is read up to
            // 112, and the next row begins at 136.
            offset = (offset - 12) + s;

        }

        // Truncated data throws ArrayIndexOutOfBoundsException before this exit, and make then
        // leaves singleton null.
        f.exit();
    }

} /* CSSYaccTable */
