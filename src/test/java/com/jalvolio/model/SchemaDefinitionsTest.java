/*
 * Checks that the schema SchemaManager builds in an in-memory H2 database running in Oracle mode
 * can serve the program's own SQL. createSchema must run first: it points the connection pool at a
 * named database, synchronizes the schema and adds the one sequence the statements read. The first
 * test prepares every statement of GIVEN_SQL on one pooled connection and gathers all failures
 * into a single assertion message, so one run lists every missing name. The second test writes a
 * small organization tree and reads it back through OrganizationDTOIdGenerator to check the order
 * in which a CONNECT BY walk returns rows.
 */
package com.jalvolio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.mdm.datasyncserver.OrganizationDTOIdGenerator;

import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;

import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The schema made from the business-object definitions holds every table and column that the
 * given SQL of the first commit names. Each statement below is given SQL as the program runs it
 * (source file:line; statements the code builds are written out as built, values as ?). H2
 * resolves every table and column name of a statement against its catalog (INFORMATION_SCHEMA)
 * when the statement is prepared, so a name the schema lacks fails the preparation.
 * Oracle CONNECT BY queries are prepared as the program's connections run them (translated by
 * HierarchicalQueries). Left out: DB2 catalog queries (SYSCAT), upgrade steps over tables or
 * columns that later versions dropped or renamed, the PROPERTY table (PropertyManager creates it),
 * and the statements naming HIERARCHY.LEVEL_1_ID, which other first-commit files name LEVELn
 * (still open).
 */
public class SchemaDefinitionsTest {

    /**
     * Each row pairs a label with statement text: the label is read only to build the failure
     * message, and the text is what gets prepared. Preparing parses and resolves names without
     * running anything, so the UPDATE, DELETE and INSERT entries change no rows, and entries that
     * repeat the same text just prepare it twice. The '%s' markers in one entry sit inside quotes,
     * so the parser sees them as ordinary string literals. The AuthenticateExternalUsersProperty
     * entry calls BulkUserUpdateJob.getQueryString() while this class is initialized; if that call
     * throws, the class fails to load and neither test runs.
     */
    private static final String[][] GIVEN_SQL = {
        {"model/mdm/ApplicationUser.java:1657",
            "SELECT COUNT(*) FROM application_user_group WHERE au_id = ? AND group_ref IN (   SELECT DISTINCT ref   FROM adf_group   WHERE group_id IN (     SELECT DISTINCT group_id     FROM adf_configured_property     WHERE ref = 'ApplicationUser.EnableShowLoginAction'     AND current_value = 'true'   ) )"},
        {"rest/AngularPreRenderResource.java:50",
            "SELECT C.CONTACT_EMAIL FROM CONTACT C, APPLICATION_USER A WHERE A.USER_CUID = C.C_ID AND A.USERNAME='admin'"},
        {"rest/TranslationResource.java:132",
            "SELECT aa_id FROM application_account WHERE company_name = ? AND record_state = 0"},
        {"config/property/auth/BulkUserUpdateJob.java:309",
            "SELECT u.au_id FROM application_account a, application_user u WHERE a.company_name = ?"},
        {"app/pm/datasyncserver/PGMLinkingDTOIdGenerator.java:19",
            "SELECT CONCAT('ECM_', CONTRACT_ID) AS eid FROM ECM_CONTRACT WHERE ECM_ID IS NOT NULL"},
        {"app/pm/datasyncserver/PGMLinkingDTOIdGenerator.java:22",
            "SELECT CONCAT('ESP_', SOURCING_EVENT_ID) AS eid FROM SOURCING_EVENT WHERE EVENT_ID IS NOT NULL"},
        {"app/gateway/tou/TOUContentUtil.java:422",
            "SELECT t.reaccept_tou, t.user_tou_id FROM user_tou t WHERE t.tou_id = ? AND t.au_id = ? AND record_state = 0 ORDER BY t.user_tou_id DESC"},
        {"app/mdm/supplier/SupplierManager.java:934",
            "SELECT CO.CONSTRAINT_NAME, CO.TABLE_NAME  FROM USER_CONSTRAINTS CO, USER_CONS_COLUMNS CC WHERE CO.OWNER = CC.OWNER AND CO.CONSTRAINT_NAME = CC.CONSTRAINT_NAME AND CO.CONSTRAINT_TYPE = 'R' AND CC.COLUMN_NAME = 'SUPPLIER_ID' AND CO.TABLE_NAME IN ('ADDRESS', 'SUPPLIER_PHONE_NUMBER')"},
        {"app/mdm/supplier/integration/MasterSupplierCopyJobProcessor.java:129",
            "SELECT supplier_id FROM supplier WHERE data_source_id = 1 AND record_state = 0"
            + " START WITH parent_supplier_id IS NULL CONNECT BY PRIOR supplier_id = parent_supplier_id"},
        {"app/gateway/GatewayRuntimeParameter.java:274",
            "SELECT hierarchy_id\nFROM hierarchy\nWHERE hierarchy_type = 'internal_org'\nSTART WITH parent_hierarchy_id IS NULL\n"
            + "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id"},
        {"app/gateway/GatewayRuntimeParameter.java:614",
            "SELECT h.hierarchy_id AS eid FROM hierarchy h, organization_detail o WHERE h.hierarchy_type = 'internal_org' "
            + "AND o.organization_detail_id = h.organization_detail_id START WITH h.hierarchy_id IN (  SELECT h.hierarchy_id "
            + "  FROM hierarchy h, organization_detail o   WHERE h.top_level_org_id = h.hierarchy_id "
            + "  AND o.organization_detail_id = h.organization_detail_id   AND (o.org_app_type = 'Public' "
            + "    OR (o.org_app_type = 'Restricted'       AND o.org_applications LIKE '%ESP%'     )   ) "
            + ") CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id"},
        {"app/gateway/GatewayRuntimeParameter.java:719",
            "SELECT h.hierarchy_id AS eid FROM hierarchy h, organization_detail o WHERE h.hierarchy_type = 'internal_org' "
            + "AND o.organization_detail_id = h.organization_detail_id START WITH h.hierarchy_id IN (   "
            + "SELECT h.hierarchy_id   FROM hierarchy h, organization_detail o   WHERE h.top_level_org_id = h.hierarchy_id   "
            + "AND o.organization_detail_id = h.organization_detail_id   AND (o.org_app_type = 'Public'     OR (o.org_app_type = 'Restricted'       "
            + "AND o.org_applications LIKE '%ESP%'     )   ) ) CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id"},
        {"app/mdm/datasyncserver/OrganizationDTOIdGenerator.java:41",
            "SELECT hierarchy_id AS eid\nFROM hierarchy\nWHERE hierarchy_type = 'internal_org'\nSTART WITH parent_hierarchy_id IS NULL\n"
            + "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id"},
        {"app/mdm/datasyncserver/RegionDTOIdGenerator.java:14",
            "SELECT hierarchy_id AS eid\nFROM hierarchy\nWHERE hierarchy_type = 'region'\nSTART WITH parent_hierarchy_id IS NULL\n"
            + "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id"},
        {"app/mdm/datasyncserver/CategoryDTOIdGenerator.java:17",
            "SELECT h.hierarchy_id AS eid\nFROM hierarchy h, data_source d\nWHERE h.hierarchy_type = 'category'\n"
            + "AND d.data_source_id = h.data_source_id\nAND d.name = 'Master'\nAND d.record_state = 0\n"
            + "START WITH h.parent_hierarchy_id IS NULL\nCONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id"},
        {"app/mdm/datasyncserver/CategoryDTOIdGenerator.java:22",
            "SELECT hierarchy_id AS eid\nFROM hierarchy\nWHERE hierarchy_type = 'category'\nSTART WITH parent_hierarchy_id IS NULL\n"
            + "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id"},
        {"app/mdm/datasyncserver/SupplierOrganizationIdGenerator.java:22",
            "SELECT s.supplier_id AS eid\nFROM supplier s, data_source d\nWHERE d.data_source_id = s.data_source_id\n"
            + "AND d.name = 'Master'\nAND d.record_state = 0\nSTART WITH s.parent_supplier_id IS NULL\n"
            + "CONNECT BY PRIOR s.supplier_id = s.parent_supplier_id"},
        {"app/mdm/datasyncserver/SupplierOrganizationIdGenerator.java:31",
            "SELECT supplier_id AS eid\nFROM supplier\nSTART WITH parent_supplier_id IS NULL\n"
            + "CONNECT BY PRIOR supplier_id = parent_supplier_id"},
        {"version/handler1001/UpgradeFrom100105to100106.java:37",
            "update organization_detail set org_applications = 'ESP' where organization_detail_id in "
            + "(select organization_detail_id from hierarchy where hierarchy_type = 'internal_org' and parent_hierarchy_id is null)"},
        {"version/handler1001/UpgradeFrom100107to100108.java:13",
            "UPDATE organization_detail SET org_app_type = 'SUITE_WIDE', org_applications = NULL"},
        {"version/handler1001/UpgradeFrom1001015to1001016.java:20",
            "UPDATE organization_detail SET org_app_type = 'Public' WHERE org_app_type = 'SUITE_WIDE'"},
        {"app/mdm/datasyncserver/StateDTOIdGenerator.java:14",
            "SELECT state_id as eid FROM state WHERE record_state = 0"},
        {"app/mdm/datasyncserver/CountryDTOIdGenerator.java:15",
            "SELECT country_code AS eid FROM country WHERE record_state = 0"},
        {"app/mdm/batch/BatchJobUtil.java:23",
            "select count(*) from job"},
        {"version/handler100200/UpgradeFrom1002015to1002016.java:15",
            "update job j set j.au_id = (select au.au_id from application_user au where j.username is not null and j.username = au.username) where EXISTS (select * from job j1, application_user au1 where j1.job_id = j.job_id and au1.username = j1.username)"},
        {"version/handler100200/UpgradeFrom1002015to1002016.java:20",
            "update adf_group g set g.au_id = (select au.au_id from application_user au where g.ref is not null and g.ref = au.username and au.record_state = 0) where EXISTS (select * from adf_group g1, application_user au1 where g1.group_id = g.group_id and au1.username = g1.ref and au1.record_state = 0)"},
        {"version/handler100200/UpgradeFrom1002015to1002016.java:25",
            "update previous_passwords pp set pp.au_id = (select au.au_id from application_user au where pp.username is not null and pp.username = au.username and au.record_state = 0) where EXISTS (select * from previous_passwords pp1, application_user au1 where pp1.username = pp.username and au1.username = pp1.username and au1.record_state = 0)"},
        {"version/handler100200/UpgradeFrom1002019to1002020.java:15",
            "update SUITE_APPLICATION sa set HIERARCHY_ID = (select distinct TOP_LEVEL_ORG_ID from HIERARCHY hi where sa.HIERARCHY_ID = hi.HIERARCHY_ID)  where sa.NAME = 'ESP' and sa.HIERARCHY_ID is not null"},
        {"version/handler100200/UpgradeFrom1002013to1002014.java:13",
            "DELETE FROM SEARCH_INDEX WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=SEARCH_INDEX.JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')"},
        {"version/handler100200/UpgradeFrom1002013to1002014.java:15",
            "DELETE FROM SEARCH_INDEX WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=SEARCH_INDEX.RECURRING_JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')"},
        {"version/handler100200/UpgradeFrom1002013to1002014.java:19",
            "DELETE FROM JOB_NOTIFICATION WHERE EXISTS (SELECT 1 FROM JOB WHERE JOB.JOB_ID=JOB_NOTIFICATION.JOB_ID AND JOB.CLASS_NAME='com.jalvolio.search.IndexBuilderJob')"},
        {"version/handler100200/UpgradeFrom1002013to1002014.java:24",
            "DELETE FROM JOB WHERE CLASS_NAME='com.jalvolio.search.IndexBuilderJob'"},
        {"version/handler100200/UpgradeFrom1002013to1002014.java:33",
            "DELETE FROM SEARCH_INDEX"},
        {"version/handler100200/UpgradeFrom1002011to1002012.java:15",
            "UPDATE REFERENCE SET TEXT='Submitted' WHERE CATEGORY='request_status' and  TEXT='1. Submitted'"},
        {"version/handler100200/UpgradeFrom1002011to1002012.java:16",
            "UPDATE REFERENCE SET TEXT='Analysis' WHERE CATEGORY='request_status' and  TEXT='2. Analysis'"},
        {"version/handler100200/UpgradeFrom1002011to1002012.java:17",
            "UPDATE REFERENCE SET TEXT='Planning' WHERE CATEGORY='request_status' and  TEXT='3. Planning'"},
        {"version/handler100200/UpgradeFrom1002011to1002012.java:18",
            "UPDATE REFERENCE SET TEXT='Sourcing' WHERE CATEGORY='request_status' and  TEXT='4. Sourcing'"},
        {"version/handler100200/UpgradeFrom1002011to1002012.java:19",
            "UPDATE REFERENCE SET TEXT='Negotiation' WHERE CATEGORY='request_status' and  TEXT='5. Negotiation'"},
        {"version/handler100200/UpgradeFrom1002011to1002012.java:20",
            "UPDATE REFERENCE SET TEXT='Fully Executed' WHERE CATEGORY='request_status' and  TEXT='6. Fully Executed'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:22",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '729', ISO3_CODE = 'SDN', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '015' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'SD'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:24",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '092', ISO3_CODE = 'VGB', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'VG'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:26",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '530', ISO3_CODE = 'ANT', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'AN'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:28",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '850', ISO3_CODE = 'VIR', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '029' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'VI'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:30",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '336', ISO3_CODE = 'VAT', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '039' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'VA'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:32",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '158', ISO3_CODE = 'TWN', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '030' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'TW'"},
        {"version/handler1001/UpgradeFrom1001018to1001019.java:34",
            "UPDATE COUNTRY SET NUMERICAL_CODE = '234', ISO3_CODE = 'FRO', REGION_ID=(SELECT HIERARCHY_ID FROM HIERARCHY WHERE CODE = '154' AND HIERARCHY_TYPE = 'region') WHERE COUNTRY_CODE = 'FO'"},
        {"version/handler10120/UpgradeFrom101205to101206.java:21",
            "UPDATE suite_application SET homepage='RfxList' WHERE homepage='SimpleHomePage' AND name='ESP'"},
        {"version/handler10120/UpgradeFrom101205to101206.java:22",
            "UPDATE suite_application SET homepage='RfxList' WHERE homepage='SimpleHomePage' AND name='ESP'"},
        {"version/handler10120/UpgradeFrom101205to101206.java:24",
            "DELETE FROM REFERENCE WHERE category='sourcing_homepage' AND subcategory='SimpleHomePage'"},
        {"version/handler10120/UpgradeFrom101205to101206.java:25",
            "DELETE FROM REFERENCE WHERE category='sourcing_homepage' AND subcategory='SimpleHomePage';"},
        {"version/handler10120/UpgradeFrom1011xxto101200.java:151",
            "select max(sourcing_event_id) from sourcing_event"},
        {"version/handler10120/UpgradeFrom1011xxto101200.java:345",
            "UPDATE SOURCING_EVENT SET ARCHIVED = NULL, RECORD_STATE = 0, EVENT_ID = ?, OWNER_AID = ? WHERE SOURCING_EVENT_ID = ?"},
        {"version/handler10120/UpgradeFrom1011xxto101200.java:354",
            "UPDATE PM_TASK SET SOURCING_EVENT_CODE = NULL, SOURCING_EVENT_ID = ? WHERE SOURCING_EVENT_CODE = ?"},
        {"version/handler10120/UpgradeFrom1011xxto101200.java:359",
            "UPDATE REQUEST SET SOURCING_EVENT_CODE = NULL, SOURCING_EVENT_ID = ? WHERE SOURCING_EVENT_CODE = ?"},
        {"version/handler10120/UpgradeFrom1011xxto101200.java:376",
            "SELECT S.SOURCING_EVENT_ID, S.CODE, S.SOURCING_ID, A.AA_ID FROM SOURCING_EVENT S, APPLICATION_USER A WHERE S.SOURCING_ID IS NOT NULL AND A.AU_ID = S.CREATED_BY"},
        {"version/handler10100/UpgradeFrom1010013to1010014.java:14",
            "DELETE FROM REFERENCE WHERE CATEGORY = 'contract_management_landing_page' AND SUBCATEGORY in ('1','2','3')"},
        {"version/handler10100/UpgradeFrom1010013to1010014.java:20",
            "UPDATE SUITE_APPLICATION SET LANDING_PAGE = '0' WHERE NAME = 'ECM' AND LANDING_PAGE in ('1','2','3')"},
        {"version/handler10100/UpgradeFrom101003to101004.java:18",
            "UPDATE STATE SET NAME = 'Lori' WHERE COUNTRY_CODE = 'AM' AND SHORT_NAME = 'LO'"},
        {"version/handler10100/UpgradeFrom101003to101004.java:22",
            "UPDATE STATE SET NAME = 'Aragatsotn' WHERE COUNTRY_CODE = 'AM' AND SHORT_NAME = 'AG'"},
        {"version/handler10138/UpgradeFrom10137to101380.java:14",
            "UPDATE adf_configured_property SET current_value=replace(current_value,'ecmSystemUser','suiteSystemUser') WHERE prop_name='baseRuleExpression' AND current_value like '%ecmSystemUser%'"},
        {"version/handler10138/UpgradeFrom10137to101380.java:15",
            "UPDATE adf_configured_property SET current_value=replace(current_value,'ecmSystemUser','suiteSystemUser') WHERE prop_name='baseRuleExpression' AND current_value like '%ecmSystemUser%'"},
        {"version/handler100201/UpgradeFrom100210to100211.java:40",
            "SELECT COLUMN_NAME from user_tab_columns where table_name = 'ECM_CONTRACT' and NULLABLE='Y'"},
        {"version/handler100201/UpgradeFrom100215to100216.java:20",
            "select uc.constraint_name from user_constraints uc, user_cons_columns ucc1, user_cons_columns ucc2 where uc.table_name = '%s' and uc.constraint_type = 'R' and uc.constraint_name = ucc1.constraint_name and ucc1.column_name = '%s' and uc.r_constraint_name = ucc2.constraint_name and ucc2.table_name = '%s' and ucc2.column_name = '%s'"},
        {"version/handler100201/UpgradeFrom100217to100218.java:13",
            "UPDATE address SET country_code = 'SD' WHERE country_code = 'SU'"},
        {"version/handler100201/UpgradeFrom100217to100218.java:18",
            "UPDATE hierarchy SET country_code = 'SD' WHERE country_code = 'SU' AND hierarchy_type='region'"},
        {"version/handler100201/UpgradeFrom100217to100218.java:20",
            "UPDATE language SET country_code = 'SD' WHERE country_code = 'SU'"},
        {"version/handler100201/UpgradeFrom100217to100218.java:22",
            "UPDATE organization_detail SET country_code = 'SD' WHERE country_code = 'SU'"},
        {"version/handler100201/UpgradeFrom100217to100218.java:24",
            "UPDATE state SET country_code = 'SD' WHERE country_code = 'SU'"},
        {"version/handler100201/UpgradeFrom100217to100218.java:27",
            "UPDATE country SET record_state = 1 WHERE country_code = 'SU'"},
        {"security/sso/ResetAuthLinkFilter.java:83",
            "SELECT username, reset_hash, reset_time FROM application_user WHERE uuid = ?"},
        {"security/sso/UserRegistryImpl.java:80",
            "SELECT aa_id FROM application_account WHERE company_name = ? AND record_state = 0"},
        {"security/sso/UserRegistryImpl.java:141",
            "SELECT username FROM application_user WHERE au_id = ?"},
        {"security/sso/UserRegistryImpl.java:183",
            "UPDATE application_user SET login_failed_attempts_count = ? WHERE au_id = ?"},
        {"security/sso/UserRegistryImpl.java:192",
            "UPDATE application_user SET user_status = ?, modification_date = ? WHERE au_id = ?"},
        {"security/sso/UserRegistryImpl.java:198",
            "UPDATE application_user SET login_failed_attempts_count = 0 WHERE au_id = ?"},
        {"security/sso/UserRegistryImpl.java:205",
            "UPDATE application_user SET last_access_date = ? WHERE au_id = ?"},
        {"indexserver/SSMIndexBuilderRecoveryJob.java:62",
            "SELECT DISTINCT ENTITY_TYPE FROM SEARCH_INDEX_RECOVERY"},
        {"framework/sso/SSMUserRegistryImpl.java:749",
            "SELECT name FROM suite_application WHERE au_id = ? AND is_enabled = 1"},
        {"framework/sso/SSMUserRegistryImpl.java:779",
            "SELECT current_value FROM adf_configured_property WHERE group_id = ? AND prop_name = ?"},
        {"framework/sso/SSMUserRegistryImpl.java:950",
            "UPDATE application_user SET tou_accepted = ?, last_accepted_tou_id = ?, tou_accepted_date = ? WHERE au_id = ?"},
        {"framework/sso/SSMUserRegistryImpl.java:1067",
            "SELECT group_id FROM adf_group WHERE au_id = ? AND record_state = 0 ORDER BY group_id DESC"},
        {"app/gateway/tou/TOUContentUtil.java:456",
            "INSERT INTO USER_TOU (USER_TOU_ID, TOU_ID, AU_ID, CREATION_DATE) VALUES (?, ?, ?, ?)"},
        {"app/gateway/tou/TOUContentUtil.java:480",
            "UPDATE user_tou SET reaccept_tou = 0, modification_date = ? WHERE tou_id = ? AND au_id = ?"},
        {"ssm/indexserver/EnterpriseSolrSearchServer.java:450",
            "INSERT INTO SEARCH_INDEX_RECOVERY (SEARCH_INDEX_RECOVERY_ID, ENTITY_TYPE, ENTITY_KEY_VALUE,CREATION_DATE) VALUES (?, ?, ?, ?)"},
        {"ssm/indexserver/EnterpriseSolrSearchServer.java:450 (string keys)",
            "INSERT INTO SEARCH_INDEX_RECOVERY (SEARCH_INDEX_RECOVERY_ID, ENTITY_TYPE, ENTITY_KEY_STRING_VALUE,CREATION_DATE) VALUES (?, ?, ?, ?)"},
        {"ssm/indexserver/EnterpriseSolrSearchServer.java:1087",
            "select search_index_id from search_index where job_id = ?"},
        {"ssm/indexserver/EnterpriseSolrSearchServer.java:1089",
            "select search_index_id from search_index where aa_id = ? and entity_type = ?"},
        {"security/sso/UserRegistryImpl.java:102 (columns of framework/sso/SSMUserRegistryImpl.java:129 and :467)",
            "SELECT u.au_id, u.display_name, u.user_status, CASE WHEN u.temporary_password = 1 THEN 'Y' ELSE 'N' END, "
            + "u.password, u.expiration_date, u.last_access_date, u.login_failed_attempts_count, u.type, u.uuid, "
            + "u.password_source, u.reset_hash, u.reset_time, u.tou_accepted, u.last_accepted_tou_id "
            + "FROM application_user u WHERE u.aa_id = ? AND u.record_state = 0 AND UPPER(u.username) = UPPER(?)"},
        {"framework/sso/SSMUserRegistryImpl.java:405",
            "SELECT u.username FROM application_account a, application_user u, suite_application s WHERE a.company_name = ? "
            + "AND a.record_state = 0 AND u.aa_id = a.aa_id AND u.record_state = 0 AND u.user_status = ? "
            + "AND (UPPER(u.username) = UPPER(?) OR u.type = ? OR u.type = ?) "
            + "AND s.au_id = u.au_id AND s.is_enabled = 1 AND s.name = ? ORDER BY u.username ASC"},
        {"app/gateway/tou/TOUContentUtil.java:207",
            "SELECT u.type FROM application_account a, application_user u WHERE a.company_name = ? AND a.record_state = 0 "
            + "AND u.aa_id = a.aa_id AND UPPER(u.username) = UPPER(?)"},
        {"app/gateway/tou/TOUContentUtil.java:378",
            "SELECT t.terms_of_use_id FROM terms_of_use t WHERE t.start_date <= SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
            + "AND t.enable_for_ext_user <> 0 AND t.record_state = 0"},
        {"app/gateway/tou/TOUContentUtil.java:378 (internal users)",
            "SELECT t.terms_of_use_id FROM terms_of_use t WHERE t.start_date <= SYSDATE AND (t.end_date IS NULL OR t.end_date > SYSDATE) "
            + "AND t.enable_for_int_user <> 0 AND t.record_state = 0"},
        {"app/gateway/tou/TOUContentUtil.java:241",
            "SELECT t.content_type, c.url FROM terms_of_use t, terms_of_use_content c WHERE t.start_date < SYSDATE "
            + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) AND t.enable_for_ext_user <> 0 AND t.record_state = 0 "
            + "AND c.terms_of_use_id = t.terms_of_use_id AND c.language = ?"},
        {"app/gateway/tou/TOUContentUtil.java:318",
            "SELECT c.html_text FROM terms_of_use t, terms_of_use_content c WHERE t.content_type = ? AND t.start_date < SYSDATE "
            + "AND (t.end_date IS NULL OR t.end_date > SYSDATE) AND t.enable_for_int_user <> 0 AND t.record_state = 0 "
            + "AND c.terms_of_use_id = t.terms_of_use_id AND c.language = ?"},
        {"file/FileCopyJob.java:415",
            "SELECT PUBLISHED_FILE_ID FROM PUBLISHED_FILE WHERE AA_ID = 'a' AND DIRECTORY = 'd' AND NAME = 'n'"},
        {"file/FileCopyJob.java:426",
            "UPDATE PUBLISHED_FILE SET CREATION_DATE = SYSDATE, CREATED_BY = 'u', FILE_SIZE = 1, STATUS = 'published', "
            + "STATUS_DESCRIPTION = NULL, STATUS_DATE = NULL WHERE PUBLISHED_FILE_ID = 1"},
        {"file/FileCopyJob.java:441",
            "INSERT INTO PUBLISHED_FILE (PUBLISHED_FILE_ID, AA_ID, CREATED_BY, CREATION_DATE, DIRECTORY, FILE_SIZE, NAME, STATUS, STATUS_DATE, "
            + "STATUS_DESCRIPTION) VALUES (1, 'a', 'u', SYSDATE, 'd', 1, 'n', 'published', NULL, NULL)"},
        {"file/FileCopyJob.java:468",
            "UPDATE INVOICE_FILE SET PUBLISHED_FILE_ID = 1 WHERE AA_ID = 'a' AND DIRECTORY = 'd' AND NAME = 'n' AND RECORD_STATE = 0"},
        {"app/mdm/hierarchy/LevelControl.java:60",
            "select name from hierarchy where hierarchy_type IN ('category') and hierarchy_level = 1 and record_state = 0 "},
        {"app/mdm/batch/BatchJobUtil.java:23",
            "select count(*) from job where class_name = 'c' and status in (2,0) and originating_node_id in (1)"},
        {"app/mdm/batch/BatchJobUtil.java:46",
            "select count(*) from batch_upload a,  batch_upload_defn b where a.batch_upload_defn_id = b.batch_upload_defn_id "
            + "and b.obj_class_name = 'c' and a.status in ('scheduled','in_progress')"},
        {"config/property/auth/AuthenticateExternalUsersProperty.java:90",
            "SELECT COUNT(*) FROM (" + com.jalvolio.config.property.auth.BulkUserUpdateJob.getQueryString() + ")"},
        {"app/mdm/supplier/SupplierManager.java:1554",
            "INSERT INTO DS_DATA_PROC_QUEUE (DS_DATA_PROC_ID,BUSINESS_OBJECT,BUSINESS_OBJECT_ID,DS_SOURCE_ID,RETRY_ATTEMPTS,STATUS,CREATION_DATE,OWNER_AID)"
            + " ( SELECT DS_DATA_PROC_QUEUE_SEQ.nextVal,'com.jalvolio.model.mdm.Supplier',supplier_id,data_source_id,0,'WAIT',sysdate, owner_aid "
            + " FROM supplier s WHERE NOT EXISTS ( SELECT business_object_id from ds_data_proc_queue q "
            + " WHERE q.status IN ('WAIT','INPROGRESS') AND q.business_object_id = s.supplier_id"
            + " AND q.business_object = 'com.jalvolio.model.mdm.Supplier')  AND data_source_id = 1"
            + " AND record_state = 0 AND vsm_id IS NULL "
            + " START WITH parent_supplier_id IS NULL CONNECT BY PRIOR supplier_id = parent_supplier_id ) "},
    };

    /**
     * Runs once before either test. The calls run in this order: the URL is set first, then the
     * factory is reset, then the schema is synchronized, so the two later calls come after the URL
     * names this class's database.
     */
    @BeforeClass
    public static void createSchema() throws Exception {
        // mem: keeps the database in memory under the name model-schema-test, which differs from
        // the name ModelPersistenceTest uses, so the two classes do not share tables. MODE=Oracle
        // lets H2 accept the Oracle syntax the statements use, and DEFAULT_NULL_ORDERING=HIGH
        // sorts NULL as the largest value, as Oracle does. DB_CLOSE_DELAY=-1 keeps the database
        // until the JVM ends. Without it, H2 drops an in-memory database when its last connection
        // closes, and the synchronized schema goes with it.
        System.setProperty("ssm.db.url", "jdbc:h2:mem:model-schema-test;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        ConnectionPoolFactory.getInstance().reset();
        // Builds the tables and columns that every statement in GIVEN_SQL is checked against; any
        // name this step leaves out shows up as a failure in the first test.
        SchemaManager.getInstance().synchronizeSchema(true, true);
        // the sequences that given SQL reads with SEQ.NEXTVAL
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        // One connection is borrowed for the sequence and handed back in the finally block, even
        // if the CREATE throws.
        Connection c = pool.getConnection();
        try {
            // SupplierManager's INSERT in GIVEN_SQL reads DS_DATA_PROC_QUEUE_SEQ.nextVal, and H2
            // must find the sequence to prepare that statement. IF NOT EXISTS makes the statement
            // do nothing when the schema step already made the sequence, or when the class runs
            // again while the database is still alive.
            c.createStatement().execute("CREATE SEQUENCE IF NOT EXISTS DS_DATA_PROC_QUEUE_SEQ");
        } finally {
            // true is passed here and after the walk test's inserts; false is passed after the
            // preparations, which write nothing.
            pool.returnConnection(c, true);
        }
    }

    /**
     * Fails with one message naming every statement H2 cannot prepare against the synchronized
     * schema. It writes nothing, so its result does not depend on whether the walk test ran before
     * it.
     */
    @Test
    public void schemaHoldsTheTablesAndColumnsOfTheGivenSql() throws Exception {
        // Holds one line for each statement that failed to prepare, label first, so the assertion
        // can report every failure together instead of stopping at the first.
        List<String> missing = new ArrayList<String>();
        // Fetched from the same factory that createSchema reset, so it reaches the synchronized
        // database.
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        // A single connection serves every preparation; preparing changes nothing, so the order of
        // the entries does not affect the outcome.
        Connection c = pool.getConnection();
        try {
            // Every entry must hold at least two strings, since index 0 is read as the label and
            // index 1 as the SQL.
            for (String[] given : GIVEN_SQL) {
                // The catch sits inside the loop, so a failing statement is recorded and the loop
                // moves on to the next one.
                try {
                    // Only the preparation is under test, so the statement is closed at once and
                    // never executed; closing it also keeps open statements from piling up on the
                    // one shared connection.
                    c.prepareStatement(given[1]).close();
                } catch (SQLException e) {
                    // H2 ends its messages with "; SQL statement" and the whole statement text,
                    // which would repeat long SQL in the report. Splitting on that marker keeps
                    // the part before it, such as the table or column name H2 could not find. A
                    // message without the marker comes back whole, because split then returns a
                    // single element.
                    missing.add(given[0] + ": " + e.getMessage().split("; SQL statement")[0]);
                }
            }
        } finally {
            // The connection goes back in the finally block even if an unexpected exception
            // escapes the loop.
            pool.returnConnection(c, false);
        }
        // Passes only when no statement failed. On failure the message puts each label and its
        // trimmed error on its own line under one heading.
        assertTrue("Names the schema lacks:\n" + String.join("\n", missing), missing.isEmpty());
    }

    /**
     * An organization tree: Public root 30 with child 20 and grandchild 10 (ids against the walk's
     * order), and Private root 40 with child 50, which the START WITH condition excludes. The
     * initial sync of organizations lists Oracle's rows in Oracle's order: parents before children.
     */
    @Test
    public void hierarchicalQueryWalksFromTheStartRowsParentsFirst() throws Exception {
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        // The rows are written on their own pooled connection, which is handed back before the
        // generator is created.
        Connection c = pool.getConnection();
        try {
            Statement s = c.createStatement();
            // Detail 901 is Public, 902 is Private and 903 has no app type at all. The child rows
            // point at 903, so they can enter the result only by being reached from a start row,
            // not by meeting the start condition themselves.
            s.execute("INSERT INTO organization_detail (organization_detail_id, org_app_type, org_applications) VALUES "
                + "(901, 'Public', NULL), (902, 'Private', NULL), (903, NULL, NULL)");
            // Trace of the expected walk: row 30 has no parent, is its own top-level org and links
            // to the Public detail, so the walk starts there; 20 is reached as a child of 30, and
            // 10 as a child of 20. Row 40 links to the Private detail and is not a start row, and
            // 50 can only be reached from 40, so neither appears. Result: 30, 20, 10.
            s.execute("INSERT INTO hierarchy (hierarchy_id, parent_hierarchy_id, top_level_org_id, hierarchy_type, organization_detail_id) VALUES "
                + "(30, NULL, 30, 'internal_org', 901), (20, 30, 30, 'internal_org', 903), (10, 20, 30, 'internal_org', 903), "
                + "(40, NULL, 40, 'internal_org', 902), (50, 40, 40, 'internal_org', 903)");
        } finally {
            pool.returnConnection(c, true);
        }
        // The generator is closed in the finally block even when reading fails, and only after
        // every row has been read, since the ResultSet comes from it.
        OrganizationDTOIdGenerator generator = new OrganizationDTOIdGenerator();
        // Ids are kept in the order they are read, so the final comparison can check that order.
        List<Long> ids = new ArrayList<Long>();
        try {
            // The rows are taken in the order the ResultSet yields them, with no sorting here, so
            // the assertion tests the generator's own order.
            ResultSet rs = generator.getIds("ESP");
            // Every row is read, so a row from the excluded branch would show up as an extra id
            // and fail the comparison.
            while (rs.next()) {
                // JDBC numbers columns from 1, so this reads the first selected column, the id.
                ids.add(Long.valueOf(rs.getLong(1)));
            }
        } finally {
            generator.close();
        }
        // List equality compares element by element and in order, so the right ids in another
        // order fail. A sort by id would give 10, 20, 30, which cannot pass because the ids run
        // against the walk's order.
        assertEquals(Arrays.asList(30L, 20L, 10L), ids);
    }
}
