/*
 * Defines reporting views over the user, HR, preference and group tables by issuing three CREATE
 * OR REPLACE VIEW statements one after another through JDBCUtil. Only the first statement, for
 * USER_SECURITY_ATTRIBUTES, is wrapped in a catch, so its failure is logged and seeding goes on.
 * The two group views after it are unguarded, so a failure in either leaves synchronize with an
 * exception. Because every statement replaces any existing view, a rerun on upgrade redefines the
 * views instead of failing.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.install.seeddata.SeedData;

/**
* This is the seed data class that will load or synchronize the required views at installation and Upgrade, to fetch/push the required data to Cognos reporting.
*/
public class CognosReportingSeedData extends SeedData
{
    /**
     * Used only for the warning written when the user security view cannot be created.
     */
    private static final Logger s_log = Logger.getLogger(CognosReportingSeedData.class);

    /**
     * USER_SECURITY_ATTRIBUTES exposes au.uuid as USER_ID, not au_id, and drops users whose UUID
     * is null. The outer joins keep users that have no hr_info or security-attribute row, with
     * blank names and zero permission flags. is_active is 1 only for 'Active'; 'Suspended', any
     * other status and null all give 0. TIME_ZONE prefers the security-attribute row and otherwise
     * takes the TimeZonePreference value with the latest NVL(creation_date, modification_date).
     * LOCALE_ID always comes from the latest DefaultLanguagePreference row.
     */
    @Override
    public void synchronize() throws RMException
    {
        
        // Per-user security attributes consumed by Cognos reporting.
        String usp = "CREATE OR REPLACE VIEW USER_SECURITY_ATTRIBUTES (AU_ID, USER_ID, ECM_USER_ID, USERNAME, PASSWORD, FIRST_NAME, MIDDLE_NAME, LAST_NAME, EMAIL_ADDRESS, USER_STATUS, IS_ACTIVE, EMPLOYEE_TITLE, ORGANIZATION_ID, ORGANIZATION_NAME, TIME_ZONE, LOCALE_ID, SUFFIX, IS_REPORT_ADMINISTRATOR, IS_REPORT_WRITER, IS_REPORT_USER, CAN_VIEW_CLAUSE_TEMPLATE, CAN_VIEW_CLAUSE_TMPLT_BODY, CAN_VIEW_APPROVAL_RULE_SET, CAN_VIEW_CONTRACT_TEMPLATE, CAN_VIEW_INDIVIDUAL, CAN_VIEW_INTERNAL_ORG, CAN_VIEW_PRODUCT, CAN_VIEW_EXTERNAL_ORG) " + 
        " AS SELECT au.au_id AU_ID, " + 
        "     au.uuid user_id, " + 
        "     ecm.ecm_user_id ecm_user_id, " + 
        "     au.username, " + 
        "     au.PASSWORD, " + 
        "     NVL(hri.first_name,' ') first_name, " + 
        "     NVL(hri.middle_name,' ') middle_name, " + 
        "     NVL(hri.last_name,' ') last_name, " + 
        "     hri.email_address, " + 
        "     au.user_status, " + 
        "     CASE au.user_status " + 
        "       WHEN 'Active' " + 
        "       THEN 1 " + 
        "       WHEN 'Suspended' " + 
        "       THEN 0 " + 
        "       ELSE 0 " + 
        "     END is_active, " + 
        "     hri.employee_title, " + 
        "     hierarchy_id organization_id, " + 
        "     (SELECT name " + 
        "     FROM hierarchy h " + 
        "     WHERE h.hierarchy_id = au.hierarchy_id " + 
        "     ) organization_name, " + 
        " \t   NVL( ECM.time_zone, " + 
        "     (  \t\t   SELECT current_value " + 
        "         FROM adf_configured_property, " + 
        "            adf_group " + 
        "          WHERE component_type = 'preferences' " + 
        "          AND prop_name = 'TimeZonePreference' " + 
        "          AND adf_configured_property.group_id = adf_group.group_id " + 
        "          AND adf_group.au_id = au.au_id " + 
        "         AND NVL(adf_configured_property.creation_date, adf_configured_property.modification_date) = " + 
        "               (SELECT MAX(NVL(adf_configured_property.creation_date, adf_configured_property.modification_date)) " + 
        "               FROM adf_configured_property, adf_group " + 
        "                WHERE component_type = 'preferences' " + 
        "                AND prop_name = 'TimeZonePreference' " + 
        "                AND adf_configured_property.group_id = adf_group.group_id " + 
        "                AND adf_group.au_id = au.au_id " + 
        "              )   \t\t)        ) TIME_ZONE, " + 
        "      (        SELECT  current_value " + 
        "          FROM adf_configured_property, " + 
        "            adf_group " + 
        "          WHERE component_type = 'preferences' " + 
        "          AND prop_name = 'DefaultLanguagePreference' " + 
        "          AND adf_configured_property.group_id = adf_group.group_id " + 
        "          AND adf_group.au_id = au.au_id " + 
        "         AND NVL(adf_configured_property.creation_date, adf_configured_property.modification_date) = " + 
        "               (SELECT MAX(NVL(adf_configured_property.creation_date, adf_configured_property.modification_date)) " + 
        "               FROM adf_configured_property, adf_group " + 
        "                WHERE component_type = 'preferences' " + 
        "                AND prop_name = 'DefaultLanguagePreference' " + 
        "                AND adf_configured_property.group_id = adf_group.group_id " + 
        "                AND adf_group.au_id = au.au_id " + 
        "              )             ) LOCALE_ID, " + 
      "     ecm.suffix, " + 
      "     NVL(DECODE(ecm.is_report_administrator, 1, ecm.is_report_administrator, " + 
      "     (SELECT 1 " + 
      "     FROM application_user_group " + 
      "     WHERE group_ref ='Default.Root.Reporting Administrator' " + 
      "     AND AU_ID       = AU.au_ID " + 
      "     ) ) ,0 ) is_report_administrator, " + 
      "     NVL(DECODE(ecm.is_report_writer, 1, ecm.is_report_writer, " + 
      "     (SELECT 1 " + 
      "     FROM application_user_group " + 
      "     WHERE group_ref ='Default.Root.Reporting Administrator' " + 
      "     AND AU_ID       = AU.au_ID " + 
      "     ) ) ,0 ) is_report_writer, " + 
      "     NVL(DECODE(ecm.is_report_user, 1, ecm.is_report_user, " + 
      "     (SELECT 1 " + 
      "     FROM application_user_group " + 
      "     WHERE group_ref ='Default.Root.Reporting Administrator' " + //TODO change this to Default.Root.Report.User once its set up in the app.
      "     AND AU_ID       = AU.au_ID " + 
      "     ) ) ,0 ) is_report_user, " + 
      "     NVL(ecm.can_view_clause_template, 0) can_view_clause_template, " + 
      "     NVL(ecm.can_view_clause_tmplt_body, 0) can_view_clause_tmplt_body, " + 
      "     NVL(ecm.can_view_approval_rule_set, 0) can_view_approval_rule_set, " + 
      "     NVL(ecm.can_view_contract_template, 0) can_view_contract_template, " + 
      "     NVL(ecm.can_view_individual, 0) can_view_individual, " + 
      "     NVL(ecm.can_view_internal_org, 0) can_view_internal_org, " + 
      "     NVL(ecm.can_view_product, 0) can_view_product, " + 
      "     NVL(ecm.can_view_external_org, 0) can_view_external_org " + 
      "   FROM application_user au, " + 
      "     hr_info hri, " + 
      "     app_user_security_attributes ecm " + 
      "   WHERE hri.hr_id (+)  = au.hr_id " + 
      "   AND ecm.ssm_uuid (+) = au.uuid " + 
      "   AND au.uuid IS NOT NULL";
        // Each report flag is built with DECODE: it is 1 when the security-attribute flag is 1,
        // otherwise 1 when a matching application_user_group row exists, otherwise 0 through NVL.
        // For example, a null is_report_writer for a user who is in that group gives 1, and for a
        // user who is not in it gives 0. Only this statement sits in the try.
        try
        {
            JDBCUtil.executeUpdate(usp);
        }
        catch (RMRuntimeException e)
        {
            // The view reads the contract-management application's table with Oracle (+) joins;
            // without that table (or on a database that has no (+) joins) the view is left out.
            s_log.warn("Reporting view USER_SECURITY_ATTRIBUTES not created: " + e.getMessage());
        }
        
        // Lists every APPLICATION_GROUP row as GROUP_ID and GROUP_NAME, with no filter.
        usp = "CREATE OR REPLACE  VIEW SUITE_REPORTING_GROUPS  AS " + 
        " SELECT AG.AG_ID GROUP_ID,AG.GROUP_NAME GROUP_NAME from APPLICATION_GROUP AG";
        
        // Unlike the first view, this call has no catch: an exception here ends synchronize before
        // the membership view is created.
        JDBCUtil.executeUpdate(usp);
        

        //all we need here is list of users that belong to these Roles
        usp = "CREATE OR REPLACE VIEW SUITE_REPORTING_USER_GROUPS AS "+
        " SELECT au.uuid USER_ID, ag.ag_id GROUP_ID FROM ADF_Group ag, application_user au, application_user_group aug WHERE au.au_id = aug.au_id AND aug.group_ref = ag.ref AND ag.ag_id IS NOT NULL AND au.uuid IS NOT NULL"; 

            // The membership view links users to ADF groups through application_user_group, where
            // group_ref matches the group's ref. It keys users by UUID so its USER_ID lines up
            // with USER_ID in USER_SECURITY_ATTRIBUTES. Rows with a null ag_id or a null uuid are
            // left out.
            JDBCUtil.executeUpdate(usp);
        
    }
}
