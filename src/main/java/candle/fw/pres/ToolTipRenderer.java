package candle.fw.pres;

public interface ToolTipRenderer
{
}
