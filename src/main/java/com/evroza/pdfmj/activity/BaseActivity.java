/*
 * Base activity that asks for runtime permissions and drives a timed chain of ads. onCreate reads
 * two persisted flags; if ads are enabled it posts message 111 after delayMillis, and onPause,
 * onStop and onDestroy cancel it, so the dialog appears only if the activity stays in the
 * foreground that long. Confirming the dialog starts a reward ad. Each closed ad increments
 * counter and posts it to the handler, which alternates full-screen and reward ads until the
 * counter reaches 10. It then persists ads as disabled.
 */
package com.evroza.pdfmj.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ad.Ad;
import com.evroza.pdfmj.dialog.DialogFragmentShow;
import com.evroza.pdfmj.utils.PermissionUtils;

import unnamed.AppConstants;
import unnamed.SpHelper;

public class BaseActivity extends AppCompatActivity {
    //拿到是否加载广告的判断
    public boolean adsEnabled = true;
    /**
     * Counts ads closed in this instance across both ad paths and only ever increases; its value
     * becomes the next message's what.
     */
    public int counter = 0;
    //是否获取全部权限
    public boolean permissionGranted;

    //加载广告等待时间设置 20秒
    public int delayMillis = 20*1000;
    /**
     * Created during field initialization, so it is bound to the thread that constructs the
     * activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                showDialog();
            } else {
                // Trace: a confirmed dialog shows a reward ad; closing it gives counter 1 (odd)
                // and a full-screen ad, then 2 (even) and a reward ad, and so on until closing
                // gives 10; ads are then switched off in storage, so later onCreate calls skip the
                // timer.
                if (msg.what >= 10) {
                    SpHelper.getInstance().putBoolean(AppConstants.AD_ENABLED, false);
                    return;
                }
                if (msg.what % 2 == 0) {
                    showAdWithCallback();
                } else {
                    showAdAndContinue();
                }
            }
        }
    };

    public final void requestPermissions() {
        // permissionGranted is loaded in onCreate from the stored result, so once a request
        // reports success the prompt is skipped in later activities.
        if (permissionGranted) return;
        PermissionUtils utils = PermissionUtils.with(this);
        utils.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        utils.addPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        utils.addPermission(Manifest.permission.READ_PHONE_STATE);
        utils.request(new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                //是否获取全部权限，给予判断
                SpHelper.getInstance().putBoolean(AppConstants.PERMISSION_GRANTED, success);
            }
        });
    }
    //加载广告
    public void showDialog() {
        // Removes any pending timer message, so calling showDialog directly, as a subclass click
        // does, prevents the timed dialog from also appearing.
        if (handler.hasMessages(111)) {
            handler.removeMessages(111);
        }
        DialogFragmentShow fragmentShow = DialogFragmentShow.newInstance();
        fragmentShow.setListener(new DialogFragmentShow.OnStartListener() {
            @Override
            public void onConfirm() {
                showAdWithCallback();
            }
        });
        fragmentShow.show(getSupportFragmentManager(), "show");
    }

    public final void showAdAndContinue() {
        Ad.showFullScreenAd(this, new Ad.AdEventCallback() {
            @Override
            public void onAdShown() {
                super.onAdShown();
            }

            @Override
            public void onAdClosed() {
                counter++;
                Message message = Message.obtain();
                message.what = counter;
                handler.sendMessage(message);
            }
        });
    }

    //加载奖励式广告
    public final void showAdWithCallback() {
        Ad.showRewardAd(this, new Ad.AdEventCallback() {
            @Override
            public void onAdShown() {
                super.onAdShown();
            }

            @Override
            public void onAdClosed() {
                counter++;
                Message message = Message.obtain();
                message.what = counter;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags are re-read on every onCreate, so a change stored by the handler or the
        // permission callback takes effect from the next activity created.
        adsEnabled = SpHelper.getInstance().getBoolean(AppConstants.AD_ENABLED, true);
        permissionGranted = SpHelper.getInstance().getBoolean(AppConstants.PERMISSION_GRANTED, false);

        requestPermissions();

        //显示广告
        if (adsEnabled) {
            handler.sendEmptyMessageDelayed(111, delayMillis);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cancelled, nothing reposts message 111 until a new onCreate, so resuming this
        // activity does not restart the timer.
        if (handler.hasMessages(111)) {
            handler.removeMessages(111);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler.hasMessages(111)) {
            handler.removeMessages(111);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler.hasMessages(111)) {
            handler.removeMessages(111);
        }
    }
}
