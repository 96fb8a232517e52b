package com.jalvolio.or;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Status;
import javax.transaction.Synchronization;

/**
 * The JDBC implementation of IPersistenceService: one connection (taken from the pool when
 * needed, given back after commit or rollback, and after reads while no work is open), the
 * objects to write, and one instance per row read.
 */
public class JdbcPersistenceService implements IPersistenceService {

    private static final Logger s_log = Logger.getLogger(JdbcPersistenceService.class);

    private Connection _connection;
    /** Rows were written on the connection and not committed yet. */
    private boolean _writeOpen;
    /** getConnection handed the connection out. */
    private boolean _lent;
    private boolean _flushing;
    private boolean _autoFlush = true;
    private boolean _rollbackOnly;
    private boolean _externallyManaged;
    private boolean _threadLocalCache;

    private final Set<Persistent> _pending = new LinkedHashSet<Persistent>();
    private final Set<Persistent> _pendingDeletes = new LinkedHashSet<Persistent>();
    private final Set<Persistent> _written = new LinkedHashSet<Persistent>();
    private final Set<Persistent> _inserted = new HashSet<Persistent>();
    /** Objects updated in the transaction, with the names of the values written. */
    private final Map<Persistent, Set<String>> _updated = new HashMap<Persistent, Set<String>>();
    private final Map<String, Map<Object, Persistent>> _identity = new HashMap<String, Map<Object, Persistent>>();

    private final List<TransactionSynchronization> _txSyncs = new ArrayList<TransactionSynchronization>();
    private final List<Synchronization> _syncs = new ArrayList<Synchronization>();
    private final Set<SynchronizationTask> _tasks = new LinkedHashSet<SynchronizationTask>();

    // ---- connection ----

    /**
     * The connection of this service. It stays with the service until commit, rollback or close
     * (it is not given back to the pool after reads while a caller may hold it).
     */
    public Connection getConnection() {
        Connection c = connection();
        _lent = true;
        return c;
    }

    /**
     * The connection for one statement of given SQL (see statementDone).
     */
    public Connection getStatementConnection() {
        return connection();
    }

    private Connection connection() {
        if (_connection == null) {
            try {
                _connection = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
            } catch (SQLException e) {
                throw new IllegalStateException("Cannot get a database connection", e);
            }
        }
        return _connection;
    }

    /**
     * True while there is work that a commit would write or end.
     */
    public boolean hasOpenWork() {
        return _writeOpen || !_pending.isEmpty() || !_pendingDeletes.isEmpty() || _externallyManaged;
    }

    /**
     * Called after a statement of given SQL (JDBCUtil) ran on getConnection(). Work joined into
     * an open transaction stays open; otherwise a write is committed (or, when it failed, rolled
     * back) at once and the connection returned.
     */
    public void statementDone(boolean joined, boolean ok, boolean write) {
        if (joined || _lent) {
            if (write) {
                _writeOpen = true;
            }
            return;
        }
        releaseConnection(ok && write);
    }

    private void releaseConnection(boolean commit) {
        if (_connection != null) {
            ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
            Connection c = _connection;
            _connection = null;
            _writeOpen = false;
            _lent = false;
            pool.returnConnection(c, commit);
        }
    }

    /**
     * After a read: the connection goes back to the pool unless work is open.
     */
    private void afterRead() {
        if (!hasOpenWork() && !_lent) {
            releaseConnection(false);
        }
    }

    void setExternallyManaged(boolean managed) {
        _externallyManaged = managed;
    }

    // ---- identity map ----

    private Map<Object, Persistent> identity(BusinessObjectDefinition<? extends Persistent> bod) {
        String key = bod.getTableMapping();
        Map<Object, Persistent> map = _identity.get(key);
        if (map == null) {
            map = new HashMap<Object, Persistent>();
            _identity.put(key, map);
        }
        return map;
    }

    public void evict(Persistent o) {
        if (o != null && o.getId() != null) {
            identity(o.getDefinition()).remove(o.getId());
        }
    }

    public void evictAll() {
        // objects with unwritten changes stay known
        for (Map<Object, Persistent> map : _identity.values()) {
            map.values().retainAll(_pending);
        }
    }

    public boolean isAttached(Persistent object) {
        return object != null && object.getId() != null && identity(object.getDefinition()).get(object.getId()) == object;
    }

    public Persistent attach(Persistent object) {
        if (object.getId() != null) {
            identity(object.getDefinition()).put(object.getId(), object);
        }
        return object;
    }

    public void clearThreadLocalCache() {
        _threadLocalCache = false;
        evictAll();
    }

    public void enableThreadLocalCache() {
        _threadLocalCache = true;
    }

    // ---- writing ----

    public void saveOrUpdate(Persistent o) throws PersistenceException {
        if (o == null) {
            return;
        }
        if (o.isRowDeleted()) {
            throw new PersistenceException("Cannot save a deleted " + o.getDefinition().getSimpleName() + " (" + o.getId() + ")");
        }
        if (!o.isSaved() && o.getId() == null) {
            Persistent.assignId(o, Long.valueOf(nextId(o.getDefinition())));
        }
        _pendingDeletes.remove(o);
        _pending.add(o);
        if (!o.isSaved()) {
            o.markSaving();
        }
        attach(o);
    }

    public void delete(Persistent o) throws PersistenceException {
        if (o == null) {
            return;
        }
        _pending.remove(o);
        if (o.isSaved()) {
            o.markDeleting();
            _pendingDeletes.add(o);
        } else {
            evict(o);
        }
    }

    private long nextId(BusinessObjectDefinition<? extends Persistent> bod) {
        return SequenceManager.getInstance().getNextSequence(bod.getTableMapping() + "_SEQ");
    }

    public void setAutoFlush(boolean autoFlush) {
        _autoFlush = autoFlush;
    }

    /**
     * Writes every pending object: deletes, then inserts and updates (hooks may add more work).
     */
    public void flush() throws PersistenceException {
        if (_flushing) {
            return;
        }
        _flushing = true;
        try {
            collectChanged();
            while (!_pending.isEmpty() || !_pendingDeletes.isEmpty()) {
                if (!_pendingDeletes.isEmpty()) {
                    Persistent p = _pendingDeletes.iterator().next();
                    _pendingDeletes.remove(p);
                    doDelete(p);
                } else {
                    Persistent p = _pending.iterator().next();
                    _pending.remove(p);
                    doSave(p);
                }
                if (_pending.isEmpty() && _pendingDeletes.isEmpty()) {
                    collectChanged();
                }
            }
        } catch (SQLException e) {
            throw new PersistenceException(e);
        } catch (PersistenceException e) {
            throw e;
        } catch (RMException e) {
            throw new PersistenceException(e.getReasons().isEmpty() ? new Message(String.valueOf(e.getMessage())) : e.getReason(), e);
        } finally {
            _flushing = false;
        }
    }

    /**
     * Objects read by this service and changed since (values, collection members, link sets) are
     * written without an explicit saveOrUpdate, as the objects of a unit of work are.
     */
    private void collectChanged() {
        for (Map<Object, Persistent> map : _identity.values()) {
            for (Persistent p : map.values()) {
                if (p.isSaved() && !p.isRowDeleted() && !_pending.contains(p) && !_pendingDeletes.contains(p) && changed(p)) {
                    _pending.add(p);
                }
            }
        }
    }

    private static boolean changed(Persistent p) {
        if (p.isDirty()) {
            return true;
        }
        for (AttributeDefinition a : p.getDefinition().getAttributeDefinitions()) {
            if (!a.isCollection()) {
                continue;
            }
            Object v = p.rawValues().get(a.getName());
            if (!(v instanceof Collection)) {
                continue;
            }
            Set<Object> ids = new HashSet<Object>();
            for (Object o : (Collection) v) {
                if (o instanceof Persistent) {
                    Persistent child = (Persistent) o;
                    if (!child.isSaved() && !child.isRowDeleted()) {
                        return true;
                    }
                    ids.add(child.getId());
                }
            }
            if (a.getJoinTable() != null) {
                Set<Object> before = p.linkSnapshots().get(a.getName());
                if (before == null || !before.equals(ids)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void doSave(Persistent p) throws SQLException, RMException {
        BusinessObjectDefinition<? extends Persistent> bod = p.getDefinition();
        boolean insert = !p.isSaved();
        if (insert) {
            if (p.getId() == null) {
                Persistent.assignId(p, Long.valueOf(nextId(bod)));
            }
            p.updateCreated();
            p.onInsert();
        } else {
            if (p.isDeleting()) {
                p.onDelete();
            }
            // a logical delete (record state set to deleted) is an update of the row too
            if (p.isDirty()) {
                p.onUpdate();
            }
        }
        boolean wrote = insert || p.isDeleting() || p.isDirty();
        cascade(p);
        Map<String, Object> values = p.rawValues();
        List<String> columns = new ArrayList<String>();
        List<Object> params = new ArrayList<Object>();
        AttributeDefinition idAttr = null;
        for (AttributeDefinition a : bod.getAttributeDefinitions()) {
            if (a.getMapping() == null || a.isCollection() || a.getMappingType() == MappingType.NONE) {
                continue;
            }
            if ("id".equals(a.getName())) {
                idAttr = a;
                continue;
            }
            if (!insert && !p.dirtyNames().contains(a.getName())) {
                continue;
            }
            if (insert && !values.containsKey(a.getName())) {
                continue;
            }
            columns.add(QuerySql.q(a.getMapping()));
            params.add(columnValue(values.get(a.getName()), a));
        }
        String table = QuerySql.q(bod.getTableMapping());
        if (insert && bod.getDiscriminatorColumn() != null) {
            String column = QuerySql.q(bod.getDiscriminatorColumn());
            int index = indexOfIgnoreCase(columns, column);
            if (index < 0) {
                columns.add(column);
                params.add(bod.getDiscriminatorValue());
            } else if (params.get(index) == null) {
                params.set(index, bod.getDiscriminatorValue());
            }
        }
        if (insert) {
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (").append(QuerySql.q(idAttr.getMapping()));
            StringBuilder marks = new StringBuilder("?");
            for (String c : columns) {
                sql.append(", ").append(c);
                marks.append(", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
            params.add(0, p.getId());
            execute(sql.toString(), params);
            _inserted.add(p);
        } else if (!columns.isEmpty()) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
            }
            sql.append(" WHERE ").append(QuerySql.q(idAttr.getMapping())).append(" = ?");
            params.add(p.getId());
            execute(sql.toString(), params);
        }
        if (writeLinks(p)) {
            wrote = true;
        }
        boolean deleting = p.isDeleting();
        if (!insert) {
            if (!_updated.containsKey(p)) {
                _updated.put(p, new HashSet<String>());
            }
            _updated.get(p).addAll(p.dirtyNames());
        }
        p.markSaved();
        if (deleting) {
            p.markDeleting();
        }
        if (wrote) {
            _written.add(p);
        }
        attach(p);
    }

    private static int indexOfIgnoreCase(List<String> list, String s) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes the rows of p's many-to-many collections that changed since they were read.
     */
    private boolean writeLinks(Persistent p) throws SQLException, PersistenceException {
        boolean wrote = false;
        for (AttributeDefinition a : p.getDefinition().getAttributeDefinitions()) {
            if (a.getJoinTable() == null || !p.rawValues().containsKey(a.getName())) {
                continue;
            }
            Object v = p.rawValues().get(a.getName());
            Set<Object> current = new LinkedHashSet<Object>();
            if (v instanceof Collection) {
                for (Object o : (Collection) v) {
                    if (o instanceof Persistent && ((Persistent) o).getId() != null) {
                        current.add(((Persistent) o).getId());
                    }
                }
            }
            Set<Object> before = p.linkSnapshots().get(a.getName());
            if (before == null) {
                before = new HashSet<Object>();
                if (p.isSaved()) {
                    for (Persistent o : loadLinked(p, a)) {
                        before.add(o.getId());
                    }
                }
            }
            for (Object id : before) {
                if (!current.contains(id)) {
                    List<Object> params = new ArrayList<Object>();
                    params.add(p.getId());
                    params.add(id);
                    execute("DELETE FROM " + QuerySql.q(a.getJoinTable()) + " WHERE " + QuerySql.q(a.getJoinColumn()) + " = ? AND "
                        + QuerySql.q(a.getInverseJoinColumn()) + " = ?", params);
                    wrote = true;
                }
            }
            for (Object id : current) {
                if (!before.contains(id)) {
                    List<Object> params = new ArrayList<Object>();
                    params.add(p.getId());
                    params.add(id);
                    execute("INSERT INTO " + QuerySql.q(a.getJoinTable()) + " (" + QuerySql.q(a.getJoinColumn()) + ", " + QuerySql.q(a.getInverseJoinColumn())
                        + ") VALUES (?, ?)", params);
                    wrote = true;
                }
            }
            p.linkSnapshots().put(a.getName(), current);
        }
        return wrote;
    }

    /**
     * The targets linked to the owner through a many-to-many collection's link table.
     */
    List<Persistent> loadLinked(Persistent owner, AttributeDefinition a) throws PersistenceException {
        BusinessObjectDefinition<? extends Persistent> target = a.getTargetDefinition();
        QuerySql sql = new QuerySql(target);
        String alias = sql.getRootAlias();
        List<Object> params = new ArrayList<Object>();
        params.add(owner.getId());
        String text = "SELECT " + alias + ".* FROM " + QuerySql.q(target.getTableMapping()) + " " + alias + " WHERE " + alias + "."
            + QuerySql.idColumn(target) + " IN (SELECT j." + QuerySql.q(a.getInverseJoinColumn()) + " FROM " + QuerySql.q(a.getJoinTable())
            + " j WHERE j." + QuerySql.q(a.getJoinColumn()) + " = ?)";
        if (target.getDiscriminatorColumn() != null) {
            text += " AND " + alias + "." + QuerySql.q(target.getDiscriminatorColumn()) + " = ?";
            params.add(target.getDiscriminatorValue());
        }
        List<Persistent> result = new ArrayList<Persistent>();
        try {
            PreparedStatement st = connection().prepareStatement(text);
            try {
                bind(st, params);
                java.sql.ResultSet rs = st.executeQuery();
                try {
                    Map<String, Integer> columns = columnIndexes(rs.getMetaData());
                    while (rs.next()) {
                        result.add(materialize(target, rs, columns));
                    }
                } finally {
                    rs.close();
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException("Query failed: " + text, e);
        } finally {
            afterRead();
        }
        return result;
    }

    /**
     * New objects referenced by p (many-to-one) and new or changed members of its loaded
     * collections are saved with it.
     */
    private void cascade(Persistent p) throws PersistenceException {
        BusinessObjectDefinition<? extends Persistent> bod = p.getDefinition();
        for (AttributeDefinition a : bod.getAttributeDefinitions()) {
            Object v = p.rawValues().get(a.getName());
            if (a.getMappingType() == MappingType.MANY_TO_ONE && v instanceof Persistent) {
                Persistent ref = (Persistent) v;
                if (!ref.isSaved() && !ref.isRowDeleted() && !_pending.contains(ref)) {
                    saveOrUpdate(ref);
                }
            } else if (a.isCollection() && v instanceof Collection) {
                BusinessObjectDefinition<? extends Persistent> target = a.getTargetDefinition();
                Attribute inverse = a.getInverse() == null || a.getJoinTable() != null ? null : target.getAttribute(a.getInverse());
                for (Object o : (Collection) v) {
                    if (!(o instanceof Persistent)) {
                        continue;
                    }
                    Persistent child = (Persistent) o;
                    if (child.isRowDeleted() || _pendingDeletes.contains(child)) {
                        continue;
                    }
                    if (inverse != null && child.rawValues().get(inverse.getName()) == null) {
                        child.setValue(inverse, p, false);
                    }
                    if ((!child.isSaved() || child.isDirty()) && !_pending.contains(child) && child != p) {
                        saveOrUpdate(child);
                    }
                }
            }
        }
    }

    static Object columnValue(Object v, AttributeDefinition a) {
        if (v instanceof Persistent.LazyReference) {
            return QuerySql.jdbcValue(((Persistent.LazyReference) v).getKey(), null);
        }
        return QuerySql.jdbcValue(v, a);
    }

    private void doDelete(Persistent p) throws SQLException, RMException {
        p.onDelete();
        BusinessObjectDefinition<? extends Persistent> bod = p.getDefinition();
        List<Object> params = new ArrayList<Object>();
        params.add(p.getId());
        for (AttributeDefinition a : bod.getAttributeDefinitions()) {
            if (a.getJoinTable() != null) {
                execute("DELETE FROM " + QuerySql.q(a.getJoinTable()) + " WHERE " + QuerySql.q(a.getJoinColumn()) + " = ?", params);
            }
        }
        execute("DELETE FROM " + QuerySql.q(bod.getTableMapping()) + " WHERE " + QuerySql.idColumn(bod) + " = ?", params);
        evict(p);
        p.markDeleted();
        _written.add(p);
    }

    private int execute(String sql, List<Object> params) throws SQLException {
        if (s_log.isDebugEnabled()) {
            s_log.debug(sql + " " + params);
        }
        PreparedStatement st = connection().prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                st.setObject(i + 1, params.get(i));
            }
            int n = st.executeUpdate();
            _writeOpen = true;
            return n;
        } finally {
            st.close();
        }
    }

    // ---- transaction ----

    public void commit() throws PersistenceException {
        if (_externallyManaged) {
            flush();
            return;
        }
        commitTransaction();
    }

    /**
     * Writes, commits and runs the after-commit callbacks.
     */
    void commitTransaction() throws PersistenceException {
        boolean managed = _externallyManaged;
        try {
            // the writes and callbacks before the commit belong to this transaction: @Transactional
            // code they run joins it, and a commit they ask for only writes
            _externallyManaged = true;
            try {
                flush();
                for (Persistent p : new ArrayList<Persistent>(_written)) {
                    p.beforeCommit(false);
                }
                for (TransactionSynchronization s : new ArrayList<TransactionSynchronization>(_txSyncs)) {
                    s.beforeCommit(false);
                }
                flush();
            } finally {
                _externallyManaged = managed;
            }
            for (TransactionSynchronization s : new ArrayList<TransactionSynchronization>(_txSyncs)) {
                s.beforeCompletion();
            }
            for (Synchronization s : new ArrayList<Synchronization>(_syncs)) {
                s.beforeCompletion();
            }
            if (_rollbackOnly) {
                rollback();
                throw new PersistenceException("The transaction was marked rollback-only");
            }
            if (_connection != null) {
                _connection.commit();
            }
        } catch (SQLException e) {
            rollback();
            throw new PersistenceException(e);
        } catch (PersistenceException e) {
            if (!_rollbackOnly) {
                rollback();
            }
            _rollbackOnly = false;
            throw e;
        } catch (RuntimeException e) {
            rollback();
            throw e;
        }
        releaseConnection(false);
        List<Persistent> written = new ArrayList<Persistent>(_written);
        List<TransactionSynchronization> txSyncs = new ArrayList<TransactionSynchronization>(_txSyncs);
        List<Synchronization> syncs = new ArrayList<Synchronization>(_syncs);
        List<SynchronizationTask> tasks = new ArrayList<SynchronizationTask>(_tasks);
        endTransaction();
        for (Persistent p : written) {
            p.endTransaction();
        }
        for (Persistent p : written) {
            p.afterCommit();
        }
        for (Persistent p : written) {
            try {
                p.createIndexBuilderJob(p.isDeleted());
            } catch (RuntimeException e) {
                s_log.error("Cannot update the search index of " + p.getClass().getName(), e);
            }
        }
        for (SynchronizationTask t : tasks) {
            if (t instanceof AfterCommitSynchronizationTask && !written.contains(t)) {
                ((AfterCommitSynchronizationTask) t).afterCommit();
            }
        }
        for (TransactionSynchronization s : txSyncs) {
            s.afterCommit();
            s.afterCompletion(TransactionSynchronization.STATUS_COMMITTED);
        }
        for (Synchronization s : syncs) {
            s.afterCompletion(Status.STATUS_COMMITTED);
        }
    }

    private void endTransaction() {
        _written.clear();
        _inserted.clear();
        _updated.clear();
        _txSyncs.clear();
        _syncs.clear();
        _tasks.clear();
        _rollbackOnly = false;
    }

    public void rollback() {
        List<TransactionSynchronization> txSyncs = new ArrayList<TransactionSynchronization>(_txSyncs);
        List<Synchronization> syncs = new ArrayList<Synchronization>(_syncs);
        for (Persistent p : _inserted) {
            // rows inserted in the rolled back transaction do not exist
            evict(p);
            p.markUnsaved();
        }
        for (Map.Entry<Persistent, Set<String>> e : _updated.entrySet()) {
            // the rolled back values are still to be written
            e.getKey().dirtyNames().addAll(e.getValue());
        }
        for (Persistent p : _written) {
            // the rolled back link rows are read again when the links are next written
            p.linkSnapshots().clear();
        }
        for (Persistent p : _pending) {
            if (!p.isSaved()) {
                p.setSaving(false);
            }
        }
        _pending.clear();
        _pendingDeletes.clear();
        releaseConnection(false);
        // what was read in the transaction may not hold any more
        _identity.clear();
        endTransaction();
        for (TransactionSynchronization s : txSyncs) {
            s.afterCompletion(TransactionSynchronization.STATUS_ROLLED_BACK);
        }
        for (Synchronization s : syncs) {
            s.afterCompletion(Status.STATUS_ROLLEDBACK);
        }
    }

    public void setRollbackOnly() {
        _rollbackOnly = true;
    }

    public void disconnect() {
        if (!hasOpenWork()) {
            _lent = false;
            releaseConnection(false);
        }
    }

    public void reconnect() {
        // the connection is taken again when needed
    }

    public void close() {
        if (hasOpenWork()) {
            rollback();
        }
        releaseConnection(false);
        _identity.clear();
    }

    public boolean isConnected() {
        return _connection != null;
    }

    /** Whether work is open that a commit will end (so synchronizations run after it). */
    public boolean isTransactional() {
        return _externallyManaged || _flushing || hasOpenWork();
    }

    public boolean isExternallyManagedTransaction() {
        return _externallyManaged;
    }

    public boolean registerSynchronization(Synchronization sync) {
        _syncs.add(sync);
        return true;
    }

    public void registerTransactionSynchronization(TransactionSynchronization txSync) {
        _txSyncs.add(txSync);
    }

    public void registerCallbackSynchronizationTask(SynchronizationTask task) {
        _tasks.add(task);
    }

    public void cancelCallbackSynchronizationTask(SynchronizationTask task) {
        _tasks.remove(task);
    }

    public PlatformTransactionManager getTxManager() {
        return PersistenceServiceTransactionManager.getInstance();
    }

    // ---- reading ----

    private void autoFlush() throws PersistenceException {
        if (_autoFlush && !_flushing && (!_pending.isEmpty() || !_pendingDeletes.isEmpty())) {
            flush();
        }
    }

    public <E extends Persistent> ObjectList<E> getObjects(ObjectQuery<E> query) throws PersistenceException {
        autoFlush();
        if (query.getPageSize() > 0) {
            return new PagedObjectList<E>(query, fetchPage(query, query.getFirstResult(), query.getPageSize()));
        }
        return new DefaultObjectList<E>(readObjects(query, -1, -1));
    }

    /**
     * The rows first .. first+size-1 of the query's result.
     */
    public <E> List<E> fetchPage(ObjectQuery<E> query, int first, int size) {
        try {
            autoFlush();
            return (List<E>) readObjects((ObjectQuery) query, first, size);
        } catch (PersistenceException e) {
            throw ObjectBasedQuery.unchecked(e);
        }
    }

    /**
     * The number of objects the query finds.
     */
    public int count(ObjectBasedQuery<?> query) {
        try {
            autoFlush();
            QuerySql sql = new QuerySql(query.getFrom());
            String text = sql.countObjects(query);
            List<Object[]> rows = rows(text, sql.getParams());
            return ((Number) rows.get(0)[0]).intValue();
        } catch (PersistenceException e) {
            throw ObjectBasedQuery.unchecked(e);
        }
    }

    private <E extends Persistent> List<E> readObjects(ObjectQuery<E> query, int first, int size) throws PersistenceException {
        QuerySql sql = new QuerySql(query.getFrom());
        String text = sql.selectObjects(query);
        if (size > 0) {
            text += " OFFSET " + Math.max(0, first) + " ROWS FETCH NEXT " + size + " ROWS ONLY";
        }
        List<E> result = new ArrayList<E>();
        Set<Object> seen = new HashSet<Object>();
        try {
            PreparedStatement st = connection().prepareStatement(text);
            try {
                bind(st, sql.getParams());
                java.sql.ResultSet rs = st.executeQuery();
                try {
                    Map<String, Integer> columns = columnIndexes(rs.getMetaData());
                    while (rs.next()) {
                        Persistent p = materialize(query.getFrom(), rs, columns);
                        if (seen.add(p.getId())) {
                            result.add((E) p);
                        }
                    }
                } finally {
                    rs.close();
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException("Query failed: " + text, e);
        } finally {
            afterRead();
        }
        return result;
    }

    private static void bind(PreparedStatement st, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            st.setObject(i + 1, params.get(i));
        }
    }

    private static Map<String, Integer> columnIndexes(ResultSetMetaData md) throws SQLException {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            map.put(md.getColumnLabel(i).toUpperCase(), Integer.valueOf(i));
        }
        return map;
    }

    /**
     * The object of a row: the one already known for its id, else a new one filled from the row.
     */
    private Persistent materialize(BusinessObjectDefinition<? extends Persistent> bod, java.sql.ResultSet rs,
            Map<String, Integer> columns) throws SQLException {
        Integer idIndex = columns.get(QuerySql.idColumn(bod).toUpperCase());
        Serializable id = Persistent.toIdValue(bod, rs.getObject(idIndex.intValue()));
        Persistent known = identity(bod).get(id);
        if (known != null) {
            if (readsAgain(known)) {
                fill(known, rs, columns);
            }
            return known;
        }
        Persistent p = bod.newInstance();
        Persistent.assignId(p, id);
        fill(p, rs, columns);
        identity(bod).put(id, p);
        return p;
    }

    /**
     * Outside a transaction a known object unchanged here takes the values that others (e.g. jobs)
     * committed when it is read again, and is read again when reached from an object read again.
     */
    private boolean readsAgain(Persistent known) {
        return !hasOpenWork() && !_pending.contains(known) && !changed(known);
    }

    private void fill(Persistent p, java.sql.ResultSet rs, Map<String, Integer> columns) throws SQLException {
        BusinessObjectDefinition<? extends Persistent> bod = p.getDefinition();
        Map<String, Object> values = p.rawValues();
        values.clear();
        for (AttributeDefinition a : bod.getAttributeDefinitions()) {
            if (a.getMapping() == null || a.isCollection() || a.getMappingType() == MappingType.NONE
                    || "id".equals(a.getName())) {
                continue;
            }
            Integer index = columns.get(a.getMapping().toUpperCase());
            if (index == null) {
                continue;
            }
            Object v = rs.getObject(index.intValue());
            values.put(a.getName(), fromColumn(v, a));
            java.lang.reflect.Field kept = keptFields(p.getClass()).get("_" + a.getName());
            if (kept != null && (values.get(a.getName()) == null || kept.getType().isInstance(values.get(a.getName())))) {
                try {
                    kept.set(p, values.get(a.getName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        p.markSaved();
    }

    private static final Map<Class<?>, Map<String, java.lang.reflect.Field>> s_keptFields =
        new java.util.concurrent.ConcurrentHashMap<Class<?>, Map<String, java.lang.reflect.Field>>();

    /**
     * The plain fields ("_" + attribute name, not primitive) in which a model class keeps an
     * attribute's value instead of its values (e.g. OAuth20ClientConfig's component and client
     * ids); a read row fills them too.
     */
    private static Map<String, java.lang.reflect.Field> keptFields(Class<?> type) {
        Map<String, java.lang.reflect.Field> fields = s_keptFields.get(type);
        if (fields == null) {
            fields = new HashMap<String, java.lang.reflect.Field>();
            for (Class<?> c = type; c != null && c != Persistent.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getName().startsWith("_") && !f.getType().isPrimitive() && !fields.containsKey(f.getName())
                            && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
            }
            s_keptFields.put(type, fields);
        }
        return fields;
    }

    private Object fromColumn(Object v, AttributeDefinition a) {
        if (v == null) {
            return null;
        }
        if (a.getMappingType() == MappingType.MANY_TO_ONE) {
            BusinessObjectDefinition<? extends Persistent> target = a.getTargetDefinition();
            Attribute key = Persistent.referenceAttribute(target);
            if (!"id".equals(key.getName())) {
                Type kt = key.getType();
                return new Persistent.LazyReference(target, kt instanceof SimpleType ? ((SimpleType) kt).convert(v) : v);
            }
            Serializable id = Persistent.toIdValue(target, v);
            Persistent known = identity(target).get(id);
            return known != null && !readsAgain(known) ? known : new Persistent.LazyReference(target, id);
        }
        Type t = a.getType();
        return t instanceof SimpleType ? ((SimpleType) t).convert(v) : v;
    }

    /**
     * The object of the definition with the given id (known, or read: see readsAgain), or null.
     */
    Persistent find(BusinessObjectDefinition<? extends Persistent> bod, Object rawId) throws PersistenceException {
        Serializable id = Persistent.toIdValue(bod, rawId);
        if (id == null) {
            return null;
        }
        Persistent known = identity(bod).get(id);
        if (known != null && !readsAgain(known)) {
            return known;
        }
        ObjectQuery<Persistent> q = new ObjectQuery<Persistent>(bod);
        q.setShowLogicalDeletes(true);
        q.where(bod.getAttribute("id").isEqualTo(id));
        List<Persistent> list = readObjects(q, -1, -1);
        return list.isEmpty() ? null : list.get(0);
    }

    public Object load(Class c, Serializable id) throws PersistenceException {
        Type t = MetadataManager.getInstance().getType(c.getName());
        if (!(t instanceof BusinessObjectDefinition)) {
            throw new PersistenceException("Not a business object class: " + c.getName());
        }
        if (id == null) {
            return null;
        }
        return find((BusinessObjectDefinition<? extends Persistent>) t, id);
    }

    public void refresh(Persistent obj) throws PersistenceException {
        if (obj == null || obj.getId() == null || !obj.isSaved()) {
            return;
        }
        // changes a flush is writing stay (an update hook may refresh the forms showing the object)
        if (_flushing && obj.isDirty()) {
            return;
        }
        BusinessObjectDefinition<? extends Persistent> bod = obj.getDefinition();
        QuerySql sql = new QuerySql(bod);
        ObjectQuery<Persistent> q = new ObjectQuery<Persistent>(bod);
        q.setShowLogicalDeletes(true);
        q.where(bod.getAttribute("id").isEqualTo(obj.getId()));
        String text = sql.selectObjects(q);
        try {
            PreparedStatement st = connection().prepareStatement(text);
            try {
                bind(st, sql.getParams());
                java.sql.ResultSet rs = st.executeQuery();
                try {
                    if (!rs.next()) {
                        throw new NoSuchObjectException(obj.getClass(), "[" + obj.getId() + "]");
                    }
                    fill(obj, rs, columnIndexes(rs.getMetaData()));
                    obj.dirtyNames().clear();
                } finally {
                    rs.close();
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException(e);
        } finally {
            afterRead();
        }
        _pending.remove(obj);
        attach(obj);
    }

    public Persistent refetch(Persistent object) {
        if (object == null || object.getId() == null) {
            return object;
        }
        BusinessObjectDefinition<? extends Persistent> bod = object.getDefinition();
        evict(object);
        _pending.remove(object);
        try {
            return find(bod, object.getId());
        } catch (PersistenceException e) {
            throw ObjectBasedQuery.unchecked(e);
        }
    }

    public AttributeList<?> getAttributes(AttributeQuery query) throws PersistenceException {
        autoFlush();
        QuerySql sql = new QuerySql(query.getFrom());
        String text = sql.selectAttribute(query);
        boolean aggregate = query.getOperator() != null || (query.getSelection() instanceof AttributePath
            && ((AttributePath) query.getSelection()).getRight() == AttributeOperator.COUNT);
        if (!aggregate && query.getPageSize() > 0) {
            text += " OFFSET " + Math.max(0, query.getFirstResult()) + " ROWS FETCH NEXT " + query.getPageSize() + " ROWS ONLY";
        }
        List<Object[]> rows = rows(text, sql.getParams());
        AttributeList<Object> list = new AttributeList<Object>();
        Set<Object> seen = new HashSet<Object>();
        for (Object[] row : rows) {
            Object v = row[0];
            if (aggregate) {
                v = v == null ? Integer.valueOf(0) : Integer.valueOf(((Number) v).intValue());
            } else {
                v = attributeValue(v, query.getSelection());
            }
            if (query.isDistinct() && !aggregate && !seen.add(v == null ? (Object) "\u0000null" : v)) {
                continue;
            }
            list.add(v);
        }
        return list;
    }

    private Object attributeValue(Object v, Attribute selection) throws PersistenceException {
        if (v == null) {
            return null;
        }
        List<Attribute> steps = QuerySql.steps(selection);
        Attribute last = steps.get(steps.size() - 1);
        if (last.getMappingType() == MappingType.MANY_TO_ONE && last.getType() instanceof BusinessObjectDefinition) {
            BusinessObjectDefinition<? extends Persistent> target = (BusinessObjectDefinition<? extends Persistent>) last.getType();
            Attribute key = Persistent.referenceAttribute(target);
            if (!"id".equals(key.getName())) {
                return new Persistent.LazyReference(target, v).resolve();
            }
            return find(target, v);
        }
        Type t = last.getType();
        return t instanceof SimpleType ? ((SimpleType) t).convert(v) : v;
    }

    public GroupByList getGroupByList(GroupByQuery query) throws PersistenceException {
        autoFlush();
        QuerySql sql = new QuerySql(query.getFrom());
        String text = sql.selectGroupBy(query);
        GroupByList list = new GroupByList();
        for (Object[] row : rows(text, sql.getParams())) {
            Object[] out = new Object[row.length];
            for (int i = 0; i < row.length - 1; i++) {
                out[i] = attributeValue(row[i], query.getGroupBy().get(i));
            }
            out[row.length - 1] = Integer.valueOf(((Number) row[row.length - 1]).intValue());
            list.add(out);
        }
        return list;
    }

    private List<Object[]> rows(String text, List<Object> params) throws PersistenceException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            PreparedStatement st = connection().prepareStatement(text);
            try {
                bind(st, params);
                java.sql.ResultSet rs = st.executeQuery();
                try {
                    int n = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Object[] row = new Object[n];
                        for (int i = 0; i < n; i++) {
                            row[i] = rs.getObject(i + 1);
                        }
                        rows.add(row);
                    }
                } finally {
                    rs.close();
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new PersistenceException("Query failed: " + text, e);
        } finally {
            afterRead();
        }
        return rows;
    }

    public <E extends Persistent> int updateObjects(UpdateQuery<E> query, Message message) throws PersistenceException {
        flush();
        BusinessObjectDefinition<? extends Persistent> bod = query.getFrom();
        List<Object> params = new ArrayList<Object>();
        StringBuilder set = new StringBuilder();
        for (Map.Entry<Attribute, Object> e : query.getValues().entrySet()) {
            set.append(set.length() == 0 ? "" : ", ").append(QuerySql.q(e.getKey().getMapping())).append(" = ?");
            params.add(QuerySql.jdbcValue(e.getValue(), e.getKey()));
        }
        if (set.length() == 0) {
            return 0;
        }
        QuerySql sql = new QuerySql(bod);
        String ids = sql.selectIds(query);
        params.addAll(sql.getParams());
        String text = "UPDATE " + QuerySql.q(bod.getTableMapping()) + " SET " + set + " WHERE " + QuerySql.idColumn(bod) + " IN (" + ids + ")";
        try {
            int n = execute(text, params);
            evictAll();
            return n;
        } catch (SQLException e) {
            throw new PersistenceException("Update failed: " + text, e);
        }
    }

    public <E extends Persistent> int deleteObjects(DeleteQuery<E> query) throws PersistenceException {
        flush();
        BusinessObjectDefinition<? extends Persistent> bod = query.getFrom();
        QuerySql sql = new QuerySql(bod);
        String ids = sql.selectIds(query);
        String text = "DELETE FROM " + QuerySql.q(bod.getTableMapping()) + " WHERE " + QuerySql.idColumn(bod) + " IN (" + ids + ")";
        try {
            int n = execute(text, sql.getParams());
            evictAll();
            return n;
        } catch (SQLException e) {
            throw new PersistenceException("Delete failed: " + text, e);
        }
    }

    public <E extends Persistent> String getSQL(ObjectBasedQuery<E> query) {
        QuerySql sql = new QuerySql(query.getFrom());
        Object q = query;
        if (q instanceof AttributeQuery) {
            return sql.selectAttribute((AttributeQuery) q);
        } else if (q instanceof GroupByQuery) {
            return sql.selectGroupBy((GroupByQuery) q);
        }
        return sql.selectObjects(query);
    }
}
