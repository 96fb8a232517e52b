/*
 * Turns MDM suppliers into Solr documents for the search index, in one of two ways:
 * prepareDocument reads a Supplier object in one pass, while startDocument, appendDocumentContent
 * and endDocument build a document one column value at a time. Both paths fill searchable labels
 * and contents, copy the company name into several title fields, and write identifier attributes
 * from SUPPLIER_BOOST_ATTRIBUTES into fields of their own. Both also collect the legal address
 * into the per-document buffer _addressContent and write it out as one legalAddress field at the
 * end. In the column path, startDocument must run before appendDocumentContent, because it is what
 * creates that buffer.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.VSMIndexContentSeparator;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.solr.common.SolrInputDocument;

/**
 * This class is used for mapping search index fields of Supplier in MDM module  
 * 
 */
public class SupplierIndexBuilder extends AbstractSearchIndexBuilder<Supplier>
{
    /**
     * Written into each document's "type" field and used as the id prefix, so a supplier with id
     * 42 gets the id "supplier_42".
     */
    public static final String TYPE = "supplier";
    public static final String LEGAL_ADDRESS_FIELD = "legalAddress";
    public static final String LEGAL_NAME_FIELD = "legalName";
    public static final String TITLE2_FIELD = "title2";
    public static final String TITLE3_FIELD = "title3";
    public static final String TITLE_FUZZY_FIELD = "title_fuzzy";
    public static final String TITLE2_FUZZY_FIELD = "title2_fuzzy";
    
    /**
     * Maps long display labels onto short ones, so the three code labels all become "Code" and the
     * three description labels all become "Description"; getLabelMap hands this shared static map
     * to callers.
     */
    private static Map<String, String> _labelMap = new HashMap<String, String>();

    public static final Map<String, Attribute> SUPPLIER_BOOST_ATTRIBUTES;

    static {
        _labelMap.put("Primary Region Code", "Code");
        _labelMap.put("Primary NAICS Code", "Code");
        _labelMap.put("Primary SIC Code", "Code");
        
        _labelMap.put("Primary Region Description", "Description");
        _labelMap.put("Primary NAICS Description", "Description");
        _labelMap.put("Primary SIC Description", "Description");
        _labelMap.put("Address Type", "Type");
        
        // A TreeMap, so prepareDocument visits these identifier attributes in sorted key order.
        SUPPLIER_BOOST_ATTRIBUTES = new TreeMap<String, Attribute>();
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.BVD_NUMBER.getName(), Supplier.BVD_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.DUNS_NUMBER.getName(), Supplier.DUNS_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EQUIFAX_NUMBER.getName(), Supplier.EQUIFAX_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.ERP_NUMBER.getName(), Supplier.ERP_NUMBER);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID1.getName(), Supplier.EXT_ID1);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID2.getName(), Supplier.EXT_ID2);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID3.getName(), Supplier.EXT_ID3);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID4.getName(), Supplier.EXT_ID4);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.EXT_ID5.getName(), Supplier.EXT_ID5);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.FEDERAL_TAX_ID.getName(), Supplier.FEDERAL_TAX_ID);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.LEGAL_ADDRESS.getName(), Supplier.LEGAL_ADDRESS);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.LEGAL_NAME.getName(), Supplier.LEGAL_NAME);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.SAP_ID.getName(), Supplier.SAP_ID);
        SUPPLIER_BOOST_ATTRIBUTES.put(Supplier.VAT_NUMBER.getName(), Supplier.VAT_NUMBER);
        
    }

    /**
     * Holds the address text for the document being built and is shared by the methods of both
     * paths, so it is recreated at the start of each document.
     */
    private transient StringBuffer _addressContent;
    
    public SupplierIndexBuilder()
    {
        super(Supplier.DEFINITION);
    }

    public String getType()
    {
        return TYPE;
    }

    /**
     * Skips empty pieces and adds a space after each piece, so "Main St" then "Springfield" gives
     * "Main St Springfield ".
     */
    protected void appendAddress(String content)
    {
        if (StringUtil.isEmptyString(content))
        {
            return;
        }
        _addressContent.append(content);
        _addressContent.append(" ");
    }
    
    /**
     * Replaces the inherited _doc on every call, so the builder holds one document at a time and
     * returns that same instance.
     */
    public SolrInputDocument prepareDocument(Supplier supplier)
    {
        _doc = new SolrInputDocument();
        append("type", TYPE);
        append("id", TYPE+"_"+supplier.getId());
        append("title", supplier.getCompanyName());
        // The company name is copied into the title field, the two numbered titles and the two
        // fuzzy titles, so it can be matched under each of those fields.
        append(TITLE2_FIELD, supplier.getCompanyName());
        append(TITLE3_FIELD, supplier.getCompanyName());
        append(TITLE_FUZZY_FIELD, supplier.getCompanyName());
        append(TITLE2_FUZZY_FIELD, supplier.getCompanyName());
        StringBuffer contents = new StringBuffer();
        StringBuffer labels = new StringBuffer();
        // Reset here because the column path may have left text in this buffer from an earlier
        // document.
        _addressContent = new StringBuffer();
        appendLabelAndContent(labels, contents, Supplier.COMPANY_NAME.getName(), supplier.getCompanyName());
        appendLabelAndContent(labels, contents, Supplier.VSM_ID.getName(), supplier.getVsmId());
        appendLabelAndContent(labels, contents, Supplier.LEGAL_NAME.getName(), supplier.getLegalName());
        // Each legal address part goes both to labels/contents and, through appendAddress, to the
        // joined legalAddress text; when there is no legal address, neither receives anything.
        Address legalAddress = supplier.getLegalAddress();
        if (legalAddress != null)
        {
            appendLabelAndContent(labels, contents, Address.STREET1.getName(), legalAddress.getStreet1());
            appendAddress(supplier.getLegalAddress().getStreet1());
            appendLabelAndContent(labels, contents, Address.STREET2.getName(), legalAddress.getStreet2());
            appendAddress(supplier.getLegalAddress().getStreet2());
            appendLabelAndContent(labels, contents, Address.CITY.getName(), legalAddress.getCity());
            appendAddress(supplier.getLegalAddress().getCity());
            if(supplier.getLegalAddress().getState()!=null)
            {
            	appendLabelAndContent(labels, contents, Address.STATE.getName(), legalAddress.getState().getName());
            	appendLabelAndContent(labels, contents, State.SHORT_NAME.getName(), legalAddress.getState().getShortName());
            	// Only the state's short name goes into the address text, while labels/contents
            	// get both the full and the short name.
            	appendAddress(supplier.getLegalAddress().getState().getShortName());
            }
            if(supplier.getLegalAddress().getCountry()!=null)
            {
            	// The country is shown as name plus code, for example "Germany (DE)", in both the
            	// contents and the address text.
            	appendLabelAndContent(labels, contents, Address.COUNTRY.getName(), legalAddress.getCountry().getName() + " (" + legalAddress.getCountry().getCountryCode() + ")");
            	appendAddress(legalAddress.getCountry().getName() + " (" + legalAddress.getCountry().getCountryCode() + ")");
            }
            appendLabelAndContent(labels, contents, Address.POSTAL_CODE.getName(), legalAddress.getPostalCode());
            appendAddress(supplier.getLegalAddress().getPostalCode());
            // The address type is labelled but left out of the joined address text.
            appendLabelAndContent(labels, contents, Address.TYPE.getName(), legalAddress.getType());
        }
        if(supplier.getAssignedUser() != null)
        {
            appendLabelAndContent(labels, contents, ApplicationUser.DISPLAY_NAME.getName(), supplier.getAssignedUser().getDisplayName());
        }
        com.jalvolio.model.mdm.ApplicationUser primaryContact = supplier.getPrimaryContact();
        if(primaryContact != null)
        {
            Contact contactDetails = primaryContact.getContact();
            appendLabelAndContent(labels, contents, Contact.FIRST_NAME.getName(), primaryContact.getFirstName());
            appendLabelAndContent(labels, contents, Contact.LAST_NAME.getName(), primaryContact.getLastName());
            appendLabelAndContent(labels, contents, ApplicationUser.DISPLAY_NAME.getName(), primaryContact.getDisplayName());
            appendLabelAndContent(labels, contents, Contact.EMAIL.getName(), primaryContact.getEmail());
            appendLabelAndContent(labels, contents, Contact.PHONE.getName(), contactDetails.getPhone());
        }
        if(supplier.getPrimaryPhoneNumber() != null)
        {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_PHONE_NUMBER.getName(), supplier.getPrimaryPhoneNumber().toDisplay());
        }
        IndustryCode primaryNaics = supplier.getPrimaryNaics();
        if(primaryNaics != null)
        {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_NAICS.getName(), primaryNaics.toDisplay());
        }
        Region primaryRegion = supplier.getPrimaryRegion();
        if(primaryRegion != null)
        {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_REGION.getName(), primaryRegion.toDisplay());
        }
        IndustryCode primarySic = supplier.getPrimarySic();
        if(primarySic != null)
        {
            appendLabelAndContent(labels, contents, Supplier.PRIMARY_SIC.getName(), primarySic.toDisplay());
        }
        // Every boost attribute with a non-null value is written to its own field and also to
        // labels/contents, with its toString as the text.
        for (Map.Entry<String, Attribute> entry : SUPPLIER_BOOST_ATTRIBUTES.entrySet())
        {
            // The legal address gets no field from this loop; its field is filled from the joined
            // address text at the end.
            if (entry.getKey().equals(LEGAL_ADDRESS_FIELD))
            {
                continue;
            }
            Attribute attr = entry.getValue();
            if (supplier.getValue(attr) != null)
            {
                String fieldName = getFieldName(attr);
                append(fieldName, supplier.getValue(attr));
                appendLabelAndContent(labels, contents, attr.getName(), supplier.getValue(attr).toString());
            }
        }
        appendLabelAndContent(labels, contents, Supplier.WEBSITE.getName(), supplier.getWebsite());
        if(supplier.getCurrency()!=null)
        {
        	appendLabelAndContent(labels, contents, Supplier.CURRENCY.getName(), supplier.getCurrency().getCurrencyCode());
        }
        if(supplier.getDataSource()!=null)
        {
        	appendLabelAndContent(labels, contents, Supplier.DATA_SOURCE.getName(), supplier.getDataSource().getName());
        }
        // Trimmed so the trailing space from the last appendAddress call is dropped, giving "Main
        // St Springfield".
        append(LEGAL_ADDRESS_FIELD, _addressContent.toString().trim());        
        append("labels", labels.toString());
        append("contents", contents.toString());
        // A supplier with no data source is indexed as "Manually Entered".
        append("dataSource",supplier.getDataSource()!=null ? supplier.getDataSource().getName(): "Manually Entered");
        return _doc;
    }
    
    /**
     * Runs the base start-up first, then gives this document an empty address buffer;
     * appendDocumentContent relies on that buffer being present.
     */
    public void startDocument(SolrInputDocument doc)
    {
        super.startDocument(doc);
        _addressContent = new StringBuffer();
    }

    /**
     * The base class handles every column first and its result is returned unchanged. The extra
     * handling below matches column names without regard to case, and at most one of its branches
     * runs for each column.
     */
    public boolean appendDocumentContent(SolrInputDocument doc, String columnName, Object value, StringBuffer labels, StringBuffer content)
    {
        boolean append = super.appendDocumentContent(doc, columnName, value, labels, content);
        String columnNameAsBoostAttribute = getBoostAttributeFromColumnName(columnName);
        // The end title value is copied into the four extra title fields that prepareDocument
        // fills from the company name.
        if ("End_Title".equalsIgnoreCase(columnName))
        {
            doc.addField(TITLE_FUZZY_FIELD, value);
            doc.addField(TITLE2_FIELD, value);
            doc.addField(TITLE2_FUZZY_FIELD, value);
            doc.addField(TITLE3_FIELD, value);
        }
        else if ("Data_Source".equalsIgnoreCase(columnName))
        {
        	// As in prepareDocument, a missing data source is stored as "Manually Entered".
        	if(value!=null)
        	{
        		doc.addField("dataSource", value);
        	}
        	else
        	{
        		doc.addField("dataSource", "Manually Entered");
        	}
        }
        else if ("Street_1".equalsIgnoreCase(columnName) || "Street_2".equalsIgnoreCase(columnName) || 
                "City".equalsIgnoreCase(columnName) || "Postal_Code".equalsIgnoreCase(columnName) || 
                "Country".equalsIgnoreCase(columnName) || "Short_Name".equalsIgnoreCase(columnName))
        {
            // Address columns with a value are added to the address text and given a translated
            // label of their own; a null value adds nothing. Because these columns match here,
            // they never reach the boost-attribute branch.
            if (value != null)
            {
                _addressContent.append(value);
                _addressContent.append(" ");
                // A content separator goes in only when content already holds text, and a label
                // separator only when both buffers hold text, so the first entry has no leading
                // separator.
                if (content.length() > 0)
                {
                    content.append(VSMIndexContentSeparator.VALUE.getSeparator() + " ");
                    if (labels.length() > 0)
                    {
                        labels.append(VSMIndexContentSeparator.LABEL.getSeparator() + " ");
                    }
                }
                // The label comes from the raw column name, for example "Street_1", turned into a
                // label and then translated.
                labels.append(StringUtil.createLabel(new Message(columnName)).getTranslatedText());
                content.append(value);
            }
        }
        else if (SUPPLIER_BOOST_ATTRIBUTES.containsKey(columnNameAsBoostAttribute) && value != null)
        {
            // The field name here is chosen from both the attribute name and the value, unlike the
            // attribute-only getFieldName call in prepareDocument.
            String fieldName = this.getFieldName(columnNameAsBoostAttribute, value);
            doc.addField(fieldName, value);
        }
        return append;
    }

    /**
     * The address text gathered during the column pass is added as the legalAddress field after
     * the base class finishes the document.
     */
    public void endDocument(SolrInputDocument doc)
    {
        super.endDocument(doc);
        doc.addField(LEGAL_ADDRESS_FIELD, _addressContent.toString());
    }
    /**
     * Runs the label string through seven definitions in turn, and each pass gets the previous
     * pass's output, so the order of these calls decides which definition translates a label
     * first.
     */
    public String getTranslatedLabels(String unTranslatedLabels) {
    	String labels = getAttributeTranslatedLabels(Address.DEFINITION,unTranslatedLabels);
    	labels = getAttributeTranslatedLabels(Contact.DEFINITION,labels);
    	labels = getAttributeTranslatedLabels(SupplierPhoneNumber.DEFINITION,labels);
    	labels = getAttributeTranslatedLabels(Supplier.DEFINITION,labels);
    	labels = getAttributeTranslatedLabels(IndustryCode.DEFINITION,labels);
    	labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION,labels);
    	labels = getAttributeTranslatedLabels(State.DEFINITION,labels);
    	return labels;
    }
    
    /**
     * Collects filtered attributes from seven fixed definitions into one list, passing the growing
     * list through each call in order.
     */
    public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
        ArrayList<String> filteredAttributes = new ArrayList<String>();
        filteredAttributes = getFilteredAttributes(Supplier.DEFINITION,filteredAttributes);
        filteredAttributes = getFilteredAttributes(Address.DEFINITION,filteredAttributes);
        filteredAttributes = getFilteredAttributes(Contact.DEFINITION,filteredAttributes);
        filteredAttributes = getFilteredAttributes(SupplierPhoneNumber.DEFINITION,filteredAttributes);
        filteredAttributes = getFilteredAttributes(IndustryCode.DEFINITION,filteredAttributes);
        filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION,filteredAttributes);
        filteredAttributes = getFilteredAttributes(State.DEFINITION,filteredAttributes);
        return filteredAttributes;
    }

    /**
     * Returns the static shared map itself, so the same instance is used by every builder.
     */
    @Override
    public Map<String, String> getLabelMap() {
        return _labelMap;
    }
}
