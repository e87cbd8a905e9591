/*
 * DialogFragment that lists coupons. show fills the fields directly and shows the dialog under a
 * tag, onCreateDialog builds an AlertDialog from those fields, and onDismiss forwards the
 * dismissal to the caller's listener.
 */
package com.ralveto.module.voucher.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralveto.remote.bean.CouponList;

/** 代金券列表弹窗 */
public class CouponDialogHelper extends DialogFragment {
	String title;
	CouponList coupons;
	DialogInterface.OnDismissListener listener;

	public static CouponDialogHelper show(String title, CouponList coupons, String tag, FragmentManager manager,
			DialogInterface.OnDismissListener listener) {
		CouponDialogHelper dialog = new CouponDialogHelper();
		dialog.title = title;
		dialog.coupons = coupons;
		dialog.listener = listener;
		// A null tag falls back to coupon.
		dialog.show(manager, tag == null ? "coupon" : tag);
		return dialog;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The title comes from the explicit title first, then the list's title, then 代金券.
		builder.setTitle(title != null ? title : coupons != null && coupons.title != null ? coupons.title : "代金券");
		if (coupons == null || coupons.list == null || coupons.list.isEmpty()) {
			builder.setMessage("暂无代金券");
		} else {
			String[] items = new String[coupons.list.size()];
			for (int i = 0; i < items.length; i++) {
				// Each row is the name, two spaces, then the money followed by 元; e.g. a coupon
				// named A with money 10 shows A  10元. Rows take no click action.
				items[i] = coupons.list.get(i).name + "  " + coupons.list.get(i).money + "元";
			}
			builder.setItems(items, null);
		}
		return builder.setPositiveButton("确定", null).create();
	}

	@Override public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(dialog);
		}
	}
}
