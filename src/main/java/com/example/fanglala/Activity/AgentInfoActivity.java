/*
 * Shows an agent's profile. The id label comes straight from the launching intent. Name, company
 * and certification are filled only when the myself extra is "1": BalanceActivity.loadUserInfo
 * sends doGetUserInfo, and messageHandler parses the reply on the main thread.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人资料: an agent's id (extra userId) and, for the agent's own page (extra myself "1"), the
 * name, company and certification from doGetUserInfo.
 */
public class AgentInfoActivity extends AppCompatActivity {

    private TextView nameText;
    private TextView companyText;
    private TextView checkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info);
        getSupportActionBar().hide();
        nameText = findViewById(R.id.agent_info_name);
        companyText = findViewById(R.id.agent_info_company);
        checkText = findViewById(R.id.agent_info_check);
        ((TextView) findViewById(R.id.agent_info_id)).setText("ID：" + getIntent().getStringExtra("userId"));
        findViewById(R.id.agent_info_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Comparing from the literal side keeps a missing extra (null) from throwing. For anyone
        // else's page no request is sent, and the three text views keep whatever the layout gives
        // them.
        if ("1".equals(getIntent().getStringExtra("myself"))) {
            BalanceActivity.loadUserInfo(this, messageHandler);
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the error text from LoginActivity.request; any other what carries the
            // user object as text.
            if (msg.what == 0) {
                Toast.makeText(AgentInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // get throws JSONException for a missing key, which is only printed, so fields set
                // before the missing one stay filled.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                nameText.setText(jsonObject.get("userName").toString());
                companyText.setText(jsonObject.get("agentCompany").toString());
                // "2" is a certified agent, as the mine tab's event entry checks.
                checkText.setText("2".equals(jsonObject.get("agentCheckStatus").toString()) ? "已认证" : "未认证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
