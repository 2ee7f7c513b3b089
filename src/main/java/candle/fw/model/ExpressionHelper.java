package candle.fw.model;

public class ExpressionHelper
{
}
