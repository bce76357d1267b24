/*
 * Checks chat configuration helpers: per-language text output, chat restriction and custom channel
 * names. The restriction and naming tests first start chat through ChatStartTest.startChat, then
 * read or change shared static state (the current user, IMCore.currentLevel, the user and channel
 * managers), so each assertion depends on the steps before it in the same test.
 */
package com.dalrolio.im.core.config;

import static org.junit.Assert.*;

import android.os.Environment;

import com.dalrolio.hcg.adapter.ChatServiceAdapter;
import com.dalrolio.hcg.adapter.ChatStartTest;
import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.model.ChannelManager;
import com.dalrolio.im.core.model.UserManager;
import com.dalvaria.tos.gp.GameTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatConfigTest {
    @Test
    public void generateSubINIWritesOneFilePerLanguage() throws Exception {
        // Reports external storage as mounted, so generateSubINI can write under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LanguageConfiger.generateSubINI(GameTestSupport.launch(), new String[]{"MENU_JOIN", "BTN_CONFIRM"});
        File dir = new File(Environment.getExternalStorageDirectory(), "sub_lang_output");
        // The output folder is expected to hold one file per language, 22 in all.
        assertEquals(22, dir.list().length);
        // The English file lists the requested keys in the order given, as key=text lines joined
        // by a newline, with no trailing newline.
        assertEquals("MENU_JOIN=Join\nBTN_CONFIRM=Confirm", new String(Files.readAllBytes(new File(dir, "text_en.ini").toPath())));
    }

    @Test
    public void restrictionRules() {
        ChatStartTest.startChat("3007", "en", "");
        assertTrue(ChannelDefManager.isChatRestrict());
        // Renaming the current user to Empire8 lifts the restriction the fresh user had.
        UserManager.getInstance().getCurrentUser().userName = "Empire8";
        assertFalse(ChannelDefManager.isChatRestrict());
        // At level 4, argument 0 is restricted and 1 is not; at level 5, 0 is no longer
        // restricted.
        IMCore.currentLevel = 4;
        assertTrue(ChannelDefManager.isChatRestrictForLevel(0));
        assertFalse(ChannelDefManager.isChatRestrictForLevel(1));
        IMCore.currentLevel = 5;
        assertFalse(ChannelDefManager.isChatRestrictForLevel(0));
    }

    @Test
    public void namingRules() {
        ChatStartTest.startChat("3008", "en", "");
        UserManager.checkUser("2005", "Zed", 0);
        // User 2005, registered just above as Zed, gets (MOD) after the name when the id carries
        // @mod. The unknown 2006 gives an empty name, news and the type 3 id come back as the id
        // itself, and type 0 with 12 gives an empty name.
        assertEquals("Zed(MOD)", name(2, "2005@mod"));
        assertEquals("Zed", name(2, "2005"));
        assertEquals("", name(2, "2006@mod"));
        assertEquals("news", name(2, "news"));
        assertEquals("room9", name(3, "room9"));
        assertEquals("", name(0, "12"));
        // After the SDK stops, the founder lookup for room9 is expected to find nothing.
        ChatServiceAdapter.stopSDK();
        assertNull(ChannelDefManager.getChatRoomFounderByKey("room9"));
    }

    static String name(int type, String id) {
        return ChannelDefManager.getCustomChannelName(ChannelManager.getInstance().getChannel(type, id));
    }
}
