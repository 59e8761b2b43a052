/*
 * Carries an id, a disease type and a health advice text as three plain string fields with getters
 * and setters. All three start null, and nothing is validated.
 */
package com.brinoto.member.bean;

public class CandidatesWithBLOBs {
    private String id;

    private String typeofdisease;

    private String healthadvice;

    public String getHealthadvice() {
        return healthadvice;
    }

    public void setHealthadvice(String healthadvice) {
        this.healthadvice = healthadvice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeofdisease() {
        return typeofdisease;
    }

    public void setTypeofdisease(String typeofdisease) {
        this.typeofdisease = typeofdisease;
    }
}
