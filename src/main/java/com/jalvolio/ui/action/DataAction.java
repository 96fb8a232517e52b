package com.jalvolio.ui.action;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.bpm.BusinessProcessEngine;
import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

import nextapp.echo2.app.event.ActionEvent;

/**
 * An action on business objects: the rows selected in a table, or the object of a form.
 * <p>
 * Enablement ({@link #resetState()}): on a form the action is enabled in view mode when the
 * form's object passes the base rule; on a table it is enabled when rows are selected (one row,
 * or several for a multiple-selection action) and every selected object passes the base rule.
 * An action that needs no selection ({@code multiple} false and not on a table's rows) stays
 * enabled.
 */
public class DataAction extends AbstractAction implements BaseTableListener, FormListener
{
    private static final long serialVersionUID = 1L;

    /** The permission that grants an action to a group (a yes/no value). */
    public static final ConfigurableProperty ALLOWED = new Permission(Group.ALLOWED);

    /**
     * A yes/no permission of data actions.
     */
    private static final class Permission extends ConfigurableProperty
    {
        private Permission(String name)
        {
            super("DataAction", name, new Message(name), ControlType.CHECKBOX);
            setDefaultValue(Boolean.FALSE);
        }

        @Override
        public Object toValue(AdfConfiguredProperty configured, Object currentValue)
        {
            Object value = super.toValue(configured, currentValue);
            return value instanceof String ? Boolean.valueOf((String)value) : value;
        }
    }

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final boolean _multiple;
    private final boolean _showOnForm;
    private boolean _showOnTable = true;
    private Expression _baseRule;
    private BaseForm _form;
    private BaseTable _table;

    /**
     * @param multiple whether the action works on several selected rows at once
     * @param showOnForm whether the action is offered on the object's form
     */
    public DataAction(BusinessObjectDefinition<? extends Persistent> definition, Message text, Message description,
        BaseImage icon, boolean multiple, boolean showOnForm)
    {
        super(text, description, icon);
        _definition = definition;
        _multiple = multiple;
        _showOnForm = showOnForm;
    }

    public DataAction(Message text, Message description, BaseImage icon, boolean multiple, boolean showOnForm)
    {
        this(null, text, description, icon, multiple, showOnForm);
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _definition;
    }

    /** @return the business object the action works on (it names the action's grants) */
    public BusinessObjectDefinition<? extends Persistent> getDefinition()
    {
        return _definition;
    }

    /** @return the reference under which the action is granted: "Object.Action" */
    public String getRef()
    {
        return Group.getComponentRef(this);
    }

    public boolean isMultiple()
    {
        return _multiple;
    }

    public boolean isShowOnForm()
    {
        return _showOnForm;
    }

    public boolean isShowOnTable()
    {
        return _showOnTable;
    }

    public void setShowOnTable(boolean showOnTable)
    {
        _showOnTable = showOnTable;
    }

    public boolean shouldDisplayAsWorkflowAction()
    {
        return true;
    }

    public boolean shouldDisplayInAdministrationModule()
    {
        return true;
    }

    public BaseForm getForm()
    {
        return _form;
    }

    /** The action works on the form's object and follows the form's mode. */
    public void setForm(BaseForm form)
    {
        if (_form != null) {
            _form.removeListener(this);
        }
        _form = form;
        if (form != null) {
            form.addListener(this);
        }
    }

    public BaseTable getTable()
    {
        return _table;
    }

    /** The action works on the table's selected rows and follows the selection. */
    public void setTable(BaseTable table)
    {
        if (_table != null) {
            _table.removeListener(this);
        }
        _table = table;
        if (table != null) {
            table.addListener(this);
        }
    }

    public Expression getBaseRule()
    {
        return _baseRule;
    }

    /** Only objects that match the rule can be acted on. */
    public void setBaseRule(Expression baseRule)
    {
        _baseRule = baseRule;
    }

    /**
     * @return whether the user may use the action: the user may use its business object and a
     *         group grants the action (an action of no business object, which a screen adds for
     *         itself, is granted by none and always allowed)
     */
    public boolean isAllowed()
    {
        if (_definition != null && !_definition.isAllowed()) {
            return false;
        }
        return _definition == null || isGranted(this, ALLOWED.getName());
    }

    /**
     * @return whether one of the user's groups or roles grants the permission on the component
     *         (always true without a signed-in user, for system users, or when no groups exist)
     */
    protected static boolean isGranted(Object component, String permission)
    {
        Application app = Application.getInstance();
        if (app == null || app.isSystemUser() || app.getApplicationUser() == null
            || GroupManager.getInstance().getGroupsAndRoles().isEmpty()) {
            return true;
        }
        for (Group group : GroupManager.getInstance().getGroups(app.getApplicationUser())) {
            if (group.isGranted(component, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the object passes the base rule
     */
    public boolean isEnabledFor(Persistent object)
    {
        return _baseRule == null || object == null || _baseRule.evaluate(object);
    }

    /**
     * @return the objects acted on: the table's selected rows, else the form's object
     */
    public List<Persistent> getSelectedObjects()
    {
        if (_table != null) {
            return _table.getSelectedObjects();
        }
        List<Persistent> list = new ArrayList<Persistent>();
        if (_form != null && _form.getObject() != null) {
            list.add(_form.getObject());
        }
        return list;
    }

    /**
     * Works out whether the action is enabled now (see the class comment).
     */
    public void resetState()
    {
        if (_form != null) {
            setEnabled(_form.getMode() == FormMode.VIEW && isEnabledFor(_form.getObject()));
        } else if (_table != null) {
            List<Persistent> selected = _table.getSelectedObjects();
            boolean enabled = _multiple ? !selected.isEmpty() : selected.size() == 1;
            for (Persistent p : selected) {
                enabled = enabled && isEnabledFor(p);
            }
            setEnabled(enabled);
        }
    }

    /** Runs the action ({@link #doAction()}) and shows the table or form again. */
    public void actionPerformed(ActionEvent e)
    {
        try {
            doAction();
            refresh();
        }
        catch (RMException ex) {
            new com.jalvolio.ui.dialog.ErrorDialog(ex).setVisible(true);
        }
    }

    /**
     * Runs the action without asking the user: {@link #performAction()}, then commits. An action
     * that is an after-commit task is called back once the commit succeeded.
     */
    public void doAction() throws RMException
    {
        if (this instanceof AfterCommitSynchronizationTask) {
            PersistenceService.getInstance().getInternalPersistenceService()
                .registerCallbackSynchronizationTask((AfterCommitSynchronizationTask)this);
        }
        performAction();
        PersistenceService.getInstance().commit();
    }

    /**
     * The work of the action on the selected objects. Subclasses that do their work in
     * {@link #actionPerformed(ActionEvent)} leave it as it is.
     */
    public void performAction() throws RMException
    {
    }

    /**
     * Runs the workflows that react to a change of the object, then
     * {@link #doAftertWorkflowCompletion()}.
     */
    protected void triggerDataActionWorkflows(Persistent object) throws PersistenceException
    {
        BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(object);
        doAftertWorkflowCompletion();
    }

    /** Shows the table or form again, through {@link #doRefresh()}. */
    public void refresh()
    {
        doRefresh();
    }

    /** Shows the table's rows, or the form's object, again. */
    public void doRefresh()
    {
        if (_table != null) {
            _table.refresh();
        } else if (_form != null) {
            _form.doRefresh();
        }
    }

    /**
     * After the workflows: the table's rows or the form are shown again.
     */
    protected void doAftertWorkflowCompletion()
    {
        if (_table != null) {
            _table.refresh();
        } else if (_form != null) {
            _form.doRefresh();
        }
    }

    /**
     * Records in the change log that this action was done on the object, with a comment.
     */
    protected void createDataActionTracking(Persistent object, Message comment) throws PersistenceException
    {
        createDataActionTracking(object, null, null, null, comment);
    }

    /**
     * Records in the change log that this action changed the attribute of the object.
     */
    protected void createDataActionTracking(Persistent object, Attribute attribute, Object oldValue, Object newValue,
        Message comment) throws PersistenceException
    {
        String actionName = getText() == null ? getClass().getSimpleName() : getText().getUnTranslatedText();
        FieldTracking tracking = FieldTracking.createTrackingForDataAction(object, actionName,
            attribute == null ? null : attribute.getFormLabel(), oldValue, newValue, comment);
        tracking.setCategory(actionName);
        PersistenceService.getInstance().saveOrUpdate(tracking);
    }

    // ---- table and form events: the state follows the selection and the form's mode ----

    public void actionPerformed(BaseTableEvent e)
    {
    }

    public void newObjectCreated(Persistent object)
    {
    }

    public void selectionChanged(BaseTableEvent e)
    {
        resetState();
    }

    public void tableChanged(BaseTableEvent e)
    {
        resetState();
    }

    public void tableStyleChanged(BaseTableEvent e)
    {
    }

    public void formSaved(BaseForm form)
    {
        resetState();
    }

    public void formCancelled(BaseForm form)
    {
    }

    public void formDeleted(BaseForm form)
    {
    }

    public void formObjectSet(BaseForm form)
    {
        resetState();
    }

    public void formReplaced(BaseForm oldForm, BaseForm newForm)
    {
        setForm(newForm);
    }

    public void formModeChanged(BaseForm form)
    {
        resetState();
    }

    public void formRelatedDataChanged(BaseForm form)
    {
    }
}
