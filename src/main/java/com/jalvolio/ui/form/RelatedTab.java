package com.jalvolio.ui.form;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;

/**
 * A tab of a form about things related to the form's object. Its content is made from the
 * object by {@link #createRelatedContent(Persistent)} each time the object is set, once the object
 * is saved (a new object has nothing related yet: its tab stays empty until it is saved).
 */
public abstract class RelatedTab extends com.jalvolio.ui.tab.BaseTab
{
    private static final long serialVersionUID = 1L;

    private BaseForm _form;
    private Persistent _object;
    private FormMode _mode = FormMode.VIEW;
    private boolean _stateful = true;
    private String _iconName;
    private final Row _actionBar = new Row();
    private final List<DataAction> _standardActions = new ArrayList<DataAction>();
    private Component _content;
    private boolean _selected;

    public RelatedTab(Message label)
    {
        this(null, label);
    }

    public RelatedTab(BusinessObjectDefinition<? extends Persistent> definition)
    {
        this(definition, null);
    }

    public RelatedTab(BusinessObjectDefinition<? extends Persistent> definition, Message label)
    {
        super(definition, label);
        add(_actionBar);
    }

    /** @return the content shown on the tab for the object */
    protected abstract Component createRelatedContent(Persistent object);

    /**
     * Marks the tab as the one shown; its visibility (whether it is offered) stays as it is. A tab
     * that makes no content when its object is set (e.g. one whose rows do not depend on it) makes
     * it for the form's object when first shown.
     */
    @Override
    public void setSelected(boolean selected)
    {
        _selected = selected;
        if (selected && _content == null && _stateful && _form != null && _form.getObject() != null
            && _form.getObject().isSaved()) {
            setContent(createRelatedContent(_form.getObject()));
        }
    }

    @Override
    public boolean isSelected()
    {
        return _selected;
    }

    /** A hidden tab is not offered on its form. */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (_form != null) {
            _form.rebuildTabBar();
        }
    }

    public BaseForm getForm()
    {
        return _form;
    }

    public void setForm(BaseForm form)
    {
        _form = form;
    }

    public Persistent getObject()
    {
        return _object;
    }

    /** Makes the tab's content for the object. */
    public void setObject(Persistent object)
    {
        _object = object;
        if (_content != null) {
            remove(_content);
        }
        _content = object == null || !object.isSaved() ? null : createRelatedContent(object);
        if (_content != null) {
            add(_content);
        }
        for (DataAction a : _standardActions) {
            a.resetState();
        }
    }

    /** @return the content shown on the tab */
    public Component getContent()
    {
        return _content;
    }

    /** Replaces the content shown on the tab. */
    public void setContent(Component content)
    {
        if (_content != null) {
            remove(_content);
        }
        _content = content;
        if (content != null) {
            add(content);
        }
    }

    public FormMode getMode()
    {
        return _mode;
    }

    public void setMode(FormMode mode)
    {
        _mode = mode;
    }

    public boolean isStateful()
    {
        return _stateful;
    }

    /** A tab that is not stateful is made again whenever the object is set. */
    public void setStateful(boolean stateful)
    {
        _stateful = stateful;
    }

    public String getIconName()
    {
        return _iconName;
    }

    public void setIconName(String iconName)
    {
        _iconName = iconName;
    }

    /** Adds an action to the tab's own action bar. */
    public void addStandardDataAction(DataAction action)
    {
        _standardActions.add(action);
        _actionBar.add(action.createButton());
    }

    /** Stores the changes made on the tab; nothing by default. */
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
    }

    /** Makes the stored changes final. */
    public void commitChanges() throws PersistenceException
    {
        PersistenceService.getInstance().commit();
    }

    /** Runs after the changes are committed: the form is told its related data changed. */
    public void afterCommit()
    {
        if (_form != null) {
            _form.fireRelatedDataChanged();
        }
    }

    /** Forgets the changes made on the tab: its content is made again. */
    public void cancelChanges()
    {
        if (_object != null) {
            setObject(_object);
        }
    }
}
