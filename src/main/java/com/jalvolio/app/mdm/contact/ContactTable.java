/*
 * Lists supplier contacts by type, display name, last and first name, title, primary phone and
 * email address, in that column order.
 */
package com.jalvolio.app.mdm.contact;

import com.jalvolio.model.mdm.SupplierContact;
import com.jalvolio.ui.table.BaseTable;

@SuppressWarnings("serial")
public class ContactTable extends BaseTable {

    public ContactTable() {
        super(SupplierContact.DEFINITION);
        
        addColumn(SupplierContact.TYPE);
        addColumn(SupplierContact.DISPLAY_NAME, true);
        addColumn(SupplierContact.LAST_NAME);
        addColumn(SupplierContact.FIRST_NAME);
        addColumn(SupplierContact.TITLE);
        addColumn(SupplierContact.PRIMARY_PHONE);
        addColumn(SupplierContact.EMAIL_ADDRESS);
    }
}
