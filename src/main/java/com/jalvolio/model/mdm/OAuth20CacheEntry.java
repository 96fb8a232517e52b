/*
 * Persists one cached OAuth 2.0 record keyed by a string lookup key, holding component, client and
 * user ids, a token string, type and subtype, scope, redirect URI, state id and three time values.
 * Except for the key, which is kept in a Java field, every value is read and written through
 * Attribute constants resolved from the metadata definition. findByKey queries on the lookup key
 * and expects exactly one match. commit saves this entry through the PersistenceService singleton
 * and then commits, and toDisplay renders every field in one line.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;

import java.util.List;

public class OAuth20CacheEntry extends com.jalvolio.or.Persistent
{
    /**
     * Must stay above every Attribute constant in the class, including the later group, since
     * static fields initialize in textual order and each of them reads DEFINITION.
     */
    public static final BusinessObjectDefinition<OAuth20CacheEntry> DEFINITION = 
        ( BusinessObjectDefinition<OAuth20CacheEntry> ) MetadataManager.getInstance().
        getType("com.jalvolio.model.mdm.OAuth20CacheEntry");
    
    /**
     * findByKey filters on this attribute, while getOauthLookupKey and setOauthLookupKey use the
     * _oauthLookupKey field directly.
     */
    public static final Attribute OAUTH_LOOKUP_KEY 	= DEFINITION.getAttribute("oauthLookupKey");
    public static final Attribute COMPONENT_ID 		= DEFINITION.getAttribute("componentId");
    public static final Attribute CLIENT_ID 		= DEFINITION.getAttribute("clientId");
    public static final Attribute USER_NAME			= DEFINITION.getAttribute("userName");
    
	private String _oauthLookupKey;
	
	/**
	 * Protected, so code outside this package and its subclasses cannot create entries with new.
	 */
	protected OAuth20CacheEntry() {
	}
	
	public String getOauthLookupKey() {
		return _oauthLookupKey;
	}
	
	public void setOauthLookupKey(String newid) {
		_oauthLookupKey = newid;
	}
	
	public String getComponentId() {
        return (String)getValue(COMPONENT_ID, false);
    }
	
	public void setComponentId(String newComponentId) {
        setValue(COMPONENT_ID, newComponentId, false);
	}
	
	public String getClientId() {
        return (String)getValue(CLIENT_ID, false);
    }
	
	public void setClientId(String newClientId) {
        setValue(CLIENT_ID, newClientId, false);
	}
	
	public String getUserName() {
        return (String)getValue(USER_NAME, false);
    }
	
	public void setUserName(String newUserName) {
        setValue(USER_NAME, newUserName, false);
	}
	
	
	public static ObjectQuery<OAuth20CacheEntry> select() {
		return new ObjectQuery<OAuth20CacheEntry>(DEFINITION);
	}

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }
	
	/**
	 * Resolves a single entry from its lookup key.
	 */
	public static OAuth20CacheEntry findByKey(String oauthLookupKey) throws NoSuchObjectException {
		ObjectQuery<OAuth20CacheEntry> request = 
			new ObjectQuery<OAuth20CacheEntry>(DEFINITION);
		Expression expression = 
			OAUTH_LOOKUP_KEY.isEqualTo(oauthLookupKey);
		// Logical deletes are shown on this query before the key filter is applied.
		request.setShowLogicalDeletes(true);
		List<OAuth20CacheEntry> result = request.where(expression).execute();
		// No match throws NoSuchObjectException carrying the key in brackets; two or more matches
		// throw RuntimeException, so the key is treated as unique.
		if(result.size() == 0)
		{
			throw new NoSuchObjectException(OAuth20CacheEntry.class,
					"[" + oauthLookupKey + "]");
		}
		else if(result.size() > 1)
		{
			throw new RuntimeException("More than one " +
								"com.jalvolio.model.mdm.OAuth20CacheEntry " +
								"found with key [" + 
								oauthLookupKey + "]" + "!");
		}
		return result.get(0);
	}
	
	//-- Public save method
    public void commit() throws PersistenceException {
        // The entry is passed to saveOrUpdate first so that it is part of the work committed by
        // the next call.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }
    
    /**
     * Delegates straight to the superclass, keeping equals and hashCode in step as a pair.
     */
    public boolean equals(Object anotherObject) {
    	return super.equals(anotherObject);
    }
    
    public int hashCode() {
    	return super.hashCode();
    }
    
    /**
     * Produces "OAuth20CacheEntry(oauthLookupKey=...,componentId=...,...)" with every field in
     * declaration order; string concatenation prints any unset value as "null".
     */
    public String toDisplay() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "OAuth20CacheEntry(" );
        
        buffer.append("oauthLookupKey=" + getOauthLookupKey());
        buffer.append(",componentId=" + getComponentId() );
        buffer.append(",clientId=" + getClientId() );
        buffer.append(",userName=" + getUserName() );
        buffer.append(",uniqueId=" + getUniqueId() );
        buffer.append(",type=" + getType() );
        buffer.append(",subType=" + getSubType() );
        buffer.append(",tokenString=" + getTokenString() );
        buffer.append(",scope=" + getScope() );
        buffer.append(",redirectURI=" + getRedirectURI() );
        buffer.append(",stateId=" + getStateId() );
        buffer.append(",createdAt=" + getCreatedAt() );
        buffer.append(",lifetime=" + getLifetime() );
        buffer.append(",expires=" + getExpires() );
        buffer.append(")");
        
        return buffer.toString();        
    }
	
    
	/**
	 * Second group of attribute constants, declared after DEFINITION like the first group.
	 */
	public static final Attribute UNIQUE_ID 		= DEFINITION.getAttribute("uniqueId");
    public static final Attribute TYPE 				= DEFINITION.getAttribute("type");
    public static final Attribute SUB_TYPE 			= DEFINITION.getAttribute("subType");
    public static final Attribute TOKEN_STRING 		= DEFINITION.getAttribute("tokenString");
    public static final Attribute SCOPE 			= DEFINITION.getAttribute("scope");
    public static final Attribute REDIRECT_URI 		= DEFINITION.getAttribute("redirectURI");
    public static final Attribute STATE_ID 			= DEFINITION.getAttribute("stateId");
    /**
     * createdAt and expires are Long and lifetime is Integer; no code here derives one from the
     * others, so each is set separately.
     */
    public static final Attribute CREATED_AT 		= DEFINITION.getAttribute("createdAt");
    public static final Attribute LIFETIME 			= DEFINITION.getAttribute("lifetime");
    public static final Attribute EXPIRES 			= DEFINITION.getAttribute("expires");
	
    
    /**
     * Like the other accessors below, this goes through getValue with the matching attribute and
     * casts to the declared type.
     */
    public String getUniqueId() {
        return (String)getValue(UNIQUE_ID, false);
    }
	
	public void setUniqueId(String uniqueId) {
        setValue(UNIQUE_ID, uniqueId, false);
	}
	
	public String getType() {
        return (String)getValue(TYPE, false);
    }
	
	public void setType(String type) {
        setValue(TYPE, type, false);
	}
	
    public String getSubType() {
        return (String)getValue(SUB_TYPE, false);
    }
	
	public void setSubType(String subType) {
        setValue(SUB_TYPE, subType, false);
	}
	
    public String getTokenString() {
        return (String)getValue(TOKEN_STRING, false);
    }
	
	public void setTokenString(String tokenString) {
        setValue(TOKEN_STRING, tokenString, false);
	}
	
    public String getScope() {
        return (String)getValue(SCOPE, false);
    }
	
	public void setScope(String scope) {
        setValue(SCOPE, scope, false);
	}
	
    public String getRedirectURI() {
        return (String)getValue(REDIRECT_URI, false);
    }
	
	public void setRedirectURI(String redirectURI) {
        setValue(REDIRECT_URI, redirectURI, false);
	}
	
    public String getStateId() {
        return (String)getValue(STATE_ID, false);
    }
	
	public void setStateId(String stateId) {
        setValue(STATE_ID, stateId, false);
	}
	
    public Long getCreatedAt() {
        return (Long)getValue(CREATED_AT, false);
    }
	
	public void setCreatedAt(Long createdAt) {
        setValue(CREATED_AT, createdAt, false);
	}
	
    public Integer getLifetime() {
        return (Integer)getValue(LIFETIME, false);
    }
	
	public void setLifetime(Integer lifetime) {
        setValue(LIFETIME, lifetime, false);
	}
	
    public Long getExpires() {
        return (Long)getValue(EXPIRES, false);
    }
	
	public void setExpires(Long expires) {
        setValue(EXPIRES, expires, false);
	}


	
	
	
}
