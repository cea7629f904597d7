// Stand-in for the Eko AePS SDK's screen, which no registry here serves: a plain screen that lets the app run, no payments.
package in.co.eko.ekopay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the SDK's EkoPayActivity: shows the partner and product it was started for
 * and that no AePS service is available here; Close returns RESULT_CANCELED without a result.
 */
public class EkoPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView text = new TextView(this);
        text.setText("Eko AePS (" + extras.getString("product", "") + ") for " + extras.getString("partner_name", "")
                + "\nThis service is not available here.");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(text);
        root.addView(close);
        setContentView(root);
    }
}
