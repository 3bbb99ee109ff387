package com.lorrono.baodianshipin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorrono.baodianshipin.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.MediaRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResumedDownloadTest {

	@Test
	public void aHalfWrittenFileIsResumedWithARangeRequest() throws Exception {
		StubServer server = StubServer.start();
		int size = 200 * 1024;
		int half = size / 2;
		byte[] expected = MediaRoutes.bytes("resume.mp4", size);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video/resume.mp4");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(expected, 0, half);
		out.close();

		final List<long[]> progress = new ArrayList<long[]>();
		final List<ResponseInfo<File>> done = new ArrayList<ResponseInfo<File>>();
		HttpHandler<File> handler = new HttpUtils().download(server.baseUrl() + "media/resume.mp4?size=" + size,
				file.getPath(), true, false, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						progress.add(new long[] { total, current });
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						done.add(responseInfo);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						fail(error.getExceptionCode() + " " + msg);
					}
				});
		assertTrue(Loopers.until(() -> !done.isEmpty()));

		assertEquals(1, server.requests("/media/resume.mp4").size());
		assertEquals("only the missing half was sent", size - half, done.get(0).contentLength);
		assertArrayEquals(new long[] { size, half }, progress.get(0));
		assertArrayEquals(new long[] { size, size }, progress.get(progress.size() - 1));
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
		assertEquals(5, handler.getState().value());
	}

	@Test
	public void cancelCallsOnCancelledAtOnceAndNothingAfterIt() {
		StubServer server = StubServer.start();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video/cancelled.mp4");
		final List<String> calls = new ArrayList<String>();
		HttpHandler<File> handler = new HttpUtils().download(server.baseUrl() + "media/cancelled.mp4",
				file.getPath(), true, false, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						calls.add("start");
					}

					@Override
					public void onCancelled() {
						calls.add("cancelled");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						calls.add("success");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						calls.add("failure");
					}
				});
		handler.cancel();
		assertEquals("[cancelled]", calls.toString());
		Loopers.settle(500);
		assertEquals("[cancelled]", calls.toString());
		assertEquals(HttpHandler.State.CANCELLED, handler.getState());
	}
}
