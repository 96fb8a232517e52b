// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contract;

import com.solmevex.webservices.EcmStore;
import com.solmevex.webservices.faults.ObjectNotFoundFault;
import com.solmevex.webservices.types.domain.AuditInfo;
import com.solmevex.webservices.types.domain.Contract;
import com.solmevex.webservices.types.domain.ContractDescriptor;
import com.solmevex.webservices.types.domain.ContractPartyData;
import com.solmevex.webservices.types.domain.ContractReference;
import com.solmevex.webservices.types.domain.ContractType;
import com.solmevex.webservices.types.domain.ExternalPartiesData;
import com.solmevex.webservices.types.domain.ExternalPartiesInput;
import com.solmevex.webservices.types.domain.ExternalPartyInputData;
import com.solmevex.webservices.types.domain.InternalPartiesData;
import com.solmevex.webservices.types.domain.InternalPartiesInput;
import com.solmevex.webservices.types.domain.InternalPartyInputData;
import com.solmevex.webservices.types.domain.NullDate;
import com.solmevex.webservices.types.domain.PartyType;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.axis.AxisFault;

/**
 * The contract service of the contract-management host, answered from {@link EcmStore}: creates
 * authored, filed and quote contracts, reads one by id and searches them.
 */
public class ContractServices_BindingStub {

    private final URL endpoint;

    public ContractServices_BindingStub(URL endpoint) {
        this.endpoint = endpoint;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    public SearchResponse search(SearchRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        SearchData data = request.getRequestData() == null ? new SearchData() : request.getRequestData();
        List<ContractDescriptor> hits = new ArrayList<ContractDescriptor>();
        for (Contract c : EcmStore.getContracts()) {
            if (data.getContractClass() != null && !Arrays.asList(data.getContractClass()).contains(c.get_class())) {
                continue;
            }
            if (!EcmStore.matches(data.getContractName(), c.getName()) || !EcmStore.matches(data.getContractNumber(), c.getContractNumber())) {
                continue;
            }
            if (data.getMasterId() != null && !matchesExternalParty(data, c)) {
                continue;
            }
            if (data.getCompanyName() != null && data.getCompanyName().getValue() != null) {
                // the host keeps no party names
                continue;
            }
            hits.add(describe(c));
        }
        SearchResult result = new SearchResult();
        result.setContractDescriptor(hits.toArray(new ContractDescriptor[0]));
        SearchResponse response = new SearchResponse();
        response.setResponseData(result);
        return response;
    }

    public GetResponse get(GetRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        String id = request.getRequestData() == null ? null : request.getRequestData().getId();
        Contract c = EcmStore.getContract(id);
        if (c == null) {
            throw new ObjectNotFoundFault("No contract [" + id + "]");
        }
        GetResponse response = new GetResponse();
        response.setResponseData(c);
        return response;
    }

    public CreateAuthResponse createAuthoredContract(CreateAuthoredContractRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        CreateAuthoredContractData d = request.getRequestData();
        ContractResponse result = new ContractResponse();
        if (d == null || d.getName() == null || d.getName().trim().length() == 0) {
            result.setSuccess(false);
            result.setFault(new ContractCreationFault("A contract needs a name"));
        } else {
            Contract c = newContract(ContractType.Authored, d.getName(), d.getTitle(), d.getCurrency(), d.getOwningOrganizationVsmUuid(),
                    d.getEffectiveStartDate(), d.getEffectiveStartTime(), d.getEffectiveEndDate(), d.getEffectiveEndTime(),
                    d.getExecutionDate(), d.getExecutionTime(), d.getInternalParties(), d.getExternalParties(), d.getSubstatus(),
                    d.getTemplateReference() == null ? null : d.getTemplateReference().getId(), d.getTerms());
            c.setCategory(d.getCategory());
            c.setTimeZone(d.getTimeZone() == null ? null : d.getTimeZone().getValue());
            result.setSuccess(true);
            result.setId(c.getId());
        }
        CreateAuthResponse response = new CreateAuthResponse();
        response.setResponseData(result);
        return response;
    }

    public String createFiledContract(CreateFiledContractRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        CreateFiledContractData d = request.getRequestData();
        requireName(d == null ? null : d.getName());
        Contract c = newContract(ContractType.Filed, d.getName(), d.getTitle(), d.getCurrency(), d.getOwningOrganizationVsmUuid(),
                d.getEffectiveStartDate(), d.getEffectiveStartTime(), d.getEffectiveEndDate(), d.getEffectiveEndTime(),
                d.getExecutionDate(), d.getExecutionTime(), d.getInternalParties(), d.getExternalParties(), d.getSubstatus(),
                d.getTemplateReference() == null ? null : d.getTemplateReference().getId(), d.getTerms());
        c.setCategory(d.getCategory());
        return c.getId();
    }

    public String createQuote(CreateQuoteRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        CreateQuoteData d = request.getRequestData();
        requireName(d == null ? null : d.getName());
        Contract c = newContract(ContractType.Quote, d.getName(), d.getTitle(), d.getCurrency(), d.getOwningOrganizationVsmUuid(),
                d.getEffectiveStartDate(), d.getEffectiveStartTime(), d.getEffectiveEndDate(), d.getEffectiveEndTime(),
                d.getExecutionDate(), d.getExecutionTime(), d.getInternalParties(), d.getExternalParties(), d.getSubstatus(),
                d.getTemplateReference() == null ? null : d.getTemplateReference().getId(), d.getTerms());
        c.setCategory(d.getCategory());
        return c.getId();
    }

    private static void requireName(String name) throws AxisFault {
        if (name == null || name.trim().length() == 0) {
            throw new ContractCreationFault("A contract needs a name");
        }
    }

    private static Contract newContract(ContractType origin, String name, String title, String currency, String owningOrgUuid,
            java.util.Date start, org.apache.axis.types.Time startTime, java.util.Date end, org.apache.axis.types.Time endTime,
            java.util.Date execution, org.apache.axis.types.Time executionTime, InternalPartiesInput internal,
            ExternalPartiesInput external, SetSubstatus substatus, String templateId, TermsCreateData terms) {
        Contract c = new Contract();
        c.setOrigin(origin);
        c.setName(name);
        c.setTitle(title);
        c.setCurrency(currency);
        c.setOwningOrganizationVsmUuid(owningOrgUuid);
        c.setStatus("Draft");
        c.setSubstatus(substatus == null ? null : substatus.getSubstatus());
        c.setTemplateId(templateId);
        c.setEffectiveStartDate(start == null ? null : new NullDate(start));
        c.setEffectiveStartTime(startTime);
        c.setEffectiveEndDate(end == null ? null : new NullDate(end));
        c.setEffectiveEndTime(endTime);
        c.setExecutionDate(execution == null ? null : new NullDate(execution));
        c.setExecutionTime(executionTime);
        c.setTerms(terms == null ? null : terms.getTerm());
        if (internal != null && internal.getInternalParty() != null) {
            List<ContractPartyData> parties = new ArrayList<ContractPartyData>();
            for (InternalPartyInputData in : internal.getInternalParty()) {
                ContractPartyData p = new ContractPartyData();
                p.setRole(in.getRole());
                p.setPartyType(PartyType.Organization);
                p.setPartyVsmUuid(in.getInternalPartyVsmUuid());
                p.setPrimaryContactVsmUuid(in.getPrimaryContactVsmUuid());
                parties.add(p);
            }
            InternalPartiesData data = new InternalPartiesData();
            data.setInternalPartiesData(parties.toArray(new ContractPartyData[0]));
            c.setInternalParties(data);
        }
        if (external != null && external.getExternalParty() != null) {
            List<ContractPartyData> parties = new ArrayList<ContractPartyData>();
            for (ExternalPartyInputData in : external.getExternalParty()) {
                ContractPartyData p = new ContractPartyData();
                p.setRole(in.getRole());
                p.setPartyType(in.getPartyType());
                p.setPartyUniqueId(in.getExternalPartyUniqueId());
                p.setPrimaryContactVsmUuid(in.getPrimaryContactVsmUuid());
                parties.add(p);
            }
            ExternalPartiesData data = new ExternalPartiesData();
            data.setExternalPartiesData(parties.toArray(new ContractPartyData[0]));
            c.setExternalParties(data);
        }
        AuditInfo audit = new AuditInfo();
        Calendar now = Calendar.getInstance();
        audit.setCreatedOn(now);
        audit.setModifiedOn((Calendar) now.clone());
        c.setAuditInfo(audit);
        return EcmStore.addContract(c);
    }

    private static boolean matchesExternalParty(SearchData data, Contract c) {
        if (c.getExternalParties() == null || c.getExternalParties().getExternalPartiesData() == null) {
            return false;
        }
        for (ContractPartyData p : c.getExternalParties().getExternalPartiesData()) {
            if (EcmStore.matches(data.getMasterId(), p.getPartyUniqueId() == null ? null : String.valueOf(p.getPartyUniqueId()))
                    || EcmStore.matches(data.getMasterId(), p.getPartyVsmUuid())) {
                return true;
            }
        }
        return false;
    }

    private static ContractDescriptor describe(Contract c) {
        ContractDescriptor d = new ContractDescriptor();
        ContractReference ref = new ContractReference();
        ref.setId(c.getId());
        d.setReference(ref);
        d.setName(c.getName());
        d.setContractNumber(c.getContractNumber());
        d.setStatus(c.getStatus());
        d.set_class(c.get_class());
        d.setEffectiveStartDate(c.getEffectiveStartDate());
        d.setEffectiveStartTime(c.getEffectiveStartTime());
        return d;
    }
}
