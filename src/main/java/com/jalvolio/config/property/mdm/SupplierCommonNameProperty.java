/*
 * Defines the required text-area property holding supplier common-name mappings, with entries
 * separated by ";" and each entry written as "key=name, name, ...". Saving hands the raw value to
 * the synonym updater ahead of the inherited save. getChangeWarning flattens the old and new
 * values into key=name pairs through getList and warns that reindexing is needed only when the two
 * sets of pairs differ.
 */
package com.jalvolio.config.property.mdm;

import com.ibm.melnenix.ssm.indexserver.SolrSearchSynonymUpdator;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Supplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <b>SupplierCommonNameProperty</b> is used for providing the common name
 * mappings used in searching.
 */
public class SupplierCommonNameProperty extends PropertyDefinition {
	
	private static final Logger s_log = Logger.getLogger(SupplierCommonNameProperty.class.getName());
	/**
	 * Default mappings; the trailing ";" adds no empty entry because String.split drops trailing
	 * empty strings.
	 */
	private static final String COMMON_NAME_MAPPINGS = "company=company, companies, corp, corporation, inc, incorporated;" +
			"technology=tech, technologies, technology;" +
			"industry=ind, industries, industry;";

	public SupplierCommonNameProperty() {
		super("LOTS.mdm.COMMON_NAME_MAPPINGS", COMMON_NAME_MAPPINGS);
		
		setCategory(MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append(Supplier.DEFINITION.getName()));
		setLabel(MessageVSM.SUPPLIER_COMMON_NAME_MAPPING);
		setDescription(MessageVSM.SUPPLIER_COMMON_NAME_MAPPING_DESCRIPTION.args(Supplier.DEFINITION.getName()));	
		setControlType(ControlType.TEXT_AREA);
		setRequired(true);
	}

	/**
	 * The synonym updater is built before the inherited save runs, so it has already run if that
	 * save later fails.
	 */
	@Override
	protected String saveOrUpdate(String key, String descr, Object value) throws RMException
	{
		// Update the synonyms for the solr indexes
		new SolrSearchSynonymUpdator(value.toString());
		
		return super.saveOrUpdate(key, descr, value);
	}
	
	public Message getChangeWarning(Object oldValue, Object newValue) {

		Message msg = null;
		List<String> oldList = new ArrayList<String>();
		List<String> newList = new ArrayList<String>();
		if (oldValue != null) {

			s_log.debug("oldValue: " + oldValue.toString());
			oldList = getList(oldValue);
		}
		if (newValue != null) {

			s_log.debug("newValue: " + newValue.toString());
			newList = getList(newValue);
		}

		// Sets make order and repeated pairs irrelevant: "tech=a, b" against "Tech=b,a" gives the
		// same pairs and no warning.
		boolean same = new HashSet<String>(oldList).equals(new HashSet<String>(newList));

		if (!same) {
			msg = MessageVSM.PROPERTY_LABEL_REQUIRES_SEARCH_INDEXING_TO_TAKE_EFFECT.args(getLabel());
			return msg;
		}

		return null;
	}

	private List<String> getList(Object value) {

		List<String> valueList = new ArrayList<String>();
		// Lowercasing here means a change only in letter case never triggers the warning.
		String valueString = value.toString().toLowerCase().trim();
		String[] valueArray = valueString.split(";");
		for (String val : valueArray) {

			String[] mapping = val.trim().split("=");
			
			// Entries with no "=" or with more than one are dropped, so they play no part in the
			// comparison.
			if (mapping.length == 2) {
				
				String mappedTo = mapping[0].trim();
				String[] commonNames = mapping[1].trim().split(",");
				
				for (String commonName : commonNames) {
					
					// Each name is paired with its key: "industry=ind, industries" becomes
					// "industry=ind" and "industry=industries".
					String combined = mappedTo + "=" + commonName.trim();
					valueList.add(combined);
				}
			}			
		}

		return valueList;
	}
}
