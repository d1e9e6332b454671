/*
 * Tests the network paths that open HttpConnections for an HttpRequest, against a local server
 * started before each test that records each request's URI, Authorization and X-A headers and
 * answers 204. Each check opens a connection through a path, reads the code and takes the oldest
 * record; the list is a synchronized Vector because the server adds to it from its own thread. The
 * carrier name TelephonyManager reports is set through Robolectric to steer the APN lookup, and
 * carrierPath lets a test fix which carrier options a CarrierNetworkPath tries, in order.
 */
package org.obtebex.mobile.rt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.rt.system.AndroidMobileDevice;
import org.obtebex.android.rt.system.AndroidMobileNetwork;
import org.obtebex.mobile.net.HttpRequest;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarrierNetworkPathTest {

	private HttpServer server;
	private final List<String> requests = new Vector<String>();

	@Before
	public void startServer() throws IOException {
		Application application = RuntimeEnvironment.getApplication();
		// The device and network helpers are given the Robolectric application as their context
		// before any path is opened.
		AndroidMobileDevice.setContext(application);
		AndroidMobileNetwork.setContext(application);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
						+ exchange.getRequestHeaders().getFirst("X-A"));
				// 204 with -1 sends no body, so reading the code and closing is the whole
				// exchange.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpRequest request(String scheme) {
		HttpRequest request = new HttpRequest(scheme + "://127.0.0.1:" + server.getAddress().getPort() + "/x");
		request.addParameter("a", "1");
		return request;
	}

	private String open(NetworkPath path, HttpRequest request) throws IOException {
		HttpConnection connection = (HttpConnection) path.openConnection(request, new ExecutionProfile());
		assertEquals(204, connection.getResponseCode());
		connection.close();
		// The handler records before answering, so by the time the code has been read, this
		// request's record is already in the list.
		return requests.remove(0);
	}

	private static CarrierNetworkPath carrierPath(final int[] options) {
		return new CarrierNetworkPath() {
			protected int[] getCarrierOptions() {
				return options;
			}
		};
	}

	private static void setCarrier(String name) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperatorName(name);
	}

	@Test
	public void opensOverTheCarrierToTheServer() throws IOException {
		HttpRequest request = request("http");
		request.setCredentials("u", "p");
		request.addHeader("X-A", "b");
		request.setTimeout(5000);

		// The parameter goes into the URI, the credentials arrive as a Basic Authorization header,
		// and the custom header arrives unchanged.
		assertEquals("/x?a=1 Basic dTpw b", open(new CarrierNetworkPath(), request));
	}

	@Test
	public void connectionStringsCarryEachPathsOptions() {
		HttpRequest request = request("http");
		// With no timeout set, the parameter carries 60000; after setTimeout it carries the value
		// set.
		assertEquals(";ConnectionTimeout=60000", new DefaultNetworkPath().getTimeoutParameter(request));
		request.setTimeout(5000);
		assertEquals(";ConnectionTimeout=5000", new DefaultNetworkPath().getTimeoutParameter(request));
		// Each helper returns a fixed connection-string suffix starting with ';'.
		assertEquals(";deviceside=true;EndToEndDesired", NetworkPathUtils.getDeviceSideParameters(true));
		assertEquals(";interface=wifi", NetworkPathUtils.getWiFiParameters(false));
		assertEquals(";deviceside=false;ConnectionType=mds-public", NetworkPathUtils.getBisbParameters());
		// A known carrier name yields explicit APN parameters; an unknown name yields null.
		setCarrier("Rogers");
		assertEquals(";deviceside=true;apn=internet.com;tunnelauthusername=wapuser1;tunnelauthpassword=wap",
				NetworkPathUtils.getExplicitDeviceSideParameters(false, NetworkPathUtils.getAPNParametersForCarrier()));
		setCarrier("Nowhere Mobile");
		assertEquals(null, NetworkPathUtils.getAPNParametersForCarrier());
	}

	@Test
	public void besFirstOrderOpensEachAvailablePathWithItsParameters() throws IOException {
		// All four paths reach the same local server here, so only the order and what isAvailable
		// reports differ.
		NetworkPath[] paths = { new CarrierNetworkPath(), new BisbNetworkPath(), new WiFiNetworkPath(), new DefaultNetworkPath() };
		List<String> opened = new Vector<String>();
		// The sequence lists path ids, each matched to its path by getId, so a path missing from
		// the sequence is never opened.
		int[] sequence = new BesFirstNetworkPathBehavior().getNetworkPathSequence();
		for (int i = 0; i < sequence.length; i++) {
			for (int j = 0; j < paths.length; j++) {
				if (paths[j].getId() == sequence[i]) {
					opened.add(paths[j].getName() + " " + paths[j].isAvailable(null) + " " + open(paths[j], request("http")));
				}
			}
		}

		// The order is DEFAULT, WIFI, BISB, CARRIER; WIFI and BISB report unavailable yet still
		// open, and none of these requests carries credentials or the header.
		assertEquals("[DEFAULT true /x?a=1 null null, WIFI false /x?a=1 null null, BISB false /x?a=1 null null,"
				+ " CARRIER true /x?a=1 null null]", opened.toString());
	}

	@Test
	public void movesToTheNextCarrierOptionWhenTheCarrierHasNoApn() throws IOException {
		setCarrier("Nowhere Mobile");
		// The first option needs an APN that the unknown carrier lacks, so the path moves on to
		// WAP2, which opens.
		CarrierNetworkPath path = carrierPath(new int[] { CarrierNetworkPath.DEVICESIDEONLY_EXPLICIT_APN, CarrierNetworkPath.WAP2 });
		assertEquals("/x?a=1 null null", open(path, request("http")));
	}

	@Test
	public void endsWhenNoCarrierOptionOpensOrAtTheFirstOtherError() throws IOException {
		setCarrier("Nowhere Mobile");
		try {
			// The only option cannot get an APN, so openConnection gives up with the generic
			// carrier message.
			carrierPath(new int[] { CarrierNetworkPath.DEVICESIDEONLY_EXPLICIT_APN }).openConnection(request("http"), new ExecutionProfile());
			fail();
		} catch (IOException e) {
			assertEquals("Carrier connection could not be established!", e.getMessage());
		}
		try {
			// An unknown scheme gives ConnectionNotFoundException from the first option, and it
			// comes out as is, not turned into the generic carrier error.
			carrierPath(new int[] { CarrierNetworkPath.DEVICESIDEONLY, CarrierNetworkPath.DEVICESIDEONLY_EXPLICIT_APN })
					.openConnection(request("nosuch"), new ExecutionProfile());
			fail();
		} catch (ConnectionNotFoundException notRetried) {
		}
	}
}
