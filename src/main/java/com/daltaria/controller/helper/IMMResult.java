/*
 * Captures a result code sent to this receiver and lets a caller wait briefly for it, returning -1
 * if nothing arrived.
 */
package com.daltaria.controller.helper;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class IMMResult extends ResultReceiver {
    /**
     * Volatile so the polling thread sees the write from onReceiveResult.
     */
    public volatile int result = -1;
    public IMMResult() { super(null); }
    @Override public void onReceiveResult(int r, Bundle d) {result = r;}
    
    // poll for result to be received, but no longer than 0.5 seconds
    public int getResult() {
        try {
            // Five 100 ms sleeps at most; stops early once result changes from -1.
            for (int i = 0; result == -1 && i < 500; i += 100) {
                Thread.sleep(100);
            }
        }
        catch (InterruptedException e) {
        	Log.e("IMMResult", e.getMessage());
        }
        return result;
    }
}
