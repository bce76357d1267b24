/*
 * Robolectric tests drive ChatServiceAdapter the way Unity does, against a local ChatServer.
 * Player websocket clients play the other users. setUp stops any running SDK, clears the saved
 * session, launches the game, starts a server on a free port and points CoreConfig at it. tearDown
 * undoes this in reverse. startA initialises user A, answers the game's "createChatSession"
 * request with a session and waits for the socket. player connects a client, joins its rooms and
 * waits for its own ping, so the test's messages cannot arrive before the join. Checks read Unity
 * messages by method name. Where earlier replies would match, they pass the message count taken
 * before the action.
 */
package com.dalrolio.hcg.adapter;

import static com.dalvaria.tos.gp.GameTestSupport.awaitMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrolio.im.core.config.CoreConfig;
import com.dalrolio.im.core.net.WebSocketManager;
import com.dalrolio.im.core.util.SharePreferenceUtil;
import com.dalvaria.tos.gp.GameTestSupport;
import com.unity3d.player.UnityPlayer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;

/** Chat through Unity's calls on the launched game, with a plain client as the other player. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {
    private ChatServer server;
    private final List<Player> players = new ArrayList<>();

    /** The other player: B, on the stand-in server. */
    static class Player extends WebSocketClient {
        /**
         * onMessage runs on the client's socket thread while the test thread reads this list, so a
         * copy-on-write list is used.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        final String uid;

        Player(int port, String uid) {
            super(URI.create("ws://localhost:" + port + "/?uid=" + uid));
            this.uid = uid;
        }

        /**
         * The "roomId" field is added only when room is non-null. The sender details are fixed,
         * and countryChat expects them back as "B|Bob|…|p9|9|fr|FR".
         */
        void say(int type, String id, String room, String text) {
            send(String.format("{'cmd':'msg','channelType':%d,'channelId':'%s',%s'msg':'%s','lang':'fr','sendLocalTime':1,"
                    + "'sender':{'uid':'%s','name':'Bob','headPic':'p9','type':9,'lang':'FR'}}",
                    type, id, room == null ? "" : "'roomId':'" + room + "',", text, uid));
        }

        /**
         * This is a substring search over everything received, so it also matches text inside a
         * longer message.
         */
        boolean heard(String text) {
            return got.toString().contains(text);
        }

        public void onOpen(ServerHandshake h) {}
        public void onMessage(String s) { got.add(s); }
        public void onClose(int c, String r, boolean remote) {}
        public void onError(Exception e) {}
    }

    @Before
    public void setUp() {
        ChatServiceAdapter.stopSDK();
        // An empty session with expiry 0 makes initialisation ask the game for a new session,
        // which startA waits for as "createChatSession".
        SharePreferenceUtil.setChatSession("", 0);
        SharePreferenceUtil.isCreatingSession = false;
        GameTestSupport.launch();
        // Port 0 asks for any free port, so the URL is built from getPort() after start.
        server = new ChatServer(0);
        server.start();
        CoreConfig.chatServerUrl = "ws://localhost:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        ChatServiceAdapter.stopSDK();
        for (Player p : players) {
            p.closeBlocking();
        }
        server.stop();
    }

    /**
     * Polls the condition every 20 ms and calls GameTestSupport.idle between polls. It fails the
     * test once 5000 ms have passed without success.
     */
    private static void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            GameTestSupport.idle();
            Thread.sleep(20);
        }
    }

    private static void initA(String allianceId) {
        // The server value 12 is why players join "country_12" and "alliance_12_g1" to share rooms
        // with A.
        ChatServiceAdapter.initChatSDK("A", "en", System.currentTimeMillis() / 1000, 0, 12, "Ann", "p1", 7, 0, false,
                allianceId, "CLN", 0, false, "DE");
    }

    /** A's game, loaded and connected with a session from the game. */
    private static void startA(String allianceId) throws Exception {
        initA(allianceId);
        awaitMessage("createChatSession");
        ChatServiceAdapter.onCreateChatSession("s1", "2000000000");
        until(() -> WebSocketManager.getInstance().isConnected());
    }

    /** Player uid connected and in the rooms (a message to itself comes back after the join). */
    private Player player(String uid, String... rooms) throws Exception {
        Player p = new Player(server.getPort(), uid);
        players.add(p);
        p.connectBlocking();
        p.send("{'cmd':'join','rooms':" + new JSONArray(rooms) + "}");
        p.say(2, uid, null, "ping");
        until(() -> p.heard("ping"));
        return p;
    }

    private static JSONArray array(String method, int from) throws Exception {
        return new JSONArray(awaitMessage(method, from));
    }

    @Test
    public void countryChat() throws Exception {
        startA("");
        Player b = player("B", "country_12");
        b.say(0, "12", "country_12", "hi from B");
        JSONObject in = array("ReceiveNewData", 0).getJSONObject(0);
        assertEquals("B|Bob|hi from B|p9|9|fr|FR", in.getString("ID") + "|" + in.getString("Name") + "|"
                + in.getString("Message") + "|" + in.getString("ModId") + "|" + in.getString("Level") + "|"
                + in.getString("Language") + "|" + in.getString("CountryFlag"));
        // The message id is the sender uid, an underscore and a number with at least two digits
        // and no leading zero.
        assertTrue(in.getString("MessageId").matches("B_[1-9]\\d+"));

        int from = UnityPlayer.messages.size();
        ChatServiceAdapter.sendChatMessage("hello all");
        assertTrue(awaitMessage("ReceiveNewData", from).contains("hello all"));
        until(() -> b.heard("hello all"));

        ChatServiceAdapter.GetChatMessage();
        String chat = awaitMessage("ReceiveChatData");
        // The history holds B's message and A's own message.
        assertEquals(2, new JSONArray(chat).length());
        ChatServiceAdapter.GetBarrageMessage();
        // Barrage data must be the same JSON text as the country history.
        assertEquals(chat, awaitMessage("ReceiveBarrageData"));
    }

    @Test
    public void personalChat() throws Exception {
        startA("");
        Player b = player("B");
        Player c = player("C", "country_12");
        // Type 2 with channel id "A" is a personal message addressed to A.
        b.say(2, "A", null, "psst");
        assertEquals("B", array("ReceiveNewPersionalData", 0).getJSONObject(0).getString("ID"));

        int from = UnityPlayer.messages.size();
        ChatServiceAdapter.sendPersionalChatMessage("back", "B");
        awaitMessage("ReceiveNewPersionalData", from);
        until(() -> b.heard("back"));
        // C is in the country room only, so it must not receive a personal message between A and
        // B.
        assertFalse(c.heard("back"));

        ChatServiceAdapter.GetPersonalChatMessage("B");
        JSONArray chat = array("ReceivePersionalChatData", 0);
        // The personal history keeps arrival order: B's "psst", then A's "back".
        assertEquals("psst back", chat.getJSONObject(0).getString("Message") + " " + chat.getJSONObject(1).getString("Message"));
    }

    @Test
    public void teamChat() throws Exception {
        startA("");
        Player b = player("B", "team7");
        ChatServiceAdapter.sendTeamChatMessage("ok", "team7");
        awaitMessage("ReceiveNewTeamData");
        until(() -> b.heard("ok"));
        int from = UnityPlayer.messages.size();
        // Type 3 is the team channel, with the team id as both channel and room.
        b.say(3, "team7", "team7", "go");
        assertTrue(awaitMessage("ReceiveNewTeamData", from).contains("go"));

        from = UnityPlayer.messages.size();
        ChatServiceAdapter.GetTeamChatMessage("team7");
        assertEquals(2, array("ReceiveTeamChatData", from).length());
        ChatServiceAdapter.SendSystemMessage("1|sys");
        from = UnityPlayer.messages.size();
        ChatServiceAdapter.GetTeamChatMessage("team7");
        // A "1|" system message joins team7's history, which grows from 2 to 3.
        assertEquals(3, array("ReceiveTeamChatData", from).length());
        from = UnityPlayer.messages.size();
        ChatServiceAdapter.GetTeamChatMessage("team8");
        // team8 has no chat of its own, yet its history shows the system message.
        assertEquals(1, array("ReceiveTeamChatData", from).length());
    }

    @Test
    public void clanChat() throws Exception {
        startA("g1");
        Player b = player("B", "alliance_12_g1");
        // Type 1 is the clan channel for alliance g1.
        b.say(1, "g1", "alliance_12_g1", "rally");
        assertTrue(awaitMessage("ReceiveNewAllianceData").contains("rally"));
        ChatServiceAdapter.SendClanChatMessage("yes", "g1");
        until(() -> b.heard("yes"));

        ChatServiceAdapter.GetClanChatMessage("g1");
        assertEquals(2, array("ReceiveClanChatData", 0).length());
    }

    @Test
    public void systemMessagesAreRoutedByTheirFirstField() throws Exception {
        startA("g1");
        Player b = player("B", "country_12", "alliance_12_g1");
        ChatServiceAdapter.SendSystemMessage("0|clan");
        ChatServiceAdapter.SendSystemMessage("1|team");
        ChatServiceAdapter.SendSystemMessage("2|other");
        // B hears its ping, all three in the country room (system channel), "0|" and "1|" in the clan room.
        until(() -> b.got.size() == 6);

        ChatServiceAdapter.GetClanChatMessage("g1");
        // An empty team id still returns the "1|" system message.
        ChatServiceAdapter.GetTeamChatMessage("");
        ChatServiceAdapter.GetChatMessage();
        assertEquals("0|clan", array("ReceiveClanChatData", 0).getJSONObject(0).getString("Message"));
        assertEquals("1|team", array("ReceiveTeamChatData", 0).getJSONObject(0).getString("Message"));
        // System messages never show up in the country history, even "2|other".
        assertEquals("[]", awaitMessage("ReceiveChatData"));
    }

    @Test
    public void harmlessMistakes() throws Exception {
        // Before initChatSDK there is no channel. The send only logs, and Unity gets no message at
        // all.
        ChatServiceAdapter.sendTeamChatMessage("early", "team7");
        assertTrue(ShadowLog.getLogsForTag("ChatServiceAdapter").stream().anyMatch(l -> l.msg.equals("chat channel is null!")));
        assertTrue(UnityPlayer.messages.isEmpty());

        initA("");
        awaitMessage("createChatSession");
        // With no session yet, the send is refused by the connection, which is logged. The message
        // is still kept locally, as the next check shows.
        ChatServiceAdapter.sendChatMessage("lost");
        assertTrue(ShadowLog.getLogsForTag("ChatServiceAdapter").stream()
                .anyMatch(l -> l.msg.contains("onReceiveErrorCode")));
        ChatServiceAdapter.GetChatMessage();
        assertTrue(awaitMessage("ReceiveChatData").contains("lost"));
    }

    @Test
    public void messagesStayAfterRestart() throws Exception {
        startA("");
        ChatServiceAdapter.sendChatMessage("kept");
        awaitMessage("ReceiveNewData");
        ChatServiceAdapter.stopSDK();

        // No new session is supplied here. The connection relies on the session saved during
        // startA.
        initA("");
        until(() -> WebSocketManager.getInstance().isConnected());
        ChatServiceAdapter.GetChatMessage();
        JSONArray chat = array("ReceiveChatData", 0);
        assertEquals("kept", chat.getJSONObject(0).getString("Message"));
        // The restart must neither lose the message nor duplicate it.
        assertEquals(1, chat.length());
    }
}
