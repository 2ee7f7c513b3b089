package candle.fw.model;

import candle.fw.model.filters.ExpressionSelector;
import candle.fw.model.filters.Filter;
import candle.fw.model.filters.ThresholdFilter;
import candle.fw.model.filters.VisibilitySelector;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Manages the application of filters to a descriptive model of observers
 */
public class FilterSequencer {

   static Unit unit = null;
   static
   {
      unit = new Unit( "FilterSequencer", "candle.fw.model", "1.1" );
   }

   /**
    *  Apply filters per the filter model.  Filters are applied in 
    * order per the filter model.  The filter model must be supplied by the 
    * caller and is thereafter unmodified. <br><br>
    *
    * @param model         PBasedList, PBasedTable or any other model to be filtered
    * @param filterModel   A PBased model descbribing filters and their configuration
    */
   public static PBasedModel filter(PBasedModel model, PBased filterModel) throws FailedOperationException {
      Function fx = unit.entry( entryOf.Public, "filter(PBasedModel,PBased)");
      PBasedModel result;
      PBasedModel nextInput = null;
      PBasedModel nextOutput = null;
      Vector filterSequence = null;
      Enumeration e; 

      // A null model fails fast; a null filter model instead returns the input unchanged.
      if (model == null) 
         throw new NullPointerException();

      if (filterModel == null)
         result = model;   
      else {  
         // build-out the sequence
         filterSequence = buildFilterSequence( filterModel );   
         // no filters: the input is the result
         if (filterSequence.size() <= 0) 
            result = model;
         else { 
            // prep input
            nextInput = model;
            nextOutput = null;
            // iterate thru the filter sequence; each output is the next input
            e = filterSequence.elements();
            while (e.hasMoreElements()) { // again, don't bother checking types; we're in control
               Filter filter = (Filter) e.nextElement();
               // input model must be NamedValueContainer
               if ( ! (nextInput instanceof NamedValueContainer) ) {
                  if( fx.isTracing( classOf.Error ) ) {
                     fx.print("Unable to complete filter sequence; Input model not of type NamedValueContainer");
                     fx.print("Input model type: "+nextInput.getClass().getName());
                  }
                  throw new FailedOperationException();
               }
               // construct output model
               try {
                  // Each output is a fresh instance of the input's own class, so the model type
                  // stays the same through the whole chain.
                  nextOutput = (PBasedModel)ObjectFactory.make(nextInput.getClass().getName());
               } catch(InvalidObjException e2) {
                  if( fx.isTracing( classOf.Error ) )
                     fx.print("EXCEPTION: Unable to create output model for filter result");
                  throw new FailedOperationException();
               } 
               // The output must carry the input's properties and columns before the filter writes
               // rows into it.
               initializeOutputModel( nextInput, nextOutput );

               // apply the next filter in the sequence
               filter.execute( (NamedValueContainer)nextInput, (NamedValueContainer)nextOutput );

               // Output of one filter feeds the next, so order matters: exclusion, then threshold,
               // then visibility, then custom.
               nextInput = nextOutput;
            }

            result = nextOutput;
         }  
      }

      return ((PBasedModel)fx.exitFunction(result));
   }

   /**
    *  Examine provided properties to determine what filters are to be applied.
    *
    *  The exclusion expression, threshold, visibility and custom filters
    * are applied; filters that fail to build are skipped. Ordering of filter 
    * application is fixed and hard-coded for simplicity
    *
    */
   private static Vector buildFilterSequence(PBased sourcePbs) throws FailedOperationException {
      Function fx = unit.entry( entryOf.Private, "buildFilterSequence(PBased)");
      Vector seq = new Vector();
      Object obj = null;

      // Exclusion
      obj = sourcePbs.getProperty( "-4051" );
      if (obj != null) {
         try {
            obj = ObjectFactory.make("candle.fw.model.filters.ExpressionSelector");
            if (obj != null) {
               ((ExpressionSelector)obj).initialize((MutablePBased)sourcePbs);
               seq.addElement(obj);
            }
         } catch (Exception e) { 
            // skip this filter
         }
      }
      // Sorter ... none at this time
      if (sourcePbs.getProperty( "-4058" ) != null) {
      }
      // Summer ... none at this time
      if (sourcePbs.getProperty( "-4059" ) != null) {
      }
      // Thresh
      try {
         // Threshold is always attempted, unlike the others, which need their key present; the
         // filter itself decides whether it has anything to do.
         obj = ObjectFactory.make("candle.fw.model.filters.ThresholdFilter");
         if (obj != null) {
            ((ThresholdFilter)obj).initialize((MutablePBased)sourcePbs);
            seq.addElement(obj);
         }
      } catch (Exception e) { 
         // skip this filter
      }
      // Simple Visibility
      if ((sourcePbs.getProperty( "-4057" ) != null)
            || (sourcePbs.getProperty( "-4057A" ) != null)
            || (sourcePbs.getProperty( "-4052" ) != null)) {
         try {
            obj = ObjectFactory.make("candle.fw.model.filters.VisibilitySelector");
            if (obj != null) {
               ((VisibilitySelector)obj).initialize((MutablePBased)sourcePbs);
               seq.addElement(obj);
            }
         } catch (Exception e) { 
            // skip this filter
         }
      }

      // Custom filter
      PBased filterPBS = (PBased)sourcePbs.getProperty( "-4059A" );
      if (filterPBS != null) {
         try {
            obj = ObjectFactory.make((String)filterPBS.getProperty("className"));
            if (obj != null) {
               ((FactoryBased)obj).initialize((MutablePBased)sourcePbs);
               seq.addElement(obj);
            }
         } catch (Exception e) { 
            // skip this filter
         }
      }

      return((Vector)fx.exitFunction(seq));
   }

   /**
    *  Adds placeholders depending on type of model
    *
    */
   private static void initializeOutputModel( PBasedModel inModel, PBasedModel outModel ) {
      Function fx = unit.entry( entryOf.Private, "initializeOutputModel(PBasedModel,PBasedModel)");
      // Lists and tables get properties copied; any other model type gets an uninitialized output.
      if (inModel instanceof PBasedList)
         outModel.setProperties(inModel.getProperties());
      else if (inModel instanceof PBasedTable) {
         outModel.setProperties(inModel.getProperties());
         // insert header columns first
         Sequence cols = ((PBasedTable)inModel).getColumns();
         // Columns go in before rows and capacity is sized to the input, since a filter can only
         // keep or drop rows, never add them.
         if (cols != null) {
            for (Enumeration e = cols.elements(); e.hasMoreElements(); )
               ((PBasedTable)outModel).addColumn( e.nextElement() );
         }
         // size-up the table
         ((PBasedTable)outModel).ensureRowCapacity(((PBasedTable)inModel).getRowCount());
      }
      fx.exit();
   }
}
