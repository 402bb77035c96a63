package com.huawei.android.hwpay.service;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the billing app's pay service (package com.huawei.appmarket.wallet), not the real
 * one: the binder that a host binds for the pay intent. It answers unpaid unless the host's own
 * call to paidWith sets it paid; a paid answer carries the request's fields with errMsg "success",
 * signed SHA1WithRSA with the key handed to paidWith.
 */
public class StubBillingService extends IHuaweiPayService.Stub {
    public static final String PACKAGE = "com.huawei.appmarket.wallet";

    /** Each pay request, and the thread it came on. */
    public final List<Map> requests = Collections.synchronizedList(new ArrayList<Map>());
    public final List<String> threads = Collections.synchronizedList(new ArrayList<String>());

    private String signKey;

    /** Answers paid from now on, signed with this Base64 PKCS#8 RSA key. */
    public void paidWith(String privateKey) {
        this.signKey = privateKey;
    }

    @Override
    public String pay(Map payInfo, IRemoteServiceCallback callback) {
        requests.add(payInfo);
        threads.add(Thread.currentThread().getName());
        try {
            if (signKey == null) {
                return new JSONObject().put("returnCode", "30000").put("errMsg", "unpaid").toString();
            }
            TreeMap<String, String> result = new TreeMap<String, String>();
            result.put("userName", String.valueOf(payInfo.get("userName")));
            result.put("orderID", UUID.randomUUID().toString().replace("-", ""));
            result.put("amount", String.valueOf(payInfo.get("amount")));
            result.put("errMsg", "success");
            result.put("time", String.valueOf(System.currentTimeMillis()));
            result.put("requestId", String.valueOf(payInfo.get("requestId")));
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> entry : result.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(signKey))));
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(result);
            answer.put("returnCode", "0");
            answer.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
            return answer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void finishedPayAction() {
    }
}
