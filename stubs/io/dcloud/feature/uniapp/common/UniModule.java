// Stand-in for the uni-app runtime's module base class: the runtime sets mUniSDKInstance.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
