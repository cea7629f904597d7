package com.melbevio.plan.planlistener;

/**
 * Type of AppConfig's plan listener slots.
 */
public interface PlanListener {
}
