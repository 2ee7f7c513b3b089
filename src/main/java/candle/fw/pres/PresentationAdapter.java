package candle.fw.pres;

public abstract class PresentationAdapter extends Adapter
{
}
