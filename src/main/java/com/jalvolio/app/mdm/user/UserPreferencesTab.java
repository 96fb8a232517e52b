/*
 * A related tab that shows a user's general preferences in an editable form and saves them.
 * createRelatedContent filters the preferences, builds a PreferenceCategoryForm and registers the
 * tab on every control, so any control action enables the save action. For suite system users the
 * controls are view-only and save is hidden. setObject rebuilds the content only while the tab is
 * selected. saveChanges depends on _form, which is set only by createRelatedContent, so content
 * must have been built before a save.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.SaveTabAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

class UserPreferencesTab extends RelatedTab implements BaseActionListener
{
    private SaveTabAction _save;
    private PreferenceCategoryForm _form;


	UserPreferencesTab()
	{
		super(Message.PREFERENCES);

		setIconName("preferences");
		setStateful(false);

		_save = new SaveTabAction(this);
		addStandardDataAction(_save);
	}

	protected Component createRelatedContent(Persistent object)
	{
		ApplicationUser user = (ApplicationUser)object;
        UserPreferences usersPreferences = UserPreferences.getInstance(user);


        List<Preference> preferences = new ArrayList<Preference>();

        // Only preferences in the GENERAL category are kept; the removal pass below then runs on
        // this copy, not on the user's preference list.
        for(Preference pref : usersPreferences.getPreferences())
        {
			if(Message.GENERAL.equals(pref.getCategory()))
			{
				preferences.add(pref);
			}
        }

        ListIterator<Preference> iter = preferences.listIterator();
        while(iter.hasNext())
        {
        	Preference pref = iter.next();
        	// Skin and basic-tree labels are matched against untranslated text, whereas the
        	// security question labels further down are matched against translated text; all
        	// matches ignore case.
        	if(pref.getLabel().equalsIgnoreCase(Message.SKIN.getUnTranslatedText()))
			{
				iter.remove();
			}
			else if(pref.getLabel().equalsIgnoreCase(Message.DISPLAY_A_BASIC_TREE_CONTROL.getUnTranslatedText()))
			{
				iter.remove();
			}
			// remove the security question and answer preferences when they apply to the user
			if(user.isSecurityQuestionAndAnswerApplicable() &&
					(pref.getLabel().equalsIgnoreCase(MessageAdministration.PLEASE_SELECT_A_SECURITY_QUESTION.getTranslatedText())
					|| pref.getLabel().equalsIgnoreCase(MessageAdministration.PLEASE_SELECT_A_SECURITY_ANSWER.getTranslatedText())))
			{
				iter.remove();
			}
        }

        _form = new PreferenceCategoryForm(null, preferences, user);

		for(ControlGroup group : _form.getControlGroups())
		{
			for(FormControl ctrl : group.getControls())
			{
				ctrl.addActionListener(this);

				// System users see the same controls but in view mode; the listener is still
				// attached.
				if(user.isSuiteSystemUser())
				{
					ctrl.setMode(FormMode.VIEW);
				}
			}
		}

		if(user.isSuiteSystemUser())
		{
			_save.setVisible(false);
		}

		return _form;
	}

	public void setObject(Persistent object)
	{
		// An unselected tab keeps its existing content until it is selected and given the object
		// again.
		if(this.isSelected())
		{
			this.setContent(createRelatedContent(object));
		}

	}

	public void saveChanges() throws ValidationException, PersistenceException
	{
		try
		{
			_form.saveChanges();
            // The language is read after the form has been saved, so it is the newly saved value;
            // null means the locale is left alone.
            Language newLanguage = (Language)Language.PREFERENCE_DEFAULT.getValue();
            if(newLanguage != null)
            {
                Locale newLocale = newLanguage.getLocale();
                // only change the locale if we just modified ourselves
                Application app = Application.getInstance();
                // This is a reference comparison, so an equal but separate user instance does not
                // trigger a locale change.
                if(app.getApplicationUser() == _form.getApplicationUser())
                {
                	app.changeLocale(newLocale);
                }
            }
            // Save stays disabled until a control fires actionPerformed again.
            _save.setEnabled(false);
		}
		catch (RMException e)
		{
			// An RMException is rethrown as a ValidationException, and the sync below is then
			// skipped.
			throw new ValidationException(e);
		}
		 ((ApplicationUser)_form.getApplicationUser()).sync();//sync object after saving the user info to db
	}

	public void actionPerformed(ActionEvent e)
	{
		_save.setEnabled(true);
	}
}
