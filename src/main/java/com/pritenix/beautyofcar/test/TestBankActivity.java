/*
 * Shows the test layout and lets two different buttons toggle a side panel; both click handlers
 * call the same method, which flips the panel between shown and hidden.
 */
package com.pritenix.beautyofcar.test;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentTitleActivity;

public class TestBankActivity extends ParentTitleActivity {

    private LinearLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_test_view);

        // Looked up after setMainContentView has inflated the layout, because the toggle method
        // reads this field on every click.
        rightLayout = (LinearLayout) findViewById(R.id.right_layout_id);
        findViewById(R.id.test_id2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightLayout();
            }
        });
        findViewById(R.id.test_id3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightLayout();
            }
        });
    }

    private void showRightLayout() {
        // Uses GONE, not INVISIBLE, so the hidden panel frees its layout space; a panel in any
        // non-visible state becomes visible on the next tap.
        int visible = rightLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        rightLayout.setVisibility(visible);
    }

}
