// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.termdefinition;

import com.solmevex.webservices.EcmStore;
import com.solmevex.webservices.faults.ObjectNotFoundFault;
import com.solmevex.webservices.types.domain.NumericFormat;
import com.solmevex.webservices.types.domain.PrimitiveTermType;
import com.solmevex.webservices.types.domain.TermDefinition;
import com.solmevex.webservices.types.domain.TermDefinitionDescriptor;
import com.solmevex.webservices.types.domain.TermDefinitionReference;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The term-definition service of the contract-management host, answered from {@link EcmStore}.
 * Finding nothing is an {@link ObjectNotFoundFault}.
 */
public class TermDefinitionServices_BindingStub {

    private final URL endpoint;

    /**
     * The endpoint is only kept so that getEndpoint can return it, and no call here contacts it.
     * An Axis-generated binding stub, by contrast, sends each call to this address as a SOAP
     * request.
     */
    public TermDefinitionServices_BindingStub(URL endpoint) {
        this.endpoint = endpoint;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    /** The definition named by the reference (by id when given, else by name). */
    public GetResponse get(GetRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        TermDefinitionReference ref = request.getRequestData();
        if (ref != null) {
            for (TermDefinition def : EcmStore.getTermDefinitions()) {
                if ((ref.getId() != null && ref.getId().equals(def.getTermId()))
                        || (ref.getId() == null && ref.getName() != null && ref.getName().equals(def.getName()))) {
                    GetResponse response = new GetResponse();
                    response.setResponseData(def);
                    return response;
                }
            }
        }
        throw new ObjectNotFoundFault("No term definition [" + (ref == null ? null : ref.getName()) + "]");
    }

    public SearchResponse search(SearchRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        SearchData d = request.getRequestData() == null ? new SearchData() : request.getRequestData();
        boolean anyType = d.isCurrencyType() || d.isDateType() || d.isNumericType() || d.isPercentType() || d.isTextType();
        List<TermDefinitionDescriptor> hits = new ArrayList<TermDefinitionDescriptor>();
        for (TermDefinition def : EcmStore.getTermDefinitions()) {
            if (!EcmStore.matches(d.getName(), def.getName())) {
                continue;
            }
            if (d.isExcludeSystemDefined() && Boolean.TRUE.equals(def.getSystemDefined())) {
                continue;
            }
            if (anyType && !typeWanted(d, def)) {
                continue;
            }
            TermDefinitionDescriptor desc = new TermDefinitionDescriptor();
            TermDefinitionReference ref = new TermDefinitionReference();
            ref.setId(def.getTermId());
            ref.setName(def.getName());
            desc.setReference(ref);
            desc.setTermId(def.getTermId());
            desc.setLabel(def.getLabel());
            desc.setDataType(def.getDataType());
            desc.setNumericFormat(def.getNumericFormat());
            desc.setSystemDefined(def.getSystemDefined());
            hits.add(desc);
        }
        if (hits.isEmpty()) {
            throw new ObjectNotFoundFault("No term definitions found");
        }
        SearchResult result = new SearchResult();
        result.setTermDefinitionDescriptor(hits.toArray(new TermDefinitionDescriptor[0]));
        SearchResponse response = new SearchResponse();
        response.setResponseData(result);
        return response;
    }

    private static boolean typeWanted(SearchData d, TermDefinition def) {
        PrimitiveTermType type = def.getDataType();
        if (PrimitiveTermType.String.equals(type)) {
            return d.isTextType();
        }
        if (PrimitiveTermType.Date.equals(type)) {
            return d.isDateType();
        }
        if (PrimitiveTermType.Decimal.equals(type)) {
            NumericFormat f = def.getNumericFormat();
            if (NumericFormat.Currency.equals(f)) {
                return d.isCurrencyType();
            }
            if (NumericFormat.Percent.equals(f)) {
                return d.isPercentType();
            }
            return d.isNumericType();
        }
        return false;
    }
}
