package com.ss.android.common.applog;

/** The anti-spam heartbeat config: the token to send and the seconds until the next heartbeat. */
public class EstrBean {
    private String estr;
    private int next_heartbeat;

    public String getEstr() {
        return estr;
    }

    public void setEstr(String estr) {
        this.estr = estr;
    }

    public int getNext_heartbeat() {
        return next_heartbeat;
    }

    public void setNext_heartbeat(int next_heartbeat) {
        this.next_heartbeat = next_heartbeat;
    }
}
