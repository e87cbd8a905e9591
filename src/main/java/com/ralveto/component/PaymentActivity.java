/*
 * Payment screen for the PaymentInfo passed under "sj_pay_info". onCreate shows product and
 * amount; the pay button shows a notice whose PaymentDismissListener receives the intent extras.
 * gotoFragment creates the order on the platform, and its answer always ends in finishUnpaid,
 * which returns RESULT_CANCELED with the bill number, order id and "unpaid", sends a "fail"
 * message through SjyxSDK and finishes.
 */
package com.ralveto.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralveto.common.LoginMessageInfo;
import com.ralveto.common.PaymentInfo;
import com.ralveto.config.AppConfig;
import com.ralveto.controller.AnswerCallback;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.module.BaseActivity;
import com.ralveto.remote.ServerApi;
import com.ralveto.utils.LogUtils;
import com.ralveto.utils.MResources;
import com.velsatro.rh.bean.ResponseResult;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付页：显示订单，支付前提示关闭后在平台创建订单；不接第三方支付，订单以未支付结束
 */
public class PaymentActivity extends BaseActivity {

	@Override
	public int getContentViewId() {
		return MResources.resourceId(this, "sjactivity_payment", "layout");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaymentInfo info = getIntent().getParcelableExtra("sj_pay_info");
		// The product name falls back to subject, then to the bill number; e.g. an empty name and
		// subject with bill GAME1 shows "商品：订单 GAME1".
		String product = TextUtils.isEmpty(info.getProductname()) ? info.getSubject() : info.getProductname();
		((TextView) findViewById(MResources.getId(this, "sj_pay_product")))
				.setText("商品：" + (TextUtils.isEmpty(product) ? "订单 " + info.getBillNo() : product));
		((TextView) findViewById(MResources.getId(this, "sj_pay_amount")))
				.setText("金额：" + (TextUtils.isEmpty(info.getAmount()) ? "见订单" : info.getAmount() + " 元"));
		findViewById(MResources.getId(this, "sj_pay_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog notice = new AlertDialog.Builder(PaymentActivity.this).setTitle("充值提示")
						.setMessage("未成年人请在监护人同意后充值。").setPositiveButton("我知道了", null).create();
				// The listener gets the full extras bundle, the same shape gotoFragment reads
				// "sj_pay_info" from.
				notice.setOnDismissListener(new PaymentDismissListener(PaymentActivity.this, getIntent().getExtras()));
				notice.show();
			}
		});
	}

	/** 支付步骤：在平台创建订单 */
	void gotoFragment(Bundle bundle) {
		final PaymentInfo info = bundle.getParcelable("sj_pay_info");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", info.getType());
		params.put("bill_no", info.getBillNo());
		params.put("amount", info.getAmount());
		params.put("product_id", info.getProductId());
		params.put("product_name", info.getProductname());
		params.put("extra_info", info.getExtraInfo());
		params.put("role_id", info.getRoleId());
		params.put("server_id", info.getServerId());
		ServerApi.getInstance().order(info.getUid(), info.getAppId() + "", info.getAppKey(), params)
				.enqueue(new AnswerCallback(info.getAppKey(), info.getUid() == null ? null : AppConfig.EncryptToken) {
					@Override
					protected void onAnswer(ResponseResult<JSONObject> result) {
						finishUnpaid(info, result);
					}
				});
	}

	private void finishUnpaid(PaymentInfo info, ResponseResult<JSONObject> result) {
		// Counts as created only with code 0 and a data object; a null result counts as failed.
		boolean created = result != null && result.getCode() == 0 && result.getData() != null;
		// optString gives an empty string when order_id is missing from data.
		String orderId = created ? result.getData().optString("order_id") : null;
		LogUtils.debug("order " + info.getBillNo() + " -> " + orderId + " unpaid");
		Intent data = new Intent();
		data.putExtra("bill_no", info.getBillNo());
		data.putExtra("order_id", orderId);
		data.putExtra("status", "unpaid");
		// Always RESULT_CANCELED, whether or not the order was created; order_id in the extras
		// tells the two apart.
		setResult(RESULT_CANCELED, data);
		LoginMessageInfo message = new LoginMessageInfo();
		message.setResult("fail");
		message.setMessage(created ? "订单 " + orderId + " 未支付" : "订单创建失败");
		// The outcome is also pushed through SjyxSDK.send with LOGIN_FAIL_WHAT; e.g. data
		// {"order_id":"A1"} gives the message "订单 A1 未支付".
		SjyxSDK.getInstance().send(SjyxSDK.LOGIN_FAIL_WHAT, message);
		finish();
	}
}
