/*
 * Renders one mini statement reply. onCreate parses the JSON string handed over by start, then
 * reads the balance and the "statement" array from its "data" object. Each entry becomes a
 * two-line text row in a plain ListView, and the close icon just finishes the activity. Nothing is
 * fetched here; everything shown comes from the extra.
 */
package com.lordafen.aepssdk.ui.statement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.util.FingerprintConstants
import org.json.JSONObject

/**
 * Shows the balance and the entries of a mini statement reply.
 */
class DisplayMiniStatementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_mini_statement)
        // A missing extra becomes "{}", so the page still opens, with an empty balance and an
        // empty list.
        val response = JSONObject(intent.getStringExtra(FingerprintConstants.IntentExtras.miniStatementData) ?: "{}")
        val data = response.optJSONObject("data") ?: JSONObject()
        findViewById<TextView>(R.id.balanceTextView).text = getString(R.string.aeps_statement_balance, data.optString("balance"))
        val entries = data.optJSONArray("statement")
        // When "statement" is absent the range is 0 until 0, so the mapping body and its !! never
        // run.
        val rows = (0 until (entries?.length() ?: 0)).map {
            val entry = entries!!.getJSONObject(it)
            "${entry.optString("date")}  ${entry.optString("narration")}\n${entry.optString("type")}  ₹ ${entry.optString("amount")}"
        }
        val list = findViewById<ListView>(R.id.statementListView)
        list.emptyView = findViewById(R.id.emptyTextView)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
    }

    companion object {
        /** Opens the statement of this reply (the whole reply as JSON). */
        fun start(context: Context, response: String) {
            context.startActivity(
                Intent(context, DisplayMiniStatementActivity::class.java)
                    .putExtra(FingerprintConstants.IntentExtras.miniStatementData, response)
            )
        }
    }
}
