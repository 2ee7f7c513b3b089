package candle.fw.pres;

public class ResourceGroup
{
}
