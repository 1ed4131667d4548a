/*
 * Holds one POS loan application as read-only string properties; with no setters or value
 * constructor, only reflective parsing fills them.
 */
package com.elnolor.com.model;

/**
 * A POS loan application, field 47 of request 190951 (filled by Gson).
 */
public class PosDaiBean {

    /**
     * Counts, amounts, the bank credit and the credit score are all strings, so callers must parse
     * them, and any getter returns null when the parsed JSON lacked its key.
     */
    private String detailedAddress;
    private String swingCardCount;
    private String creditCardAmount;
    private String creditCardCount;
    private String bankCredit;
    private String creditScore;
    private String recommendPhone;
    private String applicationAmount;
    private String giveLimit;
    private String refusalReason;
    private String status;

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getSwingCardCount() {
        return swingCardCount;
    }

    public String getCreditCardAmount() {
        return creditCardAmount;
    }

    public String getCreditCardCount() {
        return creditCardCount;
    }

    public String getBankCredit() {
        return bankCredit;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public String getRecommendPhone() {
        return recommendPhone;
    }

    public String getApplicationAmount() {
        return applicationAmount;
    }

    public String getGiveLimit() {
        return giveLimit;
    }

    public String getRefusalReason() {
        return refusalReason;
    }

    /** "10A" in review, "10B" approved, "10C" refused. */
    public String getStatus() {
        return status;
    }
}
