/*
 * Turns a scheduled job into a retry broadcast sent explicitly to DownloadReceiver in this
 * package, which then resumes downloads.
 */
package com.syrenor.downloadlibrary;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DownloadRetryJobServiceImpl extends JobService {

  @Override public boolean onStartJob(JobParameters params) {
    final Intent intent = new Intent(DownloadActions.getRetryAction(getPackageName()));
    intent.setClassName(getPackageName(), DownloadReceiver.class.getName());
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
    // false tells the scheduler the job's work is already done, since sending the broadcast is all
    // it does.
    return false;
  }

  @Override public boolean onStopJob(JobParameters params) {
    return false;
  }
}
