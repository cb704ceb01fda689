/*
 * Builds share thumbnail bytes. The bitmap is scaled so that its wider side becomes 150 pixels
 * (height when square), compressed to JPEG at quality 85, and checked against a 32 KB limit, with
 * only a warning logged when the limit is reached.
 */
package com.cynovex.sdk.wechat;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.tencent.mm.opensdk.utils.Log;

import java.io.ByteArrayOutputStream;

/**
 * 微信SDK相关工具类
 */
public final class WeChatUtility {

    /**
     * 分享缩略图压缩后数据大小上限
     */
    private static final int mThumbSizeLimit = 32 * 1024;

    /**
     * 分享缩略图压缩后最大尺寸
     */
    private static final int mThumbWidth = 150;
    private static final int mThumbHeight = 150;

    /**
     * 制作符合微信要求的缩略图数据
     * 缩略图最大不能超过32K，建议使用最大分辨率150*150
     * @param bmp 原始Bitmap数据
     * @return 生成的缩略图数据
     */
    public static byte[] makeShareThumbData(@NonNull Bitmap bmp) {
        float scale = getShareThumbScale(bmp);
        int width = (int)(bmp.getWidth() * scale);
        int height = (int)(bmp.getHeight() * scale);
        // Small images are enlarged as well, for example 100x50 becomes 150x75.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        byte[] result = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int quality = 85;
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, output);

            result = output.toByteArray();
            output.close();
            // The scaled bitmap can be the source itself when the sizes already match, so only a
            // distinct copy is recycled and the caller's bitmap stays usable.
            if (thumbBmp != bmp) {
                thumbBmp.recycle();
            }

            if (result.length >= mThumbSizeLimit) {
                Log.w("CynovexSdk.WeChatUtility", "缩略图大小超限，可能无法分享");
            }
        } catch (Exception ex) {
            Log.e("CynovexSdk.WeChatUtility", "make thumb exception:" + ex.getMessage());
        }
        // Null if compression threw. An oversized result is still returned.
        return result;
    }

    private static float getShareThumbScale(Bitmap bmp) {
        int realWidth = bmp.getWidth();
        int realHeight = bmp.getHeight();
        float scale;
        // For example, 600x300 gives a ratio of 2, a scale of 0.25 and a thumbnail of 150x75.
        if (realWidth / (float)realHeight > 1) {
            scale = mThumbWidth / (float)realWidth;
        } else {
            scale = mThumbHeight / (float)realHeight;
        }
        return scale;
    }
}
