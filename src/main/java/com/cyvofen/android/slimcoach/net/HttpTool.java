/*
 * Subclass of HttpReqClient adding nothing; the sync threads post through it.
 */
package com.cyvofen.android.slimcoach.net;

import android.content.Context;

import com.syviza.transaction.HttpReqClient;

public class HttpTool extends HttpReqClient {
	
	public HttpTool(Context context) {
        super(context);
    }
 
}
