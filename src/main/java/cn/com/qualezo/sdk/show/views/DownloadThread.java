/*
 * Background thread that takes a url, param and aid from its argument array and, only when all
 * three are non-null, logs a completion event type and passes the url to DownloadHelper.request.
 */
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
      // A shorter array throws on indexing, which the catch below absorbs, so nothing is
      // requested.
      String url = this.params[0];
      String param = this.params[1];
      String aid = this.params[2];
      Logger.log("download url = " + url + ",param=" + param + ",aid=" + aid);
      if ((url != null) && (param != null) && (aid != null))
      {
        Logger.log("发送消息  type = " + EventType.Download_completed);
        // Only the url is passed on; param and aid serve just the null check and the log line.
        DownloadHelper.request(url);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
