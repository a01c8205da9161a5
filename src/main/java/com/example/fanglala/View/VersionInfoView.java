/*
 * Offers an app update in a dialog that neither the back key nor an outside touch can close. The
 * constructor parses the version JSON string; onCreate then finds the views, shows the version
 * name and description, and binds the buttons. Tapping download opens a horizontal progress dialog
 * and asks DownloadUtils to save the package under external storage. When the download succeeds,
 * installApk launches the system package installer and calls installListener. The close button,
 * which showCloseButton makes visible, dismisses the dialog and calls cancelListener.
 */
package com.example.fanglala.View;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Listener.CustomClickListener;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.Utils.DownloadUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoView extends Dialog {
    private Context context;
    /**
     * installListener fires only once the install intent has been started; cancelListener fires
     * only from the close button.
     */
    private MyListener installListener, cancelListener;
    private JSONObject versionInfo;
    private TextView versionNameText, versionDescText;
    private Button downloadButton, closeButton;
    private ProgressDialog progressDialog;

    public VersionInfoView(Context context, String infoStr, MyListener installListener, MyListener cancelListener) {
        super(context);
        this.context = context;
        this.installListener = installListener;
        this.cancelListener = cancelListener;
        // If infoStr is not valid JSON, the exception is printed and versionInfo stays null.
        try {
            this.versionInfo = new JSONObject(infoStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_info_view);
        setCanceledOnTouchOutside(false);
        // setCancelable(false) also blocks the back key, leaving the buttons as the in-dialog way
        // out.
        setCancelable(false);

        initViews();
        showVersionInfo();
        bindListeners();
    }

    private void initViews() {
        closeButton = (Button) findViewById(R.id.version_close_btn);
        downloadButton = (Button) findViewById(R.id.version_download_btn);
        versionNameText = (TextView) findViewById(R.id.version_name);
        versionDescText = (TextView) findViewById(R.id.version_desc);
        Window window = this.getWindow();
        WindowManager manager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showVersionInfo() {
        try {
            // Both fields share one try block, so a missing versionName also leaves versionDesc
            // unset.
            versionNameText.setText(versionInfo.get("versionName").toString());
            versionDescText.setText(versionInfo.get("versionDesc").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                try {
                    downloadApk(versionInfo.getString("downloadUrl").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener runs after dismiss, so the dialog is already closing when the
                // caller reacts.
                cancelListener.onAction();
            }
        });
    }

    /**
     * closeButton is assigned in initViews, so this works only after show() has run onCreate.
     */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    private void downloadApk(String url) {
        // Each download click builds a fresh ProgressDialog and replaces the field.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("\u6b63\u5728\u4e0b\u8f7d");
        progressDialog.setMessage("\u9a6c\u4e0a\u5b8c\u6210...");
        progressDialog.setProgress(0);
        // With a max of 100, onDownloading values act as percentages: 50 fills half the bar.
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The file is saved as kuoke.apk directly in the external storage root.
        DownloadUtils.getInstance().download(url, Environment.getExternalStorageDirectory().getAbsolutePath(), "kuoke.apk", new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // Installation happens only while the progress dialog is still showing; otherwise
                // the downloaded file is left uninstalled.
                if (progressDialog != null && progressDialog.isShowing()) {
                    installApk(file);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onDownloading(int progress) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                // The update dialog itself stays open, so download can be tapped again.
                progressDialog.dismiss();
                Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void installApk(File file) {
        // A null or missing file returns silently, without starting the installer or calling
        // installListener.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        // 跳转到新版本应用安装页面
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0 后应该使用FileProvider，否则会报错FileUriExposedException
            // The read-permission flag lets the installer open the content URI that FileProvider
            // returns.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest under this name, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".apkProvider", file);
        } else { // 在7.0之前 Uri.fromFile(file)即可
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // This runs as soon as the installer is launched, not after installation finishes.
        installListener.onAction();
    }
}
