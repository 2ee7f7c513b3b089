package ice.cert;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * Stands in for ICEbrowser's ice.cert.X500Name: the distinguished name of a certificate's subject
 * or issuer, read element by element (CN, OU, O, ...). Built on javax.security.auth.x500.
 */
public class X500Name implements Principal
{
    private final X500Principal principal;

    /** element key -> its values, in the order the name lists them (most significant first) */
    private final Map elements = new LinkedHashMap();

    X500Name(X500Principal principal)
    {
        this.principal = principal;
        try
        {
            List rdns = new LdapName(principal.getName(X500Principal.RFC2253)).getRdns();
            // LdapName lists the most significant element first at the end
            for (int i = rdns.size() - 1; i >= 0; i--)
            {
                Rdn rdn = (Rdn) rdns.get(i);
                String key = rdn.getType().toUpperCase();
                List values = (List) elements.get(key);
                if (values == null)
                {
                    values = new ArrayList();
                    elements.put(key, values);
                }
                values.add(String.valueOf(rdn.getValue()));
            }
        }
        catch (Exception e)
        {
            // an unparsable name has no elements; it still compares by its encoding
        }
    }

    /** the first value of the element (e.g. "CN"), or null if the name has none */
    public String getElement(String key)
    {
        List values = (List) elements.get(key.toUpperCase());
        return values == null ? null : (String) values.get(0);
    }

    /** all values of the element, or an empty array */
    public String[] getElementArray(String key)
    {
        List values = (List) elements.get(key.toUpperCase());
        return values == null ? new String[0] : (String[]) values.toArray(new String[values.size()]);
    }

    /** the keys of the elements the name holds */
    public Enumeration getAllElements()
    {
        return new Vector(elements.keySet()).elements();
    }

    public String getName()
    {
        return principal.getName();
    }

    public boolean equals(Object other)
    {
        return other instanceof X500Name && principal.equals(((X500Name) other).principal);
    }

    public int hashCode()
    {
        return principal.hashCode();
    }

    public String toString()
    {
        return principal.getName();
    }
}
