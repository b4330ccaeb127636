/*
 * Drives the SDK's payment path through CSharpPlatformBridge.Pay against the fixture's platform
 * server under Robolectric. Each test checks the string the payment reports to its Calls recorder
 * and the order status the server ends up holding. Tests that need a logged-in payment run
 * game.init() and then game.login(), since payErrors shows that paying before either step yields
 * its own error code. The trade number is read back from the SDK's "LMDSDK" log. A nested Store
 * acts as a receipt-verifying store provider whose purchases are consumed only after the server
 * accepts them.
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralazo.GameFixture;
import com.bralazo.GameFixture.Calls;
import com.bralazo.TestSupport;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;
import com.bralazo.common.funcInterface.IPayProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.funcInterface.IQueryUncompleteOrderProvider;
import com.bralazo.lmdgame.SDKCreateEntities;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.uc.gamesdk.UCGameSdk;
import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Every call of pay() sends this same one-item order, so tests tell outcomes apart only by
     * their setup.
     */
    private static final String PAY_JSON = "{\"roleID\":\"r1\",\"goodsID\":\"gem60\",\"goodsNum\":1}";
    @Rule
    public final GameFixture game = new GameFixture();

    /**
     * Starts one payment with a fresh recorder and returns it without waiting; asynchronous
     * outcomes need await(1) before last(), while the synchronous refusals in payErrors read
     * last() at once.
     */
    private static Calls pay() {
        Calls calls = new Calls();
        CSharpPlatformBridge.Pay(PAY_JSON, calls);
        return calls;
    }

    /** The trade number of the last prepay, as the SDK logs it. */
    private static String lastTradeNo() throws Exception {
        // Walks the captured log from newest to oldest, so after several payments the most recent
        // prepay wins; the text after the prefix is parsed as JSON for its out_trade_no, and an
        // AssertionError fails the test if no prepay line exists.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LMDSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("支付结果： ")) {
                return new JSONObject(logs.get(i).msg.substring("支付结果： ".length())).getString("out_trade_no");
            }
        }
        throw new AssertionError("no prepay");
    }

    @Test
    public void unpaidUcPayReports4001AndCancelsTheOrder() throws Exception {
        game.init();
        game.login();
        assertEquals("Error:4001", pay().await(1).last());
        String tradeNo = lastTradeNo();
        // Polled rather than asserted once, because the cancellation may reach the server after
        // Error:4001 has been reported.
        TestSupport.waitFor(() -> game.server.orderStatus(tradeNo) == PlatformServer.STATUS_CANCELLED);
    }

    @Test
    public void paidUcPayFinishesOnceTheServerHoldsItPaid() throws Exception {
        game.init();
        game.login();
        // Without this flag the UC payment ends unpaid with Error:4001, as the previous test
        // shows.
        UCGameSdk.defaultSdk().setNextPayPaid(true);
        assertEquals("Finish", pay().await(1).last());
        assertEquals(PlatformServer.STATUS_PAID, game.server.orderStatus(lastTradeNo()));
    }

    @Test
    public void payErrors() throws Exception {
        // Each step advances setup by one stage: no init gives 1016, Init(true) not yet finished
        // gives 1002, full init without login gives 0, and a logged-in session against a fresh
        // server gives 4052, which arrives asynchronously and so is awaited.
        assertEquals("Error:1016", pay().last());
        CSharpPlatformBridge.Init(true, new Calls());
        assertEquals("Error:1002", pay().last());
        game.init();
        assertEquals("Error:0", pay().last());

        game.login();
        game.freshServer();
        assertEquals("Error:4052", pay().await(1).last());

        // An empty provider set makes Pay refuse synchronously with 4000.
        LMDSDK.SetProviderInterfaces(game.activity, new Entities(), true);
        assertEquals("Error:4000", pay().last());
    }

    @Test
    public void payProviderComesFirst() throws Exception {
        List<String> goods = new CopyOnWriteArrayList<>();
        // Registered before init so the SDK picks it up; it finishes at once and Finish is read
        // without await, although the UC payment was never marked paid, so this provider runs
        // instead of the UC pay.
        SDKCreateEntities.Create().AddEntity((IPayProvider) (activity, payData, callback) -> {
            goods.add(payData.goodsID);
            callback.Finish();
        });
        game.init();
        game.login();
        assertEquals("Finish", pay().last());
        assertEquals(List.of("gem60"), goods);
    }

    /** A store whose purchases the server verifies: each names the trade it pays. */
    private static class Store implements IPaymentVerifyReceiptProvider, IQueryUncompleteOrderProvider {
        final List<String> consumed = new CopyOnWriteArrayList<>();
        final List<JSONObject> unfinished = new CopyOnWriteArrayList<>();
        /**
         * Null pays the prepay's own trade, "pending" holds the purchase back for the
         * uncomplete-order query, and any other value names the trade the purchase claims to pay.
         */
        String tradeNo;

        @Override
        public JSONObject GetChannelParams(Activity activity, PayData payData) {
            // Tags the order with the same pay SDK name that GetQueryUncompleteOrderPaySDK
            // returns; no extra channel params are given.
            payData.pay_sdk = "TestStore";
            return null;
        }

        @Override
        public void Payment(Activity activity, JSONObject prepayOrder, IJavaCallbackParm<JSONObject> callback) {
            try {
                JSONObject purchase = new JSONObject().put("out_trade_no", tradeNo == null ? prepayOrder.getString("out_trade_no") : tradeNo);
                if ("pending".equals(tradeNo)) {
                    // The held purchase is rewritten to the real trade number so a later query
                    // verifies it, and the callback is never called, so the payment reports
                    // nothing.
                    unfinished.add(purchase.put("out_trade_no", prepayOrder.getString("out_trade_no")));
                } else {
                    callback.Finish(purchase);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void ConsumePurchase(Activity activity, JSONObject verifyData, IJavaCallback callback) {
            // Recorded even when no callback is passed.
            consumed.add(verifyData.optString("out_trade_no"));
            if (callback != null) {
                callback.Finish();
            }
        }

        @Override
        public void QueryUncompleteOrder(Activity activity, IJavaCallbackParm<JSONObject> callback) {
            // One callback per held purchase; the list is never cleared, so a second query replays
            // the same purchases.
            for (JSONObject purchase : unfinished) {
                callback.Finish(purchase);
            }
        }

        @Override
        public String GetQueryUncompleteOrderPaySDK() {
            return "TestStore";
        }
    }

    private Store loggedInWithStore() throws Exception {
        game.init();
        game.login();
        Entities entities = new Entities();
        Store store = new Store();
        entities.AddEntity(store);
        // Providers are replaced only after login, so login itself runs with the fixture's own
        // entities.
        LMDSDK.SetProviderInterfaces(game.activity, entities, true);
        return store;
    }

    @Test
    public void verifiedPurchaseIsConsumed() throws Exception {
        Store store = loggedInWithStore();
        assertEquals("Finish", pay().await(1).last());
        String tradeNo = lastTradeNo();
        assertEquals(List.of(tradeNo), store.consumed);
        assertEquals(PlatformServer.STATUS_PAID, game.server.orderStatus(tradeNo));

        // A purchase naming an unknown trade fails verification with Error:5 and is not consumed,
        // so the count stays at one.
        store.tradeNo = "no-such-trade";
        assertEquals("Error:5", pay().await(1).last());
        assertEquals(1, store.consumed.size());
    }

    @Test
    public void uncompleteOrdersAreVerifiedAndConsumed() throws Exception {
        Store store = loggedInWithStore();
        store.tradeNo = "pending";
        // Not awaited, because the pending Store never calls back.
        pay();
        TestSupport.waitFor(() -> store.unfinished.size() == 1);
        assertTrue(store.consumed.isEmpty());

        // The query hands the held purchase to server verification, and it is consumed only once
        // the server marks the trade paid.
        CSharpPlatformBridge.QueryUncompleteOrder();
        TestSupport.waitFor(() -> store.consumed.size() == 1);
        assertEquals(PlatformServer.STATUS_PAID, game.server.orderStatus(store.consumed.get(0)));
    }
}
