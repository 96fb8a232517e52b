/*
 * Fills one level of a chain of category drop-downs, where each level is linked to a parent and a
 * child level. A level lists the distinct names, in the user's language, of categories under the
 * value chosen in its parent level, or of top-level categories for the root. The list is filtered
 * by data source and row-level security. At most 50 names are shown, followed by a "more" marker
 * when there are further matches. Picking the marker opens a popup table instead of notifying
 * listeners; a popup choice goes to the child level and then reruns the main table's quick search.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.app.mdm.category.AdvancedSearchCategoryTable;
import com.jalvolio.app.mdm.category.CategoryTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class AdvancedSearchLevelControl extends com.jalvolio.app.hierarchy.LevelControl implements BaseActionListener 
{
	/**
	 * When set, only categories whose data source has this id are offered.
	 */
	protected DataSource ds = null;
	private AdvancedSearchCategoryTable _selectTable;
	/**
	 * initControl walks this link to clear lower levels, and doPopup registers it on the popup so
	 * it reloads from the popup choice.
	 */
	private AdvancedSearchLevelControl	_child = null;
	private AdvancedSearchLevelControl _parent = null;

	/**
	 * Its quick search is rerun after each popup choice.
	 */
	private CategoryTable mainTable;

	// Suffix of the user's language for the translated name attributes, empty when translation is off
	private String userSuffix = !isTranslateTextEnabled() ? "" : HierarchyTranslationManager.getInstance().getUserLanguageSuffix();

	/**
	 * Only the root level loads its options at construction; lower levels stay empty until
	 * actionPerformed is called with the control above them.
	 */
	public AdvancedSearchLevelControl(AdvancedSearchLevelControl parent, DataSource dataSource, CategoryTable table)
	{
		super(parent);

		_parent = parent;
		ds = dataSource;
		mainTable = table;
		if (parent == null) {
			initControl(this);
		}
	}

	@Override
	protected void fireActionPerformed(ArrayList<BaseActionListener> listeners) {
		// The marker is compared by identity, so listeners never receive it as a selection.
		Object value = getControlValue();
		if (value == Message.MORE_DOT_DOT_DOT) {
			doPopup();
			return;
		}
		super.fireActionPerformed(listeners);
	}

	/**
	 * The popup table shows categories allowed by row-level security whose parent is null for the
	 * root, or whose parent name matches the parent level's current value. The child is registered
	 * before the quick-search listener, so it reloads first.
	 */
	private void doPopup() {
		_selectTable = new AdvancedSearchCategoryTable();
		ObjectQuery<Category> rls = new ObjectQuery<Category>(Category.DEFINITION.getRowLevelSecurity());
		if (_parent == null) {
			rls = rls.and(Category.PARENT.isNull());
		} else {
			rls = rls.and(getParentPath().isEqualTo(_parent.getValue()));
		}
		_selectTable.setRowLevelSecurity(rls);
		_selectTable.executeDefaultQuery();

		PopupListControl popupListCategoryControl = new PopupListControl(Message.CATEGORY, true,_selectTable);
		if (_child != null)
			popupListCategoryControl.addActionListener(_child);
		popupListCategoryControl.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainTable.doQuickSearch();
			}
		});
		popupListCategoryControl.doPopup();
	}

	public void actionPerformed(ActionEvent e) {
		// The source is the control whose choice changed; this level reloads the categories below
		// its value.
		FormControl ctrl = (FormControl)e.getSource();
		initControl(ctrl);
	}

	private void initControl(FormControl ctrl) {

		// Clear the options of this level and all levels below it
		AdvancedSearchLevelControl clearAll = this;
		while (clearAll != null) {
			clearAll.removeAllOptions();
			clearAll = clearAll.getChild();
		}

		String parentSelectedValue=null;

		if (ctrl instanceof PopupListControl){

			// The chosen name becomes the filter for this level and is written back to the parent
			// level so that level shows the choice.
			Object ctrlValue = ctrl.getValue(); // CategoryControl returns a Category object

			if ( ctrlValue instanceof Category ){

				parentSelectedValue = getNameFromCategory((Category)ctrlValue);

				_parent.setValue(
						getNameFromCategory((Category)ctrl.getValue())
						);

			}
			else{   // CategoryDivisionControl sometimes returns a String

				if ( _parent != null){

					parentSelectedValue = ctrl.getValue().toString();

					_parent.setValue( ctrl.getValue() );
				}
			}

		}
		else{

			// Level controls report a String, because getValue converts the selection with
			// toString.
			parentSelectedValue = (String)ctrl.getValue();

			if ( _parent != null ) {
				_parent.setValue((String)ctrl.getValue());
			}    	

		}    

		Expression rlsWhere = Category.DEFINITION.getRowLevelSecurity().getWhere();

		AttributeQuery query = null;

		// For example, with suffix Lang2 and "Tools" chosen above, the query selects nameLang2 of
		// the categories whose parent's nameLang2 is "Tools".
		if (_parent == null) {
			query = Category.select( 
					Category.DEFINITION.getAttribute("name" + userSuffix) ).where(Category.PARENT.isNull());
		} 
		else {

			query = Category.select( 
					Category.DEFINITION.getAttribute("name" + userSuffix)).where( 
							getParentPath().isEqualTo(parentSelectedValue) 
							);
		}

		// Sorting by the base name applies only when translation is off, which is also when the
		// base name is the selected column.
		if (!isTranslateTextEnabled()) {
			List<OrderBy> orderBy = new ArrayList<OrderBy>();
			orderBy.add(new OrderBy(Category.NAME, SortDirection.ASCENDING));
			query.setOrderBy(orderBy);
		}

		if ( ds != null ) {
			query.addAnd(
					Category.dataSource().id().isEqualTo(ds.getId())
					);
		}
		query.addAnd(rlsWhere);
		query.setDistinct(true);

		// The count uses the same where clause. With no match, this level stays empty because it
		// was cleared above.
		AttributeList<Integer> countList = Category.selectCount().where(query.getWhere()).execute();
		int count = countList.getData().get(0);
		if (count == 0) {
			return;
		}
		query.setPageSize(50);
		AttributeList<String> result = query.execute();

		// For example, 73 matches give 50 names plus the marker; exactly 50 matches give no
		// marker.
		for (int i=0; i<result.size() && i<50; i++) {
			addOption(result.get(i));
		}
		if (count > 50) {
			addOption(Message.MORE_DOT_DOT_DOT);
		}

	}

	@Override
	public String toString(){
		return getDisplayValue(getValue()).getTranslatedText();
	}

	public void setChild(AdvancedSearchLevelControl child){ 
		_child = child;
	}

	private AdvancedSearchLevelControl getChild(){ return _child;}

	/**
	 * Returns the string form of the selection, or null when nothing is chosen; child levels use
	 * it as their parent-name filter.
	 */
	@Override
	public Object getValue(){
		Object value = getControlValue();
		if (value != null) {
			return value.toString();
		}else{
			return null;
		}
	}

	/**
	 * Must agree with the "name" plus suffix column selected in initControl; an empty or unlisted
	 * suffix falls back to the base name.
	 */
	private AttributePath getParentPath() {
		switch(userSuffix){

		case "Lang1":
			return Category.parent().nameLang1();

		case "Lang2":
			return Category.parent().nameLang2();

		case "Lang3":
			return Category.parent().nameLang3();

		case "Lang4":
			return Category.parent().nameLang4();

		default:
			return Category.parent().name();		 
		}
	}

	/**
	 * Reads the same language column as getParentPath, so the name written to the parent level
	 * matches the child query.
	 */
	private String getNameFromCategory(Category cat) {
		switch(userSuffix){

		case "Lang1":
			return cat.getNameLang1();

		case "Lang2":
			return cat.getNameLang2();

		case "Lang3":
			return cat.getNameLang3();

		case "Lang4":
			return cat.getNameLang4();

		default:
			return cat.getName();		 
		}

	}


}
