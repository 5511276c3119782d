/*
 * Only logs when a page finishes loading. The URL is cut to at most 256 characters to keep log
 * lines short.
 */
package rentazo;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syravex.pac.PacFileProcessor;

public class PacPageClient extends WebViewClient {	
	final PacFileProcessor p;
	
	public PacPageClient(PacFileProcessor pacFileProcessor) {
		p = pacFileProcessor;		
	}

	@Override
	public void onPageFinished(WebView view,  
			   String url) { 
			  int max = 256;
			  int len = Math.min(url.length(),max);
			  Log.d("PacFileProcessor", "finished loading url=" + url.substring(0,len));  //$NON-NLS-1$
	}
}
