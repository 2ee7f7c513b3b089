// Stand-in for the Visual Parse++ runtime class SSYaccTableRow: the row of one parser state (own
// code, written from its callers). In a table image a row is three ints, then its entries:
//   flags          the number of entries
//   matchingEntry  the state entered by shifting the error symbol, or -1 (no error recovery here)
//   noMatchState   not used by this runtime (-1)
// and each entry is two ints, a symbol (a token code, -1 for the end of input, or a nonterminal
// number) and an action: value << 2 | kind, kind SHIFT (value = state), REDUCE (value =
// production), GOTO (value = state, for nonterminals) or ACCEPT.
package com.sandstone.vparse;

public class SSYaccTableRow
{
	static final int SHIFT = 0;
	static final int REDUCE = 1;
	static final int ACCEPT = 3;

	int m_flags;
	int m_errorState;
	int[] m_symbols;
	int[] m_actions;

	public SSYaccTableRow(int flags, int matchingEntry, int noMatchState, byte[] data, int offset)
	{
		m_flags = flags;
		m_errorState = matchingEntry;
		int n = numEntries();
		m_symbols = new int[n];
		m_actions = new int[n];
		for (int i = 0; i < n; i++)
		{
			m_symbols[i] = SSYaccTable.readInt(data, offset + 8 * i);
			m_actions[i] = SSYaccTable.readInt(data, offset + 8 * i + 4);
		}
	}

	public int numEntries()
	{
		return m_flags;
	}

	/** Returns the action on symbol, or -1 when the row has none. */
	int action(int symbol)
	{
		for (int i = 0; i < m_symbols.length; i++)
		{
			if (m_symbols[i] == symbol)
				return m_actions[i];
		}
		return -1;
	}
}
