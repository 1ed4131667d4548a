/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. The handlers of the requests for payments, top-ups, upgrades and pools.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

final class PaymentHandlers {
    /** Orders made here (190111 upgrades/recharges, 190960 collect QR and phone top-ups); none is ever paid. */
    private static final String ORDERS = "payOrders";

    static void register(StubServer s) {
        // rate table by level (seed "rates"), flattened as l<level><key>, e.g. l1wRate
        s.on("190109", (req, reply, st) -> {
            if (st.account(req) == null) {
                reply.put("39", "25");
                return;
            }
            JSONObject table = new JSONObject(true);
            for (Object o : st.section("rates")) {
                JSONObject r = (JSONObject) o;
                for (String key : r.keySet()) {
                    if (!"level".equals(key)) {
                        table.put("l" + r.getString("level") + key, r.getString(key));
                    }
                }
            }
            reply.put("57", list(table));
        });
        // two amounts: 40 the profit shares of upgrade orders (order numbers M… and T…), 41 all profit shares
        s.on("190209", (req, reply, st) -> {
            BigDecimal upgrades = BigDecimal.ZERO;
            BigDecimal all = BigDecimal.ZERO;
            for (Object o : st.section("money")) {
                JSONObject m = (JSONObject) o;
                if (!"10B".equals(m.getString("moneyType"))) {
                    BigDecimal v = new BigDecimal(m.getString("trxAmt"));
                    all = all.add(v);
                    if (m.getString("orderNo").matches("[MT].*")) {
                        upgrades = upgrades.add(v);
                    }
                }
            }
            reply.put("40", upgrades.toPlainString());
            reply.put("41", all.toPlainString());
        });
        // upgrade (41 "M", level in 9) or promoter (41 "T", priced by seed "upgrades") order; stays unpaid
        s.on("190111", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            String kind = req.get("41");
            String amount = "T".equals(kind) ? price(st, kind) : req.get("5");
            // whole fen, as digits or with a zero decimal part ("9900.00" from the activation dialogs)
            if (amount == null || !amount.matches("[1-9][0-9]*(\\.0+)?")) {
                reply.put("39", "13");
                return;
            }
            amount = amount.replaceFirst("\\..*", "");
            JSONObject order = order(st, a, kind, amount, req.get("8"));
            order.put("level", req.get("9"));
            reply.put("5", amount);
            reply.put("57", order.getString("orderId"));
            reply.put("42", payload(order));
        });
        // collect QR order for the amount in 5; with a phone number in 2 it is that phone's top-up
        s.on("190960", (req, reply, st) -> {
            JSONObject a = st.account(req);
            String amount = req.get("5");
            String phone = req.get("2");
            if (a == null) {
                reply.put("39", "25");
            } else if (amount == null || !amount.matches("[1-9][0-9]*")) {
                reply.put("39", "13");
            } else if (phone != null && !phone.matches("1[0-9]{10}")) {
                reply.put("39", "14");
            } else {
                JSONObject order = order(st, a, phone == null ? "collect" : "phone", amount, req.get("8"));
                order.put("phone", phone);
                reply.put("40", "http://pay.example:6442/posp-proxy/payView.app?o=" + order.getString("orderId"));
                reply.put("5", amount);
            }
        });
        // account balance: the account's profit shares less its withdrawals (seed "money")
        s.on("390089", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            reply.put("36", EarningsHandlers.balance(st, a.getString("customerNum")).toPlainString());
        });
        // merchant pools (seed "pools"): pid and name
        s.on("190120", (req, reply, st) -> {
            JSONArray pools = new JSONArray();
            for (Object o : st.section("pools")) {
                JSONObject p = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("pid", p.getString("pid"));
                row.put("name", p.getString("name"));
                pools.add(row);
            }
            reply.put("57", pools.toJSONString());
        });
        // the merchants of the pool whose pid is field 41
        s.on("190121", (req, reply, st) -> {
            JSONObject pool = EarningsHandlers.find(st.section("pools"), "pid", req.get("41"));
            if (pool == null) {
                reply.put("39", "25");
                return;
            }
            reply.put("57", pool.getJSONArray("merchants").toJSONString());
        });
        // notices (seed "notices"), newest first
        s.on("190131", (req, reply, st) -> {
            JSONArray notices = new JSONArray();
            notices.addAll(st.section("notices"));
            notices.sort((x, y) -> ((JSONObject) y).getString("time").compareTo(((JSONObject) x).getString("time")));
            reply.put("57", notices.toJSONString());
        });
        // POS loan application of the account whose phone is field 1: 41..48 the form; a pending
        // (10A) or approved (10B) application cannot be replaced
        s.on("190950", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            JSONObject old = EarningsHandlers.find(st.section("posLoans"), "phone", a.getString("phone"));
            if (old != null && ("10A".equals(old.getString("status")) || "10B".equals(old.getString("status")))) {
                reply.put("39", "94");
                return;
            }
            st.section("posLoans").remove(old);
            JSONObject loan = new JSONObject(true);
            loan.put("phone", a.getString("phone"));
            loan.put("swingCardCount", req.get("41"));
            loan.put("creditCardAmount", req.get("42"));
            loan.put("creditCardCount", req.get("43"));
            loan.put("creditScore", req.get("44"));
            loan.put("applicationAmount", req.get("45"));
            loan.put("recommendPhone", req.get("46"));
            loan.put("detailedAddress", req.get("47"));
            loan.put("bankCredit", req.get("48"));
            loan.put("status", "10A");
            loan.put("refusalReason", "");
            loan.put("giveLimit", "0");
            st.section("posLoans").add(loan);
        });
        // its status: 47 "10E" (no application) or the application as JSON text
        s.on("190951", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            JSONObject loan = EarningsHandlers.find(st.section("posLoans"), "phone", a.getString("phone"));
            reply.put("47", loan == null ? "10E" : loan.toJSONString());
        });
    }

    private static JSONObject order(State st, JSONObject account, String kind, String amount, String payType) {
        JSONObject order = new JSONObject(true);
        order.put("orderId", st.nextId(kind.substring(0, 1).toUpperCase()));
        order.put("owner", account.getString("customerNum"));
        order.put("kind", kind);
        order.put("amount", amount);
        order.put("payType", payType);
        order.put("status", "unpaid");
        st.section(ORDERS).add(order);
        return order;
    }

    /** What the app hands to the payment app: Alipay's order string, or WeChat's pay request as JSON text. */
    private static String payload(JSONObject order) {
        String id = order.getString("orderId");
        String yuan = new BigDecimal(order.getString("amount")).movePointLeft(2).toPlainString();
        if (!"w".equals(order.getString("payType"))) {
            return "out_trade_no=" + id + "&total_amount=" + yuan + "&subject=" + order.getString("kind");
        }
        JSONObject wx = new JSONObject(true);
        wx.put("appid", "wx0000000000000000");
        wx.put("partnerid", "1900000000");
        wx.put("prepayid", id);
        wx.put("noncestr", Long.toHexString(id.hashCode() & 0xffffffffL));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        wx.put("sign", StubServer.mac(java.util.Collections.singletonMap("0", id)));
        return wx.toJSONString();
    }

    private static String price(State st, String kind) {
        JSONObject u = EarningsHandlers.find(st.section("upgrades"), "kind", kind);
        return u == null ? null : u.getString("price");
    }

    private static String list(JSONObject o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a.toJSONString();
    }
}
