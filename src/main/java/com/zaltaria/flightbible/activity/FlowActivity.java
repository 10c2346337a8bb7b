/*
 * Keeps a local search history in a SQLite records table and shows it in a list that filters as
 * the user types. Pressing Enter stores the trimmed input unless an identical row already exists.
 * The clear icon asks for confirmation before deleting every row, and tapping a row copies its
 * text back into the input. After each insert, delete or text change the code calls queryRecords,
 * which rebuilds the list adapter from a fresh cursor.
 */
package com.zaltaria.flightbible.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;

public class FlowActivity extends AppCompatActivity{

    private MyListView listView;

    private EditText searchInput;

    private TextView tipView;

    private ImageView clearButton;

    private BaseAdapter adapter;

    private RecordSQLiteOpenHelper dbHelper = new RecordSQLiteOpenHelper(this);

    /**
     * Only insertRecord and clearRecords use this shared handle, and each closes it after its
     * statement; queryRecords and hasRecord open a local handle instead.
     */
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_flow);
        bindViews();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog.Builder builder=new CustomDialog.Builder(FlowActivity.this);
                builder.setTitle("确定要清空所有历史记录吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The delete runs first, then a requery with an empty key shows the now
                        // empty table.
                        clearRecords();
                        queryRecords("");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on the key-down half means one press of Enter stores at most one
                // record.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //去重后插入数据库
                    if (!hasRecord(searchInput.getText().toString().trim())) {
                        // The lookup and the insert use the same trimmed text, so " abc " and
                        // "abc" count as one entry.
                        insertRecord(searchInput.getText().toString().trim());
                        queryRecords("");
                    }
                    Toast.makeText(FlowActivity.this,"clicked!",Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label depends on the trimmed text, but the query below uses the raw text, so
                // input of only spaces shows the first label yet filters on those spaces.
                if (s.toString().trim().length() == 0) {

                    tipView.setText("搜索历史");
                } else {
                    tipView.setText("搜索结果");
                }
                String key=searchInput.getText().toString();
                queryRecords(key);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row's text from the android.R.id.text1 view that simple_list_item_1
                // provides. Setting it into the input fires afterTextChanged, which refilters the
                // list to that text.
                String result = ((TextView)view.findViewById(android.R.id.text1)).getText().toString();
                searchInput.setText(result);
                Toast.makeText(FlowActivity.this,result,Toast.LENGTH_SHORT).show();

            }
        });
        queryRecords("");
    }
    /**
     * Opens a writable handle for this one insert and closes it afterwards.
     */
    private void insertRecord(String name){
        db=dbHelper.getWritableDatabase();
        String sql="insert into records(name) values(?)";
        db.execSQL(sql,new Object[]{name});
        db.close();
    }
    /**
     *根据关键字从数据库查询数据，并显示出来
     * @param key
     */
    private void queryRecords(String key){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // The key is wrapped in % on both sides, so an empty key matches every row and "ab"
        // becomes "%ab%". Aliasing id to _id is needed because CursorAdapter requires a column
        // named _id, and order by id desc lists the newest entry first.
        Cursor cursor=db.rawQuery("select id as _id,name from records where name like ? order by id desc ",new String[]{"%"+key+"%"});
        BaseAdapter oldAdapter=adapter;
        //创建adapter适配器对象
        adapter=new SimpleCursorAdapter(this,android.R.layout.simple_list_item_1,cursor,new String[]{"name"},new int[]{android.R.id.text1},CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        //设置适配器
        listView.setAdapter(adapter);
        // The old cursor is closed only after the list has switched to the new adapter, so the
        // view never reads a closed cursor. On the first call adapter is null and the instanceof
        // check skips the close.
        if (oldAdapter instanceof CursorAdapter) ((CursorAdapter) oldAdapter).getCursor().close();
        //刷新
        adapter.notifyDataSetChanged();
    }
    /**
     * 查询数据库中是否已经有该记录
     * @param name
     * @return
     */
    private boolean hasRecord(String name){
        boolean has=false;
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select id as _id,name from records where name =?",
                new String[]{name});
        // One matching row is enough; moveToNext returns false on an empty result, leaving has
        // false.
        if (cursor.moveToNext()) has=true;
        cursor.close();
        return has;
    }
    /**
     *清空历史记录
     */
    private void clearRecords(){
        db = dbHelper.getWritableDatabase();
        String sql = "delete from records";
        db.execSQL(sql);
        db.close();
    }
    private void bindViews(){
        searchInput = (EditText) findViewById(R.id.et_search);
        tipView = (TextView) findViewById(R.id.tv_tip);
        listView = (MyListView) findViewById(R.id.listView);
        clearButton = (ImageView) findViewById(R.id.tv_clear);
        Drawable iv_search = getResources().getDrawable(R.mipmap.sousuo);
        iv_search.setBounds(0,0,20,20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
        // setCompoundDrawables draws using the drawable's own bounds, which is why setBounds must
        // come first.
        searchInput.setCompoundDrawables(iv_search,null,null,null);
    }
}
