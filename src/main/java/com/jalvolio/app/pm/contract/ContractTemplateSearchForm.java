/*
 * Builds the contract template search criteria form. A main group holds name and title
 * operator-plus-text pairs, a contract class select filled from reference data, and a keyword
 * field. A second group holds first- and last-name operator pairs for lmb, a last-modified date
 * criterion and a hidden rows-per-page select. Operator selects carry fixed option keys such as
 * "Starts_With" or "Between", and those keys are what getValue returns. The last-modified
 * operator's listener shows one or two date controls depending on the chosen key, and the second
 * group is collapsed at the end when its type allows it.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.Reference;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;

import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Each operator select is added directly before the text or date control it qualifies, so a row
 * reads as operator then value.
 */
public class ContractTemplateSearchForm extends PlainForm {
    protected SelectControl _nameOperator = null;
    protected TextFieldControl _name = null;
    protected SelectControl _titleOperator = null;
    protected TextFieldControl _title = null;

    protected TextFieldControl _keyword = null;

    protected SelectControl _lmbFirstNameOperator = null;
    protected TextFieldControl _lmbFirstName = null;
    protected SelectControl _lmbLastNameOperator = null;
    protected TextFieldControl _lmbLastName = null;

    protected SelectControl _lastModifiedOnOperator = null;
    protected DateControl _lastModifiedDate1 = null;
    /**
     * Empty, read-only, hidden control placed on the second date's row, where it takes the slot
     * the operator fills on the row above; it is shown only for Between.
     */
    protected FormControl _spacer = null;
    protected DateControl _lastModifiedDate2 = null;

    public ContractTemplateSearchForm() {
        addGroup(MessagePGM.CONTRACT_SEARCH_CRITERIA, 3);
        _nameOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_NAME, false);
        _nameOperator.addOption("Starts_With", MessageAdministration.OPERATOR_STARTS_WITH);
        _nameOperator.addOption("Contains", MessageAdministration.OPERATOR_CONTAINS);
        _nameOperator.addOption("Ends_With", MessageAdministration.OPERATOR_ENDS_WITH);
        _nameOperator.addOption("Equals", MessageAdministration.OPERATOR_EQUAL_TO);
        addControl(_nameOperator);

        _name = new TextFieldControl();
        addControl(Contract.NAME, _name);

        startNewRow(true);
        _titleOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_TITLE, false);
        _titleOperator.addOption("Starts_With", MessageAdministration.OPERATOR_STARTS_WITH);
        _titleOperator.addOption("Contains", MessageAdministration.OPERATOR_CONTAINS);
        _titleOperator.addOption("Ends_With", MessageAdministration.OPERATOR_ENDS_WITH);
        _titleOperator.addOption("Equals", MessageAdministration.OPERATOR_EQUAL_TO);
        addControl(_titleOperator);

        _title = new TextFieldControl();
        addControl(Contract.TITLE, _title);

        startNewRow(true);
        SelectControl _contractClass = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CLASS, false);
        // The reference map key becomes the stored option value and the reference text becomes the
        // label, listed in the map's iteration order.
        Map<String, Reference> referenceMap = Reference.getReferenceMap("contract_class");
        for(Map.Entry<String, Reference> entry : referenceMap.entrySet()) {
            _contractClass.addOption(entry.getKey(), new Message(entry.getValue().getText()));
        }
        addControl(Contract.CONTRACT_CLASS, _contractClass);

        startNewRow(true);
        _keyword = new TextFieldControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_KEYWORD, false);
        addControl(_keyword);

        startNewRow(true);
        // The returned group is kept so it can be collapsed after every control has been added.
        ControlGroup additionalGroup = addGroup(MessagePGM.CONTRACT_SEARCH_CRITERIA_ADDITIONAL, 3);
        _lmbFirstNameOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LMB_FIRST_NAME, false);
        _lmbFirstNameOperator.addOption("Starts_With", MessageAdministration.OPERATOR_STARTS_WITH);
        _lmbFirstNameOperator.addOption("Contains", MessageAdministration.OPERATOR_CONTAINS);
        _lmbFirstNameOperator.addOption("Ends_With", MessageAdministration.OPERATOR_ENDS_WITH);
        _lmbFirstNameOperator.addOption("Equals", MessageAdministration.OPERATOR_EQUAL_TO);
        addControl(_lmbFirstNameOperator);

        _lmbFirstName = new TextFieldControl();
        addControl(_lmbFirstName);

        startNewRow(true);
        _lmbLastNameOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LMB_LAST_NAME, false);
        _lmbLastNameOperator.addOption("Starts_With", MessageAdministration.OPERATOR_STARTS_WITH);
        _lmbLastNameOperator.addOption("Contains", MessageAdministration.OPERATOR_CONTAINS);
        _lmbLastNameOperator.addOption("Ends_With", MessageAdministration.OPERATOR_ENDS_WITH);
        _lmbLastNameOperator.addOption("Equals", MessageAdministration.OPERATOR_EQUAL_TO);
        addControl(_lmbLastNameOperator);

        _lmbLastName = new TextFieldControl();
        addControl(_lmbLastName);

        startNewRow(true);
        _lastModifiedOnOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LAST_MODIFIED, false);
        _lastModifiedOnOperator.addOption("Before", MessagePGM.DATE_CRITERION_BEFORE);
        _lastModifiedOnOperator.addOption("After", MessagePGM.DATE_CRITERION_AFTER);
        _lastModifiedOnOperator.addOption("On_Or_After", MessagePGM.DATE_CRITERION_ON_OR_AFTER);
        _lastModifiedOnOperator.addOption("On_Or_Before", MessagePGM.DATE_CRITERION_ON_OR_BEFORE);
        _lastModifiedOnOperator.addOption("Equals", MessagePGM.DATE_CRITERION_EQUALS);
        _lastModifiedOnOperator.addOption("Between", MessagePGM.DATE_CRITERION_BETWEEN);
        // The listener reads the three date-row fields only when the user changes the operator,
        // after this constructor has assigned them further down, which is why it can be attached
        // before they are created.
        _lastModifiedOnOperator.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                String value = (String) _lastModifiedOnOperator.getValue();

                // With no operator selected, all three date-row controls are hidden.
                if(value == null) {
                    _lastModifiedDate1.setVisible(false);
                    _spacer.setVisible(false);
                    _lastModifiedDate2.setVisible(false);
                }
                else if(value.equals("Before") || value.equals("After") || value.equals("On_Or_After")
                    || value.equals("On_Or_Before")) {
                    // The four single-date comparisons show only the first date, calling
                    // setTimeVisible() the same way as at construction.
                    _lastModifiedDate1.setVisible(true);
                    _lastModifiedDate1.setTimeVisible();
                    _spacer.setVisible(false);
                    _lastModifiedDate2.setVisible(false);
                }
                else if(value.equals("Equals")) {
                    // Equals is the one option that passes false to setTimeVisible on the first
                    // date; like the other single-date options it still shows only the first date.
                    _lastModifiedDate1.setVisible(true);
                    _lastModifiedDate1.setTimeVisible(false);
                    _spacer.setVisible(false);
                    _lastModifiedDate2.setVisible(false);
                }
                else if(value.equals("Between")) {
                    // Between shows both dates and the spacer. Every branch sets the visibility of
                    // all three controls, so picking Between and then Before hides the spacer and
                    // second date again.
                    _lastModifiedDate1.setVisible(true);
                    _lastModifiedDate1.setTimeVisible();
                    _spacer.setVisible(true);
                    _lastModifiedDate2.setVisible(true);
                    _lastModifiedDate2.setTimeVisible();
                }
            }
        });
        addControl(_lastModifiedOnOperator);
        // Both dates start hidden, which matches the listener's state when no operator is chosen.
        _lastModifiedDate1 = new DateControl();
        addControl(_lastModifiedDate1);
        _lastModifiedDate1.setTimeVisible();
        _lastModifiedDate1.setVisible(false);

        startNewRow(true);
        // A blank label and a URL provider that returns null give a control with no visible
        // content; it is then made read-only and hidden.
        _spacer = new TextFieldHyperlinkControl(Message.BLANK, new UrlProvider() {
            @Override
            public String getUrl() {
                return null;
            }
        }, false);
        addControl(_spacer);
        _spacer.setEditable(false);
        _spacer.setVisible(false);
        _lastModifiedDate2 = new DateControl();
        addControl(_lastModifiedDate2);
        _lastModifiedDate2.setTimeVisible();
        _lastModifiedDate2.setVisible(false);

        startNewRow(true);
        // The select is set to "10" and hidden, so the form carries that value without offering
        // the user a choice.
        SelectControl recordsPerPage = new SelectControl(MessagePGM.ROWS_PER_PAGE, true);
        recordsPerPage.addOption("10", new Message("2"));
        recordsPerPage.addOption("20", new Message("3"));
        recordsPerPage.addOption("30", new Message("4"));
        recordsPerPage.setMode(FormMode.EDIT);
        recordsPerPage.setValue("10");
        recordsPerPage.setVisible(false);
        addControl(recordsPerPage);

        setMode(FormMode.EDIT);

        // Only a collapsible group can be collapsed; any other group type leaves the additional
        // criteria open.
        if(additionalGroup instanceof CollapsableControlGroup) {
            ((CollapsableControlGroup) additionalGroup).setCollapsed();
        }
    }
}
