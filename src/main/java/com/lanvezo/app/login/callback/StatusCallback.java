package com.lanvezo.app.login.callback;

/**
 * Status callback held by LoginManager (it reports nothing through it yet).
 */
public interface StatusCallback {
}
