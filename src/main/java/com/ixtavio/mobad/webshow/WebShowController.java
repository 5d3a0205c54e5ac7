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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                throws RemoteException {
            switch (i) {
                case 1: {
                    parcel.enforceInterface("com.ixtavio.mobad.web.WebShowController");
                    this.show();
                    parcel1.writeNoException();
                    return true;
                }
                case 1598968902: {
                    parcel1.writeString("com.ixtavio.mobad.web.WebShowController");
                    return true;
                }
                default: {
                    return super.onTransact(i, parcel, parcel1, j);
                }
            }
        }

        private static class WebShowControllerProxy implements WebShowController {
            private IBinder remote;

            WebShowControllerProxy(IBinder remote) {
                this.remote = remote;
            }

            public void show() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.ixtavio.mobad.web.WebShowController");
                    this.remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }

            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
