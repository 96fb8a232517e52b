/*
 * Provides a form control that shows a folder's files in a table, with an upload chooser above it.
 * An upload listener stores each uploaded file in that folder and then refreshes the table. The
 * chooser is hidden only in VIEW mode. Setting a value ignores the value and just lists the folder
 * again, while reading the value collects the first cell of every table row.
 */
package com.jalvolio.ui.file;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Column;

/**
 * The files of a folder: the list of files and, in edit mode, a chooser that uploads more
 * files into the folder. The value is the list of file names.
 */
public class FileControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    private final FileMetadataTable _table;
    private final FileSelectControl _select;

    public FileControl(Message label, boolean required, String directory, String displayDirectory, FormMode mode)
    {
        super(ControlType.CUSTOM, new Column(), label, required);
        _table = new FileMetadataTable(directory, displayDirectory);
        _select = new FileSelectControl(Message.BLANK, false, true);
        _select.addUploadListener(new FileUploadListener(directory, displayDirectory, _table, null));
        // The chooser always stays in EDIT mode; setMode hides it rather than switching its mode.
        _select.setMode(FormMode.EDIT);
        getControl().add(_select);
        getControl().add(_table);
        setMode(mode);
    }

    public FileMetadataTable getTable()
    {
        return _table;
    }

    @Override
    protected boolean isEditMode()
    {
        return true;
    }

    @Override
    public void setMode(FormMode mode)
    {
        super.setMode(mode);
        // _select is null until the constructor assigns it, so a call made before then skips the
        // chooser.
        if (_select != null) {
            _select.setVisible(mode != FormMode.VIEW);
        }
    }

    @Override
    protected void setControlValue(Object value)
    {
        if (_table != null) {
            _table.refresh();
        }
    }

    @Override
    protected Object getControlValue()
    {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < _table.getRowCount(); i++) {
            // Column 0 is the name column, the first one addColumns adds.
            names.add(_table.getRow(i).getValue(0));
        }
        return names;
    }
}
