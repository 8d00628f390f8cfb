package com.obvanix.utils.PDUtils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The format rules of the account screens' inputs.
 */
public class PDStringUtils {
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
    private static final String[] KEYBOARD_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && email.matches(EMAIL);
    }

    public static boolean isRegisterEmail(String email) {
        return isEmail(email);
    }

    /**
     * A phone number: 8 to 15 digits.
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("^[0-9]{8,15}$");
    }

    /**
     * 6 to 20 visible ASCII characters.
     */
    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^[\\x21-\\x7E]{6,20}$");
    }

    /**
     * Empty is allowed: the first press of register sends no code, and only the server asks for
     * one. A typed code is 4 to 8 digits.
     */
    public static boolean isEmailCode(String code) {
        return TextUtils.isEmpty(code) || code.matches("^[0-9]{4,8}$");
    }

    /**
     * A code sent to a phone or an email: 4 to 8 digits.
     */
    public static boolean isPhoenCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("^[0-9]{4,8}$");
    }

    /**
     * 8 to 20 visible ASCII characters holding a letter and a digit.
     */
    public static boolean isRegisterPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^(?=.*[A-Za-z])(?=.*[0-9])[\\x21-\\x7E]{8,20}$");
    }

    /**
     * False when three equal characters stand in a row, as in "aaa".
     */
    public static boolean isRegisterPasswordThreeSame(String password) {
        for (int i = 2; i < password.length(); i++) {
            if (password.charAt(i) == password.charAt(i - 1) && password.charAt(i) == password.charAt(i - 2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when three consecutive characters stand in a row, up or down, as in "abc", "123" or
     * "cba".
     */
    public static boolean isRegisterPasswordThreeContinuous(String password) {
        for (int i = 2; i < password.length(); i++) {
            int step = password.charAt(i - 1) - password.charAt(i - 2);
            if ((step == 1 || step == -1) && password.charAt(i) - password.charAt(i - 1) == step) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when three neighbours of one keyboard row stand in a row, either way, as in "qwe",
     * "asd" or "ewq".
     */
    public static boolean isRegisterPasswordThreeContinuousKeyBoard(String password) {
        String lower = password.toLowerCase(Locale.ROOT);
        for (int i = 2; i < lower.length(); i++) {
            String three = lower.substring(i - 2, i + 1);
            String reversed = new StringBuilder(three).reverse().toString();
            for (String row : KEYBOARD_ROWS) {
                if (row.contains(three) || row.contains(reversed)) {
                    return false;
                }
            }
        }
        return true;
    }
}
