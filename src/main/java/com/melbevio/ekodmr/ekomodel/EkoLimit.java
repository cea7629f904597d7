/*
 * A plain holder with a no-argument constructor and one setter per field; the Eko screen lists
 * each limit's name, used and remaining values.
 */
package com.melbevio.ekodmr.ekomodel;

/**
 * One transfer limit of the Eko customer reply (EkoLimitRequestManager).
 */
public class EkoLimit {
    /**
     * Every field starts null and is stored as the text given.
     */
    public String remaining;
    public String status;
    public String priority;
    public String name;
    public String used;
    public String pipe;

    /**
     * Fields are set one by one after construction, so a limit may be only partly filled.
     */
    public EkoLimit() {
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setPipe(String pipe) {
        this.pipe = pipe;
    }
}
