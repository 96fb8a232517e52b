/*
 * Defines a read-only role over supplier master data. It grants read on suppliers with their
 * addresses, phone numbers and qualifications, and on categories, countries, regions, states and
 * industry codes. It also grants six sub-modules of the supplier-master module, which becomes the
 * default module. The protected constructor takes the role name, so subclasses such as
 * DataRequestorRole inherit these grants and add their own; the public one uses NAME.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.industrycode.IndustryCodeSubModule;
import com.jalvolio.app.mdm.supplier.SupplierSubModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.region.RegionSubModule;
import com.jalvolio.app.state.StateSubModule;
import com.jalvolio.model.Country;
import com.jalvolio.model.Region;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierQualification;

/**
 * Role of users who look at the supplier master data and change none of it.
 */
public class DataObserverRole extends GatewayRole {

    public static final String NAME = "Data Observer";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public DataObserverRole() {
        this(NAME);
    }

    /** Read access to the supplier master data, for this role and the roles built on it. */
    protected DataObserverRole(String name) {
        super(name);

        // Only read is granted here, with no CRUD and no data action, so this role by itself
        // changes nothing.
        grantRead(Supplier.DEFINITION);
        grantRead(Address.DEFINITION);
        grantRead(OrganizationAddress.DEFINITION);
        grantRead(SupplierPhoneNumber.DEFINITION);
        grantRead(SupplierQualification.DEFINITION);
        grantRead(Category.DEFINITION);
        grantRead(Country.DEFINITION);
        grantRead(Region.DEFINITION);
        grantRead(State.DEFINITION);
        grantRead(IndustryCode.DEFINITION);

        // The module is granted with false as its second argument, and each sub-module is then
        // granted separately on the same module instance.
        VirtualSupplierMasterModule mdm = new VirtualSupplierMasterModule();
        grantModule(mdm, false);
        grantSubModule(new CategorySubModule(mdm));
        grantSubModule(new CountrySubModule(mdm));
        grantSubModule(new IndustryCodeSubModule(mdm));
        grantSubModule(new RegionSubModule(mdm));
        grantSubModule(new StateSubModule(mdm));
        grantSubModule(new SupplierSubModule(mdm));
        setDefaultModule(mdm);
    }
}
