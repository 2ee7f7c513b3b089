package candle.fw.functions;

import candle.fw.model.Attribute;
import candle.fw.pres.dialogs.BetweenTextComponent;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Hashtable;

import javax.swing.text.JTextComponent;

public class BetweenFunctor
   extends AbstractFunctor
   implements FunctorEditor
{
   static Unit unit = null;

   static
   {
      unit = new Unit("BetweenFunctor", "candle.fw.functions", "1.1");
   }

   public static class Editor implements FunctorEditor.Editor
   {
      // Implements the FunctorEditor.Editor interface method.
      public String toExpressionString(JTextComponent component) {
         Function function = null;
         function = unit.entry(entryOf.Public, "toExpressionString()");

         String textValue = component.getText();
         return ((String)function.exitFunction(textValue));
      }

      // Implements the FunctorEditor.Editor interface method.
      public JTextComponent getEditorComponent(Sequence argumentList) {
         return (new BetweenTextComponent());
      }
   }

   public static class Evaluator implements Functor.Evaluator {
      // Implements the interface method.
      public Object execute(Object argument) {
         Boolean betweenResult;
         boolean excludeEndPoints;

         // Expects exactly four elements: value, low, high and the exclude-end-points flag.
         if ((argument == null) || !argument.getClass().isArray() || (((Object[])argument).length != 4))
            throw new IllegalArgumentException();

         // Values are compared as floats, so large longs or doubles may lose precision.
         float inputValue = ((Number)((Object[])argument)[0]).floatValue();
         float low = ((Number)((Object[])argument)[1]).floatValue();
         float high = ((Number)((Object[])argument)[2]).floatValue();
         excludeEndPoints = ((Boolean)((Object[])argument)[3]).booleanValue();

         // Bounds may come in either order; for example value 5 with low 10 and high 1 is between,
         // as it would be with 1 and 10.
         if (low <= high) {
            if (excludeEndPoints)
               betweenResult = new Boolean((inputValue > low) && (inputValue < high));
            else
               betweenResult = new Boolean(((inputValue >= low) && (inputValue <= high)));
         }
         else {
            if (excludeEndPoints)
               betweenResult = new Boolean((inputValue < low) && (inputValue > high));
            else
               betweenResult = new Boolean(((inputValue <= low) && (inputValue >= high)));
         }

         return (betweenResult);
      }
   }

   // Implements the interface method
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
         Object attribObj = ((Hashtable)context).get("ATTRIBUTE_TYPE");

         // We are valid, i.e. contextOK==true, when this is NOT an enumeration.
         // Enumerations should not have BETWEEN functors!
         if (null != attribObj &&
             attribObj instanceof Attribute)
         {
            Attribute attrib = (Attribute)attribObj;
            // Enumerated attributes reject BETWEEN, since their values have no range; an attribute
            // that is missing or not an Attribute leaves it allowed.
            if (attrib.isEnumerated())
            {
               contextOK = false;
            }
         }
      }

      return (function.exitFunction(contextOK));
   }
}
