/*
 * Displays the outcome of a WeChat exchange in a transparent, centered dialog. A status of "1"
 * reveals the success panel with the message text, and any other status reveals the failure panel.
 * onCreate finds the views, picks the panel and then wires the close and copy actions. Copying
 * puts the displayed text on the clipboard and confirms through a message sent to a handler, which
 * shows a toast.
 */
package com.example.fanglala.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;

public class ExchangeWechatResultView extends Dialog {
    private Context context;
    private String status;
    private String message;
    private RelativeLayout closeLayout;
    private RelativeLayout copyLayout;
    private RelativeLayout failLayout;
    private RelativeLayout successLayout;
    private TextView resultText;
    /**
     * status selects the panel in showResult and message is the text shown on success; both are
     * read only once onCreate runs.
     */
    public ExchangeWechatResultView(Context context, String status, String message) {
        super(context);
        this.context = context;
        this.status = status;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_wechat_result);
        setCanceledOnTouchOutside(true);

        initView();
        showResult();
        bindListeners();
    }

    private void initView() {
        closeLayout = (RelativeLayout) findViewById(R.id.result_close_layout);
        failLayout = (RelativeLayout) findViewById(R.id.fail);
        successLayout = (RelativeLayout) findViewById(R.id.success);
        copyLayout = (RelativeLayout) findViewById(R.id.result_copy_wechat);
        resultText = (TextView) findViewById(R.id.result_wechat_text);

        Window win = this.getWindow();
        ((Activity) context).getWindowManager();
        win.getAttributes();
        win.setGravity(Gravity.CENTER);

        // A fully transparent window background lets the layout's own shape show without the
        // default dialog frame.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        getWindow().setBackgroundDrawable(dw);
    }

    private void showResult() {
        // Putting the literal first means a null status falls to the failure branch instead of
        // throwing.
        if ("1".equals(status)) {
            successLayout.setVisibility(View.VISIBLE);
            resultText.setText(message);
        } else {
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeWechatResultView.this.dismiss();
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text resultText holds, which is set from message only when
                // status is "1".
                cmb.setPrimaryClip(ClipData.newPlainText("text", resultText.getText().toString()));
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "复制成功！";
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created with no explicit looper, so it delivers on the thread that constructed the dialog;
     * what 0 carries the toast text in obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
