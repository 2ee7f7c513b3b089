package candle.fw.model;

public class SituationAttribute extends Attribute
{
}
