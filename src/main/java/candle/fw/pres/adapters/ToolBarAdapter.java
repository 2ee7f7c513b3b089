package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.ActionListDefinition;
import candle.fw.pres.AdapterType;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResourceGroup;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/*
 * A Presentation adapter for presenting actions from 
 * a PResourceList
 */

public class ToolBarAdapter extends PresentationAdapter
{
    static Unit unit = null;
    static
    {
    	unit = new Unit("ToolBarAdapter",
                        "candle.fw.pres.adapters","1.5");
    }
       
/**
   * Constructs a Tool Bar that is a PresentationAdapter
   * for Actions contained in a CNP Actionlist HRO.
   *
   * @param actionDispatcher
   * @param definition
   */    
    
    public static ToolBarAdapter make(ActionDispatcher actionDispatcher, 
    								  ActionListDefinition definition)
    {
    	Function function = unit.entry(entryOf.Public, "make(ActionDispatcher,ActionListDefinition,CNPAppContext)");
    	return (ToolBarAdapter) function.exitFunction(make(actionDispatcher, definition, SwingConstants.HORIZONTAL, null));
    }

    public static ToolBarAdapter make(ActionDispatcher actionDispatcher, 
    								  ActionListDefinition definition, 
    								  CNPAppContext ccc)
    {
    	Function function = unit.entry(entryOf.Public, "make(ActionDispatcher,ActionListDefinition,CNPAppContext)");
    	return (ToolBarAdapter) function.exitFunction(make(actionDispatcher, definition, 
    					  SwingConstants.HORIZONTAL, ccc));
    }
   
    public static ToolBarAdapter make(ActionDispatcher actionDispatcher, 
    								  ActionListDefinition definition,
    								  int orientation,
    								  CNPAppContext ccc)
    {                            
    	Function function = unit.entry(entryOf.Public, "make(ActionDispatcher,ActionListDefinition,int,CNPAppContext)");

        ToolBarAdapter tba = new ToolBarAdapter(ccc);
        if(orientation != SwingConstants.HORIZONTAL)
        {
            tba.commonInit(orientation, ccc);
        }
        // The dispatcher is set before the model.
        tba.actionDispatcher = actionDispatcher; 
        
        // Tie the adapter to the model.
        tba.setModel(definition);
   
        // Update the adapter to match the actionlist HRO.
        tba.refreshFromModel();
        // The dispatcher must be in place before refreshFromModel runs, because
        // updateComponentFromModel looks up each action ID through it; a null dispatcher fails
        // there as soon as the model holds an action entry.
        return (ToolBarAdapter) function.exitFunction(tba);
    }
    
/**
   * Constructs a Tool Bar that is a PresentationAdapter
   * for Actions contained in a CNP Actionlist HRO.
   *
   * This default constructor sets the orientation to HORIZONTAL.
   */

    public ToolBarAdapter()
    {
    	Function function = unit.entry(entryOf.Public, "ToolBarAdapter()");
        commonInit(SwingConstants.HORIZONTAL, null); 
        function.exit();
    }
    
/**
   * Constructs a Tool Bar that is a PresentationAdapter
   * for Actions contained in a CNP Actionlist HRO.
   *
   * This constructor sets the orientation to HORIZONTAL.
   *
   * @param ccc CNPAppContext
   */

    public ToolBarAdapter(CNPAppContext ccc)
    {
    	Function function = unit.entry(entryOf.Public, "ToolBarAdapter(CNPAppContext)");
        commonInit(SwingConstants.HORIZONTAL, ccc); 
        function.exit();
    }

    /**
      * Constructs a Tool Bar that is a PresentationAdapter
      * for Actions contained in a CNP Actionlist HRO.
      *
      * @param orientation layout axis of the toolbar
      */
     
    public ToolBarAdapter(int orientation)
    {
    	Function function = unit.entry(entryOf.Public, "ToolBarAdapter(int)");
        commonInit(orientation, null);
        function.exit();
    }

/**
   * Helper method does common initialization independent of input constructors.
   *
   * @param orientation
   * @param ccc
   */

    public void commonInit(int orientation, CNPAppContext ccc)
    {    
    	Function function = unit.entry(entryOf.Public, "commonInit()");

        // A context already bound to this adapter wins; only when none is bound is the given
        // context asked to bind it. A null context leaves the adapter unbound and is reported only
        // under detail tracing.
        CNPAppContext app_context = getAppContext();
        if( app_context == null )
        {
            if(ccc == null)
            {
                if(function.isTracing(classOf.Detail))
                {
                    function.print("Warning: Null input CNPAppContext. ToolBarAdapter " + adapterID + " not bound to CNPAppContext");
                }
            }
            else
            {
                ccc.bindObject(this);
            }
        }
        else
        {
            if(function.isTracing(classOf.Detail))
            {
                function.print("ToolBarAdapter " + adapterID + " bound to CNP Window " + 
                        app_context.getWindowName());
            }
        }

        toolBar = new JToolBarAdapter(); 
        // BoxLayout takes the orientation as its axis, and the same value is kept to pick strut
        // direction. SwingConstants.HORIZONTAL is 0 and VERTICAL is 1, which match
        // BoxLayout.X_AXIS and Y_AXIS.
        toolBar.setLayout(new BoxLayout(toolBar, orientation));
        this.orientation = orientation;

        // allow component to grow and shrink to suit needs
        // of overall layout in parent.

        toolBar.setMinimumSize(new Dimension(0,0));
        // Setting the minimum size to 0x0 above lets a parent layout shrink the toolbar fully
        // instead of holding it at its content size.
        toolBar.setBackground(SystemColor.menu);   
        toolBar.setMargin(new Insets(0,0,0,0));
 
        // The toolbar is not user floatable.
        toolBar.setFloatable(false);
        
        // No painted border around the toolbar
        toolBar.setBorderPainted(false);
        function.exit();
    }

    /**
    * Add a button responding to an action.
    *
    * @param adapter presentation wrapper for an AdapterType
    * object defining an action.
    * 
    * @returns JButton object.
    */
      
    public JButton addAction(ActionAdapter adapter)
    {
    	Function function = unit.entry(entryOf.Public, "addAction(ActionAdapter)");
        // The cast holds only because the toggle flag is false, which lets toolBar.add return a
        // plain button; a toggle result would throw ClassCastException.
        return (JButton) function.exitFunction((JButton)addAction(adapter, null, null, false));
    }

   public JToggleButton addAction(ActionAdapter adapter, boolean tglSel)
   {
    	Function function = unit.entry(entryOf.Public, "addAction(ActionAdapter,boolean)");
        // Casting to JToggleButton assumes toolBar.add builds a toggle button whenever the flag is
        // passed, and a true selection state is only one of the values given here.
        return (JToggleButton) function.exitFunction( (JToggleButton) addAction(adapter, null, null, tglSel) );
   }
    /**
    * Add a button responding to an action.
    *
    * @param adapter presentation wrapper for an AdapterType
    * object defining an action.
    * @param alignX 
    * @param alignY
    * @param isTogRrSel boolean
    * 
    * @returns JButton or JToggleButton
    */
      
    public AbstractButton addAction(ActionAdapter adapter, Float alignX, 
									Float alignY, boolean isTogRrSel)
    {
    	Function function = unit.entry(entryOf.Public, "addAction(ActionAdapter,Float,Float,boolean)");
        if (adapter == null)
        {
            throw new IllegalArgumentException();
        } 
    
        if(function.isTracing(classOf.Detail))
        {
           Object obj = adapter.getObject();
           if(obj == null)
           {
               function.print("ActionAdapter Action object is null ");
           }
           else
           {
               function.print("ActionAdapter Action object is " + obj.getClass().getName());
               if(obj instanceof AdapterType)
               {
                   AdapterType at = (AdapterType)obj;
                   // These property reads exist for trace output only and do not affect the button
                   // that gets added.
                   String id =  (String)at.getProperty("-1020"); 
                   String type =  (String)at.getProperty("-1021A"); 
                   function.print("AdapterType ID:   " + id);
                   function.print("AdapterType type: " + type);
               }
           }
        }
   
        // Add the action to the Toolbar as a button.
  
        AbstractButton button = toolBar.add(adapter, isTogRrSel); // converts action to a btn
               
        // Tell adapter that the component wrapped for it is the given button
        adapter.setComponent(button);

        ResourceGroup rg = adapter.getResourceGroup();   // ResourceGroup containing text and icon

        // Add the action to the list of actions in the toolbar
    
        if(actionList == null)
        {
            // The list is created on first add, so getActions returns null, not an empty
            // enumeration, until an action has been added.
            actionList = new Vector();
        }
                                  
        actionList.addElement(adapter);
        
        if(alignX != null)
        {
            button.setAlignmentX(alignX.floatValue()); // set by input
        }
   
        if (alignY != null)
        {
            button.setAlignmentY(alignY.floatValue()); // set by input
        }
        else
        {
            // Without a given Y alignment buttons are centred at 0.5, so buttons of different
            // heights line up on the middle of a horizontal bar.
            button.setAlignmentY(0.5f);                // center in container
        }
        
        String toolTip = adapter.getShortText();
    
        if(toolTip != null && toolTip.length() > 0)
        {
            button.setToolTipText(toolTip);
        }       
        else
        {
           // An empty tooltip is set to null, which removes the tooltip, so no blank popup
           // appears.
           button.setToolTipText(null);  // no tooltip when no text
        }

        // Accessible name: text, then short text, then long text.
        String accName;
        
        // The accessible name falls back from text to short text to long text; the last may be
        // null or empty, and it is set anyway.
        if(adapter.getText() != null && adapter.getText().length() > 0)
        {
        	accName=adapter.getText();
        }	
        else if(adapter.getShortText() != null && adapter.getShortText().length() > 0)
        {
        	accName=adapter.getShortText();
        }
        else
        {
        	accName=adapter.getLongText();
        }

        button.getAccessibleContext().setAccessibleName(accName);
        
        String accDesc;
        
        // The description prefers the tooltip, which is the short text already, so the middle
        // branch only repeats that choice, and the final fallback is the full text.
        if(toolTip != null && toolTip.length() > 0)
        {
        	accDesc = toolTip;
        }
        else if(adapter.getShortText() != null && adapter.getShortText().length() > 0)
        {
        	accDesc = adapter.getShortText();
        }
        else
        {
        	accDesc = adapter.getText();
        }	
        
        button.getAccessibleContext().setAccessibleDescription(accDesc);     
        // The resource group comes from the adapter and is not null-checked; an adapter without
        // one throws here after the button has already been added and listed.
        button.setIcon(rg.getIcon());      
        button.setBackground(SystemColor.menu);
        button.setMargin(new Insets(0,0,0,0));
            
        // Tool Bar Component has a 1 pixel separator between all buttons.
    
        if(orientation == SwingConstants.HORIZONTAL) 
        {
            // Every action is followed by a 1-pixel strut, so n actions put 2n children in the
            // toolbar, struts included.
            toolBar.add(Box.createHorizontalStrut(1));
        }
        else
        {
            toolBar.add(Box.createVerticalStrut(1));
        }
        return (AbstractButton) function.exitFunction(button);
    }
    
/**
    * Add an arbitrary Component to the ToolBar, followed by
    * a 1 pixel strut.
    */
  
    public void addComponent(Component comp)
    {
    	Function function = unit.entry(entryOf.Public, "addComponent(Component)");
        if (comp == null)
        {
            // The null check runs before anything is added, so a rejected call leaves the toolbar
            // unchanged.
            throw new IllegalArgumentException();
        } 
       
        // this is the way to add glue, struts etc
    
        toolBar.add(comp);
   
        // Toolbar has a 1 pixel separator between all buttons.
    
        if(orientation == SwingConstants.HORIZONTAL) 
        {
            toolBar.add(Box.createHorizontalStrut(1));
        }
        else
        {
            toolBar.add(Box.createVerticalStrut(1));
        }
        function.exit();
    }
   
   /**
    * Add a JComponent component to the Tool bar. Component needs to load its
    * own resource and define its own tooltip text!
    *
    * @param comp JComponent Presentation components such as editboxes, combos
    */
   
   public void addComponent(JComponent comp)
   {
    	Function function = unit.entry(entryOf.Public, "addComponent(JComponent)");
      addComponent(comp, null, null);
      function.exit();
   }

   /**
    * Add a JComponent component to the Tool bar. Component needs to load its
    * own resource and define its own tooltip text!
    *
    * @param comp JComponent Presentation components such as editboxes, combos
    * @param alignX
    * @param alignY
    */

   public void addComponent(JComponent comp, Float alignX, Float alignY)   
   {
    	Function function = unit.entry(entryOf.Public, "addComponent(JComponent, Float, Float)");

        if (comp == null)
        {
            throw new IllegalArgumentException();
        } 
       
        if(alignX != null)
        {
            comp.setAlignmentX(alignX.floatValue()); // set by input
        }
   
        if (alignY != null)
        {
            comp.setAlignmentY(alignY.floatValue()); // set by input
        }
        else
        if(comp instanceof AbstractButton)
        {
           comp.setAlignmentY(0.5f);                // center in container
        }
    
        comp.setBackground(SystemColor.menu);
    
        toolBar.add(comp);
    
        // always add a 1 pixel strut after the component
        
        if(orientation == SwingConstants.HORIZONTAL) 
        {
            toolBar.add(Box.createHorizontalStrut(1));
        }
        else
        {
            toolBar.add(Box.createVerticalStrut(1));
        }
        
        function.exit();
    }

   /**
    * Add a separator to the tool bar.
    * Adds a vertical/horizontal 1 pixel strut between items.
    */
   
   public void addSeparator()
   {
    	Function function = unit.entry(entryOf.Public, "addSeparator()");
     addSeparator(1);
     function.exit();
   }

    /**
    * Add a separator to the tool bar.
    * Adds a strut of the given size between items, or the standard
    * toolbar separator when the size is negative.
    */
   
   public void addSeparator(int mm)
   {
    	Function function = unit.entry(entryOf.Public, "addSeparator(int)");
       // Any negative size hands over to the toolbar's own separator; zero adds a zero-length
       // strut, which takes up no space.
       if( mm < 0)
       {
           toolBar.addSeparator();
       }
       else
       {
           if(orientation == SwingConstants.HORIZONTAL) 
           {
               toolBar.add(Box.createHorizontalStrut(mm));
           }
           else
           {
               toolBar.add(Box.createVerticalStrut(mm));
           }
       }
       function.exit();
   }

   /**
    * Add a separator to the tool bar.
    * Adds a label showing a separator image.
    *
    * @param d Dimension of the separator 
    */
   
   public void addSeparator(Dimension d)
   {
    	Function function = unit.entry(entryOf.Public, "addSeparator(Dimension)");

     JLabel sep = new JLabel();

        sep.setPreferredSize(d);
        sep.setBackground(SystemColor.menu);

        if(orientation == SwingConstants.HORIZONTAL) 
        {
           // The icon is picked by orientation, while the label size comes only from the given
           // Dimension; a null Dimension leaves the label at its natural size.
           sep.setIcon(new ImageIcon(ResImage.getImage("KFWd058","FW")));
        }
        else
        {
           sep.setIcon(new ImageIcon(ResImage.getImage("KFWd059","FW")));
        }

         toolBar.add(sep);
         function.exit();
   }

/**
   * Retrieves the JToolBar object which is a JComponent
   * that has a set of Action buttons.
   *
   * @returns Object native component that fits in the adapter interface
   */

   public Object getComponent()
   {
    	Function function = unit.entry(entryOf.Public, "getComponent()");
       return function.exitFunction((Object) toolBar);
   }

/**
    * @return An Enumeration of actions known to the ToolBar
    * or null if empty.
    */

   public Enumeration getActions()
   {
       if(actionList != null)
       {
           // The enumeration is live over the Vector, so adding actions while it is being walked
           // affects what it returns.
           return actionList.elements();
       }
       return null;
   }

    /**
     * Adds actions, glue and separators to the toolbar from the input model.
     */

     public void updateComponentFromModel(PBasedModel model)
     {
       Function function = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");

       if(function.isTracing(classOf.Detail))
       {
           function.print("ToolBarAdapter " + adapterID + " adding Actions from input FilteredModel");
       }
  
       Object bt = null;
       if(this.model != null)
       {
           // The loop walks the argument model, but the guard above tests the adapter's own model
           // field, so a null argument with a bound model still fails here, and a passed model is
           // ignored while the adapter has none.
           Enumeration t = ((PBasedContainer) model).elements();
           while(t.hasMoreElements())
           {
               PBased props = (PBased)t.nextElement();
               String type = (String)props.getProperty("-1021"); 
               if (type != null)
               {
                  if(type.equals("-11000"))
                  {
                     // The action ID is cast straight to Integer and unboxed, so an action entry
                     // without this property throws instead of being skipped; an ID the dispatcher
                     // does not know is skipped silently.
                     int id = ((Integer)props.getProperty("-1020")).intValue();
                     ActionAdapter a = actionDispatcher.getAction(id);
                     if(a != null)
                     {       
                        addAction(a);
                     }
                  }
                  else
                  if(type.equals("-4003"))
                  {
                     // Glue is always horizontal and no strut follows it, unlike buttons and
                     // components, so in a vertical toolbar this entry does not stretch along the
                     // layout axis.
                     toolBar.add(Box.createHorizontalGlue());
                  }
                  else
                  if(type.equals("-14010"))
                  {
                     Integer intType = (Integer)props.getProperty("-3005");
                     if(intType != null)
                     {
                       addSeparator(intType.intValue());
                     }
                     else
                     {
                        // A null Dimension selects the image-label overload, so a separator entry
                        // with no size becomes a label with the separator icon, not a strut.
                        addSeparator(null);
                     }
                  }
               }
           }
       }
       function.exit();
   }

   /**
    * Releases the toolbar and the action adapters added to it.
    */
   
    public void cleanup()
    {
    	Function function = unit.entry(entryOf.Public, "cleanup()");
        // The superclass is cleaned first, then the toolbar and adapters; the fields are nulled
        // afterward, so further add calls throw NullPointerException.
        super.cleanup();  
        if(toolBar != null)
        {
            toolBar.cleanup();
            toolBar = null;
        }
        if(actionList != null)
        {
            // Adapters are released before the list is emptied, so each one still gets its cleanup
            // call.
            cleanupActionAdapters(actionList);
            actionList.removeAllElements();
            actionList = null;
        }
        actionDispatcher = null;
        function.exit();
    }

    // -----------------2. attributes-------------------

    /**
     * Needed for the Swing implementation
     */

    private JToolBarAdapter toolBar;

    /**
     * Orientation of the toolbar
     */

    private int orientation;
    /**
     * Default separator size.
     */

    private Dimension defaultSeparatorSize = new Dimension(1, 0);  // HORIZONTAL

    /**
     * Action adapters added to the toolbar.
     */
    
    private Vector actionList;
	
	private ActionDispatcher actionDispatcher;
    
}
