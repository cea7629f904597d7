// Stand-in backend for tests (never shipped): settlement accounts and the Clare (dmrSPaisa) and IPay money transfers; start: StubBackend.start() (see there).
package com.melbevio.stubs;

import static com.melbevio.stubs.StubBackend.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * Every answer is {statuscode, status[, balance, dmrbalance, ...]} (RequestManager and its subclasses).
 * Path                                      AppConfig field                request -> statuscode
 * /ws/mobile/v5/getsettlementaccounts       getSettlementAccountsUrl       -> SETTLEMENT, balance, accounts [{id, accountno, ifsc, bank, status}]
 * /ws/mobile/v5/eko_getsettlementaccounts   ekoGetSettlementAccountsUrl    the same for the Eko settlement accounts
 * /ws/mobile/v5/addsettlementaccount        addSettlementAccountUrl        accountno, ifsc (bank from its first 4 letters) -> SUCCESS | FAILED
 * /ws/mobile/v5/eko_addsettlementaccount    ekoAddSettlementAccountUrl     accountno, ifsc, bankid (the bank's IFSC code) -> SUCCESS | FAILED
 * /ws/mobile/v5/eko_getaccountinfo          ekoAccountInfoUrl              -> SETTLEMENT, balance, banks [{bank_id, name, ifsc}]
 * /ws/claredmr/getcustomer                  URL_CLARE_CUSTOMER             customerno -> BENE, senderid, beneficiaries | ERROR
 * /ws/claredmr/getbalance                   URL_BALANCE                    -> DMR, balance, dmrbalance
 * /ws/dmrSPaisa/getBeneficiaries            dmrGetBeneficiariesUrl         senderid -> BENE, beneficiaries [{benecode, name, acno, ifsc}]
 * /ws/dmrSPaisa/addBeneficiary              dmrAddBeneficiaryUrl           senderid, benName, benAccountNumber, benIFSC[, benMobile] -> SUCCESS
 * /ws/dmrSPaisa/deleteBeneficiary           dmrDeleteBeneficiaryUrl        senderid, benecode -> SUCCESS
 * /ws/dmrSPaisa/validateBeneficiary         dmrValidateBeneficiaryUrl      senderid, benecode -> SUCCESS (5.00 from the DMR wallet)
 * /ws/dmrSPaisa/remit                       dmrRemitUrl                    senderid, benecode, amount, impstype IMPS|NEFT -> TRANS | PENDING (NEFT)
 * /ws/dmrSPaisa/reInitialize                dmrReInitializeUrl             senderid, benecode, transRefId (an earlier transfer), amount -> RETRANS,
 *                                                                          status = the new transaction id
 * /ws/dmrSPaisa/getTransactionHistory       dmrTransactionHistoryUrl       senderid -> the customer's transfers as transaction rows (HistoryListRequest)
 * /ws/ipaydmr/remitter_details              ipayRemitterDetailsUrl         mobile -> BENE, senderid, beneficiaries
 * /ws/mobile/v5/rechargeipay                ipayRechargeIpayUrl            mobile, bencode, amt -> TRANS
 * Refusals answer FAILED with the reason. Transfers (and the validation fee) come out of the DMR wallet ("dmrbalance",
 * statement lines with "wallet": "dmr") and are recorded as DMR transactions; a customer may send "dmrlimit" (default
 * 25000) a month.
 */
final class StubMoney {
    private StubMoney() {
    }

    static final List<String> KEYS = Arrays.asList("m/getsettlementaccounts", "m/eko_getsettlementaccounts", "m/addsettlementaccount",
            "m/eko_addsettlementaccount", "m/eko_getaccountinfo", "/ws/claredmr/getcustomer", "/ws/claredmr/getbalance",
            "/ws/dmrspaisa/getbeneficiaries", "/ws/dmrspaisa/addbeneficiary", "/ws/dmrspaisa/deletebeneficiary",
            "/ws/dmrspaisa/validatebeneficiary", "/ws/dmrspaisa/remit", "/ws/dmrspaisa/reinitialize",
            "/ws/dmrspaisa/gettransactionhistory", "/ws/ipaydmr/remitter_details", "m/rechargeipay");

    static List<JSONObject> accounts, customers, bens, remitters, ipayBens, loadedWith;

    /** The seed's accounts, customers and beneficiaries, loaded again whenever the rest of the state is. */
    static void state() throws Exception {
        if (loadedWith == users) return;
        JSONObject seed = new JSONObject(seedText);
        accounts = list(seed.getJSONObject("settlement"), "accounts");
        customers = list(seed.getJSONObject("spaisa"), "customers");
        bens = list(seed.getJSONObject("spaisa"), "beneficiaries");
        remitters = list(seed.getJSONObject("ipay"), "remitters");
        ipayBens = list(seed.getJSONObject("ipay"), "beneficiaries");
        loadedWith = users;
    }

    static String reply(String code, String message, Object... extra) throws Exception {
        JSONObject o = obj("statuscode", code, "status", message);
        for (int i = 0; i + 1 < extra.length; i += 2) o.put((String) extra[i], extra[i + 1]);
        return o.toString();
    }

    static JSONObject bankOf(String ifsc) {
        for (JSONObject b : banks) if (ifsc.length() >= 4 && s(b, "ifsc").startsWith(ifsc.substring(0, 4))) return b;
        return null;
    }

    static String route(String key, JSONObject me, Map<String, String> q) throws Exception {
        state();
        switch (key) {
            case "m/getsettlementaccounts": return accountList(me, false);
            case "m/eko_getsettlementaccounts": return accountList(me, true);
            case "m/addsettlementaccount": return addAccount(me, q, false);
            case "m/eko_addsettlementaccount": return addAccount(me, q, true);
            case "m/eko_getaccountinfo": {
                JSONArray a = new JSONArray();
                for (JSONObject b : banks) a.put(obj("bank_id", s(b, "bank_id"), "name", s(b, "name"), "ifsc", s(b, "ifsc")));
                return reply("SETTLEMENT", a.length() + " bank(s)", "balance", money(num(me, "balance")), "banks", a);
            }
            case "/ws/claredmr/getcustomer": {
                String mobile = p(q, "customerno");
                JSONObject c = find(customers, "mobile", mobile);
                if (c == null) return reply("ERROR", "Customer " + mobile + " is not registered for money transfer");
                return reply("BENE", "Customer " + s(c, "name"), "senderid", s(c, "senderid"), "beneficiaries", benRows(s(c, "senderid")));
            }
            case "/ws/claredmr/getbalance":
                return reply("DMR", "Balance", "balance", money(num(me, "balance")), "dmrbalance", money(num(me, "dmrbalance")));
            case "/ws/ipaydmr/remitter_details": {
                JSONObject r = find(remitters, "mobile", p(q, "mobile"));
                if (r == null) return reply("FAILED", "Remitter " + p(q, "mobile") + " is not registered");
                JSONArray a = new JSONArray();
                for (JSONObject b : ipayBens) if (s(b, "remitter").equals(s(r, "mobile"))) a.put(benRow(b));
                return reply("BENE", s(r, "name") + ": limit remaining " + money(left("ipay", s(r, "mobile"))), "senderid",
                        s(r, "remitterid"), "beneficiaries", a);
            }
            case "m/rechargeipay": {
                JSONObject r = find(remitters, "mobile", p(q, "mobile")), b = find(ipayBens, "benecode", p(q, "bencode"));
                if (r == null || b == null || !s(b, "remitter").equals(s(r, "mobile"))) return reply("FAILED", "Beneficiary not found");
                return pay(me, "ipay", s(r, "mobile"), b, p(q, "amt"), "IMPS", p(q, "reqid"), "TRANS", null);
            }
            default:
                return spaisa(key.substring("/ws/dmrspaisa/".length()), me, q);
        }
    }

    static String accountList(JSONObject me, boolean eko) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject x : accounts) {
            if (s(x, "username").equalsIgnoreCase(s(me, "username")) && x.optBoolean("eko") == eko) {
                a.put(obj("id", s(x, "id"), "accountno", s(x, "accountno"), "ifsc", s(x, "ifsc"), "bank", s(x, "bank"), "status", s(x, "status")));
            }
        }
        return reply("SETTLEMENT", a.length() + " account(s)", "balance", money(num(me, "balance")), "accounts", a);
    }

    static String addAccount(JSONObject me, Map<String, String> q, boolean eko) throws Exception {
        String acno = p(q, "accountno"), ifsc = p(q, "ifsc").toUpperCase();
        JSONObject bank = eko ? find(banks, "ifsc", p(q, "bankid")) : bankOf(ifsc);
        String error = !acno.matches("\\d{9,18}") ? "Invalid account number"
                : !ifsc.matches(StubDmr.IFSC) ? "Invalid IFSC code"
                : bank == null ? (eko ? "Select the bank" : "No bank found for IFSC " + ifsc)
                : !ifsc.startsWith(s(bank, "ifsc").substring(0, 4)) ? "IFSC " + ifsc + " is not a branch of " + s(bank, "name") : null;
        for (JSONObject x : accounts) {
            if (error == null && s(x, "username").equalsIgnoreCase(s(me, "username")) && x.optBoolean("eko") == eko
                    && s(x, "accountno").equals(acno)) error = "Account " + acno + " is already added";
        }
        if (error != null) return reply("FAILED", error);
        accounts.add(obj("id", "SA" + nextId(), "username", s(me, "username"), "accountno", acno, "ifsc", ifsc, "bank", s(bank, "name"),
                "eko", eko, "status", "ACTIVE", "latlong", p(q, "latlong")));
        return reply("SUCCESS", "Account " + acno + " of " + s(bank, "name") + " added for settlement");
    }

    static JSONObject benRow(JSONObject b) throws Exception {
        return obj("benecode", s(b, "benecode"), "name", s(b, "name"), "acno", s(b, "acno"), "ifsc", s(b, "ifsc"));
    }

    static JSONArray benRows(String sender) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject b : bens) if (s(b, "sender").equals(sender)) a.put(benRow(b));
        return a;
    }

    /** The customer's monthly limit left with one gateway. */
    static double left(String gateway, String customer) {
        double used = 0;
        String month = now().substring(0, 7);
        for (JSONObject t : txns) {
            if (gateway.equals(s(t, "gateway")) && customer.equals(s(t, "customer")) && s(t, "timestamp").startsWith(month)
                    && !"FAILED".equals(s(t, "status"))) used += num(t, "amt");
        }
        return settings.optDouble("dmrlimit", 25000) - used;
    }

    /** Moves money in or out of the DMR wallet and writes its statement line. */
    static void dmrMove(JSONObject u, double delta, String type, String summary) throws Exception {
        double balance = Math.round((num(u, "dmrbalance") + delta) * 100) / 100.0;
        u.put("dmrbalance", balance);
        ledger.add(obj("id", "L" + nextId(), "username", s(u, "username"), "type", type, "credit", Math.max(delta, 0),
                "debit", Math.max(-delta, 0), "balance", balance, "summary", summary, "timestamp", now(), "n", ++StubBackend.order,
                "wallet", "dmr"));
    }

    /** A transfer to a beneficiary out of the DMR wallet: IMPS settles at once, NEFT stays pending. */
    static String pay(JSONObject me, String gateway, String customer, JSONObject b, String amount, String mode, String reqid,
                      String code, String resendOf) throws Exception {
        double amt = amount(amount), left = left(gateway, customer);
        String error = !(amt >= 1) ? "Enter a valid amount"
                : !mode.equals("IMPS") && !mode.equals("NEFT") ? "Choose IMPS or NEFT"
                : amt > left ? "Amount exceeds the customer's remaining monthly limit of " + money(left)
                : amt > num(me, "dmrbalance") ? "Insufficient DMR balance" : null;
        if (error != null) return reply("FAILED", error);
        boolean neft = mode.equals("NEFT");
        JSONObject t = addTxn(me, "D", gateway.toUpperCase(), "Money Transfer", "DMR", customer, amt, neft ? "PENDING" : "SUCCESS", reqid,
                mode + " " + money(amt) + " to " + s(b, "name") + " (" + s(b, "acno") + ")");
        dmrMove(me, -amt, "DMR", "Money transfer " + s(t, "tranid"));
        t.put("gateway", gateway).put("customer", customer).put("benecode", s(b, "benecode")).put("balance", num(me, "dmrbalance"))
                .put("optranid", neft ? "" : mode + s(t, "tranid").substring(1));
        if (resendOf != null) t.put("resendof", resendOf);
        String message = resendOf != null ? s(t, "tranid")
                : neft ? "NEFT transfer of " + money(amt) + " to " + s(b, "name") + " is pending until the next NEFT batch. Transaction ID " + s(t, "tranid")
                : mode + " transfer of " + money(amt) + " to " + s(b, "name") + " done. Transaction ID " + s(t, "tranid");
        return reply(neft && resendOf == null ? "PENDING" : code, message, "dmrbalance", money(num(me, "dmrbalance")));
    }

    static String spaisa(String name, JSONObject me, Map<String, String> q) throws Exception {
        JSONObject c = find(customers, "senderid", p(q, "senderid")), b = null;
        if (c == null) return reply("FAILED", "Customer not found");
        String sender = s(c, "senderid");
        for (JSONObject x : bens) if (s(x, "sender").equals(sender) && s(x, "benecode").equals(p(q, "benecode"))) b = x;
        switch (name) {
            case "getbeneficiaries":
                return reply("BENE", benRows(sender).length() + " beneficiary(ies)", "beneficiaries", benRows(sender));
            case "addbeneficiary": {
                String bname = p(q, "benName"), acno = p(q, "benAccountNumber"), ifsc = p(q, "benIFSC").toUpperCase();
                String error = bname.isEmpty() ? "Enter the account holder name" : !acno.matches("\\d{9,18}") ? "Invalid account number"
                        : !ifsc.matches(StubDmr.IFSC) ? "Invalid IFSC code" : null;
                for (JSONObject x : bens) {
                    if (error == null && s(x, "sender").equals(sender) && s(x, "acno").equals(acno)) error = "Account " + acno + " is already a beneficiary";
                }
                if (error != null) return reply("FAILED", error);
                JSONObject bank = bankOf(ifsc);
                bens.add(obj("benecode", "BC" + nextId(), "sender", sender, "name", bname, "acno", acno, "ifsc", ifsc,
                        "bank", bank == null ? "" : s(bank, "name"), "mobile", p(q, "benMobile"), "validated", false));
                return reply("SUCCESS", "Beneficiary " + bname + " added", "beneficiaries", benRows(sender));
            }
            case "gettransactionhistory": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject t : txns) {
                    if ("spaisa".equals(s(t, "gateway")) && s(t, "username").equalsIgnoreCase(s(me, "username"))
                            && s(t, "customer").equals(s(c, "mobile"))) mine.add(0, t);
                }
                JSONArray a = new JSONArray();
                for (JSONObject t : mine) a.put(row(t));
                return a.toString();
            }
            default:
        }
        if (b == null) return reply("FAILED", "Beneficiary not found");
        switch (name) {
            case "deletebeneficiary":
                bens.remove(b);
                return reply("SUCCESS", "Beneficiary " + s(b, "name") + " deleted", "beneficiaries", benRows(sender));
            case "validatebeneficiary":
                if (b.optBoolean("validated")) return reply("FAILED", "Account " + s(b, "acno") + " is already validated");
                if (num(me, "dmrbalance") < 5) return reply("FAILED", "Insufficient DMR balance");
                dmrMove(me, -5, "DMR", "Validation of account " + s(b, "acno"));
                b.put("validated", true);
                return reply("SUCCESS", "Account " + s(b, "acno") + " is valid, holder " + s(b, "name").toUpperCase() + ". "
                        + money(5) + " charged", "dmrbalance", money(num(me, "dmrbalance")), "beneficiaries", benRows(sender));
            case "remit":
                return pay(me, "spaisa", s(c, "mobile"), b, p(q, "amount"), p(q, "impstype"), p(q, "reqid"), "TRANS", null);
            case "reinitialize": {
                JSONObject earlier = find(txns, "tranid", p(q, "transRefId"));
                if (earlier == null || !"spaisa".equals(s(earlier, "gateway")) || !s(earlier, "username").equalsIgnoreCase(s(me, "username"))) {
                    return reply("FAILED", "Transaction " + p(q, "transRefId") + " not found");
                }
                return pay(me, "spaisa", s(c, "mobile"), b, p(q, "amount"), "IMPS", p(q, "reqid"), "RETRANS", s(earlier, "tranid"));
            }
            default:
                throw new Http(404);
        }
    }
}
