// Stand-in for the Visual Parse++ runtime class SSLexConsumer: the source of the characters a lexer
// reads (own code, written from its callers).
package com.sandstone.vparse;

public abstract class SSLexConsumer
{
	abstract int length();

	abstract char charAt(int index);
}
