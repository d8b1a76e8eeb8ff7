package zykj.com.translate.utils;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zykj.com.translate.Config;

/**
 * 图片文字识别 (Config.OCR_URL): posts the picture as a base64 data URI and hands the raw JSON to
 * the callback on the main thread; null when the server refused (e.g. a bad key), and
 * getCallBackError when the request failed.
 */
public class OCRAsyncTask extends AsyncTask<Void, Void, String> {
    private final String apiKey;
    private final boolean isOverlayRequired;
    private final String base64Image;
    private final String language;
    private final IOCRCallBack callBack;
    private boolean failed = false;

    public interface IOCRCallBack {
        void getOCRCallBackResult(String result);

        void getCallBackError();
    }

    public OCRAsyncTask(Activity activity, String apiKey, boolean isOverlayRequired, String base64Image, String language, IOCRCallBack callBack) {
        this.apiKey = apiKey;
        this.isOverlayRequired = isOverlayRequired;
        this.base64Image = base64Image;
        this.language = language;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        FormBody.Builder form = new FormBody.Builder()
                .add("apikey", apiKey == null ? "" : apiKey)
                .add("isOverlayRequired", "" + isOverlayRequired)
                .add("base64Image", base64Image);
        // 自动检测、粤语、文言文 have no OCR language: the engine picks one
        if (language != null) {
            form.add("language", language);
        }
        Request request = new Request.Builder().url(Config.OCR_URL).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            failed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (failed) {
            callBack.getCallBackError();
        } else {
            callBack.getOCRCallBackResult(result);
        }
    }
}
