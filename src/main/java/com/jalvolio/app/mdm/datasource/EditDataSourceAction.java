package com.jalvolio.app.mdm.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.action.EditAction;

/**
 * EditDataSourceAction
 */
public class EditDataSourceAction
    extends EditAction
{
    public EditDataSourceAction()
    {
        super (DataSource.DEFINITION);

        // Limit the action to data sources whose IS_SYSTEM flag is unset or false
        setBaseRule (com.jalvolio.model.mdm.DataSource.IS_SYSTEM.isNull().
            or (com.jalvolio.model.mdm.DataSource.IS_SYSTEM.isFalse()));
    }
}
