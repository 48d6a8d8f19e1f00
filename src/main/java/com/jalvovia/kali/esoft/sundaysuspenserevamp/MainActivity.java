/*
 * Shows a list of audio episodes in a RecyclerView whose rows are built from the JcPlayerView
 * playlist, and plays the one tapped. At start it fills the list from a built-in pipe-delimited
 * constant, then downloads a spreadsheet query response on a background task. It stores the
 * trimmed JSON in default SharedPreferences, parses its rows into serverStoryList and rebuilds the
 * playlist newest row first. Search filters serverStoryList by name or description. Every rebuild
 * calls player.initPlaylist and then adapterSetup, because the adapter is made from
 * player.getMyPlaylist(). Back press shows a loaded interstitial ad, or else asks before
 * finishing.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnInvalidPathListener, JcPlayerManagerListener{

    /**
     * Read once at class load from the "data_list" system property, with the default used when it
     * is unset. onPostExecute expects the response to be JSON wrapped in outer text, and trims it
     * down to the inner object.
     */
    public static final String data_list = System.getProperty("data_list", "https://spreadsheets.google.com/tq?key=YOUR_SPREADSHEET_KEY");
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The playlist source passed to the player. loadStoryListDetails fills it at start, and
     * searchFromList replaces it with a new list on each query. processJson builds its own local
     * list, so a download does not update this field.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();
    private AudioAdapter audioAdapter;
    private RecyclerView recyclerView;
    private JcPlayerView player;
    private SwipeRefreshLayout swipeContainer;
    ProgressDialog pd;
    /**
     * The full, unfiltered episode list that search works from. Each successful download replaces
     * it.
     */
    private LinkedList<StoryDetailsPOJO> serverStoryList = new LinkedList<StoryDetailsPOJO>();
    /**
     * Holds the matches of the latest non-empty search; it is rebuilt on every such search.
     */
    private LinkedList<StoryDetailsPOJO> tempServerStoryList = new LinkedList<StoryDetailsPOJO>();
    MenuItem searchMenuItem;
    SearchView simpleSearchView;
    /**
     * loadStoryListDetails only parses the built-in list when it contains this platform separator.
     */
    String newline = System.getProperty("line.separator");

    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Lookup the swipe container view
        swipeContainer = findViewById(R.id.swiperefresh);
        // Configure the refresh indicator colors
        swipeContainer.setColorScheme(R.color.colorAccent, R.color.colorAccentSwipe1, R.color.colorAccentSwipe3, R.color.colorAccentSwipe2);

        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);

        // Fills both jcAudios and serverStoryList before the download starts, so the list has
        // content before the network answers.
        loadStoryListDetails(jcAudios);

        // onPostExecute runs on the main thread after onCreate returns. By then adapterSetup below
        // has set audioAdapter, which processJson needs before it will rebuild the playlist.
        new DownloadWebpageTask().execute(data_list);

        simpleSearchView = findViewById(R.id.simpleSearchView); // inititate a search view

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new DownloadWebpageTask().execute(data_list);
            }
        });

        simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every text change both filter. Returning false leaves the
                // SearchView's default handling in place.
                searchFromList(query, jcAudios);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchFromList(newText, jcAudios);
                return false;
            }
        });

        // Passes this activity as the player listener; onTimeChanged and onPathError below receive
        // its callbacks.
        player.initPlaylist(jcAudios, this);
        adapterSetup();

        this.mInterstitialAd = new InterstitialAd(this);

        // The listener re-requests an ad and re-enters onBackPressed when the ad closes. Unless
        // the fresh request has already loaded, that shows the exit confirmation.
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    onBackPressed();
                }
            });
        }
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * A null or empty query restores the full list. A non-empty query keeps stories whose name or
     * description contains it, ignoring case, in serverStoryList order. For example, "ghost" keeps
     * "The Ghost Road". If nothing matches, a toast is shown and the full list comes back. If
     * serverStoryList is empty, a non-empty query changes nothing. The jcAudioList parameter is
     * not read.
     */
    private void searchFromList(String query, ArrayList<JcAudio> jcAudioList){
        if(query!=null && !"".equalsIgnoreCase(query)){
            if(serverStoryList!= null && serverStoryList.size() > 0){
                tempServerStoryList = new LinkedList<StoryDetailsPOJO>();
                // Replaced before filtering, so the playlist given to the player is always a new
                // list.
                jcAudios = new ArrayList<>();
                for(StoryDetailsPOJO eachStory:serverStoryList) {
                    if(eachStory!= null) {
                        if (eachStory.getStoryName().toLowerCase().contains(query.toLowerCase()) ||
                                eachStory.getStoryDesc().toLowerCase().contains(query.toLowerCase())) {
                            tempServerStoryList.add(eachStory);
                        }
                    }
                }
                for (StoryDetailsPOJO eachStory : tempServerStoryList) {
                    jcAudios.add(JcAudio.createFromURL(eachStory.getStoryName() + " - " + eachStory.getStoryDesc(), eachStory.getUrl()));
                }
                if(tempServerStoryList!=null && tempServerStoryList.size() > 0) {
                    player.initPlaylist(jcAudios, this);
                    adapterSetup();
                }else{
                    Toast.makeText(MainActivity.this, "Search returned no episodes !!!", Toast.LENGTH_SHORT).show();
                    for (StoryDetailsPOJO eachStory : serverStoryList) {
                        jcAudios.add(JcAudio.createFromURL(eachStory.getStoryName() + " - " + eachStory.getStoryDesc(), eachStory.getUrl()));
                    }
                    player.initPlaylist(jcAudios, this);
                    adapterSetup();
                }
            }
        }else{
            // The same rebuild as the no-match branch, without the toast.
            jcAudios = new ArrayList<>();
            for(StoryDetailsPOJO eachStory:serverStoryList){
                jcAudios.add(JcAudio.createFromURL(eachStory.getStoryName()+" - "+eachStory.getStoryDesc(), eachStory.getUrl()));
            }
            player.initPlaylist(jcAudios, this);
            adapterSetup();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    public void openAboutsPage(){
        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
        startActivity(intent);
    }
    public void openMorePage(){

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Makes a new adapter on each call over the player's current playlist, so it must follow each
     * initPlaylist. With change animations off, item changes redraw in place; removeItem turns
     * them on only around a removal.
     */
    protected void adapterSetup(){

        audioAdapter = new AudioAdapter(player.getMyPlaylist(), this);
        audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the player's playlist, which the adapter was built from.
                // The title is read after playAudio, so it names the audio just started. Position
                // 4 is logged with the id "id_4".
                player.playAudio(player.getMyPlaylist().get(position));
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id_"+position);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, player.getCurrentAudio().getTitle());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "episode");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }

            @Override
            public void onSongItemDeleteClicked(int position) {
                Toast.makeText(MainActivity.this, "Delete song at position " + position, Toast.LENGTH_SHORT).show();
                // removeItem is passed the adapter position, which is also used as the playlist
                // index.
                removeItem(position);
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the activity is destroyed.
        player.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onPaused(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudio(JcStatus jcStatus) {

    }

    @Override
    public void onPlaying(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChanged(JcStatus jcStatus) {
        // Every time tick from the player refreshes that episode's progress row.
        updateProgress(jcStatus);
    }

    @Override
    public void onStopped(JcStatus jcStatus) {

    }

    @Override
    public void onJcpError(Throwable throwable) {
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPreparedAudio(final JcStatus jcStatus) {

    }

    private void updateProgress(final JcStatus jcStatus) {
        Log.d(TAG, "Song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        // The adapter update is posted to the UI thread, so it runs there whichever thread
        // delivered onTimeChanged.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This works out to position divided by duration. With a duration of 200000 and a
                // position of 50000 it gives 1 - 150000/200000 = 0.25. A duration of 0 makes the
                // float division give NaN or infinity.
                float progress = 1 - ((float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration());
                audioAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }

    /**
     * Turns change animations on just for this removal and off again afterwards, keeping
     * adapterSetup's default.
     */
    private void removeItem(int position) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        // Removes the entry from the player by its current index and then tells the adapter that
        // this row is gone.
        player.removeAudio(player.getMyPlaylist().get(position));
        audioAdapter.notifyItemRemoved(position);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onBackPressed() {
        // A loaded ad is shown, and a replacement is requested at once. Its close handler then
        // calls this method again.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            requestNewInterstitial();
        } else {
            requestNewInterstitial();
            // With no ad ready, "yes" finishes the activity and "no" only dismisses the dialog.
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("") // title
                    .setMessage(getString(R.string.exit_confirm)) // message to display
                    .setPositiveButton(R.string.global_yes, new DialogInterface.OnClickListener() {
                @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.global_no, null).show();
        }
    }

    /**
     * Starts the refresh spinner, downloads the sheet off the main thread, then parses it on the
     * main thread. Every path through onPostExecute stops the spinner.
     */
    public class DownloadWebpageTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeContainer.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            // urls comes from the execute() call: urls[0] is the url.
            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                // This text has no braces, so onPostExecute's substring call is made with -1 and
                // throws StringIndexOutOfBoundsException. That is caught there and only stops the
                // spinner.
                return "Unable to download the requested page.";
            }
        }

        // Caches the downloaded story list and rebuilds the playlist from it.
        @Override
        protected void onPostExecute(String result) {
            try {
                // On a null or empty result only the refresh indicator stops: the previous list
                // and cache stay as they were.
                if(result!=null && !"".equalsIgnoreCase(result)) {
                    // Keeps the text from the second "{" up to, not including, the last "}". For
                    // f({"a":1,"table":{"rows":[]}}); that gives {"rows":[]}. The payload needs at
                    // least two "{" and a later "}"; other text ends like malformed JSON below.
                    String json = result.substring(result.indexOf("{", result.indexOf("{") + 1), result.lastIndexOf("}"));

                    // The payload is stored before it is parsed, so text that later fails
                    // JSONObject parsing is still written to the cache.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("CACHED_STORY_LIST", json);
                    editor.apply();

                    JSONObject jsonRootObject = new JSONObject(json);
                    // The list is cleared before parsing. If a row fails, it keeps the rows read
                    // before that row, while the player keeps its earlier playlist.
                    serverStoryList = new LinkedList<StoryDetailsPOJO>();
                    processJson(jsonRootObject);
                    super.onPostExecute(result);
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }else if (swipeContainer != null) {
                    swipeContainer.setRefreshing(false);
                }
            }catch (JSONException | StringIndexOutOfBoundsException e) {
                if(swipeContainer!= null){
                    swipeContainer.setRefreshing(false);
                }
                if (pd != null && pd.isShowing()){
                    pd.dismiss();
                }
            }
        }

        /**
         * Sends a GET with a 15 s connect timeout and a 10 s read timeout. Any failure inside the
         * try is logged and gives null. Only a failure to close the stream reaches the IOException
         * path in doInBackground.
         */
        private String downloadUrl(String myurl)
                throws IOException {
            InputStream is = null;

            try {
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                // Starts the query
                conn.connect();
                // Reading the code sends the request. getInputStream then throws on error statuses
                // of 400 and up, which yields null.
                conn.getResponseCode();
                is = conn.getInputStream();

                return convertStreamToString(is);
            } catch (Exception e){
                Log.e("HomeActivity", "In connect exception :" + e.getMessage());
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            return null;
        }

        /**
         * Reads the body line by line with the platform default charset and appends "\n" after
         * each line. So "a\r\nb" becomes "a\nb\n". A read error gives null. The stream is closed
         * here, and closed again by downloadUrl.
         */
        private String convertStreamToString(InputStream is) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            return sb.toString();
        }
    }

    /**
     * Rows are appended in sheet order and then reversed, so the last sheet row plays first. The
     * playlist is rebuilt only when audioAdapter exists. A parse error stops at the failing row
     * and leaves the old playlist in place.
     */
    private void processJson(JSONObject jsonRootObject) {
        JSONArray jsonArray = null;
        // This local list shadows the jcAudios field, which keeps its earlier contents.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        try {
            jsonArray = jsonRootObject.getJSONArray("rows");
            Log.d("HomeActivity", "JSON Row is:" + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Cells are read by position: 0 name, 1 description, 2 url, 3 number. A row with
                // fewer cells, or a number cell that is not a number, ends the loop and skips the
                // playlist rebuild below.
                JSONArray rowArray = jsonObject.getJSONArray("c");
                String storyName = rowArray.getJSONObject(0).getString("v");
                Log.d("HomeActivity", "StoryName::"+storyName);
                String storyDesc = rowArray.getJSONObject(1).getString("v");
                String storyUrl = rowArray.getJSONObject(2).getString("v");
                // The number cell is parsed as a float and then truncated, so "12.0" gives 12 and
                // "3.7" gives 3.
                int storyNum = (int) Float.parseFloat(rowArray.getJSONObject(3).getString("v"));
                StoryDetailsPOJO current = new StoryDetailsPOJO(storyName, storyDesc, storyUrl, storyNum);
                if(serverStoryList!=null){
                    serverStoryList.add(current);
                }
            }
            if(audioAdapter!=null && serverStoryList!=null){
                Collections.reverse(serverStoryList);
                for(StoryDetailsPOJO eachStory:serverStoryList){
                    jcAudios.add(JcAudio.createFromURL(eachStory.getStoryName()+" - "+eachStory.getStoryDesc(), eachStory.getUrl()));
                }
                player.initPlaylist(jcAudios, this);
                adapterSetup();
            }
        } catch (JSONException | NumberFormatException e) {
            Log.d("HomeActivity",e.getMessage());
        }

    }

    /**
     * Splits the constant on LF or CRLF. Only lines that split on "|" into exactly 8 fields, with
     * a non-empty first field, are kept. Fields 0, 1, 4 and 6 give the name, description, URL and
     * episode number. For "Name|Desc|x|x|u|x|7|x", the entry is titled "Name - Desc" and numbered
     * 7. Unlike downloaded rows, these keep their given order.
     */
    private void loadStoryListDetails(ArrayList<JcAudio> jcAudios){
        if(SundaySuspenseConstants.constantList!= null && !"".equalsIgnoreCase(SundaySuspenseConstants.constantList) && SundaySuspenseConstants.constantList.contains(newline)){
            String[] splitList = SundaySuspenseConstants.constantList.split("\\r?\\n");
            if(splitList!=null) {
                for (String eachLine : splitList) {
                    if (eachLine != null && !"".equalsIgnoreCase(eachLine)) {
                        if(eachLine.contains("|")) {
                            // split drops trailing empty fields, so a line ending in an empty
                            // eighth field yields 7 parts and is skipped.
                            String[] splitEachLine = eachLine.split("\\|");
                            if(splitEachLine!= null && splitEachLine.length == 8){
                                if(splitEachLine[0]!=null && !"".equalsIgnoreCase(splitEachLine[0])){
                                    // A field 6 that is not an integer throws
                                    // NumberFormatException, which is not caught here.
                                    serverStoryList.add(new StoryDetailsPOJO(splitEachLine[0],splitEachLine[1],splitEachLine[4],Integer.parseInt(splitEachLine[6])));
                                    jcAudios.add(JcAudio.createFromURL(splitEachLine[0] + " - " + splitEachLine[1], splitEachLine[4]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.action_about:
                openAboutsPage();
                break;
            case R.id.action_exit:
                // Exit goes through the same ad-then-confirm flow as the back key.
                onBackPressed();
                break;
            case R.id.action_rate_on_store:
                final String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
                Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // Used when no app handles the market scheme; the web store page for the same
                    // package opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
