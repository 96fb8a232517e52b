package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyGroupValidator;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <b>HierarchyLanguageValidator</b> is the property group validator.
 * It ensures that every language selected for the Category hierarchy
 * is selected only once.
 */
class HierarchyLanguageValidator extends PropertyGroupValidator
{	
	/**
	 * Uses the same category and group that HierarchyLanguageProperty sets on its properties.
	 */
	HierarchyLanguageValidator()
	{
		super(MessageVSM.VIRTUAL_SUPPLIER_MASTER, 
			MessageVSM.HIERARCHY_LANGUAGE_GROUP_TITLE.args(Category.DEFINITION.getName()));
	}
	
	/**
	 * {@inheritDoc}
	 */
	public HashMap<ValidationException, FormControl> validate(Map<PropertyDefinition, FormControl> controlsByProperty) 
	{
		HashMap<ValidationException, FormControl> mapValidationExceptions = new HashMap<ValidationException, FormControl>();

		Set<String> languages = new HashSet<String>();
		
		/* Ensure that all selected languages are unique.
		 */
		Map<PropertyDefinition, FormControl> controlsByPropertyTreeMap = new TreeMap<PropertyDefinition, FormControl>(controlsByProperty);
		// Iteration follows TreeMap order, which needs PropertyDefinition keys to be comparable.
		// The error lands on the later property, and the first holder of a language stays valid.
		for (PropertyDefinition property : controlsByPropertyTreeMap.keySet())
		{
			// The lookup uses the original map. Every control in the group must be a
			// SelectControl, or the cast fails.
			SelectControl control = (SelectControl)controlsByProperty.get(property);
			if (control.getValue() == null) 
			{
				/* A language that is not set is ok. 
				 */
				continue;
			}
			
			String value = (String)control.getValue();
			/* Raise an error if the same language has already been selected.
			 */
			if (languages.contains(value))
			{
				// Each duplicate is keyed by a new exception and adds its own entry. For example,
				// one code on three properties yields two errors.
				mapValidationExceptions.put(
					new ValidationException(MessageVSM.LANGUAGE_ALREADY_SELECTED.args(control.getDisplayValue(value))),
					control);
			}
			
			/* Add the language to the set in case someone selects it again
			 */
			languages.add(value);
		}
		
		return mapValidationExceptions;
	}

}
