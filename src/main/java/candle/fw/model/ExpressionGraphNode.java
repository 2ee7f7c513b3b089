package candle.fw.model;

import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;

import java.awt.Color;

/**
 *  A node of an expression graph: an IF or TRUE node, a predicate,
 *  an open or close connector, or an auxiliary node.
 */
public class ExpressionGraphNode extends PBasedModel {

   private static final String IBMCopyright =
      "\nLicensed Materials - Property of Example Corp\n" +
      "5724-C04\n" + 
      "Copyright Example Corp. 2005 All Rights Reserved\n" + 
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Example Corp.\n"; 

   // node types
   public static final int IF_NODE        = 0;
   public static final int PREDICATE_NODE = 1;
   public static final int TRUE_NODE      = 2;
   public static final int OPEN_CONNECTOR_NODE  = 3;
   public static final int CLOSE_CONNECTOR_NODE = 4;
   public static final int AUX_NODE       = 5;

   private static final Bundle bundle = KfwBundle.getBundle();
   /**
    * Both labels come from the resource bundle, so IF and TRUE node ids depend on the loaded
    * locale.
    */
   private static final String IF_NODE_TEXT   = bundle.getString("KFWc0082");
   private static final String TRUE_NODE_TEXT = bundle.getString("KFWc0082a");

   /**
    * Shared by node ids and createLink, so links and nodes draw from one sequence; it is not
    * synchronized.
    */
   static int linkID = 0;

   private String idKey;

   /**
    *  Create a prototypical search node
    */
   public static PBased createSearchNode(int type) {
      PropertySet pbased = new PropertySet();
      pbased.putProperty( "-1021", new Integer(type) ); // node type
      return(pbased);
   }

   /**
    * Ctor
    */
   public ExpressionGraphNode(int type) 
   { 
      // predicate nodes must be fully-initialized
      this( type, null, false );
      // The check runs only after the full constructor has already drawn an id from the counter,
      // so a rejected call still advances it.
      if (type == PREDICATE_NODE)
         throw new IllegalArgumentException("Type cannot be PREDICATE_NODE for this construction");
   }

   /**
    * Ctor
    */
   public ExpressionGraphNode(int type, Object target) 
   { this( type, target, false );}

   /**
    * Ctor
    */
   public ExpressionGraphNode(int type, boolean isLink)
   { 
      // predicate nodes must be fully-initialized
      this( type, null, isLink );
      if (type == PREDICATE_NODE)
         throw new IllegalArgumentException("Type cannot be PREDICATE_NODE for this construction");
   }

   /**
    * Ctor
    */
   public ExpressionGraphNode(int type, Object target, boolean isLink) {
      // some cached values
      String nodeDomainName = "";
      String nodeName = "";
      StringBuffer nodeKey = new StringBuffer();
      int defaultForeground = Color.black.getRGB();
      int defaultBackground = Color.white.getRGB();

      /* default colors */
      putProperty("-3003", defaultForeground);
      putProperty("-3002", defaultBackground);
           
      switch(type) {
      // --- endpoint nodes
      case PREDICATE_NODE:
         nodeKey.append("PRED");
         break;
      // --- aux node
      case AUX_NODE:
         putProperty("-3002", Color.green.getRGB());
         nodeKey.append("AUX");
         break;
      // --- open pren node
      case OPEN_CONNECTOR_NODE:
         nodeKey.append("(");
         break;
      // --- close pren node
      case CLOSE_CONNECTOR_NODE:
         nodeKey.append(")");
         break;
      // --- root node
      case IF_NODE:
         putProperty("ROOT", true);
         nodeKey.append(IF_NODE_TEXT);
         putProperty("-3002", Color.green.getRGB());
      break;
      // --- true node
      case TRUE_NODE: 
         nodeKey.append(TRUE_NODE_TEXT);
         putProperty("-3002", Color.green.getRGB());
         break;
      // An unknown type still builds a node, keyed "???" so it stands out in ids and labels.
      default: nodeKey.append("???");
         break;
      }

      StringBuffer id = new StringBuffer(nodeKey.toString()); // save a copy
      // Link nodes keep the bare key, so all links of one type share an id and equals then tells
      // them apart by target alone. For example, a non-link IF node made when the counter is 7
      // gets "<IF text>:7" and leaves the counter at 8.
      if (! isLink) // non-link nodes get a unique suffix
         id.append(":").append(new Integer(ExpressionGraphNode.linkID++));
      putProperty( "-1020", id.toString());
      putProperty( "-1021", new Integer(type)); // node type
     
      if (target != null) { 
         putProperty( "-1047", target); // target
         // A close connector is labelled by its ")" key rather than by its target.
         if (type() != CLOSE_CONNECTOR_NODE) nodeName = target.toString();
         else nodeName = nodeKey.toString();

         // special accomodations are made for Predicate items
         if (target instanceof ExpressionPredicate) {
            // tabular format
            nodeDomainName  = ((ExpressionPredicate)target).formPredicate(true, false, false, false);
            // with an embedded situation the tabular form is used for the name as well
            if (((ExpressionPredicate)target).hasEmbededSit()) nodeName = nodeDomainName;
            else nodeName  = ((ExpressionPredicate)target).formPredicate(true, true, false, false);
         }                    
         else nodeDomainName = nodeName;
      } 
      else { /* no target */
         nodeName = nodeKey.toString();
         nodeDomainName = nodeName;
      }

      // name and displayName share one form; tableName holds the tabular form
      setName( nodeName );
      setDisplayName( nodeName );
      setTableName( nodeDomainName );      
   }

   /**
    *  Set the foreground color of this node. If null, set to 'white'
    */
   public void setForeground(Color color) {
      // A null color falls back to white text, the inverse of the construction default.
      if (color != null)
         putProperty("-3003", color.getRGB() );
      else
         putProperty("-3003", Color.white.getRGB() );
   }

   /**
    *  Set the background color of this node. If null, set to 'black'
    */
   public void setBackground(Color color) {
      if (color != null)
         putProperty("-3002", color.getRGB() );
      else
         putProperty("-3002", Color.black.getRGB() );
   }

   /**
    *  Mark this node in error by showing it white-on-red
    */
   public void setNodeInError() {
      setForeground( Color.white );
      setBackground( Color.red );
   }

   /**
    * Create a link node with a unique id.
    */
   public static MutablePBased createLink() {
      MutablePBased pbased = new PBasedModel( String.valueOf(ExpressionGraphNode.linkID++), "Link", "Link" );
      return(pbased);
   }

   /**
    * Reset the unique ID counter.
    */
   static void resetUniqueCounter() { ExpressionGraphNode.linkID = 0; }

   /**
    *  SETTER
    */
   public void setIdKey(String s) { idKey = s; }

   /**
    *  GETTER   Just how unique the ID is depends on setIdKey
    */
   final public String idKey() { return idKey; }
   /**
    * Unboxing throws if the type property was never set, which only the shown constructors
    * guarantee.
    */
   final public int type() { return (Integer)getProperty("-1021"); }
   final public boolean isOpenConnector() { return type() == OPEN_CONNECTOR_NODE;}
   final public boolean isCloseConnector() { return type() == CLOSE_CONNECTOR_NODE;}
   final public boolean isPredicateNode() { return type() == PREDICATE_NODE; }
   final public boolean isIfNode() { return type() == IF_NODE; }
   final public boolean isTrueNode() { return type() == TRUE_NODE; }

   final public Object target() { return getProperty("-1047"); }
   final public String id() { return (String)getProperty("-1020"); }
   final public String name() { return (String)getProperty("-1022"); }
   final public String tableName() { return (String)getProperty("-16002"); }
   final public String displayName() { return (String)getProperty("-16009"); }

   /**
    *  SETTER  node label
    *
    */
   public void setName(String s) { putProperty("-1022", s); }

   /**
    *  Convenience call: sets name, displayName and tableName
    */
   public void setNames(String s) {
      setName(s);
      setDisplayName(s);
      setTableName(s);
   }

   /**
    *  SETTER  tabular label
    *
    */
   public void setTableName(String s) { putProperty("-16002", s); }

   /**
    *  SETTER  display label
    *
    */
   public void setDisplayName(String s) { putProperty("-16009", s); }

   /**
    *  Compare 2 nodes.  IF and TRUE nodes match any node of the same type.
    *  Other nodes match if they have the same type and id() value and
    * equal (or both null) targets
    */
   public boolean equals(Object o) {
      boolean ret = false;

      if (o == this) return(true);
      if (o instanceof ExpressionGraphNode) {
         ExpressionGraphNode that = (ExpressionGraphNode)o;
         if (that.type() == this.type()) {
            // IF and TRUE nodes compare equal regardless of id or target, so a graph treats all of
            // them of one type as one node.
            if ((that.type() == IF_NODE) 
                  || (that.type() == TRUE_NODE)) ret = true;
            else if ((that.id() == null) ? (this.id() == null) : that.id().equals(this.id())) {
               Object lChild = that.target();
               Object rChild = this.target();
               // A node with a target never equals one without.
               if ((lChild != null) && (rChild != null))
                  ret = lChild.equals(rChild);
               else if ((lChild == null) && (rChild == null))
                  ret = true;
            }
         }
      }

      return(ret);
   }
   
   /**
    *  Long-form String
    */
   public String toString() {
      // Throws NullPointerException if the id property is missing, since StringBuffer rejects a
      // null String.
      StringBuffer sb = new StringBuffer( (String)getProperty("-1020") ); 
      Object child = target();
      // detailed form for non-connectors
      if ((child != null) && (type() != CLOSE_CONNECTOR_NODE)) {
         sb.append( ", target > " );
         if (child instanceof ExpressionPredicate) 
            sb.append( ((ExpressionPredicate)child).formPredicate(true, false, false, false) );
         else 
            sb.append( child.toString() );
         sb.append( " <" );
      }


      return(sb.toString());
   }

}
