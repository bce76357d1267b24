/*
 * Checks that a clone of User is logically equal to its source, that a change to any one public
 * field breaks that equality, and how LogUtil.compareObjects reports a difference.
 */
package com.dalrolio.im.core.model;

import static org.junit.Assert.*;

import com.dalrolio.im.core.util.LogUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @Test
    public void snapshotComparison() throws Exception {
        User u = new User("1");
        User snap = (User) u.clone();
        assertTrue(snap.equalsLogically(u));
        for (Field f : User.class.getFields()) {
            User changed = (User) u.clone();
            if (f.getType() == int.class) {
                f.setInt(changed, 7);
            } else {
                f.set(changed, "x");
            }
            assertFalse(f.getName(), u.equalsLogically(changed));
        }
        u.allianceId = "A1";
        // The report line reads field: first object's value -> second object's value. Here that is
        // A1, then the snapshot's empty value.
        assertEquals("allianceId: A1 -> \n", LogUtil.compareObjects(u, snap));
    }
}
