/*
 * Tests the Affinity value, a string of 24 hex digits whose first 16 hold the systems, as
 * systems() and systemLength() show. The application map is loaded once from two property files
 * under candle/fw/properties, and names, ids and installed-application lists come from it. Further
 * tests cover set checks on the whole value or on one numbered field, and the ordering of
 * versions.
 */
package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The affinity rules that navigator, situation editor, user administration and
 * managed system lists rest on, with the application map the workplace loads
 * at start-up.
 */
public class AffinityTest
{
    /**
     * The system digits select the application the map names KNT; the later digits carry one
     * version bit.
     */
    static final String KNT_V1 = "400000000000000080000000";

    @BeforeClass
    public static void loadMap() throws Exception
    {
        Affinity.loadApplicationMap("candle/fw/properties", "affinity.properties", "products.properties");
    }

    @Test
    public void theShippedMapNamesApplicationsByTheirSystems() throws Exception
    {
        Affinity node = new Affinity(KNT_V1);
        assertEquals("KNT", node.getApplicationId());
        assertEquals("Windows OS", node.getApplicationName());
        // The all-ones global affinity has a name of its own.
        assertEquals("All Managed Systems", Affinity.getApplicationName(Affinity.globalAffinity()));
        assertEquals("Monitoring Server", new Affinity(Affinity.getAffinityMask("AFF_CMS").toString()).getApplicationName());

        // two applications at once, no system, or no affinity at all have no name
        assertEquals("???", Affinity.getApplicationName("600000000000000000000000"));
        assertEquals("???", new Affinity().getApplicationId());
        // A string that is not an affinity gives null rather than "???".
        assertEquals(null, Affinity.getApplicationId("not an affinity"));

        Array installed = new Array();
        installed.add("knt");
        installed.add("KXX");
        // Ids are matched regardless of case, and unknown ones such as KXX are left out; each
        // entry pairs the name with the system bits alone, the version digits cleared.
        Array map = Affinity.getInstalledApplicationMap(installed);
        assertEquals(1, map.size());
        assertEquals(new Pair("Windows OS", "400000000000000000000000"), map.at(0));
        // The shipped map holds four applications.
        assertEquals(4, Affinity.getApplicationMap().size());
    }

    @Test
    public void theStringFormIsTwentyFourHexDigits() throws Exception
    {
        // Surrounding blanks are trimmed.
        assertEquals(KNT_V1, new Affinity(" 400000000000000080000000 ").toString());
        assertEquals(Affinity.systemLength(), "4000000000000000".length());
        assertTrue(Affinity.globalAffinity().toString().startsWith("FFFFFFFFFFFFFFFF"));
        String[] bad = { null, "4000", "40000000000000008000000G" };
        // null, a too-short string and a non-hex digit are each refused with AffinityException.
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                new Affinity(bad[i]);
                fail(bad[i]);
            }
            catch (AffinityException expected)
            {
            }
        }
    }

    @Test
    public void fieldsAreTestedAndCombinedApart() throws Exception
    {
        Affinity node = new Affinity(KNT_V1);
        node.or(Affinity.getAffinityMask("AFF_FEAT_REFLEX"));
        // systems() keeps only the system digits and versions() only the version digits; the
        // feature mask just added shows in neither.
        assertEquals("400000000000000000000000", node.systems().toString());
        assertEquals("000000000000000080000000", node.versions().toString());
        // The feature mask set bits in field 2, so that field is not all clear.
        assertFalse(node.allClear(2));
        assertFalse(node.allSet());
        // And-ing with the all-ones global affinity leaves the node unchanged.
        assertTrue(Affinity.globalAffinity().and(node).equals(node));

        // the managed system list filter: systems and versions of the node within the request,
        // the features of the request within the node
        Affinity request = new Affinity("400000000000000000000000");
        // setAllVersions lets the request cover the node's version bit.
        request.setAllVersions();
        assertTrue(node.systems().properSetOf(request.systems()));
        // Field 1 holds the versions: the node's version bit lies within the request's; in field 2
        // the request's features lie within the node's.
        assertTrue(node.properSetOf(request, 1));
        assertTrue(request.properSetOf(node, 2));
        request.or(Affinity.getAffinityMask("AFF_FEAT_AGENT_MGMT"));
        // Once the request has a feature the node lacks, its features are no longer within the
        // node's.
        assertFalse(request.properSetOf(node, 2));

        // a user allowed some applications
        Affinity user = new Affinity("600000000000000000000000");
        // System digit 6 is binary 0110 and 4 is 0100, so the user covers the node's system but
        // not every bit of the AFF_CMS mask.
        assertTrue(user.superSetOf(node.systems()));
        assertFalse(user.superSetOf(Affinity.getAffinityMask("AFF_CMS")));
        assertTrue(user.intersectsWith(node));
        // The user has no version bits, so it shares nothing with the node in field 1, though it
        // does overall.
        assertFalse(user.intersectsWith(node, 1));
        assertTrue(Affinity.getAffinity("Agent_TakeAction").matchSubset(Affinity.globalAffinity().features()));
        // An unknown mask name gives an empty mask.
        assertTrue(Affinity.getAffinityMask("NO_SUCH_MASK").allClear(2));
    }

    @Test
    public void versionsCompareByTheirHighestBit() throws Exception
    {
        Affinity v1 = new Affinity(KNT_V1);
        Affinity v1v2 = new Affinity("4000000000000000C0000000");
        // v1v2 has version digit C (1100) where v1 has 8 (1000), one more bit further right, and
        // compares greater; the reverse and an equal pair do not.
        assertTrue(Affinity.isVersionGreaterThan(v1v2, v1));
        assertFalse(Affinity.isVersionGreaterThan(v1, v1v2));
        assertFalse(Affinity.isVersionGreaterThan(v1, v1));
        try
        {
            // An affinity without version bits cannot be compared and throws.
            Affinity.isVersionGreaterThan(v1, v1.systems());
            fail("no version");
        }
        catch (AffinityException expected)
        {
        }
    }
}
