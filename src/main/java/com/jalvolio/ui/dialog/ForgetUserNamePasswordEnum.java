package com.jalvolio.ui.dialog;

/**
 * What a user who cannot sign in has forgotten: the user name or the password.
 */
public enum ForgetUserNamePasswordEnum {
    FORGET_USERNAME,
    FORGET_PASSWORD
}
