/*
 * Loads the serialized create user panel and binds a data pool holding the id, name and
 * description. It types into the fields and calls getData, which writes the field values back into
 * the pool through the panel's handler.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * User administration: the create user form as CreateUserDialog
 * loads it, driven through its handler.
 */
public class CreateUserPanelTest
{
   @Test
   public void formTakesTheIdNameAndDescriptionOfTheNewUser()
   {
      CPanel panel = KfwBundle.getBundle().getPanel("panels/createuserpanel.ser", false);
      assertTrue(panel.getClassHandler() instanceof CreateUserPanelHandler);
      PBasedPanelDataPool pool = new PBasedPanelDataPool();
      pool.setInitialValue("USER_ID", "");
      pool.setInitialValue("USER_NAME", "");
      pool.setInitialValue("USER_DESCRIPTION", "");
      panel.setData(pool);

      // The handler limits the id to 10 Latin-1 characters.
      ((JTextField) panel.getComponent("CREATE_USER_ID")).setText("oper\u0100ator01XYZ");
      ((JTextField) panel.getComponent("CREATE_USER_NAME")).setText("Night operator");
      // getData copies the fields into the pool; the handler applies its id rule on the way.
      panel.getData();

      assertEquals("operator01", pool.getCurrentValue("USER_ID"));
      assertEquals("Night operator", pool.getCurrentValue("USER_NAME"));
      // The description field was not touched, so it keeps its initial value.
      assertEquals("", pool.getCurrentValue("USER_DESCRIPTION"));
      // The pool is dirty because the id and name changed.
      assertTrue(pool.isDirty());
   }
}
