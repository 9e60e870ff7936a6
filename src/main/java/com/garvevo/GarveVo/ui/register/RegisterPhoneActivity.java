/*
 * Runs the first registration step, where the user enters a phone number and the SMS verification
 * code. Tapping the get-code text checks that the number is non-empty and exactly 11 characters
 * long, then requests a code through RequestClient. When the request succeeds, it saves the number
 * through SharePreferenceUtils and starts a 60-second countdown that keeps the button disabled.
 * Tapping next checks that a code was typed and passes it to RegisterPersonInfoActivity. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, so any posted
 * FinishRegistEvent closes it.
 */
package com.garvevo.GarveVo.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.event.FinishRegistEvent;
import com.garvevo.GarveVo.net.HttpUtil;
import com.garvevo.GarveVo.net.RequestClient;
import com.garvevo.GarveVo.net.Response.VerificationCodeResponse;
import com.garvevo.GarveVo.net.VolleyRequestListener;
import com.garvevo.GarveVo.ui.BaseActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;
import com.garvevo.GarveVo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class RegisterPhoneActivity  extends BaseActivity {

	/**
	 *  用户填写手机号码
	 */
	private TextView getCodeText;
	private EditText phoneNumText;
	private EditText codeText;
	private TextView nextStepBtn;
	private CountDownTimer timer;
	/**
	 * Filled from the input when a code is requested, and read again inside the success callback
	 * that stores it.
	 */
	private String phoneNum;
	private String verificationCode;

	/**
	 * The countdown lasts 60000 ms, and with the one-second interval below it ticks about 60
	 * times.
	 */
	private static final long GET_VERIFY_CODE_PERIOD = 60 * 1000;
	private static final long TIME_INTERVAL = 1 * 1000;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, RegisterPhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		// This registration must be paired with the unregister in onDestroy; otherwise the bus
		// keeps a reference to a destroyed activity.
		EventBus.getDefault().register(this);
		findView();
	}

	/**
	 * greenrobot EventBus calls methods named onEventMainThread on the UI thread, so finish() is
	 * safe to call here even when the event is posted from a background thread.
	 */
	public void onEventMainThread(FinishRegistEvent event) {
		finish();
	}

	private void findView() {
		setTitle("用户注册", true);

		phoneNumText = (EditText) findViewById(R.id.phoneNumText);
		codeText = (EditText) findViewById(R.id.codeText);
		getCodeText = (TextView) findViewById(R.id.getCodeText);
		// Both clickable views use the activity itself as listener, and onClick tells them apart
		// by view id.
		getCodeText.setOnClickListener(this);

		nextStepBtn = (TextView) findViewById(R.id.nextStepBtn);
		nextStepBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStepBtn:
			register();
			break;
		case R.id.getCodeText:

			getVerificationCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		finish();
	}

	private void register() {

		// Only spaces are stripped, so "12 34" becomes "1234"; an input made only of spaces counts
		// as empty and shows the prompt.
		verificationCode = codeText.getText().toString().replace(" ", "");
		if (verificationCode.equals("")) {
			ViewUtil.showToast("请输入验证码");
		} else {
			// 验证码随注册信息提交，由服务器核对
			RegisterPersonInfoActivity.actionStart(RegisterPhoneActivity.this, verificationCode);
		}

	}

	/**
	 * 获取验证码
	 */
	public void getVerificationCode() {
		phoneNum = phoneNumText.getText().toString();
		if (phoneNum.equals("")) {
			ViewUtil.showToast("请输入手机号");
		} else if (phoneNum.length() != 11) {
			ViewUtil.showToast("请输入正确手机号");
		} else {
			RequestClient.getVertificationCode(phoneNum,
					new VolleyRequestListener<VerificationCodeResponse>() {
						@Override
						public void onSuccess(VerificationCodeResponse response)
								throws IOException {
							ViewUtil.showToast("获取验证码成功");
							// Keeps the number in preferences so that later registration steps can
							// read it back with getPhoneNum.
							SharePreferenceUtils.initPhonenum(phoneNum);
							// The countdown starts only after the server confirms; on a network
							// error the button stays enabled so the user can retry at once.
							getCode();
						}

						@Override
						public void onNetError(VolleyError error) {
							HttpUtil.showErrorToast(error);
						}
					}, this);
		}
	}

	/**
	 * 获取短信验证码倒计时
	 */
	public void getCode() {
		// Disabling before the timer starts blocks a second request during the 60 seconds.
		getCodeText.setEnabled(false);
		timer = new CountDownTimer(GET_VERIFY_CODE_PERIOD, TIME_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59987 ms left shows "59".
				int count = (int) (millisUntilFinished / 1000);

				getCodeText.setEnabled(false);
				getCodeText.setText(String.valueOf(count) + "秒");
				getCodeText.setTextColor(getResources()
						.getColor(R.color.white));
			}

			@Override
			public void onFinish() {
				// Re-enables the button and switches its text to a "get again" label once the full
				// period has elapsed.
				getCodeText.setEnabled(true);
				getCodeText.setText("重新获取");
				getCodeText.setTextColor(getResources()
						.getColor(R.color.white));
			}
		};
		timer.start();
	}
}
