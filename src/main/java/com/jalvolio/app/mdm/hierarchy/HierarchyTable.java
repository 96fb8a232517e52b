package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.AllPagesSelectionsDialog;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;

/**
 * A custom MDM hierarchy table that allows a user to filter the available
 * hierarchy values in the LevelControl by DataSource.
 */
public abstract class HierarchyTable extends com.jalvolio.app.hierarchy.HierarchyTable {

	/**
	 * Event type passed to fireTableChanged after a discontinue. Activation fires no table event.
	 */
	protected static final int DISCONTINUE = 0;

	/**
	 * Level controls filter by this data source. When it is null, createLevelControl looks one up
	 * from the row-level security query.
	 */
	private DataSource _dataSource = null;
	private Hierarchy _excludedHierarchy = null;
	private Attribute _popupControlAttribute = null;

		/**
	 * Create a table for the specified BOD.
	 */
	protected HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod, DataSource dataSource, String ...features) {
		super(bod, features);
		_dataSource = dataSource;		
	}	
	
	/**
	 * Create a table for the specified BOD.
	 */
	protected HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod, boolean isTranslatable, DataSource dataSource, String ...features) {
		super(bod, isTranslatable, features);		
		_dataSource = dataSource;
	}	

	/**
	 * Set the columns for this table.
	 */
	protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod) {
		// Stays empty for non-translatable objects, so the untranslated attributes are used.
		String userSuffix = "";
		
		if (_isTranslatableObject) {
			userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix(); 	
		}
		
		addColumn(bod.getAttribute("code"), true);
		// The column label always comes from the untranslated attribute, so the header stays the
		// same whatever the user's language, while the cells show the translated value.
		addColumn(bod.getAttribute("name" + userSuffix), bod.getAttribute("name").getColumnLabel(), true);
		addColumn(bod.getAttribute("level1.name" + userSuffix), bod.getAttribute("level1").getColumnLabel());
		addColumn(bod.getAttribute("level2.name" + userSuffix), bod.getAttribute("level2").getColumnLabel());
		addColumn(bod.getAttribute("level3.name" + userSuffix), bod.getAttribute("level3").getColumnLabel());
		addColumn(bod.getAttribute("level4.name" + userSuffix), bod.getAttribute("level4").getColumnLabel());
		addColumn(bod.getAttribute("level5.name" + userSuffix), bod.getAttribute("level5").getColumnLabel());
	}	
				
	/**
	 * Initialize search controls.
	 */
	protected void initSearchControls() {
		super.initSearchControls();
		
		if (_isTranslatableObject) {
			String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
			
			// With an empty suffix the translated name equals the base name, so there is nothing
			// to alias.
			if (userSuffix != null && userSuffix.length() > 0) {
				BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
				
				// Registers the existing level control under the translated attribute as well, so
				// a lookup by either name reaches the same control. No new control is created.
				_searchControlsByAttribute.put(bod.getAttribute("level1.name" + userSuffix), _searchControlsByAttribute.get(bod.getAttribute("level1.name")));
				_searchControlsByAttribute.put(bod.getAttribute("level2.name" + userSuffix), _searchControlsByAttribute.get(bod.getAttribute("level2.name")));
				_searchControlsByAttribute.put(bod.getAttribute("level3.name" + userSuffix), _searchControlsByAttribute.get(bod.getAttribute("level3.name")));
				_searchControlsByAttribute.put(bod.getAttribute("level4.name" + userSuffix), _searchControlsByAttribute.get(bod.getAttribute("level4.name")));
				_searchControlsByAttribute.put(bod.getAttribute("level5.name" + userSuffix), _searchControlsByAttribute.get(bod.getAttribute("level5.name")));
			}
		}
	}	
	
	/**
	 * Get the data source used to filter this table.
	 */
	public DataSource getDataSource() { return _dataSource; }

	/**
	 * Set the data source used to filter this table.
	 */
	public void setDataSource(DataSource dataSource) {
		// Level controls are told only about a non-null, changed data source. Setting null clears
		// the field but leaves the controls on their previous data source. The map is null until
		// search controls exist, and then only the field is stored.
		if (dataSource != null && !dataSource.equals(_dataSource) && _searchControlsByAttribute != null) {
			for (com.jalvolio.app.hierarchy.LevelControl levelControl : _searchControlsByAttribute.values()) {
				// the category table's advanced-search level controls keep the data source they were made with
				if (levelControl instanceof LevelControl) {
					((LevelControl)levelControl).setDataSource(dataSource);
				}
			}
		}
		
		_dataSource = dataSource;
	}

	/**
	 * Override the default implementation of this method to handle translated
	 * attributes.
	 */
	public Expression getSearchExpression(Attribute attribute, Operator operator, Object value) throws RMException {
		Expression searchExpression = super.getSearchExpression(attribute, operator, value);
		String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix(); 	
		
		// The expression is rewritten only when the user has a language suffix and the BOD defines
		// a translated version of this attribute.
		if (userSuffix != null && userSuffix.length() > 0 && getBusinessObjectDefinition().isAttributeDefined(attribute.getFullName() + userSuffix)) {
			
			Attribute translatedAttribute = getBusinessObjectDefinition().getAttribute(attribute.getFullName() + userSuffix);
			// Matches on the translated value, or on the base value where no translation exists.
			// For example, a row whose translated name is null is still found by its base name.
			searchExpression = super.getSearchExpression(translatedAttribute, operator, value).or(translatedAttribute.isNull().and(searchExpression));
		}
		
		return searchExpression;
	}

	/**
	 * Create a level control for the specified level.
	 */
	protected com.jalvolio.app.hierarchy.LevelControl createLevelControl(String[] attributeNames, FormControl parent) {
		DataSource dataSource = null;
		
		// Uses the data source found in the row-level security query, which may itself be null.
		if (_dataSource == null) {
			dataSource = getDataSourceFromQuery(getRowLevelSecurity());
		}
		else {
			dataSource = _dataSource;
		}

		return new LevelControl(attributeNames, parent, dataSource);
	}	
	
	/**
	 * Set the hierarchy to be excluded from the hierarchy search results.
	 */
	public void setExcludedHierarchy(Hierarchy h) { _excludedHierarchy = h; }	
	
	/**
	 * Override the default implementation to support filtering of the searched
	 * categories.
	 */
	public <E extends Persistent> void search(ObjectQuery<E> query) {
		// If logical deletes are set in the row level security then set them on
		// the query as well to make sure the fields in the search control are set properly
		if (getRowLevelSecurity().getShowLogicalDeletes()) {
			query.setShowLogicalDeletes(true);
		}
		
		search(query, false);
		
		// Remove an excluded hierarchy
		if (_excludedHierarchy != null) {		
			int n = getRowCount();
			int checkedCount = 0;
			
			// Kept rows end up at indexes below checkedCount, so each pass checks only rows at or
			// above it. Walking backwards keeps the lower, unchecked indexes valid when a row is
			// removed. The loop stops once the row count equals the kept count. For example, 10
			// rows with 3 excluded leave 7 rows and checkedCount 7. If removing rows lets more
			// rows into the table, the next pass checks only those. An empty table skips the loop.
			while (n > 0 && n > checkedCount) {
				int lastCheckedCount = checkedCount;
				for (int i = n - 1; i >= lastCheckedCount; --i) {
					Hierarchy cat = (Hierarchy) getObject(i);
					if (cat.isDescendant(_excludedHierarchy)) {
						removeRow(i);
					}
					else {
						checkedCount++;
					}
				}
				
				n = getRowCount();
			}
		}
	}	
			
	/**
	 * Get the data source that was used to create the passed in object
	 * query, null will be returned if a data source was not found.
	 */
	public DataSource getDataSourceFromQuery(ObjectQuery query) {
		DataSource dataSource = null;
		
		if (query != null) {
			dataSource = getDataSource(query.getWhere());
		}
		
		return dataSource;
	}
	
	/**
	 * Recurses through an expression list to determine if a Supplier is 
	 * used
	 */
	protected DataSource getDataSource(Expression where) {
		// A missing side of an AND or OR yields no data source.
		if (where == null) return null;

		// Searches depth-first, left side before right, and the first match wins. OR branches are
		// searched too, so a data source in either alternative is returned.
		if (where.getOperator() == Operator.AND || where.getOperator() == Operator.OR) {
			DataSource ds = getDataSource((Expression)where.getLeft());
			if (ds != null) return ds;
			
			ds = getDataSource((Expression)where.getRight());
			if (ds != null) return ds;
			
			return null;
		}
		else {
			Object left = where.getLeft();
			// Only a comparison on the supplier's data source or its id counts. Any other leaf
			// gives null.
			if (left.equals(Supplier.dataSource().id()) || left.equals(Supplier.DATA_SOURCE)) {
				// The data source may be given as an object or just as its ID
				long dsId = -1L; 
				if (where.getRight() instanceof DataSource) {
					dsId = ((DataSource)where.getRight()).getId();
				}
				else if (where.getRight() instanceof Long) {
					dsId = ((Long)where.getRight()).longValue();
				}
				if (dsId != -1L) {
					
					try {
						return (DataSource)DataSource.findByKey(dsId);
					} catch (NoSuchObjectException e) {
						// An id that no longer resolves gives null, the same as no match.
						return null;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Set the attribute that defines the popup control to use for editing
	 * this specific hierarchy value.
	 */
	public void setPopupControlAttribute(Attribute attr) { _popupControlAttribute = attr; }
	
	/**
	 * Get the attribute that defines the popup control to use for editing
	 * this specific hierarchy value.
	 */
	public Attribute getPopupControlAttribute() { return _popupControlAttribute; }			

	/**
	 * Discontinue the selections in this table.
	 */
	public void doPromptDiscontinue() {
		// With cross-page selection the user confirms in a dialog that lists selections from every
		// page.
		if (shouldPreserveSelectionsAcrossPages()) {
			doPromptDiscontinueCrossPage();
		}
		else {
			doPromptDiscontinueSinglePage();
		}
	}
	
	protected void doPromptDiscontinueSinglePage() {
		MessageDialog dialog = new MessageDialog(
				MessageVSM.DISCONTINUE_SELECTED_OBJECTS.args(getBusinessObjectPlural()), 
				Message.ARE_YOU_SURE, Buttons.YES_NO);
		
		dialog.addListener(new DialogListener() {

			public void dialogClosed(BaseDialog d) {
				// The selection is cleared only after a successful discontinue, so after an error
				// it remains for another attempt.
				if (!d.isCanceled()) {
					try {
						doDiscontinue();
						fireTableChanged(DISCONTINUE, 0, -1);
						clearSelection();
						refresh();
					}
					catch(ValidationException e) {        		
		        		new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
		        	}
		        	catch (PersistenceException e) {
		        		new ErrorDialog(e).setVisible(true);
		        		return;
		        	}
				}
			}
			
		});
		
		dialog.setVisible(true);
	}

	/**
	 * Discontinue selections made to a HierarchyTable, when the user can make selections that span multiple pages
	 */
	public void doPromptDiscontinueCrossPage() {
		// Equal sizes of the two lists are taken to mean that every selection is on the current
		// page.
		List<Persistent> allSelectedObjects = getSelectedObjects(true);
		List<Persistent> currentPageObjects = getSelectedObjects(false);

		Message dialogTitle = MessageVSM.DISCONTINUE_SELECTED_OBJECTS.args(getBusinessObjectPlural());
		Message selectionsTitle = Message.SELECTED_OBJECTS.args(getBusinessObjectPlural());
		AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle, allSelectedObjects, currentPageObjects, ButtonGroupControl.Style.CHECKBOX);

		Message instructions = null;
		if (allSelectedObjects.size() == currentPageObjects.size()) {
			// All selections are on this page
			instructions = MessageVSM.DISCONTINUE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
							.append("\n\n")
							.append(MessageCommon.SELECTED_OBJECTS_UNCHECK.args(getBusinessObjectPlural()));
		}
		else {
			// Selections are across pages
			instructions = MessageVSM.DISCONTINUE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
							.append("\n\n")
							.append(MessageCommon.SELECTED_OBJECTS_ACROSS_PAGES.args(getBusinessObjectPlural()))
							.append("\n").append(MessageCommon.SELECTED_OBJECTS_PAGE_CHOOSE).append("\n")
							.append(MessageCommon.SELECTED_OBJECTS_UNCHECK);
		}
		
		pDialog.setInstructions(instructions);

		// Every object starts checked, and the user unchecks the ones to leave out.
		pDialog.setCheckboxesSelected(true);

		pDialog.addListener(new DialogListener() {

			public void dialogClosed(BaseDialog dialog) {
				if (!dialog.isCanceled()) {
					
					AllPagesSelectionsDialog apDlg = (AllPagesSelectionsDialog)dialog;
					proceedPromptDiscontinue(apDlg);
				}
			}
			
		});
		
		pDialog.setVisible(true);
	}

	/**
	 * Process the input gathered from the user using a AllPagesSelectionsDialog
	 * 
	 * <ul>Removes selections for any checkboxes that the user <b>unchecked</b></ul>
	 * <ul>Calls the proper discontinue methods to discontinue selected objects in this HierarchyTable</ul>
	 * 
	 * Only called cross page selection
	 * 
	 * @param apDlg The AllPagesSelectionsDialog to process
	 */
	protected void proceedPromptDiscontinue(AllPagesSelectionsDialog apDlg) {
		
		// Unchosen objects are found across all pages, must determine row and deselect
		List<Persistent> unChosen = apDlg.getUnchosenSelections();
		// Refreshes only when at least one selection was removed.
		if (unChosen.size() > 0) {
			for (Persistent p : unChosen) {
				this.removeSelection(p.getPrimaryKey());
			}
			this.refresh();
		}
		
		// If the user unchecked everything, nothing is discontinued and no message is shown.
		if (this.getSelectedKeys().size() > 0) {
			try {
				doDiscontinue();
				fireTableChanged(DISCONTINUE, 0, -1);
				clearSelection();
				refresh();
			}
			catch(ValidationException e) {        		
        		new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
        	}
        	catch (PersistenceException e) {
        		new ErrorDialog(e).setVisible(true);
        		return;
        	}
		}
	}
	
	/**
	 * Discontinue the selections in this hierarchy table.
	 * 
	 * @throws ValidationException 
	 */
	public void doDiscontinue() throws ValidationException, PersistenceException {
		try {
			// A failed check is passed to the caller before anything is changed or committed,
			// so callers skip their remaining steps.
			isSelectionOpen();
		}
		catch (ValidationException e) {
    		throw e;
    	}
		
		List<Persistent> selectedObjects = getSelectedObjects(true);
		for (Persistent object : selectedObjects) {
			// Unsaved objects are skipped. Saved ones are reloaded first so that discontinue works
			// on the stored state.
			if (object.isSaved()) {
				object.refresh();
				discontinue(object);
			}
		}
		
		// One commit covers every object changed in the loop.
		PersistenceService.getInstance().commit();
	}	
	
	/**
	 * Subclasses change the object only; doDiscontinue does the commit.
	 */
	public abstract void discontinue(Persistent object);
	
	/**
	 * Activate the selections in this table.
	 */
	public void doPromptActivate() {
		if (shouldPreserveSelectionsAcrossPages()) {
			doPromptActivateCrossPage();
		}
		else {
			doPromptActivateSinglePage();
		}
	}
	
	protected void doPromptActivateSinglePage() {
		
		MessageDialog dialog = new MessageDialog(
				MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(getBusinessObjectPlural()), 
				Message.ARE_YOU_SURE, Buttons.YES_NO);
		
		dialog.addListener(new DialogListener() {

			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						doActivate();
						// Unlike discontinue, no table event is fired here.
						clearSelection();
						refresh();
					}
					catch(ValidationException e) {        		
		        		new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
		        	}
		        	catch (PersistenceException e) {
		        		new ErrorDialog(e).setVisible(true);
		        		return;
		        	}
				}
			}
			
		});
		
		dialog.setVisible(true);
	}

	/**
	 * Activate selections made to a HierarchyTable, when the user can make selections that span multiple pages
	 */
	public void doPromptActivateCrossPage() {
		List<Persistent> allSelectedObjects = getSelectedObjects(true);
		List<Persistent> currentPageObjects = getSelectedObjects(false);

		Message dialogTitle = MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(getBusinessObjectPlural());
		Message selectionsTitle = Message.SELECTED_OBJECTS.args(getBusinessObjectPlural());
		AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle, allSelectedObjects, currentPageObjects, ButtonGroupControl.Style.CHECKBOX);

		Message instructions = null;
		if (allSelectedObjects.size() == currentPageObjects.size()) {
			// All selections are on this page
			instructions = MessageVSM.ACTIVATE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
							.append("\n\n")
							.append(MessageCommon.SELECTED_OBJECTS_UNCHECK.args(getBusinessObjectPlural()));
		}
		else {
			// Selections are across pages
			instructions = MessageVSM.ACTIVATE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
							.append("\n\n")
							.append(MessageCommon.SELECTED_OBJECTS_ACROSS_PAGES.args(getBusinessObjectPlural()))
							.append("\n").append(MessageCommon.SELECTED_OBJECTS_PAGE_CHOOSE).append("\n")
							.append(MessageCommon.SELECTED_OBJECTS_UNCHECK);
		}
		
		pDialog.setInstructions(instructions);

		pDialog.setCheckboxesSelected(true);

		pDialog.addListener(new DialogListener() {

			public void dialogClosed(BaseDialog dialog) {
				if (!dialog.isCanceled()) {
					
					AllPagesSelectionsDialog apDlg = (AllPagesSelectionsDialog)dialog;
					proceedPromptActive(apDlg);
				}
			}
			
		});
		
		pDialog.setVisible(true);
	}

	/**
	 * Process the input gathered from the user using a AllPagesSelectionsDialog
	 * 
	 * <ul>Removes selections for any checkboxes that the user <b>unchecked</b></ul>
	 * <ul>Calls the proper activate methods to activate selected objects in this HierarchyTable</ul>
	 * 
	 * Only called cross page selection
	 * 
	 * @param apDlg The AllPagesSelectionsDialog to process
	 */
	protected void proceedPromptActive(AllPagesSelectionsDialog apDlg) {
		
		// Unchosen objects are found across all pages, must determine row and deselect
		List<Persistent> unChosen = apDlg.getUnchosenSelections();
		if (unChosen.size() > 0) {
			for (Persistent p : unChosen) {
				this.removeSelection(p.getPrimaryKey());
			}
			this.refresh();
		}
		
		// If the user unchecked everything, nothing is activated and no message is shown.
		if (this.getSelectedKeys().size() > 0) {
			try {
				doActivate();
				clearSelection();
				refresh();
			}
			catch(ValidationException e) {        		
        		new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
        	}
        	catch (PersistenceException e) {
        		new ErrorDialog(e).setVisible(true);
        		return;
        	}
		}
	}	
	
	/**
	 * Activate the selections in this hierarchy table.
	 * 
	 * @throws ValidationException 
	 */
	public void doActivate() throws ValidationException, PersistenceException {
		try {
			// A failed check is passed to the caller before anything is changed or committed.
			isSelectionOpen();
		}
		catch (ValidationException e) {
    		throw e;
    	}
    	
		List<Persistent> selectedObjects = getSelectedObjects(true);
		
		for (Persistent object : selectedObjects) {
			// Unsaved objects are skipped. Saved ones are reloaded before activation.
			if (object.isSaved()) {
				object.refresh();
				activate(object);
			}
		}
		
		PersistenceService.getInstance().commit();
	}	
	
	public abstract void activate(Persistent object);	
}
