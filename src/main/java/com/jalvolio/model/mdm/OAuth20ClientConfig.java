package com.jalvolio.model.mdm;

import com.ibm.ws.security.oauth20.api.OAuth20Provider;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;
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

import java.util.List;

/**
 * Business object holding OAuth client configurations. This is a concrete
 * business object within the JalvoLio OR framework.
 * 
 */
public class OAuth20ClientConfig extends Persistent
{
    // class constants
    public static final BusinessObjectDefinition<OAuth20ClientConfig>
            DEFINITION = (BusinessObjectDefinition<OAuth20ClientConfig>)
                    MetadataManager.getInstance().getType(
                            "com.jalvolio.model.mdm.OAuth20ClientConfig");

    /**
     * Every attribute lookup below reads DEFINITION while the class initialises, so these
     * constants must stay declared after it; static initializers run in textual order.
     */
    public static final Attribute COMPONENT_ID = DEFINITION.getAttribute(
            "componentId");
    public static final Attribute CLIENT_ID = DEFINITION.getAttribute(
            "clientId");
    public static final Attribute CLIENT_SECRET = DEFINITION.getAttribute(
            "clientSecret");
    public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute(
            "displayName");
    public static final Attribute REDIRECT_URI = DEFINITION.getAttribute(
            "redirectURI");
    public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");

    // database fields
    private String _componentId;    
    /**
     * componentId and clientId live in plain fields rather than going through getValue/setValue
     * like the other attributes. Together they form the key that findByKey searches on.
     */
    private String _clientId;    
    
    /**
     * This constructor is only needed by the OR engine.
     * 
     */
    protected OAuth20ClientConfig() {
    }
    
    /**
     * Returns the OAuth component ID.
     * 
     * @return OAuth component ID.
     */
    public String getComponentId() {
        return _componentId;
    }

    /**
     * Sets the OAuth component ID.
     * 
     * @param componentId OAuth component ID.
     */
    public void setComponentId(String componentId) {
        _componentId = componentId;
    }

    /**
     * Returns the OAuth client ID.
     * 
     * @return OAuth client ID.
     */
    public String getClientId() {
        return _clientId;
    }

    /**
     * Sets the OAuth client ID.
     * 
     * @param clientId OAuth client ID.
     */
    public void setClientId(String clientId) {
        _clientId = clientId;
    }
    
    /**
     * Returns the OAuth client secret.
     * 
     * @return OAuth client secret.
     */
    public String getClientSecret() {
        return (String) getValue(CLIENT_SECRET, false);
    }

    /**
     * Sets the OAuth client secret.
     * 
     * @param clientSecret OAuth client secret.
     */
    public void setClientSecret(String clientSecret) {
        setValue(CLIENT_SECRET, clientSecret, false);
    }

    /**
     * Returns the OAuth display name.
     * 
     * @return OAuth display name.
     */
    public String getDisplayName() {
        return (String) getValue(DISPLAY_NAME, false);
    }

    /**
     * Sets the OAuth display name.
     * 
     * @param displayName OAuth display name.
     */
    public void setDisplayName(String displayName) {
        setValue(DISPLAY_NAME, displayName, false);
    }

    /**
     * Returns the OAuth redirect URI.
     * 
     * @return OAuth redirect URI.
     */
    public String getRedirectURI() {
        return (String) getValue(REDIRECT_URI, false);
    }

    /**
     * Sets the OAuth redirect URI.
     * 
     * @param redirectURI OAuth redirect URI.
     */
    public void setRedirectURI(String redirectURI) {
        setValue(REDIRECT_URI, redirectURI, false);
    }

    /**
     * Returns the OAuth enabled flag.
     * 
     * @return OAuth enabled flag.
     */
    public Integer getEnabled() {
        return (Integer) getValue(ENABLED, false);
    }

    /**
     * Sets the OAuth enabled flag.
     * 
     * @param enabled OAuth enabled flag.
     */
    public void setEnabled(Integer enabled) {
        setValue(ENABLED, enabled, false);
    }
    
    /**
     * Constructs a query instance for business objects of this type.
     * 
     * @see com.jalvolio.or.Persistent
     * @return ObjectQuery
     */
    public static ObjectQuery<OAuth20ClientConfig> select() {
        return (new ObjectQuery<OAuth20ClientConfig>(DEFINITION));
    }

    /**
     * Constructs an attribute query instance for a particular attribute on
     * objects of this type.
     * 
     * @return AttributeQuery
     */
    public static AttributeQuery select(Attribute attribute) {
        return (new AttributeQuery(DEFINITION, attribute));
    }

    /**
     * Finds a single OAuth config using its unique identifier.
     * 
     * @param componentId (componentId) OAuth component ID.
     * @param clientId (clientId) OAuth client ID.
     * @return OAuth20ClientConfig
     * @throws NoSuchObjectException when no matching object is found by search.
     */
    public static OAuth20ClientConfig findByKey(String componentId,
            String clientId) throws NoSuchObjectException {
        ObjectQuery<OAuth20ClientConfig> request =
                new ObjectQuery<OAuth20ClientConfig>(DEFINITION);
        Expression expression = COMPONENT_ID.isEqualTo(componentId);
        expression = expression.and(CLIENT_ID.isEqualTo(clientId));
        // Logically deleted records are included, so a config that was deleted logically is still
        // found by its key.
        request.setShowLogicalDeletes(true);
        List<OAuth20ClientConfig> objects =
                request.where(expression).execute();

        if ( objects.size() == 0 ) {
            // No match raises the checked NoSuchObjectException, with the key pair in the message.
            throw new NoSuchObjectException(OAuth20ClientConfig.class,
                    "[" + componentId + ", " + clientId + "]");
        }
        else if ( objects.size() > 1 ) {
            // The pair is expected to be unique, so more than one match raises an unchecked
            // exception instead of picking one.
            throw new RuntimeException(
                    "More than one " + OAuth20ClientConfig.class.getName()
                            + " found with key [" + componentId + ", "
                            + clientId + "]" + "!");
        }

        return objects.get(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#commit()
     */
    public void commit() throws PersistenceException {
        // The object is handed to the persistence service before the commit, so that the commit
        // covers this object's changes.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#equals()
     */
    public boolean equals(Object obj) {
        
        return super.equals(obj);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#hashCode()
     */
    public int hashCode() {
        
        return super.hashCode();
    }

    /**
     * Creates a display answer for this object. This does not represent 
     * the object in an XML string format just for readability by humans.
     * 
     * @return String
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();

        sb.append("OAuth20ClientConfig(");
        sb.append("componentId=" + getComponentId());
        sb.append(",clientId=" + getClientId());
        sb.append(",clientSecret=" + (getClientSecret() == null ? null : "********"));
        sb.append(",displayName=" + getDisplayName());
        sb.append(",redirectURI=" + getRedirectURI());
        sb.append(",enabled=" + getEnabled());
        sb.append(")");

        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.jalvolio.or.Persistent#delete()
     */
    public void delete() throws PersistenceException
    {
        // The client is removed from the OAuth provider's client store for this component before
        // the business record is deleted. The provider is looked up by getComponentId, so that
        // value has to name a configured provider. If any step here throws, super.delete is not
        // reached and the record stays.
        OAuth20Provider provider =
                OAuth20ProviderFactory.getOAuth20Provider(getComponentId());

        // A new CachedDBClientProvider is made on each call. It is initialised from the provider's
        // configuration before delete is called on it.
        CachedDBClientProvider clientProvider = new CachedDBClientProvider();
        clientProvider.init(provider.getConfiguration());
        
        clientProvider.delete(getClientId());
        
        super.delete();
    }
}
