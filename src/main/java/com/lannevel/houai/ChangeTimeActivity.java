/*
 * Lets the user pick the start time of the new-message receiving period with a 24-hour TimePicker,
 * keeping the choice in the private "config" SharedPreferences. On creation, init restores the
 * label and the picker from the stored keys. Each change on the picker rewrites the label and four
 * preference keys through one shared editor, committing at once.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 修改选择新消息接收时段
 */
public class ChangeTimeActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView fromText, minuteText;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_changetime);
        init();

    }

    private void init() {
        // The editor is kept in a field so the time listener created below can reuse it.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        edit = sp.edit();

        RelativeLayout fromTimeRl = (RelativeLayout) findViewById(R.id.activity_setting_change_fromtime);
        fromTimeRl.setBackgroundColor(getResources().getColor(R.color.lineedit));
        fromTimeRl.setOnClickListener(this);


        fromText = (TextView) findViewById(R.id.activity_setting_change_hour);
        minuteText = (TextView) findViewById(R.id.activity_setting_change_minute);

        // fromTime holds the whole label text, e.g. "从  9:05", so it is shown as stored; the
        // default covers the case where nothing has been saved yet.
        String fromTime = sp.getString("fromTime", "从  0:00");

        fromText.setText(fromTime);

        //TimePicker
        TimePicker timePicker = (TimePicker) findViewById(R.id.activity_setting_changetime_timepicker);
        timePicker.setIs24HourView(true);
        // Hour and minute are kept as separate strings and parsed back to ints; the "00" defaults
        // parse to 0, which sets the picker to midnight.
        String fromHour = sp.getString("fromHour", "00");
        timePicker.setCurrentHour(Integer.parseInt(fromHour));

        String fromMinute = sp.getString("fromMinute", "00");
        timePicker.setCurrentMinute(Integer.parseInt(fromMinute));


        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Only the minute is padded: hour 9 and minute 5 give "9:05", while an hour such
                // as 9 stays a single digit.
                String minuteStr = (minute < 10 ? "0" : "") + minute;
                fromText.setText("从  " + hourOfDay + ":" + minuteStr);

                edit.putString("fromTime", "从  " + hourOfDay + ":" + minuteStr);
                edit.putString("newsTime", "" + hourOfDay + ":" + minuteStr);

                // These are stored unpadded (minute 5 becomes "5") because they are only read back
                // through Integer.parseInt.
                edit.putString("fromHour", "" + hourOfDay);
                edit.putString("fromMinute", "" + minute);

                // commit writes synchronously on every change, so the stored keys match the label
                // after each adjustment.
                edit.commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
