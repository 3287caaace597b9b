package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/** The launcher activity; it hands the running activity to UnityAdsAdapter. */
public class AppActivity extends Activity {
    private static AppActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public static AppActivity getActivity() {
        return activity;
    }
}
