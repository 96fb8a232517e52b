// Stand-in for the contract-management web-service client: a small working replacement written from its callers.
package com.solmevex.webservices.services.contracttemplate;

import com.solmevex.webservices.EcmStore;
import com.solmevex.webservices.types.domain.ContractTemplateDescriptor;
import com.solmevex.webservices.types.domain.ContractTemplateSortType;
import com.solmevex.webservices.types.domain.SortOrder;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** The contract-template service of the contract-management host, answered from {@link EcmStore}. */
public class ContractTemplateServices_BindingStub {

    private final URL endpoint;

    public ContractTemplateServices_BindingStub(URL endpoint) {
        this.endpoint = endpoint;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    /**
     * Unlike a generated web-service binding, which sends each call to the endpoint it was built
     * with, this stub never contacts that URL: it checks the authentication through EcmStore, then
     * filters and sorts EcmStore's template list in memory.
     */
    public SearchResponse search(SearchRequest request) throws RemoteException {
        EcmStore.checkAuthentication(request.getAuthentication());
        SearchData d = request.getRequestData() == null ? new SearchData() : request.getRequestData();
        List<ContractTemplateDescriptor> hits = new ArrayList<ContractTemplateDescriptor>();
        for (ContractTemplateDescriptor t : EcmStore.getContractTemplates()) {
            if (d.getTemplateStatus() != null && (t.getStatus() == null || !d.getTemplateStatus().equalsIgnoreCase(t.getStatus().getValue()))) {
                continue;
            }
            if (d.getContractCategory() != null && !d.getContractCategory().equals(t.getCategory())) {
                continue;
            }
            if (d.getSuitableFor() != null && !d.getSuitableFor().equals(t.getSuitableFor())) {
                continue;
            }
            if (d.getContractClass() != null && !d.getContractClass().equals(t.get_class())) {
                continue;
            }
            if (!EcmStore.matches(d.getName(), t.getName()) || !EcmStore.matches(d.getTitle(), t.getTitle())
                    || !EcmStore.matches(d.getLastModifiedByFirstName(), t.getModifiedByFirstName())
                    || !EcmStore.matches(d.getLastModifiedByLastName(), t.getModifiedByLastName())
                    || !EcmStore.matches(d.getLastModifiedDate(), calendar(t.getModifiedOn()))) {
                continue;
            }
            if (d.getKeyword() != null && !contains(t.getName(), d.getKeyword()) && !contains(t.getTitle(), d.getKeyword())) {
                continue;
            }
            hits.add(t);
        }
        final ContractTemplateSortType sortBy = d.getSortBy();
        if (sortBy != null) {
            Comparator<ContractTemplateDescriptor> cmp = new Comparator<ContractTemplateDescriptor>() {
                public int compare(ContractTemplateDescriptor a, ContractTemplateDescriptor b) {
                    if (sortBy.equals(ContractTemplateSortType.ModifiedOn)) {
                        long x = a.getModifiedOn() == null ? 0 : a.getModifiedOn().getTime();
                        long y = b.getModifiedOn() == null ? 0 : b.getModifiedOn().getTime();
                        return Long.compare(x, y);
                    }
                    String x = sortBy.equals(ContractTemplateSortType.Title) ? a.getTitle() : a.getName();
                    String y = sortBy.equals(ContractTemplateSortType.Title) ? b.getTitle() : b.getName();
                    return String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
                }
            };
            Collections.sort(hits, SortOrder.Descending.equals(d.getSortOrder()) ? Collections.reverseOrder(cmp) : cmp);
        }
        SearchResult result = new SearchResult();
        result.setContractTemplateDescriptor(hits.toArray(new ContractTemplateDescriptor[0]));
        SearchResponse response = new SearchResponse();
        response.setResponseData(result);
        return response;
    }

    private static Calendar calendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }
}
