// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the SDK's entry point.
package com.cyvotia.core;

import android.content.Context;

import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.analytics.ReportApi;
import com.cyvotia.core.server.LocalCopilotServer;
import com.cyvotia.inapp.InAppMessagesApi;

import java.util.List;

/**
 * The SDK's entry point: {@link #setup} once (the Application does it in onCreate), then
 * {@link #getInstance()} for {@link #Report} (analytics), {@link #Manage} (account, app settings,
 * things) and {@link #InAppMessages}. The cloud side is {@link LocalCopilotServer}, kept on this
 * device.
 */
public final class Copilot {
    private static volatile Copilot instance;

    public final ReportApi Report;
    public final ManageApi Manage;
    public final InAppMessagesApi InAppMessages;

    private Copilot(Context context, List<EventLogProvider> eventLogProviders) {
        LocalCopilotServer server = new LocalCopilotServer(context);
        this.Report = new ReportApi(eventLogProviders);
        this.Manage = new ManageApi(server);
        this.InAppMessages = new InAppMessagesApi(context, server, Report);
    }

    /** Sets the SDK up; a later call replaces the instance (and its providers). */
    public static synchronized void setup(Context context, List<EventLogProvider> eventLogProviders) {
        if (context == null) {
            throw new IllegalArgumentException("Copilot.setup needs a Context");
        }
        instance = new Copilot(context, eventLogProviders);
    }

    /** @throws IllegalStateException if {@link #setup} was not called first */
    public static Copilot getInstance() {
        Copilot copilot = instance;
        if (copilot == null) {
            throw new IllegalStateException("Copilot.setup(Context, List<EventLogProvider>) was not called");
        }
        return copilot;
    }
}
