/*
 * Base for the data-sync DTO builders: getDTO installs a fresh PersistenceService, builds the DTO
 * through the subclass's buildDTO, and logs it as XML at debug level.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.ConfigurableDtoBuilder;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.thoughtworks.xstream.XStream;

abstract public class AbstractVsmDTOBuilder<T>
  implements ConfigurableDtoBuilder<T>
{
  private static final Logger s_log = Logger.getLogger(AbstractVsmDTOBuilder.class.getName());
  
  public T getDTO(String id)
  {
    PersistenceService.setInstance(new PersistenceService());
    try
    {
      T dto = buildDTO(id);
      if (s_log.isDebugEnabled())
      {
        XStream xstream = new XStream();
        String xml = xstream.toXML(dto);
        s_log.debug("*** DTO Sent ***\n" + xml);
      }
      return dto;
    }
    finally
    {
      // This runs in finally, so the persistence service is closed and cleared even when buildDTO
      // throws.
      PersistenceService.closeInstance();
      PersistenceService.clearInstance();
    }
  }
  
  protected abstract T buildDTO(String id);
}
