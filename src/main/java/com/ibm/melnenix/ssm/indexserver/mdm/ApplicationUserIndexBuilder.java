/*
 * Turns an application user into a Solr input document for the "user" search type. prepareDocument
 * fills the inherited _doc with type, id and title. It then gathers user, contact, supplier and
 * organization values into paired labels and contents buffers through appendLabelAndContent, and
 * stores each buffer as a single field. getTranslatedLabels and getFilteredAttributes walk the
 * user, contact, address and supplier definitions in that fixed order, each step taking the
 * previous step's result.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class ApplicationUserIndexBuilder extends AbstractSearchIndexBuilder <ApplicationUser> {

    /**
     * The "type" we save in the Solr document.
     */
    public static final String TYPE = "user";

    /**
     * Create a new instance
     */
    public ApplicationUserIndexBuilder () {
        super(com.jalvolio.model.ApplicationUser.DEFINITION);
    }

    @Override
    public String getType () {
        return TYPE;
    }

    /**
     * Prepare the Solr document for the user.
     * @param applicationUser user to be indexed
     */
    @Override
    public SolrInputDocument prepareDocument (ApplicationUser applicationUser)  {

        // Create a new Solr document to hold the information.

        _doc = new SolrInputDocument();

        // Store the type (this is the one we use when searching)

        append ("type", TYPE);
        // The object id is prefixed with the type, so a user and an object of another type that
        // share a numeric id get different Solr ids; an id of 42 gives "user_42".
        append ("id", "user" +"_" + applicationUser.getId());

        // Store the title (the user's display name)

        append ("title", applicationUser.getDisplayName());

        // Labels and contents are built side by side, so each label lines up with the value
        // appended in the same call; both reach the document only at the end.
        StringBuffer contents = new StringBuffer();
        StringBuffer labels = new StringBuffer();

        appendLabelAndContent(labels, contents, com.jalvolio.model.ApplicationUser.DISPLAY_NAME.getName(), applicationUser.getDisplayName());

        // The cast requires the contact to be a Contact, or a ClassCastException is thrown. A user
        // with no contact skips every contact field but still records display name, status,
        // supplier and organization.
        Contact contact = (Contact) applicationUser.getContact();
        if (contact != null) {            
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.FIRST_NAME.getName(), contact.getFirstName());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.LAST_NAME.getName(), contact.getLastName());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.EMAIL.getName(), contact.getEmail());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.PHONE.getName(), contact.getPhone());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.MOBILE_PHONE.getName(), contact.getMobilePhone());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.ADDRESS_LINE1.getName(), contact.getAddressLine1());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.ADDRESS_LINE2.getName(), contact.getAddressLine2());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.CITY.getName(), contact.getCity());
            // State and country are indexed as their display text, so each lookup object is
            // checked for null first to avoid calling toDisplay on null.
            if (contact.getStateObject() != null)
                appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.STATE.getName(), contact.getStateObject().toDisplay());
            if (contact.getCountryObject() != null)
                appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.COUNTRY.getName(), contact.getCountryObject().toDisplay());
            appendLabelAndContent(labels, contents, com.jalvolio.model.Contact.POSTAL_CODE.getName(), contact.getPostalCode());                
        }
        appendLabelAndContent(labels, contents, com.jalvolio.model.ApplicationUser.USER_STATUS.getName(), applicationUser.getUserStatus());

        // Supplier and organization are optional; when present, only the company name or the
        // organization name is indexed.
        if (applicationUser.getSupplier() != null)
            appendLabelAndContent(labels, contents, Supplier.COMPANY_NAME.getName(), applicationUser.getSupplier().getCompanyName());
        
        if (applicationUser.getOrganization() != null)
            appendLabelAndContent(labels, contents, ApplicationUser.ORGANIZATION.getName(), applicationUser.getOrganization().getName());
        
        // These calls must follow every appendLabelAndContent call, because each buffer is turned
        // into a string only once here and later appends would never reach the document.
        append("labels", labels.toString());
        append("contents", contents.toString());

        // Returns the shared _doc field; the next prepareDocument call points that field at a
        // fresh document.
        return _doc;
    }


    /**
     * @param unTranslatedLabels - labels which must be translated
     * @return  translated comma separated string of the labels.
     */
    @Override
    public String getTranslatedLabels(String unTranslatedLabels){
        // Each step takes the previous step's output, so the label string passes through the user,
        // contact, address and supplier definitions in that order.
        String labels = getAttributeTranslatedLabels(com.jalvolio.model.ApplicationUser.DEFINITION, unTranslatedLabels);
        labels = getAttributeTranslatedLabels(com.jalvolio.model.Contact.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Address.DEFINITION, labels);
        labels = getAttributeTranslatedLabels(Supplier.DEFINITION, labels);
        return labels;
    }

    @Override
    public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod){
        // The list is passed into each per-definition call and reassigned from its return value,
        // in the same user, contact, address, supplier order used for labels.
        ArrayList<String> filteredAttributes = new ArrayList<String>();

        filteredAttributes = getFilteredAttributes(com.jalvolio.model.ApplicationUser.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(com.jalvolio.model.Contact.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(Address.DEFINITION, filteredAttributes);
        filteredAttributes = getFilteredAttributes(Supplier.DEFINITION, filteredAttributes);
        return filteredAttributes;
    }
}
