// Stand-in for the Visual Parse++ runtime class SSYaccTableProd: one production of a parser table,
// its left-hand nonterminal and the number of symbols on its right-hand side (own code, written
// from its callers).
package com.sandstone.vparse;

public class SSYaccTableProd
{
	int m_leftside;
	int m_size;

	public SSYaccTableProd(int leftside, int size)
	{
		m_leftside = leftside;
		m_size = size;
	}
}
