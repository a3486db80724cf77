/*
 * Runs each started intent as its own AsyncTask on the shared thread pool, so several HTTP fetches
 * can proceed at once. onStart records each intent in the tasks map before executing it. The task
 * reads the url and a ResultReceiver from the intent, fetches bytes through the
 * GetHttpResponseServer subclass, and replies with the request's extras attached. A url of
 * "cancel" makes cancelAll cancel and forget every other task, and the service stops itself once
 * the map is empty.
 */
package com.alvonor.habingoAD.GetHttpResponse;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConcurrentIntentService
        extends
        Service {
    public class IntentTask
            extends
            AsyncTask<Intent, Void, Void> {
        @Override
        public Void doInBackground(
                Intent... intents) {
            for (Intent intent
                    :intents) {
                // The concrete service must be a GetHttpResponseServer; otherwise the cast throws,
                // and the outer catch skips this intent without sending anything to the receiver.
                GetHttpResponseServer server = (GetHttpResponseServer) ConcurrentIntentService.this;
                try {
                    CookieSyncManager.createInstance(server);
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Stays true unless getResponseBytes returns without throwing; a null return
                    // still counts as failure below.
                    boolean failed = true;
                    cookieManager.setAcceptCookie(true);
                    String url = intent.getStringExtra("url");
                    Bundle extras = intent.getExtras();
                    ResultReceiver receiver = intent.getParcelableExtra("receiver");
                    Bundle bundle = new Bundle();
                    // Every reply carries the request's full extras under "Extras", including its
                    // url and receiver.
                    bundle.putBundle("Extras", extras);
                    if ("cancel".equals(url)) {
                        // Not one of the requests that it cancels.
                        tasks.remove(intent);
                        server.cancelAll();
                    } else {
                        // signal that the request has started
                        receiver.send(1230, bundle);
                        byte[] data;
                        try {
                            data = server.getResponseBytes(url);
                            failed = false;
                        } catch (Exception e) {
                            data = null;
                        }
                        int resultCode;
                        // Success needs both no exception and a non-null array; for example, a
                        // throw leaves failed true, so the reply is 3450 with null data.
                        if (!failed && data != null) {
                            bundle.putByteArray("data", data);
                            resultCode = 2340;
                        } else {
                            bundle.putByteArray("data", null);
                            resultCode = 3450;
                        }
                        receiver.send(resultCode, bundle);
                    }
                } catch (Exception e) {
                }
                // Removed only when its work ends, so the isEmpty checks that stop the service
                // wait for every queued or running intent.
                tasks.remove(intent);
            }
            return null;
        }

        @Override
        public void onCancelled() {
            // The service stops only when no queued or running intents remain.
            if (tasks.isEmpty()) {
                stopSelf();
            }
        }

        @Override
        public void onPostExecute(
                Void aVoid) {
            if (tasks.isEmpty()) {
                stopSelf();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Maps each queued or running intent to its task. It is concurrent because worker threads
     * remove entries while the main thread adds them, and keys match by identity, since Intent
     * does not override equals.
     */
    public ConcurrentHashMap<Intent, IntentTask> tasks = new ConcurrentHashMap<>(32);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The same intent, while still queued or running, is not run twice.
        if (tasks.containsKey(intent)) {
            return;
        }
        IntentTask task = new IntentTask();
        tasks.put(intent, task);
        // THREAD_POOL_EXECUTOR lets tasks run in parallel; plain execute would run them one at a
        // time on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }

    public void cancelAll() {
        for (IntentTask task
                :tasks.values()) {
            // cancel(true) interrupts tasks that are running; a task not yet started never reaches
            // doInBackground.
            task.cancel(true);
        }
        Enumeration<Intent> em = tasks.keys();
        Intent intent;
        while (em.hasMoreElements()) {
            intent = em.nextElement();
            // Emptying the extras leaves each queued intent without url or receiver; running ones
            // have already read theirs.
            intent.replaceExtras(new Bundle());
        }
        tasks.clear();
        // Stops at once, even if cancelled tasks are still finishing on worker threads.
        stopSelf();
    }
}
