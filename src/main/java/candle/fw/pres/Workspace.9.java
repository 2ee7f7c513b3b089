package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.FactoryBased;
import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.ParserErrorException;
import candle.fw.util.Timed;
import candle.fw.util.VPYaccClass;
import candle.fw.util.VParseEvaluator;
import candle.kjr.model.AttributePeer;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;
import java.awt.Image;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The Workspace is a model that holds the layout, the menus and the links
 * of a workspace presentation.
 */
public class Workspace extends PBasedModel
                       implements FactoryBased,
                                  WorkspaceLayoutNotifier,
                                  ActionAdapterListener,
                                  PBasedModel.Listener,
                                  Timed,
                                  WorkplacePeer,
                                  LinkSourcePeer,
                                  ObjectContainer,
                                  AppContextBindable
{

   static
      Unit           unit      = null;
   static
      Unit           unit2     = null;
   static
      Unit           unit3     = null;

   private
      transient
         WorkspaceFrame   wsF                    = null;

   private
      transient
         CNPAppContext     appContext;

	private
	   transient
		   Navigator         navigator;

   private
      transient
         ActionListDefinition  toolBarDefinition;

   private
      transient
         MenuDefinition        menuBarDefinition;

   private
      transient
         MenuDefinition        workspaceMenuDef;

   private
      transient
         MenuDefinition        workspaceSubmenuDef  = null;

   private
      static
         Bundle         bundle = null;

   private 
      static
         ResourceBundle         msgBundle = null;

   private
      static
         Bundle         imageBundle          = null;

   private
      transient
         PresentationAdapter      cursoredAdapter;

   private
      transient
         PBasedSequence    workspaces;

   private
      transient
         Workplace         wkplace;   // workspace Workplace

   private
      transient
         AdapterLayoutMgr  layoutMgr;

   private
      transient
         Adapter           oldRootAdapter;

   private
      transient
         ContextGroup      ctxGroup;

   public
      PropertyContextPool    propertyPool;

   private
      SegmentedString        setPropertyTargetName;

   private
      Typed                  setPropertyTargetInstance;

   private
      static
         ImageIcon         workspaceIcon;

   private
      PBased      requestDef;

   private
      transient
         boolean           skiprender;

   private
      transient
         boolean           skiprestore;

   private transient
      boolean                     workspaceChanged = false;

   private transient
      boolean                     restoreAdapterInProgress = false;

   private
      transient
          boolean                skipCollapseNavigator = false;

   private
      transient
          boolean                skipMaxAdapter = false;

   private
      transient int              wsSwitchCompleted     = 0;

   private
      transient int              wsSwitchExpectedVotes = 0;

   private  transient
       WorkspaceLayoutDispatcher workspaceLayoutDispatcher;

   private
       transient
          AdapterLifecycleListener  ctxAdapterListener;

   private
       transient
          ActionDispatcher          actionDispatcher;

   private
       transient
          AdapterInputListener     wsAdapterInputListener;

   private
       transient 
          AdapterType       selectAndPlaceAdapterType;

   private
       transient 
          Object            slot;

   private
       transient 
          JLabel            title;

   private transient
      PBasedList                  linkTargets = new PBasedList();  // maintain ref to LinkTargets

   private transient
       TreeAdapter               potentialLinkTargetTreeAdapter;

   private transient
       TreeAdapter               nextTermTreeAdapter;

   private static int            workspaceCounter = 0;

   public transient int          workspaceID = 0;

   private transient
           Array                componentStates = null;

   private transient
           Array                menuStates = null;

   /** The Expression subclass supports editing and evaluating the
    * expression of a Link within the context of this Workspace.
    */
   public
	   class Expression implements ExpressionPeer
   {
      private transient Link        link;
      private transient String      terms;
      private transient int         currentTerm;
      private transient boolean     isNewToken;
      private transient VParseEvaluator.Token currentToken;
      private transient VParseEvaluator.Token priorToken;

      public Expression(Link link)
	   {
         this.link = link;
         this.terms = "";
         this.currentTerm = 0;
         this.isNewToken = true;
      }

      /**
       * Returns a JTree of the terms that can be inserted into the Expression
       * at the current position: the values visible in the model context, the
       * functions and the operators.
       *
       * Returns null while the position stays within the same token, or when
       * no model context is available.
       */
      public
      JTree getNextTermTree()
      {

         JTree          tree = null;

         // isNewToken is set by selectTermAt(); a fresh Expression starts with it true so the
         // first call builds the tree.
         if (!isNewToken)
         {
            // The content of the NextTermTree does not change until we have moved to the
            // next token; return 'null' until then
            return null;
         }


         PropertyContextPool  modelContext = getModelContext();

         if(modelContext != null)
         {
            // The Link context is pushed so getProperties() sees the values visible to the Link;
            // it is popped again before returning.
            link.pushLinkContext(modelContext, false);

            // Build a PBasedTree with a root and three groups below it:
            //    'Values'    - the properties currently visible to the Link
            //    'Functions' - the functions that can be used in the expression
            //    'Operators' - the operators that can be used in the expression
            // After a token that expects an operator, the operators come first.
            PBasedTree     nextTermSrc  =   new    PBasedTree();

            PBasedModel     root         =   new    PBasedModel();
            root.putProperty("-1020", "ContextPoolRoot");
            root.putProperty("-1021", root.getClass().getName());
            root.putProperty("-1021A", "kfw.CtxPoolRoot");

            PBasedModel    valGrp;
            PBasedModel    funcGrp;
            PBasedModel    opGrp;


            // Category of the token that may follow the prior token

            final
            int         TRAILING     = 1;  // trailing part of token
            final
            int         LEADING      = 2;  // leading part of token

            // Without a prior token the expression is at its start, so values come first.
            int         guide        = LEADING;  // filterset for names that can be inserted

            if(priorToken != null)
            {
               guide = VPYaccClass.getNextTokenCategory(priorToken.type);
            }


            // The three groups are always all added; the token category only chooses whether
            // operators come first or last.
            if(guide != TRAILING)
            {
               /* Set up (sub)Group: Values
                */
               valGrp = new PBasedModel();

                valGrp.putProperty("-1020", "Values");
                valGrp.putProperty("-1021", valGrp.getClass().getName());
                valGrp.putProperty("-1021A", "kfw.ValGrp");

                nextTermSrc.addEdge(root, valGrp, null, null, null, null);
                // Fills the Values group from the model context while the Link context is pushed.
                modelContext.getProperties(nextTermSrc, valGrp, null, null);


               /* Set up (sub)Group: Functions
                */
               funcGrp = new PBasedModel();

                funcGrp.putProperty("-1020", "Functions");
                funcGrp.putProperty("-1021", funcGrp.getClass().getName());
                funcGrp.putProperty("-1021A", "kfw.FuncGrp");

                nextTermSrc.addEdge(root, funcGrp, null, null, null, null);
                getFunctions(nextTermSrc, funcGrp, null);


               /* Set up (sub)Group: Operators
                */
               opGrp = new PBasedModel();

                opGrp.putProperty("-1020", "Operators");
                opGrp.putProperty("-1021", opGrp.getClass().getName());
                opGrp.putProperty("-1021A", "kfw.OpGrp");

                nextTermSrc.addEdge(root, opGrp, null, null, null, null);
                getOperators(nextTermSrc, opGrp, null);
            }
            else
            {
               /* Set up (sub)Group: Operators
                */
               opGrp = new PBasedModel();

                opGrp.putProperty("-1020", "Operators");
                opGrp.putProperty("-1021", opGrp.getClass().getName());
                opGrp.putProperty("-1021A", "kfw.OpGrp");

                nextTermSrc.addEdge(root, opGrp, null, null, null, null);
                getOperators(nextTermSrc, opGrp, null);


               /* Set up (sub)Group: Values
                */
               valGrp = new PBasedModel();

                valGrp.putProperty("-1020", "Values");
                valGrp.putProperty("-1021", valGrp.getClass().getName());
                valGrp.putProperty("-1021A", "kfw.ValGrp");

                nextTermSrc.addEdge(root, valGrp, null, null, null, null);
                modelContext.getProperties(nextTermSrc, valGrp, null, null);


               /* Set up (sub)Group: Functions
                */
               funcGrp = new PBasedModel();

                funcGrp.putProperty("-1020", "Functions");
                funcGrp.putProperty("-1021", funcGrp.getClass().getName());
                funcGrp.putProperty("-1021A", "kfw.FuncGrp");

                nextTermSrc.addEdge(root, funcGrp, null, null, null, null);
                getFunctions(nextTermSrc, funcGrp, null);
            }


            // Create the tree adapter once; it is kept until freeNextTermTree()
            if(nextTermTreeAdapter == null)
            {
               // Created once and reused; later calls only swap in a new model until
               // freeNextTermTree() releases it.
               nextTermTreeAdapter = TreeAdapter.make(getAppContext());
               nextTermTreeAdapter.registerComponentListeners();
               nextTermTreeAdapter.setPopupEnabled(false);
            }

            // Each call replaces the tree model, so a JTree from an earlier call shows the new
            // terms.
            nextTermTreeAdapter.setModel(nextTermSrc);

            tree = (JTree)nextTermTreeAdapter.getComponent();
        
            // Not in a finally block, so an exception between push and pop leaves the Link context
            // pushed.
            link.popLinkContext(modelContext);
         }

         return tree;
      }

      /** Loads operator tree branch with operators.
       *
       */                                                    
      private void getOperators(PBasedTree tree, PBased opGrp, BinaryPredicate filter)
      {
         // Each row holds the operator text, the resource key of the inserted text, the key of the
         // description and the image key.
         String   opList[][] =
                  {
                     { "=" ,     "KFWk025", "KFWf035", "KFWd034" },
                     { ";" ,     "KFWk026", "KFWf036", "KFWd035" },
                     { "?:",     "KFWk001", "KFWf011", "KFWd010" },
                     { "+" ,     "KFWk002", "KFWf012", "KFWd011" },
                     { "-" ,     "KFWk003", "KFWf013", "KFWd012" },
                     { "*" ,     "KFWk004", "KFWf014", "KFWd013" },
                     { "/" ,     "KFWk005", "KFWf015", "KFWd014" },
                     { "()",     "KFWk006", "KFWf016", "KFWd015" },
                     { "," ,     "KFWk007", "KFWf017", "KFWd016" },
                     { "%" ,     "KFWk008", "KFWf018", "KFWd017" },
                     { "**",     "KFWk009", "KFWf019", "KFWd018" },
                     { ">>",     "KFWk010", "KFWf020", "KFWd019" },
                     { "<<",     "KFWk011", "KFWf021", "KFWd020" },
                     { "^" ,     "KFWk012", "KFWf022", "KFWd021" },
                     { "|" ,     "KFWk013", "KFWf023", "KFWd022" },
                     { "&" ,     "KFWk014", "KFWf024", "KFWd023" },
                     { "NOT",    "KFWk015", "KFWf025", "KFWd024" },
                     { "IN",     "KFWk016", "KFWf026", "KFWd025" },
                     { "&&",     "KFWk017", "KFWf027", "KFWd026" },
                     { "||",     "KFWk018", "KFWf028", "KFWd027" },
                     { "<" ,     "KFWk019", "KFWf029", "KFWd028" },
                     { ">" ,     "KFWk020", "KFWf030", "KFWd029" },
                     { "==",     "KFWk021", "KFWf031", "KFWd030" },
                     { ">=",     "KFWk022", "KFWf032", "KFWd031" },
                     { "<=",     "KFWk023", "KFWf033", "KFWd032" },
                     { "!=",     "KFWk024", "KFWf034", "KFWd033" }
                  };


         int   cntr;
         int   cntrMax = opList.length;


         for(cntr=0; cntr<cntrMax; cntr++)
         {
            // Create the operator record and assign a name
            PBasedModel     opDesc = new PBasedModel();

            opDesc.putProperty("-1020", opList[cntr][0]);
            // The inserted text is looked up with the extra false argument, unlike the description
            // below.
            opDesc.putProperty("-17511", bundle.getString(opList[cntr][1], false));
            opDesc.putProperty("-1022", bundle.getString(opList[cntr][2]));
            opDesc.putProperty("-3000", imageBundle.getImage(opList[cntr][3]));
            opDesc.putProperty("-1021", opDesc.getClass().getName());
            opDesc.putProperty("-1021A", "kfw.OpDesc");

            tree.addEdge(opGrp, opDesc, null, filter, null, null);
         }

      }

      /** Loads function tree branch with functions.
       *
       */                                                    
      private void getFunctions(PBasedTree tree, PBased funcGrp, BinaryPredicate filter)
      {
         FunctorMgr     functionManager = FunctorMgr.getManager();
         Enumeration    functionEnum = functionManager.getFunctors().elements();
         PBased         functionDesc;
         PBasedModel    funcDesc;

         while(functionEnum.hasMoreElements())
         {
            functionDesc = (PBased)functionEnum.nextElement();

            // Only functions with an insertable text are offered
            if ((String)functionDesc.getProperty("-17511") == null)
            {
               continue;
            }

            // Create the function description record
            funcDesc = new PBasedModel();

            // Resource group holding the texts of the function
            ResourceGroup     functionResource =
               new ResourceGroup((String)functionDesc.getProperty("-1022"));


            // Functor GUID
            funcDesc.putProperty("-1020", functionDesc.getProperty("-1020"));

            // Functor Name
            funcDesc.putProperty("-1022", functionResource.getText("_S"));
            
            // Functor Icon
            funcDesc.putProperty("-3000", imageBundle.getImage((String)functionDesc.getProperty("-3000")));

            // Text inserted into the expression
            funcDesc.putProperty("-17511", bundle.getString((String)functionDesc.getProperty("-17511")));
            
            funcDesc.putProperty("-1021", funcDesc.getClass().getName());
            funcDesc.putProperty("-1021A", "kfw.FuncDesc");

            tree.addEdge(funcGrp, funcDesc, null, filter, null, null);
         }

      }

      /**
       * freeNextTermTree() is called when the Expression editing session
       * is terminated. It frees the tree adapter that backs the JTree
       * returned by getNextTermTree().
       */
      public
      void freeNextTermTree()
      {
         Function    method = unit.entry(entryOf.Public, "freeNextTermTree()");
            
         // Cleanup any resources that may have been created in getNextTermTree()

         if(nextTermTreeAdapter != null)
         {
            // Releases the adapter shared with getNextTermTree(); the next call there creates a
            // new one.
            nextTermTreeAdapter.cleanup();
            nextTermTreeAdapter = null;
         }

         method.exit();
      }

      /** Notifies the implementing code that the user has selected a
       * new position in the Expression. Determines the token at that
       * position and the token before it.
       */
      public
      void selectTermAt(int term)
      {
         currentTerm = term;

         // Only the position is recorded for a null expression; the token state stays as it was.
         if(terms == null)
         {
            return;
         }

         // Control characters are removed before parsing, so token offsets refer to the text
         // without them; they line up with terms only when terms contains none.
         parser.setExpression(FW_Utility.removeControlCharacters(terms));

         try
         {
            Array                               tokens = parser.tokenize();
            // Starts at -1 so that the first token found after no prior selection always counts as
            // new.
            int                                 oldTokenOffset = -1;
            int                                 tknCntr;

            // Remember where the previously current token started
            if(currentToken != null)
            {
               oldTokenOffset = currentToken.offset;
            }

            currentToken = null;

            priorToken = null;

            tknCntr = 0;

            for(Enumeration      tknEnum = tokens.elements(); tknEnum.hasMoreElements(); tknCntr++)
            {
               currentToken = (VParseEvaluator.Token)tknEnum.nextElement();


               // A token is current when it ends past the position; with tokens "a"(0,1) and
               // "+"(1,1) and position 1, "a" ends at 1 and is skipped, so "+" becomes current and
               // "a" the prior token.
               if((currentToken.offset + currentToken.length) > currentTerm)
               {
                  // This token extends past the current position; it becomes the current token

                  if(tknCntr == 0)
                  {
                     priorToken = null;
                  }
                  else
                  {
                     priorToken = (VParseEvaluator.Token)tokens.at(tknCntr-1);
                  }
                  break;
               }

               // Carried along so that, if no token ends past the position, the last token is both
               // current and prior after the loop.
               priorToken = currentToken;
            }

            if(currentToken != null)
            {
               // A token starting elsewhere than before requires a new NextTermTree
               isNewToken = (currentToken.offset != oldTokenOffset);
            }
            else
            {
               // With no tokens at all there is no current token, so getNextTermTree() returns
               // null until a token appears.
               isNewToken = false;
            }

         }
         catch(Exception     e)
         {
            // tokenize() reports parse errors as ParserErrorException
            ParserErrorException  peto = (ParserErrorException) e;
         }

      }

      /**
       * Inserts the text of the given term at the current position and moves
       * the position past the inserted text.
       *
       * @return For a Typed term, a Pair of its icon and its description;
       *         null otherwise.
       */
      public 
      Pair insertTerm(Object term)
      {
         Pair     toReturn = null;

         String   termText = null;

         if (term instanceof PBased) {
            Object tmpObject = ((PBased)term).getProperty("-1021A");
            if (tmpObject != null) {
               if (tmpObject.equals("kfw.OpDesc")) {
                  termText = (String)((PBased)term).getProperty("-17511");
               } else if (tmpObject.equals("kfw.FuncDesc")) {
                  termText = (String)((PBased)term).getProperty("-17511");
               } else {
                  String  tmpStr = (String)((PBased)term).getProperty("-1020");
                  // Any other PBased is inserted as a value reference, its -1020 wrapped in dollar
                  // signs; a PBased without -1021A inserts nothing.
                  termText = "$" + tmpStr + "$";
               }
            }
         } else if (term != null) {
            // Non-PBased terms are inserted as their toString() text.
            termText = term.toString();
         }

         if (termText != null) {
            // Positions past the end of the text append instead of splicing, so a stale position
            // larger than the text length does not throw.
            if (currentTerm < terms.length())
               this.terms = terms.substring(0, currentTerm)
               + termText + terms.substring(currentTerm);
                else
                terms = terms + termText;
           // The position moves past the inserted text; inserting "+" at 3 leaves the position at
           // 4.
           currentTerm += termText.length();
          }

         // The returned Pair is independent of insertion and is built only for Typed terms.
         if (term instanceof Typed) {
                toReturn = new Pair();
               toReturn.first = new ImageIcon((Image)ObjectTypeMgr.getProperty((Typed) term, "-3000"));
               toReturn.second = (String)ObjectTypeMgr.getProperty((Typed) term, "-1022");
         }
         return toReturn;
      }

      /**
       * Passes the Expression in its internal format as a String to
       * the implementing code.
       *
       * @param    internalRep  The string in internal format.
       */
      public 
      void  setFromInternalString(String  internalRep)
      {
         this.terms = internalRep;
      }

      /**
       * Passes the Expression in its external representation as a String
       * to the implementing code.
       * 
       * @param    externalRep  The String in external representation.
       */
      public 
      void setFromExternalString(String  externalRep)
      {
         this.terms = externalRep;
      }

      /**
       * Requests the Expression in its internal representation from the
       * implementing code.
       *
       * @return The String containing the Expression's internal representation.
       */
      public 
      String toInternalString()
      {
         return (terms.toString());
      }

      /**
       * Returns the Expression text together with the current position
       * within it.
       *
       * @return   Pair where the first element is the expression string and the second
       *          element is the current position as an Integer.
       */
      public 
      Pair toExternalString()
      {
         // The position is returned as an Integer beside the text so the caller can restore the
         // caret.
         return (new Pair(terms.toString(), new Integer(currentTerm)));
      }

      /**
       * Evaluates the expression in the model context.
       * @return  the value of the expression, or null if there is no model context.
       * @throws  ParseException  if the expression is invalid.
       */
      public 
      Object evaluate() throws ParseException
      {
         Object          toReturn = null;
         
         PropertyContextPool  modelContext = getModelContext();

         if(modelContext != null)
         {
            // evaluate() pushes the link source context, whereas getNextTermTree() pushes the link
            // context.
            this.link.pushLinkSourceContext(modelContext);

            try
            {
               toReturn = modelContext.evaluate(terms.toString());
            }
            catch (ParseException  pe)
            {
               // Pass the exception upwards...
               throw pe;
            }
            finally
            {
               // Always clean-up

               link.popLinkContext(modelContext);
            }
         }

         return (toReturn);
      }

      /**
       * One parser per Expression, reused by every selectTermAt() call.
       */
      private
         VParseEvaluator      parser = new VParseEvaluator(null, null);

   };


   /** Class ListElement wraps a PBased value for display in a list;
    * its text is the resolved -1022 property.
    */
   public class ListElement {

      private transient PBased value;

      public ListElement (PBased value) {
         this.value=value;
      }

      public String toString() {
         Object tmp;
         // A String -1022 is resolved as a resource text; any other value must be null or a
         // String, or the cast throws.
         if ((tmp = value.getProperty("-1022")) instanceof String)
           return NamedAttributeHelper.resolveText((String) tmp);
         else
            return (String) value.getProperty("-1022");
      }

      public PBased getValue() {
         return value;
      }

   };


   /** The Proxy subclass is a LinkTargetPeer for a link target in a workspace.
    */
   public
	   class Proxy implements LinkTargetPeer
   {
      private PBasedModel model;
      private PBasedArray id;

      public Proxy(Object linkTableId, PBasedModel model, TreePath path) {
         // All three arguments are required; a null one throws NullPointerException before any
         // state is set.
         if ( linkTableId == null || model == null || path == null)
            throw new NullPointerException ("EXCEPTION: required argument null");
         this.model = model;
         this.id = new PBasedArray();
         id.putProperty("-5001", linkTableId);
         id.putProperty("-10105", "-10101");

         PBasedModel loc;
         // One entry is recorded per path component, from root to leaf, holding its -1020, -1021
         // and the non-null values of the properties listed in -1045.
         for (int i=0; i < path.getPathCount(); i++) {
            loc = (PBasedModel)path.getPathComponent(i);
            Array a = (Array)loc.getProperty("-1045");
            PropertySet ps = new PropertySet();
            // A component without a -1045 list still gets an entry, with an empty property set.
            if (a != null)
               for (Enumeration x = a.elements(); x.hasMoreElements(); ) {
                  String id = (String)x.nextElement();
                  Object y = loc.getProperty(id);
                  if (y != null)
                     ps.putProperty(id, y);
               }
            PropertySet entry = new PropertySet(3);
            entry.putProperty("-1020", loc.getProperty("-1020"));
            entry.putProperty("-1021", loc.getProperty("-1021"));
            entry.putProperty("-1045", ps);
            id.add(entry);
         }
      }

      public Proxy (Object attributeOid) {
         if (attributeOid == null)
            throw new NullPointerException("EXCEPTION: required argument null");
         this.model= new PBasedModel();
         model.putProperty("-1020", attributeOid);
         model.putProperty("-1022", "TestLinkTarget_NAME");
         model.putProperty("-1021", "TestLinkTarget_TYPE");
         // The attribute oid must be a PBasedArray, or this cast throws ClassCastException after
         // the model has been set up.
         this.id = (PBasedArray) attributeOid;
      }

      public Object getView() {
           return id.getProperty("-10105");
      }

      public void setView(Object point) {
         // A ListElement is unwrapped so the stored view is the PBased it holds.
         if (point instanceof ListElement)
           id.putProperty("-10105", ((ListElement) point).getValue());
         else
           id.putProperty("-10105", point);
      }

      public Object getSelectionMode() {
         return (String) id.getProperty("SELECTION_MODE", "RELATIVE");
      }

      public void setSelectionMode(Object mode) {
         // A null mode falls back to RELATIVE, the same default getSelectionMode() uses.
         if (mode == null)
            mode = "RELATIVE";
         id.putProperty("SELECTION_MODE", mode);
      }

      public Object getId() {
         return id;
      }

      public void setId (int id) {
         return; // IMPLEMENT
      }

      public String getName() {
         return (String) model.getProperty("-1022");
      }

      public void setName(String name) {
         return; // IMPLEMENT
      }

      public String getDescription() {
         return "";
      }

      public void setDescription(String description) {
         return; // IMPLEMENT
      }

      public Vector getAttributeList(Object linkTableId) {
         return null;
      }

      public PBased getProperties(PBasedTree parent, Object child, BinaryPredicate filter, UnaryPredicate constrain) {
         Function method = unit2.entry(entryOf.Public, "getProperties");
         Object view = getView();
         if (view instanceof PBased)
         {
            PBasedSequence  views = null;

            // The navigator's PropertyContextPool is placed into the views as
            // 'kfw.CtxPoolRoot'
            PropertyContextPool  navPool = null;

            // Without an app context or navigator the views are still processed, only without
            // kfw.CtxPoolRoot.
            if(appContext == null)
            {
               if(method.isTracing(classOf.Error))
               {
                  method.print("Workspace.Proxy not bound to CNPAppContext");
               }
            }
            else
            {
               Navigator      navigator = CNPClientMgr.getNavigator(appContext);

               if(navigator == null)
               {
                  if(method.isTracing(classOf.Error)) {

                     method.print("Navigator not found via CNPAppContext for CNP Applet "
                        + appContext.getAppletID());
                  }
               }
               else
               {
                  navPool = navigator.getPropertyPool();
               }

            }

            // The view is loaded as a workspace; its -13010 property holds the views.
            PBased      workspace = loadWorkspace((PBased) view, null, 0);

            views =  (PBasedSequence)workspace.getProperty("-13010");    // Views

            if (views != null) {

               for(Enumeration       viewEnum = views.elements();
                  viewEnum.hasMoreElements();
                  )
               {
                  Object   nextView = viewEnum.nextElement();

                  if (nextView instanceof MutablePBased) {

                     if (navPool != null)
                        ((MutablePBased)nextView).putProperty("kfw.CtxPoolRoot", navPool);

                     // A request definition already set on a view is kept; only missing ones are
                     // built from the model.
                     if(((MutablePBased)nextView).getProperty("-2000") == null)
                     {
                        // Derive the request definition from the model
                       ((MutablePBased)nextView).putProperty("-2000", buildRequestDef(model));
                     }

                     // The view's properties are added first; the presentation properties below
                     // are added under the returned work session.
                     Object workSession = ObjectTypeMgr.getProperties(parent, child, (Typed) nextView, filter, constrain);

                     PBasedList  presProps = (PBasedList)((MutablePBased)nextView).getProperty("-1026");

                     if(presProps != null)
                     {
                        for(Enumeration      presEnum = presProps.elements(); presEnum.hasMoreElements();)
                        {
                           MutablePBased  obj = (MutablePBased)presEnum.nextElement();

                           SegmentedString pbtName;

                           if(obj instanceof PropertySet) 
                           {
                              Object    objInstance = ((PropertySet)obj).getProperty("-1029");

                              if(objInstance instanceof PBasedModel)
                              {
                                 PBasedModel pppr = (PBasedModel)objInstance;
                                 Object    constraintTxt = pppr.getProperty("-4205");

                                 if(constraintTxt instanceof String)
                                 {
                                    // Resolve the constraint text of the property
                                    pppr.putProperty("-4205", NamedAttributeHelper.resolveText((String)constraintTxt));
                                 }
                              }

                              // Resolve the name of the property if a resource is associated
                              objInstance = ((PropertySet)obj).getProperty("-1022");

                              if( objInstance instanceof String)
                              {
                                 ((PropertySet)obj).putProperty("-1022", NamedAttributeHelper.resolveText((String)objInstance));
                              }
                           }

                           // Each presentation property must have a non-null -1020, or the
                           // toString() below throws.
                           Object oid = obj.getProperty("-1020");

                           pbtName = new SegmentedString();

                           // The name is -13021 followed by the oid, stored as -1020A on the
                           // property.
                           pbtName.pushBack("-13021");
                           pbtName.pushBack(oid.toString());

                           obj.putProperty("-1020A", pbtName);
                           ObjectTypeMgr.getProperties(parent, workSession,(Typed) (Typed)obj, filter, constrain);
                        }
                     }
                  }
               }

               // The views are cleared after use, so the loaded workspace no longer holds them.
               views.clear();
            }

            view = null;            
         }

         // The child passed in is returned through the trace exit.
         return (PBased) method.exitFunction((PBased) child);
      }

      public JTree getAttributeTree(Object linkTableId) {
         return null;
      }

      public AttributePeer getAttribute(String name) {
         return null;
      }

   };

   /**
    * Runs once at class load; a missing bundle or image here makes the class fail to initialise.
    */
   static
   {
      unit  = new Unit("Workspace", "candle.fw.pres", "1.62");
      unit2 = new Unit("Workspace.Proxy", "candle.fw.pres", "1.62");
      unit3 = new Unit("Workspace.Activate", "candle.fw.pres", "1.62");
      workspaceIcon = new ImageIcon(KfwImageBundle.getBundle().getImage("KFWi014"));
      bundle = KfwBundle.getBundle();
      msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
      imageBundle = KfwImageBundle.getBundle();
   }
}
