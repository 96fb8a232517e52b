// Stand-in for the data-sync library's in-process client: a small working replacement written from its callers.
package com.melnenix.sync.server;

import com.melnenix.sync.common.SynchronizationHandlingException;

/** A client living in the server's own JVM: the transmitter calls {@link #sync} directly. */
public abstract class AbstractServerSideClient<T> {

    public abstract void sync(T dto) throws SynchronizationHandlingException;
}
