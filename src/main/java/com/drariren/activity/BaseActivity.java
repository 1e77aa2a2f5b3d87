/*
 * Base activity that gives its subclasses shared UI helpers: a full-screen wait overlay, toasts,
 * list pickers, a three-level area picker, and code and bank pickers loaded from the server. Each
 * network request runs off the UI thread, in an AsyncTask or a plain Thread, and comes back to the
 * UI thread through onPostExecute or a Handler, which closes the overlay before showing a list
 * dialog or a toast. The area picker chains three requests: a first-level tap starts the second
 * request, a second-level tap starts the third, and a third-level tap fills the saved fields and
 * closes all three dialogs. Names, target fields and dialogs live in instance fields between these
 * steps, so a second flow started before the first ends overwrites them.
 */
package com.drariren.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.drariren.R;
import com.drariren.adapter.BankListAdapter;
import com.drariren.entity.Area;
import com.drariren.entity.Bank;
import com.drariren.entity.Code;
import com.drariren.entity.Result;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;
import com.drariren.utils.ScreenManager;
import com.orm.SugarContext;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
    private Dialog waitDialog;
    /**
     * Used by both handlers to turn each parsed map entry into a Code or Bank by writing it back
     * to JSON and reading it as that class.
     */
    Gson gson = new Gson();
    /**
     * The three area-picker levels are held in fields so the final tap can cancel all of them at
     * once: oneDialog is the first level, twoDialog the second and threeDialog the third.
     */
    private AlertDialog threeDialog;
    private AlertDialog twoDialog;
    private AlertDialog oneDialog;
    /**
     * Name chosen at the first level, kept until the final tap builds the address; cText and aText
     * hold the second- and third-level names the same way.
     */
    private String pText;
    /**
     * Optional targets for the area picker; each is written only when it is not null.
     */
    private EditText proviceEdit;
    private EditText cityEdit;
    private EditText areaEdit;
    private String cText;
    private String aText;

    private Button returnButton;

    /**
     * Registers the activity with the screen manager, initialises the Sugar ORM context and wires
     * the return button to finish(). Call it after the content view is set: before that,
     * findViewById returns null and the button gets no listener. Layouts without
     * R.id.button_ruturn are fine, since a null button is skipped.
     */
    protected void init(){
        ScreenManager.getScreenManager().pushActivity(this);

        SugarContext.init(this);
        returnButton = (Button)findViewById(R.id.button_ruturn);
        if(returnButton!=null)
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    protected void showWaitDialog() {
        // An overlay still open from an earlier request is cancelled, not left behind.
        closeWaitDialog();
        // A full-screen dialog showing the loading_dialog layout; it stays up until
        // closeWaitDialog cancels it.
        waitDialog = new Dialog(this, R.style.DialogStyle);

        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loading_dialog, null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.alpha = 0f;
        waitDialog.addContentView(view,layoutParams);
        // Returning true consumes these keys, so Back cannot dismiss the overlay while a request
        // runs; every other key returns false and gets normal handling.
        waitDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch(keyCode){
                    case KeyEvent.KEYCODE_HOME:
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_CALL:
                    case KeyEvent.KEYCODE_STAR:
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                    case KeyEvent.KEYCODE_SYM:
                        return  true;
                }
                return  false;
            }
        });
        waitDialog.show();
    }

    protected void closeWaitDialog() {
        if(waitDialog!=null) {
            // Cancelling and then clearing the field means repeated calls, including the one at
            // the start of showWaitDialog, do nothing when no overlay is open.
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    protected void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The file path that the media store keeps for a picked picture's address, or null when the
     * provider gives no cursor, no row, no path column or no path.
     */
    protected String mediaFilePath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // An empty result (moveToFirst false) and a missing column both give -1, so they share the
        // null path below.
        int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;
        String path = columnIndex == -1 ? null : cursor.getString(columnIndex);
        // The cursor is closed on every path past the null check, including the empty and
        // missing-column ones.
        cursor.close();
        return path;
    }

    /**
     * For a worker thread whose request fails: closes the wait dialog and shows the message on
     * the UI thread.
     */
    protected void failOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeWaitDialog();
                showShortToast(message);
            }
        });
    }

    protected void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Stores the four target fields before the first request starts, because the final tap reads
     * them later from a different callback. bankEdit receives the combined text of all three
     * levels; the other three each receive one level.
     */
    protected   void showAreaDialog(EditText bankEdit, EditText proviceEdit, EditText cityEdit, EditText areaEdit){
        this.bankEdit = bankEdit;
        this.proviceEdit = proviceEdit;
        this.cityEdit = cityEdit;
        this.areaEdit = areaEdit;

        new ProviceAsyncTask().execute();
    }

    /**
     * Set by the worker thread in alertSelectDialog just before it sends its message, and read by
     * selectDialogHanlder to know which fields and title the code picker uses.
     */
    EditText currentKey;
    String currentTitle;
    EditText currentValue;


    /**
     * Each call builds its own dialog in a local variable that shadows the oneDialog field, so
     * these pickers never touch the area picker's dialogs. Tapping a row writes list.get(position)
     * into editText and closes; the bottom button closes without writing anything.
     */
    protected   void showSelectDialog(final List<String>list, final EditText editText, String title){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        TextView titleView = (TextView)view.findViewById(R.id.textview_bank_title);
        titleView.setText(title);
        ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
        builder.setView(view);
        final AlertDialog oneDialog = builder.create();
        oneDialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = list.get(position);
                editText.setText(text);
                oneDialog.cancel();
            }
        });
        TextView bankDialogButton = (TextView)view.findViewById(R.id.bank_dialog_button);
        bankDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneDialog.cancel();
            }
        });
    }

    /**
     * The row texts are built from list in the same order, so a tap at position i maps to
     * list.get(i): its value goes to editText and its key to keyText. With codes (k1, A) and (k2,
     * B), tapping the second row sets editText to B and keyText to k2.
     */
    protected   void showSelectDialogFromCode(final List<Code> list, final EditText editText, final EditText keyText, String title){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        TextView titleView = (TextView)view.findViewById(R.id.textview_bank_title);
        titleView.setText(title);
        ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        List<String> nameList = new ArrayList<>();
        for(Code code:list){
            nameList.add(code.getValue());
        }
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, nameList));
        builder.setView(view);
        final AlertDialog oneDialog = builder.create();
        oneDialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Code code = list.get(position);
                editText.setText(code.getValue());
                keyText.setText(code.getKey());
                oneDialog.cancel();
            }
        });
        TextView bankDialogButton = (TextView)view.findViewById(R.id.bank_dialog_button);
        bankDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneDialog.cancel();
            }
        });
    }


    /**
     * First step of the area picker: loads the top-level list, shows it, and on a tap starts
     * CityAsyncTask with the chosen entry's id.
     */
    private class ProviceAsyncTask extends AsyncTask<Void,Void,Result<List<Area>>>{
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<List<Area>> doInBackground(Void... params) {
            // No parameters are posted here; the next two steps post to the same address with an
            // id.
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/basic/areas");
            // A blank or null reply becomes null, which onPostExecute reports as a timeout.
            if(StringUtils.isBlank(result)){
                return null;
            }else{
                // Entries of the returned data are handled below as LinkedTreeMap maps keyed by
                // JSON field name and read through casts.
                return Result.fromJson(result,List.class);
            }
        }

        @Override
        protected void onPostExecute(final Result<List<Area>> result) {
            if(result==null){
                showShortToast("连接超时！");
            }else{
                // Code "0" is success; any other code shows the server's message instead of a
                // list.
                if("0".equals(result.getCode())){
                    AlertDialog.Builder oneBuilder = new AlertDialog.Builder(BaseActivity.this);
                    View oneView = getLayoutInflater().inflate(R.layout.activity_city_one, null);
                    ListView oneListView = (ListView) oneView.findViewById(R.id.listView_cityOne);
                    List<String> provices = new ArrayList<>();
                    for(Object area:result.getData()){
                        provices.add((String)((LinkedTreeMap) area).get("name"));
                    }
                    oneListView.setAdapter(new ArrayAdapter(BaseActivity.this, android.R.layout.simple_list_item_1, provices));
                    oneBuilder.setView(oneView);
                    // Kept in the field so the final tap can close this level too; it stays open
                    // underneath the next dialogs.
                    oneDialog = oneBuilder.create();

                    oneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Object provice = result.getData().get(position);
                            LinkedTreeMap proviceMap = (LinkedTreeMap)provice;
                            String  pname = (String)proviceMap.get("name");
                            pText = pname;
                            HashMap<String ,String> param = new HashMap<String, String>();
                            // Gson reads JSON numbers inside maps as Double, so an id of 11
                            // arrives as 11.0; intValue() makes the posted parameter "11" rather
                            // than "11.0".
                            Double provinceId = (Double)proviceMap.get("id");
                            Log.i(this.getClass().toString(),""+provinceId.intValue());
                            param.put("id",""+provinceId.intValue());
                            // A fresh task is created on each tap, because an AsyncTask instance
                            // can run only once.
                            new CityAsyncTask().execute(param);
                        }
                    });
                    oneDialog.show();
                }else{
                    showShortToast(result.getMsg());
                }
            }
            // Runs on every outcome, so the overlay never outlives the request.
            closeWaitDialog();
        }
    }
    /**
     * Second step: posts the id chosen at the first level, lists the returned entries, and on a
     * tap starts AreaAsyncTask with that entry's id, following the same success, failure and
     * timeout rules as the first step.
     */
    private class CityAsyncTask extends AsyncTask<Map,Void,Result<List<Area>>>{
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<List<Area>> doInBackground(Map... params) {
            // params[0] is the id map built by the first-level tap.
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/basic/areas", params[0]);
            if(StringUtils.isBlank(result)){
                return null;
            }else{
                return Result.fromJson(result,List.class);
            }
        }

        @Override
        protected void onPostExecute(final Result<List<Area>> result) {
            if(result==null){
                showShortToast("连接超时！");
            }else{
                if("0".equals(result.getCode())){
                    AlertDialog.Builder twoBuilder = new AlertDialog.Builder(BaseActivity.this);
                    View twoView = getLayoutInflater().inflate(R.layout.activity_city_two, null);
                    ListView twoListView = (ListView) twoView.findViewById(R.id.listView_citytwo);
                    List<String> cities = new ArrayList<>();
                    for(Object area:result.getData()){
                        cities.add((String)((LinkedTreeMap) area).get("name"));
                    }
                    twoListView.setAdapter(new ArrayAdapter(BaseActivity.this, android.R.layout.simple_list_item_1, cities));
                    twoBuilder.setView(twoView);
                    // Stored so the final tap can close this level.
                    twoDialog = twoBuilder.create();

                    twoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Object city = result.getData().get(position);
                            LinkedTreeMap cityMap = (LinkedTreeMap)city;
                            String cname = (String)cityMap.get("name");
                            cText = cname;
                            HashMap<String ,String> param = new HashMap<String, String>();
                            // Same Double-to-int conversion as the first-level id.
                            Double cityId = (Double)cityMap.get("id");
                            Log.i(this.getClass().toString(),""+cityId.intValue());
                            param.put("id",""+cityId.intValue());
                            new AreaAsyncTask().execute(param);
                        }
                    });
                    twoDialog.show();
                }else{
                    showShortToast(result.getMsg());
                }
            }
            closeWaitDialog();
        }
    }
    /**
     * Last step: posts the second-level id, lists the returned entries, and on a tap writes the
     * results into the fields saved by showAreaDialog.
     */
    private class AreaAsyncTask extends AsyncTask<Map,Void,Result<List<Area>>>{
        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Result<List<Area>> doInBackground(Map... params) {
            String result = HttpUtils.httpPostString(Constants.API_ROOT + "/basic/areas", params[0]);
            if(StringUtils.isBlank(result)){
                return null;
            }else{
                return Result.fromJson(result,List.class);
            }
        }

        @Override
        protected void onPostExecute(final Result<List<Area>> result) {
            if(result==null){
                showShortToast("连接超时！");
            }else{
                if("0".equals(result.getCode())){
                    AlertDialog.Builder threeBuilder = new AlertDialog.Builder(BaseActivity.this);
                    View threeView = getLayoutInflater().inflate(R.layout.activity_city_three, null);
                    ListView threeListView = (ListView) threeView.findViewById(R.id.listView_cityThree);
                    List<String> areas = new ArrayList<>();

                    for(Object area:result.getData()){
                        areas.add((String)((LinkedTreeMap) area).get("name"));
                    }

                    threeListView.setAdapter(new ArrayAdapter(BaseActivity.this, android.R.layout.simple_list_item_1, areas));
                    threeBuilder.setView(threeView);
                    threeDialog = threeBuilder.create();



                    threeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Object area = result.getData().get(position);
                            String aname = (String)((LinkedTreeMap) area).get("name");

                            // Each of these targets is optional and skipped when null.
                            if(proviceEdit!=null){
                                proviceEdit.setText(pText);
                            }

                            if(cityEdit!=null){
                                cityEdit.setText(cText);
                            }

                            if(areaEdit!=null){
                                areaEdit.setText(aname);
                            }

                            aText = aname;

                            String bankAddress ="";
                            // When the first- and second-level names match, that name is written
                            // only once. With pText "P", cText "P" and aText "D" the address is
                            // "PD"; with "P", "C" and "D" it is "PCD".
                            if(pText.equals(cText)){
                                bankAddress = cText + aText;
                            }else{
                                bankAddress = pText + cText + aText;
                            }
                            // bankEdit is written without a null check, so showAreaDialog needs a
                            // non-null bankEdit.
                            bankEdit.setText(bankAddress);

                            // Closes all three levels, so the whole picker disappears after one
                            // final tap.
                            threeDialog.cancel();
                            twoDialog.cancel();
                            oneDialog.cancel();
                        }
                    });
                    threeDialog.show();
                }else{
                    showShortToast(result.getMsg());
                }
            }
            closeWaitDialog();
        }
    }

    /**
     * Receives the combined address; it is set together with the other targets in showAreaDialog.
     */
    private EditText bankEdit;




    /**
     * Null is ignored. A recycled bitmap can no longer be drawn, so callers should pass only one
     * that no view still shows.
     */
    protected void recycleBitmap(Bitmap bitmap){
        if(bitmap!=null){
            bitmap.recycle();
        }
    }

    /**
     * Fetches the code list for category and opens showSelectDialogFromCode on the UI thread,
     * writing the chosen value into value and its key into key under the given title. The request
     * runs on a new thread because network calls are not allowed on the main thread.
     * Constants.LOGIN_USER must already be set, since its token and id are sent.
     */
    protected  void alertSelectDialog(final String category,final String title, final EditText value, final EditText  key){

        showWaitDialog();
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        Message message = new Message();
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("token", Constants.LOGIN_USER.getToken());
                        param.put("userId", ""+Constants.LOGIN_USER.getId());
                        param.put("category", category);
                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/getByCategory", param,BaseActivity.this);
                        if (StringUtils.isBlank(result)) {
                            // what 0 tells the handler the reply was blank, which it shows as a
                            // timeout; -1 carries the parsed Result in obj.
                            message.what = 0;
                        } else {
                            message.what = -1;
                            // Targets are saved only for a non-blank reply, since the handler
                            // reads them only in the -1 case.
                            currentValue = value;
                            currentKey = key;
                            currentTitle = title;
                            Result<List> data = Result.fromJson(result, ArrayList.class);
                            message.obj = data;
                        }
                        selectDialogHanlder.sendMessage(message);
                    }
                }
        ).start();
    }

    /**
     * Follows the same pattern as alertSelectDialog for the bank list, but the two target fields
     * travel inside the message map, so no activity field holds anything about this request.
     */
    protected  void alertBankSelectDialog(final EditText bankName, final EditText bankId){
        showWaitDialog();
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        Message message = new Message();
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("token", Constants.LOGIN_USER.getToken());
                        param.put("userId", ""+Constants.LOGIN_USER.getId());

                        String result = HttpUtils.httpPostString(Constants.API_ROOT + "/user/getBanks", param);
                        if (StringUtils.isBlank(result)) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            Result<List> data = Result.fromJson(result, ArrayList.class);
                            Map<String,Object> map = new HashMap<>();
                            map.put("data",data);
                            map.put("bankName",bankName);
                            map.put("bankId",bankId);
                            message.obj = map;
                        }
                        selectBankHandler.sendMessage(message);
                    }
                }
        ).start();
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs on the UI thread, where dialogs and toasts may be shown.
     */
    Handler selectDialogHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            closeWaitDialog();
            switch (msg.what){
                case -1:
                    Result<List> data = (Result<List>)msg.obj;
                    // Code "1" marks failure and shows the server's message; any other code is
                    // treated as success.
                    if(data.getCode().equals("1")){
                        showShortToast(data.getMsg());
                    }else{
                        List<Code> codes = new ArrayList<>();
                        for(Object object:data.getData()) {
                            // The entries arrive as generic maps, so each is written back to JSON
                            // and read again as a Code.
                            Code code = gson.fromJson(gson.toJson(object), Code.class);
                            codes.add(code);
                        }
                        showSelectDialogFromCode(codes,currentValue,currentKey,currentTitle);
                    }
                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread like selectDialogHanlder and handles the message built by
     * alertBankSelectDialog.
     */
    Handler selectBankHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            closeWaitDialog();
            switch (msg.what){
                case -1:
                    Map<String,Object> map = (HashMap<String,Object>)msg.obj;
                    Result<List> data = (Result<List>)map.get("data");
                    if(data.getCode().equals("1")){
                        showShortToast(data.getMsg());
                    }else{
                        List<Object> objects = data.getData();
                        final List<Bank> banks = new ArrayList<>();
                        for(Object object:objects){
                            Bank bank = gson.fromJson(gson.toJson(object), Bank.class);
                            banks.add(bank);
                        }

                        // Read from the message map rather than from fields, so each bank request
                        // writes into the fields it was started for.
                        final EditText bankName = (EditText)map.get("bankName");
                        final EditText bankId = (EditText)map.get("bankId");
                        AlertDialog.Builder bankBuilder = new AlertDialog.Builder(BaseActivity.this);
                        View bankView = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
                        ListView bankListView = (ListView) bankView.findViewById(R.id.listView_bank);
                        final TextView bankCancelButton = (TextView)bankView.findViewById(R.id.bank_dialog_button);
                        bankListView.setAdapter(new BankListAdapter(BaseActivity.this, banks));
                        bankBuilder.setView(bankView);
                        final AlertDialog bankDialog = bankBuilder.create();
                        bankDialog.show();
                        bankCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bankDialog.cancel();
                            }
                        });
                        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bank bank = banks.get(position);
                                bankName.setText(bank.getName());
                                // The id is written as text, so bankId holds the bank's id next to
                                // its name.
                                bankId.setText(bank.getId()+"");
                                bankDialog.cancel();
                            }
                        });
                    }
                    break;
                case 0:
                    showShortToast("连接超时");
                    break;
            }
        }
    };


    /**
     * 把 pages 放进布局里的 R.id.viewPager，第 i 个单选按钮切到第 i 页
     */
    protected void showPages(final Fragment[] pages, int... radioIds) {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // radioIds must hold at least one id, since radio button 0 is checked at the end. It also
        // needs at least as many ids as there are pages, since each page change checks the button
        // at that position.
        final RadioButton[] radioButtons = new RadioButton[radioIds.length];
        for (int i = 0; i < radioIds.length; i++) {
            // Copied into a final local so each listener keeps its own page index.
            final int page = i;
            radioButtons[i] = (RadioButton) findViewById(radioIds[i]);
            radioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            /**
             * 页面的视图建好后才告诉它可见，页面在 setUserVisibleHint 里要用到视图和 getActivity()
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (((Fragment) object).getView() != null) {
                    super.setPrimaryItem(container, position, object);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes, the reverse of the click listeners
                // above.
                radioButtons[position].setChecked(true);
            }
        });
        radioButtons[0].setChecked(true);
    }

    /** 界面的生命周期方法 */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session and is paired with onPause below, so each visible period of
        // the activity is counted.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
