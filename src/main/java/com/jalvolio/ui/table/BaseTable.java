package com.jalvolio.ui.table;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadHandler;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCellProvider;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;

/**
 * Lists rows in a table: the objects a query finds (one column per attribute), or plain rows.
 * Above the table are the title, the named queries, a search control per column and the
 * actions; below it the paging bar. A click on a row selects it and, depending on the row
 * selection action, opens the row's form.
 */
public class BaseTable extends Column
{
    private static final long serialVersionUID = 1L;

    /** The user's preferred number of rows per page. */
    public static final Preference PREFERENCE_DEFAULT_PAGE_SIZE = new com.jalvolio.personalization.general.DefaultPageSizePreference();

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    private final List<BaseTableColumn> _columns = new ArrayList<BaseTableColumn>();
    private final List<TableRow> _rows = new ArrayList<TableRow>();
    private TableCellProvider _cellProvider;
    private TableMode _mode = TableMode.NORMAL;

    private ObjectQuery<? extends Persistent> _rowLevelSecurity;
    private ObjectQuery<? extends Persistent> _currentQuery;
    private final List<ObjectQuery<? extends Persistent>> _queries = new ArrayList<ObjectQuery<? extends Persistent>>();
    private List<OrderBy> _currentOrderBy;

    private int _pageSize;
    private int _page;
    private boolean _selectable = true;
    private boolean _multiSelect = true;
    private boolean _rowSelectionColumnVisible = true;
    private boolean _preserveSelections;
    private int _selectAllRowsThreshold;
    private boolean _searchable = true;
    private boolean _addNewRowsToTable = true;
    private RowSelectionAction _rowSelectionAction = RowSelectionAction.POPUP_FORM;

    private final List<DataAction> _dataActions = new ArrayList<DataAction>();
    private final List<DataAction> _standardActions = new ArrayList<DataAction>();
    /** The actions added because the user's groups grant them (see addGrantedDataActions). */
    private final List<DataAction> _grantedActions = new ArrayList<DataAction>();
    private boolean _grantedActionsAdded;
    private InsertAction _insertAction;
    private DeleteAction _deleteAction;
    private boolean _editAllApplicable = true;
    private boolean _queryActionApplicable = true;
    private boolean _downloadActionApplicable = true;
    private boolean _customizeActionApplicable = true;

    private final Map<Attribute, Object> _defaults = new HashMap<Attribute, Object>();
    /** The selected objects by key; with preserved selections they span all pages. */
    private final Map<Serializable, Persistent> _selectedByKey = new LinkedHashMap<Serializable, Persistent>();
    private AbstractAction _excelAction;
    private AbstractAction _pdfAction;
    private AbstractAction _refreshAction;

    private RelatedTableTab _relatedTableTab;
    private final List<BaseTableListener> _listeners = new ArrayList<BaseTableListener>();
    private final List<BaseForm> _openForms = new ArrayList<BaseForm>();
    private Message _title;

    private final Label _titleLabel = new Label();
    private final Row _queryBar = new Row();
    private final SelectField _querySelect = new SelectField();
    private final Grid _searchGrid = new Grid(4);
    private final Column _searchPanel = new Column();
    private final Row _actionBar = new Row();
    private final InternalTable _table;
    private final Row _pagingBar = new Row();
    private final Label _pageLabel = new Label();

    public BaseTable()
    {
        this((BusinessObjectDefinition<? extends Persistent>)null);
    }

    public BaseTable(BusinessObjectDefinition<? extends Persistent> definition)
    {
        _definition = definition;
        int pageSize;
        try {
            pageSize = PREFERENCE_DEFAULT_PAGE_SIZE.getInt();
        }
        catch (RuntimeException e) {
            pageSize = 0;
        }
        _pageSize = pageSize > 0 ? pageSize : 20;
        _cellProvider = new DefaultTableCellProvider(this);
        _table = new InternalTable(this);
        setCellSpacing(new Extent(4));
        _titleLabel.setFont(BaseFont.LABEL_BIGGER);
        _titleLabel.setVisible(false);
        add(_titleLabel);

        _queryBar.setCellSpacing(new Extent(5));
        _queryBar.add(new Label(Message.SEARCH.getTranslatedText()));
        _queryBar.add(_querySelect);
        _querySelect.addActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                int i = _querySelect.getSelectedIndex();
                if (i >= 0 && i < _queries.size()) {
                    search(_queries.get(i));
                }
            }
        });
        _queryBar.setVisible(false);
        add(_queryBar);

        _searchGrid.setInsets(new Insets(3, 1));
        _searchPanel.add(_searchGrid);
        Row searchButtons = new Row();
        searchButtons.setCellSpacing(new Extent(5));
        searchButtons.add(createButton(Message.SEARCH, new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                doQuickSearch();
            }
        }));
        searchButtons.add(createButton(new Message("CLEAR"), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                for (BaseTableColumn c : _columns) {
                    if (c.getSearchControl() != null) {
                        c.getSearchControl().setValue(null);
                    }
                }
                doQuickSearch();
            }
        }));
        _searchPanel.add(searchButtons);
        _searchPanel.setVisible(definition != null);
        add(_searchPanel);

        _actionBar.setCellSpacing(new Extent(2));
        add(_actionBar);
        add(_table);

        _pagingBar.setCellSpacing(new Extent(5));
        _pagingBar.add(createButton(new Message("<"), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                setPage(_page - 1);
            }
        }));
        _pagingBar.add(_pageLabel);
        _pagingBar.add(createButton(new Message(">"), new ActionListener() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                setPage(_page + 1);
            }
        }));
        add(_pagingBar);

        if (definition != null) {
            _rowLevelSecurity = definition.getRowLevelSecurity();
            if (_rowLevelSecurity != null) {
                if (_rowLevelSecurity.getName() == null) {
                    _rowLevelSecurity.setName(Message.ALL_OBJECTS.args(definition.getPlural()));
                }
                _queries.add(_rowLevelSecurity);
            }
            addBaseQueries(definition);
            _insertAction = new InsertAction(definition);
            _deleteAction = new DeleteAction(definition);
            addStandardDataAction(_insertAction);
            addStandardDataAction(_deleteAction);
            createTableActions();
            if (getClass() == BaseTable.class) {
                // The generic table of a business object lists its simple attributes; the
                // object's display attribute (else the first one) opens the row's form.
                Attribute display = definition.getDisplayAttribute();
                boolean first = true;
                for (Attribute attribute : definition.getAttributes()) {
                    if (!attribute.isCollection() && attribute.isViewable() && !"id".equals(attribute.getName())) {
                        addColumn(attribute, (display == null ? first : attribute == display) || attribute.getType() instanceof BusinessObjectDefinition);
                        first = false;
                    }
                }
            }
        }
        updateSelectionMode();
        render();
    }

    /**
     * Offers the named queries the user's groups define for the business object (a query named
     * as one offered already, e.g. by another of the user's roles, once).
     */
    private void addBaseQueries(BusinessObjectDefinition<? extends Persistent> definition)
    {
        Application app = Application.getInstance();
        if (app == null || app.isSystemUser() || app.getApplicationUser() == null) {
            return;
        }
        for (Group group : GroupManager.getInstance().getGroups(app.getApplicationUser())) {
            for (ObjectQuery<? extends Persistent> query : group.getBaseQueries(definition)) {
                if (!_queries.contains(query) && !hasQueryNamed(query.getName())) {
                    _queries.add(query);
                }
            }
        }
        rebuildQueries();
    }

    private boolean hasQueryNamed(Message name)
    {
        for (ObjectQuery<? extends Persistent> query : _queries) {
            if (name != null && query.getName() != null
                && name.getUnTranslatedText().equals(query.getName().getUnTranslatedText())) {
                return true;
            }
        }
        return false;
    }

    private static Button createButton(Message text, ActionListener l)
    {
        Button b = new Button(text.getTranslatedText());
        b.setInsets(new Insets(4, 2));
        b.addActionListener(l);
        return b;
    }

    // ---- definition and title ----

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _definition;
    }

    public Message getBusinessObjectName()
    {
        return _definition == null ? null : new Message(_definition.getSimpleName());
    }

    public Message getBusinessObjectPlural()
    {
        return _definition == null ? null : _definition.getPlural();
    }

    public Message getTitle()
    {
        return _title;
    }

    public void setTitle(Message title)
    {
        _title = title;
        _titleLabel.setText(title == null ? "" : title.getTranslatedText());
        _titleLabel.setVisible(title != null);
    }

    public InternalTable getInternalTable()
    {
        return _table;
    }

    // ---- columns ----

    /**
     * Adds a column for the attribute. Object values are shown as links to their objects; the
     * first column links to the row's form.
     */
    public BaseTableColumn addColumn(Attribute attribute)
    {
        return addColumn(attribute, attribute.getColumnLabel(),
            _columns.isEmpty() || attribute.getType() instanceof BusinessObjectDefinition);
    }

    /**
     * @param hyperlink whether a click on a cell opens the row's form (or the value's object)
     */
    public BaseTableColumn addColumn(Attribute attribute, boolean hyperlink)
    {
        return addColumn(attribute, attribute.getColumnLabel(), hyperlink);
    }

    public BaseTableColumn addColumn(Attribute attribute, Message label, boolean hyperlink)
    {
        BaseTableColumn column = new BaseTableColumn(attribute, label, hyperlink);
        if (attribute.getDeclaredBy() != null) {
            column.setAlignment(attribute.getPreferredAlignment());
        }
        _columns.add(column);
        if (_definition != null && _searchable && attribute.getDeclaredBy() != null && attribute.isSearchable()) {
            FormControl search = createSearchControl(attribute);
            column.setSearchControl(search);
            if (search != null) {
                Message l = label != null ? label : attribute.getColumnLabel();
                _searchGrid.add(new Label(l == null ? "" : l.getTranslatedText()));
                _searchGrid.add(search);
            }
        }
        render();
        return column;
    }

    public BaseTableColumn addColumn(Attribute attribute, Message label)
    {
        return addColumn(attribute, label, attribute.getType() instanceof BusinessObjectDefinition);
    }

    /**
     * Adds a column of plain values named by the text.
     *
     * @return the attribute standing for the column
     */
    public CustomAttribute addColumn(String name)
    {
        return addColumn(name, false);
    }

    public CustomAttribute addColumn(String name, boolean hyperlink)
    {
        return addColumn(name, new Message(name), hyperlink);
    }

    public CustomAttribute addColumn(String name, Message label)
    {
        return addColumn(name, label, false);
    }

    private CustomAttribute addColumn(String name, Message label, boolean hyperlink)
    {
        CustomAttribute attribute = new CustomAttribute(null, name);
        addColumn(attribute, label, hyperlink);
        return attribute;
    }

    /** Adds a column of plain values headed by the message. */
    public CustomAttribute addColumn(Message label)
    {
        return addColumn(label.getUnTranslatedText(), label, false);
    }

    public void removeColumn(Attribute attribute)
    {
        BaseTableColumn column = getColumn(attribute);
        if (column != null) {
            int index = _columns.indexOf(column);
            _columns.remove(index);
            for (TableRow row : _rows) {
                if (row.getValues().size() > index) {
                    row.getValues().remove(index);
                }
            }
            rebuildSearchGrid();
            render();
        }
    }

    private void rebuildSearchGrid()
    {
        _searchGrid.removeAll();
        for (BaseTableColumn c : _columns) {
            if (c.getSearchControl() != null) {
                Message l = c.getLabel();
                _searchGrid.add(new Label(l == null ? "" : l.getTranslatedText()));
                _searchGrid.add(c.getSearchControl());
            }
        }
    }

    public List<BaseTableColumn> getColumns()
    {
        return _columns;
    }

    /** @return the allowed columns, which the table shows */
    List<BaseTableColumn> getShownColumns()
    {
        List<BaseTableColumn> shown = new ArrayList<BaseTableColumn>();
        for (BaseTableColumn c : _columns) {
            if (c.isAllowed()) {
                shown.add(c);
            }
        }
        return shown;
    }

    /** @return the column of the attribute, or null */
    public BaseTableColumn getColumn(Attribute attribute)
    {
        int i = getColumnIndex(attribute);
        return i < 0 ? null : _columns.get(i);
    }

    /** @return the index of the attribute's column, or -1 */
    public int getColumnIndex(Attribute attribute)
    {
        for (int i = 0; i < _columns.size(); i++) {
            Attribute a = _columns.get(i).getAttribute();
            if (a == attribute || (a != null && attribute != null && a.getFullName().equals(attribute.getFullName()))) {
                return i;
            }
        }
        return -1;
    }

    /** The text shown in the attribute's column for empty values. */
    public void setNullText(Attribute attribute, Message nullText)
    {
        BaseTableColumn column = getColumn(attribute);
        if (column != null) {
            column.setNullText(nullText);
        }
    }

    public void setPreferredWidth(int width)
    {
        _table.setWidth(new Extent(width));
    }

    // ---- cells ----

    public TableCellProvider getCellProvider()
    {
        return _cellProvider;
    }

    public void setCellProvider(TableCellProvider cellProvider)
    {
        _cellProvider = cellProvider;
        clearCells();
        render();
    }

    /**
     * @return the component of the cell, made by the cell provider and kept while the rows stay
     */
    public Component getControl(int row, Attribute attribute)
    {
        TableRow r = _rows.get(row);
        Map<Attribute, Component> rowCells = r instanceof BaseTableRow ? ((BaseTableRow)r).getCells()
            : new HashMap<Attribute, Component>();
        Component c = rowCells.get(attribute);
        if (c == null) {
            c = _cellProvider.createTableCell(this, row, attribute);
            if (c == null) {
                c = new Label();
            }
            if (c.getParent() != null) {
                c.getParent().remove(c);
            }
            rowCells.put(attribute, c);
        }
        return c;
    }

    /**
     * @return the text shown for the value in the attribute's column
     */
    public String getDisplayValue(Attribute attribute, Object value)
    {
        if (value == null) {
            BaseTableColumn column = getColumn(attribute);
            return column != null && column.getNullText() != null ? column.getNullText().getTranslatedText() : "";
        }
        if (value instanceof Message) {
            return ((Message)value).getTranslatedText();
        }
        if (attribute != null && attribute.getDeclaredBy() != null) {
            Message m = attribute.getDisplayValue(value);
            return m == null ? "" : m.getTranslatedText();
        }
        if (value instanceof Persistent) {
            return ((Persistent)value).toDisplay();
        }
        return String.valueOf(value);
    }

    // ---- rows ----

    public int getRowCount()
    {
        return _rows.size();
    }

    public TableRow getRow(int row)
    {
        return _rows.get(row);
    }

    /** @return the index of the row, or -1 */
    int getRowIndex(TableRow row)
    {
        return _rows.indexOf(row);
    }

    public void addRow(TableRow row)
    {
        _rows.add(row);
        if (row instanceof EditableTableRow) {
            ((EditableTableRow)row).setTableMode(_mode);
        }
        render();
        fireTableChanged();
    }

    void clearCells()
    {
        for (TableRow r : _rows) {
            if (r instanceof BaseTableRow) {
                ((BaseTableRow)r).getCells().clear();
            }
        }
    }

    public void removeRow(int row)
    {
        _rows.remove(row);
        render();
        fireTableChanged();
    }

    /** Removes the rows of the intervals. */
    public void removeRows(List<TableRowInterval> intervals)
    {
        List<TableRow> remove = new ArrayList<TableRow>();
        for (TableRowInterval interval : intervals) {
            for (int i = interval.getFirst(); i <= interval.getLast() && i < _rows.size(); i++) {
                remove.add(_rows.get(i));
            }
        }
        _rows.removeAll(remove);
        clearSelection();
        render();
        fireTableChanged();
    }

    private void removeObjectRows(Collection<? extends Persistent> objects)
    {
        for (int i = _rows.size() - 1; i >= 0; i--) {
            if (objects.contains(getObject(i))) {
                _rows.remove(i);
            }
        }
        clearCells();
        render();
        fireTableChanged();
    }

    /** Shows the given rows instead of the current ones. */
    public void setRows(List<? extends TableRow> rows)
    {
        _rows.clear();
        _rows.addAll(rows);
        for (TableRow row : rows) {
            if (row instanceof EditableTableRow) {
                ((EditableTableRow)row).setTableMode(_mode);
            }
        }
        _page = 0;
        render();
        fireTableChanged();
    }

    /** @return the value of the row in the attribute's column */
    public Object getValueAt(int row, Attribute attribute)
    {
        int column = getColumnIndex(attribute);
        TableRow r = _rows.get(row);
        if (column < 0) {
            Persistent o = getObject(row);
            return o == null || attribute == null ? null : o.getValue(attribute);
        }
        return r.getValue(column);
    }

    public void setValueAt(int row, Attribute attribute, Object value)
    {
        _rows.get(row).setValue(getColumnIndex(attribute), value);
        refreshRow(row);
    }

    /** @return the object shown in the row, or null for a row of plain values */
    public Persistent getObject(int row)
    {
        TableRow r = _rows.get(row);
        return r instanceof ObjectTableRow ? ((ObjectTableRow)r).getObject() : null;
    }

    /** @return the objects of all rows */
    public List<Persistent> getObjects()
    {
        List<Persistent> list = new ArrayList<Persistent>();
        for (int i = 0; i < _rows.size(); i++) {
            Persistent o = getObject(i);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Shows the objects, one row each.
     *
     * @param currentQuery the query they were found with, run again by {@link #refresh()}
     */
    public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery)
    {
        _currentQuery = currentQuery;
        List<TableRow> rows = new ArrayList<TableRow>();
        if (objects != null) {
            for (E o : objects) {
                rows.add(new ObjectTableRow(this, o));
            }
        }
        clearSelection();
        setRows(rows);
    }

    /** Shows the objects, one row each; {@link #refresh()} keeps them. */
    public <E extends Persistent> void setObjects(ObjectList<E> objects)
    {
        setObjects(objects, null);
    }

    /** Shows the row again. */
    public void refreshRow(int row)
    {
        Persistent o = getObject(row);
        if (o != null) {
            _rows.set(row, new ObjectTableRow(this, o));
        }
        if (_rows.get(row) instanceof BaseTableRow) {
            ((BaseTableRow)_rows.get(row)).getCells().clear();
        }
        render();
    }

    /** Removes all rows and clears the search controls. */
    public void reset()
    {
        for (BaseTableColumn c : _columns) {
            if (c.getSearchControl() != null) {
                c.getSearchControl().setValue(null);
            }
        }
        _currentQuery = null;
        _searchBase = null;
        clearSelection();
        setRows(new ArrayList<TableRow>());
    }

    /** Shows the objects with the keys (the user's recently viewed objects). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void showRecentlyViewed(List<Serializable> recentKeys)
    {
        if (recentKeys == null || recentKeys.isEmpty()) {
            reset();
            return;
        }
        BusinessObjectDefinition definition = _definition;
        search(definition.select().where(definition.getKeyAttribute().isContainedIn(recentKeys)));
    }

    /** Runs the current query again; a list without one shows its objects again as stored. */
    public void refresh()
    {
        if (_currentQuery != null) {
            searchAgain();
        } else if (_definition != null) {
            // reading their rows again gives them what others (e.g. the upload's job) committed
            Map<Object, Persistent> stored = new HashMap<Object, Persistent>();
            List<Object> ids = new ArrayList<Object>();
            for (Persistent o : getObjects()) {
                if (o.getId() != null) {
                    ids.add(o.getId());
                }
            }
            if (!ids.isEmpty()) {
                for (Persistent o : _definition.select().where(_definition.getAttribute("id").isContainedIn(ids)).execute()) {
                    stored.put(o.getId(), o);
                }
            }
            for (int i = 0; i < _rows.size(); i++) {
                Persistent o = getObject(i);
                if (o != null) {
                    _rows.set(i, new ObjectTableRow(this, stored.getOrDefault(o.getId(), o)));
                }
            }
            render();
        } else {
            clearCells();
            render();
        }
    }

    // ---- queries and search ----

    public ObjectQuery<? extends Persistent> getRowLevelSecurity()
    {
        return _rowLevelSecurity;
    }

    /** Limits the rows the table can show to what the query finds. */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity)
    {
        // it takes the place of the former one among the table's queries
        int index = _rowLevelSecurity == null ? -1 : _queries.indexOf(_rowLevelSecurity);
        if (index >= 0) {
            _queries.remove(index);
        }
        if (rowLevelSecurity != null && !_queries.contains(rowLevelSecurity)) {
            if (rowLevelSecurity.getName() == null && _definition != null) {
                rowLevelSecurity.setName(Message.ALL_OBJECTS.args(_definition.getPlural()));
            }
            _queries.add(index >= 0 ? index : 0, rowLevelSecurity);
        }
        _rowLevelSecurity = rowLevelSecurity;
        rebuildQueries();
    }

    /** @return the query shown first: the row-level security */
    public ObjectQuery<? extends Persistent> getDefaultQuery()
    {
        return _rowLevelSecurity;
    }

    public void executeDefaultQuery()
    {
        ObjectQuery<? extends Persistent> q = getDefaultQuery();
        if (q != null) {
            search(q);
        }
    }

    public void executeQuery(ObjectQuery<? extends Persistent> query)
    {
        search(query);
    }

    /** Runs the table's query with the name (the default query when none has it). */
    public void executeQuery(Message name)
    {
        for (ObjectQuery<? extends Persistent> q : _queries) {
            if (q.getName() != null && q.getName().equals(name)) {
                search(q);
                return;
            }
        }
        executeDefaultQuery();
    }

    public ObjectQuery<? extends Persistent> getCurrentQuery()
    {
        return _currentQuery;
    }

    public List<ObjectQuery<? extends Persistent>> getQueries()
    {
        return _queries;
    }

    /** Offers the named query in the query drop-down. */
    public void addQuery(ObjectQuery<? extends Persistent> query)
    {
        _queries.add(query);
        rebuildQueries();
    }

    public void removeAllQueries()
    {
        _queries.clear();
        rebuildQueries();
    }

    private void rebuildQueries()
    {
        DefaultListModel model = new DefaultListModel();
        for (ObjectQuery<? extends Persistent> q : _queries) {
            Message name = q.getName();
            model.add(name == null ? "" : name.getTranslatedText());
        }
        _querySelect.setModel(model);
        _queryBar.setVisible(!_queries.isEmpty() && _queryBarVisible && shouldDisplayOptionsMenu());
    }

    private boolean _queryBarVisible = true;
    private boolean _optionsVisible = true;

    public void setQueriesVisible(boolean visible)
    {
        _queryBarVisible = visible;
        _queryBar.setVisible(visible && !_queries.isEmpty() && shouldDisplayOptionsMenu());
    }

    /** @return whether the options (the named queries) are offered */
    protected boolean shouldDisplayOptionsMenu()
    {
        return _optionsVisible;
    }

    /** Shows the objects the query finds (within the row-level security). */
    public <E extends Persistent> void search(ObjectQuery<E> query)
    {
        search(query, false);
    }

    /**
     * @param forceRefresh run the query even when it is the one shown now
     */
    @SuppressWarnings("unchecked")
    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh)
    {
        if (query == null) {
            return;
        }
        _searchBase = null;
        ObjectQuery<E> q = query;
        if (_rowLevelSecurity != null && query != _rowLevelSecurity && _rowLevelSecurity.getWhere() != null) {
            q = query.and(_rowLevelSecurity.getWhere());
        }
        if (_currentOrderBy != null && !_currentOrderBy.isEmpty()) {
            q = q.copy();
            q.setOrderBy(_currentOrderBy);
        }
        setObjects(q.execute(), query);
        if (query.getName() != null) {
            setTitle(query.getName());
        }
    }

    /** Runs the current (or default) query narrowed by the search controls' values. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void doQuickSearch()
    {
        ObjectQuery base = _searchBase != null ? _searchBase : _currentQuery != null ? _currentQuery : getDefaultQuery();
        if (base == null) {
            return;
        }
        Expression where;
        try {
            where = getSearchExpression();
        }
        catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        ObjectQuery query = base.copy();
        if (where != null) {
            query = query.and(where);
        }
        query.setName(base.getName());
        search(query);
        _searchBase = base;
    }

    /** The query the search controls narrow; null until a quick search ran. */
    private ObjectQuery<? extends Persistent> _searchBase;

    /**
     * @return the condition made of the search controls' values, or null when all are empty
     */
    public Expression getSearchExpression() throws RMException
    {
        Expression where = null;
        for (BaseTableColumn c : _columns) {
            FormControl control = c.getSearchControl();
            Object value = control == null ? null : control.getValue();
            if (value == null || "".equals(value)) {
                continue;
            }
            Operator op = value instanceof String ? Operator.CONTAINS_IGNORE_CASE : Operator.EQUAL_TO;
            Expression e = getSearchExpression(c.getAttribute(), op, value);
            if (e != null) {
                where = where == null ? e : where.and(e);
            }
        }
        return where;
    }

    /**
     * @return the condition for one search value: text contains (ignoring case), others equal
     */
    public Expression getSearchExpression(Attribute attribute, Operator operator, Object value) throws RMException
    {
        if (operator == Operator.CONTAINS_IGNORE_CASE) {
            return attribute.containsIgnoreCase(value.toString());
        }
        return new Expression(attribute, operator, value);
    }

    /** @return the search control for the attribute's column, from the cell provider */
    public FormControl createSearchControl(Attribute attribute)
    {
        return _cellProvider.createSearchControl(this, attribute);
    }

    public void setSearchable(boolean searchable)
    {
        _searchable = searchable;
        _searchPanel.setVisible(searchable && _definition != null);
    }

    public void setSearchVisible(boolean visible)
    {
        _searchPanel.setVisible(visible);
    }

    /** Shows the search panel. */
    public void setSearchMode()
    {
        _searchPanel.setVisible(true);
    }

    public void setAdvanceSearchLinkVisible(boolean visible)
    {
        _searchPanel.setVisible(visible && _searchable && _definition != null);
    }

    public void setOptionsVisible(boolean visible)
    {
        _optionsVisible = visible;
        _queryBar.setVisible(_queryBarVisible && !_queries.isEmpty() && shouldDisplayOptionsMenu());
    }

    public List<OrderBy> getCurrentOrderBy()
    {
        return _currentOrderBy;
    }

    /** Sorts the rows: the current query runs again in the new order. */
    public void sort(List<OrderBy> orderByValues)
    {
        _currentOrderBy = orderByValues;
        if (_currentQuery != null) {
            searchAgain();
        }
    }

    /** Runs the current query again; the next quick search narrows the same query as before. */
    private void searchAgain()
    {
        ObjectQuery<? extends Persistent> base = _searchBase;
        search(_currentQuery);
        _searchBase = base;
    }

    // ---- paging ----

    /** Rows per page; 0 shows all rows. */
    public void setPageSize(int pageSize)
    {
        _pageSize = pageSize;
        _page = 0;
        render();
    }

    public int getPageSize()
    {
        return _pageSize;
    }

    public void setPagingBarVisible(boolean visible)
    {
        _pagingBar.setVisible(visible);
    }

    private int getPageCount()
    {
        return _pageSize <= 0 ? 1 : Math.max(1, (_rows.size() + _pageSize - 1) / _pageSize);
    }

    /** @return the index of the page shown (from 0) */
    public int getPage()
    {
        return _page;
    }

    /** Shows the page (from 0). */
    public void setPage(int page)
    {
        if (page < 0 || page >= getPageCount()) {
            return;
        }
        _page = page;
        if (!_preserveSelections) {
            clearSelection();
        }
        render();
        if (_preserveSelections) {
            restoreSelection();
        }
    }

    /** @return the index of the first row on the page */
    int getPageStart()
    {
        return _pageSize <= 0 ? 0 : _page * _pageSize;
    }

    /** @return the number of rows on the page */
    int getPageRowCount()
    {
        int start = getPageStart();
        int count = _pageSize <= 0 ? _rows.size() : Math.min(_pageSize, _rows.size() - start);
        return Math.max(0, count);
    }

    /** Shows the rows again. */
    private void render()
    {
        if (_table == null) {
            return;
        }
        if (_page >= getPageCount()) {
            _page = getPageCount() - 1;
        }
        _pageLabel.setText((_page + 1) + " / " + getPageCount() + "  (" + _rows.size() + ")");
        _table.tableChanged(null);
        resetDataActions();
    }

    // ---- selection ----

    public void setSelectable(boolean selectable)
    {
        _selectable = selectable;
        updateSelectionMode();
    }

    public boolean isSelectable()
    {
        return _selectable;
    }

    public void setMultiSelectMode(boolean multiSelect)
    {
        _multiSelect = multiSelect;
        updateSelectionMode();
    }

    public boolean isMultiSelectMode()
    {
        return _multiSelect;
    }

    public void setRowSelectionColumnVisible(boolean visible)
    {
        _rowSelectionColumnVisible = visible;
        render();
    }

    /** @return whether the check-box column is shown */
    boolean isRowSelectionColumnShown()
    {
        return _rowSelectionColumnVisible && _selectable && _multiSelect;
    }

    private void updateSelectionMode()
    {
        _table.setSelectionEnabled(_selectable);
        _table.getSelectionModel().setSelectionMode(
            _multiSelect ? ListSelectionModel.MULTIPLE_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        render();
    }

    public void setPreserveSelectionsAcrossPages(boolean preserve)
    {
        _preserveSelections = preserve;
    }

    /** Above this many rows, "select all" asks before selecting. */
    public void setSelectAllRowsThreshold(int threshold)
    {
        _selectAllRowsThreshold = threshold;
    }

    public int getSelectAllRowsThreshold()
    {
        return _selectAllRowsThreshold;
    }

    public void setRolloverEnabled(boolean enabled)
    {
        _table.setRolloverEnabled(enabled);
    }

    public void setRowSelectionAction(RowSelectionAction action)
    {
        _rowSelectionAction = action;
    }

    /** Selects or unselects the row (an index among all rows). */
    void setRowSelected(int row, boolean selected)
    {
        int pageRow = row - getPageStart();
        if (pageRow < 0 || pageRow >= getPageRowCount()) {
            return;
        }
        _table.getSelectionModel().setSelectedIndex(pageRow, selected);
        syncSelection();
        fireSelectionChanged();
    }

    /** Records the page's selected objects by key. */
    private void syncSelection()
    {
        for (int i = 0; i < getPageRowCount(); i++) {
            Persistent o = getObject(getPageStart() + i);
            if (o == null || o.getPrimaryKey() == null) {
                continue;
            }
            if (_table.getSelectionModel().isSelectedIndex(i)) {
                _selectedByKey.put(o.getPrimaryKey(), o);
            } else {
                _selectedByKey.remove(o.getPrimaryKey());
            }
        }
    }

    /** Selects the page's rows whose objects were selected before. */
    private void restoreSelection()
    {
        _table.getSelectionModel().clearSelection();
        for (int i = 0; i < getPageRowCount(); i++) {
            Persistent o = getObject(getPageStart() + i);
            if (o != null && o.getPrimaryKey() != null && _selectedByKey.containsKey(o.getPrimaryKey())) {
                _table.getSelectionModel().setSelectedIndex(i, true);
            }
        }
    }

    public boolean shouldPreserveSelectionsAcrossPages()
    {
        return _preserveSelections;
    }

    /** @return the keys of the selected objects (of all pages when selections are preserved) */
    public Set<Serializable> getSelectedKeys()
    {
        if (!_preserveSelections) {
            _selectedByKey.clear();
            syncSelection();
        }
        return new LinkedHashSet<Serializable>(_selectedByKey.keySet());
    }

    /** Unselects the object with the key. */
    public void removeSelection(Serializable key)
    {
        _selectedByKey.remove(key);
        restoreSelection();
        fireSelectionChanged();
    }

    /** Selects the row, unselecting the others in single selection mode. */
    public void selectRow(int row)
    {
        if (!_multiSelect) {
            _table.getSelectionModel().clearSelection();
        }
        setRowSelected(row, true);
    }

    /** Clears the check-box column: no row stays selected. */
    public void clearSelectedColumn()
    {
        clearSelection();
    }

    public void clearSelection()
    {
        if (_table != null) {
            _table.getSelectionModel().clearSelection();
            _selectedByKey.clear();
            fireSelectionChanged();
        }
    }

    /** @return whether the row (an index among all rows) is selected */
    public boolean isSelected(int row)
    {
        int pageRow = row - getPageStart();
        return pageRow >= 0 && pageRow < getPageRowCount() && _table.getSelectionModel().isSelectedIndex(pageRow);
    }

    public int getMinSelectedIndex()
    {
        int i = _table.getSelectionModel().getMinSelectedIndex();
        return i < 0 ? -1 : getPageStart() + i;
    }

    public int getMaxSelectedIndex()
    {
        int i = _table.getSelectionModel().getMaxSelectedIndex();
        return i < 0 ? -1 : getPageStart() + i;
    }

    /** @return the first selected row, or -1 */
    public int getSelectedRow()
    {
        return getMinSelectedIndex();
    }

    public int getSelectionCount()
    {
        int n = 0;
        for (int i = 0; i < getPageRowCount(); i++) {
            if (_table.getSelectionModel().isSelectedIndex(i)) {
                n++;
            }
        }
        return n;
    }

    /** @return the runs of selected rows */
    public List<TableRowInterval> getSelectionIntervals()
    {
        List<TableRowInterval> list = new ArrayList<TableRowInterval>();
        int start = -1;
        int n = getPageRowCount();
        for (int i = 0; i <= n; i++) {
            boolean sel = i < n && _table.getSelectionModel().isSelectedIndex(i);
            if (sel && start < 0) {
                start = i;
            } else if (!sel && start >= 0) {
                list.add(new TableRowInterval(getPageStart() + start, getPageStart() + i - 1));
                start = -1;
            }
        }
        return list;
    }

    /** @return the objects of the selected rows */
    public List<Persistent> getSelectedObjects()
    {
        return getSelectedObjects(false);
    }

    /**
     * @param allPages true for the selected objects of all pages (the page shown holds the
     *            selection)
     */
    public List<Persistent> getSelectedObjects(boolean allPages)
    {
        if (allPages && _preserveSelections) {
            syncSelection();
            return new ArrayList<Persistent>(_selectedByKey.values());
        }
        List<Persistent> list = new ArrayList<Persistent>();
        for (int i = 0; i < getPageRowCount(); i++) {
            if (_table.getSelectionModel().isSelectedIndex(i)) {
                Persistent o = getObject(getPageStart() + i);
                if (o != null) {
                    list.add(o);
                }
            }
        }
        return list;
    }


    /** @return the object of the first selected row, or null */
    public Persistent getSelectedObject()
    {
        List<Persistent> list = getSelectedObjects();
        return list.isEmpty() ? null : list.get(0);
    }

    /** A row was clicked: it is selected, and its form opens if the table says so. */
    void doRowClicked()
    {
        syncSelection();
        fireSelectionChanged();
        int row = getSelectedRow();
        if (row >= 0 && _rowSelectionAction == RowSelectionAction.POPUP_FORM && !_multiSelect) {
            try {
                doActionPerformed(row);
            }
            catch (RMException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    // ---- mode ----

    public TableMode getMode()
    {
        return _mode;
    }

    public void setMode(TableMode mode)
    {
        setTableMode(mode);
    }

    /**
     * Puts the table in the mode: editable rows follow it, and on a form in view mode no rows
     * can be inserted or deleted.
     */
    public void setTableMode(TableMode tableMode)
    {
        _mode = tableMode;
        boolean listMode = tableMode == TableMode.NORMAL || tableMode == TableMode.EXPLORER;
        for (AbstractAction a : _otherActions) {
            a.setVisible(listMode);
        }
        for (TableRow row : _rows) {
            if (row instanceof EditableTableRow) {
                ((EditableTableRow)row).setTableMode(tableMode);
            }
        }
        resetDataActions();
    }

    // ---- actions ----

    public void setActionBarVisible(boolean visible)
    {
        _actionBar.setVisible(visible);
    }

    /**
     * Adds an action to the table's action bar (one the user may not run stays without a button);
     * it takes the place of a granted action of its class that the table added itself.
     */
    public void addDataAction(DataAction action)
    {
        for (DataAction granted : new ArrayList<DataAction>(_grantedActions)) {
            if (granted.getClass().isInstance(action)) {
                _grantedActions.remove(granted);
                removeDataAction(granted);
            }
        }
        action.setTable(this);
        _dataActions.add(action);
        if (!action.isAllowed()) {
            return;
        }
        _actionBar.add(action.createButton());
        action.resetState();
    }

    /** Once shown, the table offers the data actions granted on its business object. */
    @Override
    public void init()
    {
        super.init();
        addGrantedDataActions();
    }

    /**
     * Adds (once) each data action that the signed-in user's groups and roles grant on the
     * table's business object and that the table does not have yet, unless the action is kept off
     * tables, is a permission token (an action without an icon, which code checks and no one
     * clicks) or is Edit all on a table that does not support it (isEditAllApplicable).
     */
    protected void addGrantedDataActions()
    {
        if (_grantedActionsAdded || _definition == null) {
            return;
        }
        _grantedActionsAdded = true;
        for (Class<? extends DataAction> actionClass : GroupManager.getInstance().getDataActions(_definition)) {
            if (getDataAction(actionClass) == null && (actionClass != EditAllRecordsAction.class || isEditAllApplicable())) {
                DataAction action = _definition.createDataAction(actionClass);
                if (action.isShowOnTable() && action.getIcon() != null) {
                    addDataAction(action);
                    _grantedActions.add(action);
                }
            }
        }
    }

    /** Adds one of the table's standard actions. */
    public void addStandardDataAction(DataAction action)
    {
        _standardActions.add(action);
        addDataAction(action);
    }

    public List<DataAction> getDataActions()
    {
        return _dataActions;
    }

    /** @return the table's first action of the class (granted ones included), or null */
    @SuppressWarnings("unchecked")
    public <T extends DataAction> T getDataAction(Class<T> actionClass)
    {
        addGrantedDataActions();
        for (DataAction a : _dataActions) {
            if (actionClass.isInstance(a)) {
                return (T)a;
            }
        }
        return null;
    }

    public InsertAction getInsertDataAction()
    {
        return _insertAction;
    }

    public DeleteAction getDeleteDataAction()
    {
        return _deleteAction;
    }

    public void removeInsertAction()
    {
        removeDataAction(_insertAction);
        _insertAction = null;
    }

    public void removeDeleteAction()
    {
        removeDataAction(_deleteAction);
        _deleteAction = null;
    }

    /** Takes the action off the table. */
    public void removeAction(DataAction action)
    {
        removeDataAction(action);
    }

    private void removeDataAction(AbstractAction action)
    {
        if (action == null) {
            return;
        }
        _dataActions.remove(action);
        _standardActions.remove(action);
        _otherActions.remove(action);
        rebuildActionBar();
    }

    public void removeAllDataActions()
    {
        // nor are the granted actions added afterwards
        _grantedActionsAdded = true;
        _dataActions.clear();
        _standardActions.clear();
        _insertAction = null;
        _deleteAction = null;
        _actionBar.removeAll();
    }

    /** Keeps only the standard actions (insert, delete...). */
    public void removeNonStandardDataActions()
    {
        _dataActions.retainAll(_standardActions);
        rebuildActionBar();
    }

    private void rebuildActionBar()
    {
        _actionBar.removeAll();
        for (DataAction a : _dataActions) {
            if (a.isAllowed()) {
                _actionBar.add(a.createButton());
            }
        }
        for (AbstractAction a : _otherActions) {
            _actionBar.add(a.createButton());
        }
    }

    /** The table's own actions besides the data actions (download, refresh). */
    private final List<AbstractAction> _otherActions = new ArrayList<AbstractAction>();

    private void createTableActions()
    {
        _excelAction = new AbstractAction(new Message("DOWNLOAD_TO_EXCEL"), new Message("DOWNLOAD_TO_EXCEL"),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "excel")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                download(new CsvDownloadHandler());
            }
        };
        _pdfAction = new AbstractAction(new Message("DOWNLOAD_TO_PDF"), new Message("DOWNLOAD_TO_PDF"),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "pdf")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                download(new PdfDownloadHandler());
            }
        };
        _refreshAction = new AbstractAction(new Message("REFRESH"), new Message("REFRESH"),
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "refresh")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        };
        _otherActions.add(_excelAction);
        _otherActions.add(_pdfAction);
        _otherActions.add(_refreshAction);
        for (AbstractAction a : _otherActions) {
            _actionBar.add(a.createButton());
        }
    }

    /** Sends the table's rows to the browser as a file made by the handler. */
    private void download(DownloadHandler handler)
    {
        try {
            Message title = _title != null ? _title : getBusinessObjectPlural();
            handler.download(title == null ? "table" : title.getTranslatedText(), getDownloadData(false));
        }
        catch (Exception e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /** The action that downloads the rows as a spreadsheet (comma-separated values). */
    public AbstractAction getDownloadTableToExcelAction()
    {
        return _excelAction;
    }

    /** The action that downloads the rows as a PDF document. */
    public AbstractAction getDownloadTableToPDFAction()
    {
        return _pdfAction;
    }

    /** The action that runs the current query again. */
    public AbstractAction getRefreshTableAction()
    {
        return _refreshAction;
    }

    /** Works out again which actions are enabled. */
    protected void resetDataActions()
    {
        for (DataAction a : _dataActions) {
            a.resetState();
        }
    }

    public void setEditAllApplicable(boolean applicable)
    {
        _editAllApplicable = applicable;
        if (applicable && _definition != null && getDataAction(EditAllRecordsAction.class) == null) {
            addDataAction(new EditAllRecordsAction(_definition));
        } else if (!applicable) {
            removeDataAction(getDataAction(EditAllRecordsAction.class));
        }
    }

    public boolean isEditAllApplicable()
    {
        return _editAllApplicable;
    }

    public void setQueryActionApplicable(boolean applicable)
    {
        _queryActionApplicable = applicable;
        setQueriesVisible(applicable);
    }

    public void setDownloadActionApplicable(boolean applicable)
    {
        _downloadActionApplicable = applicable;
        if (_excelAction != null) {
            _excelAction.setVisible(applicable);
            _pdfAction.setVisible(applicable);
        }
    }

    public boolean isDownloadActionApplicable()
    {
        return _downloadActionApplicable;
    }

    public void setCustomizeActionApplicable(boolean applicable)
    {
        _customizeActionApplicable = applicable;
    }

    public boolean isCustomizeActionApplicable()
    {
        return _customizeActionApplicable;
    }

    public boolean isQueryActionApplicable()
    {
        return _queryActionApplicable;
    }

    /**
     * Opens a form in edit mode for the first selected row; its changes are copied to every
     * other selected object when saved.
     */
    public void doEditAll()
    {
        final List<Persistent> selected = getSelectedObjects();
        if (selected.isEmpty()) {
            return;
        }
        final Persistent first = selected.get(0);
        final BaseForm form = createDefaultForm(first);
        form.setMode(FormMode.EDIT);
        final Map<Attribute, Object> before = new HashMap<Attribute, Object>();
        for (Attribute a : form.getControlMap().keySet()) {
            before.put(a, first.getValue(a));
        }
        form.addListener(new FormListener() {
            public void formSaved(BaseForm f)
            {
                try {
                    for (Persistent other : selected.subList(1, selected.size())) {
                        for (Map.Entry<Attribute, FormControl> e : f.getControlMap().entrySet()) {
                            if (e.getValue().isEditable() && e.getKey().isSettable()
                                && !java.util.Objects.equals(before.get(e.getKey()), first.getValue(e.getKey()))) {
                                other.setValue(e.getKey(), first.getValue(e.getKey()));
                            }
                        }
                        PersistenceService.getInstance().saveOrUpdate(other);
                    }
                    PersistenceService.getInstance().commit();
                }
                catch (PersistenceException ex) {
                    new ErrorDialog(ex).setVisible(true);
                }
                refresh();
            }

            public void formCancelled(BaseForm f)
            {
            }

            public void formDeleted(BaseForm f)
            {
            }

            public void formObjectSet(BaseForm f)
            {
            }

            public void formReplaced(BaseForm oldForm, BaseForm newForm)
            {
            }

            public void formModeChanged(BaseForm f)
            {
            }

            public void formRelatedDataChanged(BaseForm f)
            {
            }
        });
        showForm(form, getSelectedRow());
    }

    // ---- forms ----

    /** @return the row's form, opened in a dialog */
    public BaseForm doActionPerformed(int row) throws RMException
    {
        return doActionPerformed(row, null);
    }

    /**
     * A row's link was clicked: the listeners are told and the row's form opens.
     *
     * @return the form opened, or null for a row without an object
     */
    public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
    {
        if (!_multiSelect || getSelectionCount() == 0) {
            selectRow(row);
        }
        for (BaseTableListener l : new ArrayList<BaseTableListener>(_listeners)) {
            l.actionPerformed(new BaseTableEvent(this));
        }
        Persistent object = getObject(row);
        if (object == null || _mode == TableMode.POPUP_LIST) {
            return null;
        }
        BaseForm form = createDefaultForm(object);
        showForm(form, row);
        return form;
    }

    /** @return the row's form (opened in a dialog) */
    public BaseForm showForm(int row)
    {
        try {
            return doActionPerformed(row);
        }
        catch (RMException e) {
            new ErrorDialog(e).setVisible(true);
            return null;
        }
    }

    /** @return the form for the object */
    protected BaseForm createDefaultForm(Persistent object)
    {
        return object.getDefinition().createForm(object);
    }

    /**
     * Opens the form in a dialog; when it is saved or deleted the table shows its rows again.
     *
     * @param row the row of the form's object, -1 for a new object
     */
    protected void showForm(final BaseForm form, int row)
    {
        _openForms.add(form);
        final FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
        form.addListener(new FormListener() {
            public void formSaved(BaseForm f)
            {
                if (_addNewRowsToTable && _currentQuery == null && f.getObject() != null
                    && !getObjects().contains(f.getObject())) {
                    addRow(new ObjectTableRow(BaseTable.this, f.getObject()));
                } else {
                    refresh();
                }
                if (_relatedTableTab != null && _relatedTableTab.getForm() != null) {
                    _relatedTableTab.getForm().doRefresh();
                }
            }

            public void formCancelled(BaseForm f)
            {
            }

            public void formDeleted(BaseForm f)
            {
                refresh();
            }

            public void formObjectSet(BaseForm f)
            {
            }

            public void formReplaced(BaseForm oldForm, BaseForm newForm)
            {
                _openForms.remove(oldForm);
                _openForms.add(newForm);
            }

            public void formModeChanged(BaseForm f)
            {
            }

            public void formRelatedDataChanged(BaseForm f)
            {
            }
        });
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d)
            {
                _openForms.remove(dialog.getForm());
                // the form's actions (approve, assign, submit...) may have changed its object
                refresh();
            }
        });
        dialog.setVisible(true);
    }

    /** @return the forms opened from this table that are still open */
    public List<BaseForm> getOpenForms()
    {
        return _openForms;
    }

    /** Newly saved objects are added as rows when the table shows no query. */
    public void setAddNewRowsToTable(boolean add)
    {
        _addNewRowsToTable = add;
    }

    /** @return a new object for the insert action, with the table's default values */
    protected Persistent createNewObject()
    {
        Persistent object = _definition.newInstance();
        setDefaults(object);
        return object;
    }

    /** New objects made by the table get the value for the attribute. */
    public void setDefault(Attribute attribute, Object value)
    {
        _defaults.put(attribute, value);
    }

    /** Gives the new object the table's default values. */
    protected void setDefaults(Persistent newObject)
    {
        for (Map.Entry<Attribute, Object> e : _defaults.entrySet()) {
            newObject.setValue(e.getKey(), e.getValue());
        }
    }

    /** Creates a new object and opens its form in edit mode. */
    public BaseForm doInsert()
    {
        return doInsert(createNewObject());
    }

    /**
     * Links the new object to its owner through the model's own setter (set + attribute name)
     * when it has one, so that the model's rules run; else through the attribute.
     */
    private static void setInverse(Persistent object, Attribute inverse, Persistent owner)
    {
        String name = inverse.getName();
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (java.lang.reflect.Method m : object.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(owner)) {
                try {
                    m.invoke(object, owner);
                    return;
                }
                catch (ReflectiveOperationException e) {
                    throw new com.jalvolio.exception.RMRuntimeException(e);
                }
            }
        }
        object.setValue(inverse, owner);
    }

    /**
     * Opens the form of the new object in edit mode. On a related tab the object is first
     * linked to the form's object through the tab's attribute.
     */
    public BaseForm doInsert(Persistent newObject)
    {
        if (_relatedTableTab != null && _relatedTableTab.getAttribute() != null
            && _relatedTableTab.getAttribute().getInverse() != null && _relatedTableTab.getForm() != null) {
            Attribute inverse = newObject.getDefinition().getAttribute(_relatedTableTab.getAttribute().getInverse());
            setInverse(newObject, inverse, _relatedTableTab.getForm().getObject());
        }
        for (BaseTableListener l : new ArrayList<BaseTableListener>(_listeners)) {
            l.newObjectCreated(newObject);
        }
        BaseForm form = createDefaultForm(newObject);
        form.setMode(FormMode.EDIT);
        showForm(form, -1);
        return form;
    }

    /** @return the question asked before the selected rows are deleted */
    protected Message getDeletePrompt()
    {
        return Message.ARE_YOU_SURE;
    }

    /** Asks the user, then deletes the selected objects. */
    public void doPromptDelete()
    {
        if (getSelectedObjects().isEmpty()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(Message.CONFIRMATION, getDeletePrompt(), Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d)
            {
                if (d.isCanceled()) {
                    return;
                }
                try {
                    doDelete();
                }
                catch (RMException e) {
                    new ErrorDialog(e).setVisible(true);
                }
            }
        });
        dialog.setVisible(true);
    }

    /** Deletes the selected objects, commits, and removes their rows. */
    public void doDelete() throws ValidationException, PersistenceException
    {
        List<Persistent> selected = getSelectedObjects();
        for (Persistent o : selected) {
            doDelete(o);
        }
        PersistenceService.getInstance().commit();
        if (shouldRemoveRowsAfterDeleteOnForm() || _relatedTableTab == null) {
            removeObjectRows(selected);
        }
        clearSelection();
        if (_relatedTableTab != null && _relatedTableTab.getForm() != null) {
            _relatedTableTab.getForm().doRefresh();
        }
    }

    /** Deletes one object. */
    protected void doDelete(Persistent object) throws ValidationException, PersistenceException
    {
        object.delete();
    }

    /** @return whether the rows of deleted objects are removed on a related tab */
    public boolean shouldRemoveRowsAfterDeleteOnForm()
    {
        return true;
    }

    // ---- download ----

    /**
     * @param optimized whether only the values shown are read (the rows found are read either
     *            way)
     * @return the table's rows as download data, one column per table column
     */
    public DownloadData getDownloadData(boolean optimized) throws DownloadException
    {
        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        for (BaseTableColumn c : getShownColumns()) {
            Attribute a = c.getAttribute();
            Message label = c.getLabel() != null ? c.getLabel() : a.getColumnLabel();
            columns.add(new DownloadColumn(label == null ? a.getName() : label.getTranslatedText(),
                a.getDeclaredBy() == null ? null : a.getFormat(), a, false, false));
        }
        return getDownloadData(columns);
    }

    /**
     * @return the objects the current query finds (the table's objects when there is none) as
     *         download data with the given columns
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DownloadData getDownloadData(List<DownloadColumn> columns) throws DownloadException
    {
        DownloadData data = new DownloadData(columns);
        List<Persistent> objects;
        if (_currentQuery != null) {
            objects = (List)((ObjectQuery)_currentQuery).execute();
        } else {
            objects = getObjects();
        }
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (DownloadColumn c : columns) {
            if (c.getAttribute() != null && !c.getAttribute().isCollection()) {
                attributes.add(c.getAttribute());
            }
        }
        attributes = getAttributesToDownloadForQuery(attributes, data);
        DisplayValueCache cache = new DisplayValueCache();
        for (Persistent object : objects) {
            AttributeListObject alo = new AttributeListObject(object);
            for (Attribute a : attributes) {
                alo.setValue(a, object.getValue(a));
            }
            List<Object> values = new ArrayList<Object>();
            for (DownloadColumn c : columns) {
                Attribute a = c.getAttribute();
                Object value;
                if (a == null) {
                    value = null;
                } else if (a.isCollection()) {
                    value = processDownloadCollectionValue(object, c, a);
                } else {
                    value = getDownloadValue(a, alo, cache);
                    if (!c.isUseReferenceCode() && value != null && !(value instanceof Number) && !(value instanceof java.util.Date)) {
                        value = getDownloadValueForTable(a, value, cache);
                    }
                }
                values.add(value);
            }
            data.addRow(new DownloadRow(values));
        }
        return data;
    }

    /** @return the attributes read for each downloaded object */
    public List<Attribute> getAttributesToDownloadForQuery(List<Attribute> attributes, DownloadData data)
    {
        return attributes;
    }

    /** @return the value of the attribute for a downloaded object */
    public Object getDownloadValue(Attribute attribute, AttributeListObject attributeListObject,
        DisplayValueCache displayValueCache)
    {
        Object value = attributeListObject.getValue(attribute);
        if (value == null && attributeListObject.getObject() != null) {
            value = attributeListObject.getObject().getValue(attribute);
        }
        return value;
    }

    /** @return the text a stored value is downloaded as */
    public Object getDownloadValueForTable(Attribute attribute, Object codeValue, DisplayValueCache displayValueCache)
    {
        if (codeValue == null) {
            return null;
        }
        Message m = displayValueCache.getDisplayValue(attribute, codeValue);
        return m == null ? codeValue : m.getTranslatedText();
    }

    /** @return a collection attribute's value: its objects' display texts joined by commas */
    protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column, Attribute attribute)
    {
        Object value = object.getValue(attribute);
        if (!(value instanceof Collection)) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : (Collection<?>)value) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(o instanceof Persistent ? ((Persistent)o).toDisplay() : String.valueOf(o));
        }
        return sb.toString();
    }

    /** @return the object whose access criteria decide what of the row may be seen */
    public Persistent getObjectForAccessCriteria(Persistent object)
    {
        return object;
    }

    // ---- related tab ----

    public RelatedTableTab getRelatedTableTab()
    {
        return _relatedTableTab;
    }

    /** The table is shown on the tab of a form. */
    public void setRelatedTableTab(RelatedTableTab tab)
    {
        _relatedTableTab = tab;
        setSearchable(false);
        setQueriesVisible(false);
    }

    /** @return the form whose tab shows the table, or null */
    public BaseForm getParentForm()
    {
        return _relatedTableTab == null ? null : _relatedTableTab.getForm();
    }

    // ---- listeners ----

    public void addListener(BaseTableListener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(BaseTableListener listener)
    {
        _listeners.remove(listener);
    }

    protected void fireSelectionChanged()
    {
        resetDataActions();
        for (BaseTableListener l : new ArrayList<BaseTableListener>(_listeners)) {
            l.selectionChanged(new BaseTableEvent(this));
        }
    }

    /**
     * Tells the listeners that the rows changed.
     *
     * @param type what happened (the table's own event type)
     * @param firstRow the first row changed
     * @param lastRow the last row changed, -1 for all following rows
     */
    protected void fireTableChanged(int type, int firstRow, int lastRow)
    {
        fireTableChanged();
    }

    protected void fireTableChanged()
    {
        for (BaseTableListener l : new ArrayList<BaseTableListener>(_listeners)) {
            l.tableChanged(new BaseTableEvent(this));
        }
    }

    // ---- download handlers ----

    /** @return the text of a downloaded value in its column's format */
    private static String toText(DownloadColumn column, Object value)
    {
        if (value == null) {
            return "";
        }
        if (column.getFormat() != null) {
            return column.getFormat().getFormattedValue(value);
        }
        return value instanceof Persistent ? ((Persistent)value).toDisplay() : String.valueOf(value);
    }

    /** Comma-separated values, which spreadsheets open. */
    private static final class CsvDownloadHandler extends DownloadHandler
    {
        protected String getContentType()
        {
            return "text/csv";
        }

        public String getFileNameExtension()
        {
            return ".csv";
        }

        protected byte[] toBytes(String title, DownloadData data) throws Exception
        {
            StringBuilder sb = new StringBuilder();
            List<DownloadColumn> header = data.getHeader();
            for (int i = 0; i < header.size(); i++) {
                sb.append(i > 0 ? "," : "").append(quote(header.get(i).getLabel()));
            }
            sb.append("\r\n");
            for (Iterator<DownloadRow> it = data.iterator(false); it.hasNext();) {
                List<?> values = it.next().getValues();
                for (int i = 0; i < header.size(); i++) {
                    sb.append(i > 0 ? "," : "").append(quote(toText(header.get(i), i < values.size() ? values.get(i) : null)));
                }
                sb.append("\r\n");
            }
            return sb.toString().getBytes("UTF-8");
        }

        private static String quote(String s)
        {
            return "\"" + (s == null ? "" : s.replace("\"", "\"\"")) + "\"";
        }
    }

    /** A plain PDF document listing the rows as lines of text, one page per 50 lines. */
    private static final class PdfDownloadHandler extends DownloadHandler
    {
        protected String getContentType()
        {
            return "application/pdf";
        }

        public String getFileNameExtension()
        {
            return ".pdf";
        }

        protected byte[] toBytes(String title, DownloadData data) throws Exception
        {
            List<String> lines = new ArrayList<String>();
            lines.add(title);
            List<DownloadColumn> header = data.getHeader();
            StringBuilder h = new StringBuilder();
            for (DownloadColumn c : header) {
                h.append(h.length() > 0 ? " | " : "").append(c.getLabel());
            }
            lines.add(h.toString());
            for (Iterator<DownloadRow> it = data.iterator(false); it.hasNext();) {
                List<?> values = it.next().getValues();
                StringBuilder l = new StringBuilder();
                for (int i = 0; i < header.size(); i++) {
                    l.append(i > 0 ? " | " : "").append(toText(header.get(i), i < values.size() ? values.get(i) : null));
                }
                lines.add(l.toString());
            }
            int perPage = 50;
            int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
            // Objects: 1 catalog, 2 pages, 3 font, then per page a page and its content stream.
            List<String> objects = new ArrayList<String>();
            StringBuilder kids = new StringBuilder();
            for (int p = 0; p < pages; p++) {
                kids.append(4 + 2 * p).append(" 0 R ");
            }
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
            for (int p = 0; p < pages; p++) {
                StringBuilder content = new StringBuilder("BT /F1 8 Tf 30 810 Td 11 TL\n");
                for (int i = p * perPage; i < Math.min(lines.size(), (p + 1) * perPage); i++) {
                    content.append('(').append(escape(lines.get(i))).append(") Tj T*\n");
                }
                content.append("ET");
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
                byte[] stream = content.toString().getBytes("ISO-8859-1");
                objects.add("<< /Length " + stream.length + " >>\nstream\n" + content + "\nendstream");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
            List<Integer> offsets = new ArrayList<Integer>();
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(Integer.valueOf(out.size()));
                out.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes("ISO-8859-1"));
            }
            int xref = out.size();
            StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (Integer o : offsets) {
                x.append(String.format("%010d 00000 n \n", o));
            }
            x.append("trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            out.write(x.toString().getBytes("ISO-8859-1"));
            return out.toByteArray();
        }

        private static String escape(String s)
        {
            StringBuilder sb = new StringBuilder();
            for (char c : (s == null ? "" : s).toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') {
                    sb.append('\\');
                }
                sb.append(c < 256 ? c : '?');
            }
            return sb.toString();
        }
    }
}
