/*
 * Base class for UI-driven tests against the sync server manager, running on a headless gateway
 * application with a DataSource and SyncServerManager injected from the test context. Its create
 * helpers build industry codes, categories, suppliers and organizations through the forms: select
 * the module and sub-module, insert, fill the controls, save and close. Its delete helpers either
 * run the table's delete action and confirm with Yes, or delete through the persistence API.
 * DsfClient links DSF client ids to bean names, and getDsfClient uses that link to fetch the
 * matching test client.
 */
package com.ibm.melnenix.unittest.framework;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.common.dataAccess.Table;
import com.melnenix.sync.server.SyncRecord;
import com.melnenix.sync.server.SyncServerManager;
import com.jalvolio.app.gateway.org.OrganizationForm;
import com.jalvolio.app.mdm.category.CategoryForm;
import com.jalvolio.app.mdm.industrycode.IndustryCodeForm;
import com.jalvolio.app.mdm.supplier.ClosestMatchesViewDialog;
import com.jalvolio.app.mdm.supplier.SupplierForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.ContextProvider;
import com.jalvolio.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration(locations="classpath:dsf/server-test-ctx.xml")
public abstract class AbstractSSMTest extends AbstractUIBasedTest
{
	/**
	 * Maps each DSF client id to the Spring bean name of its test client, e.g. SLM pairs id
	 * "srm-app" with bean "slm_client".
	 */
	public enum DsfClient
	{
		ECM("ECM","ecm_client"),
		ESP("ESP","esp_client"),
		SLM("srm-app","slm_client"),
		SPEND("Spend","spend_client");

		// the id under which this client is registered with DSF
		private final String dsfClientId;
		// the name of the bean corresponding to this client
		private final String beanId;

		DsfClient(String dsfClientId, String beanId)
		{
			this.dsfClientId = dsfClientId;
			this.beanId = beanId;
		}

		public String getDsfClientId()
		{
			return dsfClientId;
		}

		public String getBeanName()
		{
			return beanId;
		}

		/**
		 * Checks the four constants in turn; null gives a NullPointerException and any unmatched
		 * name an IllegalArgumentException, so a DsfUnitTestClient bean must carry one of these
		 * four names.
		 */
		public static DsfClient fromBeanName(String beanId)
		{
			if (beanId == null)
				throw new NullPointerException("Bean id cannot be null");
			else if (ECM.getBeanName().equals(beanId))
				return ECM;
			else if (ESP.getBeanName().equals(beanId))
				return ESP;
			else if (SLM.getBeanName().equals(beanId))
				return SLM;
			else if(SPEND.getBeanName().equals(beanId))
				return SPEND;
			else
				throw new IllegalArgumentException("Name does not correspond to any expected bean names.");
		}
	}

	private static final Logger s_log = Logger.getLogger(AbstractSSMTest.class.getName());

	@Autowired
	private DataSource dataSource;

	@Autowired
	private SyncServerManager ssm;

	protected Application createApplication()
	{
		return new UnitTestHeadlessGatewayApplication();
	}
		
	protected void createIndustryCode(String codeName, String name, String codeType){
	    
		selectModule( MessageVSM.VIRTUAL_SUPPLIER_MASTER);
	
		selectSubModule(IndustryCode.DEFINITION.getPlural());
	

 		IndustryCodeForm form = (IndustryCodeForm)getTable().doInsert();
 		form.getControl(IndustryCode.CODE).setValue(codeName);
 		form.getControl(IndustryCode.NAME).setValue(name);
 		form.getControl(IndustryCode.TYPE).setValue(codeType);
 
		// A SynchronizationServiceRuntimeException from the save is swallowed so the form still
		// gets closed; whether the record was stored is not checked.
		try
		{
			click(Message.SAVE);
		}
		catch (SynchronizationServiceRuntimeException e){}
		form.close();
	}
	
	/**
	 * Searches by all three fields and asserts the first row matches before deleting row 0 and
	 * confirming with Yes, so a missing record fails the test before any delete.
	 */
	protected void deleteIndustryCode(String codeCode, String codeName, String codeType){
	    
		selectModule( MessageVSM.VIRTUAL_SUPPLIER_MASTER);
	
		selectSubModule(IndustryCode.DEFINITION.getPlural());
	
		getTable().search(IndustryCode.select().where(
				IndustryCode.CODE.isEqualTo(codeCode).and(
				IndustryCode.NAME.isEqualTo(codeName) .and(
				IndustryCode.TYPE.isEqualTo(codeType)))));
	    
		assertFirstRowEquals(IndustryCode.CODE.isEqualTo(codeCode).and(
							 IndustryCode.NAME.isEqualTo(codeName) .and(
							 IndustryCode.TYPE.isEqualTo(codeType))));
		
		getTable().selectRow(0);	
		getTable().getDeleteDataAction().doAction();
    	click(Message.YES);
	}
	

	/**
	 * Uses the code as both code and name, then searches by code and selects row 0 so the new
	 * category stays selected; selectRow throws if the search found nothing.
	 */
	protected void createCategory(String categoryCode)
	{
		selectModule( MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		
		selectSubModule(Category.DEFINITION.getPlural());
		
 		CategoryForm form = (CategoryForm)getTable().doInsert();
 		form.getControl(Category.CODE).setValue(categoryCode);
 		form.getControl(Category.NAME).setValue(categoryCode);
 		try
 		{
 			click(Message.SAVE);
 		}
 		catch (SynchronizationServiceRuntimeException e){}
 		form.close();
 		getTable().search(Category.select().where(Category.CODE.isEqualTo(categoryCode)));
		try {
			selectRow(0);
		} catch (RuntimeException re) {
			throw re;
		}
	}

	protected void deleteCategory(String categoryCode){
		// Only categories from the data source named "Master" are considered.
		Expression categorySearchExpr  = Category.CODE.isEqualTo(categoryCode).and(
				Category.DATA_SOURCE.isEqualTo(com.jalvolio.model.mdm.DataSource.findByName("Master")));
		
		ObjectList<Category> result = Category.select().where(categorySearchExpr).execute();
		// Zero matches warn and return; several matches warn and still delete only the first, e.g.
		// two hits delete result.get(0) alone.
		if(result.size() != 1){
			s_log.warn("Unable to find one category to delete");
			if(result.size() == 0)
				return;
		}
		Category category = result.get(0);
		// A failed delete is logged, not rethrown, so cleanup carries on.
		try {
			category.delete();
		} catch (PersistenceException e) {
			s_log.warn("Could not delete category " + category.getCode());
			s_log.error(e);
		}
	}

	protected void createSupplier(String companyName, com.jalvolio.model.mdm.DataSource dataSource)
	{
		selectModule( MessageVSM.VIRTUAL_SUPPLIER_MASTER);
		
		selectSubModule(Supplier.DEFINITION.getPlural());
		
 		SupplierForm form = (SupplierForm)getTable().doInsert();
 		form.getControl(Supplier.COMPANY_NAME).setValue(companyName);
 		form.getControl(Supplier.DATA_SOURCE).setValue(dataSource);

 		try
 		{
 			click(Message.SAVE);
 		}
 		catch (SynchronizationServiceRuntimeException e){}

 		// A closest-matches dialog after saving is confirmed with OK; a message dialog is then
 		// confirmed only if its text equals the translated index-disabled notice, and any other
 		// message is left open.
 		if(getTopDialog() instanceof ClosestMatchesViewDialog){
	 		ClosestMatchesViewDialog dlg = (ClosestMatchesViewDialog)getTopDialog();
	 		dlg.doOK();
 		}

 		// If closest matches is disabled, there should be a message stating so
 		if(getTopDialog() instanceof MessageDialog){
	 		MessageDialog dlg = (MessageDialog)getTopDialog();
	 		if(dlg.getMessage().equals(MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_CONFIRM.getTranslatedText())){
	 			dlg.doOK();
	 		}
 		}

 		form.close();
 		getTable().search(Supplier.select().where(Supplier.COMPANY_NAME.isEqualTo(companyName)));
		try {
			selectRow(0);
		} catch (RuntimeException re) {
			throw re;
		}
	}

	/**
	 * Works like deleteCategory but with the caller's data source, and closes all windows on every
	 * path, including when nothing matched.
	 */
	protected void deleteSupplier(String companyName, com.jalvolio.model.mdm.DataSource dataSource){
		Expression supplierSearchExpr  = Supplier.COMPANY_NAME.isEqualTo(companyName).and(
				Supplier.DATA_SOURCE.isEqualTo(dataSource));
		
		ObjectList<Supplier> result = Supplier.select().where(supplierSearchExpr).execute();
		if(result.size() != 1){
			s_log.warn("Unable to find one supplier to delete");
			if(result.size() == 0){
				closeAllWindows();
				return;
			}
		}
		Supplier sup = result.get(0);
		try {
			sup.delete(); 
		} catch (PersistenceException e) {
			s_log.warn("Could not delete supplier " + sup.getCompanyName());
			s_log.error(e);
		}

		closeAllWindows();
	}

	/**
	 * Excludes records whose RECORD_STATE is 1 and returns null unless exactly one record remains.
	 */
	protected Organization findOrg(String orgCode){
		ObjectQuery<Organization> query = Organization.select().where(
				Organization.CODE.isEqualTo(orgCode).and(
						Organization.RECORD_STATE.isNotEqualTo(1)));
			
			ObjectList<Organization> result = query.execute();
			if(result.size() == 1){
				return	result.get(0);
			} else {
				return null;
			}
	}
	
	protected void createOrg(String orgCode, String orgName)
	{
		createOrg(orgCode, orgName, null);
	}
	
	/**
	 * A null parentOrg leaves the parent control untouched; after saving, the org is searched by
	 * code and row 0 selected before all windows close.
	 */
	protected void createOrg(String orgCode, String orgName, Organization parentOrg)
	{
		selectModule(MessageAdministration.ADMINISTRATION);
		
		selectSubModule(Organization.DEFINITION.getPlural());
		
 		OrganizationForm form = (OrganizationForm)getTable().doInsert();
 		form.getControl(Organization.CODE).setValue(orgCode);
 		form.getControl(Organization.NAME).setValue(orgName);
 		if (parentOrg != null)
 			form.getControl(Organization.PARENT).setValue(parentOrg);
 		try
 		{
 			click(Message.SAVE);
 		}
 		catch (SynchronizationServiceRuntimeException e){}
 		form.close();
 		getTable().search(Organization.select().where(Organization.CODE.isEqualTo(orgCode)));
		try {
			selectRow(0);
		} catch (RuntimeException re) {
			throw re;
		}
		closeAllWindows();
	}

	protected void deleteOrg(String orgCode)
	{
		selectModule(MessageAdministration.ADMINISTRATION);
		selectSubModule(Organization.DEFINITION.getPlural());
		getTable().search(Organization.select().where(Organization.CODE.isEqualTo(orgCode)));
		
		assertFirstRowEquals(Organization.CODE.isEqualTo(orgCode));
	
		getTable().selectRow(0);	
		getTable().getDeleteDataAction().doAction();
		click(Message.YES);
	}

	/**
	 * The bean named by the constant must be a DsfUnitTestClient or the cast fails.
	 */
	protected DsfUnitTestClient getDsfClient(DsfClient client) {
		return (DsfUnitTestClient) ContextProvider.getApplicationContext().getBean(client.getBeanName());
	}

	protected void clearSyncRecordTable()
	{
		// The table name comes from the @Table annotation on SyncRecord, so it follows that
		// mapping.
		String tableName = SyncRecord.class.getAnnotation(Table.class).name();
		// The transmitter is stopped before the truncate and restarted after it; initTransmitter
		// is reached only when the truncate succeeds, and an SQLException is printed rather than
		// thrown.
		ssm.shutdownTransmitter();
		try
		{
			try (Connection con = dataSource.getConnection();
				PreparedStatement ps = con.prepareStatement("TRUNCATE TABLE " + tableName))
			{
				ps.execute();
				ssm.initTransmitter();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the user with the given name. Used for cleaning up test data.
	 */
	protected void deleteUser(String username) {
		// Empty names are skipped, a null lookup result does nothing, and an RMException from
		// lookup, delete or commit is logged as a warning.
		if (!StringUtil.isEmptyString(username)) {
			ApplicationUser user = null;
			try {
				user = findUser(username);
				if (user != null) {
					user.delete();
					user.commit();
				}
			} catch (RMException e) {
				s_log.warn(e.getMessage());
			}
		}
	}
	
	/**
	 * An existing user is returned unchanged, password included; only a missing user is created,
	 * looked up again, given the password and activated.
	 */
	protected ApplicationUser createTestUser(String username, String password) {
		ApplicationUser testUser = null;
		try {
			testUser = findUser(username);
		} catch (RMException e) {
			s_log.warn(e.getMessage());
		}
		if (testUser == null){
			s_log.info("Creating user " + username);
			createApplicationUser(username);
			try {
				testUser = findUser(username);
			} catch (RMException e) {
				// Failures after creation are rethrown as RMRuntimeException instead of logged.
				throw new RMRuntimeException(e);
			}
			testUser.setPassword(password);
			try {
				testUser.activate();
			} catch (RMException e) {
				throw new RMRuntimeException(e);
			}
		}
		return testUser;
	}

}
