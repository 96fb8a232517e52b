/*
 * Maps a stored link between a user and a child organization onto the metadata-driven persistence
 * layer. Its attribute handles come from a definition looked up by type name, and every getter and
 * setter except the id goes through the inherited getValue and setValue. The static select and
 * findByKey methods build queries over that definition, and the static path methods start
 * attribute paths for building queries. The static delete method finds links by their child
 * organization, removes each from its user's lists and deletes it through the persistence service.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class UserChildOrg extends Persistent {

	/**
	 * Static initializers run in textual order, so this lookup must stay above the attribute
	 * handles that read from it.
	 */
	public static final BusinessObjectDefinition<UserChildOrg> DEFINITION = (BusinessObjectDefinition<UserChildOrg>) MetadataManager
			.getInstance().getType("com.jalvolio.model.mdm.UserChildOrg");

	/**
	 * Root path with no parent; the static path methods below start from it.
	 */
	private static final UserChildOrgAttributes ATTRIBUTES = new UserChildOrgAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute CHILD_ORG = DEFINITION.getAttribute("childOrg");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute USER = DEFINITION.getAttribute("user");
	public static final Attribute ASSOCIATED_APPLICATION = DEFINITION.getAttribute("associatedApplication");

	/**
	 * The id is held in a plain field, not through getValue and setValue like the other
	 * attributes.
	 */
	private Long _id;

	protected UserChildOrg() {
	}

	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		_id = id;
	}

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	public Organization getChildOrg() {
		return (Organization) getValue(CHILD_ORG, false);
	}

	public void setChildOrg(Organization childOrg) {
		setValue(CHILD_ORG, childOrg, false);
	}

	public String getType() {
		return (String) getValue(TYPE, false);
	}

	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	public ApplicationUser getUser() {
		return (ApplicationUser) getValue(USER, false);
	}

	public void setUser(ApplicationUser user) {
		setValue(USER, user, false);
	}

	public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

	public static OrganizationAttributes childOrg() {
		return ATTRIBUTES.childOrg();
	}

	public static ApplicationUserAttributes user() {
		return ATTRIBUTES.user();
	}

	public static ObjectQuery<UserChildOrg> select() {
		return new ObjectQuery<UserChildOrg>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Logical deletes are included, so a key whose row was logically deleted still resolves. No
	 * match throws NoSuchObjectException with the key in brackets, e.g. "[42]", and two or more
	 * matches throw a RuntimeException.
	 */
	public static UserChildOrg findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<UserChildOrg> request = new ObjectQuery<UserChildOrg>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List results = request.where(expression).execute();
		if (results.size() == 0)
			throw new NoSuchObjectException(UserChildOrg.class, new StringBuilder().append("[").append(id).append("]")
					.toString());
		if (results.size() > 1) {
			throw new RuntimeException(new StringBuilder()
					.append("More than one com.jalvolio.model.mdm.UserChildOrg found with key [").append(id)
					.append("]").append("!").toString());
		}
		return (UserChildOrg) results.get(0);
	}

	/**
	 * Lists only id, creation date, type and associated application; the user, creator and child
	 * organization references are left out.
	 */
	@Override
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("UserChildOrg(");
		sb.append(new StringBuilder().append("id=").append(getId()).toString());
		sb.append(new StringBuilder().append(",creationDate=").append(getCreationDate()).toString());
		sb.append(new StringBuilder().append(",type=").append(getType()).toString());
		sb.append(new StringBuilder().append(",associatedApplication=").append(getAssociatedApplication()).toString());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * The given value is matched against the childOrg attribute, so every link pointing at that
	 * organization is removed. A null or empty result returns without doing anything.
	 */
	public static void delete(final Long userChildOrgId) throws PersistenceException {
		ObjectQuery queryUserChildOrg = select().where(CHILD_ORG.isEqualTo(userChildOrgId));
		ObjectList<UserChildOrg> userChildOrgsList = (ObjectList<UserChildOrg>) queryUserChildOrg.execute();
		if (userChildOrgsList == null || userChildOrgsList.isEmpty())
			return;

		for (UserChildOrg userChildOrg : userChildOrgsList) {
			ApplicationUser user = userChildOrg.getUser();
			// Takes the link out of the user's lists under both keys before the row is deleted, so
			// neither list keeps the removed entry.
			user.getUserChildOrgs("ESP").remove(userChildOrg);
			user.getUserChildOrgs("ECM").remove(userChildOrg);
			PersistenceService ps = PersistenceService.getInstance();
			ps.delete(userChildOrg);
		}
	}

	public String getAssociatedApplication() {
		return (String) getValue(ASSOCIATED_APPLICATION, false);
	}

	public void setAssociatedApplication(String associatedApplication) {
		setValue(ASSOCIATED_APPLICATION, associatedApplication, false);
	}
}
