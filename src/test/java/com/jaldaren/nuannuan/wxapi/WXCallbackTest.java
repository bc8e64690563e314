/*
 * Drives the two WeChat callback activities under Robolectric. Each test installs a handler that
 * records responses into the received list and builds an OpenSDK response. It then starts the
 * activity either through MMessageActV2, as WeChat would, or with the bare response bundle. After
 * setup() it checks what reached the list and that the activity is finishing. The handlers are
 * static, so clearHandlers resets them after every test.
 */
package com.jaldaren.nuannuan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 以微信 OpenSDK 的发送方扮演微信，启动两个回调Activity
 */
@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<BaseResp> received = new ArrayList<>();

    @After
    public void clearHandlers() {
        // The static handlers outlive the test instance, so without this reset a later test could
        // feed an old list.
        WXEntryActivity.handler = null;
        WXPayEntryActivity.handler = null;
    }

    @Test
    public void signInAnswerReachesTheWaitingSide() {
        WXEntryActivity.handler = received::add;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        resp.state = "login-state";

        // The assertions below read the response right away, so they rely on it having been
        // delivered during setup().
        Activity activity = startFromWeChat(resp, WXEntryActivity.class);

        SendAuth.Resp got = (SendAuth.Resp) received.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, got.errCode);
        assertEquals("auth-code", got.code);
        assertEquals("login-state", got.state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAnswerReachesTheWaitingSide() {
        WXPayEntryActivity.handler = received::add;
        PayResp resp = new PayResp();
        // A non-success code is used to show that errCode is passed on unchanged rather than
        // filtered.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx-prepay";
        resp.extData = "order-7";

        Activity activity = startFromWeChat(resp, WXPayEntryActivity.class);

        PayResp got = (PayResp) received.get(0);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, got.errCode);
        assertEquals("wx-prepay", got.prepayId);
        assertEquals("order-7", got.extData);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentNotFromWeChatHandsNothingOnAndCloses() {
        WXPayEntryActivity.handler = received::add;
        PayResp resp = new PayResp();
        resp.prepayId = "wx-prepay";
        // This bundle holds only the response fields: no wx_token_key, and it never goes through
        // MMessageActV2.send. The activity is expected to drop it yet still finish.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(application, WXPayEntryActivity.class).putExtras(bundle)).setup().get();

        assertTrue(received.isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the response the way WeChat does, then builds and sets up the activity with the intent
     * Robolectric captured.
     */
    private <T extends Activity> T startFromWeChat(BaseResp resp, Class<T> activityClass) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = application.getPackageName();
        args.targetClassName = activityClass.getName();
        args.bundle = bundle;
        // Fails early if the OpenSDK refuses to send the response to this package and class.
        assertTrue(MMessageActV2.send(application, args));

        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow application.
        Intent intent = shadowOf(application).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this intent to the
        // expected activity class.
        assertEquals(activityClass.getName(),
                application.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
