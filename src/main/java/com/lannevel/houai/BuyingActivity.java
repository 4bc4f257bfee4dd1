/*
 * Shows a scrolling list of product titles. initView fills the titles list with fixed strings and
 * binds a MyAdapter to the ListView. The adapter's getView inflates one row per title and reuses
 * recycled rows through a view holder stored in the row's tag.
 */
package com.lannevel.houai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevel.houai.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyingActivity extends SwipeBackActivity {
    private MyAdapter adapter;
    private ListView listView;
    private List<String>titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buying);
        initView();
    }

    private void initView() {

        listView = (ListView) findViewById(R.id.buying_listview);

        // Six entries go in, the three titles added twice, so each title appears in two rows.
        titles = new ArrayList<String>();

        titles.add("百拉拉 硅胶迷情裤");
        titles.add("夏琴 十分超爽迷情");
        titles.add("荷兰牛排");

        titles.add("百拉拉 硅胶迷情裤");
        titles.add("夏琴 十分超爽迷情");
        titles.add("荷兰牛排");

        // On the call from onCreate the adapter field is still null, so a new adapter is created
        // and bound; the else branch would only refresh an existing adapter over the same titles
        // list.
        if(adapter==null){
            adapter = new MyAdapter(this,titles);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends MyBaseAdapter<String, View> {

        public MyAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsListActivity.ViewHolder holder;
            // A null convertView means there is no recycled row, so the layout is inflated once
            // and its TextView is cached in the holder via setTag; reused rows then skip
            // findViewById.
            if(convertView == null){
                holder = new GoodsListActivity.ViewHolder();
                convertView = View.inflate(getApplicationContext(),R.layout.buying_list_item,null);
                holder.buying_item_title = (TextView) convertView.findViewById(R.id.buying_list_item_title);
                convertView.setTag(holder);
            }else{
                holder = (GoodsListActivity.ViewHolder) convertView.getTag();
            }
            // The text comes from the activity's titles field at this position, the same list that
            // was passed to the adapter's constructor.
            holder.buying_item_title.setText(titles.get(position));
            return convertView;
        }
    }
}
