/*
 * Builds a read-only detail form for a requisition. The constructor lays out the fields in rows
 * and groups, adds an unbound text field for the latest comment, and adds a related tab for the
 * requisition's items. Each time a requisition is loaded, setObject fills the comment field and
 * hides the edit and delete actions again. Submission always throws, and no object is treated as
 * incomplete.
 */
package com.jalvolio.app.pm.requisition;

import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.DateUtil;

public class RequisitionForm extends WorkflowEnabledForm {

    /**
     * Built from a label rather than a model attribute, so its value is set only by setObject.
     */
    private FormControl _lastComment;

    public RequisitionForm() {
        super(Requisition.DEFINITION, MessagePGM.REQUISITION_DETAILS, Requisition.TYPE);
        setPreferredHeight(550);
        addControl(Requisition.ID);
        addControl(Requisition.NAME);
        addControl(Requisition.STATUS);
        addControl(Requisition.SUPPLIER);
        addControl(Requisition.SUPPLIER_NAME);
        addControl(Requisition.REQUESTED_DUE_DATE);
        addControl(Requisition.CATEGORY);
        addControl(Requisition.REQUEST);
        startNewRow(false);
        addControl(Requisition.DESCRIPTION);
        startNewRow(true);
        addGroup(MessagePGM.REQUESTOR);
        addControl(Requisition.CREATED_BY);
        addControl(Requisition.CREATION_DATE);
        // Phone and e-mail are reached through the creator's contact record, so they belong to
        // another object and are made read-only here.
        FormControl phone = addControl(Requisition.createdBy().contact().phone());
        phone.setEditable(false);
        FormControl email = addControl(Requisition.createdBy().contact().email());
        email.setEditable(false);


        addGroup(MessagePGM.REQUISITION_TRACKING);
        addControl(Requisition.ASSIGNED_USER);
        addControl(Requisition.INITIAL_ASSIGNMENT_DATE);
        addControl(Requisition.START_DATE);
        addControl(Requisition.ACTUAL_COMPLETION_DATE);
        addControl(Requisition.MODIFICATION_DATE);
        startNewRow(false);
        _lastComment = new TextFieldControl(Requisition.LAST_COMMENT.getFormLabel(), false);
        _lastComment.setEditable(false);
        addControl(_lastComment);


        addRelatedTab(Requisition.ITEMS);
    }   //  end constructor

    @Override
    public void setObject(Persistent object) {
        // super.setObject runs first, and the actions are hidden after it. The cast assumes that
        // every object passed in is a Requisition; any other type throws ClassCastException.
        super.setObject(object);
        Requisition request = (Requisition)object;
        FieldTracking lastComment = request.getLastComment();
        // When the requisition has no last comment, the text field is left empty.
        _lastComment.setValue("");
        if (lastComment != null) {
            // Produces text of the form "[date] name: description", using the comment's creation
            // date as formatted by DateUtil, then the creator's display name, then the comment
            // text.
            StringBuffer lastCommentText = new StringBuffer();
            lastCommentText.append("[");
            lastCommentText.append(DateUtil.formatDate(lastComment.getCreationDate(), true, false, true));
            lastCommentText.append("] ");
            lastCommentText.append(lastComment.getCreatedBy().getDisplayName());
            lastCommentText.append(": ");
            lastCommentText.append(lastComment.getDescription());
            _lastComment.setValue(lastCommentText.toString());
        }
        // Done on every load, so no requisition shown here offers edit or delete.
        getDeleteAction().setVisible(false);
        getEditAction().setVisible(false);
    }

    @Override
    protected boolean isIncomplete(Persistent object) {
        // Returns false for every object, so none is ever reported as incomplete.
        return false;
    }

    @Override
    protected void doSubmit() {
        // Submitting from this form is not supported; every call throws.
        throw new UnsupportedOperationException();
    }

}   //  end class RequisitionForm
