package candle.fw.model;

/**
 * A situation used as an attribute of a formula (an embedded situation): its
 * name is "SITUATION", or "SITUATION@NODE" for a situation correlated on a
 * managed system. Its id is the name under Attribute.SIT_ATTRIBUTE_PREFIX.
 */
public class SituationAttribute
   extends Attribute
{
   private static final long serialVersionUID = 1L;

   /**
    * @param name "SITUATION" or "SITUATION@NODE" (the prefix may be given)
    */
   public SituationAttribute(String name)
   {
      // name must not be null: startsWith is called on it.
      super(new PropertySet());
      // Stripping a given prefix keeps it from being doubled in the id.
      if (name.startsWith(SIT_ATTRIBUTE_PREFIX))
         name = name.substring(SIT_ATTRIBUTE_PREFIX.length());
      putProperty("-1020", SIT_ATTRIBUTE_PREFIX + name);
      putProperty("-1021", SituationAttribute.class.getName());
      // Kept without the prefix. sitName and atNode split this value.
      putProperty("-1022", name);
      putProperty("-16003", name);
      putProperty("-16005", new Integer(4));
      putProperty("-16009", name);
   }

   /**
    * The situation name (without the node).
    */
   public String sitName()
   {
      String name = (String)getProperty("-1022");
      int at = name.indexOf('@');
      // Splits at the first '@': "X@N" gives "X", and "X" gives "X".
      return (at < 0) ? name : name.substring(0, at);
   }

   /**
    * The managed system of a correlated situation, or null.
    */
   public String atNode()
   {
      String name = (String)getProperty("-1022");
      int at = name.indexOf('@');
      // "X@N" gives "N". "X@" gives an empty node, which still counts as correlated.
      return (at < 0) ? null : name.substring(at + 1);
   }

   /**
    * The id with its node, as formula predicates name it: "*SIT.SITUATION" or
    * "*SIT.SITUATION@NODE".
    */
   public String fullyQualifiedName()
   {
      return (String)getProperty("-1020");
   }

   /**
    * True for a situation correlated on a managed system.
    */
   public boolean isCorrelated()
   {
      return atNode() != null;
   }
}
