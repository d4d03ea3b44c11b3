/*
 * Inflates R.layout.sh_apps without a parent and looks up its eight SHAppsItem slots and
 * showMoreView once. They are kept as final fields for the caller to bind. inflate is the only way
 * to build one, and getRoot returns the inflated view so the caller can add it to a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.widget.SHAppsItem;

/**
 * The views of R.layout.sh_apps: two rows of four suggested apps, the second row (showMoreView)
 * shown only when more are asked for.
 */
public final class SHAppsBinding {
    private final View root;
    public final SHAppsItem app0;
    public final SHAppsItem app1;
    public final SHAppsItem app2;
    public final SHAppsItem app3;
    public final SHAppsItem app4;
    public final SHAppsItem app5;
    public final SHAppsItem app6;
    public final SHAppsItem app7;
    public final View showMoreView;

    private SHAppsBinding(View root) {
        this.root = root;
        app0 = root.findViewById(R.id.app0);
        app1 = root.findViewById(R.id.app1);
        app2 = root.findViewById(R.id.app2);
        app3 = root.findViewById(R.id.app3);
        app4 = root.findViewById(R.id.app4);
        app5 = root.findViewById(R.id.app5);
        app6 = root.findViewById(R.id.app6);
        app7 = root.findViewById(R.id.app7);
        showMoreView = root.findViewById(R.id.showMoreView);
    }

    public View getRoot() {
        return root;
    }

    public static SHAppsBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout params on the XML root are not applied. The parent that
        // later adds the view supplies them.
        return new SHAppsBinding(inflater.inflate(R.layout.sh_apps, null, false));
    }
}
