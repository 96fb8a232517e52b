/*
 * Refines the default attribute tree rules for which attributes appear in each selection mode. In
 * HR batch upload, two password-related names lose their always-hidden status. Each batch upload
 * mode hides the names its batch processors list, and system-triggered workflow attributes show
 * when choosing when to use a business process. Custom sourcing event attributes appear only when
 * the organization term in their access criteria matches the organization tied to the attribute.
 * Every override settles its own cases first and hands the rest to the superclass.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.app.mdm.request.batch.RequestBatchProcessor;
import com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.app.pm.batch.MilestoneBatchProcessor;
import com.jalvolio.app.pm.batch.ProjectBatchProcessor;
import com.jalvolio.app.pm.batch.TaskBatchProcessor;
import com.jalvolio.app.pm.sourcingevent.SourcingEventHelperFactory;
import com.jalvolio.config.Configurable;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GatewayAttributeTreeNodeChildFactory extends DefaultAttributeTreeNodeChildFactory implements
        AttributeTreeNodeChildFactory, Serializable
{
    private static final Logger s_log = Logger.getLogger(GatewayAttributeTreeNodeChildFactory.class.getName());

    // attributes that will always be hidden except in hr batch tool
    protected static final ArrayList<String> s_attributesToHideInAllModesExceptHrBatch;

    static {
        s_attributesToHideInAllModesExceptHrBatch = new ArrayList<String>();
        s_attributesToHideInAllModesExceptHrBatch.add("hashedPassword");
        s_attributesToHideInAllModesExceptHrBatch.add("passwordSource");

        // This adds to an inherited static list at class initialization, so the applications
        // collection joins the default-mode list for every user of that list, not only this
        // factory.
        s_collectionAttributeToDisplayInDefaultMode.add("applications");
    }

    public GatewayAttributeTreeNodeChildFactory(AttributeSelectionMode mode)
    {
        super(mode);
    }

    @Override
    protected boolean shouldAlwaysHide(Attribute attribute)
    {
        // In HR batch upload mode the two listed names are never always-hidden; otherwise,
        // including those names in any other mode, the superclass decides.
        if (AttributeSelectionMode.HR_BATCH_UPLOAD.equals(getAttributeSelectionMode()) &&
                s_attributesToHideInAllModesExceptHrBatch.contains(attribute.getName())) {
            return false;
        }

        return super.shouldAlwaysHide(attribute);
    }

    @Override
    protected boolean shouldHideInBatchUploadMode(BusinessObjectDefinition bod, Attribute anAttribute)
    {
        // Definitions are compared by identity, and each of milestone, project, task and request
        // checks only its own processor's list; any other definition falls through.
        if (AttributeSelectionMode.PGM_BATCH_UPLOAD.equals(getAttributeSelectionMode()) &&
                ((bod == Milestone.DEFINITION && MilestoneBatchProcessor.getBatchUploadAttributesToHide().contains(
                        anAttribute.getName())) ||
                        (bod == Project.DEFINITION && ProjectBatchProcessor.getBatchUploadAttributesToHide().contains(
                                anAttribute.getName())) ||
                        (bod == Task.DEFINITION && TaskBatchProcessor.getBatchUploadAttributesToHide().contains(
                                anAttribute.getName())) || (bod == Request.DEFINITION &&
                        RequestBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName())))) {
            return true;
        }

        // HR batch upload hides listed names only on the application user definition.
        if (AttributeSelectionMode.HR_BATCH_UPLOAD.equals(getAttributeSelectionMode()) &&
                bod == ApplicationUser.DEFINITION &&
                HrBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName())) {
            return true;
        }

        // Supplier batch upload applies its list whatever definition is passed.
        if (AttributeSelectionMode.SUPPLIER_BATCH_UPLOAD.equals(getAttributeSelectionMode()) &&
                SupplierBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName())) {
            return true;
        }

        // Names not hidden here can still be hidden by the superclass rule.
        return super.shouldHideInBatchUploadMode(bod, anAttribute);
    }

    // The system triggered workflow attributes are always displayed when choosing when to use a business process
    @Override
    protected boolean shouldDisplayUnmappedAttribute(AttributeSelectionMode mode,
        BusinessObjectDefinition<? extends Persistent> bod, Attribute anAttribute)
    {
        // The attribute must be the very workflow constant of the matching definition; another
        // definition's constant does not count.
        if (mode == AttributeSelectionMode.BUSINESS_PROCESS_WHEN_TO_USE &&
                ((bod == Program.DEFINITION && anAttribute == Program.SYSTEM_TRIGGERED_WORKFLOW) ||
                        (bod == Project.DEFINITION && anAttribute == Project.SYSTEM_TRIGGERED_WORKFLOW) ||
                        (bod == Milestone.DEFINITION && anAttribute == Milestone.SYSTEM_TRIGGERED_WORKFLOW) || (bod ==
                        Task.DEFINITION && anAttribute == Task.SYSTEM_TRIGGERED_WORKFLOW))) {
            return true;
        }
        return super.shouldDisplayUnmappedAttribute(mode, bod, anAttribute);
    }

    /**
     * Pseudo attributes are offered only for sourcing event access criteria; null, returned in
     * every other case, means no extra attributes.
     */
    protected List<? extends Attribute> getCustomAdditionalAttributes(AttributeSelectionMode mode,
            BusinessObjectDefinition<? extends Persistent> bod, Configurable configurable)
    {
        if (mode == AttributeSelectionMode.PGM_SOURCING_EVENT_ACCESS_CRITERIA && bod == SourcingEvent.DEFINITION) {

            // No additional attributes for a base attribute definition; custom ones get the pseudo attributes
            if (configurable != null && configurable instanceof AttributeDefinition && configurable.isBase()) {
                return null;
            }

            return bod.getPseudoAttributes();
        }
        return null;
    }

    @Override
    protected boolean shouldDisplayAttributeBasedOnAccessCriteria(Attribute attribute)
    {
        // Resolves the attribute to a definition: a path is looked up on its declaring definition,
        // a definition is used directly, and any other attribute leaves it null.
        AttributeDefinition attributeDefn = null;
        if (attribute instanceof AttributePath) {
            BusinessObjectDefinition declaredByBod = attribute.getDeclaredBy();
            attributeDefn = declaredByBod.getAttributeDefinition((AttributePath)attribute);
        } else if (attribute instanceof AttributeDefinition) {
            attributeDefn = (AttributeDefinition)attribute;
        }

        // Only custom sourcing event attributes reach the organization check; null, base or other
        // definitions take the superclass rule.
        if (attributeDefn == null || attributeDefn.isBase() ||
                attributeDefn.getDeclaredBy() != SourcingEvent.DEFINITION) {
            return super.shouldDisplayAttributeBasedOnAccessCriteria(attribute);
        }

        // Custom ones whose access criteria are not allowed skip to the superclass rule at the
        // end.
        if (attributeDefn != null && attributeDefn.getDeclaredBy() == SourcingEvent.DEFINITION &&
                SourcingEvent.DEFINITION.isAccessCriteriaAllowed(attributeDefn)) {
            // Get the Organization from the attribute defintion
            Expression accessCriteriaExpr = attributeDefn.getAccessCriteriaQuery();

            if (accessCriteriaExpr != null) {
                Expression orgExpr = getOrganizationSubExpression(accessCriteriaExpr);

                if (orgExpr != null) {
                    // Get the selected organization ID attached to the custom attribute.
                    Long orgId = SourcingEventHelperFactory.getHelperInstance().getOrganizationIdOnAttributeDefn(
                            attributeDefn);

                    // A missing organization is logged and hides the attribute instead of
                    // throwing.
                    if (orgId != null) {
                        // evaluate the organization (if equals, return true; else return false)
                        return orgExpr.evaluateAgainstValue(orgId);
                    } else {
                        s_log.error("The organization on the RFx Info Field for the custom attribute "
                                + attributeDefn + " could not be found");
                        return false;
                    }
                }
            }
            // No criteria, or criteria without an organization term, hide the attribute.
            return false;
        }

        return super.shouldDisplayAttributeBasedOnAccessCriteria(attribute);
    }

    private Expression getOrganizationSubExpression(Expression accessCriteriaExpr)
    {
        // Each element is cast to Expression, and the first whose left side is an attribute named
        // like the organization pseudo attribute wins; names are compared, not identities, and
        // null means none matched.
        for (Object element : accessCriteriaExpr.getExpressions()) {
            Expression subExpr = (Expression)element;
            Object left = subExpr.getLeft();
            if (left instanceof Attribute) {
                if (((Attribute)left).getName().equals(SourcingEvent.ORG_PSEUDO_ATTRIBUTE.getName())) {
                    return subExpr;
                }
            }
        }
        return null;
    }

}
