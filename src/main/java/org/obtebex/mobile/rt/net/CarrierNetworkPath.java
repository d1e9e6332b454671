package org.obtebex.mobile.rt.net;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.apache.log4j.Logger;

import org.obtebex.mobile.net.Http;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.rt.system.MobileNetwork;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * A CarrierNetworkPath utilizes the connection properties and methods for the carrier network on a
 * BlackBerry device.
 */
public class CarrierNetworkPath
        extends AbstractNetworkPath
{
    /**
     * Internal codes used only by openCarrierConnection's switch. Any other value ends in a
     * RuntimeException there.
     */
    protected static final int DEVICESIDEONLY = 99;
    protected static final int DEVICESIDEONLY_EXPLICIT_APN = 98;
    protected static final int WAP1           = 96;
    protected static final int WAP2           = 97;

    private static final Logger log = Logger.getLogger(CarrierNetworkPath.class);
    public static final int ID = CarrierNetworkPath.class.hashCode();
    /**
     * These are attempted in this order, best first.
     */
    private static final int[] CARRIER_OPTIONS = new int[]{DEVICESIDEONLY,
		DEVICESIDEONLY_EXPLICIT_APN,
		WAP2,
		WAP1};
    private boolean keepTrying;

    public Connection openConnection(HttpRequest request, ExecutionProfile ep) throws IOException
    {
        Connection connection = null;
        int[]      connectionOptions    = getCarrierOptions();

        // keepTrying is cleared before each attempt, and only handleErrors sets it again for a
        // retryable error. A successful open leaves it false, which ends the loop with that
        // connection.
        setKeepTrying(true);
        for (int i = 0; i < connectionOptions.length && keepTrying; i++)
        {
            setKeepTrying(false);
            try
            {
                connection = openCarrierConnection(request, ep, connectionOptions[i]);
            }
            catch (IOException e)
            {
                handleErrors(e);
            }
        }
        // This is reached only when every option failed with a retryable error. The last
        // underlying message is not kept.
        if (connection == null)
        {
            throw new IOException("Carrier connection could not be established!");
        }
        return connection;
    }

    /**
     * Handles the carrier related errors. Tunnel, APN and DNS errors allow the next
     * carrier option to be tried; any other error is rethrown.
     *
     * @param ioe
     *                if the carrier network connection cannot be opened.
     */
    protected void handleErrors(IOException ioe) throws IOException
    {
        // A null message never counts as retryable, so the exception is rethrown.
        String exceptionMessage = ioe.getMessage();

        if (exceptionMessage != null)
        {
            String normalizedExceptionMessage = exceptionMessage.toLowerCase();

            // Matching is a case-insensitive substring check; for example, "Tunnel failed" or "APN
            // unknown" both allow the next option.
            if (normalizedExceptionMessage.indexOf("tunnel") != -1 || 
            	normalizedExceptionMessage.indexOf("apn") != -1)
            {
                //Carrier error retry
            	log.info("Could not open tunnel. Trying additional parameters. Failure Message: " + ioe.getMessage());
                setKeepTrying(true);
            }
            else if(normalizedExceptionMessage.indexOf("dns") != -1) {
        		log.warn("Detected DNS error. Trying additional parameters. Failure Message: ", ioe);
        		setKeepTrying(true);
        	}
        }

        if (isKeepTrying() == false)
        {
            throw ioe;
        }
    }

    /**
     * Builds a carrier connection to the specified URL
     *
     * @param request An HttpRequest representing the desired connection.
     * @param carrierOption
     *            Constant representing the type of Carrier Connection desired; this implementation
     *            of NetworkPath supports WAP1, WAP2, DEVICESIDEONLY and DEVICESIDEONLY_EXPLICIT_APN.
     * @return a carrier connection
     */
    private Connection openCarrierConnection(HttpRequest request, ExecutionProfile ep, int carrierOption) throws IOException
    {
        Connection carrierConnection;
        // A secure (HTTPS) request is passed as the endToEnd flag, so its parameters include
        // ";EndToEndDesired".
        boolean encrypted = Http.isHttpSecure(request);

        switch (carrierOption)
        {
	    	case WAP1:
	    		{
	    			carrierConnection = super.performOpen(request, NetworkPathUtils.getWap1Parameters(encrypted),ep);
	    			break;
	    		}
	    	case WAP2:
	    		{
	    			carrierConnection = super.performOpen(request,NetworkPathUtils.getWap2Parameters(encrypted),ep);
	    			break;
	    		}
	    	case DEVICESIDEONLY_EXPLICIT_APN:
	    		{
	    			String apnParameters = NetworkPathUtils.getAPNParametersForCarrier();
	                if(apnParameters == null)
	                {
	                	// This message contains "apn", so handleErrors treats it as retryable and
	                	// the loop moves on to the next option.
	                	throw new IOException("Default Carrier APN settings not found");
	                }
	    			carrierConnection = super.performOpen(request, NetworkPathUtils.getExplicitDeviceSideParameters(encrypted,apnParameters),ep);
	    			break;
	    		}
	    	case DEVICESIDEONLY:
	    		{
	    			carrierConnection = super.performOpen(request, NetworkPathUtils.getDeviceSideParameters(encrypted),ep);
	    			break;
	    		}
	    	default:
	    	{
	            // A RuntimeException is not caught by the loop in openConnection, so an unknown
	            // code stops every attempt.
	            throw new RuntimeException("You specified an invalid carrier connection type");
	    	}
        }

        return carrierConnection;
    }

    public boolean isAvailable(ExecutionProfile ep)
    {
        return MobileNetwork.instance().isCarrierCoverageSufficient();
    }

    public int getId()
    {
        return ID;
    }

    protected String getName()
    {
        return "CARRIER";
    }


    /**
     * Carrier options are an ordered collection of ints which represent a path to attempt. The
     * ordering is passed in a preferred order of best connections first. The meaningful values that
     * can be used are DEVICESIDEONLY, WAP1, WAP2 and DEVICESIDEONLY_EXPLICIT_APN.
     *
     * @return the carrier options in the ranked order from best to worst path to attempt.
     */
    protected int[] getCarrierOptions()
    {
        // Subclasses override this to change the order or drop options. The shared array is
        // returned as is.
        return CARRIER_OPTIONS;
    }

    protected void setKeepTrying(boolean keepTrying)
    {
        this.keepTrying = keepTrying;
    }

    /**
     * Whether or not to keep trying to establish a connection, usually after a failure in
     * {@link #handleErrors(IOException)}.
     *
     * @return whether the connection process should be retried
     */
    private boolean isKeepTrying()
    {
        return keepTrying;
    }
}
