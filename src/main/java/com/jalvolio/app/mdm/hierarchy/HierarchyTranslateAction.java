/*
 * Lets a user pick translation languages for the hierarchy object in the current form, then opens
 * that form so only its translation fields can be edited. Running the action shows each configured
 * translation language as a checkbox in a prompt dialog. Confirming passes the checked labels to
 * setTranslateModes, which puts the form in edit mode, locks every non-translation control and
 * closes the form once it is saved or cancelled. resetState keeps the action disabled while no
 * translation languages are configured.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class HierarchyTranslateAction extends DataAction {

	public HierarchyTranslateAction(BusinessObjectDefinition<?> definition) {
		super(definition, MessageVSM.TRANSLATE, MessageVSM.TRANSLATE_TIP, null, false, true);
	}

	public void actionPerformed(ActionEvent e) {
		if (getForm() != null) {
			List<HierarchyTranslationManager.HierarchyTraslationLanguage> langs = HierarchyTranslationManager.getInstance().getTranslationLanguages();
			List<Message> prompts = new ArrayList<Message>();
			
			for (HierarchyTranslationManager.HierarchyTraslationLanguage lang : langs) {
				// Each language is offered under its name, so the selections that reach
				// setTranslateModes are these Message labels rather than language objects.
				prompts.add(new Message(lang.getName()));
			}
			
			PromptDialog d = new PromptDialog(
				MessageVSM.TRANSLATE, prompts, MessageVSM.SELECT_TRANSLATION_LANGUAGES, 
				Buttons.OK_CANCEL, null, ControlType.CHECKBOX);

			d.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						PromptDialog p = (PromptDialog)d;
						ArrayList<Message> selectedLangs = p.getSelectedCheckboxPrompt();
						setTranslateModes(selectedLangs);
					}
				}
			});
			
			d.setVisible(true);
		}
		else {
			// With no form there is nothing to translate, so the action fails with an unchecked
			// exception instead of showing the dialog.
			throw new RMRuntimeException();
		}
	}
	
	private void setTranslateModes(ArrayList<Message> selectedLangs) {
		HierarchyForm hForm = (HierarchyForm)getForm();
		
		// Set the current form into EDIT mode, then
		// set all controls except the translation ones to VIEW mode
		hForm.setMode(FormMode.EDIT);
		List<FormControl> ctrls = hForm.getControls();
		for (FormControl ctrl : ctrls) {
			String attrName = ctrl.getAttribute().getName();

			// A control stays editable only when the four characters before its last one read
			// "Lang". For "nameLang2" (length 9), substring(4, 8) is "Lang", so it stays in EDIT
			// mode; "code" is shorter than five characters, so it goes to VIEW.
			if (attrName.length() < 5 || ! "Lang".equals(attrName.substring(attrName.length() - 5, attrName.length() - 1))) {
				ctrl.setMode(FormMode.VIEW);
			}
		}
		
		hForm.setFormForTranslations(selectedLangs);
		
		// Saving or cancelling ends the translation session by closing the form, so the form does
		// not stay in its mixed edit/view state.
		hForm.addListener(new FormListener() {

			public void formDeleted(BaseForm form) { }
			public void formModeChanged(BaseForm form) { }
			public void formObjectSet(BaseForm form) { }
			public void formRelatedDataChanged(BaseForm form) { }
			public void formReplaced(BaseForm oldForm, BaseForm newForm) { }

			public void formSaved(BaseForm form) {
				form.close();
			}

			public void formCancelled(BaseForm form) {
				form.close();
			}	
		});
	}
	
	public void resetState() {
		if (!HierarchyTranslationManager.getInstance().getTranslationLanguages().isEmpty()) {
			super.resetState();
		}
		else {
			setEnabled(false);
		}
	}
}
