package io.dcloud.feature.payment.weixin;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

import java.util.function.Consumer;

/**
 * 替身：代替 DCloud uni-app SDK 的微信支付回调Activity（该 SDK 不在此处）。
 * 与登录回调同样解出微信的回应，交给等待支付结果的一方，然后关闭。
 */
public abstract class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {

    /** 等待支付结果的一方 */
    public static Consumer<BaseResp> handler;

    @Override
    public void onResp(BaseResp resp) {
        if (handler != null) {
            handler.accept(resp);
        }
    }
}
