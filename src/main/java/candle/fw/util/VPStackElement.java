package candle.fw.util;

import com.objectspace.jgl.Array;
import com.sandstone.vparse.SSLexLexeme;
import com.sandstone.vparse.SSYaccStackElement;

import java.util.Date;

/**
 * A yyStackElement object encapsulates the value associated with a
 * token popped off the parsing stack.  Whenever an opportunity
 * arises to use the information stored in the elements of the parser
 * stack, a yyStackElement object is used to type cast the values.
 *
 * @see SSYaccStackElement
 */
class VPStackElement extends SSYaccStackElement
{
    /**
     * This holds a reference to the internal Object value.
     */
    Object m_value = null;

    /**
     * This holds a reference to the internal Class for the value.
     */
    Class m_type = null;

    /**
     * Cached class references, loaded on first use.
     */
    static Class floatClass;
    static Class integerClass;
    static Class doubleClass;
    static Class numberClass;

    /**
     * Construct an instance of the VPStackElement class.
     */
    public VPStackElement() {
        super();
    }

    /**
     * Return the value of the LHS nonTerminal object.
     *
     * @return the value of the object.
     */
    public Object value() {
        return m_value;
    }

    /**
     * Set the value of this element to the provided value.
     *
     * @param v value to set on this element.
     */
    public void setValue(Object v) {
        SSLexLexeme lex = null;    

        m_value = v;

        if (v instanceof String)
        {
            // Each value is also wrapped in a lexeme so the parser stack carries a printable
            // token. Strings are tagged as string parts.
            lex = new SSLexLexeme((String)v, VPLexClass.m_lexSTRINGPART);
        }
        else
        if (v instanceof Number)
        {
            lex = new SSLexLexeme(v.toString(), VPLexClass.m_lexDec);
        }
        else
        if (v instanceof Array)
        {
            // Arrays are tagged with the decimal token, the same as numbers, and only their
            // toString text is kept in the lexeme.
            lex = new SSLexLexeme(v.toString(), VPLexClass.m_lexDec);
        }
        else
        if (v == null)
        {
            // A null value produces the lexeme text "null" with the NULL token, and m_value is
            // left null.
            lex = new SSLexLexeme(String.valueOf(v), VPLexClass.m_lexNULL);
        }
        else
        if (v instanceof Date)
        {
            lex = new SSLexLexeme(v.toString(), VPLexClass.m_lexInternalDate);
        }
        else
        {
            // Any other object type is also tagged as decimal, using its toString text.
            lex = new SSLexLexeme(v.toString(), VPLexClass.m_lexDec);
        }

        setLexeme(lex);
    }

    public String stringValue() {
        // Throws NullPointerException when the value is null.
        return m_value.toString();
    }

    public void setValue(String v) {
        setLexeme(new SSLexLexeme(v, VPLexClass.m_lexSTRINGPART));
        m_value = v;
    }

    public Number numberValue() {
        // A Boolean is turned into a number: true becomes 1 and false becomes 0. For any other
        // non-Number value the cast below throws ClassCastException.
        if (m_value instanceof Boolean)
        {
            // boolean values are translated to their non-zero/zero
            // ordinal values
            return new Integer(((Boolean)m_value).booleanValue() ? 1 : 0);
        }
        
        return (Number)m_value;
    }

    public void setValue(Number v) {
        m_value = v;
        setLexeme(new SSLexLexeme(v.toString(), VPLexClass.m_lexDec));
    }

    public Array arrayValue() {
        return (Array)m_value;
    }

    public void setValue(Array v) {
        m_value = v;
        setLexeme(new SSLexLexeme(v.toString(), VPLexClass.m_lexDec));
    }

    public Date dateValue() {
        return (Date)m_value;
    }

    public void setValue(Date v) {
        m_value = v;
        setLexeme(new SSLexLexeme(v.toString(), VPLexClass.m_lexInternalDate));
    }

    public Boolean booleanValue() {
        if (m_value instanceof Number)
        {
            // numeric values are translated to booleans: non-zero is true,
            // zero is false
            return new Boolean(((Number)m_value).intValue()==0 ? false : true);
        }

        // A Boolean or null passes through unchanged. Any other type throws ClassCastException.
        return (Boolean)m_value;
    }

    public Class type() {
        return m_type;
    }

    public void setType(Class t) {
        m_type = t;

        // all numeric wrapper types are treated as Number
        if (m_type == (floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass) 
                 ||
            m_type == (integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)
                 ||
            m_type == (doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass))
        {
            // The cache fields are filled on first use without synchronization. Two threads racing
            // here only load the same Class object twice.
            m_type = numberClass == null ? (numberClass = loadClass("java.lang.Number")) : numberClass;
        }
    }

    /*
     * Internal Classloading Routine
     */
    static Class loadClass(String name) {
        Class loadedClass = null;
        try
        {
            loadedClass = Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A missing core class is rethrown as an Error, because this method does not declare
            // any checked exception.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }

        return loadedClass;
    }


};
