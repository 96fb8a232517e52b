package com.jalvolio.app.mdm.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.service.AbstractFormService;

import java.util.ArrayList;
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
}
