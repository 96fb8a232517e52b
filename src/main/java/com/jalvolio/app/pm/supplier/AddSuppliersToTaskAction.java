/*
 * Adds existing master-data suppliers to a task by creating task-supplier links, following the
 * same steps the request action uses for requests. After the caller sets the task, actionPerformed
 * opens a multi-select supplier popup. An accepted selection goes through performAction, which
 * links only suppliers not yet on the task and commits once. Afterwards, both the project's
 * related supplier tab and the owning table are refreshed.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Add Existing Supplier Records to Specified Task
 */
public class AddSuppliersToTaskAction extends DataAction {

    private Task _task;
    private List<Supplier> _suppliers;

    public AddSuppliersToTaskAction() {
        super(Supplier.DEFINITION, MessagePGM.ADD_SUPPLIERS_TO_THIS_TASK, MessagePGM.ADD_SUPPLIERS_TO_THIS_TASK, BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), true, false);

        Expression isNotProjectParticipant = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.NOT_CONTAINS, "Project Participant");
        Expression isNotClosed = Task.STATUS.isNotEqualTo("Closed");
        Expression isNotComplete = Task.STATUS.isNotEqualTo("Complete");

        // Allowed when the current user is the task's assigned user or the user's roles do not
        // contain Project Participant, and in both cases the task status is neither Complete nor
        // Closed.
        setBaseRule(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(isNotProjectParticipant).and(isNotComplete.and(isNotClosed)));
    }

    public void setTask(Task task) {
        _task = task;
    }

    public void setSuppliers(List<Supplier> suppliers) {
        _suppliers = suppliers;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A task must be set first; without one the action throws instead of opening the picker.
        if (_task == null) {
            throw new RMRuntimeException();
        }

        BaseTable table = Supplier.DEFINITION.createDefaultTable();
        ObjectQuery<Supplier> rls = Supplier.DEFINITION.getRowLevelSecurity().and(Supplier.dataSource().name().isEqualTo("Master"));
        table.setRowLevelSecurity(rls);
        table.setMode(TableMode.POPUP_LIST);
        // Opens the popup with the first query of the default supplier table already run, limited
        // by row-level security to suppliers from the Master data source.
        table.executeQuery(((ObjectQuery<?>) (table.getQueries().toArray()[0])).getName());
        table.removeAllDataActions();

        PopupListDialog dialog = new PopupListDialog(getDescription(), table);
        dialog.setCloseOnClear(false);
        dialog.setMultiSelectMode(true);
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    List<Supplier> suppliers = (List<Supplier>) ((PopupListDialog) d).getValueSelected();
                    _suppliers = suppliers;

                    if (_suppliers != null) {
                        try {
                            performAction();
                            // The project form's supplier tab lists suppliers across all of the
                            // project's tasks, so it is refreshed after new links are saved for
                            // this task.
                            FormUtil.updateRelatedTabTable(_task.getProject(), RelatedSupplierTab.class);
                            getTable().refresh();
                        } catch (RMException e) {
                            new ErrorDialog(e).setVisible(true);
                            return;
                        }
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Compares the chosen suppliers by id against the task's existing links, fetched in one query,
     * and creates a link only for the rest. For example, with ids 4 and 7 chosen and 7 already on
     * the task, only 4 gets a new link. Each new link is saved and tracked against the task before
     * the single commit after the loop.
     */
    @Override
    public void performAction() throws RMException,
            ValidationException {
        PersistenceService ps = PersistenceService.getInstance();
        List<Long> supplierIds = new ArrayList<Long>();
        for (Supplier supplier : _suppliers) {
            supplierIds.add(supplier.getId());
        }
        ObjectList<TaskSupplier> existingTaskSuppliers = TaskSupplier.select().
        where(TaskSupplier.TASK.isEqualTo(_task).
        and(TaskSupplier.supplier().id().isContainedIn(supplierIds))).execute();

        for (Supplier supplier : _suppliers) {
            boolean alreadyAssociated = false;
            for (TaskSupplier existingTaskSupplier : existingTaskSuppliers) {
                if (existingTaskSupplier.getSupplier().getId().equals(supplier.getId())) {
                    alreadyAssociated = true;
                    break;
                }
            }
            if (!alreadyAssociated) {
                TaskSupplier taskSupplier = TaskSupplier.DEFINITION.newInstance();

                taskSupplier.setTask(_task);
                taskSupplier.setSupplier(supplier);

                ps.saveOrUpdate(taskSupplier);

                createDataActionTracking(taskSupplier.getTask(), Task.TASK_SUPPLIERS, null, supplier, MessagePGM.ADD_SUPPLIERS_TO_THIS_TASK);
            }
        }
        ps.commit();
    }

    @Override
    public void resetState() {
        super.resetState();
        // No task means the action is disabled and hidden; with a task only the enabled state is
        // set, from isEnabledFor.
        if (_task == null) {
            setEnabled(false);
            setVisible(false);
        } else {
            boolean enabled = isEnabledFor(_task);
            setEnabled(enabled);
        }
    }
}
