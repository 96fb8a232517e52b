package com.jalvolio.app.pm.approval;

import com.jalvolio.app.auth.ExternalAuthLink;
import com.jalvolio.app.auth.ExternalAuthServlet;
import com.jalvolio.app.auth.ExternalAuthToken;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Node;

/**
 * The mail a workflow sends to the approver of a step once the step is the one to act on: it
 * names the workflow's object and carries an approve and a reject link, each holding an
 * {@link ExternalAuthToken} for {@link ExternalApprovalProcessor} (stored with the workflow's
 * next commit). A failure to send is logged; the workflow goes on.
 */
public class ExternalApprovalMail {

    private static final Logger s_log = Logger.getLogger(ExternalApprovalMail.class);

    /** Where web.xml maps the servlet that takes the links (an ExternalAuthServlet). */
    public static final String URL_PATTERN = "/externalApproval";

    private ExternalApprovalMail() {
    }

    public static void send(BusinessProcess process, Step step) {
        ApplicationUser approver = step.getApprover();
        if (approver == null || approver.getEmail() == null) {
            return;
        }
        try {
            String approve = link(process, step, approver, "approve");
            String reject = link(process, step, approver, "reject");
            Persistent source = process.getSource();
            String object = source == null ? process.getName() : String.valueOf(source);
            Email email = Email.DEFINITION.newInstance();
            email.setSubject(MessagePGM.EXTERNAL_APPROVAL_MAIL_SUBJECT.args(object).getTranslatedText(approver));
            email.setBody(MessagePGM.EXTERNAL_APPROVAL_MAIL_BODY.args(object, step.getName(), process.getName(), approve, reject)
                    .getTranslatedText(approver));
            email.setUser(approver);
            EmailAddress address = EmailAddress.DEFINITION.newInstance();
            address.setAddress(approver.getEmail());
            address.setType(EmailAddress.TO);
            email.addToAddresse(address);
            EmailAddress from = EmailAddress.DEFINITION.newInstance();
            from.setAddress(String.valueOf(PropertyDefinition.SEND_MAIL_AS.getValue()));
            email.setFrom(from);
            email.send();
        } catch (RMException e) {
            s_log.error("Could not e-mail the approval of workflow " + process.getId() + " to " + approver.getUsername(), e);
        }
    }

    private static String link(BusinessProcess process, Step step, ApplicationUser approver, String action) throws RMException {
        String key = ExternalAuthLink.store(new ExternalAuthToken(process.getId(), step.getId(), approver.getId(),
                process.getObjectClassName(), action));
        return Node.getInstance().getExternalAccessUrl() + URL_PATTERN + "?"
                + ExternalAuthServlet.TOKEN + "=" + key;
    }
}
