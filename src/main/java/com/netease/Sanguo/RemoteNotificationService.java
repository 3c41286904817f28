package com.netease.Sanguo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class RemoteNotificationService extends Service {
    private final static String LOGCAT_TAG = "RemoteNotificationService";
    public final int REQUEST_INTERVAL = 60000;
    private final static int CONN_TIMEOUT = 3000;
    private final static int SOCK_TIMEOUT = 3000;
    public final String TITLE = "主公莫慌";

    public final String REQUEST_URL = "https://%s:%s/getmsg?usernum=%s&hostnum=%s&token=%s";

    private Thread thread;

    public IBinder onBind(Intent intent) {
        Log.i(LOGCAT_TAG, "onBind");
        return new MsgBinder();
    }

    public void onCreate() {
        super.onCreate();
        Log.i(LOGCAT_TAG, "onCreate");
        // Polls once every REQUEST_INTERVAL ms (60000 = 1 minute) until the service is destroyed.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean exit = false;
                int cnt = 0;
                while (exit == false) {
                    // Skips the request while the app is in the foreground but still sleeps
                    // for the full interval.
                    if (!NotificationUtil.isRunningForeground(getApplicationContext())) {

                        Log.d(LOGCAT_TAG, "to request");
                        Notification notice = getNotification("");
                        Log.d(LOGCAT_TAG, "success: " + notice.success);
                        if (notice.success) {
                            for (int i = 0; i < notice.msgs.size(); i++) {
                                Bundle data = new Bundle();
                                cnt ++;
                                // Tags start at 10001 and rise across polls, so every message
                                // gets its own notification id.
                                data.putInt("tag", cnt + 10000);
                                data.putString("title", TITLE);
                                String msg = notice.msgs.get(i);
                                Log.d(LOGCAT_TAG, "msg:" + msg);
                                data.putString("msg", msg);
                                NotificationUtil.showNotification(getApplicationContext(), data);
                            }
                        }
                    }
                    try {
                        Thread.sleep(REQUEST_INTERVAL);
                    } catch (InterruptedException e) {
                        exit = true;
                    }
                }
            }
        });
        thread.start();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i(LOGCAT_TAG, "destroy");
        thread.interrupt();
    }

    /**
     * Reads the file as key/value line pairs: line 1 is a key and line 2 its value, and so on. A
     * trailing odd line is dropped. A missing file or a file with no pair gives null.
     */
    public static Bundle readFileByLines(String fileName) {
        File file = new File(fileName);
        BufferedReader reader = null;
        boolean hasAddData = false;
        Bundle ret = new Bundle();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            String lastString = null;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                if (line % 2 == 0) {
                    // Odd line counts only record the key; the pair is stored when the even line
                    // arrives.
                    ret.putString(lastString, tempString);
                    hasAddData = true;
                }

                line++;
                lastString = tempString;
            }
            reader.close();
        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        if (!hasAddData) {
            ret = null;
        }
        return ret;
    }

    public Bundle getRequestInfo() {
        String path = getApplicationContext().getFilesDir().getAbsolutePath();
        String filename ="/remote_notice.dat";
        return readFileByLines(path + filename);
    }

    public class Notification {
        boolean success;
        String errorMsg;
        ArrayList<String> msgs;
    }

    /**
     * The json argument is ignored. Every failure returns a Notification with success false and an
     * errorMsg instead of throwing.
     */
    public Notification getNotification(String json) {
        Notification ret;
        Bundle bundle = getRequestInfo();
        if (bundle == null) {
            ret = new Notification();
            ret.success = false;
            ret.errorMsg = "Can not get request info";
        } else {
            String userid = bundle.getString("id"),
                    host = bundle.getString("ip"), port = bundle.getString("port"),
                    token = bundle.getString("token"), hostnum =  bundle.getString("hostnum");


            // All five keys from remote_notice.dat must be present, or no request is made.
            if (userid != null && host != null && port != null && token != null && hostnum != null) {
                String url = String.format(REQUEST_URL, host, port, userid, hostnum, token);
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                ret = new Notification();
                HashMap<String, String> headers = new HashMap<String, String>();
                String httpDate = getEpochTime();
                // Strips the scheme and host from the template, not from the formatted url, so the
                // placeholders stay unfilled. Example: "getmsg?usernum=%s...".
                String path = REQUEST_URL.replaceFirst(".*://[^/]*/", "");
                // Built and logged only; it is not sent in any header.
                String signatureSource = "POST" + "\n" + httpDate + "\n" + FetchUrl.encodeQs(data) + "\n/" + path;
                Log.d("MainActivity", "signatureSource = " + signatureSource.replace("\n", "\\n"));
                headers.put("Content-type", "application/x-www-form-urlencoded");
                headers.put("X-Mpay-Timestamp", httpDate);
                try {
                    FetchUrl.FetchUrlResponse resp = FetchUrl.fetchUrl(0, url, headers, data, CONN_TIMEOUT, SOCK_TIMEOUT);
                    Log.d(LOGCAT_TAG, "Content:" + new String(resp.content));

                    if (resp.code == HttpURLConnection.HTTP_OK) {
                        JSONArray jobj;
                        try {
                            Object tmp = new JSONTokener(new String(resp.content)).nextValue();
                            // Anything but a top-level JSON array ends up in the
                            // ClassCastException branch.
                            jobj = (JSONArray)tmp;
                            System.out.println(jobj.toString());
                        } catch (ClassCastException ex) {
                            ret.success = false;
                            ret.errorMsg = "服务器错误——返回数据格式错误";
                            return ret;
                        } catch (JSONException e) {
                            ret.success = false;
                            ret.errorMsg = "无法解析服务器数据: " + new String(resp.content);
                            return ret;
                        }

                        try {
                            if (jobj == null)
                                throw new JSONException("JSONArray is null");

                            int n = jobj.length();
                            ret.msgs = new ArrayList<String>();
                            for (int i = 0; i < n; i ++) {
                                ret.msgs.add(jobj.getString(i));
                            }
                        } catch (JSONException e) {
                            ret.success = false;
                            ret.errorMsg = "访问服务器错误";
                            return ret;
                        }
                        // An empty array still counts as success, with an empty msgs list.
                        ret.success = true;
                    } else {
                        ret.success = false;
                        ret.errorMsg = "服务器错误";
                    }
                } catch (FetchUrl.FetchUrlException e) {
                    ret.success = false;
                    ret.errorMsg = "网络异常: " + e.getMsg();
                }
            } else {
                ret = new Notification();
                ret.success = false;
                ret.errorMsg = "Can not get request info";
            }
        }
        return ret;
    }

    public static String getEpochTime() {
        // Whole seconds since the epoch, as a decimal string.
        long epochTimestamp = System.currentTimeMillis() / 1000L;
        Log.v("epoch timestamp - ", epochTimestamp + "");
        return (epochTimestamp + "");
    }

    private String base64Encode(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    public static String encodeByMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII text can hash differently on other
            // devices.
            messageDigest.update(text.getBytes());
            return getFormattedText(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            // Each byte becomes two lowercase hex digits, high nibble first; masking removes sign
            // extension. Example: byte -1 gives "ff".
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    public class MsgBinder extends Binder {
        public RemoteNotificationService getService() {
            return RemoteNotificationService.this;
        }
    }
}
