package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;

/**
 * Yes/No prompt shown before a supplier with active children is discontinued (or deleted): the
 * prompt tells the user that the children become top-level suppliers.
 */
public class ConvertToTopLevelSupplierPromptDialog extends MessageDialog {

	/**
	 * @param prompt the text that explains what happens to the children
	 * @param delete true when the supplier is deleted, false when it is discontinued (the title)
	 */
	public ConvertToTopLevelSupplierPromptDialog(Message prompt, boolean delete) {
		super(delete ? Message.DELETE_OBJECT.args(Supplier.DEFINITION.getName())
				: MessageVSM.DISCONTINUE_OBJECT.args(Supplier.DEFINITION.getName()),
				prompt, Buttons.YES_NO);
	}
}
