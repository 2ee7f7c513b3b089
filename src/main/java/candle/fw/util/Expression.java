package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Copying;

import java.util.Date;

/**
 * Filters a NamedValueContainer by a boolean expression, acting as the symbol source for
 * VParseEvaluator.
 */
public class Expression implements EvaluatorSymbolAdapter {

	// Instance Variables
	/** expression <code>String</code> which represents the expression */
	private String _expr;
	/** true of the expression is a valid expression */
	private boolean valid = false;
	// Members used for processing
	/** true if this field supports memory allocation and caching */
	private boolean _supportsIndex = false;
	/** defines the container holding the variables */
	private NamedValueContainer _tableIn;
	/** defines the current <code>Iterator</code> */
	private ForwardIterator _inputIter;
	/** reflects if we're in validation mode currently */
	private boolean _validateMode = false;
	private static final long serialVersionUID = 262144L;

	// Constructors
	/**
	 * <code>Expression</code> constructor initializes class
	 */
	public Expression(final String expr) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"Expression(String)");
		_initialize();
		setExpression(expr);
		f.exit();
	}

	/**
	 * <code>Expression</code> (def) constructor initializes class
	 */
	public Expression() {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"Expression()");
		_initialize();
		f.exit();
	}

	/**
	 * <code>Expression</code> copy constructor
	 */
	public Expression(final Expression src) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"Expression(Expression)");
		if(src == null)
			throw new NullPointerException();
		setExpression(src.toString()) ;
		f.exit();
	}

	/**
	 * Helper function for consructors
	 */
	private void _initialize() {
		_expr = null;
	}
	
	public static interface ConnectorType {
		public static final String AND = "AND";
		public static final String OR = "OR";
	}

	/**
	 * Appends a parenthesised clause, joined with && or || to any existing text. Example: "a>1"
	 * then "b<2" with OR gives " (a>1) || (b<2)".
	 */
	public String addExpression(final String expr, final String connector){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"addExpression(String)");
		if (expr == null || connector == null)
			throw new NullPointerException();
		if (expr.length() < 1)
			throw new IllegalArgumentException("Expression String is null");

		String conType;
		if (connector.equals(ConnectorType.AND)) {
			conType = new String("&&"); 
		} else if (connector.equals(ConnectorType.OR)) {
			conType = new String("||"); 
		} else {
			if(f.isTracing(classOf.Error))
				f.print("ERROR: Specified connector type invalid: " + connector);
			throw new IllegalArgumentException("Specified connector type invalid");
		}

		if (_expr == null) {
			_expr = " (" + new String(expr) + ")";
		} else {
			_expr = _expr + " " + conType + " (" + new String(expr) + ")";
		}
		if(f.isTracing(classOf.Detail))
			f.print("addExpr:" + _expr);
		return (String) f.exitFunction(_expr);
	}

	public Expression addExpression(final Expression expr, final String connector){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"addExpression(Expression,String)");
		if (expr == null || connector == null)
			throw new NullPointerException();

		addExpression(new String(expr.toString()),connector);
		return (Expression) f.exitFunction(this);
	}

	public void setExpression(final Expression src){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"setExpression(Expression)");
		if(src == null)
			throw new NullPointerException();

		setExpression(src.toString());
		f.exit();
	}
	/**
	 * <code> method defines the expression when created by default
	 * Constructor.</code>
	 */
	public void setExpression(final String expr){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"setExpression(String)");
		if(expr == null)
			throw new NullPointerException();
		_expr = expr; 
		if(f.isTracing(classOf.Detail))
			f.print(_expr);
		f.exit();
	}

	/**
	 * evaluates the expression
	 */
	public void evaluate(final NamedValueContainer tableIn, final NamedValueContainer output, final FunctorAccessor accessor) throws FailedOperationException {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"evaluate(NamedValueContainer,NamedValueContainer)");
		if(f.isTracing(classOf.Detail)){
			f.print("Expression:       "+this.toString());
			f.print("FunctorAccessor:  "+accessor.toString());
		}
		if (tableIn == null || output == null)
			throw new NullPointerException();

		// if size is zero, leave the output untouched
		if (tableIn.size() <= 0) {
			f.exit();
			return;
		} else {
			_tableIn = tableIn;
			_inputIter = (ForwardIterator) tableIn.elements();
			_validateMode = false;
		}
		// With no expression, every input element is copied to output.
		if (_expr == null || _expr.equals("")) {
			Copying.copy(tableIn, output);
			f.exit();
			return;
		}

		VParseEvaluator ev = new VParseEvaluator(this, accessor);
		ev.setExpression(_expr);
		// set as not syntax checking
		ev.setSyntaxCheck(false);
		boolean temp = ev.isIgnorePE();
		ev.setIgnorePE(true);

		while (_inputIter.hasMoreElements()) {
			final Object nextIt = _inputIter.get();
			if(f.isTracing(classOf.Detail))		
				f.print("Current element: " + nextIt);

			try{
				int result = 1;
				final long t1 = System.currentTimeMillis();
				// The evaluator is reused for each row. getValue reads the current row through
				// _inputIter, so nextElement must come after parse.
				ev.parse();
				final long t2 = System.currentTimeMillis();
				if(f.isTracing(classOf.Metrics))		
					f.print("Evaluate Elapsed Time:" + (t2 - t1) + " ms.");
				final boolean expResult = ev.boolResult();
				if(f.isTracing(classOf.Detail))	
					f.print("Result " + expResult);
				if (expResult == true) {
					if(f.isTracing(classOf.Detail))	
						f.print("Adding element " + nextIt);
					output.add(nextIt);
				}
			} catch(Exception pe ) {
				if(f.isTracing(classOf.Detail)){	 
					f.print("Exception caught for expression: " + _expr + "\n " + pe);
					f.print("Stack Trace: ");
					final StackTraceElement[] stack = pe.getStackTrace();
					for(int i = 0;i < stack.length; i++){
						f.print(stack[i].toString());
					}
				}
				// After the first exception, the saved setting is restored while later rows are
				// still being parsed.
				ev.setIgnorePE(temp);
			}
			_inputIter.nextElement();
		}
		ev.setIgnorePE(temp);
		f.exit();
		return;
	}

	/**
	 * validates the expression
	 */
	public void validate(final NamedValueContainer tsTable, final FunctorAccessor accessor) throws ParserErrorException {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"validate-1");
		try	{
			_tableIn = tsTable;
			// In validate mode getValue returns sample values by type, not row data, so no
			// iterator is needed.
			_validateMode = true;
			VParseEvaluator ev = new VParseEvaluator(this, accessor);
			ev.setExpression(_expr);
			// syntax-check the expression
			ev.setSyntaxCheck(true);
			ev.parse();
		} catch (Exception ecp) {
			if(f.isTracing(classOf.Detail))
				f.print("Warning: Validate Error - " + ecp.toString());
			// Any non-ParserErrorException here turns into a ClassCastException.
			throw (ParserErrorException)ecp;
		}
		f.exit();
	}

	// validate a given expression string
	public static void validate(final NamedValueContainer tsTable, final String expression, final FunctorAccessor accessor) throws ParserErrorException{Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"validate-2");
		Expression test = new Expression();
		test.setExpression(expression);
		test.validate(tsTable, accessor);
		f.exit();
	}

	public boolean isValid(){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"isValid");
		int ret = 1 ;
		// valid is never set in this class, so this returns false.
		return (boolean) f.exitFunction(valid) ;
	}
	/**
	 * Returns a string representation of the object. Should be overridden.
	 * @return <code>_expr</code> the instance variable which represents the
	 *         expression
	 */
	public String toString() {
		return _expr;
	}

	/**
	 * Cloning is not supported.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Determines if two objects are the same. Should be overridden.
	 * 
	 * @param rt
	 *            any object to be compared to
	 * @return the result of the inherited comparison
	 */
	public boolean equals(final Object rt) {
		return super.equals(rt);
	}

	/**
	 * Returns the hash code value of the object. Should be overridden.
	 */
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Implements getValue of the interface EvaluatorSymbolAdapter.
	 */
	public Object getValue(final String var) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.NoTrace,"getValue");
		Object val = null;
		String name = new String(var);
		// A quoted name such as 'x y' has its first and last characters removed. An empty var
		// throws from charAt; that exception is not caught.
		if (var.charAt(0) == '\'') {
			name = var.substring(1,var.length()- 1);
		}

		Class type;

		try {
			//if _validateMode is true, it means we do not deal 
			//with real data and there is no input iterator
			if (_validateMode == true) {
				type = getType(name);
				if (type == null) {
					return (Object) f.exitFunction(null);
				} // end if

				if (type == stringClass ) {
					val = new String(name);
				} else if (type == numberClass) {
					// Placeholder values exist only so the syntax check can infer operand types.
					val = new Float(0); 
				} else if (type == dateClass) {
					val = new Date();
				} else { 
					val = new String("UnknownType");
				}
			} //end if
			else {
				val = _tableIn.getValue(name,_inputIter);
			} //end else
		} catch (Exception excpt) {
			if(f.isTracing(classOf.Detail))
				f.print("getValue'" + name + "' (Unresolved)");
			return (Object) f.exitFunction(null);
		}
		return (Object) f.exitFunction(getObjectValue(val,name));
	}

	/**
	 * String, Number, Date and jgl Array values are returned as they are; anything else becomes
	 * its toString(). A null val throws NullPointerException.
	 */
	public static Object getObjectValue(final Object val,final String name ) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.NoTrace,"getObjectValue");
		if (val instanceof String) {
			if(f.isTracing(classOf.Detail))
				f.print("getObjectValue'" + name + "'-Returning String: " + val.toString());
		} else if (val instanceof Number) {
			if(f.isTracing(classOf.Detail))
				f.print("getObjectValue'" + name + "' -Returning Number: " + val.toString());
		} else if (val instanceof Date) {
			if(f.isTracing(classOf.Detail))
				f.print("getObjectValue'" + name + "' -Returning Date: " + val.toString());
		} else if (val instanceof Array) {
			if(f.isTracing(classOf.Detail))
				f.print("getObjectValue'" + name + "' -Returning Array: " + val.toString());
		} else {
			if(f.isTracing(classOf.Detail))
				f.print("getObjectValue'" + name + "' -Returning Object: "+ val.toString());
			return (Object) f.exitFunction(val.toString());
		}
		return (Object)f.exitFunction(val);
	}

	/**
     * Not supported; the value is ignored.
     * @param var ID of the variable
     * @param val Scalar to be assigned to the variable
     */
	public void setValue(final String var, final Object val) {
	}

    /**
     * Get the type of the specified variable.
     * @param name ID of the variable.
     * @return Type depicted class (Number, String, Date, and so on).
     */
    public Class getType(final String name) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.NoTrace,"getType");
		Class type;
 
		try {
			type = _tableIn.getType(name);
 
		} catch (Exception excpt) {
			if(f.isTracing(classOf.Detail))
				f.print("getType'" + name + "' (Unresolved) " + excpt);
			type = null;
		}
		return (Class) f.exitFunction(type);

	} 
 

//	 **********Static initializers for the various Types**********
	private static Class stringClass = null;
	private static Class numberClass = null;
	private static Class dateClass = null;
	static
	{
           stringClass = lookupClass("java.lang.String");
           numberClass = lookupClass("java.lang.Number");
           dateClass   = lookupClass("java.util.Date");
	}

	static Class lookupClass(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (final ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	/**
	 * unit is assigned in a static block placed after the class lookups; the constructors need it
	 * to be set before any instance is made.
	 */
	static Unit unit = null;

	static
	{
		unit = new Unit("Expression","candle.fw.util","1.4");
	}


} // end public class Expression
