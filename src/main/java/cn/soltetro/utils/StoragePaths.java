/*
 * Builds a list of writable storage directories. The first entry is the primary external storage
 * directory, when it is mounted and writable; the rest are mount points found by parsing the
 * output of the system mount command. Lines are filtered by keywords, the second space-separated
 * field is taken as the mount point, and each candidate must exist, be a writable directory and
 * differ from the primary path.
 */
package cn.soltetro.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
    private StoragePaths() {
    }

    /**
     * The primary storage path always comes first when present. If mount cannot be run or read,
     * the IOException is printed and whatever was collected so far is returned, so the list may be
     * empty but is never null.
     */
    public static List<String>  getWritableStoragePaths() {
        String state = android.os.Environment.getExternalStorageState();
        File sdCardDir = android.os.Environment.getExternalStorageDirectory();
        List<String> paths = new ArrayList<>();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            if (sdCardDir.exists() && sdCardDir.isDirectory()&& sdCardDir.canWrite()) {
                paths.add(sdCardDir.getAbsolutePath());
            }
        }

        try {
            // 运行mount命令，获取命令的输出，得到系统中挂载的所有目录
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // 将常见的linux分区过滤掉
                if (!line.contains("fat") && !line.contains("fuse")
                        && !line.contains("storage")) {
                    continue;
                }
                // 将一些可以忽略的，可能干扰的分区剔除掉
                if (line.contains("secure")) {
                    continue;
                }
                if (line.contains("asec")) {
                    continue;
                }
                if (line.contains("firmware")) {
                    continue;
                }
                if (line.contains("shell")) {
                    continue;
                }
                if (line.contains("obb")) {
                    continue;
                }
                if (line.contains("legacy")) {
                    continue;
                }
                if (line.contains("data")) {
                    continue;
                }

                // 解析返回内容，得到挂载点
                String[] parts = line.split(" ");
                // Fields are split on single spaces, so in "/dev/fuse /storage/sdcard1 fuse rw 0
                // 0" parts[1] is "/storage/sdcard1"; a line with only one field is skipped.
                int count = parts.length;
                if (1 < count) {
                    String mountPoint = parts[1];

                    //确保是路径
                    if (!mountPoint.contains("/")) {
                        continue;
                    } else if (mountPoint.contains("data")||mountPoint.contains("Data")) {
                        continue;
                    }

                    // Only the primary path is excluded, so a mount point that appears on two
                    // lines is added twice.
                    File mountFile = new File(mountPoint);
                    if (mountFile.exists() && mountFile.isDirectory()&& mountFile.canWrite()) {
                        // 排除与主存储重复的挂载目录
                        if (!mountPoint.equals(sdCardDir.getAbsolutePath())) {
                            paths.add(mountPoint);
                        }
                    } else {
                        continue;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }
}
