/*
 * Builds typed paths through a SavingsSplit by the same lookup-and-wrap scheme. Each accessor
 * finds a named attribute in SavingsSplit.DEFINITION and returns a new path, or an entity builder,
 * with this object as its left part.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.SavingsSplit;

public class SavingsSplitAttributes extends AttributePath {
    public SavingsSplitAttributes(){}
    /**
     * Called by SavingAttributes.splits() to continue a chain from a Saving into its splits.
     */
    public SavingsSplitAttributes(AttributePath leftPath, Attribute attributes){
        super(leftPath, attributes);
    }
    
    public AttributePath id(){
        return new AttributePath(this, SavingsSplit.DEFINITION.getAttribute("id"));
    }
    public OrganizationAttributes businessUnit(){
        return new OrganizationAttributes(this, SavingsSplit.DEFINITION.getAttribute("businessUnit"));
    }
    /**
     * Returns a plain AttributePath, so the chain carries no typed accessors past this point.
     */
    public AttributePath pct(){
        return new AttributePath(this, SavingsSplit.DEFINITION.getAttribute("pct"));
    }
    public RegionAttributes region(){
        return new RegionAttributes(this, SavingsSplit.DEFINITION.getAttribute("region"));
    }
    /**
     * Returns to the Saving builder. Together with SavingAttributes.splits(), this lets a path
     * alternate between the two entities as deep as the caller chains.
     */
    public SavingAttributes theSaving(){
        return new SavingAttributes(this, SavingsSplit.DEFINITION.getAttribute("theSaving"));
    }
    public AttributePath type(){
        return new AttributePath(this, SavingsSplit.DEFINITION.getAttribute("type"));
    }
    public ApplicationUserAttributes user(){
        return new ApplicationUserAttributes(this, SavingsSplit.DEFINITION.getAttribute("user"));
    }
    
}
