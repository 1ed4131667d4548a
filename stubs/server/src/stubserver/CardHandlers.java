/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. The handlers of the requests for cards and channels: the bound cards of an account
 * (seed section "cards", entries as the app's BindCard plus "owner" = customerNum, "opened" = the
 * channel types opened for the card, "noReserve" = the no-reserve plan unlocked), the channels
 * (seed section "channels", entries as the app's ChannelBean.Channel plus "set" = YK | QYK | WK,
 * "type" = the binding type, "category" "0" = bound by SMS code / "1" = bound on the bank's page
 * "bindUrl", "rule" = the description, "payUrl" = the bank page a quick-pay order continues on),
 * SMS codes (runtime section "cardSms") and quick-pay orders (runtime section "cardOrders").
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.Map;

final class CardHandlers {
    /** The card properties the app reads (BindCard). */
    private static final String[] CARD_KEYS = {"id", "bankAccount", "bankAccountName", "bankName", "bankPhone",
            "billDay", "repaymentDay", "limitMoney", "expdate", "cvn", "idCardNumber", "increaseLimitStatus",
            "cardBitCode", "examineResult"};
    /** The channel properties the app reads (ChannelBean.Channel). */
    private static final String[] CHANNEL_KEYS = {"channelName", "remark", "rate", "limit", "t0date", "iszixuan",
            "isluodi", "isld", "acqcode", "acqMerchantNo", "tag", "number"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        // the cards of the account in 42: 57 = JSON list of BindCard
        s.on("190932", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            JSONArray list = new JSONArray();
            for (Object o : st.section("cards")) {
                JSONObject c = (JSONObject) o;
                if (a.getString("customerNum").equals(c.getString("owner"))) {
                    list.add(pick(c, CARD_KEYS));
                }
            }
            reply.put("57", list.toJSONString());
        });
        // how many of the cards of the merchant in 42 (merchantId) have the number in 43: 57 = [{"COUNT(*)": n}]
        s.on("190321", (req, reply, st) -> {
            JSONObject a = st.account(req);
            int n = 0;
            for (Object o : st.section("cards")) {
                JSONObject c = (JSONObject) o;
                if (a != null && a.getString("customerNum").equals(c.getString("owner"))
                        && c.getString("bankAccount").equals(req.get("43"))) {
                    n++;
                }
            }
            JSONObject count = new JSONObject();
            count.put("COUNT(*)", String.valueOf(n));
            JSONArray list = new JSONArray();
            list.add(count);
            reply.put("57", list.toJSONString());
        });
        // the channels of set 43 (YK, QYK; none = the quick-pay channels WK): 57 = {"acqData": [Channel]}
        s.on("390013", (req, reply, st) -> {
            String set = State.isEmpty(req.get("43")) ? "WK" : req.get("43");
            JSONArray list = new JSONArray();
            for (Object o : st.section("channels")) {
                JSONObject ch = (JSONObject) o;
                if (set.equals(ch.getString("set"))) {
                    list.add(pick(ch, CHANNEL_KEYS));
                }
            }
            JSONObject bean = new JSONObject(true);
            bean.put("acqData", list);
            reply.put("57", bean.toJSONString());
        });
        // the card numbered 45 of the account in 42: 36 = its state per channel, 31 = no-reserve plan
        // unlocked ("1"), 37 = "00" when its type-02 channel is opened
        s.on("390021", (req, reply, st) -> {
            JSONObject card = ownCard(st, st.account(req), "bankAccount", req.get("45"));
            if (card == null) {
                reply.put("39", "25");
                return;
            }
            JSONArray states = new JSONArray();
            for (Object o : st.section("channels")) {
                JSONObject ch = (JSONObject) o;
                JSONObject e = new JSONObject(true);
                e.put("name", ch.getString("channelName"));
                e.put("kstatus", ch.getString("acqcode"));
                e.put("status", opened(card, ch.getString("type")) ? "开通" : "未开通");
                e.put("type", ch.getString("type"));
                if (ch.containsKey("category")) {
                    e.put("category", ch.getString("category"));
                }
                e.put("通道简介", ch.getString("rule"));
                states.add(e);
            }
            reply.put("36", states.toJSONString());
            reply.put("31", "1".equals(card.getString("noReserve")) ? "1" : "0");
            reply.put("37", opened(card, "02") ? "00" : "01");
        });
        // the bank's binding page (38) for the card 31 of the merchant 43 on the channel of type 44
        s.on("490003", (req, reply, st) -> {
            JSONObject card = ownCard(st, merchant(st, req.get("43")), "id", req.get("31"));
            JSONObject ch = find(st.section("channels"), "type", req.get("44"));
            if (card == null || ch == null || State.isEmpty(ch.getString("bindUrl"))) {
                reply.put("39", "25");
                return;
            }
            reply.put("38", ch.getString("bindUrl") + "?bindId=" + card.getString("id") + "&type=" + req.get("44"));
        });
        // sends an SMS code to the phone in 46 for the card 37 ("0" or none: a card being added);
        // 31 = the code's order number
        s.on("490007", (req, reply, st) -> {
            String phone = req.get("46");
            String bindId = req.get("37");
            if (State.isEmpty(phone) || !phone.matches("1\\d{10}")) {
                reply.put("39", "30");
                return;
            }
            if (!State.isEmpty(bindId) && !"0".equals(bindId) && find(st.section("cards"), "id", bindId) == null) {
                reply.put("39", "25");
                return;
            }
            JSONObject sms = new JSONObject(true);
            sms.put("orderNo", st.nextId("S"));
            sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.put("phone", phone);
            sms.put("bindId", bindId);
            st.section("cardSms").add(sms);
            reply.put("31", sms.getString("orderNo"));
        });
        // checks the SMS code 41 of the order 31 for the card 37 (a quick-pay order's confirmation)
        s.on("490009", (req, reply, st) -> {
            JSONObject sms = find(st.section("cardSms"), "orderNo", req.get("31"));
            if (sms == null || !sms.getString("code").equals(req.get("41"))
                    || !String.valueOf(sms.getString("bindId")).equals(req.get("37"))) {
                reply.put("39", "55");
                return;
            }
            st.section("cardSms").remove(sms);
        });
        // binds a card: 37 = the card ("0": a new card of the merchant 50, number 45), 49 = the channel
        // type to open on it (none: the card's own data is stored), SMS code 41 (51 when 51 is sent, and
        // then 41 is the card number) of the order 31; 38 = "00" bound, or the bank page to go on with
        s.on("490008", (req, reply, st) -> {
            JSONObject a = merchant(st, req.get("50"));
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            boolean codeIn51 = req.containsKey("51");
            String number = codeIn51 ? req.get("41") : req.get("45");
            String code = codeIn51 ? req.get("51") : req.get("41");
            String type = req.get("49");
            JSONObject ch = State.isEmpty(type) ? null : find(st.section("channels"), "type", type);
            if (!State.isEmpty(type) && ch == null) {
                reply.put("39", "58");
                return;
            }
            boolean byPage = ch != null && "1".equals(ch.getString("category"));
            if (!byPage) {
                JSONObject sms = find(st.section("cardSms"), "orderNo", blankToNull(req.get("31")));
                if (sms == null || !sms.getString("code").equals(code)) {
                    reply.put("39", "55");
                    return;
                }
                st.section("cardSms").remove(sms);
            }
            JSONObject card;
            if (State.isEmpty(req.get("37")) || "0".equals(req.get("37"))) {
                if (number == null || !number.matches("\\d{6,20}")) {
                    reply.put("39", "14");
                    return;
                }
                if (ownCard(st, a, "bankAccount", number) != null) {
                    reply.put("39", "94");
                    return;
                }
                if (!amount(req.get("5")) || !day(req.get("6")) || !day(req.get("7"))) {
                    reply.put("39", "13");
                    return;
                }
                card = new JSONObject(true);
                card.put("id", nextCardId(st));
                card.put("owner", a.getString("customerNum"));
                card.put("bankAccountName", State.isEmpty(req.get("40")) ? a.getString("bankAccountName") : req.get("40"));
                card.put("increaseLimitStatus", "审核通过");
                card.put("cardBitCode", "");
                card.put("examineResult", "0");
                card.put("noReserve", "0");
                card.put("opened", new JSONArray());
                store(card, req, number);
                st.section("cards").add(card);
            } else {
                card = ownCard(st, a, "id", req.get("37"));
                if (card == null) {
                    reply.put("39", "25");
                    return;
                }
                if (ch == null) {
                    if (!amount(req.get("5")) || !day(req.get("6")) || !day(req.get("7"))) {
                        reply.put("39", "13");
                        return;
                    }
                    store(card, req, number);
                }
            }
            if (ch != null) {
                if (opened(card, type)) {
                    reply.put("39", "通道已绑卡");
                    return;
                }
                if (byPage) {
                    reply.put("38", ch.getString("bindUrl") + "?bindId=" + card.getString("id") + "&type=" + type);
                    return;
                }
                card.getJSONArray("opened").add(type);
            }
            reply.put("37", card.getString("id"));
            reply.put("38", "00");
        });
        // quick-pay order: amount 5 (fen) from the card 41 (CVN 45, expiry 46) of the account 42 on the
        // quick-pay channel 43, at the merchant 40 for a channel by area; 30 = "00" placed, or the bank
        // page the payment goes on with
        s.on("190959", (req, reply, st) -> {
            JSONObject card = ownCard(st, st.account(req), "bankAccount", req.get("41"));
            if (card == null || !String.valueOf(card.getString("cvn")).equals(req.get("45"))
                    || !String.valueOf(card.getString("expdate")).replace("/", "").equals(req.get("46"))) {
                reply.put("39", "14");
                return;
            }
            JSONObject ch = find(st.section("channels"), "acqcode", req.get("43"));
            if (ch == null || !"WK".equals(ch.getString("set"))) {
                reply.put("39", "58");
                return;
            }
            boolean byArea = "1".equals(ch.getString("isld"));
            if (byArea && (!opened(card, ch.getString("type")) || merchantOf(st, req.get("40")) == null)) {
                reply.put("39", "58");
                return;
            }
            BigDecimal fen;
            try {
                fen = new BigDecimal(req.get("5"));
            } catch (RuntimeException e) {
                reply.put("39", "13");
                return;
            }
            String[] limits = ch.getString("limit").replace("/笔", "").split("-");
            BigDecimal yuan = fen.movePointLeft(2);
            if (yuan.compareTo(new BigDecimal(limits[0])) < 0 || yuan.compareTo(new BigDecimal(limits[1])) > 0) {
                reply.put("39", "13");
                return;
            }
            JSONObject order = new JSONObject(true);
            order.put("orderNo", st.nextId("Q"));
            order.put("owner", card.getString("owner"));
            order.put("bindId", card.getString("id"));
            order.put("acqcode", ch.getString("acqcode"));
            order.put("acqMerchantNo", byArea ? merchantOf(st, req.get("40")).getString("acqMerchantNo") : "");
            order.put("amount", fen.toPlainString());
            // the channel's fee, rate in percent of the amount, in fen
            order.put("fee", fen.multiply(new BigDecimal(ch.getString("rate"))).movePointLeft(2)
                    .setScale(0, RoundingMode.HALF_UP).toPlainString());
            order.put("time", System.currentTimeMillis());
            st.section("cardOrders").add(order);
            String payUrl = ch.getString("payUrl");
            reply.put("30", State.isEmpty(payUrl) ? "00" : payUrl + "?orderNo=" + order.getString("orderNo"));
        });
    }

    /** The card's data of a 490008 request (card number given apart: 45, or 41 when the code is in 51). */
    private static void store(JSONObject card, Map<String, String> req, String number) {
        card.put("bankAccount", number);
        put(card, "limitMoney", req.get("5"));
        put(card, "billDay", req.get("6"));
        put(card, "repaymentDay", req.get("7"));
        put(card, "idCardNumber", req.get("42"));
        put(card, "bankName", req.get("44"));
        put(card, "bankPhone", req.get("46"));
        put(card, "expdate", req.get("47"));
        put(card, "cvn", req.get("48"));
    }

    private static void put(JSONObject o, String key, String value) {
        if (!State.isEmpty(value) && !value.trim().isEmpty()) {
            o.put(key, value.trim());
        }
    }

    private static String nextCardId(State st) {
        long max = 1000;
        for (Object o : st.section("cards")) {
            try {
                max = Math.max(max, Long.parseLong(((JSONObject) o).getString("id")));
            } catch (NumberFormatException ignored) {
                // an id that is not a number does not take part
            }
        }
        return String.valueOf(max + 1);
    }

    private static boolean opened(JSONObject card, String type) {
        JSONArray opened = card.getJSONArray("opened");
        return opened != null && type != null && opened.contains(type);
    }

    /** The card of the account whose key has the value; null if none (or no account). */
    private static JSONObject ownCard(State st, JSONObject account, String key, String value) {
        if (account == null || value == null) {
            return null;
        }
        for (Object o : st.section("cards")) {
            JSONObject c = (JSONObject) o;
            if (account.getString("customerNum").equals(c.getString("owner")) && value.equals(c.getString(key))) {
                return c;
            }
        }
        return null;
    }

    /** The account whose merchantId is the value. */
    private static JSONObject merchant(State st, String merchantId) {
        return find(st.section("accounts"), "merchantId", merchantId);
    }

    /** The merchant (seed section "merchants") named by its number or its name. */
    private static JSONObject merchantOf(State st, String noOrName) {
        JSONObject m = find(st.section("merchants"), "acqMerchantNo", noOrName);
        return m != null ? m : find(st.section("merchants"), "acqMerchantName", noOrName);
    }

    private static JSONObject find(JSONArray a, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Object o : a) {
            JSONObject e = (JSONObject) o;
            if (value.equals(e.getString(key))) {
                return e;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String[] keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (from.containsKey(k)) {
                o.put(k, from.getString(k));
            }
        }
        return o;
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    private static boolean amount(String s) {
        try {
            return new BigDecimal(s.trim()).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean day(String s) {
        try {
            int d = Integer.parseInt(s.trim());
            return d >= 1 && d <= 31;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
