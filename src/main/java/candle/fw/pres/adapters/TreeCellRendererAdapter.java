package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A class to render JTree cell data.
 * @see candle.fw.pres.adapters.TreeAdapter
 */
public class TreeCellRendererAdapter
	extends JLabel
	implements TreeCellRenderer
{
	/**
	 * Set from the selected flag on each render call and read by paint to decide whether to
	 * outline the cell.
	 */
	protected boolean selectedNodeBeingRendered;
	protected boolean activeNodeBeingRendered;
	/**
	 * Comes from property "-1034" and defaults to true, so a node is drawn enabled unless that
	 * property is explicitly false.
	 */
	private boolean availNodeBeingRendered;
	/**
	 * One shared instance, used only as the source of the look-and-feel selection and
	 * non-selection colours.
	 */
	protected static DefaultTreeCellRenderer defaultRenderer;
	static {
		defaultRenderer = new DefaultTreeCellRenderer();
	}
	/**
	 * The active node is matched by row number, so this path must be kept current; a collapsed or
	 * absent path gives no active row.
	 */
	private TreePath activePath;
	private boolean augmentSharedNodes;

	Adapter componentAdapter;

	public TreeCellRendererAdapter() {
	}

	public TreeCellRendererAdapter(Adapter comp) {
		componentAdapter = comp;
	}

	public void setComponentAdapter(Adapter ada) {
		componentAdapter = ada;
	}

	/**
	 * One label is reused for every cell, so each call must reset text, colours, icon and enabled
	 * state or values leak from the previous node.
	 */
	public Component getTreeCellRendererComponent(
	  JTree tree, Object value, boolean selected,
	  boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		PBased po = null;

		Function tt = unit.entry( entryOf.NoTrace, "getTreeCellRendererComponent(JTree,Object,"+
                			"boolean,boolean.boolean,int,boolean)" );

		// Set some defaults.
		setFont(tree.getFont());
		// Default text, kept only when no non-empty name is found further down.
		setText(KfwBundle.getBundle().getString("KFWf001"));

		// If the value passed in is not a PBased, assign a default icon. Otherwise,
		//   check if this node is the currently active node.
		if (value instanceof PBased) {
			po = (PBased) value;
			// Only the cast is checked, so a property "-1034" holding anything but a Boolean
			// throws here.
			availNodeBeingRendered =
			  ((Boolean) po.getProperty("-1034", new Boolean(true))).
			  booleanValue();
		}
		else {
			setIcon(assignDefaultIcon(leaf, expanded));

			// Non-PBased values get only the default text and icon; colours and enabled state are
			// left as the previous cell set them.
			return (Component) tt.exitFunction( this );
		}

		boolean isActive = false;
		// getRowForPath returns -1 when the path is not visible, so a hidden active node never
		// matches a real row.
		if ((activePath != null) &&
		  (tree.getRowForPath(activePath) == row))
			isActive = true;

		// If this node is currently active, set the background color to the
		//   standard color for selected items.
		if (isActive) {
			setForeground(defaultRenderer.getTextSelectionColor());

			// An unavailable active node gets the text selection colour as background as well,
			// unlike an available one.
			if (availNodeBeingRendered)
				setBackground(defaultRenderer.getBackgroundSelectionColor());
			else
				setBackground(defaultRenderer.getTextSelectionColor());

			activeNodeBeingRendered = true;
		}
		else {
			setBackground(defaultRenderer.getBackgroundNonSelectionColor());
			setForeground(defaultRenderer.getTextNonSelectionColor());
			activeNodeBeingRendered = false;
		}

		String str = "";
		Object dType = null;
		// The icon of the tree can be the user defined icon or the icon for the
		//   object separately defined in the POType. In either case, the user
		//   defined icon takes precedence.
		Icon icon = (Icon) po.getProperty("-3007");

		if ((po instanceof Typed) &&
			((dType = ObjectTypeMgr.getObjectType((Typed)po)) != null))
		{
			// Get the node text from the object type.
			str = (String) ObjectTypeMgr.getProperty((Typed)po, "-1022");

			// If the text is not defined in the object type, take it from
			//   the object itself. If it still isn't defined, that
			//   is OK, we will get some default text string at the end.
			if (str == null)
				str = (String) po.getProperty("-1022");

			if (str != null) {
				String name = (String)
					po.getProperty("-1021", "");

				// Only the names ROOT and SYSTEMS are looked up with the "kfw:" prefix; every
				// other name is resolved as given.
				if ((name.length() > 0) && (name.equals("ROOT") ||
				  name.equals("SYSTEMS")))
				{
					// Root and system names are resolved from the framework bundle.
					str = NamedAttributeHelper.resolveText("kfw:"+str);
					// A "kfw:" still present means the lookup failed; dropping the first four
					// characters gives back the raw key, e.g. "kfw:Abc" becomes "Abc".
					if (str.indexOf("kfw:") != -1) {
						str = str.substring(4);
						if (tt.isTracing(classOf.Detail))
							tt.print("Name <"+str+"> could not be resolved from bundle.");
					}
				}
				else
					str = NamedAttributeHelper.resolveText(str);
			}

			// Fix-up user defined text using component specific substitution parameters.
			if ((str != null) && (componentAdapter != null))
				str = componentAdapter.resolveExpression(str);

			// If the icon was not explicitly assigned, extract it from the POType.
			if (icon == null){
				Image image = (Image) ObjectTypeMgr.getProperty( (Typed)po, "-3000" );
				if( image != null ){
					icon = new ImageIcon( image );
				}
			}
		}

		else {
			// Objects with no object type take their name directly; a ResourceGroup in "-1031"
			// only fills in text or icon that are still missing.
			str = NamedAttributeHelper.getNAME(po);

			ResourceGroup gi = (ResourceGroup)
				po.getProperty("-1031");

			if (gi != null) {
				if (str == null)
					str = gi.getText();

				if (icon == null)
					icon = gi.getIcon();

			}
			else if (icon == null) {
				String img = (String)po.getProperty("-3000");
				if (img != null) {
					// A bad image name is only traced; the node then falls back to the default
					// icon.
					try {
						Image i = ResImage.getImage(img);
						if (i != null)
							icon = new ImageIcon(i);
					}
					catch (Exception e) {
						if (tt.isTracing(classOf.Detail)) {
							tt.print("EXCEPTION: Unable to create icon image: "+img);

							tt.print("EXCEPTION: "+e.toString());
						}
					}
				}

			}
		}

		if (icon == null) {
			icon = assignDefaultIcon(leaf, expanded);
		}

		// More and dummy nodes are never decorated, even when augmentation is on.
		if (augmentSharedNodes && !TreeAdapter.isMoreNode(po) &&
		  !TreeAdapter.isDummyNode(po))
		{
			icon = decorateIfSharedNode(icon, po, tree);
		}

		if ((str != null) && (str.length() > 0))
			setText(str);

		setIcon(icon);
		// Initialize label for disabled state.
		Image tmpImg =
			GrayFilter.createDisabledImage(((ImageIcon)icon).getImage());
		ImageIcon dIcon = new ImageIcon(tmpImg);
		setDisabledIcon(dIcon);

		// Unavailable nodes are drawn disabled, so the grey copy made above is the one shown.
		setEnabled(availNodeBeingRendered);

		selectedNodeBeingRendered = selected;

		return (Component) tt.exitFunction( this );
	}

	/**
	 * Fills the background itself before the label paints, so the icon area keeps the tree
	 * background and only the text area is highlighted.
	 */
	public void paint(Graphics g) {
		if (activeNodeBeingRendered)
			g.setColor(defaultRenderer.getBackgroundSelectionColor());
		else
			g.setColor(defaultRenderer.getBackgroundNonSelectionColor());

		// With an icon and text, leave the icon area unfilled; otherwise fill the whole cell.
		int sessionWidth = 0;
		Icon ico = getIcon();
		if (ico == null || getText() == null) {
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		else {
			// The fill starts just left of the text: icon width plus gap, less one pixel.
			sessionWidth = ico.getIconWidth() + getIconTextGap() - 1;
			g.fillRect(sessionWidth, 2, getWidth() - sessionWidth - 2, getHeight() - 3);
		}
		if (selectedNodeBeingRendered || activeNodeBeingRendered) {
			g.setColor(defaultRenderer.getTextNonSelectionColor());
			// The outline starts one pixel left of the fill, which is why the preferred width is
			// widened by 3.
			g.drawRect(sessionWidth - 1, 1, getWidth() - sessionWidth - 1, getHeight() - 2);
		}

		super.paint(g);
	}

	/**
	*  Compute the preferred size for this item.
	*
	*/
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		// Adjust the preferred size of the item so that the delineating rectangle
		//   does not impinge on the next item.
		if (d != null)
			d = new Dimension(d.width + 3, d.height);

		return d;
	}

	/**
	 *	Set the TreePath to indicate which node is active.
	 */
	public void setActivePath(TreePath path)
	{
		activePath = path;
	}

	/**
	 *	Set the value indicating if shared nodes should have an augmented icon.
	 *	@param doAug true to augment the node's icon.
	 */
	public void enableSharedNodeAugmentation(boolean doAug) {
		augmentSharedNodes = doAug;
	}

  private Icon decorateIfSharedNode(Icon inIcon, PBased po, JTree tree) {
    Icon outIcon = inIcon;
		boolean isShared = false;

		try {
			// Works only when the tree model is a TreeModelAdapter; any other model throws and the
			// icon is returned unchanged.
			TreeAdapter tAda = ((TreeModelAdapter) tree.getModel()).getTree();

			// A node counts as shared if it has more than one control parent, or else when
			// property "-1059" is above 1.
			if (tAda.parentNodeCount(po, true /*asControl*/) > 1)
				isShared = true;
			else {
				Integer input = (Integer) po.getProperty("-1059");
				if ((input != null) && (input.intValue()>1))
				  isShared = true;
			}

			if ( isShared ) {
				Image impl = null;

				// Glyph image "KFWe055" is overlaid on the node icon with arguments 4 and 9 as
				// given to createGlyph.
				AugmentedImageIcon aIcon = new AugmentedImageIcon( ((ImageIcon)inIcon).getImage() );
				aIcon.setGlyph(
					AugmentedImageIcon.createGlyph(
					 KfwImageBundle.getBundle().getImage("KFWe055"),
					 4,
					 9));
				outIcon = aIcon;
			}
		}
		catch (Exception e) {
		  // Leave the icon undecorated.
		}

    return outIcon;
  }

	private Icon assignDefaultIcon(boolean leaf, boolean expanded) {
		ImageIcon icon = null;

		if (leaf)
		  icon = new ImageIcon(ResImage.getImage("TREELEAF"));
		else if (expanded)
			icon = new ImageIcon(ResImage.getImage("TREEOPEN"));
		else
			icon = new ImageIcon(ResImage.getImage("TREECLOSED"));
		return icon;
	}

 /*
  *	Adapter diagnostics
  */
  static Unit unit = null;
  static {
  	unit = new Unit( "TreeCellRendererAdapter",
  		"candle.fw.pres.adapters", "1.10" );
  }
}
