/*
 * A plain search form with one required popup list for choosing the organization used by the
 * information field lookup. The choices are limited by the organization definition's row-level
 * security, combined with a scope filter and ordered by name. The form opens in edit mode, and
 * callers read the choice through getOrganizationControl.
 */
package com.jalvolio.app.pm.sourcingevent.customAttrs.ui;

import com.jalvolio.app.gateway.org.OrganizationTable;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.PopupListControl;

/**
 * A plain form where users can select the organization for the info field
 * lookup.
 *
 */
public class RFXInfoFieldOrganizationSearchForm extends PlainForm {

    private static final long serialVersionUID = 1L;

    private PopupListControl _organizationControl;

    public RFXInfoFieldOrganizationSearchForm() {
	addGroup(MessagePGM.ENTER_SEARCH_CRITERIA, 3);
	_organizationControl = new PopupListControl(MessageVSM.ORGANIZATION, false,
		new OrganizationTable(), false);
	_organizationControl.setRequired(true);

	// An organization qualifies when it is Public and either has no parent or has a Private
	// parent. It also qualifies when it is Restricted and its org apps contain the code given
	// here. For example, a Public organization whose parent is also Public is left out.
	final Expression expr = Organization.organizationDetail().scope()
		.isEqualTo(AppScope.Public.name()).and(
			Organization.PARENT.isNull().or(
				Organization.parent().organizationDetail().scope()
					.isEqualTo(AppScope.Private.name())))
		.or(Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name())
			.and(Organization.organizationDetail().orgApps()
				.contains("ESP")));

	final ObjectQuery<Organization> rls = Organization.DEFINITION.getRowLevelSecurity()
		.and(expr).orderBy(Organization.NAME);

	_organizationControl.setRowLevelSecurity(rls);
	addControl(SuiteApplication.ORGANIZATION,_organizationControl);
	setMode(FormMode.EDIT);
    }

    public PopupListControl getOrganizationControl() {
	return _organizationControl;
    }

}
