/*
 * Edits one industry code in a hierarchy form and keeps its type consistent with its parent's
 * type. Changing the type restricts the parent popup's table to codes of that type. If a parent of
 * another type is already chosen, a dialog asks whether to clear it. When a code is loaded, the
 * type and code are locked if any supplier uses the code as its primary NAICS or SIC. Validation
 * normalizes spreadsheet type labels and rejects codes longer than six characters or a parent of
 * another type. The parent control must exist before the type listener fires, because both the
 * listener and validation read it.
 */
package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.app.mdm.hierarchy.HierarchyForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.event.ActionEvent;

public class IndustryCodeForm extends HierarchyForm {

    private static final Logger s_log = Logger.getLogger(IndustryCodeForm.class.getName());
    private SelectControl _industryCodetype;
    private FormControl _parentControl;

    /**
     * The type last applied to the parent search filter; a cancelled mismatch dialog puts the type
     * select back to this value.
     */
    String _currentType = null;

    public IndustryCodeForm() {

        super(IndustryCode.DEFINITION, false);

        // Add control for industry type
        _industryCodetype = (SelectControl) addControl(IndustryCode.TYPE);
        _industryCodetype.setDisplayNullOption(false);
        _industryCodetype.addActionListener(new BaseActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // selecting new code type.
                String selectedType = (String) _industryCodetype.getValue();

                // A type chosen while a parent is set goes through the mismatch check. A cleared
                // type, or no parent yet, updates the parent filter at once; a null type removes
                // the filter.
                if (selectedType != null && _parentControl.getValue() != null) {
                    _checkMatchingParentCodeType(selectedType);
                } else {
                    // Modify the allowed parents to the selected types
                    _resetParentSearchContext(selectedType);
                    return;
                }
            };
        });
    }

    /**
     * Does nothing when the parent's type equals the selected type. Otherwise it shows an
     * OK/Cancel dialog naming both types. Cancel reverts the select. OK applies the new type
     * filter and clears the parent, so the form never keeps a parent of another type.
     */
    private void _checkMatchingParentCodeType(String selectedType) {
        IndustryCode parentCode = (IndustryCode) _parentControl.getValue();
        String parentCodeType = parentCode.getType();

        // If the parent and child's codes types match, we don't need to
        // do anything.
        if (!parentCodeType.equals(selectedType)) {
            // CODE_TYPE_NAMES maps stored type values to display messages, so the dialog shows
            // translated names rather than values such as sic.
            String selectedTypeName = IndustryCode.CODE_TYPE_NAMES.get(selectedType).getTranslatedText();
            String parentTypeName = IndustryCode.CODE_TYPE_NAMES.get(parentCodeType).getTranslatedText();

            // The parent code has a different code type; alert the user.
            MessageDialog m = new MessageDialog(MessageVSM.INDUSTRY_CODE_TYPE_MISMATCH, MessageVSM.INDUSTRY_CODE_TYPE_MISMATCH_ALERT.args(new Object[] { selectedTypeName,
                    parentTypeName }), Buttons.OK_CANCEL);
            m.setVisible(true);
            m.addListener(new DialogListener() {

                @Override
                public void dialogClosed(BaseDialog d) {

                    if (d.isCanceled()) {
                        _industryCodetype.setValue(_currentType);
                    } else {
                        String selectedType = (String) _industryCodetype.getValue();
                        // Modify the allowed parents to the selected types
                        _resetParentSearchContext(selectedType);
                        // Reset parent
                        _parentControl.setValue(null);
                    }
                }
            });
        }
    }

    /**
     * Resets the parent popup's table and replaces its row-level where clause with an equality on
     * the given type, or clears it for null. It then records the type in _currentType for later
     * rollback.
     */
    private void _resetParentSearchContext(String selectedType) {

        // The cast holds because createParentControl always builds this control type. Its getTable
        // also excludes the form's own object from the list.
        BaseTable industryCodeTable = ((IndustryCodeParentPopupListControl) _parentControl).getTable();
        industryCodeTable.reset();
        if (selectedType != null) {
            industryCodeTable.getRowLevelSecurity().setWhere(IndustryCode.TYPE.isEqualTo(selectedType));
        } else {
            industryCodeTable.getRowLevelSecurity().setWhere(null);
        }

        _currentType = selectedType;
    }

    @Override
    protected FormControl createParentControl(BusinessObjectDefinition<? extends Persistent> bod) {

        Attribute parentAttribute = bod.getAttribute("parent");
        // Kept in a field because the type listener, setObject and validateControls all read the
        // chosen parent from it.
        _parentControl = new IndustryCodeParentPopupListControl(parentAttribute.getColumnLabel(), false, IndustryCode.DEFINITION);
        addControl(bod.getAttribute("parent"), _parentControl);
        return _parentControl;
    }

    /**
     * Discontinue and activate only log an error and leave the object unchanged.
     */
    @Override
    public void discontinue(Persistent object) {
        s_log.error("discontinue not supported");
    }

    @Override
    public void activate(Persistent object) {
        s_log.error("activate not supported");
    }

    @Override
    public void setObject(Persistent object) {

        super.setObject(object);
        IndustryCode industryCode = (IndustryCode) object;
        String industryCodeType = industryCode.getType();
        if (industryCodeType != null) {

            // Only a saved code can be referenced by suppliers. Type industry is counted against
            // suppliers' PRIMARY_NAICS, and every other type against PRIMARY_SIC.
            if (industryCode.getId() != null) {
                ObjectQuery<? extends Persistent> q;
                if (industryCodeType.equals("industry")) {
                    q = Supplier.select().where(Supplier.PRIMARY_NAICS.isEqualTo(industryCode));
                } else {
                    q = Supplier.select().where(Supplier.PRIMARY_SIC.isEqualTo(industryCode));
                }

                AttributeList countQueryResult = q.createCountQuery().execute();
                // The count query yields a single-value list whose first entry is the number of
                // matching suppliers.
                Integer codeOccurences = (Integer) countQueryResult.get(0);

                // We found at least one supplier with this industry code.
                if (codeOccurences > 0) {

                    // If we have matching supplier for the industry code's type, don't allow type selection to change.
                    _industryCodetype.setEditable(false);
                    // If we have matching supplier for the code, don't allow code to change.
                    getControl(IndustryCode.CODE).setEditable(false);
                }
            }

            // A new code that already has a parent has its type locked, since validation rejects a
            // type that differs from the parent's.
            if ((industryCode.getId() == null) && (_parentControl.getValue() != null)) {

                this._industryCodetype.setEditable(false);

            }
            // Filters the parent popup to codes of this type, and runs only when the type is
            // non-null.
            _resetParentSearchContext(industryCode.getType());
        }
    }

    @Override
    public void validateControls() throws ValidationException {

        // Perform standard validation.
        super.validateControls();

        // Also, make sure that codes are no more than 6 digits long.
        String codeVal = (String) getControl(IndustryCode.CODE).getValue();
        // Only the string length is checked, not whether it is numeric. A range such as "0000 -
        // 0499" has 11 characters, so it fails here.
        if (codeVal != null && codeVal.length() > 6) {
            FormControl codeControl = getControl(IndustryCode.CODE);
            codeControl.setErrorMessage(MessageVSM.INDUSTRY_CODES_LENGTH_VALIDATION);
            throw new ValidationException(MessageVSM.INDUSTRY_CODES_LENGTH_VALIDATION);
        }

        // When updating the Excel, folks put "SIC" and "NAICS" in the
        // code type. Our system uses the shorter "sic" and "industry"
        FormControl typeControl = getControl(IndustryCode.TYPE);
        String typeVal = (String) typeControl.getValue();
        if (typeVal != null) {
            // Matching ignores case. The untranslated NAICS text or "industry" becomes industry,
            // and "SIC" becomes sic. Any other non-null value fails validation, and a null type
            // passes unchanged.
            if (typeVal.equalsIgnoreCase(MessageVSM.NAICS.getUnTranslatedText())) {
                typeControl.setValue("industry");
            } else if (typeVal.equalsIgnoreCase("industry")) {
                typeControl.setValue("industry");
            } else if (typeVal.equalsIgnoreCase("sic")) {
                typeControl.setValue("sic");
            } else {
                throw new ValidationException(MessageVSM.INDUSTRY_CODE_TYPE_VALIDATION);
            }
        }

        // If the parent code's type does not match this code's type, that
        // is an error.
        IndustryCode parent = (IndustryCode) _parentControl.getValue();
        // Runs after the normalization above, so a parent of type sic against a selected "SIC"
        // passes, while a parent of type industry against sic fails.
        if (parent != null) {
            String parentType = parent.getType();
            String selectedType = (String) this._industryCodetype.getValue();
            if (!parentType.equalsIgnoreCase(selectedType)) {
                throw new ValidationException(MessageVSM.INDUSTRY_CODE_TYPE_MISMATCH_WITH_PARENT);
            }
        }
    }

    @Override
    protected Message getObjectDetailsMessage() {

        return MessageVSM.INDUSTRY_CODE_DETAIL;
    }
}
