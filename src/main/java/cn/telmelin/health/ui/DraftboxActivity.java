/*
 * Lists locally stored case drafts and lets the user reopen or delete them. Each database row's
 * casescontent JSON is parsed into a model for the adapter. dbList keeps the rows in the same
 * order, so an adapter position also indexes the matching row and its casesid. Tapping a draft's
 * name sends the model back as JSON, plus its casesid, to UploadReleaseCasesActivity; tapping
 * delete removes the draft from the database, the adapter and dbList.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.adapter.DraftboxAdapter;
import cn.telmelin.health.model.CasesTableDb;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;
import cn.telmelin.health.tools.DbUtils;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DraftboxActivity extends BaseActivity {
    private ImageView back;
    @ViewInject(R.id.draftbox_recyclerView)
    RecyclerView mRecycler;
    DraftboxAdapter adapter;
    private Gson gson;
    private DbUtils dbUtils;
    List<UploadCasesaddClassificationModel> listuploadCases;
    /**
     * Rows from the last successful query. If the query fails it keeps its earlier value, and it
     * stays null if the first query fails.
     */
    List<CasesTableDb> dbList = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draftbox);
        Utility.gettitleColor(this, R.color.dot);
        // Injection must precede the setLayoutManager call below, since mRecycler is assigned only
        // by the @ViewInject binding.
        x.view().inject(this);
        back = (ImageView) findViewById(R.id.back);
        dbUtils = new DbUtils();
        listuploadCases = new ArrayList<>();
        gson = new Gson();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DraftboxAdapter();
        mRecycler.setAdapter(adapter);
        initlistdata();
        mRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                UploadCasesaddClassificationModel listdatas = (UploadCasesaddClassificationModel) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.item_draftbox_txt_name:
                        String information = gson.toJson(listdatas);
                        System.out.println(information+"------");
                        Intent intent = new Intent(DraftboxActivity.this, UploadReleaseCasesActivity.class);
                        intent.putExtra("informationDra", information);
                        // The same position indexes dbList, which holds because both lists are
                        // built in one pass and trimmed together on delete.
                        intent.putExtra("casesid",dbList.get(position).getCasesid());
                        startActivity(intent);
                        break;
                    case R.id.item_draftbox_img_delete:
                        try {
                            // The database row is deleted first. If that throws, neither the
                            // adapter nor dbList changes; otherwise both drop the same index, so
                            // later positions still match.
                            dbUtils.delTableData(dbList.get(position).getCasesid());
                            adapter.remove(position);
                            dbList.remove(position);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initlistdata() {
        try {
            dbList = dbUtils.selelctDB();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The same list instance is cleared and refilled each time and then handed to setNewData;
        // a null dbList leaves it empty.
        listuploadCases.clear();
        if (dbList != null) {
            for (int i = 0; i < dbList.size(); i++) {
                UploadCasesaddClassificationModel uploadCasesaddClassificationModel = gson.fromJson(dbList.get(i).getCasescontent(), UploadCasesaddClassificationModel.class);
                System.out.println("--------++++++________----" + dbList.get(i).getCasesid());
                System.out.println("--------++++++________----" + dbList.get(i).getCasescontent());
                listuploadCases.add(uploadCasesaddClassificationModel);
            }
        }
        adapter.setNewData(listuploadCases);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on first launch, so the initial query happens twice;
        // on later returns it picks up drafts changed while another screen was in front.
        initlistdata();
    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling, which also finishes the activity.
        finish();
        super.onBackPressed();
    }
}
