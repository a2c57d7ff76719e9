// Stand-in for the uni-app runtime's mark on a module method that page scripts may call.
package io.dcloud.feature.uniapp.annotation;

/**
 * Has no runtime retention, which the uni-app annotation has.
 */
public @interface UniJSMethod {
    boolean uiThread() default true;
}
