package com.jalvolio.service;

/**
 * Tells code that runs without a user at the screen (form services, web services) apart from UI
 * requests. The context is bound to the current thread between begin and end.
 */
public class ServiceRequestContext {

    private static final ThreadLocal<ServiceRequestContext> s_current = new ThreadLocal<ServiceRequestContext>();

    private final boolean _webService;
    private final ServiceRequestContext _outer;

    private ServiceRequestContext(boolean webService, ServiceRequestContext outer) {
        _webService = webService;
        _outer = outer;
    }

    /**
     * Marks the thread as serving a request, a web-service request when webService.
     */
    public static void begin(boolean webService) {
        s_current.set(new ServiceRequestContext(webService, s_current.get()));
    }

    /**
     * Ends the innermost request begun on this thread.
     */
    public static void end() {
        ServiceRequestContext c = s_current.get();
        if (c == null || c._outer == null)
            s_current.remove();
        else
            s_current.set(c._outer);
    }

    public static boolean isServiceRequest() {
        return s_current.get() != null;
    }

    public static boolean isWebServiceRequest() {
        ServiceRequestContext c = s_current.get();
        return c != null && c._webService;
    }
}
