/*
 * Persistent site record whose type decides how createConnection opens it: home opens the program
 * home, published home a subdirectory of home/published, and every other type, local included, its
 * root directory resolved through FileManager. Name, type, root directory and owning account are
 * kept through the Persistent value store under attributes from the metadata definition; queries
 * start from select(), and applicationAccount() gives the owning account's attributes as reached
 * from a site.
 */
package com.jalvolio.file.site;

import com.jalvolio.file.FileManager;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.io.File;

/**
 * A named place files are copied from or to: the home directory ("home"), the published area of
 * the home ("published home", below published/ in the directory rootDirectory) or a local
 * directory ("local", rootDirectory).
 */
public class Site extends Persistent {

    public static final String TYPE_HOME = "home";
    public static final String TYPE_PUBLISHED_HOME = "published home";
    public static final String TYPE_LOCAL = "local";

    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<Site> DEFINITION = (BusinessObjectDefinition<Site>) MetadataManager.getInstance().getType("com.jalvolio.file.site.Site");
    /**
     * Built after DEFINITION, which it reads, from an empty anonymous AttributePath and the
     * applicationAccount attribute; every call to applicationAccount() returns this one instance.
     */
    private static final ApplicationAccountAttributes APPLICATION_ACCOUNT_PATH = new ApplicationAccountAttributes(new AttributePath() { }, DEFINITION.getAttribute("applicationAccount"));

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute ROOT_DIRECTORY = DEFINITION.getAttribute("rootDirectory");
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");

    /**
     * The id is kept in this field; the other properties go through getValue and setValue.
     */
    private Long _id;

    protected Site() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public static ObjectQuery<Site> select() {
        return new ObjectQuery<Site>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ApplicationAccountAttributes applicationAccount() {
        return APPLICATION_ACCOUNT_PATH;
    }

    public String getName() { return (String) getValue(NAME, false); }
    public void setName(String name) { setValue(NAME, name, false); }

    public String getType() { return (String) getValue(TYPE, false); }
    public void setType(String type) { setValue(TYPE, type, false); }

    public String getRootDirectory() { return (String) getValue(ROOT_DIRECTORY, false); }
    public void setRootDirectory(String dir) { setValue(ROOT_DIRECTORY, dir, false); }

    public ApplicationAccount getApplicationAccount() { return (ApplicationAccount) getValue(APPLICATION_ACCOUNT, false); }
    public void setApplicationAccount(ApplicationAccount account) { setValue(APPLICATION_ACCOUNT, account, false); }

    /**
     * The constant is the receiver, so a null type is neither home nor published home and
     * createConnection then takes the root-directory branch.
     */
    public boolean isHome() {
        return TYPE_HOME.equals(getType());
    }

    public boolean isPublishedHome() {
        return TYPE_PUBLISHED_HOME.equals(getType());
    }

    /**
     * Opens the site: the home directory, its "published" directory, or the root directory (a
     * relative root is taken below the home).
     */
    public SiteConnection createConnection() throws SiteConnectionException {
        if (isHome())
            return new HomeSiteConnection();
        if (isPublishedHome()) {
            // Without a root directory the subdirectory is the last space-separated word of the
            // name: published home north gives home/published/north, and a name without a space is
            // used whole.
            String customer = getRootDirectory() != null ? getRootDirectory() : getName().substring(getName().lastIndexOf(' ') + 1);
            return new SiteConnection(new File(new File(FileManager.getJalvolioHome(), "published"), customer));
        }
        // Any type that is neither home nor published home lands here; a relative root is taken
        // below the home, so data/in gives <home>/data/in.
        String root = getRootDirectory();
        if (root == null)
            throw new SiteConnectionException("Site " + getName() + " has no root directory");
        return new SiteConnection(FileManager.resolve(root));
    }

    public String toString() {
        return getName();
    }
}
