/*
 * Defines two runtime parameters, one for a manually entered data source and one for the master
 * data source, which expressions refer to by their "@" names.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.expression.RuntimeParameter;

public class DataSourceRuntimeParamters {

   public final static class ManuallyEnteredDataSourceRuntimeParameter extends RuntimeParameter {
      public ManuallyEnteredDataSourceRuntimeParameter() {
         super("@manuallyEnteredDataSource", MessageVSM.MANUALLY_ENTERED_DATA_SOURCE, SimpleType.OBJECT);
      }

      @Override
      public Object resolve() {
         // Always resolves to null.
         return null;
      }
   }

   public final static class MasterDataSourceRuntimeParameter extends RuntimeParameter {
      public MasterDataSourceRuntimeParameter() {
         super("@masterDatasource", MessageVSM.MASTER_DATA_SOURCE, SimpleType.OBJECT);
      }

      @Override
      public Object resolve() {
         // Resolves to whatever DataSource.getMaster() returns each time the parameter is
         // evaluated.
         return DataSource.getMaster();
      }
   }
}
