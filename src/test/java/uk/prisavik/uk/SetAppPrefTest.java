/*
 * Tests the string preferences: each getter's default, values read back by a new SetAppPref after
 * the setters, the static full-version flag, and the ad counter, which returns its value before
 * the call, taken modulo ten.
 */
package uk.prisavik.uk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetAppPrefTest {

    @Test
    public void gettersGiveDefaultsThenStoredValues() {
        Context context = RuntimeEnvironment.getApplication();
        SetAppPref p = new SetAppPref(context);
        assertEquals("ON", p.GetSound());
        assertEquals("0", p.GetTimes());
        assertEquals("OFF", p.GetNever());
        assertEquals("0", p.GetPageCount());
        assertEquals("60", p.GetGold());
        assertEquals("1", p.GetLevel());
        assertEquals("SETTING NOT SAVED", p.GetLastTime());
        // isFull gives 0 until setFull is called, and 1 after it.
        assertEquals(0, SetAppPref.isFull(context));

        p.SetSound("OFF");
        p.SetTimes("2");
        p.SetNever("ON");
        p.SetPageCount("7");
        p.SetGold("85");
        p.SetLevel("3");
        p.SetLastTime("12:30");
        SetAppPref.setFull(context);
        // A new instance is made, so the checks below read stored values, not ones held in the
        // object.
        p = new SetAppPref(context);
        assertEquals("OFF", p.GetSound());
        assertEquals("2", p.GetTimes());
        assertEquals("ON", p.GetNever());
        assertEquals("7", p.GetPageCount());
        assertEquals("85", p.GetGold());
        assertEquals("3", p.GetLevel());
        assertEquals("12:30", p.GetLastTime());
        assertEquals(1, SetAppPref.isFull(context));
    }

    @Test
    public void adCountReturnsTheCountBeforeTheCallModuloTen() {
        SetAppPref p = new SetAppPref(RuntimeEnvironment.getApplication());
        assertEquals(0, p.SetAdCount());
        assertEquals(1, p.SetAdCount());
        // The counter is stored as a string under "SetAdCount", so writing "19" puts it at 19.
        p.preferences.edit().putString("SetAdCount", "19").commit();
        // 19 % 10 = 9 is returned. The stored 20 then gives 20 % 10 = 0 on the next call.
        assertEquals(9, p.SetAdCount());
        assertEquals(0, p.SetAdCount());
    }
}
