package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.jalvolio.metadata.Attribute;

/**
 * Form service for users and contacts.
 */
public class ApplicationUserFormService
        extends AbstractFormService
{
    public ApplicationUserFormService()
    {
        super(ApplicationUser.DEFINITION);
    }


    /**
     * The user's contact is entered with the user, as on the user form.
     */
    protected List getDependentEntities()
    {
        List<Attribute> entities = new ArrayList<Attribute>();
        entities.add(ApplicationUser.contact());
        return entities;
    }

    /** Whether this service saves the user (an upload) rather than a form its caller saves it on. */
    private boolean _saves;

    public Persistent createOrUpdate(HashMap lookupValues, HashMap updateValues, boolean save) throws RMException
    {
        _saves = save;
        return super.createOrUpdate(lookupValues, updateValues, save);
    }

    /**
     * A new user that no form saves (an upload's) gets what the user form gives it on its first
     * save: its uuid (a contact the same as username) and, when it has none, its status ("None"
     * for a contact). A user saved on the form (a web service's) gets them from the form.
     */
    protected void populateObject(Persistent object, HashMap values) throws RMException
    {
        super.populateObject(object, values);
        com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) object;
        if (_saves && !user.isSaved())
        {
            user.setUuidAndContactUserName(user.isContactType());
            if (user.getUserStatus() == null)
                user.setUserStatus(user.isContactType() ? com.jalvolio.model.mdm.ApplicationUser.NONE : ApplicationUser.ACTIVE);
        }
    }
}
