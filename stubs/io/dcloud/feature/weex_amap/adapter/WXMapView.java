// Stand-in for the uni-app runtime's map view on a page: a plain view holding its own AMap.
package io.dcloud.feature.weex_amap.adapter;

import android.content.Context;
import android.view.View;

import com.amap.api.maps.AMap;

public class WXMapView extends View {
    private final AMap map = new AMap(this);

    public WXMapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }
}
