/*
 * Queued database work flows from the caller to queueOperation, then to the one shared worker
 * thread, then to execute, and finally to the operation's handler. Each call keeps all its state
 * on its own AsyncDatabaseOperation. The worker writes that object, and the handler's thread reads
 * it afterwards. An operation with a null handler runs and reports nothing.
 */
package com.lorrono.baodianshipin.db;

import android.content.Context;
import android.os.Handler;

import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the DbUtils operations queued by AsyncDatabaseService on one worker thread, one at a time in
 * the order they were queued, and hands each result back on the operation's handler: the callback
 * is posted there, then a message with arg1 = op and obj = the operation.
 */
public class AsyncDatabaseServiceHelper {

	private static final String TAG = "AsyncDatabaseServiceHelper";

	/**
	 * A single thread runs the queue in FIFO order and never runs two DbUtils calls at once.
	 * Because the thread is a daemon, it never keeps the process alive.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * One queued DbUtils call. After it ran, result holds the found list (op 2), whether the row was
	 * saved (op 3), or the DbException it failed with.
	 */
	public static class AsyncDatabaseOperation extends AsyncDatabaseService.Operation {
		/**
		 * The caller sets these fields before queueing; which ones are read depends on op, e.g.
		 * selector only for 2 and entities only for 5.
		 */
		public DbUtils db;
		public Handler handler;
		public Selector selector;
		public Object entity;
		public List<?> entities;
		public AsyncDatabaseService.FindAllCallBack findAllCallBack;
		public AsyncDatabaseService.SaveCompleteCallBack saveCompleteCallBack;
		/**
		 * For ops 4 to 6 this field stays null unless the call throws, in which case it holds the
		 * DbException.
		 */
		public Object result;

		@Override
		public String toString() {
			return "AsyncDatabaseOperation [op=" + opToChar(op) + ", entity=" + entity + ", result=" + result + "]";
		}
	}

	/**
	 * Queues the operation behind the ones queued before it. A list to save is copied now, as the
	 * caller goes on changing its own list.
	 */
	public static void queueOperation(Context context, final AsyncDatabaseOperation operation) {
		if (operation.entities != null) {
			operation.entities = new ArrayList<Object>(operation.entities);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				execute(operation);
			}
		});
	}

	private static void execute(final AsyncDatabaseOperation operation) {
		try {
			// Ops 2 and 3 store what DbUtils returns. Ops 4, 5 and 6 store nothing. Any other op
			// does no work, yet the handler is still notified below.
			switch (operation.op) {
				case 2:
					operation.result = operation.db.findAll(operation.selector);
					break;
				case 3:
					operation.result = operation.db.saveBindingId(operation.entity);
					break;
				case 4:
					operation.db.saveOrUpdate(operation.entity);
					break;
				case 5:
					operation.db.saveOrUpdateAll(operation.entities);
					break;
				case 6:
					operation.db.delete(operation.entity);
					break;
				default:
					break;
			}
		} catch (DbException e) {
			Logger.w(TAG, operation + " failed: " + e.getMessage());
			operation.result = e;
		}
		if (operation.handler == null) {
			return;
		}
		// The callbacks are posted before the message is sent to the same handler, so they run
		// before the message is handled.
		operation.handler.post(new Runnable() {
			@Override
			public void run() {
				if (operation.findAllCallBack != null) {
					// The callback gets null whenever the result is not a List, which covers a
					// failure and every op other than 2.
					operation.findAllCallBack.callBack(operation.result instanceof List ? (List<?>) operation.result : null);
				}
				if (operation.saveCompleteCallBack != null) {
					operation.saveCompleteCallBack.callBack();
				}
			}
		});
		// The message's what and arg1 both carry op, arg2 is 0 and obj is the operation itself.
		operation.handler.obtainMessage(operation.op, operation.op, 0, operation).sendToTarget();
	}
}
