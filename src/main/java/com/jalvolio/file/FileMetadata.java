/*
 * Persistent record of a stored file: name, directory, size, content type, creation date, creating
 * user and owner account are kept through the Persistent value store under attributes looked up
 * from the metadata definition, while the id lives in its own field. Queries for such records
 * start from select(), and getFile joins directory and name into the file on disk.
 */
package com.jalvolio.file;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.io.File;
import java.util.Date;

/**
 * A stored file (attachment): its name, the directory below the home it lives in, size and type,
 * who added it and when.
 */
public class FileMetadata extends Persistent {

    /**
     * Looked up by class name when the class is loaded; it is declared before the attribute
     * constants because static fields are set in text order and those lookups read it.
     */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<FileMetadata> DEFINITION = (BusinessObjectDefinition<FileMetadata>) MetadataManager.getInstance().getType("com.jalvolio.file.FileMetadata");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute DIRECTORY = DEFINITION.getAttribute("directory");
    public static final Attribute FILE_SIZE = DEFINITION.getAttribute("fileSize");
    public static final Attribute CONTENT_TYPE = DEFINITION.getAttribute("contentType");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    /**
     * The id is kept in this field; the other properties go through getValue and setValue.
     */
    private Long _id;

    protected FileMetadata() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Starts a query returning whole records; select(attribute) instead returns the values of one
     * attribute.
     */
    public static ObjectQuery<FileMetadata> select() {
        return new ObjectQuery<FileMetadata>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public String getName() { return (String) getValue(NAME, false); }
    public void setName(String name) { setValue(NAME, name, false); }

    public String getDirectory() { return (String) getValue(DIRECTORY, false); }
    public void setDirectory(String directory) { setValue(DIRECTORY, directory, false); }

    public Long getFileSize() { return (Long) getValue(FILE_SIZE, false); }
    public void setFileSize(Long size) { setValue(FILE_SIZE, size, false); }

    public String getContentType() { return (String) getValue(CONTENT_TYPE, false); }
    public void setContentType(String type) { setValue(CONTENT_TYPE, type, false); }

    public Date getCreationDate() { return (Date) getValue(CREATION_DATE, false); }
    public void setCreationDate(Date date) { setValue(CREATION_DATE, date, false); }

    public ApplicationUser getCreatedBy() { return (ApplicationUser) getValue(CREATED_BY, false); }
    public void setCreatedBy(ApplicationUser user) { setValue(CREATED_BY, user, false); }

    public ApplicationAccount getOwnerAccount() { return (ApplicationAccount) getValue(OWNER_ACCOUNT, false); }
    public void setOwnerAccount(ApplicationAccount account) { setValue(OWNER_ACCOUNT, account, false); }

    /**
     * The stored file.
     */
    public File getFile() {
        // A relative directory is taken below the home and an absolute one as it is: the directory
        // attachments/TermsOfUse/42 with the name a.pdf gives
        // <home>/attachments/TermsOfUse/42/a.pdf.
        return new File(FileManager.resolve(getDirectory()), getName());
    }

    public String toString() {
        return getName();
    }
}
