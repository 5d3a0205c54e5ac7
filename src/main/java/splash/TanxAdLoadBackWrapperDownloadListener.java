package splash;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alimm.tanx.core.image.ILoader;
import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.core.utils.LogUtils;

public final class TanxAdLoadBackWrapperDownloadListener implements ILoader.ImageCallback {
    public final ImageView imageView;
    public final ImageConfig config;

    public TanxAdLoadBackWrapperDownloadListener(ImageView imageView, ImageConfig config) {
        this.imageView = imageView;
        this.config = config;
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onFailure(String msg) {
        LogUtils.d("BaseTemplate", "load logo fail: " + config.url + " " + msg);
    }
}
