/*
 * A BaseTableListener whose every callback is empty, so callers can override only the ones they
 * need, as the search dialog does with selectionChanged.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

public class ContractTableListener implements BaseTableListener {

	public void newObjectCreated( Persistent object ){}

	public void tableChanged( BaseTableEvent e ){}

	public void tableStyleChanged( BaseTableEvent e ){}

	public void selectionChanged( BaseTableEvent e ){}

	public void actionPerformed( BaseTableEvent e ){}

}
