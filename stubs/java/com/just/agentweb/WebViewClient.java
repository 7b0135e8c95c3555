// Stand-in for AgentWeb's WebViewClient: the WebView client an AgentWeb page is given.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
