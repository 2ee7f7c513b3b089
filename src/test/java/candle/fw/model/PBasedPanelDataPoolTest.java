package candle.fw.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.objectspace.jgl.Array;

import org.junit.Test;

/**
 * A panel's data pool is dirty while a current value differs from its initial value, as the
 * editors ask before they leave an object (the managed system list editor writes its list anew).
 */
public class PBasedPanelDataPoolTest
{
    static Array systems(String affinity)
    {
        PropertySet system = new PropertySet();
        system.putProperty("-1020", "Primary:WINHOST1:NT");
        system.putProperty("-1032", affinity);
        Array list = new Array();
        list.add(system);
        return list;
    }

    @Test
    public void aListWrittenAnewWithTheSameSystemsIsNoChange()
    {
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        pool.setInitialValue("-1043", systems("A"));
        // A new Array with an equal system is no change: lists compare by content, not identity.
        pool.setCurrentValue("-1043", systems("A"));
        assertFalse(pool.isDirty());
        // A different "-1032" in the same system is a change.
        pool.setCurrentValue("-1043", systems("B"));
        assertTrue(pool.isDirty());
    }
}
