/*
 * Boxed holder of view settings; each field stays null until assigned.
 */
package cn.com.qualezo.sdk.show.views;

public final class ViewState
{
  Integer width = null;
  Integer height = null;
  Integer dialogWidth = null;
  Boolean useCustomClose = null;
  Boolean muted = null;
  Runnable onFinish = null;
}
