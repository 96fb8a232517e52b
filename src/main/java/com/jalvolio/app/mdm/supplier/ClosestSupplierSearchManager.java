/*
 * Finds suppliers that fuzzily match a given supplier, through one shared stateless instance. The
 * public search overloads build a MatchingCriteria in prepareMatchingCriteria, which sets the
 * target data source, result sample size and score threshold. search then runs the matching
 * algorithm of the supplier's data source, or the default algorithm, and removes the source
 * supplier and its parent from the hits. The threshold comes from the first active
 * CREATE_MASTER_SUPPLIER_WITH_THRESHOLD rule on the supplier's data source, otherwise from the
 * global property.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.log.Logger;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;

import java.util.ArrayList;
import java.util.List;

public class ClosestSupplierSearchManager {
    private static final Logger s_log = Logger.getLogger(ClosestSupplierSearchManager.class.getName());
    private static ClosestSupplierSearchManager s_instance = new ClosestSupplierSearchManager();
    
    private ClosestSupplierSearchManager() {
    }

    public static ClosestSupplierSearchManager getInstance() {
        return s_instance;
    }
    
    /**
     * A discontinued supplier gets an empty list and no algorithm runs.
     */
    public List<Supplier> search(MatchingCriteria matchingCriteria) {
        Supplier supplier = (Supplier) matchingCriteria.getSource();
        List<Supplier> fuzzyMatchSuppliers = new ArrayList<Supplier>();
        if(!supplier.isDiscontinued()) {
            MatchingAlgorithm matchingAlgorithm = getMatchinAlgorithm(supplier);
            fuzzyMatchSuppliers = (List<Supplier>) matchingAlgorithm.findMatches(matchingCriteria);
            int numSuppliers = fuzzyMatchSuppliers.size();
            s_log.debug("No. of supplier matches found: "+numSuppliers);
            // List.remove(Object) uses equals and drops only the first equal element.
            if(numSuppliers > 0) {
                //we do not want source supplier in the list of closest matched sets
                fuzzyMatchSuppliers.remove(supplier);
                //we do not want the parent supplier in the list of closest matched sets
                if(supplier.getParent() != null) {
                    fuzzyMatchSuppliers.remove(supplier.getParent()); 
                }
            }
        }
        
        return fuzzyMatchSuppliers;
    }
    
    /**
     * The master search forces searchSourceDataSource to false after prepareMatchingCriteria,
     * which would set it true whenever the supplier has a data source.
     */
    public List<Supplier> searchMaster(Supplier supplier) {
        MatchingCriteria matchingCriteria = prepareMatchingCriteria(supplier, DataSource.getMaster().getId());
        matchingCriteria.setSearchSourceDataSource(false);
        return search(matchingCriteria);
    }
    
    /**
     * dataSourceId may be null; searchSourceDataSource is then false.
     */
    public List<Supplier> search(Supplier supplier, Long dataSourceId) {
        MatchingCriteria matchingCriteria = prepareMatchingCriteria(supplier, dataSourceId);
        return search(matchingCriteria);
    }

    private MatchingCriteria prepareMatchingCriteria(Supplier supplier, Long dataSourceId) {
        Integer matchingScoreThreshold = null;
        int fuzzyMatchResultSampleSize = GatewayProperties.getSupplierFuzzyMatchResultSampleSize();
        com.jalvolio.model.mdm.DataSource supplierDataSource = supplier.getDataSource();
        MatchingCriteria matchingCriteria = new MatchingCriteria();
        matchingCriteria.setDataSourceId(dataSourceId);
        
        matchingCriteria.setSource(supplier);
        matchingCriteria.setMaxResults(fuzzyMatchResultSampleSize);
        // True only when the supplier has a data source and a target id was given.
        matchingCriteria.setSearchSourceDataSource((supplier.getDataSource() != null && dataSourceId != null));
        if(supplierDataSource != null) {
            List<DataSourceRule> activeRules = supplierDataSource.getActiveRules();
            if(!activeRules.isEmpty()) {
                for(DataSourceRule dsRule : activeRules) {
                    // Only the first active rule of this type counts; if its threshold is null,
                    // the global threshold below still applies.
                    if(DataSourceRule.RuleType.CREATE_MASTER_SUPPLIER_WITH_THRESHOLD.name().equals(dsRule.getType())) {
                        matchingScoreThreshold = dsRule.getMinScoreThreshold();
                        break;
                    }
                }
            }
        }
        if(matchingScoreThreshold == null) {
            matchingScoreThreshold = GatewayProperties.getSupplierScoreThreshold();
            matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
        } else {
            matchingCriteria.setMatchingScoreThreshold(matchingScoreThreshold);
        }
        return matchingCriteria;
    }
    
    /**
     * An algorithm is looked up per data source for the Supplier definition; with no data source
     * or none configured, DefaultSupplierMatchingAlgorithm is used.
     */
    private MatchingAlgorithm getMatchinAlgorithm(Supplier supplier) {
        MatchingAlgorithm matchingAlgorithm = null;
        if(supplier.getDataSource() != null) {
            matchingAlgorithm = supplier.getDataSource().getMatchingAlgorithm(Supplier.DEFINITION);
        }
        if(null == matchingAlgorithm) {
            matchingAlgorithm = new DefaultSupplierMatchingAlgorithm();
        }
        return matchingAlgorithm;
    }
}
