package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.pres.adapters.JCheckBoxMenuItemAdapter;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.swing.JMenuPlus;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * A menu bar is a presentation adapter for creating and associating menubar 
 * information with a menubar component.
 * 
 */
public class MenuBarAdapter extends PresentationAdapter
{
	private static final String IBMCopyright =
		"\n"
			+ "Licensed Materials - Property of Acme Systems\n"
			+ "5724-C04\n"
			+ "Copyright Acme Systems 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Systems.\n";  

	static Unit unit = new Unit("MenuBarAdapter", "candle.fw.pres", "1.6");
   private static Font popupFont = new Font("SansSerif", Font.PLAIN, 12);
	private static ImageIcon blankIcon = new ImageIcon(ResImage.getImage("BLANK"));
	
	
	// Instance variables
	JMenuBar menuBar;
	private ActionDispatcher actionDispatcher;

	/**
	 * Creates an instance of this class. The menu definition is used to specify 
	 * the menubar structure to be created in the component managed by this class. 
	 * 
	 * 
	 * @param dispatcher A dispatcher used to associate actions with events.
	 * @param menuDefinition An object used to specify the menubars.
	 * @return The adapter.
	 */
	public static MenuBarAdapter make(
						ActionDispatcher dispatcher,
						MenuDefinition menuDefinition)
	{
		Function fn = unit.entry(entryOf.Public, "make(ActionDispatcher,MenuDefinition)");
		
		MenuBarAdapter aMenuBar = new MenuBarAdapter();
						
		aMenuBar.actionDispatcher = dispatcher;
		// refreshFromModel needs both the dispatcher and the model, so both are set before it is
		// called.
		aMenuBar.setModel(menuDefinition);
	
		aMenuBar.refreshFromModel();
						
		return (MenuBarAdapter) fn.exitFunction(aMenuBar);
	}

	/**
	 * Creates an instance of this class.
	 */
	public MenuBarAdapter() 
	{
		Function fn = unit.entry(entryOf.Public, "MenuBarAdapter()");
		
		menuBar = new JMenuBar();
		
		if (CNPGlobalAppContext.isBrowserClient())
		{
		    menuBar.setBackground(SystemColor.menu);		    
		}
		
		// Mouse handling for the menu bar.
		menuBar.addMouseListener(new MenuBarAdapterClosure(this));
			
		fn.exit();
	}

	/**
	 * Returns the menubar object associated with this adapter.
	 * 
	 * @return The menubar component.
	 */    

	public Object getComponent()
	{
		return menuBar;
	}

	/**
	 * Updates the menubar component managed by this class with the information 
	 * specified in the menudefinition passed as a parameter.
	 * 
	 * 
	 * @param menuDefinition The menudefinition object used for initializing the 
	 * menubar.
	 */
	public void updateComponentFromModel(PBasedModel menuDefinition)
	{
		Function fn = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
		
		MenuDefinition inputMenuDefinition = (MenuDefinition) menuDefinition;
		if (inputMenuDefinition != null)
		{
			updateSubMenu(menuBar, inputMenuDefinition, actionDispatcher);
		}
		fn.exit();        
	}

	/**
	 * Updates the information about a menu and its submenus.
	 * 
	 * 
	 * @param parentMenu The container receiving the menu items.
	 * @param menu The MenuDefinition object holding the menu item information.
	 * @param actionDispatcher The dispatcher supplying the actions of the menu items.
	 */
	public static void updateSubMenu(Container parentMenu, MenuDefinition menu, ActionDispatcher actionDispatcher)
	{
		Function fn = unit.entry(entryOf.Private, "updateSubMenu(Container,MenuDefinition,ActionDispatcher)");

		PBased menuItem;
		Enumeration items;
		JMenu currMenu;
		int currMenuItem;
		int menuItems;
		String type;
		JMenuItem currMenuItem_JMenuItem;                     
		int mnemonic;
		Icon jmenu_Icon;
		Icon item_icon;
		
		if (parentMenu == null)
		{
			if(fn.isTracing(classOf.Error))
			{
				fn.print("Error: ParentMenu is null");
			}
			fn.exit();
			return;
		}
		
		if (menu == null)
		{
			if(fn.isTracing(classOf.Error))
			{
				fn.print("Error: Input MenuDefinition is null");
			}
			fn.exit();
			return;
		}        
	    	
		if (actionDispatcher == null)
		{
			if(fn.isTracing(classOf.Error))
			{
				fn.print("Error: Input ActionDispatcher is null");
			}
			fn.exit();
			return;
		}        
	    
		items = menu.elements();
		menuItems = menu.size();
		// The index starts at -1 and is incremented before each item, so it matches the item's
		// position when the separator check compares it with the last index.
		currMenuItem = -1;

		if (items != null)
		{
			while (items.hasMoreElements())
			{
				currMenuItem++;
				menuItem = (PBased) items.nextElement();
			
				PropertyElement element =
					menuItem.getPropertyElement("-1021");
				if (element != null)
				{
					type = (String) element.getValue();
					if (type != null && type.equals("-14000"))
					{
						
						String id = (String) menuItem.getProperty("-1020");                  
						int index;
						String menubar_name = null;

						// check id for resource bundle information
						index = id.lastIndexOf('.');

						if (index!=-1)
						{	  
							 menubar_name = ResString.getString(id.substring(index+1,id.length()), id.substring(0,index));
						}
						else
						{					
							menubar_name = ResString.getString((String) menuItem.getProperty("-1020"));
						}
						
						// A submenu whose label fails to resolve is skipped together with all of
						// its children.
						if (menubar_name != null)
						{
						
							currMenu = new JMenuPlus(menubar_name);
							jmenu_Icon = (Icon) menuItem.getProperty("-3000");
							
						   if (jmenu_Icon == null)
						   {
						       jmenu_Icon = blankIcon;
						   }

						currMenu.setName(menubar_name);
						
						JPopupMenu popupMenu = currMenu.getPopupMenu();
						if (popupMenu != null)
						{
								// Heavyweight popups are used so the menus can show over
								// heavyweight components.
								popupMenu.setLightWeightPopupEnabled(false);
						}

						currMenuItem_JMenuItem = null;

						// Only submenus nested in a menu or popup get an icon and the popup font.
						// Top-level menus keep the menu bar defaults.
						if (parentMenu instanceof JMenuBar)
						{
							currMenuItem_JMenuItem = ((JMenuBar) parentMenu).add(currMenu);
						}
						else if (parentMenu instanceof JMenu)
						{    
							 currMenuItem_JMenuItem = ((JMenu) parentMenu).add(currMenu);

							
							currMenuItem_JMenuItem.setIcon(jmenu_Icon);
							currMenuItem_JMenuItem.setFont(popupFont);
							}
						else if (parentMenu instanceof JPopupMenu)
							{
								currMenuItem_JMenuItem = ((JPopupMenu) parentMenu).add(currMenu);
								
								
								currMenuItem_JMenuItem.setIcon(jmenu_Icon);
								currMenuItem_JMenuItem.setFont(popupFont);
							}
							
							mnemonic = 0;
							// A missing or non-integer mnemonic is ignored and leaves 0, which
							// means none.
							try
							{
							mnemonic = (Integer) menuItem.getProperty("-11030");
							}
							catch (Exception e) {}
						
							if (mnemonic != 0 && currMenuItem_JMenuItem != null && CNPGlobalAppContext.isDesktopClient())
							{
	                        currMenuItem_JMenuItem.setMnemonic(mnemonic);							   	 
							}

						// The definition item must itself be a MenuDefinition for this recursion,
						// otherwise the cast throws.
						updateSubMenu(currMenu, (MenuDefinition) menuItem,  actionDispatcher );

						}
					}
					else if (type != null && type.equals("-11000"))
					{
						ActionAdapter action = actionDispatcher.getAction((Integer)menuItem.getProperty("-1020"));
						
						currMenuItem_JMenuItem = null;
												
						if (action != null)
						{
							if (parentMenu instanceof JMenu)
							{
							// Attribute 16 marks a checkbox item. It is kept in step with the
							// action through a property change listener.
							if (element.hasAttribute(16))
							{
							JCheckBoxMenuItemAdapter currCheckBoxItem;

							currCheckBoxItem = new JCheckBoxMenuItemAdapter();
							((JMenu)parentMenu).add(currCheckBoxItem);
							currMenuItem_JMenuItem = currCheckBoxItem;
								
							currCheckBoxItem.addActionListener(action);
							action.addPropertyChangeListener(((JCheckBoxMenuItemAdapter) currCheckBoxItem).createActionChangeListener(currCheckBoxItem));
								currCheckBoxItem.setSelected(action.isSelected());
								currCheckBoxItem.setEnabled(action.isEnabled());

						  }  
						  else
						  {
							  currMenuItem_JMenuItem = ((JMenu)parentMenu).add(action);							
						  }
								
								mnemonic = 0;
								
								try
								{
								mnemonic = (Integer) menuItem.getProperty("-11030");
								}
								catch (Exception e) {}
							
								if (mnemonic != 0)
								{
								   if (CNPGlobalAppContext.isDesktopClient())
								   {
		                           currMenuItem_JMenuItem.setMnemonic(mnemonic);							   	 
								   }
								}

								String keystroke = (String) menuItem.getProperty("-11040");

								if (keystroke != null)
								{
									currMenuItem_JMenuItem.setAccelerator(KeyStroke.getKeyStroke(keystroke));
								}			

							}
							else if (parentMenu instanceof JPopupMenu)
							{
						        if (element.hasAttribute(16))
								{
								JCheckBoxMenuItemAdapter currCheckBoxItem;

								currCheckBoxItem = new JCheckBoxMenuItemAdapter();
								((JPopupMenu)parentMenu).add(currCheckBoxItem);
								currMenuItem_JMenuItem = currCheckBoxItem;
								
								currCheckBoxItem.addActionListener(action);
						        action.addPropertyChangeListener(((JCheckBoxMenuItemAdapter) currCheckBoxItem).createActionChangeListener(currCheckBoxItem));
								currCheckBoxItem.setSelected(action.isSelected());
								currCheckBoxItem.setEnabled(action.isEnabled());
								}
								else
								{
									 currMenuItem_JMenuItem = ((JPopupMenu)parentMenu).add(action);							
							    }
							}
							if (currMenuItem_JMenuItem != null)
							{
							
							currMenuItem_JMenuItem.setFont(popupFont);
						   
   							item_icon = null;
							ResourceGroup resources = action.getResourceGroup();
				               
							   if (resources != null)
							   {
								 currMenuItem_JMenuItem.setText(resources.getText());
								 item_icon = resources.getIcon();
							   }

							   if (item_icon != null)
								   {
									   currMenuItem_JMenuItem.setIcon(item_icon);  
								   }
								   else
								   {
									   currMenuItem_JMenuItem.setIcon(blankIcon);
								   }
							}
							
						}	
						
					}
					else if (type != null && type.equals("-14010"))
					{
						// A separator in the last position is dropped. Under a JMenuBar the cast
						// to JMenu would throw.
						if (currMenuItem != (menuItems - 1))
						{
						if (parentMenu instanceof JPopupMenu)
						{
						((JPopupMenu)parentMenu).addSeparator();
						}
						else
						{
						((JMenu)parentMenu).addSeparator();
					}
					}

					}
				}
			}
		}
      
		fn.exit();
	}
           
  
	/**
	 * Updates a menu object in the menubar.
	 * 
	 * 
	 * @param menu The menu definition object to be updated.
	 */
	public void updateMenu(MenuDefinition menu)
	{
		Function fn = unit.entry(entryOf.Public, "updateMenu(MenuDefinition)");

		// menu is dereferenced here, so the later null check cannot help.
		String menuText = (String) menu.getProperty("-1022");
		int numItems;
		Container parent = locateMenuComponent(menuBar, menuText);
		if (parent != null)
		{
			numItems = ((JMenu)parent).getItemCount();    
			// Items are removed from the end so the remaining indexes stay valid.
			while (numItems>0)
			{
				numItems--;    
				((JMenu)parent).remove(numItems);
			}        
			if (menu != null && menu.size() > 0)
			{
				updateSubMenu(parent, menu, actionDispatcher);
			}
		}
		fn.exit();
	}


	/**
	 * Locates a menu or submenu object from within a menubar object.
	 * 
	 * 
	 * @param menu Menubar container.
	 * @param menuText The string of the menu to be located.
	 * @return The located menu component.
	 */
	public static Container locateMenuComponent(Component menu, String menuText)
	{
		Container result = null;
		Container test;
      
		Component[] childObjects = null;
      
		
		if (menu instanceof Container)
		{
			if (menu instanceof JMenu)
			{
				if (((JMenu)menu).getText().equals(menuText))
				{
					return (Container)menu;
				}
				else
				{
					childObjects = ((JMenu)menu).getMenuComponents();
				}
			}
			else
			{
				childObjects = ((Container)menu).getComponents();
			}
		}
      
		if (childObjects != null && childObjects.length > 0)
		{         
			for (int index = 0; index < childObjects.length; index++)
			{	      
				test = locateMenuComponent(childObjects[index], menuText);
				//returning the first occurrence of the search result
				if (test != null)
				{
					return test;
				}
			}
         
		}
		return result;
	}

	/**
	 * Cleans up resources used by this adapter. After calling the 
	 * cleanup() method, this instance cannot be used.
	 */
	public void cleanup()
	{
		Function fn = unit.entry(entryOf.Public, "cleanup()");
		
		super.cleanup();
		menuBar = null;
		actionDispatcher = null;
		
		fn.exit();
	}    
}
