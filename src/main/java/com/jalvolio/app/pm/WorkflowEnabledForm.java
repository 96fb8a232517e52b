/*
 * Form base class for business objects that shows the workflows an object takes part in and the
 * other objects attached to those workflows, and prompts after a first save. setObject finds the
 * workflow processes that include the current object and groups their other attached objects by
 * class. It adds one table tab per class, plus a tab with an editor for the newest workflow.
 * saveChanges records whether the object was new, and afterCommit reads that flag to decide
 * whether to ask "submit or save as draft". Subclasses decide what counts as incomplete and what
 * submitting does.
 */
package com.jalvolio.app.pm;

import com.jalvolio.app.pm.DynamicForm;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.bpm.ProcessEditor;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class WorkflowEnabledForm extends DynamicForm {
	
	/**
	 * Tabs added by the previous setObject call, kept so the next call can remove them before
	 * adding tabs for the new object.
	 */
	private final List<RelatedTab> _relatedTabs = new ArrayList<RelatedTab>();
	
	/**
	 * Written by saveChanges and read by afterCommit; it keeps its value until the next
	 * saveChanges.
	 */
	private boolean _wasUnsaved;
	
	protected WorkflowEnabledForm(final BusinessObjectDefinition<? extends Persistent> bod, final Message detailsGroupName, final Attribute typeAttribute) {
		super(bod, detailsGroupName, typeAttribute);
	}

	/**
	 * Joins an existing transaction or starts one, and any Throwable rolls it back, including
	 * checked exceptions, which Spring does not roll back by default.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException	{
		final Persistent object = getObject();
		// Read before super.saveChanges so that it reflects the object's state before this save.
		final boolean wasUnsaved = !object.isSaved();
		_wasUnsaved = wasUnsaved;
		super.saveChanges();
		if (wasUnsaved) {
			// Collect the number of related objects per related object tab.
			final Map relatedObjectCounts = new HashMap();
			for (BaseTab tab : getTabs()) {
				if (tab instanceof RelatedObjectsTab) {
					relatedObjectCounts.put(tab.getBusinessObjectDefinition(), ((RelatedObjectsTab) tab)._keys.size());
				}
			}
		}
	}
	
	@Override
	public void afterCommit() {
		super.afterCommit();
		final Persistent object = getObject();
		// Prompts only when the object was new before this save, the subclass reports it
		// incomplete, and it is not logically deleted.
		if (_wasUnsaved && isIncomplete(object) && !object.isLogicallyDeleted()) {
			final MessageDialog dialog = new MessageDialog(Message.OBJECT_CREATED.args(object.getDefinition().getName()), MessageVSM.SUBMIT_OBJECT_OR_SAVE_AS_DRAFT, Buttons.OK_CANCEL);
			dialog.setOkButtonLabel(Message.SUBMIT);
			dialog.setCancelButtonLabel(MessageVSM.SAVE_AS_DRAFT);
			dialog.addListener(new DialogListener() {
				@Override
				public void dialogClosed(final BaseDialog d) {
					// The cancel button is labelled "save as draft", so cancelling closes the form
					// and leaves the object saved as it is; OK hands over to the subclass's
					// doSubmit.
					if (d.isCanceled()) {
						close();
					} else {
						doSubmit();
					}
				}
			});
			dialog.setVisible(true);
		}
		
	}
	
	protected abstract boolean isIncomplete(Persistent object);
	protected abstract void doSubmit(); 
	
	@Override
	public void setObject(final Persistent object) {
		super.setObject(object);
		
		// Get rid of any previously added business object related tabs.
		//
		for (RelatedTab tab : _relatedTabs) {
			// Only tabs still present are removed, since the form's tab list may have changed
			// since they were added.
			if (getTabs().contains(tab)) {
				removeRelatedTab(tab);
			}
		}
		_relatedTabs.clear();
		
		// Add in a business object related tab for all business objects added to this process.
		// 
		final List processIds = getRelatedProcessIds(object);
		final List<Long> longProcessIds = new ArrayList<Long>();
		for (Object o : processIds) {
			longProcessIds.add((Long)o);
		}
		
		final ObjectQuery<BusinessProcessObject> query = BusinessProcessObject.select().where(BusinessProcessObject.businessProcess().id().isContainedIn(longProcessIds));
		final Map<String, List<String>> idsByClassName = new HashMap<String, List<String>>();
		for (BusinessProcessObject bpo : query.execute()) {
			// Skips the row for this form's own object; a row is kept if either its class name or
			// its id string differs. With object X key 7, row (X,"7") is skipped, while (X,"8")
			// and (Y,"7") are kept. An object attached to two processes is added twice.
			if (!bpo.getObjectClassName().equals(object.getDefinition().getClassName()) || !bpo.getObjectId().equals(String.valueOf(object.getPrimaryKey()))) {
				List<String> keys = idsByClassName.get(bpo.getObjectClassName());
				if (keys == null) {
					keys = new ArrayList<String>();
					idsByClassName.put(bpo.getObjectClassName(), keys);
				}
				keys.add(bpo.getObjectId());
			}
		}
		
		for (String className : idsByClassName.keySet()) {
			final List<String> stringKeys = idsByClassName.get(className);
			// Each class gets a tab only if at least one id was collected for it, so a
			// RelatedObjectsTab never receives an empty key list.
			final BusinessObjectDefinition bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType(className);
			
			final List<Serializable> keys = new ArrayList<Serializable>();
			final Attribute keyAttribute = bod.getKeyAttribute();
			for (final String stringKey : stringKeys) {
				// Stored ids are strings, so each is converted back to the key attribute's own
				// type before querying.
				keys.add((Serializable)keyAttribute.getType().toValue(stringKey));
			}
			final RelatedTab relatedTab = new RelatedObjectsTab(bod, keys);
			_relatedTabs.add(relatedTab);
			addRelatedTab(relatedTab);
		}
		
		// The workflow tab is always added last, even when no processes were found.
		final RequestProcessTab designer = new RequestProcessTab();
		_relatedTabs.add(designer);
		addRelatedTab(designer);
	}
	
	private static List getRelatedProcesses(final Persistent object) {
		// Returns the full process objects, newest first, using the same criteria as
		// getRelatedProcessIds and with the dataset expression turned off.
		final ObjectQuery<BusinessProcess> workflowsQuery = BusinessProcess.select()
			.where(getReleatedProcessCriteria(object))
			.orderBy(BusinessProcess.CREATED, SortDirection.DESCENDING);
		workflowsQuery.setApplyDatasetExpression(false);
		return workflowsQuery.execute();
	}
	
	private static List getRelatedProcessIds(final Persistent object) {
		// Fetches only the ids, in the same order and with the same criteria as
		// getRelatedProcesses.
		final AttributeQuery<BusinessProcess, Long> workflowsQuery = BusinessProcess.select(BusinessProcess.ID)
			.where(getReleatedProcessCriteria(object))
			.orderBy(BusinessProcess.CREATED, SortDirection.DESCENDING);
		workflowsQuery.setApplyDatasetExpression(false);
		return workflowsQuery.execute();
	}
	
	/**
	 * Matches processes of type "workflow" that have an attached object row whose class name and
	 * string-form primary key equal this object's.
	 */
	private static Expression getReleatedProcessCriteria(Persistent object) {
		// TODO Currently returns all workflows (including cancelled/completed)... might want to filter out the completed/cancelled one?
		final Expression criteria = BusinessProcess.TYPE.isEqualTo("workflow")
			.and(BusinessProcess.objects().objectClassName().isEqualTo(object.getDefinition().getClassName()))
			.and(BusinessProcess.objects().objectId().isEqualTo(String.valueOf(object.getPrimaryKey())));
		return criteria;
	}
	
	// ******************************************************************************************
	// Related Tab Implementers
	// ******************************************************************************************
	
	private static final class RequestProcessTab extends RelatedTab {
		
		RequestProcessTab() {
			super(BusinessProcess.DEFINITION, Message.WORKFLOW);
			setIconName("bpm-editor");
		}

		/**
		 * Leaving this empty means the tab's content comes only from createRelatedContent.
		 */
		@Override
		public void setObject(final Persistent object) {
			// Intentionally does nothing.
		}
		
		@Override
		protected Component createRelatedContent(final Persistent object) {
			
			final List<BusinessProcess> workflows = getRelatedProcesses(object);
			if (workflows.size() > 0) {
				Message title = null;
				// Processes are sorted by creation date descending, so index 0 is the most
				// recently created workflow.
				final BusinessProcess bp = workflows.get(0);
				// A title is built only for instances that are active, completed successfully or
				// failed; any other process gets a bare editor with no heading.
				if (bp.isInstance()) {
					if (bp.isActive()) {
						title = new Message(bp.getName() + " (").append(Message.ACTIVE).append(")");
					} else if (bp.isCompletedSuccessfully()) {
						title = new Message(bp.getName() + " (").append(Message.COMPLETE).append(")");
					} else if (bp.isFailed()) {
						title = new Message(bp.getName() + " (").append(Message.FAILED).append(")");
					}
				}
				if (title != null) {
					final Column col = new Column();
					final BaseLabel l = new BaseLabel(title);
					l.setFont(BaseFont.LABEL_BIGGER_ITALIC);
					// Failed workflows get a red title, and active or complete ones get blue.
					if (bp.isFailed()) {
						l.setForeground(Color.RED);
					} else {
						l.setForeground(BaseColor.JALVOLIO_BLUE);
					}
					final ColumnLayoutData cld = new ColumnLayoutData();
					cld.setAlignment(BaseAlignment.WEST);
					cld.setInsets(new Insets(5,0,0,5));
					l.setLayoutData(cld);
					col.add(l);
					col.add(new ProcessEditor(bp));
					return col;
				} else {
					return new ProcessEditor(bp);
				}
			} else {
				// With no matching workflows, the tab shows an italic message naming the object's
				// type instead of an editor.
				final BaseLabel l = new BaseLabel(Message.NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT.args(object.getDefinition().getName().getTranslatedText()));
				l.setFont(BaseFont.DEFAULT_ITALIC);
				return l;
			}
		}
	}

	private static final class RelatedObjectsTab extends RelatedTableTab {
		/**
		 * Keys of the related objects collected in setObject; the list may contain duplicates.
		 */
		private final List<Serializable> _keys;
		
		private RelatedObjectsTab(BusinessObjectDefinition<? extends Persistent> bod, final List<Serializable> keys) {
			super(bod, Message.RELATED_VALUE.args(bod.getPlural()));
			_keys = keys;
		}
		
		/**
		 * Queries this tab's type for rows whose key is in _keys, with the dataset expression off.
		 * It carries over the table's existing order-by when there is one, and installs the query
		 * as the table's row-level security query before running it.
		 */
		protected void populateTable(final BaseTable table, final Persistent object) {
			final List<OrderBy> orderBy = table.getRowLevelSecurity().getOrderBy();
			final Attribute keyAttribute = getBusinessObjectDefinition().getKeyAttribute();
			
			final ObjectQuery<? extends Persistent> query = getBusinessObjectDefinition().select().where(keyAttribute.isContainedIn(_keys));
			query.setApplyDatasetExpression(false);
			if (orderBy != null) {
				query.setOrderBy(orderBy);
			}
			table.setRowLevelSecurity(query);
			table.executeDefaultQuery();
		}
	}
}
