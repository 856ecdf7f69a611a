/*
 * Stand-in for the TV, a device this machine does not have. It is not the TV's software: for each
 * TV given as NAME@IP (default one TV "TV@127.0.0.1") it answers the app's discovery request on
 * UDP port 8000 from that TV's address, accepts the app's TCP connection on port 8001 of that
 * address, prints each packet it receives, and answers the alive packet (4096) with its ack (16385).
 * A request that reaches any of the TVs is answered by all of them, as a broadcast would be.
 *
 * Run: java stubs/tv/TvStandIn.java [NAME@IP ...]
 */
package tv;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TvStandIn {
	private static final int UDP_PORT = 8000;
	private static final int TCP_PORT = 8001;
	private static final int NAME_FIELD = 32;
	private static final short HW_TYPE = 100;
	private static final short OS_TYPE = 1;

	/** Each packet a TV received: its address, then the packet (header and body). */
	public final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
	private final List<Tv> tvs = new ArrayList<Tv>();
	private volatile boolean running = true;

	private class Tv {
		final String name;
		final String ip;
		final DatagramSocket udp;
		final ServerSocket tcp;
		final List<Socket> clients = new ArrayList<Socket>();

		Tv(String name, String ip) throws IOException {
			this.name = name;
			this.ip = ip;
			InetAddress addr = InetAddress.getByName(ip);
			udp = new DatagramSocket(null);
			udp.setReuseAddress(true);
			udp.bind(new InetSocketAddress(addr, UDP_PORT));
			tcp = new ServerSocket();
			tcp.setReuseAddress(true);
			tcp.bind(new InetSocketAddress(addr, TCP_PORT));
		}
	}

	public TvStandIn(String... specs) throws IOException {
		for (String spec : specs) {
			int at = spec.lastIndexOf('@');
			tvs.add(new Tv(spec.substring(0, at), spec.substring(at + 1)));
		}
		for (final Tv tv : tvs) {
			start(new Runnable() { public void run() { discovery(tv); } });
			start(new Runnable() { public void run() { accept(tv); } });
			System.out.println("TV " + tv.name + " listening on " + tv.ip + " (UDP " + UDP_PORT + ", TCP " + TCP_PORT + ")");
		}
	}

	private static void start(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void discovery(Tv tv) {
		byte[] buf = new byte[128];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				tv.udp.receive(p);
				ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength());
				if (p.getLength() < 4 || in.getShort(2) != 0x70)
					continue;
				int service = p.getLength() >= 8 ? in.getInt(4) : 0;
				for (Tv each : tvs) {
					answer(each, service, p.getSocketAddress());
				}
			} catch (IOException e) {
				if (running)
					System.out.println("TV " + tv.ip + " discovery: " + e);
			}
		}
	}

	private static void answer(Tv tv, int service, java.net.SocketAddress to) throws IOException {
		byte[] name = tv.name.getBytes(StandardCharsets.UTF_8);
		int nameLength = Math.min(name.length, NAME_FIELD);
		ByteBuffer out = ByteBuffer.allocate(4 + 4 + 2 + 2 + nameLength);
		out.putShort((short) (out.capacity() - 4)).putShort((short) 0x8070);
		out.putInt(service).putShort(HW_TYPE).putShort(OS_TYPE);
		out.put(name, 0, nameLength);
		tv.udp.send(new DatagramPacket(out.array(), out.capacity(), to));
	}

	private void accept(Tv tv) {
		while (running) {
			try {
				final Socket s = tv.tcp.accept();
				synchronized (tv.clients) {
					tv.clients.add(s);
				}
				System.out.println("TV " + tv.ip + " connection from " + s.getRemoteSocketAddress());
				final Tv owner = tv;
				start(new Runnable() { public void run() { serve(owner, s); } });
			} catch (IOException e) {
				if (running)
					System.out.println("TV " + tv.ip + " accept: " + e);
			}
		}
	}

	private void serve(Tv tv, Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				int len = ByteBuffer.wrap(head).getShort(0) & 0xFFFF;
				int type = ByteBuffer.wrap(head).getShort(2) & 0xFFFF;
				byte[] packet = new byte[4 + len];
				System.arraycopy(head, 0, packet, 0, 4);
				in.readFully(packet, 4, len);
				StringBuilder body = new StringBuilder();
				for (int i = 4; i < packet.length; i++)
					body.append(String.format("%02x", packet[i]));
				System.out.println("TV " + tv.ip + " got type " + type + " body [" + body + "]");
				received.add(new Object[] { tv.ip, packet });
				if (type == 4096)
					out.write(new byte[] { 0, 0, 0x40, 0x01 });
			}
		} catch (IOException e) {
			System.out.println("TV " + tv.ip + " connection closed");
		} finally {
			synchronized (tv.clients) {
				tv.clients.remove(s);
			}
		}
	}

	/** How many app connections the TV at ip holds now. */
	public int connections(String ip) {
		for (Tv tv : tvs) {
			if (tv.ip.equals(ip)) {
				synchronized (tv.clients) {
					return tv.clients.size();
				}
			}
		}
		return 0;
	}

	/** The TVs go away: their sockets and the app's connections are closed. */
	public void close() {
		running = false;
		for (Tv tv : tvs) {
			tv.udp.close();
			try {
				tv.tcp.close();
			} catch (IOException e) {
			}
			synchronized (tv.clients) {
				for (Socket s : tv.clients) {
					try {
						s.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		new TvStandIn(args.length == 0 ? new String[] { "TV@127.0.0.1" } : args);
		Thread.currentThread().join();
	}
}
