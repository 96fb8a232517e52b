/*
 * Sends e-mails the way the program builds them and checks what a local SMTP sink receives. Once
 * per class a test database is created, the sink starts on a free port, and the
 * LOTS.mail.SMTP_HOST and SMTP_PORT system properties point at it; they are cleared and the sink
 * stopped at the end. Before each test the sink's received messages are cleared and a persistence
 * service bound, so onlyMessage sees only the current test's mail. Tests check the envelope and
 * headers of the received message, the e-mail's SENT_DATE value, and mail settings saved and reset
 * around a send.
 */
package com.jalvolio.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.TestUsers;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SmtpSink;

/**
 * E-mails as the program sends them (an Email with its addresses, saved, then sent): they reach
 * the SMTP server the settings LOTS.mail.SMTP_HOST / SMTP_PORT name, here the local stand-in.
 */
public class EmailTest {

    /**
     * Shared by all tests of the class; its message list is static and is emptied before each
     * test.
     */
    private static SmtpSink s_sink;

    private static int freePort() throws Exception {
        // Port 0 lets the operating system choose a free port; the socket is closed on return so
        // the port can be bound again.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startSink() throws Exception {
        TestUsers.createDatabase("mail");
        int port = freePort();
        s_sink = new SmtpSink(port, freePort());
        s_sink.start();
        // The mail settings are read from these system properties here; later tests change the
        // port temporarily and restore it.
        System.setProperty("LOTS.mail.SMTP_HOST", "127.0.0.1");
        System.setProperty("LOTS.mail.SMTP_PORT", String.valueOf(port));
    }

    @AfterClass
    public static void stopSink() {
        System.clearProperty("LOTS.mail.SMTP_HOST");
        System.clearProperty("LOTS.mail.SMTP_PORT");
        s_sink.stop();
    }

    @Before
    public void bind() {
        SmtpSink.clearMessages();
        PersistenceService.setInstance(new PersistenceService());
    }

    @After
    public void close() {
        PersistenceService.closeInstance();
    }

    /**
     * A null type is used for the sender address, which goes through setFrom rather than the
     * recipient list.
     */
    private static EmailAddress address(String address, String type) {
        EmailAddress a = EmailAddress.DEFINITION.newInstance();
        a.setAddress(address);
        a.setType(type);
        return a;
    }

    private static SmtpSink.Message onlyMessage() {
        List<SmtpSink.Message> messages = SmtpSink.getMessages();
        // Exactly one message must have arrived, which holds only because the sink is cleared
        // before each test.
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void savedEmailReachesTheSmtpServerAndRecordsWhenItWasSent() throws Exception {
        Email email = Email.DEFINITION.newInstance();
        email.setSubject("Password reset");
        email.setBody("Your new password is in the portal.");
        email.addToAddresse(address("jane@example.com", EmailAddress.TO));
        email.setFrom(address("admin@example.com", null));
        // Committed before sending, so the SENT_DATE checked below is the value stored by send,
        // and is null until then.
        email.commit();
        assertNull(email.getValue(Email.SENT_DATE, false));
        email.send();

        SmtpSink.Message received = onlyMessage();
        assertEquals("admin@example.com", received.getFrom());
        assertEquals(Arrays.asList("jane@example.com"), received.getRecipients());
        assertEquals("Password reset", received.getSubject());
        assertTrue(received.getBody(), received.getBody().contains("Your new password is in the portal."));

        // A new persistence service forces the reread from the database.
        PersistenceService.closeInstance();
        PersistenceService.setInstance(new PersistenceService());
        Email stored = Email.DEFINITION.select().where(Email.ID.isEqualTo(email.getId())).execute().get(0);
        assertNotNull(stored.getValue(Email.SENT_DATE, false));
        // Two address rows are stored for this e-mail: the TO recipient and the from address.
        assertEquals(2, EmailAddress.DEFINITION.select().where(EmailAddress.EMAIL.isEqualTo(stored)).execute().size());
    }

    /** Copies reach every recipient, a blind copy shows in no header; HTML goes as HTML. */
    @Test
    public void copiesBlindCopiesAndHtml() throws Exception {
        Email email = Email.DEFINITION.newInstance();
        email.setSubject("Task started");
        email.setBody("<p>The task <b>Audit</b> started.</p>");
        email.addToAddresse(address("to@example.com", EmailAddress.TO));
        email.addToAddresse(address("cc@example.com", "CC"));
        email.addToAddresse(address("bcc@example.com", EmailAddress.BCC));
        email.send();

        SmtpSink.Message received = onlyMessage();
        // The envelope lists all three recipients in the order they were added, but only the Cc
        // header names a copy; the blind copy appears in no header.
        assertEquals(Arrays.asList("to@example.com", "cc@example.com", "bcc@example.com"), received.getRecipients());
        assertEquals("cc@example.com", received.getHeader("Cc"));
        assertNull(received.getHeader("Bcc"));
        // without a from address the e-mail goes out as the SEND_MAIL_AS setting
        assertEquals("noreply@localhost", received.getFrom());
        // The body is HTML markup, and the message goes out with a text/html content type.
        assertTrue(received.getHeader("Content-Type"), received.getHeader("Content-Type").startsWith("text/html"));
    }

    /** When the SMTP server cannot be reached, sending fails and the e-mail is not marked as sent. */
    @Test
    public void unreachableServerFailsTheSend() throws Exception {
        Email email = Email.DEFINITION.newInstance();
        email.setSubject("Unsent");
        email.setBody("Unsent.");
        email.addToAddresse(address("to@example.com", EmailAddress.TO));
        email.commit();
        // The current port is kept and replaced by a port that was just freed and on which nothing
        // listens, so the connection is refused; finally restores it so the remaining tests reach
        // the sink again.
        String port = System.getProperty("LOTS.mail.SMTP_PORT");
        System.setProperty("LOTS.mail.SMTP_PORT", String.valueOf(freePort()));
        try {
            email.send();
            fail("sent without a server");
        } catch (RMException expected) {
            // reported to the caller
        } finally {
            System.setProperty("LOTS.mail.SMTP_PORT", port);
        }
        // A failed send leaves SENT_DATE unset, and the sink has received nothing.
        assertNull(email.getValue(Email.SENT_DATE, false));
        assertTrue(SmtpSink.getMessages().isEmpty());
    }

    /** With alternate headers the e-mail is from the on-behalf-of address, sent by SEND_MAIL_AS. */
    @Test
    public void alternateHeadersSendOnBehalfOf() throws Exception {
        // These settings are saved, not just set in memory, so finally resets each to null;
        // otherwise tests that run later, such as the one expecting noreply@localhost as sender,
        // would see them.
        PropertyDefinition.SEND_MAIL_AS.saveOrUpdate("portal@example.com");
        PropertyDefinition.ON_BEHALF_OF_ADDRESS.saveOrUpdate("buyer@example.com");
        PropertyDefinition.USE_ALTERNATE_HEADERS.saveOrUpdate(Boolean.TRUE);
        try {
            Email email = Email.DEFINITION.newInstance();
            email.setSubject("Request submitted");
            email.setBody("Submitted.");
            email.addToAddresse(address("to@example.com", EmailAddress.TO));
            email.send();
        } finally {
            PropertyDefinition.USE_ALTERNATE_HEADERS.saveOrUpdate(null);
            PropertyDefinition.ON_BEHALF_OF_ADDRESS.saveOrUpdate(null);
            PropertyDefinition.SEND_MAIL_AS.saveOrUpdate(null);
        }
        SmtpSink.Message received = onlyMessage();
        // From carries the on-behalf-of address while Sender carries the SEND_MAIL_AS address.
        assertEquals("buyer@example.com", received.getHeader("From"));
        assertEquals("portal@example.com", received.getHeader("Sender"));
    }
}
