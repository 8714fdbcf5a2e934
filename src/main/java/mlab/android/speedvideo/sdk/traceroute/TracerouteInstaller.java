/*
 * Copies an executable bundled in the app's assets into the app's private data directory, marks it
 * executable, and remembers its path for other code to launch. install must run first: binaryPath
 * starts empty and only install sets it, so getBinaryPath and isInstalled depend on an earlier
 * install call.
 */
package mlab.android.speedvideo.sdk.traceroute;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TracerouteInstaller {

    private static String tag = TracerouteInstaller.class.getName();
    /**
     * Shared by all callers. It is set at the start of install, so it holds the target path even
     * when the copy later fails.
     */
    private static String binaryPath = "";

    public static String getBinaryPath() {
        return binaryPath;
    }

    public static boolean install(Context ctx) {
        try {
            binaryPath = "/data/data/" + ctx.getPackageName() + "/mlab/android/speedvideo/sdk/traceroute";

            // read the assets file
            InputStream in = ctx.getAssets().open("cmd/mlab.android.speedvideo.sdk.traceroute");
            // The whole asset is read into one buffer sized from available(), and that same length
            // is written out.
            int length = in.available();
            Log.d(tag, "mlab.android.speedvideo.sdk.traceroute len: " + length);
            byte[] buffer = new byte[length];
            in.read(buffer);
            // write file
            File outFile = new File(binaryPath);
            // Creates the package-named subdirectories under the app's data directory so
            // FileOutputStream can create the file.
            outFile.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(buffer, 0, length);
            in.close();
            fos.close();

            // make the written binary executable
            Process exec = Runtime.getRuntime().exec("chmod 755 " + binaryPath);
            // Waiting makes sure the mode change has finished before install reports true.
            exec.waitFor();
            exec.destroy();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(tag, "save_executable: " + e.getMessage());
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(tag, "save_executable: " + e.getMessage());
            return false;
        }
        Log.d(tag, "mlab.android.speedvideo.sdk.traceroute installed successfully");
        return true;
    }

    /**
     * Launches the binary with no arguments. True means only that the process started and waitFor
     * returned without an exception; the exit code is not checked.
     */
    public static boolean isInstalled() {
        boolean isInstalled = false;
        try {
            Process exec = Runtime.getRuntime().exec(binaryPath);
            exec.waitFor();
            exec.destroy();

            isInstalled = true;

        } catch (Exception e) {
            Log.d(tag, "is_traceroute_installed: " + e.getMessage());
            isInstalled = false;
        }

        return isInstalled;
    }

}
