package candle.fw.pres.adapters;
import candle.fw.pres.PresentationAdapter;
public class TableAdapter extends PresentationAdapter
{
    public Object getComponent() { return null; }
}
