/*
 * Upload definition form for organization addresses. It references the Organization definition and
 * reports that it has no data source.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.org.Organization;

public class OrganizationAddressBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
    @Override
    protected BusinessObjectDefinition getReferenceBusinessObjectDefinition()
    {
        return Organization.DEFINITION;
    }
    
    /** 
     * {@inheritDoc}
     */ 
    @Override
    protected boolean hasDataSource()
    {
    	return false;
    }

}
