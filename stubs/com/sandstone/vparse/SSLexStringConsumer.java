// Stand-in for the Visual Parse++ runtime class SSLexStringConsumer: a lexer input held in a string
// (own code, written from its callers).
package com.sandstone.vparse;

public class SSLexStringConsumer extends SSLexConsumer
{
	public String m_string;

	public SSLexStringConsumer(String text)
	{
		m_string = text;
	}

	int length()
	{
		return m_string.length();
	}

	char charAt(int index)
	{
		return m_string.charAt(index);
	}
}
