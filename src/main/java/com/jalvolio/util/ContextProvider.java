/*
 * Keeps the Spring ApplicationContext handed over by the container in a static field so static
 * code can reach it; getApplicationContext returns null until setApplicationContext has run.
 */
package com.jalvolio.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContextProvider
implements ApplicationContextAware
{
	private static ApplicationContext ctx;
	
	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException
	{
		ContextProvider.ctx = ctx;
	}
	
	public static ApplicationContext getApplicationContext()
	{
		return ctx;
	}
	
}
