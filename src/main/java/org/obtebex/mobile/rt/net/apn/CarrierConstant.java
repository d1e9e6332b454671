/*
 * Immutable APN name plus optional credentials; the username and password may be null when a
 * carrier needs none, so readers can get null from either.
 */
package org.obtebex.mobile.rt.net.apn;

/**
 * One carrier's APN settings for device-side connections.
 */
public class CarrierConstant
{
    private final String apn;
    private final String username;
    private final String password;

    public CarrierConstant(String apn, String username, String password)
    {
        this.apn = apn;
        this.username = username;
        this.password = password;
    }

    public String getApn()
    {
        return apn;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
