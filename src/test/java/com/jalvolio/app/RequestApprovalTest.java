/*
 * Checks that approving a submitted request from its form persists the new status. The request is
 * committed as Submitted, the form's approve action runs, every prompt it opens is confirmed, and
 * the status is read over a separate JDBC connection.
 */
package com.jalvolio.app;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.mdm.request.action.ApproveRequestAction;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A request manager approves a submitted request on its form: the approval, made in the
 * action's @Transactional methods, is committed (another connection reads it).
 */
public class RequestApprovalTest {

    @BeforeClass
    public static void start() {
        GatewayUi.start();
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    /**
     * Reads the status through its own connection, outside the application's session; the row must
     * exist, since getString with no current row throws an SQLException.
     */
    private static String storedStatus(long id) throws Exception {
        try (Connection c = DriverManager.getConnection(GatewayUi.DB_URL, "sa", "");
                PreparedStatement st = c.prepareStatement("SELECT STATUS FROM REQUEST WHERE REQUEST_ID = ?")) {
            st.setLong(1, id);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    @Test
    public void approvalOnTheFormIsCommitted() throws Exception {
        PGMApplication app = GatewayUi.openAsAdmin(new PGMApplication());
        Request request = Request.DEFINITION.newInstance();
        request.setType(Request.TYPE_CONTRACT);
        request.setDescription("Approve me");
        request.setSubmitted();
        request.commit();
        long id = ((Number) request.getId()).longValue();
        // This baseline shows that the later Approved value comes from the approval and not from
        // the first commit.
        assertEquals("Submitted", storedStatus(id));

        FormDialog dialog = app.drillTo(request, false);
        // Runs the action directly with a null event instead of a button press.
        dialog.getForm().getDataAction(ApproveRequestAction.class).actionPerformed((nextapp.echo2.app.event.ActionEvent) null);
        // Each open PromptDialog is accepted with OK; any other open dialog is left as it is.
        for (BaseDialog open : GatewayUi.openDialogs()) {
            if (open instanceof PromptDialog) {
                open.doOK();
            }
        }
        GatewayUi.assertNoErrorDialog();
        assertEquals("Approved", storedStatus(id));
    }
}
