package zykj.com.translate.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDownloader extends Thread {
    private File targetFile;
    private String algorithm = "AES";
    private int keyLength = 16;
    private Handler handler;
    private Context context;
    private String serverUrl;

    public ConfigDownloader(File targetFile, Handler handler) {
        this.handler = handler;
        this.targetFile = targetFile;
    }

    private int randomInRange(int min, int max) {
        int result = (int) (Math.random() * (max + 1));
        return result >= min ? result : min;
    }

    private String randomLetters(int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < result.length; i++) {
            int idx = randomInRange(0, 2);
            if (idx == 0 || idx == 1) {
                result[i] = (byte) (randomUpTo(26) + 96);
            } else {
                result[i] = (byte) (randomUpTo(26) + 64);
            }
        }
        return new String(result);
    }

    private String encrypt(String seed, String cleartext) {
        String encryptedData = "";
        byte[] rawKey;
        try {
            rawKey = padKey(seed);
            byte[] result = cleartext.getBytes();
            Cipher cipher = Cipher.getInstance(algorithm);
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] enc = cipher.doFinal(result);
            encryptedData = Base64.encodeToString(enc, Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    private String buildToken(String seed, String cleartext, String random) {
        String encryptedData = encrypt(seed, cleartext);
        encryptedData += random;
        encryptedData = encryptedData.replace("\n", "");
        encryptedData = encryptedData.replace("\r", "");
        return encryptedData;
    }

    private int randomUpTo(int max) {
        return (int) (Math.random() * max + 1);
    }

    private void downloadFile(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String downloadUrl = jsonObject.getString("msg");
            if (!targetFile.exists()) {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    // Written beside the target and renamed when complete, so a broken transfer leaves no target.
                    File partFile = new File(targetFile.getPath() + ".part");
                    FileOutputStream fileOutputStream = new FileOutputStream(partFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    partFile.renameTo(targetFile);
                    inputStream.close();
                    conn.disconnect();
                    handler.obtainMessage(0, targetFile).sendToTarget();
                }
            } else {
                handler.obtainMessage(0, targetFile).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String extractKey(String mixedString) {
        return (String.valueOf(mixedString.charAt(0)) + String.valueOf(mixedString.charAt(2))) + String.valueOf(mixedString.charAt(4)) + String.valueOf(mixedString.charAt(6))
                + String.valueOf(mixedString.charAt(7)) + String.valueOf(mixedString.charAt(8));
    }

    private String buildPayload(String appid) {
        JSONObject body = new JSONObject();
        try {
            body.put("appid", appid);
            body.put("adtype", 0);
            body.put("gysdkv", 46);
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private byte[] padKey(String key) {
        String result = key;
        int len = result.length();
        if (len < keyLength) {
            while (len < keyLength) {
                StringBuffer sbTemp = new StringBuffer();
                sbTemp.append(result).append("0");
                result = sbTemp.toString();
                len = result.length();
            }
        } else if (len > keyLength) {
            result = result.substring(0, keyLength);
        }
        return result.getBytes();
    }

    private int parseStatus(String jsonString) {
        int status = 0;
        JSONObject jObject = null;
        try {
            if (!TextUtils.isEmpty(jsonString) && jsonString.contains("status")) {
                jObject = new JSONObject(jsonString);
                if (null != jObject && jObject.length() > 0) {
                    status = jObject.getInt("status");
                } else {
                    status = -1;
                }
            } else {
                status = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void run() {
        super.run();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String appid = info.metaData.getString("APPID");
            String random = randomLetters(10);
            String seed = extractKey(random);
            String source = buildPayload(appid);
            String token = buildToken(seed, source, random);
            URL url = new URL(new String(Base64.decode(serverUrl.getBytes("utf-8"), Base64.NO_PADDING)));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            String content = "token=" + URLEncoder.encode(token, "UTF-8");
            out.writeBytes(content);
            out.flush();
            out.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String response = br.readLine().toString();
                br.close();
                conn.disconnect();
                int status = parseStatus(response);
                if (status == 1) {
                    downloadFile(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
