/*
 * Persistent business object for an organization's contact and address details, backed by the
 * metadata type com.jalvolio.model.org.OrganizationDetail. Each property accessor reads or writes
 * through getValue/setValue with an Attribute constant resolved from DEFINITION, while the id is
 * kept in its own field and used as the key by findByKey. The static select methods and the
 * country/state path helpers start queries against the same definition, and commit saves and
 * commits through the shared PersistenceService. The orgApps and organizationModule strings are
 * also parsed into ordered sets of distinct trimmed entries.
 */
package com.jalvolio.model.org;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OrganizationDetail extends Persistent
{
    /*
     * Definition of this class.
     */
    public static final BusinessObjectDefinition<OrganizationDetail> DEFINITION =
            (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.org.OrganizationDetail");

    /**
     * Static fields initialize in textual order, so every Attribute constant must stay below
     * DEFINITION. Declared above it, getAttribute would be called on a null DEFINITION, and class
     * initialization would fail with a NullPointerException.
     */
    public static final Attribute UU_ID = DEFINITION.getAttribute("uuId");
    
    public static final Attribute ADDITIONAL_CODE = DEFINITION.getAttribute("additionalCode");
    
    public static final Attribute FAX = DEFINITION.getAttribute("fax");
    
    public static final Attribute PO_BOX_NUMBER = DEFINITION.getAttribute("poBoxNumber");
    
    public static final Attribute PO_CITY = DEFINITION.getAttribute("poCity");
    
    public static final Attribute PO_ZIP = DEFINITION.getAttribute("poZip");
    
    public static final Attribute PHONE = DEFINITION.getAttribute("phone");
    
    public static final Attribute ADDRESS_LINE1 = DEFINITION.getAttribute("addressLine1");
    
    public static final Attribute ADDRESS_LINE2 = DEFINITION.getAttribute("addressLine2");
    
    public static final Attribute CITY = DEFINITION.getAttribute("city");
    
    public static final Attribute STATE = DEFINITION.getAttribute("state");
    
    public static final Attribute ZIP = DEFINITION.getAttribute("zip");
    
    public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
    
	/**
	 * Every getValue/setValue call in this class passes false as the third argument. Each such
	 * getter casts the stored value to its declared type, so a stored value of another type fails
	 * with ClassCastException on read.
	 */
	public java.lang.String getUuId()
	{
	    return (java.lang.String ) getValue(UU_ID, false);
	}

	public void setUuId(java.lang.String uuId)
	{
	    setValue(UU_ID, uuId, false);
	}
	
	public java.lang.String getAdditionalCode()
	{
	    return (java.lang.String ) getValue(ADDITIONAL_CODE, false);
	}

	public void setAdditionalCode(java.lang.String additionalCode)
	{
	    setValue(ADDITIONAL_CODE, additionalCode, false);
	}
	
	public java.lang.String getFax()
	{
	    return (java.lang.String ) getValue(FAX, false);
	}

	public void setFax(java.lang.String fax)
	{
	    setValue(FAX, fax, false);
	}
	
	public java.lang.String getPoBoxNumber()
	{
	    return (java.lang.String ) getValue(PO_BOX_NUMBER, false);
	}

	public void setPoBoxNumber(java.lang.String poBoxNumber)
	{
	    setValue(PO_BOX_NUMBER, poBoxNumber, false);
	}
	
	public java.lang.String getPoCity()
	{
	    return (java.lang.String ) getValue(PO_CITY, false);
	}

	public void setPoCity(java.lang.String poCity)
	{
	    setValue(PO_CITY, poCity, false);
	}
	
	public java.lang.String getPoZip()
	{
	    return (java.lang.String ) getValue(PO_ZIP, false);
	}

	public void setPoZip(java.lang.String poZip)
	{
	    setValue(PO_ZIP, poZip, false);
	}
	
	public java.lang.String getPhone()
	{
	    return (java.lang.String ) getValue(PHONE, false);
	}

	public void setPhone(java.lang.String phone)
	{
	    setValue(PHONE, phone, false);
	}
	
	public java.lang.String getAddressLine1()
	{
	    return (java.lang.String ) getValue(ADDRESS_LINE1, false);
	}

	public void setAddressLine1(java.lang.String addressLine1)
	{
	    setValue(ADDRESS_LINE1, addressLine1, false);
	}
	
	public java.lang.String getAddressLine2()
	{
	    return (java.lang.String ) getValue(ADDRESS_LINE2, false);
	}

	public void setAddressLine2(java.lang.String addressLine2)
	{
	    setValue(ADDRESS_LINE2, addressLine2, false);
	}
	
	public java.lang.String getCity()
	{
	    return (java.lang.String ) getValue(CITY, false);
	}

	public void setCity(java.lang.String city)
	{
	    setValue(CITY, city, false);
	}
	
	/**
	 * State and Country are referenced objects rather than strings; queries reach them through the
	 * static state() and country() paths below.
	 */
	public com.jalvolio.model.mdm.State getState()
	{
	    return (com.jalvolio.model.mdm.State ) getValue(STATE, false);
	}

	public void setState(com.jalvolio.model.mdm.State state)
	{
	    setValue(STATE, state, false);
	}
	
	public java.lang.String getZip()
	{
	    return (java.lang.String ) getValue(ZIP, false);
	}

	public void setZip(java.lang.String zip)
	{
	    setValue(ZIP, zip, false);
	}
	
	public com.jalvolio.model.mdm.Country getCountry()
	{
	    return (com.jalvolio.model.mdm.Country ) getValue(COUNTRY, false);
	}

	public void setCountry(com.jalvolio.model.mdm.Country country)
	{
	    setValue(COUNTRY, country, false);
	}
	
	/**
	 * Return an object query for this class.
	 */
	public static ObjectQuery<OrganizationDetail> select()
	{
	    // Starts an unfiltered object query over this type; callers add conditions with where
	    // before execute, as findByKey does.
	    return new ObjectQuery<OrganizationDetail>(DEFINITION);
	}

    /**
         * Return an attribute query for an attribute of this class.
         */
    public static AttributeQuery select(Attribute attributeToSelect)
    {
	    // Selects one attribute's values instead of whole OrganizationDetail objects.
	    return new AttributeQuery(DEFINITION, attributeToSelect);
    }
    
	/**
	 * Save this object and commit immediately.
	 */
	public void commit()
	    throws PersistenceException
	{
	    // The save must come first so this object's pending changes are part of what commit
	    // writes. Either call may throw PersistenceException, and if the save throws, the commit
	    // is not reached.
	    PersistenceService.getInstance().saveOrUpdate(this);
	    PersistenceService.getInstance().commit();
	}

    public boolean equals(Object o)
    {
	    // Delegates to Persistent, keeping equals consistent with hashCode below; overriding one
	    // without the other would break HashSet and HashMap lookups.
	    return super.equals(o);
    }

    public int hashCode()
    {
	    return super.hashCode();
    }

    /**
         * Construct a human readable form of this object.
         * 
         * @return a human readable representation of this object.
         */
    public String toDisplay()
    {
	    // Appends id first, then the string properties in a fixed order; State and Country are not
	    // included. With id 7 the text starts OrganizationDetail(id=7,uuId=
	    StringBuffer sb = new StringBuffer();
	    
	    sb.append("OrganizationDetail(");
	    
	    sb.append("id=" + getId());
	    sb.append(",uuId=" + getUuId());
	    sb.append(",scope=" + getScope());
	    sb.append(",orgApps=" + getOrgApps());
	    sb.append(",organizationModule=" + getOrganizationModule());
	    sb.append(",additionalCode=" + getAdditionalCode());
	    sb.append(",email=" + getEmail());
	    sb.append(",fax=" + getFax());
	    sb.append(",homePage=" + getHomePage());
	    sb.append(",poBoxNumber=" + getPoBoxNumber());
	    sb.append(",poCity=" + getPoCity());
	    sb.append(",poZip=" + getPoZip());
	    sb.append(",phone=" + getPhone());
	    sb.append(",addressLine1=" + getAddressLine1());
	    sb.append(",addressLine2=" + getAddressLine2());
	    sb.append(",city=" + getCity());
	    sb.append(",zip=" + getZip());
	    sb.append(",ssoId=" + getSsoId());
	    sb.append(",addressType=" + getAddressType());
	    
	    sb.append(")");
	    
	    return sb.toString();
    }

    /**
     * The id lives in this plain field rather than in the getValue/setValue store used by every
     * other property; the ID attribute below is what queries compare against.
     */
    private Long _id;
	
    public static final Attribute ID =
            DEFINITION.getAttribute("id");
    
    public java.lang.Long getId()
    {
	    return _id;
    }
    
    public void setId(java.lang.Long id)
    {
	    this._id = id;
    }

    public static OrganizationDetail findByKey(java.lang.Long id)
		throws NoSuchObjectException
    {
	    ObjectQuery<OrganizationDetail> request = new ObjectQuery<OrganizationDetail>(DEFINITION);
	    Expression e = ID.isEqualTo(id);
	    // Logically deleted objects are included in the result, so a key still resolves after such
	    // a deletion.
	    request.setShowLogicalDeletes(true);
	    java.util.List objects= request.where(e).execute();
	    // No match throws NoSuchObjectException with the key in brackets, so id 42 gives [42] as
	    // its message argument. More than one match throws a RuntimeException instead, so exactly
	    // one result reaches the cast below.
	    if (objects.size() == 0)
	    {
		    throw new NoSuchObjectException(OrganizationDetail.class,
			    "[" + id + "]");
	    }
	
	    if (objects.size() > 1)
	    {
		    throw new RuntimeException("More than one com.jalvolio.model.org.OrganizationDetail found with key ["
			    + id + "]" + "!");
	    }
	    return (OrganizationDetail)objects.get(0);
    }

    /**
     * A single root path created once at class initialization; country() and state() start their
     * chains from it.
     */
    private static final com.jalvolio.model.org.attributes.OrganizationDetailAttributes ATTRIBUTES = new com.jalvolio.model.org.attributes.OrganizationDetailAttributes();
    
    /**
     * Returns the mdm CountryAttributes type so callers can continue into the country's own
     * attributes, for example in a where clause.
     */
    public static com.jalvolio.model.mdm.attributes.CountryAttributes country()
    {
        return ATTRIBUTES.country();
    }
    
    public static com.jalvolio.model.mdm.attributes.StateAttributes state()
    {
        return ATTRIBUTES.state();
    }
	public static final Attribute EMAIL =
            DEFINITION.getAttribute("email");

 /** Get email from EMAIL */
    
 public java.lang.String getEmail()
 {
     return (java.lang.String) getValue(EMAIL, false);
 }

 public void setEmail(java.lang.String value)
 {
     setValue(EMAIL, value, false);
 }
 

    public static final Attribute HOME_PAGE =
            DEFINITION.getAttribute("homePage");

 /** Get homePage from HOME_PAGE */
    
 public java.lang.String getHomePage()
 {
     return (java.lang.String) getValue(HOME_PAGE, false);
 }

 public void setHomePage(java.lang.String value)
 {
     setValue(HOME_PAGE, value, false);
 }
 

    public static final Attribute ORGANIZATION_MODULE =
            DEFINITION.getAttribute("organizationModule");

 /** Get organizationModule from ORGANIZATION_MODULE */
    
 public java.lang.String getOrganizationModule()
 {
     return (java.lang.String) getValue(ORGANIZATION_MODULE, false);
 }

 public void setOrganizationModule(java.lang.String value)
 {
     setValue(ORGANIZATION_MODULE, value, false);
 }
    
    public static final Attribute ORG_APPS =
            DEFINITION.getAttribute("orgApps");

 /** Get orgApps from ORG_APPS */
    
 public java.lang.String getOrgApps()
 {
     return (java.lang.String) getValue(ORG_APPS, false);
 }

 public void setOrgApps(java.lang.String value)
 {
     setValue(ORG_APPS, value, false);
 }
 

    public static final Attribute SSO_ID =
            DEFINITION.getAttribute("ssoId");

 /** Get ssoId from SSO_ID */
    
 public java.lang.String getSsoId()
 {
     return (java.lang.String) getValue(SSO_ID, false);
 }

 public void setSsoId(java.lang.String value)
 {
     setValue(SSO_ID, value, false);
 }

    public static final Attribute SCOPE =
            DEFINITION.getAttribute("scope");

 /** Get scope from SCOPE */
    
 public java.lang.String getScope()
 {
     return (java.lang.String) getValue(SCOPE, false);
 }

 public void setScope(java.lang.String value)
 {
     setValue(SCOPE, value, false);
 }
 

    public static final Attribute ADDRESS_TYPE =
            DEFINITION.getAttribute("addressType");

 /** Get addressType from ADDRESS_TYPE */
    
 public java.lang.String getAddressType()
 {
     return (java.lang.String) getValue(ADDRESS_TYPE, false);
 }

 public void setAddressType(java.lang.String value)
 {
     setValue(ADDRESS_TYPE, value, false);
 }
 
    /**
     * The set returned below is computed from orgApps on each call rather than read through this
     * attribute.
     */
    public static final Attribute ASSIGNED_ORGANIZATION_APPLICATIONS =
            DEFINITION.getAttribute("assignedOrganizationApplications");

 /** Comma-separated orgApps, trimmed, in their original order */
    
 public Set<java.lang.String> getAssignedOrganizationApplications()
 {
     // The tokens are trimmed and then fed to a LinkedHashSet, which drops repeats and keeps
     // first-seen order. If orgApps is " A, B ,A", the trimmed tokens are A, B, A and the set
     // holds A then B.
     List<String> tokens = StringUtil.toList(getOrgApps(),",");
     tokens = StringUtil.trimElements(tokens);
     return new LinkedHashSet(tokens);
 }

 
 public int getAssignedOrganizationApplicationCount()
 {
     // Counts distinct entries, so "A,A" counts 1; every call parses orgApps again.
     return getAssignedOrganizationApplications().size();
 }
 
    public static final Attribute ASSIGNED_ORGANIZATION_MODULES =
            DEFINITION.getAttribute("assignedOrganizationModules");
    
 public int getAssignedOrganizationModuleCount()
 {
     // Follows the same rules as the application count, applied to organizationModule: "M1, M2"
     // gives 2.
     return getAssignedOrganizationModules().size();
 }

 /** Comma-separated organizationModule, trimmed, in their original order */
 public Set<java.lang.String> getAssignedOrganizationModules()
 {
     // Mirrors the orgApps parsing: for " X,Y, X" the tokens trim to X, Y, X, and the set holds X
     // then Y.
     List<String> tokens = StringUtil.toList(getOrganizationModule(),",");
     tokens = StringUtil.trimElements(tokens);
     return new LinkedHashSet(tokens);
 }

}
