/*
 * Shared connection-opening step for network paths. A subclass supplies its transport parameter
 * string, and performOpen appends it, plus a timeout parameter, to the request URL. It then opens
 * an HttpConnection through the MIDP Connector and copies the method, authorisation, Connection
 * header and custom headers from the HttpRequest. Each phase is timed on the caller's
 * ExecutionProfile, and an IOException raised after the connection opens closes that connection
 * before rethrowing.
 */
package org.obtebex.mobile.rt.net;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.apache.log4j.Logger;

import org.obtebex.mobile.net.Http;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.util.Base64;
import org.obtebex.mobile.util.java.Classes;
import org.obtebex.mobile.util.text.Text;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Base implementation of NetworkPath which is extended by the various NetworkPath.
 * @see org.obtebex.mobile.rt.net.NetworkPath
 *
 */
public abstract class AbstractNetworkPath extends NetworkPath
{
    /**
     * NetworkPathUtils appends these suffixes to connection parameter strings when end-to-end
     * handling is requested.
     */
    public static final String ENDTOENDDESIRED = ";EndToEndDesired";
    public static final String ENDTOENDREQUIRED = ";EndToEndRequired";
    
    private static final int DEFAULT_TIMEOUT = 60000; //One minute
    private static final String KEEP_ALIVE_VALUE = "Keep-Alive";
    private static final String CLOSE_VALUE = "close";
    private static final String CONNECTION_HEADER = "Connection";

    private static Logger log = Logger.getLogger(AbstractNetworkPath.class);

    public Connection performOpen(HttpRequest request, String parameterString, ExecutionProfile ep) throws IOException
    {
        HttpConnection connection = null;
        ep.startExecutionProfile("performOpen");
        try
        {
            ep.start("determining url");
            StringBuffer sb;
            int connectionMode;
            // A negative read/write type on the request means none was chosen, so READ_WRITE is
            // used.
            if (request.getReadWriteType() >= 0)
            {
                connectionMode = request.getReadWriteType();
            }
            else
            {
                connectionMode = Connector.READ_WRITE;
            }
            ep.endLastStarted();

            ep.start("opening connection");
            // The URL is built in a fixed order: the request URL, then its parameters if the
            // request keeps them in the URL, then the path's parameterString, then the timeout.
            // For example, URL u with ";deviceside=true" and no timeout set becomes
            // u;deviceside=true;ConnectionTimeout=60000.
            sb = new StringBuffer(request.getUrl());
            if (request.isParametersInURL())
            {
                // Append the key/value parameter pairs
                sb.append(Http.getParameters(request));
            }
            sb.append(parameterString);
            sb.append(getTimeoutParameter(request));

            // Guarded so the trace message is built only when info logging is on.
            if(log.isInfoEnabled())
            {
        		StringBuffer traceMessage = new StringBuffer();
        		traceMessage.append("Opening connection over the NetworkPath[");
				traceMessage.append(Classes.getSimpleName(this)).append("] for HttpRequest[");
				traceMessage.append(request.getDebugString()).append("] with connection parameters[");
				traceMessage.append(parameterString).append("].");
				log.info(traceMessage.toString());
            }

            try
            {
                // The final true asks Connector for timeout exceptions on this connection.
                connection = (HttpConnection) Connector.open(sb.toString(), connectionMode, true);
            }
            catch (IOException e)
            {
                //One time dns check
                if (e.getMessage() == null || e.getMessage().toLowerCase().indexOf("dns") == -1) {
                	log.error("Error opening connection for NetworkPath[" + Classes.getSimpleName(this) + "].", e);
                    throw e; //Isnt a DNS exception, just lob it up the caller chain.
                }
                // Only a message containing "dns", in any case, gets this single retry; if the
                // retry fails, that exception propagates with no further attempt.
                log.warn("Detected DNS error. Doing single retry", e);
                connection = (HttpConnection) Connector.open(sb.toString(), connectionMode, true);
            } finally {
            	// Ends the opening phase whether the open succeeded, was retried or failed.
            	ep.endLastStarted();
            }

            ep.start("setting request properties");
            connection.setRequestMethod(request.getMethod());

            if (request.getUsername() != null)
            {
                String basicAuth = request.getUsername() + ":" + request.getPassword();
                connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(basicAuth.getBytes())));
            }
            if (!Text.isNull(request.getAuthToken()))
            {
                // This is set after the username check, so when both are present the token
                // replaces the computed Basic credentials, since setRequestProperty overwrites an
                // existing key. The token is sent as given, without Base64 encoding.
                connection.setRequestProperty("Authorization", "Basic " + request.getAuthToken());
            }

            // 2 = close, 1 = keep-alive
            if(request.getConnectionType() == 2)
            {
            	// A connection type other than 1 or 2 adds no Connection header.
            	log.debug("Setting connection to close.");
            	connection.setRequestProperty(CONNECTION_HEADER, CLOSE_VALUE);
            }
            else if(request.getConnectionType() == 1)
            {
            	log.debug("Setting connection to keep-alive.");
            	connection.setRequestProperty(CONNECTION_HEADER, KEEP_ALIVE_VALUE);
            }

            // Custom headers are applied last, so a map entry named Authorization or Connection
            // replaces the values set above. Entries with a null key or value are skipped.
            if (request.getHeaders() != null)
            {
                Enumeration headerKeys = request.getHeaders().keys();
                while (headerKeys.hasMoreElements())
                {
                    String key = (String) headerKeys.nextElement();
                    String value = (String) request.getHeaders().get(key);

                    if (key != null && value != null)
                    {
                        connection.setRequestProperty(key, value);
                    }
                }
            }
            ep.endLastStarted();
        } catch (IOException e) {
            // A connection opened before the failure is closed, as the caller never receives it.
            if (connection != null)
            {
                // Errors while closing are swallowed so that the original IOException is the one
                // rethrown.
                try { connection.close(); } catch (IOException closing) { }
            }
            throw e;
        } finally {
            ep.endExecutionProfile("performOpen");
        }
        return connection;
    }

    /**
     * Gets the timeout parameter with the desired value.
     * @param request The desired HttpRequest. Must not be null.
     * @return The timeout value, specified in the HttpRequest object or a default value if none is specified.
     */
    protected final String getTimeoutParameter(HttpRequest request)
    {
    	StringBuffer timeoutParameter = new StringBuffer();
    	// A request timeout of 30000 gives ";ConnectionTimeout=30000". The value -1 means unset
    	// and gives 60000, and any other value, including 0, is passed through unchanged.
    	timeoutParameter.append(";ConnectionTimeout=").append(String.valueOf(request.getTimeout() != -1 ? request.getTimeout() : DEFAULT_TIMEOUT));
    	return timeoutParameter.toString();
    }    
}
