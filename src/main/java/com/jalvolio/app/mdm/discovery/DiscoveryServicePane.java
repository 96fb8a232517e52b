/*
 * Builds the page for one discovery provider: the provider's logo, its search form beside a Search
 * button, and a results table limited to two actions. Clicking Search validates the form, runs the
 * provider's search, ties each returned supplier to a data source named after the provider, and
 * loads the suppliers into the table. The compare action enriches the selected suppliers through
 * the provider matching each one's data source and opens a merge dialog. The onboard action asks
 * for confirmation and then passes each selected supplier to the supplier manager.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.app.gateway.GatewayResourcePath;
import com.jalvolio.app.mdm.supplier.MergeObjectsDialog;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

class DiscoveryServicePane extends Column {
	
	//
	// Construction
	//
	
	DiscoveryServicePane(DiscoveryServiceProvider dsp) {
		
		_dsp = dsp;
		
		Row row = new Row();
		row.setBackground(Color.WHITE);
		Icon icon = new Icon(BaseImage.getImage(GatewayResourcePath.IMAGE_VSM, dsp.getIconName()), 200, 60);
		row.add(icon);
	    add(row);
	    add(new Line(2));
	    
	    // This form instance is the one doSearch later validates and queries.
	    _searchForm = dsp.createSearchForm();
	    
	    // Add a search button to the right of the search form -- when it
	    // is clicked the search will be performed.
	    BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
	    search.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				doSearch();
			}
		});

	    row = new Row();
	    RowLayoutData rld = new RowLayoutData();
	    // The form takes the full row width, which pushes the east-aligned button to the right
	    // end.
	    rld.setWidth(new Extent(100, Extent.PERCENT));
	    rld.setInsets(new Insets(0,5,0,0));
	    _searchForm.setLayoutData(rld);
	    row.add(_searchForm);
	    
	    rld = new RowLayoutData();
	    rld.setAlignment(BaseAlignment.EAST);
	    rld.setInsets(new Insets(10,0,0,0));
	    
	    search.setLayoutData(rld);
	    row.add(search);
	    
	    add(row);
	    
	    // Create table of search results.
	    _supplierTable = _dsp.createSearchResultsTable();
	    // The provider's default table actions are dropped and its search and query controls
	    // hidden, leaving only the compare and onboard actions added next.
	    _supplierTable.removeAllDataActions();
	    _supplierTable.setSearchable(false);
	    _supplierTable.setQueriesVisible(false);
	    _supplierTable.addDataAction(new CompareSuppliersAction());
	    _supplierTable.addDataAction(new OnboardSuppliersAction());
	    
	    ColumnLayoutData cld = new ColumnLayoutData();
	    cld.setInsets(new Insets(0,10,0,0));
	    _supplierTable.setLayoutData(cld);
	    add(_supplierTable);
	}

	
	//
	// Events
	//

	private void doSearch() {
		
		List<Supplier> suppliers = null;
		try {
			// A validation failure is shown and stops the search before the provider is called.
			_searchForm.validateControls();
		}
		catch (ValidationException e) {		
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		try {
		    suppliers = _searchForm.search();
		}
		catch (DiscoveryException e) {
			
			Logger.getLogger(DiscoveryServicePane.class.getName()).error(e);
			
			// Try and get the last cause of the exception chain.
			Throwable lastCause = e;
			// Walks to the innermost cause so the dialog shows the deepest message; if that
			// message is null, the top exception's toString is used instead.
			while (lastCause.getCause() != null) {
				lastCause = lastCause.getCause();
			}
			String reason = lastCause.getMessage();
			if (reason == null) {
				reason = e + "";
			}
			// Clean up exception message.
			if (reason.startsWith("java.io.IOException:")) {
				// Example: "java.io.IOException: Connection refused" becomes "Connection refused".
				reason = reason.substring("java.io.IOException:".length()).trim();
			}
			
			new MessageDialog(Message.ERROR, new Message(reason), Buttons.OK).setVisible(true);
			return;
		}
					
		if (!suppliers.isEmpty()) {
		
			// Every result gets the same data source, named after the provider and carrying its
			// trusted attributes; getDiscoveryProvider later relies on this name to find the
			// provider again.
			DataSource ds = 
				DataSource.getOrCreateDataSource(_dsp.getName(), Supplier.DEFINITION, _dsp.getTrustedAttributes());
			for (Supplier supplier: suppliers) {
				supplier.setDataSource(ds);
			}
			
			_supplierTable.setObjects((ObjectList) suppliers);
		}
		else {
			// An empty result clears the table before the notice, so rows from an earlier search
			// do not stay on screen.
			_supplierTable.reset();
			new MessageDialog(Message.NO_RECORDS_FOUND, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
		}
	}
	
	
	//
	// Actions
	//
	
	
	private final static class CompareSuppliersAction extends DataAction {

		private CompareSuppliersAction() {
			super(
					MessageVSM.COMPARE_DOT_DOT_DOT, 
					MessageVSM.COMPARE_SUPPLIERS.args(Supplier.DEFINITION.getName()),
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"),
					true, false);
		}


		public void resetState() {
			
			// Comparing needs at least two selected rows.
			if (getTable().getSelectionCount() > 1) {
				setEnabled(true);
			}
			else {
				setEnabled(false);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		
			List<Supplier> suppliers = new ArrayList<Supplier>();
			try {
				// Each selected supplier is enriched by the provider whose name equals its data
				// source's name; a supplier with no matching provider is still compared unchanged.
				// A failure in any enrichment shows an error and cancels the whole comparison.
				for (Persistent object: getSelectedObjects()) {
					Supplier supplier = (Supplier) object;
					DataSource ds = supplier.getDataSource();
					DiscoveryServiceProvider dsp = getDiscoveryProvider(ds);
					if (dsp != null) {
						dsp.enrich(supplier);
					}
					suppliers.add(supplier);
				}
			}
			catch (DiscoveryException e2) {
				new ErrorDialog(e2).setVisible(true);
				return;
			}

	
			MergeObjectsDialog dialog = 
				new MergeObjectsDialog(
						MessageVSM.COMPARE_SUPPLIERS.args(Supplier.DEFINITION.getName()), 
						suppliers, null);
			dialog.setVisible(true);
		}
	}
	
	/**
	 * Matches by provider name, not by class; returns null for a null data source or when no
	 * registered provider has that name.
	 */
	private static DiscoveryServiceProvider getDiscoveryProvider(DataSource ds) {
		
		if (ds != null) {
			for (DiscoveryServiceProvider dsp: DiscoveryServiceProviderFactory.getInstance().getProviders()) {
				 if (dsp.getName().equals(ds.getName())) {
					 return dsp;
				 }
			}
		}		
		return null;
	}
	
	final static class OnboardSuppliersAction extends DataAction {

		private OnboardSuppliersAction() {
			super(
					MessageVSM.ONBOARD_DISCOVERED_SUPPLIER, 
					MessageVSM.ONBOARD_DISCOVERED_SUPPLIER.args(Supplier.DEFINITION.getPlural()),
					BaseImage.getImage(ResourcePath.IMAGE_ICON, "enrich"),
					true, false);
		}


		public void resetState() {
			
			// Onboarding is enabled as soon as one row is selected.
			if (getTable().getSelectionCount() > 0) {
				setEnabled(true);
			}
			else {
				setEnabled(false);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			MessageDialog promptDialog = 
					new MessageDialog(
							MessageVSM.ONBOARD_DISCOVERED_SUPPLIER, 
							MessageVSM.ONBOARD_DISCOVERED_SUPPLIER_CONFIRM_PROMPT.args(Supplier.DEFINITION.getPlural()), 
							Buttons.YES_NO);
				// Onboarding runs only after the dialog closes without being cancelled.
				promptDialog.addListener(new DialogListener() {
					
					public void dialogClosed(BaseDialog d) {
						if (!d.isCanceled()) {
							enrichAndOnboardSuppliers();
						}
					}
				});
				promptDialog.setVisible(true);
		}
		
		final void enrichAndOnboardSuppliers() {
			
			try {
				BaseTable table = getTable();
				List<Persistent> selectedObjects = getSelectedObjects();
				int enrichedCount = 0;
				// An exception on any supplier ends the loop and shows an error dialog instead of
				// the refresh and success message; suppliers handled before it are not undone
				// here.
				for (Persistent object: selectedObjects) {
					Supplier supplier = (Supplier) object;
					SupplierManager.getInstance().enrichAndOnboardDiscoveredSupplier(supplier);
					enrichedCount++;				
				}
				
				// When no table is attached, the refresh is skipped and only the success message
				// appears.
				if (table != null) {
					table.clearSelection();
					table.refresh();
				}
			    
			    new MessageDialog(MessageVSM.ONBOARD_DISCOVERED_SUPPLIER, 
			    		MessageVSM.ONBOARD_DISCOVERED_SUPPLIER_SUCESSFULLY.args(enrichedCount, Supplier.DEFINITION.getName()), Buttons.OK).setVisible(true);
			}
			catch (Exception e) {
				new ErrorDialog(e).setVisible(true);
			}
	    }
	}


	//
	// Attributes
	//
	
	
	private DiscoveryServiceProvider _dsp;
	private DiscoverySearchForm _searchForm;
	private BaseTable _supplierTable;
}
