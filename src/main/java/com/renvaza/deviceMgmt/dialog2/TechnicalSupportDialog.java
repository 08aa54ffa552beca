/*
 * Builds a read-only support page titled and iconed from the tree key, with no operations and no
 * support buttons, whose only content is an HTML container holding the default text stored under
 * TECHNICAL_SUPPORT.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

/**
 * The technical support dialog.
 *
 */
public class TechnicalSupportDialog extends DataPanel {

    /**
     * Creates a new instance of TechnicalSupportDialog
     *
     * @param treeKey
     *            The tree node
     */
    public TechnicalSupportDialog(final String treeKey) {
        super(Dialog2Utilities.getTreeString(treeKey), Operation.NO_OPERATIONS,
                ButtonArea.Support.NO_SUPPORT_BUTTON_SET);
        this.setIcon(ViewUtils.getImage(Dialog2Utilities.getIconString(treeKey)));
        final HTMLContainer model = new HTMLContainer(
                CompanyDefaults.getString("TECHNICAL_SUPPORT"));
        // The same HTML container serves as the dialog's model and supplies its main visible
        // component.
        this.setModel(model);
        this.addMainModelComponent(model.getComponent());
    }
}
