/*
 * Category master-data table that lists categories with localized description and keyword columns
 * and decides, per data source, which actions and search options a user gets. Its methods resolve
 * a data source from some mix of the table's own, the one implied by the row-level security query,
 * and the one of the nearest enclosing CategoryForm. Master rows keep editing. Any other source
 * strips the insert, delete and data actions, and a discontinued view gets an activate action
 * instead. Deleting, discontinuing or activating a master category also hands it to the data
 * source processor after the change.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.hierarchy.AdvancedSearchLevelControl;
import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import nextapp.echo2.app.Component;

public class CategoryTable extends HierarchyTable {
/**
 * Strips the insert action, the delete action and every data action from the table, and is called
 * wherever the shown rows must stay read-only, such as search mode, recently viewed lists and
 * non-master data sources.
 */
public void removeTableActionsButtons() {
	
	removeInsertAction();
	removeDeleteAction();
	removeAllDataActions();

	
}

	public CategoryTable() {
		super(Category.DEFINITION, true, null, new String[] { "category" });
		String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
		// Description and keywords are read from the attribute variant for the user's language
		// suffix but take the base attribute's column label, so the headers stay the same in every
		// language.
		addColumn(Category.DEFINITION.getAttribute("description"+userSuffix),Category.DEFINITION.getAttribute("description").getColumnLabel());
		addColumn(Category.DEFINITION.getAttribute("keywords"+userSuffix),Category.DEFINITION.getAttribute("keywords").getColumnLabel());
		
		addColumn(Category.DATA_SOURCE,false);
		addColumn(Category.VSM_ID,false);

		removeDeleteAction();
		// Selections survive paging, and the select-all threshold is set to 500 rows.
		setPreserveSelectionsAcrossPages(true);
		setSelectAllRowsThreshold(500);
	}
	public <E extends Persistent> void  search(ObjectQuery<E> query) {
		DataSource dataSource = getDataSourceFromQuery(query);
		// Edit-all is switched on only when the query's data source is the master source, and a
		// query with no resolvable data source switches it off.
		setEditAllApplicable(dataSource != null && dataSource.isMaster());		
		super.search(query);	
	} 
	protected BaseForm createDefaultForm(Persistent object) {
		// An object without an id has not been saved yet, so the form opens in create mode.
		boolean isCreate = object.getValue("id") == null;
		CategoryForm form = new CategoryForm(isCreate);
		DataSource dataSource = null;
		// A new record has no data source of its own, so it takes the one implied by the row-level
		// security query, while an existing record uses its own.
		if(isCreate) {
			dataSource = getDataSourceFromQuery(getRowLevelSecurity());
		}else{
			dataSource = ((Category)object).getDataSource();
		}
		//Fall back to the data source of an enclosing category form
		if(dataSource == null) dataSource = getParentCategoryDataSource();
		form.setDataSource(dataSource);
		// A form for a non-master record also strips the table's insert, delete and data actions.
		if(dataSource != null && !dataSource.isMaster()) {
			removeTableActionsButtons();
		}
		
		
		form.setObject(object);
		return form;
	}
	/**
	 * Adjusts actions and the query before delegating, and the popup control attribute tells
	 * whether the table serves as a picker for a parent category, as a picker for a master record,
	 * or as a normal list.
	 */
	protected <E extends Persistent> void search(ObjectQuery<E> query,boolean forceRefresh) {
		DataSource dataSource = null;
	if(getPopupControlAttribute() != null && Category.PARENT.getName().equals(getPopupControlAttribute().getName())) {
			dataSource = getDataSource();
			// Only queries whose untranslated name starts with "all", ignoring case, are narrowed
			// to categories whose data source name equals the table's: "All Categories" lowercases
			// to "all categories" and matches. Other named queries pass unchanged.
			if(dataSource != null && query.getName().getUnTranslatedText().toLowerCase().startsWith("all")) {
				query = query.where(Category.dataSource().name().isEqualTo(dataSource.getName()));
			}
		}else if(getPopupControlAttribute() != null && Category.MASTER_RECORD.getName().equals(getPopupControlAttribute().getName())) {
			//Picking the master record: restrict to categories of the master data source
			dataSource = (DataSource)DataSource.getMaster();;
			
			if(query.getName().getUnTranslatedText().toLowerCase().startsWith("all")) {
				query = query.where(Category.dataSource().name().isEqualTo(dataSource.getName()));
			}
		}else{
				// For a normal list the row-level security query's data source wins, falling back
				// to the table's own.
				dataSource = getDataSourceFromQuery(getRowLevelSecurity());
				if(dataSource == null) dataSource = getDataSource();
				if(dataSource != null && dataSource.isMaster()) { //Remove activate action if the records are from Master
					if(dataSource.isMaster()) {
						DataAction activateAction = getDataAction(ActivateCategoryAction.class);
						removeAction(activateAction);
					}
			}else{
					// Non-master rows become read-only, and the activate action is added only when
					// the row-level security query is the discontinued one, compared ignoring
					// case.
					removeTableActionsButtons();
					if(getRowLevelSecurity().getName().equalsIgnoreCase(MessageVSM.DISCONTINUED)){
						addDataAction(new ActivateCategoryAction());
					}
				}
	    }
		super.search(query,forceRefresh);
		
	}
	

	public void setSearchMode() {
		// Editing actions are stripped before the base class switches modes.
		removeTableActionsButtons();
		super.setSearchMode();
	}
	public void showRecentlyViewed(List<Serializable> recentKeys) {
		removeTableActionsButtons();
		super.showRecentlyViewed(recentKeys);
	} 
	
	/**
	 * Narrows the inherited select controls for the data source and status attributes, and every
	 * other control is returned as built.
	 */
	public FormControl createSearchControl(Attribute attribute) {
		FormControl ctrl = super.createSearchControl(attribute);
		if("dataSource".equals(attribute.getName())) {
			SelectControl dsCtrl = (SelectControl)ctrl;
			// Two data sources looked up by fixed names are removed from the data source choices
			// before any narrowing.
			DataSource equifax = DataSource.findByName("Equifax");
			dsCtrl.removeOption(equifax);
			DataSource ecm = DataSource.findByName("ECM");
			dsCtrl.removeOption(ecm);
			// The table's data source comes from its own field, then from the enclosing category
			// form (stored on the table so later calls find it), then from the row-level security
			// query.
			DataSource tableDataSource = getDataSource();
			if(tableDataSource == null) {
				tableDataSource = getParentCategoryDataSource();
				setDataSource(tableDataSource);
			}
			if(tableDataSource == null)  tableDataSource = getDataSourceFromQuery(getRowLevelSecurity());
			
			
			if(tableDataSource != null) {
				int nopts = dsCtrl.getOptionCount();
				// Options are walked from the last index down so that a removal never shifts an
				// index not yet visited. With options [blank, A, B] and table source B, index 2 is
				// kept, A at index 1 is removed and blank at index 0 is removed, leaving [B].
				// Sources match by name.
				for(int i=nopts-1; i >= 0; i--) {
					Object opt = dsCtrl.getOption(i);
					if(opt instanceof DataSource) {
						DataSource ds = (DataSource)opt;
						if(!ds.getName().equals(tableDataSource.getName())) dsCtrl.removeOption(opt);
					}else{
						dsCtrl.removeOption(opt);
					}
				}
			}
		}
		
		if(attribute.getName().equals(Category.STATUS.getName())) { //Offer the "Discontinued" status only for the discontinued query
			SelectControl statusCtrl = (SelectControl)ctrl;
		// The query name is compared exactly and case-sensitively here.
		if(getCurrentQuery() != null && getCurrentQuery().getName().equals("Discontinued")) {
				statusCtrl.removeAllOptions();
				statusCtrl.addOption("Discontinued");
				
			}else{
		statusCtrl.removeOption("Discontinued");
			}
		}
		return ctrl;
	}
	
	/**
	 * Returns the data source of the closest CategoryForm among this table's Echo2 ancestors, or
	 * null when there is none or that form has none. Farther forms are not consulted.
	 */
	private DataSource getParentCategoryDataSource() {
		DataSource dataSource = null;
		nextapp.echo2.app.Component parent = this.getParent();
		//Walk up to the nearest enclosing category form
		while(parent != null) {
			if(parent instanceof CategoryForm) {
				dataSource = ((CategoryForm)parent).getDataSource();
				break;
			}
			parent = parent.getParent();
		}
		return dataSource;
	}
	protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
		// In the form modes deletion does nothing here. Otherwise the object is deleted first, and
		// a master category is then passed to the data source processor.
		switch (getMode()) {
		case FORM_ADD_REMOVE:
		case FORM_INSERT_DELETE:
		case FORM_VIEW:
			break;
		default:
			object.delete();
			Category category = (Category)object;
			
			if(category.getDataSource().isMaster() ) {
				DataSourceProcessorManager.getInstance().process(category);
			}
		}
	}
	/**
	 * Marks the category discontinued in both record state and status, passes a master category to
	 * the data source processor, then records an Active to Discontinued tracking entry.
	 */
	public void discontinue(Persistent object) {
		Category category = (Category)object;
		
			category.setRecordState(Category.RECORD_STATE_DISCONTINUED);
			category.setStatus("Discontinued");
			if(category.getDataSource().isMaster() ) {
				DataSourceProcessorManager.getInstance().process(category);
			}
		category.createActivateDiscontinueTracking("Active", "Discontinued",
				MessageVSM.DISCONTINUED);
	}
	/**
	 * Mirror of discontinue: record state 0 means active, and the tracking entry goes from
	 * Discontinued to Active.
	 */
	public void activate(Persistent object) {
		Category category = (Category)object;
			category.setRecordState(0);
			category.setStatus("Active");
			if(category.getDataSource().isMaster() ) {
				DataSourceProcessorManager.getInstance().process(category);
			}			
		category.createActivateDiscontinueTracking("Discontinued", "Active",
				MessageVSM.ACTIVATED);

	}
	/**
	 * Reports edit-all as never applicable, whatever data source is shown.
	 */
	public boolean isEditAllApplicable(){
		return false;
	}
	
	/**
	 * Replaces the search controls with a chain of five level controls keyed by the level1 to
	 * level5 name attributes, using the user's language suffix only for translatable objects. Each
	 * control gets its parent in the constructor and its child afterwards. The data source comes
	 * from the table, or else from the row-level security query.
	 */
	protected void initSearchControls() {
		BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
		DataSource dataSource = getDataSource();
		if(dataSource == null) dataSource = getDataSourceFromQuery(getRowLevelSecurity());
		String userSuffix = "";		
		if(_isTranslatableObject) {
			userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
		}
		_searchControlsByAttribute = new HashMap<>();
		AdvancedSearchLevelControl c1 = new AdvancedSearchLevelControl(null,dataSource,this);
		_searchControlsByAttribute.put(bod.getAttribute("level1.name"+userSuffix), c1);
		AdvancedSearchLevelControl c2 = new AdvancedSearchLevelControl(c1,dataSource,this);
		_searchControlsByAttribute.put(bod.getAttribute("level2.name"+userSuffix), c2);
		AdvancedSearchLevelControl c3 = new AdvancedSearchLevelControl(c2,dataSource,this);
		_searchControlsByAttribute.put(bod.getAttribute("level3.name"+userSuffix), c3);
		AdvancedSearchLevelControl c4 = new AdvancedSearchLevelControl(c3,dataSource,this);
		_searchControlsByAttribute.put(bod.getAttribute("level4.name"+userSuffix), c4);
		AdvancedSearchLevelControl c5 = new AdvancedSearchLevelControl(c4,dataSource,this);
		_searchControlsByAttribute.put(bod.getAttribute("level5.name"+userSuffix), c5);
		// A child can only be linked once the next control exists, hence this second pass.
		c1.setChild(c2);
		c2.setChild(c3);
		c3.setChild(c4);
		c4.setChild(c5);			

	}

}
