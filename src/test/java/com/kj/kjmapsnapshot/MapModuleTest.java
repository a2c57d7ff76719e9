/*
 * Tests the snapshot module on a three-map page from AppExample, storing each callback's JSON in
 * got. Each test builds a module, optionally runs init, then calls takeSnapshot with a savePath
 * inside the temporary folder. It checks the map count reported by init and the state, result,
 * filePath and error fields of the snapshot callback. It also checks the saved file's folder,
 * format and first pixel.
 */
package com.kj.kjmapsnapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mimelix.AppExample;

import io.dcloud.feature.weex_amap.adapter.WXMapView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Three maps with hues 0, 120 and 240, each nested one layout deeper than the one before.
     */
    private final Activity page = AppExample.page(3);
    /**
     * snapshot returns this right after takeSnapshot, so the assertions expect the callback to
     * have run before takeSnapshot returned.
     */
    private JSONObject got;

    /**
     * With init false the module is never initialised, which is the path
     * outOfRangeOrBeforeInitCallsBackState0 tests.
     */
    private MapModule module(boolean init) throws Exception {
        MapModule module = AppExample.module(page);
        if (init) {
            module.init(data -> got = (JSONObject) data);
        }
        return module;
    }

    private JSONObject snapshot(MapModule module, String options) {
        JSONObject json = JSON.parseObject(options);
        // The shots folder does not exist yet, so a saved file shows that the module creates
        // missing folders.
        json.put("savePath", tmp.getRoot() + "/new/shots");
        module.takeSnapshot(json, data -> got = (JSONObject) data);
        return got;
    }

    @Test
    public void initCountsNestedMapViewsOnlyAndRebuilds() throws Exception {
        MapModule module = module(true);
        // The maps sit at depths one to three among TextViews and LinearLayouts, so a count of 3
        // means only WXMapViews are counted, however deep.
        assertEquals("{\"count\":3}", got.toJSONString());
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(new WXMapView(page));
        module.init(data -> got = (JSONObject) data);
        assertEquals(4, got.getIntValue("count"));
    }

    @Test
    public void pngSnapshotOfTheGivenMapIsSavedInANewFolder() throws Exception {
        // Index 1 is the second map, with hue 360*1/3 = 120, which is pure green, and a size of
        // 120 by 90.
        JSONObject data = snapshot(module(true), "{'mapIndex':1,'format':'png','quality':80}");
        assertEquals(1, data.getIntValue("state"));
        assertEquals(true, data.get("result"));
        File file = new File(data.getString("filePath"));
        assertEquals(new File(tmp.getRoot(), "new/shots"), file.getParentFile());
        // Bytes 1 to 3 of a PNG file's signature read "PNG".
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3));
        // The map view draws only its background, so pixel (0, 0) must be that map's green.
        assertEquals(Color.HSVToColor(new float[] {120, 1, 1}), BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0));
    }

    @Test
    public void missingFormatSavesJpegMissingSavePathFails() throws Exception {
        MapModule module = module(true);
        assertTrue(snapshot(module, "{}").getString("filePath").endsWith(".jpeg"));
        // Without a savePath the result is false and filePath is empty, but state is still 1.
        module.takeSnapshot(new JSONObject(), data -> got = (JSONObject) data);
        assertEquals("{\"result\":false,\"filePath\":\"\",\"state\":1}", got.toString());
    }

    @Test
    public void outOfRangeOrBeforeInitCallsBackState0() throws Exception {
        // false means init was never called; true makes mapIndex 3 one past the last of the maps
        // at indices 0 to 2.
        for (boolean init : new boolean[] {false, true}) {
            JSONObject data = snapshot(module(init), "{'mapIndex':3}");
            assertEquals(0, data.getIntValue("state"));
            assertEquals(false, data.get("result"));
            assertEquals("", data.get("filePath"));
            assertTrue(data.containsKey("error"));
        }
    }
}
