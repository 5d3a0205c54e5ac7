/*
 * Watches connectivity broadcasts and tells registered listeners whether the device is now on
 * Wi-Fi, on mobile data, or disconnected. The first addListener registers a NetworkReceiver; each
 * broadcast is examined on the TaskExecutor pool, which clears any pending message on the
 * main-looper EventHandler and posts a new one delayed by 3000 ms, so a burst of changes within
 * three seconds delivers only the last state. EventHandler then hands the message back to the
 * executor to invoke the listener callbacks. getInstance creates one shared instance that keeps
 * the context it was first given.
 */
package com.ixtavio.cmn.func.dl.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.func.dl.base.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkMonitor {
   public Context context;
   public List<NetworkListener> listeners = new ArrayList<NetworkListener>();
   public BroadcastReceiver networkReceiver;
   private static volatile NetworkMonitor instance;
   /**
    * Messages carry what = 0 for Wi-Fi, 1 for mobile and 2 for disconnected.
    */
   private Handler handler = new EventHandler();

   final class NetworkReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         try {
            TaskExecutor.getExecutor().execute(new Runnable() {
               @Override
               public final void run() {
                  try {
                     ConnectivityManager connectivityManager = (ConnectivityManager) NetworkMonitor.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                     if (connectivityManager != null) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                           int networkType = networkInfo.getType();
                           boolean isWifi = networkType == ConnectivityManager.TYPE_WIFI;
                           boolean isMobile = networkType == ConnectivityManager.TYPE_MOBILE;
                           // A connected network of any other type posts nothing and does not
                           // clear a message already queued.
                           if (isMobile) {
                              NetworkMonitor.this.removeCallbacks();
                              NetworkMonitor.this.handler.sendEmptyMessageDelayed(1, 3000L);
                           } else if (isWifi) {
                              NetworkMonitor.this.removeCallbacks();
                              NetworkMonitor.this.handler.sendEmptyMessageDelayed(0, 3000L);
                           }
                           LogTool.debug("NetworkState", "download net change to type:" + networkType);
                           // Returning here keeps a connected network from falling through to the
                           // disconnected message below.
                           return;
                        }
                     }
                     // Reached when there is no ConnectivityManager, no active network, or the
                     // network is not connected.
                     NetworkMonitor.this.removeCallbacks();
                     NetworkMonitor.this.handler.sendEmptyMessageDelayed(2, 3000L);
                  } catch (Throwable throwable) {
                     LogTool.error("NetworkState", "onReceive", throwable);
                  }
               }
            });
         } catch (Throwable throwable) {
         }
      }
   }

   final class EventHandler extends Handler {
      public EventHandler() {
         super(Looper.getMainLooper());
      }

      @Override
      public final void handleMessage(final Message message) {
         try {
            // Listener callbacks run on an executor thread, not on the main looper that received
            // the message.
            TaskExecutor.getExecutor().execute(new Runnable() {
               @Override
               public final void run() {
                  switch (message.what) {
                     case 0:
                        for (Iterator<NetworkMonitor.NetworkListener> it = listeners
                                .iterator(); it.hasNext(); ) {
                           (it.next()).onWifiNetwork();
                        }
                        break;
                     case 1:
                        for (Iterator<NetworkMonitor.NetworkListener> it = listeners
                                .iterator(); it.hasNext(); ) {
                           (it.next()).onMobileNetwork();
                        }
                        break;
                     case 2:
                        for (Iterator<NetworkMonitor.NetworkListener> it = listeners
                                .iterator(); it.hasNext(); ) {
                           (it.next()).onNetworkDisconnected();
                        }
                        break;
                  }

               }
            });
         } catch (Throwable localThrowable) {
         }
      }
   }


   private NetworkMonitor(Context context) {
      this.context = context;
   }

   /**
    * Calls after the first ignore their context argument and return the existing instance.
    */
   public static NetworkMonitor getInstance(Context context) {
      if (instance == null) {
         synchronized (NetworkMonitor.class) {
            if (instance == null) {
               instance = new NetworkMonitor(context);
            }
         }
      }
      return instance;
   }

   public final void removeCallbacks() {
      // A null token removes every pending message and callback, cancelling any queued
      // notification.
      handler.removeCallbacksAndMessages(null);
   }

   public final synchronized void addListener(NetworkListener listener) {
      // The receiver is registered on the first call even when the listener is null, so
      // addListener(null) alone starts monitoring.
      if (networkReceiver == null) {
         networkReceiver = new NetworkReceiver();
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
         // Maximum priority asks for this receiver to be delivered before lower-priority receivers
         // of the same broadcast.
         intentFilter.setPriority(Integer.MAX_VALUE);
         context.registerReceiver(networkReceiver, intentFilter);
      }
      if (listener != null) {
         listeners.add(listener);
      }
   }


   public interface NetworkListener {
      void onWifiNetwork();

      void onMobileNetwork();

      void onNetworkDisconnected();
   }
}
