package com.peltavik.adam;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView as a device runs it, for pages that carry their own scripts: Robolectric's WebView runs no
 * JavaScript, so this host part runs a loaded page's inline scripts and its body's onload on Rhino, on a
 * thread of the page's own as a WebView's JavaScript runs, with the objects added by addJavascriptInterface
 * and a console that reports to the WebChromeClient (script errors too, as a browser's console does).
 */
@Implements(WebView.class)
public class ShadowScriptingWebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern ONLOAD = Pattern.compile("<body[^>]*onload\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    @RealObject private WebView realView;
    private final Map<String, Object> interfaces = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        List<String> scripts = new ArrayList<>();
        for (Matcher m = SCRIPT.matcher(data); m.find(); ) scripts.add(m.group(1));
        Matcher onload = ONLOAD.matcher(data);
        if (onload.find()) scripts.add(onload.group(1));
        Map<String, Object> objects = new LinkedHashMap<>(interfaces);
        WebChromeClient chrome = getWebChromeClient();
        Thread page = new Thread(() -> run(scripts, objects, chrome), "JavaScript");
        page.setDaemon(true);
        page.start();
    }

    private void run(List<String> scripts, Map<String, Object> objects, WebChromeClient chrome) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            ScriptableObject scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> e : objects.entrySet()) {
                ScriptableObject.putProperty(scope, e.getKey(), Context.javaToJS(e.getValue(), scope));
            }
            Scriptable console = cx.newObject(scope);
            for (String level : new String[] {"log", "debug", "info", "warn", "error"}) {
                ScriptableObject.putProperty(console, level, new BaseFunction() {
                    @Override
                    public Object call(Context c, Scriptable s, Scriptable thisObj, Object[] args) {
                        StringBuilder text = new StringBuilder();
                        for (Object arg : args) text.append(text.length() > 0 ? " " : "").append(Context.toString(arg));
                        report(chrome, text.toString(), 0, level.equals("error") ? ConsoleMessage.MessageLevel.ERROR
                                : level.equals("warn") ? ConsoleMessage.MessageLevel.WARNING : ConsoleMessage.MessageLevel.LOG);
                        return Context.getUndefinedValue();
                    }
                });
            }
            ScriptableObject.putProperty(scope, "console", console);
            for (String script : scripts) {
                try {
                    cx.evaluateString(scope, script, "page", 1, null);
                } catch (RhinoException e) {
                    report(chrome, "Uncaught " + e.details(), e.lineNumber(), ConsoleMessage.MessageLevel.ERROR);
                }
            }
        } finally {
            Context.exit();
        }
    }

    private void report(WebChromeClient chrome, String message, int line, ConsoleMessage.MessageLevel level) {
        if (chrome != null) {
            chrome.onConsoleMessage(new ConsoleMessage(message, "page", line, level));
        }
    }
}
