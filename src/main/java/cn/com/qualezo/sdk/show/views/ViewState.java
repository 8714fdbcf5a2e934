package cn.com.qualezo.sdk.show.views;

public final class ViewState
{
  Integer width = null;
  Integer height = null;
  Integer duration = null;
  Boolean autoPlay = null;
  Boolean muted = null;
  Runnable onFinish = null;
}
