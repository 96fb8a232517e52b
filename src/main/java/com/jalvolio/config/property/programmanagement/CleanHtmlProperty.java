package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.html.jsoup.HtmlUtil;

public class CleanHtmlProperty extends PropertyDefinition {
	protected CleanHtmlProperty(String name, Object defaultValue) {
		super(name, defaultValue, false);
	}

	protected CleanHtmlProperty(String name, Object defaultValue, boolean overridable) {
		super(name, defaultValue, overridable);
	}

	/**
	 * Every saved value goes through HtmlUtil.cleanUp before storage. A null value clears the
	 * stored one, as for any other setting.
	 */
	@Override
	public String saveOrUpdate(Object newValue) throws RMException {
		newValue = HtmlUtil.cleanUp(newValue == null ? null : newValue.toString());
		return super.saveOrUpdate(newValue);
	}

}
