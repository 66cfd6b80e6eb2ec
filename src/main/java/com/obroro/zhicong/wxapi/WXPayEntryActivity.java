/*
 * Shows the result of a WeChat payment and decides where the user goes next. onCreate and
 * onNewIntent pass the incoming intent to the WeChat API, which calls back onResp. On success,
 * onResp takes the cached order number, checks it with the server, fills the receipt views and
 * sets payType. The back key and the back and confirm buttons share one routing rule keyed on
 * payType. The user-status query reads and rewrites the cache entry under key "0" and opens the
 * verification, finish or wallet screen based on the returned status.
 */
package com.obroro.zhicong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obroro.zhicong.R;
import com.obroro.zhicong.common.BaseBackActivity;
import com.obroro.zhicong.controller.login.LoginActivity_;
import com.obroro.zhicong.controller.my.IdentityVerifyActivity_;
import com.obroro.zhicong.controller.my.VerifyFinishActivity_;
import com.obroro.zhicong.controller.wallet.MyWalletActivity_;
import com.obroro.zhicong.http.ApiCallback;
import com.obroro.zhicong.http.HttpUIDelegate;
import com.obroro.zhicong.http.core.HttpResponse;
import com.obroro.zhicong.model.OrderInfoModel;
import com.obroro.zhicong.model.UserStatusModel;
import com.obroro.zhicong.pref.ACache;
import com.obroro.zhicong.util.StatusUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WXPayEntryActivity extends BaseBackActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	private ImageView mIvBack;
	private TextView mTvType, mTvPayment, mTvAmount, mTvPayTime;
	private LinearLayout mLayMsg;

	private ImageView mIvPay;
	private TextView mTVPayResult;
	private Button mBtnConfirm;
	/**
	 * Set only by a successful order check in onResp. While it stays null, back and confirm just
	 * finish the activity.
	 */
	private String payType;
	/**
	 * Assigned only in onResp on a successful payment, and getUserStatus reads it, so it relies on
	 * that path having run first.
	 */
	private ACache mACache;
	private String userId;
	private String orderNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payresult);
		StatusUtil.setStatus(this, getResources().getColor(R.color.app_style), false);
		// Views are bound before handleIntent because onResp may be called during that call and
		// writes to them.
		initView();
		api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id));
		// handleIntent parses the launching intent and calls back onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initView() {

		mTvType = findViewById(R.id.tv_type);
		mIvBack = findViewById(R.id.iv_back);
		mTvAmount = findViewById(R.id.tv_amount);
		mTvPayTime = findViewById(R.id.tv_paytime);
		mTvPayment = findViewById(R.id.tv_payment);
		mLayMsg = findViewById(R.id.layout_msg);

		mIvPay = findViewById(R.id.iv_pay);
		mTVPayResult = findViewById(R.id.tv_payresult);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		mIvBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Both cases fall through to the same routing. A payType other than "1" or "3" does
			// nothing and leaves the activity open.
			case R.id.iv_back:
			case R.id.btn_confirm:
				if (payType != null) {
					if (payType.equals("1")) {
						Intent intent = new Intent(WXPayEntryActivity.this, MyWalletActivity_.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}
					if (payType.equals("3")) {
						getUserStatus(userId);
					}
				} else {
					finish();
				}
				break;
		}

	}

	/**
	 * 发起支付后的审核
	 *
	 * @param userId 用户 id
	 */
	private void getUserStatus(final String userId) {
		HttpUIDelegate httpUIDelegate = getHttpUIDelegate();
		// Without a cached access token the user is sent to login and no status query is made.
		if (mACache.getAsString("access_token") == null) {
			startActivity(new Intent(WXPayEntryActivity.this, LoginActivity_.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			return;
		} else if (httpUIDelegate == null || userId == null)
			return;
		apiHelper.getUserStatus(userId, getHttpUIDelegate(), "查询中", new ApiCallback<UserStatusModel>() {

			@Override
			protected void onApiCallback(HttpResponse httpResponse, UserStatusModel userStatus) {
				super.onApiCallback(httpResponse, userStatus);
				if (httpResponse.isSuccessful()) {
					// Only code "10000" is acted on; other successful responses leave the screen
					// unchanged.
					if (userStatus != null && userStatus.code.equals("10000")) {
						if (userStatus == null) {
							getUserStatus(userId);
						} else {
							Log.d("mtag", getClass().getSimpleName() + " status:" + userStatus.getData().getR1_Status());
						}
						// 审核通过
						if (userStatus.getData().getR1_Status().equals("3")) {
							// 身份认证 进行中
							if (mACache.getAsString("0").equals("2")) {
								// Status "3" while the cached state is "2" marks the state "3" and
								// opens the verification-finished screen.
								mACache.put("0", "3");
								startActivity(new Intent(WXPayEntryActivity.this, VerifyFinishActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								finish();
							}
							// Because the branch above already rewrote the key to "3", this check
							// cannot also fire in the same pass.
							if (mACache.getAsString("0").equals("1")) {
								mACache.put("0", "3");
								mACache.remove("refund_type");
								startActivity(new Intent(WXPayEntryActivity.this, MyWalletActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								finish();
							}
						}
						// 状态 审核中
						if (userStatus.getData().getR1_Status().equals("2")) {
							// Storing "2" makes a later status of "3" route to the
							// verification-finished screen instead of the wallet.
							mACache.put("0", "2");
							startActivity(new Intent(WXPayEntryActivity.this, IdentityVerifyActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							finish();
						} else if ("1".equals(userStatus.getData().getR1_Status())) {
								// Storing "1" and the refund type makes a later status of "3"
								// route to the wallet and clear refund_type. The failure text has
								// the server message and refund type appended.
								mACache.put("0", "1");
								mACache.put("refund_type",userStatus.getData().getR2_RefundType());
								mLayMsg.setVisibility(View.GONE);
								mIvPay.setImageResource(R.drawable.pay_fail);
								mTVPayResult.setText("支付失败" + userStatus.codeMsg + userStatus.getData().getR2_RefundType());
						}
					}
				} else {
					// A failed request shows the generic error and closes the screen.
					toast(getString(R.string.erro_onrespond));
					finish();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery before it is handled the same
		// way as in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("Debug", "onPayFinish, errCode = " + resp.errCode);
		// Only payment responses are handled; every other response type is ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.i("Debug", "getType= " + resp.getType());
			Log.d(TAG, "resp.errCode:" + resp.errCode);
			Log.d(TAG, "errcode" + resp.errCode);
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

				mACache = ACache.get(this);
				userId = mACache.getAsString("user_id");
				orderNo = mACache.getAsString("wx_order_no");
				Log.i("Debug", String.valueOf(orderNo));
				// 检查订单支付结果
				if (!TextUtils.isEmpty(orderNo)) {
					// Removing the order number before the check means a repeated success response
					// finds it empty and skips a second check.
					mACache.remove("wx_order_no");
					apiHelper.checkOrder(userId, orderNo, getHttpUIDelegate(), "加载中", new ApiCallback<OrderInfoModel>() {
						@Override
						protected void onApiCallback(HttpResponse httpResponse, OrderInfoModel orderInfoModel) {
							super.onApiCallback(httpResponse, orderInfoModel);
							if (httpResponse.isSuccessful()) {
								if (orderInfoModel != null && orderInfoModel.code.equals("10000")) {
									mLayMsg.setVisibility(View.VISIBLE);
									// payType drives both the label here and the later routing:
									// "1" shows recharge, "3" shows deposit payment.
									payType = orderInfoModel.getData().getP3_PayType();
									if (payType.equals("1")) {
										mTvType.setText("充值");
									}
									if (payType.equals("3")) {
										mTvType.setText("押金支付");
									}
									mTvPayment.setText("微信");
									mTvAmount.setText("¥" + orderInfoModel.getData().getP2_Amount());
									String time = orderInfoModel.getData().getP4_PayTime();
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									// The pay time is read as seconds and scaled to milliseconds,
									// e.g. "90" becomes 90000 ms.
									String times = sdf.format(new Date(Long.valueOf(time) * 1000L));
									mTvPayTime.setText(times);
								} else {
									mLayMsg.setVisibility(View.GONE);
								}

							} else {
								mLayMsg.setVisibility(View.GONE);
							}

						}
					});
				}

			} else {
				// On cancel or error, any SDK message is toasted, the receipt block is hidden and
				// the failure icon is shown.
				if (resp.errStr != null && !resp.errStr.isEmpty()) toast(resp.errStr);
				mLayMsg.setVisibility(View.GONE);
				mIvPay.setImageResource(R.drawable.pay_fail);
				mTVPayResult.setText("支付失败");
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key-down event follows the same payType routing as the buttons and is consumed.
		// Other keys and actions go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (payType != null) {
				if (payType.equals("1")) {
					Intent intent = new Intent(WXPayEntryActivity.this, MyWalletActivity_.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}
				if (payType.equals("3")) {
					getUserStatus(userId);
				}
			} else {
				finish();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
}
