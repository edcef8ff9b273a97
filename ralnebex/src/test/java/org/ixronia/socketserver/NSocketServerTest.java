package org.ixronia.socketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** NSocketServer with a user's ClientInterface, on a free port, with clients on loopback. */
public class NSocketServerTest {

	/** Keeps what happens; reads a line per call and ends the connection on "bye", or when idle. */
	static class Handler implements ClientInterface {
		/**
		 * Filled from the server's threads and read by the test thread, so next() can wait for
		 * each event in order.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		public Boolean onConnection(Socket client) {
			events.add("connect");
			return true;
		}

		public Boolean onReadData(Socket client) {
			try {
				InputStream in = client.getInputStream();
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				// Bytes are collected up to the newline or the end of the stream and decoded only
				// at the end, so a multi-byte character is never split.
				for (int b = in.read(); b != -1 && b != '\n'; b = in.read())
					line.write(b);
				events.add("read " + line.toString("UTF-8"));
				// Returning false after "bye" makes the server end this connection.
				return !"bye".equals(line.toString("UTF-8"));
			} catch (Exception e) {
				// A failed read also ends the connection.
				return false;
			}
		}

		public void onUnConnection(Socket client) {
			events.add("gone");
		}

		public Boolean onDisTimeout(Socket client, Long dtime) {
			events.add("idle " + dtime);
			// Returning false asks the idle client to leave; the test then expects "gone".
			return false;
		}

		String next() throws InterruptedException {
			// Gives null after 5 seconds, so a missing event fails the assertion instead of
			// hanging the test.
			return events.poll(5, TimeUnit.SECONDS);
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port. It is closed again so that the server can bind
		// it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** StartServer returns once the server listens. */
	private static Socket connect(int port) throws Exception {
		return new Socket("127.0.0.1", port);
	}

	@Test
	public void readsWhatAClientSendsUntilStopped() throws Exception {
		Handler h = new Handler();
		int port = freePort();
		NSocketServer server = new NSocketServer(h, port, 2);
		server.StartServer();
		Socket client = connect(port);
		assertEquals("connect", h.next());
		client.getOutputStream().write("你好\n".getBytes("UTF-8"));
		assertEquals("read 你好", h.next());

		assertEquals(false, server.stopServer());
		Thread.sleep(200);	// the listener, woken from its accept, lets the port go
		try {
			new Socket("127.0.0.1", port).close();
			fail("a stopped server takes no new client");
		} catch (ConnectException e) {
		}
		// a client already in keeps its connection until it leaves
		client.getOutputStream().write("bye\n".getBytes("UTF-8"));
		assertEquals("read bye", h.next());
		assertEquals("gone", h.next());
		// -1 means the server closed its side of the socket.
		assertEquals(-1, client.getInputStream().read());
		client.close();
	}

	@Test
	public void startTellsWhetherTheServerListens() throws Exception {
		Handler h = new Handler();
		int port = freePort();
		NSocketServer server = new NSocketServer(h, port, 2);
		assertEquals(true, server.StartServer());
		assertEquals(false, new NSocketServer(h, port, 2).StartServer());	// the port is taken
		server.stopServer();
		Thread.sleep(200);	// the listener, woken from its accept, lets the port go
		server = new NSocketServer(h, port, 2);
		assertEquals(true, server.StartServer());	// a stopped server's port is free again
		server.stopServer();
		// a listener that fails after binding (no workers) lets its port go too
		port = freePort();
		// A server with 0 workers fails to start after binding the port.
		assertEquals(false, new NSocketServer(h, port, 0).StartServer());
		// Binding the port again proves the failed server let it go.
		new ServerSocket(port).close();
	}

	@Test
	public void idleClientIsAskedToLeave() throws Exception {
		Handler h = new Handler();
		int port = freePort();
		// the idle limit counts whole minutes past the limit: -1 lets no minute pass, so the first idle check asks
		NSocketServer server = new NSocketServer(h, port, 2, -1);
		server.StartServer();
		Socket client = connect(port);
		assertEquals("connect", h.next());
		// The first idle check reports 0 minutes.
		assertEquals("idle 0", h.next());
		assertEquals("gone", h.next());
		assertEquals(-1, client.getInputStream().read());
		client.close();
		server.stopServer();
	}
}
