/*
 * Stand-in for the Acp permission library (com.mylhyl.acp), which no registry here serves: a small
 * working replacement with only the members that MainActivity calls.
 */
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class Acp {
    /**
     * The request that AcpActivity is asking for; one at a time.
     */
    static AcpOptions sOptions;
    static AcpListener sListener;

    private final Context mContext;

    private Acp(Context context) {
        mContext = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    /**
     * Calls onGranted at once when every permission is granted; otherwise AcpActivity asks for
     * the missing ones.
     */
    public void request(AcpOptions options, AcpListener listener) {
        if (denied(mContext, options.permissions).isEmpty()) {
            listener.onGranted();
            return;
        }
        sOptions = options;
        sListener = listener;
        mContext.startActivity(new Intent(mContext, AcpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The permissions that context does not hold, in their given order.
     */
    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
