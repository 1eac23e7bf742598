/*
 * Shows a loading label whose text steps through zero to three trailing dots while the view is
 * attached to a window. init inflates the layout and builds a Thread object that serves only as a
 * Runnable. onAttachedToWindow wraps it in a new thread and starts it, and onDetachedFromWindow
 * interrupts that thread, which ends the loop. Text updates are posted to the UI thread through
 * the hosting Activity.
 */
package ly.kite.socialmedia.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ly.kite.socialmedia.R;

public class LoadingView extends LinearLayout {

    /**
     * Never started itself; its run() is executed by each thread created in onAttachedToWindow.
     */
    private Thread mAnimator;
    /**
     * The thread currently running the animation, or null while detached.
     */
    private Thread mRunning;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        final TextView titleTextView;

        View view = inflate(getContext(), R.layout.loading_view, this);
        titleTextView = ( (TextView) view.findViewById(R.id.video_item_label) );
        // Cycles the loading text through trailing dots; resets the counter so it keeps animating
        mAnimator = new Thread() {
            public void run() {

                // Each pass sleeps 100 ms. Counts 0 to 900 show the bare label, 1000 to 1900 add
                // one dot, and 2000 to 2900 add two dots, so each of these stages lasts about ten
                // ticks. At 3000 three dots are shown and count is set to 0, which the loop step
                // turns into 100, so the three-dot text lasts one tick and the next bare stage
                // lasts nine.
                for (int count = 0; count < 4000; count += 100) {
                    try {
                        sleep(100);
                        String loading;
                        if(count<1000) {
                            loading = context.getString(R.string.loading);
                            setText(context, loading, titleTextView);
                        } else if(count>=1000 && count<2000){
                            try{
                                loading = context.getString(R.string.loading) + " .";
                                setText(context, loading, titleTextView);} catch (OutOfMemoryError error){



                            }
                        } else if(count>=2000 && count<3000){
                            loading = context.getString(R.string.loading) + " ..";
                            setText(context, loading, titleTextView);
                        } else if(count>=3000){
                            loading = context.getString(R.string.loading) + " ...";
                            setText(context, loading, titleTextView);
                            count = 0;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from onDetachedFromWindow lands in sleep, and returning
                        // here is how the loop ends.
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is made on each attach, so the animation resumes after a detach and
        // reattach.
        mRunning = new Thread(mAnimator);
        mRunning.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRunning != null) {
            // Interrupting wakes the thread out of sleep, making run() return.
            mRunning.interrupt();
            mRunning = null;
        }
        super.onDetachedFromWindow();
    }

    private void setText(Context context, final CharSequence txt, final TextView textView) {
        // The cast to Activity is needed for runOnUiThread, because the TextView may only be
        // changed on the UI thread. If the context is not an Activity, the ClassCastException is
        // caught and that update is skipped.
        try{
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    textView.setText(txt);
                }
            });
        } catch(java.lang.Exception e) {
        }
    }
}
