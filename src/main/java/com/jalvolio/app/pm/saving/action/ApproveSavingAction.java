package com.jalvolio.app.pm.saving.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

/**
 * Approves the selected savings (or the saving on a form). Groups granted this action are the
 * ones that may approve savings ("@groups.can.approve.savings").
 */
public class ApproveSavingAction extends DataAction {

	public ApproveSavingAction() {
		super(Saving.DEFINITION, Message.APPROVE, Message.APPROVE,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), true, true);
		// Savings already approved are not approved again.
		setBaseRule(Saving.STATUS.isNotEqualTo(Saving.STATUS_APPROVED));
	}

	@Override
	public void performAction() throws RMException {
		for (Persistent p : getSelectedObjects()) {
			Saving saving = (Saving) p;
			saving.setApproved();
			PersistenceService.getInstance().saveOrUpdate(saving);
			createDataActionTracking(saving, Message.APPROVE);
		}
		PersistenceService.getInstance().commit();
	}
}
