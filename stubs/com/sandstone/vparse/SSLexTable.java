// Stand-in for the Visual Parse++ runtime class SSLexTable: the lexer state machines, one per
// expression list, loaded from a table image built by gen/TableGen (own code).
package com.sandstone.vparse;

public class SSLexTable
{
	SSLexSubtable[] m_lists;

	public SSLexTable()
	{
	}

	/**
	 * Loads the image written by the table generator: the number of lists, then each list's
	 * states (see SSLexSubtable).
	 */
	protected void load(String[] image)
	{
		int[] data = SSYaccTable.ints(image);
		int[] pos = { 1 };
		m_lists = new SSLexSubtable[data[0]];
		for (int i = 0; i < m_lists.length; i++)
			m_lists[i] = new SSLexSubtable(data, pos);
	}
}
