package com.jalvolio.version;

import com.jalvolio.exception.TaskException;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs one query through JDBC for its side effect (for example drawing a sequence value); the
 * rows are read and dropped.
 */
public class SQLQueryTask implements UpgradeTask {

    private static final Logger s_log = Logger.getLogger(SQLQueryTask.class.getName());

    private final String _sql;
    private final String _description;

    public SQLQueryTask(String sql, String description) {
        _sql = sql;
        _description = description;
    }

    public String getDescription() {
        return _description;
    }

    public void doTask() throws TaskException {
        s_log.info("Upgrade task: " + _description);
        try {
            Statement st = UpgradeUtil.getConnection().createStatement();
            try {
                ResultSet rs = st.executeQuery(_sql);
                while (rs.next()) {
                    // read to the end
                }
                rs.close();
            } finally {
                st.close();
            }
            UpgradeUtil.commit();
        } catch (SQLException e) {
            throw new TaskException(e);
        }
    }
}
