/*
 * Builds the search form with a single group laid out in three columns. It holds a name operator
 * select whose only option is "Starts_With", plus a free-text term name. Both fields are
 * protected, so the search dialog in this package reads and presets them directly.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

public class ContractTermSearchForm extends PlainForm {

	protected SelectControl _termNameOperator;
	protected FormControl _termName;

	public ContractTermSearchForm() {
		addGroup(MessagePGM.CONTRACT_TERM_SEARCH_GROUP, 3);

		_termNameOperator = new SelectControl(MessagePGM.CONTRACT_TERM_LABEL, false, false);
		// An unselected operator is allowed and is sent to the search as null.
		_termNameOperator.setRequired(false);
		_termNameOperator.addOption("Starts_With", MessageAdministration.OPERATOR_STARTS_WITH);

		addControl(_termNameOperator);
		_termName = new TextFieldControl();
		addControl(_termName);

		// The form starts in EDIT mode so both fields accept input straight away.
		setMode(FormMode.EDIT);
	}

}
