/*
 * Offers deactivation for business processes whose TEMPLATE is empty and whose STATUS is
 * STATUS_ACTIVE, and sets each selected one back to STATUS_TEMPLATE, the status
 * ActivateWorkflowAction starts from.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

/**
 * Deactivates the selected workflows (process templates): they no longer start; running
 * instances go on.
 */
public class DeactivateWorkflowAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public DeactivateWorkflowAction() {
        super(BusinessProcess.DEFINITION, new Message("Deactivate"), new Message("Deactivate the selected workflows"),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "discontinue"), true, true);
        setBaseRule(BusinessProcess.TEMPLATE.isNull().and(BusinessProcess.STATUS.isEqualTo(BusinessProcess.STATUS_ACTIVE)));
    }

    public void performAction() throws RMException {
        for (Persistent object : getSelectedObjects()) {
            BusinessProcess process = (BusinessProcess) object;
            process.setStatus(BusinessProcess.STATUS_TEMPLATE);
            // Each process is committed on its own, so if one commit throws, those handled before
            // it stay committed.
            process.commit();
        }
    }
}
