/*
 * Filename filter that finds the downloaded file for a single download id while pruning expired
 * downloads. For each name with the prefix it asks MplusCompleteReceiver whether the embedded time
 * stamp has expired, deletes the file if so, and accepts the name only when the id segment
 * matches.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

import cn.com.qualezo.sdk.util.Logger;

final class DownloadFileFilter
  implements FilenameFilter
{
  final MplusCompleteReceiver receiver;
  final Context context;
  final Long downloadId;

  DownloadFileFilter(MplusCompleteReceiver paramMplusCompleteReceiver, Context paramContext, Long paramLong)
  {
    this.receiver = paramMplusCompleteReceiver;
    this.context = paramContext;
    this.downloadId = paramLong;
  }

  @Override
  public final boolean accept(File paramFile, String paramString)
  {
    if (paramString.startsWith("mplus_download_"))
    {
      // characters 15..29 are checked for expiry, the download id runs from 30 to the extension
      if (MplusCompleteReceiver.isExpired(paramString.substring(15, 29)))
      {
        Logger.log(paramString + "下载文件已过期，删除");
        // The name is resolved against the app's private file directory.
        this.context.getFileStreamPath(paramString).delete();
      }
      // Names of 31 characters or fewer are rejected; for example "mplus_download_" followed by 14
      // characters, one separator, "42" and an extension matches id 42.
      if (paramString.length() > 31)
        return paramString.substring(30, paramString.lastIndexOf(".")).equals(String.valueOf(this.downloadId));
    }
    return false;
  }
}
