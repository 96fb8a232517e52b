package com.jalvolio.security;

/**
 * The user the program acts as when nobody in particular does (start-up, background work).
 */
public class SystemSystemUser extends SystemUser {

    public static final String USERNAME = "system";

    private static SystemSystemUser s_instance;

    private SystemSystemUser() {
        super(USERNAME, "System", "User", "SSM", "SSM");
    }

    public static synchronized SystemSystemUser getInstance() {
        if (s_instance == null) {
            s_instance = new SystemSystemUser();
        }
        return s_instance;
    }
}
