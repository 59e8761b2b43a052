/*
 * Holds a withdrawal total and an income total as strings, together with a list of
 * WalletHistoryBean1 detail entries. Nothing derives the totals from the list.
 */
package com.brinoto.member.bean;

import java.util.List;

public class WalletHistoryBean {
    /**
     * Not initialized, so both totals and details are null until their setters run.
     */
    private String total_withdraw;
    private String total_income;
    private List<WalletHistoryBean1> details;

    public String getTotal_withdraw() {
        return total_withdraw;
    }

    public void setTotal_withdraw(String total_withdraw) {
        this.total_withdraw = total_withdraw;
    }

    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public List<WalletHistoryBean1> getDetails() {
        return details;
    }

    public void setDetails(List<WalletHistoryBean1> details) {
        this.details = details;
    }
}
