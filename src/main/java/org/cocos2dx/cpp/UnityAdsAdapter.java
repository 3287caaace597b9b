/*
 * Connects native game code to the Unity Ads SDK for rewarded ads, using static methods and two
 * fixed listeners. UnityAdsInitialize comes first: it stores the game id and test flag, and
 * initUnityAds becomes true once the SDK reports completion. UnityAdsShow posts DisplayRewardedAd
 * to the UI thread, which marks the placement busy in rewardAdsStateMap and loads it. The load
 * listener then shows the ad, and the show listener reports the outcome through the native
 * callbacks, clearing the placement's entry on failure or completion. Initialization-type errors
 * re-run initialization with the stored settings.
 */
package org.cocos2dx.cpp;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.core.log.DeviceLog;

import java.util.HashMap;

public class UnityAdsAdapter  {
    private static final String Tag = "Hell O City";
    /**
     * Set true only by the initialization listener, and reset to false at the start of each
     * UnityAdsInitialize call, so isEnable returns false while initialization is redone.
     */
    private static boolean initUnityAds;
    /**
     * Kept so the listeners can re-initialize with the same settings; if no valid id was ever
     * given, that retry stops at the empty-id check.
     */
    private static String gameId_;
    private static boolean testMode_;
    /**
     * Holds one key per placement with a request in progress; only whether the key is present is
     * read.
     */
    private static final HashMap<String, Boolean> rewardAdsStateMap = new HashMap<>();

    public static boolean UnityAdsGetDebugMode() {
        DeviceLog.debug("[UnityAds] UnityAdsGetDebugMode");
        return UnityAds.getDebugMode();
    }

    public static void UnityAdsInitialize(String gameId, boolean testMode) {
        initUnityAds = false;
        DeviceLog.debug("[UnityAds] 유니티 애즈 초기화 합니다.");
        if (gameId == null || gameId.isEmpty()) {
            DeviceLog.debug("[UnityAds] UnityAdsInitialize failed, no gameId specified");
            return;
        }
        gameId_ = gameId;
        testMode_ = testMode;
        UnityAds.initialize(getActivity(), gameId, testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                initUnityAds = false;
                Toast.makeText(AppActivity.getActivity(), message, Toast.LENGTH_LONG).show();
                Log.e(Tag, "Unity Ads 초기화에 실패하였습니다. 다음의 원인: [" + error + "] " + message);
            }
            @Override
            public void onInitializationComplete() {
                initUnityAds = true;
            }
        });
    }
    /**
     * Example: after initialization completes, isEnable("x") is true; after DisplayRewardedAd("x")
     * it is false until a load failure, show failure or show completion removes "x".
     */
    public static boolean isEnable(String placementId) {
        if (!initUnityAds){
            return false;
        }
        return !rewardAdsStateMap.containsKey(placementId);
    }

    /**
     * The mark is set before loading, so isEnable stays false for this placement while the ad
     * loads and plays.
     */
    public static void DisplayRewardedAd(String placementId) {
        rewardAdsStateMap.put(placementId, true);
        UnityAds.load(placementId, loadListener);
    }

    public static String UnityAdsGetVersion() {
        return UnityAds.getVersion();
    }

    public static boolean UnityAdsIsInitialized() {
        return UnityAds.isInitialized();
    }

    public static boolean UnityAdsIsSupported() {
        return UnityAds.isSupported();
    }

    public static void UnityAdsSetDebugMode(boolean debugMode) {
        UnityAds.setDebugMode(debugMode);
    }

    public static void UnityAdsShow(String placementId) {
        getActivity().runOnUiThread(() -> DisplayRewardedAd(placementId));
    }

    private static AppActivity getActivity(){
       return AppActivity.getActivity();
    }

    private static final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(getActivity(), placementId, new UnityAdsShowOptions(), showListener);
        }
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e(Tag, "Unity Ads가 " + placementId + "에 대한 광고를 로드하지 못했습니다. 다음의 원인: [" + error + "] " + message);
            Toast.makeText(AppActivity.getActivity(), "Unable to load ads: " + message, Toast.LENGTH_LONG).show();
            rewardAdsStateMap.remove(placementId);
            failedToLoadRewardAdsCallback(placementId, message);
            // Only this error type re-initializes; other load errors just release the placement
            // and notify native code.
            if (UnityAds.UnityAdsLoadError.INITIALIZE_FAILED == error){
                UnityAdsAdapter.UnityAdsInitialize(gameId_, testMode_);
            }
        }
    };

    private static final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Toast.makeText(AppActivity.getActivity(), "Unable to show ads: " + message, Toast.LENGTH_LONG).show();
            Log.e(Tag, "Unity Ads가  " + placementId + "에 대한 광고를 표시하지 못했습니다. 다음의 원인: [" + error + "] " + message);
            failedToLoadRewardAdsCallback(placementId, message);
            if (UnityAds.UnityAdsShowError.NOT_INITIALIZED == error){
                UnityAdsAdapter.UnityAdsInitialize(gameId_, testMode_);
            }
            rewardAdsStateMap.remove(placementId);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v(Tag, "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v(Tag, "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v(Tag, "onUnityAdsShowComplete: " + placementId);
            // The entry is cleared before the native callback, so isEnable already returns true
            // for this placement inside that callback.
            rewardAdsStateMap.remove(placementId);
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                // The native side gets the completion state as its enum ordinal.
                showRewardAdsCallback(placementId, state.ordinal());

            } else {
                showRewardAdsCallback(placementId, state.ordinal());
            }
        }
    };

    public static native void failedToLoadRewardAdsCallback(String placementId, String message);
    public static native void showRewardAdsCallback(String placementId, int state);
}
