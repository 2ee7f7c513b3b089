package candle.fw.model;

public class SituationHelper
{
}
