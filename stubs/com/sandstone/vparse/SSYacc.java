// Stand-in for the Visual Parse++ runtime class SSYacc: the LALR parser driver (own code, written
// from its callers). It reads lookaheads through nextLexeme(), creates shifted elements through
// shift(), and calls the subclass's reduce(production, size), during which elementFromProduction(i)
// returns the i-th element of the right-hand side. On a syntax error it calls error(state, lexeme);
// unless that aborts (setAbort(), or a false return), it recovers like yacc: it pops to a state
// that shifts the error symbol, shifts it and skips tokens until one fits. doError() in a
// reduction starts that recovery without calling error().
package com.sandstone.vparse;

public abstract class SSYacc
{
	private static final int END = -1;

	private SSYaccTable m_table;
	private SSLex m_lex;
	private SSYaccStackElement[] m_stack = new SSYaccStackElement[64];
	private int m_top = -1;
	private int m_rhsStart;
	private int m_rhsSize;
	private boolean m_abort;
	private boolean m_error;

	public SSYacc(SSYaccTable table, SSLex lex)
	{
		m_table = table;
		m_lex = lex;
	}

	/** Called for each reduction; returns the element of the left-hand side. */
	public abstract SSYaccStackElement reduce(int production, int size);

	public SSYaccStackElement stackElement()
	{
		return new SSYaccStackElement();
	}

	/** Returns the element a shifted lexeme is pushed as; the driver sets its lexeme and state. */
	public SSYaccStackElement shift(SSLexLexeme lexeme)
	{
		return stackElement();
	}

	public SSLexLexeme nextLexeme()
	{
		return m_lex.next();
	}

	/** Returns true to recover from the error, false to end the parse. */
	public boolean error(int state, SSLexLexeme lexeme)
	{
		return true;
	}

	/** Makes the reduction in progress fail as a syntax error does (recovery, no error call). */
	public void doError()
	{
		m_error = true;
	}

	/** Ends the parse; parse() then returns true. */
	public void setAbort()
	{
		m_abort = true;
	}

	protected SSYaccStackElement elementFromProduction(int i)
	{
		if (i < 0 || i >= m_rhsSize)
			return null;
		return m_stack[m_rhsStart + i];
	}

	/**
	 * Parses the whole input. Returns false when it was accepted, with any errors recovered, and
	 * true when the parse was aborted or could not recover.
	 */
	public boolean parse()
	{
		m_abort = false;
		m_top = -1;
		SSYaccStackElement bottom = stackElement();
		bottom.setState(0);
		push(bottom);
		SSLexLexeme lookahead = null;
		boolean haveLookahead = false;
		int shiftsSinceRecovery = -1;

		while (!m_abort)
		{
			if (!haveLookahead)
			{
				lookahead = nextLexeme();
				if (lookahead == null)
					lookahead = m_lex.endLexeme();
				haveLookahead = true;
			}
			int state = m_stack[m_top].state();
			int action = m_table.lookupRow(state).action(lookahead.token());
			int kind = action & 3;
			int value = action >> 2;

			if (action != -1 && kind == SSYaccTableRow.SHIFT)
			{
				SSYaccStackElement element = shift(lookahead);
				if (element == null)
					element = stackElement();
				element.setLexeme(lookahead);
				element.setState(value);
				push(element);
				haveLookahead = false;
				if (shiftsSinceRecovery >= 0)
					shiftsSinceRecovery++;
				continue;
			}
			if (action != -1 && kind == SSYaccTableRow.ACCEPT)
				return false;
			if (action != -1 && kind == SSYaccTableRow.REDUCE)
			{
				SSYaccTableProd prod = m_table.lookupProd(value);
				m_rhsSize = prod.m_size;
				m_rhsStart = m_top - m_rhsSize + 1;
				m_error = false;
				SSYaccStackElement element = reduce(value, m_rhsSize);
				m_top = m_rhsStart - 1;
				m_rhsSize = 0;
				if (m_abort)
					return true;
				if (!m_error)
				{
					if (element == null)
						element = stackElement();
					int target = m_table.lookupRow(m_stack[m_top].state()).action(prod.m_leftside);
					element.setState(target >> 2);
					push(element);
					continue;
				}
			}
			else if (!error(state, lookahead) || m_abort)
			{
				return true;
			}

			// Recovery. When no token was shifted since the last recovery, the lookahead is
			// dropped first, so a parse cannot loop on the same token.
			if (shiftsSinceRecovery == 0)
			{
				if (lookahead.token() == END)
					return true;
				haveLookahead = false;
				lookahead = null;
			}
			while (m_top >= 0 && m_table.lookupRow(m_stack[m_top].state()).m_errorState < 0)
				m_top--;
			if (m_top < 0)
				return true;
			SSYaccStackElement element = stackElement();
			element.setLexeme(lookahead);
			element.setState(m_table.lookupRow(m_stack[m_top].state()).m_errorState);
			push(element);
			shiftsSinceRecovery = 0;
			while (true)
			{
				if (!haveLookahead)
				{
					lookahead = nextLexeme();
					if (lookahead == null)
						lookahead = m_lex.endLexeme();
					haveLookahead = true;
				}
				if (m_table.lookupRow(m_stack[m_top].state()).action(lookahead.token()) != -1)
					break;
				if (lookahead.token() == END)
					return true;
				haveLookahead = false;
			}
		}
		return true;
	}

	private void push(SSYaccStackElement element)
	{
		if (++m_top == m_stack.length)
		{
			SSYaccStackElement[] more = new SSYaccStackElement[m_stack.length * 2];
			System.arraycopy(m_stack, 0, more, 0, m_stack.length);
			m_stack = more;
		}
		m_stack[m_top] = element;
	}
}
