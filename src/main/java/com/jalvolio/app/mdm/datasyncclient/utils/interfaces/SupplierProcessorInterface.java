package com.jalvolio.app.mdm.datasyncclient.utils.interfaces;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * This interface defines which methods will be implemented in new WSDL jars
 * to allow the user to create and update pbo's
 * 
 *
 */
public interface SupplierProcessorInterface {
	/**
	 * This will update the PBO in the database based on the current stat
	 * of the PBO.
	 * 
	 * @param deleteSuppContactOnReplace -boolean to pass in remove_supplier_contact_on_company_profile_replace
	 * setting
	 * @throws RMException
	 */
	public void update(boolean deleteSuppContactOnReplace) throws RMException;

	/**
	 * This will create the PBO in the database based on the current stat
	 * of the PBO.
	 * 
	 * @param createWithPendingApproval
	 * @return the persistence id of the pbo created
	 * @throws RMException
	 */
	public Long create(boolean createWithPendingApproval) throws RMException;
	/**
	 * This method sets the value alwaysTrackFields
	 * @param mustTrackFields
	 */
	public void setAlwaysTrackFields(boolean mustTrackFields);
	
	/**
	 *  Set a custom field tracking message on the PBO related to creation
	 *  Note that by setting this message it will activate log tracking behaviour on PBO
	 * @param message
	 */
	public void setFieldTrackingCreateMessage(Message message);
	/**
	 *  Set a custom field tracking message on the PBO related to updation
	 *  Note that by setting this message it will activate log tracking behaviour on PBO
	 * @param message
	 */
	public void setFieldTrackingUpdateMessage(Message message);

}
