/*
 * Builds the edit form for a saving: controls for its fields, a related tab for parties, and a
 * listener that pushes the chosen currency onto every currency control. The approver popup list is
 * narrowed by a query that is also public and static. That query keeps only users enabled for the
 * application named "PGM" who belong to a group listed in
 * GatewayRuntimeParameter.GROUPS_CAN_APPROVE_SAVINGS. Submission always throws, and no object
 * counts as incomplete.
 */
package com.jalvolio.app.pm.saving;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

import nextapp.echo2.app.event.ActionEvent;

public class SavingForm extends WorkflowEnabledForm {

    public SavingForm() {
        super(Saving.DEFINITION, MessageVSM.SAVING_DETAILS, Saving.TYPE);
        setPreferredHeight(525);
        addControl(Saving.STATUS);
        FormControl currency = addControl(Saving.CURRENCY);
        // Every action event on the currency control calls doCurrencyChanged.
        currency.addActionListener(
            new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCurrencyChanged();
                }
            }
        );
        addControl(Saving.PROJECT);
        addControl(Saving.TITLE);
        startNewRow(true);
        addControl(Saving.BASELINE_SPEND);
        addControl(Saving.PROJECTED_SAVING);
        addControl(Saving.BUSINESS_UNIT);
        addControl(Saving.CATEGORY);
        addControl(Saving.REGION);
        addControl(Saving.SUPPLIER, ControlType.POPUP_LIST);
        addControl(Saving.DESCRIPTION);
        addControl(Saving.JUSTIFICATION);
        FormControl approverControl = addControl(Saving.APPROVER);
        // Row-level security is applied only when the approver control is a PopupListControl; the
        // instanceof test also rules out null.
        if (approverControl != null && approverControl instanceof PopupListControl) {
            PopupListControl popupControl = (PopupListControl)approverControl;
            popupControl.setRowLevelSecurity(getApproverDefaultRowLevelSecurity());
        }
        addRelatedTab(Saving.PARTIES);
    }

    private void doCurrencyChanged() {
        
        Currency currency = (Currency)getControl(Saving.CURRENCY).getValue();
        
        // When no currency is selected, the loop changes nothing, so each currency control keeps
        // its previous currency.
        for (FormControl ctrl : getControls()) {
            if (ctrl instanceof CurrencyControl && currency != null) {
                ((CurrencyControl)ctrl).setCurrency(currency);
            }
        }
    }




    @Override
    protected boolean isIncomplete(Persistent object) {
        // Returns false for every object, so none is reported as incomplete.
        return false;
    }

    @Override
    protected void doSubmit() {
        // Submitting from this form is not supported; every call throws.
        throw new UnsupportedOperationException();
    }

    public static ObjectQuery<ApplicationUser> getApproverDefaultRowLevelSecurity() {
        Expression enabledForPGM = com.jalvolio.model.mdm.ApplicationUser.applications().enabled().isTrue()
            .and(com.jalvolio.model.mdm.ApplicationUser.applications().name().isEqualTo("PGM"));
        Expression canApproveSavings = com.jalvolio.model.mdm.ApplicationUser.applicationUserGroups().groupRef()
            .isContainedIn(GatewayRuntimeParameter.GROUPS_CAN_APPROVE_SAVINGS);
        // Both conditions are joined with and() onto the user definition's own row-level security,
        // so the result is never wider than that default query.
        ObjectQuery<ApplicationUser> rls = ApplicationUser.DEFINITION.getRowLevelSecurity()
            .and(enabledForPGM).and(canApproveSavings);
        rls.setName(MessageVSM.INTERNAL_USERS);
        return rls;
    }

}   //  end class SavingForm
