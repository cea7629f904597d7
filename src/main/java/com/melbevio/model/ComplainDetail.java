package com.melbevio.model;

/**
Complain Detail of a complain
 */

public class ComplainDetail extends BaseModel {

    /**
     * Dates stay as the raw strings received. This class never parses them.
     */
    @com.google.gson.annotations.Expose
    public String ticketNo;
    @com.google.gson.annotations.Expose
    public String fullName;
    @com.google.gson.annotations.Expose
    public String title;
    @com.google.gson.annotations.Expose
    public String description;
    @com.google.gson.annotations.Expose
    public String createdDate;
    @com.google.gson.annotations.Expose
    public String category;
    /**
     * This annotation applies to priority below. The blank line does not detach it.
     */
    @com.google.gson.annotations.Expose

    public String priority;
    @com.google.gson.annotations.Expose
    public String pendingFlag;
    @com.google.gson.annotations.Expose
    public String statusCode;
    @com.google.gson.annotations.Expose
    public String remarks;
    @com.google.gson.annotations.Expose
    public String reply;
    @com.google.gson.annotations.Expose
    public String replyDate;
    @com.google.gson.annotations.Expose
    public String resolvedDate;
    @com.google.gson.annotations.Expose
    public String feedback;
    /**
     * History entry fields, filled by HistoryListRequest from the reply keys summary, deduction,
     * amt, balance, status, timestamp, isrefundrequest, isrefundprocessed, opname, mn, tranid,
     * optranid, enablecomplaint, serviceproviderid and providertype. status is the transaction
     * status text and is separate from statusCode.
     */
    @com.google.gson.annotations.Expose
    public String summary;
    @com.google.gson.annotations.Expose
    public String deduction;
    @com.google.gson.annotations.Expose
    public String amt;
    @com.google.gson.annotations.Expose
    public String balance;
    @com.google.gson.annotations.Expose
    public String status;
    @com.google.gson.annotations.Expose
    public String timestamp;
    @com.google.gson.annotations.Expose
    public String refundRequest;
    @com.google.gson.annotations.Expose
    public String refundProcessed;
    @com.google.gson.annotations.Expose
    public String opName;
    @com.google.gson.annotations.Expose
    public String mn;
    @com.google.gson.annotations.Expose
    public String tranId;
    @com.google.gson.annotations.Expose
    public String opTranId;
    @com.google.gson.annotations.Expose
    public String enableComplaint;
    @com.google.gson.annotations.Expose
    public String serviceProviderId;
    @com.google.gson.annotations.Expose
    public String providerType;


    /**
     * Every field starts as an empty string, so getters return non-null on a fresh object. Fields
     * missing from the JSON keep these defaults when Gson builds the object through this
     * constructor.
     */
    public ComplainDetail(){
        ticketNo = "";
        fullName = "";
        title = "";
        description = "";
        createdDate = "";
        category = "";
        priority = "";
        pendingFlag = "";
        statusCode = "";
        remarks = "";
        reply = "";
        replyDate = "";
        resolvedDate = "";
        feedback = "";
        summary = "";
        deduction = "";
        amt = "";
        balance = "";
        status = "";
        timestamp = "";
        refundRequest = "";
        refundProcessed = "";
        opName = "";
        mn = "";
        tranId = "";
        opTranId = "";
        enableComplaint = "";
        serviceProviderId = "";
        providerType = "";
    }
    /**
     * Title of the complain
     * @return title of complain
     */
    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Date at which complain was submitted
     * @return Date of complain submission
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Complain Status to be displayed like Accepted or Resolved
     * @return get status text 
     */
    public String getStatusText() {
        // Code "0" counts as pending only when pendingFlag is exactly "true", matched
        // case-sensitively. Code "0" with any other flag falls through to "Complain". A null
        // statusCode or pendingFlag makes equals throw NullPointerException.
        if(statusCode.equals("0") && pendingFlag.equals("true")) {
            return "Pending...";
        }
        else if(statusCode.equals("1")) {
            return "Accepted";
        }
        else if(statusCode.equals("2")) {
            return "Complain Solved";
        }
        else
        {
            // Any other code, including the empty default, shows the generic text.
            return "Complain";
        }

    }

    /**
     * Description of the complain
     * @return decription to show on app
     */
    public String getDescription() {
        return description;
    }

    /**
     * Reply to the Complain
     * @return Get reply message
     */
    public String getReply() {
        return  reply;
    }

    /**
     * Date at which replay is submitted
     * @return reply submit Date
     */
    public String getReplyDate() {
        return  replyDate;
    }

    /**
     * Feedback if User wants to submit
     * @return feedback fetch
     */
    public String getFeedback() {
        return feedback;
    }

    /**
     * Complain resolved Date
     * @return when Complain has been Solved
     */
    public String getResolvedDate() {
        return resolvedDate;
    }

    /**
     * Get Priority Complain is working on
     * @return priority value of the complain
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Get Full name of User which is to be Fetched
     * @return Full Name
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Get the ticket number of the complain
     * @return Complain ID fetched
     */
    public String getTicketNo() {
        return ticketNo;
    }

    /**
     * Remarks for any Status
     * @return remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Title of the complain
     * @param title of complain
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param category of complain
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     *  Date at which complain was submitted
     * @param createdDate date on which complain created
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Complain Status code used for the displayed status text
     * @param status status code of complain
     */
    public void setStatusCode(String status) {
        // This code drives getStatusText. Passing null makes that method throw.
        this.statusCode = status;
    }

    /**
     *  Pending flag of complain
     * @param pendingFlag of complain
     */
    public void setPendingFlag(String pendingFlag) {
        // Only the exact string "true" marks a code "0" complaint as pending. For example, "True"
        // or "1" does not.
        this.pendingFlag = pendingFlag;
    }

    /**
     * Description of the complain
     * @param description of complain
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reply to the Complain
     * @param reply of complain
     */
    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Date at which reply is submitted
     * @param replyDate on which repply is submitted
     */
    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    /**
     * Feedback if User wants to submit
     * @param feedback of complain
     */
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Complain resolved Date
     * @param resolvedDate on which complain has been solved
     */
    public void setResolvedDate(String resolvedDate) {
        this.resolvedDate = resolvedDate;
    }

    /**
     * Priority Complain is working on
     * @param priority of complain
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Full name of User which is to be Fetched
     * @param fullName of complain fetch
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * The ticket number of the complain
     * @param ticketNo of complain
     */
    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    /**
     * Remarks for any Status
     * @param remarks of complain
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRefundRequest(String refundRequest) {
        this.refundRequest = refundRequest;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
    }

    public void setEnableComplaint(String enableComplaint) {
        this.enableComplaint = enableComplaint;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    // The value is not stored; the status text is derived from the status code.
    public void setStatusText(String statusText) {}

}
