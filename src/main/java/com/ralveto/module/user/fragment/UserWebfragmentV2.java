/*
 * Hosts the user center as a WebView that shows a local HTML page chosen by the tab argument,
 * stored under a per-channel folder in the app files directory. onCreate prepares preferences and
 * the package name, and onCreateView inflates the layout and configures the WebView through
 * initView. onActivityCreated then shows a blocking loading dialog before loading the page, and
 * SjWebViewClient dismisses that dialog after the first page finishes. Page script reaches the app
 * through CFJavaScriptInterface registered as CFJSInterface. UI work is posted to the main-looper
 * handler, which also handles the logout message that clears the user and closes the activity.
 */
package com.ralveto.module.user.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralveto.component.UserActicity;
import com.ralveto.config.AppConfig;
import com.ralveto.controller.SjyxSDK;
import com.ralveto.module.BaseUserFragment;
import com.ralveto.module.point.PointManager;
import com.ralveto.remote.bean.AppNotice;
import com.ralveto.user.UserManager;
import com.ralveto.utils.BackNavigator;
import com.ralveto.utils.ChannelHelper;
import com.ralveto.utils.MResources;
import com.ralveto.utils.PVStatistics;
import com.ralveto.utils.PreferenceHelper;
import com.ralveto.wight.HealthServiceDialog;
import com.ralveto.wight.LoadingDialog;
import com.ralveto.wight.LoadingDialogBuilder;
import com.ralveto.wight.NoticeDialog;

import java.io.File;

/**
 * 用户中心
 */
public class UserWebfragmentV2 extends BaseUserFragment implements View.OnClickListener{
    public static final String FILE_HEAD = "file://";
    // h5 首页
    public static final String PAGE_HOME = "index.html";
    // h5 游客绑定
    public static final String PAGE_GUEST = "guest3.html";
    // h5 修改密码
    public static final String PAGE_FIND_PSW = "findpsw.html";
    // h5 充值
    public static final String PAGE_CHONGZHI = "recharge.html";
    // h5 隐私条款
    public static final String PAGE_PRIVACY = "";
    /**
     * Prefixed to the channel name to form the page folder; for example, channel user gives the
     * folder .user.
     */
    public static final String HIDE_POINT = ".";
    /**
     * Message code the handler treats as a switch-account logout; switchLogin, openAppUrl and
     * onResume all use this value.
     */
    final static int logout = 1;
    WebView webView;
    BackNavigator backNavigator;
    /**
     * True until the first page finishes; SjWebViewClient then runs the tab jump and shows the
     * view, and BackNavigator's reload sets it back to true.
     */
    boolean isFirstLoad = true;
    /**
     * Default tab, replaced by a non-empty tab argument in getActionUrl and in onPageFinished.
     */
    String tab = "home";
    /**
     * The tab name is kept in the arguments, where both getActionUrl and SjWebViewClient read it.
     */
    public static UserWebfragmentV2 newInstance(String fromTab) {
        Bundle args = new Bundle();
        args.putString("tab", fromTab);
        UserWebfragmentV2 fragment = new UserWebfragmentV2();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog blocks the screen while the first page loads; touch and back can't dismiss
        // it, and its cancel listener would finish the activity.
        loadDialog = new LoadingDialogBuilder(getActivity()).setCanceledOnTouchOutside(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
               getActivity().finish();
            }
        }).setCancelable(false).setMessage("加载中...").setTheme(MResources.resourceId(getActivity(), "Sj_MyDialog", "style")).create();
        // Shown before loadWeb starts; SjWebViewClient dismisses it when the first page finishes.
        loadDialog.show();
        loadWeb();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a pending switch-account request, such as one whose delayed message openAppUrl
        // removed before leaving for the browser. The flag is cleared first, and time 0 is already
        // past, so the message is handled on the next loop.
        if (isNeedSwitchUser) {
            isNeedSwitchUser = false;
            handler.sendEmptyMessageAtTime(logout, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is wired to this listener; it records a statistics event and
        // closes the activity.
        if (view.getId() == MResources.resourceId(getActivity(), "iv_close", "id")) {
            PVStatistics.getInstance(getActivity()).push("get_float_close");
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the bridge's cache and read-time methods can use
        // it once the page runs.
        preference = new PreferenceHelper(getActivity());
        pkgName = getActivity().getPackageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "sjfrg_user_v2", "layout"), container, false);
        webView = view.findViewById(MResources.resourceId(getActivity(), "webview", "id"));
        content =  view.findViewById(MResources.resourceId(getActivity(), "linear", "id"));
        view.findViewById(MResources.resourceId(getActivity(), "iv_close", "id")).setOnClickListener(this);
        initView();
        PointManager.getInstance().addListener(new PointRefreshListener(this));
        return view;
    }

    private static String pkgName ;
    private boolean isNeedRefresh = false;
    private void initView() {
        //内置浏览器回退类
        backNavigator = new BackNavigator(webView, new BackNavigator.BackHappenListener() {
            @Override
            public void onReload(final String url) {
                    // Hides the page and resets isFirstLoad so that onPageFinished redoes the tab
                    // jump and shows the view once the reloaded page finishes.
                    webView.setVisibility(View.INVISIBLE);
                    isFirstLoad = true;
                    isNeedRefresh =false;
                    webView.loadUrl(getActionUrl());
            }

            @Override
            public void onBack(String url) {
            }
        });
        //滚动条关闭
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        //关闭密码保存提醒
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        //设置是否支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //内置不支持缩放
        webView.getSettings().setBuiltInZoomControls(false);
        //适当自己调节
        webView.getSettings().setLoadWithOverviewMode(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //是否允许JavaScript弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //允许https 和 http 都进行加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //得到焦点
        webView.requestFocus(View.FOCUS_DOWN);
        //设置自定义的WebViewClient
        webView.setWebViewClient(new SjWebViewClient(this));
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        // Registers the bridge under the name CFJSInterface, so page script calls it as
        // window.CFJSInterface; PVStatistics is exposed the same way.
        webView.addJavascriptInterface(jsInterface, "CFJSInterface");
        webView.addJavascriptInterface(PVStatistics.getInstance(getActivity()),"PVStatistics");
    }
    /**
     * Built with the fragment itself at construction, before initView registers it, so the bridge
     * can reach this fragment's fields.
     */
    private CFJavaScriptInterface jsInterface = new CFJavaScriptInterface(this);
    PreferenceHelper preference;
    private String mJumpUrl;


    /**
     * Builds the file URL of the page for the current tab from the files directory, a ralveto
     * folder and the channel folder.
     */
    private String getActionUrl(){
        String currentUrl=null;
        String channel= "user";
        try {
            // If the channel lookup throws, the folder falls back to the user channel.
            channel = ChannelHelper.getChannel(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path =getActivity().getFilesDir() + File.separator + "ralveto" + File.separator + HIDE_POINT+channel;
        new File(path);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("tab"))) {
            tab = getArguments().getString("tab") ;
        }
        if ("home".equals(tab)) {
            currentUrl ="file://" + path + File.separator + PAGE_HOME;
        }else if("guest".equals(tab)){
            currentUrl ="file://" + path + File.separator + PAGE_GUEST;
        }else if("findpsw".equals(tab)){
            currentUrl ="file://" + path + File.separator + PAGE_FIND_PSW;
        }else if("recharge".equals(tab)){
            currentUrl ="file://" + path + File.separator + PAGE_CHONGZHI;
        }
        return currentUrl;
    }

    boolean isNeedSwitchUser;
    private View content;
    LoadingDialog loadDialog;

    final void jumpToTab(String type){
        // Calls the page function appJumpToTab with the type as a quoted string; for example, home
        // gives javascript:appJumpToTab('home').
        webView.loadUrl("javascript:appJumpToTab('" + type +"')");
    }
    final void loadWeb(){
        webView.loadUrl(getActionUrl());
    }

    final void refresh(){
        // webView is set only in onCreateView, so a refresh before the view exists is skipped.
        if(webView!=null){
            webView.reload();
        }
    }
    final void doAction(String action){
        // Each recognised action opens UserActicity on a tab or shows a dialog; any other value
        // does nothing.
        if ("lianxikefu".equals(action)) {
            // NEW_TASK with EXCLUDE_FROM_RECENTS starts the page in its own task, which stays out
            // of the recent apps list.
            getActivity().startActivity(UserActicity.getCreateIntent(getActivity(), "guest")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        } else if ("chongzhijilu".equals(action)) {
            getActivity().startActivity(UserActicity.getCreateIntent(getActivity(), "recharge")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        } else if ("yinsitiaokuan".equals(action) ) {
            getActivity().startActivity(UserActicity.getCreateIntent(getActivity(), "privacy")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        }else if ("yonghuxieyi".equals(action) ) {
            getActivity().startActivity(UserActicity.getCreateIntent(getActivity(), "agreement")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        } else if ("youxigonggao".equals(action)) {
            final AppNotice notice = AppConfig.notice;
            // Without a notice, or with empty notice content, a short toast is shown instead of
            // the dialog.
            if (notice != null && !TextUtils.isEmpty(notice.getContent())) {
                NoticeDialog mDialog = new NoticeDialog(getActivity(),
                        notice.getContent(), "公告", new NoticeDialogCloseListener(this));
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                mDialog.setCancelable(false);
                mDialog.show();
            } else {
                Toast.makeText(getActivity(), "暂无公告", Toast.LENGTH_SHORT).show();
            }
        } else if ("jiankangfuwu".equals(action)) {
            new HealthServiceDialog(getActivity(), 1).show();
        } else if ("tuichuyouxi".equals(action)) {
            // The activity is finished only when the SDK reports that the exit succeeded.
            SjyxSDK.getInstance().exit(getActivity(),
                    new SjyxSDK.SdkListener() {

                        @Override
                        public void exit(boolean isSuccess) {
                            if (isSuccess) {
                                getActivity().finish();
                            }
                        }
                    });
        } else if ("guanzhuyouli".equals(action)) {
            // Of the three callbacks, only onFollow acts: a successful follow reloads the page.
            SjyxSDK.getInstance().onFollow(getActivity(), new SjyxSDK.SdkListener() {
                @Override
                public void bindPhone(boolean isSuccess) {

                }

                @Override
                public void exit(boolean isSuccess) {

                }

                @Override
                public void onFollow(boolean isSuccess) {
                    if (isSuccess) {
                        refresh();
                    }

                }
            });
        }
    }
   /**
    * Bound to the main looper so posted tasks and the logout message run on the UI thread, even
    * when sent from bridge threads.
    */
   Handler handler=new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == logout) {
                // 切换账号：清除当前用户并关闭页面
                isNeedSwitchUser = false;
                UserManager.getInstance().clearUser(getActivity());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

}
