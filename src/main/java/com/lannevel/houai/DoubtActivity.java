/*
 * Shows a grid of fixed title strings under a three-option title bar. Clicking an option swaps the
 * bar's background drawable and makes that option's label white while the others take the theme
 * color; the grid content stays the same. The ScrollView is sent back to the top once it has been
 * laid out. Grid cells reuse GoodsListActivity.ViewHolder, filling only its doubt_grid_item_title
 * field.
 */
package com.lannevel.houai;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 疑点难点界面
 */
public class DoubtActivity extends SwipeBackActivity implements View.OnClickListener{

    private TextView allText;
    private TextView newText;
    private TextView creamText;
    private LinearLayout llTitle;
    private MyGridView gridView;

    private List<String> titles;
    private DoubtAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt);
        initTitle();
        initView();
    }


    private void initTitle() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.doubt_sl);
        //设置ScrollView的fullScroll到顶
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        llTitle = (LinearLayout) findViewById(R.id.doubt_titlebar_ll);
        allText = (TextView) findViewById(R.id.doubt_titlebar_text_all);
        newText = (TextView) findViewById(R.id.doubt_titlebar_text_new);
        creamText = (TextView) findViewById(R.id.doubt_titlebar_text_cream);

        allText.setOnClickListener(this);
        newText.setOnClickListener(this);
        creamText.setOnClickListener(this);
    }

    private void initView(){
        gridView = (MyGridView) findViewById(R.id.doubt_gridview);
        // Duplicate strings are kept and shown as separate cells. This same list object is passed
        // to the adapter and also read directly by getView.
        titles = new ArrayList<String>();
        titles.add("猫女王,请尽情释放吧,还在等什么");
        titles.add("你就是我的黑色可口可乐,快来帮我解渴");
        titles.add("来吧,亲爱的让暴风雨来的更加猛烈些吧");
        titles.add("地调的奢华,高调的快步节奏");
        titles.add("是时候happy下了");
        titles.add("爽不爽,就只差这0.01了");
        titles.add("你就是我的黑色可口可乐,快来帮我解渴");
        adapter = new DoubtAdapter(getApplicationContext(), titles);
        // A color of 0 is fully transparent, so the grid draws no visible press or selection
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(adapter);
    }

    /**
     * getView takes its text from the activity's titles field by position rather than from
     * anything stored in the base class, so both must refer to the same list.
     */
    private class DoubtAdapter extends MyBaseAdapter<String ,View> {
        public DoubtAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsListActivity.ViewHolder holder;
            // A view is inflated and its holder created only when there is no recycled view.
            // Recycled views carry their holder in the tag, so findViewById runs once per cell
            // view.
            if (convertView == null) {
                holder = new GoodsListActivity.ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.doubt_grid_item, null);
                holder.doubt_grid_item_title = (TextView) convertView.findViewById(R.id.doubt_grid_item_title);
                convertView.setTag(holder);
            } else {
                holder = (GoodsListActivity.ViewHolder) convertView.getTag();
            }
            holder.doubt_grid_item_title.setText(titles.get(position));

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case pairs one background drawable (box1, box2 or box3) with its label in white and
        // the other two in title_theme. Any other id changes nothing.
        switch (v.getId()){
            case R.id.doubt_titlebar_text_all:
                llTitle.setBackgroundResource(R.drawable.box1);
                allText.setTextColor(getResources().getColor(R.color.white));
                newText.setTextColor(getResources().getColor(R.color.title_theme));
                creamText.setTextColor(getResources().getColor(R.color.title_theme));
                break;
            case R.id.doubt_titlebar_text_new:
                llTitle.setBackgroundResource(R.drawable.box2);
                allText.setTextColor(getResources().getColor(R.color.title_theme));
                newText.setTextColor(getResources().getColor(R.color.white));
                creamText.setTextColor(getResources().getColor(R.color.title_theme));
                break;
            case R.id.doubt_titlebar_text_cream:
                llTitle.setBackgroundResource(R.drawable.box3);
                allText.setTextColor(getResources().getColor(R.color.title_theme));
                newText.setTextColor(getResources().getColor(R.color.title_theme));
                creamText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }
}
