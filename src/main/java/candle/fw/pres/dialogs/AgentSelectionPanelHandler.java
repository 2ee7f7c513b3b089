/*
 * Shows the products from a panel data pool in a two-column, single-selection table and records
 * the chosen product back into the pool. afterPanelBuilt looks up the table by name, so it must
 * run before setData, which fills the table from the pool's "PRODUCTS" array and takes the pool's
 * "OK_BUTTON". The button starts disabled, and a selection listener turns it on whenever a row is
 * picked. getData then copies the selected PropertySet into "SELECTED_PRODUCT", so it needs
 * setData to have run first.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Handles a table selection prompt to select a product.
 */

public class AgentSelectionPanelHandler extends CPanelBaseHandler implements KfwIds {
   private final static String MC = "AgentSelectionPanelHandler";
   private static Unit unit = null;
   static {
      unit = new Unit(MC, "candle.fw.pres.dialogs", "1.10");
   }

   private PBasedPanelDataPool _dataPool;

   private CPanel _cPanel;

   private JLabel _textLabel;
   private JTable _selectionTable;
   private JButton _okButton;

   private Bundle _bundle = KfwBundle.getBundle();

   /**
    * Adapts the PRODUCTS array to the table by position: row i is products.at(i), column 0 shows
    * its EXTDESC text and column 1 its VERSION formatted by
    * AgentManagementHelper.getDisplayableVersion.
    */
   private class ProductTableModel extends AbstractTableModel {

      private Array _products;

      public ProductTableModel(Array products) {
         // Keeps the reference it is given, so row count and cells follow whatever the array holds
         // when the table asks.
         _products = products;
      }

      public int getColumnCount() {
         return 2;
      }

      /**
       * Any index other than 0 gets the second heading, matching the two columns reported by
       * getColumnCount.
       */
      public String getColumnName(int i) {
         if (i == 0) {
            return _bundle.getString("KFWam_b003");
         }
         return _bundle.getString("KFWam_b004");
      }

      public int getRowCount() {
         return _products.size();
      }

      public Object getValueAt(int rowIndex, int columnIndex) {
         PropertySet product = (PropertySet) _products.at(rowIndex);
         if (columnIndex == 0) {
            return (String) product.getProperty("EXTDESC");
         }
         // VERSION is turned into a string before formatting, so it need not be stored as a
         // String.
         return
            AgentManagementHelper.getDisplayableVersion(
               product.getProperty("VERSION").toString());
      }
   }

   public AgentSelectionPanelHandler() {
      final String MT = "AgentSelectionPanelHandler()";
      Function m = unit.entry(entryOf.Public, MT);
      m.exit();
   }

   public void beforePanelBuilt(CPanelDialog dialog) {
      final String MT = "beforePanelBuilt(CPanelDialog)";
      Function m = unit.entry(entryOf.Public, MT);
      super.beforePanelBuilt(dialog);
      m.exit();
   }

   public void afterPanelBuilt() {
      final String MT = "afterPanelBuilt()";
      Function m = unit.entry(entryOf.Public, MT);
      super.afterPanelBuilt();
      _cPanel = tPanel();
      _textLabel = (JLabel)_cPanel.getComponent("TextLabel");
      _selectionTable = (JTable)_cPanel.getComponent("SelectionTable");
      m.exit();
   }

   public void setData(Object data) {
      final String MT = "setData(Object)";
      Function m = unit.entry(entryOf.Public, MT);
      // Any other kind of data is ignored, leaving the table, button and pool untouched.
      if (data instanceof PBasedPanelDataPool) {
         super.setData(data);
         _dataPool = (PBasedPanelDataPool) data;
         Array products = (Array)_dataPool.getProperty("PRODUCTS");
         _selectionTable.setModel(new ProductTableModel(products));
         _selectionTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
         _okButton = (JButton)_dataPool.getProperty("OK_BUTTON");
         // Only the selection listener below turns the button back on, so the dialog can't be
         // confirmed before a row is chosen.
         _okButton.setEnabled(false);
         _selectionTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent e) {
                  _onSelectionChanged();
               }
            }
         );
      }
      m.exit();
   }

   public void getData() {
      final String MT = "getData()";
      Function m = unit.entry(entryOf.Public, MT);
      super.getData();
      int rowIndex = _selectionTable.getSelectedRowCount();
      // Confirming with nothing selected raises IllegalStateException instead of storing a
      // product.
      if (rowIndex == 0) {
         throw new IllegalStateException("No selection");
      }
      Array products = (Array)_dataPool.getProperty("PRODUCTS");
      // The selected row is used directly as an index into the same PRODUCTS array the model
      // reads, so selecting row 2 stores products.at(2).
      _dataPool.setCurrentValue("SELECTED_PRODUCT",products.at(_selectionTable.getSelectedRow()));
      m.exit();
   }

   public void cleanup() {
      final String MT = "cleanup()";
      Function m = unit.entry(entryOf.Public, MT);
      super.cleanup();
      _dataPool = null;
      _cPanel = null;
      m.exit();
   }

   // -----------------------------------------------------------------
   // Private methods.
   // -----------------------------------------------------------------

   private void _onSelectionChanged() {
      // Runs on every selection change; with single selection the count is 0 or 1, so the button
      // follows whether a row is picked.
      _okButton.setEnabled(_selectionTable.getSelectedRowCount() > 0);
   }

}
