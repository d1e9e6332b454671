/*
 * Builds the connection parameter suffixes that network paths append to a URL, choosing among
 * WiFi, WAP2, WAP1 and plain device-side transport from the state reported by MobileNetwork and
 * MobileDevice. The availability checks drive the selection in getStreamingParameters and
 * getWapParameters. The per-transport builders can also be called directly, as CarrierNetworkPath
 * does in its own fixed order. Each builder starts from a fixed prefix and adds optional parts
 * only when the supporting value is present, so missing details give a shorter string.
 */
package org.obtebex.mobile.rt.net;

import org.apache.log4j.Logger;

import org.obtebex.mobile.net.WapDetails;
import org.obtebex.mobile.rt.net.apn.CarrierConstant;
import org.obtebex.mobile.rt.net.apn.CarrierConstants;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.rt.system.MobileNetwork;
import org.obtebex.mobile.util.text.Text;

/**
 * Provides common service methods to assist in determining connections to be used given MobileNetwork availability
 * <p/>
 * Description: Abstracts logic needed to determine WAP1, WAP2, Default, or BISB connections
 */
public class NetworkPathUtils
{
    /**
     * Prefixes for the carrier APN string; the username is added only after an APN, and the
     * password only after a username.
     */
    private static final String APN_PARAMETER_PREFIX             = ";apn=";
    private static final String TUNNEL_USERNAME_PARAMETER_PREFIX = ";tunnelauthusername=";
    private static final String TUNNEL_PASSWORD_PARAMETER_PREFIX = ";tunnelauthpassword=";

    private static final Logger log = Logger.getLogger(NetworkPathUtils.class);

    /**
     * @return <code>true</code> if the device can access the WAP2
     */
    public static boolean isWap2Available()
    {
        boolean available = false;

        // Needs carrier coverage, WAP details, and a WAP2 service record UID that Text.isNull does
        // not reject; if any of these is missing, WAP2 counts as unavailable.
        if(MobileNetwork.instance().isCarrierCoverageSufficient())
        {
            WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
            if(wapDetails != null)
            {
                available = !Text.isNull(wapDetails.getWap2ServiceRecordUid());
            }
        }

        return available;
    }

    /**
     * @return <code>true</code> if the device can access the WAP1
     */
    public static boolean isWap1Available()
    {
        boolean available = false;

        // Same coverage gate as WAP2, but it depends on the APN in the WAP details instead of the
        // service record UID.
        if(MobileNetwork.instance().isCarrierCoverageSufficient())
        {
            WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
            if(wapDetails != null)
            {

                available = !Text.isNull(wapDetails.getApn());
            }
        }

        return available;
    }

    /**
     * @return <code>true</code> if the device can access the BisB Network
     */
    public static boolean isBisBAvailable()
    {
        return MobileNetwork.instance().isBisBCoverageSufficient();
    }

    /**
     * @return <code>true</code> if the device has an active WiFi connection.
     */
    public static boolean isWiFiAvailable()
    {
        return MobileNetwork.instance().isWiFiActive();
    }

    /**
     * Returns a configured connection property value based upon information returned from the Network API
     *
     * @param endToEnd controls whether EndToEnd blocks are used or not
     * @return the connection parameters, WiFi if available, otherwise WAP or device side
     */
    public static String getStreamingParameters(boolean endToEnd)
    {
        StringBuffer buffer = new StringBuffer();

        // WiFi takes precedence over every carrier option here, whereas getWapParameters skips
        // this check and goes straight to the carrier chain.
        if(isWiFiAvailable())
        {
            buffer.append(getWiFiParameters(endToEnd));
        }
        else
        {
            appendConnectionParameters(buffer, endToEnd);
        }

        return buffer.toString();
    }

    /**
     * Returns a configured connection property value based upon information returned from the Network API
     *
     * @param endToEnd controls whether EndToEnd blocks are used or not
     * @return the WAP2, WAP1 or device side connection parameters
     */
    public static String getWapParameters(boolean endToEnd)
    {
        StringBuffer buffer = new StringBuffer();

        appendConnectionParameters(buffer, endToEnd);

        return buffer.toString();
    }

    private static void appendConnectionParameters(StringBuffer buffer, boolean endToEnd)
    {
        // The fallback order is WAP2, then WAP1, then bare device side, so the buffer always
        // receives at least ";deviceside=true".
        if(isWap2Available())
        {
            buffer.append(getWap2Parameters(endToEnd));
        }
        else if(isWap1Available())
        {
            buffer.append(getWap1Parameters(endToEnd));
        }
        else
        {
            buffer.append(getDeviceSideParameters(endToEnd));
        }
    }

    public static String getDeviceSideParameters(boolean endToEnd)
    {
        StringBuffer buffer = new StringBuffer();
        // This is the base for the WAP and explicit-APN builders. With endToEnd true it gives
        // ";deviceside=true;EndToEndDesired", and with false it gives ";deviceside=true".
        // CarrierNetworkPath passes whether the request is secure as endToEnd.
        buffer.append(";deviceside=true");

        if(endToEnd)
        {
            buffer.append(AbstractNetworkPath.ENDTOENDDESIRED);
        }

        return buffer.toString();
    }

    public static String getExplicitDeviceSideParameters(boolean endToEnd, String parameters)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getDeviceSideParameters(endToEnd));
        // parameters is appended unchanged, so it has to carry its own leading separators, as the
        // output of getAPNParametersForCarrier does.
        buffer.append(parameters);

        return buffer.toString();
    }

    public static String getAPNParametersForCarrier()
    {
        String parameters = null;

        String carrierName = MobileDevice.instance().getCarrierName();

        // A null or "Unknown" carrier name returns null, which CarrierNetworkPath turns into an
        // IOException for the explicit-APN option.
        if(carrierName != null && !"Unknown".equals(carrierName))
        {
            log.info("Adding APN parameters for " + carrierName);
            StringBuffer buffer = new StringBuffer();

            String normalizedName = carrierName.toLowerCase();

            // The lookup key is the lower-cased carrier name, and a missing constant also leaves
            // the result null.
            CarrierConstant carrierConstant = CarrierConstants.instance().getCarrierConstant(normalizedName);

            if(carrierConstant != null)
            {
                String apn = carrierConstant.getApn();
                if(!Text.isNull(apn))
                {
                    // For example, APN a, username u and password p give
                    // ";apn=a;tunnelauthusername=u;tunnelauthpassword=p". A password with no
                    // username is dropped.
                    buffer.append(APN_PARAMETER_PREFIX);
                    buffer.append(apn);

                    String username = carrierConstant.getUsername();
                    if(!Text.isNull(username))
                    {
                        buffer.append(TUNNEL_USERNAME_PARAMETER_PREFIX);
                        buffer.append(username);

                        String password = carrierConstant.getPassword();
                        if(!Text.isNull(password))
                        {
                            buffer.append(TUNNEL_PASSWORD_PARAMETER_PREFIX);
                            buffer.append(password);
                        }
                    }
                }

                // A known carrier whose APN is rejected by Text.isNull yields an empty string, not
                // null, so the caller still goes on to attempt the device-side connection.
                parameters = buffer.toString();
            }
            else
            {
                log.info("Default APN settings were not found for carrier name = " + normalizedName);
            }
        }

        return parameters;
    }

    public static String getWap1Parameters(boolean endToEnd)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getDeviceSideParameters(endToEnd));

        WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
        if(wapDetails != null)
        {
            // The separator is added here, before the WAP details' own parameter string. With no
            // WAP details, only the device-side part is returned.
            buffer.append(";");
            buffer.append(wapDetails.buildWap1xParameterString());
        }

        return buffer.toString();
    }

    public static String getWap2Parameters(boolean endToEnd)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getDeviceSideParameters(endToEnd));

        WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
        if(wapDetails != null)
        {
            String value = wapDetails.getWap2ServiceRecordUid();
            // Without a usable service record UID, the result is just the plain device-side
            // string.
            if(!Text.isNull(value))
            {
                buffer.append(";ConnectionUID=");
                buffer.append(value);
            }
        }

        return buffer.toString();
    }

    public static String getBisbParameters()
    {
        StringBuffer buffer = new StringBuffer();

        // A fixed string; unlike the other builders, it takes no end-to-end flag.
        buffer.append(";deviceside=false;ConnectionType=mds-public");

        return buffer.toString();
    }

    public static String getWiFiParameters(boolean endToEnd)
    {
        StringBuffer buffer = new StringBuffer();
        // On a simulator the device-side parameter is used instead of the WiFi interface, and the
        // end-to-end suffix is never added there.
        buffer.append(MobileDevice.instance().isSimulator() ? ";deviceside=true" : ";interface=wifi");

        if(endToEnd && !MobileDevice.instance().isSimulator())
        {
            buffer.append(AbstractNetworkPath.ENDTOENDDESIRED);
        }

        return buffer.toString();
    }
}
