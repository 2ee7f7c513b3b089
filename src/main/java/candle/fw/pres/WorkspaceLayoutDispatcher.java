package candle.fw.pres;

public class WorkspaceLayoutDispatcher
{
}
