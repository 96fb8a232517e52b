/*
 * Builds metadata paths through a ReportStats record. The only accessor appends the id attribute,
 * looked up by name in ReportStats.DEFINITION, to this path.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ReportStats;

public class ReportStatsAttributes extends AttributePath {

    public ReportStatsAttributes() { }

    public ReportStatsAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, ReportStats.DEFINITION.getAttribute("id"));
    }


}
