/*
 * Checks that StatusActivity started with the messages action opens its pager on the messages tab
 * rather than the first one.
 */
package com.peltavik.registration.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    @After
    public void reset() {
        // Device and database singletons outlive the test, so they are cleared for the next.
        Device.clearInstance();
        EngineDatabase.resetInstance();
    }

    @Test
    public void opensOnTheTabItsIntentActionNames() {
        // The action string is the only input; no extra names the tab.
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class,
                new Intent("com.peltavik.registration.STATUS_MESSAGES")).setup().get();

        assertEquals(StatusActivity.TAB_MESSAGES, ((ViewPager) status.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
