/*
 * Wraps a term descriptor and, optionally, its full definition. Label, id, data type and mandatory
 * prefer the full definition and fall back to the descriptor where it has that field. Name prefers
 * the descriptor's reference name instead. The full definition is absent until populateDetails
 * fetches it through ContractHelper or setTermDefinition supplies it.
 */
package com.jalvolio.app.pm.contract;

import com.solmevex.webservices.types.domain.TermDefinition;
import com.solmevex.webservices.types.domain.TermDefinitionDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TermDefinitionWrapper implements Serializable {

	private static final long serialVersionUID = -963637808823364360L;
	TermDefinitionDescriptor _desc;
	TermDefinition _def;

	public TermDefinitionWrapper(TermDefinitionDescriptor desc) {
		_desc = desc;
		_def = null;
	}

	public void setTermDefinition(TermDefinition def) {
		_def = def;
	}

	public void populateDetails() {
		// Replaces any definition set earlier with the one fetched for this descriptor.
		_def = ContractHelper.getInstance().getTermDefinition(_desc);
	}

	public String getMandatory() {
		// Mandatory is known only from the full definition, so this is null before details are
		// loaded.
		if (_def != null)
			return _def.getMandatory().getValue();
		else
			return null;
	}

	public String getLabel() {
		if (_def != null)
			return _def.getLabel();
		else if (_desc != null)
			return _desc.getLabel();
		else
			return null;
	}

	public String getId() {
		if (_def != null)
			return _def.getTermId();
		else if (_desc != null)
			return _desc.getTermId();
		else
			return null;
	}

	public String getName() {
		if (_desc != null)
			return _desc.getReference().getName();
		else if (_def != null)
			return _def.getName();
		else
			return null;
	}

	public String getDataType() {
		if (_def != null)
			return _def.getDataType().getValue();
		else if (_desc != null)
			return _desc.getDataType().getValue();
		else
			return null;
	}

	/**
	 * Builds one entry per key, in key order, reading only the descriptor. For example, keys
	 * termDefinitionLabel and x give the label, then "N/A".
	 */
	public ArrayList<Object> toArray(List<String> keys) {
		ArrayList values = new ArrayList();
		for (String key : keys) {
			if (key.equals("termDefinitionLabel")) {
				values.add(_desc.getLabel());
			} else if (key.equals("termDefinitionDataType")) {
				values.add(_desc.getDataType().getValue());
			} else {
				values.add("N/A");
			}
		}

		return values;
	}
}
