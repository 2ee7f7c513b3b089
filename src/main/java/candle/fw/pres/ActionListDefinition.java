package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.BitSet;

/**
  This class represents the definition for a simple list of actions (e.g. a toolbar definition)
*/
public class ActionListDefinition extends PBasedList implements FactoryBased
{
	static Unit unit = null;

	static
	{
		unit = new Unit("ActionListDefinition", "candle.fw.pres", "1.1");
	}

	/**
	 * Bit index set in the state BitSet of selectable action entries.
	 */
	public static final int SELECTABLE = 16;
	
	public ActionListDefinition(Object impl, String key, String keyPath)
	{
		super(impl,key,keyPath);
	}
	
	public ActionListDefinition()
	{
		super();
	}

	/**
	 * Copies the contents of a PBasedList typeDetails into this definition; any other kind of
	 * typeDetails leaves it unchanged.
	 */
	public Object initialize(MutablePBased typeDetails) throws InvalidObjException
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "initialize(MutablePBased)");

	 	if (typeDetails instanceof PBasedList)
	 	{
			// Copy between the typeDetails list and this definition
			PBasedList listType = (PBasedList)typeDetails;
			copy(listType, true);
		}
		return unitFunc.exitFunction(this);
	}

	/** 
	  Use this to add a layout constraint entry to the bar
	 */
	public void addLayoutConstraint()
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "addLayoutConstraint()");
		
		PropertySet newAction = new PropertySet();
		// Every entry in the list is a PropertySet whose "-1021" value gives its type class;
		// entries of different kinds differ only in that value and their extra properties.
		newAction.putProperty("-1021", "-4003");
		add(newAction);

		unitFunc.exit();
	}

	/** 
	  Use this to add a separator at this position 
	 */
	public void addSeparator()
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "addSeparator()");
		
		PropertySet newAction = new PropertySet();
		newAction.putProperty("-1021", "-14010");
		add(newAction);

		unitFunc.exit();
	}

	/** 
	  Use this to add a separator with a specified style at this position 
	  @param styleBits
		The separator style
	*/
	public void addSeparator(int styleBits)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "addSeparator(int)");

		PropertySet newAction = new PropertySet();
		newAction.putProperty("-1021", "-14010");
		// The style is stored only on separators created through this overload or
		// insertSeparator(int,int).
		newAction.putProperty("-3005", styleBits);
		add(newAction);

		unitFunc.exit();
	}

	/** 
	  Use this to insert a separator at the given index 
	 */
	public void insertSeparator(int index)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "insertSeparator(int)");
		
		PropertySet newAction = new PropertySet();
		newAction.putProperty("-1021", "-14010");
		insert(index, newAction);

		unitFunc.exit();
	}

	/** 
	  Use this to insert a separator with a specified style at the given index 
	  @param styleBits
		The separator style
	*/
	public void insertSeparator(int index, int styleBits)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "insertSeparator(int,int)");

		PropertySet newAction = new PropertySet();
		newAction.putProperty("-1021", "-14010");
		newAction.putProperty("-3005", styleBits);
		insert(index, newAction);

		unitFunc.exit();
	}

	public void setResourceID(String resourceID)
	{
		// Stores the ID under the same "-1020" key that action entries use for their action ID
		// reference.
		putProperty("-1020", resourceID);
	}
	
	/** 
	  Use this to add a visual representation for an Action
	  @param	actionID 
		The Action ID correlating this entry with an action definition
	 */
	public MutablePBased addAction(int actionID)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "addAction(int)");
		
		PropertySet newAction = new PropertySet();

		// Set the type class
		newAction.putProperty("-1021", "-11000");
		
		// Set the action ID reference
		newAction.putProperty("-1020", actionID);
		add(newAction);

		unitFunc.exit();
	        return newAction;
	}		

	/** 
	  Use this to insert a visual representation for an Action at the provided index
	  @param 		actionID 
		The Action ID correlating this entry with an action definition
	 */
	public MutablePBased insertAction(int index, int actionID )
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "insertAction(int,int)");
		
		PropertySet newAction = new PropertySet();

		// Set the type class
		newAction.putProperty("-1021", "-11000");
		
		// Set the action ID reference
		newAction.putProperty("-1020", actionID);
		insert(index, newAction);

		unitFunc.exit();
	        return newAction;
	}		

	/** 
	  Use this to add a visual representation for a selectable Action
	  @param	actionID 
		The Action ID correlating this entry with an action definition
	 */
	public MutablePBased addSelectableAction(int actionID)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "addSelectableAction(int)");
		
		PropertySet newAction = new PropertySet();

		// Set the state to be selectable
		BitSet state = new BitSet();
		state.set(ActionListDefinition.SELECTABLE);
		
		// Set the type class
		newAction.putPropertyElement(new PropertyElement("-1021", "-11000", state));
		
		// Set the action ID reference
		newAction.putProperty("-1020", actionID);
		add(newAction);

		unitFunc.exit();
	        return newAction;
	}		

	/** 
	  Use this to insert a visual representation for a selectable Action at the 
	  provided index
	  @param 	actionID 
		The Action ID correlating this entry with an action definition
	 */
	public MutablePBased insertSelectableAction(int index, int actionID)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "insertSelectableAction(int,int)");
		
		PropertySet newAction = new PropertySet();

		// Set the state to be selectable
		BitSet state = new BitSet();
		state.set(ActionListDefinition.SELECTABLE);
		
		// Set the type class
		newAction.putPropertyElement(new PropertyElement("-1021", "-11000", state));
		
		// Set the action ID reference
		newAction.putProperty("-1020", actionID);
		insert(index, newAction);

		unitFunc.exit();
	        return newAction;
	}		
}
