/*
 * Checked failure raised by discovery searches and enrichment, built either from a localized
 * message or from a wrapped cause.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

public class DiscoveryException extends RMException {

	public DiscoveryException(Message reason) {
		super(reason);
	}
	
	public DiscoveryException(Throwable cause) {
		super(cause);
	}
}
