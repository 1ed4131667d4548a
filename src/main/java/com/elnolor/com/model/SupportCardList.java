/*
 * Serializable holder for one card in a plan, filled only through setters and carried between
 * screens as a whole object; it does nothing with its values.
 */
package com.elnolor.com.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A card taking part in a plan (handed between the plan screens).
 */
public class SupportCardList implements Serializable {

    private String bindCardId;
    private String cardNo;
    /**
     * Amounts are kept as BigDecimal, so values set here keep their exact decimal digits.
     */
    private BigDecimal debtMoney;
    private BigDecimal balanceMoney;
    /**
     * Plain long values; the setters store them unchanged, with no check that endDate follows
     * startDate.
     */
    private long startDate;
    private long endDate;

    public void setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDebtMoney(BigDecimal debtMoney) {
        this.debtMoney = debtMoney;
    }

    public void setBalanceMoney(BigDecimal balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
