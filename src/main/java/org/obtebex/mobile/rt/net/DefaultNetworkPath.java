/*
 * The fallback path: it passes the request to performOpen without asking NetworkPathUtils for
 * parameters, and isAvailable never reports it unavailable, ignoring both the ExecutionProfile and
 * the device's state.
 */
package org.obtebex.mobile.rt.net;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * The device's default path: with no connection parameters a BlackBerry connects through its BES
 * (MDS). It is always tried.
 */
public class DefaultNetworkPath
        extends AbstractNetworkPath
{
    /**
     * Derived from its class's hash code, as the other paths' IDs are.
     */
    public static final int ID = DefaultNetworkPath.class.hashCode();

    public Connection openConnection(HttpRequest request, ExecutionProfile ep) throws IOException
    {
        return performOpen(request, "", ep);
    }

    public boolean isAvailable(ExecutionProfile ep)
    {
        return true;
    }

    public int getId()
    {
        return ID;
    }

    protected String getName()
    {
        return "DEFAULT";
    }
}
