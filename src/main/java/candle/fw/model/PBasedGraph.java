package candle.fw.model;

public class PBasedGraph extends PBasedContainer
{
}
