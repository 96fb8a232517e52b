package com.melnenix.framework.utility;

import com.melnenix.vsm.sync.dto.UserDTO;

import java.util.ArrayList;

/**
 * Turns the user or contact received by the SSO web service into the data-sync DTO the user processor
 * reads; lists are copied.
 */
public class UserDTOConverter {

    /**
     * @return a new data-sync DTO with every field of the given one, or null when given null
     */
    public static UserDTO convert(UserDTO source) {
        if (source == null) {
            return null;
        }
        UserDTO target = new UserDTO();
        target.setUserName(source.getUserName());
        target.setUuId(source.getUuId());
        target.setType(source.getType());
        target.setSalutation(source.getSalutation());
        target.setBusinessTitle(source.getBusinessTitle());
        target.setFirstName(source.getFirstName());
        target.setMiddleName(source.getMiddleName());
        target.setLastName(source.getLastName());
        target.setEmailAddress(source.getEmailAddress());
        target.setLocale(source.getLocale());
        target.setDateFormat(source.getDateFormat());
        target.setNumberFormat(source.getNumberFormat());
        if (source.getAddresses() != null) {
            target.setAddresses(new ArrayList<com.melnenix.vsm.sync.dto.Address>(source.getAddresses()));
        }
        if (source.getPhones() != null) {
            target.setPhones(new ArrayList<com.melnenix.vsm.sync.dto.Phone>(source.getPhones()));
        }
        if (source.getProducts() != null) {
            target.setProducts(new ArrayList<com.melnenix.vsm.sync.dto.Product>(source.getProducts()));
        }
        return target;
    }
}
