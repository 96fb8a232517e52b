/*
 * Data action that, when clicked, gathers the name of every provider from
 * DiscoveryServiceProviderFactory, sorts the names and offers them in a PromptDialog with OK and
 * Cancel.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.discovery.DiscoveryServiceProvider;
import com.jalvolio.app.mdm.discovery.DiscoveryServiceProviderFactory;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class DiscoverSuppliersAction extends DataAction {
	public DiscoverSuppliersAction() {
		// The label is the DISCOVER message with "..." appended, and the search icon is loaded
		// from ResourcePath.IMAGE_ICON.
		super(Supplier.DEFINITION, 
				  MessageVSM.DISCOVER.append("..."), 
				  MessageVSM.DISCOVER_SUPPLIERS_DESCRIPTION.args(Supplier.DEFINITION.getName()),
				  BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"), 
				  false, 
				  true);
	}
	
	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		
		List<String> dspNames = new ArrayList<String>();

		// All providers are listed, enabled or not.
		for (DiscoveryServiceProvider dsp : DiscoveryServiceProviderFactory.getInstance().getProviders()) {
			dspNames.add(dsp.getName());
		}
		
		// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(dspNames);
		
		PromptDialog prompt = new PromptDialog(MessageVSM.SELECT_PROVIDER, dspNames, Message.PROVIDER, Buttons.OK_CANCEL);
		prompt.setVisible(true);
	}

}
