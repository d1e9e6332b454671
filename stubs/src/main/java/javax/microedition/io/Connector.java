/*
 * Stand-in for the connection framework of the handset that the J2ME core was written for. On
 * that device, Connector takes the ";name=value" options that follow the URL (the route, such as
 * deviceside or interface, the APN and its tunnel user, ConnectionTimeout) as its own and sends
 * the bare URL. microemu-javase, the stand-in host for the framework here, would send the whole
 * string. Compiled from stubs/ into the project's classes, this class comes ahead of
 * microemu-cldc's Connector on the class path: it drops the options and hands the bare URL to
 * microemu-javase. Nothing to start.
 */
package javax.microedition.io;

import java.io.IOException;

import org.microemu.microedition.ImplFactory;

/**
 * Only open(name, mode, timeouts) is here; the standard Connector also has the shorter open
 * overloads and the openInputStream-style helpers.
 */
public class Connector {

	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = READ | WRITE;

	private Connector() {
	}

	/**
	 * @param name the URL, then the device's ";name=value" options, which are dropped
	 */
	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		int options = name.indexOf(';');
		String url = options == -1 ? name : name.substring(0, options);
		return ImplFactory.getCGFImplementation(url).open(url, mode, timeouts);
	}
}
