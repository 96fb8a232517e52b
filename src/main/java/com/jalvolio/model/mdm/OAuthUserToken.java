package com.jalvolio.model.mdm;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.OAuthUserTokenAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * Persistent business object for a user's stored OAuth token. Lookups match on user, client ID,
 * component ID and hostname. The id is held in a plain field, and every other value goes through
 * the attribute getValue/setValue calls.
 */
public class OAuthUserToken extends Persistent {
    
    // class constants
    private static final String SOURCE_HOST_LOCATION =
            "com.ibm.ssm.transport.source.location";
    
    /**
     * The attribute constants further down read DEFINITION during class initialisation, so they
     * must stay declared after it, wherever they sit among the methods.
     */
    public static final BusinessObjectDefinition<OAuthUserToken> DEFINITION = (BusinessObjectDefinition<OAuthUserToken>) MetadataManager.getInstance()
            .getType("com.jalvolio.model.mdm.OAuthUserToken");

    public static ObjectQuery<OAuthUserToken> select() {
        return (new ObjectQuery<OAuthUserToken>(DEFINITION));
    }

    public static AttributeQuery select(Attribute attribute) {
        return (new AttributeQuery(DEFINITION, attribute));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalvolio.or.Persistent#commit()
     */
    public void commit() throws PersistenceException {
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

        sb.append("OAuthUserToken(");
        // Values that are not set print as the text "null".
        sb.append("id=" + getId());
        sb.append(",clientId=" + getClientId());
        sb.append(",componentId=" + getComponentId());
        sb.append(",hostname=" + getHostname());
        sb.append(",port=" + getPort());
        sb.append(",accessToken=" + getAccessToken());
        sb.append(",refreshToken=" + getRefreshToken());
        sb.append(",expirationDate=" + getExpirationDate());
        sb.append(",scope=" + getScope());
        sb.append(")");

        return sb.toString();
    }


    public static final Attribute CLIENT_ID = DEFINITION.getAttribute("clientId");

    /**
     * Returns the OAuthUserToken assigned clientId.
     * 
     * @return String
     */
    public String getClientId() {
        return (String) getValue(CLIENT_ID, false);
    }

    /**
     * Sets the OAuthUserToken assigned clientId.
     * 
     * @param clientId String
     */
    public void setClientId(String clientId) {
        setValue(CLIENT_ID, clientId, false);
    }
    public static final Attribute HOSTNAME = DEFINITION.getAttribute("hostname");

    /**
     * Returns the OAuthUserToken assigned hostname.
     * 
     * @return String
     */
    public String getHostname() {
        return (String) getValue(HOSTNAME, false);
    }

    /**
     * Sets the OAuthUserToken assigned hostname.
     * 
     * @param hostname String
     */
    public void setHostname(String hostname) {
        setValue(HOSTNAME, hostname, false);
    }
    public static final Attribute PORT = DEFINITION.getAttribute("port");

    /**
     * Returns the OAuthUserToken assigned port.
     * 
     * @return Integer
     */
    public Integer getPort() {
        return (Integer) getValue(PORT, false);
    }

    /**
     * Sets the OAuthUserToken assigned port.
     * 
     * @param port Integer
     */
    public void setPort(Integer port) {
        setValue(PORT, port, false);
    }
    public static final Attribute ACCESS_TOKEN = DEFINITION.getAttribute("accessToken");

    /**
     * Returns the OAuthUserToken assigned accessToken.
     * 
     * @return String
     */
    public String getAccessToken() {
        return (String) getValue(ACCESS_TOKEN, false);
    }

    /**
     * Sets the OAuthUserToken assigned accessToken.
     * 
     * @param accessToken String
     */
    public void setAccessToken(String accessToken) {
        setValue(ACCESS_TOKEN, accessToken, false);
    }
    public static final Attribute REFRESH_TOKEN = DEFINITION.getAttribute("refreshToken");

    /**
     * Returns the OAuthUserToken assigned refreshToken.
     * 
     * @return String
     */
    public String getRefreshToken() {
        return (String) getValue(REFRESH_TOKEN, false);
    }

    /**
     * Sets the OAuthUserToken assigned refreshToken.
     * 
     * @param refreshToken String
     */
    public void setRefreshToken(String refreshToken) {
        setValue(REFRESH_TOKEN, refreshToken, false);
    }
    public static final Attribute EXPIRATION_DATE = DEFINITION.getAttribute("expirationDate");

    /**
     * Returns the OAuthUserToken assigned expirationDate.
     * 
     * @return Date
     */
    public Date getExpirationDate() {
        return (Date) getValue(EXPIRATION_DATE, false);
    }

    /**
     * Sets the OAuthUserToken assigned expirationDate.
     * 
     * @param expirationDate Date
     */
    public void setExpirationDate(Date expirationDate) {
        setValue(EXPIRATION_DATE, expirationDate, false);
    }

    public static OAuthUserToken findByKey(Long id)
            throws NoSuchObjectException {

        ObjectQuery<OAuthUserToken> request = new ObjectQuery<OAuthUserToken>(
                DEFINITION);

        // Logically deleted records are included. No match raises the checked
        // NoSuchObjectException, and more than one match raises an unchecked exception because the
        // id should be unique.
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List<OAuthUserToken> objects = request.where(expression).execute();

        if (objects.size() == 0) {
            throw new NoSuchObjectException(OAuthUserToken.class, "[" + id
                    + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException(
                    "More than one "
                            + OAuthUserToken.class.getName()
                            + " found with key [" + id + "]" + "!");
        }

        return objects.get(0);
    }

    /**
     * ID is declared below findByKey, which uses it. That works because the method body only runs
     * after class initialisation has assigned it.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute SCOPE = DEFINITION.getAttribute("scope");

    private Long _id;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the OAuthUserToken assigned scope.
     * 
     * @return String
     */
    public String getScope() {
        return (String) getValue(SCOPE, false);
    }

    /**
     * Sets the OAuthUserToken assigned scope.
     * 
     * @param scope String
     */
    public void setScope(String scope) {
        setValue(SCOPE, scope, false);
    }

    
    
    public static final Attribute COMPONENT_ID = DEFINITION.getAttribute("componentId");


    /**
     * Returns the OAuthUserToken assigned componentId.
     * 
     * @return String
     */
    public String getComponentId() {
        return (String) getValue(COMPONENT_ID, false);
    }

    /**
     * Sets the OAuthUserToken assigned componentId.
     * 
     * @param componentId String
     */
    public void setComponentId(String componentId) {
        setValue(COMPONENT_ID, componentId, false);
    }

    /**
     * This constructor is only needed by the OR engine.
     * 
     */
    protected OAuthUserToken() {
    }
    
	/**
	 * ATTRIBUTES backs the static user() navigation method.
	 */
	private static final OAuthUserTokenAttributes ATTRIBUTES =
	        new OAuthUserTokenAttributes();

		public static final Attribute USER = DEFINITION.getAttribute("user");

	public ApplicationUser getUser() {
		return (ApplicationUser) getValue(USER, false);
	}

	public void setUser(ApplicationUser user) {
	    setValue(USER, user, false);
	}

	/**
	 * Provides access to the attributes that can be traversed starting from
	this object.
	 * 
	 * @see com.jalvolio.model.mdm.attributes.ApplicationUserAttributes
	 * @return ApplicationUserAttributes
	 */
	public static ApplicationUserAttributes user() {
	    return ATTRIBUTES.user();
	}

	
	/**
	 * Finds the oauth token registered for the given user using the
	 * gateway properties
	 *  
	 * @param user
	 * @return
	 * @throws NoSuchObjectException
	 */
	public static OAuthUserToken findAccessTokenUsingUser(
	        com.jalvolio.model.ApplicationUser user)
	        throws NoSuchObjectException {
	    // Client and component come from GatewayProperties, and the host comes from a system
	    // property. Only the host part of that URL is used, without scheme, port or path, and the
	    // stored port is not part of the match.
	    String clientId = GatewayProperties.OAUTH_CLIENT_ID;
	    String componentId = GatewayProperties.SOURCE_OAUTH_PROVIDER_NAME;
	    String host = System.getProperty(SOURCE_HOST_LOCATION);
	    String hostUrlName = "";
	    try {
	        // A property that is missing or is not a valid URL ends in the MalformedURLException
	        // branch and is rethrown unchecked.
	        URL hostUrl = new URL(host);
	        hostUrlName = hostUrl.getHost();
	    } catch (MalformedURLException malformedUrl) {
	        throw new RuntimeException(malformedUrl + " is incorrect");
	    }
	    return findAccessTokenUsingUser(clientId, componentId, hostUrlName, user);

	}
	
	/**
	 * Find the access token using all properties of the token
	 * 
	 * @param clientId
	 * @param componentId
	 * @param hostName
	 * @param user
	 * @return
	 * @throws NoSuchObjectException
	 */
	public static OAuthUserToken findAccessTokenUsingUser(String clientId,
	        String componentId, String hostName,
	        com.jalvolio.model.ApplicationUser user)
	        throws NoSuchObjectException {
		
	    // All four values must match. Unlike findByKey, this query does not ask for logically
	    // deleted records.
	    ObjectQuery<OAuthUserToken> request = new ObjectQuery<OAuthUserToken>(
	            DEFINITION);
	    
	    List<OAuthUserToken> userTokens = request.where(USER.isEqualTo(user)
	            .and(CLIENT_ID.isEqualTo(clientId))
	            .and(COMPONENT_ID.isEqualTo(componentId))
	            .and(HOSTNAME.isEqualTo(hostName)))
	            .execute();
		
	    if (userTokens.size() == 0) {
	        // No match raises the checked NoSuchObjectException keyed by the user's id.
	        throw new NoSuchObjectException(OAuthUserToken.class, "["
	                + user.getId() + "]");
	    } else if (userTokens.size() > 1) {
	        // More than one match raises an unchecked exception carrying the translated message,
	        // rather than choosing one of them.
	        throw new RuntimeException(MessageVSM.OAUTH_MULTIPLE_TOKEN_FOUND
	                .args(new Object[] { user.getId() }).getTranslatedText());
	    }
	    
	    return userTokens.get(0);
	}
}
