/*
 * Holds one bound credit card as string properties, each with a getter and a setter, and is
 * Serializable. Only getBankName and getExamineResult turn a null field into an empty string;
 * every other getter returns null when the property was never set or was absent from the parsed
 * data.
 */
package com.elnolor.com.model;

import java.io.Serializable;

/**
 * A bound credit card of request 190932 (filled by fastjson).
 */
public class BindCard implements Serializable {

    /**
     * Every property is a string, including the bill and repayment days and the limit amount, so
     * turning them into numbers is left to callers.
     */
    private String id;
    private String bankAccount;
    private String bankAccountName;
    private String bankName;
    private String bankPhone;
    private String billDay;
    private String repaymentDay;
    private String limitMoney;
    private String expdate;
    private String cvn;
    private String idCardNumber;
    private String increaseLimitStatus;
    private String cardBitCode;
    private String examineResult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    /** Never null. */
    public String getBankName() {
        // Returning "" for a missing name lets callers concatenate it or call string methods on it
        // without a null check.
        return bankName == null ? "" : bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public String getBillDay() {
        return billDay;
    }

    public void setBillDay(String billDay) {
        this.billDay = billDay;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getIncreaseLimitStatus() {
        return increaseLimitStatus;
    }

    public void setIncreaseLimitStatus(String increaseLimitStatus) {
        this.increaseLimitStatus = increaseLimitStatus;
    }

    public String getCardBitCode() {
        return cardBitCode;
    }

    public void setCardBitCode(String cardBitCode) {
        this.cardBitCode = cardBitCode;
    }

    /** Never null. */
    public String getExamineResult() {
        // Like getBankName, this maps a missing result to "", so comparing the returned value with
        // equals cannot throw.
        return examineResult == null ? "" : examineResult;
    }

    public void setExamineResult(String examineResult) {
        this.examineResult = examineResult;
    }
}
