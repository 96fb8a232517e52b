/*
 * Builds linking DTOs for sync from prefixed ids, such as those produced by
 * PGMLinkingDTOIdGenerator. An ECM_ id or an unprefixed id yields a contract DTO, and an ESP_ id
 * yields a sourcing-event DTO. Each DTO carries the stripped id, the record's external id and the
 * ids of linked tasks and requests. It is marked deleted when the record cannot be found or
 * nothing links to it any more. Any other failure is logged and rethrown unchecked.
 */
package com.jalvolio.app.pm.datasyncserver;

import com.melnenix.vsm.sync.dto.PGMLinkingDTO;
import com.jalvolio.app.mdm.datasyncserver.AbstractVsmDTOBuilder;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;

import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;

public class PGMLinkingDTOBuilder extends AbstractVsmDTOBuilder<PGMLinkingDTO>
{
    public static final String CONTRACT_ID_PREFIX = "ECM_";
    public static final String SOURCING_ID_PREFIX = "ESP_";
    private static final Logger s_log = Logger.getLogger(PGMLinkingDTOBuilder.class.getName());

    @Override
    protected PGMLinkingDTO buildDTO(String id) {
        // Example: ECM_42 builds contract 42, ESP_7 builds sourcing event 7, and plain 42 falls
        // through to contract 42.
        if (id.startsWith(CONTRACT_ID_PREFIX)) {
            // trim off the prefix
            final String contractId = id.substring(CONTRACT_ID_PREFIX.length());
            return buildContractDTO(contractId);
        } else {
            if (id.startsWith(SOURCING_ID_PREFIX)) {
                // trim off the prefix
                final String sourcingId = id.substring(SOURCING_ID_PREFIX.length());
                return buildSourcingDTO(sourcingId);
            } else {
                return buildContractDTO(id);
            }
        }
    }

    /**
     * The id must be a decimal number. A NumberFormatException from Long.valueOf is caught by the
     * general handler and rethrown as a RuntimeException.
     */
    protected PGMLinkingDTO buildSourcingDTO(String id) {
        final PGMLinkingDTO dto = new PGMLinkingDTO();

        dto.setSourceType("PGM");                // internal

        dto.setLinkingType("ESP");

        dto.setInternalVSMId(id);
        try {
            final SourcingEvent sourcingEvent = SourcingEvent.findByKey(Long.valueOf(id));
            
            dto.setExternalLinkedId(String.valueOf(sourcingEvent.getEventId()));

            final ArrayList<String> linkedTaskIds = new ArrayList<String>();
            final ArrayList<String> linkedRequestIds = new ArrayList<String>();
            
            // Tasks and requests are found by querying for records that point at this event, not
            // through the event itself.
            ObjectQuery<Task> tasks = Task.select().where(Task.SOURCING_EVENT.isEqualTo(sourcingEvent));
            for (Task task : tasks.execute()) {
                linkedTaskIds.add(task.getId().toString());
            }
            // Empty lists are not set, so the DTO keeps whatever default it has for them.
            if (!linkedTaskIds.isEmpty())
                dto.setLinkedTaskIds(linkedTaskIds);
            
            ObjectQuery<Request> requests = Request.select().where(Request.SOURCING_EVENT.isEqualTo(sourcingEvent));
            for (Request request : requests.execute()) {
                linkedRequestIds.add(request.getId().toString());
            }
            if (!linkedRequestIds.isEmpty())
                dto.setLinkedRequestIds(linkedRequestIds);
            
            // nothing linked any more, so mark as deleted
            if (linkedTaskIds.isEmpty() && linkedRequestIds.isEmpty())
                dto.setDeleted(true);
            
        } catch (final NoSuchObjectException e) {
            // if the sourcing event is not found, set dto to deleted
            dto.setDeleted(true);
        } catch (final Exception e) {
            s_log.error("Error during buildSourcingDTO sync. Id = " + id, e);
            throw new RuntimeException("Error during buildSourcingDTO, sync. Id = " + id, e);
        }

        return dto;
    }
    
    
    protected PGMLinkingDTO buildContractDTO(String id) {
        final PGMLinkingDTO dto = new PGMLinkingDTO();

        dto.setSourceType("PGM");                // internal

        dto.setLinkingType("ECM");

        dto.setInternalVSMId(id);
        try {
            final Contract contract = Contract.findByKey(Long.valueOf(id));

            // Both a null result and NoSuchObjectException mark the contract deleted, with no
            // external or linked ids filled in.
            if (contract == null) {
                dto.setDeleted(true);
                return dto;
            }
            
            dto.setExternalLinkedId(contract.getEcmId());

            // Originating ids are set only when the object and its id both exist. They do not
            // count as links, so a contract with only originating ids is still marked deleted.
            if (contract.getOriginatingTask() != null && contract.getOriginatingTask().getId() != null)
                dto.setOriginatingTaskId(contract.getOriginatingTask().getId().toString());

            if (contract.getOriginatingRequest() != null && contract.getOriginatingRequest().getId() != null)
                dto.setOriginatingRequestId(contract.getOriginatingRequest().getId().toString());
                
            final ArrayList<String> linkedTaskIds = new ArrayList<String>();
            final ArrayList<String> linkedRequestIds = new ArrayList<String>();

            // Only undeleted tasks and requests count toward the links.
            for (Task task : contract.getUndeletedTasks()) {
                linkedTaskIds.add(task.getId().toString());
            }
            if (!linkedTaskIds.isEmpty())
                dto.setLinkedTaskIds(linkedTaskIds);
            
            for (Request request : contract.getUndeletedRequests()) {
                linkedRequestIds.add(request.getId().toString());
            }
            if (!linkedRequestIds.isEmpty())
                dto.setLinkedRequestIds(linkedRequestIds);
            
            // nothing linked any more, so mark as deleted
            if (linkedTaskIds.isEmpty() && linkedRequestIds.isEmpty())
                dto.setDeleted(true);
            
        } catch (final NoSuchObjectException e) {
            // if the contract is not found, set dto to deleted
            dto.setDeleted(true);
        } catch (final Exception e) {
            s_log.error("Error during buildContractDTO sync. Id = " + id, e);
            throw new RuntimeException("Error during buildContractDTO sync. Id = " + id, e);
        }

        return dto;
    }
    
    @Override
    public PGMLinkingDTO getDTO(String id, Map<String, String> params) {
        return getDTO(id);
    }

    /**
     * Names the DTO class this builder produces.
     */
    public Class<PGMLinkingDTO> getEntityType() {
        return PGMLinkingDTO.class;
    }
}
