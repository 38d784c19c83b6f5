/*
 * Keeps a queue of subscribe and unsubscribe requests for team push topics and works through them
 * one at a time in the background. onStartCommand takes each PendingTask from the intent. It
 * either cancels the request against a queued opposite request for the same team, or appends it
 * and starts processing. Each SubscriptionTask resolves the team's einflussId, changes the
 * messaging topic subscription, and adds or deletes the matching FavouriteTeam row. When a task
 * finishes, it removes the head of the queue and starts the next one, or stops the service if the
 * queue is empty.
 */
package com.ralberex.mediotiempo.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ralberex.mediotiempo.object.FavouriteTeam;
import com.ralberex.mediotiempo.util.GoogleFirebaseAnalytics;
import com.ralberex.mediotiempo.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class SubscriptionService extends Service {
    /**
     * Intent extra key under which callers put the serialized PendingTask.
     */
    public static final String PARAM_SUB_TASK = "PARAM_SUB";

    /**
     * Set when the first SubscriptionTask is launched, so later commands only enqueue and rely on
     * onPostExecute to start the next task.
     */
    private volatile boolean taskIsRunning = false;
    /**
     * Pending requests in arrival order; the head stays in the list while it runs and is removed
     * only in onPostExecute.
     */
    private final ArrayList<PendingTask> queue = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If the intent is null this throws and the catch below only logs it; a missing extra
            // gives null and nothing is queued.
            PendingTask newTask = (PendingTask) intent.getSerializableExtra(PARAM_SUB_TASK);

            if(newTask != null){
                //Revisión de lógica de suscripción.
                //Si tengo una tarea pendiente para esto, remuevo la tarea inversa
                //que conseguí (la tarea en la posición 0 ya está en ejecución).
                int inverse = findInverseTaskInQueue(newTask);

                // Example: with queue [A subscribe (running), B subscribe], a new B unsubscribe
                // finds index 1, so B's subscribe is dropped and the new request is not queued,
                // and the two cancel out. A match at index 0 is appended instead.
                if(inverse > 0){
                    queue.remove(inverse);
                } else {
                    queue.add(newTask);

                    //Si no tengo una tarea en proceso, lanzo el task para iniciar el proceso
                    if(!taskIsRunning){
                        taskIsRunning = true;
                        // Only the head is started here; later entries are chained from
                        // onPostExecute.
                        new SubscriptionTask().execute(queue.get(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any exception is only logged and doInBackground still returns, so onPostExecute advances the
     * queue whether or not the request succeeded.
     */
    private class SubscriptionTask extends AsyncTask<PendingTask, Void, Void> {
        @Override
        protected Void doInBackground(PendingTask... params) {
            try {
                final PendingTask currentTask = params[0];

                Realm.init(getApplicationContext());
                // Opens a Realm instance for this background thread, which is closed after the
                // updates below.
                Realm realm = Realm.getDefaultInstance();

                //Revisar si el equipo ya estaba guardado
                RealmResults<FavouriteTeam> favouriteTeams = realm.where(FavouriteTeam.class)
                        .equalTo("id", currentTask.idToSubscribe).findAll();

                //Si me lo pasaron sin el Id de Einfluss, tengo que revisar si ya lo tenia
                //y rescatarlo o ir a preguntar de una vez
                if(currentTask.einflussId == null) {
                    if (favouriteTeams.size() > 0) {
                        currentTask.einflussId = favouriteTeams.get(0).getEinflussId();
                    } else {
                        // The response must be JSON with a provider_id field; a failed request or
                        // a missing field throws, and the task ends without touching the topic or
                        // the database.
                        String url = "https://api.sports.example/v1/providers/ulama/team/" + currentTask.idToSubscribe;
                        final String response = Utils.doSimpleGETRequest(url);
                        final JSONObject teamFetch = new JSONObject(response);
                        currentTask.einflussId = teamFetch.getString("provider_id");
                    }
                }

                if(currentTask.isSubscribing) {
                    FirebaseMessaging.getInstance().subscribeToTopic(
                            "/topics/" + currentTask.einflussId);

                    //Si no lo conseguí, creo uno completo
                    if (favouriteTeams.size() == 0) {
                        // Created only when no row with this id exists, so a repeated subscribe
                        // neither duplicates the team nor logs the analytics event again.
                        final FavouriteTeam newTeam = new FavouriteTeam(currentTask.teamName, currentTask.teamLogoUrl,
                                currentTask.idToSubscribe, currentTask.einflussId);

                        realm.beginTransaction();
                        realm.copyToRealm(newTeam);
                        realm.commitTransaction();

                        new GoogleFirebaseAnalytics.SUBSCRIPTION().logAnalyticsEvent(mFirebaseAnalytics, newTeam.asUITeam());
                    }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(
                            "/topics/" + currentTask.einflussId);
                    if (favouriteTeams.size() > 0) {
                        realm.beginTransaction();
                        // Deletes every stored row matching the id, not only the first.
                        favouriteTeams.deleteAllFromRealm();
                        realm.commitTransaction();
                    }
                }

                realm.close();

            } catch (Exception ex){
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread like onStartCommand, so the queue is only changed from one
            // thread.
            queue.remove(0);
            if(queue.size() > 0){
                new SubscriptionTask().execute(queue.get(0));
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Returns the index of the first queued request with the same team id and the opposite
     * isSubscribing flag, or -1 if there is none.
     */
    private int findInverseTaskInQueue(PendingTask task){
        int i = -1;
        for(int j =0, max = queue.size(); j < max; j++){
            PendingTask queueTask = queue.get(j);
            if(queueTask.idToSubscribe.equals(task.idToSubscribe)
                    && queueTask.isSubscribing != task.isSubscribing){
                i = j;
                break;
            }
        }

        return i;
    }

    /**
     * Serializable so it can be passed as an intent extra; a null einflussId is filled in by the
     * task.
     */
    public static class PendingTask implements Serializable {
        public String idToSubscribe;
        public String teamName;
        public String teamLogoUrl;
        public String einflussId;
        public boolean isSubscribing;
    }
}
