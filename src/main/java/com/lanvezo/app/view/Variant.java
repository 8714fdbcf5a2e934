/*
 * One playlist variant: its URL and its bandwidth value.
 */
package com.lanvezo.app.view;

public final class Variant {
    String url;
    int bandwidth;
}
