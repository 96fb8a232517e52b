package com.jalvolio.security.sso;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.util.JDBCUtil;

/**
 * The program's user registry as the application server sees it: users (by username), their
 * groups, password checks and lock-out. The concrete registry answers the group questions and
 * the password check; this class reads and updates the users (table APPLICATION_USER of the
 * account {@link #constructApplicationAccount()} names).
 */
public abstract class UserRegistryImpl {

    /** A list of names and whether more would have matched than the limit allowed. */
    public static class Result implements Serializable {

        private static final long serialVersionUID = 1L;

        private final List<String> _list;
        private final boolean _more;

        public Result(List<String> list, boolean more) {
            _list = list;
            _more = more;
        }

        public List<String> getList() {
            return _list;
        }

        public boolean hasMore() {
            return _more;
        }
    }

    // ---- answered by the concrete registry ----

    /** "OK" when the password is right, otherwise the reason it is not. */
    public abstract String checkPassword(String username, String password);

    public abstract String getGroupDisplayName(String groupName);

    public abstract boolean isValidGroup(String groupName);

    public abstract String getUniqueGroupId(String groupName);

    public abstract String getGroupSecurityName(String groupId);

    public abstract Result getGroups(String pattern, int limit);

    public abstract List<String> getGroupsForUser(String username);

    public abstract Result getUsersForGroup(String groupName, int limit);

    public abstract void lockoutUser(String username) throws com.jalvolio.exception.RMException;

    /** The SQL selecting the usernames allowed to sign in (parameters: {@link #getArgs()}). */
    protected abstract StringBuffer getSQLForUsers();

    protected abstract List<String> getArgs();

    // ---- users ----

    /** The account the registry's users belong to: the first account. */
    protected ApplicationAccount constructApplicationAccount() {
        List<ApplicationAccount> accounts = ApplicationAccount.select().orderBy(ApplicationAccount.ID).execute();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** The live account with the company name; null when there is none. */
    protected ApplicationAccount constructApplicationAccount(String companyName) {
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT aa_id FROM application_account WHERE company_name = ? AND record_state = 0",
                new Object[] { companyName });
        if (rs.getRowCount() == 0) {
            return null;
        }
        ApplicationAccount account = ApplicationAccount.DEFINITION.newInstance();
        account.setId(rs.getRow(0).getString(0));
        return account;
    }

    private String getAccountId() {
        ApplicationAccount account = constructApplicationAccount();
        return account == null ? null : account.getId();
    }

    /**
     * The user's row: 0 au_id, 1 display_name, 2 user_status, 3 temporary password ("Y"/"N"),
     * 4 password, 5 expiration_date, 6 last_access_date, 7 login_failed_attempts_count, then the
     * requested columns of APPLICATION_USER in the order given. Matches the username ignoring
     * case, among the live users of the registry's account.
     */
    protected ResultSet getUserInfo(String username, String[] columns) {
        StringBuilder sql = new StringBuilder("SELECT u.au_id, u.display_name, u.user_status, ")
                .append("CASE WHEN u.temporary_password = 1 THEN 'Y' ELSE 'N' END, ")
                .append("u.password, u.expiration_date, u.last_access_date, u.login_failed_attempts_count");
        if (columns != null) {
            for (String column : columns) {
                if (!column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                    throw new IllegalArgumentException("Not a column name: " + column);
                }
                sql.append(", u.").append(column);
            }
        }
        sql.append(" FROM application_user u WHERE u.aa_id = ? AND u.record_state = 0 AND UPPER(u.username) = UPPER(?)");
        return JDBCUtil.executeQuery(sql.toString(), new Object[] { getAccountId(), username });
    }

    /** The user's display name; null for an unknown user. */
    public String getUserDisplayName(String username) {
        ResultSet rs = getUserInfo(username, null);
        return rs.getRowCount() == 0 ? null : rs.getRow(0).getString(1);
    }

    /** True when the user may sign in (see {@link #getSQLForUsers()}). */
    public boolean isValidUser(String username) {
        for (String name : getUsers(null, -1).getList()) {
            if (name.equalsIgnoreCase(username)) {
                return true;
            }
        }
        return false;
    }

    /** The user's id (au_id); null for an unknown user. */
    public String getUniqueUserId(String username) {
        ResultSet rs = getUserInfo(username, null);
        return rs.getRowCount() == 0 ? null : rs.getRow(0).getString(0);
    }

    /** The username of the user with the id; null for an unknown id. */
    public String getUserSecurityName(String userId) {
        ResultSet rs = JDBCUtil.executeQuery("SELECT username FROM application_user WHERE au_id = ?", new Object[] { userId });
        return rs.getRowCount() == 0 ? null : rs.getRow(0).getString(0);
    }

    /**
     * The usernames allowed to sign in that match the pattern (SQL LIKE, "*" as wildcard too; null
     * for all), at most limit of them (all when limit is 0 or less).
     */
    public Result getUsers(String pattern, int limit) {
        List<String> all = new ArrayList<String>();
        List<String> args = getArgs();
        ResultSet rs = JDBCUtil.executeQuery(getSQLForUsers().toString(), args.toArray());
        String regex = null;
        if (pattern != null && !"%".equals(pattern) && !"*".equals(pattern)) {
            regex = ("\\Q" + pattern.toLowerCase().replace("*", "%") + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        }
        for (int i = 0; i < rs.getRowCount(); i++) {
            String name = rs.getRow(i).getString(0);
            if (regex == null || name.toLowerCase().matches(regex)) {
                all.add(name);
            }
        }
        if (limit > 0 && all.size() > limit) {
            return new Result(new ArrayList<String>(all.subList(0, limit)), true);
        }
        return new Result(all, false);
    }

    /** The ids of the user's groups (the group names of {@link #getGroupsForUser(String)}). */
    public List<String> getUniqueGroupIds(String userId) {
        String username = getUserSecurityName(userId);
        return username == null ? new ArrayList<String>() : getGroupsForUser(username);
    }

    // ---- sign-in bookkeeping ----

    /**
     * Counts a failed sign-in; at maxAttempts (when above 0) the user is locked out.
     */
    protected void persistLoginFailure(String userId, String username, String displayName, int loginFailedAttemptsCount,
            int maxAttempts, Date now) {
        int count = loginFailedAttemptsCount + 1;
        JDBCUtil.executeUpdate("UPDATE application_user SET login_failed_attempts_count = ? WHERE au_id = ?",
                new Object[] { Integer.valueOf(count), userId });
        if (maxAttempts > 0 && count >= maxAttempts) {
            lockoutUser(userId, username, displayName, count, now);
        }
    }

    /** Suspends the user (too many failed sign-ins). */
    protected void lockoutUser(String userId, String username, String displayName, int loginFailedAttemptsCount, Date now) {
        JDBCUtil.executeUpdate("UPDATE application_user SET user_status = ?, modification_date = ? WHERE au_id = ?",
                new Object[] { com.jalvolio.model.ApplicationUser.SUSPENDED, new Timestamp(now.getTime()), userId });
    }

    /** Records a successful sign-in: no failed attempts, and the access. */
    protected void persistLoginSuccess(String userId, String username, Date lastAccessDate, Date expirationDate, Date now) {
        JDBCUtil.executeUpdate("UPDATE application_user SET login_failed_attempts_count = 0 WHERE au_id = ?",
                new Object[] { userId });
        trackUserAccess(userId, username, now);
    }

    /** Records when the user last signed in. */
    protected void trackUserAccess(String userId, String username, Date now) {
        JDBCUtil.executeUpdate("UPDATE application_user SET last_access_date = ? WHERE au_id = ?",
                new Object[] { new Timestamp(now.getTime()), userId });
    }
}
