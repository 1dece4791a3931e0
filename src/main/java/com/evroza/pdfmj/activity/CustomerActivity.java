/*
 * Lets the user type a question and submit it. Empty text shows a warning. Otherwise, when the
 * network is available, a success toast is shown followed by a reward ad, and the screen ends once
 * that ad closes. The input takes focus and the soft keyboard is requested as soon as the views
 * are set up.
 */
package com.evroza.pdfmj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ad.Ad;
import com.evroza.pdfmj.R;

import unnamed.NetworkUtils;
import unnamed.ToastUtils;

public class CustomerActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView titleView;

    private EditText questionInput;
    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        initViews();
    }

    private void initViews() {
        backLayout = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tv_top_title);

        questionInput = findViewById(R.id.et_question);
        submitView = findViewById(R.id.tv_question);

        requestInputFocus(questionInput);

        titleView.setText("提问");
        backLayout.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * The screen finishes only from the ad's close callback, so it stays open while the ad is
     * showing.
     */
    private void submitQuestion(String content) {
        ToastUtils.show(this, "提交成功");
        Ad.showRewardAd(this, new Ad.AdEventCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_question:
                String content = questionInput.getText().toString();
                // Only an exactly empty string is rejected; text made of spaces alone goes on to
                // submit. With no network neither branch runs and no message is shown.
                if ("".equals(content)) {
                    ToastUtils.show(this, "提交的问题为空");
                } else if (NetworkUtils.isNetworkAvailable()) {
                    submitQuestion(content);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求EditText能获取键盘输入
     */
    public void requestInputFocus(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // Asks for the keyboard whenever this window takes focus, so it opens together with the
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
