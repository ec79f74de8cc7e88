// Stand-in for the support library's ShareActionProvider; a framework ActionProvider whose item opens the framework share chooser for the share intent.
// (The framework ShareActionProvider can't be used: on Robolectric its setShareIntent fails in
// the package monitor of its ActivityChooserModel.)
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;

public class ShareActionProvider extends ActionProvider {

    private final Context context;
    private Intent shareIntent;

    /** Used by the menu inflater for the action provider class. */
    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setShareIntent(Intent intent) {
        shareIntent = intent;
    }

    /** No action view: the item shows as a plain menu item. */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        context.startActivity(Intent.createChooser(shareIntent, null));
        return true;
    }
}
