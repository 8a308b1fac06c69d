package com.dalvilia;

import android.app.Activity;
import android.os.Bundle;

public class Android_FrameworkActivity extends Activity {
    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState the Saved state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from LayoutIds, not from MainLayoutIds.
        setContentView(LayoutIds.mainLayout);
    }
}
