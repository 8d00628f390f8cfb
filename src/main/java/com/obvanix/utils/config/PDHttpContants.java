/*
 * Resolves base URLs and full request URLs for the account, user-center, activity, billing,
 * payment-plugin, captcha and web endpoints, choosing one on each call from the region code and
 * debug flag that PDAppInfoUtils reports. Each getter lowercases the region and tests it against
 * th, kr, us, jp, as, vn and tw in turn. It then picks the debug or online value by the flag, with
 * a default for any other code. The bases live in public static mutable fields. The
 * PDSet...DebugUrl methods overwrite these fields for the region current at call time, so an
 * override reaches only getters called afterwards under that same region. The web-base and captcha
 * getters use literals and ignore those overrides.
 */
package com.obvanix.utils.config;

import com.obvanix.utils.PDUtils.PDAppInfoUtils;

public class PDHttpContants {

    //Account sdk debug URL
    public static String PD_ACCOUNT_SGP_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    /**
     * Debug account bases per region, read by getAccountDomain when the debug flag is on. Most
     * hold the same value, yet each is a separate field so that PDSetAccountDebugUrl can replace
     * one region's base without touching the others.
     */
    public static String PD_ACCOUNT_KR_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    public static String PD_ACCOUNT_US_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    public static String PD_ACCOUNT_VN_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    public static String PD_ACCOUNT_TW_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    /**
     * Debug fallback for region codes outside the seven matched ones; PDSetAccountDebugUrl writes
     * here only through its default branch.
     */
    public static String PD_ACCOUNT_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    public static String PD_ACCOUNT_SEA_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/account";
    public static String PD_ACCOUNT_JP_DEBUG_DOMAIN = "https://accounttest.sdk-jp.example/account";


    // user center sdk debug url

    public static String PD_USER_CENTER_SGP_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    /**
     * This generic field is the fallback for unmatched region codes, and PDSetUserCenterDebugUrl
     * writes it on every call before its switch, so an override reaches unmatched regions as well
     * as the current one.
     */
    public static String PD_USER_CENTER_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    public static String PD_USER_CENTER_TW_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    public static String PD_USER_CENTER_SEA_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    public static String PD_USER_CENTER_KR_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    public static String PD_USER_CENTER_US_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    public static String PD_USER_CENTER_VN_DEBUG_DOMAIN = "https://global-accounttest.sdk-global.example/passport";
    public static String PD_USER_CENTER_JP_DEBUG_DOMAIN = "https://membertest.sdk-jp.example/passport";



    //billing sdk debug url
    public static String PD_BILLING_DEBUG_DOMAIN = "https://sea-billingtest.sdk-global.example";
    /**
     * Billing debug bases read by getVerifyDomian. There is no US or VN debug field: in debug mode
     * those regions, like unmatched codes, read PD_BILLING_DEBUG_DOMAIN, which
     * PDSetBillingDebugUrl overwrites on every call.
     */
    public static String PD_BILLING_TW_DEBUG_DOMAIN = "https://sea-billingtest.sdk-global.example";
    public static String PD_BILLING_SEA_DEBUG_DOMAIN = "https://sea-billingtest.sdk-global.example";
    public static String PD_BILLING_KR_DEBUG_DOMAIN = "https://sea-billingtest.sdk-global.example";
    public static String PD_BILLING_SGP_DEBUG_DOMAIN = "https://sea-billingtest.sdk-global.example";
    public static String PD_BILLING_JP_DEBUG_DOMAIN = "https://billingtest.sdk-jp.example";


    //Payment SDK DEBUG URL

    public static String PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN = "https://qa-www.sdk-global.example";
    /**
     * Payment-plugin debug bases read by getPluginPayDomain. The SEA field above serves th, as and
     * unmatched codes alike, and PDSetPaymentPluginDebugUrl overwrites it on every call.
     */
    public static String PD_PAY_PLUGIN_KR_DEBUG_DOMAIN = "https://qa-www.sdk-global.example";
    public static String PD_PAY_PLUGIN_US_DEBUG_DOMAIN = "https://qa-www.sdk-global.example";
    public static String PD_PAY_PLUGIN_VN_DEBUG_DOMAIN = "https://qa-www.sdk-global.example";
    public static String PD_PAY_PLUGIN_TW_DEBUG_DOMAIN = "https://qa-www.sdk-global.example";
    public static String PD_PAY_PLUGIN_JP_DEBUG_DOMAIN = "https://qa-www.sdk-jp.example";

    //user agreement and privacy policy
    public static String PD_AGREEMENT_URL = "https://www.sdk-jp.example/legaldoc/agreement.html";
    /**
     * Like the agreement field above, this is fixed for every region and debug setting, and no
     * method in this class reassigns either legal URL.
     */
    public static String PD_PRIVACY_URL = "https://www.sdk-jp.example/legaldoc/privacy.html";


    //user center sdk online url
    public static String PD_USER_CENTER_SGP_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    /**
     * Online user-center bases, returned by both getUserCenterDomain overloads when the debug flag
     * is off; no setter here changes them.
     */
    public static String PD_USER_CENTER_KR_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    public static String PD_USER_CENTER_US_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    public static String PD_USER_CENTER_SEA_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    public static String PD_USER_CENTER_VN_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    public static String PD_USER_CENTER_TW_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    public static String PD_USER_CENTER_ONLINE_DOMAIN = "https://global-member.sdk-global.example/passport";
    public static String PD_USER_CENTER_JP_ONLINE_DOMAIN = "https://member.sdk-jp.example/passport";

    //ACTIVITY SDK
    public static String PD_ACTIVITY_SGP_DEBUG_DOMAIN = "https://sea-activitytest.sdk-global.example/activity";
    /**
     * Activity bases come in debug/online pairs per region. getActivityURL has no generic pair, so
     * an unmatched region code falls back to the TW pair.
     */
    public static String PD_ACTIVITY_SGP_ONLINE_DOMAIN = "https://sea-activity.sdk-global.example/activity";
    public static String PD_ACTIVITY_KR_DEBUG_DOMAIN = "https://sea-activitytest.sdk-global.example/activity";
    public static String PD_ACTIVITY_KR_ONLINE_DOMAIN = "https://sea-activity.sdk-global.example/activity";
    public static String PD_ACTIVITY_US_DEBUG_DOMAIN = "https://sea-activitytest.sdk-global.example/activity";
    public static String PD_ACTIVITY_US_ONLINE_DOMAIN = "https://sea-activity.sdk-global.example/activity";
    public static String PD_ACTIVITY_SEA_DEBUG_DOMAIN = "https://sea-activitytest.sdk-global.example/activity";
    public static String PD_ACTIVITY_SEA_ONLINE_DOMAIN = "https://sea-activity.sdk-global.example/activity";
    public static String PD_ACTIVITY_VN_DEBUG_DOMAIN = "https://sea-activitytest.sdk-global.example/activity";
    public static String PD_ACTIVITY_VN_ONLINE_DOMAIN = "https://sea-activity.sdk-global.example/activity";
    public static String PD_ACTIVITY_TW_DEBUG_DOMAIN = "https://sea-activitytest.sdk-global.example/activity";
    public static String PD_ACTIVITY_TW_ONLINE_DOMAIN = "https://sea-activity.sdk-global.example/activity";
    public static String PD_ACTIVITY_JP_DEBUG_DOMAIN = "https://activitytest.sdk-jp.example/activity";
    public static String PD_ACTIVITY_JP_ONLINE_DOMAIN = "https://activity.sdk-jp.example/activity";


    //Account sdk online url
    public static String PD_ACCOUNT_SGP_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    /**
     * Online account bases for getAccountDomain; no setter in this class writes them, so debug
     * overrides never affect online mode.
     */
    public static String PD_ACCOUNT_KR_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    public static String PD_ACCOUNT_US_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    public static String PD_ACCOUNT_SEA_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    public static String PD_ACCOUNT_VN_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    public static String PD_ACCOUNT_TW_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    /**
     * Online fallback, used by getAccountDomain for any region code other than the seven it
     * matches.
     */
    public static String PD_ACCOUNT_ONLINE_DOMAIN = "https://global-account.sdk-global.example/account";
    public static String PD_ACCOUNT_JP_ONLINE_DOMAIN = "https://account.sdk-jp.example/account";


    //billing sdk online url
    public static String PD_BILLING_SGP_ONLINE_DOMAIN = "https://sea-billing.sdk-global.example";
    /**
     * Online billing bases for getVerifyDomian. The th branch reads PD_BILLING_SGP_ONLINE_DOMAIN
     * above. The other matched regions read these per-region fields, and unmatched codes read
     * PD_BILLING_ONLINE_DOMAIN.
     */
    public static String PD_BILLING_SEA_DOMAIN = "https://sea-billing.sdk-global.example";
    public static String PD_BILLING_KR_DOMAIN = "https://sea-billing.sdk-global.example";
    public static String PD_BILLING_US_DOMAIN = "https://sea-billing.sdk-global.example";
    public static String PD_BILLING_VN_DOMAIN = "https://sea-billing.sdk-global.example";
    public static String PD_BILLING_TW_DOMAIN = "https://sea-billing.sdk-global.example";
    public static String PD_BILLING_ONLINE_DOMAIN = "https://sea-billing.sdk-global.example";
    public static String PD_BILLING_JP_DOMAIN = "https://billing.sdk-jp.example";


    //payplugin sdk online url
    public static String PD_PAY_PLUGIN_SEA_ONLINE_DOMAIN = "https://www.sdk-global.example";
    /**
     * Online payment-plugin bases; th, as and unmatched codes share the SEA value.
     */
    public static String PD_PAY_PLUGIN_KR_ONLINE_DOMAIN = "https://www.sdk-global.example";
    public static String PD_PAY_PLUGIN_US_ONLINE_DOMAIN = "https://www.sdk-global.example";
    public static String PD_PAY_PLUGIN_VN_ONLINE_DOMAIN = "https://www.sdk-global.example";
    public static String PD_PAY_PLUGIN_TW_ONLINE_DOMAIN = "https://www.sdk-global.example";
    public static String PD_PAY_PLUGIN_JP_ONLINE_DOMAIN = "https://www.sdk-jp.example";

    /**
     * The user agreement page that the registration screens open.
     */
    public static String getAgreementUrl() {
        // Unlike the getters below, this ignores both the region code and the debug flag and
        // returns whatever the field holds at call time.
        return PD_AGREEMENT_URL;
    }

    /**
     * Overrides the account debug base for the region current at this moment. Only one field
     * changes per call: th writes the SGP field, as writes the SEA field, and any other unmatched
     * code writes PD_ACCOUNT_DEBUG_DOMAIN. If the area changes later, getAccountDomain reads a
     * field this call did not touch.
     */
    public static void PDSetAccountDebugUrl(String pdSetAccountDebugUrl) {
        // The area is lowercased before matching, so "KR" and "kr" both select the kr case.
        // Matching is otherwise exact, so a code with surrounding spaces falls to default.
        switch (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase()) {
            // The th code maps to the SGP-named field here and in every getter below.
            case "th":
                PD_ACCOUNT_SGP_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            case "kr":
                PD_ACCOUNT_KR_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            case "as":
                PD_ACCOUNT_SEA_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            case "jp":
                PD_ACCOUNT_JP_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            case "us":
                PD_ACCOUNT_US_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            case "vn":
                PD_ACCOUNT_VN_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            case "tw":
                PD_ACCOUNT_TW_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
            default:
                PD_ACCOUNT_DEBUG_DOMAIN = pdSetAccountDebugUrl;
                break;
        }
    }

    /**
     * Writes PD_BILLING_DEBUG_DOMAIN first on every call, then the field for the current area.
     * Example: area "jp" with url U sets both the generic and the JP debug field to U, and
     * getVerifyDomian under jp in debug mode then reads the JP one.
     */
    public static void PDSetBillingDebugUrl(String pdSetBillingDebugUrl) {
        PD_BILLING_DEBUG_DOMAIN = pdSetBillingDebugUrl;
        switch (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase()) {
            case "th":
                PD_BILLING_SGP_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            case "kr":
                PD_BILLING_KR_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            case "as":
                PD_BILLING_SEA_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            case "jp":
                PD_BILLING_JP_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            case "us":
                // us and vn assign the generic field again; it is the one getVerifyDomian reads
                // for those codes in debug mode.
                PD_BILLING_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            case "vn":
                PD_BILLING_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            case "tw":
                PD_BILLING_TW_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
            default:
                PD_BILLING_DEBUG_DOMAIN = pdSetBillingDebugUrl;
                break;
        }
    }

    /**
     * Writes the SEA debug field on every call, then the current area's field. For th, as and the
     * default the switch targets that same SEA field, repeating the first assignment.
     */
    public static void PDSetPaymentPluginDebugUrl(String pdSetPaymentPluginDebugUrl) {
        PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
        switch (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase()) {
            case "th":
                PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            case "kr":
                PD_PAY_PLUGIN_KR_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            case "as":
                PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            case "jp":
                PD_PAY_PLUGIN_JP_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            case "us":
                PD_PAY_PLUGIN_US_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            case "vn":
                PD_PAY_PLUGIN_VN_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            case "tw":
                PD_PAY_PLUGIN_TW_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
            default:
                PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN = pdSetPaymentPluginDebugUrl;
                break;
        }
    }

    /**
     * Writes PD_USER_CENTER_DEBUG_DOMAIN on every call, then the area's own debug field. Both
     * getUserCenterDomain overloads read these fields only when the debug flag is on, so an
     * override has no visible effect in online mode.
     */
    public static void PDSetUserCenterDebugUrl(String psSetUserCenterDebugUrl) {
        PD_USER_CENTER_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
        switch (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase()) {
            case "th":
                PD_USER_CENTER_SGP_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            case "kr":
                PD_USER_CENTER_KR_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            case "as":
                PD_USER_CENTER_SEA_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            case "jp":
                PD_USER_CENTER_JP_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            case "us":
                PD_USER_CENTER_US_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            case "vn":
                PD_USER_CENTER_VN_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            case "tw":
                PD_USER_CENTER_TW_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
            default:
                PD_USER_CENTER_DEBUG_DOMAIN = psSetUserCenterDebugUrl;
                break;
        }
    }

    /**
     * Builds base + "/" + pdPath. The region is fetched and lowercased again in each condition,
     * and the debug flag is read inside the chosen branch, so the result reflects both values at
     * call time. Example: area "US", debug on, pdPath "login" gives PD_ACCOUNT_US_DEBUG_DOMAIN +
     * "/login". pdPath is appended as given: a leading slash yields a double slash, and a null
     * pdPath becomes the text "null" by string concatenation.
     */
    public static String getAccountDomain(String pdPath) {
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_SGP_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_SGP_ONLINE_DOMAIN +"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_KR_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_KR_ONLINE_DOMAIN +"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_US_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_US_ONLINE_DOMAIN +"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_JP_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_JP_ONLINE_DOMAIN +"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_SEA_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_SEA_ONLINE_DOMAIN +"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_VN_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_VN_ONLINE_DOMAIN +"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_TW_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_TW_ONLINE_DOMAIN +"/"+ pdPath;
        }
        // Reached only when no case matched; it uses the generic debug/online pair.
        return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACCOUNT_DEBUG_DOMAIN + "/" + pdPath: PD_ACCOUNT_ONLINE_DOMAIN +"/"+ pdPath;
    }


    /**
     * Same pattern as getAccountDomain over the activity pairs: the matched region's debug or
     * online base, a slash, then pdPath unchanged.
     */
    public static String getActivityURL(String pdPath){
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_SGP_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_SGP_ONLINE_DOMAIN+"/"+ pdPath;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_KR_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_KR_ONLINE_DOMAIN+"/"+ pdPath;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_US_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_US_ONLINE_DOMAIN+"/"+ pdPath;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_JP_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_JP_ONLINE_DOMAIN+"/"+ pdPath;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_SEA_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_SEA_ONLINE_DOMAIN+"/"+ pdPath;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_VN_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_VN_ONLINE_DOMAIN+"/"+ pdPath;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_TW_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_TW_ONLINE_DOMAIN+"/"+ pdPath;
        }
        // Region codes outside the seven matched ones use the TW pair, including any override of
        // the TW field.
        return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_ACTIVITY_TW_DEBUG_DOMAIN + "/" + pdPath: PD_ACTIVITY_TW_ONLINE_DOMAIN+"/"+ pdPath;


    }

    /**
     * Returns a bare web host chosen by the debug flag. It uses literals rather than fields, so no
     * setter in this class affects it. jp gets its own pair of hosts; every other code, matched or
     * not, gets the same global pair.
     */
    public static String getBaseUserWebUrl() {
        // Lowercased once here; the repeated toLowerCase calls below produce the same string.
        String domain = PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase();
        if (domain.toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";
        }
        if (domain.toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";
        }
        if (domain.toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";
        }
        if (domain.toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";
        }
        if (domain.toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "https://qa-www.sdk-jp.example":"https://www.sdk-jp.example";
        }
        if (domain.toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";
        }
        if (domain.toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";
        }
        // Fallback for unmatched codes, identical to the global pair above.
        return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example":"https://www.sdk-global.example";

    }

    /**
     * Builds base + "/payview/" + oid + "/" + productId + "/" + pdPath, so pdPath, the first
     * parameter, comes last in the URL. Example: area "vn", debug off, oid "A1", productId "p9",
     * pdPath "result" gives PD_PAY_PLUGIN_VN_ONLINE_DOMAIN + "/payview/A1/p9/result". No part is
     * encoded, so a / or ? inside any argument changes the path structure.
     */
    public static String getPluginPayDomain(String pdPath, String oid, String productId) {
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_SEA_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_KR_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_KR_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_US_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_US_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_JP_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_JP_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_SEA_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_VN_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_VN_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_TW_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_TW_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
        }
        // Unmatched codes use the SEA pair, the same one th and as use.
        return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_PAY_PLUGIN_SEA_DEBUG_DOMAIN + "/payview/" + oid + "/" + productId + "/" + pdPath: PD_PAY_PLUGIN_SEA_ONLINE_DOMAIN+"/payview/"+ oid +"/"+ productId + "/" + pdPath;
    }

    /**
     * Like getBaseUserWebUrl, returns a fixed captcha page path under a host picked by the debug
     * flag, built from literals the setters cannot change. Only jp differs from the global pair.
     */
    public static String getTencentCaptChaWebUrl() {
        String domain = PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase();
        if (domain.toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
        } else if (domain.toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
        } else if (domain.toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
        } else if (domain.toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
        } else if (domain.toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "https://qa-www.sdk-jp.example/html/captcha/index.html":"https://www.sdk-jp.example/html/captcha/index.html";
        } else if (domain.toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
        } else if (domain.toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
        }
        return PDAppInfoUtils.getInstance().getPDDebugFlag()?"https://qa-www.sdk-global.example/html/captcha/index.html":"https://www.sdk-global.example/html/captcha/index.html";
    }


    /**
     * Returns the user-center base with no path appended, chosen by region and debug flag in the
     * same order as the overload below.
     */
    public static String getUserCenterDomain(){
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_SGP_DEBUG_DOMAIN : PD_USER_CENTER_SGP_ONLINE_DOMAIN;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_KR_DEBUG_DOMAIN : PD_USER_CENTER_KR_ONLINE_DOMAIN;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_US_DEBUG_DOMAIN : PD_USER_CENTER_US_ONLINE_DOMAIN;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_JP_DEBUG_DOMAIN : PD_USER_CENTER_JP_ONLINE_DOMAIN;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_SEA_DEBUG_DOMAIN : PD_USER_CENTER_SEA_ONLINE_DOMAIN;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_VN_DEBUG_DOMAIN : PD_USER_CENTER_VN_ONLINE_DOMAIN;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_TW_DEBUG_DOMAIN : PD_USER_CENTER_TW_ONLINE_DOMAIN;
        }
        return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_USER_CENTER_DEBUG_DOMAIN : PD_USER_CENTER_ONLINE_DOMAIN;
    }

    /**
     * Same selection as the no-argument overload, with "/" + pdPath appended. Called after
     * PDSetUserCenterDebugUrl under the same area with debug on, it picks up the override.
     */
    public static String getUserCenterDomain(String pdPath){
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_SGP_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_SGP_ONLINE_DOMAIN+"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_KR_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_KR_ONLINE_DOMAIN+"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_US_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_US_ONLINE_DOMAIN+"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_JP_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_JP_ONLINE_DOMAIN+"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_SEA_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_SEA_ONLINE_DOMAIN+"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_VN_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_VN_ONLINE_DOMAIN+"/"+ pdPath;
        } else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_TW_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_TW_ONLINE_DOMAIN+"/"+ pdPath;
        }
        return PDAppInfoUtils.getInstance().getPDDebugFlag()?PD_USER_CENTER_DEBUG_DOMAIN + "/" + pdPath: PD_USER_CENTER_ONLINE_DOMAIN+"/"+ pdPath;
    }

    /**
     * Builds billing base + "/sdk-service/" + sdkPath + "/" + method. Debug mode reads the generic
     * PD_BILLING_DEBUG_DOMAIN for us, vn and unmatched codes. Online mode reads the SGP online
     * field for th and the per-region PD_BILLING_*_DOMAIN fields otherwise. Example: area "tw",
     * debug on, sdkPath "order", method "check" gives PD_BILLING_TW_DEBUG_DOMAIN +
     * "/sdk-service/order/check".
     */
    public static String getVerifyDomian(String sdkPath,String method){
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_SGP_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_SGP_ONLINE_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_KR_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_KR_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_US_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_JP_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_JP_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_SEA_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_SEA_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("vn")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_VN_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_TW_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_TW_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
        }
        // Unmatched codes use the generic pair, both of whose fields exist only for this fallback
        // and the setter's writes.
        return PDAppInfoUtils.getInstance().getPDDebugFlag()? PD_BILLING_DEBUG_DOMAIN+"/sdk-service/" + sdkPath + "/" + method: PD_BILLING_ONLINE_DOMAIN+"/sdk-service/"+ sdkPath +"/"+ method;
    }

    /**
     * Returns a key string chosen by region. In every branch both arms of the debug test are the
     * same literal, so the debug flag never changes the result.
     */
    public static String getprofilekey(){
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("th")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.obvanix":"profile.obvanix";
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("kr")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.obvanix":"profile.obvanix";
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("us")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.obvanix":"profile.obvanix";
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("jp")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.obvanix":"profile.obvanix";
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("as")) {
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.obvanix":"profile.obvanix";
        }else if (PDAppInfoUtils.getInstance().getPDDoMainArea().toLowerCase().equals("tw")) {
            // tw is the only code that yields a different key; vn has no branch of its own and,
            // like any unmatched code, gets the default below.
            return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.game-beans":"profile.game-beans";
        }
        return PDAppInfoUtils.getInstance().getPDDebugFlag()? "profile.obvanix":"profile.obvanix";
    }


}
