package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 * A menu definition is a type of action list that can be defined directly or 
 * can be obtained from a resource bundle.
 * <br><br>
 * A menu definition lists all actions associated with the menu and places 
 * additional information into the list for the management of the menu 
 * structure.
 *          
 */
public class MenuDefinition extends ActionListDefinition
{
	static Unit unit = new Unit("MenuDefinition", "candle.fw.pres", "1.1");

	/**
	 * Creates a menu definition.
	 * 
	 * @param menuResID The resource identifier from which the menu definition is 
	 * to be primed.
	 */
	public MenuDefinition(String menuResID)
	{
		// The definition type is -14000, the same value MenuBarAdapter treats as a submenu. The
		// label is resolved from the resource ID.
		super(menuResID, "-14000", ResString.getString(menuResID));
		Function fn = unit.entry(entryOf.Public, "MenuDefinition(String)");

		if(fn.isTracing(classOf.Detail))
		{
			fn.print("Menu resource ID: " + menuResID);
		}
					
		fn.exit();
	}

	/**
	 * Creates a menu definition.
	 * 
	 * 
	 */
	public MenuDefinition()
	{
		// No-op
		
	}
			
	/**
	 * Adds a submenu at the end of the submenu list.
	 * 
	 * 
	 * @param aMenuDefinition The submenu to be added to the current menu 
	 * definition.
	 */
	public void addMenu( MenuDefinition aMenuDefinition)
	{
		Function fn = unit.entry(entryOf.Public, "addMenu(MenuDefinition)");

		if(fn.isTracing(classOf.Detail))
		{
			// aMenuDefinition must not be null when detail tracing is on.
			fn.print("MenuDefinition to be added: " + aMenuDefinition.toString());
		}
					
		super.add(aMenuDefinition);
		fn.exit();
	}
			

	/**
	 * Adds a submenu at the end of the submenu list.
	 * 
	 * 
	 * @param aMenuResID The resource identifier from which the submenu definition 
	 * is to be primed.
	 * @return The submenu.
	 */
	public MenuDefinition addMenu( String aMenuResID)
	{
		Function fn = unit.entry(entryOf.Public, "addMenu(String)");

		if(fn.isTracing(classOf.Detail))
		{
			fn.print("ResID of Menu to be added: " + aMenuResID);
		}
							
		MenuDefinition aMenuDefinition = new MenuDefinition(aMenuResID);
		super.add(aMenuDefinition);
		return (MenuDefinition) fn.exitFunction(aMenuDefinition);
	}
	
	/**
	 * Inserts a submenu at a specified index position in the submenu list.
	 * 
	 *      
	 * @param index The location in the submenu list where the insertion is to 
	 * occur. The first position in the list is index number 0. The insertion of 
	 * the submenu places it in the position identified by index, and all 
	 * submenus following it are moved down one index number.
	 * @param aMenuDefinition MenuDefintion object to be added.
	 */
	public void insertMenu(int index, MenuDefinition aMenuDefinition)
	{
		
		super.insert(index, aMenuDefinition);
		
	}
	
	/**
	 * Inserts a submenu at a specified index position in the list of submenus.
	 * 
	 * 
	 * @param index The location in the submenu list where the insertion is to 
	 * occur. The first position in the list is index number 0. The insertion of 
	 * the submenu places is in the position identified by index, and all 
	 * submeuns following it are moved down one index number.
	 * @param aMenuResID The resource identifier for the submenu to be inserted.
	 * @return The submenu inserted.
	 */
	public MenuDefinition insertMenu(int index, String aMenuResID)
	{
		
		MenuDefinition aMenuDefinition = new MenuDefinition(aMenuResID);
		
		super.insert(index, aMenuDefinition);
		return aMenuDefinition;
		
	}
	
	/**
	 * Retrieves the menu definition of a submenu.
	 * 
	 * 
	 * @param menuId The ID of the submenu for which the menu definition is to be 
	 * returned.
	 * @return The menu definition with the menuId.
	 */
	public MenuDefinition getMenu( String menuId )
	{
		MenuDefinition foundMenuItem = null;
		String foundMenuItemID;
		Enumeration submenuList = this.elements();
		
		if (submenuList != null)
		{
			// The search stops at the first hit, including one found deeper in the tree.
			while (submenuList.hasMoreElements() && foundMenuItem == null)
			{
				Object nextMenuItem = submenuList.nextElement();
			     if (nextMenuItem instanceof MenuDefinition)
			     {
				    MenuDefinition nextMenu = (MenuDefinition) nextMenuItem;
                    foundMenuItemID = (String) nextMenu.getProperty("-1020");
                    if (foundMenuItemID != null && foundMenuItemID.equals(menuId) )
				    {
				   	 foundMenuItem = nextMenu;
				    }
				    else
				    {
				   	/*
				   	 * Check to see if this menu item has any children. If so check
				   	 * to see if one of these children has the searched menuId.
				   	 */
				   	 foundMenuItem = nextMenu.getMenu(menuId);
				    }
			     }
			}
		}
				
		return foundMenuItem;
	}
	
}
