// Stand-in for the Crosswalk web renderer: the web view. It renders nothing and runs no script;
// load() only tells the resource client that the page finished, so the caller's flow goes on.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    protected XWalkResourceClient m_resourceClient;

    public XWalkView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setResourceClient(XWalkResourceClient client) { m_resourceClient = client; }

    public void addJavascriptInterface(Object object, String name) {}

    public void load(final String url, String content) {
        post(new Runnable() {
            @Override public void run() {
                if (m_resourceClient != null) m_resourceClient.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {}

    public void stopLoading() {}

    public void onDestroy() {}
}
