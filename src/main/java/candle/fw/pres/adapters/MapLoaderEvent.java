package candle.fw.pres.adapters;

import java.util.EventObject;

/**
	The end of a map load: the source is the name of the map, and
	isLoaded tells whether it is shown.
*/
public class MapLoaderEvent
	extends EventObject
{
	private boolean loaded;

	public MapLoaderEvent(String mapName, boolean loaded)
	{
		super(mapName);
		this.loaded = loaded;
	}

	public boolean isLoaded()
	{
		return loaded;
	}
}
