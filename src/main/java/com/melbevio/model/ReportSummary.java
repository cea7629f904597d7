package com.melbevio.model;

/**
 * Class containing summary of report generated
 */
public class ReportSummary extends BaseModel {

    /**
     * Sets each field to null explicitly, the same as the Java default. Getters return null until
     * a value is set.
     */
    public ReportSummary() {
        reportId = null;
        reportType = null;
        fromDate = null;
        toDate = null;
        totalCount = null;

        totalAmount = null;
        status = null;

        generatedBy = null;
        createdOn = null;
        remarks = null;
    }

    /**
     * No Expose annotation, so a Gson that filters on Expose skips these fields.
     */
    public String reportId;
    public String reportType;
    /**
     * The date range is plain text. Nothing checks that fromDate precedes toDate.
     */
    public String fromDate;
    public String toDate;
    /**
     * The count and amount are strings, so callers must parse them. A null here means no value was
     * provided.
     */
    public String totalCount;

    public String totalAmount;
    public String status;

    public String generatedBy;
    public String createdOn;
    public String remarks;


    /**
     * Get the remarks on report
     * @return remarks string
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Get user's name which generated the report
     * @return Gerator user name
     */
    public String getGeneratedBy() {
        return generatedBy;
    }

    /**
     * Get date on which report created
     * @return Created date
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * Get the Date From which report is generated
     * @return report From date
     */
    public String getFromDate() { return fromDate; }

    /**
     * Get the Date Till report is generated
     * @return  report Till date
     */
    public String getToDate() { return toDate; }

    /**
     * Get the count of resource in report
     * @return Count of resource 
     */
    public String getTotalCount() { return totalCount; }

    /**
     * Get ID of the report
     * @return id of the Report
     */
    public String getReportId() { return reportId; }

    /**
     * Get total Amount of resource used
     * @return Amount (Cost)
     */
    public String getTotalAmount() { return totalAmount; }

    /**
     * Get Status
     * @return Status of report
     */
    public String getStatus() { return status; }

    /**
     * Get the Report Type
     * @return report type
     */
    public String getReportType() { return reportType; }

    /**
     * Set the remarks on report if any
     * @param remarks remarks
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Generator username
     * @param generatedBy user name string
     */
    public void setGeneratedBy(String generatedBy) {
        this.generatedBy = generatedBy;
    }

    /**
     * Set date on which report created
     * @param createdOn date created
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Date from which report is generated
     * @param fromDate report From date
     */
    public void setFromDate(String fromDate) { this.fromDate = fromDate; }

    /**
     * Date Range Of Report
     * @param toDate date report
     */
    public void setToDate(String toDate) { this.toDate = toDate;  }

    /**
     * Number of resource
     * @param totalCount x
     */
    public void setTotalCount(String totalCount) { this.totalCount = totalCount;  }

    /**
     * ID of the report
     * @param reportId id
     */
    public void setReportId(String reportId) { this.reportId = reportId; }

    /**
     * How mch cost is required to get that many resource
     * @param totalAmount total cost of resource requires
     */
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }

    /**
     * Current status of report
     * @param status report status
     */
    public void setStatus(String status) { this.status = status; }

    /**
     * Report type
     * @param reportType  Complain type
     */
    public void setReportType(String reportType) { this.reportType = reportType; }

    // The value is not stored.
    public void setDiscount(String discount) {}


}
