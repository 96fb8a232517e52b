/*
 * Dialog of 800 by 500 with a Close button whose content is an EnterpriseSearchPane. That pane is
 * given the initial search text, and the no-argument constructor passes null for it.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

public class EnterpriseSearchDialog extends BaseDialog {

	public EnterpriseSearchDialog() throws PersistenceException {
		this(null);
	}

	public EnterpriseSearchDialog(String initialSearch) throws PersistenceException {
		super(Message.SEARCH, 800, 500, false, Buttons.CLOSE);
		setContent(new EnterpriseSearchPane(initialSearch));
	}

}
