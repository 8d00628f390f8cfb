/*
 * Stand-in for the captcha service, which cannot be had here, and whose page Robolectric's WebView
 * does not run: a run solves a captcha with solve() and hands the ticket and rand it issues to the
 * verification screen, as the page would. The account server stand-in takes each issued pair once.
 */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CaptchaService {
    private final Map<String, String> issued = new HashMap<>();

    /**
     * A solved captcha: its ticket and rand.
     */
    public synchronized String[] solve() {
        String[] pair = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        issued.put(pair[0], pair[1]);
        return pair;
    }

    /**
     * Whether the pair was issued and not used yet; it is used up.
     */
    synchronized boolean take(String ticket, String rand) {
        return issued.remove(ticket, rand);
    }
}
