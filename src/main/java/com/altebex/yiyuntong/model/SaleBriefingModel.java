/*
 * Holds a sales summary as whole-number counters plus a nested object for client visits. The
 * Javadoc sample shows the JSON shape: visitClients is an object with number and frequency, and
 * every other key is a plain number.
 */
package com.altebex.yiyuntong.model;

public class SaleBriefingModel {

    /**
     * newLinkman : 1
     * outbound : 2
     * visitClients : {"number":12,"frequency":1}
     * newCust : 11
     * newLogs : 15
     * count : 1
     * newChange : 1
     */

    private int newLinkman;
    private int outbound;
    /**
     * Null when the data has no visitClients object, so reading number or frequency through it
     * without a check would throw NullPointerException.
     */
    private VisitClientsBean visitClients;
    private int newCust;
    private int newLogs;
    private int count;
    private int newChange;

    public int getNewLinkman() {
        return newLinkman;
    }

    public void setNewLinkman(int newLinkman) {
        this.newLinkman = newLinkman;
    }

    public int getOutbound() {
        return outbound;
    }

    public void setOutbound(int outbound) {
        this.outbound = outbound;
    }

    public VisitClientsBean getVisitClients() {
        return visitClients;
    }

    public void setVisitClients(VisitClientsBean visitClients) {
        this.visitClients = visitClients;
    }

    public int getNewCust() {
        return newCust;
    }

    public void setNewCust(int newCust) {
        this.newCust = newCust;
    }

    public int getNewLogs() {
        return newLogs;
    }

    public void setNewLogs(int newLogs) {
        this.newLogs = newLogs;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNewChange() {
        return newChange;
    }

    public void setNewChange(int newChange) {
        this.newChange = newChange;
    }

    /**
     * Static, so an instance exists on its own without an enclosing SaleBriefingModel. In the
     * sample, {"number":12,"frequency":1} gives number 12 and frequency 1.
     */
    public static class VisitClientsBean {
        /**
         * number : 12
         * frequency : 1
         */

        private int number;
        private int frequency;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }
    }
}
