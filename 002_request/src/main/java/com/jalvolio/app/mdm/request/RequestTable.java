/*
 * Defines a table of requests: the constructor registers its columns in display order, and search
 * controls come from the base table except for the assigned user.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

public class RequestTable extends BaseTable {

	public RequestTable() {
		super(Request.DEFINITION);
		addColumn(Request.ID, true);
		addColumn(Request.TYPE);
		addColumn(Request.CREATED_BY);
		addColumn(Request.CREATION_DATE);
		addColumn(Request.ASSIGNED_USER);
		addColumn(Request.CONTRACT_DESCRIPTION);
		addColumn(Request.STATUS);
		// This column shows the last comment's description, labelled with the last comment
		// attribute's column label.
		addColumn(Request.lastComment().description(), Request.LAST_COMMENT.getColumnLabel());
	}

	@Override
	public FormControl createSearchControl(final Attribute attribute) {
		// The assigned user is searched with a select control instead of the default one
		if (attribute == Request.ASSIGNED_USER) {
			return attribute.createControl(ControlType.SELECT);
		}
		return super.createSearchControl(attribute);
	}
}
