/*
 * Opens requests over WiFi with parameters NetworkPathUtils builds from whether the request is
 * secure, so HTTP and HTTPS requests can get different connection strings; availability follows
 * NetworkPathUtils.isWiFiAvailable and ignores the ExecutionProfile.
 */
package org.obtebex.mobile.rt.net;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.obtebex.mobile.net.Http;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Connects over the device's WiFi interface; end-to-end encryption is asked for HTTPS.
 */
public class WiFiNetworkPath
        extends AbstractNetworkPath
{
    public static final int ID = WiFiNetworkPath.class.hashCode();

    public Connection openConnection(HttpRequest request, ExecutionProfile ep) throws IOException
    {
        return performOpen(request, NetworkPathUtils.getWiFiParameters(Http.isHttpSecure(request)), ep);
    }

    public boolean isAvailable(ExecutionProfile ep)
    {
        return NetworkPathUtils.isWiFiAvailable();
    }

    public int getId()
    {
        return ID;
    }

    protected String getName()
    {
        return "WIFI";
    }
}
