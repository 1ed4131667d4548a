/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. The handlers of the earnings and customer requests: balance and level, customers,
 * money records, withdrawal, card bill settings, activation codes, provinces/cities and merchants.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each request code is bound through StubServer.on to a handler that reads string fields from the
 * request map, reads and changes the JSON arrays State keeps per section ("accounts", "agents",
 * "customers", "money", "cards" and others), and answers through the reply map, putting a code in
 * field 39 when it refuses. No balance is stored: balance sums the owner's "money" records on each
 * call, so a withdrawal only appends a 10B record, which lowers it from then on. Record times come
 * from "time" or from "daysAgo" before now, and lists of records and customers are sorted newest
 * first.
 */
final class EarningsHandlers {
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(StubServer s) {
        // balance and level of the account in field 42; 31 only for an agent's own account
        s.on("190112", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            JSONObject m = new JSONObject(true);
            m.put("totalMoney", balance(st, a.getString("customerNum")).toString());
            m.put("level", a.getString("level"));
            m.put("isTuiguang", a.getString("isTuiguang"));
            reply.put("57", list(m));
            for (Object o : st.section("agents")) {
                JSONObject ag = (JSONObject) o;
                if (ag.getString("corpPhone").equals(a.getString("phone"))) {
                    JSONObject t = new JSONObject(true);
                    t.put("totalMoney", balance(st, ag.getString("agentNo")).toString());
                    reply.put("31", list(t));
                }
            }
        });
        // customer summary of the account whose phone is field 1: referrer, agent, level-1/level-2 customers
        s.on("190114", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            JSONObject ref = find(st.section("customers"), "phone", a.getString("referrer"));
            if (ref == null) {
                ref = find(st.section("accounts"), "phone", a.getString("referrer"));
            }
            JSONObject r = new JSONObject(true);
            if (ref != null) {
                r.put("phone", ref.getString("phone"));
                r.put("merchantCnName", ref.getString("merchantCnName"));
            }
            reply.put("9", ref == null ? "" : list(r));
            JSONObject ag = find(st.section("agents"), "agentNo", a.getString("agentNo"));
            JSONObject d = new JSONObject(true);
            if (ag != null) {
                d.put("corpPhone", ag.getString("corpPhone"));
                d.put("agentName", ag.getString("agentName"));
            }
            reply.put("10", ag == null ? "" : list(d));
            long now = System.currentTimeMillis();
            for (int level = 1; level <= 2; level++) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : downline(st, a, level)) {
                    JSONObject row = new JSONObject(true);
                    row.put("CREATE_TIME", timeObject(time(c, now)));
                    row.put("IS_TUIGUANG", c.getString("isTuiguang"));
                    rows.add(row);
                }
                reply.put(level == 1 ? "4" : "8", String.valueOf(rows.size()));
                reply.put(level == 1 ? "5" : "6", rows.toJSONString());
            }
        });
        // one page of customers: 7 "1" direct / "2" indirect, 11 "1" ordinary / "0" promoter, 8 page (1-based), 9 size
        s.on("390114", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            String tuiguang = "0".equals(req.get("11")) ? "1" : "0";
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : downline(st, a, Integer.parseInt(req.get("7")))) {
                if (tuiguang.equals(c.getString("isTuiguang"))) {
                    rows.add(c);
                }
            }
            long now = System.currentTimeMillis();
            rows.sort((x, y) -> Long.compare(time(y, now), time(x, now)));
            int size = Integer.parseInt(req.get("9"));
            int from = (Integer.parseInt(req.get("8")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
                JSONObject c = rows.get(i);
                JSONObject row = new JSONObject(true);
                row.put("phone", c.getString("phone"));
                row.put("freezeStatus", c.getString("freezeStatus"));
                row.put("linkPerson", c.getString("linkPerson"));
                row.put("createTime", timeObject(time(c, now)));
                page.add(row);
            }
            reply.put("6", page.toJSONString());
        });
        // all money records of the owner in field 42 (customer or agent number), newest first
        s.on("190125", (req, reply, st) -> records(req, reply, st, null, -1));
        // today's / yesterday's profit shares (10A)
        s.on("190152", (req, reply, st) -> records(req, reply, st, "10A", 0));
        s.on("190153", (req, reply, st) -> records(req, reply, st, "10A", 1));
        // one record by its payment order id (field 38): 58 merchant name, 30 order number
        s.on("190151", (req, reply, st) -> {
            JSONObject m = find(st.section("money"), "paymentOrderId", req.get("38"));
            if (m == null) {
                reply.put("39", "25");
                return;
            }
            reply.put("58", m.getString("merchantName"));
            reply.put("30", m.getString("orderNo"));
        });
        // withdrawal of the amount in field 5 from the owner in field 42; never more than the balance
        s.on("190888", (req, reply, st) -> {
            String owner = owner(st, req.get("42"));
            if (owner == null) {
                reply.put("39", "25");
                return;
            }
            BigDecimal amount = amount(req.get("5"));
            if (amount == null || amount.signum() <= 0) {
                reply.put("39", "13");
                return;
            }
            if (amount.compareTo(balance(st, owner)) > 0) {
                reply.put("39", "51");
                return;
            }
            JSONObject a = st.account(req);
            JSONObject ag = find(st.section("agents"), "agentNo", owner);
            JSONObject m = new JSONObject(true);
            m.put("owner", owner);
            m.put("paymentOrderId", st.nextId("PO"));
            m.put("orderNo", st.nextId("W"));
            m.put("merchantName", a != null ? a.getString("merchantCnName") : ag.getString("agentName"));
            m.put("moneyType", "10B");
            m.put("trxAmt", amount.setScale(2, RoundingMode.HALF_UP).toString());
            m.put("time", System.currentTimeMillis());
            st.section("money").add(m);
        });
        // a card's limit (42), repayment day (43) and bill day (44); the card is "cards" entry "id" = field 41
        s.on("190947", (req, reply, st) -> {
            JSONObject card = find(st.section("cards"), "id", req.get("41"));
            if (card == null) {
                reply.put("39", "25");
                return;
            }
            BigDecimal limit = amount(req.get("42"));
            if (limit == null || limit.signum() <= 0 || !day(req.get("43")) || !day(req.get("44"))) {
                reply.put("39", "13");
                return;
            }
            card.put("limitMoney", req.get("42"));
            card.put("repaymentDay", req.get("43"));
            card.put("billDay", req.get("44"));
        });
        // activation code: a licence check, refused whatever the code ("01": 激活码不对)
        s.on("190211", (req, reply, st) -> reply.put("39", "01"));
        // provinces (41 "0") or the cities under the province in field 41
        s.on("490004", (req, reply, st) -> {
            String parent = req.get("41");
            boolean provinces = State.isEmpty(parent) || "0".equals(parent);
            JSONArray out = new JSONArray();
            for (Object o : st.section(provinces ? "provinces" : "cities")) {
                JSONObject d = (JSONObject) o;
                if (provinces || parent.equals(d.getString("parentId"))) {
                    out.add(d);
                }
            }
            reply.put("38", out.toJSONString());
        });
        // acquiring merchants in the province (31) and city (32), given as id or name
        s.on("490006", (req, reply, st) -> {
            JSONArray out = new JSONArray();
            for (Object o : st.section("merchants")) {
                JSONObject m = (JSONObject) o;
                if (place(st, "provinces", m.getString("province"), req.get("31"))
                        && place(st, "cities", m.getString("city"), req.get("32"))) {
                    out.add(m);
                }
            }
            reply.put("38", out.toJSONString());
        });
    }

    /** Money records of the owner in field 42, newest first; type null = all, daysAgo -1 = any day. */
    private static void records(Map<String, String> req, Map<String, String> reply, State st, String type, int daysAgo) {
        String owner = owner(st, req.get("42"));
        if (owner == null) {
            reply.put("39", "25");
            return;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String day = f.format(new Date(now - daysAgo * DAY));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : st.section("money")) {
            JSONObject m = (JSONObject) o;
            if (owner.equals(m.getString("owner")) && (type == null || type.equals(m.getString("moneyType")))
                    && (daysAgo < 0 || day.equals(f.format(new Date(time(m, now)))))) {
                JSONObject row = new JSONObject(true);
                row.put("paymentOrderId", m.getString("paymentOrderId"));
                row.put("trxAmt", m.getString("trxAmt"));
                row.put("moneyType", m.getString("moneyType"));
                row.put("createTime", timeObject(time(m, now)));
                rows.add(row);
            }
        }
        rows.sort((x, y) -> Long.compare(y.getJSONObject("createTime").getLongValue("time"),
                x.getJSONObject("createTime").getLongValue("time")));
        reply.put("57", JSON.toJSONString(rows));
    }

    /** Income (10A, 10C) less withdrawals (10B) of an owner. */
    static BigDecimal balance(State st, String owner) {
        BigDecimal sum = new BigDecimal("0.00");
        for (Object o : st.section("money")) {
            JSONObject m = (JSONObject) o;
            if (owner.equals(m.getString("owner"))) {
                BigDecimal v = new BigDecimal(m.getString("trxAmt"));
                sum = "10B".equals(m.getString("moneyType")) ? sum.subtract(v) : sum.add(v);
            }
        }
        return sum;
    }

    /** The customer number of the account, or the agent number, named by field 42; null if none. */
    private static String owner(State st, String no) {
        for (Object o : st.section("accounts")) {
            JSONObject a = (JSONObject) o;
            if (no != null && (no.equals(a.getString("customerNum")) || no.equals(a.getString("merchantId")))) {
                return a.getString("customerNum");
            }
        }
        return find(st.section("agents"), "agentNo", no) == null ? null : no;
    }

    /** Customers referred by the account (level 1) or by its level-1 customers (level 2). */
    private static List<JSONObject> downline(State st, JSONObject a, int level) {
        List<String> referrers = new ArrayList<>();
        referrers.add(a.getString("phone"));
        List<JSONObject> out = new ArrayList<>();
        for (int l = 1; l <= level; l++) {
            out = new ArrayList<>();
            for (Object o : st.section("customers")) {
                JSONObject c = (JSONObject) o;
                if (referrers.contains(c.getString("referrer"))) {
                    out.add(c);
                }
            }
            referrers = new ArrayList<>();
            for (JSONObject c : out) {
                referrers.add(c.getString("phone"));
            }
        }
        return out;
    }

    /** A record's time in ms: its "time", or now less its "daysAgo" (seed data stays relative to today). */
    private static long time(JSONObject o, long now) {
        return o.containsKey("time") ? o.getLongValue("time") : now - o.getIntValue("daysAgo") * DAY;
    }

    private static JSONObject timeObject(long ms) {
        JSONObject t = new JSONObject();
        t.put("time", ms);
        return t;
    }

    private static String list(JSONObject o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a.toJSONString();
    }

    static JSONObject find(JSONArray a, String key, String value) {
        for (Object o : a) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    private static boolean place(State st, String section, String id, String wanted) {
        if (State.isEmpty(wanted) || wanted.equals(id)) {
            return true;
        }
        JSONObject d = find(st.section(section), "id", id);
        return d != null && wanted.equals(d.getString("divisionName"));
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean day(String s) {
        try {
            int d = Integer.parseInt(s);
            return d >= 1 && d <= 31;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
