/*
 * Builds User objects through ObjectFactory.make from a PBasedModel whose -2012 property is a
 * nested permission tree of realm, category, object and action, then checks isPermitted, copies
 * and comparison. A slash-separated path resolves to its most specific entry, with * standing for
 * any object, and a path with no entry is granted.
 */
package candle.fw.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.objectspace.jgl.Array;

import org.junit.Test;

/**
 * The permission checks the menus, editors and logon rest on, for a user
 * made from the definition the server returns at logon.
 */
public class UserTest
{
    /**
     * A one-level PropertySet; nesting calls builds a path, so level("KFW", level("WORKSPACE",
     * ...)) is the KFW/WORKSPACE branch.
     */
    static PropertySet level(String name, Object value)
    {
        PropertySet ps = new PropertySet();
        ps.putProperty(name, value);
        return ps;
    }

    @Test
    public void permissionsFollowTheMostSpecificEntryAndDefaultToGranted() throws Exception
    {
        // realm KFW: WORKSPACE/*/MODIFY denied, EVENT/*/ACKNOWLEDGE as the old text form,
        // any object of SITUATION may be viewed
        PropertySet workspace = level("*", level("MODIFY", Boolean.FALSE));
        ((PropertySet)workspace.getProperty("*")).putProperty("AUTHORMODE", Boolean.TRUE);
        PropertySet kfw = new PropertySet();
        kfw.putProperty("WORKSPACE", workspace);
        kfw.putProperty("EVENT", level("*", level("ACKNOWLEDGE", "F")));
        kfw.putProperty("SITUATION", level("*", level("VIEW", "TI")));
        PropertySet permissions = level("KFW", kfw);

        PBasedModel def = new PBasedModel("SYSADMIN", "candle.fw.model.User", "System Administrator");
        def.putProperty("-12000", "SYSADMIN");
        def.putProperty("-2012", permissions);
        User user = (User)ObjectFactory.make(def);

        assertTrue(user.isPermitted("KFW/WORKSPACE/*/AUTHORMODE"));
        // There is no Home entry, so the * entry's MODIFY false decides.
        assertFalse(user.isPermitted("KFW/WORKSPACE/Home/MODIFY"));
        assertFalse(user.isPermitted("KFW/EVENT/*/ACKNOWLEDGE"));
        assertTrue(user.isPermitted("KFW/SITUATION/Disk_Full/VIEW"));
        // KFW has no USER category at all, so the default grants it.
        assertTrue(user.isPermitted("KFW/USER/*/VIEW"));
        assertFalse(user.isMutablePermission(new String[] { "KFW", "SITUATION", "*", "VIEW" }));
        // the permissions are kept apart from the other properties
        assertFalse(user.containsProperty("-2012"));
        // The copy constructor keeps the denied * entry.
        assertFalse(new User(user).isPermitted("KFW/WORKSPACE/*/MODIFY"));
    }

    @Test
    public void aPermissionChangedOnACopyLeavesTheUserItWasCopiedFrom() throws Exception
    {
        PBasedModel def = new PBasedModel("OPER1", "candle.fw.model.User", "Operator");
        def.putProperty("-12000", "OPER1");
        def.putProperty("-2012", level("KFW", level("WORKSPACE", level("*", level("MODIFY", Boolean.FALSE)))));
        User user = (User)ObjectFactory.make(def);
        User copy = new User(user);

        copy.setPermission("KFW/WORKSPACE/*/MODIFY", true);
        assertTrue(copy.isPermitted("KFW/WORKSPACE/Home/MODIFY"));
        // The original still denies, so the copy holds its own permission tree.
        assertFalse(user.isPermitted("KFW/WORKSPACE/Home/MODIFY"));
    }

    @Test
    public void aPermissionDeniedOnlyToTheSecondUserMakesThePermissionsDifferent() throws Exception
    {
        // the second holds, besides the first's entry, WORKSPACE/*/MODIFY denied
        PropertySet kfw = level("EVENT", level("*", level("ACKNOWLEDGE", Boolean.TRUE)));
        PBasedModel def = new PBasedModel("OPER1", "candle.fw.model.User", "Operator");
        def.putProperty("-12000", "OPER1");
        def.putProperty("-1032", "FFFFFFFFFFFFFFFFFFFFFFFF");
        def.putProperty("-12107", new Array());
        def.putProperty("-2012", level("KFW", kfw));
        User user = (User)ObjectFactory.make(def);
        // Built anew instead of changing kfw, which the first definition already holds, so the
        // first user keeps only its one entry whatever make does with the set.
        kfw = level("EVENT", level("*", level("ACKNOWLEDGE", Boolean.TRUE)));
        kfw.putProperty("WORKSPACE", level("*", level("MODIFY", Boolean.FALSE)));
        def.putProperty("-2012", level("KFW", kfw));
        User denied = (User)ObjectFactory.make(def);

        // The second user differs only by the added WORKSPACE denial.
        assertTrue(User.arePermissionsDifferent(user, denied));
    }
}
