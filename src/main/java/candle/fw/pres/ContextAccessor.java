package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

/**
*	<b>DESCRIPTION</b>
*	<PRE> 
*   For a subEvent object, look up the property in the context pool
*	</PRE>
*/
public class ContextAccessor extends AccessorAdapter
{

    public static final String copyright = "\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp. All Rights Reserved\n";

    // ----------------------------------------------------
    // Unit Information
    // ----------------------------------------------------
    static Unit unit = null;

    static {
        // This block must stay above the declaration of self: static initializers run in textual
        // order, and the constructor traces through unit, so unit would still be null if self were
        // created first.
        unit = new Unit("ContextAccessor", "candle.fw.pres", "1.2");
    } // end static initializer

    // ----------------------------------------------------
    // Reference to self so that a single object can be
    //   used across all calls to make()
    // ----------------------------------------------------
    private static ContextAccessor self = new ContextAccessor();

    // ----------------------------------------------------
    // Accessor function prefix
    // ----------------------------------------------------
    public static final String ACCESSOR_PREFIX = "Context";

    // ----------------------------------------------------
    // List of hidden parameters in the form of
    // "$PARM1$PARM2$..."
    // ----------------------------------------------------
    private static final String hiddenParms = "$THRUNODE$";

    /**
    * Private constructor to discourage external (re)construction
    */
    private ContextAccessor()
    {
        super();
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Private, "ContextAccessor()");

        // The constructor runs once, from the static initializer of self, so exactly one instance
        // is registered with SingletonManager.
        SingletonManager.add(this);
        funcTrace.exit();
    } // end private constructor ContextAccessor()

    /**
    * This factory is used to retrieve an instance of the Accessor.
    *	<BR>
    * The Singleton pattern is utilized to insure that only <B>one</B> instance of
    *		the Accessor will be created at any one time.
    * <BR>
    * @return {@link Accessor} - the shared accessor instance.
    */
    public static Accessor make()
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public, "make()");

        // Every call returns the same instance created at class load; nothing is constructed here.
        return ((Accessor) funcTrace.exitFunction(self));
    } // end public make()

    /**
    * Performs the following actions:
    *	<UL>
    *	<LI> Extracts the unqualified property name from the supplied propertyName
    *	<LI> Retreives and returns the property value from the supplied context
    *	</UL>
    * <BR>
    * @param model {@link PBased} - the node owning the property.
    * @param propertyName <B>String</B> - the property name. The name is expected to be of the form
    *		"${@link #ACCESSOR_PREFIX}propertyName"
    * @param context <B>Object</B> - the current context to use in resolving the value
    *						<UL>
    *						<LI>A copy of the property values must be in the supplied context.
    *						<LI>The resulting value is returned and is not put into the context.
    *						</UL>
    * @return <B>Object</B>
    *		<UL>
    *		<LI>Default implementation just returns the property value
    *		<LI><B>null</B> if context is not a {@link Context}
    *		<LI>The resulting object is only a <I>copy</I> of the requested property.
    *		<LI>Therefore, the following idiom may lead to unexpected results:
    *			<UL>
    *			<LI>{@link PBased} context = ...
    *			<LI>String s = context.getProperty("propName");
    *			<LI>s = s + 'addme';
    *			<LI>As a result, the property "propName" still has its original value
    *					since the resulting "+" operation actually operated on a <I>copy</I>
    *					of the original value. 
    *			</UL>
    */
    public Object getValue(PBased model, String propertyName, Object context)
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        Object result = null;

        //--------------------------------
        // Retrieve the requested value from the context
        //--------------------------------
        if (context instanceof Context)
        {
            // Only a Context can answer; any other context, including null, leaves result null.
            // The prefixed name is reduced before the lookup.
            propertyName = dropAccessorPrefix(propertyName, ACCESSOR_PREFIX);

            // Note that the name must be unqualified.
            result = ((Context) context).getProperty(propertyName, true);
        } // end if(context instanceof Context)

        return (funcTrace.exitFunction(result));
    } // end public getValue(PBased,String,Object)

    /**
    * Performs the following actions:
    *	<UL>
    *	<LI> Extracts the unqualified property name from the supplied propertyName
    *	<LI> Sets the supplied value into the supplied context under the appropriate name
    *	</UL>
    * <BR>
    * @param model {@link PBased} - the node owning the property.
    * @param propertyName <B>String</B> - the property name. The name is expected to be of the form
    *		"${@link #ACCESSOR_PREFIX}propertyName"
    * @param context <B>Object</B> - the current context; nothing is stored unless it is
    *						a {@link MutablePBased}
    * @param value <B>Object</B>
    *		<UL>
    *		<LI>The value to set into the context for propertyName
    *		</UL>
    */
    public void setValue(PBased model, String propertyName, Object context, Object value)
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public, "setValue(PBased,String,Object,Object)");

        //--------------------------------
        // Store the value in the context
        //--------------------------------
        if (context instanceof MutablePBased)
        {
            // A context that is not a MutablePBased is silently ignored, so the value is dropped
            // without error. The accepted type differs from the Context that getValue requires.
            propertyName = dropAccessorPrefix(propertyName, ACCESSOR_PREFIX);

            // Note that the name must be unqualified.
            ((MutablePBased) context).putProperty(propertyName, value, true);
        } // end if(context instanceof MutablePBased)

        funcTrace.exit();
    } // end public setValue(PBased,String,Object,Object)

    /**
    * Build and add PBased children, representing the "Context References" properties,
    *   to the supplied target under the specified parent.
    *
    * @param model {@link PBasedTree} - the tree containing the arguments.
    * @param parent <B>Object</B> - the parent node of the target (may be <b>null</b>).
    * @param target <B>PBased</B> - the related (target) node.
    * @param source <B>Object</B> - the source model source for the children values.
    * @param predicate {@link BinaryPredicate} - the sorting predicate (may be <b>null</b>).
    * @return <B>Object</B> - the resulting node inserted into the model tree.
    */
    public Object getProperties(PBasedTree model, Object parent, PBased target, Object source, BinaryPredicate predicate)
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");

        Object result = null;
        // A PropertySet source takes the definition path. Anything else, including null, goes to
        // the context path, which casts source to PBased and Typed.
        if ( source instanceof PropertySet )
        {
            result = getPropertiesFromDef( model, parent, target, source, predicate );
        } // end if( source instanceof PropertySet )
        else
        {
            result = getPropertiesFromContext( model, parent, target, source, predicate );
        } // end else

        return( funcTrace.exitFunction(result) );
    } //end getProperties()

    /**
    * Add PBasedModels representing the Context Extras (in the Request Def) to the pbased tree.
    *
    * @param model {@link PBasedTree} - the tree containing the arguments.
    * @param parent <B>Object</B> - the parent node of the target (may be <b>null</b>).
    * @param target <B>PBased</B> - the related (target) node.
    * @param source <B>Object</B> - the source model source for the children values.
    * @param predicate {@link BinaryPredicate} - the sorting predicate (may be <b>null</b>).
    * @return <B>Object</B> - the resulting node inserted into the model tree.
    */
    private PBasedModel getPropertiesFromDef(PBasedTree model, Object parent, PBased target,
                                             Object source, BinaryPredicate predicate)
    {
        PBasedModel result = null;
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public,
                "getPropertiesFromDef(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");

        // This check runs before the null guards, so a PropertySet of any other type fails even
        // when model, parent or target is null. Source must also be Typed, or the cast throws
        // ClassCastException.
        if ( !( (Typed) source ).getType().equals("kfw.Context") )
        {
            throw( new IllegalArgumentException() );
        }

        // With a null model, parent or target, or a hidden target, nothing is added and null is
        // returned.
        if ( model != null && parent != null && target != null && !isHidden(target) )
        {
            PropertySet set = (PropertySet) source;
            PropertySet infoSet = null;
            // Names come from the -1027 Array inside the -2000 PropertySet. A missing or
            // non-PropertySet -2000 means no names, and a -1027 value that is not an Array throws
            // ClassCastException.
            Object propInfo = set.getProperty("-2000");
            if ( propInfo instanceof PropertySet )
                infoSet = (PropertySet) propInfo;

            // Retrieve the list of property names
            Array names = null;
            if ( infoSet != null )
                names = (Array) infoSet.getProperty("-1027");

            // If we found references, put the context into the tree
            if ( names != null && names.size() > 0 )
            {
                ((Typed)source).getType();
                // In this path the id segment comes from the source's -1020 property. The context
                // path uses the source's type instead.
                String contextRef = (String) ((PBased)source).getProperty("-1020");

                // Retrieve the context name from the target
                String contextName = (String) target.getProperty("-1022");
                contextName = BundleManager.getString(contextName);

                // Build the context tree under the group
                SegmentedString contextId = new SegmentedString();
                contextId.pushBack("-13010");
                contextId.pushBack(contextRef);
                // The base name is only the prefix. fullName is cleared and rebuilt for each name.
                StringBuffer baseName = new StringBuffer().append(ContextAccessor.ACCESSOR_PREFIX);
                StringBuffer fullName = new StringBuffer();
                String targetName = null;
                PBasedModel root = null;
                root = new PBasedModel();
                // Only the group node's id goes through generateUniqueElementId. Child ids are
                // used exactly as built.
                root.putProperty("-1020", model.generateUniqueElementId(contextId.toString()));
                root.putProperty("-1022", contextName);
                root.putProperty("-1021", root.getClass().getName());
                root.putProperty("-1021A", "kfw.PropGrp");
                root.putProperty("-3000", BundleManager.getImage((String) target.getProperty("-3000")));

                // The group node is attached before any child is examined. If every name is then
                // skipped, an empty group stays in the tree and is still returned.
                model.addEdge(parent, root, null, predicate, null, null);
                result = root;

                // Process the attached context references
                PBasedModel cur = null;
                // In this path the pool is searched by the bare name. The context path searches by
                // the full "type:Context.name" key.
                PropertyContextPool pool = (PropertyContextPool) ((PBased) source).getProperty("kfw.CtxPoolRoot");
                for ( int i = 0; i < names.size(); i++ )
                {
                    targetName = (String) names.at(i);

                    // The "$" delimiters force a whole-name match. "THRUNODE" gives "$THRUNODE$"
                    // and is skipped, but "THRU" gives "$THRU$", which is not found.
                    if ( hiddenParms.indexOf( "$" + targetName + "$" ) != -1 )
                    {
                        // Ignore properties that are to be ignored
                    }
                    else if ( pool == null || pool.getProperty(targetName) != null )
                    {
                        // Ignore properties when there is no context pool or that were found IN it
                        //   They will be picked up through the traversal scheme
                    }
                    else
                    {
                        // Create a target node representing the child property
                        fullName.setLength(0);
                        // With name userId this yields "Context.userId". The child id then has the
                        // segments -13010, contextRef and "Context.userId".
                        fullName.append(baseName.toString()).append(".").append(targetName);

                        contextId = new SegmentedString();
                        contextId.pushBack("-13010");
                        contextId.pushBack(contextRef);
                        contextId.pushBack(fullName.toString());
                        cur = new PBasedModel();
                        cur.putProperty("-1020", contextId.toString());
                        cur.putProperty("-1022", targetName);
                        cur.putProperty("-1021", cur.getClass().getName());
                        cur.putProperty("-1021A", "kfw.LinkTargetProperty");
                        cur.putProperty("-3000", BundleManager.getImage((String) target.getProperty("-3000")));

                        model.addEdge(root, cur, null, predicate, null, null);
                    } // end of else
                } // end of for()
            } // end if()
        } // end if()

        // The result is null when the guard fails or no names are listed. Otherwise it is the
        // group node, whether or not it has children.
        return( (PBasedModel) funcTrace.exitFunction(result) );
    } //end getPropertiesFromDef()

    /**
    * Add PBasedModels representing the Context Extras (in the Context pool) to the pbased tree.
    *
    * @param model {@link PBasedTree} - the tree containing the arguments.
    * @param parent <B>Object</B> - the parent node of the target (may be <b>null</b>).
    * @param target <B>PBased</B> - the related (target) node.
    * @param source <B>Object</B> - the source model source for the children values.
    * @param predicate {@link BinaryPredicate} - the sorting predicate (may be <b>null</b>).
    * @return <B>Object</B> - the resulting node inserted into the model tree.
    */
    private PBasedModel getPropertiesFromContext(PBasedTree model, Object parent, PBased target,
                                                 Object source, BinaryPredicate predicate)
    {
        PBasedModel result = null;
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public,
                "getPropertiesFromContext(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");

        if ( model != null && parent != null && target != null && !isHidden(target) )
        {
            // Source must be a non-null PBased and also Typed. A null source that passes the guard
            // fails on the getProperty call below.
            PBased sourceNode = (PBased) source;
            PropertySet set = null;
            Object propInfo = sourceNode.getProperty("-2000");
            if ( propInfo instanceof PropertySet )
            {
                set = (PropertySet) propInfo;
            } // end if ( propInfo instanceof PropertySet )

            // Retrieve the list of property names
            Array names = null;
            if ( set != null )
            {
                names = (Array) set.getProperty("-1027");
            } // end if ( set != null )

            // If we found references, put the context into the tree
            if ( names != null && names.size() > 0 )
            {
                // Here the source's type, not a property, identifies the context. It becomes the
                // start of every id built below.
                String contextRef = ( (Typed) source ).getType();

                // Retrieve the context name from the target
                String contextName = (String) target.getProperty("-1022");
                contextName = BundleManager.getString(contextName);

                // Build the context tree under the group
                StringBuffer contextId = new StringBuffer().append(contextRef).append(":").append(
                        ContextAccessor.ACCESSOR_PREFIX);
                // contextId reads "type:Context", for example "T:Context" for type T. It stays
                // fixed for the whole loop.
                StringBuffer fullName = new StringBuffer();
                String targetName = null;
                PBasedModel root = null;

                root = new PBasedModel();
                // The group id is made unique by the tree. Child ids are derived from contextId
                // directly, so they do not depend on it.
                root.putProperty("-1020", model
                        .generateUniqueElementId(contextId.toString()));
                root.putProperty("-1022", contextName);
                root.putProperty("-1021", root.getClass()
                        .getName());
                root.putProperty("-1021A",
                                    "kfw.PropGrp");
                root.putProperty("-3000", BundleManager
                        .getImage((String) target.getProperty("-3000")));
                // As in the definition path, the group is attached even if no child survives the
                // filters below.
                model.addEdge(parent, root, null, predicate, null, null);
                result = root;

                // Process the attached context references
                PBasedModel cur = null;
                PropertyContextPool pool = (PropertyContextPool) ( (PBased) source )
                        .getProperty("kfw.CtxPoolRoot");

                for ( int i = 0; i < names.size(); i++ )
                {
                    targetName = (String) names.at(i);

                    // Create a target node representing the child property
                    fullName.setLength(0);
                    // For type T and name userId this gives "T:Context.userId". The same string is
                    // the pool key and the child's id.
                    fullName.append(contextId.toString()).append(".").append(targetName);

                    if ( hiddenParms.indexOf( "$" + targetName +
                                               "$" ) != -1 )
                    {
                        // Ignore properties that are to be ignored
                    } // end if( hiddenParms.indexOf("$"+targetName+"$") != -1 )
                    else if ( pool == null || pool.getProperty(fullName.toString()) == null )
                    {
                        // Ignore properties when there is no context pool or that were not found IN it
                    } // end else if( pool == null || pool.getProperty(fullName.toString()) == null )
                    else
                    {
                        // Only names found in the pool get a node, the reverse of the definition
                        // path.
                        cur = new PBasedModel();
                        cur.putProperty("-1020", fullName
                                .toString());
                        cur.putProperty("-1022", targetName);
                        cur.putProperty("-1021", cur.getClass()
                                .getName());
                        cur.putProperty("-1021A",
                                    "kfw.LinkTargetProperty");
                        cur.putProperty("-3000", BundleManager
                                .getImage((String) target.getProperty("-3000")));

                        model.addEdge(root, cur, null, predicate, null, null);
                    } // end else
                } // end for()
            } // end if ( names != null && names.size() > 0 )
        } // end if ( model != null && parent != null && target != null && !isHidden(target) )

        return( (PBasedModel) funcTrace.exitFunction(result) );
    } //end getPropertiesFromContext()

} //end ContextAccessor
