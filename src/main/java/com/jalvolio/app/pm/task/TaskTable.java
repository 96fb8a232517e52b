/*
 * Shows tasks in a status table whose cells and clicks are customized. A percent-complete value
 * equal to the 100 percent code shows that code's display text, and the contract and
 * sourcing-event columns become hyperlinks when the user has the matching suite application and a
 * link target exists. The constructor reads those two flags once, and the inner cell provider uses
 * them when it builds cells. The provider stores each link's URL on the row's task, and
 * doActionPerformed reads it back to open a window or redirect. Downloads fall back to the
 * assigned party's user when the assigned-user value is empty, and the delete prompt, refresh and
 * row removal depend on the current query and the parent form.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.StatusTable;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.sourcingevent.SourcingEventHelperFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

/**
 * @see TaskForm
 */
public class TaskTable extends StatusTable
{
    /**
     * Contract columns - rendered as links only when the Contract application
     * is enabled for the user.
     */

    private boolean isContractAppEnabled;

    /**
     * Set once in the constructor from the user's ESP flag; when false, sourcing-event cells are
     * shown as plain text.
     */
    private boolean isSourcingAppEnabled;

    public TaskTable()
    {
        // Task.STATUS is given to the status table and is also added as the last column below.
        super(Task.DEFINITION, Task.STATUS);

        // Only the name column is added with true as the second argument.
        addColumn(Task.NAME, true);
        addColumn(Task.DESCRIPTION);
        addColumn(Task.ASSIGNED_USER);
        addColumn(Task.OWNER);
        addColumn(Task.MILESTONE);
        addColumn(Task.PROJECT);
        addColumn(Task.DURATION);
        addColumn(Task.SCHEDULED_START_DATE);
        addColumn(Task.SCHEDULED_END_DATE);
        addColumn(Task.PROJECTED_START_DATE);
        addColumn(Task.PROJECTED_END_DATE);
        addColumn(Task.PERCENT_COMPLETE);
        addColumn(Task.STATUS);

        // The provider is an inner class, so it reads this table's two suite flags each time it
        // builds a cell.
        setCellProvider(new CustomValueCellProvider(this));

        // The cast requires the application user to be an ApplicationUser; any other type throws
        // ClassCastException here.
        ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
        isContractAppEnabled = user.isSuiteAppEnabled("ECM");
        isSourcingAppEnabled = user.isSuiteAppEnabled("ESP");

        // Make the row-level security query distinct
        final ObjectQuery rls = getRowLevelSecurity();
        rls.setDistinct(true);
        setRowLevelSecurity(rls);
    }

    /**
     * Renders percent complete, contract link and sourcing link specially and passes every other
     * attribute, and any percent value other than the 100 percent code, to the default provider.
     */
    private class CustomValueCellProvider extends DefaultTableCellProvider
    {

        private CustomValueCellProvider(final BaseTable table)
        {
            super(table);
        }

        @Override
        public Component createHeaderCell(final BaseTable table, final Attribute attribute)
        {
            return super.createHeaderCell(table, attribute);
        }

        @Override
        public Component createTableCell(final BaseTable table, final int row, final Attribute attribute)
        {
            // Example: a task whose percent complete equals the ONE_HUNDRED_PERCENT code gets a
            // plain west-aligned cell with that code's display text; any other value falls through
            // to the default cell at the end.
            if (Task.PERCENT_COMPLETE.equals(attribute))
            {
                if (TaskForm.ONE_HUNDRED_PERCENT.getCode().equals(((Task) (table.getObject(row))).getPercentComplete()))
                {
                    return new TableCell(TaskForm.ONE_HUNDRED_PERCENT.getDisplay(), row, BaseAlignment.WEST, false);
                }
            }
            else if (Task.CONTRACT_LINK.equals(attribute))
            {
                final Task rowTask = (Task) table.getObject(row);
                // A task with no contract shows Message.NONE whatever the app flag is.
                if (rowTask.getContract() != null)
                {
                    // Without the contract app the contract name is plain text, and no URL is
                    // built or stored.
                    if (!isContractAppEnabled)
                    {
                        return new TableCell(rowTask.getContract().getName(), row, BaseAlignment.WEST, false);
                    }
                    else
                    {
                        final String ecmId = rowTask.getContract().getEcmId();
                        final String contractUrl = ContractHelper.getInstance().getContractUrl(ecmId);
                        // The URL is stored on the task so doActionPerformed can read it when this
                        // cell is clicked; it is only set for rows rendered as a link.
                        rowTask.setContractLink(contractUrl);
                        return new HyperlinkTableCell(row, Task.CONTRACT_LINK, rowTask.getContract().getName(),
                                BaseAlignment.WEST, false);
                    }
                }
                else
                {
                    return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
                }
            }
            else if (Task.SOURCING_LINK.equals(attribute))
            {
                final Task rowTask = (Task) table.getObject(row);
                if (rowTask.getSourcingEvent() != null)
                {
                    final Long eventId = rowTask.getSourcingEvent().getEventId();
                    // An event with no event id can't give a URL, so it is shown as text just as
                    // when the sourcing app is off.
                    if (!isSourcingAppEnabled || eventId == null)
                    {
                        return new TableCell(rowTask.getSourcingEvent().toDisplay(), row, BaseAlignment.WEST, false);
                    }
                    else
                    {
                        final String goToEventUrl = SourcingEventHelperFactory.getHelperInstance().getSourcingEventUrl(
                                eventId);
                        // Stored on the task for doActionPerformed, which redirects the browser to
                        // it.
                        rowTask.setSourcingLink(goToEventUrl);
                        return new HyperlinkTableCell(row, Task.SOURCING_LINK, rowTask.getSourcingEvent().toDisplay(),
                                BaseAlignment.WEST, false);
                    }
                }
                else
                {
                    return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
                }
            }

            return super.createTableCell(table, row, attribute);
        }
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#doActionPerformed(int,
     *      com.jalvolio.metadata.Attribute)
     */
    @Override
    public BaseForm doActionPerformed(final int row, final Attribute attribute) throws RMException
    {
        // The finally block sets the selection action back to POPUP_FORM after every call, even
        // when super throws, so DO_NOTHING set for a link click lasts only for this call.
        try
        {
            if (Task.CONTRACT_LINK.equals(attribute))
            {
                final String features = "resizable,scrollbars,addressbar,status,location";
                final BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(
                        ((Task) (getObject(row))).getContractLink(), "" + System.currentTimeMillis(), features);
                Application.getInstance().enqueueCommand(cmd);
                // Set before the super call below so a link click does not use the popup-form
                // selection action.
                setRowSelectionAction(RowSelectionAction.DO_NOTHING);
            }

            if (Task.SOURCING_LINK.equals(attribute))
            {
                // Unlike the contract link, this replaces the current browser page instead of
                // opening a new window.
                final BrowserRedirectCommand cmd = new BrowserRedirectCommand(
                        ((Task) (getObject(row))).getSourcingLink());
                Application.getInstance().enqueueCommand(cmd);
                setRowSelectionAction(RowSelectionAction.DO_NOTHING);
            }

            // Reached for every attribute, including the two link columns.
            return super.doActionPerformed(row, attribute);
        }
        finally
        {
            setRowSelectionAction(RowSelectionAction.POPUP_FORM);
        }

    }

    @Override
    public void doDelete() throws ValidationException, PersistenceException
    {
        super.doDelete();
        // The table is refreshed after each delete.
        refresh();
    }

    @Override
    public boolean shouldRemoveRowsAfterDeleteOnForm()
    {
        // Inside a ProjectForm, rows are kept after a delete on the form; elsewhere the base rule
        // decides.
        if (getParentForm() instanceof ProjectForm)
        {
            return false;
        }
        return super.shouldRemoveRowsAfterDeleteOnForm();
    }

    /**
     * Returns false only when the parent form is a ProjectForm, and true otherwise.
     */
    protected boolean shouldRefreshTableOnFormClose()
    {
        if (getParentForm() instanceof ProjectForm)
        {
            return false;
        }
        return true;
    }

    /**
     * Overriding this method to add party object which is required for getting
     * user values while downloading data.
     * 
     * @see com.jalvolio.ui.table.BaseTable#getAttributesToDownloadForQuery(java.util.List,
     *      com.jalvolio.file.download.DownloadData)
     */
    @Override
    public List<Attribute> getAttributesToDownloadForQuery(final List<Attribute> attributes, final DownloadData data)
    {
        // Scans the download header; the first column whose attribute full name starts with the
        // assigned-user attribute's name sets the flag and ends the loop.
        boolean shouldAddParty = false;
        final List<DownloadColumn> columns = data.getHeader();
        for (final DownloadColumn column : columns)
        {
            final Attribute attribute = column.getAttribute();
            if (attribute.getFullName().startsWith(Task.ASSIGNED_USER.getName()))
            {
                shouldAddParty = true;
                break;
            }
        }

        // The contains check keeps ASSIGNED_PARTY from being added twice; the given list is
        // changed in place and returned.
        if (shouldAddParty && !(attributes.contains(Task.ASSIGNED_PARTY)))
        {
            attributes.add(Task.ASSIGNED_PARTY);
        }

        return attributes;
    }

    /**
     * overriding this method to return party object if value is null for the
     * atttribute having assigned_user in its path and party value is not null.
     * 
     * @see com.jalvolio.ui.table.BaseTable#getDownloadValue(com.jalvolio.metadata.Attribute,
     *      com.jalvolio.or.AttributeListObject,
     *      com.jalvolio.or.DisplayValueCache)
     */
    @Override
    public Object getDownloadValue(final Attribute attribute, final AttributeListObject attributeListObject,
            final DisplayValueCache displayValueCache)
    {
        // Only a null value on an assigned-user attribute triggers the fallback; a non-null value,
        // or any other attribute, is returned as super gave it.
        final Object value = super.getDownloadValue(attribute, attributeListObject, displayValueCache);
        if (attribute.getFullName().startsWith(Task.ASSIGNED_USER.getName()) && value == null)
        {
            // ASSIGNED_PARTY is the attribute that getAttributesToDownloadForQuery adds when a
            // header column is on the assigned user.
            final Party party = (Party) super.getDownloadValue(Task.ASSIGNED_PARTY, attributeListObject,
                    displayValueCache);
            if (party != null)
            {
                if (party.getUser() != null)
                {
                    // A plain definition gets the whole user object, and a path gets the value of
                    // its right-hand part read from the party's user; other attribute kinds, a
                    // path with no right part, or a party without a user return the original null.
                    if (attribute instanceof AttributeDefinition)
                    {
                        return party.getUser();
                    }
                    else if (attribute instanceof AttributePath)
                    {
                        final Attribute child = ((AttributePath) attribute).getRight();
                        if (child != null)
                        {
                            return party.getUser().getValue(child);
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns the delete prompt for tasks; queries on templates use the
     * default prompt.
     * 
     * @return The delete prompt.
     */
    @Override
    public Message getDeletePrompt()
    {
        // Example: a current query whose untranslated name contains "Templates" (case-sensitive)
        // gets the base prompt; no query, or any other name, gives the task delete prompt.
        if (getCurrentQuery() != null)
        {
            final String currentQueryName = getCurrentQuery().getName().getUnTranslatedText();
            if (currentQueryName.contains("Templates"))
            {
                return super.getDeletePrompt();
            }
        }
        return MessagePGM.TASK_DELETE_PROMPT_ON_TABLE;
    }

    /**
     * @see com.jalvolio.ui.table.BaseTable#getObjectForAccessCriteria(com.jalvolio.or.Persistent)
     */
    @Override
    public Persistent getObjectForAccessCriteria(final Persistent object)
    {
        // Access criteria use the task's sourcing event, which may be null; any object that is not
        // a Task also gives null.
        if (object instanceof Task)
        {
            return ((Task) object).getSourcingEvent();
        }
        return null;
    }
}
