package com.jalvolio.app.mdm.datasyncserver.monitor.intf;

/**
 * Implemented by components that must react when the current dsf server changes.
 */
public interface DsfServerSwitchListener {

    /**
     * Action(s) to take when the current dsf server has changed
     */
    void onServerSwitch();
}
