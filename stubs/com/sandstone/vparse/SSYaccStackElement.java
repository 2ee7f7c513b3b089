// Stand-in for the Visual Parse++ runtime class SSYaccStackElement: one entry of the parser stack,
// the lexeme it was shifted with and the state it was pushed in (own code, written from its
// callers). Subclasses add the semantic values.
package com.sandstone.vparse;

public class SSYaccStackElement
{
	private SSLexLexeme m_lexeme;
	private int m_state;

	public SSYaccStackElement()
	{
	}

	public SSLexLexeme lexeme()
	{
		return m_lexeme;
	}

	public void setLexeme(SSLexLexeme lexeme)
	{
		m_lexeme = lexeme;
	}

	public int state()
	{
		return m_state;
	}

	public void setState(int state)
	{
		m_state = state;
	}
}
