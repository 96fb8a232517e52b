/*
 * Gives typed, chainable navigation over the attributes of the Project entity. Each accessor looks
 * up one attribute by name in com.jalvolio.model.pm.Project.DEFINITION and wraps it in a new path
 * node whose parent is the receiver. Accessors for plain values return a bare AttributePath.
 * Accessors for related entities return that entity's *Attributes class, so the caller can keep
 * stepping into its attributes. For example, new ProjectAttributes().category() yields a
 * CategoryAttributes node whose parent is the root ProjectAttributes and whose attribute is
 * Project's "category". The class declares no fields, so the only thing two calls share is the
 * receiver, which each new node takes as its parent.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;

public class ProjectAttributes extends AttributePath {
    /**
     * The no-argument form passes no parent or attribute to AttributePath, so what this node holds
     * is left to AttributePath's own no-argument constructor. It is the form used to open a chain,
     * as in new ProjectAttributes().
     */
    public ProjectAttributes() {
        super();
    }

    /**
     * Other step classes call this form to continue a path into a project, for example
     * ProjectIssueAttributes.project(), ProjectRegionAttributes.project() and
     * RequisitionAttributes.project(). Each passes itself as aParent, along with the Attribute it
     * resolved from its own entity's definition.
     */
    public ProjectAttributes(AttributePath aParent, Attribute aAttribute) {
        super(aParent, aAttribute);
    }


    /**
     * Every accessor below has this shape. The string literal must match an attribute name in
     * Project.DEFINITION exactly. The compiler does not check the literal, so renaming an
     * attribute in the model means editing it here too. The lookup runs again on every call,
     * because nothing is cached in this class.
     */
    public AttributePath id() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("id")));
    }

    public AttributePath approvedSavings() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("approvedSavings")));
    }

    public AttributePath approvedSpend() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("approvedSpend")));
    }

    public AttributePath approxExtExpenditure() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("approxExtExpenditure")));
    }

    public AttributePath asTemplate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("asTemplate")));
    }

    public AttributePath businessUnitNames() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("businessUnitNames")));
    }

    /**
     * Returns CategoryAttributes instead of a bare path so that the chain can go on into the
     * category's own attributes. The same holds for every accessor here whose return type is an
     * *Attributes class.
     */
    public CategoryAttributes category() {
        return (new CategoryAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("category")));
    }

    public ContractAttributes contract() {
        return (new ContractAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("contract")));
    }

    /**
     * createdBy() and owner() both continue as the mdm ApplicationUserAttributes and differ only
     * in the attribute name they resolve. Two paths of the same type can therefore point at
     * different fields of the project.
     */
    public ApplicationUserAttributes createdBy() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("createdBy")));
    }

    public AttributePath creationDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("creationDate")));
    }

    public CurrencyAttributes currency() {
        return (new CurrencyAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("currency")));
    }

    public AttributePath description() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("description")));
    }

    /**
     * issues() and projectIssues() both continue as IssueAttributes, not ProjectIssueAttributes.
     * Only the attribute name looked up tells them apart.
     */
    public IssueAttributes issues() {
        return (new IssueAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("issues")));
    }

    /**
     * milestones() and nextMilestone() return the same MilestoneAttributes class. The return type
     * does not show whether an attribute holds one value or many; that comes from the definition.
     */
    public MilestoneAttributes milestones() {
        return (new MilestoneAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("milestones")));
    }

    public AttributePath modificationDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("modificationDate")));
    }

    public AttributePath name() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("name")));
    }

    public MilestoneAttributes nextMilestone() {
        return (new MilestoneAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("nextMilestone")));
    }

    /**
     * nextTask() and tasks() likewise share TaskAttributes and differ only in the resolved name.
     */
    public TaskAttributes nextTask() {
        return (new TaskAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("nextTask")));
    }

    /**
     * objectives() and strategicObjective() share ObjectiveAttributes in the same way.
     */
    public ObjectiveAttributes objectives() {
        return (new ObjectiveAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("objectives")));
    }

    public OrganizationAttributes organization() {
        return (new OrganizationAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("organization")));
    }

    public ApplicationUserAttributes owner() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("owner")));
    }

    /**
     * ownerAccount() steps into ApplicationAccountAttributes from com.jalvolio.model.attributes,
     * while the user, category, currency, region and request steps use the mdm package.
     */
    public ApplicationAccountAttributes ownerAccount() {
        return (new ApplicationAccountAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("ownerAccount")));
    }

    public AttributePath ownerNames() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("ownerNames")));
    }

    public PartyAttributes parties() {
        return (new PartyAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("parties")));
    }

    public AttributePath priority() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("priority")));
    }

    public ProgramAttributes program() {
        return (new ProgramAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("program")));
    }

    public IssueAttributes projectIssues() {
        return (new IssueAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("projectIssues")));
    }

    /**
     * ProjectRegionAttributes has a project() step back to this class, so a path can go round the
     * link. new ProjectAttributes().projectRegions().project() builds three nodes, and the last is
     * a ProjectAttributes resolved from ProjectRegion's "project" attribute rather than the root.
     */
    public ProjectRegionAttributes projectRegions() {
        return (new ProjectRegionAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("projectRegions")));
    }

    public AttributePath projectValue() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("projectValue")));
    }

    public AttributePath projectedEndDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("projectedEndDate")));
    }

    public AttributePath projectedSavings() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("projectedSavings")));
    }

    public AttributePath recordState() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("recordState")));
    }

    public AttributePath recordedSavings() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("recordedSavings")));
    }

    public AttributePath recordedSpend() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("recordedSpend")));
    }

    /**
     * There are two routes to RegionAttributes. One is region() directly. The other is
     * projectRegions().region(), which passes through the link entity. They produce different node
     * chains even though they end in the same class.
     */
    public RegionAttributes region() {
        return (new RegionAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("region")));
    }

    public RequestAttributes requests() {
        return (new RequestAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("requests")));
    }

    public SavingAttributes savings() {
        return (new SavingAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("savings")));
    }

    public AttributePath scheduledEndDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("scheduledEndDate")));
    }

    public AttributePath sourcingDriver() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("sourcingDriver")));
    }

    public AttributePath startDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("startDate")));
    }

    public AttributePath status() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("status")));
    }

    public ObjectiveAttributes strategicObjective() {
        return (new ObjectiveAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("strategicObjective")));
    }

    /**
     * The literal is split across lines only because of its length; the lookup is the same as in
     * the other accessors.
     */
    public AttributePath systemTriggeredWorkflow() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute(
                "systemTriggeredWorkflow")));
    }

    public TaskAttributes tasks() {
        return (new TaskAttributes(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("tasks")));
    }

    public AttributePath type() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Project.DEFINITION.getAttribute("type")));
    }
}
