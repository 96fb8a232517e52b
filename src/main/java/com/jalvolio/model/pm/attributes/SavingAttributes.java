/*
 * Builds typed attribute paths rooted at, or passing through, a Saving. Every accessor looks up
 * one attribute by name in Saving.DEFINITION. It wraps that attribute together with this object as
 * the left-hand part of a new path. Accessors for simple values return a plain AttributePath.
 * Accessors for related entities return that entity's builder, so calls can chain, as in new
 * SavingAttributes().supplier().id(). Nothing is cached: each call repeats the lookup and returns
 * a new object.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Saving;

public class SavingAttributes extends AttributePath {
    /**
     * Takes no left path or attribute, so an instance made this way only serves as the start of a
     * chain that its accessors extend.
     */
    public SavingAttributes(){}
    /**
     * Continues a path made elsewhere. TaskAttributes.saving(), TaskAttributes.savings() and
     * SavingsSplitAttributes.theSaving() call this with themselves as leftPath.
     */
    public SavingAttributes(AttributePath leftPath, Attribute attributes){
        super(leftPath, attributes);
    }
    
    /**
     * The string must match an attribute name in Saving.DEFINITION. The accessors below repeat
     * this pattern, varying only the name and the builder type returned.
     */
    public AttributePath id(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("id"));
    }
    public AttributePath annualizedSaving(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("annualizedSaving"));
    }
    public AttributePath annualizedSpend(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("annualizedSpend"));
    }
    /**
     * Returns the user builder from com.jalvolio.model.attributes, the same package used for
     * createdBy() below.
     */
    public ApplicationUserAttributes approver(){
        return new ApplicationUserAttributes(this, Saving.DEFINITION.getAttribute("approver"));
    }
    public AttributePath baselineSpend(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("baselineSpend"));
    }
    public OrganizationAttributes businessUnit(){
        return new OrganizationAttributes(this, Saving.DEFINITION.getAttribute("businessUnit"));
    }
    public CategoryAttributes category(){
        return new CategoryAttributes(this, Saving.DEFINITION.getAttribute("category"));
    }
    /**
     * ContractAttributes comes from this package, so it needs no import.
     */
    public ContractAttributes contract(){
        return new ContractAttributes(this, Saving.DEFINITION.getAttribute("contract"));
    }
    public AttributePath creationDate(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("creationDate"));
    }
    public ApplicationUserAttributes createdBy(){
        return new ApplicationUserAttributes(this, Saving.DEFINITION.getAttribute("createdBy"));
    }
    public CurrencyAttributes currency(){
        return new CurrencyAttributes(this, Saving.DEFINITION.getAttribute("currency"));
    }
    public AttributePath description(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("description"));
    }
    public AttributePath justification(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("justification"));
    }
    public AttributePath modificationDate(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("modificationDate"));
    }
    public AttributePath nonCashSaving(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("nonCashSaving"));
    }
    public ApplicationAccountAttributes ownerAccount(){
        return new ApplicationAccountAttributes(this, Saving.DEFINITION.getAttribute("ownerAccount"));
    }
    /**
     * The name "parties" resolves to a PartyAttributes builder, so member paths of a party can
     * follow.
     */
    public PartyAttributes parties(){
        return new PartyAttributes(this, Saving.DEFINITION.getAttribute("parties"));
    }
    public AttributePath productName(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("productName"));
    }
    public ProjectAttributes project(){
        return new ProjectAttributes(this, Saving.DEFINITION.getAttribute("project"));
    }
    public AttributePath projectedSaving(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("projectedSaving"));
    }
    public AttributePath recordState(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("recordState"));
    }
    public RegionAttributes region(){
        return new RegionAttributes(this, Saving.DEFINITION.getAttribute("region"));
    }
    /**
     * SavingsSplitAttributes.theSaving() leads back to this class, so chains can cycle. For
     * example, new SavingAttributes().splits().theSaving().splits() adds three levels, one per
     * call.
     */
    public SavingsSplitAttributes splits(){
        return new SavingsSplitAttributes(this, Saving.DEFINITION.getAttribute("splits"));
    }
    public AttributePath status(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("status"));
    }
    public SupplierAttributes supplier(){
        return new SupplierAttributes(this, Saving.DEFINITION.getAttribute("supplier"));
    }
    /**
     * TaskAttributes offers saving() and savings(), both of which return to this class.
     */
    public TaskAttributes task(){
        return new TaskAttributes(this, Saving.DEFINITION.getAttribute("task"));
    }
    public AttributePath title(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("title"));
    }
    public AttributePath type(){
        return new AttributePath(this, Saving.DEFINITION.getAttribute("type"));
    }
    
}
