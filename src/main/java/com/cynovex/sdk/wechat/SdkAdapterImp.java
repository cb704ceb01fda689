/*
 * Turns each SdkAdapter call into a WeChat OpenSDK request. login and pay build their requests
 * directly. The three share methods build a WXMediaMessage through makeMessage and wrap it in
 * share. Every path ends in send, which needs both SdkFacade's activity and SdkConfig.WeChatAppId,
 * so SdkFacade.init must have run first. All other request fields come from the extras bundle.
 */
package com.cynovex.sdk.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cynovex.sdk.SdkAdapter;
import com.cynovex.sdk.SdkException;
import com.cynovex.sdk.SdkFacade;
import com.cynovex.sdk.models.SdkConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信SDK适配器: platform "3" shares to chat, "4" to moments. WeChat answers through
 * WXEntryActivity.
 */
public class SdkAdapterImp implements SdkAdapter {

    @Override
    public void login(Bundle extras) throws SdkException {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The millisecond suffix makes the transactions of successive logins differ.
        req.transaction = "login" + System.currentTimeMillis();
        send(req);
    }

    @Override
    public void shareUrl(Bundle extras) throws SdkException {
        // Bundle.getString gives null for a missing key. The thumbnail is optional, so shareUrl
        // also works without an imagePath.
        WXWebpageObject webpage = new WXWebpageObject(extras.getString("url"));
        share(makeMessage(webpage, extras, decodeImage(extras)), getScene(extras));
    }

    @Override
    public void shareImage(Bundle extras) throws SdkException {
        // One decoded bitmap serves as both the shared image and the thumbnail source, so the file
        // is read only once.
        Bitmap bmp = decodeImage(extras);
        share(makeMessage(new WXImageObject(bmp), extras, bmp), getScene(extras));
    }

    @Override
    public void shareMiniProgram(Bundle extras) throws SdkException {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = extras.getString("url");
        miniProgram.userName = extras.getString("userName");
        miniProgram.path = extras.getString("path");
        // 小程序只能分享到会话
        share(makeMessage(miniProgram, extras, decodeImage(extras)), SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void pay(Bundle extras) throws SdkException {
        PayReq req = new PayReq();
        // The app id is never taken from the extras, so the order always carries the same id that
        // send registers.
        req.appId = SdkConfig.WeChatAppId;
        req.partnerId = extras.getString("partnerId");
        req.prepayId = extras.getString("prepayId");
        req.packageValue = extras.getString("packageValue");
        req.nonceStr = extras.getString("nonceStr");
        req.timeStamp = extras.getString("timeStamp");
        req.sign = extras.getString("sign");
        send(req);
    }

    private int getScene(Bundle extras) {
        // Only "4" selects moments. Any other value, including a missing platform, falls back to
        // chat: "3" or null both give WXSceneSession.
        return "4".equals(extras.getString("platform"))
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    @Nullable
    private Bitmap decodeImage(Bundle extras) {
        String imagePath = extras.getString("imagePath");
        // An empty or missing path skips decoding and returns null. BitmapFactory.decodeFile also
        // returns null for a file it cannot decode, so callers must accept null either way.
        return TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
    }

    private WXMediaMessage makeMessage(WXMediaMessage.IMediaObject mediaObject, Bundle extras, @Nullable Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = extras.getString("title");
        msg.description = extras.getString("description");
        // thumbData stays unset when there is no bitmap, so shares without an image still build.
        if (thumb != null) {
            msg.thumbData = WeChatUtility.makeShareThumbData(thumb);
        }
        return msg;
    }

    private void share(WXMediaMessage msg, int scene) throws SdkException {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WXEntryActivity只转发transaction包含"share"的回应
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    private void send(BaseReq req) throws SdkException {
        // A fresh IWXAPI is created and registered on every send. The true argument makes the SDK
        // check WeChat's package signature, which is why WeChatTest installs a signed fake
        // package.
        IWXAPI api = WXAPIFactory.createWXAPI(SdkFacade.getActivity(), SdkConfig.WeChatAppId, true);
        api.registerApp(SdkConfig.WeChatAppId);
        // A false result becomes an SdkException. With no WeChat installed, WeChatTest expects
        // exactly that from login.
        if (!api.sendReq(req)) {
            Log.w("SdkAdapterImp", "sendReq refused: " + req.transaction);
            throw new SdkException("微信请求发送失败 -> " + req.getClass().getSimpleName());
        }
    }
}
