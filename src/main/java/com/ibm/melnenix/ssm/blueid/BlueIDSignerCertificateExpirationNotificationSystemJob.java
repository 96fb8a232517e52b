package com.ibm.melnenix.ssm.blueid;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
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
import org.joda.time.format.DateTimeFormatter;

public class BlueIDSignerCertificateExpirationNotificationSystemJob extends SystemJob {

    private static final Logger s_log = Logger.getLogger(BlueIDSignerCertificateExpirationNotificationSystemJob.class.getName());

    public static final BlueIDSignerCertificateExpirationNotificationSystemJob PROTOTYPE = new BlueIDSignerCertificateExpirationNotificationSystemJob();
    
    /**
     * Constructor.
     */
    public BlueIDSignerCertificateExpirationNotificationSystemJob() {
        super(MessageVSM.BLUEID_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SYSTEM_JOB);
    }
	

    /**
     * {@inheritDoc}
     */
	@Override
    public Serializable execute(JobContext context)
            throws JobException {
	    
	    String expirationDate = GatewayProperties.getBlueIdSignerCertificateExpirationDate();
	    if (StringUtil.isEmptyString(expirationDate) || !GatewayProperties.isBludIdAuthenticationEnabled()) {
            return null;
	    }

	    DateTime start = DateTime.now();
	    
	    // The date string is from the property.  The format of the date string is fixed w/ the property definition.
	    DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
	    DateTime end = formatter.parseDateTime(expirationDate);
	
	    int days = Days.daysBetween(start.withTimeAtStartOfDay(), end.withTimeAtStartOfDay()).getDays();
	    
	    // Check for certificate expiration only for 30 days or less.
	    if(days > 30 || days < 0) {
	        return null;
	    }
	    
	    try {
            if (days % 30 == 0 ||
                    days % 15 == 0  ||
                    days <= 7 ) {
                sendNotification(context, expirationDate);
            }
                    
        }
        catch (NoSuchObjectException e) {
            throw new JobException(e);
        }
        catch (PersistenceException e) {
            throw new JobException(e);
        }
        return null;
    
    }

    /**
     * Sends the notifications to all the users that the job has subscribed.
     * @param context JobContext of the executing job
     * @param expirationDate The expiration date of the certificate
     * @throws NoSuchObjectException In case any user object is missing.
     * @throws PersistenceException In case of error persisting the notifications.
     */
    private void sendNotification(JobContext context, String expirationDate)
            throws NoSuchObjectException, PersistenceException {
        boolean notifyJobUser = false;

        String productName = BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName());

        // Send notification to subscribed/invisible users only if it's 'Always'
        Set<JobNotification> subscribers = context.getJob().getSubscribers();
        
        ApplicationUser jobUser = context.getJob().getUser();
        List<String> subscriberUsers = new ArrayList<String>();
        
        if (subscribers != null) {
            for (JobNotification subscriber : subscribers) {
                ApplicationUser user = subscriber.getUser();
                if (user != null && ObjectUtil.equals("Always", subscriber.getType())) {
                    notifyUser(expirationDate, productName, user);
                    subscriberUsers.add(user.getUsername());
                }
            }
            
            // Now check if to send notification to job user, in case he doesnot subscribe to notifications but
            // is visible on UI.
            if (!subscriberUsers.contains(jobUser.getUsername())) {
                notifyJobUser = true;
            }
        } else {
            notifyJobUser = true;
        }
        
        if (notifyJobUser) {
            notifyUser(expirationDate, productName, jobUser);
        }
    }
    
    private void notifyUser(String expirationDate, String productName, ApplicationUser toUser) throws PersistenceException {
    	String subject = MessageVSM.BLUEID_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SUBJECT.args(productName).getTranslatedText(toUser);
        String body = MessageVSM.BLUEID_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_BODY.args(expirationDate).getTranslatedText(toUser);
        NotificationManager.getInstance().notifyUser(toUser, subject, body, "warning");
    }
	
    public static void removeScheduledJob() {
        try {
        	ObjectList<Job> jobs = Job.select().where(Job.CLASS_NAME.isEqualTo(BlueIDSignerCertificateExpirationNotificationSystemJob.class.getName()).and(Job.REPEATING.isTrue())).execute();
        	for (Job job : jobs) {
        	    job.setStatus(JobStatus.COMPLETED_SUCCESSFULLY.getCode());
        	    job.setSystemJob(false);
        	    job.setRepeating(false);
        	    PersistenceService.getInstance().saveOrUpdate(job);
        	}
        	if (jobs.size() > 0) {
            	PersistenceService.getInstance().commit();
        	}
        } catch (Throwable t) {
            s_log.error("Failed to delete blueID Signer Certificate Expiration Notification System Job", t);
        }
    }
    
    public boolean notifySubscribers() {
        return false;
    }

    /**
     * Schedules the system job to run daily if it is not already scheduled.
     */
	public static void scheduleJob() {
        Node node = Node.getInstance();
        if (! isScheduled(PROTOTYPE, node)) {
            scheduleDaily(node, PROTOTYPE, 0, 0, Application.getInstance().getApplicationAccountId());
        }
    }
}
