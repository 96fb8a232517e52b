/*
 * Static helpers for terms-of-use records, used both when administering them and when a user signs
 * in. On the admin side, saveAndUnzip copies a term's uploaded attachments into a web folder and
 * unzips them, then saveContents writes one content record per enabled language, and
 * hasOverlappingTou checks for date-range clashes. At sign-in, the lookups first find the user's
 * type from the account and user tables. They then query the term that is active now for that
 * type, falling back to en_US when the requested language has no content. Acceptance is tracked in
 * user_tou, where a reaccept flag is read, cleared on acceptance and set for every user of a term.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class TOUContentUtil {

    /**
     * Logs an error before a duplicate active term is rejected, and a warning when a user has
     * several user_tou rows for one term.
     */
    private static final Logger s_log = Logger.getLogger(TOUContentUtil.class.getName());
     
    /**
     * Needs the term's id, because both the target folder and the stored URLs are built from it;
     * it ends by writing per-language URLs through saveContents.
     */
    static void saveAndUnzip(TermsOfUse term)
    throws Exception {

    	Long touId = term.getId();
    	// The target folder sits under the web application root as tou/<id>, which matches the
    	// relative URL prefix that saveContents stores.
    	String appRootDir = RequestContext.getInstance().getWebappRoot().getPath();
    	
    	// call it unZipDir for now, at this point it is not yet unzipped
    	String unZipDir = appRootDir + File.separator + 
    					  "tou" + File.separator + touId;
    	
    	String actualDir = AttachmentUtil.getActualAttachmentDirectory(term);
    	File defaultHome = FileManager.getDefaultJalvolioHome();
    	File sourceDir = new File(defaultHome, actualDir);
    	File destDir = new File(unZipDir);
    	// Creates any missing parent folders as well; the result of mkdirs is not checked.
    	if (!destDir.exists()) {
    		destDir.mkdirs();
    	}
    	// When the attachment directory does not exist, nothing is copied, but saveContents still
    	// runs, so the URL records are written anyway.
    	if (sourceDir.isDirectory()) {
    		String[] files = sourceDir.list();
    		for (int i=0; i<files.length; i++) {
    			File sourceFile = new File(sourceDir.getPath() + File.separator + files[i]);
    			File destFile = new File(destDir, files[i]);
    			StreamUtil.copy(sourceFile, destFile);
    	    	// Each attachment is copied, unzipped from the copy, and then the copy is deleted,
    	    	// so the archive itself does not remain under destDir.
    	    	FileUtil.unzipFile(destFile);		
    	    	destFile.delete();
    		}
    		// Runs once over the whole folder after every archive has been extracted.
    		HtmlUtil.cleanUpFiles(destDir);
    	}
    	
        saveContents(term);
    	
    }
    
    /**
     * For each enabled language it reuses the term's existing content record if the term is saved,
     * or creates a new one bound to the term. Each record is saved with saveOrUpdate, and a single
     * commit at the end stores all languages together.
     */
    static void saveContents(TermsOfUse term) throws PersistenceException {
        
        for (String langCode : getEnabledLanguages().keySet()) {
                
            TermsOfUseContent termContent = null;
            if (term.isSaved()) {
                // Only a saved term can have existing content.
                termContent = term.getTermContent(langCode);
            }
            
            if (termContent == null) {
                termContent = TermsOfUseContent.DEFINITION.newInstance();
                termContent.setTerm(term);
            }
            
            // For example, term id 42, language en_US and default page index.html give
            // tou/42/en_US/index.html, a per-language subfolder of the extracted tree.
            termContent.setUrl("tou/" + term.getId() + "/" 
            				   + langCode + "/"
            				   + term.getDefaultPage());
            termContent.setLanguage(langCode);

            // Save back to the database
            PersistenceService.getInstance().saveOrUpdate(termContent);
        }
        
        // Commit to the database
        PersistenceService.getInstance().commit();        
    	
    }

    /**
     * Returns a map of user-defined languages in key=<i>language_country</i>
     * format and value=<i>language name</i>.
     */
    static Map<String, Message> getEnabledLanguages() {
        // A LinkedHashMap keeps the order the query returns, so the table rows and saveContents
        // both follow that order.
        Map<String, Message> languages = new LinkedHashMap<String, Message>();
        
        ObjectQuery<Language> enabledLanguages = null;
        // Only enabled languages are used. Keys join the language and country codes, so "en" and
        // "US" give "en_US", the code the en_US checks elsewhere compare against. A repeated code
        // pair keeps the last name put.
        enabledLanguages = Language.select().where(Language.ENABLED.isTrue());
        for (Language lang : enabledLanguages.execute()) {
            languages.put(
                lang.getLanguageCode() + "_" + lang.getCountryCode(),
                new Message(lang.getName())
            );
        }
        
        return languages;
    }
    
    /**
     * Returns whether the specified {@link TermsOfUse} has a date range
     * overlapping any other active {@link TermsOfUse} record that is enabled
     * for the same kind of user (external or internal).
     */
    static boolean hasOverlappingTou(TermsOfUse term) {
        // Two ranges clash when the other term's end is open or on or after this start, and its
        // start is on or before this end; only record_state 0 rows count. For example, if this
        // term runs from day 1 to day 90 and another starts on day 75 with no end, the other end
        // is null and day 75 is no later than day 90, so a clash is found.
        Date startDate = term.getStartDate();
        Date endDate = term.getEndDate();
        ObjectQuery<TermsOfUse> query = TermsOfUse.DEFINITION.select();
        // With no end date this term is open-ended, so any other term that has not ended before
        // this start clashes, whatever its start.
        if (endDate != null) {
            // Find ToUs with the same(or within) date range
            query = query.where(
                TermsOfUse.END_DATE.isNull()
                .or(TermsOfUse.END_DATE.isGreaterThanOrEqualTo(startDate))
                .and(TermsOfUse.START_DATE.isLessThanOrEqualTo(endDate))
                .and(TermsOfUse.RECORD_STATE.isEqualTo(0)));
        }
        else {
            // Open-ended: find ToUs that never end or end on or after this start date
            query = query.where(
                TermsOfUse.END_DATE.isNull()
                .or(TermsOfUse.END_DATE.isGreaterThanOrEqualTo(startDate))
                .and(TermsOfUse.RECORD_STATE.isEqualTo(0)));
                        
        }

        // Without excluding its own id, a saved term would always match itself and report a clash.
        if (term.isSaved()) {
            // We only want to find ToUs that aren't the current one
            query = query.and(TermsOfUse.ID.isNotEqualTo(term.getId()));
        }
        // Turns off row-level security and hides logically deleted rows, so the count covers every
        // live term rather than only what the current viewer would see.
        query.setRowLevelSecurity(false);
        query.setShowLogicalDeletes(false);
        // filter out the view which is of interest
        if (term.isEnableForExternalUser()) {
            ObjectQuery<TermsOfUse> vQuery = query.and(
                TermsOfUse.ENABLE_FOR_EXTERNAL_USER.isTrue()
            );
            AttributeList countQueryResult = vQuery.createCountQuery().execute();
            // The count query returns the row count as its first value, read as an Integer.
            Integer count = (Integer)countQueryResult.get(0);
            if (count > 0) {
                return true;
            }
        }
        if (term.isEnableForInternalUser()) {
            ObjectQuery<TermsOfUse> vQuery = query.and(
                TermsOfUse.ENABLE_FOR_INTERNAL_USER.isTrue()
            );
            AttributeList countQueryResult = vQuery.createCountQuery().execute();
            Integer count = (Integer)countQueryResult.get(0);
            if (count > 0) {
                return true;
            }
        }
    
        return false;
    }

    /**
     * Get Terms Of Use URL (could be custom uploaded URL or the one built by
     * and put under tou folder).
     *
     * @param companyName The company name of the user's account.
     * @param username The user name to look up.
     * @param languageCode The language we want to get the URL for
     */
    public static String getActiveTermsOfUseUrl(String companyName,
                                                String username,
                                                String languageCode) {
        
        // Find the user's type
        ResultSet rs = JDBCUtil.executeQuery(
            "SELECT u.type "
            + "FROM application_account a, application_user u "
            + "WHERE a.company_name = ? "
            + "AND a.record_state = 0 "
            + "AND u.aa_id = a.aa_id "
            + "AND UPPER(u.username) = UPPER("
            +         DatabaseDialect.getDialect().getRightParameter(
                          ApplicationUser.USERNAME, "?", "?", true)
            + ") "
            + "AND u.record_state = 0",
            new Object[] { companyName, username }
        );
        
        // The user's type comes from an active user in an active account, matched
        // case-insensitively on username. Anything other than exactly one row, including several
        // matches, throws.
        boolean isExternalUser = false;
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            // Only the External_User type selects the external flag; any other type value is
            // checked against the internal flag.
            isExternalUser = com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name().equals(row.getString(0));
        }
        else {
            throw new RuntimeException(
                "username [" + username + "] not found"
            );
        }
        
        String contentType = null;
        // The loop index picks the language. Starting at 0, the first pass uses languageCode, and
        // if no URL is found, ++loop makes it 1 and a second pass uses en_US. The next ++loop
        // gives 2 and stops. For en_US it starts at 1 and runs once. For example, fr_FR with no
        // fr_FR content returns the en_US URL.
        String url = null;
        // If language is en_US, there is no need to do the query twice
        int loop = "en_US".equals(languageCode) ? 1 : 0;
        do {
            // Let's try to get the T&Cs URL
            rs = JDBCUtil.executeQuery(
                "SELECT t.content_type, c.url "
                + "FROM terms_of_use t, terms_of_use_content c "
                + "WHERE t.start_date < SYSDATE "
                + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
                + (isExternalUser ? "AND t.enable_for_ext_user <> 0 " : "AND t.enable_for_int_user <> 0 ")
                + "AND t.record_state = 0 "
                + "AND c.terms_of_use_id = t.terms_of_use_id "
                + "AND c.language = ?",
                new Object[] {  (loop == 1 ? "en_US" : languageCode) }
            );
        
            int rowCount = rs.getRowCount();
            // The query expects at most one active term with content per user type and language;
            // more than one is logged and thrown.
            if (rowCount > 1) {
                String message =
                    "Found more than one active SSOTermContent found for "
                    + "language code [" + languageCode + "]!";
                s_log.error(message);
                throw new RuntimeException(message);
            }
            if (rowCount == 1) {
                // We found a row
                Row row = rs.getRow(0);
                contentType = row.getString(0);
                // For "url" and "upload" the stored URL is returned; any other content type is
                // served by tou_html.jsp, which is given the caller's languageCode even on the
                // en_US pass.
                if ("url".equals(contentType) || "upload".equals(contentType)) {
                    url = row.getString(1);
                } else {
                    url = "tou_html.jsp?languageCode=" + languageCode;
                }
            }
        } while (StringUtil.isEmptyString(url) && ++loop <= 1);
        
        if (StringUtil.isEmptyString(url)) {
            // A missing or empty URL becomes "", so callers never receive null.
            return "";
        }
        return url;
    }
    
    /**
     * Returns the HTML text of the active Terms Of Use for the user's type
     * and language.
     */
    public static String getActiveTermsOfUseHtml(String companyName, String username, String languageCode) {
     // Find the user's type
        ResultSet rs = JDBCUtil.executeQuery(
            "SELECT u.type "
            + "FROM application_account a, application_user u "
            + "WHERE a.company_name = ? "
            + "AND a.record_state = 0 "
            + "AND u.aa_id = a.aa_id "
            + "AND UPPER(u.username) = UPPER("
            +         DatabaseDialect.getDialect().getRightParameter(
                          ApplicationUser.USERNAME, "?", "?", true)
            + ") "
            + "AND u.record_state = 0",
            new Object[] { companyName, username }
        );
        
        // Uses the same user-type lookup as getActiveTermsOfUseUrl: exactly one active user must
        // match, or it throws.
        boolean isExternalUser = false;
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            isExternalUser = com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name().equals(row.getString(0));
        }
        else {
            throw new RuntimeException(
                "username [" + username + "] not found"
            );
        }
        
        // Only terms whose content_type is "html" are searched, with the same pass over the
        // requested language and then en_US as the URL lookup.
        String html = null;
        // If language is en_US, there is no need to do the query twice
        int loop = "en_US".equals(languageCode) ? 1 : 0;
        do {
            // Let's try to get the T&Cs HTML
            rs = JDBCUtil.executeQuery(
                "SELECT c.html_text "
                + "FROM terms_of_use t, terms_of_use_content c "
                + "WHERE t.content_type = ? AND t.start_date < SYSDATE "
                + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
                + (isExternalUser ? "AND t.enable_for_ext_user <> 0 " : "AND t.enable_for_int_user <> 0 ")
                + "AND t.record_state = 0 "
                + "AND c.terms_of_use_id = t.terms_of_use_id "
                + "AND c.language = ?",
                new Object[] {  "html" , (loop == 1 ? "en_US" : languageCode)}
            );
            
            int rowCount = rs.getRowCount();
            // More than one active html term for the language is logged and thrown.
            if (rowCount > 1) {
                String message =
                    "Found more than one active SSOTermContent found for "
                    + "language code [" + languageCode + "]!";
                s_log.error(message);
                throw new RuntimeException(message);
            }
            
            if (rowCount == 1) {
                // We found a row
                html = rs.getRow(0).getString(0);
            }
        } while (StringUtil.isEmptyString(html) && ++loop <= 1);
        
        // A missing or empty text becomes "".
        if (StringUtil.isEmptyString(html)) {
            return "";
        }
        return html;
        
    }
    
    /**
     * Returns true when at least one term is active now for the user type; unlike the lookups
     * above, a term that starts exactly now already counts.
     */
    public static boolean getActiveTermsOfUseContent(boolean isExternalUser) {

        // Count the active T&Cs
        int count = JDBCUtil.executeCount(
            "SELECT COUNT(*) "
            + "FROM terms_of_use t "
            + "WHERE t.start_date <= SYSDATE "
            + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
            + (isExternalUser ? "AND t.enable_for_ext_user <> 0 " : "AND t.enable_for_int_user <> 0 ")
            + "AND t.record_state = 0"
        );

        if (count > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the id of the term active now for the user type; a row count other than one throws.
     */
    public static int getActiveTermsOfUseContentId(boolean external) {
        ResultSet rs = JDBCUtil.executeQuery(
            "SELECT t.terms_of_use_id "
            + "FROM terms_of_use t "
            + "WHERE t.start_date <= SYSDATE "
            + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
            + (external ? "AND t.enable_for_ext_user <> 0 " : "AND t.enable_for_int_user <> 0 ")
            + "AND t.record_state = 0"
        );
        
        int rowCount = rs.getRowCount();
        if (rowCount != 1) {
            throw new RuntimeException("Found more than one active Term Of use found");
        }
        return rs.getRow(0).getInt(0);
    }

    /**
     * A term counts as expired when it is not active now: not yet started, already ended, not at
     * record_state 0, or no such id, since each of these gives a count of 0.
     */
    public static boolean isTouExpired(int touId) {

        // Check whether this T&C is still active
        int count = JDBCUtil.executeCount(
            "SELECT count(*) "
            + "FROM terms_of_use t "
            + "WHERE t.start_date <= SYSDATE "
            + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
            + "AND t.terms_of_use_id = " + touId + " "
            + "AND t.record_state = 0 "
        );
        
        if (count > 0) {
            return false;
        }

        return true;
    }
    
    /**
     * Reads the user's rows for this term, newest user_tou_id first. With no row the user has
     * never accepted, so true is returned. Otherwise only the newest row's reaccept_tou decides,
     * where 1 means true; when several rows exist, a warning is logged first.
     */
    public static boolean isReacceptTouRequired(String auId, int touId) {
        ResultSet rs = JDBCUtil.executeQuery("SELECT t.reaccept_tou, t.user_tou_id " +
                "FROM user_tou t WHERE t.tou_id = ? AND t.au_id = ? " +
        		"AND record_state = 0 " +
                "ORDER BY t.user_tou_id DESC", new int[] {Types.INTEGER, Types.VARCHAR },
                new Object[] { touId, auId});
        int rowCount = rs.getRowCount();
        if (rowCount > 1) {
            s_log.warn("Found more than one user Terms Of use records found. Re-accept TOU required " +
            		"check is done with first Terms Of use record.");
        } else if (rowCount == 0) {
            return true;
        }
        int requireToAccept = rs.getRow(0).getInt(0);
        if (requireToAccept == 1)
            return true;
        else return false;
    }

    /**
     * Records an acceptance. With no row, a new row is inserted; with the newest row flagged 1,
     * the flag is cleared; with a flag of 0, nothing changes.
     */
    public static void createOrUpdateUserTou(String auId, int touId) {
        
        ResultSet rs = JDBCUtil.executeQuery("SELECT t.reaccept_tou, t.user_tou_id " +
        		"FROM user_tou t WHERE t.tou_id = ? AND t.au_id = ? " +
        		"AND record_state = 0 ORDER BY t.user_tou_id DESC",
                new int[] {Types.INTEGER, Types.VARCHAR },
                new Object[] { touId, auId});
        
        int count = rs.getRowCount();
        if (count == 0) {
            // Create User TOU
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO USER_TOU (");
            
            sql.append("USER_TOU_ID, ");
            sql.append("TOU_ID, ");
            sql.append("AU_ID, ");
            sql.append("CREATION_DATE");
            
            sql.append(") VALUES (");
            
            // The next value of USER_TOU_SEQ becomes the new row's key; reaccept_tou is not part
            // of the insert.
            sql.append(SequenceManager.getInstance().getNextSequence("USER_TOU_SEQ") + ", ");

            sql.append(touId + ", ");
            
            // Escape quotes so the id cannot break out of the SQL literal
            sql.append("'" + String.valueOf(auId).replace("'", "''") + "', ");
            
            // The creation date is written as a date literal built by DateUtil for the current
            // time.
            sql.append(DateUtil.getOracleToDate(new Date()) + ")");
            
            JDBCUtil.executeInsert(sql.toString());
        }
        else if ( rs.getRow(0).getInt(0) == 1) {
            Date now = new Date();
            // Clears the flag and stamps the modification time on every row for this term and
            // user, not only the newest.
            JDBCUtil.executeUpdate(
                "UPDATE user_tou SET " +
                "reaccept_tou = 0, " +
                "modification_date = ? " +
                "WHERE tou_id = ? AND au_id = ?"
                ,
                new int[] { Types.TIMESTAMP, Types.INTEGER, Types.VARCHAR },
                new Object[] { new Timestamp(now.getTime()), touId, auId}
            );
        }
    }
    
    /**
     * Sets reaccept_tou to 1 on every user_tou row of the term, so isReacceptTouRequired returns
     * true for each of those users until createOrUpdateUserTou clears it.
     */
    public static void setReacceptTou(int touId) {
        
        Date now = new Date();
        JDBCUtil.executeUpdate(
            "UPDATE user_tou SET " +
            "reaccept_tou = 1, " +
            "modification_date = ? " +
            "WHERE tou_id = ?"
            ,
            new int[] { Types.TIMESTAMP, Types.INTEGER },
            new Object[] { new Timestamp(now.getTime()), touId}
        );
    }
    
}
