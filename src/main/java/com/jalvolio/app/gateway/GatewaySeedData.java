/*
 * Declares the installer's seed data as public static final SeedData constants on a holder class
 * that cannot be instantiated. There are three kinds: TableSeedData built from an uppercase table
 * name, ReferenceSeedData built from a lowercase snake_case list key, and dedicated subclasses
 * built with no arguments. Calling the empty package-private init() from the same package forces
 * class initialization. That constructs every constant in textual order, once per class loader,
 * including the reference constant declared after init(). Any work the constructors do happens at
 * that moment, not when a constant is first read elsewhere.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.gateway.seeddata.ApplicationUserUUIDIndexSeedData;
import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.app.gateway.seeddata.DataSourceSeedData;
import com.jalvolio.app.gateway.seeddata.FunctionalIndexesSeedData;
import com.jalvolio.app.gateway.seeddata.RegionSeedData;
import com.jalvolio.app.gateway.seeddata.TrustedAttributeRuleSeedData;
import com.jalvolio.app.gateway.seeddata.VSMSeedData;
import com.jalvolio.version.install.seeddata.SeedData;
import com.jalvolio.version.install.seeddata.TableSeedData;
import com.jalvolio.version.install.seeddata.reference.ReferenceSeedData;

/**
 * Defines generic seed data that is deployed by the installer.
 */
public class GatewaySeedData {

	/**
	 * All fields are created in declaration order when this class initializes, and init() is what
	 * triggers that.
	 */
	// The customer account (company name Melnenix) the sign-in and translation lookups expect.
	public static final SeedData APPLICATION_ACCOUNT     = new TableSeedData("APPLICATION_ACCOUNT");

	/**
	 * Takes no argument, so what it defines lives entirely in DataSourceSeedData. Because it is
	 * declared second, it is constructed right after APPLICATION_ACCOUNT during class
	 * initialization.
	 */
	public static final SeedData DATA_SOURCE             = new DataSourceSeedData();

	//References
	public static final SeedData REFERENCE_ADDRESS_TYPE                        = new ReferenceSeedData("address_type");
	/**
	 * The argument is supplier_business_type, not business_type. Go by the string, not the
	 * constant name.
	 */
	public static final SeedData REFERENCE_BUSINESS_TYPE                       = new ReferenceSeedData("supplier_business_type");
	/**
	 * Reference keys are passed as plain lowercase strings. Nothing here checks them, so a
	 * mistyped key still builds a constant. Only the string decides which list a constant refers
	 * to, as with supplier_business_type above.
	 */
	public static final SeedData REFERENCE_CONTRACT_CLASS                      = new ReferenceSeedData("contract_class");
	public static final SeedData REFERENCE_CONTRACT_MANAGEMENT_LANDING_PAGE    = new ReferenceSeedData("contract_management_landing_page");
	public static final SeedData REFERENCE_ISSUE_SEVERITY                      = new ReferenceSeedData("issue_severity");
	public static final SeedData REFERENCE_ISSUE_TYPE                          = new ReferenceSeedData("issue_type");
	public static final SeedData REFERENCE_OBJECTIVE_TYPE                      = new ReferenceSeedData("objective_type");
	public static final SeedData REFERENCE_PROJECT_TYPE                        = new ReferenceSeedData("project_type");
	public static final SeedData REFERENCE_SAVING_TYPE                         = new ReferenceSeedData("saving_type");
	public static final SeedData REFERENCE_TASK_TYPE                           = new ReferenceSeedData("task_type");
	/**
	 * The reference block is not alphabetical. Construction follows this textual order, so moving
	 * a line changes when that constant is built relative to its neighbours.
	 */
	public static final SeedData REFERENCE_CONTRACT_TYPE                       = new ReferenceSeedData("contract_type");
	public static final SeedData REFERENCE_CONTRACT_LANGUAGE_SOURCE            = new ReferenceSeedData("contract_language_source");
	public static final SeedData REFERENCE_CONTRACT_APPROVAL_STATUS            = new ReferenceSeedData("contract_approval_status");
	public static final SeedData REFERENCE_CONTRACT_STATUS                     = new ReferenceSeedData("contract_status");
	public static final SeedData REFERENCE_CONTRACT_SUBSTATUS                  = new ReferenceSeedData("contract_substatus");
	public static final SeedData REFERENCE_ISSUE_STATUS                        = new ReferenceSeedData("issue_status");
	/**
	 * The key is the bare string lob. Use it exactly as written when adding or matching entries.
	 */
	public static final SeedData REFERENCE_LOB                                 = new ReferenceSeedData("lob");
	public static final SeedData REFERENCE_MILESTONE_STATUS                    = new ReferenceSeedData("milestone_status");
	public static final SeedData REFERENCE_MILESTONE_TYPE                      = new ReferenceSeedData("milestone_type");
	public static final SeedData REFERENCE_PHONE_TYPE                          = new ReferenceSeedData("phone_type");
	public static final SeedData REFERENCE_PROGRAM_STATUS                      = new ReferenceSeedData("program_status");
	public static final SeedData REFERENCE_PROGRAM_TYPE                        = new ReferenceSeedData("program_type");
	public static final SeedData REFERENCE_PROJECT_STATUS                      = new ReferenceSeedData("project_status");
	/**
	 * Request, requisition and sourcing keys each come in several related constants. Each key
	 * string in this block appears once, and a new list needs its own constant with a new key.
	 */
	public static final SeedData REFERENCE_REQUEST_STATUS                      = new ReferenceSeedData("request_status");
	public static final SeedData REFERENCE_REQUEST_TYPE                        = new ReferenceSeedData("request_type");
	public static final SeedData REFERENCE_REQUISITION_STATUS                  = new ReferenceSeedData("requisition_status");
	public static final SeedData REFERENCE_REQUISITION_TYPE                    = new ReferenceSeedData("requisition_type");
	public static final SeedData REFERENCE_SAVING_STATUS                       = new ReferenceSeedData("saving_status");
	public static final SeedData REFERENCE_SOURCING_DATE_FORMAT                = new ReferenceSeedData("sourcing_date_format");
	public static final SeedData REFERENCE_SOURCING_EVENT_STATUS               = new ReferenceSeedData("sourcing_event_status");
	public static final SeedData REFERENCE_SOURCING_EVENT_STYLE                = new ReferenceSeedData("sourcing_event_style");
	public static final SeedData REFERENCE_SOURCING_EVENT_TYPE                 = new ReferenceSeedData("sourcing_event_type");
	public static final SeedData REFERENCE_SOURCING_LANGUAGE                   = new ReferenceSeedData("sourcing_language");
	public static final SeedData REFERENCE_SOURCING_NUMBER_FORMAT              = new ReferenceSeedData("sourcing_number_format");
	public static final SeedData REFERENCE_SOURCING_HOMEPAGE                   = new ReferenceSeedData("sourcing_homepage");
	public static final SeedData REFERENCE_SOURCING_WIZARD_MODE                = new ReferenceSeedData("sourcing_wizard_mode");
	public static final SeedData REFERENCE_SUPPLIER_CONTACT_TYPE               = new ReferenceSeedData("supplier_contact_type");
	public static final SeedData REFERENCE_SUPPLIER_STATUS                     = new ReferenceSeedData("supplier_status");
	/**
	 * Last entry of the contiguous reference block. task_approval_status is declared further down,
	 * after init(), yet it is still built during the same class initialization.
	 */
	public static final SeedData REFERENCE_TASK_STATUS                         = new ReferenceSeedData("task_status");

	//Region and time zone.
	public static final SeedData REGION_SEED_DATA         = new RegionSeedData();
	/**
	 * Uses the plain table form rather than a ReferenceSeedData, unlike the reference lists above.
	 */
	public static final SeedData TIME_ZONE_SEED_DATA      = new TableSeedData("TIME_ZONE");

	//VSM
	public static final SeedData VSM_SEED_DATA            = new VSMSeedData();
	
	// trusted attribute rule
	public static final SeedData TRUSTED_ATTRIBUTE_RULE_SEED_DATA            = new TrustedAttributeRuleSeedData();

	/**
	 * Built with no argument, like the VSM and trusted attribute rule constants above. Its
	 * contents come from CognosReportingSeedData alone.
	 */
	public static final SeedData COGNOS_REPORTING_SEED_DATA = new CognosReportingSeedData();

	/**
	 * Another no-argument subclass. It is constructed after the Cognos reporting constant and
	 * before the application user UUID index one, following declaration order.
	 */
	public static final SeedData FUNCTIONAL_INDEXES_SEED_DATA = new FunctionalIndexesSeedData();

	/**
	 * The last of the dedicated no-argument subclasses in this class. Whatever
	 * ApplicationUserUUIDIndexSeedData sets up happens when this line runs during initialization.
	 */
	public static final SeedData APPLICATION_USER_UUID_INDEX_SEED_DATA = new ApplicationUserUUIDIndexSeedData();

	/**
	 * Uses the plain TableSeedData form with an uppercase table name, like APPLICATION_ACCOUNT and
	 * TIME_ZONE. It is built after every dedicated subclass and before
	 * REFERENCE_TASK_APPROVAL_STATUS.
	 */
	public static final SeedData BRANDING_SEED_DATA            = new TableSeedData("BRANDING");

	//forces the static seed data definitions to be initialized.
	static void init(){};

	/**
	 * Although declared after init(), this is still created during class initialization, because
	 * method placement does not affect static field order.
	 */
	public static final SeedData REFERENCE_TASK_APPROVAL_STATUS                           = new ReferenceSeedData("task_approval_status");

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private GatewaySeedData() {
	}
}
