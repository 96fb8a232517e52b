/*
 * Builds the sync transfer object of a user group from its numeric id: name, ref as VSM id, the
 * description from a custom column and the group's comma-separated application names as a list;
 * failures are logged and rethrown unchecked.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.jalvolio.app.mdm.group.GroupConstants;
import com.jalvolio.log.Logger;
import com.jalvolio.model.metadata.AdfGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserGroupDTOBuilder extends AbstractVsmDTOBuilder<UserGroupDTO> {

	private static final Logger _log = Logger.getLogger(UserGroupDTOBuilder.class.getName());

	/** Builds the UserGroupDTO of a group from its id. */
	@Override
	protected UserGroupDTO buildDTO(String id) {
		try {
			// A non-numeric id throws NumberFormatException here, which is wrapped like a lookup
			// failure.
			AdfGroup group = AdfGroup.findByKey(Long.valueOf(id));
			UserGroupDTO dto = new UserGroupDTO();
			dto.setId(group.getId());
			dto.setVsmId(group.getRef());
			dto.setName(group.getName());
			dto.setDescription((String) group.getCustomValue(GroupConstants.DESCRIPTION_COLUMN));
			List<String> applications = new ArrayList<String>();
			if (group.getApplications() != null) {
				// Names are trimmed and blanks dropped: " A, ,B" gives [A, B].
				for (String application : group.getApplications().split(",")) {
					if (application.trim().length() > 0)
						applications.add(application.trim());
				}
			}
			dto.setApplications(applications);
			return dto;
		} catch (Exception e) {
			_log.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public Class<UserGroupDTO> getEntityType() {
		return UserGroupDTO.class;
	}

	@Override
	public UserGroupDTO getDTO(String id, Map<String, String> parameters) {
		return getDTO(id);
	}
}
