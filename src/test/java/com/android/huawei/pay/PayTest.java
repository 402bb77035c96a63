/*
 * Drives MobileSecurePayHelper against the billing service that Billing.install registers for the
 * application, and checks each way a pay result can come back to the game. A result can arrive as
 * a Handler message, as a parsed map, or as a signed-pay callback whose first field shows whether
 * the answer's signature checked. setUp builds a fresh activity and installs a new service, and
 * the tests read the requests and threads that service recorded. The last test calls
 * SignContentBuilder directly to pin down how signed content is joined.
 */
package com.android.huawei.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.android.huawei.pay.plugin.SignContentBuilder;
import com.android.huawei.pay.plugin.UserConfigerBean;
import com.huawei.android.hwpay.service.IHuaweiPayService;
import com.huawei.android.hwpay.service.IRemoteServiceCallback;
import com.huawei.android.hwpay.service.StubBillingService;
import com.huawei.gamebox.buoy.sdk.Games;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Application app;
    private Activity game;
    private StubBillingService billing;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new StubBillingService();
        // Registers the billing service so the helper's bind reaches it;
        // aThrowingServiceGives30099 calls install again to replace it for that one test.
        Billing.install(app, 200, billing);
    }

    @Test
    public void handlerGetsTheServiceAnswerAfterAPayOnItsOwnThread() throws Exception {
        List<Message> messages = new ArrayList<>();
        // The handler runs on the main looper, so messages arrive only when that looper is idled,
        // which Games.waitFor does on every poll; Message.obtain copies each message because the
        // looper recycles the original once handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        // 77 is the what code the helper puts on its reply, checked on the received message below.
        assertTrue(new MobileSecurePayHelper().startPay(game, Billing.payInfo(), handler, 77));
        Games.waitFor(() -> !messages.isEmpty());
        assertEquals(77, messages.get(0).what);
        assertEquals("30000", new JSONObject((String) messages.get(0).obj).getString("returnCode"));
        // billing.threads holds the name of the thread that ran pay, so this shows the call did
        // not run on the main thread.
        assertNotEquals(Looper.getMainLooper().getThread().getName(), billing.threads.get(0));
        // After answering, the helper has unbound the one connection it made.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // Without productDesc, startPay returns false and shows a toast before binding; the
        // request count staying at 1 shows the second pay never reached the service.
        Map<String, Object> missing = Billing.payInfo();
        missing.remove("productDesc");
        assertFalse(new MobileSecurePayHelper().startPay(game, missing, handler, 77));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付参数必填项为空", ShadowToast.getTextOfLatestToast());
        assertTrue("no bind", shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(1, billing.requests.size());
    }

    @Test
    public void payHandlerGetsTheParsedResult() throws Exception {
        List<Map<String, String>> results = new ArrayList<>();
        // This overload parses the service's JSON answer into a map before handing it to the
        // consumer.
        new MobileSecurePayHelper().startPay(game, Billing.payInfo(), results::add);
        Games.waitFor(() -> !results.isEmpty());
        assertEquals("30000", results.get(0).get("returnCode"));
        assertEquals("unpaid", results.get(0).get("errMsg"));
    }

    @Test
    public void aThrowingServiceGives30099() throws Exception {
        // A service whose pay throws still produces a result: the helper hands returnCode 30099 to
        // the consumer instead of letting the exception escape.
        Billing.install(app, 200, new IHuaweiPayService.Stub() {
            @Override
            public String pay(Map payInfo, IRemoteServiceCallback callback) {
                throw new IllegalStateException("billing down");
            }

            @Override
            public void finishedPayAction() {
            }
        });
        List<Map<String, String>> results = new ArrayList<>();
        new MobileSecurePayHelper().startPay(game, Billing.payInfo(), results::add);
        Games.waitFor(() -> !results.isEmpty());
        assertEquals("30099", results.get(0).get("returnCode"));
    }

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Joins result, returnCode and errMsg with spaces so one string compares all three; a refused
     * start returns "not started" without waiting.
     */
    private String payWithSigning(UserConfigerBean bean, Map<String, Object> payInfo) throws Exception {
        List<String> results = new ArrayList<>();
        boolean started = new MobileSecurePayHelper().startPay(game, payInfo,
                (result, returnCode, errMsg) -> results.add(result + " " + returnCode + " " + errMsg), bean);
        if (!started) {
            return "not started";
        }
        Games.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void signedPaySignsTheRequestAndChecksTheAnswer() throws Exception {
        // The private half of payServer signs the service's answers and its public half goes in
        // bean.rsaPublic, while the game's own key Games.KEYS signs the outgoing request.
        KeyPair payServer = keyPair();
        UserConfigerBean bean = new UserConfigerBean();
        bean.appId = "10086001";
        bean.userId = "900086000001";
        bean.rsaPublic = base64(payServer.getPublic().getEncoded());
        bean.rsaPrivate = Games.privateKey();
        Map<String, Object> payInfo = Billing.payInfo();
        // Both ids are removed so the request can only get them from the bean, as the checks on
        // the sent map show.
        payInfo.remove("applicationID");
        payInfo.remove("userID");

        assertEquals("-1 30000 unpaid", payWithSigning(bean, payInfo));
        Map sent = billing.requests.get(0);
        assertEquals("10086001", sent.get("applicationID"));
        // Signed content is the request fields in key order, each as key=value, joined with &, and
        // includes applicationID and userID taken from the bean.
        String content = "amount=" + sent.get("amount") + "&applicationID=10086001&productDesc=" + sent.get("productDesc")
                + "&productName=" + sent.get("productName") + "&requestId=" + sent.get("requestId")
                + "&userID=900086000001";
        Signature check = Signature.getInstance("SHA1WithRSA");
        check.initVerify(Games.KEYS.getPublic());
        check.update(content.getBytes(StandardCharsets.UTF_8));
        assertTrue(check.verify(Base64.decode((String) sent.get("sign"), Base64.DEFAULT)));

        // paidWith makes later answers paid and signed with the given key, so the first field is 0
        // when that key matches bean.rsaPublic and -1 when it is a fresh key, while returnCode and
        // errMsg stay 0 and success.
        billing.paidWith(base64(payServer.getPrivate().getEncoded()));
        assertEquals("0 0 success", payWithSigning(bean, Billing.payInfo()));
        billing.paidWith(base64(keyPair().getPrivate().getEncoded()));
        assertEquals("a sign that does not check", "-1 0 success", payWithSigning(bean, Billing.payInfo()));

        int pays = billing.requests.size();
        // A blank rsaPublic makes startPay refuse, and the unchanged request count after idling
        // shows nothing reached the service.
        bean.rsaPublic = " ";
        assertEquals("not started", payWithSigning(bean, Billing.payInfo()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pays, billing.requests.size());
    }

    @Test
    public void signContentSkipsEmptyAndSignFieldsWithoutALeadingSeparator() {
        Map<String, String> answer = new HashMap<>();
        answer.put("amount", null);
        answer.put("errMsg", "success");
        answer.put("orderID", "o1");
        assertEquals("errMsg=success&orderID=o1", SignContentBuilder.buildSignContent(answer));
        Map<String, String> signFirst = new HashMap<>();
        signFirst.put("sign", "s");
        signFirst.put("time", "1");
        signFirst.put("userName", "u");
        assertEquals("time=1&userName=u", SignContentBuilder.buildSignContent(signFirst));
    }
}
