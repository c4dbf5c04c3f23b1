/*
 * Builds the themed About dialog. It inflates a layout, fills in the version, developer and blurb
 * text, wires clicks on the logo and banner, sets whether the analytics notice shows and logs a
 * "Shown" event, then returns an AlertDialog with a single OK button. prepare applies the
 * analytics-notice rule again to a dialog that already exists, so it is meant for a dialog that is
 * about to be shown again. getVersionName supplies the version string for the version line.
 */
package net.mivorio.dev31753.app33035;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialog {
    static AlertDialog create(Context context) {
        String title = String.format("About %s", context.getString(R.string.app_name));

        // The theme wrapper is used both to inflate the layout and to build the dialog, so both
        // pick up the AboutDialog style, while strings are still read from the original context.
        Context aboutCtx = new ContextThemeWrapper(context,
                R.style.AboutDialog);
        View layout = View.inflate(aboutCtx,
                R.layout.about_dialog, null);

        TextView verBox = (TextView)layout.findViewById(R.id.app_version);
        if (verBox != null) {
            // The version resource is formatted with the version name and then parsed as HTML; if
            // the package lookup fails, an empty version is inserted.
            verBox.setText(Html.fromHtml(context.getString(
                    R.string.about_dialog_app_version,
                    getVersionName(context))));
        }

        TextView devBox = (TextView)layout.findViewById(R.id.app_developer);
         if (devBox != null) {
             // LinkMovementMethod makes the links in the HTML text respond to taps; without it
             // they render as links but do nothing.
             devBox.setMovementMethod(LinkMovementMethod.getInstance());
             devBox.setText(Html.fromHtml(context.getString(
                     R.string.about_dialog_developed_by_as_link)));
             devBox.setVisibility(View.VISIBLE);
         }

        // One listener instance serves both the logo and the banner.
        LogoClickListener listener = new LogoClickListener(context);

        // Hide the separator.
        View box = layout.findViewById(R.id.about_separator);
        if (box != null)
            box.setVisibility(View.GONE);

        TextView mivorio = (TextView)layout.findViewById(R.id.about_mivorio);
        if (mivorio != null) {
            mivorio.setMovementMethod(LinkMovementMethod.getInstance());
            mivorio.setText(Html.fromHtml(context.getString(
                    R.string.about_dialog_mivorio_blurb)));
        }

        View logo = layout.findViewById(R.id.mivorio_logo);
        if (logo != null)
            logo.setOnClickListener(listener);
        View banner = layout.findViewById(R.id.mivorio_banner);
        if (banner != null)
            banner.setOnClickListener(listener);

        // Shown only while analytics is enabled. prepare re-applies this rule to a
        // dialog that already exists.
        box = layout.findViewById(R.id.analytics_notice);
        if (box != null)
            box.setVisibility(Analytics.isEnabled(context) ? View.VISIBLE : View.GONE);

        // This is logged each time create runs, not when an existing dialog is shown again through
        // prepare.
        Analytics.trackEvent("About Dialog", "Shown", null);


        return new AlertDialog.Builder(aboutCtx)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    static void prepare(Dialog dlg) {
        // When analytics is unavailable, the notice keeps whatever visibility create gave it.
        if (Analytics.isAvailable()) {
            // Enable the notice if needed.
            View box = dlg.findViewById(R.id.analytics_notice);
            if (box != null)
                box.setVisibility(Analytics.isEnabled(dlg.getContext())
                    ? View.VISIBLE : View.GONE);
        }
    }

    private static String getVersionName(Context ctx) {
        // Falls back to the empty string when the package name cannot be resolved.
        String version = "";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).versionName;
        }
        catch (PackageManager.NameNotFoundException ignored) { }
        return version;
    }
}
