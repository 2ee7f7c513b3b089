package candle.fw.pres;

public interface WorkspaceLayoutNotifier
{
}
