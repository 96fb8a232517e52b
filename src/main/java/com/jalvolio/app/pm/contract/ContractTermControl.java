/*
 * Popup control on an attribute form that lets the user pick a contract term for the attribute
 * being defined. doPopup reads the type, format and label from the enclosing AttributeForm and
 * runs validateSearchCriteria on the type. If the check fails, it shows the returned message in an
 * OK dialog; otherwise it opens a ContractTermSearchDialog. When that dialog closes, the listener
 * passes either the chosen term name or null (for a cleared selection) to notifyPopupClosed.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.table.BaseTableRow;

public class ContractTermControl extends PopupControl {
    /**
     * validateSearchCriteria wraps SUCCESS in a Message, and doPopup compares its result with
     * SUCCESS to decide whether to open the search.
     */
    public static final String SUCCESS = "Success";
    private Configurable _configurable;

    public ContractTermControl(ConfigurableForm form, Configurable configurable, ContractTermProperty property) {
        super(ControlType.POPUP_FORM, MessagePGM.CONTRACT_TERM_DEFINITION, false);
        setConfigurable(configurable);
    }

    public void doPopup() {
        // getForm is cast through Object, so this control works only on an AttributeForm; on any
        // other form the cast throws ClassCastException here.
        AttributeForm attributeForm = (AttributeForm) (Object) getForm();
        Type type = (Type) attributeForm.getControl(AttributeDefinition.TYPE).getValue();
        Format fmt = (Format) attributeForm.getControl(AttributeDefinition.FORMAT).getValue();
        Message attributeLabelMsg = (Message) attributeForm.getControl(AttributeDefinition.FORM_LABEL).getValue();
        // The label stays null when the form has no label message; otherwise its untranslated text
        // is handed to the search dialog.
        String attributeLabel = null;
        if(attributeLabelMsg != null) {
            attributeLabel = attributeLabelMsg.getUnTranslatedText();
        }
        Message toProceed = validateSearchCriteria(type, fmt);

        if(!toProceed.equals(SUCCESS)) {
            MessageDialog dialog = new MessageDialog(MessagePGM.CONTRACT_TERM_SEARCH, toProceed, Buttons.OK);
            dialog.setVisible(true);
            return;
        }

        ContractTermSearchDialog searchDialog = new ContractTermSearchDialog(type, fmt, attributeLabel);
        searchDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // Cleared is checked before canceled. Clearing reports null to empty the value, a
                // cancel reports nothing, and any other close takes column 0 of the selected row
                // as the term name.
                if(d.isCleared()) {
                    notifyPopupClosed(null);
                }
                else if(!d.isCanceled()) {
                    ContractTermSearchDialog searchDialog = (ContractTermSearchDialog) d;
                    BaseTableRow selectedRow = searchDialog.getSelectedTerm();
                    String termName = (String) selectedRow.getValue(0);
                    notifyPopupClosed(termName);
                }
            }
        });
        searchDialog.setVisible(true);
    }

    // Only string, date and double attributes can be mapped to a contract term.
    private Message validateSearchCriteria(Type type, Format fmt) {
        // A missing type is caught first, so the user gets the empty-type message rather than the
        // invalid-type one.
        if(type == null) {
            return MessagePGM.CONTRACT_TERM_SEARCH_TYPE_EMPTY;
        }

        if(type != SimpleType.STRING && type != SimpleType.DATE && type != SimpleType.DOUBLE) {
            return MessagePGM.CONTRACT_TERM_SEARCH_INVALID_TYPE;
        }

        return new Message(SUCCESS);
    }

    public Configurable getConfigurable() {
        return _configurable;
    }

    public void setConfigurable(Configurable _configurable) {
        this._configurable = _configurable;
    }
}
