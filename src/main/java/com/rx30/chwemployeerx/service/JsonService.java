/*
 * Sends a JSON object to a remote server as one HTTP GET and returns the JSON reply. sendRequest
 * builds the URL with getUrl and adds a Basic Authorization header from getEncodedAuthString. It
 * then runs the request on a new client, hands the response to parseResponse and shuts the client
 * down. The call blocks until the server answers or fails; the caller shown, RefillRequestService,
 * runs it on a worker thread. Failures are logged and turn into a null result rather than an
 * exception.
 */
package com.rx30.chwemployeerx.service;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.obtebex.mobile.util.Base64;
import org.obtebex.mobile.util.io.IOUtility;

public class JsonService {

  private static final String TAG = "JsonService";

  /**
   * The base ends in args= so that the encoded JSON can be appended straight after it.
   */
  private static final String DOMAIN_AND_PORT = "https://api.example:6065/function/?args=";

  private static final String AUTH_HEADER_VALUE = "android:YOUR_API_SECRET";

  private static final String AUTH_HEADER_KEY = "Authorization";

  public static JSONObject sendRequest( JSONObject jsonData ) {
    String tag = "JsonService#sendRequest";

    String url = getUrl( jsonData );
    if ( url == null ) {
      Log.e( tag, "Unable to form URL for data: " + jsonData.toString() );
    }
    HttpGet getRequest = new HttpGet( url );
    // The header reads Basic followed by the Base64 form of AUTH_HEADER_VALUE.
    getRequest.addHeader( AUTH_HEADER_KEY, "Basic " + getEncodedAuthString() );

    HttpResponse response = null;
    DefaultHttpClient httpclient = new DefaultHttpClient();
    try {
      // On either exception the response stays null, which parseResponse turns into a null result.
      response = httpclient.execute( getRequest );
    } catch ( ClientProtocolException e ) {
      Log.e( tag, "HTTP protocol error: " + url, e );
    } catch ( IOException e ) {
      Log.e( tag, "Server failed to respond with URL: " + url, e );
    }
    
    Log.d("SENDING REQUEST", "About to parse");
    JSONObject result = parseResponse( response );
    // Closes the connection, whether or not the reply's body was read.
    httpclient.getConnectionManager().shutdown();
    return result;
  }

  /**
   * Returns the body parsed as JSON only when the response, its entity and a successful status
   * code are all present; otherwise it returns null.
   */
  private static JSONObject parseResponse( HttpResponse response ) {

    JSONObject result = null;
    if ( response != null ) {
      HttpEntity entity = response.getEntity();
      int status_code = response.getStatusLine().getStatusCode();
      Log.d("PARSING RESPONSE", "status_code:" + status_code);
      boolean was_successful = org.obtebex.mobile.net.HttpResponse.wasSuccessful( status_code );
      
      Log.d("Parsing", "passed boolean");
      Log.d("PARSING RESPONSE", "was successful:" + was_successful);
      if ( entity != null && was_successful ) {
        
        Log.d("PARSING RESPONSE", "SUCCESS!");
        try {
          String payload = IOUtility.getInputStreamAsString( entity.getContent() );
          result = new JSONObject( payload );
          Log.d("Response", "returning payload"+ payload);
        } catch ( Throwable t ) {
          // Any read or parse error, such as a body that is not JSON, leaves result null.
          Log.e( "JsonService#parseResponse", "Error parseing response", t );
        }
      } else {
        
        Log.d("PARSING RESPONSE", "Not Looking Good");
        Log.e( "JsonService#parseResponse", "Error sending request.  Response code: " + status_code );
      }
    }
    return result;
  }

  private static String getUrl( JSONObject jsonData ) {
    String url = null;
    try {
      // The whole JSON text becomes the args value, URL-encoded as UTF-8. For example, {"a":1}
      // becomes %7B%22a%22%3A1%7D.
      // The system property "jsonservice.url" points the requests at another server.
      url = System.getProperty( "jsonservice.url", DOMAIN_AND_PORT ) + URLEncoder.encode( jsonData.toString(), "UTF-8" );
    } catch ( UnsupportedEncodingException e ) {
      Log.e( "JsonService#getUrl", "Unable to encode json to URL: " + jsonData.toString(), e );
    }

    return url;
  }

  private static String getEncodedAuthString() {
    String encoded = null;
    // getBytes uses the platform default charset; the Base64 output is ASCII, so reading it back
    // as UTF-8 gives the same characters.
    byte[] bytes = AUTH_HEADER_VALUE.getBytes();

    if ( bytes != null && bytes.length != 0 ) {
      try {
        encoded = new String( Base64.encode( bytes ), "UTF-8" );
      } catch ( UnsupportedEncodingException e ) {
        e.printStackTrace();
        Log.e( "JsonService#getEncodedAuthString", "Failed to encode auth string: ", e );
      }
    }
    return encoded;
  }

}
