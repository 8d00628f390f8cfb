package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.json.JSONObject;

/**
 * Handles the order-creation result for a gift-card payment. Every path ends in payGiftCard, a
 * UI-thread fallback, or one FAILED callback.
 */
class GameAccessImpl$22$1 implements OnCreateOrderCallBack {

	final GameAccessImpl$22 outer;

	GameAccessImpl$22$1(GameAccessImpl$22 outer) {
		this.outer = outer;
	}

	@Override
	public void onSuccess(final String txnId, String code) {
		MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
				"910", outer.val$giftid + "||" + txnId + "||" + code);
		// This plugin pay call runs before the repeat check, so it also runs for an order id that
		// was already seen.
		PDThirdPluginManager.getInstance().pay(outer.val$activity, txnId, outer.val$goodsItem);
		// mTempOOAPOrderid is static and shared, so an id equal to the last one handled is refused
		// instead of starting a second payment.
		if (!TextUtils.equals(txnId, GameAccessImpl.mTempOOAPOrderid)) {
			GameAccessImpl.mTempOOAPOrderid = txnId;
			// payGiftCard is looked up by reflection. When no such method exists, the UI-thread
			// fallback runs instead.
			boolean isHasPayGiftUesCodeMethod = ClassUtils
					.findMethod(GameAccessImpl.GAMEACCESSIMPPKGNAME, "payGiftCard",//
							new Object[] { outer.val$activity, txnId, outer.val$goodsItem }//
							, Activity.class//
							, String.class//
							, GoodsItem.class);
			if (isHasPayGiftUesCodeMethod) {
				ClassUtils.invokeMethodOnExistObject(GameAccessImpl.access$100(outer.this$0),
						GameAccessImpl.GAMEACCESSIMPPKGNAME, "payGiftCard",//
						new Object[] { outer.val$activity, txnId, outer.val$goodsItem }//
						, Activity.class//
						, String.class, GoodsItem.class);
			} else {
				PlatformLog.d("没有找到渠道礼品码支付对应实现");
				GameAccessImpl.access$200(outer.this$0).runOnUiThread(new GameAccessImpl$22$1$1(this));
			}
		} else {
			PlatformLog.d("重复订单号,不再进行支付");
			MBILogManager.printGameEventLog(
					MBIServiceManager.getContext(),
					"911",
					outer.val$giftid + "||" + txnId + "||" + code);
			PlatformCallbackHandle.callBackPayGiftCard(Result.FAILED, "");
		}
	}

	@Override
	public void onFailed(String responseResult, String msg) {
		try {
			MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
					"912", outer.val$giftid + "||" + msg);
			JSONObject jsonReault = null;
			// The response body is decoded by DesUtil before parsing. A decode or JSON error drops
			// to the catch and ends in FAILED.
			jsonReault = new JSONObject(
					DesUtil.getPdxvReceiveString(responseResult));
			if (jsonReault.has("code")) {
				String resultCode = jsonReault.getString("code");
				if (!resultCode.isEmpty()) {
					// Code 0 only shows a message: the server msg, or else the resource string. It
					// then falls through to the final FAILED callback.
					if (resultCode.equalsIgnoreCase("0")) {
						String errMsg = "";
						if (jsonReault.has("msg")) {
							errMsg = jsonReault.getString("msg");
						} else {
							errMsg = outer.val$activity.getString(ResourcesUtil
									.getString("pd_sdk_platform_toast_pay_error_str"));
						}
						PlatformLog.e(" find pay msg :" + errMsg);
						GameAccessImpl.access$700(outer.this$0, outer.val$activity,
								errMsg);
					} else if (resultCode.equalsIgnoreCase("7")) {
						// 表明订单号已经重复了，无需再次请求可以直接调起支付，利用原先的id再调起支付窗口；
						String newTxnId = "";
						// Code 7 means the order already exists, so its order_id is reused.
						// Without order_id the id stays empty and still goes through the same
						// repeat check.
						if (jsonReault.has("order_id")) {
							newTxnId = jsonReault.getString("order_id");
						}
						MBILogManager.printGameEventLog(
								MBIServiceManager.getContext(), "910", outer.val$giftid
										+ "||" + newTxnId + "||" + msg);
						if (!TextUtils.equals(newTxnId, GameAccessImpl.mTempOOAPOrderid)) {
							GameAccessImpl.mTempOOAPOrderid = newTxnId;
							// The item type changes only on this reused-order path.
							outer.val$goodsItem.setType(999);
							boolean isHasPayGiftUesCodeMethod = ClassUtils
									.findMethod(GameAccessImpl.GAMEACCESSIMPPKGNAME,
											"payGiftCard",//
											new Object[] { outer.val$activity, newTxnId,
													outer.val$goodsItem }//
											, Activity.class//
											, String.class//
											, GoodsItem.class);
							if (isHasPayGiftUesCodeMethod) {
								ClassUtils.invokeMethodOnExistObject(
										GameAccessImpl.access$100(outer.this$0), GameAccessImpl.GAMEACCESSIMPPKGNAME,
										"payGiftCard",//
										new Object[] { outer.val$activity, newTxnId,
												outer.val$goodsItem }//
										, Activity.class//
										, String.class//
										, GoodsItem.class);
							} else {
								PlatformLog.d("没有找到渠道礼品码支付对应实现");
								GameAccessImpl.access$200(outer.this$0).runOnUiThread(
										new GameAccessImpl$22$1$2(this));
							}
						} else {
							PlatformLog.d("重复订单号,不再进行支付");
							MBILogManager.printGameEventLog(
									MBIServiceManager.getContext(),
									"911",
									outer.val$giftid + "||" + newTxnId + "||"
											+ msg);
							PlatformCallbackHandle.callBackPayGiftCard(
									Result.FAILED, "");
						}
						// Returns so the code-7 path does not also send the final FAILED callback.
						return;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for code 0, any other code, a missing or empty code, or an exception.
		PlatformCallbackHandle.callBackPayGiftCard(Result.FAILED, "");
	}

	@Override
	public void onFinish() {
	}

}
