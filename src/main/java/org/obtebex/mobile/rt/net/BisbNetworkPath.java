/*
 * Opens connections by passing the request and the BIS-B parameters from NetworkPathUtils to
 * performOpen, and counts as available whenever NetworkPathUtils says BIS-B is, whatever the
 * ExecutionProfile.
 */
package org.obtebex.mobile.rt.net;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Connects through the BlackBerry Internet Service (BIS-B).
 */
public class BisbNetworkPath
        extends AbstractNetworkPath
{
    /**
     * Taken from the Class object's hash code, which Java does not keep the same between runs, so
     * the ID is not a value to store.
     */
    public static final int ID = BisbNetworkPath.class.hashCode();

    public Connection openConnection(HttpRequest request, ExecutionProfile ep) throws IOException
    {
        return performOpen(request, NetworkPathUtils.getBisbParameters(), ep);
    }

    public boolean isAvailable(ExecutionProfile ep)
    {
        return NetworkPathUtils.isBisBAvailable();
    }

    public int getId()
    {
        return ID;
    }

    protected String getName()
    {
        return "BISB";
    }
}
