/* Part of the working replacement for the Umeng feedback SDK (com.umeng.fb, not served by any
 * registry): the feedback screen FeedbackAgent opens, its views built in code. Send refuses an
 * empty text with a toast; else it POSTs the text (form field content) to the feedback service,
 * feedbacks at the app's API base (system property baodian.api.base), and closes once it is kept. */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		text = new EditText(this);
		text.setHint("请输入您的意见或建议");
		text.setMinLines(5);
		text.setGravity(Gravity.TOP);
		form.addView(text);
		Button send = new Button(this);
		send.setText("提交");
		send.setOnClickListener(this);
		form.addView(send);
		setContentView(form);
	}

	@Override
	public void onClick(View view) {
		final String content = text.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(() -> {
			boolean sent = send(content);
			runOnUiThread(() -> {
				Toast.makeText(this, sent ? "感谢您的反馈" : "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
				if (sent) {
					finish();
				}
			});
		}, "umeng-feedback").start();
	}

	/** POSTs the text; true when the service answered 2xx. */
	private static boolean send(String content) {
		try {
			URL url = new URL(System.getProperty("baodian.api.base", "http://127.0.0.1/") + "feedbacks");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			return status / 100 == 2;
		} catch (Exception e) {
			return false;
		}
	}
}
