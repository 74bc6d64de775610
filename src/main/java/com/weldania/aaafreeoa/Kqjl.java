/*
 * Lists the attendance records that fall between a start date and an end date. Both date fields
 * are read-only text boxes that open a shared DatePickerDialog, and isenddate tells the shared
 * listener which field to fill. search runs MtKqjl, which sends Message_2003 with both dates as
 * text. The response's MsgContent is parsed into Message_2004, whose list feeds the adapter.
 * onCreate presets both dates and runs a first search straight away.
 */
package com.weldania.aaafreeoa;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.weldania.aaafreeoa.adapter.KqjlAdapter;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_2003;
import com.weldania.aaafreeoa.message.Message_2004;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AADate;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 考勤记录
 */
public class Kqjl extends ActivityBase implements View.OnClickListener,
        AbsListView.OnScrollListener {
    EditText et_start_date, et_end_date;
    private String staffName;
    /**
     * "yyyy-MM-dd" always yields 10 characters, so the later substring(0, 10) keeps the whole
     * string.
     */
    DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One calendar is shared by both fields; showDatePicker loads it from the chosen field, and
     * the listener writes the picked date into it.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Must be set before showDatePicker, since both the picker's initial date and the target field
     * depend on it.
     */
    boolean isenddate = false;
    ListView main_list;
    private Button btn_kqjl_search;

    KqjlAdapter kqjlAdapter;
    MtKqjl mtKqjl;
    Gson gson;
    LoadingDialog progressDialog;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * A new task is created on each search because an AsyncTask instance can run only once.
     */
    private void search() {
        mtKqjl = new MtKqjl();
        mtKqjl.execute();
    }

    // 弹出时间选择框
    final void showDatePicker() {
        // The dialog opens on the date currently shown in the chosen field.
        Date curDate;
        if (isenddate) {
            curDate = AADate.getShotDateFromStr(et_end_date
                    .getText().toString());
        } else {
            curDate = AADate.getShotDateFromStr(et_start_date
                    .getText().toString());
        }
        dateAndTime.setTime(curDate);

        new DatePickerDialog(this, gbdateLis, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH), dateAndTime
                .get(Calendar.DAY_OF_MONTH)).show();
    }

    // 时间控件对话框监听
    DatePickerDialog.OnDateSetListener gbdateLis = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, like Calendar.MONTH, so it is stored as given; for
            // example, March arrives as 2.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dateText = fmtDateAndTime.format(dateAndTime
                    .getTime()).substring(0, 10);
            if (isenddate) {
                et_end_date
                        .setText(dateText);
            } else {
                et_start_date
                        .setText(dateText);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Clicks open the picker when a field already has focus.
        if (v == btn_kqjl_search)
            search();
        if (v == et_start_date) {
            isenddate = false;
            showDatePicker();
        }
        if (v == et_end_date) {
            isenddate = true;
            showDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(R.layout.activity_kqjl, R.layout.head_back, "考勤记录");
        try {
            et_start_date = (EditText) findViewById(R.id.et_start_date);
            // TYPE_NULL keeps the soft keyboard away, so dates can only be changed through the
            // picker.
            et_start_date.setInputType(InputType.TYPE_NULL);
            et_end_date = (EditText) findViewById(R.id.et_end_date);
            et_end_date.setInputType(InputType.TYPE_NULL);
            btn_kqjl_search = (Button) findViewById(R.id.btn_kqjl_search);
            main_list = (ListView) findViewById(R.id.main_list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gson = new Gson();
        kqjlAdapter = new KqjlAdapter(this);
        progressDialog = new LoadingDialog(this);

        et_start_date.setOnClickListener(this);
        // The focus listener handles the first tap, which may only move focus to the field and not
        // fire a click.
        et_start_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    isenddate = false;
                    showDatePicker();
                }
            }
        });
        et_end_date.setOnClickListener(this);
        et_end_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    isenddate = true;
                    showDatePicker();
                }
            }
        });
        btn_kqjl_search.setOnClickListener(this);

        // Tapping a record currently does nothing.
        main_list.setOnItemClickListener(new WdList_list_OnItemClickListener());

        // The preset dates become the range of the first search, which runs at once.
        et_start_date.setText(AADate.getDate());
        et_end_date.setText(AADate.getDateForward(1));
        search();
    }

    class WdList_list_OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        }
    }

    class MtKqjl extends AsyncTask {

        // 从服务器获取考勤信息
        private MessageResponse fetchRecords() {
            MessageResponse MsgResp = null;
            Message_2003 message2003 = new Message_2003();
            // Both dates are sent exactly as shown in the fields.
            message2003.startDate = AACom.getStrFrEdit(et_start_date);
            message2003.endDate = AACom.getStrFrEdit(et_end_date);
            try {
                MsgResp = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(
                        Kqjl.this, message2003));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return MsgResp;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchRecords();
        }

        // 加载考勤数据
        private void loadData(MessageResponse msgResponse) {
            // The adapter is attached only when records exist; an empty result shows an alert and
            // leaves any earlier list in place. A missing list throws, which onPostExecute reports
            // as a parse failure.
            Message_2004 message2004 = gson.fromJson(
                    msgResponse.MsgContent, Message_2004.class);
            if (message2004.list.size() > 0) {
                main_list.setAdapter(kqjlAdapter);
                kqjlAdapter.resetData(message2004.list);
            } else
                ShowDialog.showAlert(Kqjl.this, "搜索无结果");
        }

        @Override
        protected void onPostExecute(Object result) {
            MessageResponse MsgResp = (MessageResponse) result;
            try {
                // Failures while dismissing the loading dialog are only logged, so the result is
                // still handled.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (MsgResp == null) {
                ShowDialog.showAlert(Kqjl.this,
                        "访问超时！请重试！");
            } else {
                // Parse or display errors are logged and reported to the user.
                try {
                    if (!MsgResp.ErrMsg.equals("")) {
                        ShowDialog.showAlert(Kqjl.this, MsgResp.ErrMsg);
                    } else {
                        loadData(MsgResp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowDialog.showAlert(Kqjl.this, "数据解析失败！请重试！");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog, bound to this task, before the request is sent.
            progressDialog.setMsg(mtKqjl, "正在获取数据...");
        }

    }
}
