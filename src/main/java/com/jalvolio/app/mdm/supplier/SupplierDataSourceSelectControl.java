/*
 * Fills the supplier data-source drop-down with the data sources the current user may see or
 * choose, plus an optional "manually entered" null choice. The constructor first sets role flags
 * from the running application. It then clears the options and calls populateDataSources, which
 * reads those flags, the form mode and the row-level security of Supplier and DataSource.
 * populateDataSources also sets _includeManuallyEnteredDS. That flag later drives
 * isManuallyEnteredDataSourceAllowed and hasRequiredValue, so both give meaningful answers only
 * after construction finishes.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.HashSet;
import java.util.Set;

public class SupplierDataSourceSelectControl
        extends SelectControl
{
    /**
     * Becomes true during population when a supplier with no data source is visible, when the
     * DataSource security XML names manual entry, or when the user is a data steward.
     */
    boolean _includeManuallyEnteredDS = false;

    /**
     * Only looked up when the application is not a PGMApplication, so at most one of the two role
     * flags is true.
     */
    boolean _isUserDataSteward = false;

    boolean _isPGM = false;

    private FormMode _formMode;

    public SupplierDataSourceSelectControl(FormMode mode)
    {
        // The label and the required setting come from the Supplier DATA_SOURCE attribute
        // metadata, and the options are DataSource objects.
        super(Supplier.DATA_SOURCE.getFormLabel(), Supplier.DATA_SOURCE.isRequired(), DataSource.DEFINITION);
        _formMode = mode;
        // The role flags must be set before populateDataSources, because its branches choose which
        // data sources to list from them.
        initUserRoles();
        removeAllOptions();
        populateDataSources();
    }

    private void initUserRoles()
    {
        Application appInstance = Application.getInstance();
        // In a PGMApplication the steward check is skipped, and population later offers only the
        // master data source.
        if (appInstance instanceof PGMApplication)
        {
            _isPGM = true;
        }
        else
        {
            _isUserDataSteward = SupplierManager.getInstance().isUserDataSteward();
        }
    }

    /**
     * Returns true if a manually entered (null) data source is allowed.
     */
    public boolean isManuallyEnteredDataSourceAllowed()
    {
        return _includeManuallyEnteredDS;
    }

    /**
     * Returns true if either a manually entered data source
     * is allowed or a data source has been selected.
     */
    public boolean hasRequiredValue()
    {
        // A null value means either nothing is chosen or the null "manually entered" choice is
        // chosen; the two cases are not told apart here.
        com.jalvolio.model.mdm.DataSource ds = (com.jalvolio.model.mdm.DataSource) getValue();
        // With manual entry disallowed and value null the result is false; a chosen data source,
        // or any value when manual entry is allowed, gives true.
        if (!_includeManuallyEnteredDS && ds == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private void populateDataSources()
    {
        // The set removes duplicate data sources, but its iteration order is not fixed, so the
        // option order is not stable.
        Set<com.jalvolio.model.mdm.DataSource> dataSources = new HashSet<com.jalvolio.model.mdm.DataSource>();
        ObjectQuery<Supplier> supplierRLS = null;
        // In VIEW mode, when Supplier has row-level security, only data sources actually used by
        // suppliers the user can see are listed.
        if (FormMode.VIEW.equals(_formMode))
        {
            supplierRLS = Supplier.DEFINITION.getRowLevelSecurity();
            if (supplierRLS != null)
            {
                // Selects distinct DATA_SOURCE values of suppliers that satisfy the supplier
                // security condition.
                AttributeQuery dsQuery = Supplier.select(Supplier.DATA_SOURCE).where(supplierRLS.getWhere());
                dsQuery.setDistinct(true);
                AttributeList dsResults = dsQuery.execute();
                if (!dsResults.isEmpty())
                {
                    // A null entry means some visible suppliers have no data source; it is removed
                    // so the ID list below holds only real IDs.
                    if (dsResults.contains(null))
                    {
                        _includeManuallyEnteredDS = true;
                        dsResults.remove(null);
                    }
                    ObjectList<DataSource> results = com.jalvolio.model.mdm.DataSource.select()
                            .where(DataSource.ID.isContainedIn(dsResults)).execute();
                    for (DataSource ds : results)
                    {
                        dataSources.add((com.jalvolio.model.mdm.DataSource) ds);
                    }
                }
            }
        }

        // Reached outside VIEW mode, or when Supplier has no row-level security; a VIEW search
        // with security but no results skips this and lists nothing.
        if (supplierRLS == null)
        {
            ObjectQuery<DataSource> rowLevelSecurity = DataSource.DEFINITION.getRowLevelSecurity();
            if (rowLevelSecurity != null && rowLevelSecurity.getWhere() != null)
            {
                // The serialized security condition is searched for the
                // "@manuallyEnteredDataSource" token, and an index above zero turns on the null
                // choice.
                String xml = rowLevelSecurity.getWhere().toXML();
                if (xml.lastIndexOf("@manuallyEnteredDataSource") > 0)
                {
                    _includeManuallyEnteredDS = true;
                }
            }
            try
            {
                if (rowLevelSecurity != null && rowLevelSecurity.getWhere() != null)
                {
                    // Runs the DataSource security query and keeps only some of the visible data
                    // sources. "Master" is kept in VIEW mode only. The others are kept when their
                    // Supplier subscription option is non-negative, is not SUBSCRIBE, and the
                    // source is internal.
                    ObjectList<DataSource> results = rowLevelSecurity.execute();
                    for (DataSource ds : results)
                    {
                       if ("Master".equals(ds.getName()))
                       {
                           if (FormMode.VIEW.equals(_formMode))
                           {
                               dataSources.add((com.jalvolio.model.mdm.DataSource) ds);
                           }
                       }
                       else
                       {
                           int subscriptionOption = ((com.jalvolio.model.mdm.DataSource) ds)
                                   .getSubscriptionOption(Supplier.DEFINITION);
                           if (subscriptionOption >= 0)
                           {
                               if (subscriptionOption == com.jalvolio.model.mdm.DataSource.SUBSCRIBE)
                               {
                                   // do nothing
                               }
                               else
                               {
                                   if (ds.isIsInternal())
                                   {
                                       dataSources.add((com.jalvolio.model.mdm.DataSource) ds);
                                   }
                               }
                           }
                       }
                    }
                }
                else
                {
                    // Without DataSource security the role decides: stewards get manual entry and
                    // subscription-based lists, PGM gets only master, and other users must choose
                    // a user-enabled source.
                    if (_isUserDataSteward)
                    {
                        _includeManuallyEnteredDS = true;
                        if (FormMode.VIEW.equals(_formMode))
                        {
                            dataSources.addAll(com.jalvolio.model.mdm.DataSource.getDataSourcesWithSubscriptionOptions(
                                    Supplier.DEFINITION, false, true));
                        }
                        else
                        {
                            dataSources.addAll(com.jalvolio.model.mdm.DataSource.getDataSourcesWithSubscriptionOptions(
                                    Supplier.DEFINITION, true));
                        }
                    }
                    else if (_isPGM)
                    {
                        dataSources.add((com.jalvolio.model.mdm.DataSource) com.jalvolio.model.mdm.DataSource.getMaster());
                    }
                    else
                    {
                        // Other users must pick a data source, because this branch never turns on
                        // manual entry.
                        setRequired(true);
                        if (FormMode.VIEW.equals(_formMode))
                        {
                            dataSources.addAll(com.jalvolio.model.mdm.DataSource.getUserEnabledDataSources(true));
                        }
                        else
                        {
                            dataSources.addAll(com.jalvolio.model.mdm.DataSource.getUserEnabledDataSources(false));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure shows an error dialog and returns before any option is added,
                // leaving the control empty.
                new ErrorDialog(e).setVisible(true);
                return;
            }

        }

        for (com.jalvolio.model.mdm.DataSource ds : dataSources)
        {
            // Each option is labelled with the data source's toDisplay text.
            addOption(ds, new Message(ds.toDisplay()));
        }
        // Allow a manually entered (null) data source
        if (_includeManuallyEnteredDS)
        {
            // A null choice is valid here, so the control cannot stay required.
            setRequired(false);
            // Search forms get an explicit selectable null option; edit forms instead show the
            // text for the empty value.
            if (FormMode.VIEW.equals(_formMode))
            {
                addOption(null, MessageVSM.MANUALLY_ENTERED);
            }
            else
            {
                setNullText(MessageVSM.MANUALLY_ENTERED);
            }
        }
    }
}
