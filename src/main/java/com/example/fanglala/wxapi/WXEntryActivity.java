/*
 * Handles the callback the WeChat SDK sends after an auth or share request. onCreate and
 * onNewIntent pass the intent to wxApi, which calls back onReq or onResp on this activity. For a
 * successful auth, onResp keeps the code in authCode and posts a runnable that sends either a
 * login form or a bind form to ConstUtils.API_URL with OkHttp. The OkHttp callbacks only build
 * Messages and hand them to the handler field, whose what code picks the outcome on the handler's
 * thread. A login reply for an account with a bound phone is saved to shared preferences, and then
 * loginJMessage signs in to the chat service with the returned IM credentials.
 */
package com.example.fanglala.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.example.fanglala.R;
import com.example.fanglala.Activity.BindPhoneActivity;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.CheckHouseCodeConfirmView;
import com.example.fanglala.chat.database.UserEntry;
import com.example.fanglala.chat.utils.SharePreferenceManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 处理回调
public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
	 * first on this instance.
	 */
	private IWXAPI wxApi;
	/**
	 * Set from the SendAuth response in onResp. The posted runnables read it later as the
	 * wxLoginCode form value, and handleMessage passes it to BindPhoneActivity as the password
	 * extra.
	 */
	private String authCode;
	/**
	 * imId and imSecret stay null until handleMessage case 2 fills them from a login reply just
	 * before calling loginJMessage, which reads them as its credentials.
	 */
	private String imId;
	private String imSecret;


	/**
	 * Registers the app id from ConstUtils, then lets the SDK parse the launching intent; that
	 * parse ends in a call to onReq or onResp on this instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 在onCreate中初始化WXAPIFactory
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wxentry);
		wxApi = WXAPIFactory.createWXAPI(this, ConstUtils.WX_APP_ID);
		wxApi.handleIntent(getIntent(), this);
	}

	/**
	 * When the running activity gets a new intent, setIntent makes getIntent return it from now
	 * on, and the same wxApi parses it again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);

	}

	/**
	 * Only shows a short toast; the activity is not finished here.
	 */
	@Override
	public void onReq(BaseReq baseReq) { // 微信向第三方应用发起的请求
        Toast.makeText(getApplicationContext(),"onReq",Toast.LENGTH_SHORT).show();

	}



	/**
	 * Cancel, denial and send failure each toast and finish at once. ERR_BAN breaks out of the
	 * switch and reaches the finish after it. ERR_OK and any unlisted code return before that
	 * trailing finish. An unlisted code leaves the activity open, and for auth responses closing
	 * is left to handler or loginJMessage.
	 */
	@Override
	public void onResp(BaseResp baseResp) {
        System.out.println(baseResp.errCode+":"+baseResp.errStr);
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_BAN:
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
				Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
				Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
                Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				finish();
                break;
			case BaseResp.ErrCode.ERR_OK:
				// A SendAuth.Resp marks an authorization for login or binding. Any other
				// successful response is treated as a finished share.
				if (baseResp instanceof SendAuth.Resp) {
					authCode = ((SendAuth.Resp) baseResp).code;
                    // ConstUtils.wxAuthMode picks the request: 0 logs in with the WeChat code, and 1 binds
                    // the code to the account of the stored token. Any other value sends nothing
                    // and leaves the activity open.
                    if(ConstUtils.wxAuthMode == 0){
                        // A delay of 0 only queues the runnable on the looper of the current
                        // thread, so the request setup runs after onResp has returned.
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Each request builds its own client with a 3-second connect
                                // timeout; a failed connection ends in onFailure.
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS)//设置超时时间
                                        .build();

                                String jpushCode = SharedPreferencesUtils.getParam(WXEntryActivity.this, "registerId", "").toString();
                                PackageManager manager = null;
                                PackageInfo info = null;
                                try {
                                    manager = getApplicationContext().getPackageManager();
                                    info = manager.getPackageInfo(getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                String version = info.versionName;

                                // The login form fixes device to 1 and carries the stored
                                // registerId as jpushCode, the app's versionName and the fresh
                                // WeChat code.
                                FormBody formBody = new FormBody.Builder()
                                        .add("action","doUserLoginWithWx")
                                        .add("device","1")
                                        .add("jpushCode", jpushCode)
                                        .add("appVersion", version)
                                        .add("wxLoginCode", authCode)
                                        .build();

                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL)
                                        .build();

                                //通过client来发送request
                                Call call = client.newCall(request);
                                // enqueue runs the call off the calling thread, so both outcomes
                                // are passed back as Messages to handler instead of touching views
                                // here.
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // what 0 makes handler show obj as a toast and close the
                                        // activity.
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read only when response.isSuccessful() holds.
                                        // Otherwise, or when result is neither "OK" nor "NK", no
                                        // message is posted and the activity stays open.
                                        if (response.isSuccessful()) {
                                            try {
                                                String json = response.body().string();
                                                JSONObject jsonObject = new JSONObject(json);
                                                // A result of OK forwards the data object as a JSON
                                                // string under what 2. NK forwards errorMsg under
                                                // what 0, which toasts it and closes.
                                                if(jsonObject.getString("result").equals("OK")){
                                                    Message message = Message.obtain();
                                                    message.what = 2;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                }
                                                else if(jsonObject.getString("result").equals("NK")){
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
                                                }
                                            } catch (JSONException e) {
                                                // A body that does not parse as JSON, or lacks
                                                // result, is only logged, so no message is sent and
                                                // the activity stays open.
                                                System.out.println("json exception");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                            }
                        },0);

                    }else if(ConstUtils.wxAuthMode == 1){
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS)//设置超时时间
                                        .build();

                                // The bind form sends the stored token, which names the account
                                // that the WeChat code is bound to.
                                String token = SharedPreferencesUtils.getParam(WXEntryActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action","doBindWx")
                                        .add("token", token)
                                        .add("wxLoginCode", authCode)
                                        .build();

                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL)
                                        .build();

                                //通过client来发送request
                                Call call = client.newCall(request);
                                // Same result handling as the login call, except that an OK result
                                // uses what 3.
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                String json = response.body().string();
                                                JSONObject jsonObject = new JSONObject(json);
                                                System.out.println(jsonObject);
                                                if(jsonObject.getString("result").equals("OK")){
                                                    Message message = Message.obtain();
                                                    // what 3 makes handler toast the data text and
                                                    // record device_const_data_isBindWx as 1.
                                                    message.what = 3;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                }
                                                else if(jsonObject.getString("result").equals("NK")){
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
                                                }
                                            } catch (JSONException e) {
                                                System.out.println("json exception");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                            }
                        },0);
                        // Runs right after the runnable is queued and before it sends anything.
                        // The runnable never reads the mode, so the reset leaves it unaffected.
                        // The next auth callback then logs in unless a caller sets mode 1 again.
                        ConstUtils.wxAuthMode = 0;
                    }
				} else {// 分享
					// A successful response that is not an auth response toasts share success and
					// closes.
					Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
					finish();
				}
                // Returning skips the trailing finish, because the auth flow closes the activity
                // later from handler or loginJMessage.
                return;
			default:
				return;
		}
		finish();
	}

	/**
	 * Created during construction of the activity, so it is bound to that thread's looper. Every
	 * case below that handles a message ends by calling finish.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				// Cases 0 and 1 both show obj as a toast and close. Network failures and NK
				// replies arrive here.
				case 0:

					Toast.makeText(WXEntryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();

					break;
                case 1:
                    Toast.makeText(WXEntryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
				// obj is the data object serialized in onResponse, parsed again here.
				case 2:
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());

                        // When ConstUtils.needCheckHouseCode is set, the login reply is used only
                        // for its unionid. It goes to a confirm view built from
                        // ConstUtils.checkHouseCode and ConstUtils.checkHouseId, and no session data
                        // is stored.
                        if(!ConstUtils.needCheckHouseCode){
                            // When isBindPhone is 0, nothing is saved here. BindPhoneActivity gets
                            // userName, userId and the WeChat code, and the phone must be bound
                            // there first.
                            if(jsonObject.get("isBindPhone").toString().equals("0")){
                                Toast.makeText(WXEntryActivity.this, "您尚未绑定手机号码，请绑定后使用", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(WXEntryActivity.this,BindPhoneActivity.class);
                                String userName = String.valueOf(jsonObject.get("userName"));
                                String userId = String.valueOf(jsonObject.get("userId"));
                                intent.putExtra("userName",userName);
                                intent.putExtra("password",authCode);
                                intent.putExtra("userId",userId);
                                startActivity(intent);
                            }else{
                                // 存入token,userName,userId
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "token", jsonObject.get("token").toString());
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "device_const_data_username", jsonObject.get("userName").toString());
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "device_const_data_userid", jsonObject.get("userId").toString());
                                //极光登录
                                imId = jsonObject.getString("IMId");
                                imSecret = jsonObject.getString("IMSecret");
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "device_const_data_IMID", imId);
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "device_const_data_IMSecret", imSecret);
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "isAgent", jsonObject.get("isHouseAgent").toString());
                                // The account just signed in through WeChat, so the stored flag is
                                // set to 1.
                                SharedPreferencesUtils.setParam(WXEntryActivity.this, "device_const_data_isBindWx", "1");

                                // loginJMessage returns at once. Its result arrives in a callback
                                // after the finish below has already been called.
                                loginJMessage();
                            }
                        }else{
                            // The unionid is handed on through ConstUtils. The flag is cleared so
                            // that the next login takes the normal branch.
                            ConstUtils.wxUnionId = jsonObject.get("unionid").toString();
                            ConstUtils.needCheckHouseCode = false;
                            new CheckHouseCodeConfirmView(ConstUtils.checkHouseCode,ConstUtils.checkHouseId).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sits outside the try, so every case 2 outcome, a JSON error included, closes
                    // the activity here.
                    finish();

					break;

                // A successful bind shows the server's data text and marks WeChat as bound
                // locally.
                case 3:
                    Toast.makeText(WXEntryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "device_const_data_isBindWx", "1");
                    finish();
                    break;
			}
		}
	};

    /**
     * Signs in to JMessage with imId and imSecret; a result code of 0 means success.
     */
    private void loginJMessage() {
        System.out.println("登录极光");
        JMessageClient.login(imId, imSecret, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    // 登录成功
                    SharePreferenceManager.setCachedPsw(imSecret);
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    File avatarFile = myInfo.getAvatarFile();
                    if (avatarFile != null) {
                        SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                    } else {
                        SharePreferenceManager.setCachedAvatarPath(null);
                    }
                    String username = myInfo.getUserName();
                    String appKey = myInfo.getAppKey();
                    UserEntry user = UserEntry.getUser(username, appKey);
                    if (null == user) {
                        user = new UserEntry(username, appKey);
                        user.save();
                    }
                    Toast.makeText(WXEntryActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Failure only toasts the error text returned by the SDK; this callback does
                    // not finish the activity.
                    Toast.makeText(WXEntryActivity.this, "登陆失败" + s, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
