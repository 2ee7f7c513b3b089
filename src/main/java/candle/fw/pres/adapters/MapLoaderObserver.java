package candle.fw.pres.adapters;

/**
	Told by a GraphAdapter when the map it was loading is shown, or could
	not be loaded. Observers are told once, then forgotten.
*/
public interface MapLoaderObserver
{
	public void mapLoadComplete(MapLoaderEvent loadEvent);
}
