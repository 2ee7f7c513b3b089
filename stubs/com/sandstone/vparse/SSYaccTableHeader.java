// Stand-in for the Visual Parse++ runtime class SSYaccTableHeader: the header of a parser table
// image (own code, written from its callers). The image is little-endian ints: type (0), number of
// productions, number of rows, offset of the rows, offset of the productions.
package com.sandstone.vparse;

public class SSYaccTableHeader
{
	public int type;
	public int prodOrLar;
	public int numRows;
	public int rowOffset;
	public int prodOffset;

	public SSYaccTableHeader()
	{
	}

	public int numProds()
	{
		return prodOrLar;
	}
}
