/*
 * Offers activation for business processes whose TEMPLATE is empty and whose STATUS is
 * STATUS_TEMPLATE, and sets each selected one to STATUS_ACTIVE.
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
 * Activates the selected workflows (process templates): from then on they run when their
 * conditions are met.
 */
public class ActivateWorkflowAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public ActivateWorkflowAction() {
        super(BusinessProcess.DEFINITION, new Message("Activate"), new Message("Activate the selected workflows"),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"), true, true);
        setBaseRule(BusinessProcess.TEMPLATE.isNull().and(BusinessProcess.STATUS.isEqualTo(BusinessProcess.STATUS_TEMPLATE)));
    }

    public void performAction() throws RMException {
        for (Persistent object : getSelectedObjects()) {
            BusinessProcess process = (BusinessProcess) object;
            // STATUS_ACTIVE is the state that DeactivateWorkflowAction takes back to
            // STATUS_TEMPLATE.
            process.setStatus(BusinessProcess.STATUS_ACTIVE);
            // Each process is committed on its own, so if one commit throws, those handled before
            // it stay committed.
            process.commit();
        }
    }
}
