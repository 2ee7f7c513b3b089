package candle.fw.model;

public interface RequestEvaluator
{
}
