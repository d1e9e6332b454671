/*
 * Carries the carrier's WAP 2.0 service record UID and the WAP 1.x gateway's APN, IP and port, and
 * formats the gateway values as one parameter string.
 */
package org.obtebex.mobile.net;

/**
 * The carrier's WAP settings: the WAP 2.0 service record and the WAP 1.x gateway.
 */
public class WapDetails
{
    private final String wap2ServiceRecordUid;
    private final String apn;
    private final String gatewayIp;
    private final String gatewayPort;

    public WapDetails(String wap2ServiceRecordUid, String apn, String gatewayIp, String gatewayPort)
    {
        this.wap2ServiceRecordUid = wap2ServiceRecordUid;
        this.apn = apn;
        this.gatewayIp = gatewayIp;
        this.gatewayPort = gatewayPort;
    }

    /**
     * @return the UID of the WAP 2.0 service record; empty or null if there is none
     */
    public String getWap2ServiceRecordUid()
    {
        return wap2ServiceRecordUid;
    }

    /**
     * @return the APN of the WAP 1.x gateway; empty or null if there is none
     */
    public String getApn()
    {
        return apn;
    }

    /**
     * @return the WAP 1.x gateway parameters without a leading ";", e.g.
     * "WapGatewayIP=10.0.0.1;WapGatewayAPN=wap.example;WapGatewayPort=9201"
     */
    public String buildWap1xParameterString()
    {
        // The values go in as given, neither checked nor escaped, and Java string concatenation
        // writes a null member as the text null.
        return "WapGatewayIP=" + gatewayIp + ";WapGatewayAPN=" + apn + ";WapGatewayPort=" + gatewayPort;
    }
}
