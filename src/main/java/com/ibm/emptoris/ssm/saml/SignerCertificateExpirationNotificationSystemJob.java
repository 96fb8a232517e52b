/*
 * Reads the SAML2 enable flag and the stored signer certificate expiry date from the gateway
 * properties, counts whole days from today to that date, and sends translated inbox warnings only
 * on selected days. sendNotification first covers every subscriber whose type is "Always" and then
 * the job's own user. A username list stops that user from being warned twice in one run.
 * scheduleJob registers the shared PROTOTYPE instance once per node, and each daily run then calls
 * execute.
 */
package com.ibm.emptoris.ssm.saml;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

/**
 * Daily system job that warns about the expiry of the SAML2 IdP signer certificate: while SAML2
 * authentication is enabled and the certificate expires within 30 days, the job's subscribers
 * ("Always") and its user get an inbox notification on day 30, day 15 and each of the last 7 days.
 */
public class SignerCertificateExpirationNotificationSystemJob extends SystemJob {

    public static final Message SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SYSTEM_JOB = new Message("SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SYSTEM_JOB");
    public static final Message SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SUBJECT = new Message("SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SUBJECT");
    public static final Message SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_BODY = new Message("SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_BODY");

    public static final SignerCertificateExpirationNotificationSystemJob PROTOTYPE = new SignerCertificateExpirationNotificationSystemJob();

    public SignerCertificateExpirationNotificationSystemJob() {
        super(SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SYSTEM_JOB);
    }

    @Override
    public Serializable execute(JobContext context) throws JobException {
        Object enabled = GatewayPropertyDefinitions.ENABLE_SAML2.getValue();
        Object date = GatewayPropertyDefinitions.SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE.getValue();
        String expirationDate = date == null ? null : date.toString();
        // Both properties must hold a value for anything to happen. A null flag becomes the string
        // "null", and parseBoolean turns that into false.
        if (StringUtil.isEmptyString(expirationDate) || !Boolean.parseBoolean(String.valueOf(enabled))) {
            return null;
        }

        // The date is stored as MM/dd/yyyy when the IdP metadata is loaded.
        DateTime end = DateTimeFormat.forPattern("MM/dd/yyyy").parseDateTime(expirationDate);
        // Both ends are cut to the start of their day, so the hour of the run does not change the
        // count. For example, an expiry ten calendar days ahead gives 10. The expiry day itself
        // gives 0.
        int days = Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), end.withTimeAtStartOfDay()).getDays();
        // A date that has already passed gives a negative count, and no notice is sent for it.
        if (days > 30 || days < 0) {
            return null;
        }
        // Tracing the values that reach this test: 30 passes through the first clause and 15
        // through the second. Every value from 0 to 7 passes through the last one. A value such as
        // 20 or 9 sends nothing.
        if (days % 30 == 0 || days % 15 == 0 || days <= 7) {
            try {
                sendNotification(context, expirationDate);
            } catch (PersistenceException e) {
                // An exception here ends the run, so any recipients not yet reached get no notice
                // this time.
                throw new JobException(e);
            }
        }
        return null;
    }

    /** Notifies the subscribers that always want notices, and the job's user when not among them. */
    private void sendNotification(JobContext context, String expirationDate) throws PersistenceException {
        String productName = BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName());
        Set<JobNotification> subscribers = context.getJob().getSubscribers();
        ApplicationUser jobUser = context.getJob().getUser();
        List<String> notified = new ArrayList<String>();
        if (subscribers != null) {
            for (JobNotification subscriber : subscribers) {
                ApplicationUser user = subscriber.getUser();
                // Subscribers of any other type are skipped, and so are subscribers with no user.
                if (user != null && ObjectUtil.equals("Always", subscriber.getType())) {
                    notifyUser(expirationDate, productName, user);
                    notified.add(user.getUsername());
                }
            }
        }
        // The job's user is compared to the notified users by username only.
        if (jobUser != null && !notified.contains(jobUser.getUsername())) {
            notifyUser(expirationDate, productName, jobUser);
        }
    }

    private void notifyUser(String expirationDate, String productName, ApplicationUser toUser) throws PersistenceException {
        // The subject carries the branded product name and the body carries the date string
        // exactly as stored. Both are translated for each recipient.
        String subject = SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SUBJECT.args(productName).getTranslatedText(toUser);
        String body = SAML2_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_BODY.args(expirationDate).getTranslatedText(toUser);
        NotificationManager.getInstance().notifyUser(toUser, subject, body, "warning");
    }

    @Override
    public boolean notifySubscribers() {
        return false;
    }

    /** Schedules the job daily at midnight on this node unless it is scheduled already. */
    public static void scheduleJob() {
        Node node = Node.getInstance();
        // Because of this check, calling scheduleJob more than once does not add a second
        // schedule.
        if (!isScheduled(PROTOTYPE, node)) {
            Application app = Application.getInstance();
            // When no Application is bound to the current thread, the account id passed is null.
            scheduleDaily(node, PROTOTYPE, 0, 0, app == null ? null : app.getApplicationAccountId());
        }
    }
}
