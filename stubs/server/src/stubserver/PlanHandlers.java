/*
 * Part of the stub server (stubs/server): a small replacement of the app's server, for tests and
 * local runs. The handlers of the requests for plans: a plan computed from the amount, the dates
 * and the account's fee rate (290008, 390048, 193000), submitted (290010, 190210, 390049), listed
 * (190212), its entries (190213), cancelled or enabled (190214), deleted (390002), a failed entry
 * or a card's failed repayments run again (191200, 190322), and a card unbound (190520).
 * Plans live in the section "plans"; a seeded plan gives its times in days before today
 * ("startDaysAgo", "createDaysAgo"; an entry's "day" and "hour"), turned into times on first use.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

final class PlanHandlers {
    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;
    /** The fee of each sale entry on top of the rate ("笔数费"). */
    private static final BigDecimal TIMES_FEE = new BigDecimal("1.00");

    static void register(StubServer s) {
        // a plan from the amount (8), the days (10), sales per day (7), card (11, 12): entries, reserve, rate fee
        s.on("290008", (req, reply, st) -> {
            JSONObject plan = compute(req, reply, st, false);
            if (plan != null) {
                reply.put("57", plan.getString("57"));
                reply.put("40", plan.getString("40"));
                reply.put("41", plan.getString("9"));
            }
        });
        // the same with the working fund; 41 = all the fees
        s.on("193000", (req, reply, st) -> {
            JSONObject plan = compute(req, reply, st, false);
            if (plan != null) {
                for (String k : new String[] {"57", "40", "41", "9", "7"}) {
                    reply.put(k, plan.getString(k));
                }
            }
        });
        // no reserve: each day spends on the card first and repays after; 9 rate fee, 7 sale fees, 41 both
        s.on("390048", (req, reply, st) -> {
            JSONObject plan = compute(req, reply, st, true);
            if (plan != null) {
                for (String k : new String[] {"57", "41", "9", "7"}) {
                    reply.put(k, plan.getString(k));
                }
            }
        });
        // submit: 8 amount, 9 reserve, 10/11 start/end (ms), 57 the entries
        s.on("290010", (req, reply, st) -> submit(req, reply, st, req.get("9")));
        s.on("190210", (req, reply, st) -> submit(req, reply, st, req.get("9")));
        s.on("390049", (req, reply, st) -> submit(req, reply, st, "0"));
        // the account's plans, of the card in 43 when given
        s.on("190212", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            String card = req.get("43");
            JSONArray rows = new JSONArray();
            for (Object o : plans(st)) {
                JSONObject p = (JSONObject) o;
                if (p.getString("owner").equals(a.getString("customerNum"))
                        && (State.isEmpty(card) || card.equals(p.getString("bankAccount")))) {
                    rows.add(row(p));
                }
            }
            rows.sort((x, y) -> Long.compare(((JSONObject) y).getJSONObject("createTime").getLongValue("time"),
                    ((JSONObject) x).getJSONObject("createTime").getLongValue("time")));
            if (!rows.isEmpty()) {
                reply.put("57", rows.toJSONString());
            }
        });
        // the entries of plan 8
        s.on("190213", (req, reply, st) -> {
            JSONObject p = plan(st, req.get("8"));
            if (p == null) {
                reply.put("39", "25");
                return;
            }
            JSONArray rows = new JSONArray();
            for (Object o : p.getJSONArray("items")) {
                JSONObject i = (JSONObject) o;
                JSONObject r = new JSONObject(true);
                r.put("id", i.getString("id"));
                r.put("type", i.getString("type"));
                r.put("money", i.getString("money"));
                r.put("toMoney", i.getString("toMoney"));
                r.put("fromIncreaseId", p.getString("bankAccount"));
                r.put("toIncreaseId", p.getString("bankAccount"));
                r.put("planTime", time(i.getLongValue("planTime")));
                r.put("status", i.getString("status"));
                rows.add(r);
            }
            reply.put("57", rows.toJSONString());
        });
        // 7 "0" cancels plan 8, "1" enables a cancelled one; a finished plan stays as it is
        s.on("190214", (req, reply, st) -> {
            JSONObject p = plan(st, req.get("8"));
            if (p == null) {
                reply.put("39", "25");
                return;
            }
            String status = p.getString("status");
            if ("1".equals(req.get("7")) && "10C".equals(status)) {
                p.put("status", "10B");
            } else if ("0".equals(req.get("7")) && !"10C".equals(status) && !"10E".equals(status)) {
                p.put("status", "10C");
                p.put("cancelTime", System.currentTimeMillis());
            } else {
                reply.put("39", "57");
            }
        });
        // delete plan 8 of the account in 42
        s.on("390002", (req, reply, st) -> {
            JSONObject a = st.account(req);
            JSONObject p = plan(st, req.get("8"));
            if (a == null || p == null || !p.getString("owner").equals(a.getString("customerNum"))) {
                reply.put("39", "25");
                return;
            }
            plans(st).remove(p);
        });
        // run the failed entry 45 of the account's plans again
        s.on("191200", (req, reply, st) -> {
            JSONObject a = st.account(req);
            String itemId = req.get("45");
            if (a != null) {
                for (Object o : plans(st)) {
                    JSONObject p = (JSONObject) o;
                    for (Object io : p.getJSONArray("items")) {
                        JSONObject i = (JSONObject) io;
                        if (i.getString("id").equals(itemId) && p.getString("owner").equals(a.getString("customerNum"))) {
                            if (!failed(i.getString("status"))) {
                                reply.put("39", "57");
                                return;
                            }
                            rerun(p, i);
                            return;
                        }
                    }
                }
            }
            reply.put("39", "25");
        });
        // run the failed entries of the card whose bind id is 53 again; 30 "true" when there were some
        s.on("190322", (req, reply, st) -> {
            JSONObject a = st.account(req);
            if (a == null) {
                reply.put("39", "25");
                return;
            }
            int n = 0;
            for (Object o : plans(st)) {
                JSONObject p = (JSONObject) o;
                if (!p.getString("owner").equals(a.getString("customerNum")) || !p.getString("bindId").equals(req.get("53"))) {
                    continue;
                }
                for (Object io : p.getJSONArray("items")) {
                    JSONObject i = (JSONObject) io;
                    if (failed(i.getString("status")) && !"10C".equals(p.getString("status"))) {
                        rerun(p, i);
                        n++;
                    }
                }
            }
            reply.put("30", String.valueOf(n > 0));
        });
        // unbind the card whose number is 8 from the account in 42; its plans that still run are cancelled
        s.on("190520", (req, reply, st) -> {
            JSONObject a = st.account(req);
            String card = req.get("8");
            if (a == null || State.isEmpty(card)) {
                reply.put("39", "25");
                return;
            }
            boolean found = false;
            for (Iterator<Object> it = st.section("cards").iterator(); it.hasNext(); ) {
                JSONObject c = (JSONObject) it.next();
                if (card.equals(c.getString("bankAccount")) && a.getString("customerNum").equals(c.getString("owner"))) {
                    it.remove();
                    found = true;
                }
            }
            if (!found) {
                reply.put("39", "25");
                return;
            }
            for (Object o : plans(st)) {
                JSONObject p = (JSONObject) o;
                if (card.equals(p.getString("bankAccount")) && p.getString("owner").equals(a.getString("customerNum"))
                        && ("10A".equals(p.getString("status")) || "10B".equals(p.getString("status")))) {
                    p.put("status", "10C");
                    p.put("cancelTime", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * The entries for the amount over the days: on each day, per sale asked (7, 1 or 2) a repayment
     * and a sale of the same share of the amount (the last share takes the cents left), the sale first
     * when saleFirst. Returns 57 (entries), 40 (the reserve: the largest share), 9 (the rate fee of
     * the sales), 7 (1.00 per sale) and 41 (9 + 7); null after putting an error code.
     */
    private static JSONObject compute(Map<String, String> req, Map<String, String> reply, State st, boolean saleFirst) throws Exception {
        JSONObject a = st.account(req);
        if (a == null) {
            reply.put("39", "25");
            return null;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.get("8"));
        } catch (RuntimeException e) {
            reply.put("39", "13");
            return null;
        }
        String days = req.get("10");
        if (amount.signum() <= 0 || State.isEmpty(days)) {
            reply.put("39", "13");
            return null;
        }
        int perDay = "2".equals(req.get("7")) ? 2 : 1;
        String[] dates = days.split(",");
        int shares = dates.length * perDay;
        BigDecimal share = amount.divide(new BigDecimal(shares), 2, RoundingMode.DOWN);
        BigDecimal last = amount.subtract(share.multiply(new BigDecimal(shares - 1)));
        BigDecimal rate = new BigDecimal(a.getString("feilv"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray entries = new JSONArray();
        BigDecimal fee = BigDecimal.ZERO;
        int n = 0;
        for (int d = 0; d < dates.length; d++) {
            long start = day.parse(dates[d].trim()).getTime();
            for (int j = 0; j < perDay; j++, n++) {
                BigDecimal money = n == shares - 1 ? last : share;
                fee = fee.add(money.multiply(rate).setScale(2, RoundingMode.HALF_UP));
                for (int k = 0; k < 2; k++) {
                    boolean sale = (k == 0) == saleFirst;
                    JSONObject e = new JSONObject(true);
                    e.put("time", time.format(start + (10 + 5 * j + 3 * k) * HOUR));
                    e.put("cardNo", req.get("11"));
                    e.put("bindID", req.get("12"));
                    e.put("money", money.toString());
                    e.put("type", sale ? "sale" : "repay");
                    e.put("status", "10A");
                    e.put("groupNum", String.valueOf(d + 1));
                    entries.add(e);
                }
            }
        }
        BigDecimal timesFee = TIMES_FEE.multiply(new BigDecimal(shares));
        JSONObject plan = new JSONObject();
        plan.put("57", entries.toJSONString());
        plan.put("40", share.max(last).toString());
        plan.put("9", fee.toString());
        plan.put("7", timesFee.toString());
        plan.put("41", fee.add(timesFee).toString());
        return plan;
    }

    /** Keeps the plan in 57 (the app's CardPlanList entries) for the account in 42; cbAmt = the reserve. */
    private static void submit(Map<String, String> req, Map<String, String> reply, State st, String reserve) {
        JSONObject a = st.account(req);
        if (a == null) {
            reply.put("39", "25");
            return;
        }
        JSONArray entries;
        BigDecimal amount;
        try {
            entries = JSON.parseArray(req.get("57"));
            amount = new BigDecimal(req.get("8")).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            entries = null;
            amount = null;
        }
        if (entries == null || entries.isEmpty() || amount == null) {
            reply.put("39", "30");
            return;
        }
        BigDecimal rate = new BigDecimal(a.getString("feilv"));
        JSONObject first = entries.getJSONObject(0);
        JSONObject p = new JSONObject(true);
        p.put("id", st.nextId("P"));
        p.put("owner", a.getString("customerNum"));
        p.put("bankAccount", first.getString("fromCard"));
        p.put("bindId", first.getString("fromBindId"));
        p.put("planAmt", amount.toString());
        p.put("cbAmt", new BigDecimal(State.isEmpty(reserve) ? "0" : reserve).setScale(2, RoundingMode.HALF_UP).toString());
        p.put("startTime", Long.parseLong(req.get("10")));
        p.put("endTime", Long.parseLong(req.get("11")));
        p.put("createTime", System.currentTimeMillis());
        p.put("status", "10A");
        JSONArray items = new JSONArray();
        for (Object o : entries) {
            JSONObject e = (JSONObject) o;
            BigDecimal money = e.getBigDecimal("fromMoney").setScale(2, RoundingMode.HALF_UP);
            boolean sale = "sale".equals(e.getString("type"));
            JSONObject i = new JSONObject(true);
            i.put("id", st.nextId("I"));
            i.put("type", sale ? "sale" : "repay");
            i.put("money", money.toString());
            i.put("toMoney", (sale ? money.subtract(money.multiply(rate).setScale(2, RoundingMode.HALF_UP)) : money).toString());
            i.put("planTime", e.getLongValue("planTime"));
            i.put("status", "10A");
            items.add(i);
        }
        p.put("items", items);
        plans(st).add(p);
    }

    /** One plan of the list, under both names the screens read (upper case with 43, lower case without). */
    private static JSONObject row(JSONObject p) {
        JSONObject r = new JSONObject(true);
        r.put("ID", p.getString("id"));
        r.put("BANK_ACCOUNT", p.getString("bankAccount"));
        r.put("PLAN_AMT", p.getString("planAmt"));
        r.put("CB_AMT", p.getString("cbAmt"));
        r.put("STATUS", p.getString("status"));
        r.put("START_TIME", time(p.getLongValue("startTime")));
        r.put("END_TIME", time(p.getLongValue("endTime")));
        r.put("CREATE_TIME", time(p.getLongValue("createTime")));
        r.put("id", p.getString("id"));
        r.put("planAmt", p.getString("planAmt"));
        r.put("cbAmt", p.getString("cbAmt"));
        r.put("status", p.getString("status"));
        r.put("startTime", time(p.getLongValue("startTime")));
        r.put("endTime", time(p.getLongValue("endTime")));
        r.put("createTime", time(p.getLongValue("createTime")));
        return r;
    }

    private static boolean failed(String status) {
        return "10C".equals(status) || "10D".equals(status);
    }

    /** The entry is to run again; a failed plan runs again with it. */
    private static void rerun(JSONObject p, JSONObject item) {
        item.put("status", "10A");
        if ("10D".equals(p.getString("status")) || "10F".equals(p.getString("status"))) {
            p.put("status", "10B");
        }
    }

    private static JSONObject plan(State st, String id) {
        for (Object o : plans(st)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The plans, seeded ones given their times (days before today) on first use. */
    private static JSONArray plans(State st) {
        JSONArray plans = st.section("plans");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        for (Object o : plans) {
            JSONObject p = (JSONObject) o;
            if (p.containsKey("startDaysAgo")) {
                long start = today - p.getIntValue("startDaysAgo") * DAY;
                int days = 0;
                for (Object io : p.getJSONArray("items")) {
                    JSONObject i = (JSONObject) io;
                    i.put("planTime", start + i.getIntValue("day") * DAY + i.getIntValue("hour") * HOUR);
                    days = Math.max(days, i.getIntValue("day"));
                    i.remove("day");
                    i.remove("hour");
                }
                p.put("startTime", start);
                p.put("endTime", start + days * DAY);
                p.put("createTime", today - p.getIntValue("createDaysAgo") * DAY + 20 * HOUR);
                p.remove("startDaysAgo");
                p.remove("createDaysAgo");
            }
        }
        return plans;
    }

    private static JSONObject time(long ms) {
        JSONObject t = new JSONObject();
        t.put("time", ms);
        return t;
    }
}
