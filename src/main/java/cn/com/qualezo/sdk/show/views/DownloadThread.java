package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.util.DownloadHelper;
import cn.com.qualezo.sdk.util.Logger;

final class DownloadThread extends Thread
{
  final MplusCompleteReceiver receiver;
  final String[] params;

  DownloadThread(MplusCompleteReceiver paramMplusCompleteReceiver, String[] paramArrayOfString)
  {
    super();
    this.receiver = paramMplusCompleteReceiver;
    this.params = paramArrayOfString;
  }

  @Override
  public final void run()
  {
    try
    {
      String str1 = this.params[0];
      String str2 = this.params[1];
      String str3 = this.params[2];
      Logger.log("download url = " + str1 + ",param=" + str2 + ",aid=" + str3);
      if ((str1 != null) && (str2 != null) && (str3 != null))
      {
        Logger.log("发送消息  type = " + EventType.Download_completed);
        DownloadHelper.request(str1);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
