// Stand-in for the second-screen (screen sharing) server that can't be had here: a STOMP-over-WebSocket endpoint at
// wss://HOST/ws (Java-WebSocket over TLS), written from what the app's clients send and subscribe to. It keeps the
// devices of each account that joined, hands each message to the device it names (an answer to sent content to its
// sender), and sends the account's device list to its devices. It is no part of the product.
package stubs.screenshare;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import javax.net.ssl.SSLContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class StubScreenShare extends WebSocketServer {
    static final String PREFIX = "/voka-proxy/exchange.";
    static final String PRIVATE = "/user/exchange/private-message";
    /** What each send destination hands on, as the content type the receiving device reads. */
    static final Map<String, String> DELIVERED = Map.of(
            "sendMessage", "MESSAGE", "sendContentMessage", "CONTENT", "sendManagementMessage", "MANAGMENT");
    /** The device field that each change destination sets. */
    static final Map<String, String> CHANGED = Map.of("changeState", "state", "changeName", "name", "changeProfileId", "idProfile");
    static final Gson GSON = new Gson();

    /** One connection: its subscriptions (destination by id), the account and device it joined as. */
    static final class Peer {
        final Map<String, String> subscriptions = new LinkedHashMap<>();
        String account;
        JsonObject device;
        /** The device that last sent this one content, which its answer (sendButtonInput) goes to. */
        JsonObject contentSender;
    }

    private final CountDownLatch started = new CountDownLatch(1);
    private int messageIds;

    private StubScreenShare(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
    }

    /**
     * Starts it on 127.0.0.1:[port] (443: the port of the app's wss addresses), with the key of the JVM's
     * javax.net.ssl.keyStore (made by the build, see pom.xml).
     */
    public static StubScreenShare start(int port) {
        try {
            StubScreenShare server = new StubScreenShare(port);
            server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(SSLContext.getDefault()));
            server.start();
            if (!server.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("not started on " + port);
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!conn.getResourceDescriptor().startsWith("/ws")) conn.close(1008, "no such endpoint");
        else conn.setAttachment(new Peer());
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Peer peer = conn.getAttachment();
        if (peer != null && peer.account != null) {
            peer.device = null;
            sendDevices(peer.account);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        String frame = text.replaceFirst("^[\r\n]+", "");
        if (frame.isEmpty()) return; // a heart-beat
        int end = frame.indexOf("\n\n");
        String[] head = (end < 0 ? frame : frame.substring(0, end)).split("\r?\n");
        String body = end < 0 ? "" : frame.substring(end + 2).replaceFirst("\u0000[\\s\\S]*$", "").trim();
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < head.length; i++) {
            int colon = head[i].indexOf(':');
            if (colon > 0) headers.putIfAbsent(head[i].substring(0, colon), head[i].substring(colon + 1));
        }
        Peer peer = conn.getAttachment();
        switch (head[0].replace("\u0000", "").trim()) {
            case "CONNECT":
            case "STOMP":
                conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000");
                break;
            case "SUBSCRIBE":
                peer.subscriptions.put(headers.get("id"), headers.get("destination"));
                if (peer.account != null) sendDevices(peer.account); // joined before it subscribed
                break;
            case "UNSUBSCRIBE":
                peer.subscriptions.remove(headers.get("id"));
                break;
            case "SEND":
                onSend(peer, headers.getOrDefault("destination", ""), body);
                break;
            case "DISCONNECT":
                conn.close();
                break;
            default:
                break;
        }
    }

    private void onSend(Peer peer, String destination, String body) {
        String action = destination.startsWith(PREFIX) ? destination.substring(PREFIX.length()).replaceAll("/$", "") : "";
        JsonObject message = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (action.equals("addUser")) {
            peer.account = message.get("idAccount").getAsString();
            peer.device = message.getAsJsonObject("deviceSender");
            if (!peer.device.has("state")) peer.device.addProperty("state", "ACTIVE");
            sendDevices(peer.account);
        } else if (CHANGED.containsKey(action) && peer.device != null) {
            peer.device.addProperty(CHANGED.get(action), message.get("value").getAsString());
            sendDevices(peer.account);
        } else if (DELIVERED.containsKey(action) && peer.device != null) {
            JsonObject content = new JsonObject();
            content.addProperty("type", DELIVERED.get(action));
            content.add("message", message.get("content"));
            message.add("content", content);
            Peer receiver = deliver(peer, message.getAsJsonObject("deviceReceive"), message);
            if (receiver != null && action.equals("sendContentMessage")) receiver.contentSender = peer.device;
        } else if (action.equals("sendButtonInput") && peer.device != null && peer.contentSender != null) {
            // the answer to sent content (the dialog's apply 1, cancel 2) goes to its sender as the playing state that
            // its client reads from a MESSAGE without id (PLAYING or ABORT, as the older TV's dialog answers)
            JsonObject state = new JsonObject();
            state.addProperty("statePlaying", message.get("submitClicked").getAsInt() == 1 ? "PLAYING" : "ABORT");
            JsonObject content = new JsonObject();
            content.addProperty("type", "MESSAGE");
            content.addProperty("message", state.toString());
            message.add("content", content);
            deliver(peer, peer.contentSender, message);
        }
    }

    /** Sends [message] to the device of [peer]'s account that [receiver] names; returns that device's peer. */
    private Peer deliver(Peer peer, JsonObject receiver, JsonObject message) {
        for (WebSocket conn : getConnections()) {
            Peer other = conn.getAttachment();
            if (other != null && other.device != null && peer.account.equals(other.account)
                    && other.device.get("id").getAsString().equals(receiver.get("id").getAsString())) {
                send(conn, PRIVATE, message);
                return other;
            }
        }
        return null;
    }

    /** Sends the account's joined devices, with their states, to each of its devices and to the account's topic. */
    private void sendDevices(String account) {
        JsonArray devices = new JsonArray();
        for (WebSocket conn : getConnections()) {
            Peer peer = conn.getAttachment();
            if (peer != null && peer.device != null && account.equals(peer.account)) devices.add(peer.device);
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", "DEVICES");
        content.add("message", devices);
        JsonObject message = new JsonObject();
        message.addProperty("type", "DEVICES");
        message.addProperty("idAccount", account);
        message.add("content", content);
        for (WebSocket conn : getConnections()) {
            Peer peer = conn.getAttachment();
            if (peer != null && account.equals(peer.account)) {
                send(conn, PRIVATE, message);
                send(conn, "/exchange/" + account, message);
            }
        }
    }

    /** Sends [message] to each of [conn]'s subscriptions to [destination]. */
    private void send(WebSocket conn, String destination, JsonObject message) {
        Peer peer = conn.getAttachment();
        peer.subscriptions.forEach((id, subscribed) -> {
            if (destination.equals(subscribed) && conn.isOpen()) {
                conn.send("MESSAGE\nsubscription:" + id + "\ndestination:" + destination + "\nmessage-id:" + ++messageIds
                        + "\ncontent-type:application/json\n\n" + GSON.toJson(message) + "\u0000");
            }
        });
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("stand-in second-screen server on wss://127.0.0.1:" + (args.length > 0 ? args[0] : "443") + "/ws");
    }
}
