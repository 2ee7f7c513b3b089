package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.FailedOperationException;
import candle.fw.util.IdentifierNotFoundException;
import candle.fw.util.MethodNotSupportedException;
import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.Deque;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.GreaterCollator;
import com.objectspace.jgl.predicates.GreaterNumber;
import com.objectspace.jgl.predicates.GreaterString;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessNumber;
import com.objectspace.jgl.predicates.LessString;

import java.text.Collator;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* PBasedTable objects represent tables whose rows are Sequence objects.
* <p>Contains various utility methods to search and operate on columns and it's property sets.  An instance of this class uses
* column properties (metadata) to provide information about the data contained by the PBasedTable.  An instance is
* provided with a set of column properties that are stored as a sequence of PBased objects. 
* Each order N cell of a row is aligned with the order N object in the column sequence.
* <p>An object of this class coordinates with an internal object of the
* PBasedTableListenerDispatcher to provide notification capabilities for column additions, 
* column removals, and cell changes.
* @see candle.fw.model.PBasedContainer
* @see candle.fw.model.PBased
* @see candle.fw.model.PBasedSequence
* @see candle.fw.model.PBasedTableListenerDispatcher
* @see com.objectspace.jgl.Sequence
*/
public class PBasedTable 
	extends PBasedSequence 
{

	public static final String copyright = "\nLicensed Materials - Property of Example Corp\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with\n"+
		"Example Corp.\n";


	static Unit unit = new Unit("PBasedTable", "candle.fw.model", "1.11");

	/**
	* Used to hold all of the located columns so that searching can be faster.  Key is
	* the search key passed to locateColumn().  The value is the Pair(column, index).
	*/
	private Hashtable columnPairs = new Hashtable();

	private static final int COLUMN = 0;
	private static final int CELL = 1;

	// column sequence 
	private Sequence columns = null;
	
	private static final long serialVersionUID = 262144L;

	static BinaryPredicate EqualToPredicate = JR_Utility.EqualTo;
	
	static BinaryPredicate GreaterStringPredicate = new GreaterString();
	static BinaryPredicate LessStringPredicate = new LessString();

	static BinaryPredicate GreaterNumberPredicate = new GreaterNumber();
	static BinaryPredicate LessNumberPredicate = new LessNumber();
	
	static BinaryPredicate GreaterCollatorPredicate = new GreaterCollator(Collator.getInstance());
	static BinaryPredicate LessCollatorPredicate = new LessCollator(Collator.getInstance());
	
	static BinaryPredicate MixedTypePredicate = new MixedType();

	/** 
	* Constructs a PBasedTable object with source and identifiers.  The row container will be 
	* instantiated to be type of com.objectspace.jgl.Array.
	* @param source Object to be used for the PBased source property value.  This will normally be the
	* 		XML object.
	* @param id The "UUID" for the object.
	* @param name Name identifier or "-1020" property.
	*/
	public PBasedTable(Object source, String id, String name) {
		super(source,id,name);
		setContainer(new Array());
	}
	/** 
	* Constructs a PBasedTable object with source and identifiers.  The row container will be 
	* instantiated to be type of com.objectspace.jgl.Array.
	* @param source  Object to be used for the PBased source property value.  This will normally be the
	* 		XML object.
	* @param name Name or unique identifier.
	*/
	public PBasedTable(Object source, String name) {
		super(source,name);
		setContainer(new Array());
	}

	/** 
	* Constructs a PBasedTable object with an identifier.  The row container will be 
	* instantiated to be type of com.objectspace.jgl.Array.
	* @param name Name or unique identifier for the PBasedTable.
	*/
	public PBasedTable(String name) {
		super(name);
		setContainer(new Array());
	}

	/** 
	* Constructs a PBasedTable object whose row container is an Array using default size.
	*/
	public PBasedTable() {
		setContainer(new Array());
	}


	/**
	* Constructs a PBasedTable and specifies an initial capacity for internal object.
	* @param capacity The initial capacity of the underlying row Array.
	*/
	public PBasedTable(int capacity) {
		setContainer( new Array(capacity) );
	}


	/**
	* Constructs a PBasedTable object whose column sequence is assigned by instantiation.
	* @param columns A sequence of columns to be used for this PBasedTable.
	* @throws NullPointerException if columns argument is null.
	*/
	public PBasedTable(Sequence columns) {
		if (columns == null) {
			throw new NullPointerException();
		}
		setContainer(new Array());
		this.columns = columns;
	}

	/**
	* Constructs a PBasedTable object with the specified number of rows and with
	* the specified number columns, the number of columns is determined by the size of the columns Sequence.
	* Each row is an Array sized to the number of columns.
	* @param rows The number of rows to be added to table.
	* @param columns A sequence of columns to be used for this PBasedTable.
	* @throw NullPointerException when columns argument is null.
	*/
	public PBasedTable(int rows, Sequence columns) 
	{		
		if( columns == null )
		{
			throw new NullPointerException( );
		}

		// Rows are written with put, so the row Array must already hold "rows" slots. Each row is
		// an Array holding one slot per column.
		Sequence table = new Array( rows );
		
		for (int r=0; r < rows; r++ )
		{
			// NOTE: An empty row, before we put in elements
			Sequence row = new Array( columns.size( ) );
			// put replaces slot r, which assumes new Array(rows) creates slots rather than just
			// capacity.
			table.put( r, row );
		}

		setContainer( table );
		this.columns = columns;
	}

	/** 
	* Constructs a PBasedTable object with an initial row capacity.
	* @param source Object to be used for the PBased source property value.  This will normally be the
	* 		XML object.
	* @param id PBased identifier also known as "UUID" or "-1022".
	* @param capacity The initial capacity of the row Array.
	*/
	public PBasedTable(Object source, String id, int capacity) {
		super(source,id);
		setContainer(new Array(capacity));
	}

	/** 
	* Constructs a PBasedTable and specifies the column sequence.
	* @param source  Object to be used for the PBased source property value.  This will normally be the
	* 		XML object.
	* @param id PBased identifier also known as "UUID" or "-1022".
	* @param columns the A sequence of columns to be used for this PBasedTable.
	* @throw NullPointerException when columns argument is null.
	*/
	public PBasedTable(Object source, String id, Sequence columns) {
		super(source,id);
		if (columns == null) {
			throw new NullPointerException();
		}
		setContainer(new Array());
		this.columns = columns;
	}

	/** 
	* Constructs a PBasedTable and specifies the column sequence that is to be assigned.
	* @param source  Object to be used for the PBased source property value.  This will normally be the
	* 		XML object.
	* @param id PBased identifier also known as "UUID" or "-1022".
	* @param columns A sequence of columns to be used for this PBasedTable.
	* @param container The container for the PBasedTable rows.
	* @throw NullPointerException when columns or container argument is null.
	*/
	public PBasedTable(Object source, String id, Sequence columns, Sequence container) {
		super(source,id);

		if (columns == null || container == null ) 
		{
			throw new NullPointerException();
		} // if

		setContainer(container);
		this.columns = columns;
	}


	/** 
	* Constructs a PBasedTable and specifies an initial capacity.
	* @param source  Object to be used for the PBased source property value.  This will normally be the
	* 		XML object.
	* @param id PBased identifier also known as "UUID" or "-1022".
	* @param capacity The initial capacity of the row Array.
	* @param columns A sequence of columns to be used for this PBasedTable.
	* @throw NullPointerException when columns argument is null.
	*/
	public PBasedTable(Object source, String id, int capacity, Sequence columns) {
		super(source,id);

		if (columns == null ) 
		{
			throw new NullPointerException();
		} // if

		setContainer(new Array(capacity));
		this.columns = columns;
	}


	/** 
	* Copy constructor copies all the rows and also the column sequence to the new
	* PBasedTable.  A deep copy is performed.
	* @param object The PBasedTable you want to copy
	* @see #copy( PBasedTable, boolean )
	* @throw NullPointerException when object argument is null.
	*/
	public PBasedTable(PBasedTable object)
	{
		// copy must run after the superclass constructor. The column sequence comes from the
		// source, and stays null if the source has none.
		this.copy( object, true );
	} // PBasedTable( PBasedTable )

	/** 
	* Copy constructor copies all the rows and also the column sequence to the new PBasedTable.
	* @param object The PBasedTable  that you want to copy
	* @param bDeep If <code>true</code> a deep copy is performed, otherwise a shallow copy.
	* @see #copy( PBasedTable, boolean )
	* @throw NullPointerException when object argument is null.
	*/
	public PBasedTable(PBasedTable object, boolean bDeep)
	{
		copy( object, bDeep );
	} // PBasedTable( PBasedTable, boolean )
	

	/** 
	* Copy constructor copies the column sequence and optionally the rows into the 
	* new PBasedTable.
	* @param object The PBasedTable to be copied.
	* @param bDeep If <code>true</code> a deep copy is performed, otherwise a shallow copy.
	* @param bCopyRows If <code>true</code>, the rows are copied as well as the column sequence.
	* @see #copy( PBasedTable, boolean, boolean )
	* @throw NullPointerException when object argument is null.
	*/
	public PBasedTable(PBasedTable object, boolean bDeep, boolean bCopyRows)
	{
		this.copy( object, bDeep , bCopyRows);
	} // PBasedTable( PBasedTable, boolean, boolean )

	/** 
	* Clears the column cache and sets the column sequence to null
	*/
	public void finalize ()
	{
		// This leaves columnPairs null, so any later call that uses the cache throws
		// NullPointerException.
		columnPairs.clear();
		columnPairs = null;
		columns = null;
	} // finalize()

	/**
	* Returns the column at the given index.
	* @param index The index of the position from which to retrieve the column.
	* @return the column at the specified position, or null if no column sequence.
	*/
	public Object getColumn(int index)
	{
		Object returnValue = null;
		
		if (this.columns != null) 
		{
			returnValue = this.columns.at( index );
		} // if

		return( returnValue );
	} // getColumn(int)

	/**
	* Returns the table's column sequence.  A reference to the actual
	* Sequence of column objects will be returned, so use care to make sure the 
	* caller does not change or null the Sequence.
	* @return the column Sequence.
	*/
	public Sequence getColumns() {
		// The returned Sequence is shared. Changing it bypasses the row alignment, the
		// notifications and the cache clearing that the column methods perform.
		return(this.columns);
	} // getColumns()

	
	/**
	* Set's the table's column sequence.
	* @param columns the columns to replace the table's columns.
	*/
	public void setColumns( Sequence columns ) {
		// The cache is cleared here, so cached column indices cannot refer to the old sequence.
		this.columns = columns;
		columnPairs.clear();
	} // setColumns()


	/**
	* Appends the specified column to the end of the column sequence and adds an empty cell to every row.
	* @param column Object to be placed at the last position in column sequence.
	* @return Returns a reference to this object.
	* @throws NullPointerException if the column argument is null
	*/
	public PBasedTable addColumn(Object column) {
		if(column == null) {
			throw new NullPointerException();
		}

		if(this.columns == null) {
			this.columns = new Array();
		}

		// The column is appended first so that the index passed to listeners below is its final
		// position.
		this.columns.add(column); 

		// After adding a column we must add a cell to every row
		PBasedContainer.Iterator values = new PBasedContainer.Iterator( this );

		// Every existing row gets a "" cell, so row length stays equal to the column count.
		while (values.hasMoreElements( ) )
		{
			Sequence row = (Sequence)values.nextElement( );
			// pushBack is used here, which assumes every row already has exactly one cell per
			// previous column.
			row.pushBack( "" );
		} // while

		notifyForAddColumn(column, this.columns.size()-1);
		return (this);
	} // addColumn(Object)

	/**
	* Inserts the column into the column sequence at the specified index and inserts
	* an empty cell at that index in every row.
	* @param index The position in the column sequence where the column is to be inserted.
	* @param column The new column to be added.
	* @return This object with the changes applied.
	* @throws NullPointerException if the column argument is null
	*/
	public PBasedTable insertColumn(int index, Object column)
	{
		 
		if(column == null) 
		{
			throw new NullPointerException();
		}

		if(this.columns == null) 
		{
			this.columns = new Array();
		}

		// Only these container types are handled. For any other Sequence the column is not
		// inserted, but the rows below still get the new cell.
		if( this.columns instanceof PBasedSequence )
		{
			((PBasedSequence)this.columns).insert( index, column );
		}
		else if( this.columns instanceof Array )
		{
			((Array)this.columns).insert( index, column );
		}
		else if( this.columns instanceof DList )
		{
			((DList)this.columns).insert( index, column );
		}
		else if( this.columns instanceof SList )
		{
			((SList)this.columns).insert( index, column );
		}
		else if( this.columns instanceof Deque )
		{
			((Deque)this.columns).insert( index, column );
		}

		// After adding a column we must add a cell to every row
		PBasedContainer.Iterator values = new PBasedContainer.Iterator( this );

		while (values.hasMoreElements( ) )
		{
			Sequence row = (Sequence)values.nextElement( );
			
			// Rows of other Sequence types are left unchanged, which shifts their cells out of
			// line with the columns.
			if( row instanceof PBasedSequence )
			{
				((PBasedSequence)row).insert( index, "" );
			}
			else if( row instanceof Array )
			{
				((Array)row).insert( index, "" );
			}
			else if( row instanceof DList )
			{
				((DList)row).insert( index, "" );
			}
			else if( row instanceof SList )
			{
				((SList)row).insert( index, "" );
			}
			else if( row instanceof Deque )
			{
				((Deque)row).insert( index, "" );
			}
		} // while

		// The reported index is the index the column was inserted at.
		notifyForAddColumn(column, index);
		// since we change the column position, we need to invalidate the current column hash to get updated positions
		columnPairs.clear();
		return (this);
	} // insertColumn(int, Object)


	/**
	* Remove the column, and all of it's cells, from the table.  The
	* column is identified by <code>Object</code>.
	* <p> Since each column only occurs once within a table, the first occurence of the object is
	* removed.
	* @param o The column to be removed
	* @return The removed column, or null if not found
	* @throws NullPointerException if object argument is null.
	*/
	public Object removeColumn( Object o )
	{
		Object column = null;

		if(o != null) 
		{
			if(this.columns != null)
			{
				// Lets get it and ...
				int index = this.columns.indexOf( o );

				// OK we found it
				if (index != -1)
				{
					column = this.removeColumn( index );
				}
			}
			// Clear the cache
			columnPairs.clear();
		} // if
		else {
			throw new NullPointerException();
		}

		return( column );
	} // removeColumn( Object )


	/**
	* Remove the column from the table.  The
	* column is identified by index.  For example, the index of "2" 
	* would remove the third column within the table.
	* @param index The index of the column
	* @return The removed column
	*/
	public Object removeColumn( int index )
	{
		Object column = null;

		// An empty or missing column sequence returns null without touching the rows.
		if( this.columns != null 
			&& this.columns.size() > 0 )
		{
			column = this.columns.at( index );
			// jgl remove(first, last, value) removes elements equal to column only within [index,
			// index], so just this one position is removed.
			this.columns.remove(index, index, column);

			// Go through each row 
			PBasedContainer.Iterator rows = new PBasedContainer.Iterator( this );
			
			while (rows.hasMoreElements( ) )
			{
				Sequence row = (Sequence)rows.nextElement( );
				Enumeration elements = row.elements( );

				// The enumeration is stepped index times to reach the cell at index, and
				// row.remove then removes that cell. This assumes each row has more than index
				// cells.
				for(int n = 0; n < index; ++n) 
				{
					elements.nextElement( );
				}
				row.remove( elements );
			} // while

			notifyForRemoveColumn( column, index );
			
		}

		// Clear the cache
		columnPairs.clear();

		return( column );
	} // removeColumn( int )


	
	/**
	* Get the row, from the table.  The
	* row is identified by index.  For example, the index of "2" 
	* would return the third row within the table.
	* @param index The index of the row
	* @return The corresponding Sequence object(row)
	*/
	public Sequence getRow(int index)
	{
		return ( (Sequence) this.at( index ) );
	} // getRow(int)


	/**
	* Get the first row whose "-1020" property is an <code>Integer</code> equal
	* to the given value.
	* @param row_num The row identifier to search for
	* @return The corresponding Sequence object(row), or null if none matches
	*/
	public Sequence getRowForID(int row_num)
	{
		Sequence returnValue = null;

		// Loop through all rows to find the correct "ROW_NUM" index value
		for(int i=0;i<this.getRowCount();i++)
		{
			PBasedSequence row = (PBasedSequence) this.getRow(i);
			// Every row must be a PBasedSequence, or this cast throws ClassCastException. Rows
			// without an Integer "-1020" property are skipped.
			Object rowID = row.getProperty("-1020");
			
			if( rowID instanceof Integer
				&& ((Integer)rowID).intValue() == row_num ) 
			{
				returnValue = row;
				break;
			} // if
		}

		return( returnValue );
	} // getRowForID(int)


	/**
	 * Appends the specified row to the end of this object's underlying
	 * PBasedContainer.
	 *
	 * @param o The Sequence object to be added to the end. 
	 * @return Reference to this object.
	 */
	public PBasedTable addRow( Sequence o )
	{
		super.pushBack( o );
		return( this );
	} // addRow(Sequence)
	

	/**
	* Append the typed object to the end of the underlying
	* PBasedContainer.
	* @param o The typed object to place in the PBasedContainer.
	* @see com.objectspace.jgl.Sequence#pushBack( Object )
	* @throw NullPointerException if the object is null.
	* @throw IllegalArgumentException if the object is not of Sequence type 
	*/ 
	public void pushBack( Object o ) 
	{

		// Every row must be a non-null Sequence. The same rule applies in pushFront, put, insert
		// and replace.
		if( o != null )
		{
			if( o instanceof Sequence )
			{
				super.pushBack( (Object)o );
			}
			else
			{
				throw( new IllegalArgumentException( "Object argument not a Sequence" ) );
			}
		}
		else
		{
			throw( new NullPointerException( ) );
		}
	} // pushBack( Object )
	

	/**
	* Place the typed object at the top of the underlying
	* PBasedContainer.
	* @param o The typed object to place in the PBasedContainer.
	* @see com.objectspace.jgl.Sequence#pushFront( Object )
	* @throw NullPointerException if the object is null.
	* @throw IllegalArgumentException if the object is not of Sequence type 
	*/ 
	public void pushFront( Object o ) 
	{

		if( o != null )
		{
			if( o instanceof Sequence )
			{
				super.pushFront( (Object)o );
			}
			else
			{
				throw( new IllegalArgumentException( "Object argument not a Sequence" ) );
			}
		}
		else
		{
			throw( new NullPointerException( ) );
		}
	} // pushFront( Object )


	/**
	* Replace the row at the given index of the underlying PBasedContainer.
	* @param index The index of the row to be replaced.
	* @param o The typed object to place in the PBasedContainer.
	* @throw NullPointerException if the object is null.
	* @throw IllegalArgumentException if the object is not of Sequence type 
	*/ 
	public void put( int index, Object o ) 
	{

		if( o != null )
		{
			if( o instanceof Sequence )
			{
				super.put( index, o );
			}
			else
			{
				throw( new IllegalArgumentException( "Object argument not a Sequence" ) );
			}
		}
		else
		{
			throw( new NullPointerException( ) );
		}
	} // put( int, Object )


	/**
	* Inserts the row into this PBasedTable at the specified index.
	* @param index The position in this PBasedTable where the row is to be inserted.
	* @param rowArg The new row to be added.
	* @return This object with the changes applied.
	* @throw NullPointerException if the row argument is null.
	*/
	public PBasedTable insertRow(int index, Sequence rowArg)
	{
		if(rowArg != null) 
		{
			// Only these container types support insert by index. For any other container the row
			// is dropped without an error.
			Container c = this.getContainer();
			
			if( c instanceof Array )
			{
				((Array)c).insert( index, rowArg );
			}
			else if( c instanceof DList )
			{
				((DList)c).insert( index, rowArg );
			}
			else if( c instanceof SList )
			{
				((SList)c).insert( index, rowArg );
			}
			else if( c instanceof Deque )
			{
				((Deque)c).insert( index, rowArg );
			}
			else if( c instanceof PBasedSequence ) 
			{
				((PBasedSequence)c).insert( index, rowArg );
			}
		} // if
		else 
		{
			throw new NullPointerException();
		}

		return (this);
	} // insertRow(int, Sequence)

	/**
	 * Inserts the row into this PBasedTable at the specified index.
	 * @param index The position in this PBasedTable where the row is to be inserted.
	 * @param o The new row to be added, must be a Sequence.
	 * @throw IllegalArgumentException if argument is not a Sequence.
	 * @throw NullPointerException if argument null.
	 * @see #insertRow(int, Sequence)
	 */
	public void insert(int index, Object o)
	{
		if( o != null )
		{
			if( o instanceof Sequence )
			{
				this.insertRow( index, ((Sequence)o) );
			}
			else
			{
				throw( new IllegalArgumentException( "Row argument not a Sequence" ) );
			}
		}
		else
		{
			throw( new NullPointerException( ) );
		}
	} // insert(int, Object)



	/**
	 * Replace all of the objects equal to s1 with the object of s2. It returns
	 * the number of changes.
	 * @param s1 Object to be replaced.
	 * @param s2 Object to be replaced with.
	 * @return Number of changes.
	 * @throw NullPointerException if either argument is null.
	 * @throws IllegalArgumentException if s2 argument is not of Sequence type.
	 */
	public int replace(Object s1, Object s2)
	{
		int cnt = 0;

		if( s1 != null
			&& s2 != null )
		{
			// Only the replacement must be a Sequence. s1 may be any non-null object that is
			// compared for equality.
			if( s2 instanceof Sequence )
			{
				cnt = super.replace( s1, s2 );
			}
			else
			{
				throw( new IllegalArgumentException( "New row argument not a Sequence" ) );
			}
		}
		else
		{
			throw( new NullPointerException( ) );
		}

		return( cnt );
	} // replace(Object,Object)


	/**
	 * Replace all of the objects equal to s1 with the object of s2. It returns
	 * the number of changes. Compare only the objects indexed from low 
	 * to (high-1) for matches.
	 * @param s1 Object to be replaced.
	 * @param s2 Object to be replaced with.
	 * @param low Start comparing the indexed object at low.
	 * @param high Stop comparing at (high-1).
	 * @return Number of changes.
	 * @throw NullPointerException if either argument is null.
	 * @throws IllegalArgumentException if s2 argument is not of Sequence type.
	 */
	public int replace(int low, int high, Object s1, Object s2)
	{
		int cnt = 0;

		if( s1 != null
			&& s2 != null )
		{
			if( s2 instanceof Sequence )
			{
				cnt = super.replace( low, high, s1, s2 );
			}
			else
			{
				throw( new IllegalArgumentException( "New row argument not a Sequence" ) );
			}
		}
		else
		{
			throw( new NullPointerException( ) );
		}

		return( cnt );
	} // replace(int,int,Object,Object)

	/**
	* Get the cell at the specified row and column indices.
	* @param row Row index.
	* @param column Index in row.
	* @return The cell object.
	*/
	public Object getCell( int row, int column )
	{
		Sequence seq = (Sequence)this.at( row );
		return ( seq.at(column) );
	} // getCell( int, int )

	/**
	* Replace the cell object at the specified row and column indices with object.
	* @param row Row to be replaced.
	* @param column Index in row to be replaced.
	* @param arg Object to be used in replacement of old cell.
	* @throws NullPointerException Raised when object passed is null.
	*/
	public void setCell( int row, int column, Object arg )
	{
		// A null cell is rejected. The old cell is read before the put so that listeners get both
		// the old and the new value.
		if( arg != null )
		{
			Sequence seq = (Sequence)this.at( row );
			Object oldCell = seq.at( column );
			seq.put( column, arg );
			// The index passed to listeners is an int[] of {row, column}.
			notifyForReplaceCell( oldCell, arg, new int[]{row,column} );
		}
		else
		{
			throw( new NullPointerException() );
		} // else
	} // setCell( int, int, Object )

	/**
	* Reserves room for the given number of additional rows when the
	* row container is an Array.
	* @param capacity the number of rows to reserve in addition to the current size
	* @throws IllegalArgumentException if capacity is negative
	*/
	public void ensureRowCapacity(int capacity)
	{
		if(capacity < 0) 
		{
			throw(new IllegalArgumentException());
		} // if

		// Ok, the row array container
		if(capacity > 0)
		{
			Container c = this.getContainer();
			if( c instanceof Array )
			{
				((Array)c).ensureCapacity( capacity + this.size() );
			} // if
		} // if
	} // ensureRowCapacity(int)

	/**
	* Returns the value of the element with a given name or null if does not exist.
	* @param name Name of property to get, can only be contained within the column 
	* PBased objects.  Support is provided for the name to be in the form 
	* of "table.column".
	* @param it Iterator to use in retreiving the row element data.
	* @return Value assigned to the given name or null if does not exist.
	* @see #getValue( String, ForwardIterator, boolean )
	*/
	public Object getValue(String name, ForwardIterator it) 
	{
		return( getValue(name,it,true) );
	} // getValue(String,ForwardIterator)
	/**
	* Returns the value of the element with a given name or null if does not exist.
	* @param name Name of property to get, can only be contained within the column 
	* PBased objects.  Support is provided for the name to be in the form 
	* of "table.column".
	* @param it Iterator to use in retreiving the row element data.
	* @param doScale <code>true</code> will cause the method return value to have
	* 		the defined attribute scale applied to the data, if any.
	* @return Value assigned to the given name or null if does not exist.
	* @throw NullPointerException if name or it is null.
	* @see Attribute#applyScale( candle.fw.model.PBased, Number, boolean )
	*/
	public Object getValue(String name, ForwardIterator it, boolean doScale) 
	{
		Object returnValue = null;
		Function f = unit.entry(entryOf.Public, "getValue(String, ForwardIterator, boolean)");

		if (name == null || it == null)
		{
			throw new NullPointerException();
		}

		// first find column with requested table and column name

		Pair loc = this.locateColumn(name);
		if( loc != null )
		{
			PBased pb = (PBased)loc.first;
			int index = -1;

			if( loc.second != null )
			{
				index = ((Number)loc.second).intValue();
			}

			Class elemType = null;
			
			if( pb != null )
			{
				elemType = this.getType(pb);
			}
			//
			// then find row element at that index
			//
			
			if( index >= 0 )
			{
				// The iterator must point at a row Sequence, and the index is taken from the
				// column's position in the column sequence.
				Sequence row = (Sequence)it.get();
				returnValue = row.at(index);
			}
			else
			{
				returnValue = null;
			}

			//
			// then assure that it is correctly converted
			//
			if ( returnValue != null) 
			{
				// Unsigned integer attributes are parsed back from their formatted
				// form unless that form is hex
				if( returnValue instanceof Integer && pb instanceof Attribute)
				{
					// Only Attribute columns get the unsigned handling below.
					Attribute attr = (Attribute)pb;
					// A missing property set skips the unsigned handling and leaves the Integer
					// unchanged.
					PropertySet ps = (PropertySet)attr.getProperty("-16016A");
					if(ps!=null) {
						String attributeType = (String)ps.getProperty("TYPE");
						if( attributeType != null
							&& attributeType.length() > 0 
							&& attributeType.endsWith("UnsignedInteger") ) 
						{
							PropertySet formatPs = new PropertySet();
							formatPs.putProperty( "-1021A", "-1027");
							String formattedValue = attr.format(returnValue,false,formatPs);
							if(!formattedValue.startsWith("0X")  ) {
								try {
									DecimalFormat dFmt = new DecimalFormat();
									Number n = dFmt.parse(formattedValue.trim());
									returnValue = (Object)n;
								} catch(Exception e ) {
									if(f.isTracing(classOf.Error) ) {
										f.print("ERROR Parsing Cell Value:" + e);
									} 
								}
							}
						}	
					}
				
				}
				else if (elemType != null  && elemType == Date.class )
				{
					try {
						if( (returnValue instanceof String
							 && FW_Utility.isValidCtTimestamp( ((String)returnValue) ) ) ) 
						{
								Calendar calValue = FW_Utility.calendarFromCTTimeStamp(((String)returnValue),true);
								if( calValue != null ) {
									returnValue = calValue.getTime( );
								}
						}
					} catch(Exception e) {
						if(f.isTracing(classOf.Error) ) {
							f.print("ERROR Calling FW_Utility.calendarFromCTTimeStamp :" + e );
						} // if
						// A failed timestamp conversion yields null rather than the raw string.
						returnValue = null;
					} // catch
				}
				else if( returnValue instanceof Short ) 
				{
					// short value converted as unsigned
					short svalue = ((Short)returnValue).shortValue();
				   // The short is read as unsigned. For example, -1 becomes 65535 and -32768
				   // becomes 32768.
				   if(svalue < 0 ) {
					  returnValue = new Integer(65536 + svalue );
				   } else {
					  returnValue = new Integer(svalue);
				   }
				}

				// Scaling runs after the conversions above, so converted unsigned values and Dates
				// (which are not Numbers) are handled consistently.
				if( returnValue instanceof Number
					&& doScale ) 
				{
					returnValue = Attribute.applyScale(pb,( (Number)returnValue ),false);
				} // if

			} // if

		} // if 

		return( f.exitFunction( returnValue ) );
	} // getValue(String,ForwardIterator,boolean)

	/**
	* Set the value of the element with a given name.  This method is not supported.
	* @param name Name of property to set.
	* @param value New value to be assigned.
	* @param it Iterator to use in retreiving the row element data.
	* @return Never returns normally.
	* @throw NullPointerException if any argument is null.
	* @throw MethodNotSupportedException method not supported on particular implementation.
	*/
	public Object putValue(String name, Object value, ForwardIterator it) 
	{
		
		if (name == null || value == null || it == null)
		{
			throw new NullPointerException();
		}

		throw new MethodNotSupportedException("putValue(...) not supported for PBasedTable objects");
	} // putValue(String, Object, ForwardIterator)
	
	/**
	* Returns the Class for the object returned by the <code>PBasedTable.getValue()</code> method.
	* @param name Name of property to check element type.  Can only be contained within the column property
	* sets.  Support is provided for tablename.column.
	* @return A class that corresponds the the type of the column object either Number, String, Date, or null.
	* @see PBasedTable#getValue( String, ForwardIterator )
	* @see PBasedTable#getValue( String, ForwardIterator, boolean )
	* @see #locateColumn( Object )
	* @throw IdentifierNotFoundException if the argument does not
	* 		correspond to a name of a column in the table.
	*/
	public Class getType( String name ) throws IdentifierNotFoundException {

		Class typeClass = null;
		
		Pair loc = this.locateColumn(name); // column pb object with passed name
		
		if( loc != null
			&& loc.first instanceof PBased )
		{
			typeClass = this.getType( ((PBased)loc.first) );
		}
		else
		{
			// This is thrown both when no column matches and when the matching column is not
			// PBased.
			throw( new IdentifierNotFoundException("Symbol not found "+name) );
		}

		return typeClass;	
	} // getType(String)

	/**
	* Returns the Class for the object returned by the <code>PBasedTable.getValue()</code> method.  This
	* method determines the Class type from the "-16005" property value
	* @param pb Column object to be used to determine contained data's type 
	* @return A class that corresponds the the type of the object either Number, String, Date, or null.
	* @see PBasedTable#getValue( String, ForwardIterator )
	* @see PBasedTable#getValue( String, ForwardIterator, boolean )
	* @throw IllegalArgumentException if argument not of <code>PBased</code> type.
	*/
	public Class getType( PBased pb ) throws IdentifierNotFoundException {

		Class typeClass = null;
		
		if( pb instanceof PBased )
		{
			// Only 2, 4 and 8 map to a class. Any other value, or a missing property, gives null.
			Number number = (Number)pb.getProperty("-16005");
			
			if (number != null)
			{
				if(number.longValue() == 2L )
				{
					typeClass = Number.class;
				} // if
				else if(number.longValue() == 4L )
				{
					typeClass = String.class;
				} // else if 
				else if(number.longValue() == 8L )
				{
					typeClass = Date.class;
				} // else if
			} // if
		} // if
		else
		{
			// This branch runs only for null, so pb.getClass() throws NullPointerException before
			// the IllegalArgumentException is built.
			throw( new IllegalArgumentException("Argument not PBased, found: "+pb.getClass().getName( ) ) );
		}

		return typeClass;	
	} // getType(PBased)
	
	/**
	* Attempt to find a column that corresponds to the search key.  The search key
	* is compared against the <code>-1020</code>, <code>-16009</code>, <code>-16003</code> and
	* <code>-1022</code> properties of each PBased column.  A key of the form "table.column"
	* only matches columns whose <code>-16002</code> or <code>-16000</code> property equals the table part.
	* @param pbytwo The identifier used to locate the column.
	* @return Pair where first element is the column and second element is its <code>Integer</code> index,
	* 		or null if no column matches.
	*/
	public Pair locateColumn( Object pbytwo ) 
	{
		/*
		** Check the column hash table...
		*/
		Pair loc = (Pair)columnPairs.get( pbytwo );
			
		if( loc == null )
		{
			/*
			** Get a forward for searching table from beginning to the end
			*/
			ForwardIterator i = this.getColumns().start();
			
			Object column = null; // column object
			Object rc = null; // column property value
			Object cc = null; // column property value
		
			Object nameID = pbytwo;

			int nIdx = 0;
			String tableName = null,
				   columnName = null;

			if( nameID instanceof String )
			{
				nIdx = ((String)nameID).indexOf(".");
				// A leading "." (nIdx 0) or a name with no dot is treated as a plain column name.
				// For "t.c", tableName is "t" and columnName is "c".
				if(nIdx > 0 ) {
					tableName = ((String)nameID).substring(0,nIdx);
					columnName = ((String)nameID).substring(nIdx+1);
				}
			}

			boolean bFound = false;
			int index = -1;

			/*
			** While we have more elements
			*/
			while( i.hasMoreElements( ) && !bFound )
			{
				index++;

				column = i.get();
	
				if(column instanceof PBased)
				{
					PBased pb = (PBased)column;
					boolean bTableMatches = true;

					if( nameID instanceof String 
						&& nIdx > 0 )  
					{	
						boolean bFoundTableName = false;

						if( !bFoundTableName 
							&& (cc = pb.getProperty( "-16002" )) != null )
						{
							if( cc instanceof String
								&& ((String)cc).equalsIgnoreCase( tableName ) ) 
							{
								bFoundTableName = true;
							}
							else if( cc.equals( tableName ) ) 
							{
								bFoundTableName = true;
							}
						} // if 

						if( !bFoundTableName 
							&& (cc = pb.getProperty( "-16000" )) != null )
						{
							if( cc instanceof String
								&& ((String)cc).equalsIgnoreCase( tableName ) ) 
							{
								bFoundTableName = true;
							}
							else if( cc.equals( tableName ) ) 
							{
								bFoundTableName = true;
							}
						} // if 
								
						// Found table, change the search name to simply column name 
						if( bFoundTableName )
						{
							// The column's table property matches, so the search key becomes the
							// bare column name. Table filtering still applies to later columns.
							nameID = columnName;
						} // if
						else
						{
							// Column belongs to another table, skip it
							bTableMatches = false;
						} // else
					} // if
				
					if( bTableMatches )
					{
						// Found it yet?
						if( !bFound 
							&& (rc = pb.getProperty( "-1020" )) != null )
						{
							if( rc instanceof String
								&& nameID instanceof String ) 
							{
								if( ((String)rc).equalsIgnoreCase( (String)nameID) ) 
								{
									bFound = true;
								}
							}
							else if( rc.equals( nameID ) ) 
							{
								bFound = true;
							}
						} // if
	
						// Found it yet?
						if( !bFound 
							&& (rc = pb.getProperty( "-16009" )) != null )
						{
							if( rc instanceof String
								&& nameID instanceof String ) 
							{
								if( ((String)rc).equalsIgnoreCase( (String)nameID) ) 
								{
									bFound = true;
								}
							}
							else if( rc.equals( nameID ) ) 
							{
								bFound = true;
							}
						} // if
	
						// Found it yet?
						if( !bFound 
							&& (rc = pb.getProperty( "-16003" )) != null )
						{
							if( rc instanceof String
								&& nameID instanceof String ) 
							{
								if( ((String)rc).equalsIgnoreCase( (String)nameID) ) 
								{
									bFound = true;
								}
							}
							else if( rc.equals( nameID ) ) 
							{
								bFound = true;
							}
						} // if
	
						// Found it yet?
						if( !bFound 
							&& (rc = pb.getProperty( "-1022" )) != null )
						{
							if( rc instanceof String
								&& nameID instanceof String ) 
							{
								if( ((String)rc).equalsIgnoreCase( (String)nameID) ) 
								{
									bFound = true;
								}
							}
							else if( rc.equals( nameID ) ) 
							{
								bFound = true;
							}
						} // if
					} // if
				} // if

				// Not found? Advance to the next item in table
				if( !bFound ) 
				{
					// The iterator is not advanced after a match, so column still refers to the
					// matched element when the loop exits.
					i.advance();
				}
			} // while

			if( bFound ) 
			{
				loc = new Pair(column,new Integer(index));
				// Save the findings in the hash table for later lookups
				columnPairs.put( pbytwo, loc );
			}
		} // if

		return( loc );
	} // locateColumn(Object)
	

	/**
	* Returns the number of rows in table.
	* @return Total number of rows contained within the table.
	*/
	public int getRowCount( ) {
		return( this.size() );
	} // getRowCount()

	/**
	* Returns the number of columns in table.
	* @return Total number of columns contained within the table, or zero if no column sequence.
	*/
	public int getColumnCount( ) {
		int cols = 0;

		if( this.columns != null )
		{
			cols = this.columns.size();
		}
	
		return( cols );
	} // getColumnCount()

	/**
	* Returns an <code>Enumeration</code> of the elements within the column sequence.
	* @return An enumeration intance or null if no column sequence.
	*/
	public Enumeration columnElements( )
	{
		Enumeration e = null;

		if( this.columns != null )
		{
			e = this.columns.elements();
		}

		return( e );
	} // columnElements()

	/**
	* Build up and return an <code>Enumeration</code> of the elements within the 
	* table for the given column.
	* @param columnID The index to use to identify the column.
	* @return An enumeration intance, or null if the table has no rows.
	*/
	public Enumeration columnCells( int columnID )
	{
		Enumeration e = null;
		Array ebuff = null;

		int rowCount = this.getRowCount();

		// An empty table returns null rather than an empty enumeration.
		if( rowCount > 0 )
		{
			ebuff = new Array( rowCount );

			for(int idx=0; idx < rowCount; idx++)
			{
				// The cells are copied into a new Array, so the enumeration does not reflect later
				// changes to the table.
				ebuff.put( idx, this.getCell( idx, columnID ) );
			} // for

			e = ebuff.elements( );
		} // if

		return( e );
	} // columnCells()


	/*
	** This section contains all listening, event 
	** capture drivers to methods and such that 
	** clients can register to become notified of 
	** table activity.
	*/
	/**
	* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for all
	* events.
	*
	* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
	* @see candle.fw.model.PBasedEvent
	*/
	public void addPBasedTableListener( PBasedTable.Listener listener )
	{
		// The dispatcher is created lazily. Notifications are skipped while listeners is null,
		// disabled or empty.
		if( listeners == null )
		{
			listeners = new PBasedTableListenerDispatcher();
		} // if
		
		listeners.addListener( (PBasedTable.Listener)listener );
	} // addPBasedTableListener(PBasedTable.Listener)

	/**
	* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for the column
	* indicated by the <code>key</code> argument.
	*
	* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
	* @param key The key identifying the column.
	* @see candle.fw.model.PBasedEvent
	*/
	public void addPBasedTableListener( PBasedTable.Listener listener, Object key )
	{
		if( listeners == null )
		{
			listeners = new PBasedTableListenerDispatcher();
		} // if
		listeners.addListener( (PBasedTable.Listener)listener, key );
	} // addPBasedTableListener(PBasedTable.Listener, Object)

	/**
	* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for any column
	* indicated by the <code>UnaryPredicate</code> argument.
	*
	* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
	* @param predicate The <code>UnaryPredicate</code> used to filter events.
	* @see candle.fw.model.PBasedEvent
	* @see com.objectspace.jgl.UnaryPredicate
	*/
	public void addPBasedTableListener( PBasedTable.Listener listener, UnaryPredicate predicate )
	{
		if( listeners == null )
		{
			listeners = new PBasedTableListenerDispatcher();
		} // if
		
		listeners.addListener( (PBasedTable.Listener)listener, predicate );
	} // addPBasedTableListener(PBasedTable.Listener, UnaryPredicate)

	/**
	* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for the column
	* indicated by the <code>key</code> argument and using <code>UnaryPredicate</code> argument
	* for filtering additional events.
	*
	* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
	* @param key The key identifying the column.
	* @param predicate The <code>UnaryPredicate</code> used to filter unwanted
	*		 <code>PBasedEvent</code> instance types.
	* @see candle.fw.model.PBasedEvent
	* @see com.objectspace.jgl.UnaryPredicate
	*/
	public void addPBasedTableListener(PBasedTable.Listener listener, Object key, UnaryPredicate predicate)
	{
		
		if( listeners == null )
		{
			listeners = new PBasedTableListenerDispatcher();
		} // if
		
		listeners.addListener( (PBasedTable.Listener)listener, key, predicate );
	} // addPBasedTableListener(PBasedTable.Listener, Object, UnaryPredicate)

	/**
	* Removes a <code>PBasedTable.Listener</code> from the PBased notification list.
	*
	* @param listener The <code>PBasedTable.Listener</code> to be removed.
	*/
	public void removePBasedTableListener(PBasedTable.Listener listener)
	{
		if( listeners != null )
		{
			listeners.removeListener( (PBasedTable.Listener)listener );
		} // if
	} // removePBasedTableListener(PBasedTable.Listener)

	/**
	* Allows event generation flag to be turned off.
	*/
	public void suspendListenerNotification( )
	{
		if( listeners != null )
		{
			listeners.suspend();
		} // if
	} // suspendListenerNotification()


	/**
	* Allows event generation flag to be turned on.
	*/
	public void resumeListenerNotification( )
	{
		if( listeners != null )
		{
			listeners.resume();
		} // if
	} // resumeListenerNotification()



	/**
	* Use routine to dump the contents of the table to the trace.
	* Output is of the format as follows: 
	*<pre>
	* ===== Table Dump: (tableName) ==================================
	*    Table has (numColumns) columns and (numRows) rows of data
	*      Column: (columnName)
	*           row 0 data: (cellData)
	*           row 1 data: (cellData)
	*           row 2 data: (cellData)
	*           ...
	*      Column: (columnName)
	*           row 0 data: (cellData)
	*           row 1 data: (cellData)
	*           row 2 data: (cellData)
	*           ...
	* ================================== End of Table Dump ==================================
 	*</pre>
	* @param tableName The name to print when dumping table trace.
 	*/
	public void dumpModel( String tableName ) 
	{
		Function f = unit.entry(entryOf.NoTrace, "dumpModel(String");

		int columnCount = this.getColumnCount();
		int rowCount = this.getRowCount();
		
		PBased columnPb = null;
		
		f.print("===== Table Dump: "+tableName+" ==================================");
		f.print("Table has " + columnCount + " columns and " + rowCount + " rows of data");

		String colData = null;
		Object cellData = null;


		/*
		** For each column...
		*/
		for( int col=0; col < columnCount; col++ )
		{
			Object colObject = null;
			
			colObject = this.getColumn( col );
				
			if( colObject instanceof PBased ) 
			{
				columnPb = (PBased)colObject;
				// This cast throws ClassCastException if the "-16009" or "-1020" property is not a
				// String.
				colData = (String)columnPb.getProperty("-16009");
				 
				if( colData == null ) 
				{
					colData = (String)columnPb.getProperty("-1020");
				}

				if( colData == null ) 
				{
					colData = new Integer(col).toString();
				} // if
			}
			else 
			{
				// A null column object throws NullPointerException here.
				colData = colObject.toString();
			}

			if( colData != null ) 
			{
				colData = FW_Utility.removeControlCharacters( colData );
			}

			f.print("  Column: " + colData);
			 
			for(int row = 0; row < rowCount;row++)
			{
				// This reads cells through getRow, so every row must have more than col cells.
				cellData = this.getRow(row).at(col);
				f.print("     row " +	row + " data: " + 	cellData);
			} //for
			f.print(" ");
		} // for

		f.print("================================== End of Table Dump ==================================");
		f.exit( );
	} // dumpModel(String)

	/** 
	* Makes a shallow copy of the table.
	* @return The cloned object, or null if the copy failed.
	*/
	public Object cloneShallow() throws CloneNotSupportedException {
		PBasedTable obj = null;
		try {
			// Any exception thrown while copying is swallowed, and the method returns null.
			obj = new PBasedTable(this, false);	
		} catch (Exception e) {

		}
		return(obj);
	} // cloneShallow()

	/**
	* Calls cloneDeep(true)
	* @return cloned object instance
	* @see PBasedTable#cloneDeep(boolean)
	*/
	public Object cloneDeep() throws CloneNotSupportedException {
		return(cloneDeep(true));
	} // cloneDeep()

	/**
	* Makes a deep copy of the table.
	* @param cloneTable If true, the rows are copied as well as the column sequence.
	* @return cloned object instance, or null if the copy failed.
	*/
	public Object cloneDeep(boolean cloneTable) {
		PBasedTable obj = null;
		try {

			// Failures are swallowed here too, and the method returns null rather than throwing.
			obj = new PBasedTable(this, true, cloneTable);

		} catch (Exception e) {

		}
		return(obj);
	} // cloneDeep(boolean)


	
	/** 
	* Copies the rows and the column sequence of the source table into this table.
	* @param source The PBasedTable to copy
	* @param bDeep If <code>true</code> a deep copy is performed, otherwise a shallow copy.
	* @see PBasedContainer#cloneShallow()
	* @see PBasedContainer#cloneDeep()
	*/
	public void copy(PBasedTable source, boolean bDeep) {
		Function f = unit.entry(entryOf.Restricted, "copy(PBasedTable,boolean)");
	
		this.copy( source, bDeep, true );

		f.exit( );
	} // copy( PBasedTable, boolean )

	/** 
	* Copies the column sequence, and optionally the rows, of the source table into this table.
	* @see #cloneShallow()
	* @see #cloneDeep()
	* @param source The PBasedTable  that you want to copy
	* @param bDeep If <code>true</code> a deep copy is performed, otherwise a shallow copy.
	* @param bCopyRows If <code>true</code>, the rows are copied as well.
	* @throw NullPointerException if source argument is null.
	* @throw FailedOperationException if the column sequence could not be cloned.
	*/
	public void copy(PBasedTable source, boolean bDeep, boolean bCopyRows) {
		Function f = unit.entry(entryOf.Restricted, "copy(PBasedTable,boolean,boolean)");

		if (source == null) {
			throw new NullPointerException();
		} // if 

		// row container
		if (bCopyRows) 
		{
			// Space is reserved for the source rows in addition to any rows already here.
			this.ensureRowCapacity(source.getRowCount( ) );
			super.copy( source, bDeep );
		} // if 

		// column container
		if (source.columns != null) 
		{
			if( bDeep )
			{
				// The clone helper returns null on failure, which is checked below.
				this.columns = (Sequence)ObjectCloneHelper.cloneDeep( source.columns );
			}
			else
			{
				this.columns = (Sequence)ObjectCloneHelper.cloneShallow( source.columns );
			}
			
			// A failed clone leaves this.columns null, and the rows may already have been copied
			// above.
			if (this.columns == null ) 
			{
				if (f.isTracing(classOf.Error)) 
				{
					f.print("ERROR: Copy unsuccessful, clone" + (bDeep ? "Deep()" : "Shallow()") + " failed");
					f.print("ERROR: PBasedTable being cloned: "+source.toString());
				}
				throw (new FailedOperationException());
			}
		} // if

		f.exit( );
	} // copy( PBasedTable, boolean, boolean )

	/**
	* Sorts the rows by the given column, choosing a comparison from the column type.
	* @param columnId The identifier of the column to sort by.
	* @param sequence 1 for ascending, 2 for descending, any other value ascending.
	* @throws IllegalArgumentException if columnId is null.
	*/
	public void sort( Object columnId, int sequence )
	{
		if( columnId == null )
		{
			throw( new IllegalArgumentException( "Request column id argument is null" ) );
		}

		BinaryPredicate enumPredicate = null;
		// locateColumn returns null for an unknown id, so this dereference throws
		// NullPointerException rather than IllegalArgumentException.
		Object column = this.locateColumn( columnId ).first;

		// Enumerated columns choose their comparison while sorting
		if( column instanceof Attribute
			&& ((Attribute)column).isEnumerated() )
		{
			// enumPredicate is always null here. SortFilter chooses the predicate per comparison
			// for enumerated columns.
			this.sort( columnId, enumPredicate, sequence );
			return;
		}

		// This stays EqualTo when the column type is not Number, String or Date, and an EqualTo
		// ordering does not sort the rows.
		BinaryPredicate predicate = EqualToPredicate;
		// The cast means a non-String columnId throws ClassCastException for columns that are not
		// enumerated.
		Class c = this.getType( (String)columnId );

		if( c == String.class )
		{
			switch (sequence) {
				case 1:
					predicate = LessCollatorPredicate;
					break;
				case 2:
					predicate = GreaterCollatorPredicate;
					break;
				default:  
					predicate = LessCollatorPredicate;
					break;
			}
		}
		else if( c == Number.class )
		{
			switch (sequence) {
				case 1:
					predicate = LessNumberPredicate;
					break;
				case 2:
					predicate = GreaterNumberPredicate;
					break;
				default:  
					predicate = LessNumberPredicate;
					break;
			}
		}
		else if( c == Date.class )
		{
			switch (sequence) {
				case 1:
					// Date cells are compared as strings. SortFilter converts Date values to
					// timestamps before they reach this predicate.
					predicate = LessStringPredicate;
					break;
				case 2:
					predicate = GreaterStringPredicate;
					break;
				default:  
					predicate = LessStringPredicate;
					break;
			}
		}

		this.sort( columnId, predicate, sequence );
	} // sort( Object, int )

	/**
	* Sorts the rows by the given column using the given predicate.
	* @param columnId The identifier of the column to sort by.
	* @param predicate The comparison to use.
	* @param sequence 1 for ascending, 2 for descending, any other value ascending.
	*/
	public void sort( Object columnId, BinaryPredicate predicate, int sequence )
	{
		// The row container is sorted in place, so row indices, such as those used by getRowForID
		// callers, change.
		Sorting.sort( (Sequence)this.getContainer(), new SortFilter( columnId, predicate, sequence ) );
	} // sort( Object, BinaryPredicate, int )

	/**
	 * Build a string representation of this object including the data contained 
	 * within this object.
	 * @return String representation of this object.
	 */
	public String toString( )
	{
		StringBuffer sb = new StringBuffer();
		Enumeration en;
		sb.append( super.toString( ) );
		if( this.columns != null ) 
		{
		en = columns.elements( );
			while(en.hasMoreElements() ) 
			{
				Object o = en.nextElement();
				// Column and row text is appended without separators between columns.
				sb.append(o.toString());
			}
		}
		else {
			sb.append("Column sequence is null\n");
		}

		// Now lets get all of the data rows
		en = this.elements( );
		while(en.hasMoreElements() ) 
		{
			Object o = en.nextElement();
			sb.append(o.toString());
			sb.append("\n");
		}
		return sb.toString();
	} // toString()

	private void notifyForAddColumn( Object column, int idx )
	{
		
		PBasedEvent pbe = null;
		PropertySet ps = null;
		
		// An event is built only when someone can receive it, so no PropertySet is allocated
		// otherwise.
		if (listeners != null && listeners.isEnabled() && listeners.listenerCount() > 0) 
		{
			ps = new PropertySet(2);
			// "-15000" holds the column or the new cell, "-15010" holds the old cell and "-15020"
			// holds the position.
			ps.putProperty( "-15000", column);
			ps.putProperty( "-15020", new Integer(idx) );

			pbe = new PBasedEvent(this, ps);
			((PBasedTableListenerDispatcher)listeners).columnAdded(pbe);
		}
	} // notifyForAddColumn( Object, int )
	
	private void notifyForRemoveColumn( Object column, int idx )
	{
		PBasedEvent pbe = null;
		PropertySet ps = null;
		
		if (listeners != null && listeners.isEnabled() && listeners.listenerCount() > 0) 
		{
			ps = new PropertySet(2);
			ps.putProperty( "-15000", column);
			ps.putProperty( "-15020", new Integer(idx) );

			pbe = new PBasedEvent(this, ps);
			((PBasedTableListenerDispatcher)listeners).columnRemoved(pbe);
		}
	} // notifyForRemoveColumn( Object, int )

	private void notifyForReplaceCell( Object oldCell, Object newCell, Object idx )
	{
		
		PBasedEvent pbe = null;
		PropertySet ps = null;
		
		if (listeners != null && listeners.isEnabled() && listeners.listenerCount() > 0) 
		{
			ps = new PropertySet(3);
			ps.putProperty( "-15010", oldCell );
			ps.putProperty( "-15000", newCell );
			ps.putProperty( "-15020", idx );

			pbe = new PBasedEvent(this, ps);
			((PBasedTableListenerDispatcher)listeners).cellReplaced(pbe);
		}
	} // notifyForReplaceCell( Object, Object, Object )

	/**
	* Returns the cache of located columns.
	* @return The Hashtable of search key to Pair(column, index).
	*/
	public Hashtable getColumnPairs( )
	{
		return( columnPairs );
	} // getColumnPairs()

  
	/**
	*  Orders strings before numbers when ascending (sequence 1) and numbers
	*  before strings otherwise.
	*/
	static class MixedType
	   implements BinaryPredicate
	{
	   /**
	    * This field lives on a single static instance, so every SortFilter that uses it sets it
	    * before each call and then shares it.
	    */
	   int sequence;

	   /**
	    * Only the type of o1 is checked. For example, with sequence 1 a String o1 gives true and a
	    * Number o1 gives false, and any other type gives false.
	    */
	   public boolean execute (Object o1, Object o2)
	   {
		  boolean b = false;
		  if (o1 instanceof String)
		  {
			  if (sequence == 1) b=true; 
		  }
		  else if(o1 instanceof Number)
		  {
			  if (sequence != 1) b=true; 
		  }
	      return (b);
	   } // execute(Object, Object)
	} // class MixedType



	/**
	* Compares two rows by the cell of one column, mapping enumerated values
	* to their display strings and dates to timestamps first.
	*/
	protected class SortFilter 
		implements BinaryPredicate
	{
		BinaryPredicate predicate;
		Pair columnPair;
		int sequence;
		Object columnId;

		public SortFilter( Object id, BinaryPredicate pr, int seq )
		{
			if (id == null) {
				throw new IllegalArgumentException("Required column id argument is null");
			}
			columnPair = PBasedTable.this.locateColumn( id );
			
			columnId = id;
			predicate = pr;
			sequence = seq;
		} // SortFilter( Object, BinaryPredicate, int )

		public boolean execute( Object o1, Object o2 ) 
		{

			// Both rows are read at the index cached when this filter was built, so the column
			// sequence must not change during the sort.
			Object testO1 = ((Sequence)o1).at( ((Number)columnPair.second).intValue() );
			Object testO2  = ((Sequence)o2).at( ((Number)columnPair.second).intValue() );

			if( columnPair.first instanceof Attribute )
			{
				Attribute testCol = (Attribute)columnPair.first;
				
				if( testCol.isEnumerated() )
				{
					/* ENUM TEST*/
					String strO1 = testCol.mapEnum( testO1, false ), strO2 = testCol.mapEnum( testO2, false );
					
					if( strO1 != null
						&& strO2 != null )
					{
					   // The shared predicate is replaced on every comparison, so the comparison
					   // used depends on the pair being compared. Both values map to strings here
					   // and are compared by the default locale collator.
					   switch (sequence) {
						  case 1:
							 this.predicate = PBasedTable.LessCollatorPredicate;
							 break;
						  case 2:
							 this.predicate = PBasedTable.GreaterCollatorPredicate;
							 break;
						  default:  
							 this.predicate = PBasedTable.LessCollatorPredicate;
							 break;
					   }
					   testO1 = strO1; 
					   testO2 = strO2; 

					}
					else if(strO1 == null && strO2 == null ) 
					{
						// Here neither value maps to an enumerated string, so the comparison falls
						// back to the column type, as in sort(Object, int).
						Class c = PBasedTable.this.getType((String)this.columnId);
						if( c == Number.class )
						{
						   switch (sequence) {
							  case 1:
								 this.predicate = PBasedTable.LessNumberPredicate;
								 break;
							  case 2:
								 this.predicate = PBasedTable.GreaterNumberPredicate;
								 break;
							  default:  
								 this.predicate = PBasedTable.LessNumberPredicate;
								 break;
						   }
						} // if
						else if( c == String.class )
						{
						   switch (sequence) {
							  case 1:
								 this.predicate = PBasedTable.LessCollatorPredicate;
								 break;
							  case 2:
								 this.predicate = PBasedTable.GreaterCollatorPredicate;
								 break;
							  default:  
								 this.predicate = PBasedTable.LessCollatorPredicate;
								 break;
						   }
						} // if
						else if( c == Date.class )
						{
						   switch (sequence) {
							  case 1:
								 this.predicate = PBasedTable.LessStringPredicate;
								 break;
							  case 2:
								 this.predicate = PBasedTable.GreaterStringPredicate;
								 break;
							  default:  
								 this.predicate = PBasedTable.LessStringPredicate;
								 break;
						   }
						}
					} //else if
					else
					{
						// Only one side maps to a string. The mapped side stays a string and the
						// other stays raw, and MixedType then orders strings against numbers by
						// sequence alone.
						this.predicate = PBasedTable.MixedTypePredicate;
						((MixedType)this.predicate).sequence = sequence;
						if( strO1 !=null )
						{
							testO1 = strO1;
						}
						else
						{
							testO2 = strO2;
						}
					}

				} // if
			} // if

			// If they are dates, then get a timestamp back
			if( testO1 instanceof Date )
				testO1 = FW_Utility.ctTimeStampFromDate( (Date)testO1 );


			if( testO2 instanceof Date )
				testO2 = FW_Utility.ctTimeStampFromDate( (Date)testO2 );


			// If no predicate is set, EqualTo is used, and the sort will not order rows by this
			// column.
			return(
				 (this.predicate != null)
				 ? this.predicate.execute( testO1, testO2 ) 
				 : PBasedTable.EqualToPredicate.execute( testO1, testO2 ) 
			);
		} // execute( Object, Object )
	} // class SortFilter

	/**
	* Used by the notification system to distribute notifications to listeners of 
	* this object.
	* PBasedTable.Notifier objects are used to manage listeners and distribution of 
	* change or state change notifications to the delegate listeners.
	* @see candle.fw.model.PBased
	* @see candle.fw.model.PBasedEvent
	*/
	public interface Notifier
		extends BaseNotifier 
	{
		
		/**
		* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for all
		* events.
		*
		* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
		*/
		public void addPBasedTableListener(PBasedTable.Listener listener);

		/**
		* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for the column
		* indicated by the <code>key</code> argument.
		*
		* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
		* @param key The key identifying the column.
		*/
		public void addPBasedTableListener(PBasedTable.Listener listener, Object key);

		/**
		* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for any column
		* indicated by the <code>UnaryPredicate</code> argument.
		*
		* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
		* @param predicate The <code>UnaryPredicate</code> used to filter events.
		* @see com.objectspace.jgl.UnaryPredicate
		*/
		public void addPBasedTableListener(PBasedTable.Listener listener, UnaryPredicate predicate);

		/**
		* Adds a <code>PBasedTable.Listener</code> to the PBased notification list for the column
		* indicated by the <code>key</code> argument and using <code>UnaryPredicate</code> argument
		* for filtering additional events.
		*
		* @param listener The <code>PBasedTable.Listener</code> intended to receive notifications.
		* @param key The key identifying the column.
		* @param predicate The <code>UnaryPredicate</code> used to filter unwanted
		*		 <code>PBasedEvent</code> instance types.
		* @see com.objectspace.jgl.UnaryPredicate
		*/
		public void addPBasedTableListener(PBasedTable.Listener listener, Object key, UnaryPredicate predicate);

		/**
		* Removes a <code>PBasedTable.Listener</code> from the PBased notification list.
		*
		* @param listener The <code>PBasedTable.Listener</code> to be removed.
		*/
		public void removePBasedTableListener(PBasedTable.Listener listener);
	}

	/**
	*  Declarative interface which must be implemented by objects that desired to receive 
	*  PBasedTable notifications.  The PBasedTable.Notifier
	*  interface has methods that add and delete listener objects.
	*  <p><b>PBasedTable Model Events</b></P>
	*  The following events will be generated by this Model:
	*  <ul>
	*  <li>Updates to cell values 
	*  <li>Adding/removal of columns. 
	*  </ul>
	* @see candle.fw.model.PBasedTable.Notifier
	* @see candle.fw.model.PBasedEvent
	*/
	public interface Listener 
		extends PBasedSequence.Listener
	{

		/**
		* Called when a column has been added to the table.
		*/
		public void columnAdded( PBasedEvent pbe ); 
		/**
		* Called when a column has been removed from the table.
		*/
		public void columnRemoved( PBasedEvent pbe );
		/**
		* Called when a cell value has been replaced.
		*/
		public void cellReplaced( PBasedEvent pbe );

	} // interface Listener

	/**
	* Wraps a single row of a PBasedTable so that its cells can be read as
	* properties by column identifier, falling back to the row's and the
	* table's own properties.
	*/
	public static class Row
		implements PBased, Typed, ObjectWrapper
	{
		PBasedTable table;
		Object row;

		public Row( PBasedTable table, Object row )
		{
			this.table = table;
			this.row = row;
		} // Row( PBasedTable, Object )

		public boolean equals( Object o )
		{
			boolean bEqual = false;

			if( o == this )
			{
				bEqual = true;
			}
			else if( o instanceof Row )
			{
				Row other = (Row)o;

				// Equality requires both rows to have a non-null type. A null type throws
				// NullPointerException.
				if( other.getType().equals( this.getType() )
					&& other.getObject().equals( this.getObject() ) )
				{
					bEqual = true;
				}
			}

			return( bEqual );
		} // equals( Object )

		/**
		* Returns the type name built from the table's "-18006" and "-1021A" (or "-1021") properties.
		* A type starting with "#" names a property whose value is used instead.
		* @return The type name, or null if the table has none.
		*/
		public String getType( )
		{
			Function f = PBasedTable.unit.entry(entryOf.Public, "getType()");

			String prefix = (String)table.getProperty("-18006");
			String type = (String)table.getProperty("-1021A");

			if( type == null )
			{
				type = (String)table.getProperty("-1021");
			}

			if( type != null && type.startsWith("#") )
			{
				// A "#" type names a property of this row, whose value becomes the type. A missing
				// property throws NullPointerException.
				type = this.getProperty( type.substring(1) ).toString();
			}

			if( prefix != null && type != null )
			{
				// For example, prefix "p" and type "t" give "p.t".
				type = prefix + "." + type;
			}

			return( (String)f.exitFunction( type ) );
		} // getType()

		public Object getObject( )
		{
			return( PBasedTable.unit.entry(entryOf.Public, "getObject()").exitFunction( row ) );
		} // getObject()

		public Object getProperty( String name )
		{
			Function f = PBasedTable.unit.entry(entryOf.Public, "getProperty(String)");
			Object returnValue = null;

			// Column lookup takes priority, then the row's own properties, then the table's
			// properties.
			Pair loc = table.locateColumn( name );

			if( loc != null )
			{
				int index = ((Number)loc.second).intValue();
				// This assumes the wrapped row is a Sequence whenever the name matches a column.
				returnValue = ((Sequence)row).at( index );
			}
			else
			{
				if( row instanceof PBased )
				{
					returnValue = ((PBased)row).getProperty( name );
				}

				if( returnValue == null )
				{
					returnValue = table.getProperty( name );
				}
			}

			return( f.exitFunction( returnValue ) );
		} // getProperty( String )

		public Object getProperty( String name, boolean bFlag )
		{
			return( getProperty( name ) );
		} // getProperty( String, boolean )

		public Object getProperty( String name, Object defaultValue )
		{
			Function f = PBasedTable.unit.entry(entryOf.Public, "getProperty(String,Object)");

			Object value = getProperty( name );

			if( value == null )
			{
				value = defaultValue;
			}

			return( f.exitFunction( value ) );
		} // getProperty( String, Object )

		public Object getProperty( String name, Object defaultValue, boolean bFlag )
		{
			return( getProperty( name, defaultValue ) );
		} // getProperty( String, Object, boolean )

		public PropertyElement getPropertyElement( String name )
		{
			Function f = PBasedTable.unit.entry(entryOf.Public, "getPropertyElement(String)");
			PropertyElement element = null;

			Object value = getProperty( name );

			if( value instanceof PropertyElement )
			{
				element = (PropertyElement)value;
			}

			return( (PropertyElement)f.exitFunction( element ) );
		} // getPropertyElement( String )

		public int propertyCount( )
		{
			// Column names may also be row or table property names, so the count can exceed the
			// number of distinct names.
			int count = table.getColumnCount();

			if( row instanceof PBased )
			{
				count += ((PBased)row).propertyCount();
			}

			return( count );
		} // propertyCount()

		public boolean containsProperty( String name )
		{
			boolean bFound;

			if( table.locateColumn( name ) != null )
			{
				bFound = true;
			}
			else
			{
				bFound = false;

				if( row instanceof PBased )
				{
					bFound = ((PBased)row).containsProperty( name );
				}

				if( !bFound )
				{
					bFound = table.containsProperty( name );
				}
			}

			return( bFound );
		} // containsProperty( String )

		public Enumeration propertyNames( )
		{
			Vector names = new Vector();

			Enumeration en = table.propertyNames();
			while( en.hasMoreElements() )
			{
				names.addElement( en.nextElement() );
			}

			if( row instanceof PBased )
			{
				Enumeration rowNames = ((PBased)row).propertyNames();
				while( rowNames.hasMoreElements() )
				{
					names.addElement( rowNames.nextElement() );
				}
			}

			Enumeration cols = table.getColumns().elements();
			while( cols.hasMoreElements() )
			{
				// Each column must be PBased. Its "-1020" value is listed even when it is null.
				names.addElement( ((PBased)cols.nextElement()).getProperty("-1020") );
			}

			return( names.elements() );
		} // propertyNames()

		public Enumeration propertyElements( )
		{
			Vector elements = new Vector();

			Enumeration en = table.propertyElements();
			while( en.hasMoreElements() )
			{
				elements.addElement( en.nextElement() );
			}

			if( row instanceof PBased )
			{
				Enumeration rowElements = ((PBased)row).propertyElements();
				while( rowElements.hasMoreElements() )
				{
					elements.addElement( rowElements.nextElement() );
				}
			}

			Enumeration cols = table.getColumns().elements();
			while( cols.hasMoreElements() )
			{
				String name = (String)((PBased)cols.nextElement()).getProperty("-1020");
				// The value comes from the same lookup as getProperty, so a column name that is
				// also a table property still yields the cell value.
				Object value = getProperty( name );
				elements.addElement( new PropertyElement( name, value ) );
			}

			return( elements.elements() );
		} // propertyElements()

		public PBased getProperties( )
		{
			PropertySet ps = new PropertySet();

			Enumeration en = propertyElements();
			while( en.hasMoreElements() )
			{
				ps.putPropertyElement( (PropertyElement)en.nextElement() );
			}

			return( ps );
		} // getProperties()

		public PBased getOverridingProperties( )
		{
			PBased properties = getProperties();

			if( properties != null )
			{
				return( properties.getOverridingProperties() );
			}

			return( null );
		} // getOverridingProperties()
	} // class Row

} // class PBasedTable
