package candle.kjr.panel;

import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * A panel form: the tree of elements read from a form file (see PanelLoader),
 * the bundle its texts come from, and the producers its handler registers.
 * build() makes a CPanel of it.
 *
 * An element's type is the name of a registered producer, a class name, or
 * the short name of a javax.swing or candle.kjr.swing class; Glue and Strut
 * make Box fillers. Attributes:
 *   name           the name CPanel.getComponent finds the component by
 *   data           the PanelDataPool key the handler moves its value with
 *   key, tipKey, titleKey, tabKey
 *                  bundle keys of the text, tool tip, titled border, tab title
 *   text, tip, title, tab   the same as plain text
 *   layout         border [hgap vgap] | gridbag | flow [left|center|right]
 *                  | grid rows cols [hgap vgap] | boxx | boxy
 *   at             the BorderLayout place in the parent (default Center)
 *   grid, weight, fill, anchor, insets, ipad
 *                  GridBagConstraints in a gridbag parent ("x y [w h]",
 *                  "wx wy", "both", "west", "top left bottom right", "x y")
 *   border         empty top left bottom right | etched | lowered | raised | line
 *   group          the ButtonGroup of a button
 *   size, preferredSize, minimumSize, maximumSize   "width height"
 *   handler        (root element only) the CPanelHandler class
 * Any other attribute calls the component's setter of that name with the
 * value as a String, number, boolean or a constant of the component's class
 * or SwingConstants (e.g. columns="20", editable="false",
 * orientation="VERTICAL_SPLIT"). The child of a JScrollPane is its view, the
 * two children of a JSplitPane are its sides, and the children of a
 * JTabbedPane are its tabs.
 */
public class CPanelDialog
{
   static Unit unit = new Unit("CPanelDialog", "candle.kjr.panel", "1.0");

   private Bundle bundle;
   private CPanelTreeNode root;
   /**
    * Producers by element type. A later add under the same name replaces the earlier one.
    */
   private Hashtable producers = new Hashtable();
   /**
    * Button groups by their group name. Set only while build runs, so a group attribute works only
    * inside build.
    */
   private Hashtable groups;

   public CPanelDialog(Bundle bundle, CPanelTreeNode root)
   {
      this.bundle = bundle;
      this.root = root;
   }

   /**
    * Registers the producer of the elements of type name.
    */
   public void add(CPanelComponentProducer producer, String name)
   {
      producers.put(name, producer);
   }

   /**
    * Makes the panel: creates the handler the form names, lets it register
    * its producers, builds the components, and calls afterPanelBuilt.
    */
   public CPanel build(Hashtable context, boolean namedOnly) throws Exception
   {
      Function f = unit.entry(entryOf.Public, "build(Hashtable,boolean)");
      CPanel panel = new CPanel();
      String handlerName = root.getAttribute("handler");
      // Without a handler attribute the base handler is used. A named handler class needs a public
      // no-argument constructor and must extend CPanelBaseHandler.
      CPanelBaseHandler handler = (handlerName == null) ? new CPanelBaseHandler()
         : (CPanelBaseHandler) Class.forName(handlerName).newInstance();
      panel.setClassHandler(handler);
      handler.attach(panel, context);
      // This runs before any component is made, so the producers the handler registers here are
      // used for every element.
      handler.beforePanelBuilt(this);

      // A fresh table for each build keeps the button groups of different panels apart.
      groups = new Hashtable();
      // The root element is the CPanel itself, so its attributes go to the panel rather than to a
      // new component.
      root.setComponent(panel);
      setUp(root, panel, panel, namedOnly);
      groups = null;

      // Every component of the form exists by now.
      handler.afterPanelBuilt();
      return (CPanel) f.exitFunction(panel);
   }

   private JComponent make(CPanelTreeNode node, CPanel panel, boolean namedOnly)
      throws Exception
   {
      String type = node.getType();
      CPanelComponentProducer producer = (CPanelComponentProducer) producers.get(type);
      // A registered producer takes precedence over Glue, Strut and class lookup for its type.
      if (producer != null)
         return producer.build(node, this, namedOnly, panel);
      if (type.equals("Glue"))
         return (JComponent) Box.createGlue();
      // A Strut needs a size attribute with two numbers. For example, size="5 0" gives a rigid
      // area 5 wide and 0 high.
      if (type.equals("Strut"))
         return (JComponent) Box.createRigidArea(dimension(node.getAttribute("size")));
      // The class needs a public no-argument constructor.
      return (JComponent) componentClass(type).newInstance();
   }

   private static Class componentClass(String type) throws ClassNotFoundException
   {
      // A dotted type is a full class name. A short name is tried in javax.swing first, so it
      // hides a candle.kjr.swing class of the same name.
      if (type.indexOf('.') >= 0)
         return Class.forName(type);
      try
      {
         return Class.forName("javax.swing." + type);
      }
      catch (ClassNotFoundException e)
      {
         return Class.forName("candle.kjr.swing." + type);
      }
   }

   /**
    * Applies the attributes of node to c and builds its children into it.
    */
   private void setUp(CPanelTreeNode node, JComponent c, CPanel panel, boolean namedOnly)
      throws Exception
   {
      // Attributes are applied before the children are built, so a layout attribute is set before
      // place() looks at the parent's layout. Among themselves, attributes come in Hashtable
      // order.
      Enumeration names = node.attributeNames();
      while (names.hasMoreElements())
      {
         String attribute = (String) names.nextElement();
         apply(c, attribute, node.getAttribute(attribute), panel);
      }
      // Bound nodes are recorded parent first, then children, in form order.
      if (node.getAttribute("data") != null)
         panel.addBoundNode(node);

      Enumeration children = node.children();
      // The child index tells a JSplitPane which side a child goes to.
      for (int i = 0; children.hasMoreElements(); i++)
      {
         CPanelTreeNode child = (CPanelTreeNode) children.nextElement();
         JComponent cc = make(child, panel, namedOnly);
         child.setComponent(cc);
         setUp(child, cc, panel, namedOnly);
         // The child is complete, with its own attributes and children, before it is added to the
         // parent.
         place(c, cc, child, i);
      }
   }

   private void place(JComponent parent, JComponent c, CPanelTreeNode node, int index)
   {
      // A scroll pane has one view, so a later child replaces the earlier one.
      if (parent instanceof JScrollPane)
         ((JScrollPane) parent).setViewportView(c);
      else if (parent instanceof JSplitPane)
      {
         // The first child is the left (top) side, the second the right (bottom) one.
         if (index == 0)
            ((JSplitPane) parent).setLeftComponent(c);
         else
            ((JSplitPane) parent).setRightComponent(c);
      }
      else if (parent instanceof JTabbedPane)
         ((JTabbedPane) parent).addTab(text(node, "tab"), c);
      else if (parent.getLayout() instanceof GridBagLayout)
         parent.add(c, constraints(node));
      else if (parent.getLayout() instanceof BorderLayout)
      {
         // The at value is passed as written, such as "North". A value that is not a BorderLayout
         // constant makes add throw.
         String at = node.getAttribute("at");
         parent.add(c, at == null ? BorderLayout.CENTER : at);
      }
      else
         parent.add(c);
   }

   private void apply(JComponent c, String attribute, String value, CPanel panel)
      throws Exception
   {
      if (attribute.equals("name"))
      {
         c.setName(value);
         panel.putComponent(value, c);
      }
      else if (attribute.equals("key") || attribute.equals("text"))
         setText(c, attribute.equals("key") ? string(value) : value);
      else if (attribute.equals("tipKey") || attribute.equals("tip"))
         c.setToolTipText(attribute.equals("tipKey") ? string(value) : value);
      else if (attribute.equals("titleKey") || attribute.equals("title"))
         c.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            attribute.equals("titleKey") ? string(value) : value));
      else if (attribute.equals("layout"))
         c.setLayout(layout(c, value));
      else if (attribute.equals("border"))
         c.setBorder(border(value));
      else if (attribute.equals("group"))
      {
         // Buttons with the same group value share one ButtonGroup within this build. A component
         // that is not a button throws ClassCastException.
         ButtonGroup group = (ButtonGroup) groups.get(value);
         if (group == null)
            groups.put(value, group = new ButtonGroup());
         group.add((AbstractButton) c);
      }
      else if (attribute.equals("size") || attribute.equals("preferredSize")
         || attribute.equals("minimumSize") || attribute.equals("maximumSize"))
         setter(c, attribute.equals("size") ? "preferredSize" : attribute, Dimension.class)
            .invoke(c, new Object[] {dimension(value)});
      else if (!isPlacement(attribute))
         setProperty(c, attribute, value);
   }

   private static boolean isPlacement(String attribute)
   {
      // These attributes are read by place, constraints, build or setUp, not through setters. If
      // they reached setProperty, it would throw for lack of a setter. The blanks around each name
      // make only whole names match.
      return " data handler at grid weight fill anchor insets ipad tab tabKey "
         .indexOf(" " + attribute + " ") >= 0;
   }

   /**
    * The bundle's string with its mnemonic marker, or the key itself when the bundle has none.
    */
   private String string(String key)
   {
      // The '^' is kept so setText can find the mnemonic. A key the bundle lacks is shown as the
      // text itself.
      Object s = (bundle == null) ? null : bundle.getObject(key);
      return s == null ? key : s.toString();
   }

   private String text(CPanelTreeNode node, String attribute)
   {
      // The Key form wins over the plain one. With neither attribute the result is null.
      String key = node.getAttribute(attribute + "Key");
      return key != null ? string(key) : node.getAttribute(attribute);
   }

   /**
    * Sets the text; the letter after a '^' becomes the mnemonic of a label or button.
    */
   private static void setText(JComponent c, String text)
   {
      // Text components keep the '^' as typed. Components that are neither a label, a button nor a
      // text component get no text.
      int caret = text.indexOf('^');
      char mnemonic = 0;
      // A '^' as the last character sets no mnemonic.
      if (caret >= 0 && caret + 1 < text.length() && !(c instanceof JTextComponent))
      {
         mnemonic = text.charAt(caret + 1);
         text = Bundle.withoutMnemonic(text);
      }
      if (c instanceof JLabel)
      {
         ((JLabel) c).setText(text);
         if (mnemonic != 0)
            ((JLabel) c).setDisplayedMnemonic(mnemonic);
      }
      else if (c instanceof AbstractButton)
      {
         ((AbstractButton) c).setText(text);
         if (mnemonic != 0)
            ((AbstractButton) c).setMnemonic(mnemonic);
      }
      else if (c instanceof JTextComponent)
         ((JTextComponent) c).setText(text);
   }

   /**
    * Calls the one-argument setter of the property with the value converted to
    * the setter's parameter type.
    */
   private static void setProperty(JComponent c, String property, String value)
      throws Exception
   {
      // For example, "editable" becomes "setEditable".
      String setterName = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
      Method[] methods = c.getClass().getMethods();
      for (int i = 0; i < methods.length; i++)
      {
         Class[] types = methods[i].getParameterTypes();
         // Overloads with a parameter type not handled below are skipped. The first convertible
         // one in getMethods order is called.
         if (!methods[i].getName().equals(setterName) || types.length != 1)
            continue;
         Object arg = null;
         if (types[0] == String.class || types[0] == Object.class)
            arg = value;
         else if (types[0] == boolean.class)
            arg = Boolean.valueOf(value);
         else if (types[0] == int.class)
            arg = Integer.valueOf(intValue(c, value));
         else if (types[0] == float.class)
            arg = Float.valueOf(value);
         else if (types[0] == double.class)
            arg = Double.valueOf(value);
         if (arg != null)
         {
            methods[i].invoke(c, new Object[] {arg});
            return;
         }
      }
      // Thrown when no one-argument setter of a handled type exists.
      throw new IllegalArgumentException(c.getClass().getName() + " has no property " + property);
   }

   private static int intValue(JComponent c, String value) throws Exception
   {
      // An empty value throws StringIndexOutOfBoundsException here.
      char first = value.charAt(0);
      if (Character.isDigit(first) || first == '-')
         return Integer.parseInt(value);
      try
      {
         // The name must be a public static int field, first of the component's class (for example
         // JSplitPane's VERTICAL_SPLIT), then of SwingConstants (for example CENTER).
         return c.getClass().getField(value).getInt(null);
      }
      catch (NoSuchFieldException e)
      {
         return SwingConstants.class.getField(value).getInt(null);
      }
   }

   private static Method setter(JComponent c, String property, Class type) throws Exception
   {
      // Only a setter whose parameter is exactly the given type is found.
      return c.getClass().getMethod("set" + Character.toUpperCase(property.charAt(0))
         + property.substring(1), new Class[] {type});
   }

   private static LayoutManager layout(Container c, String value)
   {
      // Non-numeric words such as "border" or "left" are skipped. For example, "border 4 2" gives
      // {4, 2}.
      int[] n = numbers(value);
      if (value.startsWith("border"))
         return n.length == 2 ? new BorderLayout(n[0], n[1]) : new BorderLayout();
      // gridbag must be tested before grid, since it starts with "grid" too.
      if (value.startsWith("gridbag"))
         return new GridBagLayout();
      if (value.startsWith("grid"))
         return n.length == 4 ? new GridLayout(n[0], n[1], n[2], n[3]) : new GridLayout(n[0], n[1]);
      // Only a value ending in "y" is vertical. Anything else starting with "box" is horizontal.
      if (value.startsWith("box"))
         return new BoxLayout(c, value.endsWith("y") ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);
      // Any other value is a flow layout. For example, "flow left 5 5" aligns left with gaps of 5.
      int align = value.indexOf("left") > 0 ? FlowLayout.LEFT
         : value.indexOf("right") > 0 ? FlowLayout.RIGHT : FlowLayout.CENTER;
      return n.length == 2 ? new FlowLayout(align, n[0], n[1]) : new FlowLayout(align);
   }

   private static Border border(String value)
   {
      if (value.startsWith("empty"))
      {
         int[] n = numbers(value);
         // Needs four numbers: top, left, bottom and right.
         return BorderFactory.createEmptyBorder(n[0], n[1], n[2], n[3]);
      }
      if (value.equals("etched"))
         return BorderFactory.createEtchedBorder();
      if (value.equals("lowered"))
         return BorderFactory.createLoweredBevelBorder();
      if (value.equals("raised"))
         return BorderFactory.createRaisedBevelBorder();
      // Any other value gives a gray line border.
      return BorderFactory.createLineBorder(java.awt.Color.gray);
   }

   private static GridBagConstraints constraints(CPanelTreeNode node)
   {
      GridBagConstraints gbc = new GridBagConstraints();
      int[] n = numbers(node.getAttribute("grid"));
      if (n.length >= 2)
      {
         gbc.gridx = n[0];
         gbc.gridy = n[1];
      }
      // Three numbers set only the cell position, not its size.
      if (n.length == 4)
      {
         gbc.gridwidth = n[2];
         gbc.gridheight = n[3];
      }
      String weight = node.getAttribute("weight");
      if (weight != null)
      {
         StringTokenizer st = new StringTokenizer(weight);
         // Needs two numbers. With only one, nextToken throws NoSuchElementException.
         gbc.weightx = Double.parseDouble(st.nextToken());
         gbc.weighty = Double.parseDouble(st.nextToken());
      }
      String fill = node.getAttribute("fill");
      // A name is a GridBagConstraints field in any case, such as "both" or "west".
      if (fill != null)
         gbc.fill = constant(fill);
      String anchor = node.getAttribute("anchor");
      if (anchor != null)
         gbc.anchor = constant(anchor);
      n = numbers(node.getAttribute("insets"));
      // Exactly four numbers are needed. Any other count keeps the default insets.
      if (n.length == 4)
         gbc.insets = new Insets(n[0], n[1], n[2], n[3]);
      n = numbers(node.getAttribute("ipad"));
      if (n.length == 2)
      {
         gbc.ipadx = n[0];
         gbc.ipady = n[1];
      }
      return gbc;
   }

   private static int constant(String name)
   {
      try
      {
         return GridBagConstraints.class.getField(name.toUpperCase()).getInt(null);
      }
      catch (Exception e)
      {
         // Every lookup failure becomes an IllegalArgumentException naming the value.
         throw new IllegalArgumentException("no GridBagConstraints." + name);
      }
   }

   private static Dimension dimension(String value)
   {
      int[] n = numbers(value);
      // Needs two numbers, such as "200 100".
      return new Dimension(n[0], n[1]);
   }

   /**
    * The integers among the blank separated words of value.
    */
   private static int[] numbers(String value)
   {
      if (value == null)
         return new int[0];
      // Commas separate words as blanks do, so "10,20" gives {10, 20}.
      StringTokenizer st = new StringTokenizer(value, " ,");
      int[] all = new int[st.countTokens()];
      int count = 0;
      while (st.hasMoreTokens())
      {
         String word = st.nextToken();
         char first = word.charAt(0);
         // Words not starting with a digit or '-' are skipped. A word like "1x" or a lone "-"
         // makes parseInt throw.
         if (Character.isDigit(first) || first == '-')
            all[count++] = Integer.parseInt(word);
      }
      int[] n = new int[count];
      // The array is trimmed to the numbers actually found.
      System.arraycopy(all, 0, n, 0, count);
      return n;
   }
}
