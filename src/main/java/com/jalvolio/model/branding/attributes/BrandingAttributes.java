/*
 * Builds attribute paths for Branding, one method per attribute. Each returns a new path made of
 * this path plus the attribute of that name from Branding.DEFINITION. Nothing is cached, so every
 * call creates a fresh object. Only ownerAccount returns a typed path that can be walked further,
 * and every other method returns a plain AttributePath.
 */
package com.jalvolio.model.branding.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.branding.Branding;

public class BrandingAttributes extends AttributePath {

    /**
     * Starts a path at the Branding root. Branding keeps one such instance for its static
     * ownerAccount().
     */
    public BrandingAttributes() { }

    /**
     * Appends right to an existing path left, which lets another path continue into Branding
     * attributes.
     */
    public BrandingAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        // Reading Branding.DEFINITION triggers Branding's class initialization if it has not run
        // yet, and that initialization also registers the default logos with BrandingUtility.
        return new AttributePath(this, Branding.DEFINITION.getAttribute("id"));
    }

    public AttributePath brandingStyle() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("brandingStyle"));
    }

    public AttributePath browserTitle() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitle"));
    }

    public AttributePath browserTitleECM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleECM"));
    }

    public AttributePath browserTitleESP() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleESP"));
    }

    public AttributePath browserTitlePGM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitlePGM"));
    }

    public AttributePath browserTitleSLM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleSLM"));
    }

    public AttributePath browserTitleSSM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleSSM"));
    }

    public AttributePath browserTitleSpend() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("browserTitleSpend"));
    }

    public AttributePath corporateLogo() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("corporateLogo"));
    }

    public AttributePath dialogLogo() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("dialogLogo"));
    }

    /**
     * The string must match the name Branding uses for the same constant, here "favoriteIcon" for
     * FAVORITE_ICON.
     */
    public AttributePath favoriteIcon() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("favoriteIcon"));
    }

    public AttributePath name() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("name"));
    }

    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        // Returns ApplicationAccountAttributes with this path as its left part, so account
        // attributes can be chained after it. Branding.ownerAccount() delegates here.
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, Branding.DEFINITION.getAttribute("ownerAccount"));
    }

    public AttributePath productName() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productName"));
    }

    public AttributePath productNameECM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameECM"));
    }

    public AttributePath productNameESP() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameESP"));
    }

    public AttributePath productNamePGM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productNamePGM"));
    }

    public AttributePath productNameSLM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameSLM"));
    }

    public AttributePath productNameSSM() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameSSM"));
    }

    public AttributePath productNameSpend() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("productNameSpend"));
    }

    public AttributePath reportLogo() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("reportLogo"));
    }

    public AttributePath rightHeaderLogo() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("rightHeaderLogo"));
    }

    public AttributePath systemPackage() {
        // Branding reads systemPackage as a Boolean, but its path here is untyped, like those of
        // the string attributes.
        return new AttributePath(this, Branding.DEFINITION.getAttribute("systemPackage"));
    }

    public AttributePath type() {
        return new AttributePath(this, Branding.DEFINITION.getAttribute("type"));
    }
}
