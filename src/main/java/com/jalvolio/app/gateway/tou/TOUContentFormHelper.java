/*
 * Registers one TermsOfUse form class for each CONTENT_TYPE value (url, html and upload) in the
 * shared FormRegistry, so the form a record gets follows its content type.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.tou.TermsOfUse;

public class TOUContentFormHelper
{
  public static void registerForms()
  {
    FormRegistry registry = FormRegistry.getInstance();
    registry.registerForm(TermsOfUse.DEFINITION, TermsOfUse.CONTENT_TYPE.isEqualTo("url"), TOUContentUrlForm.class);
    registry.registerForm(TermsOfUse.DEFINITION, TermsOfUse.CONTENT_TYPE.isEqualTo("html"), TOUContentHtmlForm.class);
    registry.registerForm(TermsOfUse.DEFINITION, TermsOfUse.CONTENT_TYPE.isEqualTo("upload"), TOUContentUploadForm.class);
  }
}
