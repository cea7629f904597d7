/*
 * Parses the order part of the config JSON and marks the order EXPIRED once its expiry time has
 * passed. The fields are read in order. The expiry string is then parsed as a date and compared
 * with the device clock, and that comparison can override the status sent by the server.
 */
package com.cashfree.pg.ui.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.ui.hidden.utils.OrderStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderDetails {

    public OrderStatus status;
    public String currency;
    public double amount;
    public String orderId;
    public String customerPhone;

    public void parse(JSONObject orderDetails) {
        try {
            // An orderStatus that matches no OrderStatus constant throws IllegalArgumentException,
            // which the JSONException catch below does not take, so it leaves this method.
            status = OrderStatus.valueOf(orderDetails.getString("orderStatus"));
            currency = orderDetails.getString("orderCurrency");
            amount = orderDetails.getDouble("orderAmount");
            orderId = orderDetails.getString("orderId");
            customerPhone = orderDetails.getString("customerPhone");
            String expiry = orderDetails.getString("orderExpiryTime");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            try {
                Date d = format.parse(expiry);
                if (d != null) {
                    // The expiry is India time read as GMT: shift it back by the IST offset (+05:30)
                    d.setTime(d.getTime() - (5 * 60 + 30) * 60 * 1000);
                    // The shift is 19,800,000 ms, so an expiry of 10:00:00 counts as passed from
                    // 04:30 GMT onward. An unparsable expiry keeps the server's status.
                    if(System.currentTimeMillis() >= d.getTime()) {
                        status = OrderStatus.EXPIRED;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            AppLogger.getInstance().logError("OrderDetails", e.getMessage());
        }
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
