package com.jalvolio.app.mdm.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.TextFieldControl;

/**
 * Dialog appearing when a group is cloned. <p>
 * 
 * This dialog actually contains the UI and associated GUI objects
 * for the two input fields:
 * <ul>
 *   <li>name of the (cloned) group
 *   <li>(optionally) the remote id of the group 
 * </ul>
 */
public class CloneGroupDialog extends BaseDialog 
{
    /**
     * Both fields are set by CloneForm during the dialog constructor, so the getters work only
     * after construction.
     */
    private TextFieldControl _groupName;
    private TextFieldControl _remoteId;
 
    
    public CloneGroupDialog(String groupTypeName, boolean isSourcing, boolean isRole)
    {
        // Modal dialog, 400 by 200.
        super(Message.CLONE_OBJECT.args(groupTypeName), 400, 200, true, Buttons.OK_CANCEL);
        CloneForm cloneForm = new CloneForm(isRole);
        cloneForm.setSourcing(isSourcing);
        setContent(cloneForm);
        setClosable(true);
    }

    /**
     * Get the group name.
     * 
     * @return String
     */
    public String getGroupName()
    {
        return (String) _groupName.getValue();
    }
    
  
    /**
     * Get the group remote id.
     * 
     * @return String
     */
    public String getRemoteId()
    {
       // Returns the field value even when the field is hidden.
       return (String) _remoteId.getValue(); 
    }
    
    /**
     * A form that contains the UI for the dialog.
     */
    public class CloneForm extends PlainForm
    {
        /**
         * Constructor.
         * 
         * @param isRole boolean true if the current group type is role
         */
        protected CloneForm(boolean isRole)
        {
            Message name = Message.GROUP_NAME;
            Message details = Message.GROUP_DETAILS;
            // Role groups use role labels for the name and section heading.
            if(isRole)
            {
               name = Message.ROLE_NAME;
               details = MessageVSM.ROLE_DETAILS;
            }
          
            // Name
            addGroup(details);
            // Name length is capped at the size of the group NAME column.
            _groupName = new TextFieldControl(name, true, AdfGroup.NAME.getSize());
            addControl(_groupName);
            startNewRow();
            // Remote id is limited to 50 characters. It starts hidden and setSourcing shows it for
            // sourcing groups.
            _remoteId = new TextFieldControl(MessageVSM.REMOTE_ID, true, 50);
            _remoteId.setVisible(false);
            addControl(_remoteId);
            setMode(FormMode.EDIT);

        }

        /**
         * Set the state to enable remote id display or not. <p>
         * 
         * @param enabled boolean
         */
        void setSourcing(boolean enabled)
        {
            if (enabled)
            {
                _remoteId.setVisible(true);
            }
            else
            {
                _remoteId.setVisible(false);
            }
        }
    }
}
