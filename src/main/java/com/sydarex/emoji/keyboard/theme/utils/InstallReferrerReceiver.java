/*
 * Receives the install referrer broadcast, turns the referrer's query parameters into a Bundle and
 * logs analytics events from it. onReceive always logs "install_total"; then it logs either a
 * no-referrer event or the parsed parameters. parseReferrer also classifies the install into an
 * audience, logs that audience and stores a numeric type under
 * "com.install.referrer.audiences.type" in the default SharedPreferences. Any exception during
 * parsing ends up as the single event "install_parse_referrer_exception".
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Builds a readable dump of every key and value; for example a bundle holding a => 1 gives
     * "Bundle{ a => 1; }Bundle".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Analytics.logEvent(context, "install_total");
        try {
            String referrer = intent.getStringExtra("referrer");
            // With an empty referrer the audience event is logged, but no audience type is written
            // to preferences.
            if (TextUtils.isEmpty(referrer)) {
                Analytics.logEvent(context, "AUDIENCES_THIRD_PART");
                Analytics.logEvent(context, "install_no_referrer");
            } else {
                Bundle bundle = parseReferrer(context, referrer);
                // The dump is taken before the "bundle" key is added, so it lists only the parsed
                // parameters.
                bundle.putString("bundle", bundleToString(bundle));
                Analytics.logEvent(context, "install_with_referrer", bundle);
            }
        } catch (Exception e) {
            Analytics.logEvent(context, "install_parse_referrer_exception");
        }
    }

    /**
     * Decodes the referrer and reads known campaign parameters from it, returning an empty Bundle
     * when none of utm_campaign, utm_source, utm_medium, gclid or campaignid is present; in that
     * case no audience is logged or stored.
     */
    private static Bundle parseReferrer(Context context, String referrer) throws UnsupportedEncodingException {

        // Throws IllegalArgumentException for malformed percent escapes such as "%zz", which
        // onReceive's catch turns into the exception event.
        referrer = URLDecoder.decode(referrer, "UTF-8");
        // Prefix with "?" so the referrer parses as a query string
        if (!referrer.contains("?")) {
            referrer = "?" + referrer;
        }
        // For example "utm_source%3Dgoogle-play%26utm_medium%3Dorganic" decodes to
        // "utm_source=google-play&utm_medium=organic", becomes
        // "?utm_source=google-play&utm_medium=organic", and parses with no scheme, so it counts as
        // hierarchical and its query can be read.
        Uri uri = Uri.parse(referrer);

        Bundle bundle = new Bundle();
        String utm_campaign = null;
        String utm_source = null;
        String utm_medium = null;
        String gclid = null;
        String campaignid = null;
        String campaigntype = null;
        if (uri.isHierarchical()) {
            utm_campaign = uri.getQueryParameter("utm_campaign");
            utm_source = uri.getQueryParameter("utm_source");
            utm_medium = uri.getQueryParameter("utm_medium");
            gclid = uri.getQueryParameter("gclid");
            campaignid = uri.getQueryParameter("campaignid");
            campaigntype = uri.getQueryParameter("campaigntype");
        }

        // campaigntype is absent from this test, so a referrer carrying only campaigntype yields
        // an empty Bundle.
        if (!TextUtils.isEmpty(utm_campaign)
                || !TextUtils.isEmpty(utm_source)
                || !TextUtils.isEmpty(utm_medium)
                || !TextUtils.isEmpty(gclid)
                || !TextUtils.isEmpty(campaignid)) {
            if (!TextUtils.isEmpty(utm_campaign)) {
                bundle.putString("utm_campaign", utm_campaign);
            }
            if (!TextUtils.isEmpty(utm_source)) {
                bundle.putString("utm_source", utm_source);
            }
            if (!TextUtils.isEmpty(utm_medium)) {
                bundle.putString("utm_medium", utm_medium);
            }
            if (!TextUtils.isEmpty(gclid)) {
                bundle.putString("gclid", gclid);
            }
            if (!TextUtils.isEmpty(campaignid)) {
                bundle.putString("campaignid", campaignid);
            }
            if (!TextUtils.isEmpty(campaigntype)) {
                bundle.putString("campaigntype", campaigntype);
            }
            String utm_content = uri.getQueryParameter("utm_content");
            if (!TextUtils.isEmpty(utm_content)) {
                bundle.putString("utm_content", utm_content);
            }
            String utm_term = uri.getQueryParameter("utm_term");
            if (!TextUtils.isEmpty(utm_term)) {
                bundle.putString("utm_term", utm_term);
            }
            String network = uri.getQueryParameter("network");
            if (!TextUtils.isEmpty(network)) {
                bundle.putString("network", network);
            }
            String aclid = uri.getQueryParameter("aclid");
            if (!TextUtils.isEmpty(aclid)) {
                bundle.putString("aclid", aclid);
            }
            String cp1 = uri.getQueryParameter("cp1");
            if (!TextUtils.isEmpty(cp1)) {
                bundle.putString("cp1", cp1);
            }
            String anid = uri.getQueryParameter("anid");
            if (!TextUtils.isEmpty(anid)) {
                bundle.putString("anid", anid);
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The checks are ordered, and the first match wins: the example above yields
            // "AUDIENCE_GP_ORGANIC" and 10001; "appcross"/"recommend" yields 10002; both
            // campaignid and campaigntype yield 10003; anything else yields 20000.
            if (isGooglePlayOrganic(utm_source, utm_medium)) {
                Analytics.logEvent(context, "AUDIENCE_GP_ORGANIC");
                sharedPreferences.edit().putInt("com.install.referrer.audiences.type", 10001).apply();
            } else if (isAppcrossRecommend(utm_source, utm_medium)) {
                Analytics.logEvent(context, "AUDIENCES_APPCROSS");
                sharedPreferences.edit().putInt("com.install.referrer.audiences.type", 10002).apply();
            } else if (hasCampaign(campaignid, campaigntype)) {
                Analytics.logEvent(context, "AUDIENCES_ADWORDS");
                sharedPreferences.edit().putInt("com.install.referrer.audiences.type", 10003).apply();
            } else {
                Analytics.logEvent(context, "AUDIENCES_THIRD_PART");
                sharedPreferences.edit().putInt("com.install.referrer.audiences.type", 20000).apply();
            }
        }
        return bundle;
    }

    private static boolean isGooglePlayOrganic(String utm_source, String utm_medium) {
        return TextUtils.equals(utm_source, "google-play")
                && TextUtils.equals(utm_medium, "organic");
    }

    /**
     * True only when the id and the type are both non-empty.
     */
    private static boolean hasCampaign(String id, String type) {
        return !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(type);
    }

    private static boolean isAppcrossRecommend(String source, String medium) {
        return TextUtils.equals(source, "appcross")
                && TextUtils.equals(medium, "recommend");
    }
}
