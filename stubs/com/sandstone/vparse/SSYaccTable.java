// Stand-in for the Visual Parse++ runtime class SSYaccTable: a parser (LALR) table, rows and
// productions, read from a table image built by gen/TableGen (own code, written from its callers).
// The image layout is the one SSYaccTableHeader and SSYaccTableRow describe.
package com.sandstone.vparse;

public class SSYaccTable
{
	private SSYaccTableRow[] m_rowTable;
	private SSYaccTableProd[] m_prodTable;

	public SSYaccTable()
	{
	}

	public SSYaccTableRow lookupRow(int state)
	{
		return m_rowTable[state];
	}

	public SSYaccTableProd lookupProd(int index)
	{
		return m_prodTable[index];
	}

	/** Lookahead tables are not used by this runtime. */
	public SSLexSubtable larTable(int index)
	{
		return null;
	}

	public int convertInt(byte[] data, int offset)
	{
		return readInt(data, offset);
	}

	/** Loads a table image given as comma-separated ints (the form the generated classes hold). */
	protected void load(String[] image)
	{
		int[] ints = ints(image);
		byte[] data = new byte[4 * ints.length];
		for (int i = 0; i < ints.length; i++)
		{
			for (int b = 0; b < 4; b++)
				data[4 * i + b] = (byte) (ints[i] >> (8 * b));
		}
		SSYaccTableHeader header = new SSYaccTableHeader();
		header.type = readInt(data, 0);
		header.prodOrLar = readInt(data, 4);
		header.numRows = readInt(data, 8);
		header.rowOffset = readInt(data, 12);
		header.prodOffset = readInt(data, 16);
		m_prodTable = new SSYaccTableProd[header.numProds()];
		for (int i = 0; i < m_prodTable.length; i++)
		{
			int offset = header.prodOffset + 8 * i;
			m_prodTable[i] = new SSYaccTableProd(readInt(data, offset), readInt(data, offset + 4));
		}
		m_rowTable = new SSYaccTableRow[header.numRows];
		int offset = header.rowOffset;
		for (int i = 0; i < m_rowTable.length; i++)
		{
			m_rowTable[i] = new SSYaccTableRow(readInt(data, offset), readInt(data, offset + 4),
			                                   readInt(data, offset + 8), data, offset + 12);
			offset += 12 + 8 * m_rowTable[i].numEntries();
		}
	}

	static int readInt(byte[] data, int offset)
	{
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
		     | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
	}

	static int[] ints(String[] image)
	{
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < image.length; i++)
			all.append(image[i]);
		String[] parts = all.toString().split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			result[i] = Integer.parseInt(parts[i].trim());
		return result;
	}
}
