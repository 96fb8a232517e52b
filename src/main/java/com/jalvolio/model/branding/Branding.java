/*
 * Maps a persisted branding package onto named attributes of its BusinessObjectDefinition, and
 * publishes parts of it. Each getter and setter goes through getValue or setValue with the
 * matching Attribute constant, except the id, which lives in a plain field. The type string picks
 * which group of values toXML writes. The deploy methods push the same groups to BrandingUtility
 * under the owner account's id. Loading the class registers default favorite icon, corporate logo
 * and right header logo properties with BrandingUtility once.
 */
package com.jalvolio.model.branding;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.branding.attributes.BrandingAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;
import java.util.ArrayList;
import java.util.Arrays;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Branding extends Persistent {

    /**
     * Must stay above every other static field. The Attribute constants and the static block read
     * it during class initialization, which runs in textual order. The type is found by the fully
     * qualified class name and cast without a check.
     */
    public static final BusinessObjectDefinition<Branding> DEFINITION = (BusinessObjectDefinition<Branding>) MetadataManager.getInstance().getType("com.jalvolio.model.branding.Branding");
    /**
     * Root path with no left part, used only by the static ownerAccount() below.
     */
    private static final BrandingAttributes ATTRIBUTES = new BrandingAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Backs getId and setId directly instead of going through setValue. findByKey, by contrast,
     * filters on the ID attribute.
     */
    private Long _id;

    /**
     * Each constant is looked up by its exact attribute name. The deploy methods and toXML use
     * getName() of these same objects as property keys.
     */
    public static final Attribute BRANDING_STYLE = DEFINITION.getAttribute("brandingStyle");
    public static final Attribute BROWSER_TITLE = DEFINITION.getAttribute("browserTitle");
    public static final Attribute BROWSER_TITLE_ECM = DEFINITION.getAttribute("browserTitleECM");
    public static final Attribute BROWSER_TITLE_ESP = DEFINITION.getAttribute("browserTitleESP");
    public static final Attribute BROWSER_TITLE_PGM = DEFINITION.getAttribute("browserTitlePGM");
    public static final Attribute BROWSER_TITLE_SLM = DEFINITION.getAttribute("browserTitleSLM");
    public static final Attribute BROWSER_TITLE_SSM = DEFINITION.getAttribute("browserTitleSSM");
    public static final Attribute BROWSER_TITLE_SPEND = DEFINITION.getAttribute("browserTitleSpend");
    public static final Attribute CORPORATE_LOGO = DEFINITION.getAttribute("corporateLogo");
    public static final Attribute DIALOG_LOGO = DEFINITION.getAttribute("dialogLogo");
    public static final Attribute FAVORITE_ICON = DEFINITION.getAttribute("favoriteIcon");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PRODUCT_NAME = DEFINITION.getAttribute("productName");
    public static final Attribute PRODUCT_NAME_ECM = DEFINITION.getAttribute("productNameECM");
    public static final Attribute PRODUCT_NAME_ESP = DEFINITION.getAttribute("productNameESP");
    public static final Attribute PRODUCT_NAME_PGM = DEFINITION.getAttribute("productNamePGM");
    public static final Attribute PRODUCT_NAME_SLM = DEFINITION.getAttribute("productNameSLM");
    public static final Attribute PRODUCT_NAME_SSM = DEFINITION.getAttribute("productNameSSM");
    public static final Attribute PRODUCT_NAME_SPEND = DEFINITION.getAttribute("productNameSpend");
    public static final Attribute REPORT_LOGO = DEFINITION.getAttribute("reportLogo");
    public static final Attribute RIGHT_HEADER_LOGO = DEFINITION.getAttribute("rightHeaderLogo");
    public static final Attribute SYSTEM_PACKAGE = DEFINITION.getAttribute("systemPackage");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    static {
        // the built-in logos, as the product's Branding adds those of reports and dialogs
        BrandingUtility.setDefaultProperty(FAVORITE_ICON.getName(), AppServerContextProperties.DEFAULT_FAVORITE_ICON);
        BrandingUtility.setDefaultProperty(CORPORATE_LOGO.getName(), AppServerContextProperties.DEFAULT_CORPORATE_LOGO);
        BrandingUtility.setDefaultProperty(RIGHT_HEADER_LOGO.getName(), AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO);
    }

    /**
     * Protected, so code outside the package and subclasses gets instances through the queries
     * below rather than through new.
     */
    protected Branding() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getBrandingStyle() {
        // The cast assumes the stored value is a String, and any other type would throw
        // ClassCastException here. Every String getter below follows the same pattern.
        return (String) getValue(BRANDING_STYLE, false);
    }

    public void setBrandingStyle(String value) {
        setValue(BRANDING_STYLE, value, false);
    }

    public String getBrowserTitle() {
        return (String) getValue(BROWSER_TITLE, false);
    }

    public void setBrowserTitle(String value) {
        setValue(BROWSER_TITLE, value, false);
    }

    public String getBrowserTitleECM() {
        return (String) getValue(BROWSER_TITLE_ECM, false);
    }

    public void setBrowserTitleECM(String value) {
        setValue(BROWSER_TITLE_ECM, value, false);
    }

    public String getBrowserTitleESP() {
        return (String) getValue(BROWSER_TITLE_ESP, false);
    }

    public void setBrowserTitleESP(String value) {
        setValue(BROWSER_TITLE_ESP, value, false);
    }

    public String getBrowserTitlePGM() {
        return (String) getValue(BROWSER_TITLE_PGM, false);
    }

    public void setBrowserTitlePGM(String value) {
        setValue(BROWSER_TITLE_PGM, value, false);
    }

    public String getBrowserTitleSLM() {
        return (String) getValue(BROWSER_TITLE_SLM, false);
    }

    public void setBrowserTitleSLM(String value) {
        setValue(BROWSER_TITLE_SLM, value, false);
    }

    public String getBrowserTitleSSM() {
        return (String) getValue(BROWSER_TITLE_SSM, false);
    }

    public void setBrowserTitleSSM(String value) {
        setValue(BROWSER_TITLE_SSM, value, false);
    }

    public String getBrowserTitleSpend() {
        return (String) getValue(BROWSER_TITLE_SPEND, false);
    }

    public void setBrowserTitleSpend(String value) {
        setValue(BROWSER_TITLE_SPEND, value, false);
    }

    public String getCorporateLogo() {
        return (String) getValue(CORPORATE_LOGO, false);
    }

    public void setCorporateLogo(String value) {
        setValue(CORPORATE_LOGO, value, false);
    }

    public String getDialogLogo() {
        return (String) getValue(DIALOG_LOGO, false);
    }

    public void setDialogLogo(String value) {
        setValue(DIALOG_LOGO, value, false);
    }

    public String getFavoriteIcon() {
        return (String) getValue(FAVORITE_ICON, false);
    }

    public void setFavoriteIcon(String value) {
        setValue(FAVORITE_ICON, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    /**
     * Returns the linked account object, not its id. accountId() reads the id for the deploy
     * methods.
     */
    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    /**
     * Static counterpart to the getter: a path rooted at Branding through ownerAccount, for
     * building query conditions.
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public String getProductName() {
        return (String) getValue(PRODUCT_NAME, false);
    }

    public void setProductName(String value) {
        setValue(PRODUCT_NAME, value, false);
    }

    public String getProductNameECM() {
        return (String) getValue(PRODUCT_NAME_ECM, false);
    }

    public void setProductNameECM(String value) {
        setValue(PRODUCT_NAME_ECM, value, false);
    }

    public String getProductNameESP() {
        return (String) getValue(PRODUCT_NAME_ESP, false);
    }

    public void setProductNameESP(String value) {
        setValue(PRODUCT_NAME_ESP, value, false);
    }

    public String getProductNamePGM() {
        return (String) getValue(PRODUCT_NAME_PGM, false);
    }

    public void setProductNamePGM(String value) {
        setValue(PRODUCT_NAME_PGM, value, false);
    }

    public String getProductNameSLM() {
        return (String) getValue(PRODUCT_NAME_SLM, false);
    }

    public void setProductNameSLM(String value) {
        setValue(PRODUCT_NAME_SLM, value, false);
    }

    public String getProductNameSSM() {
        return (String) getValue(PRODUCT_NAME_SSM, false);
    }

    public void setProductNameSSM(String value) {
        setValue(PRODUCT_NAME_SSM, value, false);
    }

    public String getProductNameSpend() {
        return (String) getValue(PRODUCT_NAME_SPEND, false);
    }

    public void setProductNameSpend(String value) {
        setValue(PRODUCT_NAME_SPEND, value, false);
    }

    public String getReportLogo() {
        return (String) getValue(REPORT_LOGO, false);
    }

    public void setReportLogo(String value) {
        setValue(REPORT_LOGO, value, false);
    }

    public String getRightHeaderLogo() {
        return (String) getValue(RIGHT_HEADER_LOGO, false);
    }

    public void setRightHeaderLogo(String value) {
        setValue(RIGHT_HEADER_LOGO, value, false);
    }

    /**
     * Returns Boolean rather than boolean, so an unset flag comes back as null, and unboxing it
     * directly would throw NullPointerException.
     */
    public Boolean isSystemPackage() {
        return (Boolean) getValue(SYSTEM_PACKAGE, false);
    }

    public void setSystemPackage(Boolean value) {
        setValue(SYSTEM_PACKAGE, value, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String value) {
        setValue(TYPE, value, false);
    }

    /**
     * Each call starts a new query over Branding objects. Callers add where clauses before
     * execute.
     */
    public static ObjectQuery<Branding> select() {
        return new ObjectQuery<Branding>(DEFINITION);
    }

    /**
     * This query returns values of the one given attribute instead of whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Branding findByKey(Long id) throws NoSuchObjectException {
        // For id 42 with no match, the exception carries the text "[42]". If several rows match,
        // the first in list order is returned.
        List<Branding> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(Branding.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /** The kinds of branding package. */
    public enum BrandingType {
        /**
         * toXML compares getType() with these names exactly, case included. LoginWorkflow has no
         * branch there, so its XML holds only the type attribute.
         */
        LogosAndImages,
        ProductNames,
        ProductStyles,
        LoginWorkflow
    }

    /**
     * Attribute values are translated when shown, unless a subclass says otherwise.
     */
    public boolean shouldTranslateAttribute(Attribute attribute) {
        // The argument is not examined, so every attribute gets true unless a subclass overrides
        // this.
        return true;
    }

    /** Logo files that must exist before the first deployment. */
    protected List<String> getLogosToInitialize() {
        // Copied into a new ArrayList because Arrays.asList is fixed-size. A fresh, modifiable
        // list is built on every call.
        return new ArrayList<String>(Arrays.asList(AppServerContextProperties.DEFAULT_FAVORITE_ICON,
                AppServerContextProperties.DEFAULT_CORPORATE_LOGO, AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO));
    }

    /**
     * Writes the logo values the getters answer (the defaults for a system package) into the
     * stored attributes.
     */
    protected void setSystemLogoValues() {
        // The getter is called before its setter, so whatever the getter answers, including any
        // override, is what gets stored.
        setFavoriteIcon(getFavoriteIcon());
        setCorporateLogo(getCorporateLogo());
        setRightHeaderLogo(getRightHeaderLogo());
    }

    /** As setSystemLogoValues, for the product name and browser title. */
    protected void setSystemProductNameValues() {
        setProductName(getProductName());
        setBrowserTitle(getBrowserTitle());
    }

    private String accountId() {
        // Null when there is no owner account, and that null is then passed on as the account id
        // in each deploy call.
        return getOwnerAccount() == null ? null : getOwnerAccount().getId();
    }

    /** Publishes the logos to the branding store of the owner account. */
    public void deployLogosAndImages() {
        // The account id is read once and reused for all three properties. The keys are the same
        // attribute names the static block used for its defaults.
        String aaId = accountId();
        BrandingUtility.setProperty(aaId, FAVORITE_ICON.getName(), getFavoriteIcon());
        BrandingUtility.setProperty(aaId, CORPORATE_LOGO.getName(), getCorporateLogo());
        BrandingUtility.setProperty(aaId, RIGHT_HEADER_LOGO.getName(), getRightHeaderLogo());
    }

    /** Publishes the product name and browser title. */
    protected void deployProductNames() {
        // Same account id as the logos, but the static block registered no defaults under these
        // keys.
        String aaId = accountId();
        BrandingUtility.setProperty(aaId, PRODUCT_NAME.getName(), getProductName());
        BrandingUtility.setProperty(aaId, BROWSER_TITLE.getName(), getBrowserTitle());
    }

    /** Publishes the branding style. */
    protected void deployProductStyles() {
        // Only one value belongs to this group.
        BrandingUtility.setProperty(accountId(), BRANDING_STYLE.getName(), getBrandingStyle());
    }

    /**
     * The package as XML: a "branding" root with the type and one "property" element per value of
     * the package's type.
     */
    public XMLDocument toXML() {
        // The root always gets the type attribute, even for a type that matches none of the
        // branches below.
        XMLDocument doc = new XMLDocument("branding");
        Element root = doc.getRoot();
        root.setAttribute("type", getType());
        // The constant's name is on the left, so a null type falls through every branch instead of
        // throwing. For type "ProductNames", the root gets two property children: product name,
        // then browser title.
        if (BrandingType.LogosAndImages.name().equals(getType())) {
            addProperty(root, FAVORITE_ICON.getName(), getFavoriteIcon());
            addProperty(root, CORPORATE_LOGO.getName(), getCorporateLogo());
            addProperty(root, RIGHT_HEADER_LOGO.getName(), getRightHeaderLogo());
        } else if (BrandingType.ProductNames.name().equals(getType())) {
            addProperty(root, PRODUCT_NAME.getName(), getProductName());
            addProperty(root, BROWSER_TITLE.getName(), getBrowserTitle());
        } else if (BrandingType.ProductStyles.name().equals(getType())) {
            addProperty(root, BRANDING_STYLE.getName(), getBrandingStyle());
        }
        return doc;
    }

    protected void addProperty(Element parent, String name, String value) {
        // Appends a new child on each call without checking for an existing one, so two calls with
        // one name give two elements. The value becomes the element text.
        Element property = parent.addElement("property");
        property.setAttribute("name", name);
        property.setText(value);
    }
}
