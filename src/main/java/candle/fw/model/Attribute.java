package candle.fw.model;

public class Attribute extends PBasedModel
{
}
