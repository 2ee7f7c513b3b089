package candle.fw.model;

public class PBasedRequest extends PBasedModel implements Operation
{
}
