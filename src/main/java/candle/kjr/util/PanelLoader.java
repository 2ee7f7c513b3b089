package candle.kjr.util;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the panel forms of a bundle: the form "panels/x.ser" of a bundle is
 * read from getResourceBase() + "/panels/x.ser" on the class path. A form is
 * XML: a root element &lt;panel handler="HandlerClass" ...&gt; holding the
 * component elements that CPanelDialog describes, e.g.
 * <pre>
 *   &lt;panel handler="candle.fw.pres.dialogs.CreateUserPanelHandler" layout="border"&gt;
 *     &lt;JPanel name="CREATE_USER_PANE" layout="gridbag"&gt;
 *       &lt;JLabel key="KFWc0110" grid="0 0" anchor="west"/&gt;
 *       &lt;FixedLengthTextField name="CREATE_USER_ID" data="USER_ID" columns="20" grid="1 0"/&gt;
 *     &lt;/JPanel&gt;
 *   &lt;/panel&gt;
 * </pre>
 * Bundle.getPanel(name, context, namedOnly) builds the panel with
 * load(bundle, name, context, namedOnly); load(bundle, name, CPanel.class)
 * does the same without a context.
 */
public class PanelLoader implements ResourceLoaderPeer
{
   static Unit unit = new Unit("PanelLoader", "candle.kjr.util", "1.0");

   public Object load(Bundle bundle, Object name, Class returnType)
   {
      // A name that is not a String, or a return type that cannot take a CPanel, gives null. A
      // null returnType throws NullPointerException.
      if (!(name instanceof String) || !returnType.isAssignableFrom(CPanel.class))
         return null;
      return load(bundle, (String) name, null, false);
   }

   /**
    * Returns the panel built from the form, or null when the bundle has no
    * such form or it cannot be built.
    */
   public CPanel load(Bundle bundle, String name, Hashtable context, boolean namedOnly)
   {
      Function f = unit.entry(entryOf.Public, "load(Bundle,String,Hashtable,boolean)");
      CPanel panel = null;
      // The leading slash makes the path start at the class path root, not the bundle's package.
      // For example, base "candle/fw/resources" and name "panels/x.ser" give
      // "/candle/fw/resources/panels/x.ser".
      String path = "/" + bundle.getResourceBase() + "/" + name;
      InputStream in = bundle.getClass().getResourceAsStream(path);
      if (in == null)
      {
         if (f.isTracing(classOf.Error))
            f.print("no panel form " + path);
         return (CPanel) f.exitFunction(null);
      }
      try
      {
         Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(in).getDocumentElement();
         // Any failure to parse or build leaves the panel null; it is traced, not thrown.
         panel = new CPanelDialog(bundle, node(root)).build(context, namedOnly);
      }
      catch (Exception e)
      {
         if (f.isTracing(classOf.Error))
            f.print("panel form " + path + " not built: " + e);
      }
      finally
      {
         // The stream is closed on success and on failure. A failing close is ignored, because the
         // panel is already built or already null.
         try
         {
            in.close();
         }
         catch (Exception e)
         {
         }
      }
      return (CPanel) f.exitFunction(panel);
   }

   /**
    * Copies the element with all its attributes, and then its child elements in document order.
    * Text and comment nodes are dropped, so the whitespace between elements adds no nodes.
    */
   private static CPanelTreeNode node(Element element)
   {
      CPanelTreeNode node = new CPanelTreeNode(element.getTagName());
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
      {
         Node a = attributes.item(i);
         node.setAttribute(a.getNodeName(), a.getNodeValue());
      }
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
         if (children.item(i) instanceof Element)
            node.add(node((Element) children.item(i)));
      }
      return node;
   }
}
