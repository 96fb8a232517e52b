/*
 * Navigation steps for the ProjectRegion link entity, with every name resolved against
 * ProjectRegion.DEFINITION. project() leads into ProjectAttributes and region() into the mdm
 * RegionAttributes, so a path can cross between a project and its regions.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.RegionAttributes;

public class ProjectRegionAttributes extends AttributePath {
    public ProjectRegionAttributes() {
        super();
    }

    public ProjectRegionAttributes(AttributePath aParent, Attribute aAttribute) {
        super(aParent, aAttribute);
    }


    public AttributePath id() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.ProjectRegion.DEFINITION.getAttribute("id")));
    }

    /**
     * ProjectAttributes.projectRegions() leads here, so the two classes can be chained back and
     * forth without limit. Each hop adds one new node.
     */
    public ProjectAttributes project() {
        return (new ProjectAttributes(this,
            com.jalvolio.model.pm.ProjectRegion.DEFINITION.getAttribute("project")));
    }

    public RegionAttributes region() {
        return (new RegionAttributes(this,
            com.jalvolio.model.pm.ProjectRegion.DEFINITION.getAttribute("region")));
    }
}
