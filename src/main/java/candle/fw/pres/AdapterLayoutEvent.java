package candle.fw.pres;

/**
 * An adapter was added to, removed from or moved to another parent in the layout of its
 * container.
 */
public class AdapterLayoutEvent extends AdapterEvent
{
   private Adapter parent;
   private Adapter oldParent;

   public AdapterLayoutEvent(Object source, Adapter adapter)
   {
      // With no parent given, both parents are null.
      this(source, adapter, null, null);
   }

   /**
    * @param parent the parent the adapter was added to
    */
   public AdapterLayoutEvent(Object source, Adapter adapter, Adapter parent)
   {
      // oldParent stays null except when the adapter was moved.
      this(source, adapter, parent, null);
   }

   /**
    * @param parent the new parent of the adapter
    * @param oldParent the parent the adapter was moved from
    */
   public AdapterLayoutEvent(Object source, Adapter adapter, Adapter parent, Adapter oldParent)
   {
      super(source, adapter);
      this.parent = parent;
      this.oldParent = oldParent;
   }

   public Adapter getParent()
   {
      return parent;
   }

   public Adapter getOldParent()
   {
      return oldParent;
   }
}
