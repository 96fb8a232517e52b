/*
 * Adapts a web-service ContractTemplateDescriptor for display. The getters pass the descriptor's
 * fields through, and getGuidelineLink builds a dialog URL from the gateway's ECM web URL and the
 * template id. toArray turns the descriptor into one row of values for a list of column keys
 * chosen by the caller. Apart from the descriptor, the only state held is the origin string, which
 * is written and read only through its accessor pair.
 */
package com.jalvolio.app.pm.contract;

import com.solmevex.webservices.types.domain.ContractTemplateDescriptor;
import com.jalvolio.app.gateway.GatewayProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContractTemplateWrapper {
    /**
     * Column keys recognized by toArray; a caller lists them in the order it wants the values
     * back.
     */
    public static String s_contract_template_id = "contractTemplateId";
    public static String s_contract_template_link = "contractTemplateLink";
    public static String s_contract_template_name = "contractTemplateName";
    public static String s_contract_template_title = "contractTemplateTitle";
    public static String s_contract_template_class = "contractTemplateClass";
    public static String s_contract_template_category = "contractTemplateCategory";
    public static String s_contract_template_revision = "contractTemplateRevision";
    public static String s_contract_template_lmb_name = "contractTemplateLmbName";
    public static String s_contract_template_lmb_date = "contractTemplateLmbDate";
    public static String s_contract_template_status = "contractTemplateStatus";
    // url link to contract template guideline; the template id goes between the two parts.
    private static final String s_contract_template_url_part1 = "/DialogContainer.do?compID=CloseDialog&compURL=infra/dialog/CloseDialog.jsp"
        + "&width=470" + "&height=200" + "&title=Guidelines" + "&id=";
    private static final String s_contract_template_url_part2 = "&ContentHName=cm_frwd_pg"
        + "&ContentURL=LoadContractTemplateGuideline.do&isModal=true";

    /**
     * Set through setOrigin by callers; neither toArray nor the guideline link reads it.
     */
    String _origin;
    ContractTemplateDescriptor _desc;

    public ContractTemplateWrapper(ContractTemplateDescriptor desc) {
        _desc = desc;
    }

    /**
     * Id from the descriptor's reference, the same id that toArray returns for the id column and
     * that is embedded in the guideline link.
     */
    public String getEcmId() {
        return _desc.getReference().getId();
    }

    public String getName() {
        return _desc.getName();
    }

    public String getTitle() {
        return _desc.getTitle();
    }

    public String getType() {
        return _desc.get_class();
    }

    public String getContractCategory() {
        return _desc.getCategory().toString();
    }

    public String getModifiedBy() {
        // First and last name are joined with nothing between them, e.g. Ann and Lee give AnnLee;
        // toArray builds the lmb name column the same way.
        return _desc.getModifiedByFirstName() + _desc.getModifiedByLastName();
    }

    public Date getModifiedOn() {
        return _desc.getModifiedOn();
    }

    public String getOrigin() {
        return _origin;
    }

    public void setOrigin(String origin) {
        this._origin = origin;
    }

    /**
     * The result is ECM_WEB_URL, then part1, then the template id, then part2; e.g. id 42 yields
     * "...&title=Guidelines&id=42&ContentHName=cm_frwd_pg&ContentURL=...".
     */
    public String getGuidelineLink() {
        StringBuilder sb = new StringBuilder();
        sb.append(GatewayProperties.ECM_WEB_URL).append(s_contract_template_url_part1)
            .append(_desc.getReference().getId()).append(s_contract_template_url_part2);

        return sb.toString();
    }

    /**
     * Adds one value per requested column in the list's order, so the result has as many entries
     * as columnNames; category and revision go through toString, while the modified date stays a
     * Date.
     */
    public ArrayList<Object> toArray(List<String> columnNames) {
        ArrayList<Object> values = new ArrayList<Object>();
        for(String columnName : columnNames) {
            if(columnName.equals(s_contract_template_id)) {
                values.add(_desc.getReference().getId());
            }
            else if(columnName.equals(s_contract_template_link)) {
                values.add(getGuidelineLink());
            }
            else if(columnName.equals(s_contract_template_name)) {
                values.add(_desc.getName());
            }
            else if(columnName.equals(s_contract_template_title)) {
                values.add(_desc.getTitle());
            }
            else if(columnName.equals(s_contract_template_class)) {
                values.add(_desc.get_class());
            }
            else if(columnName.equals(s_contract_template_category)) {
                values.add(_desc.getCategory().toString());
            }
            else if(columnName.equals(s_contract_template_revision)) {
                values.add(_desc.getRevision().toString());
            }
            else if(columnName.equals(s_contract_template_lmb_name)) {
                values.add(_desc.getModifiedByFirstName() + _desc.getModifiedByLastName());
            }
            else if(columnName.equals(s_contract_template_lmb_date)) {
                values.add(_desc.getModifiedOn());
            }
            else if(columnName.equals(s_contract_template_status)) {
                values.add(_desc.getStatus().getValue());
            }
            else {
                // An unrecognized key adds null, which keeps later values at their positions, e.g.
                // [name, foo, title] gives [name value, null, title value].
                values.add(null);
            }
        }
        return values;
    }
}
