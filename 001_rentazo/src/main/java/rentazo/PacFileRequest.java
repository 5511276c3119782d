/*
 * Pairs a PAC file URL with a processor, an initially empty content string and a one-count latch
 * for signalling completion.
 */
package rentazo;

import com.syravex.pac.PacFileProcessor;

import java.util.concurrent.CountDownLatch;

public class PacFileRequest {
	final PacFileProcessor processor;
	
	public String url;
	public String content;
	public CountDownLatch latch;
	
	public PacFileRequest(PacFileProcessor processor, String url) {
		this.processor = processor;
		this.url = url;
		this.content = "";
		this.latch = new CountDownLatch(1);
	}
}
