/*
 * Checks that WeChat's intent, resolved through the manifest, starts an exported WXEntryActivity
 * that finishes itself once set up.
 */
package com.mimelix.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mimelix.AppExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatIntentStartsTheExportedEntryWhichHandlesAndFinishes() throws Exception {
        Activity activity = AppExample.weChat();
        assertTrue(activity instanceof WXEntryActivity);
        // exported is read from the PackageManager, which reflects the manifest entry.
        assertTrue(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).exported);
        assertTrue(activity.isFinishing());
    }
}
