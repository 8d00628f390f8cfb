/*
 * Creates gift-card orders at the billing server and passes each created order to the channel's
 * payment, reporting the other outcomes to the game through PlatformCallbackHandle. init must run
 * first, because it loads the settings that DesUtil reads its key from and stores the activity and
 * channel object that later payments use. payGiftCard closes the canOOAPPay gate and posts the
 * order on a new thread. GiftCardOrderCallback turns the answer into a channel payment (code 1, or
 * code 7 for an order the server already had), a message dialog (code 0) or a failed result, and
 * GiftCardPayTask reopens the gate once the callback returns. The static mTempOOAPOrderid is
 * shared by every payment, so an order id equal to the previous one is not paid again.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.PlatformCallback;
import com.obvanix.sdk.channel.platform.network.gametree.UrlParser;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's start and its gift-card payment. The channel's own implementation, the class
 * GAMEACCESSIMPPKGNAME that a channel plugin supplies, is created at the start and pays the
 * orders through its payGiftCard(Activity, String, GoodsItem).
 */
public class GameAccessImpl {
    public static final String GAMEACCESSIMPPKGNAME = "com.obvanix.sdk.channel.platform.channel.ChannelGameAccessImpl";
    /**
     * The billing server's answer code of a created order.
     */
    static final String ORDER_CREATED = "1";
    /**
     * The last order id handed to a payment.
     */
    static String mTempOOAPOrderid = "";
    /**
     * False while a gift-card order is under way; the order's thread sets it back.
     */
    static volatile boolean canOOAPPay = true;
    /**
     * Created with the class, so getInstance never returns null; its fields stay empty until init.
     */
    private static GameAccessImpl instance = new GameAccessImpl();
    /**
     * Set by init; NoChannelPayNotice shows its toast on this activity, not on the activity of the
     * payment.
     */
    private Activity mActivity;
    /**
     * Null when no plugin supplies GAMEACCESSIMPPKGNAME or its construction fails.
     */
    private Object mChannelImpl;

    private GameAccessImpl() {
    }

    public static GameAccessImpl getInstance() {
        return instance;
    }

    /**
     * The start: the game's activity, and the callback of its payments.
     */
    public void init(Activity activity, PlatformCallback callback) {
        mActivity = activity;
        // Loaded before any order can be made, since DesUtil reads pd_des_key from these settings
        // when an answer is decoded.
        PlatformConfig.loadConfig(activity);
        ResourcesUtil.init(activity);
        MBIServiceManager.init(activity);
        PlatformCallbackHandle.setPlatformCallback(callback);
        mChannelImpl = ClassUtils.newInstance(GAMEACCESSIMPPKGNAME);
    }

    /**
     * Orders the goods with the gift card at the billing server and pays the order; one order at a
     * time.
     */
    public void payGiftCard(Activity activity, String giftid, GoodsItem goodsItem) {
        // A second call while an order is under way is dropped, and the game gets no callback for
        // it.
        if (!canOOAPPay) {
            PlatformLog.d("payGiftCard() -> an order is under way");
            return;
        }
        // Closed on the caller's thread and reopened only by GiftCardPayTask.run, at the end of
        // the order thread.
        canOOAPPay = false;
        GiftCardPayTask payTask = new GiftCardPayTask(this, activity, giftid, goodsItem);
        // The same task is both the callback's context and the onDone step, so the gate reopens
        // even if the callback throws.
        createGiftCardOrder(giftid, new GiftCardOrderCallback(payTask), payTask);
    }

    /**
     * Posts the order from a thread of its own; the answer goes to the callback on that thread,
     * then onDone runs, whatever the callback does.
     */
    private void createGiftCardOrder(final String giftid, final OnCreateOrderCallBack callBack, final Runnable onDone) {
        // The callbacks, and so the channel's payGiftCard, also run on this thread, not on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These empty defaults mean that a failed request reaches onFailed with received
                // empty and msg holding the exception's message.
                String received = "";
                String code = "";
                String orderId = "";
                String msg = "";
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("giftid", giftid);
                    received = PDHttpBase.postForm(UrlParser.getHost() + "/order/giftcard", params);
                    // If decoding or JSON parsing fails, control goes to the catch with code still
                    // empty, so the order counts as not created.
                    JSONObject answer = new JSONObject(DesUtil.getPdxvReceiveString(received));
                    code = answer.optString("code");
                    orderId = answer.optString("order_id");
                    msg = answer.optString("msg");
                } catch (Exception e) {
                    PlatformLog.e("gift card order failed: " + e);
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null on.
                    msg = String.valueOf(e.getMessage());
                }
                try {
                    // Only the exact code "1" counts as success; codes 0 and 7 go to onFailed,
                    // which decodes the raw answer again.
                    if (ORDER_CREATED.equals(code)) {
                        callBack.onSuccess(orderId, code);
                    } else {
                        callBack.onFailed(received, msg);
                    }
                    // onFinish is skipped if onSuccess or onFailed throws, but the finally below
                    // still runs.
                    callBack.onFinish();
                } finally {
                    onDone.run();
                }
            }
        }).start();
    }

    /**
     * Shows a payment message in a dialog, on the UI thread.
     */
    private static void showPayMessage(Activity activity, String msg) {
        // runOnUiThread is needed because the callbacks call this from the order thread, which has
        // no Looper for a dialog.
        activity.runOnUiThread(new PayMessageDialog(activity, msg));
    }

    /**
     * One gift-card payment: the game's activity, the gift card and the goods, for the order's
     * callback.
     */
    static class GiftCardPayTask implements Runnable {
        final GameAccessImpl gameAccess;
        final Activity activity;
        final String giftid;
        final GoodsItem goodsItem;

        GiftCardPayTask(GameAccessImpl gameAccess, Activity activity, String giftid, GoodsItem goodsItem) {
            this.gameAccess = gameAccess;
            this.activity = activity;
            this.giftid = giftid;
            this.goodsItem = goodsItem;
        }

        public void run() {
            PlatformLog.d("payGiftCard() ->set canpay true ");
            canOOAPPay = true;
        }
    }

    /**
     * Every path here that does not call invokeMethodOnExistObject on the channel object reports
     * Result.FAILED to the game.
     */
    static class GiftCardOrderCallback implements OnCreateOrderCallBack {

        final GiftCardPayTask payTask;

        GiftCardOrderCallback(GiftCardPayTask payTask) {
            this.payTask = payTask;
        }

        @Override
        public void onSuccess(final String txnId, String code) {
            // Event 910 is logged before the repeat check, so a repeated id is logged as 910 and
            // then as 911.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
                    "910", payTask.giftid + "||" + txnId + "||" + code);
            // The plugin manager gets the order whether or not the repeat check and channel lookup
            // below succeed.
            PDThirdPluginManager.getInstance().pay(payTask.activity, txnId, payTask.goodsItem);
            // Example: the first order returns id A, which is paid and stored; if the next order
            // also returns A, it is not paid again and the game gets FAILED.
            if (!TextUtils.equals(txnId, mTempOOAPOrderid)) {
                mTempOOAPOrderid = txnId;
                // findMethod checks only the class and the signature and ignores its args array; a
                // missing class counts as a missing method.
                boolean isHasPayGiftUesCodeMethod = ClassUtils
                        .findMethod(GAMEACCESSIMPPKGNAME, "payGiftCard",//
                                new Object[] { payTask.activity, txnId, payTask.goodsItem }//
                                , Activity.class//
                                , String.class//
                                , GoodsItem.class);
                if (isHasPayGiftUesCodeMethod) {
                    // ClassUtils logs a failed invoke and returns null; no result is sent to the
                    // game from this branch.
                    ClassUtils.invokeMethodOnExistObject(payTask.gameAccess.mChannelImpl,
                            GAMEACCESSIMPPKGNAME, "payGiftCard",//
                            new Object[] { payTask.activity, txnId, payTask.goodsItem }//
                            , Activity.class//
                            , String.class, GoodsItem.class);
                } else {
                    PlatformLog.d("没有找到渠道礼品码支付对应实现");
                    // The toast must be shown on the UI thread; NoChannelPayNotice then sends
                    // FAILED from there.
                    payTask.gameAccess.mActivity.runOnUiThread(new NoChannelPayNotice(this));
                }
            } else {
                PlatformLog.d("重复订单号,不再进行支付");
                MBILogManager.printGameEventLog(
                        MBIServiceManager.getContext(),
                        "911",
                        payTask.giftid + "||" + txnId + "||" + code);
                PlatformCallbackHandle.callBackPayGiftCard(Result.FAILED, "");
            }
        }

        @Override
        public void onFailed(String responseResult, String msg) {
            try {
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
                        "912", payTask.giftid + "||" + msg);
                JSONObject jsonReault = null;
                // The answer is decoded again from its raw encoded body, since createGiftCardOrder
                // passes only that body and the message.
                jsonReault = new JSONObject(
                        DesUtil.getPdxvReceiveString(responseResult));
                // An answer with no code, or an empty one, skips both branches and ends in FAILED.
                if (jsonReault.has("code")) {
                    String resultCode = jsonReault.getString("code");
                    if (!resultCode.isEmpty()) {
                        // For code 0, the server's msg, or pd_sdk_platform_toast_pay_error_str
                        // when it has none, is shown to the player; this branch doesn't return, so
                        // the game still gets FAILED below.
                        if (resultCode.equalsIgnoreCase("0")) {
                            String errMsg = "";
                            if (jsonReault.has("msg")) {
                                errMsg = jsonReault.getString("msg");
                            } else {
                                errMsg = payTask.activity.getString(ResourcesUtil
                                        .getString("pd_sdk_platform_toast_pay_error_str"));
                            }
                            PlatformLog.e(" find pay msg :" + errMsg);
                            showPayMessage(payTask.activity, errMsg);
                        } else if (resultCode.equalsIgnoreCase("7")) {
                            // 表明订单号已经重复了，无需再次请求可以直接调起支付，利用原先的id再调起支付窗口；
                            String newTxnId = "";
                            // Without order_id, newTxnId stays empty and goes through the same
                            // repeat check as any other id.
                            if (jsonReault.has("order_id")) {
                                newTxnId = jsonReault.getString("order_id");
                            }
                            MBILogManager.printGameEventLog(
                                    MBIServiceManager.getContext(), "910", payTask.giftid
                                            + "||" + newTxnId + "||" + msg);
                            if (!TextUtils.equals(newTxnId, mTempOOAPOrderid)) {
                                mTempOOAPOrderid = newTxnId;
                                // This changes the GoodsItem object the game passed in, which
                                // marks it for the channel as an order the server already had.
                                payTask.goodsItem.setType(999);
                                boolean isHasPayGiftUesCodeMethod = ClassUtils
                                        .findMethod(GAMEACCESSIMPPKGNAME,
                                                "payGiftCard",//
                                                new Object[] { payTask.activity, newTxnId,
                                                        payTask.goodsItem }//
                                                , Activity.class//
                                                , String.class//
                                                , GoodsItem.class);
                                if (isHasPayGiftUesCodeMethod) {
                                    ClassUtils.invokeMethodOnExistObject(
                                            payTask.gameAccess.mChannelImpl, GAMEACCESSIMPPKGNAME,
                                            "payGiftCard",//
                                            new Object[] { payTask.activity, newTxnId,
                                                    payTask.goodsItem }//
                                            , Activity.class//
                                            , String.class//
                                            , GoodsItem.class);
                                } else {
                                    PlatformLog.d("没有找到渠道礼品码支付对应实现");
                                    payTask.gameAccess.mActivity.runOnUiThread(
                                            new NoChannelPayNotice(this));
                                }
                            } else {
                                PlatformLog.d("重复订单号,不再进行支付");
                                MBILogManager.printGameEventLog(
                                        MBIServiceManager.getContext(),
                                        "911",
                                        payTask.giftid + "||" + newTxnId + "||"
                                                + msg);
                                PlatformCallbackHandle.callBackPayGiftCard(
                                        Result.FAILED, "");
                            }
                            // The return skips the FAILED call after the try, because this branch
                            // has already paid, shown the notice or reported the result.
                            return;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for code 0, for any other code, for a missing code, and after any exception.
            PlatformCallbackHandle.callBackPayGiftCard(Result.FAILED, "");
        }

        @Override
        public void onFinish() {
        }

    }

    /**
     * Tells the player that the channel has no gift-card payment.
     */
    static class NoChannelPayNotice implements Runnable {
        final GiftCardOrderCallback callback;

        NoChannelPayNotice(GiftCardOrderCallback callback) {
            this.callback = callback;
        }

        public void run() {
            Toast.makeText(callback.payTask.gameAccess.mActivity, "没有找到渠道礼品码支付对应实现", Toast.LENGTH_SHORT).show();
            PlatformCallbackHandle.callBackPayGiftCard(Result.FAILED, "");
        }
    }

    static class PayMessageDialog implements Runnable {
        final Activity activity;
        final String msg;

        PayMessageDialog(Activity activity, String msg) {
            this.activity = activity;
            this.msg = msg;
        }

        public void run() {
            // The OK button closes the dialog through AlertDialog's own handling; its listener
            // adds no step.
            new AlertDialog.Builder(activity)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, new PayMessageOkListener())
                    .show();
        }
    }

    static class PayMessageOkListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }
}
