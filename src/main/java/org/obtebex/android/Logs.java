/*
 * Gathers a bug report by dumping the device log through logcat and keeping its last maxLinesToLog
 * lines. It puts a template with the app version, OS release and device model in front and hands
 * the text to an ACTION_SEND intent addressed to the given email. An IOException while reading the
 * log is logged, and then no intent is started.
 */
package org.obtebex.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Logs {

  private static final String TAG = Logs.class.getSimpleName();

  public static void sendLogs(Context context, String email, int maxLinesToLog) {
    java.lang.Process process = null;
    BufferedReader reader = null;
    try {
      // The -d flag makes logcat print the buffered log and exit, so the read loop below ends
      // instead of following the log forever.
      process = Runtime.getRuntime().exec(new String[] {"logcat", "-d"});
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      StringBuilder logBuilder = new StringBuilder();
      String line;
      String lineSeparator = System.getProperty("line.separator");
      while ((line = reader.readLine()) != null) {
        logBuilder
            .append(line)
            .append(lineSeparator);
      }
      // Splitting again on the separator gives one entry per line for the tail cut; split drops
      // trailing empty entries.
      String[] logLines = logBuilder.toString().split(lineSeparator);
      String appVersionName = "Unknown Version";
      try {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        // If the package is not found, the "Unknown Version" placeholder is kept and only a
        // verbose log entry records it.
        appVersionName = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        Log.v(TAG, e.getMessage());
      }
      logBuilder = new StringBuilder();
      logBuilder
          .append("Describe the bug and how it occurred: ")
          .append(lineSeparator)
          .append(lineSeparator)
          .append(lineSeparator)
          .append("----")
          .append(lineSeparator)
          .append(lineSeparator)
          .append("App Version: ")
          .append(appVersionName)
          .append(lineSeparator)
          .append("OS Version: ")
          .append(Build.VERSION.RELEASE)
          .append(lineSeparator)
          .append("Device: ")
          .append(Build.MODEL)
          .append(lineSeparator)
          .append(lineSeparator)
          .append("----")
          .append(lineSeparator)
          .append(lineSeparator);
      int linesToLog = logLines.length;
      int lineToStartAt = 0;
      if (linesToLog > maxLinesToLog) {
        // Keeps only the newest lines. With 1200 lines and a limit of 500, the loop starts at
        // index 700 and copies 700 through 1199. A limit of zero or below copies nothing.
        lineToStartAt = linesToLog - maxLinesToLog;
      }
      for (int i = lineToStartAt; i < linesToLog; i++) {
        logBuilder
            .append(logLines[i])
            .append(lineSeparator);
      }
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
      intent.putExtra(Intent.EXTRA_TEXT, logBuilder.toString());
      context.startActivity(intent);
    } catch (IOException e) {
      Log.e(TAG, "Error while getting logs for bug report. Error: " + e.getMessage());
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          Log.e(TAG, "Unable to close reader. Error: " + e.getMessage());
        }
      }
    }
  }

}
