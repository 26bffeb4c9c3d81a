package com.velrotec.pax.posonline.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.util.PublicClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

public class AboutActivity extends Activity {
	private ImageView iv_return;

	/**
	 * Reset to 0 when a download starts; onDestroy sets it to 101 so the loop in runnable exits at
	 * its next pass.
	 */
	double count;// 大于100时停止下载
	String fileName;
	private File file;
	/**
	 * Chooses what a tap on the load row does: false runs the version check, true starts the
	 * download.
	 */
	private boolean isLoad = false;
	private String result = "";
	private String downloadUrl;
	private Thread loadVersion;
	private RelativeLayout rl_syxi,relativeLayout_load;
	private TextView tx_show_versionInfo, tv_banben_number, tv_qcxbb,
			copyright4;
	private TextView tv_title;
	private DecimalFormat df;
	private String current_version;
	private String[] versionInfo;
	private ProgressDialog mProgressDialog;

	// 进行消息处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes: 0 dismisses the dialog, 1 and 2 open the checking and downloading dialogs, 3
			// shows the server's version data, 4 and 5 toast result, 6 updates download progress,
			// 7 shows the download outcome.
			switch (msg.what) {
			case 0:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 1:
				mProgressDialog = ProgressDialog.show(AboutActivity.this, "提示",
						getString(R.string.zzjcxb), false, true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				break;
			case 2:
				mProgressDialog = ProgressDialog.show(AboutActivity.this, "提示",
						getString(R.string.zzxzxb), false, true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				break;
			case 3:
				// versionInfo holds version, download URL, release time and new features at
				// indexes 0 to 3, as filled in by GetSoftVersion.
				String version = versionInfo[0];
				tx_show_versionInfo.setText(getString(R.string.zxbbh) + version + "\n"
						+ getString(R.string.fbsj) + versionInfo[2] + "\n"
						+ getString(R.string.xzgn) + versionInfo[3]);
				tx_show_versionInfo.setVisibility(View.VISIBLE);
				// Versions are compared part by part as major.minor.patch integers; for example,
				// current 1.2.3 against server 1.3.0 has equal majors and 2 < 3, so the second
				// branch enables the download. If the current version is newer, no branch matches
				// and isLoad keeps its value.
				String array_current_version[] = current_version.split("\\.");
				String array_version[] = version.split("\\.");
				if (Integer.valueOf(array_current_version[0]).intValue() < Integer
						.valueOf(array_version[0]).intValue()) {
					tv_qcxbb.setText(getString(R.string.load));
					isLoad = true;
				} else if (Integer.parseInt(array_current_version[0]) == Integer.parseInt(array_version[0])
						&& Integer.valueOf(array_current_version[1]).intValue() < Integer
						.valueOf(array_version[1]).intValue()) {
					tv_qcxbb.setText(getString(R.string.load));
					isLoad = true;
				} else if (Integer.parseInt(array_current_version[0]) == Integer.parseInt(array_version[0])
						&& Integer.parseInt(array_current_version[1]) == Integer.parseInt(array_version[1])
						&& Integer.valueOf(array_current_version[2])
						.intValue() < Integer.valueOf(array_version[2])
						.intValue()) {
					tv_qcxbb.setText(getString(R.string.load));
					isLoad = true;
				} else if (Integer.valueOf(array_current_version[0]) == Integer
						.valueOf(array_version[0])
						&& Integer.valueOf(array_current_version[1]) == Integer
								.valueOf(array_version[1])
						&& Integer.valueOf(array_current_version[2]) == Integer
								.valueOf(array_version[2])) {
					// Equal versions still allow a download, labelled as a re-download, with an
					// up-to-date note placed before the details.
					tv_qcxbb.setText("重新下载该版本");
					tx_show_versionInfo.setText("当前已是最新版\n"
							+ tx_show_versionInfo.getText().toString());

					isLoad = true;
				}
				break;
			case 4:
				Toast.makeText(AboutActivity.this, result, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(AboutActivity.this, result, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				
				// The percentage string sent by runnable, already formatted by df.
				String loadFileSize=msg.getData().getString("size");
				if (mProgressDialog != null) {
					mProgressDialog.setMessage(getString(R.string.zzxzxb)+"("+loadFileSize+"%)");
				}
				break;
			case 7:
				// arg1 carries the signature check result, 1 for a match.
				isAnZhang(msg.arg1 == 1);
				break;
			default:
				break;

			}
		};
	};
	/**
	 * Written by the download thread and read when building message 7; onDestroy clears it.
	 */
	boolean downloadVerified = false;

	/**
	 * Runs off the UI thread. The toast and the result dialog go to mHandler, so the thread ends
	 * when the download does.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(2);
			// Cleared first so any path that fails before the signature check reports failure.
			downloadVerified = false;
			fileName = "Posonline.apk";
			File sdCardDir = Environment.getExternalStorageDirectory();
			if (!sdCardDir.exists()) {
				sdCardDir.mkdir();
			}

			// The APK goes to the root of external storage as Posonline.apk, replacing an earlier
			// download of the same name.
			file = new File(sdCardDir, fileName);
			try {
				URL url = new URL(downloadUrl);
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					int length = conn.getContentLength();
					float countLoadFile=0;
					int j = 0;
					FileOutputStream fos = new FileOutputStream(file);

					byte[] buf = new byte[1024];
					conn.connect();
					count = 0;
					// A response code of 400 or above skips the copy and toasts the connection
					// error instead, but the finally block still reports the outcome.
					if (conn.getResponseCode() < 400)
						while (true) {
							// Stops once onDestroy has pushed count past 100.
							if (!(count <= 100) || !(is != null)) {
								break;
							}
							// 将获取到的流写入文件中
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
								countLoadFile += numRead;
								++j;
								 // With a 1024-byte buffer, at most about 100 KB pass between
								 // progress messages; for example, 102400 of 409600 bytes gives
								 // 25, shown as "25".
								 if (j == 100) {//每读取100次缓冲区发一次消息改变显示进度
									 j=0;
									 Message msg=new Message();
									 msg.what=6;
									 Bundle bundle=new Bundle();
									 float value= countLoadFile/length*100;
									 bundle.putString("size", df.format(value));
									 msg.setData(bundle);
									 mHandler.sendMessage(msg);
								 }

							}

						}

					else {
						result = getString(R.string.ljcs);
						mHandler.sendEmptyMessage(4);
						Log.i("time", "time exceed");
					}
					conn.disconnect();
					fos.close();
					is.close();
					// The check runs only after the streams are closed, so the whole file is on
					// disk.
					downloadVerified = isSignedLikeThisApp(file);
				} catch (IOException e) {
					e.printStackTrace();
					downloadVerified = false;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadVerified = false;
			} finally {
				// Both messages go through the same handler queue in this order, so the progress
				// dialog is dismissed before isAnZhang shows its dialog; this runs on every
				// outcome, including exceptions.
				mHandler.sendEmptyMessage(0);
				mHandler.obtainMessage(7, downloadVerified ? 1 : 0, 0).sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		findViews();
		setupViews();
		init();
	}

	private void init() {
		// At most one decimal place with no trailing zero; runnable needs it before any download
		// starts.
		df=new DecimalFormat("#.#");
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version name is put before whatever text the layout gave tv_banben_number.
		current_version = packInfo.versionName;
		tv_banben_number.setText(current_version
				+ tv_banben_number.getText());
	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.about));
		tv_qcxbb = (TextView) findViewById(R.id.tv_qcxbb);
		tv_banben_number = (TextView) findViewById(R.id.tv_banben_number);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		relativeLayout_load = (RelativeLayout) findViewById(R.id.load);
		rl_syxi = (RelativeLayout) findViewById(R.id.rl_syxi);
		tx_show_versionInfo = (TextView) findViewById(R.id.tx_show_versionInfo);
		Display display = this.getWindowManager().getDefaultDisplay();
		// A quarter of the screen height, with scrolling so long feature lists stay inside it.
		tx_show_versionInfo.setHeight(display.getHeight() / 4);
		tx_show_versionInfo
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		copyright4 = (TextView) findViewById(R.id.copyright4);
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * package name, and its signature array equals the installed app's element by element in
	 * order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	private void setupViews() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		relativeLayout_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isLoad) {
					if (ExistSDCard()) {
						// Each tap starts a new thread and keeps only the latest one in
						// loadVersion, which onDestroy interrupts.
						loadVersion = new Thread(runnable);
						loadVersion.start();
					} else {
						Toast.makeText(AboutActivity.this,
								getString(R.string.nochecksd), Toast.LENGTH_SHORT)
								.show();

					}

				} else {
					getSoftVersion = new GetSoftVersion();
					getSoftVersion.start();

				}
			}
		});
		rl_syxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this,
						UseAgreementActivity.class));

			}
		});
		copyright4.setText(copyright4.getText() + Network.VersionType);
	}

	private GetSoftVersion getSoftVersion;

	private class GetSoftVersion extends Thread {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);// 提示正在检查版本
			Bundle bundle = Network.getSoftVersion(Network.VersionType);
			
			
			
			
			// Dismissed before the reply is examined; a null bundle ends here with no message.
			mHandler.sendEmptyMessage(0);//消除对话框
			if (bundle != null) {// 服务器返回数据 无数据时也不弹错误对话框
				// A result starting with "error:" is shown without its prefix, so "error:timeout"
				// becomes "timeout".
				if (bundle.getString("Result").startsWith("error:")) {//错误
					result=bundle.getString("Result").substring(6);
					mHandler.sendEmptyMessage(4);
				} else if (bundle.getString("Result").equals("0")) {//结果为0时提示原因
					// Result "0" means there is no version data; Reason is toasted and the next
					// tap checks again.
					isLoad = false;
					result=bundle.getString("Reason");
					mHandler.sendEmptyMessage(5);
				} else {//查询到版本信息
					versionInfo = bundle.getStringArray("versionInfo");// 返回版本号,URL,时间,功能
					downloadUrl = versionInfo[1];
					mHandler.sendEmptyMessage(3);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		tx_show_versionInfo.setVisibility(View.GONE);
		downloadVerified = false;
		// Making count exceed 100 ends the download loop at its next pass.
		count = 101;
		if (loadVersion != null)
			loadVersion.interrupt();
		super.onDestroy();

	}

	/**
	 * Called on the UI thread when a download ends. The isFinishing check keeps dialogs off an
	 * activity that is closing.
	 */
	private void isAnZhang(boolean downloadVerified) {
		// A verified file gets a prompt that opens it through PublicClass.openFile; otherwise a
		// failure notice is shown.
		if (!isFinishing() & downloadVerified) {
			System.out.print("OK");
			new AlertDialog.Builder(AboutActivity.this)
					.setTitle(getString(R.string.ts))
					.setMessage(
							getString(R.string.xzwcybcw)
									+ "sdcard/"
									+ fileName
									+ "，"
									+ getString(R.string.sfaz)
									+ "?")
					.setPositiveButton(getString(R.string.qr),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									PublicClass.openFile(AboutActivity.this,
											file);
								}

							})

					.setNegativeButton(getString(R.string.qx),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).show();
			System.out.print("NO");
		} else if (!isFinishing()) {
			new AlertDialog.Builder(AboutActivity.this)
					
					.setTitle(getString(R.string.ts))
					.setMessage(getString(R.string.xzsbqcxxz))
					.setPositiveButton(getString(R.string.qr),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}

							})

					.setNegativeButton(getString(R.string.qx),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).show();

		}

	}

}
