/*
 * When the logo is clicked, sends an ACTION_VIEW intent for the URL held in the developer_url
 * string resource.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's page in the browser.
 */
final class LogoClickListener implements View.OnClickListener {
    final Context context;

    LogoClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The URL is read on each click, so it follows the current resources.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.developer_url)));
        context.startActivity(intent);
    }
}
