package com.jalvolio.security;

import java.util.List;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;

/**
 * The group only one user belongs to; it holds that user's preferences. Its ADF_GROUP row
 * names the user (AU_ID) and has the username as its reference.
 */
public class PersonalGroup extends Group {

    private static final long serialVersionUID = 1L;

    /** The personal groups of saved users, by user id (so changed values live until commit). */
    private static final java.util.Map<Object, PersonalGroup> s_groups = new java.util.concurrent.ConcurrentHashMap<Object, PersonalGroup>();

    private ApplicationUser _user;

    private PersonalGroup(ApplicationUser user) {
        super(String.valueOf(user.getUsername()), GroupType.GROUP, String.valueOf(user.getUsername()));
        _user = user;
    }

    /**
     * The user's personal group; with create false, null when the user has none stored yet.
     */
    public static PersonalGroup getInstance(ApplicationUser user, boolean create) {
        Object id = user.getId();
        PersonalGroup group = id == null ? null : s_groups.get(id);
        if (group == null) {
            group = new PersonalGroup(user);
            if (!create) {
                if (id == null) {
                    return null;
                }
                List<AdfGroup> rows = AdfGroup.select().where(AdfGroup.REF.isEqualTo(group.getRef())).execute();
                if (rows.isEmpty()) {
                    return null;
                }
            }
            if (id != null) {
                PersonalGroup existing = s_groups.putIfAbsent(id, group);
                if (existing != null) {
                    existing._user = user;
                    group = existing;
                }
            }
        } else {
            // the caller's copy of the user (its suite applications as now), not the first one
            group._user = user;
        }
        return group;
    }

    public ApplicationUser getUser() {
        return _user;
    }

    /** The user's preferences, read from this group. */
    public UserPreferences getPreferences() {
        return new UserPreferences(_user, this);
    }

    /** Sets a preference's value; {@link #commit()} stores it. */
    public void setValue(UserPreferences preferences, Preference preference, Object value) {
        setValue(Preference.COMPONENT_TYPE, preference, value);
    }

    /** Personal groups are not shown to administrators. */
    @Override
    public boolean isViewable() {
        return false;
    }

    /** Stores the group; its row names the user. */
    @Override
    public synchronized void commit() throws PersistenceException {
        AdfGroup adfGroup = getAdfGroup();
        Object owner = adfGroup.getValue(AdfGroup.DEFINITION.getAttribute("user"), false);
        if (owner == null) {
            adfGroup.setValue(AdfGroup.DEFINITION.getAttribute("user"), _user, false);
            adfGroup.commit();
        }
        super.commit();
    }
}
