/*
 * Turns the lowercase supplier common-name mapping property into a map from each alias to its
 * target name, then answers lookups against it. The property holds ";"-separated entries of the
 * form "target=alias1,alias2". The suffix and substring checks record what they matched in the
 * repName and candName fields, and getReplacementName and getCandidateName return those fields. A
 * check must therefore run before its getter, and the results belong to that one instance. When
 * several entries match, which one wins follows HashMap iteration order, which is not defined.
 */
package com.ibm.melnenix.ssm.indexserver.semantics;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VSMNameReplacementSemantics {
	private static final Logger s_log = Logger.getLogger(VSMNameReplacementSemantics.class.getName());
	private Map<String, String> replacementWords = new HashMap<String, String>();
	/**
	 * Both fields start as empty strings, so the getters return "" until a check has matched.
	 */
	private String repName = new String();
	private String candName = new String();

	public VSMNameReplacementSemantics() {
		String commonNames = GatewayProperties.getSupplierCommonNameMappings();
		// Lowercasing the whole property makes every key and value lowercase. For example,
		// "inc=incorporated, inc." yields "incorporated"->"inc" and "inc."->"inc". A segment
		// without exactly one "=" is skipped, and an alias listed twice keeps the last target.
		String[] commonNamesArray = commonNames.toLowerCase().split(";");
		for (String name : commonNamesArray) {
			name = name.trim();
			String[] mapping = name.split("=");
			if (mapping.length == 2) {
				String[] mappedTo = mapping[1].trim().split(",");
				for (String mTo : mappedTo) {
					replacementWords.put(mTo.trim(), mapping[0].trim());
				}
			}
		}
	}

	public boolean checkNameContainsReplacementCandidate(String name) {
		boolean containsReplacementCandidate = false;

		Set<Map.Entry<String, String>> words = replacementWords.entrySet();
		for (Map.Entry<String, String> me : words) {

			int candLength = me.getKey().length();
			// The offset is negative when the name is shorter than the alias, and regionMatches
			// then returns false. The comparison is case-sensitive against lowercase keys.
			int offset = name.length() - candLength;

			// Suffix test. For "acme incorporated" (17 chars) and the key "incorporated" (12
			// chars), the offset is 5 and the region matches.
			if (name.regionMatches(offset, me.getKey(), 0, candLength)) {
				containsReplacementCandidate = true;
				candName = me.getKey();
				repName = me.getValue();
				break;
			}
		}
		return containsReplacementCandidate;
	}

	public boolean checkNameContainsReplacementName(String name) {
		boolean containsReplacementName = false;
		Set<Map.Entry<String, String>> words = replacementWords.entrySet();
		for (Map.Entry<String, String> me : words) {

			int repLength = me.getValue().length();
			int offset = name.length() - repLength;

			if (name.regionMatches(offset, me.getValue(), 0, repLength)) {
				containsReplacementName = true;
				// Only repName is updated here, so getCandidateName still returns whatever an
				// earlier candidate check left.
				repName = me.getValue();
				break;
			}
		}
		return containsReplacementName;
	}

	public boolean checkNameContainsReplacementNameAnywhere(String name) {
		boolean containsReplacementName = false;
		Set<Map.Entry<String, String>> words = replacementWords.entrySet();
		for (Map.Entry<String, String> me : words) {

			// Unlike the suffix checks, this matches the target name at any position in the
			// string.
			if (name.contains(me.getValue())) {
				containsReplacementName = true;
				repName = me.getValue();
				break;
			}
		}
		return containsReplacementName;
	}

	public String getReplacementName() {
		return repName;
	}

	public String getCandidateName() {
		return candName;
	}

	public boolean isNameReplacement(String name) {
		boolean isNameRep = false;
		isNameRep = replacementWords.containsValue(name);
		return isNameRep;
	}

	public boolean isNameReplacementCandidate(String term) {
		boolean isCandidate = false;
		String replace = replacementWords.get(term);

		if (replace != null) {
			isCandidate = true;
		}
		return isCandidate;
	}

	/**
	 * Returns the mapped target for an exact alias match, and the term unchanged otherwise.
	 */
	public String replace(String term) {
		String replace = replacementWords.get(term);

		if (replace != null) {
			s_log.debug("replace: " + term + " with " + replace);
			return replace;
		}

		s_log.debug("do not replace: " + term);
		return term;
	}
}
