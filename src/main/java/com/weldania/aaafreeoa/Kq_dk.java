/*
 * Records a clock-in or clock-out for the signed-in user. The screen shows a greeting, the date
 * and the current location, and lets the user add up to ten photos in a row of image slots. On a
 * button press, an AsyncTask sends the type, coordinates, address, cell towers, remark and Base64
 * photos to the server. lsimg and imgpaths stay index-aligned, and lsimg normally holds one extra
 * trailing empty slot. Tapping an empty slot starts the camera, and onActivityResult then stores
 * the photo and adds a new slot. Tapping a filled slot opens a preview that may return a path to
 * delete. gpsData is filled by MyLocationManager and read on submit and by the map button.
 */
package com.weldania.aaafreeoa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.google.gson.Gson;
import com.weldania.aaafreeoa.dialog.LoadingDialog;
import com.weldania.aaafreeoa.dialog.MyAlertDialog;
import com.weldania.aaafreeoa.dialog.ShowDialog;
import com.weldania.aaafreeoa.message.CellID;
import com.weldania.aaafreeoa.message.GpsData;
import com.weldania.aaafreeoa.message.MessageResponse;
import com.weldania.aaafreeoa.message.Message_1002;
import com.weldania.aaafreeoa.message.Message_2001;
import com.weldania.aaafreeoa.util.AACamera;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AACommon;
import com.weldania.aaafreeoa.util.AAComMethod_1;
import com.weldania.aaafreeoa.util.AAComMethod_2;
import com.weldania.aaafreeoa.util.AAComShare;
import com.weldania.aaafreeoa.util.AADate;
import com.weldania.aaafreeoa.util.MyLocationManager;
import com.weldania.aaafreeoa.webservice.MessageHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;

/**
 * 签到签退
 */
public class Kq_dk extends ActivityBase {
    TextView tv_loc, tv_hello, tv_date;
    private LinearLayout imgcontainer;
    String kqType;
    EditText et_remark;
    MtKq mtKq;
    /**
     * Slot views in display order; for each filled slot at index i, the photo path is
     * imgpaths.get(i), so both lists must always be changed together.
     */
    List<ImageView> lsimg = new ArrayList<ImageView>();
    List<String> imgpaths = new ArrayList<String>();
    Uri uri;
    /**
     * Set just before the camera starts and read in onActivityResult, so they carry the pending
     * photo across the camera round trip.
     */
    String curimgpath;
    ImageView curimgv;
    /**
     * Request code for the camera; 22 is the request code used for the preview screen.
     */
    public static final int TAKEPHOTO = 1;
    /**
     * Placeholder shown in empty slots; imgclk compares a slot's drawable with it to tell empty
     * from filled.
     */
    Drawable imgdraw;
    Button btn_qd, btn_qt, btn_map, btn_reloc;
    GpsData gpsData;
    private MyLocationManager mlm;
    private LayoutInflater inflat;
    private Gson gson;
    LoadingDialog progressDialog;

    /**
     * Appends a 120x120 px slot with 10 px side margins at the end of the container, so the empty
     * slot always sits after all filled ones.
     */
    private void addImageView() {
        ImageView imgv = (ImageView) inflat.inflate(
                R.layout.gv_image, null);
        lsimg.add(imgv);
        imgv.setOnClickListener(imgclk);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                120, 120);
        layoutParams.setMargins(10, 0, 10, 0);
        imgv.setLayoutParams(layoutParams);
        imgv.setImageDrawable(imgdraw);
        imgcontainer.addView(imgv);
    }

    /**
     * Drops every slot whose stored path equals the path returned from the preview.
     */
    private void removeImageView(String photoUrl) {
        for (int i = 0; i < imgpaths.size(); i++) {
            if (imgpaths.get(i).equals(photoUrl)) {
                imgcontainer.removeView(lsimg.get(i));
                // The view and the path are removed at the same index so lsimg and imgpaths stay
                // aligned.
                lsimg.remove(i);
                imgpaths.remove(i);
            }
        }
        // With all ten slots full there was no empty slot; deleting one makes room again.
        if (lsimg.size() == imgpaths.size())
            addImageView();
    }

    View.OnClickListener imgclk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;
            curimgv = (ImageView) v;
            // A slot whose image was replaced by a photo thumbnail no longer matches the
            // placeholder, so it opens the preview instead of the camera.
            if (!((ImageView) v).getDrawable().equals(imgdraw)) {
                for (int i = 0; i < lsimg.size(); i++) {
                    // Here index is 0-based, because it indexes imgpaths directly.
                    if (lsimg.get(i) == v)
                        index = i;// 预览或者删除图片
                }
                Intent intent = new Intent(Kq_dk.this,
                        ImageActivity.class);
                intent.putExtra("path", imgpaths.get(index));
                startActivityForResult(intent, 22);
            } else {// 拍照
                // Here index is 1-based so it matches the file names: the third slot gives index 3
                // and "img3.jpg". If the view is not found, index stays 0 and filename stays "".
                for (int i = 1; i <= lsimg.size(); i++) {
                    if (lsimg.get(i - 1) == v)
                        index = i;
                }
                String filename = "";
                switch (index) {
                    case 1:
                        filename = "img1.jpg";
                        break;
                    case 2:
                        filename = "img2.jpg";
                        break;
                    case 3:
                        filename = "img3.jpg";
                        break;
                    case 4:
                        filename = "img4.jpg";
                        break;
                    case 5:
                        filename = "img5.jpg";
                        break;
                    case 6:
                        filename = "img6.jpg";
                        break;
                    case 7:
                        filename = "img7.jpg";
                        break;
                    case 8:
                        filename = "img8.jpg";
                        break;
                    case 9:
                        filename = "img9.jpg";
                        break;
                    case 10:
                        filename = "img10.jpg";
                        break;
                }
                // The chosen path is remembered in curimgpath so onActivityResult can record it
                // once the camera returns OK.
                curimgpath = AACommon.getFreePathPhoto(imgpaths, filename, index, "");
                // uri is later used by onActivityResult to open the file the camera wrote.
                uri = Uri.fromFile(new File(curimgpath));
                AACamera.cameraMethod(Kq_dk.this, TAKEPHOTO, curimgpath);
            }
        }
    };

    /**
     * The first decode reads only the image bounds. The second decodes at 1/inSampleSize of each
     * side, where be == 0 means 2; for example, be = 4 turns 4000x3000 into 1000x750. The result
     * overwrites the original file as JPEG at quality 100.
     */
    public static void compressImg(String photoPath, int be) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        @SuppressWarnings("unused")
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, newOpts);
        newOpts.inJustDecodeBounds = false;// 开始真正的获取图片
        if (be == 0)
            newOpts.inSampleSize = 2;
        else
            newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(photoPath, newOpts);
        File f = new File(photoPath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(f);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size in whole kilobytes, truncated; for example, 2047 bytes gives 1.
     */
    public static int getFileSize(String photoPath) {
        File f = new File(photoPath);
        return (int) (f.length() / 1024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the empty slot stays and curimgpath is never
        // stored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case TAKEPHOTO:
                String path = curimgpath;
                // The path is added before decoding so that the FileNotFoundException branch can
                // undo it by removing the last entry.
                imgpaths.add(path);
                try (FileInputStream fis = new FileInputStream(uri.getPath())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A large sample size gives only a small thumbnail for the slot; the decoder
                    // rounds it down to a power of two, here 32, so a 4000 px wide photo shows
                    // about 125 px wide.
                    options.inSampleSize = 40;
                    Bitmap b = BitmapFactory.decodeStream(
                            new BufferedInputStream(fis), null, options);
                    // Replacing the placeholder here is what marks the slot as filled for imgclk.
                    curimgv.setImageBitmap(b);
                } catch (FileNotFoundException e) {
                    // The camera wrote no file: no photo was taken, so no path or slot is kept.
                    e.printStackTrace();
                    imgpaths.remove(imgpaths.size() - 1);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 添加ImageView
                if (lsimg.size() < 10)
                    addImageView();
                break;
            case 22:// 图片预览或删除返回
                // The preview returns the path of the photo to delete; the slot and path are
                // dropped by value, not by position.
                removeImageView(data.getStringExtra("path"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // kqType is set before execute because doInBackground reads it. A new task is created on
        // each press because an AsyncTask instance can run only once.
        if (v == btn_qd) {
            mtKq = new MtKq();
            kqType = "签到";
            mtKq.execute();
        }

        if (v == btn_qt) {
            mtKq = new MtKq();
            kqType = "签退";
            mtKq.execute();
        }

        if (v == btn_reloc) {
            // Relocating builds a new manager in mode 1 that writes into the same gpsData and
            // tv_loc.
            mlm = new MyLocationManager(this, tv_loc, gpsData);
            mlm.getLocation(1);
        }

        if (v == btn_map) {
            // A null Longitude means no location has been stored yet, so the map is not opened.
            if (gpsData.Longitude == null)
                AAComMethod_1.toastShow(this, "无位置信息");
            else {
                Intent intent = new Intent();
                intent.setClass(Kq_dk.this, BaiduMapActivity.class);
                // Coordinates are held as strings in gpsData and parsed to doubles for the map
                // screen.
                intent.putExtra("longitude", Double.parseDouble(gpsData.Longitude));
                intent.putExtra("latitude", Double.parseDouble(gpsData.Latitude));
                intent.putExtra("address", gpsData.Addr);
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化，加载布局和控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(R.layout.activity_clockin, R.layout.head_back, "打卡");

        gson = new Gson();
        gpsData = new GpsData();
        progressDialog = new LoadingDialog(this);
        inflat = getLayoutInflater();
        imgcontainer = (LinearLayout) findViewById(R.id.imgcontainer);
        btn_qd = (Button) findViewById(R.id.btn_qd);
        btn_qt = (Button) findViewById(R.id.btn_qt);
        btn_map = (Button) findViewById(R.id.btn_map);
        btn_reloc = (Button) findViewById(R.id.btn_reloc);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_loc = (TextView) findViewById(R.id.tv_loc);
        tv_hello = (TextView) findViewById(R.id.tv_hello);
        tv_date = (TextView) findViewById(R.id.tv_date);

        btn_qd.setOnClickListener(this);
        btn_qt.setOnClickListener(this);
        btn_reloc.setOnClickListener(this);
        btn_map.setOnClickListener(this);

        // The greeting falls back to an empty name when realName is null.
        Message_1002 msg1002 = AAComShare.getMsg1002(this);
        tv_hello.setText("你好，" + (msg1002.realName == null ? "" : msg1002.realName));
        tv_date.setText(AADate.getWeekTime(AADate.getTime()));
        imgdraw = getResources().getDrawable(R.drawable.add_photo);

        // Creates the first empty slot; without it there would be nothing to tap to take a photo.
        addImageView();
        // The first location lookup starts with the "kqgl" tag in mode 4 and fills gpsData and
        // tv_loc.
        mlm = new MyLocationManager(this, tv_loc, gpsData, "kqgl");
        mlm.getLocation(4);
    }

    /**
     * 考勤提交
     */
    class MtKq extends AsyncTask {

        // 提交
        private MessageResponse submitClock() {
            MessageResponse MsgResp = null;
            Message_2001 message2001 = new Message_2001();
            message2001.type = kqType;
            // The coordinate is "longitude,latitude"; when no location was stored, string
            // concatenation gives "null,null".
            message2001.coord = "" + gpsData.Longitude + ","
                    + gpsData.Latitude;
            message2001.locName = gpsData.Addr;
            try {
                List<CellID> list = new ArrayList<CellID>();
                // The serving cell is included only if it has a cid, and neighbouring cells are
                // appended. Any exception leaves cell_towers unset, but the submit still goes
                // ahead.
                CellID cellID = AAComMethod_2.getCellID(Kq_dk.this);
                if (cellID.cid != null)
                    list.add(cellID);
                list.addAll(AAComMethod_2.getCellIDs(Kq_dk.this));
                for (CellID cd : list) {
                    System.out.println("基站总数：" + list.size()
                            + "---基站信息：" + cd.cid);
                }
                message2001.cell_towers = list;
            } catch (Exception e) {
                e.printStackTrace();
            }
            message2001.remark = AACom.getStrFrEdit(et_remark);
            List<String> photos = new ArrayList<String>();
            byte[] curbyte;
            // Photos whose file no longer exists are skipped without notice; the rest are sent in
            // slot order as Base64 text.
            for (String imgpath : imgpaths) {
                if (AACom.isFileExist(imgpath)) {// 文件存在
                    curbyte = AACom.readImage(imgpath,
                            myActivity);
                    photos.add(Base64.encode(curbyte));
                }
            }
            message2001.photos = photos;
            try {
                // Any exception leaves MsgResp null, which onPostExecute reports as a timeout.
                MsgResp = MessageHelper.GetReturnMsg(AACom.getStrMsgRequest(
                        Kq_dk.this, message2001));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return MsgResp;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return submitClock();
        }

        @Override
        protected void onPostExecute(Object result) {
            // A non-empty ErrMsg is shown as an error. An empty one means success, and confirming
            // the success dialog closes the screen.
            MessageResponse MsgResp = (MessageResponse) result;
            progressDialog.dismiss();
            if (MsgResp == null) {
                ShowDialog.showAlert(Kq_dk.this,
                        "访问超时！请重试！");
            } else {
                if (!MsgResp.ErrMsg.equals("")) {
                    ShowDialog.showAlert(Kq_dk.this,
                            MsgResp.ErrMsg);
                } else {
                    MyAlertDialog myDialog = new MyAlertDialog(Kq_dk.this);
                    myDialog.setMessage(kqType + "成功");
                    myDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Kq_dk.this.finish();
                        }
                    });
                    myDialog.show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog, bound to this task, before the background work starts.
            progressDialog.setMsg(mtKq, "正在提交数据...");
        }

    }
}
