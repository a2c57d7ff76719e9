/*
 * Finds the native AMap views on the current screen and saves screenshots of them as image files
 * for uni-app JavaScript. init walks the activity's view tree from the decor view and records each
 * WXMapView it finds. takeSnapshot picks one of those views by index, asks AMap for a screenshot
 * and writes it through saveBitmap. Both methods answer through invokeAndKeepAlive, so a JS
 * callback stays usable for later calls. init must run first, because mWXMapViews is only filled
 * there.
 */
package com.kj.kjmapsnapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.weex_amap.adapter.WXMapView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapModule extends UniModule {
    /**
     * Holds the maps in depth-first tree order, and takeSnapshot's mapIndex indexes into this
     * order. Each init call replaces the list.
     */
    List<View> mWXMapViews;

    //遍历所有子view
    private List<View> getAllChildViews(View view) {
        // Preorder recursion adds each child before its own descendants, so a parent always comes
        // before its subtree. A view that is not a ViewGroup yields an empty list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                allchildren.add(child);
                allchildren.addAll(getAllChildViews(child));
            }
        }
        return allchildren;
    }



    @UniJSMethod(uiThread = true)
    public void init(UniJSCallback callback) {
        Activity a = (Activity) mUniSDKInstance.getContext();
        View view = a.getWindow().getDecorView();
        List<View> views = getAllChildViews(view);
        mWXMapViews = new ArrayList<>();
        for (View v : views) {
            //自定义组建，返回包名+类名 class name：io.dcloud.feature.weex_amap.adapter.WXMapView
            if (v.getClass().getName().equals("io.dcloud.feature.weex_amap.adapter.WXMapView")) {
                mWXMapViews.add(v);
            }
        }
        if (callback != null) {
            JSONObject data = new JSONObject();
            // JS can use count to pick a mapIndex from 0 to count-1.
            data.put("count", mWXMapViews.size());
            callback.invokeAndKeepAlive(data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void takeSnapshot(JSONObject options, UniJSCallback callback) {
        // Each option is read in its own try, so a missing or wrongly typed value keeps its
        // default without touching the others. For example, when no quality is given, the null
        // cast throws and quality stays 100.
        int mapIndex = 0, quality = 100;
        try {
            mapIndex = (int) options.get("mapIndex");
        } catch (Exception e) {

        }
        String savePath = null, format = "jpeg";
        try {
            savePath = (String) options.get("savePath");
        } catch (Exception e) {

        }
        try {
            format = (String) options.getOrDefault("format", format);
        } catch (Exception e) {

        }
        try {
            quality = (int) options.get("quality");
        } catch (Exception e) {

        }
        // These effectively final copies are what the anonymous listener below captures.
        int finalQuality = quality;
        String finalSavePath = savePath;
        String finalFormat = format;
        try {
            ((WXMapView) mWXMapViews.get(mapIndex)).getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {

                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    Date d = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    // The file name is the current time down to milliseconds plus the format as
                    // extension. For example, format "png" gives a name ending in ".png".
                    String fileName = sdf.format(d) + "." + finalFormat;
                    JSONObject data = new JSONObject();
                    data.put("state", status);
                    if (bitmap != null) {
                        boolean result = saveBitmap(bitmap, finalSavePath, fileName, finalFormat, finalQuality);
                        // The path is built either way but is only reported when saving succeeded.
                        String filePath = finalSavePath + "/" + fileName;
                        data.put("result", result);
                        if (result) {
                            data.put("filePath", filePath);
                        } else {
                            data.put("filePath", "");
                        }
                    } else {
                        data.put("result", false);
                        data.put("error", "bitmap为null");
                        data.put("filePath", "");
                    }
                    if (callback != null) {
                        callback.invokeAndKeepAlive(data);
                    }
                }
            });
        } catch (Exception e) {
            // This branch reports any exception thrown before the screenshot request, such as a
            // mapIndex outside the list, with state 0.
            JSONObject data = new JSONObject();
            data.put("result", false);
            data.put("filePath", "");
            data.put("error", e.getLocalizedMessage());
            data.put("state", 0);
            if (callback != null) {
                callback.invokeAndKeepAlive(data);
            }
        }
    }


    /**
     * Returns compress's result, or false if an exception occurs. A missing directory is created
     * first.
     */
    private boolean saveBitmap(Bitmap bitmap, String savePath, String fileName, String format, int quality) {
        boolean result = false;
        try {
            File fileFolder = new File(savePath);
            if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
                fileFolder.mkdirs();
            }
            File file = new File(savePath, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try (BufferedOutputStream bos = new BufferedOutputStream(out)) {
                // Only the exact lowercase "png" selects PNG. Any other value, such as "PNG" or
                // "webp", writes JPEG bytes under the given extension.
                if ("png".equals(format)) {
                    result = bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
                } else {
                    result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                }
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
