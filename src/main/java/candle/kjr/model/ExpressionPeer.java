package candle.kjr.model;

import com.objectspace.jgl.Pair;

import java.text.ParseException;
import javax.swing.JTree;

/**
 * An expression that the expression builder edits term by term. The internal
 * form is the one that is stored and evaluated; the external form is the one
 * shown to the user.
 */
public interface ExpressionPeer
{
    /**
     * Returns the tree of terms that can be inserted at the current position,
     * or null while the position stays within the same term.
     */
    public JTree getNextTermTree();

    /**
     * Releases the tree returned by getNextTermTree.
     */
    public void freeNextTermTree();

    /**
     * Makes the term at the given position the current one.
     */
    public void selectTermAt(int term);

    /**
     * Inserts a term at the current position. Returns the new external text
     * and the position after the term.
     */
    public Pair insertTerm(Object term);

    /**
     * Sets the expression from its stored form, as toInternalString returns it.
     */
    public void setFromInternalString(String internalRep);

    /**
     * Sets the expression from the text shown to the user.
     */
    public void setFromExternalString(String externalRep);

    /**
     * Returns the form that is stored and evaluated.
     */
    public String toInternalString();

    /**
     * Returns the external text (first) and the current position (second).
     */
    public Pair toExternalString();

    /**
     * Evaluates the expression.
     */
    public Object evaluate() throws ParseException;
}
