/*
 * Keeps two static maps between custom Contract attributes and the term each one is configured
 * for, read through the contractTerm property. The getters call init, which loads once and reloads
 * only through refresh. init and the copy in getTermAttributeNamesMap share the class lock, so
 * readers never see a half-rebuilt map. refresh can also rewrite the contract sync client's DTO
 * builder configuration to request exactly the mapped terms, then force the configurator to apply
 * it.
 */
package com.jalvolio.app.pm.contract;

import com.melnenix.sync.common.DtoBuilderClientConfig;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.ibm.emptoris.contracts.sync.dto.ContractDTO;
import com.ibm.emptoris.contracts.sync.dto.SyncRequestParams;
import com.jalvolio.app.mdm.datasyncclient.config.ContractsClientConfigurator;
import com.jalvolio.app.mdm.datasyncclient.config.HttpSyncClientConfigFactory;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Contract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class TermHelper
{
    private static final Logger LOG = Logger.getLogger(TermHelper.class);

    /**
     * Doubles as the loaded flag: null means not loaded yet or the last load failed, so the next
     * getter call loads again.
     */
    private static ConfigurableProperty CONTRACT_TERM_PROPERTY = null;

    /** key= ATTRIBUTE_NAME, value = TERM_NAME */
    private static Map<String, String> ATTRIBUTE_TERM_NAME_MAP = new Hashtable<String, String>();

    /** key= TERM_NAME, value = Collection<ATTRIBUTE_NAME> */
    private static Map<String, List<String>> TERM_ATTRIBUTE_NAMES_MAP = new Hashtable<String, List<String>>();

    /** Loads the term mappings once, or again when refresh is set. */
    private static synchronized void init(boolean refresh) {
        // If the property lookup itself returns null, nothing is cached and the lookup repeats on
        // every call.
        if (TermHelper.CONTRACT_TERM_PROPERTY != null && !refresh)
            return;

        try {
            TermHelper.CONTRACT_TERM_PROPERTY = ConfigurableProperty.getProperty("attribute", "contractTerm");
            if (TermHelper.CONTRACT_TERM_PROPERTY != null) {
                ATTRIBUTE_TERM_NAME_MAP.clear();
                TERM_ATTRIBUTE_NAMES_MAP.clear();

                final BusinessObjectDefinition bod = Contract.DEFINITION;
                final List<Attribute> attributes = bod.getAttributes();
                for (final Attribute attribute : attributes) {
                    // Only custom attributes are mapped. The cast below needs each of them to be
                    // Configurable, and a failed cast ends in the catch block.
                    if (!attribute.isCustom())
                        continue;

                    final String attributeName = attribute.getName();
                    final String termName = (String) ((Configurable) attribute).getValue(TermHelper.CONTRACT_TERM_PROPERTY);
                    // Attributes without a term value are left out. Example: custom attributes A
                    // and B both set to term X give A to X and B to X in the first map, and X to
                    // [A, B] in the second.
                    if (termName != null) {
                        LOG.info(attributeName + " <==> " + termName);
                        ATTRIBUTE_TERM_NAME_MAP.put(attributeName, termName);

                        List<String> termAttributes = TERM_ATTRIBUTE_NAMES_MAP.get(termName);
                        if (termAttributes == null) {
                            termAttributes = new ArrayList<String>();
                            TERM_ATTRIBUTE_NAMES_MAP.put(termName, termAttributes);
                        }

                        termAttributes.add(attributeName);
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are logged and the property is reset so that the next call loads again.
            LOG.error("Failed to load CONTRACT_TERM_PROPERTY", e);
            TermHelper.CONTRACT_TERM_PROPERTY = null;
        }
    }

    /** Get ATTRIBUTE_TERM_NAME_MAP */
    public static Map<String, String> getAttributeTermNameMap()
    {
        init(false);
        // This is a read-only view of the live map, so a later refresh shows through it.
        return Collections.unmodifiableMap(ATTRIBUTE_TERM_NAME_MAP);
    }

    /** Get TERM_ATTRIBUTE_NAMES_MAP */
    public static Map<String, List<String>> getTermAttributeNamesMap()
    {
        init(false);
        // copy with unmodifiable lists so that the lists
        // in TERM_ATTRIBUTE_NAMES_MAP cannot be modified by callers.
        final Map<String, List<String>> termAttributeNamesMap = new Hashtable<String, List<String>>();
        // Copies under the lock that synchronized init holds, so the copy never sees a cleared,
        // half-refilled map. init makes new lists on each load, so the wrapped lists do not change
        // afterwards.
        synchronized (TermHelper.class) {
            for (String termName : TERM_ATTRIBUTE_NAMES_MAP.keySet()) {
                final List<String> termAttributes = TERM_ATTRIBUTE_NAMES_MAP.get(termName);
                termAttributeNamesMap.put(termName, Collections.unmodifiableList(termAttributes));
            }
        }
        return Collections.unmodifiableMap(termAttributeNamesMap);
    }

    public static void refresh(boolean reinitializeSync)
    {
        init(true);
        if (reinitializeSync)
            reinitializeContractSyncClient();
    }

    /**
     * Rebuilds the contract sync client's DTO builder configuration. Entries for other DTO classes
     * are kept as they are. The ContractDTO entry keeps its keys except the term keys, which are
     * replaced by getTermsData set to true and one numbered selectedTerm key per mapped term. It
     * needs a current Spring web application context holding both named beans.
     */
    private static void reinitializeContractSyncClient()
    {
        final Map<String, List<String>> termAttributeNamesMap = getTermAttributeNamesMap();
        // With no mapped terms, the feed configuration is left untouched and nothing is
        // reconfigured.
        if (termAttributeNamesMap.size() == 0)
            return; // no need to overwrite feed configuration

        final ApplicationContext applicationContext = ContextLoader.getCurrentWebApplicationContext();
        final HttpSyncClientConfigFactory httpSyncClientConfigFactory = applicationContext.getBean(
                "contractClientConfigFactory", HttpSyncClientConfigFactory.class);
        final HttpSyncClientConfig httpSyncClientConfig = httpSyncClientConfigFactory.getClientConfig();
        final DtoBuilderClientConfig dtoBuilderClientConfig = httpSyncClientConfig.getDtoBuilderClientConfig();
        final Map<String, Map<String, String>> oldConfig = dtoBuilderClientConfig.getConfiguration();

        final Map<String, Map<String, String>> newConfig = new HashMap<String, Map<String, String>>();

        final Set<Map.Entry<String, Map<String, String>>> entries = oldConfig.entrySet();
        for (final Map.Entry<String, Map<String, String>> entry : entries) {
            final String dto = entry.getKey();
            final Map<String, String> oldSubConfig = entry.getValue();
            if (!ContractDTO.class.getName().equals(dto)) {
                // use old for non-contracts
                newConfig.put(dto, oldSubConfig);
                continue;
            }

            final Map<String, String> newSubConfig = new HashMap<String, String>();
            final Set<Map.Entry<String, String>> subEntries = oldSubConfig.entrySet();
            for (final Map.Entry<String, String> subEntry : subEntries) {
                final String key = subEntry.getKey();
                // skip old data elements
                if (SyncRequestParams.getTermsData.name().equals(key))
                    continue;
                final String selectedTermPrefix = SyncRequestParams.selectedTerm.name();
                // Drops each selectedTerm key followed only by digits, so a shrunken term list
                // leaves nothing stale: old selectedTerm0 to selectedTerm2 with two terms now
                // leave only selectedTerm0 and selectedTerm1. A key such as selectedTermX is kept.
                if (key != null && key.startsWith(selectedTermPrefix)
                        && key.substring(selectedTermPrefix.length()).matches("\\d+"))
                    continue;

                final String value = subEntry.getValue();
                newSubConfig.put(key, value);
            }

            newSubConfig.put(SyncRequestParams.getTermsData.name(), "true");
            // Numbers terms from 0 in the copy's unsorted key order, so terms X and Y become
            // selectedTerm0 and selectedTerm1 in whichever order the map yields them.
            int offset = 0;
            for (final String termName : termAttributeNamesMap.keySet()) {
                newSubConfig.put(SyncRequestParams.selectedTerm.name() + offset, termName);
                ++offset;
            }

            newConfig.put(dto, Collections.unmodifiableMap(newSubConfig));
        }

        dtoBuilderClientConfig.setConfiguration(Collections.unmodifiableMap(newConfig));
        httpSyncClientConfig.setDtoBuilderClientConfig(dtoBuilderClientConfig);

        final ContractsClientConfigurator contractsClientConfigurator = applicationContext.getBean(
                "contractsClientConfigurator", ContractsClientConfigurator.class);
        // The configurator gets only this client config, and the force flag is set before
        // doConfigure so that call runs with it.
        contractsClientConfigurator.setConfiguration(Collections.<HttpSyncClientConfig> singleton(httpSyncClientConfig));
        contractsClientConfigurator.setForceReconfigure(true);
        contractsClientConfigurator.doConfigure();
    }
}
