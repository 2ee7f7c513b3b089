package candle.fw.functions;

/**
 * Marks a functor that may be used in situation formulas (AbstractSituationFunctor and its
 * subclasses).
 */
public interface SituationFunctor {
}
