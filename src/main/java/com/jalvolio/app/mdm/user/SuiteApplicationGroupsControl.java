/*
 * Provides a form popup control whose value is a list of groups or roles for one suite
 * application. doPopup opens AssociatedGroupsDialog seeded with the current list. On OK the dialog
 * turns the inner control's entries into Group objects, and the list is handed back through
 * notifyPopupClosed. When text translation is on, the field shows each group translated instead of
 * the raw list.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.PopupControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup control for choosing the groups or roles of a user in a specific application.
 */
class SuiteApplicationGroupsControl extends PopupControl {

   private SuiteApplication _app;
   private Group.GroupType _groupType;

   SuiteApplicationGroupsControl(SuiteApplication app, Group.GroupType groupType) {
      // getLabel is static so it can supply the label inside the super call, before the object
      // exists.
      super(ControlType.POPUP_FORM, getLabel(groupType), false);
      _app = app;
      _groupType = groupType;
   }

   private static Message getLabel(Group.GroupType groupType) {
      switch (groupType) {
         case GROUP: return Message.ASSIGNED_GROUPS;
         case ROLE: return Message.ASSIGNED_ROLES;
         // Any group type other than GROUP or ROLE throws, so the constructor fails for it.
         default: throw new RMRuntimeException();
      }
   }

   public void doPopup() {
      DefaultObjectList<Group> currentValue = null;
      // A null value opens the dialog with no preselection; otherwise the list is wrapped in a
      // DefaultObjectList.
      if (getValue() != null) {
         currentValue = new DefaultObjectList<Group>((List<Group>)getValue());
      }

      // getLabel() here is the inherited no-argument label, not the static mapping above.
      AssociatedGroupsDialog dialog = new AssociatedGroupsDialog(_app, getLabel(), _groupType, currentValue);
      dialog.addListener(new DialogListener() {
         public void dialogClosed(BaseDialog d) {
            if (!d.isCanceled()) {
               // it's okay to cast to my dialog
               List<Group> groups = ((AssociatedGroupsDialog)d).getSelectedGroups();
               notifyPopupClosed(groups);
            }
         }
      });
      dialog.setVisible(true);
   }

   @Override
   public Message getDisplayValue(Object value) {
      if (value instanceof List && isTranslateTextEnabled()) {
         List data = (List)value;
         ArrayList<String> translation = new ArrayList<String>();
         for (Object obj : data) {
            // Each entry is trimmed and translated on its own; the result is the list's bracketed
            // text, so entries a and b give a Message of "[a', b']" with a' and b' their
            // translations.
            translation.add(new Message(obj.toString().trim()).getTranslatedText());
         }
         return new Message(translation.toString());
      } else {
         return super.getDisplayValue(value);
      }
   }

   @Override
   protected void setTextfieldValue(Object value) {
      if (value instanceof List && isTranslateTextEnabled()) {
         // Lists are turned into that translated text before the field shows them.
         value = getDisplayValue(value);
      }
      super.setTextfieldValue(value);
   }

   /**
    * Dialog for choosing the associated groups.
    */
   private static final class AssociatedGroupsDialog extends BaseDialog {
      private GatewayAssociatedGroupsControl _groups;

      private AssociatedGroupsDialog(SuiteApplication app, Message title, Group.GroupType groupType, List<Group> value) {
         super(title, 900, 500, true, Buttons.OK_CANCEL);
         _groups = ComponentFactory.getInstance().createAssociatedGroupsControl(groupType, app.getUser());
         _groups.setApplication(app);
         _groups.setValue(value);
         _groups.setMode(FormMode.EDIT);
         setContent(_groups);
      }

      private List<Group> getSelectedGroups() {
         List<?> value = (List<?>)_groups.getValue();
         if (value == null) {
            return null;
         }
         // the control lists the groups' AdfGroup rows
         List<Group> groups = new ArrayList<Group>();
         for (Object o : value) {
            // AdfGroup entries are looked up by their ref and other entries are cast directly; a
            // lookup that yields null is dropped below.
            Group group = o instanceof AdfGroup ? GroupManager.getInstance().getGroupOrRole(((AdfGroup)o).getRef()) : (Group)o;
            if (group != null) {
               groups.add(group);
            }
         }
         return groups;
      }
   }
}
