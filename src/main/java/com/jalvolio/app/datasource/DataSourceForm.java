package com.jalvolio.app.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.form.BaseForm;

/**
 * Edits a data source: its name. Subclasses add the subscription settings.
 */
public class DataSourceForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    public DataSourceForm() {
        super(DataSource.DEFINITION);
        addControl(DataSource.NAME);
    }
}
