/*
 * Renders the NPS in-app dialog under Robolectric and checks what each way of closing it reports
 * through its two callbacks. render builds a fresh renderer over one model, records every callback
 * as a string in calls and returns the dialog last shown. assertClosedWith runs the main looper's
 * pending work, then checks that the dialog is gone and that the recorded calls match in order.
 * Every close these tests expect ends with a further dismissal reported with a null type.
 */
package com.cyvotia.inapp.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotia.core.R;
import com.cyvotia.inapp.NpsInappPresentationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** The NPS dialog's rating buttons and the ways it closes, as its callbacks report them. */
@RunWith(RobolectricTestRunner.class)
public class NpsIamRendererTest {

    /**
     * The activity each render shows its dialog on, set up through its full lifecycle once per
     * test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback records in the order they arrive, as "cta <cta> <report>" or "dismissed <type>".
     */
    private final List<String> calls = new ArrayList<>();

    private Dialog render() {
        // Cleared on each render, so each of the four closings in the second test is checked
        // against its own record.
        calls.clear();
        NpsIamRenderer renderer = new NpsIamRenderer(new NpsInappPresentationModel("#3F51B5", "#FFFFFF",
                "Recommend us?", "No", "Yes", null, "Done", "Later", Map.of("campaign", "spring")));
        renderer.setOnCtaInteracted((cta, report) -> {
            calls.add("cta " + cta + " " + report);
            return Unit.INSTANCE;
        });
        renderer.setOnDismissed(type -> {
            calls.add("dismissed " + type);
            return Unit.INSTANCE;
        });
        renderer.render(activity, null);
        // The renderer's dialog is found as the last dialog Robolectric saw shown.
        return ShadowDialog.getLatestDialog();
    }

    private static void touch(View button, int... actions) {
        // Each action becomes a MotionEvent at (1, 1) in the button's coordinates, with down and
        // event time 0; DOWN then UP makes a tap through the touch path rather than performClick.
        for (int action : actions) button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static View button(Dialog dialog, int index) {
        // Index 0 of the button container is Done and index 1 is Later, as the first test's
        // visibility checks show.
        return ((ViewGroup) dialog.findViewById(R.id.nps_button_container)).getChildAt(index);
    }

    private void assertClosedWith(Dialog dialog, String... expected) {
        // Pending main-looper work runs first, so a dismissal posted by the click has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(expected), calls);
    }

    @Test
    public void onlyTheLastTouchedRatingIsSelectedAndDoneReportsIt() {
        Dialog dialog = render();
        View three = dialog.findViewById(R.id.rate_3_btn);
        View nine = dialog.findViewById(R.id.rate_9_btn);
        View done = button(dialog, 0);
        View later = button(dialog, 1);
        // Before any rating only Later is visible; the first rating swaps it for Done.
        assertFalse(done.isShown());
        assertTrue(later.isShown());

        touch(three, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertTrue(three.isSelected());
        assertTrue(done.isShown());
        assertFalse(later.isShown());

        touch(nine, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // Touching 9 clears 3, so at most one rating is selected.
        assertFalse(three.isSelected());
        assertTrue(nine.isSelected());

        done.performClick();
        // Done reports the last rating, 9, with the model's map, and then the close.
        assertClosedWith(dialog, "cta 9 {campaign=spring}", "dismissed null");
    }

    @Test
    public void eachWayOfClosingIsReportedWithItsType() {
        Dialog dialog = render();
        button(dialog, 1).performClick();
        assertClosedWith(dialog, "cta ask_me_another_time {campaign=spring}", "dismissed null");

        dialog = render();
        dialog.findViewById(R.id.in_app_message_close).performClick();
        assertClosedWith(dialog, "dismissed XButtonClicked", "dismissed null");

        dialog = render();
        dialog.onBackPressed();
        assertClosedWith(dialog, "dismissed BackButton", "dismissed null");

        dialog = render();
        // ACTION_OUTSIDE at (-50, -50), a point outside the dialog window, stands for a tap beside
        // the dialog.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertClosedWith(dialog, "dismissed TouchOutside", "dismissed null");
    }
}
