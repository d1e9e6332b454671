package org.obtebex.mobile.rt.net;

import org.obtebex.mobile.net.HttpResponse;
import org.obtebex.mobile.net.HttpSender;
import org.obtebex.mobile.rt.SingletonClassNames;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;

/**
 * Handles retrieving HTTP resources, uploading data, sending form posts, etc. via multiple transports automatically.
 */
public abstract class MobileHttpSender implements HttpSender
{
    public static final int REDIRECT_LIMIT = 5;
    public static final int HTTP_EXCEPTION = -1;
    
    /**
     * Single point of truth for getting access to configured http services; will delegate value instantiated
     * at runtime when first accessed.
     */
    private static MobileHttpSender sharedInstance;

    /**
     * Provides access to the mobile http sender by the appropriate platform.
     *
     * @return configured http sender
     */
    public static MobileHttpSender instance()
    {
        // The instance is created on first use. Unlike the other singletons, the failure text here
        // includes the Throwable's own string form instead of printing a stack trace.
        if( sharedInstance == null )
        {

            try
            {
                sharedInstance = (MobileHttpSender) SingletonClassNames.MOBILE_HTTP_SENDER.newInstance();
            }
            catch( Throwable t )
            {
                throw new RuntimeException(t.getMessage() + "\nCaused by:\n" + t);
            }
        }

        return sharedInstance;
    }

    /**
     * A code of HTTP_EXCEPTION (-1) marks a transport failure, so it cannot be mistaken for a real
     * HTTP status. For url "u" with no message, the value is "Failed to process request: u: (no
     * message)".
     */
    protected HttpResponse createErroredResponse(ExecutionProfile executionProfile, String url, String errorMessage)
    {
        HttpResponse response = new HttpResponse();
        response.setCode(HTTP_EXCEPTION);
        response.setValue("Failed to process request: "+ url +": "+ (errorMessage == null ? "(no message)" : errorMessage));
        response.setExecutionProfile(executionProfile);
        return response;
    }
}
