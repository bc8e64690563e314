package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.function.Consumer;

/**
 * 替身：代替 DCloud uni-app SDK 的微信登录回调Activity（该 SDK 不在此处）。
 * 由微信 OpenSDK 解出微信的回应，交给等待登录结果的一方，然后关闭。
 */
public abstract class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {

    /** 等待登录结果的一方 */
    public static Consumer<BaseResp> handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (handler != null) {
            handler.accept(resp);
        }
    }
}
