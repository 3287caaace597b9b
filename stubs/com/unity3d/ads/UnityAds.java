// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }
    public enum UnityAdsLoadError { INITIALIZE_FAILED }
    public enum UnityAdsShowError { NOT_INITIALIZED }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean initialized;
    private static boolean debugMode;

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // Unity game ids are numeric.
        initialized = gameId.matches("[0-9]+");
        if (initialized) {
            listener.onInitializationComplete();
        } else {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Invalid game id: " + gameId);
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (initialized) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "SDK not initialized");
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        post(() -> {
            if (initialized) {
                listener.onUnityAdsShowStart(placementId);
                // This stub completes every show at once without displaying an ad, unlike the real
                // SDK, which presents one.
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            } else {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "SDK not initialized");
            }
        });
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }

    public static String getVersion() {
        // This stub returns a fixed value, unlike the real SDK, which returns its version string.
        return "stand-in";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isSupported() {
        return true;
    }
}
