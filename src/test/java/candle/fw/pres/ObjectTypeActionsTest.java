/*
 * Tests ObjectTypeMgr.addObjectActions and actionIsPermitted against package definitions built in
 * memory as nested PropertySets and planted by reflection into the manager's private static
 * installedPackages and objectTypePackages fields. packages() runs once before any test and
 * installs kfw; install() adds further packages to the same tables, so it must run after it.
 * popup() builds a menu for a user from user(), then maps each menu item back through the
 * ActionDispatcher to its action id, so each test compares one comma-ended string. Several tests
 * add types and actions to the shared kfw package, and these stay there for the tests that follow.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The popup menu of an object holds the actions of its object type and of the types it
 * extends, as the package the portal sends defines them, less those whose permission references
 * the user lacks; actions other packages register for a type join it for that menu only.
 */
public class ObjectTypeActionsTest
{
    /**
     * Reports every action enabled whatever the context, targets, params or index, so the menus
     * under test differ only by definitions and permissions; action() names this class as the
     * handler of each action it builds.
     */
    public static class EnabledHandler extends ActionHandlerAdapter
    {
        public boolean isEnabled(Hashtable context, Object[] targets, Object[] params, int index)
        {
            return true;
        }
    }

    /** an action whose label and icon are resources, with the permission reference if any */
    static PropertySet action(String id, String reference)
    {
        // Each action holds its id under -1020, the key popup() reads back, plus this handler's
        // class name and an accessor set with one text and one image resource; the resources are
        // the same for every action, so only the ids tell actions apart.
        PropertySet action = new PropertySet();
        action.putProperty("-1020", id);
        action.putProperty("-18005", EnabledHandler.class.getName());
        PropertySet accessors = new PropertySet();
        accessors.putProperty("-1022", resource("-1022", "candle.fw.resources.KfwBundle", "getString", "PROPERTIES_TEXT"));
        accessors.putProperty("-3000", resource("-3000", "candle.fw.resources.KfwImageBundle", "getImage", "BLANK"));
        action.putProperty("-18008", accessors);
        if (reference != null)
        {
            Array references = new Array();
            references.add(reference.split("/"));
            action.putProperty("-2012", references);
        }
        return action;
    }

    static PropertySet resource(String forId, String bundle, String method, String id)
    {
        // One accessor entry names the bundle class, the bundle method and the resource id; forId
        // repeats the key the entry is stored under in the accessor set.
        PropertySet accessor = new PropertySet();
        accessor.putProperty("forId", forId);
        accessor.putProperty("accessorClass", "candle.fw.resources.ResourceAccessor");
        accessor.putProperty("bundleId", bundle);
        accessor.putProperty("method", method);
        accessor.putProperty("resourceId", id);
        return accessor;
    }

    static Array actionList(String[] ids)
    {
        Array list = new Array();
        for (int i = 0; i < ids.length; i++)
            list.add(new Object[] { ids[i] });
        return list;
    }

    /** the package kfw as the portal sends it, known to the manager as installed and read */
    @BeforeClass
    public static void packages() throws Exception
    {
        // Loads both bundles that the resource accessors of every action name, before any menu
        // asks them for text or images.
        KfwBundle.getBundle();
        KfwImageBundle.getBundle();
        PropertySet actions = new PropertySet();
        actions.putProperty("kfw.OPEN", action("kfw.OPEN", null));
        actions.putProperty("kfw.AUTHOR", action("kfw.AUTHOR", "KFW/WORKSPACE/*/AUTHORMODE"));
        actions.putProperty("kfw.ADMIN", action("kfw.ADMIN", "KFW/USER/*/MODIFY"));
        actions.putProperty("kfw.EXTRA", action("kfw.EXTRA", null));
        PropertySet node = new PropertySet();
        node.putProperty("-1020", "kfw.Node");
        // Node lists OPEN, a separator, AUTHOR and ADMIN; EXTRA is defined in the package but
        // listed by no type, so it shows only once a test registers it.
        node.putProperty("-18004", actionList(new String[] { "kfw.OPEN", "-14010", "kfw.AUTHOR", "kfw.ADMIN" }));
        PropertySet host = new PropertySet();
        host.putProperty("-1020", "kfw.Host");
        host.putProperty("extends", "kfw.Node");
        // Host lists no actions of its own and extends Node, so its menu comes from Node's list.
        host.putProperty("-18004", new Array());
        PropertySet types = new PropertySet();
        types.putProperty("kfw.Node", node);
        types.putProperty("kfw.Host", host);
        PropertySet kfw = new PropertySet();
        kfw.putProperty("-1020", "kfw");
        kfw.putProperty("-1024", "610");
        kfw.putProperty("-18004", actions);
        kfw.putProperty("OBJECT_TYPES", types);

        PropertySet installed = new PropertySet();
        installed.putProperty("kfw", kfw);
        // installedPackages is replaced as a whole, while objectTypePackages keeps its existing
        // Hashtable and only gets kfw added; null as the target works because both fields are
        // static.
        Field field = ObjectTypeMgr.class.getDeclaredField("installedPackages");
        field.setAccessible(true);
        field.set(null, installed);
        field = ObjectTypeMgr.class.getDeclaredField("objectTypePackages");
        field.setAccessible(true);
        ((Hashtable) field.get(null)).put("kfw", kfw);
    }

    /** installs the package name with the one object type given and no actions section */
    static void install(String name, PropertySet type) throws Exception
    {
        // The type goes in under the id it holds at -1020; the package then joins the tables
        // packages() set up, which install() reads rather than replaces.
        PropertySet types = new PropertySet();
        types.putProperty((String) type.getProperty("-1020"), type);
        PropertySet pkg = new PropertySet();
        pkg.putProperty("-1020", name);
        pkg.putProperty("OBJECT_TYPES", types);
        Field field = ObjectTypeMgr.class.getDeclaredField("installedPackages");
        field.setAccessible(true);
        ((PropertySet) field.get(null)).putProperty(name, pkg);
        field = ObjectTypeMgr.class.getDeclaredField("objectTypePackages");
        field.setAccessible(true);
        ((Hashtable) field.get(null)).put(name, pkg);
    }

    /** the ids of the actions of the popup of the object, separators as "-" */
    static String popup(User user, PBased object)
    {
        Hashtable context = new Hashtable();
        // The user goes into the context under USER, where the permission checks of the menu build
        // look for it.
        context.put("USER", user);
        MenuDefinition menu = new MenuDefinition();
        ActionDispatcher dispatcher = new ActionDispatcher();
        ObjectTypeMgr.addObjectActions(context, menu, dispatcher, (PBasedModel) object, false);
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < menu.size(); i++)
        {
            PBased item = (PBased) menu.at(i);
            // An item whose -1021 holds -14010 is a separator and prints as -; any other item
            // holds under -1020 the Integer key the dispatcher stored its action under, and the
            // first half of that Pair is the action definition whose id is printed.
            if ("-14010".equals(item.getProperty("-1021")))
                ids.append("-,");
            else
            {
                Pair action = (Pair) dispatcher.getAction((Integer) item.getProperty("-1020")).getObject();
                ids.append(((PBased) action.first).getProperty("-1020")).append(',');
            }
        }
        return ids.toString();
    }

    static User user(boolean author) throws Exception
    {
        PropertySet permissions = new PropertySet();
        PropertySet kfw = new PropertySet();
        PropertySet workspace = new PropertySet();
        PropertySet any = new PropertySet();
        any.putProperty("AUTHORMODE", Boolean.valueOf(author));
        workspace.putProperty("*", any);
        kfw.putProperty("WORKSPACE", workspace);
        PropertySet users = new PropertySet();
        PropertySet anyUser = new PropertySet();
        anyUser.putProperty("MODIFY", Boolean.FALSE);
        users.putProperty("*", anyUser);
        kfw.putProperty("USER", users);
        permissions.putProperty("KFW", kfw);
        PBasedModel def = new PBasedModel("OPERATOR", "candle.fw.model.User", "Operator");
        def.putProperty("-12000", "OPERATOR");
        def.putProperty("-2012", permissions);
        // The result is cast to User, the class the definition names, with the permission tree
        // under -2012, the key action() stores references under.
        return (User) ObjectFactory.make(def);
    }

    @Test
    public void theInheritedActionsShowAsTheUserIsPermitted() throws Exception
    {
        PBasedModel host = new PBasedModel("WINHOST1", "kfw.Host", "WINHOST1");
        // Trace: Host has none, so Node's four entries are used; OPEN has no reference, the
        // separator prints as -, AUTHOR passes only with the author flag true and ADMIN fails on
        // MODIFY false, giving OPEN,-,AUTHOR for an author and OPEN,- otherwise.
        assertEquals("kfw.OPEN,-,kfw.AUTHOR,", popup(user(true), host));
        assertEquals("kfw.OPEN,-,", popup(user(false), host));
    }

    @Test
    public void anActionItsPackageDoesNotDefineIsLeftOutOfTheMenu() throws Exception
    {
        // the package disk defines object types but no actions section
        PropertySet drive = new PropertySet();
        drive.putProperty("-1020", "disk.Drive");
        drive.putProperty("-18004", actionList(new String[] { "kfw.OPEN", "disk.EJECT" }));
        // kfw.OPEN still shows because kfw defines it, while disk.EJECT is defined in no installed
        // package and is dropped without failing the menu.
        install("disk", drive);

        assertEquals("kfw.OPEN,", popup(user(true), new PBasedModel("C:", "disk.Drive", "C:")));
    }

    @Test
    public void anActionNamedWithoutItsPackageShowsAsTheKfwAction() throws Exception
    {
        // getObjectTypePackage hands back the kfw package itself, so the FIND action and the
        // Folder type added here remain in it for later tests.
        PropertySet kfw = ObjectTypeMgr.getObjectTypePackage("kfw.Node");
        ((PropertySet) kfw.getProperty("-18004")).putProperty("kfw.FIND", action("kfw.FIND", null));
        PropertySet folder = new PropertySet();
        folder.putProperty("-1020", "kfw.Folder");
        // FIND carries no package prefix; the menu is expected to resolve it to kfw.FIND.
        folder.putProperty("-18004", actionList(new String[] { "FIND" }));
        ((PropertySet) kfw.getProperty("OBJECT_TYPES")).putProperty("kfw.Folder", folder);

        assertEquals("kfw.FIND,", popup(user(true), new PBasedModel("Logs", "kfw.Folder", "Logs")));
    }

    @Test
    public void anActionWithoutAnImageShowsInTheMenu() throws Exception
    {
        PropertySet kfw = ObjectTypeMgr.getObjectTypePackage("kfw.Node");
        PropertySet plain = action("kfw.PLAIN", null);
        ((PropertySet) plain.getProperty("-18008")).removeProperty("-3000");
        ((PropertySet) kfw.getProperty("-18004")).putProperty("kfw.PLAIN", plain);
        PropertySet note = new PropertySet();
        note.putProperty("-1020", "kfw.Note");
        note.putProperty("-18004", actionList(new String[] { "kfw.PLAIN" }));
        ((PropertySet) kfw.getProperty("OBJECT_TYPES")).putProperty("kfw.Note", note);

        assertEquals("kfw.PLAIN,", popup(user(true), new PBasedModel("Memo", "kfw.Note", "Memo")));
    }

    @Test
    public void aRealmTheRealmCheckDefaultsIsNotKeptForTheNextCheck() throws Exception
    {
        // the package tape, whose permissions the user has none of
        PropertySet drive = new PropertySet();
        drive.putProperty("-1020", "tape.Drive");
        install("tape", drive);
        // a reference with no realm: the realm of its object's type, or KFW for the check by realm
        PropertySet eject = action("tape.EJECT", null);
        Array references = new Array();
        // The null first segment is the missing realm.
        references.add(new String[] { null, "WORKSPACE", "*", "AUTHORMODE" });
        eject.putProperty("-2012", references);
        Hashtable menus = new Hashtable();
        menus.put("USER", user(false));
        PBasedModel t0 = new PBasedModel("T0", "tape.Drive", "T0");

        assertFalse(ObjectTypeMgr.actionIsPermitted(menus, eject, t0, "KFW", "WORKSPACE", null, "AUTHORMODE"));
        // Naming only the permission, the check must take the realm of tape.Drive rather than the
        // KFW used by the call before; the test expects it to pass there.
        assertTrue(ObjectTypeMgr.actionIsPermitted(menus, eject, t0, "AUTHORMODE"));
    }

    @Test
    public void registeredActionsJoinTheMenuOfTheTypeOnly() throws Exception
    {
        PBasedModel host = new PBasedModel("WINHOST2", "kfw.Host", "WINHOST2");
        ActionHandlerExtension extension = ActionHandlerExtension.make();
        // EXTRA is registered on Node, the type Host extends, so it reaches Host's menu only
        // through inheritance.
        extension.registerActionForType("kfw.EXTRA", "kfw.Node");
        try
        {
            assertEquals("kfw.OPEN,-,kfw.AUTHOR,kfw.EXTRA,", popup(user(true), host));
            // A second build must not add EXTRA a second time.
            assertEquals("kfw.OPEN,-,kfw.AUTHOR,kfw.EXTRA,", popup(user(true), host));
            // Host's own list holds Node's four entries (OPEN, separator, AUTHOR, ADMIN) and no
            // fifth, so the registered action joins the menu without being written into the type.
            assertEquals(4, ((Array) ObjectTypeMgr.getObjectType("kfw.Host").getProperty("-18004")).size());
        }
        finally
        {
            // Deregistering in finally keeps EXTRA out of later menus even when an assertion above
            // fails.
            extension.deregisterActionForType("kfw.EXTRA", "kfw.Node");
        }
        // Once deregistered, Host's menu is back to the inherited entries alone.
        assertEquals("kfw.OPEN,-,kfw.AUTHOR,", popup(user(true), host));
    }
}
