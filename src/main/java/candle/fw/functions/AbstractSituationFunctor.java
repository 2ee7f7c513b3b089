/*
 * Narrows AbstractFunctor's context check for functions placed in an edit table.
 * isSupportedInContext reads an adapter and a row and column number from a Hashtable context, then
 * applies the line-one, column-function and single-table rules using flags inherited from
 * AbstractFunctor. A context that is not a Hashtable, or one without a BasicEditTableAdapter,
 * leaves the function allowed.
 */
package candle.fw.functions;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

public class AbstractSituationFunctor
   extends AbstractFunctor
   implements FactoryBased, SituationFunctor
{
   static Unit unit = null;

   static
   {
      unit = new Unit("AbstractSituationFunctor", "candle.fw.functions", "1.5");
   }

   public AbstractSituationFunctor() {
      Function function = null;
      function = unit.entry(entryOf.Public, "AbstractSituationFunctor()");
      function.exit();
   }

   public Object initialize(MutablePBased instanceDescriptor)
      throws InvalidObjException
   {
      Function function = null;
      function = unit.entry(entryOf.Public,
                            "initialize(MutablePBased)");

      // Adds only a trace entry around the superclass initialization.
      super.initialize(instanceDescriptor);

      return (function.exitFunction(this));
   }

   public boolean isSupportedInContext(Object context) {
      Function function = null;
      function = unit.entry(entryOf.Public, "isSupportedInContext(Object)");

      // Default behavior is to allow this function to be used.
      boolean contextOK = true;

      // If the context Hashtable exists and contains the elements of interest ...
      if (null != context &&
          context instanceof Hashtable)
      {
         // Get the context information we want to act on.
         Object adapterObject = ((Hashtable)context).get("CONTEXT");
         Number rowNumObj = (Number)((Hashtable)context).get("-10112");
         Number colNumObj = (Number)((Hashtable)context).get("-10113");
         // Missing positions default to -1, so when an adapter is present a line-one restricted
         // function is refused without a row number, because only row 0 passes.
         if (null == rowNumObj)
            rowNumObj = new Integer(-1);
         if (null == colNumObj)
            colNumObj = new Integer(-1);

         // Check if we're in the way of a line one restricted function or other incompatible added functor
         if (isLineOneRestricted())
         {
            if (null != adapterObject &&
                adapterObject instanceof BasicEditTableAdapter)
            {
               BasicEditTableAdapter adapter = (BasicEditTableAdapter)adapterObject;
               // A line-one restricted function needs row 0, at most one non-trivial row, and
               // neither a column function nor another line-one restricted function at that cell.
               // For example, row 0 with two non-trivial rows fails at the second test.
               contextOK = (rowNumObj.intValue() == 0);
               if (contextOK)
               {
                  contextOK = (adapter.numberNonTrivialRows() <= 1);
                  if (contextOK)
                  {
                     contextOK = !adapter.hasColumnFunctions(rowNumObj.intValue(), colNumObj.intValue());
                     if (contextOK)
                     {
                        contextOK = !adapter.hasLineOneRestrictedFunction(rowNumObj.intValue(), colNumObj.intValue());
                     }
                  }
               }
            }
         }
         else if (isColumnFunction()) {
           // A column function is the reverse case: it is refused where a line-one restricted
           // function already sits at that position. A function flagged both ways only takes the
           // line-one branch.
           if (null != adapterObject &&
               adapterObject instanceof BasicEditTableAdapter)
           {
              BasicEditTableAdapter adapter = (BasicEditTableAdapter) adapterObject;
              contextOK = !adapter.hasLineOneRestrictedFunction(rowNumObj.intValue(), colNumObj.intValue());
           }
         }

         // The single-table test runs only after the earlier checks passed, so it can only turn an
         // allowed result into a refusal.
         if (contextOK == true)
         {
            // Verify that multi-table functions will not be in the way ...
            if (isSingleTableRestricted())
            {
               if (null != adapterObject &&
                   adapterObject instanceof BasicEditTableAdapter)
               {
                  contextOK = ((BasicEditTableAdapter)adapterObject).hasSingleTable();
               }
            }
         }
      }

      return (function.exitFunction(contextOK));
   }
}
