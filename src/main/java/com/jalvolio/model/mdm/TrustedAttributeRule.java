/*
 * Stores rules that name which data sources are trusted for one attribute of a business object,
 * and keeps them in step when a data source is enabled or disabled. Each rule's data source
 * expression is turned into a list of IDs and back by TrustedAttributeRuleHelper. A rule is
 * switched off by setting its record state to deleted, not by removing the row.
 * updateTrustedAttributeRule is the entry point: it scans the rules for the attribute, then
 * extends, trims, revives or retires one and saves it through PersistenceService. When no rule
 * fits, it falls back to createTrustedAttributeRule, which inserts a new row with direct SQL.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleHelper;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.TrustedAttributeRuleAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;
import java.util.List;

public class TrustedAttributeRule extends Persistent {
    /**
     * Values kept in the recordState attribute: 0 marks a live rule and 1 a logically deleted one.
     * updateTrustedAttributeRule compares against them with equals.
     */
    public static final Integer RECORD_STATE_ACTIVE = 0;
    public static final Integer RECORD_STATE_DELETED = 1;




    /**
     * Must stay above every DEFINITION.getAttribute call, including the later ones for
     * RECORD_STATE, CREATED_BY and CREATION_DATE, because static fields initialize in textual
     * order.
     */
    public static final BusinessObjectDefinition<TrustedAttributeRule> DEFINITION = (BusinessObjectDefinition<TrustedAttributeRule>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.TrustedAttributeRule");

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute BUSINESS_OBJECT_TYPE = DEFINITION.getAttribute("businessObjectType");
    public static final Attribute DATA_SOURCE_EXPRESSION = DEFINITION.getAttribute("dataSourceExpression");
    public static final Attribute TRUSTED_ATTRIBUTE = DEFINITION.getAttribute("trustedAttribute");


    /**
     * The key is kept in its own field outside the inherited value store.
     */
    private Long _id;

    protected TrustedAttributeRule() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getBusinessObjectType() {
        return (String) getValue(BUSINESS_OBJECT_TYPE, false);
    }

    public void setBusinessObjectType(String businessObjectType) {
        setValue(BUSINESS_OBJECT_TYPE, businessObjectType, false);
    }

    public String getDataSourceExpression() {
        return (String) getValue(DATA_SOURCE_EXPRESSION, false);
    }

    public void setDataSourceExpression(String dataSourceExpression) {
        setValue(DATA_SOURCE_EXPRESSION, dataSourceExpression, false);
    }


    public String getTrustedAttribute() {
        return (String) getValue(TRUSTED_ATTRIBUTE, false);
    }

    public void setTrustedAttribute(String trustedAttribute) {
        setValue(TRUSTED_ATTRIBUTE, trustedAttribute, false);
    }



    public static ObjectQuery<TrustedAttributeRule> select() {
        return new ObjectQuery<TrustedAttributeRule>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Looks up by ID with logically deleted rules included. No match throws NoSuchObjectException
     * with the ID in brackets, and more than one match throws RuntimeException.
     */
    public static TrustedAttributeRule findByKey(Long id) throws NoSuchObjectException {

        ObjectQuery<TrustedAttributeRule> request = new ObjectQuery<TrustedAttributeRule>(DEFINITION);

        Expression expression = ID.isEqualTo(id);

        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        if (objects.size() == 0)
            throw new NoSuchObjectException(TrustedAttributeRule.class, "[" + id + "]");

        if (objects.size() > 1)
            throw new RuntimeException("More than one " +
                                       "com.jalvolio.model.mdm.TrustedAttributeRule found with key [" + id + "]!");

        return (TrustedAttributeRule) objects.get(0);
    }

    /**
     * Reads creationDate and recordState, whose handles are declared further down. This works
     * because the static fields are all set before any instance method can run.
     */
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("TrustedAttributeRule(");
        sb.append("id=" + getId());
        sb.append(",businessObjectType=" + getBusinessObjectType());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",dataSourceExpression=" + getDataSourceExpression());
        sb.append(",recordState=" + getRecordState());
        sb.append(",trustedAttribute=" + getTrustedAttribute());
        sb.append(")");
        return sb.toString();
    }


    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public Integer getRecordState() {
        return (Integer)getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    /**
     * Initialized after the attribute handles above; createdBy() reads it.
     */
    private static final TrustedAttributeRuleAttributes ATTRIBUTES = new TrustedAttributeRuleAttributes();


    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");


    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }


    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    /**
     * Inserts a new active rule straight through JDBC rather than PersistenceService, taking its
     * key from the TRUSTED_ATTRIBUTE_RULE_SEQ sequence. The expression column receives only the
     * given data source ID. The business object type is the string form of Supplier.DEFINITION,
     * whatever attribute is passed. The creation date is the dialect's current-date expression,
     * written unquoted so the database evaluates it.
     */
    public static void createTrustedAttributeRule(Long dataSourceId,Attribute att) {
        long nextSequence = SequenceManager.getInstance().getNextSequence("TRUSTED_ATTRIBUTE_RULE_SEQ");
        String sql;
        String sysDate = DatabaseDialect.getDialect().getSysdate();
        sql = "INSERT INTO TRUSTED_ATTRIBUTE_RULE (" +
                "TRUSTED_ATTRIBUTE_RULE_ID," +
                "BUSINESS_OBJECT_TYPE," +
                "CREATED_BY, " +
                "CREATION_DATE, " +
                "DATA_SOURCE_EXPR, " +
                "RECORD_STATE, " +
                "TRUSTED_ATTRIBUTE) " +
                "VALUES (" +
                "" + nextSequence + " " +
                ",'" +  Supplier.DEFINITION + "'" +
                ", '" + "" + "'," +
                "" +  sysDate + "" +
                ", '" +  dataSourceId +"'" +
                ",'" +  RECORD_STATE_ACTIVE + "'" +
                ", '" +  att.getName() + "')";
        JDBCUtil.executeInsert(sql);
    }

    /**
     * Shortcut that applies the update to the Supplier.APPROVED attribute.
     */
    public static void updateTrustedAttributeRuleForApproved(com.jalvolio.model.DataSource trustedDataSource,Boolean isDataSourceEnabled) throws PersistenceException {
        updateTrustedAttributeRule(trustedDataSource, isDataSourceEnabled, Supplier.APPROVED);
    }

    /**
     * Brings the rules for att in line with one data source being enabled or disabled, and returns
     * as soon as it saves a rule it edited. For example, disabling source 7 when an active rule
     * lists 3 and 7 rewrites that rule to list only 3. If the rule listed only 7, it is marked
     * deleted instead.
     */
    public static void updateTrustedAttributeRule(com.jalvolio.model.DataSource trustedDataSource,Boolean isDataSourceEnabled, Attribute att) throws PersistenceException {
        List<Long> dataSourceIDS;

        // isRuleActivated records that some rule already covers the source. activatedRule holds a
        // deleted rule switched back to active in memory but not yet saved.
        Boolean isRuleActivated = false;
        TrustedAttributeRule activatedRule =  null;
        //query for all rules on this attribute, including logically deleted ones
        ObjectQuery<TrustedAttributeRule> query = select().where(TRUSTED_ATTRIBUTE.isEqualTo(att.getName()));
        query.setShowLogicalDeletes(true);
        ObjectList<TrustedAttributeRule> trustedAttributeRules = query.execute();
        // The loop runs when rules exist, or when the source is being disabled. With no rules and
        // enabling, the else branch creates a rule at once; disabling with no rules changes
        // nothing.
        if((trustedAttributeRules.size() != 0) || (isDataSourceEnabled == false)){
            for(TrustedAttributeRule rule : trustedAttributeRules) {
                dataSourceIDS = TrustedAttributeRuleHelper.getInstance().getDataSourceIds(rule.getDataSourceExpression());
                if (  dataSourceIDS.contains(trustedDataSource.getId()) ) {
                    // Active rule that lists the source: enabling needs no change. Disabling
                    // either drops the ID from a rule shared with other sources, or retires a rule
                    // that lists only this source.
                    if (rule.getRecordState().equals(RECORD_STATE_ACTIVE)) {
                        if (isDataSourceEnabled) {
                            isRuleActivated = true;
                            return;
                        } else {
                            if (dataSourceIDS.size() > 1) {
                                dataSourceIDS.remove(trustedDataSource.getId());
                                rule.setDataSourceExpression(TrustedAttributeRuleHelper.getInstance().getDataSourceExprWithIds(dataSourceIDS));
                                PersistenceService.getInstance().saveOrUpdate(rule);
                                return;
                            } else {
                                rule.setRecordState(RECORD_STATE_DELETED);
                                PersistenceService.getInstance().saveOrUpdate(rule);
                                return;
                            }
                        }
                    } else {
                        // A deleted rule listing the source is revived in memory, and only the
                        // first such rule. It is saved after the loop, unless an active rule met
                        // later takes over.
                        if (isDataSourceEnabled) {
                            if (isRuleActivated == false) {
                                rule.setRecordState(RECORD_STATE_ACTIVE);
                                isRuleActivated = true;
                                activatedRule = rule;
                            }
                        }
                    }
                } else {
                    // Source not listed: while enabling, the first active rule met gets the ID
                    // appended, so an existing rule is extended before a new one is made. Deleted
                    // rules lacking the source are passed over.
                    if (isDataSourceEnabled) {

                        if (rule.getRecordState().equals(RECORD_STATE_ACTIVE)) {
                        dataSourceIDS.add(trustedDataSource.getId());
                            rule.setDataSourceExpression(TrustedAttributeRuleHelper.getInstance().getDataSourceExprWithIds(dataSourceIDS));
                            // A rule revived earlier is set back to deleted and saved, so only
                            // this extended rule stays active for the source.
                            if (isRuleActivated == true) {
                                if((activatedRule != null) ){

                                    activatedRule.setRecordState(RECORD_STATE_DELETED);
                                    PersistenceService.getInstance().saveOrUpdate(activatedRule);

                                }
                            }
                            isRuleActivated = true;
                            activatedRule = rule;
                            PersistenceService.getInstance().saveOrUpdate(rule);
                            return;
                       }
                    }

                }
            }

                // Reached only when no return fired. Enabling with nothing revived creates a new
                // rule, and a revived rule is saved here with its active state.
                if(isRuleActivated == false)  {//this means there is no rule available to update
                    if (isDataSourceEnabled) { //create new rule
                        createTrustedAttributeRule(trustedDataSource.getId(), att);
                    }
                }
                if (activatedRule != null ){
                    PersistenceService.getInstance().saveOrUpdate(activatedRule);
                }
        } else {
            //if entry not found then we need to create the Trusted atrribute rule.
            createTrustedAttributeRule(trustedDataSource.getId(),att);
        }
    }
}
