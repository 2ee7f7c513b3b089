package candle.fw.model;

public class Proxy
{
}
