/*
 * Represents a sourcing event as a persistent object whose values live in attributes looked up by
 * name from the metadata DEFINITION and are read and written through getValue and setValue. Static
 * select, findByKey and findByEventId build ObjectQuery instances against DEFINITION; both finders
 * include logically deleted rows and require exactly one match. Three getters hide their stored
 * value unless the numeric type is in a visibility list. Requests and tasks are managed sets that
 * the add methods link back to this event, and sync hands the event to an external linking service
 * under a key built from an id.
 */
package com.jalvolio.model.pm;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.pm.sourcingevent.OrganizationPseudoAttributeDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.PseudoAttributeDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.attributes.SourcingEventAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SourcingEvent extends Persistent {

  /**
   * Type values for which getEventStyle returns the stored value; for any other type, or a null
   * type, it returns null.
   */
  public final static List<Integer> styleVisibility = Arrays.asList(new Integer[] { 2, 3 });

  /**
   * Type values for which getForTestUse returns the stored value; every other type, and a null
   * type, yields null.
   */
  public final static List<Integer> forTestUseVisibility = Arrays.asList(new Integer[] { 1, 2, 3, 7 });

  /**
   * Type values for which getPrimaryCurrency returns the stored currency; every other type, and a
   * null type, yields null.
   */
  public final static List<Integer> primaryCurrencyVisibility = Arrays.asList(new Integer[] { 1, 2, 3, 7 });

  /**
   * Must stay declared above every Attribute constant and ORG_PSEUDO_ATTRIBUTE, because static
   * fields initialize in textual order and each of those initializers dereferences DEFINITION.
   */
  public static final BusinessObjectDefinition<SourcingEvent> DEFINITION = (BusinessObjectDefinition<SourcingEvent>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.SourcingEvent");

  /**
   * Shared instance behind the static navigation methods such as createdBy() and requests(), which
   * hand out the attribute helpers of related objects.
   */
  private static final SourcingEventAttributes ATTRIBUTES = new SourcingEventAttributes();

  public static final Attribute ID = DEFINITION.getAttribute("id");

  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

  public static final Attribute NAME = DEFINITION.getAttribute("name");

  public static final Attribute SOURCING_ID = DEFINITION.getAttribute("sourcingId");

  public static final Attribute STATUS = DEFINITION.getAttribute("status");

  /**
   * The primary key is kept in this plain field rather than through getValue and setValue like the
   * other properties.
   */
  private Long _id;

  protected SourcingEvent() {
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long value) {
    _id = value;
  }

  public ApplicationUser getCreatedBy() {
    return (ApplicationUser)getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser value) {
    setValue(CREATED_BY, value, false);
  }

  public Date getCreationDate() {
    return (Date)getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date value) {
    setValue(CREATION_DATE, value, false);
  }

  public String getName() {
    return (String)getValue(NAME, false);
  }

  public void setName(String value) {
    setValue(NAME, value, false);
  }

  public String getSourcingId() {
    return (String)getValue(SOURCING_ID, false);
  }

  public void setSourcingId(String value) {
    setValue(SOURCING_ID, value, false);
  }

  public String getStatus() {
    return (String)getValue(STATUS, false);
  }

  public void setStatus(String value) {
    setValue(STATUS, value, false);
  }

  /**
   * Returns the ApplicationUserAttributes that the shared ATTRIBUTES instance exposes for the
   * createdBy reference.
   */
  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  /**
   * Returns a query for SourcingEvent objects with no criteria.
   */
  public static ObjectQuery<SourcingEvent> select() {
    return new ObjectQuery<SourcingEvent>(DEFINITION);
  }

  /**
   * Returns a query for the given attribute.
   */
  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static SourcingEvent findByKey(Long pk) throws NoSuchObjectException {
    ObjectQuery<SourcingEvent> request = new ObjectQuery<SourcingEvent>(DEFINITION);
    Expression expression = (ID.isEqualTo(pk));
    // Without this flag a logically deleted event would surface as NoSuchObjectException even
    // though its key exists.
    request.setShowLogicalDeletes(true);   //request pk as well as logically deleted ones.
    List<SourcingEvent> objects = request.where(expression).execute();
    // An empty result means no row has this key, deleted or not, and is reported with the key in
    // brackets, e.g. "[42]".
    if (objects.size() == 0)
      throw new NoSuchObjectException(SourcingEvent.class, "[" + pk + "]");
    // More than one row for a primary key breaks the one-object-per-key rule, so this throws an
    // unchecked exception instead of picking one.
    if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.pm.SourcingEvent found with key [" + pk + "]" + "!");
    }
    return objects.get(0);
  }

  public void commit() throws PersistenceException {
    // The save must come first so that this object is part of the work the following commit
    // flushes.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }

  /**
   * Delegates to the persistent base class equality.
   *
   * @param jalvolioObject the Object to compare with.
   * @return true if the base class considers both objects equal.
   */
  public boolean equals(Object jalvolioObject) {
    return super.equals(jalvolioObject);
  }

  /**
   * Delegates to the persistent base class hash code.
   *
   * @return the hash code
   */
  public int hashCode() {
    return super.hashCode();
  }

  public String toDisplay() {
    // Shows the event by its name, so the display text is null whenever no name is set.
    return getName();
  }

  public final static Attribute CODE = DEFINITION.getAttribute("code");

  public String getCode() {
    return (String)getValue(CODE, false);
  }

  public void setCode(String value) {
    setValue(CODE, value, false);
  }

  public final static Attribute EVENT_TYPE = DEFINITION.getAttribute("eventType");

  public String getEventType() {
    return (String)getValue(EVENT_TYPE, false);
  }

  public void setEventType(String value) {
    setValue(EVENT_TYPE, value, false);
  }

  public final static Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");

  public final static Attribute DESCRIPTION = DEFINITION.getAttribute("description");

  public final static Attribute OPEN_DATE = DEFINITION.getAttribute("openDate");

  public final static Attribute CLOSE_DATE = DEFINITION.getAttribute("closeDate");

  public final static Attribute MAIN_CATEGORY = DEFINITION.getAttribute("mainCategory");

  public final static Attribute PRIMARY_CONTACT = DEFINITION.getAttribute("primaryContact");

  public final static Attribute CURRENCY_DECIMALS = DEFINITION.getAttribute("currencyDecimals");

  public final static Attribute TEMPLATE_NAME = DEFINITION.getAttribute("templateName");

  public final static Attribute FOR_TEST_USE = DEFINITION.getAttribute("forTestUse");

  public final static Attribute FOR_USE_IN_DASHBOARD = DEFINITION.getAttribute("forUseInDashboard");

  public final static Attribute ROUND_DESCRIPTION = DEFINITION.getAttribute("roundDescription");

  public final static Attribute ROUND_NAME = DEFINITION.getAttribute("roundName");

  public Organization getBusinessUnit() {
    return (Organization)getValue(BUSINESS_UNIT, false);
  }

  public void setBusinessUnit(Organization value) {
    setValue(BUSINESS_UNIT, value, false);
  }

  public String getDescription() {
    return (String)getValue(DESCRIPTION, false);
  }

  public void setDescription(String value) {
    setValue(DESCRIPTION, value, false);
  }

  public Date getOpenDate() {
    return (Date)getValue(OPEN_DATE, false);
  }

  public void setOpenDate(Date value) {
    setValue(OPEN_DATE, value, false);
  }

  public Date getCloseDate() {
    return (Date)getValue(CLOSE_DATE, false);
  }

  public void setCloseDate(Date value) {
    setValue(CLOSE_DATE, value, false);
  }

  public Category getMainCategory() {
    return (Category)getValue(MAIN_CATEGORY, false);
  }

  public void setMainCategory(Category value) {
    setValue(MAIN_CATEGORY, value, false);
  }

  public ApplicationUser getPrimaryContact() {
    return (ApplicationUser)getValue(PRIMARY_CONTACT, false);
  }

  public void setPrimaryContact(ApplicationUser value) {
    setValue(PRIMARY_CONTACT, value, false);
  }

  public Integer getCurrencyDecimals() {
    return (Integer)getValue(CURRENCY_DECIMALS, false);
  }

  public void setCurrencyDecimals(Integer value) {
    setValue(CURRENCY_DECIMALS, value, false);
  }

  public String getTemplateName() {
    return (String)getValue(TEMPLATE_NAME, false);
  }

  public void setTemplateName(String value) {
    setValue(TEMPLATE_NAME, value, false);
  }

  public Integer getForTestUse() {
    Integer forTestUse;
    // only visible for the event types listed in forTestUseVisibility
    if ((getType() != null) && (getType() == null || forTestUseVisibility.contains(getType()))) {
      forTestUse = (Integer)getValue(FOR_TEST_USE, false);
    } else {
      forTestUse = null;
    }
    return forTestUse;
  }

  public void setForTestUse(Integer value) {
    // Stores the value whatever the current type, so a value set while the type is outside
    // forTestUseVisibility is kept and shows once the type becomes a listed one.
    setValue(FOR_TEST_USE, value, false);
  }

  public Integer getForUseInDashboard() {
    return (Integer)getValue(FOR_USE_IN_DASHBOARD, false);
  }

  public void setForUseInDashboard(Integer value) {
    setValue(FOR_USE_IN_DASHBOARD, value, false);
  }

  public String getRoundDescription() {
    return (String)getValue(ROUND_DESCRIPTION, false);
  }

  public void setRoundDescription(String value) {
    setValue(ROUND_DESCRIPTION, value, false);
  }

  public String getRoundName() {
    return (String)getValue(ROUND_NAME, false);
  }

  public void setRoundName(String value) {
    setValue(ROUND_NAME, value, false);
  }

  public static OrganizationAttributes businessUnit() {
    return ATTRIBUTES.businessUnit();
  }

  public static CategoryAttributes mainCategory() {
    return ATTRIBUTES.mainCategory();
  }

  public static ApplicationUserAttributes primaryContact() {
    return ATTRIBUTES.primaryContact();
  }

  public final static Attribute EVENT_STYLE = DEFINITION.getAttribute("eventStyle");

  public final static Attribute INTERNAL_EVENT_TYPE = DEFINITION.getAttribute("internalEventType");

  public final static Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  public final static Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");

  public final static Attribute TEMPLATE_ID = DEFINITION.getAttribute("templateId");

  public Integer getEventStyle() {
    Integer eventStyle;
    // Only types 2 and 3 expose the style; type 1 or 7, which do expose forTestUse and
    // primaryCurrency, still get null here.
    if ((getType() != null) && (getType() == null || styleVisibility.contains(getType()))) {
      eventStyle = (Integer)getValue(EVENT_STYLE, false);
    } else {
      eventStyle = null;
    }
    return eventStyle;
  }

  public void setEventStyle(Integer value) {
    setValue(EVENT_STYLE, value, false);
  }

  public Integer getInternalEventType() {
    return (Integer)getValue(INTERNAL_EVENT_TYPE, false);
  }

  public void setInternalEventType(Integer value) {
    setValue(INTERNAL_EVENT_TYPE, value, false);
  }

  public Date getModificationDate() {
    return (Date)getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date value) {
    setValue(MODIFICATION_DATE, value, false);
  }

  public ApplicationUser getModifiedBy() {
    return (ApplicationUser)getValue(MODIFIED_BY, false);
  }

  public void setModifiedBy(ApplicationUser value) {
    setValue(MODIFIED_BY, value, false);
  }

  public Long getTemplateId() {
    return (Long)getValue(TEMPLATE_ID, false);
  }

  public void setTemplateId(Long value) {
    setValue(TEMPLATE_ID, value, false);
  }

  public static ApplicationUserAttributes modifiedBy() {
    return ATTRIBUTES.modifiedBy();
  }

  public final static Attribute EVENT_CREATOR = DEFINITION.getAttribute("eventCreator");

  public ApplicationUser getEventCreator() {
    return (ApplicationUser)getValue(EVENT_CREATOR, false);
  }

  public void setEventCreator(ApplicationUser value) {
    setValue(EVENT_CREATOR, value, false);
  }

  public static ApplicationUserAttributes eventCreator() {
    return ATTRIBUTES.eventCreator();
  }

  /**
   * Transient, so Java serialization skips it; the getter and setter use only this field and never
   * read or write the BUSINESS_UNIT_NAME attribute.
   */
  private transient String _businessUnitName = null;

  public final static Attribute BUSINESS_UNIT_NAME = DEFINITION.getAttribute("businessUnitName");

  public String getBusinessUnitName() {
    return _businessUnitName;
  }

  public void setBusinessUnitName(String value) {
    _businessUnitName = value;
  }

  /**
   * Sends one event to the linking service; the caller supplies the id as text.
   */
  public static void sync(String eventSourcingId) throws RMException {
    try {
    
      String linkType = "ESP";
      // The key joins the link type and id with an underscore, e.g. id "42" gives "ESP_42".
      String linkingKey = linkType + "_" + eventSourcingId;

      VSMDataSyncHelper.getInstance().getLinkingService().sync(linkingKey, linkType);
    } catch (SynchronizationServiceRuntimeException e) {
      // The unchecked synchronization exception is rethrown as is, so it is not caught by the next
      // clause and does not turn into RMException.
      throw e;
    } catch (SynchronizationException e) {
      // Checked synchronization failures are wrapped so callers only need to handle RMException.
      throw new RMException(e);
    }
  }

  public void sync() throws RMException {
    // Does nothing when the event id is null; otherwise it passes this object's getId() as text to
    // the static sync.
    if (getEventId() != null) {
      sync(this.getId().toString());
    }
  }

  public final static Attribute PRIMARY_CURRENCY = DEFINITION.getAttribute("primaryCurrency");

  public Currency getPrimaryCurrency() {
    Currency primaryCurrency;
    // The currency is exposed for types 1, 2, 3 and 7 only; e.g. type 2 returns the stored
    // currency, type 5 returns null.
    if ((getType() != null) && (getType() == null || primaryCurrencyVisibility.contains(getType()))) {
      primaryCurrency = (Currency)getValue(PRIMARY_CURRENCY, false);
    } else {
      primaryCurrency = null;
    }
    return primaryCurrency;
  }

  public void setPrimaryCurrency(Currency value) {
    setValue(PRIMARY_CURRENCY, value, false);
  }

  public static com.jalvolio.model.mdm.attributes.CurrencyAttributes primaryCurrency() {
    return ATTRIBUTES.primaryCurrency();
  }

  public final static Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

  public final static Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

  public ApplicationAccount getOwnerAccount() {
    return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount value) {
    setValue(OWNER_ACCOUNT, value, false);
  }

  public Integer getRecordState() {
    return (Integer)getValue(RECORD_STATE, false);
  }

  public void setRecordState(Integer value) {
    setValue(RECORD_STATE, value, false);
  }

  public static ApplicationAccountAttributes ownerAccount() {
    return ATTRIBUTES.ownerAccount();
  }

  public final static Attribute ORGANIZATION = DEFINITION.getAttribute("organization");

  public Organization getOrganization() {
    return (Organization)getValue(ORGANIZATION, false);
  }

  public void setOrganization(Organization value) {
    setValue(ORGANIZATION, value, false);
  }

  public static OrganizationAttributes organization() {
    return ATTRIBUTES.organization();
  }

  public final static Attribute TYPE = DEFINITION.getAttribute("type");

  public final static Attribute EVENT_STATUS = DEFINITION.getAttribute("eventStatus");

  public Integer getType() {
    return (Integer)getValue(TYPE, false);
  }

  public void setType(Integer value) {
    setValue(TYPE, value, false);
  }

  public Integer getEventStatus() {
    return (Integer)getValue(EVENT_STATUS, false);
  }

  public void setEventStatus(Integer value) {
    setValue(EVENT_STATUS, value, false);
  }

  public final static Attribute EVENT_ID = DEFINITION.getAttribute("eventId");

  public Long getEventId() {
    return (Long)getValue(EVENT_ID, false);
  }

  public void setEventId(Long eventId) {
    setValue(EVENT_ID, eventId, false);
  }

  /**
   * Same lookup pattern as findByKey, but it matches EVENT_ID and reports duplicates with
   * RMRuntimeException.
   */
  public static SourcingEvent findByEventId(Long eventSourcingId) throws NoSuchObjectException {
    ObjectQuery<SourcingEvent> request = new ObjectQuery<SourcingEvent>(DEFINITION);
    Expression expression = (EVENT_ID.isEqualTo(eventSourcingId));
    // Without this flag a logically deleted event would be reported as NoSuchObjectException.
    request.setShowLogicalDeletes(true);   //include logically deleted ones as well.

    List<SourcingEvent> objects = request.where(expression).execute();
    // No match throws NoSuchObjectException carrying the searched event id in brackets.
    if (objects.size() == 0)
      throw new NoSuchObjectException(SourcingEvent.class, "[" + eventSourcingId + "]");
    if (objects.size() > 1) {
      throw new RMRuntimeException("More than one com.jalvolio.model.pm.SourcingEvent found with event id [" + eventSourcingId + "]" + "!");
    }
    return objects.get(0);
  }

  public final static Attribute ARCHIVED = DEFINITION.getAttribute("archived");

  /**
   * Returns a boxed Boolean; unboxing a null result into a boolean throws NullPointerException.
   */
  public Boolean isArchived() {
    return (Boolean)getValue(ARCHIVED, false);
  }

  public void setArchived(Boolean value) {
    setValue(ARCHIVED, value, false);
  }

  /**
   * Attribute holding the managed collection of com.jalvolio.model.mdm.Request objects.
   */
  public final static Attribute REQUESTS = DEFINITION.getAttribute("requests");

  /**
   * Counts every member of the managed set, including logically deleted requests.
   */
  public int getRequestCount() {
    return getRequests().size();
  }

  public void addRequest(Request value) {
    // The back-reference is set before the membership check, so even a request already in the set
    // is re-pointed to this event.
    value.setSourcingEvent(this);
    // The contains check keeps a request from being added twice to the managed set.
    if (!getRequests().contains(value))
      getRequests().add(value);
  }

  public void removeRequest(Request value) {
    // Only drops the request from this set; the request's own sourcing event reference is left as
    // it was.
    getRequests().remove(value);
  }

  public void removeAllRequests() {
    getRequests().clear();
  }

  @SuppressWarnings("unchecked")
  public Set<Request> getRequests() {
    // Unchecked cast: the stored value is assumed to be a set holding only Request objects.
    return (Set<Request>)getValue(REQUESTS, false);
  }

  /**
   * Returns the collection of requests which are not marked as logically deleted.
   *
   * @return the collection of non logically deleted requests.
   */
  public Set<Request> getUndeletedRequests() {
    // Builds a new HashSet on each call, so adding to or removing from the result leaves the
    // managed set unchanged.
    Set<Request> undeletedRequests = new HashSet<Request>();
    for (Request reqReqest : getRequests()) {
      if (!reqReqest.isLogicallyDeleted()) {
        undeletedRequests.add(reqReqest);
      }
    }
    return undeletedRequests;

  }

  /**
   * Replaces the whole managed set in one step, unlike addRequest, which also sets each request's
   * back-reference.
   */
  protected void setRequests(Set<Request> value) {
    setValue(REQUESTS, value, false);
  }

  public static RequestAttributes requests() {
    return ATTRIBUTES.requests();
  }

  /**
   * Attribute holding the managed collection of com.jalvolio.model.pm.Task objects.
   */
  public final static Attribute TASKS = DEFINITION.getAttribute("tasks");

  /**
   * Counts every member of the managed set, including logically deleted tasks.
   */
  public int getTaskCount() {
    return getTasks().size();
  }

  public void addTask(Task value) {
    // The back-reference is set before the membership check, so a task already present is still
    // re-pointed to this event.
    value.setSourcingEvent(this);
    if (!getTasks().contains(value))
      getTasks().add(value);
  }

  /**
   * Removes the task from this set only; the task's sourcing event reference is not cleared.
   */
  public void removeTask(Task value) {
    getTasks().remove(value);
  }

  public void removeAllTasks() {
    getTasks().clear();
  }

  @SuppressWarnings("unchecked")
  public Set<Task> getTasks() {
    // Unchecked cast: the stored value is assumed to be a set holding only Task objects.
    return (Set<Task>)getValue(TASKS, false);
  }

  /**
   * Returns the collection of tasks which are not marked as logically deleted.
   *
   * @return the collection of non logically deleted tasks.
   */
  public Set<Task> getUndeletedTasks() {
    // A new HashSet per call; changing it does not touch the managed task set.
    Set<Task> undeletedTasks = new HashSet<Task>();
    for (Task reqTask : getTasks()) {
      if (!reqTask.isLogicallyDeleted()) {
        undeletedTasks.add(reqTask);
      }
    }
    return undeletedTasks;

  }

  /**
   * Replaces the whole managed set, without setting each task's back-reference as addTask does.
   */
  protected void setTasks(Set<Task> value) {
    setValue(TASKS, value, false);
  }

  public static TaskAttributes tasks() {
    return ATTRIBUTES.tasks();
  }

  //pseudo-attributes

  public void setPseudoAttributeValue(PseudoAttributeDefinition pseudoAttribute, AttributeDefinition attributeDefn) {
    // Stores, under the pseudo attribute's name, the value the pseudo attribute computes for the
    // given attribute definition.
    setCustomValue(pseudoAttribute.getName(), pseudoAttribute.getValue(attributeDefn));
  }

  /**
   * Built from DEFINITION, so it has to stay declared after that field.
   */
  public final static OrganizationPseudoAttributeDefinition ORG_PSEUDO_ATTRIBUTE = new OrganizationPseudoAttributeDefinition(DEFINITION);
}
