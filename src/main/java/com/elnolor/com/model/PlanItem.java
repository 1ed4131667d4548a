/*
 * Holds one repayment plan's summary, mostly strings plus a long creation time. Since equals and
 * hashCode both depend only on planId, a HashSet or HashMap keeps at most one item per plan id,
 * whatever the other fields hold.
 */
package com.elnolor.com.model;

/**
 * A repayment plan in a card's plan list. Equal when the plan id is; ordered newest first.
 */
public class PlanItem implements Comparable<PlanItem> {

    private String workingFund;
    private String payType;
    private long createTime;
    private String shouldPayNow;
    private String paidAmountNow;
    private String planProgress;
    private String planId;
    private String planStatus;
    private String planCycle;
    private String deductTimesFee;

    public String getWorkingFund() {
        return workingFund;
    }

    public void setWorkingFund(String workingFund) {
        this.workingFund = workingFund;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getShouldPayNow() {
        return shouldPayNow;
    }

    public void setShouldPayNow(String shouldPayNow) {
        this.shouldPayNow = shouldPayNow;
    }

    public String getPaidAmountNow() {
        return paidAmountNow;
    }

    public String getPlanProgress() {
        return planProgress;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /** Never null. */
    public String getPlanStatus() {
        return planStatus == null ? "" : planStatus;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public String getPlanCycle() {
        return planCycle;
    }

    public void setPlanCycle(String planCycle) {
        this.planCycle = planCycle;
    }

    public String getDeductTimesFee() {
        return deductTimesFee;
    }

    /**
     * The ordering does not agree with equals: two plans with the same createTime compare as 0
     * even when their ids differ, so a TreeSet would keep only one of them.
     */
    @Override
    public int compareTo(PlanItem other) {
        // The arguments are reversed to sort in descending order: for createTime 200 against 100
        // this is Long.compare(100, 200) = -1, so the newer plan sorts first, and Long.compare
        // avoids overflow from subtraction.
        return Long.compare(other.createTime, createTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanItem)) {
            return false;
        }
        String otherId = ((PlanItem) o).planId;
        // Two null ids count as equal, so all items without a plan id collapse into one inside a
        // set.
        return planId == null ? otherId == null : planId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return planId == null ? 0 : planId.hashCode();
    }
}
