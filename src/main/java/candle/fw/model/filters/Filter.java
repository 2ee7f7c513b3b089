package candle.fw.model.filters;

import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;

import com.objectspace.jgl.ForwardIterator;

/**
 * A step of a FilterSequencer: it reads the rows (elements) of one model and
 * adds those it keeps, in its order, to another model.
 */
public interface Filter
{
   /**
    * Adds the elements of from that pass the filter to to.
    * @return an iterator at the first element of to
    */
   public ForwardIterator execute(NamedValueContainer from, NamedValueContainer to)
      throws FailedOperationException;
}
