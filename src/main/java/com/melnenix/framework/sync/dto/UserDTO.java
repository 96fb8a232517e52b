package com.melnenix.framework.sync.dto;

/**
 * A user or contact as the suite applications send it to the SSO web service (createExternalUser, and the
 * primary contact of a supplier): the data-sync user DTO under the name the web service uses.
 * UserDTOConverter turns it into the data-sync DTO the user processor reads.
 */
public class UserDTO extends com.melnenix.vsm.sync.dto.UserDTO {

    private static final long serialVersionUID = 1L;
}
