/*
 * Holds a group of Context objects and coordinates them as one unit: it builds contexts from
 * stored definitions, saves them back, restores their models and drives their adapters.
 * Definitions pass through optimizeContexts, which merges definitions whose model requests are
 * equivalent and records each merge as a (merged ID, kept ID) pair that getContext later resolves.
 * Model restores are counted in two ways. restoreModel raises outstandingRequestCount and the
 * OperationObserver callbacks lower it, while a separate expected/completed tally, set up by
 * initializeWorkspaceSwitchVoting, wakes a waiting thread once every expected request has
 * finished. During a workspace switch each context votes through voteContextGroupRealized, and the
 * final vote is passed on to the current workspace. A single timer handle drives automatic
 * refresh, and cleanup tears all of this down.
 */
package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.Timed;
import candle.fw.util.Timer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.predicates.IdenticalTo;

import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * A super-container for Context objects.
 *
 * @version  1.3
 * @see      Context
 * @see      Adapter
 *
 **/
public final class ContextGroup implements AdapterLifecycleNotifier,
                                           OperationObserver,
                                           QueryListProvider,
                                           AppContextBindable
{
	public static final String copyright =
		"\nLicensed Materials - Property of Samplesoft\n" +
		"5724-C04\n" +
		"Copyright Samplesoft 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Samplesoft.\n";


	/**
	 * Trace unit for this class; a method that traces opens a Function with unit.entry and closes
	 * it with exit, or with exitFunction, which hands back the value to return.
	 */
	static Unit unit = new Unit("ContextGroup", "candle.fw.pres", "1.3");

	// Property key marking a context definition that has been collapsed into another context.
	static private String LOGICALLY_DELETED = "*DELETED*";
     /**
      * Creates a ContextGroup with no Workspace.
	  *
	  * @param	appContext	CNPAppContext to bind the new ContextGroup object to
      */
	public ContextGroup(CNPAppContext appContext)
	{
		// Delegates to the two-argument constructor with a null workspace.
		this(appContext, (Workspace) null);
	}

	/**
	 * Numbers the instance, binds it to appContext when one is given, and sets up the dispatcher
	 * plus the one listener object that every added Context reports adapter lifecycle events to.
	 */
	public ContextGroup(CNPAppContext appContext, Workspace workspace)
	{
		Function f = unit.entry(entryOf.Public, "ContextGroup(CNPAppContext,Workspace)");

		// instanceCounter is static, so IDs run 1, 2, 3 across all groups created in this JVM; in
		// this class the ID appears in trace output.
		instanceID = ++instanceCounter;
		this.workspace = workspace;
		if (f.isTracing(classOf.Detail))
			f.print("Constructing ContextGroup " + instanceID);

		// A null appContext is only traced; the group stays unbound, and getNavigator then falls
		// back to the workplace navigator.
		if (appContext == null)
		{
			if (f.isTracing(classOf.Error))
				f.print("ContextGroup " + instanceID + " CNPAppContext is null");
		}
		else
		{
			// The appContext field is not assigned in this constructor; it is set in
			// bindAppContext, and cleanup calls detachObject only if that field is non-null.
			appContext.bindObject(this);
		}

		adapterDispatcher = new AdapterDispatcher();

		// One listener instance is shared by all contexts of the group. Each event is forwarded
		// while holding the group's monitor, and the null check drops events that arrive after
		// cleanup has discarded the dispatcher.
		contextAdapterListener = new AdapterLifecycleListener()
		{
			public void adapterCreated(AdapterEvent e)
			{
			    synchronized(ContextGroup.this)
			    {
					if (adapterDispatcher != null)
						adapterDispatcher.adapterCreated(e);
				}
			}
			public void adapterDestroyed(AdapterEvent e)
			{
		        synchronized(ContextGroup.this)
		        {
					if (adapterDispatcher != null)
						adapterDispatcher.adapterDestroyed(e);
				}
			}
		};

		f.exit();
	}


        /**
         * this(null) resolves to the single-argument constructor, so the group has no app context
         * and no workspace.
         */
        public ContextGroup()
        {
		this(null);
		Function f = unit.entry(entryOf.Public, "ContextGroup()");
		f.exit();
        }

        /**
         * Appends context and subscribes the group to its adapter lifecycle events. There is no
         * identity check here, so adding the same context twice lists it twice.
         */
        public void addContext(Context context)
        {
	    	Function f = unit.entry(entryOf.Public, "addContext(Context)");

	    	if (context == null)
	     		throw new IllegalArgumentException();
			if (f.isTracing(classOf.Detail))
		 		f.print("Adding Context " + context.instanceID + " to ContextGroup " + instanceID);

			// The list is created lazily, so ctxList stays null for a group that never had a
			// context, and contexts() then returns null.
			if (ctxList == null)
				ctxList = new PBasedList();

			context.addAdapterLifecycleListener(contextAdapterListener);

	   		ctxList.add(context);
	    	f.exit();
        }

        public void removeContext(Context context)
        {
	    	Function f = unit.entry(entryOf.Public, "removeContext(Context)");

	    	if (context == null)
	     		throw new IllegalArgumentException();
			if (f.isTracing(classOf.Detail))
		 		f.print("Removing Context " + context.instanceID + " from ContextGroup " + instanceID);

			// The listener is detached even when context is not in the list.
			context.removeAdapterLifecycleListener(contextAdapterListener);

			if (ctxList != null && ctxList.size() > 0)
			{
				// Finds the first entry identical (==) to context; equals is not used, so an equal
				// but distinct Context is not removed. If none is found, done stays false and the
				// list is left unchanged.
				int i = 0;
				boolean done = false;
				while (i < ctxList.size() && !done)
				{
					if (context == (Context) ctxList.at(i))
					{
						done = true;
						break;
					}
					i++;
				}

				if (done)
				{
					ctxList.remove(i, i, context);
				}
			}

	    	f.exit();
        }


/**
 * Builds a Context for each definition and returns the definition list actually used, which is a
 * new list when merging took place. A null argument throws IllegalArgumentException, and a
 * definition without a "-1021" value is skipped. An exception from one definition is traced and
 * does not stop the others. This method does not call addContext.
 */
public
Sequence				createContexts					(Sequence contextDefinitions)
	{
	Function f = unit.entry(entryOf.Public, "createContexts(Sequence)");

	Context context = null;
	// The argument must be a PBasedList; the cast throws ClassCastException for any other
	// Sequence.
	PBasedList contextList = (PBasedList)contextDefinitions;

	if (contextList == null)
	{
		throw new IllegalArgumentException();
	}

        boolean contextsOptimzed = false;
        boolean listOptimized = false;

	if (f.isTracing(classOf.Detail))
	{
		f.print("Request to create context group for: " + contextList.size() + " contexts");
	}

	// collapsedContexts is replaced with whatever the incoming list carries, even null, so IDs
	// merged when the list was produced still resolve in getContext.
	if (contextDefinitions instanceof PBasedList)
	{
	        // "-4069" holds the collapsed contexts, "-4068" the contexts-optimized flag
	        collapsedContexts = (Array)((PBasedList)contextList).getProperty("-4069");

	        Boolean contextOptimized = (Boolean)((PBasedList)contextList).getProperty("-4068");

                if(f.isTracing(classOf.Detail))
                  f.print("Context list CONTEXT_OPTIMIZED property: " + contextOptimized);

		// A missing flag counts as not optimized. A list whose flag is true skips
		// optimizeContexts; one whose flag is false or absent goes through it again.
		if (contextOptimized != null)
		{
			contextsOptimzed = contextOptimized.booleanValue();
		}
		if (!contextsOptimzed)
		{
			// optimizeContexts always sets "-4068" on the list it returns, so the cast and
			// booleanValue here always find a value; that call may also replace collapsedContexts.
			contextList = optimizeContexts((PBasedList)contextDefinitions);
			listOptimized = ((Boolean)contextList.getProperty("-4068")).booleanValue();
		}
                if(f.isTracing(classOf.Detail))
                  f.print("Workspace context list optimized:   " + listOptimized);
        }

	// Iterates the possibly optimized list, so definitions that were merged away are not built as
	// contexts.
	Enumeration defIter = contextList.elements();

	if (f.isTracing(classOf.Detail))
			f.print("Creating context group for: " + contextList.size() + " contexts");

	if (defIter != null)
	{
		MutablePBased def = null;
		String type = null;

		while (defIter.hasMoreElements())
		{
			def = (MutablePBased)defIter.nextElement();

			try
			{
				type = (String)def.getProperty("-1021");
				if (type != null)
				{
					// The "-1021" string goes to ObjectFactory.make and the result is cast to
					// Context; a result of another type throws ClassCastException, which the catch
					// below traces.
					context = (Context)ObjectFactory.make(type);

					if (f.isTracing(classOf.Detail))
					{
						f.print("Creating Context object:  " + context.toString());
						f.print("Context Definition: " + def.toString());
					}

					// A null result is traced and skipped with continue.
					if (context == null)
					{
						if (f.isTracing(classOf.Error))
							f.print("Null Context result from make of ContextType " + type);
						continue;
					}
					// setContextGroup comes before initialize, so the context already has its
					// group while it processes the definition.
					context.setContextGroup(this);
					context.initialize(def);
				}
			}
			catch(Exception e)
			{
				// Any exception from making or initializing one context is swallowed after
				// tracing; the loop moves on, and the returned list still includes the failed
				// definition.
				if (f.isTracing(classOf.Error))
				{
					f.print("EXCEPTION: Creating Context object: " + e.toString());
					f.print("EXCEPTION: Context Definition: " + def.toString());
				}
			}
		}
	}

	// Returns the definition list, not the created contexts.
	return (Sequence)f.exitFunction(contextList);
}


/**
 * Merges context definitions whose model requests are equivalent and returns the list to use. With
 * fewer than two definitions, or when nothing merges, the argument itself is returned with "-4068"
 * false. Otherwise a new list of the surviving definitions is returned with "-4068" true and
 * "-4069" set to collapsedContexts. Input definitions are changed in place: duplicate IDs are
 * renamed, LOGICALLY_DELETED flags are added, and results item lists are appended to.
 */
protected
PBasedList				optimizeContexts					(PBasedList list)
{
        Function f = unit.entry(entryOf.Public, "optimizeContexts()");

        boolean collapsed = false;

        // listCopy starts as the input and is replaced only when at least one merge happened;
        // callers must use the returned list.
        PBasedList listCopy = list;
        list.putProperty("-4068", new Boolean(false));
        int contextCount = list.size();

        if (f.isTracing(classOf.Detail))
        {
          f.print("Context count on entry to optimizeContexts = " +contextCount);
        }

        // The rename and merge passes run only for two or more definitions, so a single definition
        // never gets the LOGICALLY_DELETED flag.
        if (contextCount > 1)
        {
          MutablePBased currentDef;
          //First deal with possible duplicate context names
          String currCtxId;
          String duplCtxId;
          // First pass: gives every definition a LOGICALLY_DELETED flag of false, which later code
          // reads without a null check, and makes the "-1020" IDs distinct. Each definition's
          // original ID is compared with every earlier one. Example: IDs A, A, A become A, A@1,
          // A@2. For index 2, the earlier A@1 no longer matches, but A at index 0 does.
          for(int i=0; i < contextCount; i++)
          {
            currentDef = (MutablePBased)list.at(i);
            currentDef.putProperty(LOGICALLY_DELETED, Boolean.FALSE);
            // A missing ID reads as "-", so definitions without one count as duplicates of each
            // other and are renamed.
            currCtxId = (String)currentDef.getProperty("-1020","-");
            for(int j=0; j<i; j++)
            {
              duplCtxId = (String)((MutablePBased)list.at(j)).getProperty("-1020","-");
              if(currCtxId.equals(duplCtxId))
              {
                //We have a duplicate name, so we munge it by appending "@" and the
                // index of the definition to it
                StringBuffer sb = new StringBuffer(currCtxId);
                sb.append("@").append(i);
                String renamedCtxId = sb.toString();
                currentDef.putProperty("-1020", renamedCtxId);
                if (f.isTracing(classOf.Detail))
                {
                  f.print("WARNING:  " + workspace.getName()+"["+workspace.getId()+"] - Duplicate context: "+duplCtxId+" renamed to: "+renamedCtxId);
                }
              }
            }
          }

          int currentIndex;
          int targetIndex;
          boolean deleted;

          MutablePBased currentContextDef;
          String currentContextID;
          String currentContextType;
          Object currentRequestObjectID;
          Object currentRequestObjectType;
          Object currentRequestType;
          Object currentOperation;
          Object currentModelContext;
          Object currentCtxPullSize;
          PropertySet currentRequestConstraints;

          MutablePBased targetContextDef;
          String targetContextID;
          String targetContextType;
          Object targetRequestObjectID;
          Object targetRequestObjectType;
          Object targetRequestType;
          Object targetOperation;
          Object targetModelContext;
          Object targetCtxPullSize;
          PropertySet targetRequestConstraints;

          // Second pass: each live definition absorbs every later live definition whose request is
          // equivalent. A definition only absorbs ones after it, and an absorbed one is skipped as
          // current. A kept definition is therefore never merged away later, so merges never
          // chain.
          for (currentIndex = 0; currentIndex < contextCount - 1; currentIndex++)
          {
            if (f.isTracing(classOf.Detail))
            {
              f.print("Current request index = " + currentIndex);
            }

            currentContextDef = (MutablePBased)list.at(currentIndex);
            // "-8001" defaults to true. When it is false this definition never absorbs others, but
            // it can still be absorbed as the target of an earlier definition.
            Boolean autoCollapsible = (Boolean)currentContextDef.getProperty("-8001",new Boolean(true));
            if (autoCollapsible.booleanValue() == false)
            {
              continue;
            }
            currentContextID = (String)currentContextDef.getProperty("-1020","-");
            currentContextType = (String)currentContextDef.getProperty("-1021", "-");
            // Every definition got the flag in the first pass, so booleanValue never meets a
            // missing value.
            deleted = ((Boolean)currentContextDef.getProperty(LOGICALLY_DELETED)).booleanValue();
            if (deleted)
            {
              if (f.isTracing(classOf.Detail))
              {
                f.print("Current request definition has no model request associated, being skipped");
              }
              continue;
            }
            currentModelContext = currentContextDef.getProperty("-2000");
            // A definition whose "-2000" value is not a PBased, null included, neither absorbs nor
            // is absorbed.
            if (currentModelContext instanceof PBased)
            {
              PBased currentRequestContext = ((PBased)currentModelContext);

              currentRequestObjectID = currentRequestContext.getProperty("-2003");
              currentRequestObjectType = currentRequestContext.getProperty("-2002");
              currentRequestType = currentRequestContext.getProperty("-1021");
              currentOperation = currentRequestContext.getProperty("-2030");
              currentCtxPullSize = currentRequestContext.getProperty("-2508");
              // A missing "-2508" becomes Integer -1, so two requests without it compare equal,
              // and both also match a request that holds -1 explicitly.
              if(currentCtxPullSize == null)
                currentCtxPullSize = new Integer(-1);
              // Read once per current definition; null means the request has no constraints.
              currentRequestConstraints = (PropertySet)currentRequestContext.getProperty("-2006");

              if (f.isTracing(classOf.Detail))
              {
                f.print("------------------ Current Request --------------------------");
                f.print("CONTEXT_ID.........: " + currentContextID);
                f.print("CONTEXT_TYPE.......: " + currentContextType);
                f.print("REQUEST_OBJECT_ID..: " + currentRequestObjectID);
                f.print("REQUEST_OBJECT_TYPE: " + currentRequestObjectType);
                f.print("TYPE...............: " + currentRequestType);
                f.print("OPERATION..........: " + currentOperation);
                f.print("CTX PULL SIZE......: " + currentCtxPullSize);
                f.print("---------------- End Current Request ------------------------");
              }

              for (targetIndex = currentIndex + 1; targetIndex < contextCount; targetIndex++)
              {
                if (f.isTracing(classOf.Detail))
                {
                  f.print("Target request index = " + targetIndex);
                }

                targetContextDef = (MutablePBased)list.at(targetIndex);
                targetContextID = (String)targetContextDef.getProperty("-1020","-");
                targetContextType = (String)targetContextDef.getProperty("-1021","-");
                deleted = ((Boolean)targetContextDef.getProperty(LOGICALLY_DELETED)).booleanValue();
                if (deleted)
                {
                  continue;
                }
                targetModelContext = targetContextDef.getProperty("-2000");
                if (targetModelContext instanceof PBased)
                {
                  PBased targetRequestContext = ((PBased)targetModelContext);

                  targetRequestObjectID = targetRequestContext.getProperty("-2003");
                  targetRequestObjectType = targetRequestContext.getProperty("-2002");
                  targetRequestType = targetRequestContext.getProperty("-1021");
                  targetOperation = targetRequestContext.getProperty("-2030");
                  targetCtxPullSize = targetRequestContext.getProperty("-2508");
                  if(targetCtxPullSize == null)
                    targetCtxPullSize = new Integer(-1);

                  if (f.isTracing(classOf.Detail))
                  {
                    f.print("------------------ Target Request --------------------------");
                    f.print("CONTEXT_ID.........: " + targetContextID);
                    f.print("CONTEXT_TYPE.......: " + targetContextType);
                    f.print("REQUEST_OBJECT_ID..: " + targetRequestObjectID);
                    f.print("REQUEST_OBJECT_TYPE: " + targetRequestObjectType);
                    f.print("TYPE...............: " + targetRequestType);
                    f.print("OPERATION..........: " + targetOperation);
                    f.print("CTX PULL SIZE......: " + targetCtxPullSize);
                    f.print("---------------- End Current Request ------------------------");
                  }

                  // The comparison calls equals on the current values; every request has them, a
                  // blank one (a view without a query) too: operation -1, object type and id "".
                  if (currentContextType.equals(targetContextType) &&
                    currentRequestObjectID.equals(targetRequestObjectID) &&
                    currentRequestObjectType.equals(targetRequestObjectType) &&
                    currentRequestType.equals(targetRequestType) &&
                    currentOperation.equals(targetOperation) &&
                    currentCtxPullSize.equals(targetCtxPullSize))
                  {
                    if (f.isTracing(classOf.Detail))
                    {
                      f.print("We have seemingly duplicated requests, checking constraints");
                    }
                    // optimizeContext starts true, and any mismatch below sets it false. If both
                    // constraint sets are null, the two merge; if exactly one is null, they don't.
                    // If both are present they must agree on "-17007" and then on "-1043". For
                    // each of these, both absent passes, exactly one present blocks, and both
                    // present must match.
                    boolean optimizeContext = true;
                    targetRequestConstraints = (PropertySet)targetRequestContext.getProperty("-2006");
                    if(f.isTracing(classOf.Detail))
                    {
                      if(currentRequestConstraints != null)
                      {
                        f.print("...Current request has CONSTRAINTS");
                      }
                      else
                      {
                        f.print("...Current request has no CONSTRAINTS");
                      }
                      if(targetRequestConstraints != null)
                      {
                        f.print("...Target request has CONSTRAINTS");
                      }
                      else
                      {
                        f.print("...Target request has no CONSTRAINTS");
                      }
                    }
                    if(currentRequestConstraints != null && targetRequestConstraints != null)
                    {
                      //First consider FormulaParts if there are any
                      PropertyElement cFormulaPE = currentRequestConstraints.getPropertyElement("-17007");
                      PropertyElement tFormulaPE = targetRequestConstraints.getPropertyElement("-17007");
                      if(f.isTracing(classOf.Detail))
                      {
                        if(cFormulaPE != null)
                        {
                          f.print("...Current constraint has a FORMULA");
                        }
                        else
                        {
                          f.print("...Current constraint does not have a FORMULA");
                        }
                        if(tFormulaPE != null)
                        {
                          f.print("...Target constraint has a FORMULA");
                        }
                        else
                        {
                          f.print("...Target constraint doen not have a FORMULA");
                        }
                      }
                      // Formulas are arrays of PropertySet parts compared position by position.
                      // Example: sizes 2 and 3 block merging at once. With equal sizes, each
                      // element of a current part must have a same-named element of equal value in
                      // the target part at the same position.
                      if(cFormulaPE != null && tFormulaPE != null)
                      {
                        PBasedArray cFormula = (PBasedArray)cFormulaPE.getValue();
                        PBasedArray tFormula = (PBasedArray)tFormulaPE.getValue();
                        if(f.isTracing(classOf.Detail))
                        {
                          f.print("......cFormula size: " + cFormula.size() + ", tFormula size: " + tFormula.size());
                        }
                        if(cFormula.size() == tFormula.size())
                        {
                          int formulaPartCount = cFormula.size();
                          PropertySet currentFormulaPart;
                          PropertySet targetFormulaPart;
                          for(int index = 0; index < formulaPartCount; index++)
                          {
                            currentFormulaPart = (PropertySet)cFormula.at(index);
                            targetFormulaPart = (PropertySet)tFormula.at(index);
                            // Only the current part's elements are walked, so an element present
                            // only in the target part does not block merging.
                            Enumeration formulaPartItr = currentFormulaPart.propertyElements();
                            PropertyElement cElement;
                            PropertyElement tElement;
                            while(formulaPartItr.hasMoreElements())
                            {
                              cElement = (PropertyElement)formulaPartItr.nextElement();
                              tElement = targetFormulaPart.getPropertyElement(cElement.getName());
                              // A target part that lacks an element that the current part has
                              // counts as a difference.
                              if(tElement != null && tElement.getValue().equals(cElement.getValue()))
                              {
                                //Continue to next formula element
                              }
                              else
                              {
                                if(f.isTracing(classOf.Detail))
                                {
                                  f.print("......Formula part varies, no optimzation c="+cElement+"("+cElement.getValue()+")");
                                  f.print("......                                    t="+tElement+"("+(tElement == null ? null : tElement.getValue())+")");
                                }
                                optimizeContext = false;
                                break; //break out of formula part element property set loop
                              }
                            }
                            if(optimizeContext == false)
                            {
                              break; //break out of formula parts loop
                            }
                          }
                        } //end of if formula sizes match
                        else
                        {
                          if(f.isTracing(classOf.Detail))
                          {
                            f.print("...Formula size varies, no optimization");
                          }
                          optimizeContext = false;
                        }
                      }
                      else if(cFormulaPE != null || tFormulaPE != null)
                      {
                        if(f.isTracing(classOf.Detail))
                        {
                          f.print("...constraints mismatch, no optimization to be performed");
                        }
                        //One has a formula domain specification, the other doesn't so can't be merged
                        optimizeContext = false;
                      }
                      if(optimizeContext != false)
                      {
                        //Now deal with nodes list if there is one
                        PropertyElement cNodesPE = currentRequestConstraints.getPropertyElement("-1043");
                        PropertyElement tNodesPE = targetRequestConstraints.getPropertyElement("-1043");
                        if(f.isTracing(classOf.Detail))
                        {
                          if(cNodesPE != null)
                          {
                            f.print("...Current constraint has NODES");
                          }
                          else
                          {
                            f.print("...Current constraint does not have NODES");
                          }
                          if(tNodesPE != null)
                          {
                            f.print("...Target constraint has NODES");
                          }
                          else
                          {
                            f.print("...Target constraint does not have NODES");
                          }
                        }
                        // Nodes are String arrays compared index by index over the shorter length,
                        // stopping at the first difference. Example: [a,b] against [a,b,c] is
                        // blocked by the length check alone; [a,b] against [a,c] is blocked at
                        // index 1.
                        if(cNodesPE != null && tNodesPE != null)
                        {
                          //Compare the NODE arrays
                          String[] cNodes = (String[])cNodesPE.getValue();
                          String[] tNodes = (String[])tNodesPE.getValue();
                          if(cNodes.length != tNodes.length)
                          {
                            optimizeContext = false;
                          }
                          for(int index = 0; index < cNodes.length && index < tNodes.length; index++)
                          {
                            if(cNodes[index].equals(tNodes[index]))
                            {
                              //Continue to next node
                            }
                            else
                            {
                              //Set optimizeContext to false and break
                              if(f.isTracing(classOf.Detail))
                              {
                                f.print("......Nodes list varies, no optimzation cNode="+cNodes[index]);
                                f.print("......                                  tNode="+tNodes[index]);
                              }
                              optimizeContext = false;
                              break;
                            }
                          }
                        }
                        else if(cNodesPE != null || tNodesPE != null)
                        {
                          //One has a nodes specification, the other doesn't so can't be merged
                          if(f.isTracing(classOf.Detail))
                          {
                            f.print("...constraints mismatch, no optimization to be performed");
                          }
                          optimizeContext = false;
                        }
                      }
                    }
                    else if(currentRequestConstraints != null || targetRequestConstraints != null)
                    {
                      //One has a constraint, the other doesn't so can't be merged
                      if(f.isTracing(classOf.Detail))
                      {
                        f.print("Constraint pair mismatch, no optimization");
                      }
                      optimizeContext = false;
                    }

                    // Both definitions must carry a "-1026" list here; the target's items are
                    // appended to the current one's in order.
                    if(optimizeContext != false)
                    {
                      // Current request def and target request def can be collapsed into current request def
                      // by appending all items in the target results list to the current request results list
                      PBasedList currentResultsItemList = (PBasedList)currentContextDef.getProperty("-1026");
                      PBasedList targetResultsItemList = (PBasedList)targetContextDef.getProperty("-1026");
                      Enumeration rilItr = targetResultsItemList.elements();
                      while (rilItr.hasMoreElements())
                      {
                        currentResultsItemList.add(rilItr.nextElement());
                      }
                      // The first merge of this call empties an existing collapsedContexts, so the
                      // array holds only this call's pairs, and later merges append to it. If
                      // nothing merges, the field keeps its earlier content.
                      if (collapsedContexts == null)
                      {
                        collapsedContexts = new Array();
                      }
                      else if(collapsed == false)
                      {
                        collapsedContexts.clear();
                      }
                      collapsed = true;
                      targetContextDef.putProperty(LOGICALLY_DELETED, Boolean.TRUE);
                      // The target ID is read after the first pass, so a renamed duplicate is
                      // recorded in its renamed form, for example A@2.
                      collapsedContexts.add(new Pair(targetContextID,currentContextID));
                    }
                  }
                  else
                  {
                    if (f.isTracing(classOf.Detail))
                    {
                      f.print("Request is different, onto next request");
                    }
                  }
                }
                else
                {
                  if (f.isTracing(classOf.Detail))
                  {
                    f.print("Target request definition has no model request associated, being skipped");
                  }
                }
              } // end of for (targetIndex = currentIndex + 1; targetIndex < contextCount; targetIndex++)
            } // end of if (currentModelContext instanceof PBased)
          } // end of for (currentIndex = 0; currentIndex < contextCount - 1; currentIndex++)

	  // Copies surviving definitions from the last index down to 0, so the new list holds them in
	  // reverse order. Example: definitions A, B, C with B merged into A give the list C, A.
	  if(collapsed)
      {
		//Copy contexts to new list, but only copy contexts that have not been logically deleted
		listCopy = new PBasedList();
		int contextDefCount = contextCount - 1;
		MutablePBased contextDef;
		for (int i=contextDefCount;i >= 0; i--)
		{
		  contextDef = (MutablePBased)list.at(i);
		  boolean isDeleted = ((Boolean)contextDef.getProperty(LOGICALLY_DELETED)).booleanValue();
		  if (!isDeleted)
		  {
			listCopy.add(contextDef);
		  }
		}
              //Mark the revised list as optimized
              listCopy.putProperty("-4068", new Boolean(true));
              //Retain list of collapsed contexts as a property of the revised list
              listCopy.putProperty("-4069", collapsedContexts);
          }
        }

        // Size of the returned list, used only for tracing.
        int optimizedContextCount = listCopy.size();

        if (f.isTracing(classOf.Detail))
        {
          if(collapsedContexts != null)
          {
            f.print("------------------- CollapsedContext list ------------------------");
            Enumeration colCtxItr = collapsedContexts.elements();
            Pair colCtxPair;
            while(colCtxItr.hasMoreElements())
            {
              colCtxPair = (Pair)colCtxItr.nextElement();
              f.print("Context: "+colCtxPair.first+", has been collapsed into Context: "+colCtxPair.second);
            }
            f.print("---------------- End Of CollapsedContext list ---------------------");
          }
          f.print("Context count on exit from optimizeContexts = " + optimizedContextCount);
        }

        return (PBasedList)f.exitFunction(listCopy);
}

	/**
	 * Saves each context that has at least one adapter and returns the optimized list of saved
	 * definitions. It returns null when the group has no contexts. When no context has an adapter,
	 * it returns an empty list flagged not optimized. A merge here also replaces
	 * collapsedContexts.
	 */
	public
	Sequence					saveContexts						()
	{
	Function f = unit.entry(entryOf.Public, "saveContexts()");

		Context context = null;
		PBasedList contextList = null;

		if (ctxList != null && ctxList.size() > 0)
		{
			contextList = new PBasedList();
			Enumeration ctxEnum = ctxList.elements();

			while(ctxEnum.hasMoreElements())
  			{
				context = (Context)ctxEnum.nextElement();

				if (context.getAdapterListSize() > 0)
				{
        				contextList.add(context.saveContext());
				}
			}
		}
		if (contextList != null)
		{
			contextList = optimizeContexts(contextList);
		}
		return (Sequence)f.exitFunction(contextList);
	}


	/**
	 * Restores without a workspace request, so contexts that have no model request of their own
	 * are passed over.
	 */
	public
	void						restoreModels						(PropertyContextPool ctxPool, int flags)
	{
	Function f = unit.entry(entryOf.Public, "restoreModels(PropertyContextPool,int)");
		restoreModels(null, ctxPool, flags);
		f.exit();
	}

	/**
	 * Calls restoreModel for each context in list order; does nothing when the group has no
	 * contexts.
	 */
	public
	void						restoreModels						(PBased workspaceRequest,
													PropertyContextPool ctxPool,
													int flags)
	{
	Function f = unit.entry(entryOf.Public, "restoreModels(PBased,PropertyContextPool,int)");


		Context context = null;
		Enumeration contexts = contexts();

		if (contexts != null)
		{
			while(contexts.hasMoreElements())
			{
				context = (Context)contexts.nextElement();
				restoreModel(context, workspaceRequest, ctxPool, flags);
			}
		}
	f.exit();
	}



	public
	void						restoreModel							(Context context,
													PropertyContextPool ctxPool,
													int flags)
	{
	Function f = unit.entry(entryOf.Public, "restoreModel(Context,PropertyContextPool,int)");
		restoreModel(context, null, ctxPool, flags);
		f.exit();
	}

	/**
	 * Restores one context's model if the context allows it. A context with its own model request
	 * has that request reset and is restored from it. One without a request is restored from
	 * workspaceRequest, or skipped when that is null. Each restore raises outstandingRequestCount,
	 * which the operation callbacks lower.
	 */
	public
	void						restoreModel							(Context context,
													PBased workspaceRequest,
													PropertyContextPool ctxPool,
													int flags)
	{
	Function f = unit.entry(entryOf.Public, "restoreModel(Context,PBased,PropertyContextPool,int)");

		if (context.canModelBeRestored())
		{

			if (context.getModelRequest() == null)
			{
				if (workspaceRequest != null)
				{
					// Raised before context.restoreModel runs, so a completion reported during
					// that call finds the count already raised.
					incrementRequestCount();
					context.restoreModel(workspaceRequest, ctxPool, flags);
				}
			}
			else
			{
                        	context.getModelRequest().reset();
				incrementRequestCount();
				context.restoreModel(ctxPool, flags);
			}
		}
	f.exit();
	}

        /**
         * Prepares the group for a workspace switch. The completion flag is cleared first, then
         * initRequestCounts sets the expected/completed tally, and the zero test reads that
         * result. If no request is expected, completion is signalled at once, since no callback
         * would ever reach the expected count. Vote counts are set only while a switch is in
         * progress.
         */
        public
        void                            initializeWorkspaceSwitchVoting                 (PBased workspaceRequest)
        {
          Function f = unit.entry(entryOf.Public, "initializeWorkspaceSwitchVoting()");

          Context context = null;
          setExpectedRequestsComplete(false);
          initRequestCounts(workspaceRequest);

          // Example: two restorable contexts reporting 2 and 0 countable requests give 2, so
          // nothing fires here; with 0 and 0 it fires below.
          boolean fireExpectedRequestsComplete = ((expectedRequestCount == 0) ? true : false);
          if (CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
          {
            // The group expects one realization vote per listed context, and each context sets up
            // its own vote count as well.
            initializeExpectedVoteCountForRealization();
            Enumeration contexts = contexts();
            if (contexts != null)
            {
              while(contexts.hasMoreElements())
              {
                context = (Context)contexts.nextElement();
                context.initializeExpectedVoteCountForRealization();
              }
            }
          }

          if (fireExpectedRequestsComplete)
          {
            notifyExpectedRequestsComplete();
          }
          f.exit();
        }

        /**
         * The flag starts true. initializeWorkspaceSwitchVoting clears it, and it is set again
         * when the expected tally is reached or on cleanup.
         */
        public boolean isExpectedRequestsComplete()
        {
          Function f = unit.entry(entryOf.Public, "isExpectedRequestsComplete()");
	  if (f.isTracing(classOf.Detail))
	  {
	    if (expectedRequestsComplete)
	    {
	      f.print("Context Group " + instanceID + " Expected requests are complete");
	    }
	    else
	    {
	      f.print("Context Group " + instanceID + " Expected requests not complete");
	    }
	  }
          return(f.exitFunction(expectedRequestsComplete));
        }

        private void setExpectedRequestsComplete(boolean isComplete)
        {
          Function f = unit.entry(entryOf.Public, "setExpectedRequestsComplete()");
	  if (f.isTracing(classOf.Detail))
	  {
	    if (isComplete)
	    {
	      f.print("Context Group " + instanceID + " setting ExpectedRequests complete");
	    }
	    else
	    {
	      f.print("Context Group " + instanceID + " setting ExpectedRequests not complete");
	    }
	  }
          expectedRequestsComplete = isComplete;
          f.exit();
        }

        /**
         * Sets the completion flag and wakes one thread waiting on this group's monitor, if any;
         * the method is synchronized because notify requires owning the monitor.
         */
        private synchronized void notifyExpectedRequestsComplete()
        {
          Function f = unit.entry(entryOf.Public, "notifyExpectedRequestsComplete()");
          setExpectedRequestsComplete(true);
          notify();
          f.exit();
        }

        /**
         * Calls votedRefreshAndActivate on every adapter of every context. A context that supplies
         * a lock object is processed inside a synchronized block on that lock, so its adapters are
         * not walked while another holder of the lock runs.
         */
        public void refreshAndActivateAdapters()
        {
          Function f = unit.entry(entryOf.Public, "refreshAndActivateAdapters()");
          Context context;
          Enumeration contexts = contexts();
          if (contexts != null)
          {
            while(contexts.hasMoreElements())
            {
              context = (Context)contexts.nextElement();
              if(context != null)
              {
                Object contextLock = context.getContextLock();
                if (contextLock == null)
                {
                  refreshAndActivateAdaptersCommon(context);
                }
                else
                {
                  if (f.isTracing(classOf.Detail)) f.print("Acquiring Context lock for " + context.getClass().getName() + "  " + context.instanceID);
                  synchronized(contextLock)
                  {
                    refreshAndActivateAdaptersCommon(context);
                  }
                  if (f.isTracing(classOf.Detail)) f.print("Released Context lock for " + context.getClass().getName() + "  " + context.instanceID);
                }
              }
            }
          }
          f.exit();
        }

        /**
         * Takes no lock of its own; refreshAndActivateAdapters wraps it in the context lock when
         * the context has one. A null context or a null adapter enumeration is a no-op.
         */
        public void refreshAndActivateAdaptersCommon(Context context)
        {
          Function f = unit.entry(entryOf.Public, "refreshAndActivateAdaptersCommon()");
          Adapter adapter;
          if(context != null)
          {
            if (f.isTracing(classOf.Detail))
            {
              f.print("Context " + context.instanceID + " RefreshAndActivate Adapters");
            }
            Enumeration adapters = context.getAdapters();
            if (adapters != null)
            {
              while(adapters.hasMoreElements())
              {
                adapter = (Adapter)adapters.nextElement();
                if(adapter != null)
                {
                  adapter.votedRefreshAndActivate();
                }
              }
            }
          }
          f.exit();
        }

        /**
         * Same walk and locking as refreshAndActivateAdapters, calling deactivate on each adapter
         * instead.
         */
        public void deactivateAdapters()
        {
          Function f = unit.entry(entryOf.Public, "deactivateAdapters()");
          Context context;
          Enumeration contexts = contexts();
          if (contexts != null)
          {
            while(contexts.hasMoreElements())
            {
              context = (Context)contexts.nextElement();
              if(context != null)
              {
                Object contextLock = context.getContextLock();
                if (contextLock == null)
                {
                  deactivateAdaptersCommon(context);
                }
                else
                {
                  if (f.isTracing(classOf.Detail)) f.print("Acquiring Context lock for " + context.getClass().getName() + "  " + context.instanceID);
                  synchronized(contextLock)
                  {
                    deactivateAdaptersCommon(context);
                  }
                  if (f.isTracing(classOf.Detail)) f.print("Released Context lock for " + context.getClass().getName() + "  " + context.instanceID);
                }
              }
            }
          }
          f.exit();
        }

        /**
         * Per-context part of deactivateAdapters; it takes no lock of its own.
         */
        public void deactivateAdaptersCommon(Context context)
        {
          Function f = unit.entry(entryOf.Public, "deactivateAdaptersCommon()");
          Adapter adapter;
          if(context != null)
          {
            if (f.isTracing(classOf.Detail))
            {
              f.print("Context " + context.instanceID + " Deactivate Adapters");
            }
            Enumeration adapters = context.getAdapters();
            if (adapters != null)
            {
              while(adapters.hasMoreElements())
              {
                adapter = (Adapter)adapters.nextElement();
                if(adapter != null)
                {
                  adapter.deactivate();
                }
              }
            }
          }
          f.exit();
        }

        /**
         * Registers a listener for adapter events forwarded from all contexts of the group; valid
         * only before cleanup, which sets adapterDispatcher to null.
         */
        public void addAdapterLifecycleListener(AdapterLifecycleListener l)
        {
          Function f = unit.entry(entryOf.Public, "addAdapterLifecycleListener(AdapterLifecycleListener)");
          adapterDispatcher.addListener(l);
          f.exit();
        }

        public void removeAdapterLifecycleListener(AdapterLifecycleListener l)
        {
          Function f = unit.entry(entryOf.Public, "removeAdapterLifecycleListener(AdapterLifecycleListener)");
          adapterDispatcher.removeListener(l);
          f.exit();
        }

        /**
         * Passes the flag to every adapter of every context, without taking context locks.
         */
        public void setRequiredVoteCountForRefresh(boolean abortRefreshOnAdapterDestroy)
        {
          Function f = unit.entry(entryOf.Public, "setRequiredVoteCountForRefresh()");
          Context context;
          Adapter adapter;
          Enumeration contexts = contexts();
          if (contexts != null)
          {
            while(contexts.hasMoreElements())
            {
              context = (Context)contexts.nextElement();
              if(context != null)
              {
                Enumeration adapters = context.getAdapters();
                if (adapters != null)
                {
                  while(adapters.hasMoreElements())
                  {
                    adapter = (Adapter)adapters.nextElement();
                    if(adapter != null)
                    {
                      adapter.setRequiredVoteCountForRefresh(abortRefreshOnAdapterDestroy);
                    }
                  }
                }
              }
            }
          }
          f.exit();
        }

        /**
         * Recomputes expectedRequestCount as the sum of getCountableRequestsCount over restorable
         * contexts and resets completedRequestCount to 0. ctxList must be non-null, because its
         * size is read before the contexts() null check. Null entries are traced and skipped.
         */
        private
        synchronized
        void                            initRequestCounts                               (PBased workspaceRequest)
        {
          Function f = unit.entry(entryOf.Public, "initRequestCounts");
          Context context = null;
          Enumeration contexts;
          // The local shadows the field; the field is written once after the loop, under this
          // method's lock.
          int expectedRequestCount = 0;
          int contextCount = ctxList.size();

	  if (f.isTracing(classOf.Detail))
	  {
            f.print("ContextGroup " + instanceID + " Context count: " + contextCount);
          }

          contexts = contexts();
	  if (contexts != null)
	  {
	    while(contexts.hasMoreElements())
	    {
              context = (Context)contexts.nextElement();
              if(context == null)
              {
			if (f.isTracing(classOf.Error))
	      f.print("ContextGroup " + instanceID + " contains null Context entry");
              }
              else if (context.canModelBeRestored())
              {
                expectedRequestCount = expectedRequestCount + context.getCountableRequestsCount(workspaceRequest);
              }
            }
          }
          this.expectedRequestCount = expectedRequestCount;
          this.completedRequestCount = 0;

	  if (f.isTracing(classOf.Detail))
	  {
            f.print("ContextGroup " + instanceID + " Expected number of Context requests: " + expectedRequestCount);
          }
          f.exit();
        }

        /**
         * Advances the expected/completed tally on each finished operation, and ignores the call
         * when nothing is expected. Example: with expected 3, the first and second completions
         * only count. The third resets both counts to 0 and notifies, and a fourth is then ignored
         * because expected is 0.
         */
        private
        synchronized
        void                            incrementCompletedRequestCountAndNotify                 ()
        {
          Function f = unit.entry(entryOf.Public, "incrementCompletedRequestCountAndNotify");
          if (expectedRequestCount == 0)
          {
	    if (f.isTracing(classOf.Detail))
	    {
              f.print("ContextGroup " + instanceID + " request count not in process. Ignoring");
            }
          }
          else
          {
            completedRequestCount++;

            if (completedRequestCount > expectedRequestCount)
            {
  	      if (f.isTracing(classOf.Error))
	      {
                f.print("Error: ContextGroup " + instanceID + " inconsistent request counts. Expected: "
                   + expectedRequestCount + " Completed: " + completedRequestCount);
              }
            }
            else if (completedRequestCount == expectedRequestCount)
            {
	      if (f.isTracing(classOf.Detail))
	      {
                f.print("ContextGroup " + instanceID + " all expected requests completed: "
                   + completedRequestCount + " Notifying waiting threads");
              }
              completedRequestCount = 0;
              expectedRequestCount = 0;
              notifyExpectedRequestsComplete();
            }
            else
            {
	      if (f.isTracing(classOf.Detail))
	      {
                f.print("ContextGroup " + instanceID + " expected requests completed: "
                                  + completedRequestCount + " of " + expectedRequestCount);
              }
            }
          }
          f.exit();
        }

        /**
         * The completed, canceled and failed callbacks are handled alike: each counts as one
         * finished request.
         */
        public
        void                          operationCompleted                              (Operation context)
        {
          Function f = unit.entry(entryOf.Public, "operationCompleted");
          decrementRequestCount();
          f.exit();
        }

        public
        void                          operationCanceled                               (Operation context)
        {
          Function f = unit.entry(entryOf.Public, "operationCanceled");
          decrementRequestCount();
          f.exit();
        }

        public
        void                          operationFailed                                 (Operation context)
        {
          Function f = unit.entry(entryOf.Public, "operationFailed");
          decrementRequestCount();
          f.exit();
        }

        /**
         * A status update is not a finish, so nothing is counted.
         */
        public
        void                          operationStatus                                 (Operation context)
        {
          Function f = unit.entry(entryOf.Public, "operationFailed");
          f.exit();
        }

	/**
	 * Counts a started restore; it shares the monitor with decrementRequestCount, so both work on
	 * one consistent count.
	 */
	private
	synchronized
	int								incrementRequestCount							()
	{
		return (++outstandingRequestCount);
	}


	/**
	 * Counts one finished restore and also advances the expected/completed tally. When no restores
	 * remain, the count is clamped to 0, and outside a workspace switch every restorable context
	 * has its UI busy state cleared. Example: two restores started and three callbacks give counts
	 * 1, 0, then -1 clamped to 0, so the busy reset runs on the last two calls.
	 */
	private
	synchronized
	int								decrementRequestCount							()
	{
		Function f = unit.entry(entryOf.Public, "decrementRequestCount");
		outstandingRequestCount--;
		// The monitor is already held here; the nested synchronized method re-enters it.
		incrementCompletedRequestCountAndNotify();
		if (outstandingRequestCount <= 0)
		{
			// Reset the count in case of extra calls to decrement.
			outstandingRequestCount = 0;

			if (!CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
			{
				Context context = null;
				Enumeration contexts = contexts();
				if (contexts != null)
				{
					while(contexts.hasMoreElements())
					{
						context = (Context)contexts.nextElement();

						if (context.canModelBeRestored() == true)
							context.setUIBusy(false, false);
					}
				}
			}
		}

		return f.exitFunction(outstandingRequestCount);
	}

/**
 * Records that a context has realized during a workspace switch; votes count only while a switch
 * is in progress and votes are expected. A null voter always counts. A listed context (by
 * identity) counts once and later repeats are ignored; an unlisted one is ignored. When the count
 * reaches the expected number, the round closes and the current workspace is told. Example:
 * expected 3 with votes A, B, A, C completes on C.
 */
public synchronized
   void                             voteContextGroupRealized          (Context voter)
   {
          Function f = unit.entry(entryOf.Public, "voteContextGroupRealized()");
	  if (f.isTracing(classOf.Detail))
	  {
    	    f.print("ContextGroup " + instanceID + " voting activated ");
	    f.print("Votes at entry: " + realizedCurrentVotes + "  " + "Expected votes: " + realizedExpectedVotes);
	  }

	  if (f.isTracing(classOf.Detail))
	  {
	    if (voter == null)
	    {
	      f.print("Input Context is null");
	    }
	    else
	    {
	      f.print("Input Context is " + voter.getClass().getName() + " " + voter.instanceID);
	    }
	  }

	  boolean completedVoting = false;
	  // Only traced; the vote is counted on whichever thread calls.
	  if (!SwingUtilities.isEventDispatchThread())
	  {
		  if (f.isTracing(classOf.Detail))
		  {
			  f.print("Warning. Current thread not EventDispatch thread: " + Thread.currentThread().getName());
		  }
	  }
          if (!CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
          {
	    if (f.isTracing(classOf.Detail))
 	      f.print("WorkspaceSwitch NotInProgress. Ignoring vote");
	  }
	  else if (realizedExpectedVotes == 0)
	  {
	    if (f.isTracing(classOf.Detail))
 	      f.print("No votes expected. Ignoring vote");
	  }
	  else
	  {
            boolean isValidVote = false;
	    if (f.isTracing(classOf.Detail))
              f.print("WorkspaceSwitch InProgress and votes expected");
            if (voter == null)
            {
              //Always allow a null vote
              isValidVote = true;
            }
            else if (ctxList == null || ctxList.contains(voter, new IdenticalTo()))
            {
              if (votedRealizedContextList == null)
              {
                if (f.isTracing(classOf.Detail))
                  f.print("Error: votedRealizedContextList not initialized for ContextGroup " + instanceID);
              }
              else if (votedRealizedContextList.contains(voter, new IdenticalTo()))
              {
                if (f.isTracing(classOf.Detail))
                  f.print(voter.getClass().getName() + " " + voter.instanceID + " has already voted. Ignoring vote");
              }
              else
              {
                isValidVote = true;
              }
            }
            else
            {
              if (f.isTracing(classOf.Detail))
                f.print("ContextGroup " + voter.instanceID + " not found in ContextList. Ignoring vote");
            }

            if (isValidVote)
            {
              if (f.isTracing(classOf.Detail))
                f.print("Vote approved");
              realizedCurrentVotes++;
              if (voter != null)
              {
                votedRealizedContextList.add(voter);
              }

              if (realizedCurrentVotes == realizedExpectedVotes)
              {
                if (f.isTracing(classOf.Detail))
                {
                  f.print("All expected votes received: " + realizedExpectedVotes);
                }
                // Expected votes are reset to 0 before notifying, so any later vote in this round
                // takes the "no votes expected" branch.
                setExpectedVotesForRealization(0);
                notifyContextGroupRealized();
                completedVoting = true;
              }
            }
          }

          if (!completedVoting)
          {
            if (f.isTracing(classOf.Detail))
            {
              f.print("Votes at exit:  " + realizedCurrentVotes + " Expected votes: " + realizedExpectedVotes);
            }
          }
          f.exit();
   }


/**
 * Starts a new voting round: sets the expected number, zeroes the current count and replaces the
 * voted list, so a context that voted in an earlier round can vote again. Passing 0 closes voting.
 */
public synchronized
 void                               setExpectedVotesForRealization    (int expectedVotes)
{
  Function f = unit.entry(entryOf.Public, "setExpectedVotesForRealization()");

  if (f.isTracing(classOf.Detail))
  {
    f.print("Setting realizedExpectedVotes to " + expectedVotes);
  }
  if (!SwingUtilities.isEventDispatchThread())
  {
	  if (f.isTracing(classOf.Detail))
	  {
		  f.print("Warning: Current thread not EventDispatch thread: " + Thread.currentThread().getName());
	  }
  }

  realizedExpectedVotes = expectedVotes;
  realizedCurrentVotes = 0;
  votedRealizedContextList = new PBasedList();
  f.exit();
}

/**
 * Expects one vote per context in the group; with no context list nothing changes, and any earlier
 * round stays in place.
 */
public
void                                  initializeExpectedVoteCountForRealization ()
{
  Function f = unit.entry(entryOf.Public, "initializeExpectedVoteCountForRealization()");

  if (ctxList == null)
  {
    if (f.isTracing(classOf.Detail))
 	f.print("ContextGroup " + instanceID + " ContextList is null");
  }
  else
  {
    int expectedVotes = ctxList.size();
    if (f.isTracing(classOf.Detail))
 	f.print(( this.getClass().getName()) + " " + instanceID + " expected ContextActivated votes: " + expectedVotes);
    setExpectedVotesForRealization(expectedVotes);
  }
  f.exit();
}

        /**
         * Passes the group's completion on as a vote to the navigator's current workspace; nothing
         * happens if either is missing.
         */
        private
        synchronized
        void                           notifyContextGroupRealized                             ()
        {
          Function f = unit.entry(entryOf.Public, "notifyContextGroupRealized()");
          Navigator nav = getNavigator();
          if (nav != null)
          {
            Workspace currentWorkspace = nav.getCurrentWorkspace();
            if (currentWorkspace != null)
            {
              currentWorkspace.voteWorkspaceSwitchCompleted(this);
            }
          }
          f.exit();
        }

/**
 * Releases the group. It stops the refresh timer, marks expected requests complete, drops the
 * adapter dispatcher and its listeners, and cleans up every context. It then empties the list and
 * detaches from the app context; afterwards contexts() returns null.
 */
public
void                        cleanup					()
{
  Function f = unit.entry(entryOf.Public, "cleanup()");
  if (f.isTracing(classOf.Detail))
  {
    f.print("Cleaning up ContextGroup " + instanceID);
  }
  stopAutoRefresh();

  synchronized(this)
  {
    // With the expected count at 0, later completion callbacks are ignored by
    // incrementCompletedRequestCountAndNotify.
    expectedRequestsComplete = true;
    expectedRequestCount = 0;
    if(adapterDispatcher != null)
    {
      adapterDispatcher.removeAllListeners();
      adapterDispatcher = null;
    }
  }

  Context context;
  Enumeration contexts = contexts();
  if(contexts != null)
  {
    // Contexts are copied into an array first, so the loop walks a fixed snapshot even if a
    // context's cleanup changes ctxList.
    Array contextArray = new Array();
    while(contexts.hasMoreElements())
    {
      contextArray.add(contexts.nextElement());
    }

    contexts = contextArray.elements();
    while(contexts.hasMoreElements())
    {
        context = (Context)contexts.nextElement();
        context.cleanup();
    }
  }

  if (ctxList != null)
  {
    ctxList.clear();
    ctxList = null;
  }

  workspace = null;

  // While a voting round is open, the voted list is left in place and only an error is traced.
  if(realizedExpectedVotes != 0)
  {
    if (f.isTracing(classOf.Error))
    {
      f.print("Error: ContextGroup  " + instanceID + " cleanup occurring while voting");
    }
  }
  else if (votedRealizedContextList != null)
  {
    votedRealizedContextList.clear();
    votedRealizedContextList = null;
  }

  if(appContext != null)
  {
    appContext.detachObject(this);
  }

  f.exit();
}

/**
 * Cancels the model request of every context that has one, then closes any open voting round. If
 * votes were expected, the group still reports itself realized to the current workspace, so the
 * switch receives this group's vote.
 */
public
void											cancelAllRequests							()
{
	Function f = unit.entry(entryOf.Public, "cancelAllRequests()");
	Context context;
	Enumeration contexts = contexts();

	if (contexts != null)
	{
		context = null;
		while(contexts.hasMoreElements())
		{
			context = (Context)contexts.nextElement();
			if (context.getModelRequest() != null)
			{
				context.cancelRequest();
			}
		}
	}

	// Read before setExpectedVotesForRealization(0) zeroes it.
	boolean votesExpected = (0 < realizedExpectedVotes);
	// Reset expected realized votes.
	setExpectedVotesForRealization(0);

    if (votesExpected)
	{
		notifyContextGroupRealized();
	}
	f.exit();
}


	public
	Enumeration					findAllAdapters					()
	{
	Function f = unit.entry(entryOf.Public, "findAllAdapters()");

		return (Enumeration)f.exitFunction(findAdapters(null));
	}


	/**
	 * Collects adapters from all contexts into a new Array and returns an enumeration over that
	 * array. A null adapterType takes every adapter through getAdapters; otherwise each context's
	 * findAdapters filters them. With no contexts the enumeration is empty, not null.
	 */
	public
	Enumeration					findAdapters					(String adapterType)
	{
	Function f = unit.entry(entryOf.Public, "findAdapters(String)");

		Context context = null;
		Array adapterList = new Array();
		Enumeration contexts = null;
		Enumeration adapters = null;

		if (ctxList != null)
        	contexts = ctxList.elements();

		if (contexts != null)
        {
			while(contexts.hasMoreElements() == true)
			{
				context = (Context)contexts.nextElement();
				adapters = null;

        		if (adapterType == null)
        		{
            			adapters = context.getAdapters();
        		}
        		else
        		{
            			adapters = context.findAdapters(adapterType);
        		}

				if (adapters != null)
				{
					while(adapters.hasMoreElements())
					{
						adapterList.add((Adapter)adapters.nextElement());
					}
				}
			}
		}

		return (Enumeration)f.exitFunction(adapterList.elements());
	}


	/**
	 * Returns a live enumeration over the context list, or null when no context has been added or
	 * after cleanup.
	 */
	public
	Enumeration					contexts
					()
	{
		if (ctxList != null)
		{
			return ctxList.elements();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the stored array itself, holding Pair(merged ID, kept ID) entries.
	 */
	public
	final Array				collapsedContexts				()
	{
		return collapsedContexts;
	}

	/**
	 * A negative or too large index, or a group without a list, throws IndexOutOfBoundsException
	 * instead of returning null.
	 */
	public
	Context					getContext					(int index)
	{
		if (index >= 0  &&
			ctxList != null &&
			ctxList.size() > index)
		{
			return (Context)ctxList.at(index);
		}
		else
		{
                    throw new IndexOutOfBoundsException("Context object not available at requested index position");
		}
	}


    /**
     * Finds the context whose "-1020" value equals contextName. A name that was merged away is
     * first mapped through collapsedContexts to the ID it was merged into; one step is enough
     * because optimizeContexts never merges a kept definition away. Example: with the pair (B, A),
     * asking for B returns the context with ID A. Returns null when no context matches.
     */
    public
    Context					getContext					(String contextName)
    {
	Function f = unit.entry(entryOf.Public, "getContext(String)");
	Context targetContext = null;

	// Map a collapsed context ID onto the ID of the context it was collapsed into
	if (collapsedContexts != null)
	{
		Enumeration collapsedContextIterator = collapsedContexts.elements();
		Pair contextIDMapping;

		while(collapsedContextIterator.hasMoreElements())
		{
			contextIDMapping = (Pair)collapsedContextIterator.nextElement();

			if (contextName.equals(contextIDMapping.first))
			{
				contextName = (String)contextIDMapping.second;
				break;
			}
		}
	}

	Enumeration contextEnum = contexts();
	while(contextEnum.hasMoreElements())
	{
		Context context = (Context)contextEnum.nextElement();

		if (context.getProperty("-1020").equals(contextName))
		{
			targetContext = context;
			break;
		}
	}
	return (Context)f.exitFunction(targetContext);
    }

	/**
	 * Returns the set of query descriptions matching the given filter.
	 *
	 * @param		filterString		Filter applied to query names
	 *
	 * @return		Array of query descriptions.
	 */
    public
    Array                      getQueryDescriptions         (String filterString)
    {
      Function f = unit.entry(entryOf.Public, "getQueryDescriptions (String)");
      Array result = null;

      // Passes an empty application filter; a failure surfaces as FailedOperationException from
      // the static overload.
      result = getQueryDescriptions(filterString, "");
      return (Array)f.exitFunction(result);
    }

	/**
	 * Runs a "REPORT" request with the name filter and the application filter as constraints, and
	 * returns its result cast to Array. Any exception, including a result of the wrong type, is
	 * traced and rethrown as FailedOperationException without the cause.
	 */
	private
	static
	Array				getQueryDescriptions				(String filterString, String appFilterString)
	{
		Function f = unit.entry(entryOf.Private, "getQueryDescriptions(String, String)");

		Array queryArray = null;
		PBasedRequest request = null;

		try
		{
			// Create a request to fetch query descriptions.
			request = RequestFactory.makeRequest("REPORT", 0, "-1023", "");
			request.putConstraint("-1032", filterString);	
			request.putConstraint("-16002", appFilterString);
			request.execute();
			queryArray = (Array)request.getResult();
			request.cleanup();
		}
		catch(Exception e)
		{
			if (f.isTracing(classOf.Error))
			{
				f.print("EXCEPTION: Failed to retrieve query descriptions for (" +
					filterString + "," + appFilterString + ")");
				f.print("EXCEPTION: " + e.toString());
			}
			throw new FailedOperationException();
		}

		return (Array)f.exitFunction(queryArray);
	}


	/**
	 * Returns an application list string for the workspace, or null when the workspace is null or
	 * has no model context. With getUserAppList, the user's own "-1032" value is returned instead.
	 * Otherwise a user holding the permission checked below gets their allowed applications.
	 * Anyone else gets the workspace's "-4012" value when more than one adapter allows affinity
	 * filtering, or else the model context's "-1032", falling back to the user's allowed
	 * applications.
	 */
	public static String			getQueryAppList							(Workspace workspace, boolean getUserAppList)
	{
		Function f = unit.entry(entryOf.Public, "getQueryAppList( Workspace, boolean)");

		String appList = null;
		String wsAppList = null;
		PropertyContextPool contextPool = null;

		if (workspace != null)
		{
			contextPool = workspace.getModelContext();
		}

		if (contextPool != null)
		{
			User wsUser = null;
			wsUser = UserManager.getCurrentUser();
			boolean override = wsUser.isPermitted("KFW/FEATURE/DE/ENABLE");

			if (override == false)
			{
				wsAppList = (String)workspace.getProperty("-4012");

				// Example: a "-4012" value with only one eligible adapter is discarded, and the
				// model context's "-1032" is used instead.
				if ((wsAppList != null) &&
					(getAffinityFilterEligibleAdapterCount(workspace) <= 1))
				{
					wsAppList = null;
				}
			}

			if (wsAppList == null)
			{
				if (override)
					wsAppList = wsUser.getAllowedApplications();
				else
	   				wsAppList = (String)contextPool.getProperty("-1032", wsUser.getAllowedApplications());
			}

			if (getUserAppList)
				appList = (String)wsUser.getProperty("-1032");
			else
				appList = wsAppList;

		} //end if (contextPool != null)

		return (String)f.exitFunction(appList);
	}

    /**
     * Counts adapters in the workspace's context group whose AdapterType has "-4011" set to true.
     * A missing or false value, a null adapter type, a null workspace or a workspace without a
     * group adds nothing.
     */
    public static
    int getAffinityFilterEligibleAdapterCount(Workspace workspace)
    {
        Function f = unit.entry(entryOf.Public, "getAffinityFilterEligibleAdapterCount()");
	int affinityFilterCount = 0;
 	if (workspace != null)
	{
	    // Count the adapters whose adapter types allow application affinity filtering.
	    ContextGroup ctxGroup = workspace.getContextGroup();
	    AdapterType adapterType = null;
	    Boolean affinityFilterAllowed = null;
	    Adapter adapter = null;
	    Enumeration adapters = null;
	    if (ctxGroup != null)
	    {
	        adapters = ctxGroup.findAllAdapters();

		if (adapters != null)
		{
		    while(adapters.hasMoreElements())
		    {
			adapter = (Adapter)adapters.nextElement();
			adapterType = adapter.getAdapterType();

			if (adapterType != null)
			{
			    affinityFilterAllowed = (Boolean)adapterType.getProperty("-4011");
			    if (affinityFilterAllowed != null && affinityFilterAllowed.booleanValue() == true)
			    {
				affinityFilterCount++;
			    }
			}
			else
			{
			    if (f.isTracing(classOf.Detail))
				f.print("ERROR: Failed to retrieve AdapterType for (" + adapter + ")");
			}
		    }
		}
	    }
	}
	return (f.exitFunction(affinityFilterCount));
    }

/* AutoRefresh code */
	public
	boolean					isAutoRefreshSpecified						()
		{
		Function f = unit.entry(entryOf.Public, "isAutoRefreshSpecified()");

		// Becomes true as soon as one context has a positive model request interval; no contexts
		// gives false.
		boolean answer = false;
		Context context;
		Enumeration contexts = contexts();

		if (contexts != null)
		{
			while(contexts.hasMoreElements())
			{
				context = (Context)contexts.nextElement();
				if (context.getModelRequestInterval() > 0)
				{
					answer = true;
					break;
				}
			}
		}

		return f.exitFunction(answer);
    }


	// Create or resume the refresh timer with the given request interval
        public
    	void    				startAutoRefresh					(long requestInterval,
    														  		 Timed timedObject)
    	{
    	Function f = unit.entry(entryOf.Public, "startAutoRefresh(long,Timed)");

    		// requestTimer above 0 means this group holds a timer handle. An existing timer gets
    		// the new interval and is resumed, and timedObject is not used; only a new timer is
    		// made with timedObject and this group. A zero or negative interval throws
    		// IllegalArgumentException without touching the timer.
    		if (requestInterval > 0)
    		{
				if (requestTimer > 0)
				{
					Timer.setTimerInterval(requestTimer, (long)requestInterval);
					Timer.resumeTimer(requestTimer);
				}
				else
				{
					requestTimer = Timer.makeTimer(timedObject, requestInterval, this);
					Timer.startTimer(requestTimer);
				}
			}
			else
			{
				throw new IllegalArgumentException("Request interval is invalid; must be a non-zero, positive value");
			}
			f.exit();
		}


	public
	void					stopAutoRefresh					()
	{
	Function f = unit.entry(entryOf.Public, "stopAutoRefresh()");
		// Destroys the timer and zeroes the handle, so a later startAutoRefresh makes a new one; a
		// no-op when there is no timer.
		if (requestTimer > 0)
		{
			Timer.destroyTimer(requestTimer);
			requestTimer = 0;
		}
	f.exit();
	}


	public
	void					pauseAutoRefresh				()
	{
	Function f = unit.entry(entryOf.Public, "pauseAutoRefresh()");
		if (requestTimer > 0)
		{
			// Suspends only an active timer; resumeAutoRefresh resumes whatever handle exists.
			if (Timer.isTimerActive(requestTimer))
			{
				Timer.suspendTimer(requestTimer);
			}
		}
	f.exit();
	}

	public
	void					resumeAutoRefresh				()
	{
	Function f = unit.entry(entryOf.Public, "resumeAutoRefresh()");

		if (requestTimer > 0)
		{
			Timer.resumeTimer(requestTimer);
		}
	f.exit();
	}
/* End AutoRefresh code */




	private boolean refreshAllowed = true;

    	/**
    	 * Set by pauseAllRefresh and resumeAllRefresh; this class only reports the flag and does
    	 * not consult it itself.
    	 */
    	public boolean isRefreshAllowed() { return refreshAllowed; }

	/**
	 * Clears the flag and suspends the timer; the flag changes even when there is no timer.
	 */
	public void pauseAllRefresh()
	{
	    refreshAllowed = false;
	    pauseAutoRefresh();
	}

	public void resumeAllRefresh()
	{
	    refreshAllowed = true;
	    resumeAutoRefresh();
	}
        /**
         * Contexts in the order added; null until the first addContext and again after cleanup.
         * removeContext and voteContextGroupRealized compare its entries by identity.
         */
        private
       	transient PBasedList          		ctxList 			= null;

        /**
         * Fan-out point for adapter lifecycle events; cleanup sets it to null, after which
         * forwarded events are dropped.
         */
        private
       	transient AdapterDispatcher adapterDispatcher     	= null;

        /**
         * The single listener attached to each added context; removeContext detaches it using the
         * same instance.
         */
        private
       	transient AdapterLifecycleListener contextAdapterListener = null;

	/* AutoRefresh members */
	private transient long		requestTimer = 0;

/* End AutoRefresh members */


/* CNPAppContext object reference */
    private transient CNPAppContext appContext            = null;

    /**
     * Looks up the navigator through the bound app context, then falls back to the workplace's
     * navigator; the result may be null, which is traced.
     */
    public Navigator getNavigator()
    {
      Function f = unit.entry(entryOf.Public, "getNavigator");
      Navigator retNav = null;
      if(appContext != null)
      {
        retNav = CNPClientMgr.getNavigator(appContext);
      }
      if(retNav == null)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("Navigator not found via CNPAppContext for ContextGroup "+instanceID);
        }
        retNav = Workplace.getWorkplace().getNavigator();
      }
      if(retNav == null)
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("Navigator not found for ContextGroup "+instanceID);
        }
      }
      return (Navigator)f.exitFunction(retNav);
    }

    /**
     * Stores context as this group's app context; context must be non-null, because it is read at
     * once.
     */
    public boolean bindAppContext(CNPAppContext context)
    {
      Function f = unit.entry(entryOf.Public, "bindAppContext()");

      appContext = context;
      String windowName = appContext.getWindowName();

      if (f.isTracing(classOf.Detail))
      {
        f.print("ContextGroup " + instanceID + " bound to CNP Applet: " + appContext.getAppletID() + " CNP Window Name: " + windowName);
      }

      return(f.exitFunction(true));
    }

    /**
     * Clears the app context only when context is the very instance bound (==); otherwise it
     * returns false and keeps the current binding.
     */
    public boolean detachAppContext(CNPAppContext context)
    {
      Function f = unit.entry(entryOf.Public, "detachAppContext()");

      boolean retVal = true;

      if(context == appContext)
      {
        appContext = null;
        if (f.isTracing(classOf.Detail))
        {
          f.print("ContextGroup " + instanceID + " detached from CNP Applet: " + context.getAppletID());
        }
      }
      else
      {
        if (f.isTracing(classOf.Error))
        {
          f.print("Request to detach CNPAppContext not matching ContextGroup " + instanceID + " CNPAppContext");
        }
        retVal = false;
      }

      return(f.exitFunction(retVal));
    }

    /**
     * Nothing in the group depends on the update, so the method only reports success.
     */
    public boolean updateAppContext(CNPAppContext context)
    {
      Function f = unit.entry(entryOf.Public, "updateAppContext()");

      if (f.isTracing(classOf.Detail))
      {
        f.print("ContextGroup " + instanceID + " requires no action");
      }

      return(f.exitFunction(true));
    }

    public CNPAppContext getAppContext()
    {
      Function f = unit.entry(entryOf.Public, "getAppContext()");
      if (f.isTracing(classOf.Detail))
      {
        if(appContext == null)
        {
  	  	  f.print("CNPAppContext for ContextGroup " + instanceID + " is null");
        }
        else
        {
  	  	  f.print("Returning ContextGroup " + instanceID + " CNPAppContext for CNP Applet: " + appContext.getAppletID());
        }
      }
      return ((CNPAppContext)f.exitFunction(appContext));
    }

   public transient int instanceID;
   private static int instanceCounter = 0;
   /**
    * Expected/completed tally for the current workspace switch, set by initRequestCounts and
    * advanced by incrementCompletedRequestCountAndNotify; an expected count of 0 means no tally is
    * running.
    */
   private transient int completedRequestCount = 0;
   private transient int expectedRequestCount = 0;
   /**
    * Restores started and not yet finished; raised by restoreModel, lowered by the operation
    * callbacks and never left below 0.
    */
   private transient int outstandingRequestCount = 0;

   private transient boolean expectedRequestsComplete = true;

   /**
    * Voting round state: votes received, votes expected (0 means no round is open), and the
    * contexts that have voted, so that each counts once per round.
    */
   private transient int realizedCurrentVotes = 0;
   private transient int realizedExpectedVotes = 0;
   private transient PBasedList votedRealizedContextList = null;
   /**
    * Read only for the duplicate-ID trace in optimizeContexts, and cleared by cleanup.
    */
   private transient Workspace workspace = null;
   /**
    * Pairs (merged ID, kept ID); createContexts sets it from its list, optimizeContexts replaces
    * it when it merges, and getContext reads it.
    */
   private transient Array collapsedContexts = null;
}
