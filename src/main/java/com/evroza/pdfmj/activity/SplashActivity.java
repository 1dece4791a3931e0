/*
 * Splash screen. It records that the splash was shown, asks for three runtime permissions and
 * shows a splash ad inside the frame container. The ad's close, error and skip callbacks all lead
 * to startMainActivity, which opens MainActivity and finishes this screen. canJump gates only the
 * close path.
 */
package com.evroza.pdfmj.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ad.Ad;
import com.evroza.pdfmj.MainActivity;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.utils.PermissionUtils;

import unnamed.AppConstants;
import unnamed.SpHelper;

public class SplashActivity extends AppCompatActivity {

    public FrameLayout fl_splash;
    public ImageView iv_splash;
    /**
     * Checked only in onAdClosed. The error and skip paths open the main screen regardless of it.
     */
    public boolean canJump = true;

    public final void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // The ad views are removed and the splash image shown before finishing, so the screen does
        // not keep the ad content while it closes.
        fl_splash.removeAllViews();
        iv_splash.setVisibility(View.VISIBLE);
        finish();
    }

    public final void loadSplashAd() {
        Ad.showSplashAd(this, fl_splash, new Ad.AdEventCallback() {
            @Override
            public void onAdShown() {

            }
            @Override
            public void onAdClosed() {
              if(canJump) {
                  startMainActivity();
              }
            }
            @Override
            public void onAdError(String message) {
                // A failed ad opens the main screen right away, so the user is not left on the
                // splash.
                startMainActivity();
            }
            @Override
            public void onAdSkipped() {
                super.onAdSkipped();
                startMainActivity();
            }
        });
    }

    /**
     * The result is only stored under PERMISSION_GRANTED. The splash ad is requested right
     * away and does not wait for it.
     */
    public final void requestPermission() {
        PermissionUtils permissionUtils = PermissionUtils.with(this);
        permissionUtils.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionUtils.addPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionUtils.addPermission(Manifest.permission.READ_PHONE_STATE);
        permissionUtils.request(new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                SpHelper.getInstance().putBoolean(AppConstants.PERMISSION_GRANTED, success);
            }
        });
    }

    public final void initView() {
        fl_splash = findViewById(R.id.fl_splash);
        iv_splash = findViewById(R.id.iv_splash);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Written first in onCreate, so the flag is stored even if the ad later fails.
        SpHelper.getInstance().putBoolean(AppConstants.KEY_SPLASH_SHOWN, true);
        requestPermission();
        // initView must run before loadSplashAd, because fl_splash is handed to Ad as the ad
        // container.
        initView();
        loadSplashAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
