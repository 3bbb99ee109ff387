/*
 * Stand-in for AndFix's PatchManager (Alipay's hot-patch library, not served by any registry): the
 * members the app calls. It patches no code. addPatch copies the patch file into the app's
 * files/apatch directory, where UpdatePatchActivity looks for it afterwards.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

	private static final String DIR = "apatch";

	private final Context context;

	public PatchManager(Context context) {
		this.context = context;
	}

	/** Takes the app version the patches belong to; this stand-in keeps no version. */
	public void init(String appVersion) {
	}

	/** Loads the stored patches; this stand-in applies none. */
	public void loadPatch() {
	}

	/** Copies the patch file into files/apatch under its own name; throws when it cannot be read. */
	public void addPatch(String path) throws IOException {
		File src = new File(path);
		File dir = new File(context.getFilesDir(), DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		InputStream in = new FileInputStream(src);
		try {
			// This stub overwrites a same-named file and loads nothing, whereas AndFix skips a
			// patch already in the directory and loads a newly added one at once.
			OutputStream out = new FileOutputStream(new File(dir, src.getName()));
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
