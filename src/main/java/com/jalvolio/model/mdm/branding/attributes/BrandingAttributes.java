/*
 * Extends the core branding path type with extra Branding attributes while keeping the same simple
 * name, which is why the superclass has to be written fully qualified. Each accessor resolves its
 * attribute by name from com.jalvolio.model.branding.Branding.DEFINITION and returns a plain
 * AttributePath with this object on the left, so every one of them ends a chain. Accessors
 * inherited from the parent stay available on the same instance, so one root object can reach both
 * sets.
 */
package com.jalvolio.model.mdm.branding.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.branding.Branding;

public class BrandingAttributes extends com.jalvolio.model.branding.attributes.BrandingAttributes {

    public BrandingAttributes()
    {
        super();
    }

    /**
     * This constructor lets the subclass itself be reached from another path; it forwards left and
     * right to the parent unchanged.
     */
    public BrandingAttributes(AttributePath left, Attribute right)
    {
        super(left, right);
    }

    /**
     * Product name and browser title come in pairs: one unsuffixed pair plus one pair per suffix
     * (ECM, ESP, PGM, SLM, Spend, SSM). Adding a suffix means adding both accessors, with names
     * that match the metadata exactly.
     */
    public AttributePath productName()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productName"));
    }

    public AttributePath browserTitle()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitle"));
    }

    public AttributePath productNameECM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productNameECM"));
    }

    public AttributePath browserTitleECM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitleECM"));
    }

    public AttributePath productNameESP()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productNameESP"));
    }

    public AttributePath browserTitleESP()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitleESP"));
    }

    public AttributePath productNamePGM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productNamePGM"));
    }

    public AttributePath browserTitlePGM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitlePGM"));
    }

    public AttributePath productNameSLM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productNameSLM"));
    }

    public AttributePath browserTitleSLM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitleSLM"));
    }

    public AttributePath productNameSpend()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productNameSpend"));
    }

    public AttributePath browserTitleSpend()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitleSpend"));
    }
    
    public AttributePath productNameSSM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("productNameSSM"));
    }

    public AttributePath browserTitleSSM()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("browserTitleSSM"));
    }

    /**
     * The four logo attributes are plain paths like the text ones; a path carries the attribute
     * only, not the logo content.
     */
    public AttributePath corporateLogo()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("corporateLogo"));
    }

    public AttributePath rightHeaderLogo()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("rightHeaderLogo"));
    }

    public AttributePath reportLogo()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("reportLogo"));
    }

    public AttributePath dialogLogo()
    {
        return new AttributePath(this, Branding.DEFINITION
                .getAttribute("dialogLogo"));
    }

}
