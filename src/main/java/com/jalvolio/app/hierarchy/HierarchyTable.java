package com.jalvolio.app.hierarchy;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The table of a hierarchy (organizations, categories, regions, industry codes): code, name and
 * the names of levels 1 to 5. The level columns are searched with linked level lists, each
 * listing the children of the name chosen one level up.
 */
public class HierarchyTable extends BaseTable {

	private static final long serialVersionUID = 1L;

	public static final Message NO_ROWS_SELECTED = new Message("NO_ROWS_SELECTED");

	/** Whether the names have translations (attributes with the user's language suffix). */
	protected boolean _isTranslatableObject;

	/** The level search controls by the level name attribute they search. */
	protected Map<Attribute, LevelControl> _searchControlsByAttribute;

	/** The hierarchy types the level lists show (null: nodes without a type). */
	private final String[] _types;

	/**
	 * @param types the hierarchy types the level lists show
	 */
	public HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod, String... types) {
		this(bod, false, types);
	}

	/**
	 * @param isTranslatable whether the names have translations
	 * @param types the hierarchy types the level lists show
	 */
	public HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod, boolean isTranslatable, String... types) {
		super(bod);
		_isTranslatableObject = isTranslatable;
		_types = types;
		initSearchControls();
		setTableColumns(bod);
	}

	/** Adds the columns: code and name (links), then the names of levels 1 to 5. */
	protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod) {
		addColumn(bod.getAttribute("code"), true);
		addColumn(bod.getAttribute("name"), true);
		for (int level = 1; level <= 5; level++) {
			if (bod.isAttributeDefined("level" + level)) {
				addColumn(bod.getAttribute("level" + level + ".name"), bod.getAttribute("level" + level).getColumnLabel());
			}
		}
	}

	/** Makes the linked level lists for levels 1 to 5, keyed by the level name attributes. */
	protected void initSearchControls() {
		BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
		_searchControlsByAttribute = new HashMap<Attribute, LevelControl>();
		FormControl parent = null;
		for (int level = 1; level <= 5; level++) {
			if (!bod.isAttributeDefined("level" + level)) {
				break;
			}
			LevelControl control = createLevelControl(_types, parent);
			_searchControlsByAttribute.put(bod.getAttribute("level" + level + ".name"), control);
			parent = control;
		}
	}

	/** Makes the list of one level. */
	protected LevelControl createLevelControl(String[] types, FormControl parent) {
		return new LevelControl(types, parent);
	}

	/** The level columns are searched with the level lists. */
	@Override
	public FormControl createSearchControl(Attribute attribute) {
		LevelControl control = _searchControlsByAttribute == null ? null : _searchControlsByAttribute.get(attribute);
		return control != null ? control : super.createSearchControl(attribute);
	}

	/** Fails when no row is selected. */
	protected void isSelectionOpen() throws ValidationException {
		if (getSelectedKeys().isEmpty()) {
			throw new ValidationException(NO_ROWS_SELECTED.args(getBusinessObjectPlural()));
		}
	}
}
