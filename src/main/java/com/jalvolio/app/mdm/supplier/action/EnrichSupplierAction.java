/*
 * Enriches a master supplier from a discovery provider. resetState shows the action only in a
 * form, only when at least one discovery-provider data source is enabled, and only for a master
 * supplier. On click it collects the enabled provider names in sorted order: with more than one it
 * asks the user to pick, and with exactly one it uses that provider directly. showEnrichDialog
 * asks SupplierManager to discover an enriching supplier for _target and reports a missing result
 * or an error in a dialog. Otherwise it opens a MergeSupplierDialog with _target and the found
 * supplier.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProviderFactory;
import com.jalvolio.app.mdm.supplier.MergeSupplierDialog;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action to enrich a target supplier by searching its enriching supplier using discovery service and then merge
 * the enriching supplier into the target.
 */
public class EnrichSupplierAction extends DataAction {
	
	/**
	 * The supplier being enriched; set from the form just before showEnrichDialog, which passes it
	 * to discovery and to the merge dialog.
	 */
	private Supplier _target = null;	
	/**
	 * Enriching suppliers for the merge dialog; rebuilt on each showEnrichDialog call and holding
	 * at most the one discovered supplier.
	 */
	private List<Supplier> _sources = null;
	
	public EnrichSupplierAction() {
		super(Supplier.DEFINITION, 
				  MessageVSM.ENRICH.append("..."), 
				  MessageVSM.ENRICH_SUPPLIER_DESCRIPTION.args(Supplier.DEFINITION.getName()), 
				  BaseImage.getImage(ResourcePath.IMAGE_ICON, "enrich"), 
				  false, 
				  true);
	}

	@Override
	public void resetState() {
		super.resetState();
		
		// Without a form, or without any enabled discovery-provider data source, the action is
		// hidden; a null supplier keeps the superclass visibility.
		if (getForm() != null && DataSource.getEnabledDiscoveryProviderDataSources().size() > 0) {
			Supplier supplier = (Supplier) getForm().getObject();
			
			if (supplier != null) {
				this.setVisible(supplier.isMaster());
			}
		}
		else {
			this.setVisible(false);
		}
	}
	
	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		List<String> dspNames = new ArrayList<String>();

		for (DiscoveryServiceProvider dsp : DiscoveryServiceProviderFactory.getInstance().getProviders()) {
			if (dsp.isEnabled()) dspNames.add(dsp.getName());
		}
		
		Collections.sort(dspNames);
		
		// Example: with providers "B" and "A" enabled, the names sort to ["A","B"] and the user is
		// prompted; with only "A" enabled, enrichment uses "A" with no prompt; with none enabled,
		// neither branch acts.
		if (dspNames.size() > 1) {
			PromptDialog prompt = new PromptDialog(MessageVSM.SELECT_PROVIDER, dspNames, Message.PROVIDER, Buttons.OK_CANCEL);
			prompt.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					if (!dialog.isCanceled()) {
						String selectedDiscoveryProvider = (String) ((PromptDialog) dialog).getSelectedPrompt();
						
						if (getForm() != null) {
							_target = (Supplier) getForm().getObject();
							
							showEnrichDialog(selectedDiscoveryProvider);
						}
					}
				}
			});
			
			prompt.setVisible(true);
		}
		else { // if there is only a single DSP, just enrich from that one
			if (getForm() != null && dspNames.size() == 1) {
				_target = (Supplier) getForm().getObject();
				showEnrichDialog(dspNames.get(0));
			}
		}
	}
	
	/**
	 * Displays the enrich dialog.
	 * @param discoveryProvider the name of the DSP to discover the enriching data.
	 */
	private void showEnrichDialog(final String discoveryProvider) {
		
		_sources = new ArrayList<Supplier>();
		
		try {
			// A null result, a ValidationException and a DiscoveryException each end the method
			// with a dialog, so the merge dialog opens only when a supplier was found.
			Supplier enrichSourceSupplier = SupplierManager.getInstance().discoverSupplierForEnrichment(_target, discoveryProvider);
			
			if (enrichSourceSupplier == null){
				new MessageDialog(
						MessageVSM.ENRICH, 
						MessageVSM.ENRICH_SOURCE_SUPPLIER_NOT_FOUND.args(discoveryProvider, Supplier.DEFINITION.getName()), 
						Buttons.OK).
					setVisible(true);
				
				return;
			}
			
			_sources.add(enrichSourceSupplier);
		}
		catch (ValidationException e) {
			new ErrorDialog(e).setVisible(true);
			
			return;
		}
		catch (DiscoveryException e) {
			new ErrorDialog(e).setVisible(true);
			
			return;
		}
		
		MergeSupplierDialog dialog = new MergeSupplierDialog(MessageVSM.ENRICH, _target, _sources, Message.TARGET, MessageVSM.ENRICH);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// Only a confirmed merge refreshes the form; cancelling leaves it as it is.
				if (!d.isCanceled()) {
					BaseForm form = getForm();
					if (form != null) {
						form.doRefresh();
					}
				}
			}
		});
		dialog.setVisible(true);
	}
}
