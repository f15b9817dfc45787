/*
 * Backup agent whose callbacks pass each backup, restore and quota event on to BackupAgentHelper
 * and then log it. Every override calls super first, so the helper's backup and restore work
 * finishes before the log line is written. The logs cover agent creation, key/value and full
 * backup, per-file and whole restore, and quota failure.
 */
package com.garrolia.kniffel.live;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.garrolia.utils.Log;

import java.io.File;
import java.io.IOException;

public class BackupServices extends BackupAgentHelper {

	public void onCreate() {
		super.onCreate();

		Log.d("BackupAgent", "onCreate", true);
	}

	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		super.onBackup(oldState, data, newState);

		Log.d("BackupAgent", "onBackup", true);
	}

	public void onFullBackup(FullBackupDataOutput data) throws IOException {
		super.onFullBackup(data);

		Log.d("BackupAgent", "onFullBackup", true);
	}

	public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type, long mode, long mtime) throws IOException {
		super.onRestoreFile(data, size, destination, type, mode, mtime);

		Log.d("BackupAgent", "onRestoreFile:  " + destination, true);
	}

	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		super.onRestore(data, appVersionCode, newState);

		Log.d("BackupAgent", "onRestore", true);
		// Runs after super.onRestore has already read the data stream.
		Log.d("BackupAgent", "backupData" + data.getKey(), true);
	}

	/**
	 * Logged as "Failure" because the backup size went over the quota.
	 */
	public void onQuotaExceeded(long backupDataBytes, long quotaBytes) {
		super.onQuotaExceeded(backupDataBytes, quotaBytes);
		Log.d("BackupAgent", "Failure", true);
	}
}
