package com.jalvolio.ui.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.ui.tab.BaseTab;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Shows and edits one business object. Controls are made from the attributes' control types and
 * placed in groups; related objects are shown on tabs; the form's data actions (Edit, Delete and
 * those added) sit in a bar above the controls.
 * <p>
 * Saving ({@link #doOK()} in edit mode): {@link #saveChanges()} (validate the controls, move
 * their values into the object, validate the object, store it, let the tabs save),
 * {@link #commitChanges()}, {@link #afterCommit()}, {@link #doPostSaveChanges(boolean)}; then
 * the form goes back to view mode, or closes when the post-insert or post-update action says so.
 */
public class BaseForm extends Column
{
    private static final long serialVersionUID = 1L;

    /** What happens after a new object is saved. */
    public enum PostInsertAction
    {
        VIEW,
        CLOSE
    }

    /** What happens after an existing object is saved. */
    public enum PostUpdateAction
    {
        VIEW,
        CLOSE
    }

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private Persistent _object;
    private FormMode _mode = FormMode.VIEW;
    private boolean _editable = true;
    private boolean _stateful = true;
    private boolean _plain;
    private PostInsertAction _postInsertAction = PostInsertAction.VIEW;
    private PostUpdateAction _postUpdateAction = PostUpdateAction.VIEW;
    private int _preferredWidth = 850;
    private int _preferredHeight = 550;
    private Message _okButtonLabel;

    private final Row _titleRow = new Row();
    private final Row _actionBar = new Row();
    /** Save and Cancel, shown in edit mode unless the dialog around the form has OK and Cancel. */
    private final Row _editBar = new Row();
    private boolean _ownButtons = true;
    private boolean _prefersMaximized;
    private AbstractAction _saveAction;
    private AbstractAction _cloneAction;
    private AbstractAction _sendObjectAction;
    private final Row _tabBar = new Row();
    private final Column _details = new Column();
    private final Column _tabContent = new Column();

    private final List<ControlGroup> _groups = new ArrayList<ControlGroup>();
    private ControlGroup _currentGroup;
    private final List<FormControl> _controls = new ArrayList<FormControl>();
    private final Map<Attribute, FormControl> _controlMap = new LinkedHashMap<Attribute, FormControl>();
    private final List<AbstractAction> _dataActions = new ArrayList<AbstractAction>();
    /** The actions added because the user's groups grant them (see addGrantedDataActions). */
    private final List<DataAction> _grantedActions = new ArrayList<DataAction>();
    private boolean _grantedActionsAdded;
    private EditAction _editAction;
    private DeleteAction _deleteAction;
    private final List<BaseTab> _tabs = new ArrayList<BaseTab>();
    private TrackingTab _trackingTab;
    private BaseTab _selectedTab;
    private final List<FormListener> _listeners = new ArrayList<FormListener>();
    /** The values of the bound attributes when the object was set, for the change log. */
    private final Map<Attribute, Object> _originalValues = new LinkedHashMap<Attribute, Object>();
    /** The objects paths lead to whose values applyChanges changed; saved with the object. */
    private final Set<Persistent> _pathOwners = new LinkedHashSet<Persistent>();

    public BaseForm()
    {
        this((BusinessObjectDefinition<? extends Persistent>)null);
    }

    public BaseForm(BusinessObjectDefinition<? extends Persistent> definition)
    {
        _definition = definition;
        setInsets(new Insets(5));
        setCellSpacing(new Extent(5));
        add(_titleRow);
        add(_actionBar);
        add(_editBar);
        add(_tabBar);
        _editBar.setCellSpacing(new Extent(5));
        _saveAction = new AbstractAction(Message.SAVE, Message.SAVE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "save")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                doOK();
            }
        };
        Component save = _saveAction.createButton();
        Button cancel = new Button(new Message("CANCEL").getTranslatedText());
        cancel.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                doCancel();
            }
        });
        _editBar.add(save);
        _editBar.add(cancel);
        _editBar.setVisible(false);
        add(_details);
        add(_tabContent);
        _tabBar.setCellSpacing(new Extent(2));
        _actionBar.setCellSpacing(new Extent(2));
        if (definition != null) {
            _editAction = new EditAction(definition);
            _deleteAction = new DeleteAction(definition);
            addStandardDataAction(_editAction);
            addStandardDataAction(_deleteAction);
            _cloneAction = new AbstractAction(new Message("CLONE"), new Message("CLONE"),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "clone")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    doClone();
                }
            };
            _sendObjectAction = new AbstractAction(new Message("SEND"), new Message("SEND"),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "mail")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    doSendObject();
                }
            };
            addStandardDataAction(_cloneAction);
            addStandardDataAction(_sendObjectAction);
            if (getClass() == BaseForm.class) {
                // The generic form of a business object shows all its simple attributes.
                for (Attribute attribute : definition.getAttributes()) {
                    if (!attribute.isCollection() && attribute.isViewable() && !"id".equals(attribute.getName())) {
                        addControl(attribute);
                    }
                }
            }
        }
        rebuildTabBar();
    }

    // ---- object ----

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _definition;
    }

    public Persistent getObject()
    {
        return _object;
    }

    /**
     * Shows the object: every control takes its attribute's value, groups and tabs follow. A new
     * (not yet saved) object is shown in edit mode (without a subclass's setMode, which may need
     * what its setObject makes after this).
     */
    public void setObject(Persistent object)
    {
        _object = object;
        if (object != null && !object.isSaved() && _mode == FormMode.VIEW) {
            applyMode(FormMode.EDIT);
        }
        _originalValues.clear();
        for (Map.Entry<Attribute, FormControl> e : _controlMap.entrySet()) {
            FormControl control = e.getValue();
            Object value = object == null ? null : object.getValue(e.getKey());
            _originalValues.put(e.getKey(), value);
            // a new object's control without a value shows (and so takes) its default
            control.setValue(value == null && object != null && !object.isSaved() ? control.getDefault() : value);
        }
        for (ControlGroup group : _groups) {
            group.setObject(object);
        }
        if (object != null && _definition != null && _trackingTab == null && object.isSaved()) {
            _trackingTab = createTrackingTab();
            if (_trackingTab != null) {
                addRelatedTab(_trackingTab);
            }
        }
        for (BaseTab tab : new ArrayList<BaseTab>(_tabs)) {
            if (tab instanceof RelatedTab) {
                ((RelatedTab)tab).setObject(object);
            }
        }
        resetDataActions();
        if (_cloneAction != null) {
            boolean saved = object != null && object.isSaved();
            _cloneAction.setEnabled(saved && _mode == FormMode.VIEW);
            _sendObjectAction.setEnabled(saved);
        }
        for (FormListener l : new ArrayList<FormListener>(_listeners)) {
            l.formObjectSet(this);
        }
    }

    /** @return the values the bound attributes had when the object was set */
    public Map<Attribute, Object> getOrigValues()
    {
        return _originalValues;
    }

    /** @return the action saving the form's changes */
    public AbstractAction getSaveAction()
    {
        return _saveAction;
    }

    /** @return the action opening a copy of the object in a new form */
    public AbstractAction getCloneAction()
    {
        return _cloneAction;
    }

    /** @return the action mailing a reference to the object */
    public AbstractAction getSendObjectAction()
    {
        return _sendObjectAction;
    }

    /** Opens an unsaved copy of the object in a new form, in edit mode. */
    protected void doClone()
    {
        try {
            Persistent copy = (Persistent)_object.clone();
            BaseForm form = copy.getDefinition().createForm(copy);
            form.setMode(FormMode.EDIT);
            new FormDialog(form, Buttons.OK_CANCEL, true).setVisible(true);
        }
        catch (CloneNotSupportedException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /** Opens the user's mail program with the object's name (and address, if any) filled in. */
    protected void doSendObject()
    {
        String subject = _object.getDefinition().getName().getTranslatedText() + ": " + _object.toDisplay();
        String url = getUrl();
        try {
            String mailto = "mailto:?subject=" + java.net.URLEncoder.encode(subject, "UTF-8").replace("+", "%20")
                + (url == null ? "" : "&body=" + java.net.URLEncoder.encode(url, "UTF-8"));
            Application.getInstance().enqueueCommand(new BrowserOpenWindowCommand(mailto, "_self", null));
        }
        catch (java.io.UnsupportedEncodingException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    public boolean isPrefersMaximized()
    {
        return _prefersMaximized;
    }

    /** The dialog showing the form opens maximized. */
    public void setPrefersMaximized(boolean prefersMaximized)
    {
        _prefersMaximized = prefersMaximized;
    }

    /** @return a reference naming this kind of form */
    public String getRef()
    {
        return getClass().getName();
    }

    /** @return an outside address for the object, or null when it has none */
    public String getUrl()
    {
        return null;
    }

    // ---- mode ----

    public FormMode getMode()
    {
        return _mode;
    }

    public void setMode(FormMode mode)
    {
        applyMode(mode);
    }

    private void applyMode(FormMode mode)
    {
        _mode = mode;
        _editBar.setVisible(_ownButtons && !_plain && mode == FormMode.EDIT && hasSaveButtons());
        for (FormControl control : _controls) {
            control.setMode(mode);
        }
        for (ControlGroup group : _groups) {
            if (group instanceof com.jalvolio.ui.form.group.TableControlGroup) {
                group.setMode(mode);
            }
        }
        for (BaseTab tab : _tabs) {
            if (tab instanceof RelatedTab) {
                ((RelatedTab)tab).setMode(mode);
            }
        }
        resetDataActions();
        for (FormListener l : new ArrayList<FormListener>(_listeners)) {
            l.formModeChanged(this);
        }
    }

    public boolean isEditable()
    {
        return _editable;
    }

    /** A form that is not editable offers no Edit action. */
    public void setEditable(boolean editable)
    {
        _editable = editable;
        if (_editAction != null) {
            _editAction.setVisible(editable);
        }
    }

    /** Makes the attribute's control editable or read-only. */
    public void setEditable(Attribute attribute, boolean editable)
    {
        FormControl control = getControl(attribute);
        if (control != null) {
            control.setEditable(editable);
        }
    }

    public boolean isStateful()
    {
        return _stateful;
    }

    /** A stateful form keeps its state (selected tab, values) when its object is set again. */
    public void setStateful(boolean stateful)
    {
        _stateful = stateful;
    }

    /** Whether the form shows its own Save and Cancel buttons in edit mode. */
    void setOwnButtons(boolean ownButtons)
    {
        _ownButtons = ownButtons;
        _editBar.setVisible(_ownButtons && !_plain && _mode == FormMode.EDIT && hasSaveButtons());
    }

    /** Whether the form saves by its own Save and Cancel in edit mode: a form of a business object does. */
    protected boolean hasSaveButtons()
    {
        return _definition != null;
    }

    /** Makes the form plain: no action bar and no tabs. */
    public void setPlain()
    {
        _plain = true;
        _actionBar.setVisible(false);
        rebuildTabBar();
    }

    public void setPostInsertAction(PostInsertAction action)
    {
        _postInsertAction = action;
    }

    public void setPostUpdateAction(PostUpdateAction action)
    {
        _postUpdateAction = action;
    }

    public int getPreferredWidth()
    {
        return _preferredWidth;
    }

    public void setPreferredWidth(int width)
    {
        _preferredWidth = width;
    }

    public int getPreferredHeight()
    {
        return _preferredHeight;
    }

    public void setPreferredHeight(int height)
    {
        _preferredHeight = height;
    }

    public Message getOkButtonLabel()
    {
        return _okButtonLabel;
    }

    /** The label of the OK button of the dialog the form is shown in. */
    public void setOkButtonLabel(Message label)
    {
        _okButtonLabel = label;
        FormDialog dialog = getFormDialog();
        if (dialog != null) {
            dialog.setOkButtonLabel(label);
        }
    }

    public void setTitle(Component title)
    {
        _titleRow.removeAll();
        if (title != null) {
            _titleRow.add(title);
        }
    }

    public void setTitle(Message title)
    {
        Label l = new Label(title == null ? "" : title.getTranslatedText());
        l.setFont(BaseFont.LABEL_BIGGER);
        setTitle(l);
    }

    // ---- groups and controls ----

    /** Adds a titled group of one column. */
    public ControlGroup addGroup(Message title)
    {
        return addGroup(title, 1);
    }

    public ControlGroup addGroup(Message title, int columns)
    {
        return addGroup(title, columns, true);
    }

    public ControlGroup addGroup(Message title, int columns, boolean collapsable)
    {
        return addGroup(new CollapsableControlGroup(this, title, columns, BaseAlignment.WEST, collapsable));
    }

    /** Adds the group; the controls added next go into it. */
    public ControlGroup addGroup(ControlGroup group)
    {
        _groups.add(group);
        _details.add(group);
        _currentGroup = group;
        return group;
    }

    public List<ControlGroup> getControlGroups()
    {
        return _groups;
    }

    /** @return the group with the title, or null */
    public ControlGroup getGroup(Message title)
    {
        for (ControlGroup g : _groups) {
            if (g.getTitle() != null && g.getTitle().equals(title)) {
                return g;
            }
        }
        return null;
    }

    private ControlGroup getCurrentGroup()
    {
        if (_currentGroup == null) {
            addGroup(Message.DETAILS, 2, false);
        }
        return _currentGroup;
    }

    /** Adds the attribute's default control. */
    public FormControl addControl(Attribute attribute)
    {
        return addControl(attribute, attribute.createDefaultControl());
    }

    /** Adds a control of the given type for the attribute. */
    public FormControl addControl(Attribute attribute, ControlType controlType)
    {
        return addControl(attribute, attribute.createControl(controlType));
    }

    /** Adds the control, bound to the attribute: it shows and edits the attribute's value. */
    public FormControl addControl(Attribute attribute, FormControl control)
    {
        if (control == null) {
            return null;
        }
        control.setAttribute(attribute);
        if (control.getLabel() == null) {
            control.setLabel(attribute.getFormLabel());
        }
        // a path control edits the last attribute of the path, on the object the path leads to
        if (!(attribute instanceof AttributePath ? ((AttributePath)attribute).getRight() : attribute).isEditable()) {
            control.setEditable(false);
        }
        _controlMap.put(attribute, control);
        addControl(control);
        if (_object != null) {
            control.setValue(_object.getValue(attribute));
        }
        return control;
    }

    /** Adds a control that is not bound to an attribute. */
    public void addControl(FormControl control)
    {
        control.setForm(this);
        // a form in view mode leaves a control the mode it was given (e.g. a file chooser in a preview)
        if (_mode != FormMode.VIEW) {
            control.setMode(_mode);
        }
        _controls.add(control);
        getCurrentGroup().addControl(control);
    }

    /** Adds any component to the current group. */
    public void addControl(Component component)
    {
        if (component instanceof FormControl) {
            addControl((FormControl)component);
        } else {
            getCurrentGroup().addControl(component);
        }
    }

    /** The next control starts a new row of the current group. */
    public void startNewRow()
    {
        getCurrentGroup().startNewRow();
    }

    /**
     * @param always also when the current row is empty (it then stays empty)
     */
    public void startNewRow(boolean always)
    {
        getCurrentGroup().startNewRow();
    }

    /** @return the control of the attribute, or null */
    public FormControl getControl(Attribute attribute)
    {
        FormControl c = _controlMap.get(attribute);
        if (c == null && attribute != null) {
            for (Map.Entry<Attribute, FormControl> e : _controlMap.entrySet()) {
                if (e.getKey().getFullName().equals(attribute.getFullName())) {
                    return e.getValue();
                }
            }
        }
        return c;
    }

    public List<FormControl> getControls()
    {
        return _controls;
    }

    public Map<Attribute, FormControl> getControlMap()
    {
        return _controlMap;
    }

    // ---- data actions ----

    /**
     * Adds an action to the form's action bar; a data action works on the form's object (one the
     * user may not run stays without a button). It takes the place of a granted action of its
     * class that the form added itself.
     */
    public void addDataAction(AbstractAction action)
    {
        for (DataAction granted : new ArrayList<DataAction>(_grantedActions)) {
            if (granted.getClass().isInstance(action)) {
                _grantedActions.remove(granted);
                _dataActions.remove(granted);
                granted.setForm(null);
                rebuildActionBar();
            }
        }
        _dataActions.add(action);
        if (action instanceof DataAction) {
            DataAction da = (DataAction)action;
            da.setForm(this);
            if (!da.isAllowed()) {
                return;
            }
        }
        _actionBar.add(action.createButton());
        if (action instanceof DataAction) {
            ((DataAction)action).resetState();
        }
    }

    /** Once shown, the form offers the data actions granted on its business object. */
    @Override
    public void init()
    {
        super.init();
        addGrantedDataActions();
    }

    /**
     * Adds (once) each data action that the signed-in user's groups and roles grant on the form's
     * business object and that the form does not have yet, unless the action is not shown on
     * forms (as the permission tokens, which code checks and no one clicks).
     */
    protected void addGrantedDataActions()
    {
        if (_grantedActionsAdded || _definition == null) {
            return;
        }
        _grantedActionsAdded = true;
        for (Class<? extends DataAction> actionClass : GroupManager.getInstance().getDataActions(_definition)) {
            if (getDataAction(actionClass) == null) {
                DataAction action = _definition.createDataAction(actionClass);
                if (action.isShowOnForm()) {
                    addDataAction(action);
                    _grantedActions.add(action);
                }
            }
        }
    }

    private void rebuildActionBar()
    {
        _actionBar.removeAll();
        for (AbstractAction a : _dataActions) {
            if (!(a instanceof DataAction) || ((DataAction)a).isAllowed()) {
                _actionBar.add(a.createButton());
            }
        }
    }

    /** Adds one of the form's standard actions (edit, delete, refresh, save...). */
    public void addStandardDataAction(AbstractAction action)
    {
        addDataAction(action);
    }

    /** @return the buttons of the form's action bar */
    public List<Component> getDataActions()
    {
        List<Component> buttons = new ArrayList<Component>();
        for (Component c : _actionBar.getComponents()) {
            buttons.add(c);
        }
        return buttons;
    }

    /** @return the form's first action of the class, or null */
    @SuppressWarnings("unchecked")
    public <T extends DataAction> T getDataAction(Class<T> actionClass)
    {
        for (AbstractAction a : _dataActions) {
            if (actionClass.isInstance(a)) {
                return (T)a;
            }
        }
        return null;
    }

    public EditAction getEditAction()
    {
        return _editAction;
    }

    public DeleteAction getDeleteAction()
    {
        return _deleteAction;
    }

    public void removeAllDataActions()
    {
        _dataActions.clear();
        _actionBar.removeAll();
    }

    /** Works out again which actions are enabled. */
    protected void resetDataActions()
    {
        for (AbstractAction a : _dataActions) {
            if (a instanceof DataAction) {
                ((DataAction)a).resetState();
            }
        }
        if (_editAction != null && !_editable) {
            _editAction.setEnabled(false);
        }
    }

    // ---- tabs ----

    /** Adds a tab listing the objects of the collection attribute. */
    public RelatedTableTab addRelatedTab(Attribute attribute)
    {
        RelatedTableTab tab = new RelatedTableTab(attribute);
        addRelatedTab(tab);
        return tab;
    }

    public void addRelatedTab(RelatedTab tab)
    {
        tab.setForm(this);
        tab.setMode(_mode);
        _tabs.add(tab);
        if (_object != null) {
            tab.setObject(_object);
        }
        rebuildTabBar();
    }

    public void removeRelatedTab(RelatedTab tab)
    {
        _tabs.remove(tab);
        if (_selectedTab == tab) {
            selectTab(null);
        }
        rebuildTabBar();
    }

    public List<BaseTab> getTabs()
    {
        return _tabs;
    }

    /** @return the related tab of the attribute, or null */
    public BaseTab getRelatedTab(Attribute attribute)
    {
        for (BaseTab tab : _tabs) {
            if (tab instanceof RelatedTableTab && attribute != null && ((RelatedTableTab)tab).getAttribute() != null
                && ((RelatedTableTab)tab).getAttribute().getFullName().equals(attribute.getFullName())) {
                return tab;
            }
        }
        return null;
    }

    /** @return the first tab of the class, or null */
    public BaseTab getRelatedTab(Class<? extends RelatedTab> tabClass)
    {
        for (BaseTab tab : _tabs) {
            if (tabClass.isInstance(tab)) {
                return tab;
            }
        }
        return null;
    }

    /** Shows the tab; null shows the form's details. */
    public void selectTab(BaseTab tab)
    {
        _selectedTab = tab;
        _tabContent.removeAll();
        for (BaseTab t : _tabs) {
            t.setSelected(t == tab);
        }
        if (tab instanceof RelatedTab && !((RelatedTab)tab).isStateful() && _object != null) {
            // a stateless tab makes its content for the object each time it is shown
            ((RelatedTab)tab).setObject(_object);
        }
        if (tab != null) {
            _tabContent.add(tab);
        }
        _details.setVisible(tab == null);
    }

    /** Shows the buttons of the visible tabs again; a hidden selected tab gives way to the details. */
    void rebuildTabBar()
    {
        _tabBar.removeAll();
        if (_selectedTab != null && !_selectedTab.isVisible()) {
            selectTab(null);
        }
        if (_plain || _tabs.isEmpty()) {
            _tabBar.setVisible(false);
            return;
        }
        _tabBar.setVisible(true);
        _tabBar.add(createTabButton(Message.DETAILS, null));
        for (BaseTab tab : _tabs) {
            if (tab.isVisible()) {
                _tabBar.add(createTabButton(tab.getLabel(), tab));
            }
        }
    }

    private Button createTabButton(Message label, final BaseTab tab)
    {
        Button b = new Button(label == null ? "" : label.getTranslatedText());
        b.setInsets(new Insets(6, 3));
        b.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                selectTab(tab);
            }
        });
        return b;
    }

    /** @return the change-log tab added to forms of saved objects */
    protected TrackingTab createTrackingTab()
    {
        return new TrackingTab();
    }

    /**
     * Lets a form widen what its change-log tab shows.
     *
     * @return the condition the change log is read with
     */
    public Expression appendAdditionalWhereForTrackingTab(Expression where)
    {
        return where;
    }

    // ---- listeners ----

    public void addListener(FormListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(FormListener listener)
    {
        _listeners.remove(listener);
    }

    /** Tells the listeners that related objects of the form's object changed. */
    protected void fireRelatedDataChanged()
    {
        for (FormListener l : new ArrayList<FormListener>(_listeners)) {
            l.formRelatedDataChanged(this);
        }
    }

    // ---- saving ----

    public void validateControls() throws ValidationException
    {
        validateControls(false);
    }

    /**
     * Checks every visible control.
     *
     * @param skipRequiredFieldsValidation true to let empty required controls pass
     */
    protected void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException
    {
        List<Message> reasons = new ArrayList<Message>();
        for (FormControl control : _controls) {
            if (!control.isVisible() || !control.isEditable()) {
                continue;
            }
            boolean required = control.isRequired();
            if (skipRequiredFieldsValidation) {
                control.setRequired(false);
            }
            Message problem = null;
            try {
                control.validateValue();
            }
            catch (ValidationException e) {
                problem = e.getReason();
            }
            control.setRequired(required);
            if (problem != null) {
                control.setErrorMessage(problem);
                Message label = control.getLabel();
                reasons.add(label == null ? problem : new Message(label.getTranslatedText() + ": "
                    + problem.getTranslatedText()));
            } else if (control.getErrorMessage() != null) {
                control.clearErrorMessage();
            }
        }
        if (!reasons.isEmpty()) {
            throw new ValidationException(reasons);
        }
    }

    /**
     * Moves the values of the editable bound controls into the object.
     */
    public void applyChanges() throws ValidationException
    {
        applyChanges(_object);
    }

    /**
     * Moves the values of the editable bound controls (of a saved object those changed), and those the
     * form's code changed, into the given object.
     */
    public void applyChanges(Persistent object) throws ValidationException
    {
        if (object == null) {
            return;
        }
        _pathOwners.clear();
        for (Map.Entry<Attribute, FormControl> e : _controlMap.entrySet()) {
            FormControl control = e.getValue();
            Attribute attribute = e.getKey();
            if (control.isEditable() && attribute instanceof AttributePath && ((AttributePath)attribute).getLeft() != null) {
                // a changed value on a path is set on the object the path leads to, made when missing
                // and filled (an unticked box fills none)
                AttributePath left = ((AttributePath)attribute).getLeft();
                if (!((AttributePath)attribute).getRight().isSettable() || ObjectUtil.equals(control.getValue(), _originalValues.get(attribute))) {
                    continue;
                }
                if (object.getValue(left) == null && Boolean.FALSE.equals(control.getValue())) {
                    continue;
                }
                if (object.getValue(left) == null && left.getType() instanceof BusinessObjectDefinition) {
                    object.setValue(left, ((BusinessObjectDefinition<?>)left.getType()).newInstance());
                }
                Object owner = object.getValue(left);
                if (owner instanceof Persistent) {
                    ((Persistent)owner).setValue(((AttributePath)attribute).getRight(), control.getValue());
                    _pathOwners.add((Persistent)owner);
                }
            } else if ((control.isEditable() && !object.isSaved() || !ObjectUtil.equals(control.getValue(), _originalValues.get(attribute))) && attribute.isSettable()) {
                // a new object takes every editable control's value; a saved one what the user or the form's code
                // changed, so a value another user saved meanwhile (read again since the form was set) stays
                object.setValue(attribute, control.getValue());
            }
        }
    }

    /**
     * Checks the object before it is stored: string values must fit their columns, and no other
     * object may have its values of the unique attributes.
     */
    protected void validateObject() throws ValidationException
    {
        if (_object == null || _definition == null) {
            return;
        }
        for (Attribute attribute : _controlMap.keySet()) {
            Object value = _object.getValue(attribute);
            if (value instanceof String && attribute.getDeclaredBy() == _definition) {
                _definition.validateAttributeValueAgainstDBSize(attribute, (String)value);
            }
        }
        _object.validateUniqueness(true);
    }

    /** Stores the object. */
    protected void saveOrUpdate(Persistent object) throws PersistenceException
    {
        PersistenceService.getInstance().saveOrUpdate(object);
    }

    /**
     * Validates, moves the control values into the object, and stores it and the tabs' changes.
     */
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        validateControls();
        applyChanges();
        validateObject();
        boolean updating = _object.isSaved();
        saveOrUpdate(_object);
        for (Persistent owner : _pathOwners) {
            saveOrUpdate(owner);
        }
        if (updating) {
            trackChanges();
        }
        for (BaseTab tab : _tabs) {
            // a tab whose content was never made holds no changes
            if (tab instanceof RelatedTab && ((RelatedTab)tab).getContent() != null) {
                ((RelatedTab)tab).saveChanges();
            }
        }
    }

    /**
     * Writes a change-log row for each bound control whose value differs from the value the
     * object had when it was set.
     */
    private void trackChanges() throws PersistenceException
    {
        for (Map.Entry<Attribute, FormControl> e : _controlMap.entrySet()) {
            Attribute attribute = e.getKey();
            FormControl control = e.getValue();
            if (!control.isEditable() || attribute.isCollection()) {
                continue;
            }
            Object newValue = getNewValueForTrackingUpdate(attribute, control);
            Object oldValue = getOldValueForTrackingUpdate(attribute, control, newValue);
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                PersistenceService.getInstance().saveOrUpdate(
                    FieldTracking.createTrackingForUpdate(_object, attribute, oldValue, newValue, null));
            }
        }
    }

    /** @return the value recorded as the attribute's new value in the change log */
    protected Object getNewValueForTrackingUpdate(Attribute attribute, FormControl control)
    {
        return control.getValue();
    }

    /** @return the value recorded as the attribute's old value in the change log */
    protected Object getOldValueForTrackingUpdate(Attribute attribute, FormControl control, Object newValue)
    {
        return _originalValues.get(attribute);
    }

    /** Makes the stored changes final. */
    public void commitChanges() throws PersistenceException
    {
        PersistenceService.getInstance().commit();
    }

    /** Runs after the changes are committed: the tabs' after-commit work. */
    public void afterCommit()
    {
        for (BaseTab tab : new ArrayList<BaseTab>(_tabs)) {
            if (tab instanceof RelatedTab) {
                ((RelatedTab)tab).afterCommit();
            }
        }
    }

    /**
     * Runs after a save.
     *
     * @param updating true when an existing object was saved, false for a new one
     */
    protected void doPostSaveChanges(boolean updating) throws RMException
    {
        FormUtil.updateForms(_object);
    }

    /**
     * Saves as OK does, without a screen: the checks, the save and commit, and the steps after a
     * save; a failure is thrown to the caller.
     */
    public void save() throws RMException
    {
        boolean updating = _object != null && _object.isSaved();
        saveAndCommitChanges();
        afterCommit();
        doPostSaveChanges(updating);
    }

    /**
     * Saves and commits the changes in one transaction (the caller's, when it has one), as a
     * form's commit may require; a failure rolls it back.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    protected void saveAndCommitChanges() throws RMException
    {
        saveChanges();
        commitChanges();
    }

    /**
     * Forgets the changes made in edit mode: the object is read again.
     */
    public void cancelChanges()
    {
        for (BaseTab tab : _tabs) {
            if (tab instanceof RelatedTab) {
                ((RelatedTab)tab).cancelChanges();
            }
        }
        if (_object != null && _object.isSaved()) {
            doRefresh();
        }
    }

    /**
     * OK: in edit mode the changes are saved (then the form shows the object, or closes);
     * otherwise the form closes.
     */
    public void doOK()
    {
        if (_mode == FormMode.VIEW) {
            close();
            return;
        }
        boolean updating = _object != null && _object.isSaved();
        try {
            save();
        }
        catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        for (FormListener l : new ArrayList<FormListener>(_listeners)) {
            l.formSaved(this);
        }
        if ((updating && _postUpdateAction == PostUpdateAction.CLOSE)
            || (!updating && _postInsertAction == PostInsertAction.CLOSE)) {
            close();
        } else {
            setMode(FormMode.VIEW);
            setObject(_object);
        }
    }

    /**
     * Cancel: an existing object being edited goes back to view mode unchanged; otherwise the
     * form closes.
     */
    public void doCancel()
    {
        boolean revert = _mode != FormMode.VIEW && _object != null && _object.isSaved();
        cancelChanges();
        for (FormListener l : new ArrayList<FormListener>(_listeners)) {
            l.formCancelled(this);
        }
        if (revert) {
            setMode(FormMode.VIEW);
        } else {
            close();
        }
    }

    /**
     * Reads the object again from the store and shows it.
     */
    public void doRefresh()
    {
        if (_object != null && _object.isSaved()) {
            try {
                _object.refresh();
            }
            catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
        setObject(_object);
    }

    /** @return the question asked before the object is deleted */
    protected Message getDeletePrompt()
    {
        return Message.ARE_YOU_SURE;
    }

    /** Asks the user, then deletes the object and closes the form. */
    public void doPromptDelete()
    {
        MessageDialog dialog = new MessageDialog(Message.CONFIRMATION, getDeletePrompt(), Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d)
            {
                if (d.isCanceled()) {
                    return;
                }
                try {
                    deleteAndCommitChanges();
                }
                catch (RMException e) {
                    new ErrorDialog(e).setVisible(true);
                    return;
                }
                for (FormListener l : new ArrayList<FormListener>(_listeners)) {
                    l.formDeleted(BaseForm.this);
                }
                close();
            }
        });
        dialog.setVisible(true);
    }

    /** Deletes the object and commits in one transaction (the caller's, when it has one). */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    protected void deleteAndCommitChanges() throws RMException
    {
        doDelete();
        commitChanges();
    }

    /** Deletes the object. */
    public void doDelete() throws ValidationException, PersistenceException
    {
        _object.delete();
    }

    // ---- dialog ----

    /** @return the form dialog the form is shown in, or null */
    public FormDialog getFormDialog()
    {
        Component c = getParent();
        while (c != null && !(c instanceof FormDialog)) {
            c = c.getParent();
        }
        return (FormDialog)c;
    }

    /** Closes the dialog the form is shown in. */
    public void close()
    {
        FormDialog dialog = getFormDialog();
        if (dialog != null && dialog.getParent() != null) {
            dialog.close();
        }
    }

    /**
     * Shows another form in this form's place, for the same object.
     *
     * @param newForm the form shown instead
     * @param setObject whether the new form is given this form's object
     */
    public void replaceForm(BaseForm newForm, boolean setObject)
    {
        if (setObject) {
            newForm.setObject(_object);
        }
        FormDialog dialog = getFormDialog();
        if (dialog != null) {
            dialog.setForm(newForm);
        }
        for (FormListener l : new ArrayList<FormListener>(_listeners)) {
            l.formReplaced(this, newForm);
        }
    }
}
