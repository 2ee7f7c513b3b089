/*
 * Loads serialized panel forms through a Bundle that has a PanelLoader and checks the panels they
 * build. Pool is a minimal PanelDataPool: setData copies its initial values into the components,
 * and getData writes the components' values to its current ones. Handler is the class handler of
 * the handled form, as the cast in the handler test shows; it adds a component producer before the
 * build, checks the produced component after it, and counts cleanups in a static field. A form
 * that is missing or cannot be built gives null rather than an exception.
 */
package candle.kjr.panel;

import candle.kjr.resource.Bundle;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.util.PanelLoader;

import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Panel forms (src/test/resources/candle/kjr/panel/panels) built through a
 * bundle's PanelLoader.
 */
public class CPanelTest
{
   private static Bundle bundle()
   {
      // The class name gives the bundle the resource base candle/kjr/panel, below which the
      // "panels/..." names are looked up.
      Bundle b = new Bundle("test", "candle.kjr.panel.CPanelTest", null);
      b.addResourceLoader(new PanelLoader());
      return b;
   }

   /** A pool keeping the values in two tables. */
   static class Pool implements PanelDataPool
   {
      Hashtable initial = new Hashtable();
      Hashtable current = new Hashtable();

      public Object getInitialValue(String key) { return initial.get(key); }
      public Object getCurrentValue(String key) { return current.get(key); }
      public void setInitialValue(String key, Object value) { initial.put(key, value); }
      public void setCurrentValue(String key, Object value) { current.put(key, value); }
      public void setCurrentValuesFromInitial() { current.putAll(initial); }
      public void setInitialValuesFromCurrent() { initial.putAll(current); }
      /**
       * Hashtable.equals compares the key-value mappings, so the pool is dirty as soon as a
       * current value differs from, lacks, or adds to the initial ones.
       */
      public boolean isDirty() { return !initial.equals(current); }
   }

   /** Registers a producer, checks the build, and cleans up through its panel. */
   public static class Handler extends CPanelBaseHandler
   {
      /**
       * Static so the test can read the count without the instance and reset it before the cleanup
       * it measures.
       */
      static int cleanups;
      JComponent made;

      public void beforePanelBuilt(CPanelDialog dialog)
      {
         // The producer is registered under "Made" before the build, so the build can use it for
         // the form's "made" element.
         dialog.add(new CPanelComponentProducer()
         {
            public JComponent build(CPanelTreeNode node, CPanelDialog d, boolean namedOnly, CPanel p)
            {
               // The caption comes from the context passed to getPanel, and the label is kept in
               // made for the check after the build.
               return made = new JLabel((String) context.get("caption"));
            }
         }, "Made");
      }

      public void afterPanelBuilt()
      {
         // The panel must list the very label the producer returned under "made".
         assertSame(made, tPanel().getComponent("made"));
      }

      public void cleanup()
      {
         cleanups++;
         // The handler cleans up its panel before the base cleanup; the handler test shows this
         // still counts as a single cleanup and leaves tPanel() null.
         tPanel.cleanup();
         super.cleanup();
      }
   }

   @Test
   public void setDataShowsInitialValuesAndGetDataStoresCurrentOnes()
   {
      CPanel panel = bundle().getPanel("panels/bound.ser", false);
      Pool pool = new Pool();
      pool.setInitialValue("title", "Event 1");
      pool.setInitialValue("text", "abc");
      pool.setInitialValue("check", Boolean.TRUE);
      pool.setInitialValue("duration", Integer.valueOf(3600));
      pool.setInitialValue("list", "b");
      JList list = (JList) panel.getComponent("list");
      // The list needs its items before setData, or the initial "b" would have no entry to select.
      list.setListData(new String[] { "a", "b", "c" });
      panel.setData(pool);

      assertEquals("Event 1", ((JLabel) panel.getComponent("label")).getText());
      assertEquals("abc", ((JTextField) panel.getComponent("text")).getText());
      assertTrue(((JCheckBox) panel.getComponent("check")).isSelected());
      assertEquals(3600, ((DurationSpinner) panel.getComponent("duration")).getDuration());
      assertEquals("b", list.getSelectedValue());
      // The pool has no initial value for "unset", so that field keeps the text the form gave it.
      assertEquals("as made", ((JTextField) panel.getComponent("unset")).getText());

      ((JTextField) panel.getComponent("text")).setText("xyz");
      ((JCheckBox) panel.getComponent("check")).setSelected(false);
      // Index 2 is "c".
      list.setSelectedIndex(2);
      // getData copies every bound component into the current values, including the unchanged
      // duration and the untouched "unset" text; the label's "title" is only shown, never stored.
      panel.getData();
      assertEquals("c", pool.getCurrentValue("list"));
      assertEquals("xyz", pool.getCurrentValue("text"));
      assertEquals(Boolean.FALSE, pool.getCurrentValue("check"));
      assertEquals(Integer.valueOf(3600), pool.getCurrentValue("duration"));
      assertEquals("as made", pool.getCurrentValue("unset"));
      assertNull("labels only show", pool.getCurrentValue("title"));
   }

   @Test
   public void buttonsOfAGroupExcludeEachOther()
   {
      CPanel panel = bundle().getPanel("panels/bound.ser", false);
      JRadioButton one = (JRadioButton) panel.getComponent("one");
      ((JRadioButton) panel.getComponent("two")).setSelected(true);
      assertFalse(one.isSelected());
      // Looking up a name the form does not have gives null.
      assertNull(panel.getComponent("three"));
   }

   @Test
   public void handlerProducesItsElementsSeesTheContextAndCleansUpOnce()
   {
      Hashtable context = new Hashtable();
      context.put("caption", "made by the handler");
      // The producer reads its caption from this context table.
      CPanel panel = bundle().getPanel("panels/handled.ser", context, false);
      Handler handler = (Handler) panel.getClassHandler();
      assertEquals("made by the handler", ((JLabel) panel.getComponent("made")).getText());
      // The area's row count comes from the form itself.
      assertEquals(3, ((JTextArea) panel.getComponent("area")).getRows());

      // Reset first, since the static count spans every Handler instance built during the run.
      Handler.cleanups = 0;
      panel.cleanup();
      assertEquals(1, Handler.cleanups);
      assertNull(panel.getComponent("area"));
      // One call to panel.cleanup runs the handler's cleanup exactly once, even though that
      // cleanup calls the panel's cleanup again, and it empties the panel's component lookup.
      assertNull(handler.tPanel());
   }

   @Test
   public void aFormThatIsMissingOrCannotBeBuiltGivesNoPanel()
   {
      assertNull(bundle().getPanel("panels/none.ser", false));
      assertNull(bundle().getPanel("panels/broken.ser", false));
   }
}
