package com.jalvolio.ui.dialog.preferences;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.module.Module;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the given preferences of a user (the signed-in user when none is given), one group of
 * controls per preference group; saving stores the values in the user's personal group.
 */
public class PreferenceCategoryForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    private final ApplicationUser _user;
    private final PersonalGroup _group;
    private final UserPreferences _userPreferences;
    private final Map<Preference, FormControl> _controls = new LinkedHashMap<Preference, FormControl>();

    public PreferenceCategoryForm(Module module, List<Preference> preferences, ApplicationUser user) {
        super();
        _user = user != null ? user : Application.getInstance().getApplicationUser();
        _group = PersonalGroup.getInstance(_user, true);
        _userPreferences = _group.getPreferences();
        if (module != null) {
            setTitle(module.getLabel());
        }
        setPlain();
        Message currentGroup = null;
        for (Preference preference : preferences) {
            Message group = preference.getGroup() != null ? preference.getGroup() : preference.getCategory();
            if (currentGroup == null || !currentGroup.equals(group)) {
                addGroup(group);
                currentGroup = group;
            }
            FormControl control = preference.createControl(_group, _userPreferences);
            addControl(control);
            _controls.put(preference, control);
        }
        setMode(FormMode.EDIT);
    }

    /** The user whose preferences are edited. */
    public ApplicationUser getApplicationUser() {
        return _user;
    }

    /** Stores the values of the controls as the user's preferences, once each preference takes its value. */
    public void saveChanges() throws ValidationException, PersistenceException {
        for (Map.Entry<Preference, FormControl> e : _controls.entrySet()) {
            e.getKey().validate(e.getValue().getValue());
        }
        for (Map.Entry<Preference, FormControl> e : _controls.entrySet()) {
            _group.setValue(_userPreferences, e.getKey(), e.getValue().getValue());
        }
        _group.commit();
    }
}
