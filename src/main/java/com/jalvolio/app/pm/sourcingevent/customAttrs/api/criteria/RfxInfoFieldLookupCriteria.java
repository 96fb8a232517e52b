/*
 * Builds a lookup query for information fields. A builder collects an attribute's type, format and
 * control type, and build attaches an organization. The criteria object maps the three metadata
 * values to a sourcing data type through RFXInfoFieldHelper. It then writes that type and the
 * organization's UUID into a where/select query string. The criteria count as valid only when that
 * mapping produces a type.
 */
package com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria;

import com.jalvolio.app.pm.sourcingevent.RFXInfoFieldHelper;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.org.Organization;

public class RfxInfoFieldLookupCriteria implements LookupCriteria<String> {

    public enum SourcingDataType {
	STRING_TYPE, INTEGER_TYPE, DOUBLE_TYPE, BOOLEAN_TYPE, DATE_TYPE, CURRENCY_TYPE,
	ENUMERATION_TYPE, ENUMERATION_TYPE_MULTI
    }

    private RfxInfoFieldBuilder _builder;

    private SourcingDataType _sourcingType;

    private RfxInfoFieldLookupCriteria(RfxInfoFieldBuilder builder) {
	_builder = builder;
	// The sourcing type is computed once here, so builder changes made after build do not reach
	// the query. isValidCriteria, by contrast, recomputes the mapping from the builder's current
	// fields.
	_sourcingType = _builder.mapPGMTypeToSourcingType();
    }

    public String mapCriteriaToQueryParams() {
	final StringBuilder query = new StringBuilder();
	// For a STRING_TYPE mapping and organization UUID U this yields
	// ?where=dataType="STRING_TYPE"&organizationUUId=U&select=name,code,dataType,description,nameTranslation{*}.
	// A null sourcing type is written as the text null, and a null organization fails at
	// getOrganizationDetail. So check isValidCriteria and pass an organization to build first.
	query.append("?where=").append("dataType=").append("\"").append(_sourcingType)
		.append("\"").append("&organizationUUId=")
		.append(_builder._org.getOrganizationDetail().getUuId())
		.append("&select=name,code,dataType,description,nameTranslation{*}");

	return query.toString();
    }

    public boolean isValidCriteria() {
	return _builder.isValidCriteria();
    }

    /**
     * display string
     */
    public String display() {
	return _builder._type + " " + _builder._format + " " + _builder._ctrlType + " "
		+ _builder._org;
    }

    public SourcingDataType getSourcingType() {
	return _sourcingType;
    }

    public static class RfxInfoFieldBuilder {

	private Type _type;
	private Format _format;
	private ControlType _ctrlType;

	private Organization _org;

	public RfxInfoFieldBuilder(Type type) {
	    _type = type;
	}

	public RfxInfoFieldBuilder format(Format format) {
	    _format = format;
	    return this;
	}

	public Format getFormat() {
	    return _format;
	}

	public Type getType() {
	    return _type;
	}

	public ControlType getControlType() {
	    return _ctrlType;
	}

	public RfxInfoFieldBuilder controlType(ControlType ctrlType) {
	    _ctrlType = ctrlType;
	    return this;
	}

	public RfxInfoFieldLookupCriteria build(Organization org) {
	    _org = org;
	    return new RfxInfoFieldLookupCriteria(this);
	}

	/**
	 * Validity depends only on whether the helper maps the current type, control type and format
	 * to a sourcing type; the organization plays no part.
	 */
	public boolean isValidCriteria() {
	    final SourcingDataType sourcingtype = mapPGMTypeToSourcingType();
	    boolean isValid = false;
	    if (sourcingtype != null) {
		isValid = true;
	    }
	    return isValid;
	}

	private SourcingDataType mapPGMTypeToSourcingType() {
	    return RFXInfoFieldHelper.mapPGMTypeToSourcingType(_type, _ctrlType, _format);
	}
    }
}
