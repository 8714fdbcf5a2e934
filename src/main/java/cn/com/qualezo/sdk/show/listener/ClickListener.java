package cn.com.qualezo.sdk.show.listener;

public interface ClickListener {
}
