/*
 * Each PDStringUtils check is pinned with at least one input it accepts or refuses, grouped into
 * account fields, passwords and the three further password rules.
 */
package com.obvanix.utils.PDUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The format rules that the account screens check before they send anything.
 */
@RunWith(RobolectricTestRunner.class)
public class PDStringUtilsTest {

    @Test
    public void accountsAndCodes() {
        assertTrue(PDStringUtils.isRegisterEmail("player.one@mail.example.com"));
        // An address whose domain has no dot is refused for registration.
        assertFalse(PDStringUtils.isRegisterEmail("player.one@mail"));
        assertFalse(PDStringUtils.isEmail(null));
        assertTrue(PDStringUtils.isMobileNO("0912345678"));
        // A hyphen inside the number makes it invalid.
        assertFalse(PDStringUtils.isMobileNO("09123-45678"));
        // The first register press sends no code; a typed one is digits.
        assertTrue(PDStringUtils.isEmailCode(""));
        assertTrue(PDStringUtils.isEmailCode("042517"));
        assertFalse(PDStringUtils.isEmailCode("04a517"));
        // Unlike isEmailCode, isPhoenCode refuses an empty code.
        assertFalse(PDStringUtils.isPhoenCode(""));
    }

    @Test
    public void passwords() {
        assertTrue(PDStringUtils.isPassword("a1!b2@"));
        // Spaces are refused; "a1b2c", five characters, fails while the six-character "a1!b2@"
        // passes.
        assertFalse(PDStringUtils.isPassword("a1 b2 c3"));
        assertFalse(PDStringUtils.isPassword("a1b2c"));
        assertTrue(PDStringUtils.isRegisterPassword("Zebra7Moon"));
        // A registration password without a digit is refused.
        assertFalse(PDStringUtils.isRegisterPassword("ZebraMoon"));
    }

    @Test
    public void theThreeKrRules() {
        // The check returns false when one character appears three times in a row ("aaa"); "aa7a"
        // passes.
        assertFalse(PDStringUtils.isRegisterPasswordThreeSame("Zebraaa7"));
        assertTrue(PDStringUtils.isRegisterPasswordThreeSame("Zebraa7a"));
        // Runs of three consecutive characters fail in both directions: "789" rising and "cba"
        // falling.
        assertFalse(PDStringUtils.isRegisterPasswordThreeContinuous("Zeb789ra"));
        assertFalse(PDStringUtils.isRegisterPasswordThreeContinuous("Zecbara7"));
        assertTrue(PDStringUtils.isRegisterPasswordThreeContinuous("Zebra7Moon"));
        // Three keys in a row along a keyboard row fail, both forward ("qwe") and in reverse upper
        // case ("DSA").
        assertFalse(PDStringUtils.isRegisterPasswordThreeContinuousKeyBoard("Zebrqwe7"));
        assertFalse(PDStringUtils.isRegisterPasswordThreeContinuousKeyBoard("ZebDSA7a"));
        assertTrue(PDStringUtils.isRegisterPasswordThreeContinuousKeyBoard("Zebra7Moon"));
    }
}
