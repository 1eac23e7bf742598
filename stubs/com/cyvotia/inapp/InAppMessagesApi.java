// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Copilot.InAppMessages.
package com.cyvotia.inapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyvotia.analytics.ReportApi;
import com.cyvotia.core.server.LocalCopilotServer;
import com.cyvotia.inapp.events.InAppCtaInteractedAnalyticsEvent;
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent;
import com.cyvotia.inapp.renderers.NpsIamRenderer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * {@code Copilot.getInstance().InAppMessages}. Once enabled, each activity that resumes shows the
 * server's first pending NPS message through {@link NpsIamRenderer}, one at a time. The user's
 * answer or dismissal marks the message done and is reported through {@code Report}. A message
 * whose dialog closes unanswered (its activity went away) stays pending and moves to the activity
 * resumed by then, if any.
 */
public class InAppMessagesApi {
    private static final String TAG = "CopilotInApp";
    private final Context context;
    private final LocalCopilotServer server;
    private final ReportApi report;
    private volatile boolean enabled;
    private Activity resumedActivity;
    private boolean showing;

    public InAppMessagesApi(Context context, LocalCopilotServer server, ReportApi report) {
        this.context = context;
        this.server = server;
        this.report = report;
    }

    public void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        }
    }

    private void showPendingMessage(final Activity activity) {
        if (showing || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        JSONObject message = server.pendingNpsMessage();
        if (message == null) {
            return;
        }
        final String id = message.optString("id");
        NpsIamRenderer renderer;
        try {
            renderer = new NpsIamRenderer(toModel(message));
        } catch (JSONException | IllegalArgumentException e) {
            Log.e(TAG, "NPS message " + id + " can't be shown", e);
            return;
        }
        final boolean[] answered = {false};
        renderer.setOnCtaInteracted((cta, reportData) -> {
            answered[0] = true;
            server.markNpsMessageDone(id);
            report.logEvent(new InAppCtaInteractedAnalyticsEvent(cta, reportData));
            return Unit.INSTANCE;
        });
        renderer.setOnDismissed(dismissedType -> {
            if (dismissedType != null) {
                answered[0] = true;
                server.markNpsMessageDone(id);
                report.logEvent(new InAppDismissedAnalyticsEvent(dismissedType));
            } else {
                // The dialog has closed.
                showing = false;
                if (!answered[0] && resumedActivity != null && resumedActivity != activity) {
                    showPendingMessage(resumedActivity);
                }
            }
            return Unit.INSTANCE;
        });
        showing = true;
        renderer.render(activity, null);
    }

    private static NpsInappPresentationModel toModel(JSONObject message) throws JSONException {
        Map<String, String> reportData = new LinkedHashMap<>();
        JSONObject reportJson = message.optJSONObject("report");
        if (reportJson != null) {
            for (Iterator<String> it = reportJson.keys(); it.hasNext(); ) {
                String key = it.next();
                reportData.put(key, reportJson.getString(key));
            }
        }
        return new NpsInappPresentationModel(
                message.getString("ctaBackgroundColorHex"),
                message.getString("backgroundColorHex"),
                message.getString("labelQuestionText"),
                message.getString("labelNotLikely"),
                message.getString("labelExtremelyLikely"),
                message.optString("imageUrl", null),
                message.getString("labelDone"),
                message.getString("labelAskMeAnotherTime"),
                reportData);
    }

    private class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
            showPendingMessage(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
