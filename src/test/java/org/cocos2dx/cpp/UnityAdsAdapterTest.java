/*
 * Robolectric tests that launch the app's launcher activity and drive UnityAdsAdapter's static
 * methods against the Unity Ads classes on the classpath, checking its per-placement enable flags,
 * SDK status and toasts. NativeSide replaces the adapter's two native callbacks and records each
 * call in a static list that start() clears before every test. Show and load results are posted to
 * the main looper, so a test sees them only after idling that looper.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityAdsAdapterTest.NativeSide.class)
public class UnityAdsAdapterTest {
    /** Plays the game's native code: records the two callbacks it receives. */
    @Implements(UnityAdsAdapter.class)
    public static class NativeSide {
        /**
         * Shared by all tests, which is why start() clears it. Each entry reads "show <placement>
         * <state>" or "failed <placement> <message>".
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void showRewardAdsCallback(String placementId, int state) {
            calls.add("show " + placementId + " " + state);
        }

        @Implementation
        protected static void failedToLoadRewardAdsCallback(String placementId, String message) {
            calls.add("failed " + placementId + " " + message);
        }
    }

    private Activity activity;

    @Before
    public void start() throws Exception {
        NativeSide.calls.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Takes the launcher class from the manifest instead of naming AppActivity, so the first
        // test also checks that the manifest's launcher is the activity that registers itself.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume, so the activity's onCreate has already run when
        // any test begins.
        activity = Robolectric.buildActivity(type, launch).setup().get();
    }

    @Test
    public void launcherActivityIsHandedToTheAdapter() {
        assertSame(AppActivity.getActivity(), activity);
    }

    @Test
    public void initializeAcceptsOnlyAUsableGameId() {
        UnityAdsAdapter.UnityAdsInitialize("1234567", true);
        // No looper idle is needed here, because initialization reports its result synchronously.
        assertTrue(UnityAdsAdapter.isEnable("rewardedVideo"));
        assertTrue(UnityAdsAdapter.UnityAdsIsInitialized());

        UnityAdsAdapter.UnityAdsInitialize("", true);
        assertFalse(UnityAdsAdapter.isEnable("rewardedVideo"));
        // The status stays true from the first call. If the empty id had reached
        // UnityAds.initialize, it would fail "[0-9]+" and reset the status to false.
        assertTrue("an empty id must not reach the SDK", UnityAdsAdapter.UnityAdsIsInitialized());

        UnityAdsAdapter.UnityAdsInitialize("game", true);
        assertFalse(UnityAdsAdapter.isEnable("rewardedVideo"));
        // A non-numeric id does reach the SDK, which marks itself uninitialized and fails. The
        // test expects the failure message to be shown as a toast.
        assertFalse(UnityAdsAdapter.UnityAdsIsInitialized());
        assertEquals("Invalid game id: game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugModeAndStatusComeFromTheSdk() {
        UnityAdsAdapter.UnityAdsSetDebugMode(true);
        assertTrue(UnityAdsAdapter.UnityAdsGetDebugMode());
        UnityAdsAdapter.UnityAdsSetDebugMode(false);
        assertFalse(UnityAdsAdapter.UnityAdsGetDebugMode());
        assertEquals("stand-in", UnityAdsAdapter.UnityAdsGetVersion());
        assertTrue(UnityAdsAdapter.UnityAdsIsSupported());
    }

    @Test
    public void showRewardsTheRequestedPlacement() {
        UnityAdsAdapter.UnityAdsInitialize("1234567", false);
        UnityAdsAdapter.UnityAdsShow("rewardedVideo");
        // The flag must be false straight after show, before the posted result runs. It must be
        // true again once idling has delivered the show's start and completion.
        assertFalse(UnityAdsAdapter.isEnable("rewardedVideo"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityAdsAdapter.isEnable("rewardedVideo"));

        UnityAdsAdapter.UnityAdsShow("bonusVideo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityAdsAdapter.isEnable("bonusVideo"));
        // Each placement reports to native code under its own id, in the order the shows were
        // made.
        assertEquals(List.of("show rewardedVideo 1", "show bonusVideo 1"), NativeSide.calls);
    }

    @Test
    public void showBeforeInitializationFailsAndRetriesInitialization() {
        UnityAdsAdapter.UnityAdsInitialize("game", false);
        UnityAdsAdapter.UnityAdsShow("rewardedVideo");
        // Idling delivers the posted show failure. The uninitialized SDK fails that show with "SDK
        // not initialized".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed rewardedVideo SDK not initialized"), NativeSide.calls);
        assertTrue(ShadowToast.showedToast("Unable to load ads: SDK not initialized"));
        // The retry ran initialization again with the stored id, and the SDK refused it again.
        assertEquals("Invalid game id: game", ShadowToast.getTextOfLatestToast());
    }
}
