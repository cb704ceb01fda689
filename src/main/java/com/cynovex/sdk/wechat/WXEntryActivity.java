/*
 * Receives WeChat callbacks for login and share requests and forwards their results to the game
 * through SdkFacade.sendToGame. onCreate and onNewIntent hand the incoming intent to the WeChat
 * API, which calls back onReq or onResp. onResp logs the error code, routes auth responses to
 * handleSendAuth and message responses to handleSendMessageToWX, then finishes the activity.
 * SdkConfig.init must run before this activity starts, because the API is built from
 * SdkConfig.WeChatAppId.
 */
package com.cynovex.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cynovex.sdk.SdkFacade;
import com.cynovex.sdk.models.SdkConfig;
import com.cynovex.sdk.models.messages.LoginResponse;
import com.cynovex.sdk.models.messages.ShareResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("WXEntryActivity", "onCreate");

        super.onCreate(savedInstanceState);

        // Kept in a field so that onNewIntent can reuse it for later intents delivered to this
        // same instance.
        mApi = WXAPIFactory.createWXAPI(this, SdkConfig.WeChatAppId, true);
        try {
            mApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("WXEntryActivity", "onNewIntent");

        super.onNewIntent(intent);

        // setIntent makes getIntent return this intent rather than the one that first started the
        // activity.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 微信发送请求到第三方应用时，会回调到该方法
        Log.i("WXEntryActivity", "onReq: " + baseReq.toString());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法

        Log.i("WXEntryActivity", "onResp: " + baseResp.toString());

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXEntryActivity", "onResp ERR_OK");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("WXEntryActivity", "onResp ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("WXEntryActivity", "onResp ERR_AUTH_DENIED");
                break;
            default:

                break;
        }

        // Only these two response types are forwarded. Any other type is dropped, though the
        // activity still finishes below.
        if (baseResp instanceof SendAuth.Resp) {
            handleSendAuth((SendAuth.Resp)baseResp);
        } else if (baseResp instanceof SendMessageToWX.Resp){
            handleSendMessageToWX((SendMessageToWX.Resp)baseResp);
        }

        // Finishing after every response keeps this callback activity from remaining in the back
        // stack.
        finish();
    }

    private boolean isOk(BaseResp resp) {
        return resp.errCode == BaseResp.ErrCode.ERR_OK;
    }

    private void handleSendAuth(SendAuth.Resp sendAuthResponse) {
        LoginResponse response = new LoginResponse();
        // The WeChat error code is passed through unchanged. extra carries the auth code only on
        // success and is otherwise left unset.
        response.code = sendAuthResponse.errCode;
        if (isOk(sendAuthResponse)) {
            Log.d("WXEntryActivity", "auth code received");
            response.extra = sendAuthResponse.code;
        }
        SdkFacade.sendToGame(response);
    }

    private void handleSendMessageToWX(SendMessageToWX.Resp sendMessageToWXResponse) {

        // 过滤其他事件
        final String SHARE_ID = "share";
        // Only responses whose transaction contains "share" are forwarded, so other message sends
        // produce no reply to the game.
        if (sendMessageToWXResponse.transaction == null
            || !sendMessageToWXResponse.transaction.contains(SHARE_ID)) {
            return;
        }

        ShareResponse response = new ShareResponse();
        if (sendMessageToWXResponse.errCode != BaseResp.ErrCode.ERR_OK) {
            // Errors are shifted by 1000, so an errCode of -2 becomes -1002. On success, code is
            // left at ShareResponse's default.
            response.code = sendMessageToWXResponse.errCode - 1000; // 以微信错误码为基础
        }
        SdkFacade.sendToGame(response);
    }
}
