package candle.fw.model;

public class PBasedTree extends PBasedGraph
{
}
