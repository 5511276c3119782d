/*
 * Loads proxy.pac from the app assets once, in the constructor, through PacFileManagerBase, then
 * answers each findProxies call by evaluating that script for the URL and splitting the returned
 * string on semicolons; ctx is not read. Example: "PROXY a:8080; DIRECT" becomes two entries, the
 * second keeping its leading space.
 */
package rentazo;

import android.app.Activity;
import android.content.Context;

import com.syravex.pac.PacFileProcessor;

public class PacProxySelector extends PacProxyHelper {
    private PacFileManagerBase proxyConfig;
    private PacFileProcessor pacProcessor;

    public PacProxySelector(Activity context) {
        proxyConfig = new PacFileManagerBase(context, null);
        pacProcessor = proxyConfig.loadPacFileFromAsset("proxy.pac");
    }

    @Override
    public String[] findProxies(Context ctx, String url) {
        String proxyInfo = pacProcessor.findProxy(url);
        String[] result  = proxyInfo.split(";");

        return result;
    }
}
