// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: who caused an event.
package com.cyvotia.analytics;

public enum EventOrigin {
    User,
    App,
    Thing,
    Server
}
