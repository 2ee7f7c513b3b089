package candle.fw.pres.adapters;

import candle.fw.pres.ObjectTypeMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The EventConsoleImpactTreeCombo is used to perform the visualization of the
 * Impacts tree listing.  These Impacts linked to the Event that is being painted
 * within the structure of the table cell.
 * 
 * @see EventConsoleImpactCellEditor
 * @see EventConsoleImpactTreeRenderer
 * @see EventConsoleImpactTreeModel
 * @see EventConsoleAdapter
 * @see EventModelingAdapter
 * @see EventModelingImpactTreeRenderer
 * @see EventModelingImpactTreeRenderer
 */
public class EventConsoleImpactTreeCombo extends JComboBox implements Serializable
{
	// class constants
	static Unit unit = null; 
	/**
	 * Number of pixels of left indent added for each tree level in the drop-down list.
	 */
	public static final int OFFSET = 16;
	public static Border emptyBorder = new EmptyBorder (0, 0, 0, 0);

	// instance data
	private ImpactModel iModel = null;
	private ImpactRenderer iRender = new ImpactRenderer (this);
	private ComboBoxModel dftModel = null;
	private ListCellRenderer dftRender = null;

	
	// static initializer
	static
	{
		unit = new Unit ("EventConsoleImpactTreeCombo", "candle.fw.pres", "1.1");		
	}
	
	
	/**
	 * Class constructor.  Initialize the class.
	 */
	public EventConsoleImpactTreeCombo()
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
		
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "EventConsoleImpactTreeCombo(EventConsoleImpactTreeModel)");
	    // end trace instructions ------------------------------------------------------
   
		// replace the existing Renderer with the new one
		
		dftRender = getRenderer ();
		// The Swing default renderer is saved so cleanup() can put it back.
		setRenderer (iRender);
		
		function.exit();
	}
	
	
	public EventConsoleImpactTreeCombo(EventConsoleImpactTreeModel treeModel)
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "EventConsoleImpactTreeCombo(EventConsoleImpactTreeModel)");
	    // end trace instructions ------------------------------------------------------
   
		// replace the existing Model and Renderer with the new ones
		iModel = new ImpactModel (this, treeModel);
		dftModel = getModel ();
		dftRender = getRenderer ();
		// The default model and renderer are saved before they are replaced, so cleanup() can
		// restore them.
		setModel (iModel);
		setRenderer (iRender);
		
		function.exit();
	}
	
	
    /**
	 * cleanup when we are finished.
	 */
    public void cleanup ()
    {
    	// reset the model and renderers if we had modified them
    	
    	if (dftRender != null)
    	{
    	  setRenderer (dftRender);
    	  dftRender = null;
    	}
    	iRender = null;
    	
    	if (dftModel != null)
    	{
    	  setModel (dftModel);
    	  dftModel = null;
    	}
    	
    	// cleanup the impact model
    	if (iModel != null)
    	{
    		iModel.cleanup();
    		iModel = null;
    	}
    	
    }
    
    
    public void finalize () throws Throwable
    {
    	super.finalize();
    	cleanup();
    }
	
	
	/**
	 * A helper class maintains the fact that the tree model
	 * has become invalid so that the users of the model will
	 * know when it is time to refresh their views. Refresh
	 * is done only on-demand, i.e. when the size of the model is queried.
	 */
	public static class ImpactModel extends AbstractListModel implements ComboBoxModel, TreeModelListener
	{
		private final EventConsoleImpactTreeCombo combo;
		public EventConsoleImpactTreeModel source;
		public boolean invalid;
		public Object currentValue;
		public Vector cache;
		private ListCellRenderer dftRenderer;
		private ImpactRenderer	 iRenderer;

		public ImpactModel(EventConsoleImpactTreeCombo combo, EventConsoleImpactTreeModel model)
		{
			this.combo = combo;
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
			
			source = null;
			invalid = true;
			currentValue = null;
			cache = new Vector();
			dftRenderer = null;
			iRenderer = new ImpactRenderer (this.combo);
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "ImpactModel()");
		    // end trace instructions ------------------------------------------------------
		    
			source = model;
			// The model listens to the tree so that any change marks the cached list out of date.
			model.addTreeModelListener(this);
			dftRenderer = combo.getRenderer();
			combo.setRenderer (iRenderer);
			
			function.exit();
		}
		
		
		/** performs infrequent cleanup of memory
		 */
		public void cleanup ()
		{
			if (source != null)
			{
				source.removeTreeModelListener (this);
				source = null;
			}
			
			if (cache != null)
			{
				cache.clear();
				cache = null;
			}
			
			currentValue = null;
			
			// This restores the renderer that was active when the model was built.
			combo.setRenderer (dftRenderer);
			iRenderer = null;
			dftRenderer = null;	
		}
		

		public void finalize () throws Throwable
		{
			super.finalize();
			cleanup();
		}
			
			
		public void setSelectedItem(Object object)
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------			
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "setSelectedItem()");
		    // end trace instructions ------------------------------------------------------
		    
			currentValue = getElementAt(0);
			// Any selection always resets to the first entry (the root); the argument is ignored.
			// This throws if the cache is empty.
			fireContentsChanged(this, -1, -1);
			
			function.exit();
		}

		
		public Object getSelectedItem()
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getSelectedItem()");
		    // end trace instructions ------------------------------------------------------
		    
			return function.exitFunction(currentValue);
		}


		public int getSize()
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getSize()");
		    // end trace instructions ------------------------------------------------------
   
		    
			validate();
			// The flat cache is rebuilt from the tree only when the size is asked for and the tree
			// has changed.
			return function.exitFunction(cache.size());
		}
	
		
		public Vector getCache()
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getCache()");
		    // end trace instructions ------------------------------------------------------
		    
			return (Vector) function.exitFunction(cache);
		}
		
		
		public Object getElementAt(int index)
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getElementAt()");
		    // end trace instructions ------------------------------------------------------			
			
		    return function.exitFunction(cache.elementAt(index));
		}
		
		
		// TreeModelListener interface implementation
		
		public void treeNodesChanged(TreeModelEvent e)
		{  invalid = true;	}


		public void treeNodesInserted(TreeModelEvent e)
		{  invalid = true;	}


		public void treeNodesRemoved(TreeModelEvent e)
		{  invalid = true;	}


		public void treeStructureChanged(TreeModelEvent e)
		{  invalid = true;	}


		void validate()
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "validate()");
		    // end trace instructions ------------------------------------------------------
			
			if (invalid)
			{
				cache = new Vector();
				// The tree is walked depth first, so each parent comes before its children, and
				// each entry records its depth.
				cacheTree(source.getRoot(), 0);
				if (cache.size() > 0)
				  currentValue = cache.elementAt(0);
				invalid = false;
				fireContentsChanged(this, 0, 0);
			}
			function.exit();
		} 


		void cacheTree(Object node, int level)
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "cacheTree()");
		    // end trace instructions ------------------------------------------------------
		    
			if(source.isLeaf(node)) 
				addListEntry(node, level, ((EventConsoleImpactTreeNode)node).getNodeType());
			else 
			{
				int count = source.getChildCount(node);
				// The parent entry is added before its children, at the parent's level; the
				// children get level + 1.
				addListEntry(node, level, ((EventConsoleImpactTreeNode)node).getNodeType());
				level++;
				for(int i = 0; i < count; i++) 
					cacheTree(source.getChild(node, i), level);
                
				level--;
			}
			function.exit();
		}


		void addListEntry(Object object, int level, Typed type)
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "addListEntry()");
		    // end trace instructions ------------------------------------------------------
		    
			ListEntry entry = combo.new ListEntry(object, level, type);
			cache.addElement(entry);
			function.exit();
		}
		
	} // public static class ImpactModel extends AbstractListModel implements ComboBoxModel, TreeModelListener	
	

	/**
	 * The LisiEntry is used to indicate a single Impact within the
	 * combobox.  It is possible for the Impact to be a part of
	 * a hierachical tree object.  What is stored is the Level of the Impact
	 * within the tree.
	 * 
	 */
	public class ListEntry implements Serializable
	{
		public Object object = null;
		public int	  level = 0;
		public Typed type = null;

		public ListEntry(Object obj, int lev, Typed typ)
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "ListEntry()");
		    // end trace instructions ------------------------------------------------------
		    
			this.object = obj;
			this.level = lev;
			this.type = typ;
			
			function.exit();
		}
		
		
		/** performs infrequent cleanup of memory
		 */
		public void cleanup ()
		{
			object = null;
			type = null;
		}
		

		public void finalize () throws Throwable
		{
			super.finalize();
			cleanup();
		}
		
		
		public Object getObject () 
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getObject()");
		    // end trace instructions ------------------------------------------------------
   
			return function.exitFunction(object);
		}	


		public int getLevel() 
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getLevel()");
		    // end trace instructions ------------------------------------------------------
   
			return function.exitFunction(level);
		}


		public Typed getType() 
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getType()");
		    // end trace instructions ------------------------------------------------------
   
			return (Typed) function.exitFunction(type);
		}
		
		
		public int getPreferredWidth()
		{
		  // Width is measured by rendering with index 0, so the indent for this entry's level is
		  // counted.
		  JLabel renderer = (JLabel)iRender.getListCellRendererComponent(null, this, 0, false, false);	
		  Dimension d = renderer.getPreferredSize();	  
		  return d.width;
		}


		public String toString()
		{
			// Throws NullPointerException after cleanup() has set object to null.
			return object.toString();
		}
	} // public class ListEntry implements Serializable


	/**
	 * The ImpactRenderer is used to paint the Impact object
	 * carried by the ListEntry container class.
	 * @see ListEntry
	 */
	public static class ImpactRenderer extends JLabel implements ListCellRenderer
	{
	    private final EventConsoleImpactTreeCombo combo;
		public ImpactRenderer(EventConsoleImpactTreeCombo combo)
		{
	    	this.combo = combo;
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "ImpactRenderer()");
		    // end trace instructions ------------------------------------------------------
   
			setOpaque (true);
			
			function.exit();
		}


		public Component getListCellRendererComponent(
							   JList list,
							   Object value,
							   int index,
							   boolean selected,
							   boolean hasFocus)
		{
			// trace declarations ------------------------------------------------------
			Function function = null;
		    // end trace declarations ------------------------------------------------------
		    
		    // trace instructions ------------------------------------------------------
		    function = unit.entry(entryOf.Public, "getListCellRendererComponent()");
		    // end trace instructions ------------------------------------------------------
		    
			ListEntry entry = (ListEntry) value;
			if(entry != null) 
			{
				setText(entry.getObject().toString());
				// Property "-3000" of the entry's type provides the icon image; without one, the
				// icon from the previous entry stays on this reused label.
				Image image = (Image)ObjectTypeMgr.getProperty(entry.getType(), "-3000");
				
				ImageIcon icon = null;
				if (image != null)
				  icon = new ImageIcon(image);
				
				if (icon != null)
				  setIcon (icon);
				
				Border border = null;
				// Index -1 means the closed combo showing its selected item, which is drawn
				// without indent.
				if(index != -1) 
					border = new EmptyBorder (0, ((EventConsoleImpactTreeCombo.OFFSET)*entry.getLevel()), 0, 0);
				else 
					border = emptyBorder;
				
				setBorder (border);
				setBackground (UIManager.getColor ("ComboBox.background"));
				setForeground (UIManager.getColor ("ComboBox.foreground"));
			}

			return (Component)function.exitFunction(this);
		}
		
	} // public static class ImpactRenderer extends JLabel implements ListCellRenderer
 		
}
