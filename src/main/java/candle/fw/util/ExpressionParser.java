package candle.fw.util;

/**
 * Marks a parser that evaluates expression strings (VParseEvaluator).
 */
public interface ExpressionParser {
}
