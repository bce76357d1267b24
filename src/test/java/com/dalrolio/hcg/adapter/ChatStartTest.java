/*
 * Tests how ChatServiceAdapter starts up and handles sessions. All tests in the class share one
 * ChatServer, which records every text frame it receives in frames. setUp creates the server only
 * once, points CoreConfig at it, stops the SDK and waits until the server has no connections, so
 * the previous test's socket is closed first. startChat clears the saved session, launches the
 * game, initialises in country 12 and waits for the game's "createChatSession" request. connect
 * then supplies a session that expires an hour after NOW and waits for the socket. startChat,
 * waitFor and NOW are public static and so can be used outside this class.
 */
package com.dalrolio.hcg.adapter;

import static com.dalvaria.tos.gp.GameTestSupport.*;
import static org.junit.Assert.*;

import com.dalrolio.im.core.config.CoreConfig;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.LanguageManager;
import com.dalrolio.im.core.model.User;
import com.dalrolio.im.core.model.UserManager;
import com.dalrolio.im.core.net.WebSocketManager;
import com.dalrolio.im.core.util.SharePreferenceUtil;
import com.dalvaria.tos.gp.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.java_websocket.WebSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatStartTest {
    /**
     * NOW is the time in epoch seconds when the class loads. It is passed to initChatSDK and
     * updateUserInfo, and NOW + 3600 is used as the session expiry.
     */
    public static final int NOW = (int) (System.currentTimeMillis() / 1000);
    /**
     * frames is static and never cleared, so it holds frames from every earlier test in this
     * class.
     */
    static final List<String> frames = new CopyOnWriteArrayList<>();
    static ChatServer server;

    @Before
    public void setUp() {
        if (server == null) {
            server = new ChatServer(0) {
                @Override
                public synchronized void onMessage(WebSocket conn, String text) {
                    frames.add(text);
                    super.onMessage(conn, text);
                }
            };
            server.start();
        }
        CoreConfig.chatServerUrl = "ws://localhost:" + server.getPort();
        ChatServiceAdapter.stopSDK();
        waitFor(() -> server.getConnections().isEmpty());
    }

    /** Starts the game's chat in country 12 with no session. */
    public static MainActivity startChat(String uid, String lang, String alliance) {
        ChatServiceAdapter.stopSDK();
        SharePreferenceUtil.setChatSession("", 0);
        SharePreferenceUtil.isCreatingSession = false;
        MainActivity activity = launch();
        init(uid, lang, alliance);
        awaitMessage("createChatSession");
        return activity;
    }

    static void init(String uid, String lang, String alliance) {
        // The short alliance name is the alliance id plus "n", for example "A1" gives "A1n", which
        // initChatSDK checks as asn.
        ChatServiceAdapter.initChatSDK(uid, lang, NOW, 8, 12, "Empire7", "p", 5, 0, false, alliance, alliance + "n", 2, false, "DE");
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Parks for 10 ms between polls, after idle has run.
            LockSupport.parkNanos(10_000_000);
        }
    }

    static void connect(String uid) {
        startChat(uid, "en", "");
        // The expiry is passed as decimal epoch seconds. nonNumericExpireThrows shows that other
        // text throws.
        ChatServiceAdapter.onCreateChatSession("s1", String.valueOf(NOW + 3600));
        waitFor(() -> WebSocketManager.getInstance().isConnected());
    }

    @Test
    public void initChatSDK() {
        MainActivity activity = startChat("1001", "de", "A1");
        // Waits until the country channel exists before checking the user and the channel id.
        waitFor(() -> !ChannelManager.getInstance().getChannels(0).isEmpty());
        // Initialising with "de" loads the German strings.
        assertEquals("Bestätigen", LanguageManager.getLangByKey("BTN_CONFIRM"));
        // Each uid gets its own database file.
        assertTrue(activity.getDatabasePath("chat_1001.db").exists());
        User u = UserManager.getInstance().getCurrentUser();
        assertEquals("Empire7 12 5 DE A1 A1n 2", u.userName + " " + u.serverId + " " + u.type + " " + u.lang + " " + u.allianceId + " " + u.asn + " " + u.allianceRank);
        assertEquals("12", ChannelManager.getInstance().getChannels(0).get(0).getChannelID());
    }

    @Test
    public void onCreateChatSessionKeepsSessionAndConnects() {
        connect("1002");
        assertEquals("s1", SharePreferenceUtil.getChatSession());
    }

    @Test
    public void setChatSessionKeepsItOnly() {
        startChat("1003", "en", "");
        // setChatSession only saves the session. No connection reaches the server.
        ChatServiceAdapter.setChatSession("s2", String.valueOf(NOW + 3600));
        assertTrue(SharePreferenceUtil.isSessionValid());
        assertTrue(server.getConnections().isEmpty());
    }

    @Test
    public void nonNumericExpireThrows() {
        SharePreferenceUtil.isCreatingSession = true;
        assertThrows(NumberFormatException.class, () -> ChatServiceAdapter.onCreateChatSession("s3", "soon"));
        // The failed onCreateChatSession still clears isCreatingSession.
        assertFalse(SharePreferenceUtil.isCreatingSession);
        // A decimal expiry is rejected as well.
        assertThrows(NumberFormatException.class, () -> ChatServiceAdapter.setChatSession("s4", "1.5"));
    }

    @Test
    public void updateUserInfoChangesUserAndRejoinsOnCountryChange() {
        connect("1004");
        // Moving from country 12 to 15 must rejoin the country room, so the next country message
        // still comes back as ReceiveNewData.
        ChatServiceAdapter.updateUserInfo(NOW, 8, 15, "Bob", "p2", 6, 0, "FR");
        idle();
        User u = UserManager.getInstance().getCurrentUser();
        assertEquals("Bob 15 6 FR", u.userName + " " + u.serverId + " " + u.type + " " + u.lang);
        ChatServiceAdapter.sendChatMessage("hi 15");
        assertTrue(awaitMessage("ReceiveNewData").contains("hi 15"));
    }

    @Test
    public void allianceChannelFollowsAndQuitLeavesOldRoom() {
        connect("1005");
        ChatServiceAdapter.UpdateAllianceInfo("A1", "Wolves", 2, true);
        ChatServiceAdapter.SendClanChatMessage("hi clan", "A1");
        assertTrue(awaitMessage("ReceiveNewAllianceData").contains("hi clan"));
        ChatServiceAdapter.QuitAlliance();
        assertEquals("", UserManager.getInstance().getCurrentUser().allianceId);
        // After QuitAlliance the client must send a frame naming the old room "alliance_12_A1".
        waitFor(() -> frames.toString().contains("\"room\":\"alliance_12_A1\""));
    }

    @Test
    public void stopSDKThenInitChatSDKAgain() {
        connect("1006");
        ChatServiceAdapter.stopSDK();
        // stopSDK resets ChannelManager, and the server sees the socket close.
        assertFalse(ChannelManager.isInited());
        waitFor(() -> server.getConnections().isEmpty());
        // No new session is supplied. Init reconnects with the session saved by connect.
        init("1006", "en", "");
        waitFor(() -> WebSocketManager.getInstance().isConnected());
    }
}
