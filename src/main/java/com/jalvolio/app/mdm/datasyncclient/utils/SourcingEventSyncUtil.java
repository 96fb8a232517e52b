/*
 * Applies a sourcing event DTO received by sync to the matching SourcingEvent and persists it.
 * update validates the ids and snapshots the event for field tracking. It arms update workflows on
 * the event and its undeleted requests and tasks, then either archives the event or copies system
 * fields and mapped RFx information fields onto it. It then saves, records field tracking, commits
 * and finally runs the deferred workflows. Every failSync call happens before saveOrUpdate, so a
 * rejected DTO reaches neither save nor commit.
 */
package com.jalvolio.app.mdm.datasyncclient.utils;

import com.melnenix.sync.service.SynchronizationException;
import com.ibm.emptoris.sourcing.pgm.dto.RFxHeaderAttribute;
import com.ibm.emptoris.sourcing.pgm.dto.SourcingEventDTO;
import com.jalvolio.app.pm.sourcingevent.RFXInfoFieldHelper;
import com.jalvolio.app.pm.sourcingevent.SourcingEventStyle;
import com.jalvolio.app.pm.sourcingevent.SourcingEventType;
import com.jalvolio.app.pm.sourcingevent.customAttrs.api.criteria.RfxInfoFieldLookupCriteria;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class SourcingEventSyncUtil {

    private static final Logger LOG = Logger.getLogger(SourcingEventSyncUtil.class);

    public SourcingEventSyncUtil() {

    }

    /**
     * Update the Sourcing Event (aka RFx) object in MDM with the specified dto.
     *
     * @param dto contains info update this RFx with. must NOT be null.
     * @throws SynchronizationException
     * @throws PersistenceException
     * @throws BusinessProcessException
     */
    public static void update(SourcingEventDTO dto) throws SynchronizationException, PersistenceException, BusinessProcessException {

        PersistenceService ps = PersistenceService.getInstance();

        Long eventVsmId = dto.getEventVsmId();
        Long eventSourcingId = dto.getEventId();

        LOG.debug("SYNCING Event " + dto.getEventName() + ", Status = " + dto.getEventStatus() + ", Description = " + dto.getDescription());


        // failSync always throws, so the sync stops here instead of looking up a null id.
        if (eventSourcingId == null) {
            failSync("SourcingEventDTO received without an id from Sourcing! Failing this sync.");
        }

        SourcingEvent event = null;
        // If the lookup throws, failSync rethrows it as SynchronizationException, which is why
        // event is used below without a null check.
        try {
            event = SourcingEvent.findByEventId(eventSourcingId);
        } catch (NoSuchObjectException e) {
            failSync("Could not find a SourcingEvent with id " + eventSourcingId + "! Failing this sync.", e);
        }

        // The VSM id is optional in the DTO; when present it must equal the event's own id.
        if (eventVsmId != null && !eventVsmId.equals(event.getId())) {
            failSync("VSM id received in sync does not match the id in PGM! Id received: " + eventVsmId + " id expected: " + event.getId());
        }

        //Build up a map of old values to compare for field level tracking
        Map<Attribute, Object> attributeMap = DataSyncFieldTrackingHelper.getCurrentValuesMap(event);

        //initialize workflows for use after update
        event.initUpdateWorkflowsToExecute();
        // Each undeleted request and task, like the event itself, has its update workflows
        // initialised here, before any field changes, and executed only after the commit below.
        for (Request request : event.getUndeletedRequests()) {
            request.initUpdateWorkflowsToExecute();
        }
        for (Task task : event.getUndeletedTasks()) {
            task.initUpdateWorkflowsToExecute();
        }

        // Status -1 means archiving: only the archived flag is set, while name, dates, references
        // and information fields keep their current values.
        if (dto.getEventStatus() != null && dto.getEventStatus().intValue() == -1) {
            //rfx will be archived, not deleted
            event.setArchived(true);
        } else {
            populateSystemFields(event, dto);
            populateRfxInfoFields(event, dto);
        }
        // The event is saved before its tracking rows are written, and both go through
        // PersistenceService before the single commit.
        ps.saveOrUpdate(event);

        DataSyncFieldTrackingHelper.insertTrackingForUpdate(event, attributeMap);

        // Workflows run only after commit returns; if it throws, none of them run.
        ps.commit();

        BusinessProcessEngine businessProcessEngine = BusinessProcessEngine.getInstance();
        //execute deferred rules after update
        businessProcessEngine.executeWorkflowsForUpdated(event);
        for (Request request : event.getUndeletedRequests()) {
            businessProcessEngine.executeWorkflowsForUpdated(request);
        }
        for (Task task : event.getUndeletedTasks()) {
            businessProcessEngine.executeWorkflowsForUpdated(task);
        }

    }

    /**
     * Truncates epoch milliseconds to whole seconds through a default-time-zone calendar, e.g.
     * 1234567 becomes 1234000; null stays null.
     */
    private static Date getDateFromLongWithoutMillis(Long value) {
        if (value == null) return null;
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(value);
        cal.set(GregorianCalendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Returns without change when the DTO has no header attributes, or when the event organization
     * has no entry in RFXInfoFieldHelper.getMap(). A missing organization UUID fails the sync.
     * Each information field code maps to a list of attribute names, and the converted value is
     * written to every one of them.
     */
    private static void populateRfxInfoFields(SourcingEvent event, SourcingEventDTO dto) throws SynchronizationException {


        if (dto.getRfxHeaderAttributes() == null){
            return; //RFx Info Fields were not sent in this sync
        }

        Map<String, Map<String, List<String>>> customAttrMap = RFXInfoFieldHelper.getMap();
        BusinessObjectDefinition<SourcingEvent> sourcingEventBod = SourcingEvent.DEFINITION;


        String orgUuid = dto.getEventOrganizationUuid();
        if (orgUuid == null) {
            failSync("No org received for Sourcing Event with Sourcing event id " + event.getEventId());
        }

        Map<String, List<String>> attrNamesMap = customAttrMap.get(orgUuid);
        if (attrNamesMap == null) {
            return;
        }

        for (RFxHeaderAttribute infoFieldDto : dto.getRfxHeaderAttributes()) {
            Object value = infoFieldDto.getValue();
            String typeName = infoFieldDto.getDataType();
            String infoFieldCode = infoFieldDto.getCode();
            List<String> pgmAttrNames = attrNamesMap.get(infoFieldCode);
            if (pgmAttrNames == null || pgmAttrNames.isEmpty()) {
                continue; //there is no mapping defined for this field
            }

            // Enum valueOf throws IllegalArgumentException for a name with no constant, so such a
            // type is logged and skipped here instead of reaching the default branch below.
            RfxInfoFieldLookupCriteria.SourcingDataType type;
            // A null data type also lands in the catch, because Enum.valueOf throws
            // NullPointerException for a null name.
            try {
                type = RfxInfoFieldLookupCriteria.SourcingDataType.valueOf(typeName);
            } catch (RuntimeException e) {
                LOG.warn("Unknown RFx Information Field type " + typeName + " for Information Field " + infoFieldCode + ", ignoring this Information Field.");
                continue;
            }

            if (value != null) {
                switch (type) {
                    case STRING_TYPE:
                    case ENUMERATION_TYPE:
                        validateType(value, String.class, infoFieldCode, typeName);
                        break;
                    // Integers arrive as Double and are truncated by intValue, e.g. 3.9 becomes 3.
                    case INTEGER_TYPE:
                        validateType(value, Double.class, infoFieldCode, typeName);
                        value = ((Double) value).intValue();
                        break;
                    case CURRENCY_TYPE:
                    case DOUBLE_TYPE: //both CURRENCY_TYPE and DOUBLE_TYPE are Doubles
                        validateType(value, Double.class, infoFieldCode, typeName);
                        break;
                    // Boolean.valueOf yields true only for "true" in any case; any other string,
                    // such as "yes", becomes false.
                    case BOOLEAN_TYPE:
                        validateType(value, String.class, infoFieldCode, typeName);
                        value = Boolean.valueOf((String) value);
                        break;
                    // Dates arrive as epoch milliseconds and keep their milliseconds, unlike the
                    // open and close dates in populateSystemFields.
                    case DATE_TYPE:
                        validateType(value, Long.class, infoFieldCode, typeName);
                        value = new Date((Long) value);
                        break;
                    // The CSV-escaped string is split back into a list of values.
                    case ENUMERATION_TYPE_MULTI:
                        validateType(value, String.class, infoFieldCode, typeName);
                        value = StringUtil.getListFromCsvEscapedString((String) value);
                        break;
                    // Reached only by a constant not handled above; continue here moves on to the
                    // next information field, so nothing is written for this one.
                    default:
                        LOG.warn("Unknown RFx Information Field type " + typeName + " for Information Field " + infoFieldCode + ", ignoring this Information Field.");
                        continue;
                }
            } else if (type.equals(RfxInfoFieldLookupCriteria.SourcingDataType.ENUMERATION_TYPE_MULTI)){
                value = new ArrayList<String>();
            }

            for (String attrName : pgmAttrNames) {


                // Each target attribute's type, control type and format must map to the same
                // sourcing type. On a mismatch failSync throws, possibly after earlier attributes
                // and fields were already set on the in-memory event. update then never reaches
                // saveOrUpdate.
                AttributeDefinition def = (AttributeDefinition) sourcingEventBod.getAttribute(attrName);
                if (!type.equals(RFXInfoFieldHelper.mapPGMTypeToSourcingType(def.getType(), def.getControlType(), def.getFormat()))) {
                    failSync("Type mismatch for RFx Information Field " + infoFieldCode + ", PGM attribute " + attrName + ". RFx field type = " + typeName + ", PGM attribute type = " + def.getType() + ", PGM control type = " + def.getControlType() + ", PGM format = " + def.getFormat());
                }

                event.setCustomValue(attrName, value);
            }
        }
    }

    /**
     * Fails the sync when the value's runtime class is not an instance of type. Callers pass only
     * non-null values, which the message's value.getClass() call relies on.
     */
    private static void validateType(Object value, Class type, String infoFieldCode, String typeName) throws SynchronizationException {
        if (!type.isInstance(value)) {
            failSync("Invalid value received for Sourcing Event information field  " + infoFieldCode + ". Type: " + typeName + ", Value: " + value + ", Value type: " + value.getClass());
        }
    }

    /**
     * Public and callable without update, and it never archives. Plain fields are copied as they
     * are, nulls included. Each referenced object (business unit, organization, main category,
     * primary currency, primary contact, creator) is cleared when its key is null, and fails the
     * sync when the key is given but not found.
     */
    public static void populateSystemFields(SourcingEvent event, SourcingEventDTO dto) throws SynchronizationException {

        event.setName(dto.getEventName());
        event.setCode(dto.getEventCode());
        event.setDescription(dto.getDescription());

        // A status other than -1 is stored and un-archives the event whenever isArchived is not
        // exactly FALSE, including when it is null.
        if (dto.getEventStatus() != null && dto.getEventStatus().intValue() != -1) {
            event.setEventStatus(dto.getEventStatus());

            if (!ObjectUtil.equals(event.isArchived(), Boolean.FALSE)) {
                event.setArchived(false);
            }
        }

        Long openDate = dto.getEventOpenDate();
        event.setOpenDate(getDateFromLongWithoutMillis(openDate));
        Long closeDate = dto.getEventCloseDate();
        event.setCloseDate(getDateFromLongWithoutMillis(closeDate));

        event.setCurrencyDecimals(dto.getCurrencyDecimals());
        // longValue converts the DTO's template id to a Long; null stays null.
        event.setTemplateId(dto.getTemplateId() == null ? null : Long.valueOf(dto.getTemplateId().longValue()));
        event.setTemplateName(dto.getTemplateName());
        event.setForTestUse(booleanToInteger(dto.getForTestUse()));
        event.setForUseInDashboard(booleanToInteger(dto.getForUseInDashboardAnalytics()));
        event.setRoundDescription(dto.getRoundDescription());
        event.setRoundName(dto.getRoundName());

        Integer internalEventType = dto.getEventType();
        event.setInternalEventType(internalEventType);
        // The type key and the style are both derived from the same combined integer, and a null
        // integer clears both.
        if (internalEventType != null) {
            event.setType(SourcingEventType.getEventTypeKeyFromCombinedInt(internalEventType));
            event.setEventStyle(SourcingEventStyle.toEventStyle(internalEventType));
        } else {
            event.setType(null);
            event.setEventStyle(null);
        }

        String businessUnitUuid = dto.getRfxBusinessUnitUuid();
        if (businessUnitUuid != null) {
            Organization rfxBusinessUnit = Organization.findByUUID(businessUnitUuid);
            if (rfxBusinessUnit == null) {
                failSync("Business Unit with UUID " + businessUnitUuid + " could not be found! Failing this sync.");
            }
            event.setBusinessUnit(rfxBusinessUnit);
        } else {
            event.setBusinessUnit(null);
        }

        String eventOrganizationUuid = dto.getEventOrganizationUuid();
        if (eventOrganizationUuid != null) {
            Organization eventOrganization = Organization.findByUUID(eventOrganizationUuid);
            if (eventOrganization == null) {
                failSync("Organization with UUID " + eventOrganizationUuid + " could not be found! Failing this sync.");
            }
            event.setOrganization(eventOrganization);
        } else {
            event.setOrganization(null);
        }

        String eventCategoryId = dto.getEventMainCategoryMasterId();
        if (eventCategoryId != null) {
            Category masterCategory = Category.findMasterByVsmId(eventCategoryId);
            if (masterCategory == null) {
                failSync("Category with VSM_Id " + eventCategoryId + " could not be found! Failing this sync.");
            }
            event.setMainCategory(masterCategory);
        } else {
            event.setMainCategory(null);
        }

        String primaryCurrencyCode = dto.getEventPrimaryCurrencyCode();
        if (primaryCurrencyCode != null) {
            Currency primaryCurrency = null;
            try {
                // An unknown code is reported by NoSuchObjectException and turned into a sync
                // failure.
                primaryCurrency = (Currency) Currency.findByKey(primaryCurrencyCode);
            } catch (NoSuchObjectException e) {
                failSync("Currency not found with code " + primaryCurrencyCode);
            }
            event.setPrimaryCurrency(primaryCurrency);
        } else {
            event.setPrimaryCurrency(null);
        }

        String primaryContactUuid = dto.getPrimaryContactUuid();
        if (primaryContactUuid != null) {
            ApplicationUser primaryContact = ApplicationUser.findByUUID(primaryContactUuid);
            if (primaryContact == null) {
                failSync("Contact with UUID " + primaryContactUuid + " not found! Failing sync");
            }
            event.setPrimaryContact(primaryContact);
        } else {
            event.setPrimaryContact(null);
        }

        String creatorUuid = dto.getCreatorUuid();
        if (creatorUuid != null) {
            ApplicationUser creator = ApplicationUser.findByUUID(creatorUuid);
            if (creator == null) {
                failSync("User with UUID " + creatorUuid + " not found! Failing sync");
            }
            event.setEventCreator(creator);
        } else {
            event.setEventCreator(null);
        }
    }

    /**
     * Null maps to null, TRUE to 1 and FALSE to 0.
     */
    private static Integer booleanToInteger(Boolean b) {
        if (b == null) return null;
        return b.equals(Boolean.TRUE) ? 1 : 0;
    }

    /**
     * Never returns normally: it logs at warn level and throws, with a new Exception carrying the
     * same message as cause. Callers rely on this to stop before using a missing lookup result.
     */
    private static void failSync(String errorMsg) throws SynchronizationException {
        LOG.warn(errorMsg);
        throw new SynchronizationException(errorMsg, new Exception(errorMsg));
    }

    /**
     * Same as the one-argument form, but keeps the caught exception as the cause.
     */
    private static void failSync(String errorMsg, Throwable e) throws SynchronizationException {
        LOG.warn(errorMsg);
        throw new SynchronizationException(errorMsg, e);
    }

}
