// Stand-in for the config-management client's bootstrap callback: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.client.bootstrap;

import com.ibm.ssm.config.mgmt.client.CallbackResult;

/** Told once, when the config framework has finished (or failed) loading the configurations. */
public interface ConfigFrameworkBootstrapCallback {

    void onSuccess(CallbackResult result);

    void onFailure(CallbackResult result);
}
