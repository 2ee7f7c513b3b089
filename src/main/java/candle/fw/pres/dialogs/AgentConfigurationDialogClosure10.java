/*
 * Shows a product selection dialog over the agent configuration dialog's parent, built from the
 * deployable products list. It then copies the chosen product's PRODUCT, VERSION, HOSTTYPE and
 * DESC properties into the outer dialog's target product fields, reaching that dialog through the
 * StartupThread's outer reference.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

/**
 * Selects the target deployment product
 * @see       candle.fw.pres.dialogs.AgentSelectionDialog
 */
class AgentConfigurationDialogClosure10 implements Runnable {

    private final Array deployableProducts;
    private final AgentConfigurationDialog.StartupThread thread;

    AgentConfigurationDialogClosure10(AgentConfigurationDialog.StartupThread thread,
                                Array deployableProducts) {
        this.thread = thread;
        this.deployableProducts = deployableProducts;
    }

    public
    void
    run () {
        // The selection is read only after run returns.
        AgentSelectionDialog asd = new AgentSelectionDialog(thread.outer.dialog.getParent(), deployableProducts);
        asd.run();
        // extract selected deployment type from the selection dialog for use in deploy
        PropertySet selected = asd.getSelectedProduct();
        // With no selection, all four target fields keep their earlier values.
        if (selected != null) {
            thread.outer._targetProductId =
                (String)selected.getProperty("PRODUCT");
            thread.outer._targetProductVersion =
                (String)selected.getProperty("VERSION");
            thread.outer._targetProductHostType =
                (String)selected.getProperty("HOSTTYPE");
            thread.outer._targetProductDesc =
                (String)selected.getProperty("DESC");
        }
    }
}
