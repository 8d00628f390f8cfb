/*
 * Wraps the Google Play BillingClient in one shared instance for in-game purchases, product price
 * lookup and recovery of unfinished orders. initGoogleBillingHelper builds the client and connects
 * it. Every later request goes through executeServiceRequest, which reconnects first when needed.
 * A purchase starts in initiatePurchaseFlow, comes back through mPurchasesUpdatedListener, and is
 * then checked by the server and consumed in doConsumeForServer or doVerifyForServer. The
 * callback, order id and sku of the latest call sit in single fields, so a new call replaces what
 * an earlier one stored.
 */
package com.obvanix.sdk.payplugin.google.Impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.payplugin.google.Impl.interfaces.GoogleBillingApi;
import com.obvanix.sdk.payplugin.google.Impl.interfaces.GooglePayCallback;
import com.obvanix.sdk.payplugin.google.Impl.interfaces.QuerySkuOldCallBack;
import com.obvanix.sdk.payplugin.google.Impl.interfaces.VerifyPurchase;
import com.obvanix.sdk.payplugin.google.Impl.network.PDNewGooglePayRequest;
import com.obvanix.sdk.payplugin.google.Impl.utils.GoogleSPUtils;
import com.obvanix.utils.CallBack.PDPayCallback;
import com.obvanix.utils.CallBack.PDPayProductListCallback;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDAppInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton implementing GoogleBillingApi; its fields describe only the most
 * recent request of each kind.
 */
public class OldGoogleBillingHelper implements GoogleBillingApi {
    /**
     * Created at class load, and the private constructor below stops any other instance, so all
     * callers share one client and one connection flag.
     */
    private final static OldGoogleBillingHelper ourInstance = new OldGoogleBillingHelper();
    /**
     * Set only by initGoogleBillingHelper and null before it; the purchase listener uses it for
     * the GoogleSPUtils lookups, server checks and the pending dialog.
     */
    private Context mContext;
    /**
     * Built in initGoogleBillingHelper; every other method dereferences it, so init must run
     * first.
     */
    private BillingClient mBillingClient;
    /**
     * Becomes true only when setup returns OK and false again on disconnect; executeServiceRequest
     * reads it to decide whether to reconnect.
     */
    private boolean mIsServiceConnected;
    /**
     * Each purchase or OOAP call replaces this, so results that arrive later for an earlier call
     * go to the newest caller's callback.
     */
    private GooglePayCallback mGooglePayCallback;
    /**
     * Collects INAPP results and then SUBS results for one product-list request, and is cleared at
     * the start of the next request.
     */
    private List<SkuDetails> mBillingSkusList = new ArrayList<>();
    /**
     * Parsed product list that ChangeSkuListToJsonList edits in place before returning it as a
     * string.
     */
    private JSONArray mPorductJsonArry;
    private PDPayProductListCallback mPDPayProductListCallback;
    /**
     * Holds only the latest pending-warning dialog, which its confirm button dismisses.
     */
    private AlertDialog mPendingAlertDialog;
    /**
     * Sku of the last initiatePurchaseFlow; an ITEM_ALREADY_OWNED result uses it to search
     * purchase history.
     */
    private String mPaySku;
    /**
     * Developer payload of the last initiatePurchaseFlow, reported in every callback and several
     * log events; doPayOOAPP does not set it.
     */
    private String mOrderId;
    private List<PurchaseHistoryRecord> mPurchaseHistoryRecords;

    private OldGoogleBillingHelper() {}

    /**
     * Must be called before any other method, since it is the only place mBillingClient is
     * created; enablePendingPurchases lets PENDING purchases reach doConsumeForServer.
     */
    public void initGoogleBillingHelper(Context context) {
        try {
            PDLog.d("Creating Billing client.");
            mContext = context;
            mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this.mPurchasesUpdatedListener).build();
            PDLog.d("Starting setup.");
            // On a successful connection the runnable only logs an event; an exception while
            // building or connecting logs a different event code instead.
            startServiceConnection(new Runnable() {
                public void run() {
                    PDLog.d("Setup successful. Querying inventory.");
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
                            "980", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
                    "981",
                    "");
        }
    }

    /**
     * Asynchronous sku-details query that maps the response to exactly one of the two callbacks.
     * It does no connection check itself: initiatePurchaseFlow wraps it in executeServiceRequest,
     * while getGoogleProductList calls it directly.
     */
    private void getGoogleSkulist(List<String> ids, String type, final QuerySkuOldCallBack querySkuCallBack) {

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(ids).setType(type);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            querySkuCallBack.onQuertFailed();
                        } else {
                            querySkuCallBack.onQuerySuccecss(skuDetailsList);
                        }

                    }
                });
    }

    /**
     * For each product object, finds sku details whose sku equals goods_register_id ignoring case
     * and writes the display price and currency into that object. For example, an entry with id
     * gem_100 matched by a detail with sku GEM_100 and priceAmountMicros 990000 gets
     * goods_dis_price from GoogleBillingKit.getDisPlayAmount(990000). Entries without a match keep
     * their original fields.
     */
    private void ChangeSkuListToJsonList() {
        try {
            for (int i = 0; i < mPorductJsonArry.length(); i++) {
                // A non-object element makes optJSONObject return null, so the next call throws,
                // and the generic catch then reports the whole list as failed.
                JSONObject ojb = (JSONObject) mPorductJsonArry.optJSONObject(i);
                String regiterId = ojb.optString("goods_register_id");
                // The inner loop does not stop at the first match, so if both the INAPP and SUBS
                // results hold the same sku, the later SUBS entry sets the final values.
                for (SkuDetails skuDetail : mBillingSkusList) {
                    if (skuDetail.getSku().equalsIgnoreCase(regiterId)) {
                        PDLog.d("找到需要处理对应的registerID ：" + regiterId);
                        ojb.put("goods_dis_price", GoogleBillingKit.getDisPlayAmount(skuDetail.getPriceAmountMicros()));
                        ojb.put("goods_dis_currency", skuDetail.getPriceCurrencyCode());
                    }
                }
            }
            // toString(1) indents by one space for the log only; the callback receives the compact
            // form.
            PDLog.d("处理完的商品列表为 ：" + mPorductJsonArry.toString(1));
            mPDPayProductListCallback.onProductListSuccess("google商品列表处理成功", mPorductJsonArry.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mPDPayProductListCallback.onProductListFailed("在最终拼接json的解析失败");
        } catch (Exception e) {
            e.printStackTrace();
            mPDPayProductListCallback.onProductListFailed("在最终拼接json的解析其他");
        }

    }

    @Override
    public void initiatePurchaseFlow(Activity activity, final String skuId, final String billingType, final String developPayload, final GooglePayCallback googlePayCallback) {
        // State is stored before the connection check so that the purchase listener can match
        // whatever result comes back.
        mGooglePayCallback = googlePayCallback;
        mOrderId = developPayload;
        mPaySku = skuId;
        // Persists the order id and sku; the listener later reads them back through GoogleSPUtils
        // to recognise the purchase as the current order.
        GoogleSPUtils.setGoogleSP(activity, developPayload, skuId);
        // Final copy so the nested anonymous classes can capture the activity.
        final Activity PurchaseActivity = activity;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                getGoogleSkulist(skuList, billingType, new QuerySkuOldCallBack() {
                    @Override
                    public void onQuertFailed() {
                        mGooglePayCallback.onFailed(null, developPayload, "");
                    }

                    @Override
                    public void onQuerySuccecss(List<SkuDetails> skuDetailsList) {
                        // The sku is unknown to Google for this billing type, so the caller gets
                        // onFailed with a null purchase and no flow starts.
                        if (skuDetailsList.isEmpty()) {
                            PDLog.e("没有在google找到对应的商品信息");
                            mGooglePayCallback.onFailed(null, developPayload, "");
                        } else {
                            // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(PDAppInfoUtils.getInstance().getPayUserInfo().getGameUid()).setObfuscatedProfileId(PDAppInfoUtils.getInstance().getPayUserInfo().getRoleId()).build();
                            // The returned result is not read here; the outcome arrives through
                            // mPurchasesUpdatedListener.
                            mBillingClient.launchBillingFlow(PurchaseActivity, purchaseParams);
                        }

                    }

                });

            }
        });
    }

    @Override
    public void doPayOOAPP(final String skuid, final String orderId, final GooglePayCallback googlePayCallback) {
        mGooglePayCallback = googlePayCallback;
        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "913", mOrderId + "|" + skuid);
        executeServiceRequest(new Runnable() {
            public void run() {
                long time = System.currentTimeMillis();
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            onConsumeOOAPPurchases(skuid, orderId, purchases);
                        } else {
                            PDLog.e("onQueryPurchasesResponse error ：" + billingResult.getResponseCode());
                            PDLog.e("onQueryPurchasesResponse error ：" + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getGoogleProductList(String productJson, final PDPayProductListCallback mPDPayProductListCallback) {
        final List<String> skuList = new ArrayList<>();
        this.mPDPayProductListCallback = mPDPayProductListCallback;
        try {
            // Kept in a field because the async chain below writes prices into this same array.
            mPorductJsonArry = new JSONArray(productJson);

            for (int i = 0; i < mPorductJsonArry.length(); i++) {
                JSONObject object = (JSONObject) mPorductJsonArry.optJSONObject(i);
                String regiterId = object.optString("goods_register_id");
                // Entries with a missing or empty register id are not queried but stay in the
                // array and come back without price fields.
                if (!TextUtils.isEmpty(regiterId)) {
                    PDLog.d("register list add ：" + regiterId);
                    skuList.add(regiterId);
                }

            }
            // Cleared before the queries so that results from an earlier call cannot leak into
            // this merge.
            mBillingSkusList.clear();
            // INAPP and SUBS run one after the other: SUBS starts only after INAPP succeeds, and
            // the merge runs only after both succeed, so either failure ends the chain with a
            // single onProductListFailed.
            getGoogleSkulist(skuList, BillingClient.SkuType.INAPP, new QuerySkuOldCallBack() {
                @Override
                public void onQuertFailed() {
                    OldGoogleBillingHelper.this.mPDPayProductListCallback.onProductListFailed("查询 inapp返回失败");
                }

                @Override
                public void onQuerySuccecss(List<SkuDetails> skuDetailsList) {
                    mBillingSkusList.addAll(skuDetailsList);
                    getGoogleSkulist(skuList, BillingClient.SkuType.SUBS, new QuerySkuOldCallBack() {
                        @Override
                        public void onQuertFailed() {
                            OldGoogleBillingHelper.this.mPDPayProductListCallback.onProductListFailed("查询 inapp返回失败");
                        }

                        @Override
                        public void onQuerySuccecss(List<SkuDetails> skuDetailsList) {
                            mBillingSkusList.addAll(skuDetailsList);
                            ChangeSkuListToJsonList();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            PDLog.e("解析列表失败");
            PDLog.e(e);
            // Reached when productJson is not a valid JSON array; no query is sent.
            mPDPayProductListCallback.onProductListFailed("解析失败");
        } catch (Exception e) {
            PDLog.e("其他错误");
            PDLog.e(e);
            mPDPayProductListCallback.onProductListFailed("其他错误");
        }
    }

    /**
     * When connected, runs the request at once on the caller's thread; otherwise it starts a
     * connection and runs the request only if setup returns OK, so a failed setup drops the
     * request without notice.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * When connected, posts the runnable to the main looper after ms milliseconds; when not
     * connected, the runnable runs as soon as setup succeeds, with no delay.
     */
    private void executeServiceRequest(Runnable runnable, Long ms) {
        if (mIsServiceConnected) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, ms);
        } else {
            startServiceConnection(runnable);
        }
    }

    @Override
    public void queryPurchases(final Boolean immediately) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable executes, not when it is scheduled, so user info set
                // during the 3000 ms delay still counts.
                if (TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPayUserInfo().getGameUid()) || TextUtils.isEmpty(PDAppInfoUtils.getInstance().getPayUserInfo().getServerId())) {
                    PDLog.e("没有找到对应的玩家数据，不进行补单逻辑");
                    return;
                }
                long time = System.currentTimeMillis();
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            onQueryPurchasesFinished(purchases);
                        } else {
                            PDLog.e("onQueryPurchasesResponse error ：" + billingResult.getResponseCode());
                            PDLog.e("onQueryPurchasesResponse error ：" + billingResult.getDebugMessage());
                        }
                    }
                });

                // Subscriptions are queried only when the feature is supported; each query calls
                // onQueryPurchasesFinished on its own, so one pass can produce two calls.
                if (areSubscriptionsSupported()) {
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                onQueryPurchasesFinished(purchases);
                            } else {
                                PDLog.e("onQueryPurchasesResponse error ：" + billingResult.getResponseCode());
                                PDLog.e("onQueryPurchasesResponse error ：" + billingResult.getDebugMessage());
                            }
                        }
                    });
                }
            }
        };

        if (immediately) {
            executeServiceRequest(queryToExecute);
        } else {
            executeServiceRequest(queryToExecute, 3000L);
        }
    }

    /**
     * Sorts each owned purchase by its first sku. An .ooap sku that is not acknowledged or has no
     * developer payload is passed to PDPayCallback.callBackOoapCallback. Other .ooap purchases,
     * and all other skus, go to doVerifyForServer.
     */
    private void onQueryPurchasesFinished(List<Purchase> purchaseList) {
        if (purchaseList.isEmpty()) {
            PDLog.d("onQueryPurchasesFinished success! purchaseList is empty,do nothing! ");
        } else {
            for (Purchase purchase : purchaseList) {

                // Only the first sku is examined, so a multi-sku purchase is classified by that
                // one.
                String pid = purchase.getSkus().get(0);
                if (pid.endsWith(".ooap")) { //处理OOAP商品
                    PDLog.d("查询OOAP商品,查询是否需要补单");

                    if (!purchase.isAcknowledged() || TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                        PDLog.d("查询到OOAP商品:" + purchase.toString());
                        PDPayCallback.callBackOoapCallback(pid);
                    } else {
                        PDLog.d("发现已经掉单的OOAP商品,再去校验下");
                        doVerifyForServer(mContext, purchase);
                    }
                } else {

                    doVerifyForServer(mContext, purchase);
                }
            }
        }

    }

    /**
     * Finds the owned .ooap purchase whose sku equals skuId ignoring case. An empty list reports
     * onFailed; a non-empty list with no match calls no callback.
     */
    private void onConsumeOOAPPurchases(String skuId, String orderId, List<Purchase> purchaseList) {
        if (purchaseList.isEmpty()) {
            PDLog.d("onQueryPurchasesFinished success! purchaseList is empty,do nothing! ");
            mGooglePayCallback.onFailed(null, orderId, "没有查到对应的OOAP商品");
        } else {
            for (Purchase purchase : purchaseList) {

                String pid = purchase.getSkus().get(0);
                if (pid.endsWith(".ooap")) { //处理OOAP商品
                    PDLog.d("查询OOAP商品,看是否需要支付");

                    if (purchase.getSkus().get(0).equalsIgnoreCase(skuId)) {
                        PDLog.d("查询OOAP商品,需要支付OOAP");
                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "914",
                                mOrderId + "|" + purchase.getOriginalJson());
                        // Passes the match to the GoogleBillingHelper singleton with the caller's
                        // orderId, not to this class's doConsumeForServer.
                        GoogleBillingHelper.getInstance().doConsumeForServer(mContext, purchase, orderId);
                    }

                }
            }
        }

    }

    /**
     * Asks the connected client about subscription support; only an OK code counts as supported,
     * and any other code is logged.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            PDLog.d("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Recovery check with an empty order id: success is logged and, for non-subscription skus,
     * consumed, while failure is only logged. No game callback fires in either case, and a
     * synchronous exception is caught and logged.
     */
    public void doVerifyForServer(Context context, final Purchase purchase) {
        try {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "982", "");
            PDNewGooglePayRequest.ReceiptVerifyToBilling(purchase, context, "", new VerifyPurchase() {
                @Override
                public void onverifyFailed(Purchase purchase, String err) {
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "984", purchase.getOriginalJson() + "|" + err);
                }

                @Override
                public void onverifySuccess(Purchase purchase) {
                    PDLog.d("补单成功 ：" + purchase.getOriginalJson());
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "983", purchase.getSkus().get(0));
                    // Subscriptions are never consumed; GoogleBillingKit.isSubOrder decides from
                    // the sku.
                    if (!GoogleBillingKit.isSubOrder(purchase.getSkus().get(0))) {
                        doConsume(purchase);
                    }
                }
            });
        } catch (Exception e) {
            PDLog.d("billing校验订单异常");
            PDLog.e(e);
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "996", purchase.getOriginalJson() + "|" + e.toString());
        }

    }

    /**
     * Settles the current order. A PENDING purchase shows a warning dialog and reports onCancel
     * without contacting the server. Otherwise the server result decides: success consumes
     * non-subscription skus and calls onSuccess, failure calls onFailed. Callbacks carry mOrderId,
     * while logs use the orderId argument.
     */
    public void doConsumeForServer(Context context, final Purchase purchase, final String orderId) {
        try {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "985", orderId);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Runs on mContext when called from the listener, so that context must be able to
                // show a dialog.
                showInfoDialog(context);
                mGooglePayCallback.onCancel(purchase, mOrderId, "支付状态为pending,不在发送billing校验");
            } else {
                PDNewGooglePayRequest.ReceiptVerifyToBilling(purchase, context, orderId, new VerifyPurchase() {
                    @Override
                    public void onverifyFailed(Purchase purchase, String err) {
                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "986", orderId + "|" + purchase.getOriginalJson() + "|" + err);
                        if (mGooglePayCallback != null) {
                            mGooglePayCallback.onFailed(purchase, mOrderId, "支付失败");
                        }
                    }

                    @Override
                    public void onverifySuccess(Purchase purchase) {
                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "999", orderId + "|" + purchase.getSkus().get(0));
                        // Consumption is only started here and runs asynchronously, so onSuccess
                        // does not wait for it to finish.
                        if (!GoogleBillingKit.isSubOrder(purchase.getSkus().get(0))) {
                            doConsume(purchase);
                        }
                        if (mGooglePayCallback != null) {
                            mGooglePayCallback.onSuccess(purchase, mOrderId, "支付成功");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This also catches errors thrown while building the pending dialog, which then end as
            // onFailed.
            PDLog.e(e);
            if (mGooglePayCallback != null) {
                mGooglePayCallback.onFailed(purchase, mOrderId, "支付失败");
            }
        }


    }


    /**
     * Resolves both strings by resource name at runtime. If either is missing, getIdentifier
     * returns 0 and getString throws, which doConsumeForServer's catch turns into onFailed.
     */
    private void showInfoDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(true);
        String message = context.getResources().getString(context.getResources().getIdentifier("pd_sdk_google_order_isPending_warning_msg", "string", context.getPackageName()));
        builder.setMessage(message);
        String confirm_btn = context.getResources().getString(context.getResources().getIdentifier("pd_sdk_google_order_isPending_warning_confirm", "string", context.getPackageName()));
        builder.setPositiveButton(confirm_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPendingAlertDialog != null) {
                    mPendingAlertDialog.dismiss();
                }
            }
        });
        // Stored so that the confirm button can dismiss it; the back button can still cancel it,
        // but touches outside the dialog do not.
        mPendingAlertDialog = builder.create();
        mPendingAlertDialog.setCanceledOnTouchOutside(false);
        mPendingAlertDialog.show();

    }


    /**
     * Returns the single instance created at class load.
     */
    public static OldGoogleBillingHelper getInstance() {
        return ourInstance;

    }


    /**
     * Searches INAPP purchase history for records whose first sku equals check_sku exactly, with
     * case counting. Each match is rebuilt into a Purchase from its JSON and signature and sent to
     * doVerifyForServer, so several matches mean several checks.
     */
    public void queryHistoryPurchases(final Context context, final String check_sku) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != purchaseHistoryRecordList) {
                            for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                String pid = purchaseHistoryRecord.getSkus().get(0);
                                if (pid.equals(check_sku)) {
                                    PDLog.d("找到这个票据的历史状态");
                                    try {
                                        // The Purchase constructor parses the original JSON and
                                        // throws on bad input, which the catch below only logs.
                                        Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());

                                        doVerifyForServer(context, purchase);
                                        // Logged after the check has been sent, not after it
                                        // completes.
                                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "998", purchaseHistoryRecord.getOriginalJson() + "|" + mOrderId);
                                    } catch (Exception e) {
                                        PDLog.e("生成票据失败");
                                    }

                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 消耗票据
     *
     * @param purchase 票据
     */
    private void doConsume(Purchase purchase) {
        // Guards callers that may pass no purchase; nothing is consumed.
        if (purchase == null) {
            PDLog.d("doConsume purchase is null");
            return;
        }
        PDLog.d("开始消费：" + purchase.getPurchaseToken());
        // Consumes by purchase token; the result is only logged, and a failed consume is not
        // retried.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                PDLog.d("onConsumeResponse ：" + purchaseToken + billingResult);
                PDLog.d("token :" + purchaseToken);
            }
        });
    }

    /**
     * Registered with the client in initGoogleBillingHelper and called for every purchase update;
     * it routes each case by response code.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            PDLog.d("onPurchasesUpdated :" + billingResult.getResponseCode());
            // Every non-OK code is logged as an event with mOrderId before its own branch below
            // runs.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                PDLog.e("上报sdk的错误返回信息");
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(),
                        "997",
                        billingResult.getResponseCode() + "|" + mOrderId);
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // An OK result with a null list does nothing and calls no callback.
                if (purchases != null) {
                    if (purchases.isEmpty()) {
                        PDLog.e("List<Purchase> is empty!");
                        if (mGooglePayCallback != null) {
                            mGooglePayCallback.onFailed(null, mOrderId, "List<Purchase> is empty!");
                        }
                    } else {

                        for (Purchase purchase : purchases) {
                            // A purchase whose first sku equals the saved register id is the
                            // current order and is settled with the saved order id; any other
                            // purchase is treated as recovery.
                            if (purchase.getSkus().get(0).equals(GoogleSPUtils.getGoogleRegisterID(mContext))) {//当前下单商品的校验处理
                                doConsumeForServer(mContext, purchase, GoogleSPUtils.getPDSDKOrderID(mContext));
                            } else if (purchase.getProducts().get(0).endsWith(".ooap")) {
                                PDLog.d("查询OOAP商品,查询是否需要补单");
                                // An unacknowledged or payload-less .ooap purchase is left
                                // untouched here.
                                if (!purchase.isAcknowledged() || TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                                    PDLog.e("onPurchasesUpdated 查到对应OOAP票据,但是没有验证过，不进行任何处理");
                                } else {
                                    PDLog.e("查询到补单票据,进行补单操作");
                                    doVerifyForServer(mContext, purchase);
                                }
                            } else {
                                PDLog.e("查询到补单票据,进行补单操作");
                                doVerifyForServer(mContext, purchase);
                            }
                        }
                    }
                }


            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                PDLog.d("user cancel pay");
                if (mGooglePayCallback != null) {
                    mGooglePayCallback.onCancel(null, mOrderId, "user cancel pay");
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                //sync the purchaseHistory to server
                if (mPaySku != null) {
                    // The item is already owned, so history is searched to re-check it with the
                    // server; the caller still gets onFailed right after.
                    queryHistoryPurchases(mContext, mPaySku);
                }
                if (mGooglePayCallback != null) {
                    mGooglePayCallback.onFailed(null, mOrderId, "ITEM_ALREADY_OWNED");
                }
            } else {
                // Any other code, such as a service or developer error, ends the current order
                // with onFailed.
                PDLog.d("user pay failed ");
                if (mGooglePayCallback != null) {
                    mGooglePayCallback.onFailed(null, mOrderId, "user pay failed ");
                }
            }
        }
    };

    /**
     * Each call registers a new state listener. OK sets the connected flag before running the
     * runnable; any other code leaves the flag unchanged and drops the runnable. A later
     * disconnect clears the flag, so the next executeServiceRequest reconnects.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                PDLog.d("Setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }
}
