package com.jaldaren.nuannuan.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信登录回调入口Activity
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
