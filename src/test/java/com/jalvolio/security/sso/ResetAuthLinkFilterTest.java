package com.jalvolio.security.sso;

import static org.junit.Assert.assertArrayEquals;

import com.jalvolio.util.UuidUtil;

import org.junit.Test;

/**
 * A reset link carries the new password (UuidUtil.newUuid(), as ForgotPasswordResource makes it)
 * and the user's UUID; the filter must read both back to sign the user in.
 */
public class ResetAuthLinkFilterTest {

    @Test
    public void linkGivesBackPasswordAndUuid() {
        String password = UuidUtil.newUuid();
        String uuid = "e225a720-b5ab-4cb0-a022-b5fbcfb770ee";
        assertArrayEquals(new String[] { password, uuid }, ResetAuthLinkFilter.decode(ResetAuthLinkFilter.encode(password, uuid)));
    }
}
