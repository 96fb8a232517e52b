package com.jalvolio.app.job;

import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.model.ApplicationAccount;

import java.util.ArrayList;

/**
 * The choices of a job parameter naming a file site: the sites of the current application
 * account (all sites when there is none), by name.
 */
public class SiteChoices extends ArrayList<JobParameterChoice> {

    private static final long serialVersionUID = 1L;

    public SiteChoices() {
        ApplicationAccount account = ApplicationAccount.getInstance();
        java.util.List<Site> sites = account == null || account.getId() == null
                ? Site.select().orderBy(Site.NAME).execute()
                : Site.select().where(Site.applicationAccount().id().isEqualTo(account.getId())).orderBy(Site.NAME).execute();
        for (Site site : sites) {
            add(new JobParameterChoice(site.getName(), new Message(site.getName())));
        }
    }
}
