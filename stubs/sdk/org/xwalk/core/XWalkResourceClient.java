// Stand-in for the Crosswalk web renderer: the page-loading callbacks of a view.
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {}

    public void onLoadFinished(XWalkView view, String url) {}
}
