/*
 * Keeps an ordered list of options and copies it into a BaseSelectField list model, optionally
 * after a leading null entry, so a list index maps to an option index by subtracting one when that
 * entry is shown. Each change to the options first reads the current value, then changes the list,
 * then calls rebuild to refill the model and select that value again. The _updating flag is set
 * while rebuild and setControlValue run, and selection changes seen while it is set are not
 * forwarded to fireActionPerformed. Values are matched to options by equality of the option itself
 * or of its code.
 */
package com.jalvolio.ui.form.control;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Reference;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.BaseSelectField;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * A drop-down choice. Options are values (business objects, strings...) or
 * {@link SelectOption}s whose code is the value. An empty first entry stands for null unless
 * {@link #setDisplayNullOption(boolean)} turns it off.
 */
public class SelectControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    /** A value that is not among the options is added as an option. */
    public static final int INVALID_OPTION_ADD = 0;

    /** A value that is not among the options leaves nothing selected. */
    public static final int INVALID_OPTION_IGNORE = 2;

    /**
     * Options in display order; option i sits at list position i + 1 when the null entry is shown,
     * at i otherwise.
     */
    private final List<Object> _options = new ArrayList<Object>();
    private boolean _displayNullOption = true;
    private int _invalidOptionMode = INVALID_OPTION_ADD;
    /**
     * True while code refills or selects; the field's listener checks it, so only selection
     * changes made outside rebuild and setControlValue reach fireActionPerformed.
     */
    private boolean _updating;

    public SelectControl()
    {
        this(null, false);
    }

    public SelectControl(Message label, boolean required)
    {
        this(label, required, true);
    }

    public SelectControl(Message label, boolean required, boolean displayNullOption)
    {
        super(ControlType.SELECT, new BaseSelectField(), label, required);
        _displayNullOption = displayNullOption;
        getSelectField().addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                if (!_updating) {
                    fireActionPerformed();
                }
            }
        });
        // Builds the first model, which holds only the null entry when it is shown, and selects
        // that entry.
        rebuild(null);
    }

    /**
     * Offers the objects that the definition's row-level security lets the user see.
     */
    public SelectControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> definition)
    {
        this(label, required, true);
        setQuery(definition.getRowLevelSecurity());
    }

    private BaseSelectField getSelectField()
    {
        return (BaseSelectField)getControl();
    }

    public void setDisplayNullOption(boolean display)
    {
        // The value is read before the flag changes, because getControlValue subtracts an offset
        // that depends on _displayNullOption.
        Object value = getControlValue();
        _displayNullOption = display;
        rebuild(value);
    }

    public void setInvalidOptionMode(int mode)
    {
        _invalidOptionMode = mode;
    }

    /**
     * Replaces the options by the objects the query finds.
     */
    public void setQuery(ObjectQuery<? extends Persistent> query)
    {
        Object value = getControlValue();
        _options.clear();
        if (query != null) {
            // The query runs once here; the options change again only through the setters of this
            // class.
            _options.addAll(query.execute());
        }
        rebuild(value);
    }

    /**
     * Replaces the options by the validation values.
     */
    public void setValidationValues(List<ValidationValue> values)
    {
        Object value = getControlValue();
        _options.clear();
        if (values != null) {
            for (ValidationValue v : values) {
                _options.add(new SelectOption(v.getValue(), v.getDisplayValue()));
            }
        }
        rebuild(value);
    }

    /**
     * Replaces the options by the references of the category: each stores its subcategory and
     * shows its text.
     */
    public void setReferenceCategory(String category)
    {
        Object value = getControlValue();
        _options.clear();
        // Queries the references on each call, so calling it twice runs the query twice.
        for (Reference r : Reference.select().where(Reference.CATEGORY.isEqualTo(category)).execute()) {
            _options.add(new SelectOption(r.getSubcategory(), new Message(r.getText())));
        }
        rebuild(value);
    }

    public void addOption(Object option)
    {
        Object value = getControlValue();
        _options.add(option);
        rebuild(value);
    }

    public void addOption(Object code, Message label)
    {
        addOption(new SelectOption(code, label));
    }

    public void removeOption(Object option)
    {
        Object value = getControlValue();
        // Matches by option or by code, so removeOption("A") also removes a SelectOption whose
        // code is "A"; an unknown option leaves the list as it is, but the model is still rebuilt.
        int i = indexOf(option);
        if (i >= 0) {
            _options.remove(i);
        }
        rebuild(value);
    }

    public void removeOption(int index)
    {
        Object value = getControlValue();
        // The index counts options only, not the null entry; an index outside the list throws
        // IndexOutOfBoundsException from the list.
        _options.remove(index);
        rebuild(value);
    }

    public void removeAllOptions()
    {
        _options.clear();
        // No value is kept: the field falls back to the null entry, or to no selection when that
        // entry is hidden and no options remain.
        rebuild(null);
    }

    public Object getOption(int index)
    {
        return _options.get(index);
    }

    public int getOptionCount()
    {
        return _options.size();
    }

    public boolean containsOption(Object option)
    {
        return indexOf(option) >= 0;
    }

    /**
     * @return the index in the drop-down, counting the null entry when it is shown
     */
    public int getSelectedIndex()
    {
        return getSelectField().getSelectedIndex();
    }

    private int indexOf(Object valueOrOption)
    {
        for (int i = 0; i < _options.size(); i++) {
            Object o = _options.get(i);
            // The || binds tighter than ?:, so a non-null option matches when it equals the
            // argument or its code does; SelectOption("A", label) is found by an equal
            // SelectOption or by "A". A null option matches only null.
            if (o == null ? valueOrOption == null : o.equals(valueOrOption) || valueOf(o).equals(valueOrOption)) {
                return i;
            }
        }
        return -1;
    }

    private static Object valueOf(Object option)
    {
        // A plain value is its own code.
        return option instanceof SelectOption ? ((SelectOption)option).getCode() : option;
    }

    /**
     * Refills the drop-down from the options and selects the value.
     */
    private void rebuild(Object value)
    {
        _updating = true;
        try {
            DefaultListModel model = new DefaultListModel();
            if (_displayNullOption) {
                // The null entry shows the null text, or an empty string when none is set.
                model.add(getNullText() == null ? "" : getNullText().getTranslatedText());
            }
            for (Object o : _options) {
                model.add(getOptionText(o));
            }
            getSelectField().setModel(model);
            // Runs after the model is filled, because selectValue may append a missing value to
            // that model.
            selectValue(value);
        }
        finally {
            _updating = false;
        }
    }

    private String getOptionText(Object option)
    {
        // A SelectOption shows its message text, or its code when the message is null; any other
        // value goes through getDisplayValue.
        String text = option instanceof SelectOption ? option.toString() : getDisplayValue(option).getTranslatedText();
        return text == null ? "" : text;
    }

    @Override
    public void setNullText(Message nullText)
    {
        // Reads the value first and rebuilds afterwards, so the new null text shows and the same
        // value stays selected.
        Object value = getControlValue();
        super.setNullText(nullText);
        rebuild(value);
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        // A stored code found among the options shows the message of its SelectOption; plain
        // values and unknown codes use the inherited display.
        int i = value == null ? -1 : indexOf(value);
        if (i >= 0 && _options.get(i) instanceof SelectOption) {
            return ((SelectOption)_options.get(i)).getMessage();
        }
        return super.getDisplayValue(value);
    }

    private void selectValue(Object value)
    {
        int offset = _displayNullOption ? 1 : 0;
        if (value == null) {
            // without the null option the first option is selected, so the list offers no empty entry; a saved
            // object's control stays unselected, so Ok leaves its missing value as it is
            Persistent object = getForm() == null ? null : getForm().getObject();
            // Cases: with the null entry shown, index 0 is that entry. Without it, index 0 (the
            // first option) is chosen when options exist and there is no form, no object, or an
            // unsaved object; otherwise the index is -1.
            getSelectField().setSelectedIndex(_displayNullOption || !_options.isEmpty() && (object == null || !object.isSaved()) ? 0 : -1);
            return;
        }
        int i = indexOf(value);
        // In add mode a missing value is appended to both _options and the current model, so it
        // becomes the last entry without a full rebuild.
        if (i < 0 && _invalidOptionMode == INVALID_OPTION_ADD) {
            _options.add(value);
            ((DefaultListModel)getSelectField().getModel()).add(getOptionText(value));
            i = _options.size() - 1;
        }
        // Example: with the null entry shown and options [A, B], value B gives i = 1 and list
        // index 2. A missing value in ignore mode selects the null entry, or nothing (-1) when
        // that entry is hidden.
        getSelectField().setSelectedIndex(i < 0 ? (_displayNullOption ? 0 : -1) : i + offset);
    }

    @Override
    public void setWidth(Extent width)
    {
        getSelectField().setWidth(width);
    }

    @Override
    public Extent getWidth()
    {
        return getSelectField().getWidth();
    }

    @Override
    protected void setControlValue(Object value)
    {
        // Uses the same flag as rebuild, so setting a value from code fires no action.
        _updating = true;
        try {
            selectValue(value);
        }
        finally {
            _updating = false;
        }
    }

    @Override
    protected Object getControlValue()
    {
        // Index 0 is the null entry when it is shown, so it maps to -1; both that and -1 (nothing
        // selected) give null.
        int index = getSelectField().getSelectedIndex() - (_displayNullOption ? 1 : 0);
        if (index < 0 || index >= _options.size()) {
            return null;
        }
        return valueOf(_options.get(index));
    }
}
