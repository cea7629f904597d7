// Stand-in backend for tests (never shipped): the Eko and RBL money-transfer calls; start: StubBackend.start() (see there).
package com.melbevio.stubs;

import static com.melbevio.stubs.StubBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Eko replies use the envelope {status, message, response_type_id, response_status_id[, data]}, with
 * data as JSON text; status "0" means success. Customer: cust_id (also mob, mobile, customer_id).
 * RBL replies are {ResponseCode "0" ok / "1" refused, ResponseMessage, SessionID[, ...]}.
 * One-time passwords go to StubBackend.lastOtp().
 */
final class StubDmr {
    private StubDmr() {
    }

    static final String IFSC = "[A-Z]{4}0[A-Z0-9]{6}";

    // ------------------------------------------------------------------ Eko

    static String env(String status, String message, String type, String statusId, String data) throws Exception {
        JSONObject o = obj("status", status, "message", message, "response_type_id", type, "response_status_id", statusId);
        if (data != null) o.put("data", data);
        return o.toString();
    }

    static List<JSONObject> recipients(String mobile) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : ekoRecipients) if (s(r, "customer").equals(mobile)) out.add(r);
        return out;
    }

    /** Used limit: every Eko transfer of the customer that did not fail. */
    static double used(String mobile) {
        double used = 0;
        for (JSONObject t : txns) {
            if ("eko".equals(s(t, "gateway")) && s(t, "customer").equals(mobile)
                    && !"FAILED".equals(s(t, "status")) && !"REFUND".equals(s(t, "status"))) used += num(t, "amt");
        }
        return used;
    }

    static JSONObject recipientRow(JSONObject r) throws Exception {
        return obj("recipient_id", s(r, "recipient_id"), "recipient_name", s(r, "recipient_name"),
                "recipient_mobile", s(r, "recipient_mobile"), "bank_id", s(r, "bank_id"), "bank", s(r, "bank"),
                "acno", s(r, "acno"), "ifsc", s(r, "ifsc"));
    }

    static String eko(String name, JSONObject me, Map<String, String> q) throws Exception {
        String mobile = p(q, "cust_id", "mob", "mobile", "customer_id", "mobile_number");
        JSONObject c = find(ekoCustomers, "mobile", mobile);
        boolean verified = c != null && "VERIFIED".equals(s(c, "state"));
        switch (name) {
            case "getbanklist": {
                JSONArray a = new JSONArray();
                for (JSONObject b : banks) a.put(obj("bank_id", s(b, "bank_id"), "name", s(b, "name"), "ifsc", s(b, "ifsc")));
                return a.toString();
            }
            case "getbank": {
                String id = p(q, "bank_id", "bid", "id");
                JSONObject b = find(banks, "bank_id", id);
                for (JSONObject x : banks) if (b == null && id.length() >= 4 && id.toUpperCase().startsWith(s(x, "ifsc").substring(0, 4))) b = x;
                return b == null ? env("1", "Bank not found", "-1", "1", null)
                        : env("0", "Bank found", "22", "0", obj("bank_id", s(b, "bank_id"), "name", s(b, "name"), "ifsc", s(b, "ifsc")).toString());
            }
            case "gethistory": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject t : txns) {
                    if ("eko".equals(s(t, "gateway")) && s(t, "username").equalsIgnoreCase(s(me, "username"))
                            && (mobile.isEmpty() || mobile.equals(s(t, "customer")))) mine.add(0, t);
                }
                mine.sort((a, b) -> s(b, "timestamp").compareTo(s(a, "timestamp")));
                JSONArray a = new JSONArray();
                for (JSONObject t : mine) {
                    a.put(obj("t_id", s(t, "tranid"), "acno", s(t, "acno"), "ifsc", s(t, "ifsc"), "bank", s(t, "bank"),
                            "optxn", s(t, "optranid"), "status", s(t, "status"), "amount", money(num(t, "amt")),
                            "timestamp", s(t, "timestamp"), "recipient_id", s(t, "recipient_id"), "customer", s(t, "customer")));
                }
                return a.toString();
            }
            case "createcustomer": {
                String cname = p(q, "name", "customer_name", "firstname");
                if (verified) return env("17", "Customer " + mobile + " is already registered", "-1", "1", null);
                if (!mobile.matches("[6-9]\\d{9}") || cname.isEmpty()) return env("5", "Enter a valid mobile number and name", "-1", "1", null);
                if (c == null) {
                    c = obj("mobile", mobile);
                    ekoCustomers.add(c);
                }
                c.put("name", cname).put("dob", p(q, "dob")).put("state", "OTP_PENDING");
                newOtp("eko:" + mobile);
                return env("0", "OTP sent to " + masked(mobile), "327", "0", null);
            }
            case "verification": {
                if (c == null) return env("463", "Customer not found", "-1", "1", null);
                if (verified) return env("0", "Customer " + mobile + " is already verified", "169", "0", null);
                if (!checkOtp("eko:" + mobile, p(q, "otp"))) return env("302", "Wrong OTP", "-1", "1", null);
                c.put("state", "VERIFIED");
                return env("0", "Customer " + s(c, "name") + " verified", "169", "0", null);
            }
            default:
        }
        if (c == null) return env("463", "Customer " + mobile + " not found, please register", "-1", "1", null);
        switch (name) {
            case "getcustomers": {
                if (!verified) return env("0", "Customer verification pending", "37", "1", obj("name", s(c, "name")).toString());
                double limit = settings.optDouble("ekolimit", 25000), used = used(mobile), left = Math.max(0, limit - used);
                JSONArray limits = new JSONArray().put(obj("name", "IMPS", "pipe", "1", "priority", "1", "status", "ACTIVE",
                        "used", money(used), "remaining", money(left)));
                JSONObject data = obj("limit", limits, "balance", money(left), "name", s(c, "name"), "state", "2",
                        "customer_id_type", "mobile_number", "customer_id", mobile, "state_desc", "Verified", "currency", "INR",
                        "mobile", mobile);
                return env("0", "Customer found", "33", "0", data.toString());
            }
            case "getallreceipents": {
                JSONArray a = new JSONArray();
                for (JSONObject r : recipients(mobile)) a.put(recipientRow(r));
                return env("0", a.length() + " recipient(s) found", "23", "0", a.toString());
            }
            case "addreceipent": {
                if (!verified) return env("463", "Customer " + mobile + " is not verified", "-1", "1", null);
                String rname = p(q, "recipient_name", "name", "acname"), acno = p(q, "acno", "account"), ifsc = p(q, "ifsc").toUpperCase();
                JSONObject bank = find(banks, "bank_id", p(q, "bank_id", "bid"));
                if (rname.isEmpty()) return env("1", "Enter the recipient name", "-1", "1", null);
                if (!acno.matches("\\d{9,18}")) return env("1", "Invalid account number", "-1", "1", null);
                if (!ifsc.matches(IFSC)) return env("1", "Invalid IFSC code", "-1", "1", null);
                if (bank == null) return env("1", "Select a valid bank", "-1", "1", null);
                for (JSONObject r : recipients(mobile)) {
                    if (acno.equals(s(r, "acno"))) return env("1", "Account " + acno + " is already a recipient", "-1", "1", null);
                }
                JSONObject r = obj("recipient_id", nextId(), "customer", mobile, "recipient_name", rname,
                        "recipient_mobile", p(q, "recipient_mobile"), "bank_id", s(bank, "bank_id"), "bank", s(bank, "name"),
                        "acno", acno, "ifsc", ifsc);
                ekoRecipients.add(r);
                return env("0", "Recipient " + rname + " added", "43", "0", recipientRow(r).toString());
            }
            case "deletereceipent": {
                JSONObject r = null;
                for (JSONObject x : recipients(mobile)) if (s(x, "recipient_id").equals(p(q, "recipient_id", "id"))) r = x;
                if (r == null) return env("342", "Recipient not found", "-1", "1", null);
                ekoRecipients.remove(r);
                return env("0", "Recipient " + s(r, "recipient_name") + " deleted", "74", "0", null);
            }
            default:
                throw new Http(404);
        }
    }

    /** rechargeEkoUrl: pays a recipient of a verified customer from the retailer's wallet. */
    static String ekoTransfer(JSONObject me, Map<String, String> q) throws Exception {
        String mobile = p(q, "cust_id", "mob", "mobile", "customer_id");
        JSONObject c = find(ekoCustomers, "mobile", mobile), r = null;
        for (JSONObject x : recipients(mobile)) if (s(x, "recipient_id").equals(p(q, "recipient_id", "id"))) r = x;
        double amt = amount(p(q, "amt", "amount"));
        double left = settings.optDouble("ekolimit", 25000) - used(mobile);
        String error = c == null || !"VERIFIED".equals(s(c, "state")) ? "Customer " + mobile + " is not registered or verified"
                : r == null ? "Recipient not found"
                : !(amt > 0) ? "Enter a valid amount"
                : amt > left ? "Amount exceeds the customer's remaining limit of " + money(left)
                : amt > num(me, "balance") ? "Insufficient balance" : null;
        if (error != null) return obj("status", "FAILED", "remark", error, "balance", money(num(me, "balance"))).toString();
        // Every transfer that passes the checks above is recorded as SUCCESS at once, and the only
        // money moved is the debit of the retailer's wallet below; no payment goes to a bank,
        // unlike the real gateway, which sends the IMPS payment to the recipient's account.
        JSONObject t = addTxn(me, "T", "EKO", "Eko Money Transfer", "DMR", mobile, amt, "SUCCESS", p(q, "reqid"),
                "IMPS " + money(amt) + " to " + s(r, "recipient_name") + " (" + s(r, "acno") + ")");
        t.put("gateway", "eko").put("customer", mobile).put("recipient_id", s(r, "recipient_id")).put("acno", s(r, "acno"))
                .put("ifsc", s(r, "ifsc")).put("bank", s(r, "bank")).put("optranid", "IMPS" + s(t, "tranid").substring(1));
        move(me, -amt, "DMR", "Money transfer " + s(t, "tranid"));
        t.put("balance", num(me, "balance"));
        return obj("status", "SUCCESS", "remark", "Transferred " + money(amt) + " to " + s(r, "recipient_name") + ", TID "
                + s(t, "tranid"), "tid", s(t, "tranid"), "balance", money(num(me, "balance"))).toString();
    }

    // ------------------------------------------------------------------ RBL

    static String rb(JSONObject me, String code, String message, Object... extra) throws Exception {
        if (s(me, "rblsession").isEmpty()) me.put("rblsession", "RBLS" + nextId());
        JSONObject o = obj("ResponseCode", code, "ResponseMessage", message, "SessionID", s(me, "rblsession"));
        for (int i = 0; i + 1 < extra.length; i += 2) o.put((String) extra[i], extra[i + 1]);
        return o.toString();
    }

    static JSONObject benRow(JSONObject b) throws Exception {
        return obj("BeneficiaryID", s(b, "beneficiaryid"), "BeneficiaryName", s(b, "name"), "AccountNumber", s(b, "acno"),
                "IFSC", s(b, "ifsc"), "BankName", s(b, "bank"), "Status", s(b, "status"));
    }

    static String rbl(String name, JSONObject me, Map<String, String> q) throws Exception {
        String mobile = p(q, "mobile", "mob", "number", "mobile_number", "sender");
        String benId = p(q, "bencode", "beneficiaryid", "beneid", "bid");
        String otp = p(q, "otp", "OTP");
        JSONObject sender = find(rblSenders, "mobile", mobile), ben = find(rblBens, "beneficiaryid", benId);
        JSONObject t = find(txns, "tranid", p(q, "tranid", "orgackno", "id"));
        if (t != null && (!"rbl".equals(s(t, "gateway")) || !s(t, "username").equalsIgnoreCase(s(me, "username")))) t = null;
        switch (name) {
            case "keepalive":
                return rb(me, "0", "Session is active");
            case "queryregistration":
                return sender == null ? rb(me, "1", "Sender " + mobile + " is not registered")
                        : rb(me, "0", "Sender is registered", "SenderName", s(sender, "name"), "RemitterID", s(sender, "remitterid"),
                        "Mobile", mobile);
            case "senderregistration": {
                String sname = p(q, "name", "firstname", "sendername");
                if (sender != null) return rb(me, "1", "Sender " + mobile + " is already registered");
                if (!mobile.matches("[6-9]\\d{9}") || sname.isEmpty()) return rb(me, "1", "Enter a valid mobile number and name");
                String id = "R" + nextId();
                rblSenders.add(obj("mobile", mobile, "name", sname, "remitterid", id));
                return rb(me, "0", "Sender " + sname + " registered", "RemitterID", id);
            }
            case "querybeneficiarylist": {
                if (sender == null) return rb(me, "1", "Sender " + mobile + " is not registered");
                JSONArray a = new JSONArray();
                for (JSONObject b : rblBens) if (s(b, "sender").equals(mobile) && "ACTIVE".equals(s(b, "status"))) a.put(benRow(b));
                return rb(me, "0", a.length() + " beneficiary(ies) found", "BeneficiaryList", a);
            }
            case "beneficiaryregistration": {
                String bname = p(q, "acname", "name"), acno = p(q, "acno", "accountno"), ifsc = p(q, "ifsc").toUpperCase();
                if (sender == null) return rb(me, "1", "Sender " + mobile + " is not registered");
                if (bname.isEmpty() || !acno.matches("\\d{9,18}") || !ifsc.matches(IFSC)) {
                    return rb(me, "1", "Enter a valid name, account number and IFSC");
                }
                String id = "B" + nextId();
                rblBens.add(obj("beneficiaryid", id, "sender", mobile, "name", bname, "acno", acno, "ifsc", ifsc,
                        "bank", p(q, "bank"), "status", "PENDING"));
                newOtp("rblben:" + id);
                return rb(me, "0", "OTP sent to " + masked(mobile) + " to register " + bname, "BeneficiaryID", id);
            }
            case "resendbeneficiaryregistrationotp":
                if (ben == null || !"PENDING".equals(s(ben, "status"))) return rb(me, "1", "No pending beneficiary " + benId);
                newOtp("rblben:" + benId);
                return rb(me, "0", "OTP sent again to " + masked(s(ben, "sender")));
            case "validatebeneficiaryregistration":
                if (ben == null || !"PENDING".equals(s(ben, "status"))) return rb(me, "1", "No pending beneficiary " + benId);
                if (!checkOtp("rblben:" + benId, otp)) return rb(me, "1", "Invalid OTP");
                ben.put("status", "ACTIVE");
                return rb(me, "0", "Beneficiary " + s(ben, "name") + " registered", "BeneficiaryID", benId);
            case "deactivatebeneficiary":
                if (ben == null || !"ACTIVE".equals(s(ben, "status"))) return rb(me, "1", "Beneficiary " + benId + " not found");
                newOtp("rbldel:" + benId);
                return rb(me, "0", "OTP sent to " + masked(s(ben, "sender")) + " to deactivate " + s(ben, "name"));
            case "validatedeactivatebeneficiary":
                if (ben == null || !"ACTIVE".equals(s(ben, "status"))) return rb(me, "1", "Beneficiary " + benId + " not found");
                if (!checkOtp("rbldel:" + benId, otp)) return rb(me, "1", "Invalid OTP");
                rblBens.remove(ben);
                return rb(me, "0", "Beneficiary " + s(ben, "name") + " deactivated");
            case "refundtransaction":
                if (t == null) return rb(me, "1", "Transaction not found");
                if (!"FAILED".equals(s(t, "status"))) return rb(me, "1", "Transaction " + s(t, "tranid") + " is " + s(t, "status") + ", no refund due");
                newOtp("rblref:" + s(t, "tranid"));
                t.put("isrefundrequest", "true");
                return rb(me, "0", "OTP sent to " + masked(s(t, "sender")) + " to refund " + s(t, "tranid"));
            case "validaterefundtransaction":
            case "validaterefundtransactionacverify": {
                if (t == null) return rb(me, "1", "Transaction not found");
                if (!"FAILED".equals(s(t, "status"))) return rb(me, "1", "Transaction " + s(t, "tranid") + " is " + s(t, "status") + ", no refund due");
                if (!checkOtp("rblref:" + s(t, "tranid"), otp)) return rb(me, "1", "Invalid OTP");
                move(me, num(t, "amt"), "REFUND", "Refund of failed " + s(t, "tranid"));
                t.put("status", "REFUND").put("isrefundprocessed", "true");
                return rb(me, "0", "Refund of " + money(num(t, "amt")) + " for " + s(t, "tranid") + " credited. Balance "
                        + money(num(me, "balance")));
            }
            case "gethistory": {
                JSONArray a = new JSONArray();
                for (int i = txns.size() - 1; i >= 0; i--) {
                    JSONObject x = txns.get(i);
                    if ("rbl".equals(s(x, "gateway")) && s(x, "username").equalsIgnoreCase(s(me, "username"))) {
                        a.put(row(x).put("beneficiaryid", s(x, "beneficiaryid")).put("acno", s(x, "acno")).put("ifsc", s(x, "ifsc"))
                                .put("bank", s(x, "bank")));
                    }
                }
                return a.toString();
            }
            default:
                throw new Http(404);
        }
    }
}
