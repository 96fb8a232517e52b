/*
 * Provides the data sync monitoring section of the UI as a submodule. Its root tree node lists a
 * VSM server node and, for each of Contracts, Sourcing and Spend, a further node when the
 * "suite.apps" system property names that product. The submodule also caches proxied MBeanServers
 * by server id and hands the same instance to every node asking for that id. Each new proxy
 * receives the root node as its DsfServerSwitchListener, and the root's onServerSwitch resets and
 * redraws the tree.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncserver.monitor.intf.DsfServerSwitchListener;
import com.jalvolio.app.mdm.datasyncserver.monitor.jmx.DsfProxiedMBeanServer;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Component;

/**
 * Module representing the Dsf Sync Servers for products such as Contract
 * Management
 */
public class DsfMonitorSubModule extends SubModule {

    private static final String iconName = "undefined";

    /**
     * Server id to proxy cache, touched only inside the synchronized getProxiedMBeanServer, so
     * concurrent first requests for one id still create a single proxy.
     */
    private final Map<String, DsfProxiedMBeanServer> dsfProxiedServers;

    public DsfMonitorSubModule(final ModuleWithSubModules parent) {
        this(parent, MessageVSM.DATA_SYNC);
    }

    public DsfMonitorSubModule(final ModuleWithSubModules parent,
            final Message title) {
        super(parent, title, iconName);

        dsfProxiedServers = new HashMap<String, DsfProxiedMBeanServer>();
    }

    public SubModuleTreeNode createSubModuleRoot(final BaseTree tree,
            final AbstractTreeNode parent) {
        return new DsfMonitorSubModuleRoot(tree, parent, this);
    }

    protected Component createContent() {
        return null;
    }

    protected Message getModuleDescription() {
        return MessageVSM.DATA_SYNC_GENERIC_DESCRIPTION;
    }

    protected Message getModuleLabel() {
        return MessageVSM.DATA_SYNC;
    }

    /**
     * The first call for an id builds the proxy from the given URIs and path. Later calls with
     * that id return the cached proxy and ignore their other arguments. For example, a second
     * "Contracts" call with different URLs still gets the original proxy.
     */
    public synchronized DsfProxiedMBeanServer getProxiedMBeanServer(String serverId,
            Set<URI> dsfServerBaseURIs, String notificationServletPath) {
        DsfProxiedMBeanServer server = dsfProxiedServers.get(serverId);
        if (server == null) {
            // The cast requires the submodule root to implement DsfServerSwitchListener, as
            // DsfMonitorSubModuleRoot does; any other root type fails with ClassCastException.
            server = new DsfProxiedMBeanServer(dsfServerBaseURIs,
                    notificationServletPath,
                    (DsfServerSwitchListener) getSubModuleRoot());
            dsfProxiedServers.put(serverId, server);
        }
        return server;
    }

    /**
     * Module Root tree node
     */
    private static class DsfMonitorSubModuleRoot extends SubModuleTreeNode
            implements DsfServerSwitchListener {

        final DsfMonitorSubModule thisModule;

        /**
         * Tri-state flags where null means "not checked yet". Being static, each is computed at
         * most once per loaded class and shared by all roots, so later changes to suite.apps are
         * not seen. Two threads racing on a first check both compute the same value from the same
         * property.
         */
        private static volatile Boolean contractsInstalled = null;
        private static volatile Boolean spendInstalled = null;
        private static volatile Boolean sourcingInstalled = null;

        DsfMonitorSubModuleRoot(final BaseTree tree, final AbstractTreeNode parent,
                final DsfMonitorSubModule subModule) {
            super(tree, parent, subModule, subModule.getModuleLabel());
            thisModule = subModule;
        }

        protected Component createContent() {
            return new DescriptionForm(thisModule.getModuleLabel(),
                    thisModule.getModuleDescription(), "undefined");
        }

        /**
         * Child order is fixed: VSM always first, then Contracts, Sourcing and Spend, each only
         * when installed.
         */
        protected Collection<? extends AbstractTreeNode> createChildren() {
            ArrayList<AbstractTreeNode> children =
                    new ArrayList<AbstractTreeNode>();
            // VSM
            children.add(new DsfServerTreeNode(this.getTree(), this, getSubModule()));
            // Contracts
            if (isContractsInstalled()) {
                children.add(new ContractsDsfServerTreeNode(this.getTree(),
                        this, getSubModule()));
            }
            // Sourcing
            if (isSourcingInstalled()) {
                children.add(new SourcingDsfServerTreeNode(this.getTree(),
                        this, getSubModule()));
            }
            // Spend
            if (isSpendInstalled()) {
                children.add(new SpendDsfServerTreeNode(this.getTree(),
                        this, getSubModule()));
            }
            return children;
        }

        private static boolean isContractsInstalled() {
            if (contractsInstalled == null) {
                // Example: suite.apps = "VSM, ECM" is lowercased to "vsm, ecm" and split into
                // "vsm" and " ecm". The trimmed "ecm" matches. An unset property yields one empty
                // entry and a false result.
                String[] apps =
                        System.getProperty("suite.apps", "").toLowerCase().split(",");
                for (String app : apps) {
                    if ("ecm".equals(app.trim())) {
                        contractsInstalled = true;
                        break;
                    }
                }
                // Reached still null only when no entry matched, so the flag becomes false and the
                // scan is not repeated.
                if (contractsInstalled == null) {
                    contractsInstalled = false;
                }
            }
            return contractsInstalled;
        }

        /**
         * Same scan and caching as isContractsInstalled, matching the entry "esp".
         */
        private static boolean isSourcingInstalled() {
            if (sourcingInstalled == null) {
                String[] apps =
                        System.getProperty("suite.apps", "").toLowerCase().split(",");
                for (String app : apps) {
                    if ("esp".equals(app.trim())) {
                        sourcingInstalled = true;
                        break;
                    }
                }
                if (sourcingInstalled == null) {
                    sourcingInstalled = false;
                }
            }
            return sourcingInstalled;
        }

        /**
         * Same scan and caching, matching an entry equal to "spend" in any letter case; for
         * example " Spend " counts after trimming.
         */
        private static boolean isSpendInstalled() {
            if (spendInstalled == null) {
                String[] apps =
                        System.getProperty("suite.apps", "").toLowerCase().split(",");
                for (String app : apps) {
                    if ("Spend".equalsIgnoreCase(app.trim())) {
                        spendInstalled = true;
                        break;
                    }
                }
                if (spendInstalled == null) {
                    spendInstalled = false;
                }
            }
            return spendInstalled;
        }

        /**
         * When server is switched, perform a tree node reset to display the new server
         */
        public void onServerSwitch() {
            // Collapsing, selecting and re-expanding the root resets its tree state first. The
            // click comes last, so the content is shown for the selected root after the reset.
            this.setCollapsed();
            this.setSelected();
            this.setExpanded();

            // Display the new server 
            this.doTreeNodeClicked();
        }
    }
}
