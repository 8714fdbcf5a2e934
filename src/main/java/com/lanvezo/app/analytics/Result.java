/*
 * Outcome of an HTTP GET, a success flag and the response body; Tracker.initialize reads the
 * content only when isSuccess is true.
 */
package com.lanvezo.app.analytics;

public final class Result {
    private boolean success;
    private String content;

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final String getContent() {
        return content;
    }
}
