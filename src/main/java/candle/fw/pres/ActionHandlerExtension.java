/*
 * Keeps one shared table that maps object type names to lists of action IDs. Actions are added
 * either directly or through addAugmentations, which copies the action IDs found in a named object
 * type's definition onto an enhanced type. getActionsForType walks the type's "extends" chain
 * through ObjectTypeMgr and merges actions from the base type down, skipping duplicates. The
 * register, deregister and lookup methods are synchronized on the single instance returned by
 * make(), and they write exceptions to the trace output instead of throwing them.
 */
package candle.fw.pres;

import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	Keeps the mapping of object types to the action IDs registered for them.
*/
public class ActionHandlerExtension
{
	/**
	 * Keys are object type names and values are Vectors of action ID strings in registration
	 * order. deregisterActionForType drops a key once its Vector becomes empty.
	 */
	private Hashtable objectTypes;
	static Unit unit = null;
	/**
	 * Created lazily by make(). The constructor is private, so make() is the only way to obtain
	 * the instance.
	 */
	private static ActionHandlerExtension oneAndOnly = null;

	static
	{
		unit = new Unit("ActionHandlerExtension", "candle.fw.pres", "1.1");
	}
	
	private ActionHandlerExtension()
	{
		super();
		objectTypes = new Hashtable();
	}
	
	public synchronized static ActionHandlerExtension make()
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "make");
		// make() is static and synchronized, so it locks the class and two first callers cannot
		// both create an instance.
		if (oneAndOnly == null)
			oneAndOnly = new ActionHandlerExtension();
		unitFunc.exitFunction(oneAndOnly);
		return oneAndOnly;
	}
	
	public synchronized void registerActionForType(String actionId, String objectType)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "registerActionForType");
		if (unitFunc.isTracing(classOf.Detail))
		{
			unitFunc.print("actionId = '" + actionId + "'");
			unitFunc.print("objectType = '" + objectType + "'");
		}
		try
		{
			Object obj = null;
			obj = objectTypes.get(objectType);
			Vector cur = null;
			// instanceof is also false for null, so the first registration for a type creates and
			// stores a new Vector. IDs are not checked for duplicates, so registering "open" twice
			// for "Folder" stores it twice.
			if (obj instanceof Vector)
			{
				cur = (Vector)obj;
			}
			else
			{
				cur = new Vector();
				objectTypes.put(objectType, cur);
			}
			cur.addElement(actionId);
		}
		catch(Exception ex)
		{
			dumpException(ex,unitFunc);
		}
		unitFunc.exit();
	}
	
	public synchronized boolean deregisterActionForType(String actionId, String objectType)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "getActionsForType");
		boolean rc = false;
		try
		{
			Object obj = null;
			obj = objectTypes.get(objectType);
			if (obj instanceof Vector)
			{
				Vector actions = (Vector)obj;
				// removeElement removes only the first match, so an ID registered twice needs two
				// calls. rc stays false when the type or the ID is absent.
				rc = actions.removeElement(actionId);
				if (actions.size() < 1)
					objectTypes.remove(objectType);
			}
		}
		catch(Exception ex)
		{
			dumpException(ex,unitFunc);
		}
		unitFunc.exitFunction(rc);
		return rc;
	}
	
	public synchronized String[] getActionsForType(String objectType)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "getActionsForType");
		String[] rc = null;
		try
		{
			// The hierarchy lists ancestors first. For Folder extends Container extends Base it is
			// [Base, Container, Folder], so the base type's actions lead the result.
			Vector hierarchy = getHierarchy(objectType);
			
			if (unitFunc.isTracing(classOf.Detail))
				unitFunc.print("objectType = '" + objectType + "'");
			Vector cur = new Vector();
			for(int i = 0;hierarchy != null && i < hierarchy.size();i++)
			{
				if (unitFunc.isTracing(classOf.Detail))
					unitFunc.print("hierarchy["+i+"] = "+hierarchy.elementAt(i).toString());
				Object obj = objectTypes.get(hierarchy.elementAt(i).toString());
				if (obj instanceof Vector)
				{
					Vector actions = (Vector)obj;
					if (unitFunc.isTracing(classOf.Detail))
						unitFunc.print("adding "+actions.size()+" actions to list");
					for(int j = 0;j < actions.size();j++)
					{
						// contains compares with equals, so an action registered on both a parent
						// and a child type appears once, at the parent's position.
						if (!cur.contains(actions.elementAt(j)))
						{
							if (unitFunc.isTracing(classOf.Detail))
								unitFunc.print(actions.elementAt(j).toString());
							cur.addElement(actions.elementAt(j));
						}
						else if (unitFunc.isTracing(classOf.Detail))
									unitFunc.print(actions.elementAt(j).toString()+" already exists");
					}
				}
			}
			if (unitFunc.isTracing(classOf.Detail))
				unitFunc.print("there were "+cur.size()+" actions found total");
			// The method returns null rather than an empty array when no action is found or an
			// exception was caught.
			if (cur.size() > 0)
			{
				rc = new String[cur.size()];
				for(int i = 0;i < cur.size();i++)
				{
					rc[i] = cur.elementAt(i).toString();
				}
			}
		}
		catch(Exception ex)
		{
			dumpException(ex,unitFunc);
		}
		unitFunc.exitFunction(rc);
		return rc;
	}
	
	public void addAugmentations(PropertySet actionList)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "addAugmentations");
		if (actionList != null)
		{
			// Each key names an augmentation whose value is a nested PropertySet. That set maps
			// each source object type name to the enhanced type that receives its actions.
			Enumeration augmentationList = actionList.propertyNames();
			while(augmentationList.hasMoreElements())
			{
				/*
					For Each <PropertySet key="augmentation name">
				*/
				String augmentingPackage = (String)augmentationList.nextElement();
				if (unitFunc.isTracing(classOf.Detail))
					unitFunc.print("augmentingPackage = '"+augmentingPackage+"'");
				/*
					Process entries for this augmentation
				*/
				PropertySet objectTypes = (PropertySet)actionList.getProperty(augmentingPackage);
				Enumeration augmentationObjects = objectTypes.propertyNames();
				while(augmentationObjects.hasMoreElements())
				{
					/*
						For Each objectType in augmentation
					*/
					String objectName = (String)augmentationObjects.nextElement();
					String enhancedObject = (String)objectTypes.getProperty(objectName);
					if (unitFunc.isTracing(classOf.Detail))
						unitFunc.print(objectName+" --> "+enhancedObject);
					/*
						Check for existence of objectType defined by objectName
					*/
					PropertySet extendedType = ObjectTypeMgr.getObjectType(objectName);
					// Object names that ObjectTypeMgr does not define are skipped without any
					// trace output.
					if (extendedType != null)
					{
						/*
							Check for existence of action list for this objectType
						*/
						Array parms = (Array)extendedType.getProperty("-18004");
						if (parms != null)
						{
							/*
								There are parameters to process
							*/
							int size = parms.size();
							for(int i = 0;i < size;i++)
							{
								Object parm = parms.at(i);
								// Only Object[] entries contribute, and only their first element
								// is used, converted with toString, as the action ID.
								if (parm instanceof Object[])
								{
									Object[] compilerWorkAround = (Object[])parm;
									String actionId = compilerWorkAround[0].toString();
									if (unitFunc.isTracing(classOf.Detail))
										unitFunc.print("actionId = '"+actionId+"' for enhancedObject '"+enhancedObject+"'");
									/*
										Update the action mappings
									*/
									registerActionForType(actionId,enhancedObject);
								}
							}
						}
					}
				}
			}
		}
		unitFunc.exit();
	}
	
	private Vector getHierarchy(String objectType)
	{
		Function unitFunc = null;
		unitFunc = unit.entry(entryOf.Public, "getHierarchy");
		if (unitFunc.isTracing(classOf.Detail))
			unitFunc.print("objectType = '"+objectType+"'");
		Vector rc = null;
		PropertySet p = ObjectTypeMgr.getObjectType(objectType);
		if (p != null)
		{
			String parentName = (String)p.getProperty("extends");
			if (parentName != null)
				rc = getHierarchy(parentName);
		}
		// rc is null only at the top of the chain, so the outermost ancestor starts the Vector and
		// each return appends its child. The requested type always comes last, even if
		// ObjectTypeMgr has no definition for it.
		if (rc == null)
			rc = new Vector();		
		rc.addElement(objectType);
		unitFunc.exitFunction(rc);
		return rc;
	}
	
	/**
	 * Prints the exception text and then each stack frame through the caller's trace function.
	 */
	private void dumpException(Exception ex,Function unitFunc)
	{
		unitFunc.print(ex.toString());
		StackTraceElement[] trace = ex.getStackTrace();
		for(int j = 0;j < trace.length;j++)
		{
			unitFunc.print(trace[j].toString());
		}
		
	}
}
