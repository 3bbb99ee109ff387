/* Stand-in for the Alipay SDK's remote service callback interface and its binder Stub (the SDK's
 * obfuscated com.alipay.a.a.b / b.a; not served by any registry), which the bundled SDK file
 * com/alipay/sdk/j/k.java extends. */
package com.alipay.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {

	boolean isHideLoadingScreen() throws RemoteException;

	void startActivity(String pkg, String cls, int callingPid, Bundle bundle) throws RemoteException;

	void payEnd(boolean success, String result) throws RemoteException;

	/** The binder side of the callback. */
	abstract class a_2 extends Binder implements b_2 {

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
