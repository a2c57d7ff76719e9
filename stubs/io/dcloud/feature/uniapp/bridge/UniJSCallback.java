// Stand-in for the uni-app runtime's callback into a page script.
package io.dcloud.feature.uniapp.bridge;

/**
 * Declares only invokeAndKeepAlive; the runtime's callback also has invoke.
 */
public interface UniJSCallback {
    void invokeAndKeepAlive(Object data);
}
