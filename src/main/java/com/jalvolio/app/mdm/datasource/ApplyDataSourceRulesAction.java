/*
 * Queues a data source's unprocessed data and submits the data source rule processor batch job
 * from a rule table. resetState shows the action only when the table sits in a related tab under a
 * data source. It enables the action only when that source has an active rule other than
 * create-master-supplier. actionPerformed can open up to three yes/no dialogs in order: a busy-job
 * confirmation, a create-master-supplier warning, then the final prompt. Each dialog's listener
 * opens the next one, so the job is submitted only after every dialog shown is accepted.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class ApplyDataSourceRulesAction
    extends DataAction {

	public ApplyDataSourceRulesAction() {
		super(DataSourceRule.DEFINITION, MessageVSM.APPLY_DATA_SOURCE_RULES.append("..."),  // $NON-NLS-1$
		    MessageVSM.APPLY_DATA_SOURCE_RULES_DESCRIPTION,
		    BaseImage.getImage(ResourcePath.IMAGE_ICON, "start"), // $NON-NLS-1$
		    true,
		    false);
	}

	@Override
	public void resetState() {
		super.resetState();

		// The related tab is present only when the rule table is embedded under a data source,
		// whose object is then cast to DataSource.
		RelatedTableTab relatedTableTab = getTable().getRelatedTableTab();
		if (relatedTableTab != null) {
			setVisible(true);
			// The action starts disabled and is enabled by the first qualifying rule. Rules
			// [CREATE_MASTER_SUPPLIER, X] enable it at X, while an empty list or only
			// create-master-supplier rules keep it disabled.
			setEnabled(false);

			DataSource ds = (DataSource) relatedTableTab.getObject();

			List<DataSourceRule> rules = ds.getActiveRules();

			// enabled only if there is at least one rule other than "create master supplier"
			for (DataSourceRule r : rules) {
				String type = r.getType();
				// valueOf throws IllegalArgumentException for a stored type string that matches no
				// RuleType constant.
				DataSourceRule.RuleType ruleType = DataSourceRule.RuleType.valueOf(type);
				if (!DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER.equals(ruleType)) {
					setEnabled(true);
					break;
				}
			}
		} else {
			setEnabled(false);
			setVisible(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Message confirmMessage = null;
		// A running rules job is checked before a running supplier batch upload, and either one
		// adds a confirmation step.
		if (BatchJobUtil.isDataSourceRulesJobRunning()) {
			confirmMessage = MessageVSM.DATASOURCE_RULE_JOB_CONFIRM;
		} else if (BatchJobUtil.isAnySupplierRelatedBatchUploadJobRunning()) {
			confirmMessage = MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_CONFIRM;
		}
		if (confirmMessage != null) {
			MessageDialog confirmDialog = new MessageDialog(Message.CONFIRMATION, confirmMessage, Buttons.YES_NO);
			confirmDialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					// Closing with cancel or No ends the chain here, so nothing is queued or
					// submitted.
					if (!d.isCanceled()) {
						checkCreateMasterSupplierRuleAndSubmitJob();
					}
					// do nothing if the user didn't hit yes
				}
			});
			confirmDialog.setVisible(true);
		} else {
			checkCreateMasterSupplierRuleAndSubmitJob();	
		}
	}
	
	/**
	 * Compares the stored type string with the enum name instead of parsing it, so an unknown type
	 * simply doesn't match. It relies on the related tab being present, which resetState makes a
	 * condition of the action being enabled.
	 */
	private boolean containsCreateMasterSupplierRule() {
		DataSource ds = (DataSource) getTable().getRelatedTableTab().getObject();
		
		for (DataSourceRule rule : ds.getActiveRules()) {
			if (rule.getType().equals(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER.name())) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Second stage: the warning appears only when a create-master-supplier rule is active, and
	 * accepting it moves on to the final prompt.
	 */
	private void checkCreateMasterSupplierRuleAndSubmitJob() {
		if (containsCreateMasterSupplierRule()) {
			MessageDialog warnDialog = new MessageDialog(MessageVSM.CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_TITLE, MessageVSM.CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_MESSAGE,
			    Buttons.YES_NO);
			warnDialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						promptAndSubmitJob();
					}
				}
			});
			warnDialog.setVisible(true);
		} else {
			promptAndSubmitJob();
		}
	}
	
	private void promptAndSubmitJob() {
		// The prompt text takes the supplier definition's name as its single argument.
		MessageDialog promptDialog = new MessageDialog(
		    MessageVSM.APPLY_DATA_SOURCE_RULES, MessageVSM.APPLY_DATA_SOURCE_RULES_PROMPT.args(new Object[] { Supplier.DEFINITION.getName() }),  // $NON-NLS-1$
		    Buttons.YES_NO);
		promptDialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						// The tab is looked up again at close time; if it is gone by then, nothing
						// is queued or submitted.
						RelatedTableTab relatedTableTab = getTable().getRelatedTableTab();
						if (relatedTableTab != null) {
							DataSource ds = (DataSource) relatedTableTab.getObject();
							// Data is queued before the job is created. If queuing or submission
							// throws RMException, the error is shown in a dialog.
							SupplierManager.getInstance().writeUnprocessedDataToDataSourceProcessDataQueue(ds);
							Job job = Job.createJob(DataSourceRuleProcessorJob.class.getName());
							job.submit();
						}
					} catch (RMException e) {
						ErrorDialog ed = new ErrorDialog(e);
						ed.setVisible(true);
						return;
					}
				}
			}
		});
		promptDialog.setVisible(true);
	}
}
