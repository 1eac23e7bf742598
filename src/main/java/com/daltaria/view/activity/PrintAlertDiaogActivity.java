/*
 * Shows a full-screen animated loader while a print is being prepared, and closes itself when one
 * of three signals arrives: a "PRINTING_STARTED" broadcast caught by the inner receiver, a message
 * with id 0 from the base activity's messaging channel, or a Bluetooth disconnect. The receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired over
 * the activity's life.
 */
package com.daltaria.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltaria.R;
import com.daltaria.controller.util.Global;

import io.shipbook.shipbooksdk.Log;

public class PrintAlertDiaogActivity extends BaseActivity implements BaseActivity.Messanger {
    /**
     * Created once with the activity, so the instance registered in onCreate is the same one
     * unregistered in onDestroy; unregistering a different instance would throw.
     */
    private final PrintingStartReceiver receiver = new PrintingStartReceiver();
    private ImageView imageViewLoader;
    private TextView tvPleaseWait;
    private TextView tvPrepareForPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_loader_layout);
        initializeViews();
        setFontStyle();
        // Glide plays the loader drawable as an animated GIF and keeps its source data in the disk
        // cache.
        Glide.with(this)
                .load(R.drawable.loader)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .into(imageViewLoader);

        IntentFilter filter = new IntentFilter();
        // Only this action is added to the filter, so the receiver is delivered PRINTING_STARTED
        // broadcasts and nothing else.
        filter.addAction("PRINTING_STARTED");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so this screen becomes the message target again each time it
        // returns to the front.
        super.setPostman(this);
    }

    private void initializeViews() {
        imageViewLoader = (ImageView) findViewById(R.id.imageViewLoader);
        tvPleaseWait = (TextView) findViewById(R.id.tvPleaseWait);
        tvPrepareForPrint = (TextView) findViewById(R.id.tvPrepareForPrint);
    }

    private void setFontStyle() {
    }

    @Override

    public void onStart() {
        super.onStart();
        // Sizes the window to match the screen both ways each time the activity starts, so the
        // loader covers the whole display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onMessageReceived(int msgId, byte[] bytes) {
        Log.d("## msg", msgId + "");
        // Id 0 closes the loader, id 401 resets the shared error code to -1 and any other id is
        // only logged.
        if (msgId == 0)
            finish();
        else if (msgId == 401) {
            Global.alertShowingErrorCode = -1;
        }
    }

    @Override
    public void onMessageBTDisconnected() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    public class PrintingStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PRINTING_STARTED")){
                System.out.println("PRINTING STARTED");
                finish();
            }
            else if (intent.getAction().equals("ERROR_MESSAGE_ACKNOWLEDGEMENT")) {

            }
        }
    }

}
