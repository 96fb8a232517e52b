/*
 * Exposes sync records held by a remote sync server through the persistence API by turning object
 * queries into calls on a SyncRecordTableView MBean proxy. The constructor stores the MBean server
 * and view name, then builds the inner IDsfJmxPersistenceService and injects it by reflection into
 * the superclass's private _ps field, so the superclass and this class hold the same
 * implementation. getObjects turns the query's where expression into a SearchCriteria, adds
 * ordering and paging, and fetches one page of rows plus a total row count. It maps each row's
 * named cells onto DataSyncRecord attributes and returns a list that installs this service in the
 * thread-local PersistenceService while an element is read. Writing methods throw
 * UnsupportedOperationException, and most of the rest do nothing.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.jmx;

import com.melnenix.sync.server.monitor.jmx.SearchCriteria;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableView;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableViewMBean;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistryFactory;
import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.IPersistenceService;
import com.jalvolio.or.ObjectBasedQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PagedObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.UpdateQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.transaction.Synchronization;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;

/**
 * Integration point between the Data Sync Server and 
 * Data Sync Server Monitor.
 * <br>
 * This class provides means to access DSF persistent objects through an MBean 
 * proxy. A component interacting with PersistenceService within this JVM 
 * may set this PersistenceService instance to the thread local for 
 * execution scope.
 * <br>
 * Only read queries are supported.
 * 
 */
@SuppressWarnings("serial")
public class DsfJmxPersistenceService extends PersistenceService {
    
    /**
     * MBeanServer instance
     */
    private final MBeanServer mbeanServer;
    
    /**
     * JMX service name
     */
    private final String mbeanName;
    
    /**
     * mapping between jalvolio persistence service operations to DSF MBean 
     * SearchCriteria operations.
     */
    private static final Map<Operator, SearchCriteria.Operator> operationMapping;
    
    static {
        // Builds a one-to-one translation table from the persistence layer's operators to the
        // MBean's SearchCriteria operators; any operator absent from this table is rejected by
        // toSearchCriteriaOperator with IllegalArgumentException.
        Map<Operator, SearchCriteria.Operator> tmpOperationMapping = 
            new HashMap<Operator, SearchCriteria.Operator>();
        // Comparison and string-matching operators follow, and each key maps to the SearchCriteria
        // constant of the same name.
        tmpOperationMapping.put(Operator.CONTAINS, SearchCriteria.Operator.CONTAINS);
        
        tmpOperationMapping.put(Operator.CONTAINS_IGNORE_CASE, SearchCriteria.Operator.CONTAINS_IGNORE_CASE);
        tmpOperationMapping.put(Operator.ENDS_WITH, SearchCriteria.Operator.ENDS_WITH);
        tmpOperationMapping.put(Operator.EQUAL_TO, SearchCriteria.Operator.EQUAL_TO);
        tmpOperationMapping.put(Operator.EQUAL_TO_IGNORE_CASE, SearchCriteria.Operator.EQUAL_TO_IGNORE_CASE);
        tmpOperationMapping.put(Operator.GREATER_THAN, SearchCriteria.Operator.GREATER_THAN);
        tmpOperationMapping.put(Operator.GREATER_THAN_OR_EQUAL_TO, SearchCriteria.Operator.GREATER_THAN_OR_EQUAL_TO);
        tmpOperationMapping.put(Operator.IN, SearchCriteria.Operator.IN);
        tmpOperationMapping.put(Operator.IS_NOT_NULL, SearchCriteria.Operator.IS_NOT_NULL);
        tmpOperationMapping.put(Operator.IS_NULL, SearchCriteria.Operator.IS_NULL);
        tmpOperationMapping.put(Operator.LESS_THAN, SearchCriteria.Operator.LESS_THAN);
        tmpOperationMapping.put(Operator.LESS_THAN_OR_EQUAL_TO, SearchCriteria.Operator.LESS_THAN_OR_EQUAL_TO);
        tmpOperationMapping.put(Operator.NOT_CONTAINS, SearchCriteria.Operator.NOT_CONTAINS);
        tmpOperationMapping.put(Operator.NOT_CONTAINS_IGNORE_CASE, SearchCriteria.Operator.NOT_CONTAINS_IGNORE_CASE);
        tmpOperationMapping.put(Operator.NOT_ENDS_WITH, SearchCriteria.Operator.NOT_ENDS_WITH);
        tmpOperationMapping.put(Operator.NOT_EQUAL_TO, SearchCriteria.Operator.NOT_EQUAL_TO);
        tmpOperationMapping.put(Operator.NOT_EQUAL_TO_IGNORE_CASE, SearchCriteria.Operator.NOT_EQUAL_TO_IGNORE_CASE);
        tmpOperationMapping.put(Operator.NOT_GREATER_THAN, SearchCriteria.Operator.NOT_GREATER_THAN);
        tmpOperationMapping.put(Operator.NOT_IN, SearchCriteria.Operator.NOT_IN);
        tmpOperationMapping.put(Operator.NOT_LESS_THAN, SearchCriteria.Operator.NOT_LESS_THAN);
        tmpOperationMapping.put(Operator.NOT_STARTS_WITH, SearchCriteria.Operator.NOT_STARTS_WITH);
        tmpOperationMapping.put(Operator.STARTS_WITH, SearchCriteria.Operator.STARTS_WITH);
        
        // Logical connectives, reached when toSearchCriteria recurses into nested expressions on
        // either side of an operator.
        tmpOperationMapping.put(Operator.AND, SearchCriteria.Operator.AND);
        tmpOperationMapping.put(Operator.OR, SearchCriteria.Operator.OR);
        tmpOperationMapping.put(Operator.NOT, SearchCriteria.Operator.NOT);
        
        // The map is wrapped read-only once it is filled, so the shared static table cannot be
        // changed at run time by any instance.
        operationMapping = Collections.unmodifiableMap(tmpOperationMapping);
    }
    
    /**
     * The actual InternalPersistenceService to perform operations.
     */
    private IPersistenceService _ps = null;

    /**
     * Constructor.
     * 
     * @param server MBeanServer
     * @param mbeanServiceName mbeanServiceName
     */
    public DsfJmxPersistenceService(MBeanServer server, String mbeanServiceName) {
        // Both fields are assigned before getInternalPersistenceService runs, because the inner
        // service copies mbeanName and its queries go through mbeanServer.
        mbeanName = mbeanServiceName;
        mbeanServer = server;
        //ensure the real persistence implementation is loaded
        getInternalPersistenceService();
    }
    
    /**
     * Override PersistenceService.getInternalPersistenceService 
     * through reflection
     */
    @Override
    public synchronized IPersistenceService getInternalPersistenceService() {
        // Creation is lazy and synchronized, so the inner service is built once per instance; the
        // constructor's call fills it, and later calls just return the same object.
        if (_ps == null) {
            try {
                // The inner class is non-static, so it also reaches the outer mbeanServer field
                // when it builds its proxy.
                _ps = new IDsfJmxPersistenceService(mbeanName, this);
                
                //assignment to PersistenceService private field _ps
                Field _psField = PersistenceService.class.getDeclaredField("_ps");
                // setAccessible is needed because the superclass field is private; a missing field
                // or a refused access ends up in the catch below.
                _psField.setAccessible(true);
                // Writing the same instance into the superclass field leaves the superclass's own
                // reference and this class's field pointing to one object.
                _psField.set(this, _ps);
            } catch (Exception e) {
                // Any reflection or construction failure is rethrown unchecked with the simple
                // class name, so the constructor fails rather than returning a half-built service.
                throw new RMRuntimeException("Error while initiating " 
                    + this.getClass().getSimpleName(), e);
            }
        }
        return _ps;
    }
    
    /**
     * OpenMBean access based persistence implementation.
     * 
     */
    private class IDsfJmxPersistenceService implements IPersistenceService {
    
        /**
         * JMX bean name
         */
        private final String mbeanName;
        
        /**
         * Holds a reference of the instance of the outer class
         * DsfJmxPersistenceService. 
         * Used to set the PersistenceService instance in thread local when 
         * returning iterative list of persisents to enable fetching and lazy 
         * loading functionality
         */
        private final DsfJmxPersistenceService jmxPersistenceService;
        
        
        /**
         * Constructor.
         * @param mbeanName String
         * @param ps DsfJmxPersistenceService
         */
        public IDsfJmxPersistenceService(String mbeanName, DsfJmxPersistenceService ps) {
            this.mbeanName = mbeanName;
            // Kept so lists returned by getObjects can install the outer service in the
            // thread-local while their elements are read.
            this.jmxPersistenceService = ps;
        }
        
        /**
        * Impl
        */
        @SuppressWarnings("unchecked")
        @Override
        public <E extends Persistent> ObjectList<E> getObjects(
                ObjectQuery<E> query) throws PersistenceException {
            
            // A null where clause yields an empty SearchCriteria, so an unfiltered query sends no
            // condition to the MBean.
            SearchCriteria sc = toSearchCriteria(query.getWhere());
           
            //setup pagination
            int firstResult = query.getFirstResult();
            // lastResult is computed from the 0-based offset before firstResult is made 1-based.
            // For example, offset 20 with page size 10 requests firstResult 21 and lastResult 30.
            // A query without a page size asks for all its rows, as the JDBC service reads it.
            int lastResult = query.getPageSize() > 0 ? firstResult + query.getPageSize() : Integer.MAX_VALUE;
            //starts at 1
            ++firstResult;
            
            //setup ordering
            addOrderBy(sc, query);
            
            // Asks the server to include each record's message text; these properties go with both
            // the table request and the row count request below.
            sc.setProperty("com.ibm.emptoris.dsf.dto.include.message", Boolean.TRUE);
            sc.setProperty("com.ibm.emptoris.dsf.dto.message.characters", -1);
            
            //find the registered MBean View instance
            Set<ObjectName> objNames = 
                DsfJmxRegistryFactory.getInstance().lookupByType(SyncRecordTableView.class);
            // Scans each registered SyncRecordTableView for the one whose "name" key property
            // equals this service's mbeanName, and the first match wins.
            ObjectName targetMbeanName = null;
            for (ObjectName n : objNames) {
                String jmxName = n.getKeyProperty("name");
                if (mbeanName.equals(jmxName)) {
                    targetMbeanName = n;
                    break;
                }
            }
            // JMX.newMBeanProxy builds a typed proxy that forwards each interface call to the
            // MBean server; nothing is sent until a method on it is invoked.
            SyncRecordTableViewMBean tableViewMBean = 
                JMX.newMBeanProxy(
                        mbeanServer, 
                        targetMbeanName, SyncRecordTableViewMBean.class);
            
            //get the data
            List<E> records = new ArrayList<E>();
            // This starting value is used only if the try block fails, and in that case the method
            // throws instead of building a list.
            int tableSize = -1;
            try {
                // Both arrays stay null when the query has no ordering, so the MBean then receives
                // nulls rather than empty arrays.
                String[] orderBy = null;
                Boolean[] orderByAscending = null;
                List<SearchCriteria.OrderBy> orders = sc.getOrderBy();
                if (orders != null) {
                    // The two arrays are parallel, so index i names a field and gives its
                    // direction; for example, orderings (created descending, status ascending)
                    // become [created, status] and [FALSE, TRUE].
                    orderBy = new String[orders.size()];
                    orderByAscending = new Boolean[orders.size()];
                    for (int i = 0; i < orderBy.length; ++i) {
                        SearchCriteria.OrderBy order = orders.get(i);
                        orderBy[i] = order.getField();
                        orderByAscending[i] = order.isAscending()
                            ? Boolean.TRUE
                            : Boolean.FALSE;
                    }
                }
                
                // The positional values gathered in the SearchCriteria; one array serves both the
                // page request and the count, so both see the same filter.
                Object[] values = sc.getValues().toArray();
                // Fetches only rows firstResult through lastResult, using the 1-based bounds
                // prepared above.
                TabularData tab = tableViewMBean.getSyncRecordTable(
                        sc.getWhere(), 
                        values, 
                        orderBy, 
                        orderByAscending, 
                        sc.getProperties(), 
                        firstResult, 
                        lastResult);
                // The count covers the whole filter and ignores paging; the returned list reports
                // it as its size.
                tableSize = tableViewMBean.getRowCount(
                        sc.getWhere(), 
                        values,
                        sc.getProperties());
                
                //parse the data
                Collection<?> rows = tab.values();
                // The index names double as the column names, read once and reused for every row.
                final List<String> indexNames = tab.getTabularType().getIndexNames();
                for (Object row : rows) {
                    CompositeData cd = (CompositeData) row;
                    // getAll returns values in the order of the names it is given, so cells[i]
                    // lines up with indexNames.get(i).
                    Object[] cells = cd.getAll(indexNames.toArray(new String[0]));
                    // Each row gets a fresh instance of the query's target class, which then
                    // receives DataSyncRecord attributes.
                    E persistent = (E) query.getFrom().newInstance();
                    for (int i = 0; i < indexNames.size(); ++i) {
                        String idxName = indexNames.get(i);
                        Object value = cells[i];
                        // Each column label maps to one DataSyncRecord attribute; note that
                        // "Target Application" fills the target-client attribute.
                        if ("ID".equals(idxName)) {
                            persistent.setValue(DataSyncRecord.ID, value);
                        } else if ("Entity Type".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._ENTITY__TYPE, value);
                        } else if ("Entity Id".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._ENTITY__ID, value);
                        } else if ("Source Application".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._SOURCE__APP, value);
                        } else if ("Target Application".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._TARGET__CLIENT, value);
                        } else if ("Sync Action".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._ACTION, value);
                        } else if ("Status".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._STATUS, value);
                        } else if ("Retry Count".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._RETRIES, value);
                        } else if ("Created".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._CREATED, value);
                        } else if ("Last Modified".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._LAST__MODIFIED, value);
                        } else if ("Message".equals(idxName)) {
                            persistent.setValue(DataSyncRecord._MESSAGE, value);
                        } else {
                            // An unknown column stops the whole fetch; the catch below wraps it as
                            // a PersistenceException.
                            throw new IllegalArgumentException(
                                "Unrecognized index name: [" + idxName + "]");
                        }
                    }
                    //add the object
                    records.add(persistent);
                }
            } catch (Exception e) {
                // Any failure in the proxy calls or in row mapping reaches the caller as a
                // PersistenceException carrying the cause.
                throw new PersistenceException(e);
            }
            // Copied into a final local so the anonymous list subclass can read it.
            final int recordListSize = tableSize;
            ObjectList<E> recordsList = new PagedObjectList<E> 
                        (query, records) {
                //override size()
                @Override
                public int size() {
                    // Reports the total match count, not the rows held on this page; for example,
                    // a page of 10 rows out of 250 matches reports size 250.
                    return recordListSize;
                }
                
                //override get for setting the persistence service 
                //instance in thread local
                @Override
                public E get(int index) {
                    // Remembers the thread's current service so it can be put back afterwards.
                    final PersistenceService realPersistenceService = 
                        PersistenceService.getInstance();
                    try {
                        // Each swap clears the thread-local before setting it, both on entry and
                        // on restore.
                        PersistenceService.clearInstance();
                        // While the element is read, code on this thread that calls
                        // PersistenceService.getInstance() reaches this JMX service.
                        PersistenceService.setInstance(jmxPersistenceService);
                        return super.get(index);
                    } finally {
                        // Restoring in finally keeps the caller's service in place even when
                        // super.get throws.
                        PersistenceService.clearInstance();
                        PersistenceService.setInstance(realPersistenceService);    
                    }
                }
            }
            ;
            return recordsList;
        }
        
        /**
         * Translate a Jalvolio Persistence Service WHERE into a DSF
         * SearchCriteria.
         * 
         * @param where Expression
         * @return translated {@link SearchCriteria}
         */
        private SearchCriteria toSearchCriteria(Expression where) {
            // Builds a SearchCriteria tree that mirrors the expression. Nested expressions become
            // nested criteria, attribute definitions become their mapping names, and any other
            // operand, such as a literal value, passes through unchanged. For example, status =
            // FAILED AND retries > 3 yields an AND node whose left and right are the criteria for
            // the two comparisons.
            SearchCriteria sc;
            if (where != null) {
                Object left = where.getLeft();
                Operator opp = where.getOperator();
                Object right = where.getRight();
                
                //sub criteria or attribute
                if (left instanceof Expression) {
                    left = toSearchCriteria((Expression) left);
                } else if (left instanceof AttributeDefinition) {
                    left = ((AttributeDefinition) left).getMapping();
                }

                if (right instanceof Expression) {
                    right = toSearchCriteria((Expression) right);
                } else if (right instanceof AttributeDefinition) {
                    right = ((AttributeDefinition) right).getMapping();
                }
                
                sc = new SearchCriteria();
                sc.setLeft(left);
                // A null or unmapped operator throws IllegalArgumentException here; getObjects
                // calls this before its try block, so that exception reaches its caller unwrapped.
                sc.setOpp(toSearchCriteriaOperator(opp));
                sc.setRight(right);
            } else {
                // No condition, which matches every record.
                sc = new SearchCriteria();
            }
            return sc;
        }
        
        /**
         * Translate a Jalvolio Persistence Service Operator into a DSF
         * SearchCriteria Operator.
         * @param opp Operator
         * @return SearchCriteria.Operator
         */
        private SearchCriteria.Operator toSearchCriteriaOperator(Operator opp) {
            // The assignment inside the condition looks up the mapping only when opp is non-null,
            // so a null operator never reaches the map.
            SearchCriteria.Operator searchOpp = null;
            if (opp == null 
                    || (searchOpp = operationMapping.get(opp)) == null) {
                //null value is not supported
                throw new IllegalArgumentException(
                    "Unsupported Operator: [" + opp + "]");
            }
            return searchOpp;
        }
        
        /**
         * Add the order by conditions
         * 
         * @param sc SearchCriteria
         * @param query ObjectQuery
         */
        private <E extends Persistent> void addOrderBy(
                SearchCriteria sc, ObjectQuery<E> query) {
            // Each ordering is keyed by its attribute's mapping name, the same form that
            // toSearchCriteria uses for where clauses.
            List<OrderBy> orders = query.getOrderBy();
            if (orders != null) {
                for (OrderBy order : orders) {
                    // Only SortDirection.ASCENDING counts as ascending; any other direction is
                    // sent as descending.
                    sc.addOrderBy(
                            order.getAttribute().getMapping(), 
                            order.getDirection() == SortDirection.ASCENDING);
                }
            }
        }

        /**
         * Impl  
         */
        @Override
        public <E extends Persistent> int updateObjects(UpdateQuery<E> query, Message message)
                throws PersistenceException {
            // Updates are refused with an unchecked exception rather than a PersistenceException,
            // as are the other writing methods below.
            throw new UnsupportedOperationException(
                DsfJmxPersistenceService.class.getSimpleName() + " is read-only");
        }

        /**
         * Impl
         */
        @Override
        public <E extends Persistent> int deleteObjects(DeleteQuery<E> query) 
                throws PersistenceException {
            // Deletes by query are refused; the service is read-only.
            throw new UnsupportedOperationException(
                DsfJmxPersistenceService.class.getSimpleName() + " is read-only");
        }

        /**
         * Impl
         * TODO not implemented yet
         */
        @Override
        public AttributeList<?> getAttributes(AttributeQuery query)
                throws PersistenceException {
            return null;
        }

        /**
         * Impl
         * TODO not implemented yet
         */
        @Override
        public GroupByList getGroupByList(GroupByQuery query)
                throws PersistenceException {
            return null;
        }

        /**
         * Impl
         */
        @Override
        public void saveOrUpdate(Persistent o) throws PersistenceException {
            // Saving a single object is refused as well.
            throw new UnsupportedOperationException(
                DsfJmxPersistenceService.class.getSimpleName() + " is read-only");
        }

        /**
         * Impl
         */
        @Override
        public void delete(Persistent o) throws PersistenceException {
            // Deleting a single object is refused as well.
            throw new UnsupportedOperationException(
                DsfJmxPersistenceService.class.getSimpleName() + " is read-only");
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void flush() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void evict(Persistent o) {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void evictAll() {}

        /**
         * Impl
         * 
         * TODO not implemented yet
         */
        @Override
        public <E extends Persistent> String getSQL(ObjectBasedQuery<E> query) {
            return null;
        }

        /**
         * Impl
         * 
         * TODO not implemented yet
         */
        @Override
        public Connection getConnection() {
            return null;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void refresh(Persistent obj) throws PersistenceException {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void commit() throws PersistenceException {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void rollback() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void disconnect() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void reconnect() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void close() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void setAutoFlush(boolean autoFlush) {}

        /**
         * Impl
         */
        @Override
        public boolean isConnected() {
            // Reports connected unconditionally; disconnect and reconnect above leave no state to
            // change.
            return true;
        }

        /**
         * Impl
         */
        @Override
        public boolean isAttached(Persistent object) {
            // Every object counts as attached, whatever its origin.
            return true;
        }

        /**
         * Impl
         */
        @Override
        public boolean isTransactional() {
            // Not transactional; commit, rollback and the synchronization hooks in this class do
            // nothing.
            return false;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public Persistent attach(Persistent object) {
            return null;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public Persistent refetch(Persistent object) {
            return null;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void clearThreadLocalCache() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void enableThreadLocalCache() {}

        /**
         * Impl
         * 
         * NO OP
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean registerSynchronization(Synchronization sync) {
            // Returns false to show that the synchronization was not registered.
            return false;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @SuppressWarnings("unchecked")
        @Override
        public Object load(Class c, Serializable id)
                throws PersistenceException {
            return null;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public PlatformTransactionManager getTxManager() {
            return null;
        }

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void registerTransactionSynchronization(
                TransactionSynchronization txSync) {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void registerCallbackSynchronizationTask(SynchronizationTask task) {}

        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void cancelCallbackSynchronizationTask(SynchronizationTask task) {}

        /**
         * Impl
         */
        @Override
        public boolean isExternallyManagedTransaction() {
            // Transactions are never reported as externally managed.
            return false;
        }
        
        /**
         * Impl
         * 
         * NO OP
         */
        @Override
        public void setRollbackOnly() {}
    }
}
