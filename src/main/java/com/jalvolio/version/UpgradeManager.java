package com.jalvolio.version;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.TaskException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.version.handler.SynchronizeSchemaTask;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

/**
 * The upgrade engine. It finds the upgrade handlers under com.jalvolio.version, orders them by
 * their versions and runs, one after the other, each handler whose from-version is at or above
 * the version stored in the database; after each handler the database version becomes the
 * handler's to-version. A database without a stored version is a new install: the schema is
 * created from the definitions, all seed data is loaded and the latest version is stored.
 */
public class UpgradeManager {

    private static final Logger s_log = Logger.getLogger(UpgradeManager.class.getName());

    /** The table of the version row (the first-commit handler 6.5.0.0.28 renames its subsystem). */
    static final String VERSION_TABLE = "VERSION";

    static final String SUBSYSTEM = "Melnenix";

    private static final UpgradeManager s_instance = new UpgradeManager();

    public static UpgradeManager getInstance() {
        return s_instance;
    }

    /**
     * All upgrade handlers, ordered by from-version, then to-version. A handler whose constructor
     * fails (a few read the database) is logged and left out.
     */
    public List<MultiTaskUpgradeHandler> getHandlers() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(MultiTaskUpgradeHandler.class));
        List<MultiTaskUpgradeHandler> handlers = new ArrayList<MultiTaskUpgradeHandler>();
        for (BeanDefinition bd : scanner.findCandidateComponents("com.jalvolio.version")) {
            try {
                Class<?> c = Class.forName(bd.getBeanClassName());
                handlers.add((MultiTaskUpgradeHandler) c.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                s_log.error("Upgrade handler " + bd.getBeanClassName() + " left out: " + e);
            }
        }
        Collections.sort(handlers, new Comparator<MultiTaskUpgradeHandler>() {
            public int compare(MultiTaskUpgradeHandler a, MultiTaskUpgradeHandler b) {
                int c = a.getFromVersion().compareTo(b.getFromVersion());
                return c != 0 ? c : a.getToVersion().compareTo(b.getToVersion());
            }
        });
        return handlers;
    }

    /**
     * The highest to-version of all handlers: the version of this code.
     */
    public Version getLatestVersion() {
        Version latest = new Version(0, 0, 0, 0, 0);
        for (MultiTaskUpgradeHandler h : getHandlers()) {
            if (h.getToVersion().compareTo(latest) > 0)
                latest = h.getToVersion();
        }
        return latest;
    }

    /**
     * Installs or upgrades the database.
     */
    public void upgrade() throws UpgradeException {
        Version current = getDatabaseVersion();
        if (current == null) {
            install();
            return;
        }
        current = runHandlers(current, Integer.MAX_VALUE);
        s_log.info("Database is at version " + current);
    }

    /**
     * The part of the upgrade that has to run before the persistence layer is used: the pending
     * handlers up to the last one answering shouldExecutePrePersistenceInitialization(). A new
     * database is left to upgrade().
     */
    public void upgradePrePersistence() throws UpgradeException {
        Version current = getDatabaseVersion();
        if (current == null)
            return;
        List<MultiTaskUpgradeHandler> handlers = getHandlers();
        int last = -1;
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getFromVersion().compareTo(current) >= 0 && handlers.get(i).shouldExecutePrePersistenceInitialization())
                last = i;
        }
        runHandlers(current, last + 1);
    }

    /**
     * Runs, in order, among the first count handlers those whose from-version is at or above the
     * database version, storing each to-version; answers the resulting version. Each handler is
     * created anew just before it runs, so what its constructor reads from the database is
     * current. The handlers are looked up again after each run, so a handler that could not be
     * created before the schema it reads existed is still run.
     */
    private Version runHandlers(Version current, int count) throws UpgradeException {
        List<MultiTaskUpgradeHandler> handlers = getHandlers();
        if (count <= 0)
            return current;
        Class<?> stop = count < handlers.size() ? handlers.get(count - 1).getClass() : null;
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getFromVersion().compareTo(current) < 0)
                continue;
            MultiTaskUpgradeHandler handler;
            try {
                handler = handlers.get(i).getClass().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new UpgradeException(e);
            }
            s_log.info("Running " + handler + ": " + handler.getDescription());
            handler.doUpgrade();
            commit();
            current = handler.getToVersion();
            setDatabaseVersion(current);
            if (handler.getClass() == stop)
                break;
            List<MultiTaskUpgradeHandler> rescanned = getHandlers();
            if (rescanned.size() != handlers.size()) {
                handlers = rescanned;
                i = -1;
            }
        }
        return current;
    }

    /**
     * A new database: schema from the definitions, all seed data, latest version.
     */
    public void install() throws UpgradeException {
        s_log.info("Installing a new database");
        try {
            new SynchronizeSchemaTask(true, true).doTask();
        } catch (TaskException e) {
            throw new UpgradeException(e);
        }
        synchronizeSeedData();
        Version latest = getLatestVersion();
        setDatabaseVersion(latest);
        s_log.info("Database installed at version " + latest);
    }

    /**
     * Stores what the handler left in the persistence service and on the connection.
     */
    private void commit() throws UpgradeException {
        try {
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            throw new UpgradeException(e);
        }
        UpgradeUtil.commit();
    }

    private void synchronizeSeedData() throws UpgradeException {
        try {
            SeedDataRegistry.synchronizeAll();
        } catch (UpgradeException e) {
            throw e;
        } catch (RMException e) {
            throw new UpgradeException(e);
        }
    }

    /**
     * The stored version, or null when none is stored yet.
     */
    public Version getDatabaseVersion() throws UpgradeException {
        try {
            ensureVersionTable();
            Statement st = UpgradeUtil.getConnection().createStatement();
            try {
                ResultSet rs = st.executeQuery("SELECT VERSION FROM " + VERSION_TABLE);
                Version v = rs.next() ? Version.parse(rs.getString(1)) : null;
                rs.close();
                return v;
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new UpgradeException(e);
        }
    }

    public void setDatabaseVersion(Version version) throws UpgradeException {
        try {
            ensureVersionTable();
            Connection con = UpgradeUtil.getConnection();
            PreparedStatement st = con.prepareStatement("UPDATE " + VERSION_TABLE + " SET VERSION = ?");
            try {
                st.setString(1, version.toString());
                if (st.executeUpdate() == 0) {
                    PreparedStatement ins = con.prepareStatement("INSERT INTO " + VERSION_TABLE + " (SUBSYSTEM, VERSION) VALUES (?, ?)");
                    try {
                        ins.setString(1, SUBSYSTEM);
                        ins.setString(2, version.toString());
                        ins.executeUpdate();
                    } finally {
                        ins.close();
                    }
                }
            } finally {
                st.close();
            }
            UpgradeUtil.commit();
        } catch (SQLException e) {
            throw new UpgradeException(e);
        }
    }

    private void ensureVersionTable() throws SQLException {
        if (UpgradeUtil.tableExists(VERSION_TABLE))
            return;
        Statement st = UpgradeUtil.getConnection().createStatement();
        try {
            st.execute("CREATE TABLE " + VERSION_TABLE + " (SUBSYSTEM VARCHAR(100), VERSION VARCHAR(40) NOT NULL)");
        } finally {
            st.close();
        }
        UpgradeUtil.commit();
    }
}
