// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.logging.MoPubLog;

import java.util.Map;

/**
 * Unlike the SDK, which shows its built-in privacy icon when the image URL is null,
 * addPrivacyInformationIcon here clears the icon for a null URL, and a tap opens the click-through
 * URL with a plain ACTION_VIEW intent.
 */
public final class NativeRendererHelper {

    private NativeRendererHelper() {
    }

    public static void addTextView(TextView textView, String contents) {
        if (textView == null) {
            return;
        }
        textView.setText(null);
        textView.setText(contents);
    }

    public static void addPrivacyInformationIcon(ImageView privacyIconView, String imageUrl,
                                                 final String clickThroughUrl) {
        if (privacyIconView == null) {
            return;
        }
        if (TextUtils.isEmpty(clickThroughUrl)) {
            privacyIconView.setVisibility(View.GONE);
            return;
        }
        NativeImageHelper.loadImageView(imageUrl, privacyIconView);
        privacyIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MoPubLog.d("No activity to open " + clickThroughUrl);
                }
            }
        });
        privacyIconView.setVisibility(View.VISIBLE);
    }

    public static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
        if (mainView == null) {
            return;
        }
        for (String key : extrasIds.keySet()) {
            Object value = extras.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            View view = mainView.findViewById(extrasIds.get(key));
            if (view instanceof TextView) {
                NativeRendererHelper.addTextView((TextView) view, (String) value);
            } else if (view instanceof ImageView) {
                NativeImageHelper.loadImageView((String) value, (ImageView) view);
            }
        }
    }
}
