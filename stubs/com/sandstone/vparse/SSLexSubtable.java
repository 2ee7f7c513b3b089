// Stand-in for the Visual Parse++ runtime class SSLexSubtable: the state machine (DFA) of one lexer
// expression list (own code, written from its callers).
package com.sandstone.vparse;

public class SSLexSubtable
{
	/** Action bits of an accepting state: what happens to the expression-list stack. */
	static final int PUSH = 1;
	static final int POP = 2;
	static final int GOTO = 3;
	/** Set when the matched text is skipped instead of returned as a lexeme. */
	static final int IGNORE = 4;

	int[] m_token;     // token of an accepting state, -1 for none
	int[] m_action;    // PUSH/POP/GOTO in the low two bits, IGNORE bit
	int[] m_list;      // target list of PUSH or GOTO
	int[][] m_ranges;  // per state: lo, hi, target, lo, hi, target, ...

	/** Reads one list from image at pos[0]: states, each token, action, list, count, ranges. */
	SSLexSubtable(int[] image, int[] pos)
	{
		int p = pos[0];
		int n = image[p++];
		m_token = new int[n];
		m_action = new int[n];
		m_list = new int[n];
		m_ranges = new int[n][];
		for (int s = 0; s < n; s++)
		{
			m_token[s] = image[p++];
			m_action[s] = image[p++];
			m_list[s] = image[p++];
			int[] r = new int[3 * image[p++]];
			System.arraycopy(image, p, r, 0, r.length);
			p += r.length;
			m_ranges[s] = r;
		}
		pos[0] = p;
	}

	/** Returns the state reached from state on c, or -1. */
	int next(int state, char c)
	{
		int[] r = m_ranges[state];
		for (int i = 0; i < r.length; i += 3)
		{
			if (c < r[i])
				break;
			if (c <= r[i + 1])
				return r[i + 2];
		}
		return -1;
	}
}
