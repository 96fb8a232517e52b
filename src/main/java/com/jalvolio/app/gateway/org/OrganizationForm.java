package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

/**
 * The form of an internal organization: its code, name, description and parent, with tabs of its
 * addresses and child organizations.
 */
public class OrganizationForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    public OrganizationForm() {
        super(Organization.DEFINITION);
        addGroup(Message.DETAILS, 2);
        addControl(Organization.CODE);
        addControl(Organization.NAME);
        addControl(Organization.PARENT);
        startNewRow();
        addControl(Organization.DESCRIPTION);
        addRelatedTab(new RelatedTableTab(Organization.ADDRESSES) {
            private static final long serialVersionUID = 1L;

            // the address table marks one of the organization's addresses primary
            public BaseTable createTable(Persistent object) {
                OrganizationAddressTable table = (OrganizationAddressTable) super.createTable(object);
                table.setOrganization((Organization) object);
                return table;
            }
        });
        addRelatedTab(new RelatedTableTab(Organization.CHILDREN, Organization.NAME));
    }
}
