/*
 * Shows a scrollable list of other apps, each with an image and a name, read from a JSON asset,
 * and opens an app's link in a browser when its row is tapped. On first use the asset is parsed
 * with Gson into a static list that is kept for the life of the process and reused by later
 * instances. The inner adapter renders that same list, and the click handler reads items back from
 * the static field by row position. Each row view is inflated once and then recycled, with a view
 * holder caching its child views.
 */
package com.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends Activity {

    public static final String FILE_NAME = "moreapp.json";
    private ListView listViewFrame;
    /**
     * Static, so it is parsed only once per process and shared by every instance of this activity;
     * it is null until the first parse and stays null if parsing yields nothing.
     */
    public static ArrayList<MoreAppModel> listMoreApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_app_activity);
        listViewFrame = findViewById(R.id.listViewFrame);

        if (listMoreApp == null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MoreAppModel objects instead of generic maps.
            listMoreApp = new Gson().fromJson(readJSONDataFile(), new TypeToken<List<MoreAppModel>>() {
            }.getType());
        }

        listViewFrame.setAdapter(new MoreAppAdapter(this, listMoreApp));
        listViewFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same list the adapter was given, so the tapped row
                // and the link stay in step.
                String urlLink = MoreAppActivity.listMoreApp.get(position).getLink();
                if (!urlLink.startsWith("http://") && !urlLink.startsWith("https://")) urlLink = "http://" + urlLink;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(urlLink));
                startActivity(browserIntent);
            }
        });
    }


    /**
     * Returns only the first line of the asset, so the whole JSON array must sit on one line; on
     * an I/O error it returns an empty string instead of throwing.
     */
    public String readJSONDataFile() {
        BufferedReader mBufferedReader = null;
        try {
            mBufferedReader = new BufferedReader(new InputStreamReader(getAssets().open(FILE_NAME), "UTF-8"));
            return mBufferedReader.readLine();
        } catch (IOException e) {
            return "";
        } finally {
            // The reader is null when opening the asset failed, so there is nothing to close; a
            // failure while closing is ignored so the result already chosen is still returned.
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public class MoreAppAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<MoreAppModel> listMoreApp;

        public MoreAppAdapter(Context c, ArrayList<MoreAppModel> lmoreApp) {
            mContext = c;
            listMoreApp = lmoreApp;
        }

        @Override
        public int getCount() {
            // Guards the case where parsing produced no list, so the ListView shows no rows
            // instead of failing.
            if (listMoreApp == null) return 0;
            return listMoreApp.size();
        }

        @Override
        public Object getItem(int position) {
            return listMoreApp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A null convertView means no recycled row is available, so one is inflated and its
            // children are looked up once and stored in the tag for reuse.
            if (v == null) {
                holder = new ViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout parameters from the root element
                // of the row layout are not applied.
                v = layoutInflater.inflate(R.layout.item_more_app, null);
                holder.image = v.findViewById(R.id.image);
                holder.name = v.findViewById(R.id.tvName);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            final MoreAppModel mModel = (MoreAppModel) getItem(position);
            if (mModel != null) {
                // Binding the load to the activity lets Glide stop or clear the request along with
                // the activity's lifecycle.
                Glide.with(MoreAppActivity.this).load(mModel.getImage()).into(holder.image);
                // Appending an empty string turns a null name into the text "null" rather than
                // passing a null reference.
                holder.name.setText(mModel.getName() + "");
            }

            return v;
        }

        class ViewHolder {
            ImageView image;
            TextView name;
        }
    }

}
