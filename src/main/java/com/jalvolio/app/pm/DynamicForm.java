/*
 * Base form whose details group opens with a type control; changing the type rebuilds the form for
 * the edited object. After a change, all controls are validated and the edits applied to the
 * object, and the object's definition creates a form for it. If that form's ref differs from this
 * one, it replaces this form in edit mode. A failed validation puts back the type remembered by
 * setObject and shows an error dialog.
 */
package com.jalvolio.app.pm;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.event.ActionEvent;

public abstract class DynamicForm extends BaseForm
{
	private Attribute _typeAttribute;
	private String _lastType;
	
	protected DynamicForm(BusinessObjectDefinition<? extends Persistent> bod, Message detailsGroupName, Attribute typeAttribute)
	{
		super((BusinessObjectDefinition) bod);
		_typeAttribute = typeAttribute;
		
		addGroup(detailsGroupName);
		// The type control is added first in the details group, before any subclass controls.
		FormControl type = addControl(typeAttribute);

		type.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doTypeChanged();
			}
		});
	}
	
	protected void doTypeChanged()
	{
		reloadForm();
	}
	
	private void reloadForm()
	{
		try
		{
			validateControls(true);
		}
		catch (ValidationException e)
		{
			// Reverting the control keeps the form consistent with the object, which still holds
			// the previous type.
			getControl(_typeAttribute).setValue(_lastType);
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		Persistent object = getObject();
		
		try
		{
			// The object must carry the new type before createForm, since the definition chooses
			// the form from the object.
			applyChanges();
		}
		catch (ValidationException e)
		{
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		BaseForm newForm = object.getDefinition().createForm(object);
		
		// When the ref is unchanged the current form stays, with the applied changes.
		if (!(newForm.getRef().equals(getRef())))
		{
			newForm.setMode(FormMode.EDIT);
			replaceForm(newForm, false);
		}
	}
	
	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		// Records the type the object had when loaded, as the value restored on a failed change.
		_lastType = (String) object.getValue(_typeAttribute);
	}
}
