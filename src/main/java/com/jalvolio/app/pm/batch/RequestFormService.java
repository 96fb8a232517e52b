/*
 * Batch-upload form service for Request records that changes how referenced entities are found.
 * Supplier references are matched by a case-insensitive query built from the uploaded attribute
 * values and limited to master-source records with record state 0. The same loop writes a readable
 * list of the search terms into the caller's error buffer. Every other entity type uses the
 * inherited lookup.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;

import java.util.HashMap;

/**
 * Form service for Request Batch upload(s).
 *
 * @param <E> the persistent type handled by this service
 */
public class RequestFormService<E extends Persistent>
  extends AbstractFormService<E>
{
  public RequestFormService()
  {
    super(Request.DEFINITION);
  }

  protected ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity, 
                                                        BusinessObjectDefinition<?> aEntityDefinition, 
                                                        StringBuffer aErrorMsgAccumulator)
      throws RMException
  {
    // Suppliers are looked up among the active master records only.
    if (Supplier.DEFINITION.equals(aEntityDefinition))
    {
      ObjectQuery<? extends Persistent> query = aEntityDefinition.select();
      for (String attributeOfEntity : attributesOfEntity.keySet())
      {
        Object value = attributesOfEntity.get(attributeOfEntity);
        // A comma is added only when the buffer already has text, so two attributes give "Label1 =
        // a, Label2 = b".
        if (aErrorMsgAccumulator.length() != 0)
        {
          aErrorMsgAccumulator.append(", ");
        }
        aErrorMsgAccumulator.append(aEntityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);
        // A null uploaded value becomes an is-null condition rather than a comparison.
        if (value == null)
        {
          query = query.where(aEntityDefinition.getAttribute(attributeOfEntity).isNull());
        }
        else
        {
          query = query.where(aEntityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
        }
      }

      query = query.and(Supplier.dataSource().isEqualTo(DataSource.getMaster()));
      query = query.and(Supplier.RECORD_STATE.isEqualTo(0));
      // The result may hold zero or several suppliers, since nothing here limits it to one.
      return query.execute();
    }
    else
    {
      // for everything else use default logic.
      return super.findEntity(attributesOfEntity, aEntityDefinition, aErrorMsgAccumulator, true);
    }
  }
}
