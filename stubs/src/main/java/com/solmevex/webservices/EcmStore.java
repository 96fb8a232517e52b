// Stand-in for the contract-management web-service client (the host's data, held in memory): a small working replacement written from its callers.
package com.solmevex.webservices;

import com.solmevex.webservices.types.common.Authentication;
import com.solmevex.webservices.types.domain.Contract;
import com.solmevex.webservices.types.domain.ContractCategory;
import com.solmevex.webservices.types.domain.ContractTemplateDescriptor;
import com.solmevex.webservices.types.domain.ContractTemplateReference;
import com.solmevex.webservices.types.domain.ContractType;
import com.solmevex.webservices.types.domain.DateQueryOperator;
import com.solmevex.webservices.types.domain.DateSearchCriteria;
import com.solmevex.webservices.types.domain.NumberQueryOperator;
import com.solmevex.webservices.types.domain.NumberSearchCriteria;
import com.solmevex.webservices.types.domain.StringQueryOperator;
import com.solmevex.webservices.types.domain.StringSearchCriteria;
import com.solmevex.webservices.types.domain.TemplateStatus;
import com.solmevex.webservices.types.domain.TermDefinition;
import com.solmevex.webservices.types.domain.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * The contract-management host's data as the binding stubs see it, kept in memory for this JVM:
 * contracts created through the contract service, and the templates, term definitions and users
 * the host offers (added with the add methods, e.g. by the start-up or a test). Also the
 * comparisons the searches use.
 */
public final class EcmStore {

    private static final Map<String, Contract> CONTRACTS = new LinkedHashMap<String, Contract>();
    private static final List<ContractTemplateDescriptor> TEMPLATES = new ArrayList<ContractTemplateDescriptor>();
    private static final List<TermDefinition> TERM_DEFINITIONS = new ArrayList<TermDefinition>();
    private static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    private static long nextId = 1;

    private EcmStore() {
    }

    public static synchronized Contract addContract(Contract contract) {
        long n = nextId++;
        contract.setId("ECM-" + n);
        contract.setContractNumber(BigInteger.valueOf(n));
        CONTRACTS.put(contract.getId(), contract);
        return contract;
    }

    public static synchronized Contract getContract(String id) {
        return CONTRACTS.get(id);
    }

    public static synchronized List<Contract> getContracts() {
        return new ArrayList<Contract>(CONTRACTS.values());
    }

    public static synchronized void addContractTemplate(ContractTemplateDescriptor template) {
        TEMPLATES.add(template);
    }

    /**
     * Adds the templates of a CSV resource on the class path (id,name,title,class,category,suitableFor;
     * "#" lines are comments, no quoting), as active templates, e.g. standin/ecm-templates.csv.
     */
    public static void addContractTemplates(String resource) throws IOException {
        InputStream in = EcmStore.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("No resource " + resource);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#") || line.startsWith("id,")) {
                    continue;
                }
                String[] f = line.split(",", -1);
                ContractTemplateDescriptor t = new ContractTemplateDescriptor();
                ContractTemplateReference reference = new ContractTemplateReference();
                reference.setId(f[0]);
                t.setReference(reference);
                t.setName(f[1]);
                t.setTitle(f[2]);
                t.set_class(f[3]);
                t.setCategory(ContractCategory.fromString(f[4]));
                t.setSuitableFor(ContractType.fromString(f[5]));
                t.setStatus(TemplateStatus.Active);
                addContractTemplate(t);
            }
        }
    }

    public static synchronized List<ContractTemplateDescriptor> getContractTemplates() {
        return new ArrayList<ContractTemplateDescriptor>(TEMPLATES);
    }

    public static synchronized void addTermDefinition(TermDefinition definition) {
        TERM_DEFINITIONS.add(definition);
    }

    public static synchronized List<TermDefinition> getTermDefinitions() {
        return new ArrayList<TermDefinition>(TERM_DEFINITIONS);
    }

    public static synchronized void addUser(User user) {
        USERS.put(user.getIndividualId(), user);
    }

    public static synchronized User getUser(String individualId) {
        return USERS.get(individualId);
    }

    /** Every call must name a user with a shared-secret token. */
    public static void checkAuthentication(Authentication auth) throws AxisFault {
        if (auth == null || auth.getUser() == null || auth.getCredential() == null
                || auth.getCredential().getSharedSecret() == null || auth.getCredential().getSharedSecret().getToken() == null) {
            throw new AxisFault("Authentication required");
        }
    }

    /** Whether a text matches a criteria (no criteria matches everything; case ignored). */
    public static boolean matches(StringSearchCriteria c, String text) {
        if (c == null || c.getValue() == null) {
            return true;
        }
        if (text == null) {
            return false;
        }
        String t = text.toLowerCase();
        String v = c.getValue().toLowerCase();
        StringQueryOperator op = c.getOperation() == null ? StringQueryOperator.Equals : c.getOperation();
        if (op.equals(StringQueryOperator.Starts_With)) {
            return t.startsWith(v);
        }
        if (op.equals(StringQueryOperator.Ends_With)) {
            return t.endsWith(v);
        }
        if (op.equals(StringQueryOperator.Contains)) {
            return t.contains(v);
        }
        return t.equals(v);
    }

    public static boolean matches(NumberSearchCriteria c, BigInteger number) {
        if (c == null || c.getValue1() == null) {
            return true;
        }
        if (number == null) {
            return false;
        }
        int cmp = new BigDecimal(number).compareTo(c.getValue1());
        NumberQueryOperator op = c.getOperation() == null ? NumberQueryOperator.Equals : c.getOperation();
        if (op.equals(NumberQueryOperator.Not_Equal)) {
            return cmp != 0;
        }
        if (op.equals(NumberQueryOperator.Below)) {
            return cmp < 0;
        }
        if (op.equals(NumberQueryOperator.At_Or_Below)) {
            return cmp <= 0;
        }
        if (op.equals(NumberQueryOperator.Above)) {
            return cmp > 0;
        }
        if (op.equals(NumberQueryOperator.At_Or_Above)) {
            return cmp >= 0;
        }
        return cmp == 0;
    }

    /** Date comparison by calendar day. */
    public static boolean matches(DateSearchCriteria c, Calendar date) {
        if (c == null || c.getValue1() == null) {
            return true;
        }
        if (date == null) {
            return false;
        }
        long d = day(date);
        long v1 = day(c.getValue1());
        DateQueryOperator op = c.getOperation() == null ? DateQueryOperator.Equals : c.getOperation();
        if (op.equals(DateQueryOperator.Before)) {
            return d < v1;
        }
        if (op.equals(DateQueryOperator.After)) {
            return d > v1;
        }
        if (op.equals(DateQueryOperator.On_Or_Before)) {
            return d <= v1;
        }
        if (op.equals(DateQueryOperator.On_Or_After)) {
            return d >= v1;
        }
        if (op.equals(DateQueryOperator.Between)) {
            long v2 = c.getValue2() == null ? Long.MAX_VALUE : day(c.getValue2());
            return d >= Math.min(v1, v2) && d <= Math.max(v1, v2);
        }
        return d == v1;
    }

    private static long day(Calendar c) {
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }
}
