/*
 * settings loads PlatformConfig from properties lines held in memory. A key left out of a later
 * call does not keep its earlier value, so each call fully defines the area and debug mode for the
 * lookups that follow. The tests then read hosts from UrlParser and domains from PDHttpContants.
 * They check release and test hosts for several areas, an upper-case area, an unknown area, a mode
 * other than 0 and 1, and the debug URL overrides.
 */
package com.obvanix.sdk.channel.platform.network.gametree;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.utils.config.PDHttpContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The server tables of UrlParser and PDHttpContants: area, debug mode, overrides, unknown area.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlTablesTest {

    private static void settings(String... lines) throws IOException {
        // Lines are joined with newlines and read as UTF-8.
        PlatformConfig.loadConfig(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void urlParserPicksTheHostOfTheAreaAndMode() throws IOException {
        // In release mode, area th gets the regional billing host.
        settings("PD_DOMAIN_AREA=th", "debug_mode=0");
        assertEquals("https://sea-billing.northwind.example", UrlParser.getHost());
        // An upper-case area is matched too; mode 1 selects the test hosts for billing tokens and
        // activity requests.
        settings("PD_DOMAIN_AREA=KR", "debug_mode=1");
        assertEquals("https://billingtest.bluepine.example", UrlParser.getTokenHost());
        assertEquals("https://activitytest.bluepine.example/a", UrlParser.getACTRequest("a"));
        settings("PD_DOMAIN_AREA=tw", "debug_mode=0");
        assertEquals("https://notify.northwind.example/n", UrlParser.getNoticeServiceUrl("/n"));
        assertEquals("profile.game-beans", UrlParser.getprofilekey());
        // For an unknown area such as zz, billing falls back to the default host and activity
        // requests to the regional host.
        settings("PD_DOMAIN_AREA=zz", "debug_mode=0");
        assertEquals("https://billing.northwind.example", UrlParser.getHost());
        assertEquals("https://sea-activity.northwind.example/a", UrlParser.getACTRequest("a"));
        // Modes other than 0 and 1: no billing host, the release customer-service host.
        settings("PD_DOMAIN_AREA=us", "debug_mode=2");
        assertNull(UrlParser.getHost());
        assertEquals("https://sea-activity.northwind.example/c", UrlParser.getCustomerServiceHost("/c"));
    }

    @Test
    public void urlParserTakesTheDebugOverridesInModeOneOnly() throws IOException {
        // In mode 1 the billing and customer-service overrides are used, with the path appended to
        // the customer-service one. The empty notice override is ignored, so notices use the
        // area's test host.
        settings("PD_DOMAIN_AREA=vn", "debug_mode=1", "debug_billing_url=http://127.0.0.1:9/billing",
                "debug_customer_url=http://127.0.0.1:9", "debug_noticenode_url=");
        assertEquals("http://127.0.0.1:9/billing", UrlParser.getHost());
        assertEquals("http://127.0.0.1:9/c", UrlParser.getCustomerServiceHost("/c"));
        assertEquals("https://sea-notifytest.northwind.example/n", UrlParser.getNoticeServiceUrl("/n"));
        // The notice override now applies; billing has no override in this call, so it falls back
        // to the area's test host.
        settings("PD_DOMAIN_AREA=vn", "debug_mode=1", "debug_noticenode_url=http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/n", UrlParser.getNoticeServiceUrl("/n"));
        assertEquals("https://sea-billingtest.northwind.example", UrlParser.getHost());
        // Mode 0 ignores debug_billing_url and keeps the release host.
        settings("PD_DOMAIN_AREA=vn", "debug_mode=0", "debug_billing_url=http://127.0.0.1:9/billing");
        assertEquals("https://sea-billing.northwind.example", UrlParser.getHost());
    }

    @Test
    public void pdHttpContantsPicksTheFieldOfTheAreaAndFlag() throws IOException {
        settings("PD_DOMAIN_AREA=jp", "debug_mode=0");
        // The account domain inserts the path after "/account/" on the area's host.
        assertEquals("https://account.sdk-jp.example/account/login", PDHttpContants.getAccountDomain("login"));
        settings("PD_DOMAIN_AREA=zz", "debug_mode=0");
        assertEquals("https://global-account.sdk-global.example/account/login", PDHttpContants.getAccountDomain("login"));
        // getPluginPayDomain("x", "o1", "p1") builds ".../payview/o1/p1/x": the second and third
        // arguments come before the first.
        assertEquals("https://www.sdk-global.example/payview/o1/p1/x", PDHttpContants.getPluginPayDomain("x", "o1", "p1"));
        // An account override is the current area's only.
        settings("PD_DOMAIN_AREA=kr", "debug_mode=1");
        // The account override is set while the area is kr; the account domain becomes the
        // override, a slash and the path.
        PDHttpContants.PDSetAccountDebugUrl("http://127.0.0.1:9/kr");
        assertEquals("http://127.0.0.1:9/kr/login", PDHttpContants.getAccountDomain("login"));
        settings("PD_DOMAIN_AREA=jp", "debug_mode=1");
        // Under jp the kr override does not apply, and the regular test host is used.
        assertEquals("https://accounttest.sdk-jp.example/account/login", PDHttpContants.getAccountDomain("login"));
        // us and vn read the shared billing debug field that the billing override always writes.
        settings("PD_DOMAIN_AREA=us", "debug_mode=1");
        PDHttpContants.PDSetBillingDebugUrl("http://127.0.0.1:9/bill");
        settings("PD_DOMAIN_AREA=vn", "debug_mode=1");
        // The override set under us is read under vn, and the verify domain appends
        // "/sdk-service/pay/check".
        assertEquals("http://127.0.0.1:9/bill/sdk-service/pay/check", PDHttpContants.getVerifyDomian("pay", "check"));
    }
}
