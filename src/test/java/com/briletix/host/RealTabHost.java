/*
 * Robolectric shadows that mostly step aside so the framework's own tab, activity-group and
 * view-animator code runs. The tab and animator shadows have empty bodies; the Activity shadow
 * reads the real mParent, and ActivityGroup and TabActivity inherit that shadow so that embedded
 * activities finish through their group.
 */
package com.briletix.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host gaps: Robolectric's own tab shadows fake the tabs and never start a tab's Intent; its
 * Activity shadow answers getParent() from a field of its own instead of the group that embeds the
 * activity and getCurrentFocus() from another field nothing sets, and its finish() leaves out the
 * hand-over to that group; its ActivityGroup shadow
 * answers getCurrentActivity() from its own field; its ViewAnimator shadow shows another child
 * than the switchers fill. These shadows put the framework's real behaviour back.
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

    @Implements(Activity.class)
    public static class ShadowRealActivity extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        protected Activity getParent() {
            // mParent is the field the framework fills when a LocalActivityManager embeds the
            // activity; it stays null for a top-level activity, which then takes the plain finish
            // below.
            return ReflectionHelpers.getField(real, "mParent");
        }

        @Implementation
        protected View getCurrentFocus() {
            return real.getWindow().getCurrentFocus();
        }

        @Implementation
        protected void finish() {
            if (getParent() != null) {
                // An embedded activity lets its parent decide; Activity's own finishFromChild
                // simply finishes the parent.
                getParent().finishFromChild(real);
            } else {
                super.finish();
            }
        }
    }

    @Implements(ActivityGroup.class)
    public static class ShadowRealActivityGroup extends ShadowRealActivity {
        @Implementation
        protected Activity getCurrentActivity() {
            // The cast holds because this shadow is bound to ActivityGroup.
            return ((ActivityGroup) real).getLocalActivityManager().getCurrentActivity();
        }
    }

    @Implements(ViewAnimator.class)
    public static class ShadowRealViewAnimator extends ShadowViewGroup {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowRealActivityGroup {
    }
}
