/*
 * Shows a modal download progress dialog driven by a background DownloadTask. The static
 * onCreate(Activity) must run first to build the single shared instance; download then shows it
 * and starts a thread that reports back through the instance's Handler, whose message codes show
 * the dialog, update the percentage, or dismiss it.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltavel.app.R;

public class DownloadDialog extends AlertDialog {

	private TextView messageView;
	private ProgressBar progressBar;
	private View contentView;
	private Context context;
	private static DownloadDialog instance;

	/**
	 * Built with the no-argument constructor, it runs on the looper of the thread that creates the
	 * dialog; code 2 expects an Integer in msg.obj, 8 sets 100% before dismissing, and 16
	 * dismisses without touching progress.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				instance.show();
				break;
			case 2:
				DownloadDialog.setProgress((Integer)msg.obj);
				break;
			case 8:
				DownloadDialog.setProgress(100);
				instance.dismiss();
				break;
			case 16:
				instance.dismiss();
				break;
			default:
				break;
			}
		};
	};

	protected DownloadDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window setup runs before the content view is set, so the layout is inflated into an
		// already sized, non-cancellable window.
		initWindow();
		initViews();
	}

	private void initViews() {
		contentView = View.inflate(context, R.layout.download, null);
		messageView = contentView.findViewById(R.id.text);
		progressBar = contentView.findViewById(R.id.progress);
		setContentView(contentView);
	}

	private void initWindow() {
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.gravity = Gravity.CENTER;
		// The width is three fifths of the display, divided first, so 1080 gives 1080/5*3 = 648.
		p.width = dm.widthPixels / 5 * 3;
	}

	public static void onCreate(Activity activity) {
		instance = new DownloadDialog(activity);
	}

	/**
	 * The views are inflated in the dialog's onCreate, which runs when it is first shown, so
	 * calling this before then throws NullPointerException.
	 */
	public static void setProgress(int progress) {
		instance.messageView.setText(progress + "%");
		instance.progressBar.setProgress(progress);
	}

	public static void download(String url) {
		instance.show();
		new Thread(new DownloadTask(url, instance.context, instance.handler))
				.start();
	}
}
