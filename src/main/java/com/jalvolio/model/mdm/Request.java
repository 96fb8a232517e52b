/*
 * Defines the persistent Request record, whose values are read and written through metadata
 * Attribute handles taken from DEFINITION by the inherited getValue and setValue. Some setters do
 * more than store a value: setStatus stamps start and completion dates, setAssignedUser moves an
 * On Hold request to Submitted and stamps the first assignment date, and setLastComment can send
 * an inbox notification. The hooks onInsert, onUpdate and delete keep the linked Contract and
 * SourcingEvent in step with their external systems. They do this by comparing the current link
 * against transient "previous" snapshots that each insert or update records for the next update to
 * read. Static helpers build ObjectQuery and AttributeQuery instances on DEFINITION, and findByKey
 * requires exactly one match.
 */
package com.jalvolio.model.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.FieldTrackingAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.model.pm.Requisition;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.model.pm.attributes.SourcingEventAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class Request extends Persistent {
	/**
	 * Only setLastComment uses this logger, to record a PersistenceException thrown while building
	 * or sending a comment notification.
	 */
	private static final Logger s_log = Logger.getLogger(Request.class.getName());
	
	/**
	 * Statuses are stored as plain strings in the status attribute and compared exactly. setStatus
	 * treats Incomplete and Submitted as not yet started, and Closed and Fully Executed as
	 * completed.
	 */
	public static final String STATUS_APPROVED = "Approved";
	public static final String STATUS_REJECTED = "Rejected";
	public static final String STATUS_INCOMPLETE = "Incomplete";
	public static final String STATUS_SUBMITTED = "Submitted";
	public static final String STATUS_ANALYSIS = "Analysis";
	public static final String STATUS_PLANNING = "Planning";
	public static final String STATUS_ON_HOLD = "On Hold";
	public static final String STATUS_SOURCING = "Sourcing";
	public static final String STATUS_NEGOTIATION = "Negotiation";
	public static final String STATUS_FULLY_EXECUTED = "Fully Executed";
	public static final String STATUS_CLOSED = "Closed";
	
	public static final String TYPE_CONTRACT = "Contract";
	public static final String TYPE_SOURCING_EVENT = "Sourcing Event";
	
	/**
	 * Looked up by class name when the class loads. Java runs static initializers in textual
	 * order, so this must stay above every Attribute constant that calls DEFINITION.getAttribute,
	 * including the ones declared further down the class.
	 */
	public static final BusinessObjectDefinition<Request> DEFINITION = (BusinessObjectDefinition<Request>) MetadataManager.getInstance().getType(Request.class.getName());

	/**
	 * Shared instance behind the static path helpers such as assignedUser(), category() and
	 * contract(), which return nested attribute sets for building queries across related objects.
	 */
	private static final RequestAttributes ATTRIBUTES = new RequestAttributes();
	
	/**
	 * Each handle is looked up by its metadata name, which must match the definition exactly. The
	 * same handle is the key that getters, setters and query expressions use.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute ACTUAL_COMPLETION_DATE = DEFINITION.getAttribute("actualCompletionDate");
	public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute EXT_DATE1 = DEFINITION.getAttribute("extDate1");
	public static final Attribute EXT_DATE2 = DEFINITION.getAttribute("extDate2");
	public static final Attribute EXT_DATE3 = DEFINITION.getAttribute("extDate3");
	public static final Attribute EXT_DATE4 = DEFINITION.getAttribute("extDate4");
	public static final Attribute EXT_DATE5 = DEFINITION.getAttribute("extDate5");
	public static final Attribute EXT_ID1 = DEFINITION.getAttribute("extId1");
	public static final Attribute EXT_ID2 = DEFINITION.getAttribute("extId2");
	public static final Attribute EXT_ID3 = DEFINITION.getAttribute("extId3");
	public static final Attribute EXT_NAME1 = DEFINITION.getAttribute("extName1");
	public static final Attribute EXT_NAME2 = DEFINITION.getAttribute("extName2");
	public static final Attribute EXT_NAME3 = DEFINITION.getAttribute("extName3");
	public static final Attribute EXT_NUMBER1 = DEFINITION.getAttribute("extNumber1");
	public static final Attribute EXT_NUMBER2 = DEFINITION.getAttribute("extNumber2");
	public static final Attribute EXT_NUMBER3 = DEFINITION.getAttribute("extNumber3");
	public static final Attribute EXT_NUMBER4 = DEFINITION.getAttribute("extNumber4");
	public static final Attribute EXT_NUMBER5 = DEFINITION.getAttribute("extNumber5");
	public static final Attribute EXT_STRING1 = DEFINITION.getAttribute("extString1");
	public static final Attribute EXT_STRING2 = DEFINITION.getAttribute("extString2");
	public static final Attribute EXT_STRING3 = DEFINITION.getAttribute("extString3");
	public static final Attribute EXT_STRING4 = DEFINITION.getAttribute("extString4");
	public static final Attribute EXT_STRING5 = DEFINITION.getAttribute("extString5");
	public static final Attribute INITIAL_ASSIGNMENT_DATE = DEFINITION.getAttribute("initialAssignmentDate");
	public static final Attribute LAST_COMMENT = DEFINITION.getAttribute("lastComment");
	public static final Attribute PROJECTED_COMPLETION_DATE = DEFINITION.getAttribute("projectedCompletionDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute RELATED_USER1 = DEFINITION.getAttribute("relatedUser1");
	public static final Attribute RELATED_USER2 = DEFINITION.getAttribute("relatedUser2");
	public static final Attribute RELATED_USER3 = DEFINITION.getAttribute("relatedUser3");
	public static final Attribute RELATED_USER4 = DEFINITION.getAttribute("relatedUser4");
	public static final Attribute RELATED_USER5 = DEFINITION.getAttribute("relatedUser5");
	public static final Attribute REQUESTED_DUE_DATE = DEFINITION.getAttribute("requestedDueDate");
	public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");

	/**
	 * The id is kept in a plain field rather than going through getValue and setValue like the
	 * other attributes.
	 */
	private Long _id;
	
	/**
	 * Transient snapshot of the contract linked at the last insert or update, filled in by
	 * setPreviousContract. onUpdate compares the current contract's ECM id with
	 * _previousEcmContractId to decide which contracts to sync.
	 */
	private transient String  _previousContractId = null;
	private transient String  _previousEcmContractId = null;
	private transient Contract _previousContract = null;
	/**
	 * Matching snapshot for the sourcing event: the object id and the event id, both as strings,
	 * compared by onUpdate.
	 */
	private transient String _previousSourcingEventId = null;
	private transient String _previousSourcingEventSourcingId = null;
	
	/**
	 * Set by setOriginalContractToBeDeleted and consumed by deleteOriginalContract, which onUpdate
	 * calls at its end.
	 */
	private transient Contract _originalContract = null;
	
	/**
	 * Protected, so only subclasses and classes in this package can construct a Request directly.
	 */
	protected Request() {
		// EMPTY
	}

	/**
	 * Builds a COUNT aggregate over the given attribute of Request rows, as opposed to
	 * select(attribute), which returns plain values.
	 */
	public static AttributeQuery selectCount(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute, AttributeOperator.COUNT);
	}
	
	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		_id = id;
	}

	public Date getActualCompletionDate() {
		return (Date)getValue(ACTUAL_COMPLETION_DATE, false);
	}
	
	public void setActualCompletionDate( Date actualCompletionDate ) {
		setValue(ACTUAL_COMPLETION_DATE, actualCompletionDate, false);
	}
	
	public ApplicationUser getAssignedUser() {
		return (ApplicationUser)getValue(ASSIGNED_USER, false);
	}

	/**
	 * A null user clears the assignment and leaves status and dates unchanged. A non-null user can
	 * change the status and the initial assignment date as shown below.
	 */
	public void setAssignedUser(com.jalvolio.model.ApplicationUser assignedUser ) {
		setValue(ASSIGNED_USER, assignedUser, false);
        
		// update status
		if( assignedUser != null && ObjectUtil.equals( getStatus(), STATUS_ON_HOLD ) ){
			// Goes through setStatus. Submitted is one of the two statuses that do not stamp a
			// start date, so this step alone never sets one.
			setSubmitted();
		}
		
		// Set the initial assignmentDate
		if (assignedUser != null && getInitialAssignmentDate() == null) {
			// Only the first non-null assignment sets the date. Later reassignments keep the
			// original value, and clearing the user does not reset it.
			setInitialAssignmentDate(new Date());
		}
	}
	
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser)getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}
	
	public Date getCreationDate() {
		return (Date)getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}
	
	public String getDescription() {
		return (String)getValue(DESCRIPTION, false);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}
	
	public Date getExtDate1() {
		return (Date)getValue(EXT_DATE1, false);
	}

	public void setExtDate1(Date extDate1) {
		setValue(EXT_DATE1, extDate1, false);
	}
	
	public Date getExtDate2() {
		return (Date)getValue(EXT_DATE2, false);
	}

	public void setExtDate2(Date extDate2) {
		setValue(EXT_DATE2, extDate2, false);
	}
	
	public Date getExtDate3() {
		return (Date)getValue(EXT_DATE3, false);
	}

	public void setExtDate3(Date extDate3) {
		setValue(EXT_DATE3, extDate3, false);
	}
	
	public Date getExtDate4() {
		return (Date)getValue(EXT_DATE4, false);
	}

	public void setExtDate4(Date extDate4) {
		setValue(EXT_DATE4, extDate4, false);
	}

	public Date getExtDate5() {
		return (Date)getValue(EXT_DATE5, false);
	}

	public void setExtDate5(Date extDate5) {
		setValue(EXT_DATE5, extDate5, false);
	}
	
	public String getExtId1() {
		return (String)getValue(EXT_ID1, false);
	}

	public void setExtId1(String extId1) {
		setValue(EXT_ID1, extId1, false);
	}
	
	public String getExtId2() {
		return (String)getValue(EXT_ID2, false);
	}

	public void setExtId2(String extId2) {
		setValue(EXT_ID2, extId2, false);
	}
	
	public String getExtId3() {
		return (String)getValue(EXT_ID3, false);
	}

	public void setExtId3(String extId3) {
		setValue(EXT_ID3, extId3, false);
	}
	
	public String getExtName1() {
		return (String)getValue(EXT_NAME1, false);
	}

	public void setExtName1(String extName1) {
		setValue(EXT_NAME1, extName1, false);
	}
	
	public String getExtName2() {
		return (String)getValue(EXT_NAME2, false);
	}

	public void setExtName2(String extName2) {
		setValue(EXT_NAME2, extName2, false);
	}
	
	public String getExtName3() {
		return (String)getValue(EXT_NAME3, false);
	}

	public void setExtName3(String extName3) {
		setValue(EXT_NAME3, extName3, false);
	}
	
	public Double getExtNumber1() {
        return(Double) getValue(EXT_NUMBER1, false);
    }
	
    public void setExtNumber1( Double extNumber1 ) {
    	setValue(EXT_NUMBER1, extNumber1, false);
    }
    
    public Double getExtNumber2() {
        return(Double) getValue(EXT_NUMBER2, false);
    }
	
    public void setExtNumber2( Double extNumber2 ) {
    	setValue(EXT_NUMBER2, extNumber2, false);
    }

    public Double getExtNumber3() {
        return(Double) getValue(EXT_NUMBER3, false);
    }
	
    public void setExtNumber3( Double extNumber3 ) {
    	setValue(EXT_NUMBER3, extNumber3, false);
    }
    
    public Double getExtNumber4() {
        return(Double) getValue(EXT_NUMBER4, false);
    }
	
    public void setExtNumber4( Double extNumber4) {
    	setValue(EXT_NUMBER4, extNumber4, false);
    }

    public Double getExtNumber5() {
        return(Double) getValue(EXT_NUMBER5, false);
    }
	
    public void setExtNumber5( Double extNumber5) {
    	setValue(EXT_NUMBER5, extNumber5, false);
    }
    
    public String getExtString1() {
		return (String)getValue(EXT_STRING1, false);
	}

	public void setExtString1(String extString1) {
		setValue(EXT_STRING1, extString1, false);
	}
	
	public String getExtString2() {
		return (String)getValue(EXT_STRING2, false);
	}

	public void setExtString2(String extString2) {
		setValue(EXT_STRING2, extString2, false);
	}
	
	public String getExtString3() {
		return (String)getValue(EXT_STRING3, false);
	}

	public void setExtString3(String extString3) {
		setValue(EXT_STRING3, extString3, false);
	}
	
	public String getExtString4() {
		return (String)getValue(EXT_STRING4, false);
	}

	public void setExtString4(String extString4) {
		setValue(EXT_STRING4, extString4, false);
	}

	public String getExtString5() {
		return (String)getValue(EXT_STRING5, false);
	}

	public void setExtString5(String extString5) {
		setValue(EXT_STRING5, extString5, false);
	}
	
	public Date getInitialAssignmentDate() {
		return (Date)getValue(INITIAL_ASSIGNMENT_DATE, false);
	}

	public void setInitialAssignmentDate(Date initialAssignmentDate) {
		setValue(INITIAL_ASSIGNMENT_DATE, initialAssignmentDate, false);
	}
	
	public FieldTracking getLastComment() {
		return (FieldTracking)getValue(LAST_COMMENT, false);
	}

	/**
	 * The comment is stored before any notification work, so a failure below never undoes it.
	 * Notification runs only when the gateway property is on. A comment by the creator goes to the
	 * assigned user, a comment by the assigned user goes to the creator, and a comment by anyone
	 * else notifies no one.
	 */
	public void setLastComment(com.jalvolio.model.FieldTracking lastComment) {
		setValue(LAST_COMMENT, lastComment, false);
		// For notification on change only...
		if (GatewayProperties.isRequestNotifyCommentChangeProperty()) {
			try {
				// Subject is the translated OBJECT_COMMENTED message for this definition's name,
				// followed by the id in brackets; for request 42 it ends in " [42]".
				String subject = MessageVSM.OBJECT_COMMENTED.args(new Object[]{DEFINITION.getName()}) + " [" + getId() + "]";
				String dateTime = DateUtil.formatDate(lastComment.getCreationDate(), true, false, true);
				StringBuffer body = new StringBuffer();
				// The body is HTML: the translated "at time, user wrote" line, two line breaks,
				// then the comment text in italics.
				body.append(MessageVSM.AT_TIME_USER_WROTE.args(new Object[]{dateTime, lastComment.getCreatedBy().getDisplayName()}).getTranslatedText());
				body.append("<BR/>");
				body.append("<BR/>");
				body.append("<I>");
				// The description is user-entered text placed inside HTML, so it is escaped to
				// show any markup as literal text.
				body.append(escapeHtml(lastComment.getDescription()));
				body.append("</I>");
				// The creator branch is checked first, so when creator and assigned user are the
				// same person only this branch runs.
				if (ObjectUtil.equals(lastComment.getCreatedBy(), getCreatedBy())) {
					// Notify the assignedUser
					if (getAssignedUser() != null) {
						NotificationManager.getInstance().notifyUser(getAssignedUser(), subject, body.toString(), "notify", this);
					}
				} else if (ObjectUtil.equals(lastComment.getCreatedBy(), getAssignedUser())) {
					// Notify the createdBy
					if (getCreatedBy() != null) {
						NotificationManager.getInstance().notifyUser(getCreatedBy(), subject, body.toString(), "notify", this);
					}
				}
			} catch (PersistenceException e) {
				s_log.error(e);
			}
		}
	}

	/**
	 * Null gives null. Only the five HTML-special characters are replaced. For example, a<b & 'c'
	 * becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The capacity is a starting size only. Each replaced character adds up to five more, and
		// StringBuilder grows as needed.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public Date getProjectedCompletionDate() {
		return (Date)getValue(PROJECTED_COMPLETION_DATE, false);
	}

	public void setProjectedCompletionDate(Date projectedCompletionDate) {
		setValue(PROJECTED_COMPLETION_DATE, projectedCompletionDate, false);
	}
	
	public Date getModificationDate() {
		return (Date)getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}
	
	public String getName() {
		return (String)getValue(NAME, false);
	}

	public void setName(String name) {
		setValue(NAME, name, false);
	}
	
	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}
	
	/**
	 * createIndexBuilderJob reads this value and treats exactly 1.0 as a deleted record.
	 */
	public Double getRecordState() {
        return(Double) getValue(RECORD_STATE, false);
    }
	
    public void setRecordState( Double recordState ) {
    	setValue(RECORD_STATE, recordState, false);
    }
    
	public ApplicationUser getRelatedUser1() {
		return (ApplicationUser)getValue(RELATED_USER1, false);
	}

	public void setRelatedUser1(ApplicationUser relatedUser1) {
		setValue(RELATED_USER1, relatedUser1, false);
	}
	
	public ApplicationUser getRelatedUser2() {
		return (ApplicationUser)getValue(RELATED_USER2, false);
	}

	public void setRelatedUser2(ApplicationUser relatedUser2) {
		setValue(RELATED_USER2, relatedUser2, false);
	}
	
	public ApplicationUser getRelatedUser3() {
		return (ApplicationUser)getValue(RELATED_USER3, false);
	}

	public void setRelatedUser3(ApplicationUser relatedUser3) {
		setValue(RELATED_USER3, relatedUser3, false);
	}
	
	public ApplicationUser getRelatedUser4() {
		return (ApplicationUser)getValue(RELATED_USER4, false);
	}

	public void setRelatedUser4(ApplicationUser relatedUser4) {
		setValue(RELATED_USER4, relatedUser4, false);
	}
	
	public ApplicationUser getRelatedUser5() {
		return (ApplicationUser)getValue(RELATED_USER5, false);
	}

	public void setRelatedUser5(ApplicationUser relatedUser5) {
		setValue(RELATED_USER5, relatedUser5, false);
	}
	
	public Date getRequestedDueDate() {
		return (Date)getValue(REQUESTED_DUE_DATE, false);
	}

	public void setRequestedDueDate(Date requestedDueDate) {
		setValue(REQUESTED_DUE_DATE, requestedDueDate, false);
	}
	
	public Date getStartDate() {
		return (Date)getValue(START_DATE, false);
	}

	public void setStartDate(Date startDate) {
		setValue(START_DATE, startDate, false);
	}

	public String getStatus() {
		return (String)getValue(STATUS, false);
	}

	/**
	 * The status is stored first, then the dates are derived from it. Any non-null status other
	 * than Incomplete or Submitted fills an empty start date; for example, moving a request
	 * without a start date to Analysis sets it to now. Closed or Fully Executed fills an empty
	 * actual completion date. Neither date is ever cleared, so reopening a closed request keeps
	 * its completion date. A null status stores null and touches no dates.
	 */
	public void setStatus(String status) {
		setValue(STATUS, status, false);
		if (status != null) {
			if (!status.equals(STATUS_INCOMPLETE) && !status.equals(STATUS_SUBMITTED) && getStartDate() == null) {
				setStartDate(new Date());
			}
			if ((status.equals(STATUS_CLOSED) || status.equals(STATUS_FULLY_EXECUTED)) && getActualCompletionDate() == null){
				setActualCompletionDate(new Date());
			}
		}
	}

	/**
	 * Each status check is an exact string match against one constant, so a status outside these
	 * constants makes them all false.
	 */
	public boolean isIncomplete(){
		return ObjectUtil.equals(getStatus(), STATUS_INCOMPLETE);
	}
	
	public Boolean isSubmitted(){
		return ObjectUtil.equals(getStatus(), STATUS_SUBMITTED);
	}
	
	public boolean isAnalysis(){
		return ObjectUtil.equals(getStatus(), STATUS_ANALYSIS);
	}
	
	public boolean isPlanning(){
		return ObjectUtil.equals(getStatus(), STATUS_PLANNING);
	}
	
	public boolean isOnHold(){
		return ObjectUtil.equals(getStatus(), STATUS_ON_HOLD);
	}
	
	public boolean isSourcing(){
		return ObjectUtil.equals(getStatus(), STATUS_SOURCING);
	}
	
	public boolean isNegotiation(){
		return ObjectUtil.equals(getStatus(), STATUS_NEGOTIATION);
	}
	
	public boolean isFullyExecuted(){
		return ObjectUtil.equals(getStatus(), STATUS_FULLY_EXECUTED);
	}
	
	public boolean isClosed(){
		return ObjectUtil.equals(getStatus(), STATUS_CLOSED);
	}
	
	/**
	 * The request is reloaded first, so the contract and sourcing event refreshed next are the
	 * ones linked in the reloaded state, not the ones linked before the refresh.
	 */
	public void refresh() throws PersistenceException {
		super.refresh();
		if (getContract() != null) {
			PersistenceService.getInstance().refresh(getContract());
		}
		if (getSourcingEvent() != null) {
			PersistenceService.getInstance().refresh(getSourcingEvent());
		}
	}
	
	/**
	 * On first save, the linked contract or sourcing event is synced only when it already carries
	 * an external id. The snapshot is then recorded so that the first onUpdate can detect a
	 * changed link.
	 */
	protected void onInsert() throws RMException {
		super.onInsert();
		Contract contract = getContract();
		if (contract != null) {
			if (contract.getEcmId() != null) {
				contract.sync();
			}
		}
		// A null contract, or one without a persistent id, clears the snapshot, so the next
		// onUpdate finds no previous ECM contract to sync.
		setPreviousContract(contract);
		SourcingEvent sourcingEvent = getSourcingEvent();
		if (sourcingEvent != null) {
			if (sourcingEvent.getEventId() != null) {
				sourcingEvent.sync();
			}
		}
		setPreviousSourcingEvent(sourcingEvent);
	}
	
	/**
	 * When the ECM id changes between saves, both contracts are synced. Example: previous ECM id A
	 * and current contract with ECM id B syncs the old contract by its stored id, then the new
	 * one. The same id A on both sides syncs neither. Removing the contract syncs only the old
	 * one. A current contract with no ECM id is not synced.
	 */
	protected void onUpdate() throws RMException {
		setForceReloadActiveWorkflowFromDB(true);
		super.onUpdate();
		// A logically deleted request skips all syncing and keeps its old snapshots, but the
		// original-contract cleanup at the end still runs.
		if (!isLogicallyDeleted()) {
			Contract contract = getContract();
			if (_previousEcmContractId != null && (contract == null || !_previousEcmContractId.equals(contract.getEcmId()))) {
				Contract.sync(_previousContractId);
			}
			if (contract != null) {
				if (contract.getEcmId() != null && !contract.getEcmId().equals(_previousEcmContractId)) {
					contract.sync();
				}
			}
			// The snapshot is refreshed after the syncs, so the next update compares against this
			// save's links.
			setPreviousContract(contract);
			SourcingEvent sourcingEvent = getSourcingEvent();
			// Same rule as for contracts, keyed by the sourcing event's event id, with the old
			// event synced through its stored object id.
			if (_previousSourcingEventSourcingId != null && (sourcingEvent == null || !_previousSourcingEventSourcingId.equals(sourcingEvent.getEventId()))) {
				SourcingEvent.sync(_previousSourcingEventId);
			}
			if (sourcingEvent != null) {
				if (sourcingEvent.getEventId() != null && !sourcingEvent.getEventId().equals(_previousSourcingEventSourcingId)) {
					sourcingEvent.sync();
				}
			}
			setPreviousSourcingEvent(sourcingEvent);
		}
		// Runs whether or not the request is logically deleted, so a pending original contract is
		// always handled at the end of an update.
		deleteOriginalContract();
	}
	
	/**
	 * Override of the super delete method.
	 * Deletes the contract, unsync if necessary...
	 */
	public void delete() throws PersistenceException {
		// The request is deleted first, then each linked object is detached. A contract or
		// sourcing event that has an external id is synced. One without an external id is deleted
		// along with the request. An RMException from either path is wrapped in a
		// PersistenceException to match this method's signature.
		super.delete();
		Contract contract = getContract();
		if (contract != null) {
			this.setContract(null);
			try {
				if (contract.getEcmId() != null) {
					contract.sync();
				} else {
					// The contract has no id (so it was created by the request), so now the request is
					// the owner = it is its responsibility to delete the contract when it deletes itself
					contract.setRequests(null);
					contract.delete(true);
				}
			} catch (RMException ex) {
				throw new PersistenceException(ex);
			}
		}
		SourcingEvent sourcingEvent = getSourcingEvent();
		if (sourcingEvent != null) {
			this.setSourcingEvent(null);
			try {
				if (sourcingEvent.getEventId() != null) {
					sourcingEvent.sync();
				} else {
					// The sourcingEvent has no id (so it was created by the request), so now the request is
					// the owner = it is its responsibility to delete the sourcingEvent when it deletes itself
					sourcingEvent.delete(true);
				}
			} catch (RMException ex) {
				throw new PersistenceException(ex);
			}
		}
	}
	
	public String getType() {
		return (String)getValue(TYPE, false);
	}

	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	public static ApplicationUserAttributes assignedUser() {
		return ATTRIBUTES.assignedUser();			
	}
	
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();			
	}
	
	public static FieldTrackingAttributes lastComment() {
		return ATTRIBUTES.lastComment();			
	}
	
	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();			
	}

	public static ApplicationUserAttributes relatedUser1() {
		return ATTRIBUTES.relatedUser1();			
	}
	
	public static ApplicationUserAttributes relatedUser2() {
		return ATTRIBUTES.relatedUser2();			
	}
	
	public static ApplicationUserAttributes relatedUser3() {
		return ATTRIBUTES.relatedUser3();			
	}
	
	public static ApplicationUserAttributes relatedUser4() {
		return ATTRIBUTES.relatedUser4();			
	}
	
	public static ApplicationUserAttributes relatedUser5() {
		return ATTRIBUTES.relatedUser5();			
	}
	
	public static ObjectQuery<Request> select() {
		return new ObjectQuery<Request>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}
	
	/**
	 * Logically deleted rows are included, so a soft-deleted request is still found by its key. No
	 * match throws NoSuchObjectException carrying "[id]". More than one match throws a
	 * RuntimeException. Otherwise the single row is returned.
	 */
	public static Request findByKey( Long id ) throws NoSuchObjectException {
		ObjectQuery<Request> request = new ObjectQuery<Request>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List<Request> objects = request.where(expression).execute();

		if (objects.size() == 0) {
			throw new NoSuchObjectException(Request.class, "[" + id + "]");
		}

		if (objects.size() > 1) {
			throw new RuntimeException(
					"More than one " + Request.class.getName() + " found with key [" + id + "]" + "!");
		}

		return objects.get(0);
	}

	/**
	 * Builds "Request #", the id, then the translated display value of the type in parentheses;
	 * for id 7 this reads "Request #7 (" + that text + ")". A null id appends the text "null", as
	 * StringBuffer does for null objects.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("Request #");
		sb.append(getId());
		sb.append(" (");
		sb.append(Request.TYPE.getDisplayValue(getType()).getTranslatedText());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Declared here rather than with the other handles. This still works because DEFINITION is
	 * initialized earlier in textual order.
	 */
	public static final Attribute CONTRACT_DESCRIPTION = DEFINITION.getAttribute("contractDescription");
	
	public String getContractDescription() {
		return (String)getValue(CONTRACT_DESCRIPTION, false);
	}
	
	public void setContractDescription(String contractDescription) {
		setValue(CONTRACT_DESCRIPTION, contractDescription, false);
	}
	
	// Status
	public void setIncomplete() {
		setStatus(STATUS_INCOMPLETE);
	}
	
	public void setSubmitted() {
		setStatus(STATUS_SUBMITTED);
	}
	
	public void setAnalysis(){
		setStatus(STATUS_ANALYSIS);
	}
	
	public void setPlanning(){
		setStatus(STATUS_PLANNING);
	}
	
	public void setOnHold(){
		setStatus(STATUS_ON_HOLD);
	}
	
	public void setSourcing(){
		setStatus(STATUS_SOURCING);
	}
		
	public void setNegotiation(){
		setStatus(STATUS_NEGOTIATION);
	}
	
	public void setFullyExecuted() {
		setStatus(STATUS_FULLY_EXECUTED);
	}
	
	public void setClosed(){
		setStatus(STATUS_CLOSED);
	}

	public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
	public static final Attribute SUPPLIER_NAME = DEFINITION.getAttribute("supplierName");
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

	public Category getCategory() {
		return (Category)getValue(CATEGORY, false);
	}

	public void setCategory(Category category) {
		setValue(CATEGORY, category, false);
	}
	
	public String getSupplierName() {
		return (String)getValue(SUPPLIER_NAME, false);
	}

	public void setSupplierName(String supplierName) {
		setValue(SUPPLIER_NAME, supplierName, false);
	}
	
	public Supplier getSupplier() {
		return (Supplier)getValue(SUPPLIER, false);
	}

	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}
	
	public static CategoryAttributes category() {
		return ATTRIBUTES.category();			
	}	
	
	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();			
	}	
	
	public static final Attribute CONTRACT_STATUS = DEFINITION.getAttribute("contractStatus");

	public String getContractStatus() {
		return (String)getValue(CONTRACT_STATUS, false);
	}

	public void setContractStatus(String contractStatus) {
		setValue(CONTRACT_STATUS, contractStatus, false);
	}
	
	public static final Attribute PROJECT = DEFINITION.getAttribute("project");
	public static final Attribute TASK = DEFINITION.getAttribute("task");
	public static final Attribute TASKS = DEFINITION.getAttribute("tasks");

	public Project getProject() {
		return (Project) getValue(PROJECT, false);
	}

	public void setProject(Project project) {
		setValue(PROJECT, project, false);
	}
	
	public Task getTask() {
		return (Task) getValue(TASK, false);
	}

	public void setTask(Task task) {
		setValue(TASK, task, false);
	}

	/**
	 * Counts the set held in the tasks attribute. The add and remove methods below change that
	 * same set through getTasks.
	 */
	public int getTaskCount() {
		return getTasks().size();
	}
	
	/**
	 * The back-reference is set even when the task is already in the set. The contains check
	 * relies on Task's equals to keep duplicates out of the set.
	 */
	public void addTask(Task task) {
		task.setRequest(this);
		if (!getTasks().contains(task)) {
			getTasks().add(task);
		}
	}
	
	/**
	 * Removes the task from the set only; the task's own request reference is left as it was.
	 */
	public void removeTask(Task task) {
		getTasks().remove(task);
	}

	public void removeAllTasks() {
		getTasks().clear();
	}

	public Set<Task> getTasks() {
		return (Set<Task>) getValue(TASKS, false);
	}

	protected void setTasks(Set<Task> tasks) {
		setValue(TASKS, tasks, false);
	}
	
	public static ProjectAttributes project() {
		return ATTRIBUTES.project();			
	}

	public static TaskAttributes task() {
		return ATTRIBUTES.task();			
	}
	
	public static TaskAttributes tasks() {
		return ATTRIBUTES.tasks();			
	}
		
	public static final Attribute REQUISITION = DEFINITION.getAttribute("requisition");
	public static final Attribute REQUISITIONS = DEFINITION.getAttribute("requisitions");

	public Requisition getRequisition() {
		return (Requisition) getValue(REQUISITION, false);
	}

	public void setRequisition(Requisition requisition) {
		setValue(REQUISITION, requisition, false);
	}

	public int getRequisitionCount() {
		return getRequisitions().size();
	}
	
	/**
	 * Same pattern as addTask: the back-reference is always set, and the requisition is added only
	 * when the set does not already contain it.
	 */
	public void addRequisition(Requisition requisition) {
		requisition.setRequest(this);
		if (!getRequisitions().contains(requisition)) {
			getRequisitions().add(requisition);
		}
	}
	
	public void removeRequisition(Requisition requisition) {
		getRequisitions().remove(requisition);
	}

	public void removeAllRequisitions() {
		getRequisitions().clear();
	}

	public Set<Requisition> getRequisitions() {
		return (Set<Requisition>) getValue(REQUISITIONS, false);
	}

	protected void setRequisitions(Set<Requisition> requisitions) {
		setValue(REQUISITIONS, requisitions, false);
	}
	
	public static RequisitionAttributes requisition() {
		return ATTRIBUTES.requisition();			
	}

	public static RequisitionAttributes requisitions() {
		return ATTRIBUTES.requisitions();			
	}
	
	public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");

	public Contract getContract() {
		return (Contract) getValue(CONTRACT, false);
	}

	public void setContract(Contract contract) {
		setValue(CONTRACT, contract, false);
	}

	public static ContractAttributes contract() {
		return ATTRIBUTES.contract();			
	}
	
	public static final Attribute SOURCING_EVENT_CODE = DEFINITION.getAttribute("sourcingEventCode");	
	
	public String getSourcingEventCode() {
		return (String)getValue(SOURCING_EVENT_CODE, false);
	}
	
	public void setSourcingEventCode(String sourcingEventCode) {
		setValue(SOURCING_EVENT_CODE, sourcingEventCode, false);
	}

	public static final Attribute REQUEST_SUPPLIERS = DEFINITION.getAttribute("requestSuppliers");

	public int getRequestSupplierCount() {
		return getRequestSuppliers().size();
	}
	
	/**
	 * Same pattern as addTask: the back-reference is always set, and the supplier row is added
	 * only when it is not already present.
	 */
	public void addRequestSupplier(RequestSupplier requestSupplier) {
		requestSupplier.setRequest(this);
		if (!getRequestSuppliers().contains(requestSupplier)) {
			getRequestSuppliers().add(requestSupplier);
		}
	}
	
	/**
	 * Removes only the set entry; the RequestSupplier keeps its reference to this request.
	 */
	public void removeRequestSupplier(RequestSupplier requestSupplier) {
		getRequestSuppliers().remove(requestSupplier);
	}

	public void removeAllRequestSuppliers() {
		getRequestSuppliers().clear();
	}

	public Set<RequestSupplier> getRequestSuppliers() {
		return (Set<RequestSupplier>) getValue(REQUEST_SUPPLIERS, false);
	}

	protected void setRequestSuppliers(Set<RequestSupplier> requestSuppliers) {
		setValue(REQUEST_SUPPLIERS, requestSuppliers, false);
	}
	
	public static RequestSupplierAttributes requestSuppliers() {
		return ATTRIBUTES.requestSuppliers();
	}

	public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");

	public Currency getCurrency() {
		return (Currency) getValue(CURRENCY, false);
	}

	public void setCurrency(Currency currency) {
		setValue(CURRENCY, currency, false);
	}
	
	public static CurrencyAttributes currency() {
		return ATTRIBUTES.currency();
	}

	// Status
	public void setApproved() {
		setStatus(STATUS_APPROVED);
	}
	
	/**
	 * Calling equals on the constant keeps this false, with no exception, when the status is null.
	 */
	public boolean isApproved() {
		return STATUS_APPROVED.equals(getStatus());
	}
	
	public boolean isRejected() {
		return STATUS_REJECTED.equals(getStatus());
	}
	
	public void setRejected(){
		setStatus(STATUS_REJECTED);
	}
	
	// Contract...
	public static final Attribute CONTRACT_LINK = DEFINITION.getAttribute("contractLink");

	/**
	 * The link is derived from the linked contract on every call rather than read from the stored
	 * CONTRACT_LINK value. It is null when there is no contract or the contract has no ECM id;
	 * otherwise ContractHelper builds the URL from that id.
	 */
	public String getContractLink() {
		String link = null;
		Contract contract = getContract();
		if (contract != null) {
			String id = contract.getEcmId();
			if (id != null) {
				link = ContractHelper.getInstance().getContractUrl(id);
			}
		}
		return link;
	}

	public void setContractLink(String contractLink) {
		setValue(CONTRACT_LINK, contractLink, false);
	}
	
	public static final Attribute SOURCING_LINK = DEFINITION.getAttribute("sourcingLink");

	public String getSourcingLink() {
		return (String)getValue(SOURCING_LINK, false);
	}

	public void setSourcingLink(String sourcingLink) {
		setValue(SOURCING_LINK, sourcingLink, false);
	}

	/**
	 * Chooses between removing this request from the search index and adding or updating it.
	 * Example: delete=false with a record state of 0.0 adds or updates; delete=true removes,
	 * whatever the record state.
	 */
	protected void createIndexBuilderJob(boolean delete) {
		// a record state of 1 marks a deleted record
		if (delete || getRecordState().doubleValue() == 1.0) {
			EnterpriseSolrSearchServer.getInstance().deleteDocument(this);	
		} else {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
		}
			
	}

	public static final Attribute SUBMITTED = DEFINITION.getAttribute("submitted");

	/**
	 * A contract without a persistent id is treated the same as no contract. A saved contract may
	 * still have a null ECM id, in which case onUpdate's previous-contract sync is skipped.
	 */
	public void setPreviousContract(Contract contract) {
		if (contract == null || contract.getId() == null) {
			_previousContractId = null;
			_previousEcmContractId = null;
			_previousContract = null;
		} else {
			_previousContractId = contract.getId().toString();
			_previousEcmContractId = contract.getEcmId();
			_previousContract = contract;
		}
	}
	
	public String getPreviousContractId() {
		return _previousContractId;
	}
	
	public Contract getPreviousContract() {
		return _previousContract;
	}
	
	/**
	 * Unlike setPreviousContract, this only checks for a null event. The event id is kept as null
	 * when absent, so onUpdate will not sync a previous event that never had one.
	 */
	public void setPreviousSourcingEvent(SourcingEvent sourcingEvent) {
		if (sourcingEvent == null) {
			_previousSourcingEventId = null;
			_previousSourcingEventSourcingId = null;
		} else {
			_previousSourcingEventId = sourcingEvent.getId().toString();
			_previousSourcingEventSourcingId = sourcingEvent.getEventId() == null ? null : sourcingEvent.getEventId().toString();
		}
	}
	
	/**
	 * Stores the contract for deleteOriginalContract to inspect at the end of the next onUpdate.
	 */
	public void setOriginalContractToBeDeleted(Contract c){
		_originalContract = c;
	}
	
	/**
	 * The stored contract is reloaded, and deleted only if it still has no ECM id; a contract that
	 * gained one in the meantime is kept. The field is cleared afterwards in both cases, so each
	 * stored contract is handled once.
	 */
	public void deleteOriginalContract() throws PersistenceException{
		if(_originalContract != null){
			_originalContract.refresh();
			if(_originalContract.getEcmId() == null){
				_originalContract.delete(true);
				// Commits through PersistenceService immediately after the delete, even though
				// this runs from inside onUpdate.
				PersistenceService.getInstance().commit();
			}
			_originalContract = null;
		}
	}

	public static final Attribute SOURCING_EVENT = DEFINITION.getAttribute("sourcingEvent");

	public SourcingEvent getSourcingEvent() {
		return (SourcingEvent) getValue(SOURCING_EVENT, false);
	}

	public void setSourcingEvent(SourcingEvent sourcingEvent) {
		setValue(SOURCING_EVENT, sourcingEvent, false);
	}
	
	public static SourcingEventAttributes sourcingEvent() {
		return ATTRIBUTES.sourcingEvent();
	}
	


	/**
	 * Saves or updates this request, then commits through the same PersistenceService instance.
	 */
	public void commit() throws PersistenceException {
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	/**
	 * equals and hashCode both delegate to the superclass, so they stay consistent with each
	 * other.
	 */
	public boolean equals(Object o) {
		return super.equals(o);
	}

	public int hashCode() {
		return super.hashCode();
	}
}
