/*
 * Lower-case constant, so name() yields the stored text as written.
 */
package com.cashfree.pg.cf_analytics.crash;

/** Severity of a crash report, stored by name. */
public enum Level {
    fatal
}
