/*
 * Each policy has its own ID and name, and its sequence holds the values that NetworkPath.getId
 * returns.
 */
package org.obtebex.mobile.rt.net;

/**
 * A policy naming the order in which the network paths are tried.
 */
public abstract class NetworkPathBehavior
{
    public abstract int getId();

    protected abstract String getName();

    /**
     * @return the IDs of the network paths, in the order they are tried
     */
    protected abstract int[] getNetworkPathSequence();
}
