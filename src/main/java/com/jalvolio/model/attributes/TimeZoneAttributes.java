/*
 * Builds attribute paths for TimeZone: each method returns a new path made of this path plus the
 * named attribute from TimeZone.DEFINITION. Every result is a plain AttributePath, so navigation
 * ends there.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.TimeZone;

public class TimeZoneAttributes extends AttributePath {

    public TimeZoneAttributes() { }

    public TimeZoneAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("id"));
    }

    public AttributePath name() {
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("name"));
    }

    public AttributePath region() {
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("region"));
    }

    public AttributePath utcOffset() {
        return new AttributePath(this, TimeZone.DEFINITION.getAttribute("utcOffset"));
    }
}
