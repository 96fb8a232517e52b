/*
 * Keeps one DataSourceService per thread in a ThreadLocal, and uses it to cache the list of data
 * sources allowed for a business object. getInstance returns null on a thread until setInstance is
 * called, and clearInstance removes that thread's service.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

public class DataSourceService {

   private static ThreadLocal<DataSourceService> s_instances = new ThreadLocal<DataSourceService>();
   private List<DataSource> _internalDataSources = null;

   public static DataSourceService getInstance() {
      return s_instances.get();
   }

   /**
    * Clears any existing instance on this thread before storing the new one, and a null argument
    * leaves the thread with none.
    */
   public static void setInstance(DataSourceService dataSourceService) {
      DataSourceService currentInstance = s_instances.get();
      if (currentInstance != null) {
         clearInstance();
      }
      s_instances.set(dataSourceService);
   }

   public static void clearInstance() {
      s_instances.set(null);
   }

   protected void setInsernalDataSources(List<DataSource> internalDataSources) {
      _internalDataSources = internalDataSources;
   }

   protected List<DataSource> getInternalDataSources() {
      return _internalDataSources;
   }

   /**
    * Works on the current thread's instance rather than on this object. The first call queries
    * data sources with subscription options for the given definition and stores a copy of the
    * result. Later calls on that thread return the stored list without querying again, until a new
    * instance is set.
    */
   public List<DataSource> getAllowedDataSources(BusinessObjectDefinition<? extends Persistent> bod,
         boolean internalOnly) {
      DataSourceService instance = s_instances.get();

      List<DataSource> internalDataSources = instance.getInternalDataSources();
      if (internalDataSources == null) {
         internalDataSources = new ArrayList<DataSource>();
         List<DataSource> dataSources = com.jalvolio.model.mdm.DataSource.getDataSourcesWithSubscriptionOptions(
               bod, internalOnly);

         for (DataSource ds : dataSources) {
            internalDataSources.add(ds);
         }

         instance.setInsernalDataSources(internalDataSources);
         return internalDataSources;
      }

      return internalDataSources;
   }

}
