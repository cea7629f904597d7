/*
 * Holds intent action strings, request and result codes, and extra-key names used across the SDK.
 * The values are non-final static fields, read either directly or through getters on the INSTANCE
 * object built in the static initializer, so assigning a field changes what every reader and
 * getter sees. IntentExtras repeats the same pattern for the keys of intent extras, with its own
 * INSTANCE.
 */
package com.lordafen.aepssdk.util;

/**
 * RD service intent actions, request codes and intent extra keys.
 */
public final class FingerprintConstants {
  /**
   * Returned by getInfoAction; because the field is not final, reassigning it changes what that
   * getter returns.
   */
  public static String infoAction = "in.gov.uidai.rdservice.fp.INFO";

  public static String captureAction = "in.gov.uidai.rdservice.fp.CAPTURE";

  /**
   * The three request codes have distinct values, so a result handler can tell from the code alone
   * which request returned.
   */
  public static int scanRequestCode = 10201;

  public static int deviceInfoCode = 11201;

  public static int captureRequestCode = 11202;
  public static int timeoutCode = 310;
  /**
   * GpsHelper passes this as the request code when it starts the location-settings resolution
   * dialog; no getter exposes it.
   */
  public static int connectCode = 312;
  /**
   * Assigned once in the static initializer at the end of the class.
   */
  public static final FingerprintConstants INSTANCE;

  public final String getInfoAction() {
    return infoAction;
  }

  public final String getCaptureAction() {
    return captureAction;
  }

  public final int getScanRequestCode() {
    return scanRequestCode;
  }

  public final int getDeviceInfoCode() {
    return deviceInfoCode;
  }

  public final int getCaptureRequestCode() {
    return captureRequestCode;
  }

  /**
   * Keys used for intent extras.
   */
  public static final class IntentExtras {
    /**
     * Each key's text matches its field name, except miniStatementData.
     */
    public static String action = "action";
    public static String message = "message";
    public static String deviceName = "deviceName";
    public static String selectedMode = "selectedMode";
    public static String selectedBank = "selectedBank";
    public static String customerMobile = "customerMobile";
    public static String customerAadhar = "customerAadhar";
    public static String enteredAmount = "enteredAmount";
    public static String transactionType = "transactionType";
    public static String processSuccessMessage = "processSuccessMessage";
    public static String processCancelMessage = "processCancelMessage";
    public static String processTransactionType = "processTransactionType";
    /**
     * Its text is snake_case, unlike the field name, so sender and receiver must both read this
     * field rather than spelling the key by hand.
     */
    public static String miniStatementData = "mini_statement_data";
    public static final FingerprintConstants.IntentExtras INSTANCE;

    public final String getActionKey() {
      return action;
    }

    public final String getMessageKey() {
      return message;
    }

    public final String getDeviceNameKey() {
      return deviceName;
    }

    public final String getSelectedModeKey() {
      return selectedMode;
    }

    public final String getSelectedBankKey() {
      return selectedBank;
    }

    public final String getCustomerMobileKey() {
      return customerMobile;
    }

    public final String getCustomerAadharKey() {
      return customerAadhar;
    }

    public final String getEnteredAmountKey() {
      return enteredAmount;
    }

    public final String getTransactionTypeKey() {
      return transactionType;
    }

    public final String getProcessSuccessMessageKey() {
      return processSuccessMessage;
    }

    public final String getProcessCancelMessageKey() {
      return processCancelMessage;
    }

    public final String getProcessTransactionTypeKey() {
      return processTransactionType;
    }

    public final String getMiniStatementDataKey() {
      return miniStatementData;
    }

    static {
      // Runs when IntentExtras is first used and is independent of the outer class's initializer.
      INSTANCE = new FingerprintConstants.IntentExtras();
    }
  }

  static {
    INSTANCE = new FingerprintConstants();
  }

  public final int getTimeoutCode() {
    return timeoutCode;
  }
}
