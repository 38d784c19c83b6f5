/*
 * Static helpers for the app's screens: a blocking HTTP GET that returns the body as text,
 * date-string parsers that return epoch milliseconds or -1 on any failure, and launchers that turn
 * a UIContentItem, a share request or a UIMatch into an Intent. Favourites are FavouriteContent
 * rows in the default Realm, matched by their "url" field. isContentFavourite reads them on the
 * calling thread. addOrRemoveFavContent flips the menu icon at once and leaves the Realm write,
 * and the change to content.isFavourite, to a background AsyncTask.
 */
package com.ralberex.mediotiempo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.activity.CartoonActivity;
import com.ralberex.mediotiempo.activity.GalleryActivity;
import com.ralberex.mediotiempo.activity.NewsDetailActivity;
import com.ralberex.mediotiempo.activity.VideoPlayerActivity;
import com.ralberex.mediotiempo.object.FavouriteContent;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.object.UIMatch;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class Utils {

    /**
     *
     * @param sURL url of desired GET
     * @return String with GET response
     */
    public static String doSimpleGETRequest(String sURL) throws Exception{
        // This is a blocking network call, so it has to run off the main thread. It throws on a
        // malformed URL, an I/O error or a non-200 status instead of returning.
        URL url = new URL(sURL);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Caching is off, so every call reaches the server rather than returning a stored
        // response.
        urlConnection.setUseCaches(false);

        try{
            // The credentials are joined as "user:password" and Base64-encoded for an HTTP Basic
            // Authorization header. NO_WRAP keeps the encoding on one line, since a line break
            // would cut the header value short.
            String userpass = "debug" + ":" + "YOUR_API_PASSWORD";
            String base64EncodedCredentials = Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);

            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", "mt-app");
            urlConnection.setRequestProperty ("Authorization", "Basic " + base64EncodedCredentials);

            StringBuilder sb = new StringBuilder();
            // getResponseCode sends the request. Any status but 200, including other 2xx codes,
            // becomes an Exception carrying the code and the status message.
            int responseCode = urlConnection.getResponseCode();

            if(responseCode != 200)
                throw new Exception("Error " + responseCode + "\n" + urlConnection.getResponseMessage());

            // The body is decoded as UTF-8, whatever charset the server declares.
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));

            String line;
            // readLine drops line terminators and each line gets "\n" back. So "\r\n" endings come
            // back as "\n", any non-empty body ends with a newline, and an empty body yields "".
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }

            br.close();
            return sb.toString();
        }
        finally{
            // This runs on every path, so the connection is released even when the status check
            // throws.
            urlConnection.disconnect();
        }
    }

    /**
     *
     * @param utcDate date in format "EEE, dd MMM yyyy HH:mm:ss z"
     * @return date in milliseconds. Returns -1 on error.
     */
    public static long parseDateInMilisFromString(String utcDate){
        // -1 is the failure value that callers must test for.
        long dateInMilis = -1;

        try {
            String dateFormat = "EEE, dd MMM yyyy HH:mm:ss z";
            // Feed dates name days and months in English, whatever the device's language.
            dateInMilis = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(utcDate).getTime();
        } catch (Exception e) {
            // Any failure is logged and swallowed, including a null string (parse throws
            // NullPointerException) or text that doesn't match the pattern.
            e.printStackTrace();
        }

        return dateInMilis;
    }

    /**
     * Parses a zone-less "yyyy-MM-dd HH:mm:ss" string by appending a zone name. For timezone
     * "CST", the text parsed is the raw value followed by " CST". Returns -1 on failure, like the
     * other parsers.
     */
    public static long parseDateInMilisFromString_News(String rawDate, String timezone){
        long dateInMilis = -1;

        try {
            String dateFormat = "yyyy-MM-dd HH:mm:ss z";
            // A null timezone falls back to "EDT", so the appended suffix is never "null".
            String tz = timezone == null ? "EDT" : timezone;
            dateInMilis = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(rawDate + " " + tz).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateInMilis;
    }

    /**
     * @param datetime DateTime object
     * @return String in format "EEEE\ndd MMM\nkk:mm"
     */
    public static String dateTimeToSimpleDateWithTime(DateTime datetime){
        // android.text.format.DateFormat renders in the device's default time zone and locale, so
        // the same instant can read differently on other devices. The result has three lines:
        // weekday, then day with month, then hour and minute.
        return DateFormat.format("EEEE\ndd MMM\nkk:mm", datetime.getMillis()).toString();
    }

    /**
     * Parses an ISO-8601 date string in format "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
     * @param isodate ISO-8601 date string
     * @return date in milliseconds. Returns -1 on error.
     */
    static long parseISO8601DateToMillis(String isodate){
        // Z expects a numeric offset such as "-0600", and text in another shape makes parse throw,
        // giving -1. The method is package-private, so only code in the util package calls it.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

        long datemilis = -1;
        try {
            datemilis = df1.parse(isodate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datemilis;
    }

    /**
     * This method is called whenever an activity was launched without the required initial extras.
     * Shows a generic error message and closes the activity.
     *
     * @param currentActivity Instance of the activity where the error occurs
     */
    public static void showActivityNavigationError(Activity currentActivity){
        // The toast uses the application context, so it stays up after finish() closes the
        // activity.
        Toast.makeText(currentActivity.getApplicationContext(), R.string.error_activity_no_extras, Toast.LENGTH_LONG).show();
        currentActivity.finish();
    }

    public static void configureNewsImage(Context context, ImageView iv, String url){
        // Glide shows the placeholder drawable until the image at the URL is ready, then
        // cross-fades to it.
        Glide.with(context).load(url).placeholder(R.drawable.placeholder_noticia).crossFade().into(iv);
    }

    public static void configureTeamImage(Context context, ImageView iv, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.img_team_logo_placeholder).crossFade().into(iv);
    }

    public static void processItemClick(UIContentItem content, Activity activity){

        // Most target intents are built from the application context; only the video intent uses
        // the activity itself. Every intent is still started through activity.startActivity.
        Context context = activity.getApplicationContext();

        Intent intent = null;

        // The whole content item is passed as an extra, under the target activity's own PARAM_
        // key.
        switch (content.type){
            // news
            case UIContentItem.TYPE_NEWS:
                intent = new Intent(context, NewsDetailActivity.class);
                // The news detail is the only target launched with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(NewsDetailActivity.PARAM_NEWS_ITEM, content);
                break;
            // gallery
            case UIContentItem.TYPE_GALLERY:
                intent = new Intent(context, GalleryActivity.class);
                intent.putExtra(GalleryActivity.PARAM_GALLERY_ITEM, content);
                break;
            // video
            case UIContentItem.TYPE_VIDEO:
                intent = new Intent(activity, VideoPlayerActivity.class);
                intent.putExtra(VideoPlayerActivity.PARAM_VIDEO_ITEM, content);
                break;
            // cartoon
            case UIContentItem.TYPE_CARTOON:
                intent = new Intent(context, CartoonActivity.class);
                intent.putExtra(CartoonActivity.PARAM_CARTOON_ITEM, content);
                break;
        }

        // A type that matches no case leaves intent null, and an error toast is shown instead.
        if(intent != null) activity.startActivity(intent);
        else Toast.makeText(context, R.string.error_unable_to_open_link, Toast.LENGTH_LONG).show();
    }

    public static void shareContent(Activity activity, String itemUrl, String itemTitle){

        // A null URL starts nothing and shows the app_wait_load toast instead.
        if(itemUrl != null){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // With a title, the shared text is two lines: the title, then the URL. Without one, it
            // is just the URL.
            String textToShare = itemTitle != null ? itemTitle + "\n" + itemUrl : itemUrl;
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            sendIntent.setType("text/plain");
            // This is a plain ACTION_SEND with no chooser, so the system picks the receiving app
            // or asks the user.
            activity.startActivity(sendIntent);
        }
        else Toast.makeText(activity.getApplicationContext(), R.string.app_wait_load, Toast.LENGTH_LONG).show();
    }

    public static void addOrRemoveFavContent(Context context, MenuItem menuItem, UIContentItem content){

        // A null item shows the app_wait_load toast and starts no task.
        if(content != null){
            // toggle UI state before updating DB
            if(content.isFavourite) menuItem.setIcon(R.drawable.ic_action_favourite_unselected);
            else menuItem.setIcon(R.drawable.ic_action_favourite_selected);

            // A fresh task is made for each toggle, because an AsyncTask instance can run only
            // once. execute must be called on the main thread.
            FavsAsyncTask task = new FavsAsyncTask(context);
            task.execute(content);
        }
        else Toast.makeText(context.getApplicationContext(), R.string.app_wait_load, Toast.LENGTH_LONG).show();
    }

    public static void closeSelf(Activity activity){
        activity.finish();
    }

    /**
     * Performs the add or remove on a background thread; only params[0] is used.
     */
    private static class FavsAsyncTask extends AsyncTask<UIContentItem, Void, Void>{

        private Context context;

        FavsAsyncTask(Context context){
            super();
            this.context = context;
        }

        @Override
        protected Void doInBackground(UIContentItem... params) {

            try{
                // Realm instances are bound to the thread that opened them, so this worker opens
                // its own default instance and closes it when done.
                Realm.init(context.getApplicationContext());
                Realm realm = Realm.getDefaultInstance();

                UIContentItem content = params[0];

                // The item's current flag picks the direction: true deletes the rows with this
                // URL, false inserts a new row.
                if(content.isFavourite)
                {
                    // remove the fav
                    RealmResults<FavouriteContent> favs = realm.where(FavouriteContent.class).equalTo("url", content.contentUrl).findAll();
                    // favs holds every favourite with exactly this url, all deleted in one
                    // transaction.
                    realm.beginTransaction();
                    favs.deleteAllFromRealm();
                    realm.commitTransaction();

                    content.isFavourite = false;
                }
                else{
                    // A missing image URL is replaced with the literal string "null", on the
                    // caller's item too. So the FavouriteContent built from it never gets a null
                    // imageUrl.
                    if(content.imageUrl == null) content.imageUrl = "null";
                    FavouriteContent fav = new FavouriteContent(content);
                    realm.beginTransaction();
                    // copyToRealm writes a managed copy; fav itself stays an unmanaged object.
                    realm.copyToRealm(fav);
                    realm.commitTransaction();

                    content.isFavourite = true;
                }

                realm.close();
            }
            catch (Exception e){
                // Any exception is logged and swallowed. If the write failed first,
                // content.isFavourite keeps its old value.
                e.printStackTrace();
            }

            return null;
        }
    }

    public static ActionBar configureToolbar(AppCompatActivity activity, Toolbar toolbar){
        // Installs the toolbar as the support action bar and turns on the up arrow. The returned
        // bar may be null.
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        return actionBar;
    }

    public static void addMatchToUserCalendar(UIMatch match, Context context) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(match.dateInMilis);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // This MIME type with ACTION_EDIT opens a calendar event editor, which reads the
        // "beginTime", "endTime" and "title" extras.
        intent.setType("vnd.android.cursor.item/event");
        // The event starts at match.dateInMilis and ends 60*60*1000*2 = 7,200,000 ms later.
        intent.putExtra("beginTime", cal.getTimeInMillis());

        // assuming 2hs of match
        intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000 * 2);
        intent.putExtra("title", match.getMatchName());
        // No FLAG_ACTIVITY_NEW_TASK is set, so context has to be an Activity for this start to
        // succeed.
        context.startActivity(intent);
    }

    /**
     * Tells if an url belongs to some article in favourites set.
     * @param url url to search
     * @return true if there is an existing favourite with this url, false in other case.
     */
    public static boolean isContentFavourite(Context context, String url){

        // A synchronous lookup on the calling thread, which opens and closes its own default
        // Realm. Any number of rows with the URL gives true, duplicates included; none gives
        // false.
        Realm.init(context.getApplicationContext());
        Realm realm = Realm.getDefaultInstance();
        RealmResults<FavouriteContent> favsThatMatch = realm.where(FavouriteContent.class).equalTo("url", url).findAll();
        boolean result = favsThatMatch.size() > 0;
        realm.close();

        return result;
    }
}
