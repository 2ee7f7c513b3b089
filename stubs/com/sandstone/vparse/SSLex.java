// Stand-in for the Visual Parse++ runtime class SSLex: the lexer driver. It runs the state machine
// of the current expression list over the input, takes the longest match (the earlier rule on a
// tie, as the table generator orders them) and returns it as a lexeme (own code, written from its
// callers).
package com.sandstone.vparse;

public class SSLex
{
	/** Token of a character that starts no token; the parser reports it as an error. */
	static final int ERROR_TOKEN = -2;

	private SSLexTable m_table;
	private SSLexConsumer m_consumer;
	private int m_offset = 0;
	private int m_line = 0;
	private int[] m_lists = new int[16];
	private int m_depth = 0;

	public SSLex(SSLexTable table, SSLexConsumer consumer)
	{
		m_table = table;
		m_consumer = consumer;
	}

	public SSLexConsumer consumer()
	{
		return m_consumer;
	}

	/** Returns the next lexeme, or null at the end of the input. */
	public SSLexLexeme next()
	{
		int length = m_consumer.length();
		while (m_offset < length)
		{
			SSLexSubtable dfa = m_table.m_lists[m_lists[m_depth]];
			int state = 0;
			int accept = -1;
			int end = m_offset;
			for (int i = m_offset; i < length; i++)
			{
				state = dfa.next(state, m_consumer.charAt(i));
				if (state < 0)
					break;
				if (dfa.m_token[state] != -1 || (dfa.m_action[state] & SSLexSubtable.IGNORE) != 0)
				{
					accept = state;
					end = i + 1;
				}
			}
			int start = m_offset;
			int line = m_line;
			if (accept < 0)
			{
				advance(start + 1);
				return new SSLexLexeme(text(start, start + 1), ERROR_TOKEN, start, line);
			}
			advance(end);
			int action = dfa.m_action[accept];
			switch (action & 3)
			{
				case SSLexSubtable.PUSH:
					if (m_depth + 1 == m_lists.length)
					{
						int[] more = new int[m_lists.length * 2];
						System.arraycopy(m_lists, 0, more, 0, m_lists.length);
						m_lists = more;
					}
					m_lists[++m_depth] = dfa.m_list[accept];
					break;
				case SSLexSubtable.POP:
					if (m_depth > 0)
						m_depth--;
					break;
				case SSLexSubtable.GOTO:
					m_lists[m_depth] = dfa.m_list[accept];
					break;
			}
			if ((action & SSLexSubtable.IGNORE) == 0)
				return new SSLexLexeme(text(start, end), dfa.m_token[accept], start, line);
		}
		return null;
	}

	/** The lexeme the parser sees at the end of the input. */
	SSLexLexeme endLexeme()
	{
		return new SSLexLexeme("", -1, m_offset, m_line);
	}

	private void advance(int end)
	{
		for (; m_offset < end; m_offset++)
		{
			if (m_consumer.charAt(m_offset) == '\n')
				m_line++;
		}
	}

	private String text(int start, int end)
	{
		StringBuffer buffer = new StringBuffer(end - start);
		for (int i = start; i < end; i++)
			buffer.append(m_consumer.charAt(i));
		return buffer.toString();
	}
}
