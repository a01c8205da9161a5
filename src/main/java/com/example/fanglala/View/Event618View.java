/*
 * Shows a centered dialog for the 618 event whose enter button checks for a saved login token
 * before it navigates. onCreate inflates the layout, looks up the button and centers the window,
 * then attaches the click handler, so the button must be found before listeners are bound. A click
 * reads the token from shared preferences. An empty value sends the user to the login screen with
 * a toast, while a non-empty one opens the event activity and dismisses the dialog.
 */
package com.example.fanglala.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.example.fanglala.Activity.Event618Activity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

public class Event618View extends Dialog {
    private Context context;
    private Button enterButton;
    public Event618View(Context context) {
        // Uses the loading_dialog style from resources instead of the default dialog theme.
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_618_dialog);
        // Tapping outside the dialog closes it as well as the back key.
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        bindListeners();
    }

    private void initView() {
        this.enterButton = (Button) findViewById(R.id.event618_enter);

        Window win = this.getWindow();
        ((Activity) context).getWindowManager();
        win.getAttributes();
        win.setGravity(Gravity.CENTER);
    }

    private void initData() {

    }

    private void bindListeners() {
        this.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default "" makes a missing token take the same branch as an empty one.
                String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                if (token == null || token.equals("")) {
                    Toast.makeText(context, "该功能需要登录后才能使用，请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Event618Activity.class);
                    context.startActivity(intent);

                    // Only the logged-in path dismisses; on the login path the dialog stays behind
                    // the login screen.
                    Event618View.this.dismiss();
                }
            }
        });

    }
}
