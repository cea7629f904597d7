/*
 * Holds one complaint as twelve Gson-exposed strings and turns its status code plus pending flag
 * into a display label. The constructor sets every field to an empty string, so getters return
 * non-null text until a setter stores something else. getStatusText depends on this, because it
 * calls equals directly on statusCode and pendingFlag. The setters store values as given, with no
 * checks.
 */
package com.melbevio.model;

/**
 * Complain enterring By the user
 */
public class ComplainRecord extends BaseModel {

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



    /**
     * A fresh record shows blanks rather than nulls, and with statusCode and pendingFlag both
     * empty, getStatusText falls through to "Complain".
     */
    public ComplainRecord(){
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
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Checks in this order: code "0" with pendingFlag exactly "true" gives "Pending...", "1" gives
     * "Accepted", and "2" gives "Complain Solved"; anything else gives "Complain". For example,
     * code "0" with pendingFlag "false" matches none of the cases and yields "Complain". Matching
     * is case-sensitive, and a null statusCode would make the first equals call throw.
     */
    public String getStatusText() {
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
            return "Complain";
        }
    }


    public String getDescription() {
        return description;
    }

    public String getReply() {
        return reply;
    }
    public String getReplyDate() {
        return replyDate;
    }


    public String getPriority() {
        return priority;
    }


    public String getFullName() {
        return fullName;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }


    /**
     * Stores the parameter named status into statusCode, the field getStatusText reads.
     */
    public void setStatusCode(String status) {
        this.statusCode = status;
    }

    /**
     * Only the exact text "true" counts as pending, and only when the code is "0".
     */
    public void setPendingFlag(String pendingFlag) {
        this.pendingFlag = pendingFlag;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }


    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }


    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
