package candle.fw.pres;

public interface WorkspaceLayoutListener
{
}
