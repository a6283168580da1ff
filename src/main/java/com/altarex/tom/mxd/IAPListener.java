package com.altarex.tom.mxd;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * Receives SMSPurchase results; the item tag, read from AppActivity.paytag, goes to the handler as msg.what.
 */
public class IAPListener implements OnSMSPurchaseListener{
    private AppActivity context;
    private Handler iapHandler;
    
	public IAPListener(Context context, Handler iapHandler) {
		// Throws ClassCastException unless given an AppActivity.
		this.context = (AppActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onBillingFinish(int resultCode, HashMap params) {
		// 1001: purchase succeeded
		if (resultCode == 1001) {
		  // The message's what value is the tag that the handler hands to the game.
		  iapHandler.sendEmptyMessage(AppActivity.paytag);
		} else {
			System.out.println("支付失败");
			Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitFinish(int resultCode) {
		System.out.println("初始化结果：" + SMSPurchase.getReason(resultCode));
	}

}
