/*
 * Declares Defaults, a final class with no members or behavior.
 */
package cn.com.qualezo.sdk.show.mraid2;

public final class Defaults {
}
