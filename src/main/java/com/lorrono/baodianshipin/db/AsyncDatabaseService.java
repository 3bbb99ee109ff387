/*
 * Queues database work for a background helper and receives replies back on the thread this
 * Handler was built on. Each public method fills an AsyncDatabaseOperation with an op code, the
 * xUtils DbUtils instance, this handler as the reply target and the payload. It then passes the
 * operation, with the stored context, to AsyncDatabaseServiceHelper.queueOperation. handleMessage
 * reads the operation from msg.obj and a token from arg1 and only logs them. The nested Operation
 * class maps the same op codes to single letters.
 */
package com.lorrono.baodianshipin.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorrono.baodianshipin.db.AsyncDatabaseServiceHelper.AsyncDatabaseOperation;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class AsyncDatabaseService extends Handler{
	
	private Context context;
	/**
	 * Every queued operation carries this handler as the place its result message is delivered.
	 */
	private Handler callbackHandler = this;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
	 * built on a thread that has one.
	 */
	public AsyncDatabaseService(Context context) {
		super();
		this.context = context;
	}
	
	public interface FindAllCallBack{
		public void callBack(List<?> foundList);
	}
	
	public void findAll(DbUtils db, Selector query, FindAllCallBack findAllCallBack){
		AsyncDatabaseOperation operation = new AsyncDatabaseOperation();
		// The op codes are 2 for findAll, 3 for saveBindingId, 4 for saveOrUpdate, 5 for
		// saveOrUpdateAll and 6 for delete. Operation.opToChar uses the same numbers.
		operation.op = 2;
		operation.db = db;
		operation.handler = callbackHandler;
		operation.selector = query;
		operation.findAllCallBack = findAllCallBack;
		AsyncDatabaseServiceHelper.queueOperation(context, operation);
	}
	
	/**
	 * Behaves like the three-argument overload, except that no completion callback is attached.
	 */
	public void saveBindingId(DbUtils db, Object entity){
		AsyncDatabaseOperation operation = new AsyncDatabaseOperation();
		operation.op = 3;
		operation.db = db;
		operation.handler = callbackHandler;
		operation.entity = entity;
		AsyncDatabaseServiceHelper.queueOperation(context, operation);
	}
	
	public interface SaveCompleteCallBack{
		public void callBack();
	}
	
	public void saveBindingId(DbUtils db, Object entity, SaveCompleteCallBack saveCompleteCallBack){
		AsyncDatabaseOperation operation = new AsyncDatabaseOperation();
		operation.op = 3;
		operation.db = db;
		operation.handler = callbackHandler;
		operation.entity = entity;
		operation.saveCompleteCallBack = saveCompleteCallBack;
		AsyncDatabaseServiceHelper.queueOperation(context, operation);
	}
	
	public void saveOrUpdate(DbUtils db, Object entity){
		AsyncDatabaseOperation operation = new AsyncDatabaseOperation();
		operation.op = 4;
		operation.db = db;
		operation.handler = callbackHandler;
		operation.entity = entity;
		AsyncDatabaseServiceHelper.queueOperation(context, operation);
	}
	
	public void saveOrUpdateAll(DbUtils db, List<?> entities){
		AsyncDatabaseOperation operation = new AsyncDatabaseOperation();
		operation.op = 5;
		operation.db = db;
		operation.handler = callbackHandler;
		operation.entities = entities;
		AsyncDatabaseServiceHelper.queueOperation(context, operation);
	}
	
	public void delete(DbUtils db, Object entity){
		AsyncDatabaseOperation operation = new AsyncDatabaseOperation();
		operation.op = 6;
		operation.db = db;
		operation.handler = callbackHandler;
		operation.entity = entity;
		AsyncDatabaseServiceHelper.queueOperation(context, operation);
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast assumes that every message delivered here carries an AsyncDatabaseOperation in
		// obj.
		AsyncDatabaseOperation operation = (AsyncDatabaseOperation)msg.obj;
		int token = msg.arg1;
		Logger.d("AsyncDatabaseService", "AsyncQueryService.handleMessage: op=" + token+ ", result=" + operation.result);
		// No token has a case, so results are logged and dropped here. The callbacks held in the
		// operation are not invoked by this method.
		switch (token) {
			default:
				break;
		}
	}
	
	public static class Operation {
		    public int op;
		
		    /**
		     * For example, opToChar(5) returns 'A', and any code outside 2 to 6 gives '?'.
		     */
		    protected static char opToChar(int op) {
		        switch(op) {
		            case 2: return 'F';
		            case 3: return 'S';
		            case 4: return 'U';
		            case 5: return 'A';
		            case 6: return 'D';
		            default: return '?';
		        }
		    }
		
		    @Override
		    public String toString() {
		        return "Operation [op=" + op + "]";
		    }
	}
}
