package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.util.StringUtil;

/**
 * Supplier list. When a caller supplier is set, it acts as a chooser that hides the caller's
 * descendants and, optionally, its duplicates.
 */
public class SupplierTable
        extends BaseTable
{
    private static final Logger s_log = Logger.getLogger(SupplierTable.class.getName());

    /**
     * The supplier being edited when this table is used as a chooser
     * to search for Suppliers.
     */
    private Supplier _callerSupplier = null;

    /**
     * Data source selected on the caller supplier's form; search results
     * are restricted to it when a caller supplier is set.
     */
    private DataSource _callerSupplierDataSource = null;


    /**
     * Flag used with _callerSupplier. If false, suppliers that are duplicates
     * of the caller supplier, or of which the caller supplier is a duplicate,
     * are left out of the search results.
     */
    private boolean _showCallerDuplicates = true;

    protected static final String SUPPLIER_TABLE_REFERENCE = "Supplier.SupplierTable";

    public SupplierTable()
    {
        super(Supplier.DEFINITION);
        addColumn(Supplier.ID);
        addColumn(Supplier.COMPANY_NAME, true);
        addColumn(Supplier.LEGAL_NAME);
        addColumn(Supplier.STATUS, false);
        addColumn(Supplier.DATA_SOURCE, false);
        addColumn(Supplier.VSM_ID);
        addColumn(Supplier.DUPLICATE_OF);
        addColumn(Supplier.legalAddress().street1());
        addColumn(Supplier.legalAddress().city());
        addColumn(Supplier.legalAddress().state(), false);
        addColumn(Supplier.legalAddress().country().countryCode(), Address.COUNTRY.getColumnLabel(), false);
        addColumn(Supplier.legalAddress().postalCode());
        addColumn(Supplier.legalAddress().country().region(), false);
        addColumn(Supplier.LINKING_STATUS, false);
        setNullText(Supplier.DATA_SOURCE, MessageVSM.MANUALLY_ENTERED);
        setPreserveSelectionsAcrossPages(true);
        setSelectAllRowsThreshold(500);

    }

    /**
     * Set the currently being edited supplier
     *
     * @param supplier the Supplier being edited from a form.
     */
    public void setCallerSupplier(Supplier supplier)
    {
        _callerSupplier = supplier;
    }

    /**
     * Set the data source to which search results are restricted
     * when a caller supplier is set.
     * @param source the data source selected on the caller supplier's form
     */
    public void setCallerSuppplierDataSource(DataSource source)
    {
        _callerSupplierDataSource = source;
    }

    /**
     * Flag used with _callerSupplier. If false, suppliers that are duplicates
     * of the caller supplier, or of which the caller supplier is a duplicate,
     * are left out of the search results.
     * @param showCallerDuplicates the _showCallerDuplicates to set
     */
    public void showCallerDuplicates(boolean showCallerDuplicates)
    {
        _showCallerDuplicates = showCallerDuplicates;
    }

    @Override
    public <E extends Persistent> void search(ObjectQuery<E> query)
    {
        query = modifyForManuallyEntered(query);

        if (_callerSupplier != null)
        {
            // Results are limited to the data source passed to setCallerSuppplierDataSource.
            query = query.and(Supplier.DATA_SOURCE.isEqualTo(_callerSupplierDataSource));
        }

        // Show logically deleted rows if row-level security does.
        if (getRowLevelSecurity().getShowLogicalDeletes())
        {
            query.setShowLogicalDeletes(true);
        }
        search(query, false);

        if (_callerSupplier != null)
        {
            // Remove the rows of descendants of the caller supplier and,
            // if requested, of its duplicates.
            int n = getRowCount();
            int checkedCount = 0;
            // Rows are scanned from the last to the first, so removing row i does not shift rows
            // still to be checked. checkedCount counts kept rows. Another pass runs only if the
            // row count still exceeds it, and then covers just the indices from checkedCount
            // upward. Example: 10 rows with 3 removed leaves 7 rows and checkedCount 7, which ends
            // the loop.
            while (n > 0 && n > checkedCount)
            {
                int lastCheckedCount = checkedCount;
                for (int i = n - 1; i >= lastCheckedCount; i--)
                {
                    // Assumes every row holds a Supplier.
                    Supplier sup = (Supplier) getObject(i);
                    // Remove the supplier if it is a descendant of this supplier
                    boolean isChild = sup.isDescendant(_callerSupplier);
                    // now check to see if we are showing duplicates.
                    boolean isDuplicate = false;
                    // The duplicate check runs only after showCallerDuplicates(false).
                    if (!_showCallerDuplicates)
                    {
                        if (sup.getDuplicateOf() != null)
                        {
                            // if the new choice is a duplicate of the caller supplier, then
                            // remove it.
                            isDuplicate = sup.getDuplicateOf().equals(_callerSupplier);
                        }
                        if (_callerSupplier.getDuplicateOf() != null)
                        {
                            // if the caller supplier is a duplicate of the new choice, then
                            // remove it
                            isDuplicate = isDuplicate || _callerSupplier.getDuplicateOf().equals(sup);
                        }
                    }
                    if (isChild || isDuplicate)
                    {
                        removeRow(i);
                    }
                    else
                    {
                        checkedCount++;
                    }
                }
                // Removing rows may change the row count, so check again
                n = getRowCount();
            }

        }

        // Master data cannot be inserted from this table; the other views keep their insert
        if (getInsertDataAction() != null)
        {
            getInsertDataAction().setVisible(!MessageVSM.MASTER_DATA.equals(query.getName()));
        }

        if (MessageVSM.DISCONTINUED.equals(query.getName()))
        {
            query.setShowLogicalDeletes(true);
        }

    }

    /**
     * Adds a "data source is null" filter when the manually entered option is picked in the data
     * source search field.
     */
    private ObjectQuery modifyForManuallyEntered(ObjectQuery query)
    {
        BaseTableColumn col = getColumn(Supplier.DATA_SOURCE);
        if (col != null)
        {
            SelectControl dataSourceSearchCtrl = (SelectControl) col.getSearchControl();
            if (dataSourceSearchCtrl != null)
            {
                Object val = dataSourceSearchCtrl.getValue();
                BaseSelectField sel = (BaseSelectField) (Object) dataSourceSearchCtrl.getControl();
                int idx = sel.getSelectedIndex();
                // A selected null option stands for manually entered suppliers
                if (val == null && idx > 0)
                {
                    query = query.and(Supplier.DATA_SOURCE.isNull());
                }
            }
        }
        return query;
    }

    /**
     * With a caller supplier, the data source search field is fixed to that supplier's source. If
     * it has none, the source the row-level security restricts to is used. The null option is
     * hidden so the field can't be cleared. Otherwise the full picker is used in view mode.
     */
    @Override
    public FormControl createSearchControl(Attribute attribute)
    {
        FormControl result = null;
        if (attribute.getName().equals(Supplier.DATA_SOURCE.getName()))
        {
            // When a caller supplier is set, limit the data source
            // to that of the caller supplier.
            DataSource ds = null;
            if (_callerSupplier != null)
            {
                ds = _callerSupplier.getDataSource();
                if (ds == null)
                {
                    ds = getDataSource();
                }
            }
            if (ds != null)
            {
                SelectControl sel = new SelectControl();
                sel.addOption(ds);
                sel.setDisplayNullOption(false);
                result = sel;
            }
            else
            {
                result = new SupplierDataSourceSelectControl(FormMode.VIEW);
                // ds is always null here, so the picker starts with nothing selected.
                result.setValue(ds);
            }
        }
        else
        {
            result = getCellProvider().createSearchControl(this, attribute);
        }
        return result;
    }

    @Override
    protected BaseForm createDefaultForm(Persistent object)
    {
        // New suppliers created from a table restricted to an internal data source are preset with
        // that source.
        DataSource dataSource = getDataSource();
        if (dataSource != null && dataSource.isIsInternal())
        {
            Supplier supplier = (Supplier) object;
            supplier.setDataSource((com.jalvolio.model.mdm.DataSource) dataSource);
        }

        return super.createDefaultForm(object);
    }

    /**
     * Walks the expression tree of the row-level security and returns
     * the data source the suppliers are restricted to.
     * @return the data source, or <code>null</code> if none is found.
     */
    public DataSource getDataSource()
    {
        if (getRowLevelSecurity() != null)
        {
            return getDataSource(getRowLevelSecurity().getWhere());
        }
        else
        {
            return null;
        }
    }

    /**
     * Just iterate through the expression tree
     * @param where the expression to search
     * @return the data source found, or <code>null</code>
     */
    private DataSource getDataSource(Expression where)
    {
        if (where == null)
        {
            return null;
        }
        if (where.getOperator() == Operator.AND || where.getOperator() == Operator.OR)
        {
            DataSource ds = getDataSource((Expression) where.getLeft());
            if (ds != null)
            {
                return ds;
            }
            ds = getDataSource((Expression) where.getRight());
            if (ds != null)
            {
                return ds;
            }
        }
        else
        {
            Object left = where.getLeft();
            if (left.equals(Supplier.RECORD_STATE))
            {
                // Assumes the right side of a RECORD_STATE comparison is an Integer. Any operator
                // other than EQUAL_TO is treated as "not equal".
                int recordState = ((Integer) where.getRight()).intValue();
                if (where.getOperator().equals(Operator.EQUAL_TO))
                {
                    if (recordState != Supplier.RECORD_STATE_ACTIVE)
                    {
                        return null;
                    }
                }
                else
                {
                    if (recordState == Supplier.RECORD_STATE_ACTIVE)
                    {
                        return null;
                    }
                }
            }
            if (left.equals(Supplier.dataSource().id()) || left.equals(Supplier.DATA_SOURCE) )
            {
                // -1 means no ID was found on the right side.
                long dsId = -1;
                if (where.getRight() instanceof DataSource)
                {
                    dsId = ((DataSource) where.getRight()).getId();
                }
                else if (where.getRight() instanceof Long)
                {
                    dsId = ((Long) where.getRight()).longValue();
                }
                if (dsId != -1)
                {
                    try
                    {
                        return DataSource.findByKey(dsId);
                    }
                    catch (NoSuchObjectException e)
                    {
                        s_log.error(e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the row-level security admits record state 0. No security counts as active.
     */
    public boolean isRecordStateActive()
    {
        if (getRowLevelSecurity() != null)
        {
            return checkRecordState(getRowLevelSecurity().getWhere(), Supplier.RECORD_STATE_ACTIVE);
        }
        else
        {
            return true;
        }
    }

    /**
     * AND needs both sides to pass and OR needs either. Leaves not on RECORD_STATE pass, and so
     * does a null expression. Example with recordState 0: "RECORD_STATE = 1" fails, and
     * "RECORD_STATE != 1" passes.
     */
    private boolean checkRecordState(Expression where, Integer recordState)
    {
        if (where == null)
        {
            return true;
        }
        if (where.getOperator() == Operator.AND)
        {
            if (checkRecordState((Expression) where.getLeft(), recordState)
                    && checkRecordState((Expression) where.getRight(), recordState))
            {
                return true;
            }
            return false;
        }
        else if (where.getOperator() == Operator.OR)
        {
            if (checkRecordState((Expression) where.getLeft(), recordState)
                    || checkRecordState((Expression) where.getRight(), recordState))
            {
                return true;
            }
            return false;
        }
        else
        {
            Object left = where.getLeft();
            if (left.equals(Supplier.RECORD_STATE))
            {
                int recordStateValue = ((Integer) where.getRight()).intValue();
                if (where.getOperator().equals(Operator.EQUAL_TO))
                {
                    if (!recordState.equals(recordStateValue))
                    {
                        return false;
                    }
                }
                else
                {
                    if (recordState.equals(recordStateValue))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public boolean isEditAllApplicable()
    {
        // don't support edit all button for supplier table
        return false;
    }

    /*
     * @see com.jalvolio.ui.table.BaseTable#setSearchMode()
     */
    @Override
    public void setSearchMode()
    {
        // Search mode never offers insert.
        removeInsertAction();
        super.setSearchMode();
    }

    /**
     * Asks for confirmation that all users and contacts will be deleted
     * before going on with the standard delete prompt.
     */
    @Override
    public void doPromptDelete()
    {
        // This confirmation comes first. Only if it isn't canceled does the standard delete prompt
        // follow.
        Message boName = getBusinessObjectName();
        MessageDialog dialog = new MessageDialog(Message.DELETE_OBJECT.args(boName),
                MessageVSM.ALL_USERS_AND_CONTACTS_WILL_BE_DELETED_CONFIRM, Buttons.YES_NO);
        dialog.addListener(new DeleteDialogListener(this));
        dialog.setVisible(true);
    }

    private class DeleteDialogListener
            implements DialogListener
    {
        private SupplierTable table;

        public DeleteDialogListener(SupplierTable baseTable)
        {
            table = baseTable;
        }

        public void dialogClosed(BaseDialog d)
        {
            if (!d.isCanceled())
            {
                table.doSupplierPromptDelete();
            }
        }
    }

    /**
     * Gives the listener the base prompt directly; calling doPromptDelete would show the
     * confirmation again.
     */
    void doSupplierPromptDelete()
    {
        super.doPromptDelete();
    }

    /**
     * Returns the download value, using the manually entered text
     * for an empty supplier data source.
     *
     * @return Object
     */
    @Override
    public Object getDownloadValue(Attribute attribute, AttributeListObject attributeListObject, DisplayValueCache displayValueCache)
    {
        Object value = super.getDownloadValue(attribute, attributeListObject, displayValueCache);
        return getDataSourceAttributeValue(attribute, value);
    }

    /**
     * Returns the download value, using the manually entered text
     * for an empty supplier data source.
     *
     * @param attribute the attribute being downloaded
     * @param codeValue the raw value
     * @param displayValueCache cache of display values
     * @return the value to download
     */
    @Override
    public Object getDownloadValueForTable(Attribute attribute, Object codeValue, DisplayValueCache displayValueCache)
    {
        Object value = super.getDownloadValueForTable(attribute, codeValue, displayValueCache);
        return getDataSourceAttributeValue(attribute, value);
    }

    /**
     * Matches the data source attribute itself or any path containing it. A null or empty value is
     * downloaded as the untranslated manually entered text.
     */
    private Object getDataSourceAttributeValue(Attribute attribute, Object value)
    {
        if (attribute.getName().equals(Supplier.DATA_SOURCE.getName())
                || attribute.toString().contains(Supplier.DATA_SOURCE.toString())
        )
        {
            if (value == null || StringUtil.isEmptyString(value.toString()))
            {
                value = MessageVSM.MANUALLY_ENTERED.getUnTranslatedText();
            }
        }
        return value;
    }

}
