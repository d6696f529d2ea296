/*
 * Robolectric tests of the home screen: each button must start its matching screen, and back on
 * the settings screen must finish both that screen and the home screen that opened it, while
 * starting a fresh home screen.
 */
package com.branevan.light.edge.screenwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void eachButtonOpensItsScreen() {
        Activity home = Robolectric.buildActivity(anjsoft_HomeActivity.class).setup().get();
        int[] buttons = {R.id.btn_edge_light, R.id.btn_settings, R.id.btn_background};
        Class<?>[] screens = {anjsoft_SampleActivity.class, anjsoft_SettingActivity.class, anjsoft_SetBackgroundActivity.class};
        // Every click queues one started intent and getNextStartedActivity takes them in order, so
        // index i pairs button i with screen i.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnSettingsLeavesOneHomeScreen() {
        Activity home = Robolectric.buildActivity(anjsoft_HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_settings).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Building settings from the captured intent keeps this home as the static
        // currentActivity, which the back handling relies on.
        Activity settings = Robolectric.buildActivity(anjsoft_SettingActivity.class, open).setup().get();

        settings.onBackPressed();

        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        // The intent settings started must target the home class, so exactly one new home replaces
        // the finished one.
        assertEquals(anjsoft_HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
