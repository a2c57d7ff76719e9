// Renderer stand-in for AMap, whose native map libraries cannot load on the JVM:
// a screenshot draws the map view as it stands on screen into a bitmap.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class AMap {
    private final View view;

    public AMap(View view) {
        this.view = view;
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public void getMapScreenShot(OnMapScreenShotListener listener) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            listener.onMapScreenShot(null, 0);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view's own background, not the rendered map tiles that AMap captures.
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap, 1);
    }
}
