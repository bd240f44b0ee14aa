/*
 * On first launch, unpacks two zip assets on a background thread behind a progress dialog that
 * cannot be cancelled, then opens WelcomeActivity and finishes. One archive goes under the
 * package's data directory and the other onto external storage. The worker thread posts an empty
 * message to mHandler, which runs on the thread that built the activity. The handler saves whether
 * every entry unpacked, using the `failed` flag the worker sets, and then moves on. A stored true
 * flag, or neither archive being among the assets, sends the app straight to WelcomeActivity.
 */
package com.mivazo.clickerracingmod.t7.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StartActivity extends Activity{
	private String fileName = "ccdata";
	private String key = "state";
	private String noticeTitle = "游戏提示";
	private String noticeMsg = "第一次进入需要解压数据，请稍后...";
	private boolean once = false;
	// Set when an archive entry fails to unpack, so the state is not recorded and the next start
	// unpacks again
	private boolean failed = false;
	private ProgressDialog progressDialog;
	/**
	 * These placeholders are resolved by getPath; for example, da + "/" + pack + "/" becomes
	 * "/data/data/" followed by the package name and "/".
	 */
	private String da = "$$Da";
	private String sd = "$$Sd";
	private String pack = "$$pack";
	private String assetsData = "data.cfbe";
	private String assetsObb = "obb.cfbe";
	
	Handler mHandler = new Handler(){
		
		 @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences sharedPreferences = getSharedPreferences(fileName, Context.MODE_PRIVATE);
			// True is saved only when no entry failed, so a failed run leaves the flag false and
			// the next launch unpacks again.
			sharedPreferences.edit().putBoolean(key, !failed).commit();
			startWelcome();
		}
		
	};
	
	private void startWelcome(){
		Intent it = new Intent(StartActivity.this,WelcomeActivity.class);
		startActivity(it);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			String[] files = getAssets().list("");
			List<String> fileList = Arrays.asList(files);
			// Extraction is skipped only when both archives are missing. If just one is present,
			// unzipAsset logs the failed open for the other and carries on.
			if(!fileList.contains(assetsData) && !fileList.contains(assetsObb)) {
				startWelcome();
				return ;
			}
			
		} catch (IOException e1) {
			// If listing fails, the check is skipped and the saved flag alone decides whether to
			// unpack.
			e1.printStackTrace();
		}

		SharedPreferences sharedPreferences = getSharedPreferences(fileName, Context.MODE_PRIVATE);
		once = sharedPreferences.getBoolean(key, false);
		if(once) {
			startWelcome();
		} else {
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgress(0);
			progressDialog.setProgress(1);
			progressDialog.setTitle(noticeTitle);
			progressDialog.setMessage(noticeMsg);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Unpacking stays off the main thread, and the handler brings control back to it once
			// both archives are done.
			new Thread() {
				@Override
				public void run() {
					super.run();
					unpackAssets();
					Message msg = new Message();
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	// Replaces the data-dir, sd-card and package placeholders with real paths
	public String getPath(String str) {
		// For example, "$$Sd/" becomes the external storage path followed by "/".
		str = str.replace(da, "/data/data");
		str = str.replace(sd, Environment.getExternalStorageDirectory().toString());
		return str.replace(pack, getPackageName());
	}
	
	private void unpackAssets() {
		// The data archive goes into the package's own directory, and the obb archive goes to the
		// root of external storage.
		unzipAsset(da + "/" + pack + "/", assetsData);
		unzipAsset(sd + "/", assetsObb);
	}

	// Unzips the given asset into the resolved directory, skipping files that already exist
	private void unzipAsset(String address,String assets) {
		AssetManager assetManager = getAssets();
		String endRootPath = getPath(address);
		File rootDir = new File(endRootPath);
		if (!rootDir.exists())
			rootDir.mkdirs();

		try {
			InputStream fileIs = assetManager.open(assets);
			ZipInputStream mZis = new ZipInputStream(fileIs);
			try {
				ZipEntry mZipEntry;
				while ((mZipEntry = mZis.getNextEntry()) != null) {
					// Entry names are appended directly, so the root path must end in a slash, as
					// both callers' addresses do.
					File entryFile = new File(endRootPath + mZipEntry.getName());
					// Existing files are left untouched, so a rerun after a failure writes only
					// what is still missing.
					if (!entryFile.exists()) {
						if (mZipEntry.isDirectory()) {
							entryFile.mkdirs();
							continue;
						}
						// The same 2048 size is also used as the BufferedOutputStream's buffer
						// size.
						byte[] mBuf = new byte[2048];
						File parentDir = new File(entryFile.getParent());
						if (!parentDir.exists()) {
							parentDir.mkdirs();
						}
						BufferedOutputStream mBos = new BufferedOutputStream(
								new FileOutputStream(entryFile), mBuf.length);
						try {
							int l;
							// On a ZipInputStream, -1 marks the end of the current entry, so this
							// loop copies exactly one file.
							while ((l = mZis.read(mBuf, 0, mBuf.length)) != -1) {
								mBos.write(mBuf, 0, l);
							}
							mBos.flush();
						} catch (Exception e) {
							// A partly written file would count as unpacked on the next start
							entryFile.delete();
							throw e;
						} finally {
							mBos.close();
						}
					}
				}
			} catch (Exception e) {
				// The first failing entry stops the rest of this archive, but unpackAssets still
				// tries the other archive.
				failed = true;
				e.printStackTrace();
			} finally {
				mZis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(progressDialog != null) {
			// Dismissing here keeps the dialog's window from outliving the activity, which
			// finishes after startWelcome.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
