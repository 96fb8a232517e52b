package com.jalvolio.app.gateway.org;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.PopupListControl;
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
        // the parent list leaves out the organization itself and those below it: no loop is saved
        addControl(Organization.PARENT, new PopupListControl(Organization.PARENT.getFormLabel(), false, Organization.DEFINITION) {
            private static final long serialVersionUID = 1L;
            private BaseTable _parents;

            public BaseTable getTable() {
                if (_parents == null) {
                    _parents = new OrganizationTable() {
                        private static final long serialVersionUID = 1L;

                        public <E extends Persistent> void search(ObjectQuery<E> query) {
                            super.search(query);
                            for (int i = getRowCount() - 1; i >= 0; i--) {
                                if (((Organization) getObject(i)).isDescendant((Organization) OrganizationForm.this.getObject())) {
                                    removeRow(i);
                                }
                            }
                        }
                    };
                }
                initTable(_parents);
                return _parents;
            }
        });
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
