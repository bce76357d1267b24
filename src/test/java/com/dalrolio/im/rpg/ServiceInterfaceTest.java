/*
 * Checks how ServiceInterface handles calls from the game. Uid lists fill the alliance or friend
 * member map according to their type, and a country change may request a new chat session.
 */
package com.dalrolio.im.rpg;

import static org.junit.Assert.*;

import com.dalrolio.hcg.adapter.ChatStartTest;
import com.dalrolio.im.core.model.UserManager;
import com.dalrolio.im.core.model.db.DBManager;
import com.dalrolio.im.core.util.SharePreferenceUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceInterfaceTest {
    @Test
    public void notifyUserUidsFillsMapByType() throws Exception {
        ChatStartTest.startChat("2101", "en", "A1");
        UserManager um = UserManager.getInstance();
        UserManager.checkUser("2001", "Ann", 0);
        um.getUser("2001").allianceId = "A1";
        // Of the underscore-separated uids, only 2001, whose alliance is A1, enters the alliance
        // map when checkAlliance is set.
        ServiceInterface.notifyUserUids(new JSONObject("{uidStr:'2001__2002',type:0,checkAlliance:true}"));
        assertEquals("[2001]", um.allianceMemberMap.keySet().toString());
        // Type 1 puts both uids in the friend map, and the new user 2003 is also stored in the
        // database.
        ServiceInterface.notifyUserUids(new JSONObject("{uidStr:'2002_2003',type:1}"));
        assertEquals(2, um.friendMemberMap.size());
        assertNotNull(DBManager.getInstance().getUser("2003"));
    }

    /** Only a change between two countries above 0 rejoins (asking for a session). */
    @Test
    public void countryChangeRule() throws Exception {
        ChatStartTest.startChat("2102", "en", "");
        // Each pair is {country sent, 1 if a createChatSession message is expected}. The first 15
        // asks for a session; repeating 15 does not, and neither does a move to 0 or from 0.
        for (int[] c : new int[][]{{15, 1}, {15, 0}, {0, 0}, {15, 0}}) {
            // Cleared each round, so a session request still pending from an earlier round cannot
            // suppress the next one.
            SharePreferenceUtil.isCreatingSession = false;
            int from = UnityPlayer.messages.size();
            ServiceInterface.setPlayerInfo(new JSONObject().put("country", c[0]));
            assertEquals(c[1] == 1, UnityPlayer.messages.stream().skip(from).anyMatch(m -> m[1].equals("createChatSession")));
        }
    }
}
