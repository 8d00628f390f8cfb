package com.obvanix.pd.bean;

/**
 * A code request: the account it is for, and the ticket and rand of a passed verification (empty
 * before one).
 */
public class PDRegistRequestBean {
    private String vertifyTicket = "";
    private String vertifyRand = "";
    private String data = "";

    public String getVertifyTicket() {
        return vertifyTicket;
    }

    public void setVertifyTicket(String vertifyTicket) {
        this.vertifyTicket = vertifyTicket;
    }

    public String getVertifyRand() {
        return vertifyRand;
    }

    public void setVertifyRand(String vertifyRand) {
        this.vertifyRand = vertifyRand;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
