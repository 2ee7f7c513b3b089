package candle.fw.pres.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;

import candle.kjr.util.Affinity;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the agent actions of the Navigator's popup menu are offered by: the running state
 * of the agent decides between start and stop, the agent management feature of its affinity and
 * the user's authority decide the rest; only the entry of an offline agent can be cleared.
 */
public class AgentActionRulesTest
{
    /**
     * The tests treat MANAGED as an affinity with the agent management feature and UNMANAGED as
     * one without it.
     */
    static final String MANAGED = "400000000000000080004000";
    static final String UNMANAGED = "400000000000000080003000";

    /**
     * The affinity map is loaded before any handler checks an agent's feature.
     */
    @BeforeClass
    public static void affinities() throws Exception
    {
        // as the Workplace reads them at the start
        Affinity.loadApplicationMap("candle/fw/properties", "affinity.properties", "products.properties");
    }

    static PBasedModel agent(String affinity, boolean running)
    {
        // An agent node of the Navigator, carrying the given affinity and running state.
        PBasedModel agent = new PBasedModel("WINHOST2_NT", "kfw.ManagedSystem", "Windows Systems");
        agent.putProperty("-1021A", "AGENT");
        agent.putProperty("-1032", affinity);
        agent.putProperty("-1034", Boolean.valueOf(running));
        return agent;
    }

    static void signOn(boolean manage, boolean startStop) throws Exception
    {
        // The authority is nested as realm KFW, then object AGENT_MGMT, then "*" for every object.
        PropertySet authority = new PropertySet();
        authority.putProperty("MANAGE", Boolean.valueOf(manage));
        authority.putProperty("START_STOP", Boolean.valueOf(startStop));
        PropertySet all = new PropertySet();
        all.putProperty("*", authority);
        PropertySet objects = new PropertySet();
        objects.putProperty("AGENT_MGMT", all);
        PropertySet realm = new PropertySet();
        realm.putProperty("KFW", objects);
        PropertySet data = new PropertySet();
        data.putProperty("-2012", realm);
        User user = new User();
        user.initialize(data);
        // Each sign-on replaces the current user, so the last call decides for every check after
        // it.
        UserManager.setCurrentUser(user);
    }

    static boolean offered(Object target, String action)
    {
        // The target and the action are each read from index 0 of their arrays.
        return new AgentManagementActionHandler().isEnabled(new Hashtable(), new Object[] { target }, new Object[] { action }, 0);
    }

    @Test
    public void theRunningStateTheFeatureAndTheAuthorityDecideTheAgentActions() throws Exception
    {
        signOn(true, true);
        assertFalse(offered(agent(MANAGED, true), "AGENT_START_ACTION"));
        assertTrue(offered(agent(MANAGED, true), "AGENT_STOP_ACTION"));
        assertTrue(offered(agent(MANAGED, false), "AGENT_START_ACTION"));
        assertFalse(offered(agent(MANAGED, false), "AGENT_RESTART_ACTION"));
        // an agent without the agent management feature can only get a managed system added
        assertFalse(offered(agent(UNMANAGED, true), "AGENT_STOP_ACTION"));
        assertTrue(offered(agent(UNMANAGED, true), "AGENT_ADD_MS_ACTION"));

        // the authority to start and stop agents does not configure them
        signOn(false, true);
        // Restart is offered with START_STOP alone.
        assertTrue(offered(agent(MANAGED, true), "AGENT_RESTART_ACTION"));
        assertFalse(offered(agent(MANAGED, true), "AGENT_CONFIGURE_ACTION"));
    }

    @Test
    public void onlyTheEntryOfAnOfflineAgentCanBeCleared()
    {
        DeleteMSActionHandler clear = new DeleteMSActionHandler();
        // The Navigator's command id. The status table has its own id, DELETEMGSYS2, below.
        Object[] navigator = { "DELETEMGSYS" };
        assertTrue(clear.isEnabled(new Hashtable(), new Object[] { agent(UNMANAGED, false) }, navigator, 0));
        assertFalse(clear.isEnabled(new Hashtable(), new Object[] { agent(UNMANAGED, true) }, navigator, 0));

        // in the managed system status table the O4ONLINE column tells
        PropertySet column = new PropertySet();
        column.putProperty("-1020", "INODESTS.O4ONLINE");
        column.putProperty("-16002", "INODESTS");
        column.putProperty("-16003", "O4ONLINE");
        PBasedTable status = new PBasedTable();
        status.addColumn(new Attribute(column));
        String[] online = { "Y", "N" };
        for (int i = 0; i < online.length; i++)
        {
            PBasedArray row = new PBasedArray();
            row.add(online[i]);
            status.addRow(row);
        }
        Object[] table = { "DELETEMGSYS2" };
        // Row 0 is online ("Y") and cannot be cleared; row 1 ("N") can.
        assertFalse(clear.isEnabled(new Hashtable(), new Object[] { new PBasedTable.Row(status, status.getRow(0)) }, table, 0));
        assertTrue(clear.isEnabled(new Hashtable(), new Object[] { new PBasedTable.Row(status, status.getRow(1)) }, table, 0));
    }
}
