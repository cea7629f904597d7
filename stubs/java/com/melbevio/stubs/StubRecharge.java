// Stand-in backend for tests (never shipped): the recharge screens' operator lookup, bill fetch, DTH connection plans and cashback; start: StubBackend.start() (see there).
package com.melbevio.stubs;

import static com.melbevio.stubs.StubBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Path                             AppConfig field   request -> answer
 * /ws/mobile/v5/getoperator        getOperatorUrl    mn[, providertype] -> {statuscode, status, opcode, opname}: the operator
 *                                                    the number was last recharged with
 * /ws/viewbill                     viewBillUrl       op, mn -> {success "true"|"false", data:[{dueDate, billAmount, statusMessage,
 *                                                    acceptPayment, acceptPartPay, maxBillAmount, customername, billnumber,
 *                                                    billdate, billperiod}]}: the account's unpaid bill (BillListRequester)
 * /ws/dthcon/getplans              dthPlansUrl       op -> [{id, name, amount, validity}]
 * /ws/mobile/v5/getofferdata       offerDataUrl      -> the caller's offer {enableoffer, title, content}
 * /ws/mobile/v5/getwinnersdata2    winnersDataUrl    -> [{username, name, total, cashback}]: the three biggest totals of
 *                                                    successful recharges over the last 7 days, cashback = recharge.cashbackpercent
 * Recharge rules added to /recharge: a biller ("billfetch": true) takes a payment only for an unpaid bill of the
 * account, the full amount unless the bill takes part payment, and the payment settles it; an operator with plans
 * takes only one of its plans (field1 = plan id) at the plan's price.
 */
final class StubRecharge {
    private StubRecharge() {
    }

    static List<JSONObject> bills, plans;
    static double cashbackPercent;

    static void load(JSONObject seed) throws Exception {
        JSONObject r = seed.optJSONObject("recharge") != null ? seed.optJSONObject("recharge") : new JSONObject();
        bills = list(r, "bills");
        plans = list(r, "dthplans");
        cashbackPercent = r.optDouble("cashbackpercent", 1);
        for (JSONObject b : bills) {
            b.put("billdate", LocalDate.now().minusDays(b.optInt("billdaysago")).toString())
                    .put("duedate", LocalDate.now().plusDays(b.optInt("duein")).toString()).put("amount", num(b, "amount"));
        }
    }

    static String route(String key, JSONObject me, Map<String, String> q) throws Exception {
        switch (key) {
            case "m/getoperator": return lookup(q);
            case "viewbill": return viewBill(q);
            case "/ws/dthcon/getplans": return planList(q);
            case "m/getofferdata": return offer(me);
            default: return winners();
        }
    }

    static JSONObject dueBill(String op, String mn) {
        for (JSONObject b : bills) {
            if (s(b, "op").equals(op) && s(b, "number").equalsIgnoreCase(mn) && !b.optBoolean("paid")) return b;
        }
        return null;
    }

    static JSONObject plan(String op, String id) {
        for (JSONObject x : plans) if (s(x, "op").equals(op) && s(x, "id").equals(id)) return x;
        return null;
    }

    static String lookup(Map<String, String> q) throws Exception {
        String mn = p(q, "mn", "number", "mobile"), type = p(q, "providertype");
        JSONObject last = null;
        for (JSONObject t : txns) {
            JSONObject op = operator(s(t, "opcode"));
            if (op == null || !s(t, "mn").equals(mn) || !type.isEmpty() && !type.equalsIgnoreCase(s(op, "type"))) continue;
            if (last == null || s(t, "timestamp").compareTo(s(last, "timestamp")) >= 0) last = t;
        }
        if (last == null) return obj("statuscode", "FAILED", "status", "No operator known for " + mn, "opcode", "", "opname", "").toString();
        JSONObject op = operator(s(last, "opcode"));
        return obj("statuscode", "SUCCESS", "status", mn + " is on " + s(op, "name"), "opcode", s(op, "code"), "opname", s(op, "name")).toString();
    }

    static String viewBill(Map<String, String> q) throws Exception {
        String code = p(q, "op", "operator"), mn = p(q, "mn", "number", "customerid", "account");
        JSONObject op = operator(code), b = dueBill(code, mn);
        String message = op == null ? "Invalid operator code '" + code + "'"
                : !op.optBoolean("billfetch") ? s(op, "name") + " has no bill to fetch"
                : b == null ? "No bill due for " + mn + " with " + s(op, "name") : "Bill fetched";
        String amount = b == null ? "" : money(num(b, "amount"));
        JSONObject row = obj("dueDate", s(b, "duedate"), "billAmount", amount, "statusMessage", message,
                "acceptPayment", String.valueOf(b != null), "acceptPartPay", String.valueOf(b != null && b.optBoolean("partpay")),
                "maxBillAmount", amount, "customername", s(b, "customername"), "billnumber", s(b, "billnumber"),
                "billdate", s(b, "billdate"), "billperiod", s(b, "billperiod"));
        return obj("success", String.valueOf(b != null), "data", new JSONArray().put(row)).toString();
    }

    static String planList(Map<String, String> q) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject x : plans) {
            if (s(x, "op").equals(p(q, "op", "operator"))) {
                out.put(obj("id", s(x, "id"), "name", s(x, "name"), "amount", money(num(x, "amount")), "validity", s(x, "validity")));
            }
        }
        return out.toString();
    }

    static String winners() throws Exception {
        Map<String, Double> totals = new LinkedHashMap<>();
        String since = LocalDate.now().minusDays(6).toString();
        for (JSONObject t : txns) {
            if (operator(s(t, "opcode")) == null || !"SUCCESS".equals(s(t, "status")) || s(t, "timestamp").compareTo(since) < 0) continue;
            totals.merge(s(t, "username"), num(t, "amt"), Double::sum);
        }
        List<Map.Entry<String, Double>> top = new ArrayList<>(totals.entrySet());
        top.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Double> e : top.subList(0, Math.min(3, top.size()))) {
            out.put(obj("username", e.getKey(), "name", fullName(user(e.getKey())), "total", money(e.getValue()),
                    "cashback", money(e.getValue() * cashbackPercent / 100)));
        }
        return out.toString();
    }

    /** Why a payment to this operator is refused (billers and plans), or null. */
    static String serviceError(JSONObject op, String mn, double amt, String field1) {
        String code = s(op, "code");
        JSONObject b = dueBill(code, mn);
        if (op.optBoolean("billfetch")) {
            if (b == null) return "No bill due for " + mn + " with " + s(op, "name");
            if (b.optBoolean("partpay") ? amt > num(b, "amount") : Math.abs(amt - num(b, "amount")) > 0.001) {
                return "The bill amount due is " + money(num(b, "amount"));
            }
        }
        for (JSONObject x : plans) {
            if (!s(x, "op").equals(code)) continue;
            JSONObject chosen = plan(code, field1);
            if (chosen == null) return "Choose a plan of " + s(op, "name");
            return Math.abs(amt - num(chosen, "amount")) > 0.001 ? "The plan " + s(chosen, "name") + " costs " + money(num(chosen, "amount")) : null;
        }
        return null;
    }

    /** A payment to a biller settles the account's bill (part of it for a part payment). */
    static void settle(JSONObject op, String mn, double amt) throws Exception {
        JSONObject b = op.optBoolean("billfetch") ? dueBill(s(op, "code"), mn) : null;
        if (b == null) return;
        double left = Math.round((num(b, "amount") - amt) * 100) / 100.0;
        b.put("amount", left).put("paid", left <= 0);
    }
}
