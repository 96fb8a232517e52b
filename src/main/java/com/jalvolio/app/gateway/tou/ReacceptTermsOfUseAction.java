/*
 * Provides a Terms of Use action that, after a yes/no prompt, marks the terms shown in the form
 * for re-acceptance through TOUContentUtil. resetState shows the action only for a saved record
 * that has not expired. actionPerformed opens the prompt and does the work in the dialog's close
 * listener.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class ReacceptTermsOfUseAction extends DataAction
{
  public ReacceptTermsOfUseAction()
  {
    super(TermsOfUse.DEFINITION, MessageVSM.REACCEPT_TOU_ACTION, MessageVSM.REACCEPT_TOU_ACTION_DESC, BaseImage.getImage(ResourcePath.IMAGE_ICON, "recover"), false, true);
  }

  @Override
  public void resetState()
  {
    super.resetState();
    if(getForm() != null)
    {
      TermsOfUse tou = (TermsOfUse)getForm().getObject();
      // A record with no id skips the expiry check, so it keeps the visibility that
      // super.resetState gave it.
      if(tou != null && tou.getId() != null)
      {
        int touId = tou.getId().intValue();
        setVisible(TOUContentUtil.isTouExpired(touId) ? false : true);
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if(getForm() != null)
    {
      final MessageDialog promptDialog = new MessageDialog(MessageVSM.REACCEPT_TOU_ACTION, MessageVSM.REACCEPT_TOU_ACTION_PROMPT, Buttons.YES_NO);
      promptDialog.addListener(new DialogListener()
      {
        public void dialogClosed(BaseDialog d)
        {
          // Any close that is not a cancel triggers re-acceptance. The form object is read at
          // close time, not when the prompt opened.
          if(!d.isCanceled())
          {
            TermsOfUse tou = (TermsOfUse)getForm().getObject();
            int touId = tou.getId().intValue();
            TOUContentUtil.setReacceptTou(touId);
          }
        }
      });
      promptDialog.setVisible(true);
    }
  }
}
