package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.interfaces.PlatformCallback;
import com.obvanix.sdk.channel.platform.network.gametree.UrlParser;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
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
    private static GameAccessImpl instance = new GameAccessImpl();
    private Activity mActivity;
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
        if (!canOOAPPay) {
            PlatformLog.d("payGiftCard() -> an order is under way");
            return;
        }
        canOOAPPay = false;
        GameAccessImpl$22 payTask = new GameAccessImpl$22(this, activity, giftid, goodsItem);
        createGiftCardOrder(giftid, new GameAccessImpl$22$1(payTask), payTask);
    }

    /**
     * Posts the order from a thread of its own; the answer goes to the callback on that thread,
     * then onDone runs, whatever the callback does.
     */
    private void createGiftCardOrder(final String giftid, final OnCreateOrderCallBack callBack, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String received = "";
                String code = "";
                String orderId = "";
                String msg = "";
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("giftid", giftid);
                    received = PDHttpBase.postForm(UrlParser.getHost() + "/order/giftcard", params);
                    JSONObject answer = new JSONObject(DesUtil.getPdxvReceiveString(received));
                    code = answer.optString("code");
                    orderId = answer.optString("order_id");
                    msg = answer.optString("msg");
                } catch (Exception e) {
                    PlatformLog.e("gift card order failed: " + e);
                    msg = String.valueOf(e.getMessage());
                }
                try {
                    if (ORDER_CREATED.equals(code)) {
                        callBack.onSuccess(orderId, code);
                    } else {
                        callBack.onFailed(received, msg);
                    }
                    callBack.onFinish();
                } finally {
                    onDone.run();
                }
            }
        }).start();
    }

    static Object access$100(GameAccessImpl gameAccess) {
        return gameAccess.mChannelImpl;
    }

    static Activity access$200(GameAccessImpl gameAccess) {
        return gameAccess.mActivity;
    }

    static void access$700(GameAccessImpl gameAccess, Activity activity, String msg) {
        activity.runOnUiThread(new GameAccessImpl$25(gameAccess, activity, msg));
    }
}
