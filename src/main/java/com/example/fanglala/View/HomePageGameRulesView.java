/*
 * Shows game rules, supplied as an HTML string, in a WebView inside a centered dialog with a
 * transparent background. onCreate looks up the close layout and the WebView, loads the HTML and
 * then binds the close handler. Outside taps are ignored, so the close layout or the back key
 * closes the dialog.
 */
package com.example.fanglala.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.example.fanglala.R;

public class HomePageGameRulesView extends Dialog {
    private Context context;
    private RelativeLayout closeLayout;
    private WebView rulesWebView;
    private String rulesHtml;
    public HomePageGameRulesView(Context context, String rulesHtml) {
        super(context);
        this.context = context;
        this.rulesHtml = rulesHtml;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_page_game_rules);
        // Outside taps are turned off so a stray touch while reading the rules does not close it.
        setCanceledOnTouchOutside(false);

        initView();
        loadContent();
        bindListeners();
    }

    private void initView() {
        closeLayout = (RelativeLayout) findViewById(R.id.rules_close_layout);
        rulesWebView = (WebView) findViewById(R.id.rules_html_view);

        Window win = this.getWindow();
        ((Activity) context).getWindowManager();
        win.getAttributes();
        win.setGravity(Gravity.CENTER);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A transparent window background removes the default dialog frame around the layout.
        getWindow().setBackgroundDrawable(dw);
    }

    private void loadContent() {
        rulesWebView.setPadding(10, 10, 10, 10);
        // The string itself is the page; with a null base URL, relative links inside the HTML have
        // no base to resolve against.
        rulesWebView.loadDataWithBaseURL(null, rulesHtml, "text/html", "utf-8", null);
        rulesWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // SINGLE_COLUMN fits the content to the view width, and JavaScript is turned on so scripts
        // in the supplied HTML can run.
        rulesWebView.getSettings().setJavaScriptEnabled(true);

    }

    private void bindListeners() {
        // 关闭窗口
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageGameRulesView.this.dismiss();
            }
        });

    }
}
