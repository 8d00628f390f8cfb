/*
 * Stand-in for the account server (see StandInServer): registration by email with a mailed
 * code, guests by device, password reset, login and PGS binds, kept in memory. Mail cannot be
 * sent here: the codes go to a mailbox that a run reads. With the verification on, as a server's
 * risk check would, the code requests and guest registrations need a pair issued by the captcha
 * stand-in.
 */
package standin;

import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountService {
    public static final int OK = 0;
    public static final int CODE_NEEDED = 10111207;
    public static final int CODE_WRONG = 10111208;
    public static final int LOGIN_FAILED = 10112001;
    public static final int ACCOUNT_UNKNOWN = 10112002;
    public static final int TOKEN_INVALID = 10113001;
    public static final int EMAIL_REGISTERED = 10115101;
    public static final int CODE_TOO_SOON = 10115106;
    /**
     * How long a mailed code must stand before another is sent to the same address.
     */
    public static final long CODE_INTERVAL_MS = 60_000L;
    private static final List<String> VERIFIED_PATHS = Arrays.asList("register/email/code", "retrieve/code", "register/device");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> guestsByDevice = new HashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<String, Long> mailedAt = new HashMap<>();
    private final Map<String, String> pgsBinds = new HashMap<>();
    private final Map<String, String> nextAnswers = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private int nextUserId = 100001;
    private final CaptchaService captcha;
    private boolean verification;

    AccountService(CaptchaService captcha) {
        this.captcha = captcha;
    }

    static class Account {
        final String userid;
        String password;
        String token = "";

        Account(String userid, String password) {
            this.userid = userid;
            this.password = password;
        }
    }

    /**
     * Turns the verification of code requests and guest registrations on or off.
     */
    public synchronized void setVerification(boolean on) {
        verification = on;
    }

    /**
     * The last code mailed to the address, or null.
     */
    public synchronized String readMail(String address) {
        return mailbox.get(address);
    }

    public synchronized boolean hasAccount(String account) {
        return accounts.containsKey(account);
    }

    /**
     * The PGS player id bound to the user, or null.
     */
    public synchronized String boundPlayer(String userid) {
        return pgsBinds.get(userid);
    }

    /**
     * The form of the last request to the path (such as its verification ticket and rand), or
     * null when none came.
     */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /**
     * Answers the next request to the path with this code and data instead of by the rules, as a
     * server in fault or with a rule the stand-in does not hold would.
     */
    public synchronized void answerNext(String path, int code, Object data) throws JSONException {
        nextAnswers.put(path, answer(code, "set by the run", data));
    }

    synchronized String handle(String path, Map<String, String> p) throws JSONException {
        lastRequests.put(path, p);
        if (nextAnswers.containsKey(path)) {
            return nextAnswers.remove(path);
        }
        if (verification && VERIFIED_PATHS.contains(path) && !captcha.take(p.get("vertify_ticket"), p.get("vertify_rand"))) {
            return answer(PDHttpBase.CODE_NEED_VERIFICATION, "verification needed", null);
        }
        switch (path) {
            case "register/email/code":
                return accounts.containsKey(p.get("email"))
                        ? answer(EMAIL_REGISTERED, "email already registered", null) : mailCode(p.get("email"));
            case "register/email":
                return registerEmail(p.get("email"), p.get("password"), p.get("code"));
            case "register/device":
                return registerDevice(p.get("device_id"));
            case "retrieve/code":
                return accounts.containsKey(p.get("account"))
                        ? mailCode(p.get("account")) : answer(ACCOUNT_UNKNOWN, "account not found", null);
            case "retrieve":
                return retrieve(p.get("account"), p.get("code"), p.get("password"));
            case "login":
                return login(p.get("account"), p.get("password"));
            case "pgs/bind":
                return bind(p.get("userid"), p.get("token"), p.get("openid"));
            default:
                return null;
        }
    }

    private String mailCode(String address) throws JSONException {
        Long sent = mailedAt.get(address);
        long now = System.currentTimeMillis();
        if (sent != null && now - sent < CODE_INTERVAL_MS) {
            return answer(CODE_TOO_SOON, "a code was sent less than a minute ago", null);
        }
        mailbox.put(address, String.format("%06d", random.nextInt(1_000_000)));
        mailedAt.put(address, now);
        return answer(OK, "code sent", null);
    }

    /**
     * Checks the code mailed to the address, which is used up when it matches.
     */
    private boolean takeCode(String address, String code) {
        if (code == null || !code.equals(mailbox.get(address))) {
            return false;
        }
        mailbox.remove(address);
        mailedAt.remove(address);
        return true;
    }

    private String registerEmail(String email, String password, String code) throws JSONException {
        if (accounts.containsKey(email)) {
            return answer(EMAIL_REGISTERED, "email already registered", null);
        }
        if (code == null || code.isEmpty()) {
            return answer(CODE_NEEDED, "the code mailed to the email is needed", null);
        }
        if (!takeCode(email, code)) {
            return answer(CODE_WRONG, "wrong code", null);
        }
        Account account = new Account(String.valueOf(nextUserId++), password);
        accounts.put(email, account);
        return answer(OK, "registered", new JSONObject().put("userid", account.userid));
    }

    private String registerDevice(String deviceId) throws JSONException {
        Account guest = guestsByDevice.get(deviceId);
        if (guest == null) {
            guest = new Account(String.valueOf(nextUserId++), String.format("%08d", random.nextInt(100_000_000)));
            guestsByDevice.put(deviceId, guest);
            accounts.put("Guest_" + guest.userid, guest);
        }
        guest.token = UUID.randomUUID().toString();
        return answer(OK, "guest", new JSONObject().put("id", guest.userid).put("recode", guest.password)
                .put("token", guest.token).put("userid", guest.userid));
    }

    private String retrieve(String accountName, String code, String password) throws JSONException {
        Account account = accounts.get(accountName);
        if (account == null) {
            return answer(ACCOUNT_UNKNOWN, "account not found", null);
        }
        if (!takeCode(accountName, code)) {
            return answer(CODE_WRONG, "wrong code", null);
        }
        account.password = password;
        return answer(OK, "password reset", null);
    }

    private String login(String accountName, String password) throws JSONException {
        Account account = accounts.get(accountName);
        if (account == null || !account.password.equals(password)) {
            return answer(LOGIN_FAILED, "wrong account or password", null);
        }
        account.token = UUID.randomUUID().toString();
        return answer(OK, "logged in", new JSONObject().put("userid", account.userid).put("token", account.token));
    }

    private String bind(String userid, String token, String playerId) throws JSONException {
        for (Account account : accounts.values()) {
            if (account.userid.equals(userid) && !account.token.isEmpty() && account.token.equals(token)) {
                pgsBinds.put(userid, playerId);
                return answer(OK, "bound", null);
            }
        }
        return answer(TOKEN_INVALID, "token not valid", null);
    }

    private static String answer(int code, String msg, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}
