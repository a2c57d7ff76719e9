/*
 * WeChat callback activity, with all of its behaviour inherited from AbsWXCallbackActivity.
 */
package com.mimelix.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
