package standin.chat;

/*
 * Stand-in for the game's chat server, which is not part of this project. A WebSocket server
 * (Java-WebSocket) speaking the chat SDK's JSON text frames:
 *   {"cmd":"join","rooms":[...]}, {"cmd":"leave","room":...}, {"cmd":"device","lang":...,"model":...},
 *   {"cmd":"msg","channelType":..,"channelId":..,"roomId":..,"msg":..,"extra":..,"lang":..,
 *    "sendLocalTime":..,"sender":{"uid","name","headPic","type","lang","asn"}}.
 * A message with a roomId goes to every connection that joined that room; one without goes to the
 * connections of the user named by channelId and back to the sender. The server adds "createTime"
 * (seconds). A connection's user is the "uid" query parameter of its URL.
 */

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ChatServer extends WebSocketServer {

	// Guarded by its own lock, not the server's: WebSocketServer.stop() holds that while it waits for onClose.
	private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);

	public ChatServer(int port) {
		super(new InetSocketAddress(port));
		setReuseAddr(true);
	}

	/** Returns once the server listens, so getPort() gives the bound port. */
	@Override
	public void start() {
		super.start();
		try {
			started.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		System.out.println("chat server listening on port " + getPort());
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String uid = "";
		String query = URI.create(conn.getResourceDescriptor()).getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("uid=")) {
					uid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
		}
		conn.setAttachment(uid);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (rooms) {
			for (Set<WebSocket> members : rooms.values()) {
				members.remove(conn);
			}
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		synchronized (rooms) {
			onFrame(conn, text);
		}
	}

	private void onFrame(WebSocket conn, String text) {
		try {
			JSONObject frame = new JSONObject(text);
			String cmd = frame.optString("cmd");
			if (cmd.equals("join")) {
				JSONArray names = frame.getJSONArray("rooms");
				for (int i = 0; i < names.length(); i++) {
					rooms.computeIfAbsent(names.getString(i), k -> new HashSet<>()).add(conn);
				}
			} else if (cmd.equals("leave")) {
				Set<WebSocket> members = rooms.get(frame.optString("room"));
				if (members != null) {
					members.remove(conn);
				}
			} else if (cmd.equals("device")) {
				System.out.println("chat server: device of " + conn.getAttachment() + ": " + text);
			} else if (cmd.equals("msg")) {
				frame.put("createTime", System.currentTimeMillis() / 1000);
				Set<WebSocket> to = new LinkedHashSet<>();
				if (frame.has("roomId")) {
					to.addAll(rooms.getOrDefault(frame.getString("roomId"), new HashSet<>()));
				} else {
					for (WebSocket c : getConnections()) {
						if (frame.optString("channelId").equals(c.getAttachment())) {
							to.add(c);
						}
					}
					to.add(conn);
				}
				for (WebSocket c : to) {
					if (c.isOpen()) {
						c.send(frame.toString());
					}
				}
			}
		} catch (JSONException e) {
			System.out.println("chat server: bad frame " + text);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
		// An error before onStart (e.g. the port is taken) must not leave start() waiting.
		started.countDown();
	}

	public static void main(String[] args) {
		new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8887).start();
	}
}
