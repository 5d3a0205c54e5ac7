/*
 * Defines a Binder interface with one method, show, usable in the same process or across
 * processes. The abstract stub is implemented on the serving side and answers transactions by
 * calling show. asInterface returns the local object when the binder is in this process and
 * otherwise wraps it in a proxy that marshals the call. Both sides must agree on the descriptor
 * string and transaction code.
 */
package com.ixtavio.mobad.webshow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebShowController extends IInterface {

    void show() throws RemoteException;

    public abstract static class WebShowControllerStub extends Binder implements
            WebShowController {
        public WebShowControllerStub() {
            // Registering the descriptor makes queryLocalInterface return this object, which lets
            // asInterface skip the proxy locally.
            this.attachInterface(this, "com.ixtavio.mobad.web.WebShowController");
        }

        public static WebShowController asInterface(IBinder iBinder) {
            if (iBinder != null) {
                IInterface iInterface = iBinder
                        .queryLocalInterface("com.ixtavio.mobad.web.WebShowController");
                if (iInterface != null && iInterface instanceof WebShowController) {
                    return (WebShowController) iInterface;
                } else {
                    return new WebShowControllerStub.WebShowControllerProxy(iBinder);
                }
            } else {
                return null;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // Throws when the caller's interface token differs from the descriptor, so
                    // show never runs for a mismatched interface.
                    data.enforceInterface("com.ixtavio.mobad.web.WebShowController");
                    this.show();
                    // Writes the success header that the proxy's readException expects to read.
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.ixtavio.mobad.web.WebShowController");
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class WebShowControllerProxy implements WebShowController {
            private IBinder remote;

            WebShowControllerProxy(IBinder remote) {
                this.remote = remote;
            }

            public void show() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ixtavio.mobad.web.WebShowController");
                    // Flags 0 makes this a blocking call that waits for the remote show to return.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    // Both pooled parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
