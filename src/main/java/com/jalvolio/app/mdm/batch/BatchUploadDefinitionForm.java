/*
 * Extends the generic batch upload definition form with five processor-specific controls (full
 * index, field tracking, field detail tracking, insert only and batch size) plus a data source
 * selector. Three flags, set through protected setters, decide in setObject whether those controls
 * load saved values or take fixed defaults and which of them are visible, so the setters must run
 * before setObject. setObject then calls doBusinessObjectChanged, which the business object
 * listener also calls, to rebuild the data source options. applyChanges copies the five control
 * values back onto the definition.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.admin.batchupload.GenericBatchUploadDefinitionForm;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Batch Upload Definition Form Class
 */
public class BatchUploadDefinitionForm extends GenericBatchUploadDefinitionForm
{
    private FormControl _createFullIndex;

    private NumberControl _batchSize;

    private FormControl _insertOnly;
    
    private FormControl _enableFieldTracking;

    private FormControl _enableFieldDetailTracking;

    /**
     * Set only through showCreateFullIndexOption and never cleared; when true, setObject loads or
     * defaults all five controls directly.
     */
    private boolean _showCreateFullIndexOption = false;

    private boolean _showMasterDataSourceForSelection = false;

    /**
     * Shows insert only and batch size, and makes a new definition in full index mode start with a
     * batch size of 100 instead of 0.
     */
    private boolean _enableBatchCommits = false;

    /**
     * Shows both tracking controls, and outside full index mode is the only case in which saved
     * values are read back into the controls.
     */
    private boolean _visibleTrackingControls = false;
    
    public BatchUploadDefinitionForm()
    {
        super();

        getControl(BatchUploadDefinition.FIXED_WIDTH).setVisible(false);

        _createFullIndex = com.jalvolio.model.mdm.BatchUploadDefinition.CREATE_FULL_INDEX.createDefaultControl();
        _enableFieldTracking = com.jalvolio.model.mdm.BatchUploadDefinition.ENABLE_FIELD_TRACKING.createDefaultControl();
        _enableFieldTracking.setHelpText(MessageVSM.ENABLE_FIELD_TRACKING_HELP_TEXT);
        _enableFieldDetailTracking = com.jalvolio.model.mdm.BatchUploadDefinition.ENABLE_FIELD_DETAIL_TRACKING.createDefaultControl();
        _enableFieldDetailTracking.setHelpText(MessageVSM.ENABLE_FIELD_DETAIL_TRACKING_HELP_TEXT);
        _batchSize = (NumberControl) com.jalvolio.model.mdm.BatchUploadDefinition.BATCH_SIZE.createDefaultControl();
        // Batch size is limited to the range 0 to 1000 on the control.
        _batchSize.setRangeMin(0);
        _batchSize.setRangeMax(1000);

        _insertOnly = com.jalvolio.model.mdm.BatchUploadDefinition.INSERT_ONLY.createDefaultControl();
        _insertOnly.setHelpText(MessageVSM.BATCH_UPLOAD_INSERT_ONY_HELPTEXT);
        // The fields are assigned before these calls because the overridden
        // addProcessorSpecificControl accepts a control only when it equals one of them.
        addProcessorSpecificControl(_createFullIndex);
        addProcessorSpecificControl(_enableFieldTracking);
        addProcessorSpecificControl(_enableFieldDetailTracking);
        addProcessorSpecificControl(_insertOnly);
        addProcessorSpecificControl(_batchSize);
    }

    @Override
    public void applyChanges() throws ValidationException
    {
        super.applyChanges();
        com.jalvolio.model.mdm.BatchUploadDefinition batchDefn = (com.jalvolio.model.mdm.BatchUploadDefinition) getObject();
        // Runs after the superclass copy, so these five values are written from the controls last.
        batchDefn.setCreateFullIndex((Boolean) _createFullIndex.getValue());
        batchDefn.setEnableFieldTracking((Boolean) _enableFieldTracking.getValue());
        batchDefn.setEnableFieldDetailTracking((Boolean) _enableFieldDetailTracking.getValue());
        batchDefn.setInsertOnly((Boolean) _insertOnly.getValue());
        batchDefn.setBatchSize((Integer) _batchSize.getValue());
    }

    protected void addSubclassControls() {
        // The data source control is required yet hidden until doBusinessObjectChanged finds a
        // business object with a built-in data source attribute; the listener reruns that check on
        // every business object change.
        SelectControl dataSourceControl = (SelectControl) addControl(BatchUploadDefinition.DATA_SOURCE);
        dataSourceControl.setRequired(true);

        dataSourceControl.setVisible(false); // default to false, let businessObjectChange turn it on if necessary

        _businessObject.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doBusinessObjectChanged();
            }
        });
    }
    
    @Override
	protected void addProcessorSpecificControl(FormControl ctrl) {
        // Only the five fields pass through to the superclass; any other control handed to this
        // method is dropped.
        if(ctrl.equals(_createFullIndex) 
        		|| ctrl.equals(_enableFieldTracking)
        		|| ctrl.equals(_enableFieldDetailTracking)
                || ctrl.equals(_insertOnly)
                || ctrl.equals(_batchSize)){
            super.addProcessorSpecificControl(ctrl);
        }
    }

    /**
     * Turns off currency download by default.
     */
    @Override
    protected void setDefaults(Persistent object)
    {
        super.setDefaults(object);
        ((com.jalvolio.model.mdm.BatchUploadDefinition) object).setDownloadCurrency(false);
    }

    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);
        com.jalvolio.model.mdm.BatchUploadDefinition batchDefn = (com.jalvolio.model.mdm.BatchUploadDefinition) getObject();

        // category administrators may only use the category batch processor on new definitions
        if (!object.isSaved())
        {
            // The restriction applies only when the user holds the role named Category
            // Administrator and is none of system administrator, admin user or internal user
            // administrator; both the processor and business object selectors are then cut down to
            // the category choice.
            ApplicationUser applicationUser = (ApplicationUser) com.jalvolio.ui.app.Application.getInstance().getApplicationUser();
            List<String> roleRefs = applicationUser.getGrantedRoles();
            if (roleRefs.contains("Category Administrator") &&
                    !applicationUser.isSystemAdministrator() && !applicationUser.isAdminUser() && !applicationUser.isInternalUserAdministrator())
            {
                getBatchDefinitionProcessorControl().removeAllOptions();
                getBatchDefinitionProcessorControl().addOption(CategoryBatchProcessor.class.getName(), MessageVSM.CATEGORY_BATCH_PROCESSOR);
                _businessObject.removeAllOptions();
                _businessObject.addOption(Category.DEFINITION.getClassName(), Category.DEFINITION.getName());
            }
        }

        if (_showCreateFullIndexOption)
        {
            // In full index mode a saved definition loads all five values as stored, while a new
            // one starts with full index and field tracking on, detail tracking and insert only
            // off, and batch size 100 with batch commits or 0 without.
            if (object.isSaved())
            {
                _createFullIndex.setValue(batchDefn.isCreateFullIndex());
                _enableFieldTracking.setValue(batchDefn.isEnableFieldTracking());
                _enableFieldDetailTracking.setValue(batchDefn.isEnableFieldDetailTracking());
                _insertOnly.setValue(batchDefn.isInsertOnly());
                _batchSize.setValue(batchDefn.getBatchSize());
            }
            else
            {
                _createFullIndex.setValue(true);
                _enableFieldTracking.setValue(true);
                _enableFieldDetailTracking.setValue(false);
                _insertOnly.setValue(false);
                if (_enableBatchCommits)
                {
                    _batchSize.setValue(100); //set default as 100
                }
                else
                {
                    _batchSize.setValue(0);
                }
            }
        }
        else
        {
            // modes/tables that don't have create full index option will force false
            _createFullIndex.setValue(false);
            // Field tracking, detail tracking and insert only start from fixed values here and are
            // overwritten below only by non-null saved values, and only when tracking controls are
            // visible.
            _enableFieldTracking.setValue(true);
            _enableFieldDetailTracking.setValue(false);
            _insertOnly.setValue(false);
            if (_visibleTrackingControls)
            {
                if (batchDefn.isSaved())
                {
                    // Saved batch size and insert only are read back only when batch commits are
                    // enabled.
                    if (_enableBatchCommits)
                    {
                        if (batchDefn.getBatchSize() != null)
                        {
                            _batchSize.setValue(batchDefn.getBatchSize());
                        }
                        if (batchDefn.isInsertOnly() != null)
                        {
                            _insertOnly.setValue(batchDefn.isInsertOnly());
                        }
                    }
                    if (batchDefn.isEnableFieldTracking() != null)
                    {
                        _enableFieldTracking.setValue(batchDefn.isEnableFieldTracking());
                    }
                    if (batchDefn.isEnableFieldDetailTracking() != null)
                    {
                        _enableFieldDetailTracking.setValue(batchDefn.isEnableFieldDetailTracking());
                    }
                }
                else
                {
                    // A new definition gets 100 whenever tracking controls are visible, whether or
                    // not batch commits make the field visible.
                    _batchSize.setValue(100); //set default as 100
                }
            } else {
                _batchSize.setValue(0);
            }

        }

        // Visibility is set after the values, so hidden controls still carry the forced values
        // that applyChanges copies onto the definition.
        _createFullIndex.setVisible(_showCreateFullIndexOption);
        _enableFieldTracking.setVisible(_visibleTrackingControls);
        _enableFieldDetailTracking.setVisible(_visibleTrackingControls);
        _insertOnly.setVisible(_enableBatchCommits);
        _batchSize.setVisible(_enableBatchCommits);

        // Refreshes the data source options for the business object of the object just loaded.
        doBusinessObjectChanged();
    }

    @Override
    protected void doBusinessObjectChanged() {
        super.doBusinessObjectChanged();

        SelectControl dataSourceControl = (SelectControl) getControl(BatchUploadDefinition.DATA_SOURCE);

        boolean hasDataSource = hasDataSource();

        // With no data source attribute, the control is hidden.
        if (!hasDataSource) {
            dataSourceControl.setVisible(false);
            return;
        }

        BusinessObjectDefinition bod = getReferenceBusinessObjectDefinition();

        if (bod == null) {
            dataSourceControl.setVisible(false);
            return;
        }

        dataSourceControl.setVisible(true);
        // The current choice is read before the options are cleared so it can be selected again
        // after the rebuild.
        DataSource selected = (com.jalvolio.model.mdm.DataSource)dataSourceControl.getValue();
        dataSourceControl.removeAllOptions();

        int index = 0, matchedIndex = 0;
        // Only data sources with record state 0 are offered; a non-Master source is skipped when
        // its subscription option for this business object is negative or SUBSCRIBE, and the
        // Master source appears only when _showMasterDataSourceForSelection is set.
        ObjectList<com.jalvolio.model.DataSource> dataSourceList = DataSource.select().where(com.jalvolio.model.DataSource.RECORD_STATE.isEqualTo(0)).execute();
        for (com.jalvolio.model.DataSource dataSource : dataSourceList) {
            if (!"Master".equals(dataSource.getName())){
                int subscriptionOption = ((DataSource)dataSource).getSubscriptionOption(bod);
                if (subscriptionOption < 0 ||
                        subscriptionOption == DataSource.SUBSCRIBE){
                    continue;
                }
            } else {
                if (!_showMasterDataSourceForSelection){
                    continue;
                }
            }
            dataSourceControl.addOption(dataSource, new Message(((DataSource)dataSource).getDisplayName()));
            // index is incremented before the comparison, so matchedIndex holds the 1-based
            // position of the earlier choice among the added options, or 0 when it is gone; with
            // options A and B and B selected before, the selection index becomes 2.
            index++;

            if (dataSource.equals(selected)) {
                matchedIndex = index;
            }
        }

        ((BaseSelectField)dataSourceControl.getControl()).setSelectedIndex(matchedIndex);
    }

    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition()
    {
        // The business object selector holds a class name; null means none is chosen.
        BusinessObjectDefinition bod = _businessObject.getValue() == null ? null :
                BusinessObjectDefinition.getInstance((String)_businessObject.getValue());
        return bod;
    }

    protected boolean hasDataSource()
    {
        // True only when the definition has an attribute named dataSource that is not custom; a
        // custom one counts as having none.
        BusinessObjectDefinition bod = getReferenceBusinessObjectDefinition();
        if (bod == null || !bod.isAttributeDefined("dataSource")){
            return false;
        }
        Attribute attr = bod == null ? null : bod.getAttribute("dataSource");
        if (attr == null || attr.isCustom()) {
            return false;
        }
        return true;
    }

    protected void showCreateFullIndexOption()
    {
        // Must be called before setObject, which reads the flag; nothing turns it back off.
        _showCreateFullIndexOption = true;
    }

    protected void setVisibleTrackingControls(boolean visibleTrackingControls)
    {
        // Read by setObject, so set it before the object is loaded.
        _visibleTrackingControls = visibleTrackingControls;
    }

    protected void setEnableBatchCommits(boolean enableBatchCommits)
    {
        // Read by setObject for default batch size and for visibility of insert only and batch
        // size, so set it before the object is loaded.
        _enableBatchCommits = enableBatchCommits;
    }


    // For application users, the applications attribute is treated as single-valued;
    // all other attributes follow the business object definition.
    public boolean isCollection(Attribute attribute) throws RMException
    {
        // For the application user definition a path ending in COUNT is never a collection; a path
        // is a collection when its non-root left part is one, and otherwise its right part
        // decides. Example: a path from APPLICATIONS to another attribute gets false from the
        // left, since APPLICATIONS alone is single-valued here, so the right attribute's own
        // isCollection gives the answer.
        if (attribute == null)
        {
            return false;
        }
        if (ObjectUtil.equals(getReferenceBusinessObjectDefinition(), com.jalvolio.model.ApplicationUser.DEFINITION))
        {
            if (attribute instanceof AttributePath)
            {
                if (((AttributePath) attribute).getRight() == AttributeOperator.COUNT)
                {
                    return false;
                }
                if (((AttributePath) attribute).getLeft() != null && !((AttributePath) attribute).getLeft().isRoot())
                {
                    if (isCollection(((AttributePath) attribute).getLeft()))
                    {
                        return true;
                    }
                }
                return isCollection(((AttributePath) attribute).getRight());
            }
            else if (attribute.equals(ApplicationUser.APPLICATIONS))
            {
                return false;
            }
            else
            {
                return attribute.isCollection();
            }
        }
        else
        {
            return attribute.isCollection();
        }
    }
    protected void showMasterDataSourceForSelection(boolean showMasterDataSourceForSelection) {
        // Read when data source options are rebuilt, so it takes effect at the next
        // doBusinessObjectChanged.
        _showMasterDataSourceForSelection = showMasterDataSourceForSelection;
    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        // Control validation runs before the superclass save.
        validateControls();
        super.saveChanges();
    }
}
