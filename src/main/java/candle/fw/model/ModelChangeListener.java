package candle.fw.model;

public interface ModelChangeListener extends java.util.EventListener
{
}
