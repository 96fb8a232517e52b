package com.jalvolio.app.mdm.user;

import com.jalvolio.app.mdm.category.CategoryTable;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.TableMode;

/*
 * A natural extension of CategoryTable that is specialized for User Categories.
 */
public class UserCategoryTable extends CategoryTable
{
    public UserCategoryTable()
    {
        setMode(TableMode.FORM_ADD_REMOVE);
    }

    /*
     * Call super, then add the actions that add categories to and remove categories from the user.
     */
    @Override
    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh)
    {
        super.search(query, forceRefresh);

        // All data actions are cleared before re-adding so that repeated searches do not stack
        // duplicate add and remove actions.
        removeAllDataActions();

        AddCategoriesToUserAction add = UserCategory.DEFINITION.createDataAction(AddCategoriesToUserAction.class);
        if(add.isAllowed())
        {
            // The related tab's form must hold an ApplicationUser, or this cast fails.
            add.setUser((ApplicationUser)getRelatedTableTab().getForm().getObject());
            addDataAction(add);
        }

        RemoveCategoriesFromUserAction remove = UserCategory.DEFINITION.createDataAction(RemoveCategoriesFromUserAction.class);
        if(remove.isAllowed())
        {
            remove.setUser((ApplicationUser)getRelatedTableTab().getForm().getObject());
            addDataAction(remove);
        }
    }
}
