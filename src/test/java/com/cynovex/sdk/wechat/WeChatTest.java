/*
 * Runs the WeChat adapter end to end through SdkFacade with the real OpenSDK classes. setUp
 * registers an app id. installWeChat fakes an installed com.tencent.mm that the SDK accepts.
 * sentToWeChat reads the request back from the intent the SDK started. Each test rebuilds the
 * matching request type from those extras, so the assertions see the fields as WeChat would
 * receive them. The last tests cover thumbnails and the return path, where WXEntryActivity turns
 * WeChat responses into messages for CynovexSdk.FromSdk.
 */
package com.cynovex.sdk.wechat;

import static com.cynovex.Game.sentTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cynovex.Game;
import com.cynovex.sdk.SdkException;
import com.cynovex.sdk.SdkFacade;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Activity game;

    @Before
    public void initSdk() {
        Bundle meta = new Bundle();
        meta.putString("wechat_appid", "wx0123456789abcdef");
        // This id is what send registers and what pay must copy into PayReq.appId.
        game = Game.startWithSdk(meta);
    }

    /** Installs a com.tencent.mm that the WeChat SDK accepts. */
    private void installWeChat() throws Exception {
        // The signature is read from the SDK's own class by reflection, so the fake package passes
        // the signature check that send turns on.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata from the installed package: an OpenSDK version equal to this
        // SDK's own Build.SDK_INT, and a pay entry class name.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet.PayEntry");
        shadowOf(game.getPackageManager()).installPackage(weChat);
    }

    /** The request that the WeChat SDK handed to WeChat. */
    private Bundle sentToWeChat() {
        // Skips started intents that have no explicit component in the com.tencent.mm package. The
        // request fields travel as that intent's extras.
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                return intent.getExtras();
            }
        }
        // Throwing here makes a missing request fail the test at this point instead of returning
        // null.
        throw new AssertionError("nothing reached WeChat");
    }

    private static Bundle extras(String... keysAndValues) {
        Bundle extras = new Bundle();
        // Takes its arguments as key, value pairs. An odd count makes the last key read past the
        // end and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    private String imageFile() throws Exception {
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real PNG file to disk so that decodeImage has a file to decode.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void loginAsksForUserInfo() throws Exception {
        installWeChat();
        // Platform "3" routes the call to the WeChat adapter.
        SdkFacade.login(extras("platform", "3"));

        // The SendAuth.Req rebuilt from the extras exposes the scope that login set.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWeChat()).scope);
    }

    @Test
    public void loginWithoutWeChatIsAnSdkException() {
        try {
            // Nothing is installed, so sendReq fails and send throws.
            SdkFacade.login(extras("platform", "3"));
            fail();
        } catch (SdkException expected) {
            // WeChat is not installed
        }
    }

    @Test
    public void shareUrlToMomentsCarriesThePage() throws Exception {
        installWeChat();
        // Platform "4" must select the moments scene. Every optional field is supplied, including
        // an image.
        SdkFacade.shareUrl(extras("platform", "4", "url", "https://example.com/club", "title", "Join us",
                "description", "room 8812", "imagePath", imageFile()));

        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // Only the "share" part of the transaction is checked, since that is all WXEntryActivity
        // filters on.
        assertTrue(req.transaction.contains("share"));
        assertEquals("https://example.com/club", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Join us", req.message.title);
        // A non-empty thumbData shows that the image file was decoded and passed on to
        // makeShareThumbData.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareImageToChatCarriesImageAndThumbnail() throws Exception {
        installWeChat();
        SdkFacade.shareImage(extras("platform", "3", "imagePath", imageFile()));

        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        // Platform "3" keeps the chat scene. The image bytes and the thumbnail must both come from
        // the one decoded bitmap.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareMiniProgramCarriesUserNameAndPath() throws Exception {
        installWeChat();
        SdkFacade.shareMiniProgram(extras("platform", "4", "url", "https://example.com/club", "title", "Join us",
                "userName", "gh_0123456789ab", "path", "pages/room?id=8812", "imagePath", imageFile()));

        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        WXMiniProgramObject miniProgram = (WXMiniProgramObject) req.message.mediaObject;
        // Even with platform "4" the mini program goes to chat, because shareMiniProgram fixes the
        // scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // the WeChat SDK writes both in WeChat's own form
        assertEquals("gh_0123456789ab@app", miniProgram.userName);
        assertEquals("pages/room.html?id=8812", miniProgram.path);
    }

    @Test
    public void payCarriesTheSignedOrder() throws Exception {
        installWeChat();
        // Every order field is passed as a string extra. The values are only copied through and
        // are not checked here.
        SdkFacade.pay(extras("platform", "3", "partnerId", "1900000109", "prepayId", "wx201410272009395522657a690389285100",
                "packageValue", "Sign=WXPay", "nonceStr", "5K8264ILTKCH16CQ", "timeStamp", "1412000000",
                "sign", "C380BEC2BFD727A4B6845133519F3AD6"));

        PayReq req = new PayReq();
        // PayReq is filled through fromBundle rather than through a Bundle constructor.
        req.fromBundle(sentToWeChat());
        // appId comes from setUp's meta, since pay never reads it from the extras.
        assertEquals("wx0123456789abcdef", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("wx201410272009395522657a690389285100", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("5K8264ILTKCH16CQ", req.nonceStr);
        assertEquals("1412000000", req.timeStamp);
        assertEquals("C380BEC2BFD727A4B6845133519F3AD6", req.sign);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThumbnailSizedImageStaysUsable() {
        // A 150x150 bitmap under native graphics, so real bitmap work runs on an input already at
        // thumbnail size.
        Bitmap bmp = Bitmap.createBitmap(new int[150 * 150], 150, 150, Bitmap.Config.ARGB_8888);

        assertTrue(WeChatUtility.makeShareThumbData(bmp).length > 0);
        // makeShareThumbData must not recycle a bitmap it was handed, because the caller still
        // owns that bitmap.
        assertFalse(bmp.isRecycled());
    }

    @Test
    public void weChatAnswersReachTheGame() {
        // WXEntryActivity is built directly and fed responses through onResp, with no WeChat
        // involved.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "auth-0815";
        // The login's errCode keeps its default of 0, so the expected code is 0 and the auth code
        // becomes extra.
        entry.onResp(login);
        SendMessageToWX.Resp failedShare = new SendMessageToWX.Resp();
        failedShare.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        // A transaction containing "share" lets this cancelled share through, carrying its
        // errCode.
        failedShare.transaction = "share1700000000";
        entry.onResp(failedShare);
        SendMessageToWX.Resp other = new SendMessageToWX.Resp();
        other.transaction = "invite1700000000";
        // A transaction without "share" is dropped, so only two messages are expected.
        entry.onResp(other);

        // The expected list is ordered, so messages must reach the game in the order onResp was
        // called.
        assertEquals(Arrays.asList(
                "{\"protocol\":\"LoginResponse\",\"data\":{\"code\":0,\"extra\":\"auth-0815\"}}",
                "{\"protocol\":\"ShareResponse\",\"data\":{\"code\":-1002}}"),
                sentTo("CynovexSdk.FromSdk"));
    }
}
