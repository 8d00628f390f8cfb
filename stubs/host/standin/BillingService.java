/*
 * Stand-in for the billing server (see StandInServer): gift-card orders, kept by gift id. The
 * answers are JSON, DES-encoded (ECB, PKCS5 padding) and in Base64, as the client reads them:
 * code 1 with the new order_id, 7 with the order_id of a gift id ordered before, 0 with a msg
 * when the gift card was never issued.
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class BillingService {
    private final String desKey;
    private final Set<String> issuedGiftCards = new HashSet<>();
    private final Map<String, String> ordersByGiftId = new HashMap<>();
    private int nextOrder = 1;

    BillingService(String desKey) {
        this.desKey = desKey;
    }

    /**
     * Issues a gift card, which can then be ordered with.
     */
    public synchronized void issueGiftCard(String giftid) {
        issuedGiftCards.add(giftid);
    }

    synchronized String handle(String path, Map<String, String> p) throws Exception {
        if (!"order/giftcard".equals(path)) {
            return null;
        }
        String giftid = p.get("giftid");
        JSONObject answer = new JSONObject();
        if (!issuedGiftCards.contains(giftid)) {
            answer.put("code", "0").put("msg", "gift card not valid");
        } else if (ordersByGiftId.containsKey(giftid)) {
            answer.put("code", "7").put("order_id", ordersByGiftId.get(giftid));
        } else {
            String orderId = "GC" + String.format("%08d", nextOrder++);
            ordersByGiftId.put(giftid, orderId);
            answer.put("code", "1").put("order_id", orderId);
        }
        return encode(answer);
    }

    private String encode(JSONObject answer) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
