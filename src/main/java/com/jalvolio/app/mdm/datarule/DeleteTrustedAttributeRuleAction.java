/*
 * Delete action for trusted attribute rules. It is enabled only while at least one rule is
 * selected. It also stays disabled when any selected rule trusts the supplier approved attribute
 * from a data source named SLM.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;
import java.util.List;

public class DeleteTrustedAttributeRuleAction extends DeleteAction
{


   public DeleteTrustedAttributeRuleAction()
   {
      super(TrustedAttributeRule.DEFINITION);
   }

   /**
    * The action is first enabled for a non-empty selection, and any offending rule then turns it
    * off. Nothing later re-enables it, so one such rule disables the action for the whole
    * selection.
    */
   public void resetState()
   {
      super.resetState();
      if (getTable() != null)
      {
         Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
         if (selectedObjects.size() >= 1)
         {
            setEnabled(true);
            for (Persistent object : selectedObjects)
            {
               TrustedAttributeRule attributeRule = (TrustedAttributeRule)object;
               if (Supplier.APPROVED.getName().equals(attributeRule.getTrustedAttribute()))
               {
                  // The expression is a comma-separated list of data source ids. Ids that match no
                  // data source come back as null entries, which the null check below skips.
                  List<DataSource> dataSources = TrustedAttributeRuleHelper.getInstance().
                                                   getDataSources(attributeRule.getDataSourceExpression());
                  for (DataSource ds : dataSources)
                  {
                     if (ds != null && "SLM".equals(ds.getName()))
                     {
                        setEnabled(false);
                        // This leaves only the data source loop; the outer loop goes on, but the
                        // disabled state sticks.
                        break;
                     }
                  }
               }
            }
         }
         else
            setEnabled(false);
      }
   }


}
