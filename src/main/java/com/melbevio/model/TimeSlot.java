/*
 * Describes a time slot: a label, an availability flag, and start and end hours. The flag and
 * hours use boxed types, so each stays null until set and can hold null. Unboxing one of them
 * while unset throws NullPointerException, and the class does not extend BaseModel.
 */
package com.melbevio.model;

public class TimeSlot {

    public String slotLabel;
    public Boolean available;
    public Integer endHour;
    public Integer startHour;

    /**
     * get slote Label
     * @return label of timer
     */
    public String getSlotLabel() {
        return slotLabel;
    }
    public Boolean getAvailable() {
        return available;
    }
    public Integer getEndHour() {
        return endHour;
    }
    public Integer getStartHour() {
        return startHour;
    }

    /**
     * Set the Slot Label
     * @param slotLabel x
     */
    public void setSlotLabel(String slotLabel) {
        this.slotLabel = slotLabel;
    }
    public void setAvailable(Boolean available) {
        this.available = available;
    }
    public void setEndHour(Integer code) {
        this.endHour = code;
    }
    public void setStartHour(Integer code) {
        this.startHour = code;
    }

}
