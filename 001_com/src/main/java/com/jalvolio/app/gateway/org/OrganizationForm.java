package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;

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
        addRelatedTab(new RelatedTableTab(Organization.ADDRESSES));
        addRelatedTab(new RelatedTableTab(Organization.CHILDREN, Organization.NAME));
    }
}
