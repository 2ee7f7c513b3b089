package candle.fw.model;

public interface AttributeValidator
{
}
