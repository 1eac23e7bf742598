/*
 * Turns a Volley request failure into a user-facing message from the activity's string resources,
 * testing error types in a fixed order.
 */
package com.daltaria.controller.helper;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.daltaria.R;

public class VolleyErrorHandler {

    /**
     * The first matching instanceof check wins. AuthFailureError shares the no-connection message.
     * A type matched by none of the checks, such as a plain VolleyError, returns null, which
     * callers must handle.
     */
    public String getErrorMessage(VolleyError error, Activity a) {
        String errorMessage = null;
        if (error instanceof NetworkError) {
            errorMessage = a.getString(R.string.str_cannot_connect_internet);
        } else if (error instanceof ServerError) {
            errorMessage = a.getString(R.string.str_server_not_found);
        } else if (error instanceof AuthFailureError) {
            errorMessage = a.getString(R.string.str_cannot_connect_internet);
        } else if (error instanceof ParseError) {
            errorMessage = a.getString(R.string.str_parsing_error);
        } else if (error instanceof NoConnectionError) {
            errorMessage = a.getString(R.string.str_cannot_connect_internet);
        } else if (error instanceof TimeoutError) {
            errorMessage = a.getString(R.string.str_connection_time_out);
        }
        return errorMessage;
    }
}
