package candle.fw.pres;

import candle.fw.model.PropertySet;
import candle.kjr.util.Typed;

/**
 * A typed property set for one node row, holding its type under -1021 and its name under -1022.
 */
public class ManagedNodeStatusRow extends PropertySet implements Typed
{
	/**
	 * Constructor
	 * 
	 * @param nodeName
	 */
	public ManagedNodeStatusRow(String nodeName)
	{
	    // add predefined properties to ManagedNodeStatusRow
        putProperty("-1021", getType());
	    putProperty("-1022", nodeName);
	    
	}

	/**
	 * Get the node name from ManagedNodeStatusRow.
	 * 
	 * @return String Node Name.
	 */
	public String getName()
	{
		return (String) this.getProperty("-1022");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.kjr.util.Typed#getType()
	 */
	public String getType()
	{
		return "kfw.ManagedNodeStatusRow";
	}


}
