/*
 * Defines one connection route: a behavior's sequence names paths by getId, isAvailable says
 * whether the route can be used now, and openConnection opens the request over it, throwing
 * IOException on failure; getName gives a short label.
 */
package org.obtebex.mobile.rt.net;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * A route over which the device opens connections, e.g. BES, WiFi, BIS-B or the carrier network.
 */
public abstract class NetworkPath
{
    /**
     * Opens a connection for the request over this path.
     */
    public abstract Connection openConnection(HttpRequest request, ExecutionProfile ep) throws IOException;

    /**
     * @return true if a connection can be opened over this path now
     */
    public abstract boolean isAvailable(ExecutionProfile ep);

    public abstract int getId();

    protected abstract String getName();
}
