package com.jalvolio.ui.servlet;

import com.jalvolio.job.JobScheduler;
import com.jalvolio.system.SystemInitializer;

import org.apache.log4j.Logger;

/**
 * Shuts the system down in order when it cannot go on (e.g. its configuration could not be
 * loaded): the job scheduler stops starting jobs and the system is marked as no longer
 * initialized, so the applications stop serving it. Only the first call does the work.
 */
public class ShutdownService {

	private static final Logger s_log = Logger.getLogger(ShutdownService.class);

	private static boolean s_shutdownInitiated;

	private ShutdownService() {
	}

	/**
	 * Starts the shutdown.
	 * @param cause why the system shuts down; may be null
	 */
	public static synchronized void initiateSystemShutdown(Throwable cause) {
		if (s_shutdownInitiated) {
			return;
		}
		s_shutdownInitiated = true;
		s_log.fatal("The system is shutting down", cause);
		try {
			JobScheduler.getInstance().stop();
		} finally {
			SystemInitializer.stop();
		}
		s_log.fatal("The system has shut down");
	}

	/** Whether a shutdown has been started. */
	public static synchronized boolean isShutdownInitiated() {
		return s_shutdownInitiated;
	}
}
