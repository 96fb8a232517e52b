/*
 * Persists a time zone with a region, a name and a numeric UTC offset, and converts between these
 * rows and text. toDisplay builds the text form. valueOf maps text back by loading every time zone
 * and comparing the input, ignoring case, to each zone's display text, its region-and-name form
 * and its bare name.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.TimeZoneAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;


import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class TimeZone extends Persistent {

    public static final BusinessObjectDefinition<TimeZone> DEFINITION = (BusinessObjectDefinition<TimeZone>) MetadataManager.getInstance().getType("com.jalvolio.model.TimeZone");
    private static final TimeZoneAttributes ATTRIBUTES = new TimeZoneAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    private Long _id;

    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute UTC_OFFSET = DEFINITION.getAttribute("utcOffset");

    protected TimeZone() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public String getRegion() {
        return (String) getValue(REGION, false);
    }

    public void setRegion(String value) {
        setValue(REGION, value, false);
    }

    /**
     * The offset is a Double, so fractional offsets are allowed, and it prints with a decimal
     * part.
     */
    public Double getUtcOffset() {
        return (Double) getValue(UTC_OFFSET, false);
    }

    public void setUtcOffset(Double value) {
        setValue(UTC_OFFSET, value, false);
    }

    public static ObjectQuery<TimeZone> select() {
        return new ObjectQuery<TimeZone>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static TimeZone findByKey(Long id) throws NoSuchObjectException {
        List<TimeZone> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(TimeZone.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** "Region/Name (UTC+offset)". */
    public String toDisplay() {
        StringBuilder sb = new StringBuilder();
        // Region and offset are both optional, so a zone with neither displays as the bare name.
        if (getRegion() != null) {
            sb.append(getRegion()).append('/');
        }
        sb.append(getName());
        if (getUtcOffset() != null) {
            // The plus sign is added only for non-negative offsets, since Double's own text
            // carries the minus. For example, 5.5 gives " (UTC+5.5)", -3.0 gives " (UTC-3.0)" and
            // 0.0 gives " (UTC+0.0)".
            sb.append(" (UTC").append(getUtcOffset().doubleValue() >= 0 ? "+" : "").append(getUtcOffset()).append(')');
        }
        return sb.toString();
    }

    /**
     * The time zone whose display text, "Region/Name" or name equals the given text; null if none.
     */
    public static TimeZone valueOf(String text) {
        if (text == null) {
            return null;
        }
        // Input is trimmed, so " Europe/Paris " still matches a zone with that region and name.
        String t = text.trim();
        for (TimeZone timeZone : select().execute()) {
            // Rebuilt here without the offset, so input with or without the offset suffix can
            // match. A null region gives just the name.
            String regionName = (timeZone.getRegion() == null ? "" : timeZone.getRegion() + "/") + timeZone.getName();
            // Returns the first zone in query order that matches any of the three forms. If two
            // zones share a name, a bare-name input returns whichever comes first.
            if (t.equalsIgnoreCase(timeZone.toDisplay()) || t.equalsIgnoreCase(regionName) || t.equalsIgnoreCase(timeZone.getName())) {
                return timeZone;
            }
        }
        return null;
    }
}
