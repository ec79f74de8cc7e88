// Stand-in for the design library's NavigationView; a framework LinearLayout showing one TextView
// per item of the menu resource named by its app:menu attribute; a tap reports the item.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        TypedArray background = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        setBackgroundColor(background.getColor(0, Color.WHITE));
        background.recycle();

        int menuRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView text = new TextView(context);
            text.setTextAppearance(android.R.style.TextAppearance_Medium);
            text.setText(item.getTitle());
            text.setPadding(padding, padding, padding, padding);
            text.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener's return value is ignored here; in the design library, true
                    // marks the tapped item as selected.
                    listener.onNavigationItemSelected(item);
                }
            });
            addView(text);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
