package candle.fw.util;

import candle.fw.FW_Utility;
import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorEditor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Stack;
import com.objectspace.jgl.algorithms.Sorting;
import com.sandstone.vparse.SSLexLexeme;
import com.sandstone.vparse.SSLexStringConsumer;

import java.awt.Color;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
  * Represents the logic of a situation.
  * <p>The logic is held either as a formula string or as a graph of
  * predicates, and can be converted from one form to the other.
 */
public class SituationFormula {

    private static final String copyright = "\nLicensed Materials - Property of Northwind Systems\n" + 
    		 						"5724-C04\n" + 
    		 						"Copyright Northwind Systems 2005 All Rights Reserved\n" +
    		 						"US Government Users Restricted Rights - Use, duplication or\n" +
    		 						"disclosure restricted by GSA ADP Schedule Contract with\n" +
    		 						"Northwind Systems.\n";

    // static vars
    private static final ExpressionGraphNode IF_NODE = new ExpressionGraphNode(0,true);
    /**
     * Shared terminal node of type 2: compileFormula and createPath link the last node of each
     * path to it, formFormulaString stops a path when it reaches it, and setEndNode looks it up to
     * apply a threshold's colours.
     */
    private static final ExpressionGraphNode TRUE_NODE = new ExpressionGraphNode(2,true);
    
    /**
     * Keywords written into the rebuilt formula text. The two CONNECTOR forms carry their
     * surrounding spaces so formFormulaString can test whether the buffer ends with one and cut
     * exactly that many characters; removing a trailing ' *AND ' shortens the buffer by six.
     */
    private static final String IF_KEY        = "*IF";
    private static final String IF_CONNECTOR  = "*IF ";
    private static final String UNTIL_KEY     = "*UNTIL";
    private static final String SIT_KEY       = "*SIT";
    private static final String TTL_KEY       = "*TTL";
    private static final String AND_KEY       = "*AND";
    private static final String AND_CONNECTOR = " *AND ";
    private static final String OR_KEY        = "*OR";
    private static final String VALUE_KEY     = "*VALUE";
    private static final String HNODE_KEY     = "*HNODE";
    private static final String HSIT_KEY      = "*HSITNAME";
    private static final String HDEL_KEY      = "*HDELTASTAT";
    /**
     * The same two characters that setFormula and formula(false) append as literals.
     */
    private static final String TERMINATOR    = " ;";
    private static final String EQ_KEY        = "*EQ";
    private static final String TRUE_KEY      = "*TRUE";

    /**
     * Value that convertPredicateInbound gives every *SIT predicate.
     */
    private static final String TRUE_VALUE    = "Y";
    /**
     * Function name convertPredicateInbound gives a *VALUE predicate whose value is a valid
     * timestamp; convertPredicateOutbound writes it back as *VALUE.
     */
    private static final String DATE_VALUE    = "DATE";

    /**
     * Width that getPctFull measures the formula length against: 510 characters give 50, anything
     * longer than this width gives 101.
     */
    private static final int MAX_PDT_WIDTH = 1020;

    /**
     * Trace unit shared by all instances; the methods here open their trace entries on it.
     */
    static Unit unit = null;
    
    static {
        unit = new Unit("SituationFormula","candle.fw.util","1.46");

    }

    /**
     * Used only in the trace output of compileFormula.
     */
    private String                 formulaName;
    /**
     * Formula text; after either setFormula it ends with ' ;'. checkFormula and compileFormula
     * both lex it from the start.
     */
    private String                 formulaString;
    /**
     * Graph built by compileFormula or adopted by setFormula(PBasedGraph); setFormula(String) and
     * a failed compile replace it with an empty graph.
     */
    private PBasedGraph            formulaGraph;
    /**
     * Parse tables made once in the constructor and reused for every new lexer and parser.
     */
    private SitParserYaccTable     yaccTab;
    private SitParserLexTable      lexTab;
    /**
     * True after a successful checkFormula or after setFormula(PBasedGraph); setFormula(String)
     * and a failed compile clear it, and uniquePredicateCount reports 0 while it is false.
     */
    private boolean                parsedOK;
    private String                 lastParserError;
    /**
     * UNTIL section state, filled from the text by compileFormula or through the setters, and
     * written back as the *UNTIL clause by formFormulaString.
     */
    private String                 untilSit = "";
    private String                 untilTTL = "";
    private boolean                hasUNTIL = false;
    /**
     * Flags describing the predicates; compileFormula clears them before the predicates it reads
     * set them again.
     */
    private boolean                isCorrelated = false;
    private boolean                hasSituation = false;
    private boolean                hasMissing = false;
    private boolean                hasPure = false;
    /**
     * Lists kept free of duplicates by a contains check before each add; compileFormula clears
     * them at the IF token and formFormulaString at the root, then both refill them.
     */
    private Array                  embeddedSitNames = new Array();
    private Array                  predicateGroupNames = new Array();
    private Array                  predicateGroupNamesLocalized = new Array();
    /**
     * Combined affinity of the predicates' attributes and functors, built up by
     * collectPredicateInfo; formFormulaString starts it over at the root.
     */
    private Affinity               situationAffinity = new Affinity();

    /**
     * Creates a new <code>SituationFormula</code> instance.
     *
     */
    public SituationFormula() {
        // Empty name and formula: the text is just the terminator and nothing is parsed.
        this("","");
    }
    /**
     * Creates a new <code>SituationFormula</code> instance.
     *
     * @param name <code>String</code> for the name of the situation
     * @param formula <code>String</code> containing the definition of the
     *      situation being created
     */
    public SituationFormula(final String name, final String formula) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "SitFormula(String,String)");
        
        // The tables are built before setFormula so later checks can create lexers and parsers
        // from them.
        yaccTab = SitParserYaccTable.make();
        lexTab = SitParserLexTable.make();
        formulaName = new String(name);
        // Stores the text with ' ;' appended, empties the graph and clears parsedOK; nothing is
        // parsed here, so compileFormula must run before the graph holds any predicates.
        setFormula(formula);

        lastParserError = "";
        f.exit();
    }
    /**
     * return a copy of the embedded situation names
     *
     * @return a listing of all embedded situations name
     */
    public Array getEmbeddedSitNames() {
        // A new Array built from the list is returned, so adding to it leaves this formula's list
        // as it is.
        return new Array(embeddedSitNames);

    }
    /**
     * update the list of embedded situations
     *
     */
    public void updateEmbeddedSitNames(final Array list) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "updateEmbeddedSitNames(Array)");
        
        // Appends each name from list that is not already held, keeping the existing order:
        // holding [A] and given [A, B] leaves [A, B]. list must not be null.
        final Enumeration e = list.elements();
        
        while (e.hasMoreElements()) {
            final Object tmp = e.nextElement();
            if (!embeddedSitNames.contains(tmp)) {
                embeddedSitNames.add(tmp);
            }
        }

        f.exit();
    }
    /**
     * Returns the group names of the tables used by the predicates.
     *
     * @return <code>Array</code> contains the group names.
     */
    public Array getPredicateGroupNames() {
        // Same as passing false: the group names themselves, not their descriptions.
        return getPredicateGroupNames(false);
    }
    /**
     * Returns the group names of the tables used by the predicates.
     *  @param localized <code>boolean</code> indicates which list to return. Use
     *     True to return the localized table descriptions
     * @return <code>Array</code> contains the group names.
     */
    public Array getPredicateGroupNames(final boolean localized) {
        // Both lists are filled side by side in collectPredicateInfo, but the localized one holds
        // table descriptions, so the two need not have the same length or order.
        if (localized) {
            return new Array(predicateGroupNamesLocalized);
        }

        return new Array(predicateGroupNames);
    }

    /**
     * Returns a <code>Affinity</code> object.
     *
     * @return <code>Affinity</code> containing the affinity for this formula
     */
    public Affinity getAffinity() {
        // Returns the field itself; formFormulaString and setFormula(PBasedGraph) may replace it
        // with a new Affinity, after which a reference obtained earlier no longer follows this
        // formula.
        return situationAffinity;
    }
    
    /**
     * Return the number of predicates used in the formula.
     *
     * @return <code>int</code> which contains the number of predicates
     */
    public int uniquePredicateCount() {
        final Enumeration nullEnum = null;
        final Function function = unit.entry(entryOf.Public, "uniquePredicateCount()");
        int count = 0;

        // Only a parsed formula counts. Besides the predicates, the graph holds the shared root
        // and terminal nodes, so two are taken off: IF, two predicates and TRUE give 4 - 2 = 2,
        // and an empty graph stays at 0.
        if (parsedOK) {
            count = formulaGraph.nodeCount();

            if (count > 0) {
                count -= 2;
            }

        } // if

        return function.exitFunction(count);
    }

    /**
     * Checks the formula to verify the syntax is correct.
     *
     * @return a <code>boolean</code> value indicating the result.
     */
    public boolean checkFormula() {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "checkFormula()");
        // Each check builds a new string consumer, lexer and parser over the current text; the
        // parse result is not kept, only whether it succeeded.
        final SSLexStringConsumer consumer = new SSLexStringConsumer(formulaString);
        final SitParserLexClass lexer = new SitParserLexClass(lexTab,consumer);
        final SitParserYaccClass yacc = new SitParserYaccClass(yaccTab,lexer);
        final ParserErrorException nilException = null;

        try {
            yacc.parse();
            yacc.cleanup();
            parsedOK = true;

        } catch (final ParserErrorException e) {
            // The parser's error marker text is kept for lastParserError, and parsedOK false makes
            // compileFormula skip building the graph.
            lastParserError = new String(yacc.parserErrorMarker(e));

            if (f.isTracing(classOf.Detail)) {
                f.print(lastParserError);
            }

            parsedOK = false;
        } // catch

        return f.exitFunction(parsedOK);
    }

    /**
     * Indicates whether or not the formula has an Until predicate.
     *
     * @return <code>boolean</code> which is TRUE when an *UNTIL keyword is seen.
     */
    public final boolean hasUNTIL() {
        // Set by compileFormula when the text has an *UNTIL section, or through setHasUNTIL.
        return hasUNTIL;
    }
    /**
     * Indicates whether any of the predicates is correlated.
     *
     * @return <code>boolean</code> true when a correlated predicate is present.
     */
    public final boolean isCorrelated() {
        // Set by _doCorrelated and formFormulaString for correlated predicates, assigned by
        // collectPredicateInfo from each situation attribute, and cleared by compileFormula.
        return isCorrelated;
    }
    /**
     * Indicates whether any of the predicates references situations.
     *
     * @return <code>boolean</code> true when a situation is referenced.
     */
    public final boolean hasSituation() {
        // Set by formPredicate, _doCorrelated, collectPredicateInfo and formFormulaString whenever
        // a situation is referenced.
        return hasSituation;
    }
    /**
     * Indicates whether any of the predicates uses the missing function.
     *
     * @return <code>boolean</code> true when a missing predicate is present
     */
    public final boolean hasMissing() {
        // Set by _doMissing and cleared by compileFormula.
        return hasMissing;
    }
    /**
     * True when a predicate's attribute reports a pure event; once collectPredicateInfo sets it,
     * it stays set until compileFormula clears it.
     */
    public final boolean hasPure() {
        return hasPure;
    }

    /**
     * Returns the Situation name used with the *UNTIL predicate
     *
     * @return <code>String</code> for the situation which drives untils logic.
     */
    public final String untilSIT() {
        return untilSit;
    }

    /**
     * Returns the TTL used with the *UNTIL predicate
     *
     * @return <code>String</code> contains the TTL.
     */
    public final String untilTTL() {
        return untilTTL;
    }

    /**
     * Sets a flag indicating whether an *UNTIL predicate is present.
     *
     * @param value <code>boolean</code> The value to apply
     */
    public void setHasUNTIL(final boolean value) {
        // Only the flag changes; the text gains or loses the *UNTIL clause the next time
        // formFormulaString runs, for example through formula().
        hasUNTIL = value;
    }

    /**
     * Sets the Situation name to use for the *UNTIL predicate
     *
     * @param name <code>String</code> The name of the other situation to use
     */
    public void setUntilSIT(final String name) {
        // An empty name leaves *SIT out of the rebuilt *UNTIL clause; a non-empty one is also
        // added to embeddedSitNames when the clause is written.
        untilSit = name;
    }

    /**
     * Sets the TTL for the *UNTIL predicate
     *
     * @param time <code>String</code> the TTL value.
     */
    public void setUntilTTL(final String time) {
        // An empty value leaves *TTL out of the rebuilt *UNTIL clause.
        untilTTL = time;
    }
    /**
     * Creates a PBased Graph object representing the formula.
     *
     * @return <code>boolean</code> value indicating status of the creation.
     */
    public boolean compileFormula() {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "compileFormula()");
        boolean result = false;
        // Stack of group start nodes: the root and every open-paren connector not yet closed.
        final Stack nodeStack = new Stack();
        ExpressionGraphNode currentNode = null;
        final SSLexLexeme nilLexeme = null;

        // The flags are cleared first so they describe only this formula; the predicates read
        // below set them again.
        hasUNTIL = false;
        untilSit = "";
        untilTTL = "";
        hasSituation = false;
        isCorrelated = false;
        hasPure = false;
        hasMissing = false;
        
        int tokenNum;
        
        // A formula that fails the parser produces no graph, and compileFormula returns false.
        if (!parsedOK) {
            checkFormula();
        }

        if (parsedOK) {

            try {
                // The graph is built from a second, independent lexer pass over the same text, not
                // from the parser's output.
                final SSLexStringConsumer consumer = new SSLexStringConsumer(formulaString);
                final SitParserLexClass lexer = new SitParserLexClass(lexTab,consumer);
                SSLexLexeme lexeme = null;

                if (f.isTracing(classOf.Detail)) {
                    f.print("Compiling formula(" + formulaName + "), expression: " + formulaString);
                }

                // gotUntil ends the main loop at the UNTIL token while leaving that lexeme in
                // lexeme for the until loop below; finished ends it when the lexer runs out.
                // pushback means lexeme already holds a lexeme that formPredicate read ahead.
                boolean gotUntil = false;
                boolean finished = false;
                boolean pushback = false;

                while (!gotUntil && !finished) {

                    // a pushed back lexeme is already held in lexeme
                    if (pushback) {
                        pushback = false;

                    } else {
                        lexeme = lexer.next();
                    }

                    if (lexeme != null) {
                        tokenNum = lexeme.token();
                        String tokenStr = lexer.tokenToString(tokenNum);
                        String value = new String(lexeme.lexeme());

                        if (f.isTracing(classOf.State)) {
                            f.print("---Token found: " + tokenNum + "(" + lexer.tokenToString(tokenNum) + "), lexeme: " + value);
                        }

                        switch (tokenNum) {
                        // The root starts the graph and is the base of the group stack; the name
                        // lists are cleared here because a new formula is being collected.
                        case 52 :           //IF
                            formulaGraph.add(IF_NODE);

                            if (f.isTracing(classOf.Detail)) {
                                f.print("------Created Root node: " + IF_NODE);
                            }

                            nodeStack.push(IF_NODE);
                            currentNode = IF_NODE;
                            predicateGroupNames.clear();
                            predicateGroupNamesLocalized.clear();
                            embeddedSitNames.clear();
                            break;
                            
                        // Tokens 54 and, further down, 84 are consumed without changing the graph.
                        case 54 :
                            break;
                            
                        // current goes back to the start of the innermost open group without
                        // popping it, so the next predicate hangs from that same node as a
                        // parallel branch: for a group start O, reading A, this token, then B
                        // gives O->A and O->B.
                        case 55 :           // continue from the start of the current group
                            currentNode = (ExpressionGraphNode)nodeStack.top();
                            break;
                            
                        case 66 :           // UNTIL
                            gotUntil = true;
                            break;
                            
                        // A type 3 connector is hung from the current node and pushed, so the
                        // matching close paren and the group-restart token can return to it.
                        case 68 : {           //OPENPAREN
                            final ExpressionGraphNode openNode = new ExpressionGraphNode(3);
                            addEdge(currentNode,openNode,false);
                            nodeStack.push(openNode);
                            currentNode = openNode;
                            break;
                        } // case
                            
                        // The group start is popped and every leaf below it is joined to a new
                        // type 4 merge node, so whatever follows continues after all branches:
                        // O->A and O->B become O->A->M and O->B->M, with M current.
                        case 69 : { //CLOSEPAREN
                            final ExpressionGraphNode mergeNode = new ExpressionGraphNode(4);
                            currentNode = (ExpressionGraphNode)nodeStack.top();
                            nodeStack.pop();

                            final Array list = new Array();
                            getLeafNodes(currentNode,list);
                            final Enumeration e = list.elements();

                            while (e.hasMoreElements()) {
                                final ExpressionGraphNode node = (ExpressionGraphNode)e.nextElement();
                                addEdge(node,mergeNode,false); //merge all open paths
                            } // while

                            currentNode = mergeNode;
                            break;
                        } // case

                        case 84 :
                            break;
                            
                        // Any other token starts a predicate. formPredicate reads the tokens the
                        // predicate needs and may return one lexeme read past its end; that lexeme
                        // is pushed back and handled on the next pass instead of asking the lexer
                        // again.
                        default: //all predicates
                            final Pair pr = formPredicate(lexeme,lexer);
                            final ExpressionPredicate predicate = (ExpressionPredicate)pr.first;
                            collectPredicateInfo(predicate);
                            final SSLexLexeme hold = (SSLexLexeme)pr.second;

                            if (hold != null) {
                                pushback = true;
                                lexeme = hold;
                            }

                            // Each predicate becomes a type 1 node chained after the current node,
                            // so consecutive predicates form one path.
                            final ExpressionGraphNode node = new ExpressionGraphNode(1,predicate);
                            addEdge(currentNode,node,false);
                            currentNode = node;
                        } // switch
                    } else {
                        finished = true;
                    }
                } //get formula elements

                // Every leaf reachable from the root, predicate or merge node, is linked to the
                // terminal node, so each path ends at TRUE_NODE.
                final Array list = new Array();
                getLeafNodes(IF_NODE,list);
                final Enumeration e = list.elements();

                while (e.hasMoreElements()) {
                    addEdge((ExpressionGraphNode)e.nextElement(),TRUE_NODE,false);
                }

                // Runs only when the main loop stopped at UNTIL. Inside the UNTIL group the lexeme
                // after a SIT token becomes untilSit and is also listed as an embedded situation,
                // the lexeme after a TTL token becomes untilTTL, and a close paren ends the group;
                // other tokens are passed over.
                if (gotUntil) {
                    while (lexeme != null) {
                        tokenNum = lexeme.token();

                        switch (tokenNum) {
                        case 66 :   //UNTIL
                            hasUNTIL = true;
                            boolean more = true;

                            while (more) {
                                lexeme = lexer.next();

                                if (lexeme != null) {
                                    tokenNum = lexeme.token();

                                    switch (tokenNum) {

                                    case 53 :   //SIT
                                        lexeme = lexer.next();
                                        untilSit = new String(lexeme.lexeme());

                                        if (!embeddedSitNames.contains(untilSit)) {
                                            embeddedSitNames.add(untilSit);
                                        }

                                        break;

                                    case 67 :   //TTL
                                        lexeme = lexer.next();
                                        untilTTL = new String(lexeme.lexeme());
                                        break;

                                    case 69 :   //CLOSEPAREN
                                        more = false;
                                        break;
                                    } // switch
                                }
                            }


                            break;
                        } // switch

                        // Moves on after each top-level token until the lexer is exhausted.
                        lexeme = lexer.next();
                    } // while
                } //parse untils section

                if (f.isTracing(classOf.Detail)) {
                    f.print("*** Starting optimization of the interim graph");
                }

                // Removes the connector nodes, linking each one's parents straight to its
                // children, so the graph keeps the root, the predicates and the terminal.
                optimizeGraph(IF_NODE);

                if (f.isTracing(classOf.Detail)) {
                    f.print("*** Optimization of the interim graph is complete");
                }

                result = true;

                if (f.isTracing(classOf.Detail)) {
                    formulaGraph.dumpModel("...Situation Formula Graph...");
                }

                // Rewrites formulaString from the finished graph and sets parsedOK; that walk also
                // refills the name lists and the affinity.
                setFormula(formulaGraph);

            } catch (final Exception e) {
                // Any exception while building discards the partial graph and clears parsedOK, so
                // the next compile reparses the text.
                formulaGraph = new PBasedGraph();
                parsedOK = false;
                result = false;
                if (f.isTracing(classOf.Detail)) {
                    f.print("Exception caught trying to compile formula: ");
                    f.print("\n" + formulaString);
                    f.print("Exception: " + e);
                }

            }
        }

        return f.exitFunction(result);
    }

    /**
     * Records what one predicate contributes: table group names, localized descriptions, embedded
     * situation names, the situation and pure-event flags, and the affinity. It runs for each
     * predicate read by compileFormula and again for each predicate written by formFormulaString.
     */
    private void collectPredicateInfo(final ExpressionPredicate predicate) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "CollectPredicateInfo(ExpressionPredicate)");

        // Attributes unknown to ExpressionHelper contribute nothing, not even flags.
        final Attribute attribute = ExpressionHelper.getAttribute(predicate.attribute());

        if (attribute != null) {
            // The description key is 'doc' + the lowercased -16030 property + ':TABLE.' + the
            // -16002 property + '.OBJECT'; with ABC and T1 it reads docabc:TABLE.T1.OBJECT. A null
            // or empty bundle string falls back to the -16000 property.
            final String nodeId = (String)attribute.getProperty("-16030","");
            final String tablename = (String)attribute.getProperty("-16002","");
            final StringBuffer docBundleKey = new StringBuffer();
            docBundleKey.append("doc").append(nodeId.toLowerCase()).append(":").append("TABLE.").append(tablename).append(".OBJECT");
            String localizedTableDescription = BundleManager.getString(docBundleKey.toString());
            if (localizedTableDescription == null || localizedTableDescription.length() <= 0) {
                localizedTableDescription = (String)attribute.getProperty("-16000");
            }

            // Once true, hasPure is not changed by later predicates.
            if (!hasPure) {
                hasPure = attribute.isPureEvent();
            }
            
            // A predicate naming another situation: that situation's group names, its own name and
            // every situation it embeds are collected.
            if (attribute instanceof SituationAttribute) {
                final String name = ((SituationAttribute)attribute).sitName();
                hasSituation = true;
                isCorrelated = ((SituationAttribute)attribute).isCorrelated();

                try {
                    // Lookup failures are ignored for this situation. The localized list receives
                    // this attribute's description at most once, however many group names there
                    // are.
                    final Enumeration grpNames = SituationHelper.GetSituationGroupNames(name).elements();

                    while (grpNames.hasMoreElements()) {
                        final String grpName = (String)grpNames.nextElement();

                        if (!predicateGroupNames.contains(grpName)) {
                            predicateGroupNames.add(grpName);
                        }
                        if (!predicateGroupNamesLocalized.contains(localizedTableDescription)) {
                            predicateGroupNamesLocalized.add(localizedTableDescription);
                        }
                    }

                } catch (final Exception e) {
                    // group names are optional; failures are ignored
                }

                if (!embeddedSitNames.contains(name)) {
                    embeddedSitNames.add(name);
                }

                // gatherEmbeds compiles the named situation if needed and returns its embedded
                // names, which that compile collected the same way, so names reached through
                // several levels of nesting arrive here.
                final Array list = gatherEmbeds(name);

                updateEmbeddedSitNames(list);

                final Enumeration e = list.elements();

                // Group names of each embedded situation are added too; a failed lookup for one
                // name is passed over.
                while (e.hasMoreElements()) {
                    final String embededSitName = (String)e.nextElement();

                    try {
                        final Enumeration sitGrps = SituationHelper.GetSituationGroupNames(embededSitName).elements();

                        while (sitGrps.hasMoreElements()) {
                            final String grpName = (String)sitGrps.nextElement();

                            if (!predicateGroupNames.contains(grpName)) {
                                predicateGroupNames.add(grpName);
                            }

                            if (!predicateGroupNamesLocalized.contains(localizedTableDescription)) {
                                predicateGroupNamesLocalized.add(localizedTableDescription);
                            }

                        }
                    } catch (final Exception e2) {
                    }
                }

            } else {
                String tableLabel  = "";
                
                if (attribute == null) {
                    final String name = predicate.attribute();
                    final int pos = name.indexOf('.');

                    if (pos > 0) {
                        tableLabel = name.substring(0,pos);
                    }

                } else {
                    tableLabel = (String)attribute.getProperty("-16000");
                }

                // For a table attribute, the -16002 property read above is added as the group
                // name.
                if (!predicateGroupNames.contains(tablename)) {
                    predicateGroupNames.add(tablename);
                }
                if (!predicateGroupNamesLocalized.contains(localizedTableDescription)) {
                    predicateGroupNamesLocalized.add(localizedTableDescription);
                }
            }

            // The version part narrows across predicates: when allClear(1) holds for the current
            // versions they are seeded from the attribute's versions with or, otherwise
            // intersected with and. If one attribute seeds {1,2} and the next brings {2,3}, the
            // and leaves {2}.
            try {
                final Affinity attrAff = new Affinity((String)attribute.getProperty("-16004"));
                final Affinity funcAff = situationAffinity.features();
                final Affinity verAff = situationAffinity.versions();

                if (function.isTracing(classOf.Detail)) {
                    function.print("Starting situation affinity: " + situationAffinity);
                    function.print("Attribute to be added: " + attribute.getProperty("-1020") + ", affinity: " + attrAff);
                }

                if (verAff.allClear(1)) {
                    verAff.or(attrAff.versions());
                } else {
                    verAff.and(attrAff.versions());
                }

                // Feature bits come from the predicate's functor and accumulate with or;
                // predicates embedding a situation add none.
                if (!predicate.hasEmbededSit()) {
                    final String functionName = predicate.function();
                    final AbstractFunctor functor = 
                        (AbstractFunctor)FunctorMgr.getManager().getFunctor(functionName);

                    if (function.isTracing(classOf.Detail)) {
                        function.print("Functor: " + functionName + ", affinity: " + functor.affinity());
                    }

                    funcAff.or(functor.affinity().features());
                }

                // The combined parts replace both halves of situationAffinity; an exception thrown
                // earlier in this block skips these calls and leaves it as it was.
                situationAffinity.clearAllVersions();
                situationAffinity.or(verAff);
                situationAffinity.clearAllFeatures();
                situationAffinity.or(funcAff);

                if (function.isTracing(classOf.Detail)) {
                    function.print("Ending affinity calculated: " + situationAffinity);
                }

            } catch (final Exception e) {
            }
        }
    }

    /**
     * Retrieve a list of embedded situations for the given situation. If the
     * situation has not been compiled yet, its formula is compiled first; when
     * that fails an empty list is returned.
     *
     * @param sname <code>String</code> for the situation being query for embedded situations.
     * @return <code>Array</code> containing the names
     */
    public Array gatherEmbeds(final String sname) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "gatherEmbeds(String)");
        Array result = new Array();
        
        // Returns an empty Array when the situation has no definition, no text under -17007a, or
        // text that fails to compile.
        final PBasedModel model = SituationHelper.GetSituationDefinition(sname);
        
        if (model != null) {
            final String oldFormula = (String)model.getProperty("-17007a");
            
            if (oldFormula != null && oldFormula.length() > 0) {
                // A compiled SituationFormula is cached on the model under -17007b, so a situation
                // is compiled at most once through here.
                SituationFormula tmpSF = (SituationFormula)model.getProperty("-17007b");
                
                // when null, try to compile the formula to build the graph
                if (tmpSF == null) {
                    tmpSF = new SituationFormula(sname,oldFormula);
                    
                    // Compiling runs collectPredicateInfo over the other situation's predicates,
                    // which can call gatherEmbeds again, so nested situations are compiled depth
                    // first.
                    if (tmpSF.compileFormula()) {
                        model.putProperty("-17007b",tmpSF);
                    } else {
                        tmpSF = null;
                    }
                }
                
                if (tmpSF != null) {
                    result = tmpSF.getEmbeddedSitNames();
                }
            }
        }

        return (Array)function.exitFunction(result);
    }

    /**
     * Adds an edge to formulaGraph without looking for an existing one; ps only chooses whether
     * the trace prints node ids or whole nodes.
     */
    private void addEdge(final ExpressionGraphNode parent,final ExpressionGraphNode child, final boolean ps) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "addEdge(ExpressionGraphNode,ExpressionGraphNode,boolean)");
        
        addEdge(formulaGraph, parent, child, ps, false);
        f.exit();
    }

    /**
     * With merge true, the edge is skipped when child already has a parent whose id equals
     * parent's id, which keeps rows sharing a prefix from doubling edges in createPath. With merge
     * false the edge is always added, each with a new link from ExpressionGraphNode.createLink.
     */
    private void addEdge(final PBasedGraph graph, final ExpressionGraphNode parent,
            final ExpressionGraphNode child, final boolean ps, final boolean merge) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "addEdge(PBasedGraph, ExpressionGraphNode,ExpressionGraphNode,boolean)");
        boolean foundEdge = false;
    
        if (merge) { //turn on when merging parts of other graphs;
            // The check is made only when both nodes are already in the graph; otherwise the edge
            // is added.
            if (graph.contains(parent) && graph.contains(child)) {
                final Enumeration parents = graph.parentNodes(child);
                final String parentId = parent.id();
                final Object nil = null;
    
                while (parents != null && parents.hasMoreElements()) {
                    if (((ExpressionGraphNode)parents.nextElement()).id().equals(parentId)) {
                        foundEdge = true;
                        break;
                    }
                }
            }
        } // if

        if (!foundEdge) {
            graph.addEdge(parent,child,ExpressionGraphNode.createLink());
    
            if (function.isTracing(classOf.Detail)) {
                if (ps) {
                    function.print("------Added an edge from " + parent.id() + " to " + child.id());
    
                } else {
                    function.print("------Added an edge from " + parent + " to " + child);
                }
            }
    
        } else if (function.isTracing(classOf.Detail)) { // foundEdge
            if(ps) {
                function.print("------Edge already exists from " + parent.id() + " to " + child.id() + 
                        ", edge not added");
    
            } else {
                function.print("------Edge already exists from " + parent + " to " + child + 
                        ", edge not added");
            }
        }
    
        function.exit();
    } // addEdge()

    /**
     * Removes open and close connector nodes below node, depth first, so predicates link to each
     * other directly.
     */
    private void optimizeGraph(final ExpressionGraphNode node) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "optimizeGraph()");

        if (function.isTracing(classOf.Detail)) {
            function.print("*** Optimizing Paths from Node: " + node.id());
        }

        Enumeration nodes = formulaGraph.childNodes(node);

        if (nodes != null) {

            while (nodes.hasMoreElements()) {
                final ExpressionGraphNode child = (ExpressionGraphNode)nodes.nextElement();

                // Each parent of a connector is linked to each of its children before the
                // connector is removed: for IF->O, O->A and O->B, removing O leaves IF->A and
                // IF->B.
                if ((child.isOpenConnector()) || (child.isCloseConnector())) {
                    final Enumeration parents = formulaGraph.parentNodes(child);

                    while (parents.hasMoreElements()) {
                        final ExpressionGraphNode parent = (ExpressionGraphNode)parents.nextElement();
                        final Enumeration children = formulaGraph.childNodes(child);

                        while (children.hasMoreElements()) {
                            final ExpressionGraphNode kid = (ExpressionGraphNode)children.nextElement();
                            addEdge(parent,kid,true);
                        } // while
                    } // while

                    formulaGraph.removeNode(child);

                    if (function.isTracing(classOf.Detail)) {
                        function.print("*** Removed connector node: " + child.id());
                    }

                    // The children of node have changed, so the enumeration is taken afresh; the
                    // connector's former children are now among them and get visited.
                    nodes = formulaGraph.childNodes(node);

                } else {

                    // Reaching the terminal ends the scan of this node's children; predicates that
                    // have children are processed recursively.
                    if (child.isTrueNode()) {
                        break;

                    } else {

                        if (formulaGraph.childNodeCount(child) > 0) {
                            optimizeGraph(child);
                        }
                    } // else
                } // else
            } // while
        } // if

        if (function.isTracing(classOf.Detail)) {
            function.print("*** Paths from Node: " + node.id() + " have been optimized");
            function.exit();
        }
    } // optimizeGraph()

    /**
     * Reads one predicate starting at lexeme rt and returns a Pair: the predicate, and in second
     * either a lexeme read past its end or null.
     */
    private Pair formPredicate(final SSLexLexeme rt, final SitParserLexClass lexer) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "formPredicate()");
        final Pair result = null;

        // Token 72 goes to _doMissing, which consumes through its closing token, so no lexeme is
        // handed back.
        if (rt.token() == 72) {
            final ExpressionPredicate value = _doMissing(rt,lexer);
            return (Pair)function.exitFunction(new Pair(value,null));
        }

        // The function lexeme loses its first character: '*VALUE' becomes 'VALUE'.
        String function1 = new String(rt.lexeme());
        function1 = function1.substring(1);
        SSLexLexeme lexeme = lexer.next();
        int token = lexeme.token();

        // When the function text is that of token 71 and the next token is 63, the predicate is a
        // correlated one and _doCorrelated reads the rest.
        if (function1.equals(lexer.tokenToString(71)) && 
                token == 63) {
                              
            final ExpressionPredicate value = _doCorrelated(lexeme,lexer);
            return (Pair)function.exitFunction(new Pair(value,null));
        }

        // Otherwise the order is attribute, operator with its first character dropped, then the
        // value.
        String table1 = new String(lexeme.lexeme());
        lexeme = lexer.next();
        String operand = new String(lexeme.lexeme());
        operand = operand.substring(1);
        lexeme = lexer.next();

        final StringBuffer from = new StringBuffer(new String(lexeme.lexeme()));
        lexeme = lexer.next();
        token = lexeme.token();

        // While token 70 follows, the value grows by that lexeme and the next one, with no spaces:
        // A, ',' and B give 'A,B'. The first lexeme that is not token 70 ends the predicate and
        // goes back to compileFormula.
        while (token == 70) {
            from.append(new String(lexeme.lexeme())); //keep comma before we lose it
            lexeme = lexer.next();
            from.append(new String(lexeme.lexeme())); //value after the comma
            lexeme = lexer.next();
            token = lexeme.token();
        } // while

        // A function matching token 53's text, the SIT token in compileFormula, names a situation,
        // so its attribute gets SIT_ATTRIBUTE_PREFIX.
        if (function1.equals(lexer.tokenToString(53))) {
            table1 = Attribute.SIT_ATTRIBUTE_PREFIX + table1;
            hasSituation = true;
        }

        final StringBuffer newValue = from;
        // Each predicate gets connector AND and is then converted from formula names to table
        // names.
        ExpressionPredicate newPredicate = new ExpressionPredicate(function1,table1,operand,newValue.toString(),"AND");
        newPredicate = convertPredicateInbound(newPredicate);

        return (Pair)function.exitFunction(new Pair(newPredicate,lexeme));
    }

    private ExpressionPredicate _doCorrelated(final SSLexLexeme first, final SitParserLexClass lexer) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "_doCorrelated(Lexeme,LexClass)");
        final ExpressionPredicate predicate = null;
        SSLexLexeme lexeme = null;
        String situation = "";
        String node = "";
        String value = "";
        // Reads the three parts of a correlated predicate in any order: tokens 63, 62 and 64 are
        // each followed by one skipped lexeme and then their value. flags gathers bits 1, 2 and 4
        // and the loop ends at 7, once all three were seen.
        int flags = 0;
        final int SIT_FLAG = 1;
        final int ND_FLAG = 2;
        final int VALUE_FLAG = 4;
        final int ALL_FLAGS = SIT_FLAG | ND_FLAG | VALUE_FLAG;
        int token = first.token();

        // read until the situation, node and value have all been seen
        while (flags != ALL_FLAGS) {

            // A repeated key overwrites its earlier value, and any other token is passed over.
            switch (token) {
            case 63:
                flags |= SIT_FLAG;
                lexer.next(); //get past '='
                lexeme = lexer.next();
                situation = new String(lexeme.lexeme());
                break;

            case 62:
                flags |= ND_FLAG;
                lexer.next(); //get past '='
                lexeme = lexer.next();
                node = new String(lexeme.lexeme());
                break;

            case 64:
                flags |= VALUE_FLAG;
                lexer.next(); //get past '='
                lexeme = lexer.next();
                value = new String(lexeme.lexeme());
                break;

            default:

                break;
            } //switch

            if (flags != ALL_FLAGS) {
                lexeme = lexer.next();
                token = lexeme.token();
            }
        } //while

        // The attribute is SIT_ATTRIBUTE_PREFIX + situation + '@' + node, for example the prefix +
        // 'S1@N1'; the function is token 53's text and the operator is EQ_KEY without its '*', so
        // the value is compared for equality.
        final StringBuffer sb = new StringBuffer(Attribute.SIT_ATTRIBUTE_PREFIX);
        sb.append(situation).append("@").append(node);
        final String function1 = lexer.tokenToString(53);
        final String operand = EQ_KEY.substring(1);
        ExpressionPredicate newPredicate = new ExpressionPredicate(function1,sb.toString(),operand,value,"AND");

        // Marks both the predicate and this formula; unlike formPredicate's main path, no inbound
        // conversion is applied.
        newPredicate.setIsCorrelated(true);
        isCorrelated=true;
        hasSituation = true;

        final Attribute attribute = null;

        return (ExpressionPredicate)function.exitFunction(newPredicate);
    } //doCorrelated()

    /**
     * Builds a predicate from token 72: function with '*' removed, attribute, operator with its
     * first character dropped, then a value made of every following lexeme up to and including the
     * token 69 lexeme.
     */
    private ExpressionPredicate _doMissing(final SSLexLexeme first, final 
            SitParserLexClass lexer) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "_doMissing()");
        String function1 = new String(first.lexeme());

        if (function1.charAt(0) == '*') {
            function1 = function1.substring(1);
        }

        SSLexLexeme lexeme = lexer.next();
        String table1 = new String(lexeme.lexeme());

        //we need to pick out the torg field data attributes and convert them over.
        final Attribute attribute = ExpressionHelper.getAttribute(table1);

        // A known attribute is rewritten to its -16002 and -16003 properties joined by '.'; an
        // unknown one keeps the text as read.
        if (attribute != null) {
            //when found, use the table and field names; otherwise keep the name as given
            final StringBuffer sb = new StringBuffer((String)attribute.getProperty("-16002"));
            sb.append(".").append((String)attribute.getProperty("-16003")); //tablename.fieldname
            table1 = sb.toString();
        }

        lexeme = lexer.next();
        String operand = new String(lexeme.lexeme());
        operand = operand.substring(1);
        String value = null;
        final StringBuffer sb = new StringBuffer();
        boolean more = true;

        // Lexemes are concatenated without spaces, and the closing one is appended before the loop
        // ends: '(', 'A', ',', 'B', ')' give '(A,B)'.
        while (more) {
            lexeme = lexer.next();
            final int token = lexeme.token();
            final String readIn = new String(lexeme.lexeme());

            if (token == 69) {
                more = false;
            }

            sb.append(readIn);
        }

        value = sb.toString();

        final ExpressionPredicate result = new ExpressionPredicate(function1,table1,operand,value,"AND");
        // Set here rather than in collectPredicateInfo; compileFormula clears it.
        hasMissing = true;

        return (ExpressionPredicate)function.exitFunction(result);
    } // _doMissing()

    /**
     * Collects, depth first, every descendant of node that has no children, each once: two
     * branches ending in the same node add that node one time. A node without children adds
     * nothing.
     */
    private void getLeafNodes(final ExpressionGraphNode node, final Array list) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "getLeafNodes(ExpressionGraphNode,Array)");
        final Enumeration nodes = formulaGraph.childNodes(node);

        if (nodes != null) {

            while (nodes.hasMoreElements()) {
                final ExpressionGraphNode child = (ExpressionGraphNode)nodes.nextElement();

                if (formulaGraph.childNodeCount(child) > 0) {
                    getLeafNodes(child,list);

                } else {

                    if ((formulaGraph.isLeafNode(child)) && (!list.contains(child))) {
                        list.add(child);
                    }
                } // else
            } // while
        } // if

        function.exit();
    } // getLeafNodes()

    /**
     * Reconstruct the formula from the graph. This builds the formula
     * without a terminator.
     *
     * @return a <code>String</code> containing the reconstituted formula
     */
    public String formula() {
        // Same as formula(true).
        return formula(true);
    }

    /**
     * Reconstruct the formula from the graph.
     *
     * @param omitTerminator <code>boolean</code>. Set to False to have the
     *     formula string include a terminator (space and semi-colon).
     * @return a <code>String</code> containing the reconstituted formula
     */
    public String formula(final boolean omitTerminator) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "formula(boolean)");

        // The walk from IF_NODE also clears and refills the name lists, hasSituation and the
        // affinity, so reading the text has those side effects.
        final StringBuffer buff = new StringBuffer((String)formFormulaString(IF_NODE).first);

        if (!omitTerminator) {
            buff.append( " ;");
        }
        
        return (String)f.exitFunction(buff.toString());
    }

    /**
     * Get percentage full as it would apply to a managed object.
     *
     * @return an <code>int</code>, 101 when the formula exceeds the maximum width.
     */
    public int getPctFull() {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "getPctFull");
        // Integer percentage of MAX_PDT_WIDTH, truncated: 1019 characters give 101900 / 1020 = 99,
        // exactly 1020 give 100, and 1021 or more give the marker 101. The length is that of the
        // text without the terminator.
        final int formulaLength = formula().length();
        int pctFull = 0;

        if (formulaLength > MAX_PDT_WIDTH) {
            pctFull = 101;
        } else {
            pctFull = (formulaLength*100) / MAX_PDT_WIDTH;
        }

        if (f.isTracing(classOf.Detail)) {
            f.print("Current Formula contains: " + formulaLength + " characters, MAX_PDT_WIDTH: " +
                    MAX_PDT_WIDTH + ", formula is: " + pctFull + " percent full.");
        }

        return f.exitFunction(pctFull);
    }

    /**
     * Returns the graph itself, so changes made through it are seen by later formula() calls.
     */
    public PBasedGraph formulaGraph() {
        return formulaGraph;
    }

    /**
     * Sets the string representation (formula) of a situation. The graph is
     * reset until the formula is compiled.
     * @param value <code>String</code> containing the situation string.
     */
    public void setFormula(final String value) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "setFormula(String)");

        // value must not be null. The terminator is appended to what is given, so 'A' becomes 'A
        // ;'.
        StringBuffer buff = new StringBuffer(value);
        buff.append( " ;");
        formulaString = buff.toString();
        // The old graph is dropped and parsedOK cleared; the flags and name lists keep their last
        // values until the next compile.
        parsedOK = false;

        formulaGraph = new PBasedGraph();
        f.exit();
    }

    /**
     * Creates a string representation of a situation from a graph
     * @param graph <code>PBasedGraph</code> containing the situation graph.
     */
    public void setFormula(final PBasedGraph graph) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "setFormula(PBasedGraph)");
        // The graph is adopted as given and the text rebuilt from the shared IF_NODE; parsedOK is
        // set without running the parser.
        formulaGraph = graph;
        StringBuffer buff = new StringBuffer((String)formFormulaString(IF_NODE).first);
        buff.append( " ;");
        formulaString = buff.toString();

        parsedOK = true;

        // A graph with no predicate nodes gets a new empty affinity.
        if (uniquePredicateCount() == 0) {
            situationAffinity = new Affinity();
        }

        if (f.isTracing(classOf.Detail)) {
            formulaGraph.dumpModel("New Formula Graph");
            f.print("Formula created from the graph is: " + formula(false));
            f.print("The formula has " + uniquePredicateCount() + " unique predicates");
        }

        f.exit();
    }

    /**
     * Writes the text for the graph below startPoint and returns a Pair: first is the text, second
     * is null except when a branch walk stops at a shared node. The call from IF_NODE also adds
     * the restricted predicate and the *UNTIL clause at the end.
     */
    private Pair formFormulaString(final ExpressionGraphNode startPoint) {
        final Function nullFunction = null;
        final Function function = unit.entry(entryOf.Public, "formFormulaString(ExpressionGraphNode)");
        
        // initial variables
        final StringBuffer buffer = new StringBuffer();
        final Pair pair = new Pair();
        String restrictedOneLine = null;

        try {
            final String nilStr = null;
            boolean foundLeaf = false;
            // isFirst suppresses the *AND before the first predicate of this walk; nested lets a
            // shared node be written once the walk comes back to it after a group.
            boolean isFirst = true;
            boolean nested = false;
            final Object nil = null;

            ExpressionGraphNode current = startPoint;
            ExpressionGraphNode savedNode = null;
            Enumeration it = null;

            try {
                // A start node the graph cannot enumerate leaves the text empty.
                it = formulaGraph.childNodes(startPoint);

            } catch (final Exception e) {
            }

            boolean moreChildren = (it != null) ? true : false;

            // Follows one path node by node; branching points are handled by the recursion below.
            while (moreChildren && (it != null)) {
                final int count = formulaGraph.childNodeCount(current);

                switch (current.type()) {
                // The walk from the root starts the text with '*IF ' and clears the collected
                // names, hasSituation and the affinity, which the predicates then rebuild.
                case 0: // root node
                    foundLeaf = true;
                    buffer.append(IF_KEY).append(" ");
                    
                    hasSituation = false;
                    embeddedSitNames.clear();
                    predicateGroupNames.clear();
                    predicateGroupNamesLocalized.clear();
                    situationAffinity = new Affinity();
                    
                    break;

                case 1: // predicate node
                    final int parentCount = formulaGraph.parentNodeCount(current);

                    // A predicate with several parents is where branches meet. A branch walk stops
                    // before it and returns the text so far with savedNode in second, so the
                    // shared predicate is not written inside each branch; the caller writes it
                    // after the group.
                    if ((!nested) && (parentCount > 1)) {
                        pair.first = buffer.toString();
                        pair.second = savedNode;

                        return (Pair)function.exitFunction(pair);
                    } // if

                    nested = false;

                    if (!isFirst) {
                        buffer.append(AND_CONNECTOR);
                    } // if

                    isFirst = false;

                    final ExpressionPredicate predicate = (ExpressionPredicate)current.target();
                    // The predicate is turned into the display properties used below; the call
                    // also sets its correlated flag.
                    PropertySet property = convertPredicateOutbound(predicate);

                    // Rebuilds names, flags and affinity for this predicate.
                    collectPredicateInfo(predicate);

                    if ((predicate.hasEmbededSit()) && (!predicate.isCorrelated())) {
                        hasSituation = true;
                        String sitName = predicate.attribute();

                        if (sitName.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX)) {
                            sitName = sitName.substring(Attribute.SIT_ATTRIBUTE_PREFIX.length());
                        }

                    }

                    // here correlated situation
                    if (predicate.isCorrelated()) {
                        isCorrelated = true;
                        hasSituation = true;

                        final String sitName = (String)property.getProperty("-17017");
                        final String nodeName = (String)property.getProperty("NODE");
                        final String statName = (String)property.getProperty("-17019");

                        // A correlated predicate is written as three *VALUE tests joined by *AND:
                        // with situation S1, node N1 and value V it reads '*VALUE *HSITNAME *EQ S1
                        // *AND *VALUE *HNODE *EQ N1 *AND *VALUE *HDELTASTAT *EQ V'.
                        buffer.append(VALUE_KEY);
                        buffer.append(" ").append(HSIT_KEY).append(" ");
                        buffer.append(EQ_KEY).append(" ");
                        buffer.append(sitName).append(" ");
                        buffer.append(AND_KEY).append(" ");
                        buffer.append(VALUE_KEY).append(" ");
                        buffer.append(HNODE_KEY).append(" ");
                        buffer.append(EQ_KEY).append(" ");
                        buffer.append(nodeName).append(" ");
                        buffer.append(AND_KEY).append(" ");
                        buffer.append(VALUE_KEY).append(" ").append(HDEL_KEY);
                        buffer.append(" ").append(EQ_KEY).append(" ");
                        buffer.append(statName);

                    } else {
                        // build the predicate text: function, attribute, operator and value
                        final String sitName = (String)property.getProperty("-17017");
                        final String functionName = (String)property.getProperty("-17016");
                        final String operator = (String)property.getProperty("-17018");
                        final String value = (String)property.getProperty("-17019");
                        
                        // Other predicates are written as function, name, '*' + operator and
                        // value: '*VALUE', 'Tbl.Col', 'GT' and '10' give '*VALUE Tbl.Col *GT 10'.
                        final StringBuffer workBuff = new StringBuffer(functionName);
                        workBuff.append(" ").append(sitName).append(" ").append("*").append(operator);
                        workBuff.append(" ").append(value);

                        // check to see if this needs to be restrictied
                        final AbstractFunctor functor = 
                                (AbstractFunctor)FunctorMgr.getManager().getFunctor(functionName.substring(1));
                        
                        // A functor marked line-one restricted keeps its predicate out of its
                        // place: a trailing ' *AND ' is cut, or, right after '*IF ', isFirst is
                        // set again so the next predicate gets no connector. The text is held to
                        // be appended at the end, and break skips the append below.
                        if ((functor != null) && functor.isLineOneRestricted()) {
                            String tmpStr = buffer.toString();
                            
                            if( tmpStr.endsWith(IF_CONNECTOR)) {
                                isFirst = true;
                                
                            } else if(tmpStr.endsWith(AND_CONNECTOR)){
                                //removed trailing "*AND " from the buffer.
                                buffer.setLength(buffer.length()-AND_CONNECTOR.length());
                            }
                            
                            // appended at the end of the formula
                            restrictedOneLine = workBuff.toString();
                            break;
                        }
                        
                        buffer.append(workBuff);
                    }

                    break;

                case 2: // true logic node
                    final ExpressionGraphNode offNode = current;
                    // The terminal node ends the path.
                    moreChildren = false;

                    break;

                default:
                     break;
                } // switch

                if (moreChildren) {
                    ExpressionGraphNode node = null;

                    // A node with several children opens an *OR group: each child is walked by a
                    // recursive call and wrapped in '( ... )'. For the root with children A and B
                    // that both reach TRUE the text becomes '*IF ( ( A ) *OR ( B ) )'; below a
                    // predicate the group also starts with ' *AND ( ' and gets an extra ' )'.
                    if (count > 1) {
                        boolean parens = false;

                        if (current.type() != 0) {
                            // open a nested group
                            buffer.append(" ").append(AND_KEY).append(" ( ");
                            parens = true;
                        } // if
                        
                        // add opening parens
                        buffer.append("( ");
                        
                       boolean isFirstChild = true;
                        while (it.hasMoreElements()) {
                            if (isFirstChild == false) {
                                buffer.append(" ").append(OR_KEY).append(" ");
                            }
                            isFirstChild = false;
                            
                            // add child parens
                            buffer.append("( ");

                            // savedNode moves along with current, so after the loop it holds the
                            // child visited before the last one.
                            savedNode = current;
                            current = (ExpressionGraphNode)it.nextElement();
                            // get next child's info.
                            final Pair data = formFormulaString(current);

                            buffer.append((String)data.first);
                            node = (ExpressionGraphNode)data.second;

                            // close the child's parens
                            buffer.append(" )");
                        }

                        // close the parens
                        buffer.append(" )");

                        // A child walk that stopped at a shared node means the branches join
                        // again: ' *AND ' follows the group, the walk continues with the children
                        // of savedNode, and nested lets the shared predicate be written this time.
                        if (node != null) { //close encountered
                            buffer.append(" ").append(AND_KEY).append(" ");
                            it = formulaGraph.childNodes(savedNode);
                            nested = true;
                        }

                        if (parens) {
                            buffer.append(" )");
                        }

                    } // if

                    // Steps to the next node on the path; when no child is left the loop ends.
                    if (it.hasMoreElements()) {
                        savedNode = current;
                        current = (ExpressionGraphNode)it.nextElement();
                        it = formulaGraph.childNodes(current);

                    } else {
                        it = null;
                    } // else
                } // if
            } //while

            // Only the walk started at the root appends the held restricted predicate and the
            // *UNTIL clause.
            if (startPoint.equals(IF_NODE)) {
                
                // When specified, place the line restricted predicate to the end
                // of the formula.
                if (restrictedOneLine != null) {
                    // A connector is added unless the text already ends with one, giving for
                    // example '*IF A *AND ' followed by the held predicate.
                    String tmpStr = buffer.toString();
                    if (!tmpStr.endsWith(AND_CONNECTOR) && !tmpStr.endsWith(IF_CONNECTOR)) {
                        buffer.append(AND_CONNECTOR);
                    }
                    buffer.append(restrictedOneLine);
                }
                
                //insert the until section
                if (hasUNTIL) {
                    // The clause is ' *UNTIL ( ', then '*SIT name' and '*TTL value', joined by *OR
                    // when both are present, then ' )': with S2 and T5 it reads ' *UNTIL ( *SIT S2
                    // *OR *TTL T5 )'.
                    buffer.append(" ").append(UNTIL_KEY).append(" ( ");
                    final boolean hasSit = untilSit.length() > 0;

                    if (hasSit) {
                        buffer.append(SIT_KEY).append(" ").append(untilSit);

                        if (!embeddedSitNames.contains(untilSit)) {
                            embeddedSitNames.add(untilSit);
                        }
                    }

                    if (untilTTL.length() > 0) {

                        if (hasSit) {
                            buffer.append(" ").append(OR_KEY).append(" ");
                        }

                        buffer.append(TTL_KEY).append(" ").append(untilTTL);
                    }

                    buffer.append(" )");
                }
            }

        } catch (final Exception e) {
            // A failure is traced and printed, and the text built so far is still returned with a
            // null second.
            if (function.isTracing(classOf.Error)) {
                function.print("Exception caught converting graph into a formula: " + e);
            }

            e.printStackTrace();
        }

        pair.first = buffer.toString();
        pair.second = null;

        return (Pair)function.exitFunction(pair);
    }

    //outbound means going into the formula: converts a predicate into the properties used to write it.
    private PropertySet convertPredicateOutbound(final ExpressionPredicate predicate) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "convertPredicateOutbound(String,String)");
        // Builds the display properties of one predicate for formFormulaString: -17016 holds the
        // function with a leading '*', -17017 the name shown, -17018 the operator, -17019 the
        // value, and -1032 the affinity text when there is one.
        final PropertySet props = new PropertySet();

        // need to identify the attribute field prefix tokens.
        final Attribute	torgfld	= ExpressionHelper.getAttribute( predicate.attribute() );
        
        // is a table column
        final StringBuffer tableColumnField		= new StringBuffer();
        final StringBuffer functionBuff			= new StringBuffer( predicate.function() );
        // Attributes unknown to ExpressionHelper take the global affinity.
        final String groupsAffinity				= (torgfld != null) ? (String)torgfld.getProperty("-16004") : Affinity.globalAffinity().toString();

        // 'VALUE' becomes '*VALUE'; a function already starting with '*' is kept.
        if( functionBuff.charAt(0) != '*' ) functionBuff.insert(0,"*");
        if (groupsAffinity != null) props.putProperty("-1032",groupsAffinity);

        // convert the property set
        if (torgfld instanceof SituationAttribute) {
            final SituationAttribute situation = (SituationAttribute)torgfld;
            
            // Situation predicates are written with the situation name; a correlated one also
            // carries its node under NODE and keeps its own value, the others get *TRUE as value.
            tableColumnField.append( situation.sitName() );
        
            if( situation.isCorrelated() ) props.putProperty("NODE",situation.atNode());
            final String statusOrValue = ( situation.isCorrelated() ) ? predicate.value() : TRUE_KEY;
            // The predicate object itself is updated with the attribute's correlated state.
            predicate.setIsCorrelated(situation.isCorrelated());
            
            // setting of the property set
            props.putProperty("-17016",functionBuff.toString());
            props.putProperty("-17017",tableColumnField.toString());
            props.putProperty("-17018",predicate.visualOperator());
            props.putProperty("-17019",statusOrValue);
            
            return (PropertySet)f.exitFunction( props );
        
        } else {
            // is not  Situation Attr
            if( torgfld != null ) {
                // Known attributes are shown as their -16000 and -1022 properties joined by '.';
                // unknown ones fall back to the predicate's table name.
                tableColumnField.append( (String)torgfld.getProperty("-16000") ).append(".");
                tableColumnField.append( (String)torgfld.getProperty("-1022") );
                
            } else {
                tableColumnField.append( predicate.tableName() );
            }

            // convert the date processor
            boolean isDateValue = false;
            final String function = predicate.function();
            
            // DATE, set inbound for timestamps, and VALUE are both written as *VALUE; isDateValue
            // then has the date text turned back into a timestamp further down.
            if( function.equals(DATE_VALUE) || function.equals(VALUE_KEY.substring(1))) {
                functionBuff.replace(0, functionBuff.length(), VALUE_KEY);
                isDateValue = true;
            }
            
            props.putProperty("-17016",functionBuff.toString());
            props.putProperty("-17017",tableColumnField.toString());
            props.putProperty("-17018",predicate.visualOperator());
            // setting the value
            String rawValue = ( predicate.convertedValue().length() > 0 ) ? predicate.convertedValue() : predicate.rawValue();
            final StringBuffer xrawValue = new StringBuffer( rawValue );
            
            // unformat the value
            if( torgfld != null ) {
                // convert value
                final PropertySet rawprops = (PropertySet)torgfld.getProperty("-16016A");
                
                // When the attribute's -16016A properties carry a TYPE, the value is reformatted:
                // a type ending in UnsignedInteger goes through format, any other through
                // unFormat, both with -1021A set to -1027.
                if( rawprops != null ) {
                    final String type = (String)rawprops.getProperty("TYPE");
                    
                    if( type != null && type.length() > 0 ) {
                        final PropertySet props2 = new PropertySet();
                        props2.putProperty("-1021A","-1027");
                        
                        if( type.endsWith("UnsignedInteger") ) {
                            rawValue = torgfld.format( rawValue, false, props2 );
                            
                        } else {
                            rawValue = (String)torgfld.unFormat( rawValue, props2 );
                        }
                    }
                }

                // convert enumerations. use the identifer when dealing with 
                // internal data (ie table column value).
                final Object nilObj = null;
                // A name such as '#Tbl.Col' loses its '#' for the enumeration lookup, and the
                // result of that lookup replaces the value.
                final String attKeyName = (tableColumnField.charAt(0) == '#' && tableColumnField.indexOf(".") > 0) ? 
                		tableColumnField.toString().substring(1) : tableColumnField.toString();
                xrawValue.setLength(0);
                xrawValue.append( ExpressionHelper.tryToConvertValueToEnumeration(attKeyName,rawValue,true,true) );
                
                // format the value?
                final Number atomType = (Number)torgfld.getProperty("-16005");
                
                // Attributes whose -16005 property is 2 and -16006 property is 1 also get the
                // value formatted.
                if( atomType != null && atomType.intValue() == 2 ) {
                    final Number atomFormat = (Number)torgfld.getProperty("-16006");
                    
                    if(atomFormat != null && atomFormat.intValue() == 1 ) {
                        rawValue = xrawValue.toString();
                        xrawValue.setLength(0);
                        xrawValue.append( torgfld.format( rawValue, false ) );
                    }
                }
                
                // convert fully qualified attributes to table column attributes.
                int pos = xrawValue.toString().indexOf("#");
                
                // Each '#' is resolved while the value holds a '.' past its first character:
                // "#'T.F'" becomes the -16000 and -1022 properties of T.F joined by '.', or T.F
                // itself when unknown, with the quotes gone; a '#' not followed by a quote is
                // simply removed. "#'T.F' + 1" thus becomes 'Lbl.Col + 1' when those properties
                // are Lbl and Col.
                while( pos >= 0 && xrawValue.toString().indexOf(".") > 0 ) {
                    
                    if( xrawValue.charAt( pos + 1 ) == '\'' ) {
                        final StringBuffer xattName = new StringBuffer( xrawValue.toString().substring(pos+2) );
                        final StringBuffer attName	= new StringBuffer();
                        final int max				= xattName.length();
                        
                        int i = 0;
                        
                        for( ; i < max; i++ ) {
                            final char c = xattName.charAt(i);
                            
                            if( c == '\'' )	break;
                            attName.append( c );
                        }
                        
                        // Parses the attribute name into table name and field name.
                        final Attribute foundfld = ExpressionHelper.getAttribute( attName.toString() );
                        
                        if( foundfld != null ) {
                            attName.setLength(0);
                            attName.append( (String)foundfld.getProperty("-16000") );
                            attName.append(".");
                            attName.append( (String)foundfld.getProperty("-1022") );
                        }
                        
                        // Rebuild the value around the converted name
                        final String before	= xrawValue.toString().substring(0,pos);
                        xrawValue.setLength(0);
                        xrawValue.append(before).append( attName.toString() );
                        
                        // Text after the closing quote is kept; with no closing quote nothing
                        // follows the name.
                        if( xattName.length() > i ) {
                            xrawValue.append( xattName.toString().substring(i+1) );
                        }
                    } // torg conversion
                    
                    else {
                        // removes the # character
                        final String before	= xrawValue.toString().substring(0,pos);
                        final String after	= xrawValue.toString().substring(pos+1);
                        
                        xrawValue.setLength(0);
                        xrawValue.append(before).append(after);
                    }

                    // The next search starts after pos in the rebuilt text.
                    pos = xrawValue.toString().indexOf("#",pos+1);
                    
                } // while

                // A date in the short format becomes a timestamp again; text that does not parse
                // is left as it is.
                if (isDateValue) {
                    
                    try {
                        final String ssdate = FW_Utility.ctTimeStampFromDate( FW_Utility.dFormatShort.parse( xrawValue.toString() ) );
                        xrawValue.setLength(0);
                        xrawValue.append( ssdate );
                        
                                            
                    } catch (final Exception e) {
                    	// not a date in the short format; the value is kept as it is
                    }
                }
            }

            // For unknown attributes this is the converted or raw value, unchanged.
            props.putProperty("-17019",xrawValue.toString());
        }
        
        return (PropertySet)f.exitFunction(props);
    }

    //inbound means coming from the formula: convert names, for instance, to table names
    private ExpressionPredicate convertPredicateInbound(final ExpressionPredicate predicate) {
        final Function nullFunction	= null;
        final Function f			= unit.entry(entryOf.Public, "convertPredicateInbound(ExpressionPredicate)");
        // Turns a predicate read from the text into its stored form: table names instead of
        // formula names, quoted strings, short-format dates, and a formatter and SQL from the
        // functor when it supplies them.
        String function  = predicate.function();
        String attribute = predicate.attribute();
        String operator  = predicate.oper();
        String value     = predicate.value();
        Number attrtype  = new Integer(0);

        // convert the attribute. it may use the torg name with .
        // determine if this function is a value fuctor 
        final Attribute	torgfld		= ExpressionHelper.getAttribute( attribute );
        // Function names here carry no '*', so they are compared with the keys minus that
        // character.
        final boolean	isValueFunc	= function.equals(VALUE_KEY.substring(1));
        final boolean	isSitFunc	= function.equals(SIT_KEY.substring(1));
        
        // A *SIT predicate is reduced to the value Y and keeps its attribute as read.
        if( isSitFunc ) {
            value = TRUE_VALUE;
            
        } else {
            // convert the values
            if( torgfld != null ) {
                attrtype = (Number)torgfld.getProperty("-16005");
                
                if( attrtype != null ) {
                    final long type =attrtype.longValue();
                    
                    // check to see if it is a string and it is not in one of these formats $string$ or '
                    if( type == 4 && isValueFunc ) {
                        // For type 4 in a *VALUE test the value is quoted unless it is already
                        // $...$ or starts with a quote: abc becomes 'abc', while $abc$ and 'abc'
                        // stay. The value must not be blank, since its first character is read.
                        final String tmp = value.trim();
                        final char ch	 = tmp.charAt(0);
                        
                        if( !(tmp.startsWith("$") && tmp.endsWith("$")) && !(ch == '\'' || ch == '"') ) {
                            final StringBuffer newValue = new StringBuffer("'");
                            newValue.append( tmp ).append("'");
                            value = newValue.toString();
                        }
                    } else if( type == 8 && isValueFunc ) {
                        
                        // For type 8, a valid timestamp becomes short-format date text and the
                        // function DATE, which convertPredicateOutbound turns back. If that
                        // conversion throws but toDate accepts the text, only the function changes
                        // to DATE.
                        if( FW_Utility.isValidCtTimestamp( value ) ) {
                            
                            try {
                                final Date date = FW_Utility.calendarFromCTTimeStamp( value.trim(), false ).getTime();
                                value = FW_Utility.dFormatShort.format(date);
                                function = new String( DATE_VALUE );
                                
                            } catch(final Exception e) {
                                // try the other date form
                                try {
                                    FW_Utility.toDate( value.trim() );
                                    function = new String( DATE_VALUE );
                                    
                                } catch (final Exception e2) {
                                }
                            }
                        }
                    }
                }
            } // if
            
            // convert the enum types
            value = ExpressionHelper.tryToConvertEnumerationToValue( attribute, value, true );
            
            // finaling conversion
            attribute = ExpressionHelper.convertToTableName( attribute );
        }

        // converted parts
        final ExpressionPredicate newpredicate = new ExpressionPredicate(function,attribute,operator,value,predicate.connector());
        newpredicate.setAttribute(attribute);
        newpredicate.setFunction(function);
        newpredicate.setOper(operator);
        newpredicate.setValue(value);
        
        // Only non-situation predicates get a caption, a table name and the value rewriting below.
        if (!isSitFunc) {
            // converting tablename and value when non-situation.
            final String caption = ExpressionHelper.convertToCaptionName(attribute);
            final String tablename	= ExpressionHelper.convertToTableName(attribute);
            newpredicate.setCaptionName(caption);
            newpredicate.setTableName(tablename);
            
            final StringBuffer newValue = new StringBuffer();
            final String origTblname	= new String( newpredicate.tableName() );
            final int pos = origTblname.indexOf(".");
            String tempStr		= origTblname;
            
            if( tempStr.startsWith("#") && pos > 0 ) tempStr = tempStr.substring(1);
            if( tempStr.startsWith("'") ) tempStr = tempStr.substring(1);
            if( tempStr.endsWith("'") )	tempStr = tempStr.substring(0,tempStr.length()-1);
            
            // reformat the value.
            final StringTokenizer tokenizer = new StringTokenizer( value, " " );
            // The value is split on spaces and rebuilt: *VALUE tokens are dropped, a leading quote
            // is kept, and a token not starting with a quote or digit that contains '.' is read as
            // an attribute name with a leading '#' and its quotes removed; other tokens are
            // copied, each followed by a space.
            boolean doNormalizeValue		= false;
            Attribute foundfld= null;
            
            while( tokenizer.hasMoreTokens() ) {
                
                final String tmp = tokenizer.nextToken();
                
                if( tmp.equals(VALUE_KEY) ) continue; // removes the *VALUE
                char ch = tmp.charAt(0);
                String current = tmp;
                
                // keep a leading quote and look at the rest of the token
                if( ch == '\'' && tmp.length() > 1 ) {
                    newValue.append("'");
                    current = tmp.substring(1);
                    ch		= current.charAt(0);
                }
                
                // A known attribute name is written in the #'label.col' form: T.F with -16000 Lbl
                // and -1022 Col becomes "#'Lbl.Col' ", while 3.5 starts with a digit and is
                // copied.
                if( ch != '\'' && !Character.isDigit( ch ) && current.indexOf( '.' ) >= 0 ) {
                    
                    if( ch == '#' ) {
                        // strip out the delimeter character
                        current = current.substring(1);
                    }

                    // a dotted name is taken as a reference to another attribute
                    String token2 = current.replace('\'',' ').trim();
                    
                    if( token2.charAt(0)!= '*') {
                        foundfld = ExpressionHelper.getAttribute( token2 );
                    }
                

                    // otherwise it the represented attribute name that we can use for
                    // the equivalent torg value
                    if( foundfld != null ) {
                        newValue.append("#'").append( foundfld.getProperty("-16000") ).append(".");
                        newValue.append( foundfld.getProperty("-1022") ).append("' ");
                        doNormalizeValue = true;
                    }
                    
                } else {
                    newValue.append( current ).append(" ");
                }
            }
            
            // The value changes only when some token named a known attribute; the original text is
            // kept as the converted value, which convertPredicateOutbound prefers when writing.
            if( doNormalizeValue ) {
                newpredicate.setConvertedValue( value.trim() );
                newpredicate.setValue( newValue.toString() );
            }
            
            // normalizes strings (remove the quotes)
            if( attrtype != null ) {
                final long type=attrtype.longValue();

                // For types 2 and 16 a leading single quote is removed together with a trailing
                // one when present: 'abc' and 'abc both become abc.
                if( type == 2 || 
                    type == 16 ) {

                    final String tmp = newpredicate.value().trim();
                    
                    if( tmp.startsWith("'") ) {
                        String xvalue = tmp.substring(1);
                        if( xvalue.endsWith("'") ) xvalue = xvalue.substring(0,xvalue.length()-1);
                        newpredicate.setValue( xvalue.trim() );
                    }
                }
            }

            // apply the functor's formatter and SQL mapping
            final Object oFunctor = FunctorMgr.getManager().getFunctor(function);
            
            // A known functor may supply a formatter under -17509 and an SQL mapping; the cast
            // below requires each AbstractFunctor found here to also be a FunctorEditor.
            if( oFunctor != null && oFunctor instanceof AbstractFunctor ) {
                final AbstractFunctor funtor = (AbstractFunctor)oFunctor;
                final String sfmt = (String)funtor.getProperty("-17509");
                
                if( sfmt != null ) {
                    newpredicate.setFormatter( sfmt );
                }
                
                final FunctorEditor ue				= (FunctorEditor)funtor;
                final FunctorEditor.PredicateMapper	pmapper	= ue.getPredicateMapper();
                String sql							= null;
                
                // The SQL is mapped from the functor, table name, operator and the value converted
                // from its enumeration form; a null result leaves the predicate's SQL unset.
                if( pmapper != null ) {
                    final String svalue = ExpressionHelper.tryToConvertEnumerationToValue( newpredicate.attribute(), newpredicate.value() );
                    sql = pmapper.mapPredicateToSQL( funtor, newpredicate.tableName(),
                            newpredicate.oper(), svalue );
                }
                
                if( sql != null ) {
                    newpredicate.setSQL( sql );
                }
            }
        }

        return (ExpressionPredicate)f.exitFunction(newpredicate);
    }

    /**
     * Applies the color of the threshold to the last node of the model
     *
     * @param value <code>Threshold</code> from which to get the colors &amp; name.
     */
    public void setEndNode(final Threshold value) {
        final Function nullFunction	= null;
        final Function f			= unit.entry(entryOf.Public, "setEndNode(Threshold)");
        
        if( value != null ) {
            // The terminal node is fetched from the current graph; without it, or with a null
            // threshold, nothing changes. A null foreground colour becomes black, and the
            // background is applied as given.
            final ExpressionGraphNode node = (ExpressionGraphNode)formulaGraph.getNode(TRUE_NODE);
            
            if( node != null ) {
                node.setNames( value.name() );
                Color color = value.foregroundColor();
                if( color == null ) color =  Color.black;
                node.setForeground( color );
                node.setBackground( value.backgroundColor() );
            }
        }
        
        f.exit();
    }
    
    /**
     * Represents the situation as a logic array. This array is used 
     * to display the situation graphically.  The Array consists of
     * rows of nodes containing the ExpressionPredicates without any connector logic.  
     *
     * @return a <code>Array</code> containing the logic Array.
     */
    public Array formLogicArray() {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "formLogicArray()");
        final Array logicArray	= new Array();
        
        // An unparsed or predicate-free formula gives an empty array.
        if( uniquePredicateCount() > 0 ) {
            // declare iterator
            final PBasedGraph.Iterator it = new PBasedGraph.Iterator( formulaGraph, 1, true );
        
            // declare variables
            ExpressionGraphNode node			= null;
            // node holds the node being handled; hasNext false means it was read ahead at the end
            // of the previous row and must not be replaced by a new read.
            ExpressionGraphNode savedlastNode	= null;
            final ExpressionGraphNode termNode	= null;
            Array partialRow					= new Array();
            boolean isEnd						= false;
            boolean hasNext						= true;
            
            // iterate through the nodes
            while( !isEnd && it.hasMoreElements() ) {
                
                if( hasNext )
                    node = (ExpressionGraphNode)it.nextElement();
                
                switch( node.type() ) {
                
	                // The root adds nothing to a row.
	                case 0 : {
	                    break;
	                }
	                
	                // The terminal closes the current row, and the node read next starts the
	                // following row, which reuses the current row up to and including that node's
	                // first parent. After row [A, B] reaches TRUE and C with parent A follows, the
	                // next row starts as [A] and becomes [A, C]; a node whose parent is the root
	                // starts an empty row.
	                case 2 : {
	                    ExpressionGraphNode nextlastNode = null;
	                    
	                    if( it.hasMoreElements() )
	                        nextlastNode = (ExpressionGraphNode)it.nextElement();
	                    
	                    if( nextlastNode != null ) {
	                        final ExpressionGraphNode nextParentNode = (ExpressionGraphNode)formulaGraph.parentNodes( nextlastNode ).nextElement();
	                        logicArray.add(partialRow);
	                        
	                        if( nextParentNode.type() != 0 ) {
	                            // keep the row up to and including the next parent
	                            final Array nextRow = new Array();
	                            
	                            for( int i = 0, max = partialRow.size(); i < max; i++ ) {
	                                final ExpressionGraphNode nodeItem = (ExpressionGraphNode)partialRow.at(i);
	                                nextRow.add(nodeItem);
	                                
	                                if( nodeItem.equals( nextParentNode ) ) break;
	                            }
	                            
	                            partialRow = nextRow;
	                            
	                        } else {
	                            partialRow = new Array();
	                        }

	                        // get new lastNode
	                        node = nextlastNode;
	                        hasNext = false;
	                        
	                    } else {
	                        // No node after the terminal: the last row is stored and the scan
	                        // ends.
	                        logicArray.add(partialRow);
	                        isEnd = true;
	                    }
	                    
	                    break;
	                }
	                
					default: {
	                    // Predicates, and any other node that is neither root nor terminal, are
	                    // added to the row.
	                    partialRow.add(node);
	                    hasNext = true;
	                }
                }
            }
        }
        
        // sort the array
        Sorting.sort( logicArray, new LogicArrayLess() );
        
        // The rows were sorted by their text before this, so their order follows LogicArrayLess
        // rather than graph order.
        if (f.isTracing(classOf.Detail) ) {
            dumpLogicArray(logicArray,"Logic Array");
        }
        
        return (Array)f.exitFunction( logicArray );
    }
    
    private void dumpLogicArray( final Array logicArray, final String msg ) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.NoTrace,"dumpLogicArray()");
        
        f.print("---------- start of " + msg + " ---------");
        final int max = logicArray.size();
        
        // Each row is printed as its node names in angle brackets, for example 'Row 0: <A>   <B>
        // '.
        for( int i = 0; i < max; i++ ) {
        
            final Enumeration iter = ((Array)logicArray.at(i)).elements();
            StringBuffer outline = new StringBuffer( "Row " + i + ": " );
            
            while( iter.hasMoreElements() ) {
                final ExpressionGraphNode gnode = (ExpressionGraphNode)iter.nextElement();
                outline.append("<").append( gnode.name() ).append(">   ");
            }
            
            f.print( outline.toString() );
        }
        
        f.print("---------- End of " + msg + " ---------");
        f.exit();
    }
    
    /**
     * Creates a graph from an array representing a logical path residing in
     * a Logic Array. The root node and the terminator node will be added.
     *
     * @param logicArray a <code>Array</code> of rows, each a path of
     *     predicate nodes.
     * @return a <code>PBasedGraph</code> listing a collection of paths
     *  leading from the root node to the terminator node.
     */
    public PBasedGraph formGraphFromLogicArray(final Array logicArray) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "formGraphFromLogicArray(Array)");
        
        // build the graph
        final PBasedGraph newgraph = new PBasedGraph();
        
        // A null array throws NullPointerException; an empty one gives a graph holding just the
        // root and the terminal.
        if( logicArray != null ) {
            
            // add the root and end nodes
            newgraph.add( IF_NODE );
            newgraph.add( TRUE_NODE );
            
            // parse through the row
            final Enumeration traverseIt = logicArray.elements();
            
            while( traverseIt.hasMoreElements() ) {
                final Array partialRow = (Array)traverseIt.nextElement();
                // Rows are added in order, so later rows can share nodes that earlier rows placed.
                createPath( newgraph, partialRow );
            }
            
            if( f.isTracing(classOf.Detail) ) {
                newgraph.dumpModel("Graph constructed from LogicArray");
            }
        }
        else throw new NullPointerException("logicArray parameter is null");
        
        return (PBasedGraph)f.exitFunction( newgraph );
    } // formGraphFromLogicArray
    
    /**
     * Creates a path using the graph using a row from the logicArray
     */
    private void createPath( final PBasedGraph newgraph, final Array partialRow ) {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "createPath(PBasedGraph,Array)");
        // Links the row's nodes in a chain from IF_NODE to TRUE_NODE, adding only edges that are
        // not already there.
        final Enumeration rowIter			= partialRow.elements();
        
        ExpressionGraphNode nodeIter		= null;
        ExpressionGraphNode previousNode	= IF_NODE;
        String dbgValue						= null;
        boolean reachOriginalGraph			= false;
        
        while( rowIter.hasMoreElements() ) {
            nodeIter = (ExpressionGraphNode)rowIter.nextElement();
            dbgValue = nodeIter.name();
            
            // From the first node not yet in the graph onward, every node is linked to the one
            // before it; earlier nodes are linked only if they still have no parent. Rows [A, B]
            // and [A, C] give IF->A, A->B, B->TRUE, then A->C and C->TRUE, with A shared.
            if( !newgraph.contains(nodeIter) ) {
                reachOriginalGraph = true;
            }
            
            if( reachOriginalGraph || newgraph.parentNodeCount( nodeIter ) == 0 ) {
                addEdge( newgraph, previousNode, nodeIter, false, true );
            }
            
            previousNode = nodeIter;
        }
        
        // An empty row adds no edges.
        if( nodeIter != null ) {
            addEdge( newgraph, nodeIter, TRUE_NODE, false, true );
        }
        
        f.exit();
    }
    
    /**
     * Clean up variables used in the formula
     */
    public void cleanup() {
        final Function nullFunction = null;
        final Function f = unit.entry(entryOf.Public, "cleanup()");
        
        // Drops the references this formula holds and empties the three name lists;
        // situationAffinity and the shared static nodes are left as they are.
        formulaString		= null;
        formulaGraph		= null;
        yaccTab				= null;
        lexTab				= null;
        lastParserError		= null;
        untilSit			= null;
        untilTTL			= null;
        predicateGroupNames.clear();
        predicateGroupNames = null;
        predicateGroupNamesLocalized.clear();
        predicateGroupNamesLocalized = null;
        embeddedSitNames.clear();
        embeddedSitNames	= null;

        f.exit();
    } // cleanup()
    
    /**
     * returns a brief text explaining the last parser error.
     *
     * @return a <code>String</code> containing the parser error.
     */
    public String lastParserError() {
        // Empty until a parse fails; set only by a failed checkFormula and kept across later
        // successful parses.
        return lastParserError;
    }
    
    /***************************************************************************
     * LogicArrayLess class is a binary predicate which is used to sort the logic array.
     ***************************************************************************/
    class LogicArrayLess implements BinaryPredicate {
        
		/**
		 * Compares two rows of the logic array by their text.
		 *
		 * @return true when the first row sorts before the second
		 */
		public boolean execute( final Object obj1, final Object obj2 ) {
        
        // get the first object
            final StringBuffer text1 = new StringBuffer();
            final StringBuffer text2 = new StringBuffer();
            // Each row is turned into text: a predicate node of type 1 contributes its target's
            // text, any other node its own text, and a non-node item its trimmed text or five
            // spaces when blank.
            String displayText = "     ";
        
            final Enumeration items1 = ((Array)obj1).elements();
            
            while( items1.hasMoreElements() ) {
                final Object objItem	= items1.nextElement();
                
                if( objItem instanceof ExpressionGraphNode ) {
                    final ExpressionGraphNode item = (ExpressionGraphNode)objItem;
                    
                    if( item.type() == 1 ) {
                        text1.append( item.target().toString() );
                        
                    } else {
                        text1.append( item.toString() );
                    }
                } else {
                    final String text = objItem.toString().trim();
                    
                    if( text.length() > 0 ) {
                        text1.append(text);
                        
                    } else {
                        text1.append(displayText);
                    }
                }
            }
            
            // The second row is turned into text the same way.
            final Enumeration items2 = ((Array)obj2).elements();
            
            while( items2.hasMoreElements() ) {
                final Object objItem	= items2.nextElement();
                
                if( objItem instanceof ExpressionGraphNode ) {
                    final ExpressionGraphNode item = (ExpressionGraphNode)objItem;
                    
                    if( objItem instanceof ExpressionGraphNode ) {
                        final ExpressionGraphNode graphnode2 = (ExpressionGraphNode)objItem;
                        
                        if( graphnode2.type() == 1 ) {
                            text2.append( graphnode2.target().toString() );
                            
                        } else {
                            text2.append( graphnode2.toString() );
                        }
                    }
                } else {
                    final String text = objItem.toString().trim();
                    
                    if( text.length() > 0 ) {
                        text2.append(text);
                        
                    } else {
                        text2.append(displayText);
                    }
                }
            }
            
            // Plain String ordering: a row reading 'A...' sorts before one reading 'B...', a row
            // whose text is a prefix of another's sorts first, and equal texts give false, as a
            // strict less-than requires.
            return text1.toString().compareTo( text2.toString() ) < 0;
        }
    }
}
