/*
 * Shows a web page in a full-screen WebView. The URL is loaded with a GET that carries headers
 * derived from the access token, or with a POST body, after the app's stored HTTP cookies are
 * copied into the WebView's cookie store. Pages call the JavaScript objects "toast" and
 * "SessionObj". Those calls arrive on a WebView background thread, so they are posted to a static
 * handler that reaches the live activity through a weak reference, and the UI work then runs on
 * the main thread. A file input opens a camera/gallery picker, and the photo from the base class
 * is returned to whichever upload callback is pending. The inner clients handle link routing, the
 * close button, load and SSL errors, progress and location prompts.
 */
package com.altebex.yiyuntong.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.altebex.sdk.util.DebugLog;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;

/**
 * Activity that hosts the WebView and also acts as the picker's selection and cancel listener, so
 * one instance serves the file-chooser round trip.
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseTakePhotoActivity implements PopupPicker.ItemSelectedListener, PopupPicker.CancelListener {
  /**
   * Intent extra keys written by start() and read back in onCreate.
   */
  public static final String WEB_URL_KEY = "weburl";
  public static final String PAGE_TITLE_KEY = "pagetitle";
  public static final String POST_PARAMS_KEY = "postparams";
  /**
   * Remembers whether subclasses hid the close button, so onPageFinished does not show it again.
   */
  private boolean submitButtonVisible = true;
  protected List<String> appSchemes = Arrays.asList("qdapi", "mqqwpa", "alipays", "weixin");
  /**
   * Created while the activity is constructed on the main thread, so queued messages are handled
   * on the main looper.
   */
  private Handler handler = new MessageHandler();
  private static final int MSG_UPLOAD_SUCCESS = 3;
  private static final int MSG_UPLOAD_FAILED = 4;
  private static final int MSG_START_SESSION = 5;
  /**
   * Static so the static handler can find the activity without holding a strong reference to it;
   * each onCreate replaces it, so the newest instance receives the messages.
   */
  private static WeakReference<WebViewActivity> activityRef;
  private ProgressBar progressBar;
  private PopupPicker pickerPopup;
  /**
   * Title and POST parameters are put only when non-empty, so getStringExtra returns null for them
   * otherwise, and loadPage then sends a GET.
   */
  public static void start(Context context, String url, String pageTitle, String postParams) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra(WEB_URL_KEY, url);
    if (!TextUtils.isEmpty(pageTitle)) {
      intent.putExtra(PAGE_TITLE_KEY, pageTitle);
    }
    if(!TextUtils.isEmpty(postParams)){
      intent.putExtra(POST_PARAMS_KEY,postParams);
    }
    context.startActivity(intent);
  }
  /**
   * Static so queued messages do not keep the activity alive; a message that arrives after the
   * activity is collected is dropped.
   */
  private static class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      WebViewActivity act;
      if(activityRef!=null && (act = activityRef.get())!=null){
        act.dispatchMessage(msg);
      }
    }
  }

  /**
   * A success message shows its text only if the text is non-empty, then finishes with RESULT_OK;
   * a failure message shows its text and leaves the page open.
   */
  private void dispatchMessage(Message msg) {
    if(msg.what == MSG_UPLOAD_SUCCESS){
      if(!TextUtils.isEmpty((String) msg.obj)){
        showToast((String)msg.obj);
      }
      setResult(RESULT_OK);
      finish();
    }else if(msg.what == MSG_UPLOAD_FAILED){
      showToast((String)msg.obj);
    }else if(msg.what == MSG_START_SESSION){
    }
  }

  /**
   * Any download link is passed to the system as an ACTION_VIEW intent; if no app can open it, the
   * exception is logged and nothing happens.
   */
  protected DownloadListener downloadListener = new DownloadListener() {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  };



  /**
   * Back steps through the WebView history first and sets backNavigated; only when there is no
   * history does it finish the activity with RESULT_OK.
   */
  private View.OnClickListener backClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      if (webView.canGoBack()) {
        webView.goBack();
        backNavigated = true;
      } else {
        backNavigated = false;
        setResult(RESULT_OK);
        finish();
      }
    }

  };

  /**
   * Closes at once, whatever the history; onPageFinished attaches it only while there is history
   * to skip.
   */
  private View.OnClickListener closeClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      setResult(RESULT_OK);
      finish();
    }

  };

  protected WebView webView;
  protected TextView submitButton;
  /**
   * Pending file-chooser callbacks: the single-Uri form comes from the legacy openFileChooser
   * overloads, the array form from onShowFileChooser. Each must receive a value, or null to
   * cancel, before the page can open a chooser again.
   */
  protected ValueCallback<Uri> uploadCallback;
  protected ValueCallback<Uri[]> uploadCallbackArray;
  protected String url;
  protected String pageTitle;
  protected boolean backNavigated;
  protected int viewType;
  protected String postParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_webview);
    // Set before the JavaScript interfaces are added, so bridge calls from the first page reach
    // this instance.
    activityRef = new WeakReference<>(this);
    webView = findViewById(R.id.acty_webview);
    if (Build.VERSION.SDK_INT >= 19) {
      // Remote debugging of page contents is on only when the application is built debuggable.
      WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
    findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
    findViewById(R.id.return_btn).setOnClickListener(backClickListener);
    submitButton = (TextView) findViewById(R.id.top_submit_btn);
    // The header's submit button is reused as a close button; onPageFinished manages its
    // visibility and listener.
    submitButton.setText("关闭");
    progressBar = findViewById(R.id.progressBar);
    url = getIntent().getStringExtra(WEB_URL_KEY);
    pageTitle = getIntent().getStringExtra(PAGE_TITLE_KEY);
    postParams = getIntent().getStringExtra(POST_PARAMS_KEY);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    CookieManager cookieManager = CookieManager.getInstance();
    // The check is greater than 21, so third-party cookies are enabled from API 22; API 21 keeps
    // the WebView default.
    if(android.os.Build.VERSION.SDK_INT>21){
      cookieManager.setAcceptThirdPartyCookies(webView, true);//5.x后要求设定此项
      cookieManager.acceptThirdPartyCookies(webView);
    }

    WebSettings settings = webView.getSettings();
    if (Build.VERSION.SDK_INT > 26) {
      settings.setSafeBrowsingEnabled(false);
    }
    settings.setJavaScriptEnabled(true);
    // Exposed to pages as window.toast. A call such as toast.uploadFeedbackSuccess("done") runs on
    // the bridge thread, so it only posts a message, and the activity shows "done" and closes.
    webView.addJavascriptInterface(new Object(){
      @JavascriptInterface
      public void uploadFeedbackSuccess(String msg){
        Message message = handler.obtainMessage(MSG_UPLOAD_SUCCESS);
        message.obj = msg;
        handler.sendMessage(message);
      }

      @JavascriptInterface
      public void uploadFeedbackFailed(String msg){
        Message message = handler.obtainMessage(MSG_UPLOAD_FAILED);
        message.obj = msg;
        handler.sendMessage(message);
      }
    },"toast");

    // Exposed as window.SessionObj; startSession hands its parameter string to the handler.
    webView.addJavascriptInterface(new Object(){
      @JavascriptInterface
      public void startSession(String params){
        Message message = handler.obtainMessage(MSG_START_SESSION);
        message.obj = params;
        handler.sendMessage(message);
      }
    },"SessionObj");

    backNavigated = false;

    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);//设置内置的缩放控件。
    settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
    settings.setAllowFileAccess(true);
    settings.setDomStorageEnabled(true);
    settings.setLoadWithOverviewMode(true);
    settings.setAppCacheEnabled(true);
    settings.setDatabaseEnabled(true);

    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setBlockNetworkImage(false);
    settings.setBlockNetworkLoads(false);
    settings.setUseWideViewPort(true); // 支持viewport
    // Appends an app identifier to the default user agent, so every request from this WebView
    // carries it.
    settings.setUserAgentString(settings.getUserAgentString()+"/YiYunTong 2.6.14(20210811.2115)");
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.LOAD_NORMAL);
    }


    if (Build.VERSION.SDK_INT >= 19) {
      WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
    // API 19 and above render with a hardware layer; API 11 to 18 use a software layer.
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      settings.setMixedContentMode(WebSettings.LOAD_NORMAL);
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT >= 19) {
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    // Scale 0 keeps the WebView default, which here works with the wide viewport and overview mode
    // set above.
    webView.setInitialScale(0);
    // The cache, including disk files, is cleared on every creation, so each opening fetches
    // content again.
    webView.clearCache(true);
    webView.setDownloadListener(downloadListener);
    webView.setWebViewClient(new WebClient());

    settings.setGeolocationEnabled(true);
    settings.setGeolocationDatabasePath(getFilesDir().getPath());
    webView.setWebChromeClient(new ChromeClient());
    // A title from the intent is shown right away; otherwise the header keeps its layout default
    // unless onReceivedTitle sets one.
    if (pageTitle != null) {
      setPageTitle(pageTitle);
    }
    // Hook for subclasses, called after the WebView is configured and before anything is loaded,
    // so they can adjust settings or the url.
    onSetupComplete();

    // With no URL extra nothing is loaded.
    if (url != null) {
      url = ApiClient.resolveUrl(url);
      loadPage();
    }
  }

  protected void onSetupComplete() {
  }

  /**
   * Uses INVISIBLE rather than GONE, so the header layout keeps its space.
   */
  protected void setSubmitButtonVisible(boolean visible) {
    this.submitButtonVisible = visible;
    submitButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  @SuppressLint("SetJavaScriptEnabled")
  protected void loadPage() {
    // Cookies are copied before the request is issued, so the first load already carries the app's
    // session cookies.
    syncCookies();
    url = ApiClient.resolveUrl(url);
    AuthorizationData authData = UserSession.getInstance().getAuthorizationData();
    // Without POST parameters a GET is sent. When the session has authorization data, the MD5 of
    // the access token goes under two header spellings; otherwise the URL is loaded with no extra
    // headers.
    if(TextUtils.isEmpty(postParams)){

      if(authData !=null){
        Map<String,String> customHeaders = new HashMap<>();
        customHeaders.put("ssosign", MiscUtils.md5(authData.getAccessToken()));
        customHeaders.put("sso-sign", MiscUtils.md5(authData.getAccessToken()));
        webView.loadUrl(url,customHeaders);
      }else{
        webView.loadUrl(url);
      }
    }else {
      // With POST parameters, the string's bytes in the platform default charset form the body.
      // Any exception is only logged, which leaves the WebView empty.
      try {
        byte[] base64Params = EncodingUtils.getBytes(postParams,"base64");
        webView.postUrl(url, postParams.getBytes());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies each cookie in the xUtils cookie store into the WebView's CookieManager, keyed by its
   * domain, and skips cookies without a domain. For example, name sid, value abc, path / and
   * domain .example.com give "sid=abc; path=/; domain=.example.com". The store is then flushed:
   * flush() from API 21, CookieSyncManager below that.
   */
  public void syncCookies(){
    try {
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
      List<HttpCookie> cookies = dbCookieStore.getCookies();
      for(HttpCookie cookie:cookies){
        String domain = cookie.getDomain();
        if(TextUtils.isEmpty(domain)){continue;}
        String val= cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath() + "; domain=" + cookie.getDomain();
        cookieManager.setCookie(domain,val);
      }
      if(Build.VERSION.SDK_INT>=21){
        cookieManager.flush();
      }else {
        CookieSyncManager.getInstance().sync();
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Delivers null, meaning "nothing chosen", to every pending callback; the fields themselves are
   * not cleared here.
   */
  public void cancelFileChooser() {
    if (uploadCallbackArray != null) {
      uploadCallbackArray.onReceiveValue(null);
    }
    if (uploadCallback != null) {
      uploadCallback.onReceiveValue(null);
    }
  }

  /**
   * Asks the user whether a page may get the location; the answer holds for this request only,
   * the WebView retains no grant.
   */
  public static void askGeolocation(android.content.Context context, final String origin, final GeolocationPermissions.Callback callback) {
    // The dialog cannot be dismissed with the back key, so the callback gets its answer through
    // one of the two buttons.
    new AlertDialog.Builder(context)
            .setMessage("是否允许 " + origin + " 获取您的位置？")
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
              }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
              }
            })
            .show();
  }

  private class ChromeClient extends WebChromeClient {

    /**
     * Reload guard per client instance, so a TypeError that keeps recurring triggers one reload,
     * not a reload loop.
     */
    private boolean typeErrorReloaded;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      // Only the first console message that begins with "Uncaught TypeError" reloads the page.
      // Every message is logged, and returning true marks it as handled.
      if (consoleMessage.message().startsWith("Uncaught TypeError") && !typeErrorReloaded) {
        typeErrorReloaded = true;
        webView.reload();
      }
      DebugLog.log("OTHER_INFO",consoleMessage.message() + " -- From line "
              + consoleMessage.lineNumber() + " of "
              + consoleMessage.sourceId());
      return true;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
      super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // 100 hides the bar. Any lower value shows it again and updates it, so a new navigation
      // brings the bar back after a previous page finished.
      if (newProgress == 100) {
        progressBar.setVisibility(View.GONE);
      } else {
        if (progressBar.getVisibility() == View.GONE) {
          progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
      }
      super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final android.webkit.GeolocationPermissions.Callback callback) {
      askGeolocation(WebViewActivity.this, origin, callback);
      super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * The page's own title replaces the header only when the launching intent has a non-empty
     * "name" extra, which start() never sets.
     */
    public void onReceivedTitle(final WebView webview, final String title) {
      super.onReceivedTitle(webview, title);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
        setPageTitle(title);
      }
    }

    /**
     * API 21+ path. Returning true tells the WebView the callback will be answered later, by
     * takeSuccess or by onCancel.
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
      uploadCallbackArray = filePathCallback;
      showPickerPopup();
      return true;
    }

    /**
     * These overloads override no public method; older WebView releases look them up by signature,
     * so each has to keep its exact parameters.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
      uploadCallback = uploadMsg;
      showPickerPopup();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType) {
      uploadCallback = uploadMsg;
      showPickerPopup();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
      uploadCallback = uploadMsg;
      showPickerPopup();
    }

  }

  /**
   * The popup is built once and reused. The list order fixes the positions onItemSelected handles:
   * 0 takes a photo, 1 opens the gallery.
   */
  private void showPickerPopup() {
    if (pickerPopup == null) {
      pickerPopup = new PopupPicker(this);
      pickerPopup.setHeader(false, "");
      pickerPopup.setItemSelectedListener(this);
      pickerPopup.setCancelListener(this);
    }
    List<String> items = new ArrayList<>();
    items.add("拍照");
    items.add("相册");
    pickerPopup.showTextPicker(webView, items);
  }

  @Override
  public void onCancel() {
    cancelFileChooser();
  }

  /**
   * A fresh file name is 32 hex characters of a random UUID plus ".png", created in the image
   * cache directory. Only the camera path uses that file; the gallery picks its own source, and
   * any other position does nothing.
   */
  @Override
  public void onItemSelected(View view, int position) {
    enableCompress();
    File tempPath = new File(Constants.IMAGE_CACHE_DIR);
    if ( !tempPath.exists())
      tempPath.mkdirs();
    String tempFileName = UUID.randomUUID().toString().replaceAll("-",
            "") + ".png";
    File imageFile = new File(tempPath,tempFileName);
    Uri imgUri = Uri.fromFile(imageFile);
    switch (position){
      case 0:
        getTakePhoto().onPickFromCapture(imgUri);
        break;
      case 1:
        getTakePhoto().onPickFromGallery();
        break;
    }
  }

  @Override
  public void takeSuccess(TResult result) {
    super.takeSuccess(result);
    Uri imgUri = FileProvider.getUriForFile(this, "com.altebex.yiyuntong.provider",
            new File(result.getImage().getCompressPath()));
    if(uploadCallbackArray!=null){
      uploadCallbackArray.onReceiveValue(new Uri[] { imgUri });
      uploadCallbackArray = null;
      cancelFileChooser();
    }else if(uploadCallback!=null){
      uploadCallback.onReceiveValue(imgUri);
      uploadCallback = null;
      cancelFileChooser();
    }
  }

  public class WebClient extends WebViewClient implements OkCancelDialog.OnOkClickListener {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      if (url == null)
        return false;
      try {
        // 以下固定写法 Intent.ACTION_VIEW 其实是一个Action(动作)
        // Uri 解析操作符 数据
        if(Build.VERSION.SDK_INT>=26){
          if(url.startsWith("https://wx.pay.example/webs/pay/payChange.jsp")){
            Map<String,String> extraTmp = new HashMap<String,String>();
            extraTmp.put("Referer","http://wx.pay.example");
            String newUrl = url;
            WebViewActivity.this.webView.loadUrl(newUrl,extraTmp);
            return true;
          }else {
            if (url.startsWith("http://") || url.startsWith      ("https://")) {
              return false;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            intent.setFlags  (Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
          }
        }else {
          if (url.startsWith  ("http://") || url.startsWith    ("https://")) {
            Map<String,String> extraTmp = new HashMap<String,String>();
            extraTmp.put ("Referer","http://wx.pay.example"      );
            String newUrl = url;
            WebViewActivity.this.webView.loadUrl(newUrl,extraTmp);
            return true;
          }
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      hideLoading2();
      CookieManager cookieManager = CookieManager.getInstance();

      if (submitButtonVisible) {
        View occupy = findViewById(R.id.top_submit_btn);
        if (webView.canGoBack()) {
          occupy.setVisibility(View.VISIBLE);
          occupy.setOnClickListener(closeClickListener);
        } else {
          occupy.setVisibility(View.INVISIBLE);
          occupy.setOnClickListener(null);
        }
      }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
      return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Hides the WebView and shows a dialog with only an OK button; OK reaches onOKClicked, which
     * closes the activity.
     */
    private void showErrorPage(WebView view) {
      view.setVisibility(View.INVISIBLE);
      OkCancelDialog dialog = new OkCancelDialog(WebViewActivity.this);
      dialog.setTitle("网络异常");
      dialog.setMessage("对不起，由于网络错误，页面将关闭！");
      dialog.setOkListener(this);
      dialog.setCancelHidden(true);
      dialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
      // Every reported load error leads to the closing dialog, then the details are logged.
      showErrorPage(view);
      LogUtil.e("WebViewActivity", "errorCode:" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // An SSL error is logged and leads to the same closing dialog.
      LogUtil.e("WebViewActivity", "ssl异常：" + error.toString());
      showErrorPage(view);
    }

    @Override
    public void onOKClicked () {
      setResult(RESULT_OK);
      finish();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      webView.onPause();
      webView.removeAllViews();
      webView.destroy();
      webView = null;
    }
    // Removes queued callbacks and messages whose token is this activity.
    handler.removeCallbacksAndMessages(this);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The hardware back key steps back through the history when it can; otherwise the default
    // handling closes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled() && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // For result code 100, the "result" and "callback" extras are read into a JSON object with
    // data, status 1 and an empty msg. super runs for every result, so the base class still gets
    // its own results.
    if (100 == resultCode) {
      String address = data.getExtras().getString("result");
      String backCallback = data.getExtras().getString("callback");


      JSONObject mapJson = new JSONObject();
      try {
        mapJson.put("data", address);
        mapJson.put("status", 1);
        mapJson.put("msg", "");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
