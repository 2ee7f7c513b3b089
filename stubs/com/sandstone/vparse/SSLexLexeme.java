// Stand-in for the Visual Parse++ runtime class SSLexLexeme: one token read by the lexer, with its
// text, token code, offset and line (own code, written from its callers).
package com.sandstone.vparse;

public class SSLexLexeme
{
	private char[] m_text;
	private int m_token;
	private int m_offset;
	private int m_line;

	public SSLexLexeme(String text, int token)
	{
		m_text = text.toCharArray();
		m_token = token;
	}

	SSLexLexeme(String text, int token, int offset, int line)
	{
		this(text, token);
		m_offset = offset;
		m_line = line;
	}

	public char[] lexeme()
	{
		return m_text;
	}

	public int token()
	{
		return m_token;
	}

	public void setToken(int token)
	{
		m_token = token;
	}

	public int length()
	{
		return m_text.length;
	}

	/** Character offset of the token in the whole input. */
	public int offset()
	{
		return m_offset;
	}

	public void setOffset(int offset)
	{
		m_offset = offset;
	}

	/** Line of the token, counted from 0. */
	public int line()
	{
		return m_line;
	}

	public String toString()
	{
		return "SSLexLexeme(" + m_token + ",'" + new String(m_text) + "'," + m_offset + ")";
	}
}
