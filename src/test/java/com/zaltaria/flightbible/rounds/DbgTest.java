package com.zaltaria.flightbible.rounds;

import android.support.v7.widget.RecyclerView;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.*;
import org.junit.Test;

public class DbgTest extends RoundsTestCase {
    @Test
    public void chooser() {
        login(RICH_PHONE);
        SpellChooseActActivity c = launch(SpellChooseActActivity.class);
        for (int i = 0; i < 50; i++) { idleFor(100); try { Thread.sleep(100); } catch (Exception e) {} }
        RecyclerView r = c.findViewById(R.id.common_recycler);
        System.out.println("DBG count=" + r.getAdapter().getItemCount() + " children=" + r.getChildCount() + " h=" + r.getHeight() + " toast=" + lastToast());
        android.view.View root = c.getWindow().getDecorView();
        dump(root, "");
    }
    static void dump(android.view.View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
