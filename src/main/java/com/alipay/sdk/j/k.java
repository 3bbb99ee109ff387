/*
 * Adapts the a_2 callback interface to launch activities: it never asks to hide the loading
 * screen, ignores payEnd, and turns each startActivity request into an explicit MAIN intent
 * started through member b of the held i.
 */
package com.alipay.sdk.j;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.a.a.b_2.a_2;

class k extends a_2 {
        final i a;

        k(i serviceHost) {
            this.a = serviceHost;
        }

        @Override
        public boolean isHideLoadingScreen() throws RemoteException {
            return false;
        }

        @Override
        public void startActivity(String pkg, String cls, int waitTime, Bundle bundle) throws RemoteException {
            Intent intent = new Intent("android.intent.action.MAIN", null);
            // A null bundle is replaced with an empty one so the extra can still be attached; the
            // waitTime argument is stored under the "CallingPid" key.
            if (bundle == null) {
                bundle = new Bundle();
            }
            try {
                bundle.putInt("CallingPid", waitTime);
                intent.putExtras(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setClassName(pkg, cls);
            this.a.b.startActivity(intent);
        }

        @Override
        public void payEnd(boolean z, String str) throws RemoteException {
        }
    }
