/*
 * Registers a small echo MBean with the data-sync JMX registry once for the class, then opens the
 * data sync monitor as the administrator. Under the first server it takes the management node,
 * gathers its children's display names and picks the Echo node. The test types an argument into
 * that node's form, runs its first button, and reads the operation's result from the table in the
 * dialog that opens.
 */
package com.jalvolio.app.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.GatewayUi;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfJmxNode;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfMonitorSubModule;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.table.BasicTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.melnenix.sync.server.monitor.jmx.registry.DsfJmxRegistryFactory;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Administration → Data sync → a server → Management: one node per MBean of the data-sync server,
 * whose form runs the MBean's operations with the arguments typed into it.
 */
public class DataSyncManagementTest {

    /**
     * Under the JMX standard MBean naming rule, an interface called Echo + "MBean" implemented by
     * Echo exposes echo as an operation that takes a String.
     */
    public interface EchoMBean {
        String echo(String text);
    }

    public static class Echo implements EchoMBean {
        public String echo(String text) {
            // For the argument "hello" this returns "echo hello", the value expected in the result
            // table.
            return "echo " + text;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        GatewayUi.start();
        // Registered once, before any test runs, under the name "Echo", which is the display text
        // the test later looks for among the management node's children.
        DsfJmxRegistryFactory.getInstance().register(new Echo(), Echo.class, "Echo");
    }

    @After
    public void close() {
        GatewayUi.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> find(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add((T) c);
        }
        for (Component child : c.getComponents()) {
            find(child, type, found);
        }
        return found;
    }

    @Test
    public void managementNodeListsTheMBeansAndRunsAnOperationWithAnArgument() {
        VSMApplication app = GatewayUi.openAsAdmin(new VSMApplication());
        GatewayAdministrationModule admin = GatewayUi.module(app.getAllowedModules(), GatewayAdministrationModule.class);
        DsfMonitorSubModule monitor = GatewayUi.openSubModule(admin, DsfMonitorSubModule.class);
        // Only the first server under the monitor's root is used; the test needs at least one.
        AbstractTreeNode server = monitor.getSubModuleRoot().getChildren().get(0);
        DsfJmxNode management = null;
        // If several DsfJmxNode children exist, the last one wins; if there are none, management
        // stays null and the loop below fails.
        for (AbstractTreeNode node : server.getChildren()) {
            if (node instanceof DsfJmxNode) {
                management = (DsfJmxNode) node;
            }
        }
        List<String> names = new ArrayList<String>();
        JmxNode echo = null;
        for (AbstractTreeNode node : management.getChildren()) {
            names.add(node.getDisplay());
            if ("Echo".equals(node.getDisplay())) {
                echo = (JmxNode) node;
            }
        }
        // The recovery service's MBean must be listed alongside Echo, which shows that the node
        // reflects the registry rather than a fixed list.
        assertTrue(names.toString(), names.contains("SynchronizationRecoveryService"));

        Component form = echo.getContent();
        // The first text field is taken to be the echo argument and the first button the
        // operation, since Echo has a single one-argument operation.
        find(form, TextFieldControl.class, new ArrayList<TextFieldControl>()).get(0).setValue("hello");
        find(form, ButtonControl.class, new ArrayList<ButtonControl>()).get(0).getButton().doAction();

        List<BaseDialog> dialogs = GatewayUi.openDialogs();
        FormDialog result = (FormDialog) dialogs.get(dialogs.size() - 1);
        BasicTable table = find(result, BasicTable.class, new ArrayList<BasicTable>()).get(0);
        // Row 0, column 1 of the result table holds the return value of the operation.
        assertEquals("echo hello", table.getRow(0).getValue(1));
    }
}
