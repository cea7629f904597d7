// Stand-in for a fingerprint scanner's RD service app (tests only): the scanner is a device, none is attached here.
package com.melbevio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Answers the UIDAI RD service intents as a connected, ready scanner's app does:
 * in.gov.uidai.rdservice.fp.INFO -> extras RD_SERVICE_INFO (<RDService status="READY">) and DEVICE_INFO;
 * in.gov.uidai.rdservice.fp.CAPTURE with extra PID_OPTIONS -> extra PID_DATA (<PidData> with <Resp errCode="0">
 * and made-up Skey/Hmac/Data blocks), or errCode "710" when the options are missing or ask for no finger.
 * A test hands the answer back with shadowOf(activity).receiveResult(request, RESULT_OK, answer(request)).
 */
public final class StubRdService {
    private StubRdService() {
    }

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    static int captures;

    /** Installs the RD service app of this package on the Robolectric device. */
    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The result data of an INFO or CAPTURE request; null for any other intent. */
    public static Intent answer(Intent request) {
        String device = "<DeviceInfo dpId=\"STUB.DP\" rdsId=\"STUB.RDS.001\" rdsVer=\"1.0.0\" mi=\"STUB-FP1\" mc=\"STUBCERT\" dc=\"stub-device-1\"/>";
        // The stub always reports status READY, whereas a real RD service reports NOTREADY when no
        // scanner is connected.
        if (INFO.equals(request.getAction())) {
            return new Intent()
                    .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                            + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>")
                    .putExtra("DEVICE_INFO", device);
        }
        if (!CAPTURE.equals(request.getAction())) return null;
        String options = request.getStringExtra("PID_OPTIONS");
        Matcher fCount = Pattern.compile("fCount=\"(\\d+)\"").matcher(options == null ? "" : options);
        if (!fCount.find() || fCount.group(1).equals("0")) {
            return new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PID options\" fCount=\"0\"/></PidData>");
        }
        // Skey, Hmac and Data all carry this same plain base64 text, where a real RD service puts
        // the encrypted session key, the HMAC and the encrypted PID block.
        String block = Base64.encodeToString(("stub capture " + (++captures)).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Capture success\" fCount=\"" + fCount.group(1)
                + "\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>" + device + "<Skey ci=\"20301231\">" + block + "</Skey><Hmac>"
                + block + "</Hmac><Data type=\"X\">" + block + "</Data></PidData>");
    }
}
