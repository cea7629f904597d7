/*
 * Callback that carries the chosen plan's id, name and amount as text.
 */
package com.melbevio.plan.planlistener;

/**
 * Type of AppConfig's plan listener slots: told which plan the user chose.
 */
public interface PlanListener {
    void onPlanSelected(String planId, String name, String amount);
}
