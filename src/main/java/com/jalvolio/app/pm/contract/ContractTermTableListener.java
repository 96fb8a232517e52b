/*
 * Gives every BaseTableListener method an empty body, so an anonymous subclass, such as the one in
 * the term search dialog, overrides only the events it handles.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

public class ContractTermTableListener implements BaseTableListener {

	@Override
	public void actionPerformed(BaseTableEvent event) {
	}

	@Override
	public void newObjectCreated(Persistent object) {
	}

	@Override
	public void selectionChanged(BaseTableEvent event) {
	}

	@Override
	public void tableChanged(BaseTableEvent event) {
	}

	@Override
	public void tableStyleChanged(BaseTableEvent event) {
	}

}
