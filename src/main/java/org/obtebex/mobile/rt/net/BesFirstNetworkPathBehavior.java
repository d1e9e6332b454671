package org.obtebex.mobile.rt.net;

/**
 * Implementation of NetworkPathBehavior which tries the default (BES) NetworkPath first, followed by
 * WiFi, BIS-B and carrier paths.
 * @see org.obtebex.mobile.rt.net.NetworkPathBehavior
 * Title: BesFirstNetworkPathBehavior
 */
public class BesFirstNetworkPathBehavior extends NetworkPathBehavior
{
    /**
     * The ID comes from the class's identity hash, so it only means something within a single run.
     */
    public static final int                           ID                   = BesFirstNetworkPathBehavior.class.hashCode();
    /**
     * The paths are tried in this order: BES first, then WiFi, BIS-B and carrier.
     */
    private static int[] NETWORK_PATH_SEQUENCE = {DefaultNetworkPath.ID, WiFiNetworkPath.ID, BisbNetworkPath.ID, CarrierNetworkPath.ID};

    public int getId()
    {
        return ID;
    }

    protected String getName()
    {
        return "BES FIRST";
    }

    protected int[] getNetworkPathSequence()
    {
        return NETWORK_PATH_SEQUENCE;
    }
}
