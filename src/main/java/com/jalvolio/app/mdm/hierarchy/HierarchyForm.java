package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Form of a hierarchy record (category, region, industry code, ...): code, name, parent and, when
 * asked for, the data source; translatable records also get one name (description, keywords)
 * control per configured translation language (attributes "nameLang1" ... "nameLang4"), shown in
 * translation mode or for the user's own language.
 * Subclasses decide what discontinue and activate do to one record; the form asks and commits.
 */
public abstract class HierarchyForm extends BaseForm {

	/** Base attributes that have translations ("name" + "Lang1" ...). */
	private static final String[] TRANSLATABLE_ATTRIBUTES = { "name", "description", "keywords" };

	private final boolean _isCreate;
	private final boolean _isTranslatable;
	private FormControl _parentControl;
	/** Translation controls, by the language suffix ("Lang1" ...). */
	private final List<FormControl> _translationControls = new ArrayList<FormControl>();
	/** Languages (by suffix) whose controls the user edits now; empty outside translation mode. */
	private final List<String> _translationSuffixes = new ArrayList<String>();

	public HierarchyForm(BusinessObjectDefinition<? extends Persistent> bod, boolean showDataSource) {
		this(bod, showDataSource, false, false);
	}

	/**
	 * @param showDataSource add the data source control (objects with a "dataSource" attribute)
	 * @param isCreate the form is opened for a new record
	 * @param isTranslatable add the translation controls
	 */
	public HierarchyForm(BusinessObjectDefinition<? extends Persistent> bod, boolean showDataSource, boolean isCreate,
			boolean isTranslatable) {
		super(bod);
		_isCreate = isCreate;
		_isTranslatable = isTranslatable;

		addControl(bod.getAttribute("code"));
		addControl(bod.getAttribute("name"));
		if (bod.isAttributeDefined("description")) {
			addControl(bod.getAttribute("description"));
		}
		if (bod.isAttributeDefined("keywords")) {
			addControl(bod.getAttribute("keywords"));
		}
		_parentControl = createParentControl(bod);
		if (showDataSource && bod.isAttributeDefined("dataSource")) {
			addControl(bod.getAttribute("dataSource"));
		}

		if (isTranslatable) {
			for (HierarchyTranslationManager.HierarchyTraslationLanguage lang : HierarchyTranslationManager.getInstance()
					.getTranslationLanguages()) {
				for (String base : TRANSLATABLE_ATTRIBUTES) {
					String name = base + lang.getLanguageSuffix();
					if (bod.isAttributeDefined(name)) {
						FormControl control = addControl(bod.getAttribute(name));
						control.setName(lang.getLanguageSuffix());
						control.setTrailer(new Message(lang.getName()));
						control.setTrailerForeground(lang.getColor());
						control.setVisible(false);
						_translationControls.add(control);
					}
				}
			}
		}
	}

	/** Adds the parent control: a popup list of the same hierarchy, restricted to one data source. */
	protected FormControl createParentControl(BusinessObjectDefinition<? extends Persistent> bod) {
		Attribute parentAttribute = bod.getAttribute("parent");
		FormControl control = new HierarchyPopupListControl(parentAttribute.getColumnLabel(), false, bod, null);
		addControl(parentAttribute, control);
		return control;
	}

	protected FormControl getParentControl() {
		return _parentControl;
	}

	public boolean isCreate() {
		return _isCreate;
	}

	/** The title of the form ("Region Details", ...). */
	protected abstract Message getObjectDetailsMessage();

	/** Discontinues one record (the change only; the caller commits). */
	public abstract void discontinue(Persistent object);

	/** Activates one record (the change only; the caller commits). */
	public abstract void activate(Persistent object);

	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		setTitle(getObjectDetailsMessage());
	}

	/**
	 * Shows the translation controls of the user's language (when it is not the default one), so
	 * the user sees and edits the record in the own language beside the base values.
	 */
	public void setFormForUserLanguage() {
		HierarchyTranslationManager manager = HierarchyTranslationManager.getInstance();
		_translationSuffixes.clear();
		if (_isTranslatable && !manager.isUserLanguageDefault()) {
			_translationSuffixes.add(manager.getUserLanguageSuffix());
		}
		showTranslationControls();
	}

	/** Translation mode: only the controls of the chosen languages (by their names) are shown. */
	public void setFormForTranslations(List<Message> selectedLanguages) {
		_translationSuffixes.clear();
		for (HierarchyTranslationManager.HierarchyTraslationLanguage lang : HierarchyTranslationManager.getInstance()
				.getTranslationLanguages()) {
			for (Message selected : selectedLanguages) {
				if (lang.getName().equals(selected.getUnTranslatedText())) {
					_translationSuffixes.add(lang.getLanguageSuffix());
				}
			}
		}
		showTranslationControls();
	}

	/** After the form is drawn for an object: the translation controls follow the chosen languages. */
	public void postRenderForm() {
		showTranslationControls();
	}

	private void showTranslationControls() {
		for (FormControl control : _translationControls) {
			control.setVisible(_translationSuffixes.contains(control.getName()));
		}
	}

	/**
	 * Before the UI commit: empty translations are stored as no translation (null), so lists fall
	 * back to the base value.
	 */
	public void processUILanguageFields() {
		Persistent object = getObject();
		if (object == null) {
			return;
		}
		for (FormControl control : _translationControls) {
			Object value = object.getValue(control.getAttribute());
			if (value instanceof String && ((String) value).trim().length() == 0) {
				object.setValue(control.getAttribute(), null);
			}
		}
	}

	/**
	 * Batch upload (job thread): a new record is stored as the form holds it; for an existing
	 * record (same code) only the values the upload gives (not empty) are written onto it.
	 */
	public void processBatchImportsLanguageFields(boolean isCreate) throws ValidationException, PersistenceException,
			RMException {
		if (isCreate) {
			super.saveChanges();
			return;
		}
		BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
		Attribute codeAttribute = bod.getAttribute("code");
		Object code = getControl(codeAttribute).getValue();
		ObjectList<? extends Persistent> existing = bod.select().where(codeAttribute.isEqualTo(code)).execute();
		if (existing.isEmpty()) {
			super.saveChanges();
			return;
		}
		Persistent target = existing.get(0);
		for (FormControl control : getControls()) {
			Attribute attribute = control.getAttribute();
			Object value = control.getValue();
			if (attribute == null || !attribute.isSettable() || value == null) {
				continue;
			}
			if (value instanceof String && ((String) value).trim().length() == 0) {
				continue;
			}
			target.setValue(attribute, value);
		}
		PersistenceService.getInstance().saveOrUpdate(target);
	}

	/** Asks, then discontinues the record shown and commits. */
	public void doPromptDiscontinue() {
		MessageDialog dialog = new MessageDialog(
				MessageVSM.DISCONTINUE_OBJECT.args(getBusinessObjectDefinition().getName()),
				Message.ARE_YOU_SURE, Buttons.YES_NO);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						discontinue(getObject());
						PersistenceService.getInstance().commit();
						doRefresh();
					}
					catch (PersistenceException e) {
						new ErrorDialog(e).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/** Asks, then activates the record shown and commits. */
	public void doPromptActivate() {
		MessageDialog dialog = new MessageDialog(
				MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(getBusinessObjectDefinition().getPlural()),
				Message.ARE_YOU_SURE, Buttons.YES_NO);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						activate(getObject());
						PersistenceService.getInstance().commit();
						doRefresh();
					}
					catch (PersistenceException e) {
						new ErrorDialog(e).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}
}
