/*
 * Detail form for one search index record, with a general-info group and a job group. The job
 * group shows the recurring job and its status, a grey label with the recurring schedule text, and
 * the one-off job and its status. The data actions are limited to enabling the index and
 * refreshing. The constructor hides the others and adds a refresh action, and doRefresh repeats
 * the hiding after each refresh. setObject keeps the schedule label in step with the record shown.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.ibm.emptoris.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Component;

public class SearchIndexForm extends BaseForm {

	private BaseLabel _recurringDescription;

	public SearchIndexForm() {
		super(SearchIndex.DEFINITION);

		addGroup(Message.GENERAL_INFO);
		addControl(SearchIndex.ENTITY_TYPE);
		addControl(SearchIndex.CREATION_DATE);
		addControl(SearchIndex.STATUS);
		addControl(SearchIndex.MODIFICATION_DATE);
		addControl(SearchIndex.PERCENT_COMPLETE);
		addControl(SearchIndex.INCREMENTAL_UPDATE);
		addControl(SearchIndex.ROW_COUNT);

		addGroup(Message.JOB);
		addControl(SearchIndex.RECURRING_JOB);
		addControl(SearchIndex.recurringJob().status());
		_recurringDescription = new BaseLabel(Message.BLANK);
		_recurringDescription.setForeground(BaseColor.GRAY);
		addControl(_recurringDescription);
		startNewRow(true);
		addControl(SearchIndex.JOB);
		addControl(SearchIndex.job().status());
		
		// remove buttons which are not related to search server configuration
		removeAllDataActions();
		// Added after the hiding pass. Later passes keep it visible because its action is a
		// RefreshAction.
		addStandardDataAction(new RefreshAction(this));
	}

	/**
	 * Hides every data action except EnableSearchIndexAction and RefreshAction.
	 */
	@Override
	public void removeAllDataActions() {
		// Buttons are hidden rather than removed. Every component starts hidden and is shown only
		// when it is an ActionButton whose action is EnableSearchIndexAction or RefreshAction.
		boolean visible = false;
		for (Component dataAction : getDataActions()){
			visible = false;

			if (dataAction instanceof ActionButton){

				Action action = ((ActionButton)dataAction).getAction();

				if (action instanceof EnableSearchIndexAction || action instanceof RefreshAction){
					visible = true;
				}
			}
			dataAction.setVisible(visible);
		}

	}	
	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		// Assumes the form only ever holds SearchIndex objects, since any other type throws
		// ClassCastException here.
		SearchIndex searchIndex = (SearchIndex) object;

		Job recurringJob = searchIndex.getRecurringJob();

		// Resets the label so that a record without a recurring job does not show the previous
		// record's schedule.
		if( recurringJob == null ){
			_recurringDescription.setText(Message.BLANK);
		}
		else{
			_recurringDescription.setText(recurringJob.getSchedule().toString());
		}
	}

	@Override
	public void doRefresh() {
		super.doRefresh();

		removeAllDataActions();
	}

}
