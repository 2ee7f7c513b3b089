/*
 * Represents a named threshold as an ordered set of ExpressionList objects, each holding
 * ExpressionPredicate items, and either renders them as one condition string or evaluates them
 * against input data. Lists added through addExpression are joined with OR; predicates inside a
 * list are joined by each predicate's own connector. evaluate builds one expression text per list
 * and hands it to a VParseEvaluator that was given this object, so the evaluator calls back into
 * getValue and getType to resolve names. Those callbacks read the container and iterator that
 * evaluate stores, so they only resolve names once evaluate has set them.
 */
package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.OrderedSetIterator;

import java.io.Serializable;
import java.util.Enumeration;

/**
 *  Threshold Definition
 */
public class ThresholdDefinition implements Serializable, EvaluatorSymbolAdapter {

    /**
     * Trace unit shared by every instance; each traced method opens a Function from it to decide
     * what to print.
     */
    static Unit unit=null;
    static {
        unit = new Unit("ThresholdDefinition", "candle.fw.util", "1.1");
    }

    private String          _name;
    private OrderedSet      _exprList;
    private boolean         _systemGenerated = false;
    /**
     * Transient, so null after construction or deserialization until evaluate assigns it together
     * with _inputIter.
     */
    private transient NamedValueContainer _tableIn;
    private transient ForwardIterator _inputIter;
    private static final long serialVersionUID = 2 << 17;

     /**
      *  Constructor
      */
    public ThresholdDefinition(String name) {
        this(name,new ExpressionListComparator(),true);
    }

    public  ThresholdDefinition(String name, BinaryPredicate c, boolean sorted)
        throws NullPointerException {
        // The name must also be non-null, because new String(name) throws NullPointerException on
        // null.
        if (c == null) 
            throw(new NullPointerException("Comparator must be specified"));
        _exprList = new OrderedSet(c, sorted);
        _name     = new String(name);
    }

    public ThresholdDefinition(String name, ExpressionDefinition ed, Long eIdentifier) {
        this(name, new ExpressionListComparator(), true);
        // eIdentifier must be non-null; every list in ed is stamped with the same id, which
        // evaluate later copies into ThresholdResult.id, and lists with empty text are stamped but
        // then dropped by addExpression.
        int eid = eIdentifier.intValue();
        ArrayIterator i = (ArrayIterator) ed.elements();
        while (i.hasMoreElements()) {
            ExpressionList el = (ExpressionList) i.get();
            el.setId(eid);
            addExpression(el);
            i.advance();
        }
    }

    public  void setSystemGenerated( boolean value) {
        _systemGenerated = value;
    }

    public boolean isSystemGenerated() {
        return(_systemGenerated);
    }

    public void finalize() {
        if(_exprList != null) {
            _exprList.clear();
            _exprList=null;
        }
        _name = null;
    }

    public Enumeration elements() {
        return(_exprList.elements());
    }

    /**
     * formSQL and toString both render with forSQL true, so they return identical text, which
     * equals relies on.
     */
    public String formSQL() {
        return _toString(true);
    }

    public String toString() {
        return _toString(true);
    }

    public boolean equals(Object o) {
        boolean rc = false;
        ThresholdDefinition def = null;

        if (o instanceof ThresholdDefinition) 
            def = (ThresholdDefinition)o;

        // Equality needs the same name and the same rendered text, then compares lists pairwise in
        // set order; rc stays false if this set is empty.
        if (def != null && this.name().equals(def.name()) && 
            this.toString().equals(def.toString())) {
            Enumeration e1 = this.elements();
            Enumeration e2 = def.elements();
            while (e1.hasMoreElements()) {
                rc = ((ExpressionList)e1.nextElement()).equals(
                    (ExpressionList)e2.nextElement());
                if (rc == false)
                    break;
            }
        }

        return(rc);
    }

     /**
      *  Form an expression from all the expression sets.
      */
      public String _toString(boolean forSQL) {
        // Lists are rendered in set order; the first list's predicates are bare and each later
        // list is wrapped in parentheses.
        String result = new String();
        String andor = new String();
        boolean first=true;

        OrderedSetIterator exprSets = (OrderedSetIterator) elements();
        while(exprSets.hasMoreElements()) {
            ExpressionList el = (ExpressionList) exprSets.get();
            ArrayIterator predicates = null;

            predicates = (ArrayIterator) el.elements();
            ExpressionPredicate ep  = null;
            String predString=null;
            // Example: list A with predicates "a>1" (connector AND) and "b<2", then list B with
            // "c=3" gives "a>1 AND b<2 OR (  c=3)". The OR comes from A's connector, and andor is
            // reset so the first predicate inside the parentheses gets no connector.
            if (!first)  {
                result += (" "+andor+" (");
                andor = new String();
            }
            while( predicates.hasMoreElements()) {
                 ep = (ExpressionPredicate)predicates.get();
                 predString=null;
                 if (forSQL)
                     predString=ep.formSQL();
                 else predString=ep.formPredicate(false,false,false,false);
                 // Blank predicates are skipped without changing andor, so the last non-blank
                 // predicate's connector carries to the next one.
                 if(predString.trim().length() > 0) {
                     result += (" "+ andor+ " "+predString);
                     andor = ep.connector();
                 }
                 predicates.advance();
            }
            if (first)
                 first=false;
            else {
                result += ")";
            }
            // This is the connector placed before the next list's group; addExpression sets it to
            // OR.
            andor = el.connector();
            exprSets.advance();
        }
        // One trailing " AND" or " OR" left on the trimmed text is cut off.
        result=result.trim();
        int strLeng=result.length();
        String andstr=new String(" AND");
        String orstr=new String(" OR");
        if(result.endsWith(andstr)) {
            int lastAndIndex=strLeng-andstr.length();
            result=result.substring(0,lastAndIndex);
        }
        else if (result.endsWith(orstr)) {
            int lastOrIndex=strLeng-orstr.length();
            result=result.substring(0,lastOrIndex);
        }
        return(result);
     }

    /**
     * Set the connector for this expression list to "OR" and add it to this
     * threshold, unless its text is empty.
     *
     * @param el the expression list to add to this threshold
     */
    public void addExpression(ExpressionList el) 
        throws NullPointerException {
        // A null list throws; a list whose text is empty is silently not added; the list's own
        // connector is overwritten with OR.
        if (el != null) {
            if (el.toString().length() > 0) {
                el.setConnector("OR");
                _exprList.add(el);
            }
        }
        else throw(new NullPointerException("ExpressionList cannot be null"));
    }

    /** 
     * Remove an expression list from this threshold definition.
     *
     * @param expr the expression list to be removed
     */
    public void removeExpression(ExpressionList expr)
        throws NullPointerException {
        if ((expr != null))
            _exprList.remove(expr);
        else throw(new NullPointerException("Arguments cannot be null"));
    }

    public String name() {
        return(_name);
    }

    /**
     * Evaluate each expression list in this threshold and return an Array
     * of the results for the lists that evaluated true, or null if none did.
     * A list whose expression cannot be parsed counts as true.
     */

    public Array evaluate( NamedValueContainer nvc, ForwardIterator kr,FunctorAccessor functorAccessor)
        throws FailedOperationException {
        
        StringBuffer wEval = null;
        Function t = unit.entry(entryOf.Public, "evaluate:");
  
        // Both inputs are required; an empty set fails with FailedOperationException instead of
        // returning no results.
        if (nvc == null || kr == null) 
            throw(new NullPointerException());
        if (_exprList.isEmpty()) {
            if (t.isTracing(classOf.Error))
                t.print("Failed Operation Exception:" +
                    "No Thresholds defined");
            throw(new FailedOperationException("No Thresholds defined"));
        }
  
        // Stored for the getValue and getType callbacks the evaluator makes while parsing.
        _tableIn  = nvc;
        _inputIter = kr;
        ThresholdResult locTR = null;

        Array  result = null;

        int  tIndex = 0;

        _inputIter.get();

        ForwardIterator iter = (ForwardIterator) _exprList.elements();
        // One evaluator is reused for every list; passing this makes it resolve names through this
        // object.
        VParseEvaluator evaluator = new VParseEvaluator(this,functorAccessor);

        try { 
            while (iter.hasMoreElements()) {

                ExpressionList el = (ExpressionList) iter.get();
                locTR = new ThresholdResult();
                locTR.id = el.id();
                // tIndex counts every list visited, passing or not, so index is the list's
                // position in set order.
                locTR.index = tIndex;
                locTR.predicateIDS= new Array();
                locTR.predicates=null;

                boolean evalResult = false;
                ArrayIterator derpIter =  null;
                String connector="";
                ExpressionPredicate ep = null;

                wEval = new StringBuffer();
                // The body runs exactly once per list because it ends with break.
                do{
                    /**
                     * Pass the whole expression to  VParseEvaluator
                     */
                    derpIter = (ArrayIterator)el.elements();
                    while (derpIter.hasMoreElements()) {
                        ep=(ExpressionPredicate)derpIter.get();
                        // The connector starts as the first predicate's connector, even if that
                        // predicate is blank.
                        if (connector.length() == 0) {
                            connector = ep.connector();
                        }
                        // Blank predicates add neither text nor an id to predicateIDS.
                        if (ep.predicate().length()>0) {
                            locTR.predicateIDS.add(ep.id());

                            // Keys off the text built so far, so only a predicate that follows
                            // another non-blank one gets a leading connector.
                            if ( (wEval != null) && (wEval.length() > 0)) {
                                wEval.append(" ");
                                wEval.append(connector);
                                wEval.append(" ");
                            }
                             // Example: non-blank predicates p1 (connector AND) and p2 produce "
                             // (p1)  AND  (p2) ", with each predicate's SQL form in its own
                             // parentheses.
                             wEval.append(" (");
                             wEval.append(ep.formSQL());
                             wEval.append(") ");
                            connector = ep.connector();
                        }
                        derpIter.advance();
                    }

                    // Defaults to true, so a list with no non-blank predicate passes without
                    // parsing, and a parse failure also counts as a pass.
                    evalResult=true;
                    if ((wEval != null) && (!wEval.toString().equals(""))) {
                        try {
                            evaluator.parse(wEval.toString());
                            evalResult =evaluator.boolResult();
                            
                        } catch (Exception valException) {                            
                            evalResult = true ;
                        }
                        if (t.isTracing(classOf.Detail)==true) {
                            String mesg="Result for Threshold (" + tIndex + "):"+
                            "\n ID:"+el.id()+" Result:"+ evalResult +
                            " Expr:"+wEval.toString();
                            t.print(mesg);
                        }
                    }


                    /**
                     * if Threshold PASSED then add to result list
                     */
                    if (evalResult) {
                        if (t.isTracing(classOf.Detail)==true) {
                            t.print("Adding element "+ locTR);

                        }
                        // Created only on the first passing list, so the method returns null when
                        // none pass.
                        if (result == null) 
                            result = new Array();
                        locTR.predicates=el.toString();
                        result.add(locTR);
                    }
                    tIndex++;
                
                    break;
                } while (true);
                iter.advance();
          
            }
        } 
        catch(Exception e) {
            // Any other exception in the loop becomes a FailedOperationException without a
            // message; the trace shows the expression text built so far.
            if (t.isTracing(classOf.Error))
                t.print("Failed Operation Exception:" + wEval + "\n " + e);
            throw(new FailedOperationException());
        }

        return((Array)(t.exitFunction(result)));
    }

     /**
      * Get the value of the named attribute for the current input row.
      */
    public Object getValue(String name) {

        Function t = unit.entry(entryOf.NoTrace, "getValue(String)");
        Object o=null;


        //Remove any leading and trailing quote if present in the name 
        //passed from Vparse
        String lookupName = new String(name);
        
        // A name that starts with a quote loses its first and last characters, for example 'cpu'
        // becomes cpu; the name must be non-empty for charAt(0).
        if (name.charAt(0) == '\'' )
        {            
            lookupName = name.substring(1, name.length() - 1);
        }
        try {

            // The value is read at the iterator position that evaluate stored.
            o = _tableIn.getValue(lookupName,_inputIter);
        }
        catch(Exception ne) {
            if (t.isTracing(classOf.Detail))
                t.print("getValue'" + lookupName + "' (Unresolved)");
            // An unresolved name yields an empty string instead of an exception reaching the
            // parser.
            o = "";
        }

        return(t.exitFunction(Expression.getObjectValue(o,lookupName)));
      }

      /**
       * Writes from the evaluator are ignored.
       */
      public void setValue(String name, Object value) {
      }
      public Class getType(String name) {
          Class o=null;
          Function t = unit.entry(entryOf.NoTrace, "getType");
          try {
              // Unlike getValue, the name is used as given without stripping quotes; a failed
              // lookup returns null.
              o = _tableIn.getType(name);
          }
          catch(Exception ne) {
              if (t.isTracing(classOf.Detail))
                 t.print("getType'" + name + "' (Unresolved)");
             o = null;
          }
          return((Class)t.exitFunction(o));
      }

}
