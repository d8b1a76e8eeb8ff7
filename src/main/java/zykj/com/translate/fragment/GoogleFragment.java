/*
 * Shows a web translation page in a WebView, plus a banner row (rl_ad) that offers to remove ads
 * through a rating dialog. initView runs once from onViewCreated. It sets the banner's visibility
 * from the stored "praise" preference and Config.SHOU_PRAISE, enables JavaScript, loads the page
 * when a network is available, and installs a client that hides a footer element after a page
 * finishes. onActivityResult with request code 0 reloads the page, and so does
 * onHiddenChanged(false), which also re-checks the banner. While the soft keyboard is up, the
 * activity's bottom RadioGroup is hidden.
 */
package zykj.com.translate.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.CommentUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.UIUtils;

public class GoogleFragment extends Fragment {
    private WebView webView;
    /**
     * Kept across onCreateView calls, so the same view tree, with its WebView and loaded page, is
     * returned instead of being inflated again.
     */
    private View rootView = null;
    /**
     * Empty when no "praise" value is stored, which is the only state where the banner can show;
     * the dialog callback sets it to "0" in memory only.
     */
    String praiseStr = null;
    private RelativeLayout rl_ad;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_google, container, false);
        return rootView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // Relies on rootView having been set by onCreateView; onViewCreated only runs after that.
        webView = rootView.findViewById(R.id.webView);
        rl_ad = rootView.findViewById(R.id.rl_ad);
        //是否显示广告  1:显示
        praiseStr = SPUtils.getString(getContext(),"praise","");
        // The banner shows only when both hold: no stored praise value (the default "" comes back)
        // and the Config flag is "1". A stored "0", or a flag of "0", hides it.
        if ("".equals(praiseStr)&&Config.SHOU_PRAISE.equals("1")){
            rl_ad.setVisibility(View.VISIBLE);
        }else{
            rl_ad.setVisibility(View.GONE);
        }
        rl_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentUtils commentUtils = new CommentUtils();
                commentUtils.showCommentDialog(getContext(), new CommentUtils.IShowShopCallback() {
                    @Override
                    public void success(int type) {
                        // Only a callback type of 0 hides the banner; any other type leaves it as
                        // it is.
                        if (type == 0){//showshop
                            //移除广告
                            rl_ad.setVisibility(View.GONE);
                            // The preference is not written here, so the next onHiddenChanged
                            // re-reads storage and decides visibility from it again.
                            praiseStr = "0";
                        }
                    }
                });
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        //网络
        IsInternet.checkNetwork(getActivity());
        // With no network nothing is loaded here; the page stays empty until onActivityResult with
        // request code 0 or onHiddenChanged loads it, through the WebViewClient set here anyway.
        if (IsInternet.isNetworkAvalible(getContext())){
            webView.loadUrl("https://translate.google.cn/");
        }
        // Set after loadUrl, and it stays in place for the life of this WebView unless
        // onActivityResult replaces it.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                //注入js方法，即要隐藏的控件的id、name、tag都可以，总有一个可以的，如果都不行，试试看改成根据xpath获取元素
                view.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}" +
                        "setTop();");
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView. Where the platform
                // calls only the String overload, the default WebViewClient also returns false, so
                // the behaviour matches.
                return false;
            }
        });
        // isShowing toggles the activity's bottom navigation, so the menu does not sit above the
        // keyboard while text is typed into the page.
        UIUtils.doMonitorSoftKeyWord(rootView, new UIUtils.OnSoftKeyWordShowListener() {
            @Override
            public void hasShow(boolean isShowing) {
                if (isShowing) {
                    // Looked up in the activity's layout each time. The null check below covers an
                    // activity layout that lacks rg_root.
                    RadioGroup radioGroup = (RadioGroup) ((AppCompatActivity) getActivity()).findViewById(R.id.rg_root);
                    //开启输入法，隐藏导航菜单
                    if (radioGroup != null) {
                        radioGroup.setVisibility(View.GONE);
                    }
                }else {
                    RadioGroup radioGroup = (RadioGroup) ((AppCompatActivity) getActivity()).findViewById(R.id.rg_root);
                    //展开导航菜单
                    if (radioGroup != null) {
                        radioGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 reloads the page and installs a client that behaves exactly like the one
        // set in initView.
        if (requestCode==0){
            webView.loadUrl("https://translate.google.cn/");
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    //注入js方法，即要隐藏的控件的id、name、tag都可以，总有一个可以的，如果都不行，试试看改成根据xpath获取元素
                    view.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}" +
                            "setTop();");
                }
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return false;
                }
            });
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // TranslateFragment's show and hide transactions drive this. Each time the fragment
        // becomes visible, the keyboard is hidden, the page is reloaded from the start (dropping
        // whatever was on screen), and the banner is re-evaluated from the stored preference.
        if (!hidden){
            UIUtils.hideSoftKeyboard(getActivity());
            webView.loadUrl("https://translate.google.cn/");
            //是否显示广告  1:显示
            praiseStr = SPUtils.getString(getContext(),"praise","");
            if ("".equals(praiseStr)&&Config.SHOU_PRAISE.equals("1")){
                rl_ad.setVisibility(View.VISIBLE);
            }else{
                rl_ad.setVisibility(View.GONE);
            }
        }
    }
}
