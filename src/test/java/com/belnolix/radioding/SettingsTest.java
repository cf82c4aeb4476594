/*
 * Covers the settings screen, the sleep timer and the equalizer. Wheels are turned through the
 * accessibility scroll action, and time is moved by idling the main looper. The timer state is
 * static, so it outlives the screens that set it. The end of the timer calls System.exit, which a
 * temporary SecurityManager turns into an exception that the test can check. A shadow equalizer
 * gives the screen a level range so that its seek bars have a known scale.
 */
package com.belnolix.radioding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;
import android.widget.Switch;
import android.support.v4.content.LocalBroadcastManager;

import com.belnolix.radioding.Activities.EqualizerActivity;
import com.belnolix.radioding.Activities.PlayerActivity;
import com.belnolix.radioding.Activities.SettingsActivity;
import com.belnolix.radioding.Activities.SleeperActivity;
import com.belnolix.radioding.Utility.TimerState;
import com.belnolix.radioding.Wheel.WheelView;
import com.sudanese.radionews.R;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Optional;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = SettingsTest.HostEqualizer.class)
public class SettingsTest extends Host {
    /** The host's equalizer, with a level range of -1500..1500 mB. */
    @Implements(Equalizer.class)
    public static class HostEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The first int of the request buffer, read in native byte order, is the parameter id;
            // the two answers below use the same order.
            int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                // Two shorts give the minimum and maximum level. rewind puts the position back at
                // 0 so that the reader starts at the minimum.
                return Optional.of(buffer(4).putShort((short) -1500).putShort((short) 1500).rewind());
            } else if (param == Equalizer.PARAM_BAND_LEVEL) {
                return Optional.of(buffer(2).putShort((short) 0).rewind());
            }
            return super.getDefaultParameter(parameter);
        }

        static ByteBuffer buffer(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        }
    }

    static void idle(int millis) {
        // Advances the main looper's clock and runs whatever falls due, which is how the timer
        // ticks and the wheel animations move here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pushSwitchIsStoredAndSettingsLeadsToEqualizerSleepTimerAndBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch push = settings.findViewById(R.id.switch_push);
        assertTrue(push.isChecked());
        push.performClick();
        // A freshly built screen reads the switch as off, so the click was stored and not just
        // shown.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get().<Switch>findViewById(R.id.switch_push).isChecked());

        settings.findViewById(R.id.tv_equalizer).performClick();
        // getNextStartedActivity also removes the intent it returns, so the next check sees only
        // the following start.
        assertEquals(EqualizerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_sleep_timer).performClick();
        assertEquals(SleeperActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Turns a wheel forward by steps as a screen reader's scroll does; each step rests once its frame is drawn. */
    static void turn(SleeperActivity sleeper, int wheel, int steps) {
        WheelView view = sleeper.findViewById(wheel);
        for (int i = 0; i < steps; i++) {
            // NO_ID addresses the wheel itself rather than a virtual child.
            view.getAccessibilityNodeProvider().performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
            // One second of looper time lets the scroll animation run. computeScroll then settles
            // the wheel on the new item.
            idle(1000);
            view.computeScroll();
        }
    }

    @Test
    public void sleepTimerNeedsADurationThenRunsAndCancels() {
        SleeperActivity sleeper = Robolectric.buildActivity(SleeperActivity.class).setup().get();
        sleeper.findViewById(R.id.btnSetCancel).performClick();
        assertEquals("Please select duration", ShadowToast.getTextOfLatestToast());
        assertFalse(TimerState.isRunning);

        turn(sleeper, R.id.p1, 1);
        turn(sleeper, R.id.p2, 2);
        turn(sleeper, R.id.p3, 3);
        sleeper.findViewById(R.id.btnSetCancel).performClick();
        assertEquals("Timer has been Set", ShadowToast.getTextOfLatestToast());
        // One, two and three steps give 01:02:03, so p1, p2 and p3 hold hours, minutes and
        // seconds.
        assertEquals("01:02:03", TimerState.remainingText);
        assertTrue(sleeper.isFinishing());

        SleeperActivity reopened = Robolectric.buildActivity(SleeperActivity.class).setup().get();
        assertEquals("Cancel", text(reopened, R.id.btnSetCancel));
        idle(1000);
        String before = text(reopened, R.id.tvSleeperTime);
        idle(2000);
        // The text is fixed-width HH:MM:SS, so comparing it as a string orders it by time: after
        // two more seconds it sorts lower.
        assertTrue(text(reopened, R.id.tvSleeperTime).compareTo(before) < 0);
        assertEquals(TimerState.remainingText, text(reopened, R.id.tvSleeperTime));

        reopened.findViewById(R.id.btnSetCancel).performClick();
        assertEquals("Set", text(reopened, R.id.btnSetCancel));
        // Idles past the point where a running timer would have ticked, to show that cancelling
        // stopped it and reset the display to zero.
        idle(5000);
        assertFalse(TimerState.isRunning);
        assertEquals("00:00:00", text(reopened, R.id.tvSleeperTime));
    }

    /** Sets the timer to 2 s on a timer screen that then closes. */
    static void setTwoSeconds() {
        ActivityController<SleeperActivity> sleeper = Robolectric.buildActivity(SleeperActivity.class).setup();
        // Two steps on the seconds wheel make 00:00:02. The screen is then destroyed, and the
        // timer keeps running in the static state.
        turn(sleeper.get(), R.id.p3, 2);
        sleeper.get().findViewById(R.id.btnSetCancel).performClick();
        sleeper.pause().stop().destroy();
    }

    /** Lets the timer run out, trapping the app's exit. */
    static void assertExitsAtTheEnd() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status. The exception rises out
                // of the looper task and then out of idle.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Three seconds is past the two-second timer, so the exit must happen within this
            // idle.
            idle(3000);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(TimerState.isFinished);
    }

    @Test
    public void timerEndExitsTheAppFromTheTimerScreenAndFromThePlayer() throws Exception {
        // A Player that came back from the timer screen and then closed listens no more.
        Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("from", "home")).setup().pause().resume().pause().stop().destroy();
        // The stub's sendBroadcast returns whether any receiver matched; false shows that the
        // destroyed Player left no receiver for the timer's action.
        assertFalse(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("sleeper_time_broadcast")));

        setTwoSeconds();
        ActivityController<SleeperActivity> reopened = Robolectric.buildActivity(SleeperActivity.class).setup();
        assertExitsAtTheEnd();
        reopened.pause().stop().destroy();

        // The second run has a Player open and no timer screen, to show that the Player also exits
        // the app when the timer ends.
        play(0, false);
        setTwoSeconds();
        assertExitsAtTheEnd();
    }

    @Test
    public void equalizerControlsSetTheBandLevels() throws Exception {
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        ViewGroup bands = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(10, bands.getChildCount());
        // The first content child holds ten views, and child 5 is the bar for band 2.
        SeekBar third = (SeekBar) bands.getChildAt(5);
        // The bar spans the level range, 1500 − (−1500) = 3000.
        assertEquals(3000, third.getMax());
        third.setProgress(2500);
        Field equalizer = EqualizerActivity.class.getDeclaredField("equalizer");
        equalizer.setAccessible(true);
        // Progress 2500 plus the minimum of −1500 gives 1000 mB on band 2. The private equalizer
        // field is read by reflection.
        assertEquals(1000, ((Equalizer) equalizer.get(screen)).getBandLevel((short) 2));
    }
}
