/*
 * Navigation steps for the ProjectIssue link entity. Each name resolves against
 * ProjectIssue.DEFINITION, and each new node is parented on the receiver. issue() and project()
 * let a path continue into either side of the link, while id() ends in a bare AttributePath.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

public class ProjectIssueAttributes extends AttributePath {
    public ProjectIssueAttributes() {
        super();
    }

    public ProjectIssueAttributes(AttributePath aParent, Attribute aAttribute) {
        super(aParent, aAttribute);
    }


    public AttributePath id() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.ProjectIssue.DEFINITION.getAttribute("id")));
    }

    public IssueAttributes issue() {
        return (new IssueAttributes(this,
            com.jalvolio.model.pm.ProjectIssue.DEFINITION.getAttribute("issue")));
    }

    /**
     * This step reaches ProjectAttributes through its two-argument constructor, so the path keeps
     * growing from the link node.
     */
    public ProjectAttributes project() {
        return (new ProjectAttributes(this,
            com.jalvolio.model.pm.ProjectIssue.DEFINITION.getAttribute("project")));
    }
}
