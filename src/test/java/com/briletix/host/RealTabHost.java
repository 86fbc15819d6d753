package com.briletix.host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host gap: Robolectric's own tab shadows fake the tabs and never start a tab's Intent.
 * These shadows implement nothing, so the framework's real TabHost, TabSpec and TabActivity run.
 */
public final class RealTabHost {
    private RealTabHost() {
    }

    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowActivityGroup {
    }
}
