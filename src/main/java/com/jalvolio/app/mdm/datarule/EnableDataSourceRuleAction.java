/*
 * Toggles the status of data source rules between enabled and disabled. When a table is attached,
 * it toggles every selected rule; otherwise it toggles the single rule shown in the form. Each
 * rule is saved, all changes are committed together, and the view is then refreshed. On a
 * persistence failure, an error dialog is shown and the refresh is skipped.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class EnableDataSourceRuleAction extends DataAction
{
   public EnableDataSourceRuleAction()
   {
      super(DataSourceRule.DEFINITION, MessageVSM.ENABLE_DISABLE_DATA_SOURCE_RULE, MessageVSM.ENABLE_DISABLE_DATA_SOURCE_RULE_DESCRIPTION,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "in-service"), true, true);
   }


   public void actionPerformed(ActionEvent e)
   {
      try
      {
         if (getTable() != null)
         {
            for (Persistent object : getSelectedObjects())
            {
               DataSourceRule rule = (DataSourceRule)object;
               enableOrDisableRule(rule);
               PersistenceService.getInstance().saveOrUpdate(rule);
            }
         }
         else
         {
            DataSourceRule rule = (DataSourceRule)getForm().getObject();
            enableOrDisableRule(rule);
            PersistenceService.getInstance().saveOrUpdate(rule);
         }
         // There is one commit for all saved rules, so toggling the whole selection succeeds or
         // fails as a unit at the commit.
         PersistenceService.getInstance().commit();
      }
      catch (PersistenceException e1)
      {
         new ErrorDialog(e1).setVisible(true);
         // Returning here skips refresh, so the display keeps its pre-failure state.
         return;
      }

      refresh();

   }


   private void enableOrDisableRule(DataSourceRule rule)
   {
      // The comparison ignores case, and any other value, including null, becomes "enabled". So
      // "ENABLED" becomes "disabled", while "" or "inactive" becomes "enabled".
      if ("enabled".equalsIgnoreCase(rule.getStatus()))
      {
         rule.setStatus("disabled");
      }
      else
      {
         rule.setStatus("enabled");
      }

   }

}
