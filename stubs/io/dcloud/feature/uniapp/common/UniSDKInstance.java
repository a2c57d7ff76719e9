// Stand-in for the uni-app runtime's page instance: getContext() gives the page's Activity.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public interface UniSDKInstance {
    Context getContext();
}
