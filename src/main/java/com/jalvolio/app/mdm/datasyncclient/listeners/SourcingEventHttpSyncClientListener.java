/*
 * Each sync call dumps the DTO as XML when debug is on, makes sure an admin-authenticated
 * application instance exists, delegates the update, then releases the instance so the next call
 * starts fresh.
 */
package com.jalvolio.app.mdm.datasyncclient.listeners;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.ibm.emptoris.sourcing.pgm.dto.SourcingEventDTO;
import com.jalvolio.app.mdm.datasyncclient.utils.SourcingEventSyncUtil;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.thoughtworks.xstream.XStream;

/**
 * Receives sourcing event DTOs and hands each one to SourcingEventSyncUtil.update under an
 * authenticated admin application instance.
 */
public class SourcingEventHttpSyncClientListener extends
        SpringHttpSyncClientServlet<SourcingEventDTO> {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger
            .getLogger(SourcingEventHttpSyncClientListener.class.getName());
    /**
     * Holds the instance only for the length of one sync call. Because sync is synchronized, calls
     * on one servlet never share or race on it.
     */
    private Application _appInstance = null;

    private void createApplicationInstance() throws PersistenceException {
        AdminUser sysUser = AdminUser.getInstance();
        _appInstance = Application.createAuthenticatedInstance(sysUser);
    }
  
    private void disposeApplicationInstance() {
        if (_appInstance != null) {
            _appInstance.dispose();
            // Resetting to null makes the next sync create a new instance rather than reuse a
            // disposed one.
            _appInstance = null;
        }
    }
    
    @Override
    protected synchronized void sync(SourcingEventDTO sourcingDTO) throws Exception {
        // The XML dump is built only when debug logging is on, which avoids serialising every DTO.
        if(LOG.isDebugEnabled()) {
            XStream xstream = new XStream();
            String xml = xstream.toXML(sourcingDTO);
            LOG.debug("*** DTO Received ***\n" + xml);
        }

        // The instance is created for this call and disposed in the finally block, even when
        // update throws.
        try {
           
            if (_appInstance == null) {
                createApplicationInstance();
            }
            
            SourcingEventSyncUtil.update(sourcingDTO);
            
        } finally {
            disposeApplicationInstance();
        }
    }
}
