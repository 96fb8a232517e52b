/*
 * Builds typed paths through a SourcingEvent. Each accessor resolves one attribute name against
 * SourcingEvent.DEFINITION. It returns a new path whose left part is this object: a plain
 * AttributePath for values, or a related entity's builder for further chaining. The user,
 * currency, category and request builders are imported from com.jalvolio.model.mdm.attributes,
 * while the account builder comes from com.jalvolio.model.attributes. Through tasks(), paths can
 * move into TaskAttributes, which returns here through sourcingEvent().
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.SourcingEvent;

public class SourcingEventAttributes extends AttributePath {
    /**
     * Takes no left path or attribute, so an instance made this way only serves as the start of a
     * chain.
     */
    public SourcingEventAttributes(){}
    /**
     * TaskAttributes.sourcingEvent() uses this constructor to extend a Task path into its sourcing
     * event.
     */
    public SourcingEventAttributes(AttributePath leftPath, Attribute attributes){
        super(leftPath, attributes);
    }
    
    /**
     * A fresh lookup and a new object on every call. Two calls give separate path objects for the
     * same attribute.
     */
    public AttributePath id(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("id"));
    }
    public AttributePath  archived(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("archived"));
    }
    /**
     * Returns OrganizationAttributes so the chain can continue into the organization.
     * businessUnitName() below resolves a separate attribute and returns only a plain path.
     */
    public OrganizationAttributes businessUnit(){
        return new OrganizationAttributes(this, SourcingEvent.DEFINITION.getAttribute("businessUnit"));
    }
    public AttributePath  businessUnitName(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("businessUnitName"));
    }
    public AttributePath  closeDate(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("closeDate"));
    }
    public AttributePath  code(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("code"));
    }
    /**
     * ApplicationUserAttributes here is the mdm-package type. SavingAttributes.createdBy() returns
     * the one from com.jalvolio.model.attributes, so the two results are different classes.
     */
    public ApplicationUserAttributes createdBy(){
        return new ApplicationUserAttributes(this, SourcingEvent.DEFINITION.getAttribute("createdBy"));
    }
    public AttributePath  creationDate(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("creationDate"));
    }
    public AttributePath  currencyDecimals(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("currencyDecimals"));
    }
    public AttributePath  description(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("description"));
    }
    /**
     * eventCreator, modifiedBy and primaryContact all return the same user builder type, but each
     * looks up its own attribute name, so the resulting paths differ.
     */
    public ApplicationUserAttributes  eventCreator(){
        return new ApplicationUserAttributes(this, SourcingEvent.DEFINITION.getAttribute("eventCreator"));
    }
    public AttributePath  eventId(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("eventId"));
    }
    public AttributePath  eventStatus(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("eventStatus"));
    }
    public AttributePath  eventStyle(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("eventStyle"));
    }
    public AttributePath  eventType(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("eventType"));
    }
    public AttributePath  forTestUse(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("forTestUse"));
    }
    public AttributePath  forUseInDashboard(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("forUseInDashboard"));
    }
    public AttributePath  internalEventType(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("internalEventType"));
    }
    /**
     * Category builder from the mdm package; the path continues into the event's main category.
     */
    public CategoryAttributes mainCategory(){
        return new CategoryAttributes(this, SourcingEvent.DEFINITION.getAttribute("mainCategory"));
    }
    public AttributePath  modificationDate(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("modificationDate"));
    }
    public ApplicationUserAttributes  modifiedBy(){
        return new ApplicationUserAttributes(this, SourcingEvent.DEFINITION.getAttribute("modifiedBy"));
    }
    public AttributePath  name(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("name"));
    }
    public AttributePath  openDate(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("openDate"));
    }
    /**
     * Resolves the "organization" attribute. businessUnit() returns the same builder type for a
     * different attribute.
     */
    public OrganizationAttributes  organization(){
        return new OrganizationAttributes(this, SourcingEvent.DEFINITION.getAttribute("organization"));
    }
    public ApplicationAccountAttributes ownerAccount(){
        return new ApplicationAccountAttributes(this, SourcingEvent.DEFINITION.getAttribute("ownerAccount"));
    }
    public ApplicationUserAttributes primaryContact(){
        return new ApplicationUserAttributes(this, SourcingEvent.DEFINITION.getAttribute("primaryContact"));
    }
    /**
     * CurrencyAttributes here is the mdm-package type. SavingAttributes.currency() returns the
     * type from com.jalvolio.model.attributes.
     */
    public CurrencyAttributes primaryCurrency(){
        return new CurrencyAttributes(this, SourcingEvent.DEFINITION.getAttribute("primaryCurrency"));
    }
    public AttributePath  recordState(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("recordState"));
    }
    public AttributePath  roundDescription(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("roundDescription"));
    }
    public AttributePath  roundName(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("roundName"));
    }
    public AttributePath  sourcingId(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("sourcingId"));
    }
    public AttributePath  status(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("status"));
    }
    public AttributePath  type(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("type"));
    }
    public AttributePath  templateId(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("templateId"));
    }
    public AttributePath  templateName(){
        return new AttributePath(this, SourcingEvent.DEFINITION.getAttribute("templateName"));
    }
    /**
     * RequestAttributes from the mdm package; TaskAttributes.request() and requests() return the
     * same type.
     */
    public RequestAttributes requests(){
        return new RequestAttributes(this, SourcingEvent.DEFINITION.getAttribute("requests"));
    }
    /**
     * Leads into TaskAttributes, whose sourcingEvent() returns to this class. For example, new
     * SourcingEventAttributes().tasks().sourcingEvent().name() builds a three-step chain.
     */
    public TaskAttributes tasks(){
        return new TaskAttributes(this, SourcingEvent.DEFINITION.getAttribute("tasks"));
    }
    
}
