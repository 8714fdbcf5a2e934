package com.lanvezo.app.login.callback;

/**
 * Listener of LoginManager's login events (LoginManager holds one; it raises none yet).
 */
public interface LoginEventListener {
}
