/*
 * WorkManager worker whose doWork only logs a line and reports success, so a scheduled job
 * finishes at once.
 */
package com.pelrotro.zendenex.fcm

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyFcmWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
  override fun doWork(): Result {
    Log.d(TAG, "Performing long running task in scheduled job")
    return Result.success()
  }

  companion object {
    private const val TAG = "MyFcmWorker"
  }
}
