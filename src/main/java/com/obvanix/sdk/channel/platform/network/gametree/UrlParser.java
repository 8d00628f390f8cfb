/*
 * Picks the service addresses an SDK client talks to (activity, customer service host and web
 * page, billing, site home, community board and notice), plus a profile key, from two settings:
 * the configured area and the build's debug mode. Every method reads the PD_DOMAIN_AREA channel
 * parameter, compares it case-insensitively against area codes such as th, kr, jp, us, as, vn and
 * tw, and reads the debug mode from InstanceCore's config. Mode 0 selects production hosts and
 * mode 1 selects test hosts; most methods also let a debug_* channel parameter replace the test
 * host. Some methods append a caller-supplied path or action to the chosen host and the others
 * return the bare host. The class keeps no state, so its methods can be called in any order, but
 * each one needs PlatformConfig and InstanceCore to be ready to answer.
 */
package com.obvanix.sdk.channel.platform.network.gametree;

import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Holds only static lookups and nothing is cached here. Each call reads the area and debug mode
 * afresh, so the result always reflects whatever the two config sources return at the moment of
 * the call.
 */
public class UrlParser {

    /**
     * Builds a full activity URL by putting a host that already ends in '/' in front of url. A url
     * with its own leading slash therefore produces a double slash. Each branch switches only on
     * cases 0 and 1 and has no default, so any other debug mode leaves the switch and the method
     * ends up returning null.
     */
    public static String getACTRequest(String url) {
        // The area is lowercased in every else-if test without a null check, so this parameter
        // must be set before any method in this class is called.
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        // Lowercasing makes the match case-insensitive, so a configured "TH" takes this branch
        // just as "th" does.
        if (area.toLowerCase().equals("th")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-activity.northwind.example/" + url;
                case 1:
                    return "https://sea-activitytest.northwind.example/" + url;
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            // Example: area "kr", mode 1 and url "event/1" give the activitytest host of the kr/jp
            // domain followed directly by "event/1".
            switch (debugModel) {
                case 0:
                    return "https://activity.bluepine.example/" + url;
                case 1:
                    return "https://activitytest.bluepine.example/" + url;
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://activity.bluepine.example/" + url;
                case 1:
                    return "https://activitytest.bluepine.example/" + url;
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-activity.northwind.example/" + url;
                case 1:
                    return "https://sea-activitytest.northwind.example/" + url;
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-activity.northwind.example/" + url;
                case 1:
                    return "https://sea-activitytest.northwind.example/" + url;
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-activity.northwind.example/" + url;
                case 1:
                    return "https://sea-activitytest.northwind.example/" + url;
            }
        } else if (area.toLowerCase().equals("tw")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://activity.northwind.example/" + url;
                case 1:
                    return "https://activitytest.northwind.example/" + url;
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-activity.northwind.example/" + url;
                case 1:
                    return "https://sea-activitytest.northwind.example/" + url;
            }
        }
        // Only reachable when the debug mode is neither 0 nor 1, because every case above returns.
        // A caller has to cope with a null result in that situation.
        return null;
    }

    /**
     * Returns a host followed by url for customer-service requests. These hosts have no trailing
     * slash, so a url that begins with '/' gives a well-formed address; for example "/faq" with
     * area "th" and mode 0 gives the sea-activity host plus "/faq". Every branch returns on every
     * debug mode, so this method never reaches the end of the chain without a value and needs no
     * trailing return.
     */
    public static String getCustomerServiceHost(String url) {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        if (area.toLowerCase().equals("th")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                // The default label comes first in each switch, but Java picks case 1 for mode 1
                // regardless of label order. Mode 0, 2 or a negative value therefore all return
                // the production host.
                default:
                    return "https://sea-activity.northwind.example" + url;
                case 1:
                    // In debug mode a non-null debug_customer_url replaces the built-in test host
                    // for every area, and url is still appended to it. Only null makes the code
                    // fall back to the built-in test host.
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://sea-activitytest.northwind.example" + url;
                    }
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                default:
                    return "https://activity.bluepine.example" + url;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://activitytest.bluepine.example" + url;
                    }
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                default:
                    return "https://activity.bluepine.example" + url;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://activitytest.bluepine.example" + url;
                    }
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                default:
                    return "https://sea-activity.northwind.example" + url;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://sea-activitytest.northwind.example" + url;
                    }
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                default:
                    return "https://sea-activity.northwind.example" + url;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://sea-activitytest.northwind.example" + url;
                    }
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                default:
                    return "https://sea-activity.northwind.example" + url;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://sea-activitytest.northwind.example" + url;
                    }
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                default:
                    return "https://activity.northwind.example" + url;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_url");
                    if (null != debugUrl) {
                        return debugUrl + url;
                    } else {
                        return "https://activitytest.northwind.example" + url;
                    }
            }
        }
    }

    /**
     * Returns the bare customer-service web host with nothing appended. Each switch has case 0,
     * case 1 and a default that repeats case 0, so every path assigns result and the built-in
     * tables never yield null. Mode 1 prefers debug_customer_web_url. When that parameter is null,
     * the code writes a PlatformLog.e line before using the built-in test host.
     */
    public static String getCustomerServiceWebUrl() {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        // Left unassigned here on purpose. The compiler accepts the final return because every
        // switch below assigns result in all three of its labels.
        String result;
        if (area.toLowerCase().equals("th")) {
            // Example: area "th", mode 1 and no debug_customer_web_url produce the log line and
            // then the global-accounttest host. Mode 5 would hit default and give the
            // global-member host.
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://global-member.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://global-accounttest.northwind.example";
                    }
                    break;
                default:
                    result = "https://global-member.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://member.bluepine.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://membertest.bluepine.example";
                    }
                    break;
                default:
                    result = "https://member.bluepine.example";
                    break;
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://member.bluepine.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://membertest.bluepine.example";
                    }
                    break;
                default:
                    result = "https://member.bluepine.example";
                    break;
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://global-member.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://global-accounttest.northwind.example";
                    }
                    break;
                default:
                    result = "https://global-member.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://global-member.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://global-accounttest.northwind.example";
                    }
                    break;
                default:
                    result = "https://global-member.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://global-member.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://global-accounttest.northwind.example";
                    }
                    break;
                default:
                    result = "https://global-member.northwind.example";
                    break;
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://member.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_customer_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_customer_web_url debug url");
                        result = "https://membertest.northwind.example";
                    }
                    break;
                default:
                    result = "https://member.northwind.example";
                    break;
            }
        }
        // No path is appended here; the value is a bare host.
        return result;
    }

    /**
     * Returns the bare billing host. Mode 0 gives the production host. Mode 1 prefers
     * debug_billing_url; if that is null, the method logs under the "get host" tag and returns the
     * built-in test host. Any other mode leaves the switch, and the method returns null.
     */
    public static String getTokenHost() {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        // Example: a configured "US" with mode 0 lowercases to "us" and returns the sea-billing
        // host.
        if (area.toLowerCase().equals("th")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        // This PlatformLog.e call passes a separate tag argument, unlike the
                        // single-argument calls in the web-url getters.
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://billing.bluepine.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://billingtest.bluepine.example";
                    }
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://billing.bluepine.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://billingtest.bluepine.example";
                    }
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else {
            // Neither billing getter has a tw branch, so tw ends up here alongside every unlisted
            // area and gets the billing hosts without the sea- prefix.
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        PlatformLog.e("get host", "请配置debug billing 的url");
                        return "https://billingtest.northwind.example";
                    }
            }
        }
        // Reached only for debug modes other than 0 and 1, since both cases above return on every
        // path.
        return null;
    }

    /**
     * Gives the same host as getTokenHost for every area and mode, including null for modes
     * outside 0 and 1. The only difference is that falling back to the built-in test host here
     * writes no log line.
     */
    public static String getHost() {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        if (area.toLowerCase().equals("th")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://billing.bluepine.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://billingtest.bluepine.example";
                    }
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://billing.bluepine.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://billingtest.bluepine.example";
                    }
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://sea-billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://sea-billingtest.northwind.example";
                    }
            }
        } else {
            // As in getTokenHost, tw has no branch of its own and resolves to these non-sea
            // billing hosts.
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    return "https://billing.northwind.example";
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_billing_url");
                    if (null != debugUrl) {
                        return debugUrl;
                    } else {
                        return "https://billingtest.northwind.example";
                    }
            }
        }
        // Null here has the same cause as in getTokenHost: a debug mode that neither case handles.
        return null;
    }

    /**
     * Returns the bare site web host. Only kr and jp choose the kr/jp domain. th, us, as, vn, tw
     * and any unlisted area all resolve to the same production and qa- test hosts, so those
     * branches are interchangeable. Mode 1 prefers debug_base_web_url, and every other mode,
     * including values outside 0 and 1, gets the production host through the default label.
     */
    public static String getBaseWebUrl() {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String result;
        if (area.toLowerCase().equals("th")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.northwind.example";
                    break;
                case 1:
                    // A non-null debug_base_web_url wins for mode 1. Without it, a PlatformLog.e
                    // line is written and the qa- host of this branch's domain is used.
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.northwind.example";
                    }
                    break;
                default:
                    result = "https://www.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.bluepine.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.bluepine.example";
                    }
                    break;
                default:
                    result = "https://www.bluepine.example";
                    break;
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.bluepine.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.bluepine.example";
                    }
                    break;
                default:
                    result = "https://www.bluepine.example";
                    break;
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.northwind.example";
                    }
                    break;
                default:
                    result = "https://www.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.northwind.example";
                    }
                    break;
                default:
                    result = "https://www.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.northwind.example";
                    }
                    break;
                default:
                    result = "https://www.northwind.example";
                    break;
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://www.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_base_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_base_web_url debug url");
                        result = "https://qa-www.northwind.example";
                    }
                    break;
                default:
                    result = "https://www.northwind.example";
                    break;
            }
        }
        return result;
    }

    /**
     * Appends action directly to an activity host with no separator, so action must bring its own
     * leading '/' if one is wanted. Unlike most getters it has no debug_* override: mode 1 always
     * uses the built-in test host, and mode 0 or any other value uses production. Its hosts match
     * getCustomerServiceHost's built-in hosts for every area, including the non-sea fallback for
     * tw and unlisted areas.
     */
    public static String getQQgroupHost(String action) {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String result;
        if (area.toLowerCase().equals("th")) {
            // Example: area "vn" with mode 2 hits default and yields the sea-activity host, and
            // action is then appended to it.
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://sea-activity.northwind.example";
                    break;
                case 1:
                    result = "https://sea-activitytest.northwind.example";
                    break;
                default:
                    result = "https://sea-activity.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://activity.bluepine.example";
                    break;
                case 1:
                    result = "https://activitytest.bluepine.example";
                    break;
                default:
                    result = "https://activity.bluepine.example";
                    break;
            }
        } else if (area.toLowerCase().equals("jp")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://activity.bluepine.example";
                    break;
                case 1:
                    result = "https://activitytest.bluepine.example";
                    break;
                default:
                    result = "https://activity.bluepine.example";
                    break;
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://sea-activity.northwind.example";
                    break;
                case 1:
                    result = "https://sea-activitytest.northwind.example";
                    break;
                default:
                    result = "https://sea-activity.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://sea-activity.northwind.example";
                    break;
                case 1:
                    result = "https://sea-activitytest.northwind.example";
                    break;
                default:
                    result = "https://sea-activity.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("vn")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://sea-activity.northwind.example";
                    break;
                case 1:
                    result = "https://sea-activitytest.northwind.example";
                    break;
                default:
                    result = "https://sea-activity.northwind.example";
                    break;
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://activity.northwind.example";
                    break;
                case 1:
                    result = "https://activitytest.northwind.example";
                    break;
                default:
                    result = "https://activity.northwind.example";
                    break;
            }
        }
        // Every path assigns result through the default labels before this line. Java string
        // concatenation turns a null action into the text "null" rather than throwing.
        return result + action;
    }

    /**
     * Returns the bare community-board web host. Only kr and as get the seama- production and
     * qa-sea- test hosts; every other area, including th, us, jp, vn and tw, falls into the final
     * else. Mode 1 prefers debug_bbs_web_url and writes a PlatformLog.e line when it is null; any
     * other mode uses production.
     */
    public static String getBBSWebUrl() {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String result;
        // kr's board host here belongs to the same domain that th, as and vn use elsewhere, not
        // the kr/jp domain that kr uses in the other getters.
        if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://seama-community.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_bbs_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_bbs_web_url debug url");
                        result = "https://qa-sea-community.northwind.example";
                    }
                    break;
                default:
                    result = "https://seama-community.northwind.example";
                    break;
            }
        } else if (area.toLowerCase().equals("as")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://seama-community.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_bbs_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_bbs_web_url debug url");
                        result = "https://qa-sea-community.northwind.example";
                    }
                    break;
                default:
                    result = "https://seama-community.northwind.example";
                    break;
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "https://ma-community.northwind.example";
                    break;
                case 1:
                    String debugUrl = PlatformConfig.getChannelParam("debug_bbs_web_url");
                    if (null != debugUrl) {
                        result = debugUrl;
                    } else {
                        PlatformLog.e("use default debug_bbs_web_url debug url");
                        result = "https://qa-community.northwind.example";
                    }
                    break;
                default:
                    result = "https://ma-community.northwind.example";
                    break;
            }
        }
        return result;
    }

    /**
     * Tests the debug mode first and the area second, the reverse of the other getters. The area
     * string is turned into an index from 0 to 6, and the index then picks a host from a test
     * table or a production table. Any mode other than 1 takes the production table. path is
     * appended to the chosen host, and the full URL is logged before it is returned.
     */
    public static String getNoticeServiceUrl(String path) {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String url;
        if (InstanceCore.getConfig().getDebugMode() == 1) {
            // TextUtils.isEmpty counts both null and a zero-length value as unset, so either one
            // sends debug mode to the built-in test table instead of the configured override.
            if (TextUtils.isEmpty(PlatformConfig.getChannelParam("debug_noticenode_url"))) {
                PlatformLog.d("没有配置debug_noticenode_url,使用默认debug_notice_url");
                // Starts at -1 so that an area matching no case reaches the default label below.
                // Example: "VN" lowercases to "vn" and sets 5, which picks the sea-notifytest
                // host; an area such as "fr" stays -1 and gets the same host through default.
                int area_val = -1;
                switch (area.toLowerCase()) {
                    case "th":
                        area_val = 0;
                        break;
                    case "kr":
                        area_val = 1;
                        break;
                    case "us":
                        area_val = 2;
                        break;
                    case "jp":
                        area_val = 3;
                        break;
                    case "as":
                        area_val = 4;
                        break;
                    case "vn":
                        area_val = 5;
                        break;
                    case "tw":
                        area_val = 6;
                        break;
                }
                // Indices 0, 2, 4 and 5 and the default all pick the sea-notifytest host. Indices
                // 1 and 3 (kr, jp) pick the kr/jp domain's test host, and 6 (tw) picks the test
                // host without the sea- prefix.
                switch (area_val) {
                    case 0:
                        url = "https://sea-notifytest.northwind.example";
                        break;
                    case 1:
                        url = "https://notifytest.bluepine.example";
                        break;
                    case 2:
                        url = "https://sea-notifytest.northwind.example";
                        break;
                    case 3:
                        url = "https://notifytest.bluepine.example";
                        break;
                    case 4:
                        url = "https://sea-notifytest.northwind.example";
                        break;
                    case 5:
                        url = "https://sea-notifytest.northwind.example";
                        break;
                    case 6:
                        url = "https://notifytest.northwind.example";
                        break;
                    default:
                        url = "https://sea-notifytest.northwind.example";
                        break;
                }

            } else {
                PlatformLog.d("使用common。property里面配置的noticeurl");
                // The parameter is read again instead of reusing the value tested above, and it is
                // used as-is as the host in front of path.
                url = PlatformConfig.getChannelParam("debug_noticenode_url");
            }
        } else {
            // Covers mode 0 and every mode other than 1. The area-to-index mapping below is the
            // same one the debug path uses.
            PlatformLog.d("使用正式notice地址");
            int area_val = -1;
            switch (area.toLowerCase()) {
                case "th":
                    area_val = 0;
                    break;
                case "kr":
                    area_val = 1;
                    break;
                case "us":
                    area_val = 2;
                    break;
                case "jp":
                    area_val = 3;
                    break;
                case "as":
                    area_val = 4;
                    break;
                case "vn":
                    area_val = 5;
                    break;
                case "tw":
                    area_val = 6;
                    break;
            }
            // Mirrors the test table with production hosts. An area left at -1 falls to default
            // and gets the sea-notify host, the same one th, us, as and vn get.
            switch (area_val) {
                case 0:
                    url = "https://sea-notify.northwind.example";
                    break;
                case 1:
                    url = "https://notify.bluepine.example";
                    break;
                case 2:
                    url = "https://sea-notify.northwind.example";
                    break;
                case 3:
                    url = "https://notify.bluepine.example";
                    break;
                case 4:
                    url = "https://sea-notify.northwind.example";
                    break;
                case 5:
                    url = "https://sea-notify.northwind.example";
                    break;
                case 6:
                    url = "https://notify.northwind.example";
                    break;
                default:
                    url = "https://sea-notify.northwind.example";
                    break;
            }

        }
        // Runs on all three paths. url is always assigned at this point because each table ends in
        // a default and the override branch assigns it directly. Example: production mode, area
        // "tw" and path "/list" give the tw notify host followed by "/list".
        url += path;
        PlatformLog.d("noticenode url is :" + url);
        return url;
    }

    /**
     * Returns the profile key for the area. th and tw give "profile.game-beans" and every other
     * area gives "profile.obvanix". The debug mode is read in each branch but does not change the
     * result, and result is assigned on every path.
     */
    public static String getprofilekey() {
        String area = PlatformConfig.getChannelParam("PD_DOMAIN_AREA");
        String result;
        if (area.toLowerCase().equals("th")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "profile.game-beans";
                    break;
                case 1:
                    result = "profile.game-beans";
                    break;
                default:
                    result = "profile.game-beans";
                    break;
            }
        } else if (area.toLowerCase().equals("tw")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "profile.game-beans";
                    break;
                case 1:
                    result = "profile.game-beans";
                    break;
                default:
                    result = "profile.game-beans";
                    break;
            }
        } else if (area.toLowerCase().equals("kr")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "profile.obvanix";
                    break;
                case 1:
                    result = "profile.obvanix";
                    break;
                default:
                    result = "profile.obvanix";
                    break;
            }
        } else if (area.toLowerCase().equals("us")) {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "profile.obvanix";
                    break;
                case 1:
                    result = "profile.obvanix";
                    break;
                default:
                    result = "profile.obvanix";
                    break;
            }
        } else {
            int debugModel = InstanceCore.getConfig().getDebugMode();
            switch (debugModel) {
                case 0:
                    result = "profile.obvanix";
                    break;
                case 1:
                    result = "profile.obvanix";
                    break;
                default:
                    result = "profile.obvanix";
                    break;
            }
        }
        return result;
    }
}
