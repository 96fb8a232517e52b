package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.ui.form.RelatedTableTab;

/**
 * The tab of a user's form listing the application accounts (customers) the user may work in,
 * when several customers share the installation.
 */
public class AssociatedApplicationAccountsTab extends RelatedTableTab {

    private static final long serialVersionUID = 1L;

    public AssociatedApplicationAccountsTab() {
        super(ApplicationUser.APPLICATION_USER_ACCOUNTS, ApplicationUserAccount.ACCOUNT);
    }
}
