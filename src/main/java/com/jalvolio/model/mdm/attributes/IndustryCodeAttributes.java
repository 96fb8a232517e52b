/*
 * Builds paths to IndustryCode attributes, and the type refers to itself: children(), parent() and
 * level1() to level10() all return IndustryCodeAttributes. A chain can therefore climb or descend
 * the hierarchy as far as needed, for example parent().parent().code(). Each accessor looks its
 * name up in IndustryCode.DEFINITION and returns a new path built from this one, so a long chain
 * creates one object per step.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.IndustryCode;

public class IndustryCodeAttributes extends AttributePath {
   public IndustryCodeAttributes() { super(); }

   public IndustryCodeAttributes(AttributePath pathToThis, Attribute thisAttribute) {
       super(pathToThis, thisAttribute);
   }

    public AttributePath id() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("id"));}
    /**
     * children() returns this same path type, so chains such as children().children().code() keep
     * the full accessor set at each step.
     */
    public IndustryCodeAttributes children() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("children"));}
    public AttributePath code() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("code"));}
    /**
     * Fully qualified to select the com.jalvolio.model.attributes class. Paths continued from
     * createdBy() here use that class's accessors, not those of this package's
     * ApplicationUserAttributes.
     */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() { return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, IndustryCode.DEFINITION.getAttribute("createdBy"));}
    public AttributePath creationDate() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("creationDate"));}
    public AttributePath description() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("description"));}
    /**
     * level() is a plain leaf, while level1() to level10() are typed IndustryCode paths, so only
     * the numbered ones can be chained further.
     */
    public AttributePath level() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("level"));}
    /**
     * Ten numbered accessors, each with its own attribute name; there is no accessor for a depth
     * above ten.
     */
    public IndustryCodeAttributes level1() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level1"));}
    public IndustryCodeAttributes level2() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level2"));}
    public IndustryCodeAttributes level3() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level3"));}
    public IndustryCodeAttributes level4() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level4"));}
    public IndustryCodeAttributes level5() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level5"));}
    public IndustryCodeAttributes level6() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level6"));}
    public IndustryCodeAttributes level7() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level7"));}
    public IndustryCodeAttributes level8() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level8"));}
    public IndustryCodeAttributes level9() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level9"));}
    public IndustryCodeAttributes level10() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("level10"));}
    public AttributePath modificationDate() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("modificationDate"));}
    public AttributePath name() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("name"));}
    /**
     * ownerAccount() uses the imported com.jalvolio.model.attributes.ApplicationAccountAttributes,
     * from the same package as the createdBy() class.
     */
    public ApplicationAccountAttributes ownerAccount() { return new ApplicationAccountAttributes(this, IndustryCode.DEFINITION.getAttribute("ownerAccount"));}
    public IndustryCodeAttributes parent() { return new IndustryCodeAttributes(this, IndustryCode.DEFINITION.getAttribute("parent"));}
    public AttributePath recordState() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("recordState"));}
    public AttributePath status() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("status"));}
    public AttributePath type() { return new AttributePath(this, IndustryCode.DEFINITION.getAttribute("type"));}
}
