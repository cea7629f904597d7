package com.melbevio.model;

public class TariffSummary extends BaseModel {

    /**
     * The id starts empty and every charge starts as "0.0", so getters return non-null unless a
     * setter passes null.
     */
    public TariffSummary() {
        tariffId = "";
        fixedCharge = "0.0";
        energyRate = "0.0";
        peakRate = "0.0";
        offPeakRate = "0.0";
        taxAmount = "0.0";
        discount = "0.0";
        surcharge = "0.0";
        totalCharge = "0.0";
    }

    /**
     * These fields have no Expose annotation, so a Gson that filters on Expose skips them.
     */
    public String tariffId;
    public String fixedCharge;
    public String energyRate;
    /**
     * The peak and off-peak rates are stored on their own. Neither is derived from energyRate.
     */
    public String peakRate;
    public String offPeakRate;
    public String taxAmount;
    /**
     * Stored as plain text. Nothing here negates it or subtracts it from a total.
     */
    public String discount;
    public String surcharge;
    /**
     * Stored as given. It is not computed from the fixed charge, rates, tax, discount or
     * surcharge.
     */
    public String totalCharge;

    /**
     * Get the energy rate
     * @return energy rate
     */
    public String getEnergyRate() {
        return energyRate;
    }

    /**
     * Get OFF PEAK working Rate
     * @return Off-peak rate
     */
    public String getOffPeakRate() { return offPeakRate;}

    /**
     * Get the peak rate
     * @return Peakrare
     */
    public String getPeakRate() { return peakRate; }

    /**
     * Gett the total Charge
     * @return total charge
     */
    public String getTotalCharge() { return totalCharge; }

    /**
     * Get the tax amount
     * @return tax charge
     */
    public String getTaxAmount() {
        return taxAmount;
    }

    /**
     * Get fix amount
     * @return Charge fix
     */
    public String getFixedCharge() {
        return fixedCharge;
    }

    /**
     * Get the Discount amount
     * @return discount price
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * Get the surcharge
     * @return Extra charge
     */
    public String getSurcharge() {
        return surcharge;
    }

    /**
     * Get id of tariff
     * @return Tariff id
     */
    public String getTariffId() {
        return tariffId;
    }

    /**
     * Set th eprice per unit
     * @param energyRate charge per unit of energy rate
     */
    public void setEnergyRate(String energyRate) {
        this.energyRate = energyRate;
    }

    /**
     * Set the OFF Peak Rate
     * @param offPeakRate off-peak rate
     */
    public void setOffPeakRate(String offPeakRate) {
        this.offPeakRate = offPeakRate;
    }

    /**
     * Set peak Price
     * @param peakRate peak rate
     */
    public void setPeakRate(String peakRate) {
        this.peakRate = peakRate;
    }

    /**
     * Set the total charge
     * @param totalCharge total price of resource
     */
    public void setTotalCharge(String totalCharge) {
        this.totalCharge = totalCharge;
    }

    /**
     * Set th TAX amount
     * @param taxAmount tax charge
     */
    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * Set the fixed charge
     * @param fixedCharge fat rate of resource usage
     */
    public void setFixedCharge(String fixedCharge) {
        this.fixedCharge = fixedCharge;
    }

    /**
     * Set the discount
     * @param discount Discount amount
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Set the surcharge
     * @param surcharge extra charge
     */
    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * Set the id of the Tariff
     * @param tariffId of tariff
     */
    public void setTariffId(String tariffId) {
        this.tariffId = tariffId;
    }

    // The following setters do not store their values.
    public void setTariffName(String tariffName) {}

    public void setBillingCycle(String billingCycle) {}

    public void setUnitsConsumed(String unitsConsumed) {}


}
