/*
 * Builds metadata paths through a Report. It exposes only id, looked up by name in
 * Report.DEFINITION and appended to this path.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Report;

public class ReportAttributes extends AttributePath {

    public ReportAttributes() { }

    public ReportAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, Report.DEFINITION.getAttribute("id"));
    }


}
