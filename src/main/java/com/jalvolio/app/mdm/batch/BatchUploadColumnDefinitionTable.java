/*
 * Adjusts the column usage of batch upload column rows to match whether the chosen attribute is a
 * collection. In form edit mode each attribute selector gets a listener, and both the listener and
 * the first render call attributeChange, which swaps the usage select between collection usages
 * and ordinary usages and picks a value. In form view mode the usage cell text is replaced with
 * the collection usage label when the row's attribute is a collection. Collection detection
 * depends on the processor chosen on the enclosing definition form and on a fixed attribute list.
 */
package com.jalvolio.app.mdm.batch;

import com.jalvolio.app.gateway.org.OrganizationBatchProcessor;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class BatchUploadColumnDefinitionTable extends com.jalvolio.app.admin.batchuploaddefinition.BatchUploadColumnDefinitionTable
{

    /**
     * Runs for each rendered cell; only the attribute name cell in edit mode and the column usage
     * cell in view mode are touched, and every other cell is left unchanged.
     */
    protected void updateMyTableCell(final Component component, BaseTable table, final int row, Attribute attribute)
    {

        if (attribute == BatchUploadColumnDefinition.ATTRIBUTE_NAME && table.getMode() == TableMode.FORM_EDIT)
        {
            if (component instanceof AttributeControl)
            {
                ((AttributeControl) component).addActionListener(new BaseActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        // A user change passes true, so picking a non-collection attribute also
                        // resets the usage options to the ordinary set.
                        attributeChange(row, (AttributeControl) event.getSource(), true);
                    }
                });
                // At first render only collection attributes get their usage options swapped,
                // because isAction is false.
                attributeChange(row, (AttributeControl) component, false);
            }
        }
        else if (attribute == BatchUploadColumnDefinition.COLUMN_USAGE && table.getMode() == TableMode.FORM_VIEW)
        {
            if (component instanceof TableCell)
            {
                boolean isCollection = false;
                try
                {
                    // The row's attribute name is resolved against the object class chosen on the
                    // definition form; non-collection rows keep the cell text they already have.
                    Persistent object = table.getObject(row);
                    Object value = object.getValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
                    if (value != null)
                    {
                        com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm batchForm = ((BatchUploadColumnDefinitionTable)table).getBatchUploadDefinitionForm();
                        String processorClassName = batchForm.getBatchDefinitionProcessorControlValue();
                        String objClassName = (String)batchForm.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue();
                        Attribute attr = BusinessObjectDefinition.getInstance(objClassName).getAttribute(value.toString());
                        isCollection = isCollection(attr, BatchProcessorManager.getInstance().getProcessor(processorClassName));
                        if (isCollection)
                        {
                            value = object.getValue(attribute);
                            if (value != null && !StringUtil.isEmptyString(value.toString()))
                            {
                                // A throwaway select built from the collection usage attribute is
                                // used only to turn the stored value into its display label.
                                SelectControl usageControl = (SelectControl) com.jalvolio.model.mdm.BatchUploadColumnDefinition.COLLECTION_COLUMN_USAGE.createControl(ControlType.SELECT);
                                ((TableCell) component).setText(usageControl.getDisplayValue(value).getTranslatedText());
                            }
                        }
                    }
                }
                catch (RMException e)
                {
                    ((TableCell) component).setText(e.getMessage());
                }
            }
        }
    }


    /**
     * Method used to handle attribute change on table scope controls.
     *
     * @param row           row index that is being changed
     * @param attrControl   AttributeControl
     * @param isAction      flag to indicate originated as a result of an action event, as opposed to initial rendering.
     */
    private void attributeChange(int row, final AttributeControl attrControl, final boolean isAction)
    {
        // The usage control may be absent from the row, in which case no options are chosen below.
        SelectControl usageControl = (SelectControl) ((ObjectTableRow) getRow(row)).getControlsByAttribute().get(BatchUploadColumnDefinition.COLUMN_USAGE);
        com.jalvolio.model.mdm.BatchUploadColumnDefinition value = (com.jalvolio.model.mdm.BatchUploadColumnDefinition) ((ObjectTableRow)getRow(row)).getObject();
        Attribute attr = (Attribute) attrControl.getValue();
        String defaultValue = null;
        List<ValidationValue> validationValues = null;
        boolean isCollection = false;
        try
        {
            String processorClassName = getBatchUploadDefinitionForm().getBatchDefinitionProcessorControlValue();
            isCollection = isCollection(attr, BatchProcessorManager.getInstance().getProcessor(processorClassName));
        }
        catch (RMException e)
        {
            // If the processor lookup fails the error is shown and the usage options stay as they
            // are.
            new ErrorDialog(e).setVisible(true);
            return;
        }

        // Collection attributes get the collection usages with default replace even on first
        // render; ordinary attributes get the ordinary usages with default update only after a
        // user action with a non-null attribute.
        if (isCollection)
        {
            if (usageControl != null)
            {
                validationValues = com.jalvolio.model.mdm.BatchUploadColumnDefinition.COLLECTION_COLUMN_USAGE.getValidationValues();
                defaultValue = "replace";
            }
        } else
        {
            if (attr != null && isAction)
            {
                if (usageControl != null)
                {
                    validationValues = BatchUploadColumnDefinition.COLUMN_USAGE.getValidationValues();
                    defaultValue = "update";
                }
            }
        }

        if (defaultValue != null)
        {
            // One pass finds whether the row's stored usage is among the new options and whether
            // any new option is missing from the control, stopping once both hold; an empty
            // control counts as changed. Example: a control showing ordinary usages with a stored
            // usage of update, switched to a collection attribute, finds a missing collection
            // option and no match, so it gets the collection options and the value replace. A
            // control that already holds every new option is left alone.
            boolean optionsChanged = usageControl.getValue() == null;
            boolean validValue = false;
            for (ValidationValue vv : validationValues)
            {
                if (!validValue && ObjectUtil.equals(vv.getValue(), value.getColumnUsage()))
                {
                    validValue = true;
                }
                if (!optionsChanged && !usageControl.containsOption(vv.getValue()))
                {
                    optionsChanged = true;
                }
                if (optionsChanged && validValue)
                {
                    break; // short circuit out of loop.
                }
            }
            if (optionsChanged)
            {
                usageControl.setValidationValues(validationValues);
                usageControl.setValue((validValue) ? value.getColumnUsage() : defaultValue);
            }
        }
    }

    /**
     * Attributes that count as collections for the HR batch upload mode and the organization
     * processor, including paths through the user's applications and the organization detail.
     */
    private static final List<Attribute> _collections = Arrays.asList(new Attribute[]{
            ApplicationUser.ASSIGNED_CATEGORIES,
            ApplicationUser.ASSIGNED_GROUPS,
            ApplicationUser.ASSIGNED_ROLES,
            ApplicationUser.applications().assignedRoles(),
            ApplicationUser.applications().assignedGroups(),
            ApplicationUser.applications().businessUnits(),
            ApplicationUser.applications().associatedOrganizations(),
            ApplicationUser.applications().moduleVisibility(),
            Organization.organizationDetail().assignedOrganizationApplications(),
            Organization.organizationDetail().assignedOrganizationModules()
    });

    /**
     * Returns true only for a non-null attribute under a processor in HR batch upload selection
     * mode or an organization batch processor. Listed attributes are collections; a path ending in
     * COUNT is not; otherwise a path is judged by its left part, recursing until a listed
     * attribute or a root is reached, so a path whose left part is listed counts as a collection
     * while its right part is never examined.
     */
    private boolean isCollection(Attribute attribute, BatchProcessor processor) throws RMException
    {
        if ((attribute != null)
                && (AttributeSelectionMode.HR_BATCH_UPLOAD == processor.getAttributeSelectionMode() || processor instanceof OrganizationBatchProcessor))
        {
            if (_collections.contains(attribute))
            {
                return true;
            }
            else if (attribute instanceof AttributePath)
            {
                if (attribute instanceof AttributePath)
                {
                    if (((AttributePath) attribute).getRight() == AttributeOperator.COUNT)
                    {
                        return false;
                    }
                    if (((AttributePath) attribute).getLeft() != null && !((AttributePath) attribute).getLeft().isRoot())
                    {
                        return isCollection(((AttributePath) attribute).getLeft(), processor);
                    }
                }
            }
        }
        return false;

    }
}
