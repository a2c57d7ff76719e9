/*
 * Stands in for the uni-app runtime in tests. page builds an Activity holding nested WXMapViews,
 * and module creates the MapModule named in the app's plugin assets and points it at that page.
 * weChat resolves the WeChat entry intent through the PackageManager and starts the activity it
 * names. The snapshot and wechat tests only print their callbacks and results, and the maps and
 * options system properties configure snapshot.
 */
package com.mimelix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kj.kjmapsnapshot.MapModule;

import io.dcloud.feature.weex_amap.adapter.WXMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the uni-app runtime's part (#snapshot) and WeChat's (#wechat). */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /** A page with the given number of map views, each its own colour and size, each nested deeper. */
    public static Activity page(int maps) {
        // setupActivity takes the Activity through create, start and resume before any content is
        // set.
        Activity page = Robolectric.setupActivity(Activity.class);
        LinearLayout parent = new LinearLayout(page);
        page.setContentView(parent);
        for (int i = 0; i < maps; i++) {
            // A TextView before each map gives every level a child that is not a map.
            parent.addView(new TextView(page));
            WXMapView map = new WXMapView(page);
            // The hue is 360*i/maps in float arithmetic, so with three maps it is 0, 120 and 240:
            // red, green and blue.
            map.setBackgroundColor(Color.HSVToColor(new float[] {360f * i / maps, 1, 1}));
            // Width 100+20i and height 80+10i pixels give every map a distinct size; map 1 is 120
            // by 90.
            parent.addView(map, 100 + 20 * i, 80 + 10 * i);
            LinearLayout child = new LinearLayout(page);
            parent.addView(child);
            // The next map goes into this child, so map i sits i layouts below the first one.
            parent = child;
        }
        // Running the main looper's pending tasks lets layout happen, giving the maps the non-zero
        // width and height that the AMap stub needs for a screenshot.
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** Creates the module that the app's plugin registration names, as the runtime does. */
    public static MapModule module(Activity page) throws Exception {
        // The asset must exist and contain nativePlugins[0].plugins[0].class; otherwise this
        // throws.
        JSONObject plugins = JSON.parseObject(page.getAssets().open("dcloud_uniplugins.json"), JSONObject.class);
        String name = plugins.getJSONArray("nativePlugins").getJSONObject(0)
                .getJSONArray("plugins").getJSONObject(0).getString("class");
        // The named class needs a no-argument constructor and must be MapModule or a subclass, or
        // the cast throws ClassCastException.
        MapModule module = (MapModule) Class.forName(name).getDeclaredConstructor().newInstance();
        // The lambda implements UniSDKInstance.getContext, so the module's context is always this
        // page.
        module.mUniSDKInstance = () -> page;
        return module;
    }

    @Test
    public void snapshot() throws Exception {
        // -Dmaps sets the number of maps (2 by default), and -Doptions sets the JSON options. The
        // default savePath is relative to the working directory.
        MapModule module = module(page(Integer.getInteger("maps", 2)));
        module.init(data -> System.out.println("init: " + data));
        module.takeSnapshot(JSON.parseObject(System.getProperty("options", "{\"savePath\":\"target/shots\"}")),
                data -> System.out.println("takeSnapshot: " + data));
    }

    /** Resolves WeChat's intent through the PackageManager and starts what it names. */
    public static Activity weChat() throws Exception {
        Intent intent = new Intent().setClassName("com.mimelix", "com.mimelix.wxapi.WXEntryActivity");
        // resolveActivity returns null when no manifest entry matches, and reading activityInfo
        // from it then throws NullPointerException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        System.out.println("resolved: " + info.getComponentName().flattenToShortString() + ", exported: " + info.exported);
        // The class is loaded by the resolved name, so the test starts whatever the manifest maps
        // the intent to, run through setup with that intent.
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void wechat() throws Exception {
        System.out.println("finished: " + weChat().isFinishing());
    }
}
