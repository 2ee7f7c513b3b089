package candle.fw.pres;

public class AdapterDispatcher
{
}
