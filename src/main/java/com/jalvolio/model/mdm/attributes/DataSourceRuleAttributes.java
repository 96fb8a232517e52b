/*
 * Builds typed paths to DataSourceRule attributes. Each accessor fetches its attribute from
 * DataSourceRule.DEFINITION by string name and returns a new path built from this one, so a rule
 * path can be extended into its owner, its creator and its two data sources. The path types come
 * from two packages: ownerAccount() uses the imported com.jalvolio.model.attributes class, while
 * createdBy(), dataSource() and targetDataSource() use this package's classes.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.DataSourceRule;

public class DataSourceRuleAttributes extends AttributePath {
   public DataSourceRuleAttributes() { super(); }

   public DataSourceRuleAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath id() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("id"));}
    public AttributePath businessObjectClassName() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("businessObjectClassName"));}
    public AttributePath condition() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("condition"));}
    /**
     * ApplicationUserAttributes is not imported, so it resolves to this package's class.
     * IndustryCodeAttributes.createdBy() uses the com.jalvolio.model.attributes class instead.
     */
    public ApplicationUserAttributes createdBy() { return new ApplicationUserAttributes(this, DataSourceRule.DEFINITION.getAttribute("createdBy"));}
    public AttributePath creationDate() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("creationDate"));}
    /**
     * dataSource() and targetDataSource() both return DataSourceAttributes over different named
     * attributes. So dataSource().displayName() and targetDataSource().displayName() are distinct
     * paths that end in the same attribute name.
     */
    public DataSourceAttributes dataSource() { return new DataSourceAttributes(this, DataSourceRule.DEFINITION.getAttribute("dataSource"));}
    public AttributePath description() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("description"));}
    /**
     * Each threshold is its own leaf path. A filter on both ends of a score range needs
     * minScoreThreshold() and maxScoreThreshold() separately.
     */
    public AttributePath maxScoreThreshold() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("maxScoreThreshold"));}
    public AttributePath maxThresholdAction() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("maxThresholdAction"));}
    public AttributePath minScoreThreshold() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("minScoreThreshold"));}
    public AttributePath modificationDate() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("modificationDate"));}
    public AttributePath name() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("name"));}
    public ApplicationAccountAttributes ownerAccount() { return new ApplicationAccountAttributes(this, DataSourceRule.DEFINITION.getAttribute("ownerAccount"));}
    public AttributePath priority() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("priority"));}
    public AttributePath recordState() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("recordState"));}
    public DataSourceAttributes targetDataSource() { return new DataSourceAttributes(this, DataSourceRule.DEFINITION.getAttribute("targetDataSource"));}
    public AttributePath status() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("status"));}
    public AttributePath type() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("type"));}
    /**
     * trustedAttributes shares its name with DataSourceObjectAttributes.trustedAttributes() but is
     * looked up in DataSourceRule.DEFINITION, so the two paths refer to different attributes.
     */
    public AttributePath trustedAttributes() { return new AttributePath(this, DataSourceRule.DEFINITION.getAttribute("trustedAttributes"));}
}
