/*
 * Shows a web page in a WebView under a title bar whose back button pops the back stack and whose
 * share button opens the share sheet with the title. Title and url are read from the arguments in
 * onCreate and used in onCreateView. The page's script can call share on the JsBridge object,
 * which posts a ShareDialogTask so the sheet opens on the UI thread with the page's text.
 */
package com.lorrono.baodianshipin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorrono.baodianshipin.log.ShareDialogManager;
import com.lorrono.baodianshipin.view.LangqianFontTextView;
import com.lorrono.baodianshipin.view.LorronoWebViewClient;
import com.tendcloud.tenddata.TCAgent;

/**
 * A promoted web page (from a banner or a special topic with a url) under a title bar with back
 * and share.
 */
public class PromoteUrlFragment extends Fragment implements View.OnClickListener {

    private String title;
    private String url;
    WebView webView;

    /**
     * Title and url travel as arguments, so a recreated fragment reads the same page again.
     */
    public static PromoteUrlFragment newInstance(String title, String url) {
        PromoteUrlFragment fragment = new PromoteUrlFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promote_url, container, false);
        ((LangqianFontTextView) rootView.findViewById(R.id.title)).setText(title);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);
        webView = (WebView) rootView.findViewById(R.id.promote_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LorronoWebViewClient());
        // The page's script reaches share through the name JsBridge, which needs the JavaScript
        // enabled above.
        webView.addJavascriptInterface(new JsBridge(), "JsBridge");
        webView.loadUrl(url);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Pops the top back stack entry, which closes this page when it was pushed with
                // addToBackStack.
                getFragmentManager().popBackStack();
                break;
            case R.id.share_btn:
                showShareDialog(title);
                break;
            default:
                break;
        }
    }

    /** Shows the share sheet for this page, with the given text as its description. */
    void showShareDialog(String content) {
        // The null leaves out an image; the url shared is the argument, not where the page
        // navigated.
        ShareDialogManager.getInstance().showPromoteShareDialog(getActivity(),
                LayoutInflater.from(getActivity()), title, content, null, url);
    }

    /** The page's bridge: its share call shows the share sheet on the main thread. */
    class JsBridge {
        final PromoteUrlFragment fragment = PromoteUrlFragment.this;

        @JavascriptInterface
        public void share(String content) {
            // Bridge methods run on a WebView worker thread, so the dialog work is posted to the
            // view's UI thread.
            webView.post(new ShareDialogTask(this, content));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(ApplicationContext.mContext, "PromoteUrlFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "PromoteUrlFragment");
    }
}
