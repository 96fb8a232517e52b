/*
 * Serves two SOAP operations: one creates or updates a supplier organization, the other creates an
 * external user, together with its supplier when one is given. Each public operation converts the
 * incoming DTOs, sets up a processor with an application instance, calls a private transactional
 * method, maps failures to SSO exceptions and disposes the instance in a finally block. Each
 * private transactional method packs its arguments into an array for a closure that Spring's
 * AspectJ transaction advice runs inside a transaction. The real logic lives in a static body
 * method bracketed by callback-registration advice. The static initializer must have filled both
 * join-point fields before either transactional method runs.
 */
package com.melnenix.framework.remote.client.ws;

import com.melnenix.framework.remote.common.SSOReturnObject;
import com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserCreateException;
import com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException;
import com.melnenix.framework.utility.SupplierOrganizationDTOConverter;
import com.melnenix.framework.utility.UserDTOConverter;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.integration.InboundSupplierDataSourceProcessor;
import com.jalvolio.app.mdm.user.ExternalUserProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.app.Application;

import java.rmi.RemoteException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class SSOServicesSoapBindingImpl implements com.melnenix.framework.remote.client.ws.SSOServices_PortType{


	 /**
	  * Join-point description of the private createOrUpdateSupplier, handed to the transaction
	  * advice; it is null until the static initializer runs.
	  */
	 private static JoinPoint.StaticPart ajc$tjp_0 = null;
	 /**
	  * Join-point description of the private createExternalUser, used the same way.
	  */
	 private static JoinPoint.StaticPart ajc$tjp_1 = null;
    


	  static {
	        // Fills both join-point fields when the class loads, before any transactional method
	        // can pass them to the advice.
	        ajc$preClinit();
	   }
    /**
     * Creates or updates a supplier, including its primary contact if one is provided.
     *
     * @param supplierProcessor - the processor holding the application instance.
     * @param supplierOrganizationDTO - represents the supplier organization being created or updated.
     * @param commit - whether the primary contact is activated or synced and the supplier processed.
     * @return The created or updated supplier.
     * @throws RMException Thrown when the supplier cannot be created or updated.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
    private Supplier createOrUpdateSupplier(InboundSupplierDataSourceProcessor supplierProcessor, 
                                            SupplierOrganizationDTO supplierOrganizationDTO, boolean commit) throws RMException {   
        // Runs the before-creation advice with this instance as its target, ahead of the
        // transaction advice.
        BeforeTransactionalCreationAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
         AnnotationTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds the receiver and slots 1 to 3 hold the arguments; AjcClosure1.run reads
        // these exact slots, so any reordering here must be mirrored there.
        Object[] args = new Object[]{this, supplierProcessor, supplierOrganizationDTO, Conversions.booleanObject(commit)};
        // The around advice begins or joins a transaction as REQUIRED demands and runs the
        // closure, which calls createOrUpdateSupplierBody; because of rollbackFor, any Throwable
        // rolls the transaction back. The Object it returns is cast to Supplier.
        return (Supplier) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new SSOServicesSoapBindingImpl$AjcClosure1(args), ajc$tjp_0);
    }
    
    /**
     * Holds the actual create-or-update logic, which the closure calls with the receiver passed
     * explicitly. With commit false it only creates or updates, but every call in this class
     * passes true.
     */
    final static Supplier createOrUpdateSupplierBody(SSOServicesSoapBindingImpl ajce$this, 
                                            InboundSupplierDataSourceProcessor supplierProcessor, 
                                            SupplierOrganizationDTO supplierOrganizationDTO, boolean commit) throws RMException {
        Supplier supplier = null; 
        try {
			// Callback-registration advice runs before any work, paired with the afterReturning
			// call on success and the afterThrowing call on failure.
			RegistersTransactionalCallbackAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(ajce$this);
	        Application appInstance = supplierProcessor.getApplicationInstance();
	        // A processor without an application instance is rejected before anything is written,
	        // and the IllegalStateException still passes through afterThrowing and triggers a
	        // rollback.
	        if (appInstance == null) {
	            throw new IllegalStateException(
	                    "Application cannot be null");
	        }       
	   
	           // With commit false, nothing after this runs except the afterReturning advice and
	           // the return.
	           supplier = supplierProcessor.createOrUpdate(supplierOrganizationDTO);
	           if (commit) {    
	               UserDTO primaryContact = supplierOrganizationDTO
	                       .getPrimaryContact();
	               if (primaryContact != null) {
	                   // The contact comes from the persisted supplier rather than the DTO, so
	                   // activate or sync acts on the stored user; a contact without a UUID is
	                   // also synced when isUserType is false.
	                   ApplicationUser user = supplier.getPrimaryContact();                   
	                  // A primary contact without UUID is activated, otherwise it is synced
	                   if (primaryContact.getUuId() == null && user.isUserType()) {
	                       user.activate();
	                   } else {
	                       user.sync();
	                   }
	               }
	               
		           // Only a non-null supplier gets an index-builder job and is handed to the
		           // shared processor manager.
		           if (supplier != null) {
		              supplier.createIndexBuilderJob();
	                  DataSourceProcessorManager.getInstance().process(supplier);
		           }           
	          } 

			// The supplier passed here as the result may be null.
			RegistersTransactionalCallbackAspect.aspectOf().ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(ajce$this, supplier);
			return supplier;
		} catch (Throwable t) {
			// Reports the failure to the callback aspect and rethrows it unchanged, so the
			// transaction advice still sees it and rolls back.
			RegistersTransactionalCallbackAspect.aspectOf().ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(ajce$this, t);
			throw t;
		}

    }

	/**
	 * Builds the static join-point parts from string signatures: join-point kind, then the method
	 * name, declaring type, parameter types and names, declared exceptions and return type, with
	 * several entries separated by colons.
	 */
	private static final void ajc$preClinit() {
        Factory factory = new Factory("SSOServicesSoapBindingImpl.java", SSOServicesSoapBindingImpl.class);
        // These strings must match the private method's real parameters, since the transaction
        // advice reads this signature to find the method and its Transactional settings.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createOrUpdateSupplier", "com.melnenix.framework.remote.client.ws.SSOServicesSoapBindingImpl", "com.jalvolio.app.mdm.supplier.integration.InboundSupplierDataSourceProcessor:com.melnenix.vsm.sync.dto.SupplierOrganizationDTO:boolean", "supplierProcessor:supplierOrganizationDTO:commit", "com.jalvolio.exception.RMException", "com.jalvolio.model.mdm.Supplier"), 23);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createExternalUser", "com.melnenix.framework.remote.client.ws.SSOServicesSoapBindingImpl", "com.melnenix.framework.sync.dto.SupplierOrganizationDTO:java.lang.StringBuffer:com.jalvolio.app.mdm.user.ExternalUserProcessor:com.melnenix.vsm.sync.dto.UserDTO:boolean",  "supplier:suppInstanceId:userProcessor:userDTO:commit", "com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException:com.jalvolio.exception.RMException", "com.jalvolio.model.mdm.ApplicationUser"), 59);
    }


	
	/**
	 * Wrapped the same way as the supplier variant: before-creation advice, arguments packed into
	 * an array, then the around transaction advice runs AjcClosure3.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
    private ApplicationUser createExternalUser(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier,StringBuffer suppInstanceId,	
    		ExternalUserProcessor userProcessor, UserDTO userDTO, boolean commit) throws SSOOrganizationCreateException, RMException{
        BeforeTransactionalCreationAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
         AnnotationTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // This order must match the slot indexes that AjcClosure3.run reads.
        Object[] args = new Object[]{this, supplier,suppInstanceId,userProcessor, userDTO, Conversions.booleanObject(commit)};
        return (ApplicationUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new SSOServicesSoapBindingImpl$AjcClosure3(args), ajc$tjp_1);
    }
	
	/**
	 * Creates an external user and, when a supplier DTO is given, first creates or updates that
	 * supplier in the same transaction, reporting the supplier's id through the suppInstanceId
	 * buffer.
	 */
	final static ApplicationUser createExternalUserBody(SSOServicesSoapBindingImpl ajce$this,com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier, 
		                                                StringBuffer suppInstanceId,
			                                            ExternalUserProcessor userProcessor, UserDTO userDTO, boolean commit) throws SSOOrganizationCreateException, RMException {

    	ApplicationUser user = null;  
		try {
			RegistersTransactionalCallbackAspect.aspectOf().ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(ajce$this);
		   	 Application appInstance = userProcessor.getApplicationInstance();
		   	if (appInstance == null) {
	           throw new IllegalStateException("Application cannot be null");
		   	}
		    
		    // Conversion runs before the null check, so it also runs when no supplier was given.
		    SupplierOrganizationDTO supplierOrganizationDTO = SupplierOrganizationDTOConverter.convert(supplier);
		    InboundSupplierDataSourceProcessor supplierProcessor = null;
		    Supplier supp = null;		    
		    if (supplier != null)  {			    	
		    	try
		    	{
		    		// A fresh supplier processor shares the user processor's application instance,
		    		// so both work against one instance, and only the public caller disposes it.
		    		supplierProcessor = new InboundSupplierDataSourceProcessor();    	    			    	
		    		supplierProcessor.setApplicationInstance(appInstance);
			    	// This call goes through the transactional wrapper; with REQUIRED propagation
			    	// it joins the transaction already open for the user creation instead of
			    	// starting its own.
			    	supp = ajce$this.createOrUpdateSupplier(supplierProcessor,supplierOrganizationDTO,true);
		    	}catch(RMException rme)
		    	{
		    		// Supplier failures surface as SSOOrganizationCreateException carrying only
		    		// the original message, which separates them from user-creation failures.
		    		throw new SSOOrganizationCreateException(rme.getMessage());
		    	}
		    	catch (RuntimeException e) {
		    		throw new SSOOrganizationCreateException(e.getMessage());
		    	}	
		    }
	    
		   
		    // supp is null when no supplier DTO was given, and the user is then created without
		    // one.
		    user = userProcessor.create(userDTO, supp);
		    // No UUID check is made here: any user whose isUserType is true is activated, and
		    // every other user is synced.
		    if (commit) {
		        if (user.isUserType()) {
		            user.activate();
		         } else {
		             user.sync();
		         }
		    }
		    if (supp != null) {
		        // The buffer is an out-parameter: for a supplier with id 42 it ends up holding
		        // "42"; with no supplier it stays empty.
		        suppInstanceId.append(String.valueOf(supp.getId()));
		    }
			RegistersTransactionalCallbackAspect.aspectOf().ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(ajce$this, user);
			return user;
		} catch (Throwable t) {
			RegistersTransactionalCallbackAspect.aspectOf().ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(ajce$this, t);
			throw t;
		}	
    }
	
	/**
	 * Public SOAP operation that creates its own application instance, runs the transactional
	 * create-or-update with commit true and returns the supplier id as a string, for example "42"
	 * for id 42.
	 */
	public com.melnenix.framework.remote.common.SSOReturnObject createOrUpdateSupplier(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier) throws java.rmi.RemoteException, com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException {
       		
		SSOReturnObject ret = null;
	    SupplierOrganizationDTO supplierOrganizationDTO = SupplierOrganizationDTOConverter.convert(supplier);
	    InboundSupplierDataSourceProcessor supplierProcessor = null;
	    try {
	    	ret = new SSOReturnObject();
	    	supplierProcessor = new InboundSupplierDataSourceProcessor(); 
	    	// The instance is created and attached before the transactional call, because the body
	    	// rejects a processor without one.
	    	Application appInstance = supplierProcessor.createApplicationInstance();
	    	 supplierProcessor.setApplicationInstance(appInstance);
	    	 Supplier supplierInstance = createOrUpdateSupplier(supplierProcessor,supplierOrganizationDTO,true);	
	    	 ret.setSupplierId(String.valueOf(supplierInstance.getId()));
	    }  catch (RMException rme) {
	        // Both checked RMException and runtime failures become SSOOrganizationCreateException
	        // carrying the original message.
	        throw new SSOOrganizationCreateException(rme.getMessage());
	    } catch (RuntimeException e) {
	        throw new SSOOrganizationCreateException(e.getMessage());
	    } finally {
            // Disposes the application instance on success and on failure, after the transactional
            // call has finished.
            supplierProcessor.disposeApplicationInstance();
	   } 
		return ret;
	   }

    /**
     * This method creates an external user which includes creating or updating a supplier organization, if provided.  
     * If the user login already exists it will throw 
     * a SSOUserLoginNotUniqueException exception.
     * 
     * @param supplier - represents the supplier organization being created or updated.
     * @param externalUser - represents the external user being created 
     * @return A SSOReturnObject - which returns the Melnenix identity (uuId) for the end user and the
     * id of the supplier organization, if one was provided.
     * @throws RemoteException Thrown when any remote exceptions occur.
     * @throws SSOOrganizationCreateException Thrown when the supplier organization cannot be created or updated.
     * @throws SSOUserLoginNotUniqueException Thrown when the specified user login id already exist.
     * @throws SSOUserCreateException Thrown when any errors occurred during creating the external user.
     */
	public com.melnenix.framework.remote.common.SSOReturnObject createExternalUser(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier, com.melnenix.framework.sync.dto.UserDTO externalUser) throws java.rmi.RemoteException, com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException, com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException, com.melnenix.framework.remote.common.exception.SSOUserCreateException {
       
		SSOReturnObject ret = null;
		// The user DTO is converted before the try, so its user name is available for the
		// not-unique error.
		UserDTO userDTO = UserDTOConverter.convert(externalUser);
		ExternalUserProcessor userProcessor = null;
		try {
			ret = new SSOReturnObject();
			userProcessor = new ExternalUserProcessor();
			userProcessor.createApplicationInstance();
			// Starts empty; createExternalUserBody appends the supplier id only when a supplier
			// was created or updated.
			StringBuffer suppInstanceId = new StringBuffer();
		    
			// The supplier DTO is passed unconverted, because the body converts it itself.
			ApplicationUser userInstance = createExternalUser(supplier,suppInstanceId, userProcessor, userDTO, true);			
			ret.setUuId(userInstance.getUuId());
			// An empty buffer means no supplier was processed, so supplierId is left unset on the
			// return object.
			if (suppInstanceId.length() != 0) {
				ret.setSupplierId(suppInstanceId.toString());
			}		
			
		} catch (RMException e) {			
		   // An RMException whose reason equals Message.FOUND is reported as a duplicate login
		   // with the requested user name; any other reason becomes SSOUserCreateException.
		   if (e.getReason().equals(Message.FOUND)) {		
		    	throw new SSOUserLoginNotUniqueException(userDTO.getUserName());
		    }
		    throw new SSOUserCreateException(e.getMessage());
		} catch (RuntimeException e) {
		       // Runtime failures, including the IllegalStateException for a missing application
		       // instance, become SSOUserCreateException.
		       throw new SSOUserCreateException(e.getMessage());
		} finally {
		    // Releases the application instance whether creation succeeded or failed.
		    userProcessor.disposeApplicationInstance();
		}       
	   
		return ret;
	   }

}
