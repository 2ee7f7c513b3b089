package candle.fw.pres.adapters;
import candle.fw.pres.PresentationAdapter;
public class TreeAdapter extends PresentationAdapter
{
    public Object getComponent() { return null; }
}
