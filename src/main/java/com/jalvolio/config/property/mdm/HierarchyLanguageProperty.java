package com.jalvolio.config.property.mdm;

import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyGroupValidator;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * <b>HierarchyLanguageProperty</b> is a base class for the
 * properties that define languages in the Supplier Hierarchy.
 * These properties would be used to define the default language,
 * and alternate languages 1-4.
 * <p>
 * This is an abstract class that allows a single implementation
 * of multiple properties with similar functionality.
 */
public abstract class HierarchyLanguageProperty extends PropertyDefinition implements PropertyChangeListener
{	
	/**
	 * These are the attributes queried before a change is allowed. They are chosen by language
	 * level, so each property guards only its own attributes.
	 */
	private Attribute _regionNameAttribute;
	private Attribute _regionDescriptionAttribute;
	private Attribute _categoryNameAttribute;
	private Attribute _categoryDescriptionAttribute;
	
	static { PropertyGroupValidator.registerValidator(new HierarchyLanguageValidator());}
	
	/**
	 * Creates the property for the given language level
	 * (0 for the default language, 1-4 for the alternate languages).
	 */
	public HierarchyLanguageProperty(String name, Message label, Message description, int languageLevel)
	{
		// Null is passed where other properties pass their default value. Only the
		// default-language subclass supplies one, through getDefault.
		super(name, null);
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.HIERARCHY_LANGUAGE_GROUP_TITLE.args(Category.DEFINITION.getName()));
		setLabel(label);
		setDescription(description);
		addListener(this);
		
		// languageLevel must be 0-4. Any other value leaves all four attributes null, and the
		// change listener dereferences them when it builds its queries.
		switch (languageLevel)
		{
		case 0: /** Default language properties */
			_regionNameAttribute = Region.NAME;
			_regionDescriptionAttribute = Region.DESCRIPTION;
			_categoryNameAttribute = Category.NAME;
			_categoryDescriptionAttribute = Category.DESCRIPTION;
			break;
		case 1: /** Alternate language 1 properties */
			_regionNameAttribute = Region.NAME_LANG1;
			_regionDescriptionAttribute = Region.DESCRIPTION_LANG1;
			_categoryNameAttribute = Category.NAME_LANG1;
			_categoryDescriptionAttribute = Category.DESCRIPTION_LANG1;
			break;
		case 2: /** Alternate language 2 properties */
			_regionNameAttribute = Region.NAME_LANG2;
			_regionDescriptionAttribute = Region.DESCRIPTION_LANG2;
			_categoryNameAttribute = Category.NAME_LANG2;
			_categoryDescriptionAttribute = Category.DESCRIPTION_LANG2;
			break;
		case 3: /** Alternate language 3 properties */
			_regionNameAttribute = Region.NAME_LANG3;
			_regionDescriptionAttribute = Region.DESCRIPTION_LANG3;
			_categoryNameAttribute = Category.NAME_LANG3;
			_categoryDescriptionAttribute = Category.DESCRIPTION_LANG3;
			break;
		case 4: /** Alternate language 4 properties */
			_regionNameAttribute = Region.NAME_LANG4;
			_regionDescriptionAttribute = Region.DESCRIPTION_LANG4;
			_categoryNameAttribute = Category.NAME_LANG4;
			_categoryDescriptionAttribute = Category.DESCRIPTION_LANG4;
			break;
		}
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public FormControl createControl() 
	{
		final SelectControl select = new SelectControl(getLabel(), false);
				
		ObjectQuery<Language> enabledLanguages = Language.select()
				.where(Language.ENABLED.isTrue());
		// Only enabled languages are offered, so a stored code whose language is not enabled has
		// no matching option.
		for (Language lang : enabledLanguages.execute())
		{
			/** Only zh_TW is offered with its country code appended;
			 *  all other languages use the language code alone.
			 */
			if (lang.getLanguageCode().equals("zh") && lang.getCountryCode().equals("TW"))
			{
				// Option keys are the values stored and compared by the validator, for example
				// "zh_TW" here and "fr" below.
				select.addOption(lang.getLanguageCode() + "_" + lang.getCountryCode(), new Message(lang.getName()));
			} else {
				select.addOption(lang.getLanguageCode(), new Message(lang.getName()));
			}
		}
	
		select.setValue(getValue());
		select.setMode(FormMode.EDIT);
		select.setHelpText(getDescription());
		select.setRequired(isRequired());
		
		/** Add an event listener that refuses to change the value
		 * of the language if localized text already exists for it.
		 */
		select.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listener compares against getValue(), the stored property value, not the
				// control's current selection.
				if (getValue() == null)
				{
					// the first time around; it could never have been set already.
					return;
				}
				// A change is allowed only when no Region and no Category has text in this level's
				// name or description attribute.
				boolean allowChange = getValue().equals(select.getValue());
				if (!getValue().equals(select.getValue()))
				{
					// is the language used anywhere?
					int regionCount = Region.select()
							.where(_regionNameAttribute.isNotNull().or(_regionDescriptionAttribute.isNotNull()))
							.execute()
							.size();
					if (regionCount == 0)
					{
						// The Category query runs only when no Region uses this level.
						int categoryCount = Category.select()
								.where(_categoryNameAttribute.isNotNull().or(_categoryDescriptionAttribute.isNotNull()))
								.execute()
								.size();
						if (categoryCount == 0)
						{
							allowChange = true;
						}
					}
				}
				if (!allowChange)
				{
					// not allowed to change it; restore the stored value.
					
					MessageDialog dialog = new MessageDialog(Message.ERROR, 
							 MessageVSM.LANGUAGE_ALREADY_IN_USE, 
							 Buttons.CANCEL);
					dialog.setVisible(true);

					// The control is reverted to the stored value. The property value itself is
					// never changed by this listener.
					select.setValue(getValue());
				}

			}
		});
	
		return select;
	}
	
	/**
	 * A saved language reloads the hierarchy languages of the translation managers already loaded.
	 */
	public void propertyChanged(PropertyChangeEvent e)
	{
		HierarchyTranslationManager.getInstance().updateHierarachyLanguages();
	}
	
	/**
	 * This method is used to determine what warning is displayed to the user
	 * when the property value changes, or null if no warning should be displayed.
	 */
	public Message getChangeWarning(Object oldValue, Object newValue) 
	{
		final Message LANGUAGE_WARNING;
		// The warning is shown only on the first assignment, from null to non-null. Later changes
		// return null because the listener blocks them once localized text exists.
		if (oldValue == null && newValue != null)
		{
			/* Warn the user if this is the first instance of the property being set */
			LANGUAGE_WARNING = MessageVSM.LANGUAGE_SET.append("\n").append(MessageVSM.LANGUAGE_SELECT_WARNING);
		} else {
			LANGUAGE_WARNING = null;
		}
		return LANGUAGE_WARNING;
	}
}
