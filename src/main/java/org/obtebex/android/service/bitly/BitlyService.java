package org.obtebex.android.service.bitly;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.obtebex.mobile.util.io.IOUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitlyService {

    private static final String shortenUrl = "https://api.bit.ly/shorten";
    private static final String apiVersion = "2.0.1";
    private static final Logger logger = LoggerFactory.getLogger(BitlyService.class);

    /**
     * Shorten a url, using the Bit.ly service
     * 
     * @param login Bit.ly user - found at Bit.ly account info
     * @param apiKey Bit.ly api key - found at Bit.ly account info
     * @param longUrl REQUIRED: long url to shorten
     * @return A Bit.ly shortened URL or @param longUrl if error encountered
     */
    public static final String shorten( Context context, String login, String apiKey, String longUrl ) {

        // Each value is URL-encoded. A null login or apiKey is appended as the text "null".
        // The system property "bitlyservice.url" points the request at another server.
        StringBuffer resourceUrl = new StringBuffer( System.getProperty( "bitlyservice.url", BitlyService.shortenUrl ) ).append( "?version=" ).append( BitlyService.apiVersion )
                .append( "&longUrl=" ).append( encodeParameter( longUrl ) ).append( "&login=" ).append( encodeParameter( login ) )
                .append( "&apiKey=" ).append( encodeParameter( apiKey ) )
                .append( "&format=xml" );

        // Null when no network is connected or the request fails. Either way longUrl is returned.
        HttpResponse response = sendGetRequest( context, resourceUrl.toString() );

        if ( response != null ) {
            InputStream inputStream = null;

            try {
                inputStream = response.getEntity().getContent();
            }
            catch ( Exception e ) {
                logger.error( "BitlyService#shorten", "Error opening response's InputStream.", e );
                return longUrl;
            }

            if ( inputStream != null ) {

                // A status outside 200–299 is logged and the body is not parsed.
                if ( isSuccessfulResponse( response ) ) {
                    try {

                        // The body is read fully into memory and logged at debug. It is then
                        // parsed from that copy.
                        String shortenedUrl = BitlyParser.parse( bufferAndLogStream( inputStream ) );
                        // A reply without shortUrl also falls through to longUrl.
                        if ( shortenedUrl != null ) {
                            return shortenedUrl;
                        }

                    }
                    catch ( Exception e ) {
                        logger.error( "BitlyService#shorten", "Error parsing bitly shorten response.", e );
                    }
                } else {
                    logger.error( "BitlyService#shorten", "Unsuccessful bitly shorten request" );
                }
            }
        }

        return longUrl;
    }

    private static String encodeParameter( String value ) {
        if ( value == null ) {
            return null;
        }
        try {
            return URLEncoder.encode( value, "UTF-8" );
        }
        catch ( UnsupportedEncodingException e ) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException( e );
        }
    }

    private static HttpResponse sendGetRequest( Context context, String resourceUrl ) {

        HttpResponse response = null;
        
        if ( isNetworkConnected( context ) ) {
            HttpGet request = new HttpGet( resourceUrl );
            
            // Configure timeouts
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Times are in milliseconds: 3 s to connect, and up to 10 s waiting for data on the
            // socket.
            HttpConnectionParams.setConnectionTimeout( httpParameters, 3000 );
            HttpConnectionParams.setSoTimeout( httpParameters, 10000 );
            
            // A new client is built per request, so connections are not reused.
            DefaultHttpClient client = new DefaultHttpClient( httpParameters );

            try {
                response = client.execute( request );
                // The body is read into memory, so that the client can close its connection here.
                response.setEntity( new BufferedHttpEntity( response.getEntity() ) );
            }
            catch ( Exception e ) {
                // Log without the query string, which carries the API key
                logger.error( "WebService#sendGetRequest", "Error sending GET request to " + request.getURI().getHost() + request.getURI().getPath() + ": " + e.getMessage(), e );
            }
            client.getConnectionManager().shutdown();
        }

        return response;
    }

    private static boolean isNetworkConnected( Context context ) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        
        // With no active network, no request is attempted.
        return conManager.getActiveNetworkInfo() == null ? false : conManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Validate response status code is in 200 range 
     */
    public static boolean isSuccessfulResponse( HttpResponse response ) {
        int statusCode = response.getStatusLine().getStatusCode();
        // For example, 201 counts as success, 404 does not.
        return ( statusCode >= 200 && statusCode <= 299 );
    }

    private static InputStream bufferAndLogStream( InputStream inStream ) throws IOException {
        String result = IOUtility.getInputStreamAsString( inStream );
        logger.debug( result );
        // getBytes uses the platform default charset, UTF-8 on Android, which matches the parser's
        // UTF-8 reader.
        return new ByteArrayInputStream( result.getBytes() );
    }
}
