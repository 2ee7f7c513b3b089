/*
 * Provides a singleton accessor that reads property values from PBased link targets and builds a
 * property tree for a link context. getValue first strips the accessor prefix from the name. It
 * then resolves either a plain property name or a path of the form SOURCE_CONTEXT.index.property.
 * getProperties adds a root node under the parent and then one child per property of the item. It
 * hands any SOURCE_CONTEXT list to getSourceContextProperties, which adds a group node with one
 * child per source whose symbol type is known. Each such child gets one grandchild per property
 * that has accessor info. Node ids share the prefix and dotted layout that getValue splits.
 */
package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.Enumeration;

/**
 *
 * The LinkContextAccessor is used to access property information for
 * model elements in the context of a link symbol.
 * 
 */
public class LinkContextAccessor extends AccessorAdapter
{
	
	public static final String copyright =
		"\n"
			+ "Licensed Materials - Property of Acme Systems\n"
			+ "5724-C04\n"
			+ "Copyright Acme Systems 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Systems.\n";
	
	/**
	 * Trace unit for this class; each method opens a Function on it and ends through exit or
	 * exitFunction.
	 */
	static Unit unit = new Unit("LinkContextAccessor", "candle.fw.pres", "1.2");
	
	/**
	 * Embedded in generated node ids; for context type "T" and property "color" the id is
	 * "T:PBASED.color".
	 */
	public static final String ACCESSOR_PREFIX = "PBASED" ;

	/**
	 * Created eagerly when the class loads and handed out by make, so every caller shares one
	 * instance.
	 */
	private static LinkContextAccessor self = new LinkContextAccessor();

	/**
	 * Private, so the static field above is the only instance, and construction registers it with
	 * SingletonManager.
	 */
	private LinkContextAccessor()
	{
		Function fn = unit.entry(entryOf.Private, "LinkContextAccessor()");
		
		// This is a singleton.
        SingletonManager.add(this);
									
		fn.exit();
	} 
	
	public static Accessor make()
	{
					
		Function fn = unit.entry(entryOf.Public, "make()");
		return (Accessor) fn.exitFunction(self);		
					
	}
						  
	/**
	 * Gets a property value from a PBased target.
	 * Empty strings are returned as null.
	 */
	public Object getValue(PBased context, String name, Object target)
	{
		
		Function fn = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
		Object value = null;
		
		// Targets that are not PBased yield null.
		if (target instanceof PBased)
		{
			//
			// Drop the accessor's prefix from the element id.
			//
			name = dropAccessorPrefix(name, ACCESSOR_PREFIX);
						
			//
			// The name is either SOURCE_CONTEXT followed by the source
			// context index and the specific property name, or a plain
			// property name.
			//
			SegmentedString ss = new SegmentedString();
			// "SOURCE_CONTEXT.2.status" splits into the segments "SOURCE_CONTEXT", "2" and
			// "status".
			ss.setFromDelimitedString(name, '.');
			String dname = ss.popFront();
			
			// Only the first segment is tested here. A plain name is looked up whole at the else
			// branch, so a dotted plain name such as "a.b" is read as "a.b".
			if (dname.equals("SOURCE_CONTEXT"))
			{
				// The target must hold a PBasedList under SOURCE_CONTEXT, and each entry must be
				// PBased.
				PBasedList psc = (PBasedList)((PBased) target).getProperty("SOURCE_CONTEXT"); 
				String sNum = ss.popFront();
				// A non-numeric index segment makes Integer.valueOf throw NumberFormatException.
				// For "SOURCE_CONTEXT.2.status" the third source is read for "status".
				int num = Integer.valueOf(sNum).intValue();
				PBased ps = (PBased)psc.at(num);
				// Values reached through a source context are returned as stored; the
				// empty-string-to-null rule applies only to plain names.
				value = ps.getProperty(ss.popFront());
			}
			else
			{
			
				value = ((PBased) target).getProperty(name); 
				if (value instanceof String)
				{
					if (((String) value).length()==0)
					{
						// empty string becomes null
						value = null;			
					}
				}
				
			}
				
		}
				
		return fn.exitFunction(value);
								
	}
	
	/**
	 * Returns the new root node, or null when pt, parent or context is null or the context is
	 * hidden; pitem must be both Typed and PBased.
	 */
	public Object getProperties(
		PBasedTree pt,
		Object parent,
		PBased context,
		Object pitem,
		BinaryPredicate p)
	{
					
		Function fn = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
		PBasedModel item = null;
		
		if (pt != null && parent != null && context != null && !isHidden(context))
		{		
			//////////
			// Root
			//////////
			
			String contextType = ((Typed) pitem).getType();
			
			// Get the Element ID and localized description.
			String id = (String) context.getProperty("-1020");
			String name = BundleManager.getString((String) context.getProperty("-1022"));
			
			item = new PBasedModel();
			// The context's id is passed through the tree so that repeated contexts get distinct
			// node ids.
			item.putProperty("-1020", pt.generateUniqueElementId(id));
			item.putProperty("-1022", name);
			item.putProperty("-1021", item.getClass().getName());
			item.putProperty("-1021A", contextType);
			item.putProperty("-3000", BundleManager.getImage((String) context.getProperty("-3000")));
			
			// The root is attached first because the property children below use it as their
			// parent.
			pt.addEdge(parent, item, null, p, null, null);
			
			//////////////////////////////
			// Property Children
			//////////////////////////////
								   
			// Get the properties. 
			PBased propertySet = (PBased) pitem;	
			                       
			Enumeration enumeration = propertySet.propertyElements();
						
			while (enumeration.hasMoreElements())
			{
				PropertyElement element = (PropertyElement) enumeration.nextElement();
				String elementName = element.getName();
						
				// internal property names
				if (elementName.equals("-1021")
					|| elementName.equals("-1021A"))
				{
					continue;
				}
							   
				Object value = element.getValue();
				
				// Handle SOURCE_CONTEXT
				if (elementName.equals("SOURCE_CONTEXT"))
				{ 						
					// The source context group is attached under parent, as a sibling of the root
					// item rather than beneath it.
					getSourceContextProperties(pt, parent, contextType, (PBasedList) value, p);					
					continue;
				}									
								
				// Add the property to the tree.
				id = contextType + ":" + ACCESSOR_PREFIX + "." + elementName;	
				
				PBasedModel propertyItem = new PBasedModel();
				propertyItem.putProperty("-1020", id);
				propertyItem.putProperty("-1022", elementName);
				// Shown value is the property's toString, so every remaining property value must
				// be non-null.
				propertyItem.putProperty("-1023", value.toString());
										   
				propertyItem.putProperty("-1021", propertyItem.getClass().getName());
				propertyItem.putProperty("-1021A", "kfw.LinkSymbol");
				pt.addEdge(item, propertyItem, null, p, null, null);
			} 				
		} 
				                                                  
		return fn.exitFunction(item);                             
	}

	/**
	 * Returns the group node, or null without touching the tree when any argument is null.
	 */
	private Object getSourceContextProperties(PBasedTree pt, Object parent, String objectType, PBasedList sources, BinaryPredicate p)
	{				
				
		Function fn = unit.entry(entryOf.Public, "getSourceContextProperties(PBasedTree,Object,String,PBasedList,BinaryPredicate)");
		PBasedModel item = null;
				
		if (pt == null || parent == null || objectType == null || sources == null)
			return fn.exitFunction(item);
		
		//////////////////////////////
		// SOURCE_CONTEXT Children
		//////////////////////////////
		item = new PBasedModel();
		// The group node gets no display name, only a unique id and its type keys.
		item.putProperty("-1020", pt.generateUniqueElementId("SourceContext"));
		item.putProperty("-1021", item.getClass().getName());
		item.putProperty("-1021A", "kfw.LinkSourceContextGroup");
		pt.addEdge(parent, item, null, p, null, null);

		StringBuffer itemTypeBuffer = new StringBuffer();
		// Builds the shared id prefix, e.g. "T:PBASED.SOURCE_CONTEXT." for context type "T".
		itemTypeBuffer.append(objectType).append(':')
			.append(ACCESSOR_PREFIX).append('.')
			.append("SOURCE_CONTEXT").append('.');
									
		StringBuffer buffer = new StringBuffer();
		StringBuffer nodeBuffer = new StringBuffer();
												
		for (int i=0; i<sources.size(); i++)
		{
																										
			// Both buffers are reused across iterations and cleared first; source 1 gives
			// "T:PBASED.SOURCE_CONTEXT.1.".
			buffer.setLength(0);
			buffer.append(itemTypeBuffer.toString()).append(i).append('.');
						
			// Process source into item.
			PBased source = (PBased) sources.at(i);
					
			// Source nodes get tree-unique ids. Property nodes below use the raw path text, such
			// as "T:PBASED.SOURCE_CONTEXT.1.status", which is the same layout getValue resolves.
			String id = pt.generateUniqueElementId(buffer.toString());   
			
			// add source node
			PBasedModel sourceItem = new PBasedModel();
			sourceItem.putProperty("-1020", id);
			String symbolType = (String) source.getProperty("-1021A");
			PropertySet smartType = ObjectTypeMgr.getObjectType(symbolType);
			
			// A source whose symbol type has no registered object type is skipped entirely, with
			// no node or children.
			if (smartType != null)
			{			
					  
				String sourceSymbolName = (String) source.getProperty("-1022");
				String description = (String) smartType.getProperty("-1022");		
				String name = BundleManager.getString(description, sourceSymbolName);
				
				Image image = BundleManager.getImage((String) smartType.getProperty("-3000"));
								
				if (name != null)
				{
					sourceItem.putProperty("-1022", name);
				}
																			  
				if (image != null)
				{
					sourceItem.putProperty("-3000", image);
				}
				sourceItem.putProperty("-1021", sourceItem.getClass().getName());
				sourceItem.putProperty("-1021A", "kfw.LinkSourceContext");			
							
		 		// Source nodes are attached with a null predicate, unlike the other edges in this
		 		// class.
		 		pt.addEdge(item, sourceItem, null, null, null, null);
		
				Enumeration enumeration = source.propertyElements();
								
				while (enumeration.hasMoreElements())
				{
					PropertyElement element = (PropertyElement) enumeration.nextElement();	
					String name2 = element.getName();

					element.getValue();
				
					nodeBuffer.setLength(0);
					nodeBuffer.append(buffer.toString()).append(name2);
				
					// Add the property to the tree.										
					Pair accessorMap = ObjectTypeMgr.getAccessorInfo(smartType, name2);
				
					// Only properties for which the object type supplies accessor info appear in
					// the tree; their label comes from that info's localized description.
					if (accessorMap != null) 
					{
																	
						description = (String) ((PBased)accessorMap.first).getProperty("-1022");		
						
						String desc = BundleManager.getString(description);
					
						PBasedModel propertyItem = new PBasedModel();
						propertyItem.putProperty("-1020", nodeBuffer.toString());
						propertyItem.putProperty("-1022", desc); 
						propertyItem.putProperty("-1021", propertyItem.getClass().getName());
						propertyItem.putProperty("-1021A", "kfw.LinkSourceContextPropertyDescriptor");
					
						pt.addEdge(sourceItem, propertyItem, null, p, null, null);
				
					}
				
				
				}
			} 								
		}	
							
		return fn.exitFunction(item);
		   
	}   
	   
}
