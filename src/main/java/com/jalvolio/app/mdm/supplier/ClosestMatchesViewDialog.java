package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

import java.util.List;

/**
 * Shown before a new supplier is saved when suppliers close to it exist: lists the closest
 * matches (best first) with the score the matching gave each. Save saves the new supplier anyway
 * (no row needs to be selected), Cancel goes back to the form.
 */
public class ClosestMatchesViewDialog extends BaseDialog {

	private final SupplierTable _table;

	public ClosestMatchesViewDialog(Supplier supplier, List<Supplier> matches) {
		super(MessageVSM.MATCHING_CONFIDENCE.append(": ").append(supplier.getCompanyName() == null ? "" : supplier.getCompanyName()),
				800, 450, true, Buttons.OK_CANCEL);
		setOkButtonLabel(Message.SAVE);
		setEnforceRowSelection(false);

		_table = new SupplierTable();
		_table.removeInsertAction();
		_table.removeDeleteAction();
		_table.removeAllDataActions();
		_table.setSelectable(false);
		_table.addColumn(Supplier.SCORE);
		_table.setObjects(new DefaultObjectList<Supplier>(matches));
		setContent(_table);
	}
}
