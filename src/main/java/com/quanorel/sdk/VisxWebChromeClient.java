/*
 * WebChromeClient for the ad WebView that leaves nearly every callback to the default behaviour,
 * swaps the video poster for a small blank bitmap, and consumes all console messages.
 */
package com.quanorel.sdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zendelia.visx.sdk.VisxAdManager;

@SuppressWarnings({"FieldCanBeLocal", "unused", "StringConcatenationArgumentToLogCall"})
public class VisxWebChromeClient extends WebChromeClient {

    public VisxWebChromeClient(VisxAdManager adManager) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A value between 0 and 100 telling the current load progress for the page that is attached to the WebChromeClient
        String logMsg = "CustomWebChromeClient onProgressChanged(): WebView: " + view.getUrl();
        super.onProgressChanged(view, newProgress);
    }


    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The base onShowCustomView does nothing, so fullscreen requests from page video are not
        // shown in a custom view.
        super.onShowCustomView(view, callback);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A freshly created ARGB_8888 bitmap is fully transparent, so videos without a poster show
        // a 10 by 10 transparent image instead of the WebView's own placeholder.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
        String logMsg = "CustomWebChromeClient onJsAlert(): Url: " + url +
                "message:" + message +
                "JsResult: " + result.toString();
        // The base alert and confirm handlers return false, which lets the WebView show its
        // default dialogs.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onRequestFocus(WebView view) {
        String logMsg = "CustomWebChromeClient onRequestFocus(): WebView" + view.getOriginalUrl();
        super.onRequestFocus(view);
    }

    @Override
    public void onCloseWindow(WebView window) {
        String logMsg = "CustomWebChromeClient onCloseWindow(): WebView: " + window.getTitle();
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        String logMsg = "CustomWebChromeClient onCreateWindow(): " +
                "isDialog: " + isDialog +
                "isUserGesture: " + isUserGesture +
                "Message: " + resultMsg.toString();
        // The base onCreateWindow returns false, so pages cannot open new windows here.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        String logMsg = "CustomWebChromeClient onJsConfirm(): Url: " + url +
                "Message: " + message +
                "JSResult: " + result;
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String logMsg = "CustomWebChromeClient onConsoleMessage(): " + consoleMessage.message();
        consoleMessage.message();
        // Returning true marks every console message as handled, so the WebView does not pass it
        // on to its own logging.
        return true;
    }
}
