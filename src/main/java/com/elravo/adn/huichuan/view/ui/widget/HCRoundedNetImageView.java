package com.elravo.adn.huichuan.view.ui.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;

import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;

/** Rounded icon that shows an installed app's icon by package name. */
public class HCRoundedNetImageView extends RoundedImageView {

    public HCRoundedNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String packageName) {
        if (packageName == null) {
            return;
        }
        try {
            setImageDrawable(getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
