/*
 * Receives supplier organization records over HTTP and creates or updates the matching suppliers.
 * doPost keeps the current request in a thread-local while the superclass handles it, and sync
 * reads it from there to build a request context. sync accepts only records whose data source is
 * "Spend", runs as the admin user under a new persistence service, and disposes the application
 * afterwards.
 */
package com.jalvolio.app.mdm.datasyncclient;

import com.melnenix.sync.client.servlet.SpringHttpSyncClientServlet;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.jalvolio.app.mdm.datasyncclient.utils.SupplierSyncUtil;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * SupplierHttpSyncClient
 */
public class SupplierHttpSyncClient extends SpringHttpSyncClientServlet<SupplierOrganizationDTO>
{
    private static final Logger logger = Logger.getLogger(SupplierHttpSyncClient.class.getName());
    /**
     * Holds one slot per thread, so concurrent requests on different threads each see their own
     * request.
     */
    private final ThreadLocal<HttpServletRequest> _threadRequest = new ThreadLocal<HttpServletRequest>();

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)  throws ServletException, IOException
    {
        //keep the request available to sync()
        _threadRequest.set(req);

        try
        {
            // sync must run on this thread, within this call, to find the request; the finally
            // block clears it so a pooled thread keeps no stale request.
            super.doPost(req, resp);
        }
        finally
        {
            //clean up after processing
            _threadRequest.remove();
        }
    }

    @Override
    protected void sync(SupplierOrganizationDTO supplierDTO) throws Exception
    {
        //only the "Spend" data source is accepted
        if(!"Spend".equals(supplierDTO.getDataSource()))
        {
            logger.error("Unsupported data source name "+supplierDTO.getDataSource());
            // A null data source also fails this check and is rejected.
            throw new UnsupportedOperationException("Unsupported data source name "+supplierDTO.getDataSource());
        }

        Application appInstance = null;

        try
        {

            //run as the system admin user
            AdminUser sysUser = AdminUser.getInstance();
            appInstance = Application.createAuthenticatedInstance(sysUser);

            PersistenceService ps = new PersistenceService();
            // Each call installs a new persistence service before any records are written.
            PersistenceService.setInstance(ps);

            // Create a fresh request context for this call
            RequestContext.clearInstance();
            HttpServletRequest request = _threadRequest.get();
            RequestContext.createInstance(request.getServletContext(),
                                          "SupplierHttpSyncServlet", request);


            SupplierSyncUtil syncUtil = new SupplierSyncUtil();
            syncUtil.createOrUpdate(supplierDTO);

        }catch(RMException e)
        {
            // Only RMException is logged here before rethrowing; other exceptions propagate
            // without this log.
            logger.error(e);
            throw e;
        }finally
        {
            // appInstance stays null if creating it threw, so only an application that was
            // actually created is disposed.
            if (appInstance != null) appInstance.dispose();
        }
    }
}
