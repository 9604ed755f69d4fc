/*
 * Shows the activity_accountmanager layout on creation and adds no handlers, state or requests of
 * its own.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;

import cn.telmelin.health.R;

public class AccountManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountmanager);
    }
}
