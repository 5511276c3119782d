/*
 * Logs each JavaScript console message from a WebView, prefixed by its line number. Messages
 * containing "error" in any case are also appended to the processor's result buffer as an HTML
 * line.
 */
package rentazo;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.syravex.pac.PacFileProcessor;

public class PacConsoleClient extends WebChromeClient {
    
	final PacFileProcessor p;
	
	public PacConsoleClient(PacFileProcessor pacFileProcessor) {
		p = pacFileProcessor;	
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		String msg = consoleMessage.lineNumber() + ": " + consoleMessage.message();
		boolean isErr = msg.toLowerCase().contains("error");  // $NON-NLS-1$
		if (isErr) {
			PacFileProcessor.getResultBuffer(p).append("</br>" + msg); //$NON-NLS-1$
		}
		if (isErr)
			Log.e("PacFileProcessor", "*** " + msg); //$NON-NLS-1$
		else
			Log.i("PacFileProcessor", "*** " + msg); //$NON-NLS-1$
		// Returning true marks the message as handled by this client.
		return true;
    }
}
