package candle.fw.pres;

import candle.fw.model.PropertySet;

/**
 * One situation event row of the event flyover of a navigator item. Its actions are those of the
 * object type "kfw.EventFlyoverRow".
 */
public class EventFlyoverRow extends PropertySet
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.kjr.util.Typed#getType()
	 */
	public String getType()
	{
		// The object type whose actions are offered for this row.
		return "kfw.EventFlyoverRow";
	}
}
