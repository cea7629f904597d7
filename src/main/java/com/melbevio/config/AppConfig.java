/*
 * Central static store for the app's settings: server endpoint addresses, request parameter and
 * intent-extra key names, display labels and messages, colors, and shared slots for listeners, a
 * context and helper objects. Java runs the field initializers and the one static block in textual
 * order. During that run, each server endpoint is built by concatenating a server root with path
 * segments, and nothing is rebuilt afterwards. Most fields are public, static and non-final, so
 * any class can read or reassign them. The listener and object slots start out null and act as
 * shared handoff points between components, so any code that calls through one depends on another
 * component having assigned it first.
 */
package com.melbevio.config;

import android.content.Context;

import com.melbevio.listener.BalUpdateListener;
import com.melbevio.listener.CallbackListener;
import com.melbevio.listener.DialogListener;
import com.melbevio.listener.UpdateListener;
import com.melbevio.plan.planlistener.PlanListener;
import com.melbevio.rbldmr.listener.RblListener;
import com.melbevio.secure.SecureHelper;

/**
 * Every member is static, so values live on the class itself and are shared across the whole
 * process. The annotation only silences IDE inspections for unused members, spelling and the
 * diamond-operator hint; it has no effect at run time.
 */
@SuppressWarnings({"unused", "SpellCheckingInspection", "Convert2Diamond"})
public class AppConfig {

    // These fifteen names are blank finals, so Java requires each to be assigned exactly once, and
    // the static block further down does that. Dropping or repeating one of those assignments is a
    // compile error.
    public static final String keepAliveUrl;
    public static final String queryRegistrationUrl;
    public static final String senderRegistrationUrl;
    public static final String queryBeneficiaryListUrl;
    public static final String beneficiaryRegistrationUrl;
    public static final String resendBeneficiaryRegistrationOtpUrl;
    public static final String validateBeneficiaryRegistrationUrl;
    public static final String deactivateBeneficiaryUrl;
    public static final String validateDeactivateBeneficiaryUrl;
    public static final String rbldmrHistoryUrl;
    public static final String validateRefundTransactionAcVerifyUrl;
    public static final String refundTransactionUrl;
    public static final String validateRefundTransactionUrl;
    public static final String rechargeRblV5Url;
    public static final String rechargeV5Url;
    // Upper-case transaction status words, kept apart from statusSuccess and statusPending further
    // down. Being non-final, a reassignment changes what every later reader sees.
    public static String refundStatus = "REFUND";
    public static String failedStatus = "FAILED";
    public static String rechargeComStatus = "RECHARGECOM";
    // Colors use the string forms Android's Color.parseColor accepts. Green, blue, red and grey
    // carry an explicit "ff" alpha byte in eight hex digits. Purple, white, yellow and light green
    // have six digits, which parse as fully opaque.
    public static String colorGreen = "#ff43ba02";
    public static String colorBlue = "#ff33b5e5";
    public static String colorPurple = "#9C27B0";
    public static String colorRed = "#ffff4444";
    // Java defaults static booleans to false, so loggedIn, isOfflineMode and isDebugBuild read
    // false until some code sets them.
    public static boolean loggedIn;
    public static String colorWhite = "#FFFFFF";
    public static String colorYellow = "#f4b400";
    public static String colorGrey = "#FFA9A7A8";
    public static String colorLightGreen = "#22BB00";
    // The value ends with "id=", so a package name is appended directly. For example, playStoreUrl
    // + APP_ID gives a details link ending in "id=com.melbevio". marketUrl follows the same
    // pattern with the market scheme.
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";
    // The literal "TEXT" fills the phone slot, and the string stops at "&text=", so whatever is
    // appended becomes the message. Nothing here encodes the appended message.
    public static String whatsappShareUrl = "https://api.whatsapp.com/send?phone=" + "TEXT" + "&text=";
    // The support line's chat: "TEXT" takes the chat message.
    public static String chatUrl = "https://api.whatsapp.com/send?phone=" + "18001230000" + "&text=TEXT";
    public static String marketUrl = "market://details?id=";
    // This root has no trailing slash, so every path added to it starts with "/". Derived URLs
    // copy its value at class init, so assigning a new root later leaves them pointing at the old
    // one. They must also stay below this line, for the same forward-reference reason.
    // The system property "melbevio.server" (a root without trailing slash) replaces the host in
    // all four root copies; unset, the given host stays.
    public static String payOneWebsiteUrl = System.getProperty("melbevio.server", "https://www.acmefunds.example");
    // Both extensions include the leading dot, so they go straight onto a base name, as in "logo"
    // + pngExtension giving "logo.png".
    public static String pngExtension = ".png";
    public static String jpgExtension = ".jpg";
    // With the default root, loginUrl below resolves to the root followed by
    // "/ws/mobile/v5/login". Every endpoint built from this prefix carries the same three
    // segments.
    public static String wsMobileV5Url = payOneWebsiteUrl + "/ws/mobile/v5";
    // viewBillUrl sits directly under "/ws", outside the mobile v5 prefix that most endpoints
    // share.
    public static String viewBillUrl = payOneWebsiteUrl + "/ws/viewbill";
    // rbldmrListener and rbldmrUpdateListener further down are separate slots of the same type.
    // Assigning one leaves the other null.
    public static RblListener rbldmrListener;
    public static boolean isOfflineMode;
    public static boolean isDebugBuild;
    // appVersion is a fixed literal, so versionPrefix + appVersion always reads "Version 1.9"
    // whatever the installed build is.
    public static String appVersion = "1.9";
    public static String versionKey = "version";
    // Names of the Firebase Remote Config keys read at login, and of the default credentials
    // stored in the session. They are plain key names, not secrets.
    public static String remoteKey1 = "remote_key_1";
    public static String remoteKey2 = "remote_key_2";
    public static String remoteKey3 = "remote_key_3";
    public static String remoteKey4 = "remote_key_4";
    public static String remoteKey5 = "remote_key_5";
    public static String remoteKey6 = "remote_key_6";
    public static String defaultKey = "default_key";
    public static String defaultValue = "default_value";
    // The patterns follow SimpleDateFormat letters: dd is the day, MM the month (mm would mean
    // minutes) and yyyy the year. Converting a server date for display means parsing with
    // apiDateFormat and formatting with displayDateFormat.
    public static String displayDateFormat = "dd-MM-yyyy";
    public static String apiDateFormat = "yyyy-MM-dd";
    // messageMaintenance embeds this tag. Such text shows line breaks only when rendered as HTML;
    // as plain text the tag appears literally.
    public static String htmlLineBreak = "<br/>";
    // appContext is null until some component assigns it, and every reader shares that one
    // reference.
    public static Context appContext;
    // nullString holds the four-letter word, not a Java null, so "null".equals(x) is false when x
    // is a null reference.
    public static String nullString = "null";
    // Separates the operator name from the rest of a notification's unique key.
    public static String opNameSeparator = "#";
    // Puts the next part of a dialog text on its own line.
    public static String SEPARATOR = "\n";
    public static String appName = "Melbevio";
    // cachedSessionToken starts null and stays so until code assigns it. A caller that adds it to
    // a request without checking would send a missing value.
    public static String cachedSessionToken;
    // These listener slots start null, because Java leaves unassigned object fields null. Invoking
    // a method through one before it is assigned throws NullPointerException, so callers must
    // check first.
    public static BalUpdateListener firstListener;
    public static BalUpdateListener homeActivityListener;
    public static BalUpdateListener homeFragmentListener;
    public static DialogListener dialogListener;
    public static BalUpdateListener fourthListener;
    public static BalUpdateListener fifthListener;
    // These messages are plain sentences, except messageMaintenance, which uses "<br/>" breaks and
    // needs HTML rendering.
    public static String messageNotFound = "The requested resource could not be found but may be available in the future.";
    public static String messageGenericError = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String messageMaintenance = "We’ll be back soon!<br/>" +
            "Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String messageGatewayTimeout = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String messageServerError = "Internal Server Error";
    public static String messageUploadDirError = "Oops! Failed create  Android File Upload directory";
    public static String logoutAction = "logout";
    // Used as a prefix, a startsWith test against "00" matches "00" itself as well as longer codes
    // such as "0012".
    public static String codeSuccessPrefix = "00";
    public static String messageWait = "please wait...";
    public static String versionPrefix = "Version ";
    public static String statusSuccess = "SUCCESS";
    public static String statusPending = "PENDING";

    // Each endpoint appends one path segment to the mobile v5 prefix. The segment's case is sent
    // as written, as with tranSearch's capital S.
    public static String loginUrl = wsMobileV5Url + "/login";
    public static String loginOtpUrl = wsMobileV5Url + "/loginOTP";
    public static String forgotUrl = wsMobileV5Url + "/forgot";
    public static String registerUrl = wsMobileV5Url + "/register";
    public static String operatorsUrl = wsMobileV5Url + "/operators";
    public static String getOperatorUrl = wsMobileV5Url + "/getoperator";
    public static String transactionsUrl = wsMobileV5Url + "/transactions";
    public static String transactionsDmrUrl = wsMobileV5Url + "/transactionsdmr";
    public static String rechargeUrl = wsMobileV5Url + "/recharge";
    public static String tranSearchUrl = wsMobileV5Url + "/tranSearch";
    public static String complaintUrl = wsMobileV5Url + "/complaint";
    public static String changeUrl = wsMobileV5Url + "/change";
    public static String commissionUrl = wsMobileV5Url + "/commission";
    public static String banksUrl = wsMobileV5Url + "/banks";
    public static String getSettingsUrl = wsMobileV5Url + "/getsettings";
    public static String appDataUrl = wsMobileV5Url + "/getappdata";
    public static String feedbackUrl = wsMobileV5Url + "/feedback";
    public static String getLastTenTxnsUrl = wsMobileV5Url + "/getlasttentxns";
    public static String createUserUrl = wsMobileV5Url + "/createuser";
    public static String packagesUrl = wsMobileV5Url + "/packages";
    public static String providerTypesUrl = wsMobileV5Url + "/providertypes";
    public static String paymentModesUrl = wsMobileV5Url + "/paymentmodes";
    public static String addBalanceUrl = wsMobileV5Url + "/addbalance";
    public static String reverseBalanceUrl = wsMobileV5Url + "/reversebalance";
    public static String usersUrl = wsMobileV5Url + "/users";
    public static String searchUserUrl = wsMobileV5Url + "/searchuser";
    public static String paymentRequestUrl = wsMobileV5Url + "/paymentrequest";
    public static String myPaymentRequestsUrl = wsMobileV5Url + "/mypaymentrequests";
    public static String paymentRequestDeleteUrl = wsMobileV5Url + "/paymentrequestdelete";
    public static String paymentRequestsUrl = wsMobileV5Url + "/paymentrequests";
    public static String updatePaymentRequestStatusUrl = wsMobileV5Url + "/updatepaymentrequeststatus";


    // Each statement, report and notification endpoint has a main form and, where present, a "dmr"
    // suffixed twin on its own path. Changing one leaves its twin unchanged.
    public static String myStatementNewUrl = wsMobileV5Url + "/mystatementnew";
    public static String updateProfileUrl = wsMobileV5Url + "/updateprofile";
    public static String downlineUsersUrl = wsMobileV5Url + "/getdownlineusers";
    public static String downlineTransactionsUrl = wsMobileV5Url + "/getdownlinetransactions";
    public static String myStatementNewDmrUrl = wsMobileV5Url + "/mystatementnewdmr";
    public static String clearNotificationsUrl = wsMobileV5Url + "/clearnotifications";
    // This path contains an underscore, "notifications_v2", unlike the plain lowercase paths
    // around it.
    public static String notificationsV2Url = wsMobileV5Url + "/notifications_v2";
    public static String readNotificationsUrl = wsMobileV5Url + "/readnotifications";
    public static String todaysReportUrl = wsMobileV5Url + "/todaysreport";
    public static String todaysReportDmrUrl = wsMobileV5Url + "/todaysreportdmr";
    public static String fundTransferStatementUrl = wsMobileV5Url + "/fundtransferstatement";
    public static String fundTransferStatementDmrUrl = wsMobileV5Url + "/fundtransferstatementdmr";
    public static String fundReceivedStatementUrl = wsMobileV5Url + "/fundreceivedstatement";
    public static String fundReceivedStatementDmrUrl = wsMobileV5Url + "/fundreceivedstatementdmr";
    public static String updateKycUrl = wsMobileV5Url + "/updatekyc";
    public static String sliderImagesUrl = wsMobileV5Url + "/getsliderimages";
    public static String sliderImages2Url = wsMobileV5Url + "/getsliderimages2";
    public static String nameByUsernameUrl = wsMobileV5Url + "/getnamebyusername";
    public static String addBalanceQrCodeUrl = wsMobileV5Url + "/addbalanceqrcode";
    public static String logoutUrl = wsMobileV5Url + "/logout";
    public static String profileUrl = wsMobileV5Url + "/getprofile";
    public static String serviceStatusUrl = wsMobileV5Url + "/getservicestatus";
    public static String offersUrl = wsMobileV5Url + "/getoffers";
    // TRANSFER_URL differs from its neighbours only in naming style. Its value is root +
    // "/ws/mobile/v5/wallettransfer".
    public static String TRANSFER_URL = wsMobileV5Url + "/wallettransfer";
    public static String offerDataUrl = wsMobileV5Url + "/getofferdata";
    public static String winnersDataUrl = wsMobileV5Url + "/getwinnersdata2";
    // The three UPI native order endpoints are distinct paths ending in _v3, _v5 and _v6. Their
    // path text spells "generatororder", so the field names cannot be used to reconstruct the
    // paths.
    public static String generateUpiNativeV5Url = wsMobileV5Url + "/generatororderupinative_v5";
    public static String generateMyQrIciciUrl = wsMobileV5Url + "/generatemyqr_icici";
    public static String generateUpiNativeV3Url = wsMobileV5Url + "/generatororderupinative_v3";
    public static String generateUpiNativeV6Url = wsMobileV5Url + "/generatororderupinative_v6";
    public static String generateCashfreeOrderUrl = wsMobileV5Url + "/generatorordercashfree";
    public static String urlVerifyPayment = wsMobileV5Url + "/verifypayment";
    // This callback is built on the bare root under "/integrations", not on the mobile v5 prefix,
    // so it ends in "/integrations/upinative/callback_v3.ashx".
    public static String upiNativeCallbackUrl = payOneWebsiteUrl + "/integrations/upinative/callback_v3.ashx";
    public static String aepTxnsUrl = wsMobileV5Url + "/getaeptxns";


    // dthBaseUrl must stay above dthPlansUrl. In a static initializer, reading a field by simple
    // name before its declaration is an illegal forward reference and does not compile.
    public static String dthBaseUrl = payOneWebsiteUrl + "/ws/dthcon";
    public static String dthPlansUrl = dthBaseUrl + "/getplans";


    // The eleven endpoints below append "/" plus a path to dmrSPaisaBaseUrl, keeping the mixed
    // case exactly. For example, dmrGetBanksUrl ends in "/getbanks" while dmrRemitUrl ends in
    // "/remit".
    public static String dmrSPaisaBaseUrl = payOneWebsiteUrl + "/ws/dmrSPaisa";
    public static String dmrRegisterCustomerUrl = dmrSPaisaBaseUrl + "/registerCustomer";
    public static String dmrAddBeneficiaryUrl = dmrSPaisaBaseUrl + "/addBeneficiary";
    public static String dmrAddBeneficiaryOtcUrl = dmrSPaisaBaseUrl + "/addBeneficiaryOTC";
    public static String dmrAddBeneficiaryOtcResendUrl = dmrSPaisaBaseUrl + "/addBeneficiaryOTCResend";
    public static String dmrGetBeneficiariesUrl = dmrSPaisaBaseUrl + "/getBeneficiaries";
    public static String dmrRemitUrl = dmrSPaisaBaseUrl + "/remit";
    public static String dmrDeleteBeneficiaryUrl = dmrSPaisaBaseUrl + "/deleteBeneficiary";
    public static String dmrReInitializeUrl = dmrSPaisaBaseUrl + "/reInitialize";
    public static String dmrGetBanksUrl = dmrSPaisaBaseUrl + "/getbanks";
    public static String dmrTransactionHistoryUrl = dmrSPaisaBaseUrl + "/getTransactionHistory";
    public static String dmrValidateBeneficiaryUrl = dmrSPaisaBaseUrl + "/validateBeneficiary";


    // These two endpoints are built directly on the root rather than on a shared base field, so
    // each carries the full "/ws/claredmr/" segment itself.
    public static String URL_CLARE_CUSTOMER = payOneWebsiteUrl + "/ws/claredmr/getcustomer";
    public static String URL_BALANCE = payOneWebsiteUrl + "/ws/claredmr/getbalance";


    // wsBaseUrl is root + "/ws". getPayUDataUrl hangs off it, generatePayUOrderUrl off the mobile
    // v5 prefix, and the two callback addresses sit under "/integrations" on the root.
    public static String wsBaseUrl = payOneWebsiteUrl + "/ws";
    public static String payUSuccessCallbackUrl = payOneWebsiteUrl + "/integrations/PayUMoney/callbackPayUSuccess.ashx";
    public static String payUFailCallbackUrl = payOneWebsiteUrl + "/integrations/PayUMoney/callbackPayUFail.ashx";
    public static String getPayUDataUrl = wsBaseUrl + "/getPayUData";
    public static String generatePayUOrderUrl = wsMobileV5Url + "/generatororderpayumoney";


    // Category and screen titles are literal display text. Their spelling and case, such as "DTH
    // CONNECTION" or "R-Offer", is exactly what String.equals would compare.
    public static String tollfreeNumbersLabel = "Tollfree Numbers";
    public static String utilitiesLabel = "Utilities";
    public static String lpgGasLabel = "LPG Gas";
    public static String electricityLabel = "Electricity";
    public static String landlineLabel = "Landline";
    public static String waterBillLabel = "Water Bill";
    public static String bankingLabel = "Banking";
    public static String postpaidLabel = "Postpaid";
    public static String mutualFundLabel = "Mutual Fund";
    public static String dataCardLabel = "Data Card";
    public static String fastagLabel = "FASTag";
    public static String broadbandLabel = "Broadband";
    public static String walletsLabel = "Wallets";
    public static String insurancePaymentApiLabel = "Insurance Payment API";
    public static String healthInsuranceLabel = "Health Insurance";
    public static String hospitalLabel = "Hospital";
    public static String trafficChallanLabel = "Traffic Challan";
    public static String educationFeesLabel = "Education Fees";
    public static String municipalServicesLabel = "Municipal Services";
    public static String cableTvLabel = "Cable TV";
    public static String municipalTaxesLabel = "Municipal Taxes";
    public static String creditCardLabel = "Credit Card";
    public static String subscriptionFeesLabel = "Subscription Fees";
    public static String loanLabel = "Loan";
    public static String prepaidLabel = "Prepaid";
    public static String dthLabel = "DTH";
    public static String lifeInsuranceLabel = "Life Insurance";
    public static String housingSocietyLabel = "Housing Society";
    public static String clubsLabel = "Clubs and Associations";
    public static String gasLabel = "Gas";
    public static String dthConnectionLabel = "DTH CONNECTION";
    public static String rofferLabel = "R-Offer";
    public static String cashbackLabel = "CashBack";
    public static String labelPsaAgent = "PAN Service Agent (PSA)";


    // Key names for request parameters and stored fields. Several values reappear under other
    // field names, for example "aadhaarnumber" as aadhaarNumberParam and "pancard" as panCardKey,
    // so changing one field leaves its twins unchanged.
    public static String keyTitle = "title";
    public static String keyMessage = "message";
    public static String keyJson = "json";
    public static String keyUid = "uid";
    public static String keyPassword = "pwd";
    public static String keyIp = "ip";
    public static String keyLocation = "location";
    public static String keyRegId = "regid";
    public static String keyOtp = "otp";
    public static String keyMobile = "mobile";
    public static String keyEmail = "email";
    public static String keyName = "name";
    public static String keyOutletName = "outletname";
    public static String keyFirstName = "fname";
    public static String keyLastName = "lname";
    public static String keyProfileImage = "profileimage";
    public static String keyDob = "dob";
    public static String keyAadhaarNumber = "aadhaarnumber";
    public static String keyPanCard = "pancard";
    public static String keyGstin = "gstin";
    public static String keyAadhaarCopy = "aadhaarcopy";
    public static String keyPanCopy = "pancopy";
    public static String keyTaluk = "taluk";
    public static String keyDistrict = "district";
    public static String keyApiToken = "apiToken";
    public static String keyOffset = "offset";
    public static String keyRows = "rows";
    public static String keyDate1 = "dt1";
    public static String keyDate2 = "dt2";
    public static String keyOperatorType = "operatortype";
    public static String keyUserType = "usertype";
    public static String keyTxnFilter = "txnfilter";
    public static String keyDynamicId = "dynamicid";
    public static String keyDynamicTitle = "dynamictitle";
    public static String keyDynamicUrl = "dynamicurl";
    // Page name used both as the title of the dynamic page and as its image file name.
    public static String dynamicPageSlug = "Wallet";
    // Intent extra that carries the address of the page PolicyActivity shows.
    public static String extraPageUrl = "url";

    // The page size and page number are strings, ready to use as request parameter values. The int
    // pair defaultLimit and defaultStart is separate and holds 20 and 0, so the two pairs do not
    // share a page size.
    public static String defaultPageSize = "50";
    public static String defaultPageNumber = "0";
    // zeroCount and zeroRechargeCount further down are separate ints, both 0. isEnabledFlag and
    // isDisabledFlag hold true and false, but being non-final they can be reassigned.
    public static int zeroCount = 0;
    public static boolean isEnabledFlag = true;
    public static boolean isDisabledFlag = false;
    public static int defaultLimit = 20;
    public static int defaultStart = 0;

    //BUSINESS PARAMS  - Start
    public static String mobileParam = "mn";
    // The ten generic keys differ only by their trailing number, so building "field" + i for i
    // from 1 to 10 produces the same ten strings.
    public static String providerTypeParam = "providertype";
    public static String formatParam = "format";
    public static String opParam = "op";
    public static String amountParam = "amt";
    public static String custMobileParam = "custmn";
    public static String field1Param = "field1";
    public static String field2Param = "field2";
    public static String field3Param = "field3";
    public static String field4Param = "field4";
    public static String field5Param = "field5";
    public static String field6Param = "field6";
    public static String field7Param = "field7";
    public static String field8Param = "field8";
    public static String field9Param = "field9";
    public static String field10Param = "field10";
    public static String textParam = "text";
    public static String reqIdParam = "reqid";
    public static String reasonParam = "reason";
    public static String oldPasswordParam = "oldpassword";
    public static String newPasswordParam = "newpassword";
    // Device keys name the parameters only; the device id, token and info values come from the
    // caller.
    public static String DEVICE_ID = "deviceid";
    public static String DEVICE_TOKEN = "devicetoken";
    public static String PARAM_DEVICE_INFO = "deviceinfo";
    // APP_KEY is the parameter name and APP_KEY_VALUE its value. The value is left empty here;
    // the key issued for this app goes there.
    public static String APP_KEY = "appkey";
    public static String APP_KEY_VALUE = "";
    public static String PARAM_APP_TYPE = "apptype";
    // APP_TYPE and CLIENT_NAME both hold "android" but are separate fields. APP_ID holds
    // "com.melbevio", the same text as this file's package root.
    public static String APP_TYPE = "android";
    public static String CLIENT_KEY = "client";
    public static String CLIENT_NAME = "android";
    public static String KEY_APP_ID = "appid";
    public static String APP_ID = "com.melbevio";
    public static String KEY_CUSTOMER_NO = "customerno";
    public static String KEY_CUSTOMER_ID = "customerid";
    public static String KEY_SUB_SERVICE = "subservice";
    public static String KEY_CIRCLE = "circle";
    public static String PARAM_PAYMENT_MODE = "paymentmode";
    public static String INFO = "info";
    public static String QR_DATA = "qrdata";
    public static String CAN_RECEIVE = "canreceive";
    // transferLimitAmount is a whole-number int of 5000, with no fractional part stored.
    public static int transferLimitAmount = 5000;
    //BUSINESS PARAMS  - end


    //BUSINESS LABELS  - Start
    public static String reportsLabel = "Reports";
    // Menu and report titles, each in both a main and a DMR form where a DMR variant exists.
    public static String labelTransactionReports = "Transaction Reports";
    public static String labelDmrTransactionReports = "DMR Transaction Reports";
    public static String labelDownlineTransactionHistory = "DownLine Transaction History";
    public static String labelBankDetails = "Bank Details";
    public static String labelAccountFills = "Account Fills";
    public static String labelDmrAccountFills = "DMR Account Fills";
    public static String labelChangePassword = "Change Password";
    public static String labelNotifications = "Notifications";
    public static String labelContactUs = "Contact Us";
    public static String labelAboutUs = "About Us";
    public static String labelShareFeedback = "Share Your Feedback";
    public static String labelFundTransferStatement = "Fund Transfer Statement";
    public static String labelDmrFundTransferStatement = "DMR Fund Transfer Statement";
    public static String labelFundReceivedStatement = "Fund Received Statement";
    public static String labelDmrFundReceivedStatement = "DMR Fund Received Statement";
    public static String labelRetailerPanel = "Retailer Panel";
    public static String labelDistributorPanel = "Distributor Panel";
    public static String labelMasterDistributorPanel = "Master Distributor Panel";
    public static String labelSuperDistributorPanel = "Super Distributor Panel";
    // The rupee sign followed by a space, so rupeePrefix + "250" reads "₹ 250".
    public static String rupeePrefix = "\u20b9 ";
    public static String mainPrefix = "Main ";
    public static String dmrPrefix = "DMR ";
    // Both labels end with rupeePrefix, so a caller appends only the number. Appending "1200" to
    // cardBalanceLabel makes the text end in "Card Balance ₹ 1200".
    public static String cardBalanceLabel = "\uf0d6 Card Balance " + rupeePrefix;
    public static String BALANCE_LABEL = "Balance : ";
    public static String transferLimitLabel = "\uf283 Transfer Limit Available " + rupeePrefix;
    // The 5 and 1 amounts are written into the sentence, not read from a field. The 3-rupee
    // variant and the ipay copy further down are separate strings and must be edited separately.
    public static String beneficiaryValidateMessage = "This will deduct " + rupeePrefix + "5 from your wallet and " + rupeePrefix + "1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    //BUSINESS LABELS  - end


    // //DMR PARAMS - start
    public static String sessionParam = "session";
    public static String numberParam = "number";
    public static String pinParam = "pin";
    public static String firstNameParam = "firstname";
    public static String lastNameParam = "lastname";
    public static String benAccountNumberParam = "benAccountNumber";
    public static String benNickParam = "benNick";
    public static String benIfscParam = "benIFSC";
    public static String benNameParam = "benName";
    public static String benMobileParam = "benMobile";
    public static String otcParam = "otc";
    public static String otcRefCodeParam = "otcrefcode";
    public static String beneCodeParam = "benecode";
    public static String beneIfscParam = "beneifsc";
    public static String transferAmountKey = "amount";
    public static String transRefIdParam = "transRefId";
    public static String impsTypeParam = "impstype";
    // otcValue, custValue and ifscValue are parameter values, not key names, unlike the fields
    // around them.
    public static String otcValue = "OTC";
    public static String custValue = "CUST";
    public static String ifscValue = "IFSC";
    public static String PARAM_SENDER_ID = "senderid";
    // Intent extras read by the transfer and retransfer screens.
    public static String EXTRA_BENEFICIARY_ID = "beneficiaryid";
    // EXTRA_AMOUNT shares the text "amount" with transferAmountKey and transferAmountKey2. In the
    // same Intent or Bundle, all three address the same entry.
    public static String EXTRA_BENEFICIARY_NAME = "beneficiaryname";
    public static String EXTRA_ACCOUNT_NUMBER = "accountnumber";
    public static String EXTRA_IFSC = "ifsc";
    public static String EXTRA_TRANSACTION_ID = "transactionid";
    public static String EXTRA_AMOUNT = "amount";
    //DMR PARAMS - end


    // //SIGNUP PARAMS - start
    public static String roleParam = "role";
    public static String packageIdParam = "packageid";
    public static String usernameParam = "username";
    public static String addressLabel = "Address";
    public static String userLabel = "user";
    public static String vendorLabel = "Vendor";
    public static String memberLabel = "Member";
    public static String dealerLabel = "Dealer";
    public static String mDealerLabel = "MDealer";
    //SIGNUP PARAMS - end


    public static boolean isRbldmrEnabled = true;
    public static boolean isRbldmrActive = true;


    // Keys for the payment-request flow. typeParam here and typeKey and typeParamKey elsewhere all
    // hold "type".
    public static String paymentModeIdParam = "paymentmodeid";
    public static String paymentInfoParam = "paymentinfo";
    public static String bankIdParam = "bankid";
    public static String inputParam = "input";
    public static String typeParam = "type";
    public static String prIdParam = "prid";
    public static String statusParam = "status";
    public static String idParam = "id";
    // More listener slots, explicitly null. The same null check applies before calling through any
    // of them.
    public static BalUpdateListener balanceListener = null;
    public static BalUpdateListener paymentListener = null;
    public static BalUpdateListener errorListener = null;
    public static BalUpdateListener balUpdateListener = null;
    public static BalUpdateListener balUpdateListener2 = null;
    public static UpdateListener UPDATE_LISTENER = null;
    public static UpdateListener PARENT_UPDATE_LISTENER = null;
    // wsRootUrl reads the property on its own rather than reusing payOneWebsiteUrl, and adds a
    // trailing "/". Paths joined to it therefore start without a slash: root + "ws/rbldmr/" +
    // "KeepAlive" gives root/ws/rbldmr/KeepAlive.
    public static String wsRootUrl = System.getProperty("melbevio.server", "https://www.acmefunds.example") + "/";
    // This is the same prefix as in wsMobileV5Url, but slash-terminated and without a leading
    // slash. As a result, rechargeV5Url ends in "/ws/mobile/v5/Recharge" while rechargeUrl ends in
    // "/recharge".
    public static String wsMobileV5Path = "ws/mobile/v5/";
    public static String rbldmrPath = "ws/rbldmr/";
    public static RblListener rbldmrUpdateListener = null;
    // beneficiaryValidateNote copies the reference once, at class init. Reassigning
    // beneficiaryValidateMessage afterwards leaves this field with the earlier text.
    public static String beneficiaryValidateNote = beneficiaryValidateMessage;
    // beneCodeKey holds "bencode" while beneCodeParam holds "benecode". They are different keys,
    // one letter apart.
    public static String beneCodeKey = "bencode";
    public static String orgAckNoKey = "orgackno";
    public static String acNameKey = "acname";
    public static String bankKey = "bank";
    public static String ifscKey = "ifsc";
    public static String acNoKey = "acno";
    public static String typeKey = "type";
    public static String transferAmountKey2 = "amount";
    public static String tranIdKey = "tranid";
    public static int zeroRechargeCount = 0;


    //URLS start
    static {
        keepAliveUrl = wsRootUrl + rbldmrPath + "KeepAlive";
        queryRegistrationUrl = wsRootUrl + rbldmrPath + "QueryRegistration";
        senderRegistrationUrl = wsRootUrl + rbldmrPath + "SenderRegistration";
        queryBeneficiaryListUrl = wsRootUrl + rbldmrPath + "QueryBeneficiaryList";
        beneficiaryRegistrationUrl = wsRootUrl + rbldmrPath + "BeneficiaryRegistration";
        resendBeneficiaryRegistrationOtpUrl = wsRootUrl + rbldmrPath + "ReSendBeneficiaryRegistrationOTP";
        validateBeneficiaryRegistrationUrl = wsRootUrl + rbldmrPath + "ValidateBeneficiaryRegistration";
        deactivateBeneficiaryUrl = wsRootUrl + rbldmrPath + "DeactivateBeneficiary";
        validateDeactivateBeneficiaryUrl = wsRootUrl + rbldmrPath + "ValidateDeactivateBeneficiary";
        rbldmrHistoryUrl = wsRootUrl + rbldmrPath + "gethistory";
        validateRefundTransactionAcVerifyUrl = wsRootUrl + rbldmrPath + "ValidateRefundTransactionAcVerify";
        refundTransactionUrl = wsRootUrl + rbldmrPath + "RefundTransaction";
        validateRefundTransactionUrl = wsRootUrl + rbldmrPath + "ValidateRefundTransaction";
        // Only the first letter is capitalised in "Rechargerbl", and the path is sent as written.
        rechargeRblV5Url = wsRootUrl + wsMobileV5Path + "Rechargerbl";
        rechargeV5Url = wsRootUrl + wsMobileV5Path + "Recharge";
    }
    //URLS end


    public static String bankNameLabel = "Bank Name : ";
    public static String bankAccountNumberLabel = "Bank Account Number : ";
    public static String bankIfscCodeLabel = "Bank IFSC Code : ";
    public static String transferTypeLabel = "Transfer Type : ";
    public static String statusLabel = "Status : ";
    public static String amountLabel = "Amount : ";
    public static String transIdLabel = "Trans ID : ";
    public static String timestampLabel = "Timestamp : ";
    public static BalUpdateListener statusListener = null;
    // transferLimitAvailableLabel has no trailing rupee prefix, unlike transferLimitLabel, so a
    // caller appending an amount supplies the sign itself.
    public static String transferLimitAvailableLabel = "\uf283 Transfer Limit Available";
    public static String beneficiaryValidate3Message = "This will deduct " + rupeePrefix + "3 from your wallet and " + rupeePrefix + "1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";


    //EKO DMR start
    public static String ekoDmrBaseUrl = payOneWebsiteUrl + "/ws/ekodmr";
    public static String ekoGetCustomersUrl = ekoDmrBaseUrl + "/GetCustomers";
    public static String ekoCreateCustomerUrl = ekoDmrBaseUrl + "/CreateCustomer";
    public static String ekoVerificationUrl = ekoDmrBaseUrl + "/Verification";
    public static String ekoAddReceipentUrl = ekoDmrBaseUrl + "/AddReceipent";
    public static String ekoGetAllReceipentsUrl = ekoDmrBaseUrl + "/GetAllReceipents";
    public static String ekoDeleteReceipentUrl = ekoDmrBaseUrl + "/DeleteReceipent";
    public static String ekoHistoryUrl = ekoDmrBaseUrl + "/gethistory";
    public static String ekoResendRefundOtpUrl = ekoDmrBaseUrl + "/ResendRefundOtp";
    public static String ekoRefundUrl = ekoDmrBaseUrl + "/Refund";
    // rechargeEkoUrl hangs off the mobile v5 prefix, not ekoDmrBaseUrl, so it ends in
    // "/ws/mobile/v5/rechargeeko".
    public static String rechargeEkoUrl = wsMobileV5Url + "/rechargeeko";
    public static String ekoGetBankListUrl = ekoDmrBaseUrl + "/GetBankList";
    public static String ekoGetBankUrl = ekoDmrBaseUrl + "/GetBank";
    // Eko request keys. "bank", "acname", "acno", "ifsc" and "bencode" repeat values held by other
    // groups' fields, but each field is independent.
    public static String custIdKey = "cust_id";
    public static String recipientNameKey = "recipient_name";
    public static String recipientMobileKey = "recipient_mobile";
    public static String recipientIdKey = "recipient_id";
    public static String bankIdKey = "bank_id";
    public static String stateKey = "state";
    public static String tIdKey = "t_id";
    public static String bidKey = "bid";
    public static String idKey = "id";
    public static String bencodeKey = "bencode";
    public static String ekoBankKey = "bank";
    public static String ekoAcNameKey = "acname";
    public static String ekoAcNoKey = "acno";
    public static String ekoIfscKey = "ifsc";
    public static String isImpsScheduledKey = "is_imps_scheduled";
    public static String mobKey = "mob";
    public static String emptyString = "";
    public static String agentKey = "agent";
    public static String amtKey = "amt";
    public static String tidKey = "tid";
    public static String txnKey = "txn";
    // Two separate Eko listener slots, both null until assigned.
    public static BalUpdateListener ekoListenerA = null;
    public static BalUpdateListener ekoListenerB = null;
    //EKO DMR end


    //IPAY DMR start
    public static CallbackListener appBaseUrlHolder = null;
    // A third independent read of the property, slash-terminated like wsRootUrl. wsMobileV5PathAlt
    // holds the same text as wsMobileV5Path but is a separate field.
    public static String payOneBaseUrl = System.getProperty("melbevio.server", "https://www.acmefunds.example") + "/";
    public static String wsMobileV5PathAlt = "ws/mobile/v5/";
    public static String ipayDmrPath = "ws/ipaydmr/";
    public static String ipayBankDetailsUrl = payOneBaseUrl + ipayDmrPath + "bank_details";
    public static String ipayKycRemitterUrl = payOneBaseUrl + ipayDmrPath + "kyc_remitter";
    public static String ipayKycRemitterValidateUrl = payOneBaseUrl + ipayDmrPath + "kyc_remitter_validate";
    public static String uploadKycMessage = "Upload KYC to increase limit";
    public static String kycPendingMessage = "Your KYC details Pending For Approval.....";
    public static String ipayRemitterDetailsUrl = payOneBaseUrl + ipayDmrPath + "remitter_details";
    // Some ipay URLs are final and others are not. The non-final ones can be reassigned at run
    // time; the final ones cannot.
    public static final String ipayRemitterResendOtpUrl = payOneBaseUrl + ipayDmrPath + "remitter_resendotp";
    public static final String ipayRemitterValidateUrl = payOneBaseUrl + ipayDmrPath + "remitter_validate";
    public static String ipayHistoryUrl = payOneBaseUrl + ipayDmrPath + "gethistoryipaydmr";
    public static final String ipayBeneficiaryRegisterUrl = payOneBaseUrl + ipayDmrPath + "beneficiary_register";
    public static final String ipayBeneficiaryResendOtpUrl = payOneBaseUrl + ipayDmrPath + "beneficiary_resend_otp";
    public static final String ipayBeneficiaryRegisterValidateUrl = payOneBaseUrl + ipayDmrPath + "beneficiary_register_validate";
    // With an unchanged property, ipayRechargeUrl resolves to the same text as rechargeV5Url:
    // root, "/", "ws/mobile/v5/", "Recharge".
    public static final String ipayRechargeUrl = payOneBaseUrl + wsMobileV5PathAlt + "Recharge";
    public static final String ipayRechargeIpayUrl = payOneBaseUrl + wsMobileV5PathAlt + "rechargeipay";
    public static final String ipayBeneficiaryRemoveUrl = payOneBaseUrl + ipayDmrPath + "beneficiary_remove";
    public static final String ipayBeneficiaryRemoveValidateUrl = payOneBaseUrl + ipayDmrPath + "beneficiary_remove_validate";
    public static String ipayBeneficiaryValidateMessage = "This will deduct " + rupeePrefix + "5 from your wallet and " + rupeePrefix + "1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String ipayBeneCodeKey = "bencode";
    public static String ipayAcNameKey = "acname";
    public static String ipayBankKey = "bank";
    public static String ipayIfscKey = "ifsc";
    public static String ipayAcNoKey = "acno";
    //IPAY DMR end


    public static String countryCodePrefix = "+91 ";
    public static String otpVerificationLabel = "Otp verification...";
    // Each limit label puts its caption on one line and the rupee sign on the next, so an appended
    // amount shows under the caption.
    public static String totalLimitLabel = "Total Limit\n" + rupeePrefix;
    public static String consumedLabel = "Consumed\n" + rupeePrefix;
    public static String remainingLabel = "Remaining\n" + rupeePrefix;


    // Keys for the KYC and account upload fields, including the file name and auth token
    // parameters.
    public static String mobileNumberKey = "mobile_number";
    public static String aadhaarNumberKey = "aadhaar_number";
    public static String aadhaarCardKey = "aadhaar_card";
    public static String accountKey = "account";
    public static String fileNameKey = "filename";
    public static String authTokenKey = "authtoken";
    public static String apiKeyParam = "key";
    // A fourth independent read of the property, with no trailing slash, the same form as
    // payOneWebsiteUrl.
    public static String payOneSiteUrl = System.getProperty("melbevio.server", "https://www.acmefunds.example");


    // mplanCircleKey and mplanCircleParam hold the same text, and so do mplanOpKey and
    // mplanOpParam. They remain separate fields.
    public static String mplanUrlKey = "MPLAN_URL";
    public static String mplanCircleKey = "MPLAN_CIRCLE";
    public static String mplanDthOpKey = "MPLAN_DTH_OP";
    public static String mplanOpKey = "MPLAN_OP";


    // Plan listener slots, null until assigned.
    public static PlanListener planListenerA = null;
    public static PlanListener planListenerB = null;
    public static String inputNumberKey = "INPUTNUMBER";
    public static String mobileTypeValue = "MOBILE";
    public static String dthTypeValue = "DTH";
    public static String mplanTokenKey = "MPLAN_TOKEN";
    public static String mplanCircleParam = "MPLAN_CIRCLE";
    public static String mplanOpParam = "MPLAN_OP";
    public static String mplanNoKey = "MPLAN_NO";
    // Plan lookup type values, as opposed to the key names around them.
    public static String simpleRofferType = "SIMPLE_ROFFER";
    public static String simpleType = "SIMPLE";
    public static String rofferType = "ROFFER";
    public static String typeParamKey = "type";
    public static String opCodeKey = "OPCODE";
    public static String opIconKey = "OPICON";
    public static String opNameKey = "OPNAME";
    public static String aadhaarNumberParam = "aadhaarnumber";
    public static String aadhaarCopyFrontKey = "aadhaarcopyfront";
    public static String aadhaarCopyBackKey = "aadhaarcopyback";
    public static String profileImageKey = "profileimage";
    public static String shopImageKey = "shopimage";
    public static String panCardKey = "pancard";


    // Settlement slots of two different listener types, both null by default.
    public static BalUpdateListener settlementListener = null;
    public static CallbackListener settlementHandler = null;

    //DMT start
    public static String dmtBaseUrl = payOneWebsiteUrl + "/ws/dmt";
    public static String dmtGetBeneficiariesUrl = dmtBaseUrl + "/getbeneficiaries";
    public static String dmtAddBeneficiaryUrl = dmtBaseUrl + "/addbeneficiary";
    public static String dmtVerifyBankAccountUrl = dmtBaseUrl + "/verifybankaccount";
    public static String dmtVerifyUpiUrl = dmtBaseUrl + "/verifyupi";
    public static String dmtGetTransactionsUrl = dmtBaseUrl + "/gettransactions";
    public static String dmtDeleteBeneficiaryUrl = dmtBaseUrl + "/deletebeneficiary";
    public static String dmtInitiateImpsUrl = dmtBaseUrl + "/initiateimps";
    // DMT request keys. keyAcName, keyAcNo and keyIfsc repeat values used by the Eko and ipay
    // groups.
    public static String keyTransferer = "transferer";
    public static String keyBid = "bid";
    public static String keyBenMobile = "benemobile";
    public static String keyAcName = "acname";
    public static String keyAcNo = "acno";
    public static String keyIfsc = "ifsc";
    public static String keyUpiHandle = "upihandle";
    public static String keyLatLong = "latlong";
    public static String keyIdProofType = "idprooftype";
    public static String keyIdProofNumber = "idproofnumber";
    public static String keyUpiData = "upidata";
    public static String keyAccountNo = "accountno";
    public static String keyBenId = "beneid";
    public static String keyMode = "mode";
    //DMT end


    //SETTLEMENT start
    public static String settlementLabel = "Settlement";
    // Settlement endpoints under the mobile v5 prefix. The eko_ variants are separate paths on
    // that same prefix, not on ekoDmrBaseUrl.
    public static String addSettlementAccountUrl = wsMobileV5Url + "/addsettlementaccount";
    public static String getSettlementAccountsUrl = wsMobileV5Url + "/getsettlementaccounts";
    public static String doSettlementUrl = wsMobileV5Url + "/dosettlement";
    public static String deleteSettlementAccountUrl = wsMobileV5Url + "/deletesettlementaccount";
    public static String ekoAddSettlementAccountUrl = wsMobileV5Url + "/eko_addsettlementaccount";
    public static String ekoGetSettlementAccountsUrl = wsMobileV5Url + "/eko_getsettlementaccounts";
    public static String ekoDoSettlementUrl = wsMobileV5Url + "/eko_dosettlement";
    public static String ekoAccountInfoUrl = wsMobileV5Url + "/eko_getaccountinfo";
    //SETTLEMENT end


    public static String googlePlayRechargeLabel = "Google Play Recharge";
    // The short label breaks onto two lines with "\n", for tight layouts.
    public static String googlePlayRechargeShortLabel = "Google Play\nRecharge";
    public static String GOOGLE_PLAY_MESSAGE = "Confirm Google Play Recharge";
    // Order creation uses the mobile v5 prefix and the callback sits under "/integrations" on the
    // root. The three key names identify the payment id, order id and signature fields.
    public static String generateRazorpayOrderUrl = wsMobileV5Url + "/generatororderrazorpay";
    public static String razorpayCallbackUrl = payOneWebsiteUrl + "/integrations/Razorpay/razorpay.ashx";
    public static String razorpayPaymentIdKey = "razorpay_payment_id";
    public static String razorpayOrderIdKey = "razorpay_order_id";
    public static String razorpaySignatureKey = "razorpay_signature";
    // Host and certificate pin used for SSL pinning
    // (the AEPS API host; the melbevio.server setting, a root with its scheme, replaces it)
    public static String pinnedHost = System.getProperty("melbevio.server", "demo.devstudio.example");
    // The pin is stored as a hash-name prefix, a slash and a base64 digest. Only the string lives
    // here, so any comparison with a server certificate happens where it is read.
    public static String certificatePin = "sha256/KXeci3ijebtPuzYJTPGFYVO0eckI3MslQ8ArpJoczMg=";
    // secureHelper is null until assigned elsewhere.
    public static SecureHelper secureHelper = null;


    // paytmListener is null until assigned.
    public static BalUpdateListener paytmListener = null;


    public static String paytmAddWalletLabel ="Paytm Add Wallet";
    public static String getPaytmChargesUrl = wsMobileV5Url + "/getpaytmpgcharges";
    // The callback URL ends with "?ORDERID=" and paytmResponseParam begins with "&RESPONSE=".
    // Joined as callback + orderId + paytmResponseParam + response, they form both query values. A
    // response containing "&" or "=" would split unless encoded first.
    public static String paytmCallbackUrl = payOneWebsiteUrl + "/integrations/PayTM/callbackpgapp.ashx?ORDERID=";
    public static String paytmResponseParam = "&RESPONSE=";
    public static String labelCharges = "Charges : ";
    // Payment type values, all lowercase, sent as written.
    public static String paymentTypeUpi = "upi";
    public static String paymentTypeDcUpi = "dcupi";
    public static String paymentTypeCcWallet = "ccwallet";
    public static String paymentTypeNetBanking = "netbanking";
    public static String mainGatewayFundReceivedLabel = "Main Gateway Fund Received Statement";
    public static String dmrGatewayFundReceivedLabel = "DMR Gateway Fund Received Statement";
    public static String payOneWalletName = "Acme Funds";
    // The engine is named by its package. The locale strings are standard language tags for
    // English and Hindi as used in India, and Locale.forLanguageTag parses them directly.
    public static String ttsEnginePackage = "com.google.android.tts";
    public static String ttsLocaleEnIn = "en-IN";
    public static String ttsLocaleHiIn = "hi-IN";
    // Keys for balance and notification fields. keyNotifTitle repeats keyTitle's value, "title".
    public static String keyEnableV = "enablev";
    public static String keyVamt = "vamt";
    public static String keyBalance = "balance";
    public static String keyDmrBalance = "dmrbalance";
    public static String keyNotifTitle = "title";
    public static String keyNotifBody = "body";
    public static String keyNotifBgImage = "bgimage";
    // Both referral links end ready for a value. referralCodeUrl takes a code after "code=", and
    // referralDeepLinkUrl takes a link after "?link=", which normally needs encoding because it is
    // itself a URL.
    public static String referralCodeUrl = payOneWebsiteUrl + "/referrals?code=";
    public static String referralDeepLinkUrl = "https://referrals.acmefunds.example/?link=";
    public static String vpaTransferUrl = wsMobileV5Url + "/vpatransfer";
    public static String youtubeChannelUrl = "https://youtube.com/channel/YOUR_CHANNEL_ID";


    // twitterUrl and facebookUrl end with "/", so a handle is appended directly. instagramUrl does
    // not, so a handle there needs a "/" in front.
    public static String twitterUrl = "https://twitter.com/";
    public static String facebookUrl = "https://www.facebook.com/";
    public static String instagramUrl = "https://www.instagram.com";

    // profile, account and support
    public static String changePinUrl = wsMobileV5Url + "/changepin";
    // wallet top-up
    public static String keyOrderId = "orderid";
}
